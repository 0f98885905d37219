package com.samsung.android.sdk.iap.lib.b;

import com.samsung.android.sdk.iap.lib.c.b;

/**
 * Stand-in for the Samsung In-App Purchase SDK's payment listener, under the short name the app
 * imports: a(result, purchase) tells the app how its payment ended; the app registers the licence
 * from a completed purchase.
 */
public interface e {
    void a(b result, com.samsung.android.sdk.iap.lib.c.e purchase);
}
