/*
 * Opens the per-row popup menu and wires each entry to a listener that shares this object's
 * adapter, restore point, type list and date label. The compress and encrypt entries get titles
 * that reflect the backup's current state. Both titles depend on parsing the date label back into
 * a Date.
 */
package org.garrilio.totalbackup.restore;

import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;

class RestoreMoreClickListener implements View.OnClickListener {
	
	final RestoreExpandableAdapter adapter;
	/**
	 * Either this field or backupTypes may be null. The restore-all flags check both.
	 */
	final RestorePoint backupInfo;
	final List<BackupType> backupTypes;
	final String groupName;
	
	RestoreMoreClickListener(RestoreExpandableAdapter adapter, RestorePoint backupInfo, List<BackupType> backupTypes, String groupName) {
		this.adapter = adapter;
		this.backupInfo = backupInfo;
		this.backupTypes = backupTypes;
		this.groupName = groupName;
	}

	@Override
	public void onClick(View v) {

		PopupMenu more = new PopupMenu( adapter.fragment.getActivity(), v );
		more.getMenuInflater().inflate( R.menu.restore_more_popup_menu, more.getMenu() );

		// Setting up the actions
		more.getMenu().findItem( R.id.restore_all_action ).setOnMenuItemClickListener(new RestoreAllItemClickListener(this) );
		more.getMenu().findItem( R.id.share_action ).setOnMenuItemClickListener( new ShareItemClickListener(this) );

		try {

			// Parses the label with the date-time format, then reformats it with the timestamp
			// format to rebuild the backup folder path under the storage path. If that folder
			// exists, the entry offers compress; otherwise it offers decompress.
			File restorePath = new File( adapter.backupCore.getPreferences().getBackupDestination().getStoragePath() + File.separator +  adapter.backupCore.getStorageConfig().getTimestampFormat().format(adapter.backupCore.getStorageConfig().getDateTimeFormat().parse(groupName).getTime()) );

			more.getMenu().findItem( R.id.compress_decompress_action ).setTitle( restorePath.exists() ? R.string.restore_activity_compress_action_title : R.string.restore_activity_decompress_action_title );
			more.getMenu().findItem( R.id.compress_decompress_action ).setOnMenuItemClickListener( new CompressItemClickListener(this) );

			final Date restoreDate = adapter.backupCore.getStorageConfig().getDateTimeFormat().parse( groupName );
			// Loads the restore point from storage again instead of using backupInfo. A null
			// result leaves the entry titled encrypt.
			final RestorePoint restorePoint = adapter.backupHelper.loadRestorePoint(adapter.backupCore.getPreferences().getBackupDestination().getStoragePath(), restoreDate);

			more.getMenu().findItem( R.id.encrypt_decrypt_action ).setTitle( restorePoint != null && restorePoint.getEncrypted() ? R.string.restore_activity_decrypt_action_title : R.string.restore_activity_encrypt_action_title );
			more.getMenu().findItem( R.id.encrypt_decrypt_action ).setOnMenuItemClickListener( new EncryptItemClickListener(this) );

		} catch ( ParseException e ) {
			// If the label fails to parse, the compress and encrypt entries keep the titles from
			// the menu resource and get no listener. The rest of the menu still works.
			Log.e("RestorePointsExpandable", "ParseException when compressing/decompressing backup!");
			e.printStackTrace();
		}

		// Delete and properties are wired after the try block, so they work even when parsing
		// fails.
		more.getMenu().findItem( R.id.delete_action ).setOnMenuItemClickListener( new DeleteItemClickListener(this) );
		more.getMenu().findItem( R.id.properties_action ).setOnMenuItemClickListener( new PropertiesItemClickListener(this) );

		// Display the menu
		more.show();
	}
}
