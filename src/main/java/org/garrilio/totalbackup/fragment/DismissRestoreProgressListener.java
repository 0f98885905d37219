package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Closes the progress dialog; the button index is not used.
 */
class DismissRestoreProgressListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;

    DismissRestoreProgressListener(RestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
    }
}
