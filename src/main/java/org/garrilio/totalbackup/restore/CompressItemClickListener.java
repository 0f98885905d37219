/*
 * Forwards the compress/decompress menu click to the fragment. It passes the backup storage path
 * as both path arguments, then the row's date label and 1, and reports the click handled.
 */
package org.garrilio.totalbackup.restore;

import android.view.MenuItem;

class CompressItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final RestoreMoreClickListener parent;
	
	CompressItemClickListener(RestoreMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.adapter.fragment.compressOrDecompress(parent.adapter.backupCore.getPreferences().getBackupDestination().getStoragePath(), parent.adapter.backupCore.getPreferences().getBackupDestination().getStoragePath(), parent.groupName, 1);
		return true;
	}
}
