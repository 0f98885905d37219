/*
 * Provides one process-wide JoinsRestore wired to the joins store, the raw contact mapper shared
 * with JoinsBackupService and the object reader, built from the application context on the first
 * getInstance call. The notifier in force is set aside during construction and put back
 * afterwards.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.JoinsStorage;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;

public final class JoinsRestoreService extends JoinsRestore {

	private static JoinsRestoreService instance;

	private Context appContext;

	private JoinsRestoreService(Context context) {
		this.appContext = context;
	}

	public static JoinsRestoreService getInstance(Context context) {

		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new JoinsRestoreService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void init() {
		this.store = JoinsStorage.getInstance(appContext);
		this.idMapper = RawContactMapperService.getInstance(appContext);
		this.fileReader = ObjectReaderFactory.getInstance(appContext);
		// restore reads this context for resources and notifications.
		this.context = appContext;
	}
}
