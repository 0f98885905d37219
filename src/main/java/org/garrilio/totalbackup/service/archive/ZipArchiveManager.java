package org.garrilio.totalbackup.service.archive;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZipArchiveManager extends ZipArchive {

	private static ZipArchiveManager instance;
	private Context appContext;

	private ZipArchiveManager(Context context) {
		this.appContext = context;
	}

	public static ZipArchiveManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new ZipArchiveManager(context.getApplicationContext());
			instance.initServices();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initServices() {
		// ZipArchive has no collaborators to inject.
	}
}
