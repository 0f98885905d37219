/*
 * Click handler for a dialog button that only closes the dialog. onClick acts on the dialog it is
 * given, whatever button index arrives, and starts nothing else.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Negative action of the destination error dialog. It closes the dialog and starts no backup.
 */
class DismissDestinationErrorClickListener implements DialogInterface.OnClickListener {

    final BackupOptionsFragment fragment;

    DismissDestinationErrorClickListener(BackupOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
