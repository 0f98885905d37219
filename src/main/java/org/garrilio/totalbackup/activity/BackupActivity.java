/*
 * Handles the premium purchase for both stores. For Google, billingService follows the connection
 * callbacks and is exposed through getBillingService. The buy result returns in onActivityResult,
 * which checks the product id before accepting it. For Amazon, the registered listener forwards
 * the purchasing service's responses to the PurchaseCallback methods here. Every path ends in
 * onPurchaseVerified, which registers the licence and restarts the home screen in a fresh task, or
 * in onPurchaseFailed, which shows the reason in a toast.
 */
package org.garrilio.totalbackup.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.android.vending.billing.IInAppBillingService;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.store.AppStore;
import org.garrilio.totalbackup.purchase.AmazonPurchasingListener;
import org.garrilio.totalbackup.purchase.PremiumFeature;
import org.garrilio.totalbackup.purchase.PurchaseCallback;
import org.garrilio.totalbackup.service.license.LicenseManager;

/**
 * Base of the buy premium screen: binds the Google billing service or registers the Amazon
 * listener for the app's store, and registers the licence of a verified purchase.
 */
public class BackupActivity extends BaseActivity implements ServiceConnection, PurchaseCallback {

    /**
     * Null until onServiceConnected runs and again after a disconnect, so callers of
     * getBillingService must handle null.
     */
    private IInAppBillingService billingService;

    private String developerPayload;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (app.getStore().equals(AppStore.GOOGLE)) {
            Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package restricts the intent to the Play Store app. Newer platform
            // versions refuse bindService with an implicit intent.
            billingIntent.setPackage("com.android.vending");
            bindService(billingIntent, this, Context.BIND_AUTO_CREATE);
        }

        if (app.getStore().equals(AppStore.AMAZON)) {
            AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener();
            purchasingListener.setCallback(this);
            PurchasingService.registerListener(getApplicationContext(), purchasingListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (app.getStore().equals(AppStore.GOOGLE)) {
            // Only the Google branch bound the service in onCreate, so only it unbinds. Unbinding
            // a connection that was never bound throws IllegalArgumentException.
            unbindService(this);
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // The connection arrives asynchronously, some time after onCreate has returned. Until then
        // billingService stays null.
        billingService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Called when the service process goes away. The binding itself remains and may connect
        // again later.
        billingService = null;
    }

    public IInAppBillingService getBillingService() {
        return billingService;
    }

    public void setDeveloperPayload(final String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        // The Google SKU, read from resources. onActivityResult compares the returned productId
        // against it.
        return getResources().getString(R.string.google_iap_sku);
    }

    /**
     * The result of the buy intent that PurchaseCheckTask started with request code 1.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are left to the superclass call above.
        if (requestCode != 1) {
            return;
        }
        // Guards against a result that comes back without an intent.
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A cancelled result and a result without purchase data both report purchaseCanceled.
        if (resultCode != RESULT_OK || purchaseData == null) {
            onPurchaseFailed("purchaseCanceled");
            return;
        }
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            // Example: purchase data whose productId differs from google_iap_sku reports
            // unexpectedProduct and registers nothing.
            if (purchase.getString("productId").equals(getProductId())) {
                // purchaseTime is in milliseconds since the epoch, which the Date constructor
                // takes directly.
                onPurchaseVerified(purchase.getString("orderId"), new Date(purchase.getLong("purchaseTime")));
            } else {
                onPurchaseFailed("unexpectedProduct");
            }
        } catch (JSONException e) {
            Log.e("BackupActivity", "JSONException when parsing purchase data");
            onPurchaseFailed("unreadablePurchaseData");
        }
    }

    public void onPurchaseVerified(final String orderId, final Date date) {
        // Registered before the navigation below, so the licence exists by the time the home
        // screen starts.
        LicenseManager.getInstance(this).register(orderId, date);

        Intent homeIntent = new Intent(this, HomeActivity_.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK finishes every activity of the task, this one
        // included, and leaves home as the only activity.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        homeIntent.putExtra("licenseValidated", true);
        startActivity(homeIntent);
    }

    public void onPurchaseFailed(final String reason) {
        // reason fills the format argument of the string resource.
        Toast.makeText(this, getResources().getString(R.string.buy_premium_activity_purchase_failed_message, reason),
                Toast.LENGTH_LONG).show();
    }

    /**
     * An Amazon receipt of the premium SKU registers the licence; anything else is a failure.
     */
    private void onReceipt(final Receipt receipt, final String failure) {
        // A null receipt fails too. A receipt whose SKU is outside PremiumFeature.getSkus is also
        // a failure, with the request status as the reason.
        if (receipt != null && PremiumFeature.getSkus(this).contains(receipt.getSku())) {
            onPurchaseVerified(receipt.getReceiptId(), receipt.getPurchaseDate());
        } else {
            onPurchaseFailed(failure);
        }
    }

    /**
     * Purchase updates without the premium SKU start its purchase.
     */
    @Override
    public void onSuccess(final PurchaseUpdatesResponse response) {
        // The first receipt with a premium SKU wins and ends the scan, so an earlier purchase is
        // restored instead of bought again.
        for (Receipt receipt : response.getReceipts()) {
            if (PremiumFeature.getSkus(this).contains(receipt.getSku())) {
                onPurchaseVerified(receipt.getReceiptId(), receipt.getPurchaseDate());
                return;
            }
        }
        // Reached only when no receipt matched, including when the receipt list is empty.
        PurchasingService.purchase(PremiumFeature.PREMIUM_FEATURES.getSku(this));
    }

    @Override
    public void onSuccess(final PurchaseResponse response) {
        // The status string is used only if the receipt is missing or belongs to another SKU.
        onReceipt(response.getReceipt(), response.getRequestStatus().toString());
    }

    /**
     * A successful user data response neither verifies nor fails a purchase.
     */
    @Override
    public void onSuccess(final UserDataResponse response) {
    }

    @Override
    public void onAlreadyPurchased(final PurchaseResponse response) {
        // Handled the same way as a successful purchase, so a premium receipt still verifies.
        onReceipt(response.getReceipt(), response.getRequestStatus().toString());
    }

    /**
     * This and each handler below pass the request status name to onPurchaseFailed as the reason.
     */
    @Override
    public void onFailure(final PurchaseUpdatesResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onFailure(final UserDataResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onInvalidSku(final PurchaseResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onNotSupported(final PurchaseUpdatesResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onNotSupported(final UserDataResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onPurchaseFailed(final PurchaseResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }

    @Override
    public void onPurchaseNotSupported(final PurchaseResponse response) {
        onPurchaseFailed(response.getRequestStatus().toString());
    }
}
