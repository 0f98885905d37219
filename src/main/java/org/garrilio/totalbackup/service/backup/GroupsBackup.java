/*
 * Backs up every contact group to one file: it reads all groups from the group store, replaces
 * each group's members with the profiles found for its raw contact ids, and saves the list in the
 * directory built from the storage path, backup date and CONTACT_GROUPS type. A progress
 * notification is created and updated per group only when the given id is zero or more. The mapper
 * cache is cleared at the start, so a profile looked up for one group is reused for later groups
 * in the same run.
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
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

public class GroupsBackup {

	protected Context context;

	protected IGroupStorage store;
	protected GroupRawContactMapper groupMapper;
	protected BackupRunner fileWriter;
	
	private CoreApplication app = CoreApplication.getInstance();

	public void backup(String storagePath, Date backupDate, Integer progressNotificationId) {
		
		BackupNotification progress = null;
		
		// A negative id turns off every notification; a null id throws when it is unboxed for this
		// comparison.
		if (progressNotificationId >= 0) {
			progress = new BackupNotification(context.getApplicationContext(), progressNotificationId);
			progress.update(context.getResources().getString(R.string.backup_notification_ticker_in_progress),
					context.getResources().getString(R.string.backup_notification_content_title_contact_groups),
					context.getResources().getString(R.string.backup_notification_content_text_reading_contact_groups), null, null);
		}
		
		Long start = System.nanoTime();
		
		// The mapper is the singleton shared with GroupsRestoreService, so clearing here keeps
		// that run's results out of this one.
		this.groupMapper.clearCache();
		List<ContactGroup> entries = store.getAll();

		Integer groupsCount = entries.size();

		for (ContactGroup entry : entries) {

			if (progressNotificationId >= 0 && progress != null) {
				// The shown position is 1-based: the third of five groups passes 3 and 5 to the
				// format string.
				Integer currentGroup = entries.indexOf(entry) + 1;
				progress.update(null, null, String.format(context.getResources().getString(R.string.backup_notification_content_text_reading_contacts_in_group), currentGroup, groupsCount), null, null);
			}
			
			this.groupMapper.mapRawContacts(entry);
		}

		if (progressNotificationId >= 0 && progress != null) {
			progress.update(null, null, context.getResources().getString(R.string.backup_notification_content_text_save_file), null, null);
		}
		
		// The directory is keyed by storage path and date, so GroupsRestore must be given the
		// same pair.
		fileWriter.save(entries, app.getStorageConfig().buildPath(storagePath, backupDate, BackupType.CONTACT_GROUPS), BackupType.CONTACT_GROUPS.getFilename());
		
		Long finish = System.nanoTime();
		
		// Elapsed time in nanoseconds, written only to the debug log.
		Log.d("GroupsBackupService", "executionTime: " + String.valueOf(finish - start));
	}
}
