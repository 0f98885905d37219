/*
 * Forwards each click, with its view, to onEncryptChanged of the SettingsFragment_ supplied at
 * construction.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class SettingsEncryptClickListener implements View.OnClickListener {

    final SettingsFragment_ fragment;

    SettingsEncryptClickListener(SettingsFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onEncryptChanged(view);
    }

}
