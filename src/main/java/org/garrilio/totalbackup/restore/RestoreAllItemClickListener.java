/*
 * Handles the restore-all popup entry by asking the fragment to confirm a restore of every data
 * type in the row's restore point. Each of the three type flags is true when either the loaded
 * RestorePoint or the fallback type list includes that type. A null source counts as having none
 * of the types.
 */
package org.garrilio.totalbackup.restore;

import android.content.res.Resources;
import android.util.Log;
import android.view.MenuItem;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.BackupType;

class RestoreAllItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final RestoreMoreClickListener parent;
	
	RestoreAllItemClickListener(RestoreMoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// If a string resource is missing, the error is only logged, no confirmation is requested,
		// and the click is still reported as handled.
		try {
			// The flags are passed in this order: call log, contact groups, contact joins. The
			// row's date label is the last argument.
			parent.adapter.fragment.confirmRestore(parent.adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_title),
					parent.adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_all_message),
					parent.adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_message_positive_text),
					parent.adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_message_negative_text),
					((parent.backupInfo != null) && parent.backupInfo.getBackupTypes().contains(BackupType.CALL_LOG)) || ((parent.backupTypes != null) && parent.backupTypes.contains(BackupType.CALL_LOG)),
					((parent.backupInfo != null) && parent.backupInfo.getBackupTypes().contains(BackupType.CONTACT_GROUPS)) || ((parent.backupTypes != null) && parent.backupTypes.contains(BackupType.CONTACT_GROUPS)),
					((parent.backupInfo != null) && parent.backupInfo.getBackupTypes().contains(BackupType.CONTACT_JOINS)) || ((parent.backupTypes != null) && parent.backupTypes.contains(BackupType.CONTACT_JOINS)),
					parent.groupName);
		} catch ( Resources.NotFoundException e ) {
			Log.e("RestorePointsExpandable", "NotFoundException when restoring all items!");
			e.printStackTrace();
		}
		return true;
	}
}
