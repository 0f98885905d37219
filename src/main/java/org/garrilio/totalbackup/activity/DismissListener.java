/*
 * Button handler that closes the dialog whose button was pressed, whichever button that was.
 */
package org.garrilio.totalbackup.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    DismissListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
