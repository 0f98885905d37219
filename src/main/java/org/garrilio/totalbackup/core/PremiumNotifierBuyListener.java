/*
 * Handles the buy button: opens the purchase screen, then turns the notifier off so the dialog is
 * not offered again.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class PremiumNotifierBuyListener implements DialogInterface.OnClickListener {

    final PremiumNotifier notifier;

    PremiumNotifierBuyListener(PremiumNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notifier.openBuyPremium();
        notifier.disableNotifier();
        dialog.dismiss();
    }
}
