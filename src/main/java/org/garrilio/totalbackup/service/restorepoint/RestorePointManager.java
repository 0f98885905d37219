/*
 * Provides the one RestorePointBase for the app. It is created on the application context and
 * given a reader, writer, zip archive and cipher, each taken from its own singleton, before it is
 * first returned. The view notifier is set to null while it is built and the previous one is
 * restored afterward.
 */
package org.garrilio.totalbackup.service.restorepoint;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.service.archive.ZipArchiveManager;
import org.garrilio.totalbackup.service.crypto.AesRestorePointCipherManager;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class RestorePointManager extends RestorePointBase {

	private static RestorePointManager instance;
	private Context appContext;
	
	private RestorePointManager(Context context) {
		this.appContext = context;
	}
	
	public static RestorePointManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			
			instance = new RestorePointManager(context.getApplicationContext());
			instance.initServices();
			
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
	
	/**
	 * Listing dates, formatting, mapping backup types and deleting use none of these fields.
	 * Loading, saving, archive handling and encryption use all four, so each must be assigned
	 * here.
	 */
	private void initServices() {
		this.objectReader = ObjectReaderFactory.getInstance(appContext);
		this.objectWriter = ObjectWriterFactory.getInstance(appContext);
		this.zipArchive = ZipArchiveManager.getInstance(appContext);
		this.restorePointCipher = AesRestorePointCipherManager.getInstance(appContext);
	}
}
