/*
 * Supplies one GroupRawContactMapper per process, wired to the raw contact DAO, which
 * GroupsBackupService and GroupsRestoreService both use, so they share its caches. getInstance
 * builds it from the application context on the first call; later calls return it and ignore their
 * context.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.RawContactDao;

public final class GroupRawContactMapperService extends GroupRawContactMapper {

	private static GroupRawContactMapperService instance;
	
	private Context context;
	
	private GroupRawContactMapperService(Context context) {
		this.context = context;
	}
	
	public static GroupRawContactMapperService getInstance(Context context) {
		if (instance == null) {
			// The notifier in force is set aside while the instance is built and put back
			// afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new GroupRawContactMapperService(
					context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void init() {
		this.dao = RawContactDao.getInstance(context);
	}
}
