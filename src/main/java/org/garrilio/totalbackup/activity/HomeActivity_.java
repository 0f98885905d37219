/*
 * Builds HomeActivity's helpers anew on every creation, so each instance gets objects created with
 * itself as context. The ad banner is then wired to the layout that this class sets.
 */
package org.garrilio.totalbackup.activity;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.ads.AdManager;
import org.garrilio.totalbackup.core.ApplicationRaterImpl;
import org.garrilio.totalbackup.core.PermissionRationaleImpl;
import org.garrilio.totalbackup.core.PremiumNotifierImpl;
import org.garrilio.totalbackup.util.AdsHelper;

/**
 * Supplies HomeActivity's notifier, rater and permission rationale before its creation, then sets
 * the layout holding the tab container and the ad banner.
 */
public final class HomeActivity_ extends HomeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so that the three fields are already set while
        // HomeActivity's creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // findViewById only works after setContentView, so this step must follow it. A layout
        // without adView would yield null here.
        AdView adView = (AdView) findViewById(R.id.adView);
        // The listener is attached before loadAd so that it receives the events of the first load.
        AdsHelper.setupAdListener(adView);
        adView.loadAd(AdManager.getInstance(this).getAdRequest());
    }

    private void init_(Bundle savedInstanceState) {
        premiumNotifier = PremiumNotifierImpl.create(this);
        applicationRater = ApplicationRaterImpl.create(this);
        permissionRequester = PermissionRationaleImpl.create(this);
    }
}
