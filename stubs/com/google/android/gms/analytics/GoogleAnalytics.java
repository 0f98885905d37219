package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics (Google Play services analytics, not on Maven Central): hands out
 * trackers and sends nothing.
 */
public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    /**
     * A new instance each call, not the SDK's singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Reports that the activity stopped; nothing is sent. */
    public void reportActivityStop(Activity activity) {
    }
}
