/*
 * Adds the fragment only on a fresh start. After recreation the fragment manager restores the
 * fragment already added, so the savedInstanceState check prevents a second copy.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import org.garrilio.totalbackup.fragment.AboutFragment_;

/**
 * Shows AboutFragment_ as the whole screen.
 */
public final class AboutActivity_ extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new AboutFragment_()).commit();
        }
    }
}
