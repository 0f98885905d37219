package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (Google Play services ads), under the short name the
 * app imports.
 */
public final class d_2 {
}
