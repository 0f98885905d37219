/*
 * Click handler that dismisses whichever dialog it is attached to. It keeps the RestoreFragment it
 * was built with, while onClick acts on the dialog argument alone.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

/**
 * Negative action of the encrypt or decrypt password dialog. It closes the dialog; the button
 * index is not used.
 */
class DismissEncryptionPasswordListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;

    DismissEncryptionPasswordListener(RestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
    }
}
