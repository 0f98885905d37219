/*
 * Filters in place, changing the very list passed in. The caller of onRestorePointsLoaded sees
 * only matching points afterwards.
 */
package org.garrilio.totalbackup.core.filter;

import java.util.Iterator;
import java.util.List;

import org.garrilio.totalbackup.core.listener.RestorePointListListener;
import org.garrilio.totalbackup.model.backup.RestorePoint;

/**
 * Keeps only the restore points whose scheduled flag equals the given one.
 */
public class RestorePointFilter implements RestorePointListListener {

	private Boolean scheduled;

	public RestorePointFilter(Boolean scheduled) {
		this.scheduled = scheduled;
	}

	@Override
	public void onRestorePointsLoaded(List<RestorePoint> restorePoints) {
		Iterator<RestorePoint> iterator = restorePoints.iterator();
		while (iterator.hasNext()) {
			RestorePoint restorePoint = iterator.next();
			// Null points are always removed, and a point whose flag is null never matches.
			// Example: with scheduled TRUE, a TRUE point stays while a FALSE or null point goes.
			if (restorePoint == null || !scheduled.equals(restorePoint.getScheduled())) {
				// Iterator.remove avoids ConcurrentModificationException, but the list must
				// support removal.
				iterator.remove();
			}
		}
	}
}
