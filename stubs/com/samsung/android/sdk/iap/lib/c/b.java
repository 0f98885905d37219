package com.samsung.android.sdk.iap.lib.c;

/**
 * Stand-in for the Samsung In-App Purchase SDK's result of a payment or of an owned items query,
 * under the short name the app imports: a() is the error code (0 none, 1 payment cancelled,
 * -1003 already purchased).
 */
public class b {
    private final int errorCode;

    public b(int errorCode) {
        this.errorCode = errorCode;
    }

    public int a() {
        return errorCode;
    }
}
