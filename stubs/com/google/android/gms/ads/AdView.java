package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' AdView (Google Play services ads, not on Maven Central): an
 * empty banner view that never loads an ad.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app sets its listener here; it is not kept, as no ad is ever served. */
    public void setAdListener(AdListener adListener) {
    }

    /** Asks for an ad; none is ever served, so the listener is never told of one. */
    public void loadAd(AdRequest adRequest) {
    }
}
