package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics Tracker (Google Play services analytics): sends nothing.
 */
public class Tracker {
    Tracker() {
    }

    /** Turns exception reporting on or off; nothing is reported. */
    public void enableExceptionReporting(boolean enabled) {
    }
}
