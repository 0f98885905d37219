/*
 * Lacks the SDK's product type and cancellation fields.
 */
package com.amazon.device.iap.model;

import java.util.Date;

/**
 * Stand-in for the Amazon In-App Purchasing SDK's Receipt.
 */
public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final Date purchaseDate;

    public Receipt(String receiptId, String sku, Date purchaseDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.purchaseDate = purchaseDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }
}
