package org.garrilio.totalbackup.service.backup;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.dao.contacts.JoinsStorage;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;

/**
 * Single instance for the process, built from the application context and wired with joins
 * storage, the shared mapper and a file reader.
 */
public final class JoinsRestoreService extends JoinsRestore {

	private static JoinsRestoreService instance;

	private Context context5;

	private JoinsRestoreService(Context context) {
		this.context5 = context;
	}

	public static JoinsRestoreService getInstance(Context context) {

		if (instance == null) {
			// Clears the shared view notifier while the instance is built, then puts the previous
			// one back.
			OnViewChangedNotifier token = OnViewChangedNotifier.replaceNotifier(null);

			instance = new JoinsRestoreService(context.getApplicationContext());
			instance.init();

			OnViewChangedNotifier.replaceNotifier(token);
		}

		return instance;
	}

	private void init() {
		this.store = JoinsStorage.getInstance(context5);
		this.idMapper = RawContactMapperService.getInstance(context5);
		this.fileReader = ObjectReaderFactory.getInstance(context5);
		this.context = context5;
	}
}
