/*
 * Turns Amazon in-app purchasing responses into calls on a single PurchaseCallback, chosen by each
 * response's request status. The callback must be set before any user data, purchase or purchase
 * update response arrives, since every dispatch uses it directly. Product data responses are only
 * logged, and statuses without a case here are ignored.
 */
package org.garrilio.totalbackup.purchase;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Implementation of the PurchasingListener interface that delegates to a PurchaseCallback.
 */
public class AmazonPurchasingListener implements PurchasingListener {

    /** Purchase callback to be executed when purchase response is called. */
    private PurchaseCallback callback;

    /**
     * Sets the callback for this invocation to be passed to the proper PurchaseCallback method upon a response from Amazon IAP.
     *
     * @param callback the PurchaseCallback to receive any onXXX() messages
     */
    public void setCallback(PurchaseCallback callback) {
        // Replaces any earlier callback; all later responses go to the new one.
        this.callback = callback;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                callback.onSuccess(response);
                break;
            case FAILED:
                callback.onFailure(response);
                break;
            case NOT_SUPPORTED:
                callback.onNotSupported(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        Log.d("AmazonIapPurchasingList", "onProductDataResponse");
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        // Purchase failures and unsupported purchases have their own callback methods, unlike user
        // data and update responses, which share onFailure and onNotSupported.
        switch (status) {
            case SUCCESSFUL:
                callback.onSuccess(response);
                break;
            case ALREADY_PURCHASED:
                callback.onAlreadyPurchased(response);
                break;
            case INVALID_SKU:
                callback.onInvalidSku(response);
                break;
            case FAILED:
                callback.onPurchaseFailed(response);
                break;
            case NOT_SUPPORTED:
                callback.onPurchaseNotSupported(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // Updates arrive in pages. While more remain, the next page is requested with
                // false, which continues from where the previous call stopped rather than starting
                // over. Only the final page reaches onSuccess, so earlier pages are never passed
                // to the callback.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                else {
                    callback.onSuccess(response);
                }
                break;
            case FAILED:
                callback.onFailure(response);
                break;
            case NOT_SUPPORTED:
                callback.onNotSupported(response);
                break;
            default:
                break;
        }
    }
}
