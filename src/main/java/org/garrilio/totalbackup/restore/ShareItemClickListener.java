/*
 * Asks the fragment to share the restore point named by the popup row's label, and reports the
 * menu click handled.
 */
package org.garrilio.totalbackup.restore;

import android.view.MenuItem;

class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final RestoreMoreClickListener parent;
	
	ShareItemClickListener(RestoreMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.adapter.fragment.shareRestorePoint( parent.groupName );
		return true;
	}
}
