/*
 * Dialog button listener for the restore fragment's dialogs that only dismisses the dialog,
 * regardless of which button fired it.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

class DismissRestoreDialogListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;

    DismissRestoreDialogListener(RestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
   }
}
