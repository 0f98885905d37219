/*
 * Forwards each click it receives, with the clicked view, to onCompressionChanged of the
 * SettingsFragment_ given at construction.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class SettingsCompressionClickListener implements View.OnClickListener {

    final SettingsFragment_ fragment;

    SettingsCompressionClickListener(SettingsFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCompressionChanged(view);
    }

}
