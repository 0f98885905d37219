package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request and its builder (Google Play services ads).
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
