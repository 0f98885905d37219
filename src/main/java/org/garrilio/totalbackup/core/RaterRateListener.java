/*
 * Handles the rate button: opens the store page, then disables the rater so the user is not asked
 * again.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class RaterRateListener implements DialogInterface.OnClickListener {

    final ApplicationRater rater;

    RaterRateListener(ApplicationRater rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.openStore();
        rater.disableRater();
        dialog.dismiss();
    }
}
