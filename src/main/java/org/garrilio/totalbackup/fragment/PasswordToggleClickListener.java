/*
 * Clicks on the encrypt box enable or disable the password views and recompute the start button
 * through updatePasswordState.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class PasswordToggleClickListener implements View.OnClickListener {

    final BackupFragment fragment;

    PasswordToggleClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updatePasswordState();
    }
}
