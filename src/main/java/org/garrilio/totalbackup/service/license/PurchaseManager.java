/*
 * Lazily builds the one PurchaseHandler on the application context, then links it to the
 * LicenseManager singleton so purchase callbacks register through that shared instance.
 */
package org.garrilio.totalbackup.service.license;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseManager extends PurchaseHandler {

	private static PurchaseManager instance;
	private Context appContext;
	
	private PurchaseManager(Context context) {
		super(context);
		this.appContext = context;
	}
	
	public static PurchaseManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			
			instance = new PurchaseManager(context.getApplicationContext());
			instance.initServices();
			
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
	
	/**
	 * This runs after the constructor, so license and context are set only by the time getInstance
	 * returns.
	 */
	private void initServices() {
		this.license = LicenseManager.getInstance(appContext);
		this.context = this.appContext;
	}
}
