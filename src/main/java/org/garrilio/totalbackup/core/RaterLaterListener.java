/*
 * Handles the rating dialog's later button, which only restarts the waiting period.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class RaterLaterListener implements DialogInterface.OnClickListener {

    final ApplicationRater rater;

    RaterLaterListener(ApplicationRater rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.remindLater();
        dialog.dismiss();
    }
}
