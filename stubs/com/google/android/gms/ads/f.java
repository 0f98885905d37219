package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request builder (Google Play services ads), under the short
 * name the app imports: a() builds the request.
 */
public final class f {
    public d_2 a() {
        return new d_2();
    }
}
