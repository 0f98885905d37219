/*
 * Lazily creates one shared ZipArchiveManager for the process, built without a context. The
 * current view-change notifier is swapped for null while the constructor runs, and the previous
 * one is put back afterwards.
 */
package org.garrilio.totalbackup.service.archive;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZipArchiveManager extends ZipArchive {

	private static ZipArchiveManager instance;

	private ZipArchiveManager() {
	}

	public static ZipArchiveManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

			instance = new ZipArchiveManager();

			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}
}
