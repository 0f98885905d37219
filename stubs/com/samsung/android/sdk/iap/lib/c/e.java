package com.samsung.android.sdk.iap.lib.c;

/**
 * Stand-in for the Samsung In-App Purchase SDK's completed purchase, under the short name the app
 * imports: b() payment id, d() purchase date.
 */
public class e {
    private final String paymentId;
    private final String purchaseDate;

    public e(String paymentId, String purchaseDate) {
        this.paymentId = paymentId;
        this.purchaseDate = purchaseDate;
    }

    public String b() {
        return paymentId;
    }

    public String d() {
        return purchaseDate;
    }
}
