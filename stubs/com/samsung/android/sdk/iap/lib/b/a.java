package com.samsung.android.sdk.iap.lib.b;

import com.samsung.android.sdk.iap.lib.c.b;
import com.samsung.android.sdk.iap.lib.c.c;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung In-App Purchase SDK's owned items listener, under the short name the
 * app imports: a(result, ownedItems) answers the app's query for what the user owns; the app
 * registers the licence from its own item.
 */
public interface a {
    void a(b result, ArrayList<c> ownedItems);
}
