/*
 * Provides one process-wide GroupsBackup wired to the group store, the shared group mapper and the
 * object writer, all built from the application context. getInstance creates it on the first call,
 * with the notifier in force set aside during construction and restored afterwards.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.GroupStorage;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class GroupsBackupService extends GroupsBackup {

	private static GroupsBackupService instance;

	private Context appContext;

	private GroupsBackupService(Context context) {
		this.appContext = context;
	}

	public static GroupsBackupService getInstance(Context context) {

		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new GroupsBackupService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void init() {
		this.store = GroupStorage.getInstance(appContext);
		this.groupMapper = GroupRawContactMapperService.getInstance(appContext);
		this.fileWriter = ObjectWriterFactory.getInstance(appContext);
		// Set last; backup reads it for resources and notifications.
		this.context = appContext;
	}
}
