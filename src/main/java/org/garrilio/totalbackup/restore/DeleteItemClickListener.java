/*
 * Collapses whichever group is expanded, then asks the fragment to delete the restore point named
 * by the row's date label.
 */
package org.garrilio.totalbackup.restore;

import android.view.MenuItem;

class DeleteItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final RestoreMoreClickListener parent;
	
	DeleteItemClickListener(RestoreMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.adapter.collapseExpandedGroup();
		parent.adapter.fragment.deleteRestorePoint( parent.groupName );
		return true;
	}
}
