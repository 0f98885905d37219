/*
 * Asks the fragment to show the properties of the restore point named by the popup row's label,
 * and reports the click handled.
 */
package org.garrilio.totalbackup.restore;

import android.view.MenuItem;

class PropertiesItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final RestoreMoreClickListener parent;
	
	PropertiesItemClickListener(RestoreMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.adapter.fragment.showProperties( parent.groupName );
		return true;
	}
}
