/*
 * Dialog button listener that closes the dialog whichever button was pressed; the which argument
 * is never examined.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

class DismissDialogClickListener implements
    DialogInterface.OnClickListener {
    final RestoreClickListener owner;

    DismissDialogClickListener(RestoreClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
    }
}
