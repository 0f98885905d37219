/*
 * Puts a SettingsFragment_ into the root content view as the whole screen, once BaseActivity's
 * onCreate has run.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import org.garrilio.totalbackup.fragment.SettingsFragment_;

/**
 * Shows SettingsFragment_ as the whole screen.
 */
public final class SettingsActivity_ extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is skipped on recreation, where the fragment manager restores the earlier
        // one; adding it again would show two copies.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment_()).commit();
        }
    }
}
