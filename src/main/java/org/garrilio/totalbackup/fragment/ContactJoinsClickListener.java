/*
 * Recomputes whether the start backup button is enabled each time the contact joins box is
 * clicked.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class ContactJoinsClickListener implements View.OnClickListener {

    final BackupFragment fragment;

    ContactJoinsClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updateStartButton(v);
    }
}
