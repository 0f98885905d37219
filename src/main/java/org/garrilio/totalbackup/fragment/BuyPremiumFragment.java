/*
 * Premium purchase screen. populate fills in the message with the application name and price, and
 * shows the verify note only for the Samsung store. purchase starts the purchase flow that matches
 * the store the app is set up for; each store has its own separate branch.
 */
package org.garrilio.totalbackup.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.BackupActivity;
import org.garrilio.totalbackup.task.billing.PurchaseCheckTask;
import org.garrilio.totalbackup.core.store.AppStore;
import org.garrilio.totalbackup.service.LicenseService_;

public class BuyPremiumFragment extends BaseFragment {

    protected TextView messageTextView;
    protected TextView noteTextView;

    protected void populate() {
        messageTextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.buy_premium_activity_message_1_text),
                getResources().getString(R.string.application_name), getResources().getString(R.string.application_price))));

        // Outside the Samsung store the note is hidden rather than filled in.
        if (!settings.getStore().equals(AppStore.SAMSUNG)) {
            noteTextView.setVisibility(View.GONE);
        } else {
            noteTextView.setText(Html.fromHtml(getResources().getString(R.string.buy_premium_activity_buy_verify_note_text)));
        }
    }

    @SuppressLint("TrulyRandom")
    protected void purchase(View view) {
        if (settings.getStore().equals(AppStore.GOOGLE)) {
            BackupActivity backupActivity = (BackupActivity) getActivity();
            // Random 130-bit number written in base 32, at most 26 characters because each digit
            // carries 5 bits. It is stored on the activity before the check task runs.
            backupActivity.setDeveloperPayload(new BigInteger(130, new SecureRandom()).toString(32));
            PurchaseCheckTask checkTask = new PurchaseCheckTask(backupActivity, backupActivity.getBillingService());
            // The check runs for the activity's product id.
            checkTask.execute(new String[]{backupActivity.getProductId()});
        }

        if (settings.getStore().equals(AppStore.AMAZON)) {
            // For Amazon, this only requests purchase updates.
            PurchasingService.getPurchaseUpdates(true);
        }

        if (settings.getStore().equals(AppStore.SAMSUNG)) {
            Intent purchaseIntent = new Intent(getActivity(), LicenseService_.class);
            // For Samsung, a LicenseService_ intent is flagged to purchase and verify the license.
            purchaseIntent.putExtra("purchaseAndVerifyLicense", true);
            getActivity().startService(purchaseIntent);
        }
    }
}
