/*
 * Process-wide BackupScheduler that holds the application context, so it never keeps an activity
 * alive. getInstance constructs it once, and initServices copies that context into the field
 * schedule uses before any caller receives the instance.
 */
package org.garrilio.totalbackup.service.scheduling;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BackupScheduler_ extends BackupScheduler {

	private static BackupScheduler_ instance;
	private Context appContext;

	private BackupScheduler_(Context context) {
		this.appContext = context;
	}

	public static BackupScheduler_ getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new BackupScheduler_(context.getApplicationContext());
			instance.initServices();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initServices() {
		this.context = appContext;
	}
}
