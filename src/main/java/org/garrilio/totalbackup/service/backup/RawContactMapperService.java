/*
 * Supplies the one RawContactMapper, wired to the raw contact DAO, that JoinsBackupService and
 * JoinsRestoreService share, so each run must start by clearing its caches. getInstance builds it
 * from the application context on the first call, with the notifier in force set aside meanwhile.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.RawContactDao;

public final class RawContactMapperService extends RawContactMapper {

	private static RawContactMapperService instance;
	private Context context;
	
	private RawContactMapperService(Context context) {
		this.context = context;
	}
	
	public static RawContactMapperService getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new RawContactMapperService(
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
