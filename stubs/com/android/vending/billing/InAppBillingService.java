package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play Store's in-app billing service (the binder behind
 * IInAppBillingService). Billing is supported and nothing is owned: the app gets a buy intent
 * for the Play Store's purchase screen. Only a test's own call to setPurchased makes the app's
 * product owned.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";

    private static String ownedSku;
    private static String ownedPurchaseData;

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** Test hook: the product sku is owned through the order orderId, bought at purchaseTime. */
    public static void setPurchased(String sku, String orderId, long purchaseTime) {
        ownedSku = sku;
        ownedPurchaseData = purchaseData(sku, orderId, purchaseTime);
    }

    public static void reset() {
        ownedSku = null;
        ownedPurchaseData = null;
    }

    /** The INAPP_PURCHASE_DATA JSON the Play Store returns for a purchase. */
    public static String purchaseData(String sku, String orderId, long purchaseTime) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime
                + ",\"purchaseState\":0}";
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0, OK, whatever version, package or type is asked.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent(BUY_ACTION).setPackage("com.android.vending").putExtra("sku", sku),
                PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchases = new ArrayList<>();
        if (ownedSku != null) {
            skus.add(ownedSku);
            purchases.add(ownedPurchaseData);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return result;
    }
}
