/*
 * Lazily creates the one LicenseBase used by the app, bound to the application context, and wires
 * its writer and context before returning it. The view notifier is cleared while it is built and
 * restored afterward.
 */
package org.garrilio.totalbackup.service.license;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class LicenseManager extends LicenseBase {

	private static LicenseManager instance;
	private Context appContext;
	
	private LicenseManager(Context context) {
		this.appContext = context;
	}

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static LicenseManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new LicenseManager(context.getApplicationContext());
			instance.initServices();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initServices() {
		this.licenseService = ObjectWriterFactory.getInstance(appContext);
		this.context = this.appContext;
	}
}
