/*
 * Restores links between raw contacts from the file JoinsBackup wrote. Each link's two saved
 * profiles are matched to raw contact ids on this device through the shared mapper, whose cache is
 * cleared after reading. Links left without a full pair of ids are removed, and the rest are
 * inserted in one call. Progress is shown per link, then once before the insert, only when the
 * notification id is zero or more.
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
import org.garrilio.totalbackup.service.persistence.ObjectReader;

public class JoinsRestore {

	protected Context context;
	
	protected IBackupStorage store;
	protected RawContactMapper idMapper;
	protected ObjectReader fileReader;
	
	private CoreApplication app = CoreApplication.getInstance();

	public void restore(String storagePath, Date backupDate, Integer progressNotificationId) {

		BackupNotification progress = null;
		
		if (progressNotificationId >= 0) {
			progress = new BackupNotification(context.getApplicationContext(), progressNotificationId);
			progress.update(context.getResources().getString(R.string.restore_notification_ticker_in_progress),
					context.getResources().getString(R.string.restore_notification_content_title_contact_joins),
					context.getResources().getString(R.string.restore_notification_content_text_reading_contact_joins), null, null);
		}
		
		Long start = System.nanoTime();
		// Needs the same storage path and date that the backup used when it wrote the file.
		List<RawContactLink> entries = fileReader.readList(RawContactLink.class,
				app.getStorageConfig().buildPath(storagePath, backupDate, BackupType.CONTACT_JOINS),
				BackupType.CONTACT_JOINS.getFilename());

		Integer linkCount = entries.size();
		// Cleared per run, so a contact matched in an earlier restore is looked up again; within
		// this run a profile shared by several links is looked up once.
		idMapper.clearCache();
		
		for (RawContactLink entry : entries) {
			
			if (progressNotificationId >= 0 && progress != null) {
				// 1-based: the second of ten links shows 2 and 10.
				Integer currentLink = entries.indexOf(entry) + 1;
				progress.update(null, null, String.format(context.getResources().getString(R.string.restore_notification_content_text_mapping_contacts), currentLink, linkCount), null, null);
			}
			
			// A link whose profiles are missing, or are not found here, gets no ids.
			idMapper.restoreRawContactIds(entry);
		}

		if (progressNotificationId >= 0 && progress != null) {
			progress.update(null, null, context.getResources().getString(R.string.restore_notification_content_text_restore_joins), null, null);
		}
		
		// Only links whose two raw contacts were found on this device are inserted.
		entries.removeIf(entry -> entry.getRawContact1Id() == null || entry.getRawContact2Id() == null);
		// Called even when the list is empty, as when no saved link matched this device.
		store.insertAll(entries);

		Long finish = System.nanoTime();
		
		// Elapsed time in nanoseconds, written only to the debug log.
		Log.d("AggregationExceptionsRe", "executionTime: " + String.valueOf(finish - start));
	}
}
