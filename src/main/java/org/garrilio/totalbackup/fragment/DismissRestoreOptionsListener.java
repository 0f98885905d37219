package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Negative action of the offer to compress a restore point before sharing. It closes the dialog
 * without compressing.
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
