/*
 * Handles the rating dialog's button that turns the rater off for good, also resetting its date
 * and run counter.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class RaterDisableListener implements DialogInterface.OnClickListener {

    final ApplicationRater rater;

    RaterDisableListener(ApplicationRater rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.disableRater();
        dialog.dismiss();
    }
}
