/*
 * Checks, behind a progress dialog, whether the user already owns the premium in-app item through
 * the In-app Billing service, and otherwise starts its purchase flow. checkPurchases runs on the
 * background thread and leaves its findings in orderId, purchaseTime and errorReason.
 * onPurchaseChecked then reads them on the UI thread to call back the activity, which hears of a
 * purchase only when an order ID was found.
 */
package org.garrilio.totalbackup.task.billing;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.BackupActivity;

public class PurchaseCheckTask extends AsyncTask<String, Integer, Boolean> {
    private BackupActivity activity;
    private com.android.vending.billing.IInAppBillingService billingService;
    private ProgressDialog progressDialog;
    /**
     * Starts as the current time and is overwritten with the owned item's purchase time, if one is
     * found.
     */
    private Calendar purchaseTime = Calendar.getInstance();
    private String orderId = null;
    /**
     * Set only when billing is unsupported or the service is missing; exceptions leave it null, so
     * no failure callback follows them.
     */
    private String errorReason = null;

    public PurchaseCheckTask(BackupActivity activity, com.android.vending.billing.IInAppBillingService billingService) {
        this.activity = activity;
        this.billingService = billingService;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.buy_premium_activity_check_purchases_in_progress_message));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return checkPurchases(params);
    }

    /**
     * params[0] is passed to getBuyIntent as the developer payload when the purchase flow is
     * launched.
     */
    protected Boolean checkPurchases(String... params) {
        // Check the billing service
        if (this.billingService != null) {
            try {
                // true if Google In-app Billing is supported
                if (this.billingService.isBillingSupported(3, activity.getPackageName(), "inapp") == 0) {
                    // Billing is supported, now check which purchases the user owns
                    Bundle ownedItems = this.billingService.getPurchases(3, activity.getPackageName(), "inapp", null);

                    // A RESPONSE_CODE other than 0 skips the scan but still reaches the return
                    // true below, with no order ID recorded.
                    if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                        ArrayList<String> skuList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        // Only a single page of owned items is scanned. If a continuation token
                        // says more pages exist, nothing is scanned or bought and only a log line
                        // results.
                        if (continuationToken == null && purchaseDataList != null) {
                            // The user either owns the in-app or see Google IAP activity
                            for (int i = 0; i < purchaseDataList.size(); i++) {
                                String datum = purchaseDataList.get(i);
                                JSONObject jsonObject = new JSONObject(datum);

                                // Check if user owns this item & ignore the rest
                                if (skuList != null && skuList.get(i).equals(activity.getResources().getString(R.string.google_iap_sku))) {
                                    // User owns the item, read the purchase time & order ID from the owned item
                                    purchaseTime.setTimeInMillis(Long.parseLong(jsonObject.getString("purchaseTime")));
                                    orderId = jsonObject.getString("orderId");
                                    return true;
                                }
                            }

                            // Item not owned, launch the purchase flow
                            PendingIntent pendingIntent = this.billingService.getBuyIntent(3, activity.getPackageName(), activity.getResources().getString(R.string.google_iap_sku), "inapp", params[0]).getParcelable("BUY_INTENT");

                            // The buy intent is launched with request code 1, so its result
                            // reaches the activity's onActivityResult under that code.
                            if (pendingIntent != null) {
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1, new Intent(), 0, 0, 0);
                            } else {
                                Log.e("GoogleIapTask", "Cannot get pendingIntent");
                            }
                        } else {
                            Log.e("GoogleIapTask", "Unexpected number of owned items");
                        }
                    }

                    // true here covers every case where billing is supported and nothing threw,
                    // including a launched purchase flow or a non-zero response code, so it does
                    // not by itself mean the item is owned.
                    return true;
                } else {
                    // User cannot pay us because billing is not supported
                    errorReason = "billingNotSupported";
                }
            } catch (RemoteException e) {
                Log.e("GoogleIapTask", "RemoteException when checking for owned items");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("GoogleIapTask", "JSONException when parsing item data");
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                Log.e("GoogleIapTask", "SendIntentException when sending intent");
                e.printStackTrace();
            }
        } else {
            // User cannot pay us because service is disconnected
            errorReason = "disconnectedIInAppBillingService";
        }

        // Reached after a caught exception or when billing is unavailable.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPurchaseChecked(result);
    }

    /**
     * Ownership is reported only with a non-empty order ID, and a failure only with a non-empty
     * reason; a check that launched the purchase flow or hit an exception calls neither.
     */
    protected void onPurchaseChecked(Boolean success) {
        super.onPostExecute(success);
        progressDialog.dismiss();

        if (success && orderId != null && !orderId.isEmpty()) {
            activity.onPurchaseVerified(orderId, purchaseTime.getTime());
        } else if (errorReason != null && !errorReason.isEmpty()) {
            activity.onPurchaseFailed(errorReason);
        }
    }
}
