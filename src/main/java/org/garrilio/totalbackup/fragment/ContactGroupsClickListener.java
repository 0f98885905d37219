/*
 * Recomputes whether the start backup button is enabled each time the contact groups box is
 * clicked.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class ContactGroupsClickListener implements View.OnClickListener {

    final BackupFragment fragment;

    ContactGroupsClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updateStartButton(v);
    }
}
