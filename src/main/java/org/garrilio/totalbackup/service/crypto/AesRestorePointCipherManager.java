package org.garrilio.totalbackup.service.crypto;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AesRestorePointCipherManager extends AesRestorePointCipher {

	private static AesRestorePointCipherManager instance;
	private Context appContext;

	private AesRestorePointCipherManager(Context context) {
		this.appContext = context;
	}

	public static AesRestorePointCipherManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new AesRestorePointCipherManager(context.getApplicationContext());
			instance.initServices();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initServices() {
		// AesRestorePointCipher has no collaborators to inject.
	}
}
