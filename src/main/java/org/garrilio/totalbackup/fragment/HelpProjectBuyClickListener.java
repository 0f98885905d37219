/*
 * Passes clicks to the given fragment's onBuyClick, which opens the premium purchase screen.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class HelpProjectBuyClickListener implements View.OnClickListener {
    final HelpProjectFragment_ fragment;

    HelpProjectBuyClickListener(HelpProjectFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBuyClick(v);
    }
}
