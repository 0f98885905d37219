/*
 * Click listener that passes each click on a view to the given fragment's purchase method.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class BuyPremiumClickListener implements View.OnClickListener {
    final BuyPremiumFragment_ fragment;

    BuyPremiumClickListener(BuyPremiumFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.purchase(v);
    }
}
