/*
 * Implementations work on the list object itself; RestorePointFilter is one, and drops points
 * whose scheduled flag does not match.
 */
package org.garrilio.totalbackup.core.listener;

import java.util.List;

import org.garrilio.totalbackup.model.backup.RestorePoint;

/**
 * Receives the restore points RestorePointBase.collectRestorePoints has loaded, before the list is
 * returned; it may remove entries from the list.
 */
public interface RestorePointListListener {

	void onRestorePointsLoaded(List<RestorePoint> restorePoints);
}
