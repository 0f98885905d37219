package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.GroupStorage;
import org.garrilio.totalbackup.dao.contacts.RawContactDao;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;

/**
 * Single instance for the process, built from the application context and wired with group
 * storage, the shared group mapper, the raw contact dao and a reader.
 */
public final class GroupsRestoreService extends GroupsRestore {

	private static GroupsRestoreService instance;

	private Context context7;

	private GroupsRestoreService(Context context) {
		this.context7 = context;
	}

	public static GroupsRestoreService getInstance(Context context) {

		if (instance == null) {
			// Clears the shared view notifier while the instance is built, then puts the previous
			// one back.
			OnViewChangedNotifier token = OnViewChangedNotifier.replaceNotifier(null);

			instance = new GroupsRestoreService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(token);
		}

		return instance;
	}

	private void init() {
		this.store = GroupStorage.getInstance(context7);
		this.groupMapper = GroupRawContactMapperService.getInstance(context7);
		this.dao = RawContactDao.getInstance(context7);
		this.fileReader = ObjectReaderFactory.getInstance(context7);
		this.context = context7;
	}
}
