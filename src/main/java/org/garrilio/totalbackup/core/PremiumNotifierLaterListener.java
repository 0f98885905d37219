/*
 * Handles the later button: restarts the waiting period and leaves the preference unchanged.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class PremiumNotifierLaterListener implements DialogInterface.OnClickListener {

    final PremiumNotifier notifier;

    PremiumNotifierLaterListener(PremiumNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notifier.remindLater();
        dialog.dismiss();
    }
}
