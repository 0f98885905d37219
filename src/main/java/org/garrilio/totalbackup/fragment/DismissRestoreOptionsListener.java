package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Closes the options dialog whichever button was pressed.
 */
class DismissRestoreOptionsListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;

    DismissRestoreOptionsListener(RestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
   }
}
