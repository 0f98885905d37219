/*
 * Lazily creates one shared AesRestorePointCipherManager for the process, built without a context.
 * The current view-change notifier is swapped for null during construction, and the one it
 * replaced is restored afterwards.
 */
package org.garrilio.totalbackup.service.crypto;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AesRestorePointCipherManager extends AesRestorePointCipher {

	private static AesRestorePointCipherManager instance;

	private AesRestorePointCipherManager() {
	}

	public static AesRestorePointCipherManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new AesRestorePointCipherManager();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
}
