/*
 * Handles the Samsung IAP library's callbacks and turns them into a registered license.
 * requestPurchase and queryPurchases pass this object as the callback. When the result code is 0,
 * the transaction id and parsed date go to license.register, and the home screen is opened. A
 * subclass sets license and context after construction, so none of these methods may run before
 * that.
 */
package org.garrilio.totalbackup.service.license;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.b.e;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.LicenseService_;

public class PurchaseHandler implements com.samsung.android.sdk.iap.lib.b.a, e {
	protected LicenseBase license;
	protected Context context;
	private CoreApplication coreState = CoreApplication.getInstance();
	/**
	 * Purchase date strings must match this pattern, for example "2015.03.07 14:05:09", or
	 * register is skipped.
	 */
	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	private com.samsung.android.sdk.iap.lib.a.a mIapHelper = null;

	public PurchaseHandler(Context context) {
		this.mIapHelper = com.samsung.android.sdk.iap.lib.a.a.a(context, 0);
	}

	public void requestPurchase() {
		this.mIapHelper.a(context.getResources().getString(R.string.samsung_iap_item_id), true, this);
	}
    
	public void queryPurchases() {
		// The end bound is today, formatted as yyyyMMdd like the fixed start string.
		this.mIapHelper.a(1, 100, "20140101", dateFormat.format(new Date()), this);
	}

	@Override
	public void a(com.samsung.android.sdk.iap.lib.c.b result, com.samsung.android.sdk.iap.lib.c.e purchase) {
		if (result.a() == 0) {
			try {
				this.license.register(purchase.b(), dateTimeFormat.parse(purchase.d()));
				launchHome();
			} catch (ParseException e) {
				Log.e("SamsungIapService", "Cannot parse purchase date!");
				e.printStackTrace();
			}
		}
		// Code -1003 registers nothing here; it starts LicenseService_ with verifyLicense set so
		// the license is checked there instead.
		if (result.a() == -1003) {
			Intent serviceIntent = new Intent(this.coreState, LicenseService_.class);
			serviceIntent.putExtra("verifyLicense", true);
			this.context.startService(serviceIntent);
		}
	}
	
	@Override
	public void a(com.samsung.android.sdk.iap.lib.c.b result, ArrayList<com.samsung.android.sdk.iap.lib.c.c> ownedItems) {
		if(result.a() == 0) {
			for(com.samsung.android.sdk.iap.lib.c.c ownedItemObject : ownedItems) {
				try {
					// Only items whose id equals samsung_iap_item_id are registered; a failure on
					// one item is logged and the loop moves on to the next.
					if (ownedItemObject.a().equals(context.getResources().getString(R.string.samsung_iap_item_id))) {
						this.license.register(ownedItemObject.b(), dateTimeFormat.parse(ownedItemObject.c()));
					}
				} catch (Resources.NotFoundException e) {
					Log.e("SamsungIapService", "Purchase date not found!");
					e.printStackTrace();
				} catch (ParseException e) {
					Log.e("SamsungIapService", "Cannot parse purchase date!");
					e.printStackTrace();
				}
			}
			// Home opens only if the license stored after the loop validates, so a list with no
			// matching item leaves the current screen in place.
			if (this.coreState.getLicense().isValid()) {
				launchHome();
			}
		}
	}
	
	private void launchHome () {
		Intent homeIntent = new Intent(this.coreState, HomeActivity_.class);
		// NEW_TASK is needed because context is the application context, not an activity;
		// CLEAR_TASK drops the old back stack so Home becomes the only activity.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		homeIntent.putExtra("licenseValidated", true);
		this.context.startActivity(homeIntent);
	}
}
