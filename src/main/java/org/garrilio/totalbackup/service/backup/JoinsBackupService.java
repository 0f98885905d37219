/*
 * Provides one process-wide JoinsBackup wired to the joins store, the shared raw contact mapper
 * and the object writer, built from the application context on the first getInstance call; later
 * calls return it unchanged. The notifier in force is set aside while the instance is built.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.JoinsStorage;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class JoinsBackupService extends JoinsBackup {

	private static JoinsBackupService instance;

	private Context appContext;

	private JoinsBackupService(Context context) {
		this.appContext = context;
	}

	public static JoinsBackupService getInstance(Context context) {

		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new JoinsBackupService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void init() {
		this.store = JoinsStorage.getInstance(appContext);
		// The same mapper instance that JoinsRestoreService uses.
		this.idMapper = RawContactMapperService.getInstance(appContext);
		this.fileWriter = ObjectWriterFactory.getInstance(appContext);
		this.context = appContext;
	}
}
