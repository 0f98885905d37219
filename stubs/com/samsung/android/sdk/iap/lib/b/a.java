package com.samsung.android.sdk.iap.lib.b;

import com.samsung.android.sdk.iap.lib.c.b;
import com.samsung.android.sdk.iap.lib.c.c;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung In-App Purchase SDK's OnGetInboxListener, under the short name the app
 * imports.
 */
public interface a {
    void a(b result, ArrayList<c> ownedItems);
}
