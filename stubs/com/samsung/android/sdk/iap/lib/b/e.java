package com.samsung.android.sdk.iap.lib.b;

import com.samsung.android.sdk.iap.lib.c.b;

/**
 * Stand-in for the Samsung In-App Purchase SDK's OnPaymentListener, under the short name the app
 * imports.
 */
public interface e {
    void a(b result, com.samsung.android.sdk.iap.lib.c.e purchase);
}
