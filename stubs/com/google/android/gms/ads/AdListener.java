package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (Google Play services ads): onAdLoaded() is called
 * when an ad has loaded, which on this stand-in never happens.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
