package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Negative action of the destination error dialog. It closes the dialog and starts no backup.
 */
class DismissDialogClickListener2 implements DialogInterface.OnClickListener {

    final BackupOptionsFragment fragment;

    DismissDialogClickListener2(BackupOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
