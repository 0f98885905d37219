package com.samsung.android.sdk.iap.lib.a;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.c.b;
import com.samsung.android.sdk.iap.lib.c.c;
import com.samsung.android.sdk.iap.lib.c.e;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung In-App Purchase SDK's purchase helper, under the short name the app
 * imports: a(context, mode) gives the helper, a(itemId, showSuccessDialog, listener) starts a
 * payment and a(start, end, startDate, endDate, listener) lists the owned items. It answers at
 * once: the payment is cancelled and nothing is owned. Only a test's own call to setPurchased
 * makes the payment succeed and the item owned.
 */
public class a {
    private static String ownedItemId;
    private static String ownedPaymentId;
    private static String ownedPurchaseDate;

    private a() {
    }

    /** Test hook: itemId is bought with paymentId on purchaseDate (yyyy.MM.dd HH:mm:ss); null empties it. */
    public static void setPurchased(String itemId, String paymentId, String purchaseDate) {
        ownedItemId = itemId;
        ownedPaymentId = paymentId;
        ownedPurchaseDate = purchaseDate;
    }

    public static a a(Context context, int mode) {
        return new a();
    }

    public void a(String itemId, boolean showSuccessDialog, com.samsung.android.sdk.iap.lib.b.e listener) {
        if (itemId.equals(ownedItemId)) {
            listener.a(new b(0), new e(ownedPaymentId, ownedPurchaseDate));
        } else {
            // IAP_PAYMENT_IS_CANCELED
            listener.a(new b(1), (e) null);
        }
    }

    public void a(int startNum, int endNum, String startDate, String endDate, com.samsung.android.sdk.iap.lib.b.a listener) {
        ArrayList<c> items = new ArrayList<>();
        if (ownedItemId != null) {
            items.add(new c(ownedItemId, ownedPaymentId, ownedPurchaseDate));
        }
        listener.a(new b(0), items);
    }
}
