/*
 * Handles the button that turns the premium dialog off for good and also resets its date and
 * counter.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class PremiumNotifierDisableListener implements DialogInterface.OnClickListener {

    final PremiumNotifier notifier;

    PremiumNotifierDisableListener(PremiumNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notifier.disableNotifier();
        dialog.dismiss();
    }
}
