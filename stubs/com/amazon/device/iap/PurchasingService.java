package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Amazon In-App Purchasing SDK's PurchasingService. It answers the registered
 * listener at once: nothing is owned and a purchase fails (as when the user cancels). Only a
 * test's own call to setPurchased makes the store hold a receipt, which purchase updates then
 * report and a purchase returns.
 */
public final class PurchasingService {
    private static PurchasingListener listener;
    private static Receipt owned;

    private PurchasingService() {
    }

    /** Test hook: the store holds this receipt; null empties it. */
    public static void setPurchased(Receipt receipt) {
        owned = receipt;
    }

    /**
     * The context is not used.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * reset is ignored and hasMore is always false; the SDK's call returns a RequestId, this one
     * nothing.
     */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> receipts = new ArrayList<>();
        if (owned != null) {
            receipts.add(owned);
        }
        listener.onPurchaseUpdatesResponse(
                new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, false));
    }

    public static void purchase(String sku) {
        if (owned != null && owned.getSku().equals(sku)) {
            listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, owned));
        } else {
            listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
        }
    }
}
