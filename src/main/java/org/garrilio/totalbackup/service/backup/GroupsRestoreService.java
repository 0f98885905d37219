/*
 * Provides one process-wide GroupsRestore wired to the group store, the group mapper shared with
 * GroupsBackupService, the raw contact DAO and the object reader, all from the application
 * context. getInstance builds it on the first call, with the notifier in force set aside
 * meanwhile, and returns the same instance after that.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.GroupStorage;
import org.garrilio.totalbackup.dao.contacts.RawContactDao;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;

public final class GroupsRestoreService extends GroupsRestore {

	private static GroupsRestoreService instance;

	private Context appContext;

	private GroupsRestoreService(Context context) {
		this.appContext = context;
	}

	public static GroupsRestoreService getInstance(Context context) {

		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new GroupsRestoreService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void init() {
		this.store = GroupStorage.getInstance(appContext);
		this.groupMapper = GroupRawContactMapperService.getInstance(appContext);
		this.dao = RawContactDao.getInstance(appContext);
		this.fileReader = ObjectReaderFactory.getInstance(appContext);
		// restore reads this context for resources and notifications.
		this.context = appContext;
	}
}
