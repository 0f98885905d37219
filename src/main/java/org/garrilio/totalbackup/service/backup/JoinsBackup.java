/*
 * Backs up the links between raw contacts: it reads every link from the joins store, attaches to
 * each the profiles found for its two raw contact ids, and saves the list in the directory built
 * from the storage path, backup date and CONTACT_JOINS type. The id mapper is cleared first, so a
 * contact shared by several links is looked up once per run. Notifications appear only when the
 * given id is zero or more.
 */
package org.garrilio.totalbackup.service.backup;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.dao.contacts.IBackupStorage;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.contacts.RawContactLink;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

public class JoinsBackup {

	protected Context context;

	protected IBackupStorage store;
	protected RawContactMapper idMapper;
	protected BackupRunner fileWriter;
	
	private CoreApplication app = CoreApplication.getInstance();

	public void backup(String storagePath, Date backupDate, Integer progressNotificationId) {

		BackupNotification progress = null;
		
		if (progressNotificationId >= 0) {
			progress = new BackupNotification(context.getApplicationContext(), progressNotificationId);
			progress.update(context.getResources().getString(R.string.backup_notification_ticker_in_progress),
					context.getResources().getString(R.string.backup_notification_content_title_contact_joins),
					context.getResources().getString(R.string.backup_notification_content_text_reading_contact_joins), null, null);
		}
		
		Long start = System.nanoTime();
		
		// The mapper is the singleton shared with JoinsRestoreService, so this keeps that run's
		// lookups out of this one.
		idMapper.clearCache();
		List<RawContactLink> entries = store.getAll();

		Integer linkCount = entries.size();

		for (RawContactLink entry : entries) {
			
			if (progressNotificationId >= 0 && progress != null) {
				// 1-based: the second of ten links passes 2 and 10 to the format string.
				Integer currentLink = entries.indexOf(entry) + 1;
				progress.update(null, null, String.format(context.getResources().getString(R.string.backup_notification_content_text_mapping_contacts), currentLink, linkCount), null, null);
			}
			
			// A contact not found is cached as null and handed to the link as null; on restore
			// such a link is left without ids.
			idMapper.remapRawContactIds(entry);
		}

		if (progressNotificationId >= 0 && progress != null) {
			progress.update(null, null, context.getResources().getString(R.string.backup_notification_content_text_save_file), null, null);
		}
		
		// The directory depends on the storage path and the backup date, so JoinsRestore must be
		// given the same pair to find this file.
		fileWriter.save(entries, app.getStorageConfig().buildPath(storagePath, backupDate, BackupType.CONTACT_JOINS), BackupType.CONTACT_JOINS.getFilename());
		
		Long finish = System.nanoTime();
		
		// Elapsed time in nanoseconds, written only to the debug log.
		Log.d("AggregationExceptionsBa", "executionTime: " + String.valueOf(finish - start));
	}
}
