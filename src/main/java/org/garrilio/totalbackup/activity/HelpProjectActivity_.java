/*
 * Puts a HelpProjectFragment_ into the activity's root content view as the whole screen, once
 * BaseActivity's onCreate has run.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import org.garrilio.totalbackup.fragment.HelpProjectFragment_;

/**
 * Shows HelpProjectFragment_ as the whole screen.
 */
public final class HelpProjectActivity_ extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after a restart the fragment
        // manager brings back the earlier one by itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HelpProjectFragment_()).commit();
        }
    }
}
