package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.GroupStorage;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

/**
 * Single instance for the process, built from the application context and wired with group
 * storage, the shared group mapper and a writer.
 */
public final class GroupsBackupService extends GroupsBackup {

	private static GroupsBackupService instance;

	private Context context6;

	private GroupsBackupService(Context context) {
		this.context6 = context;
	}

	public static GroupsBackupService getInstance(Context context) {

		if (instance == null) {
			// Clears the shared view notifier while the instance is built, then puts the previous
			// one back.
			OnViewChangedNotifier token = OnViewChangedNotifier.replaceNotifier(null);

			instance = new GroupsBackupService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(token);
		}

		return instance;
	}

	private void init() {
		this.store = GroupStorage.getInstance(context6);
		this.restoreMapper = GroupRawContactMapperService.getInstance(context6);
		this.fileWriter = ObjectWriterFactory.getInstance(context6);
		this.context = context6;
	}
}
