package org.garrilio.totalbackup.purchase;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Callback interface for handling responses from Amazon IAP.
 */
public interface PurchaseCallback {

    /**
     * Handles the onSuccess callback.
     */
    void onSuccess(PurchaseUpdatesResponse response);

    /**
     * Handles the onSuccess callback.
     */
    void onSuccess(PurchaseResponse response);

    /**
     * Handles the onSuccess callback.
     */
    void onSuccess(UserDataResponse response);

    /**
     * Handles the onAlreadyPurchased callback.
     */
    void onAlreadyPurchased(PurchaseResponse response);

    /**
     * Handles the onFailure callback.
     */
    void onFailure(PurchaseUpdatesResponse response);

    /**
     * Handles the onFailure callback.
     */
    void onFailure(UserDataResponse response);

    /**
     * Handles the onInvalidSku callback.
     */
    void onInvalidSku(PurchaseResponse response);

    /**
     * Handles the onNotSupported callback.
     */
    void onNotSupported(PurchaseUpdatesResponse response);

    /**
     * Handles the onNotSupported callback.
     */
    void onNotSupported(UserDataResponse response);

    /**
     * Handles the onPurchaseFailed callback.
     */
    void onPurchaseFailed(PurchaseResponse response);

    /**
     * Handles the onPurchaseNotSupported callback.
     */
    void onPurchaseNotSupported(PurchaseResponse response);
}
