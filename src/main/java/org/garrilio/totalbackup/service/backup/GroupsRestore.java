/*
 * Restores contact groups from the file GroupsBackup wrote, found through the same storage path
 * and date. Each group read is inserted through the group store, and the id the store returns is
 * put back on the group; its saved member profiles are then matched to raw contact ids on this
 * device, and the memberships are written through the raw contact DAO. The mapper cache is cleared
 * after reading the file, so no lookup from an earlier run is reused.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.dao.contacts.IGroupStorage;
import org.garrilio.totalbackup.dao.contacts.IRawContactDao;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;
import org.garrilio.totalbackup.service.persistence.ObjectReader;

public class GroupsRestore {

	protected Context context;

	protected IGroupStorage store;
	protected IRawContactDao dao;
	protected GroupRawContactMapper groupMapper;
	protected ObjectReader fileReader;
	
	private CoreApplication app = CoreApplication.getInstance();

	public void restore(String storagePath, Date backupDate, Integer progressNotificationId) {
		
		BackupNotification progress = null;
		
		if (progressNotificationId >= 0) {
			progress = new BackupNotification(context.getApplicationContext(), progressNotificationId);
			progress.update(context.getResources().getString(R.string.restore_notification_ticker_in_progress),
					context.getResources().getString(R.string.restore_notification_content_title_contact_groups),
					context.getResources().getString(R.string.restore_notification_content_text_reading_contact_groups), null, null);
		}
		
		Long start = System.nanoTime();
		List<ContactGroup> entries = fileReader.readList(ContactGroup.class,
				app.getStorageConfig().buildPath(storagePath, backupDate, BackupType.CONTACT_GROUPS), BackupType.CONTACT_GROUPS.getFilename());

		Integer groupsCount = entries.size();
		// Within this run a profile that belongs to several groups is looked up only once.
		groupMapper.clearCache();
		
		for (ContactGroup entry : entries) {
			
			if (progressNotificationId >= 0 && progress != null) {
				Integer currentGroup = entries.indexOf(entry) + 1;
				progress.update(null, null, String.format(context.getResources().getString(R.string.restore_notification_content_text_restore_groups), currentGroup, groupsCount), null, null);
			}
			
			// The id read from the file is replaced with the one the store returns before the
			// group is passed to the membership steps below.
			entry.setId(store.insert(entry));

			// restore active raw contact ids for that group
			groupMapper.restoreRawContacts(entry);

			// Only a group with no account name, no account type and no data set goes through
			// updateLocalGroup; a group with any of the three set skips it.
			if (entry.getAccountName() == null && entry.getAccountType() == null
					&& entry.getDataSet() == null) {
				store.updateLocalGroup(entry);
			}

			// A member whose profile was not found on this device reaches this call with a null
			// id, as set by restoreRawContacts.
			dao.restoreGroupMembership(entry);
		}

		Long finish = System.nanoTime();
		
		Log.d("GroupsRestoreService", "executionTime: " + String.valueOf(finish - start));
	}
}
