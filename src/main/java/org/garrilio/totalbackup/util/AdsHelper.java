/*
 * Attaches an AdVisibilityListener so the ad view is revealed when its ad loads.
 */
package org.garrilio.totalbackup.util;

import com.google.android.gms.ads.AdView;

public class AdsHelper {
    public static void setupAdListener(AdView adView) {
        adView.setAdListener(new AdVisibilityListener(adView));
    }
}
