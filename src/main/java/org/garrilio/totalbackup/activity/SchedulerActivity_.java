/*
 * Puts a SchedulerFragment_ into the root content view as the whole screen, once
 * SchedulerActivity's onCreate has run.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import org.garrilio.totalbackup.fragment.SchedulerFragment_;

/**
 * Shows SchedulerFragment_ as the whole screen.
 */
public final class SchedulerActivity_ extends SchedulerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the framework is restoring the fragment already added, so adding it
        // again would give two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SchedulerFragment_()).commit();
        }
    }
}
