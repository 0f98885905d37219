/*
 * Reveals the ad view with a slide-in from the bottom once an ad loads, but only if the view is
 * GONE, so later loads into a view already shown do not animate again.
 */
package org.garrilio.totalbackup.util;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

final class AdVisibilityListener extends AdListener {
    final AdView adView;

    AdVisibilityListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
            adView.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
        }
    }
}
