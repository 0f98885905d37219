/*
 * Puts a BuyPremiumFragment_ into the activity's root content view as the whole screen, once
 * BackupActivity's onCreate has run.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import org.garrilio.totalbackup.fragment.BuyPremiumFragment_;

/**
 * Shows BuyPremiumFragment_ as the whole screen.
 */
public final class BuyPremiumActivity_ extends BackupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; on recreation the fragment manager restores the
        // fragment it already holds, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new BuyPremiumFragment_()).commit();
        }
    }
}
