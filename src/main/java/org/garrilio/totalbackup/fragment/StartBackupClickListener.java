/*
 * Passes start button clicks to startBackup, which checks the destination and queues the backup.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class StartBackupClickListener implements View.OnClickListener {

    final BackupFragment fragment;

    StartBackupClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startBackup(v);
    }
}
