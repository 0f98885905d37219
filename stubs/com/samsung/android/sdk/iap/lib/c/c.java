package com.samsung.android.sdk.iap.lib.c;

/**
 * Stand-in for the Samsung In-App Purchase SDK's owned item, under the short name the app imports:
 * a() item id, b() payment id, c() purchase date.
 */
public class c {
    private final String itemId;
    private final String paymentId;
    private final String purchaseDate;

    public c(String itemId, String paymentId, String purchaseDate) {
        this.itemId = itemId;
        this.paymentId = paymentId;
        this.purchaseDate = purchaseDate;
    }

    public String a() {
        return itemId;
    }

    public String b() {
        return paymentId;
    }

    public String c() {
        return purchaseDate;
    }
}
