/*
 * Compresses or decompresses one restore point for each intent, with the paths, timestamp, flags
 * and level all read from intent extras. onHandleIntent optionally creates a BackupNotification
 * and runs the compress step before the decompress step when both flags are set. Each step is
 * wrapped by an in-progress update and a completion update. The work itself goes through
 * restorePointManager, which a subclass must assign before the first intent arrives;
 * ArchiveService_ does so in onCreate.
 */
package org.garrilio.totalbackup.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.model.storage.compression.CompressionLevel;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;

/**
 * Compresses and decompresses restore points in the background and presents status as a
 * {@link BackupNotification}.
 *
 */
public class ArchiveServiceBase extends IntentService {

    /**
     * Not assigned in this class; a subclass must set it before onHandleIntent runs, because both
     * branches call it without a null check.
     */
    protected RestorePointBase restorePointManager;

    public ArchiveServiceBase() {
        // The class name is passed as the IntentService name, which names its worker thread;
        // intents are handled there one at a time.
        super(ArchiveServiceBase.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fromStoragePath = intent.getStringExtra("fromStoragePath");
        String toStoragePath = intent.getStringExtra("toStoragePath");
        // A missing timestamp extra yields 0L, so the date falls back to the epoch rather than
        // null.
        Date restorePointDate = new Date(intent.getLongExtra("timestamp", 0L));
        // The default of -1 means no notification; every notification step is guarded by
        // notificationId >= 0.
        Integer notificationId = intent.getIntExtra("notificationId", -1);
        Boolean compressRestorePoint = intent.getBooleanExtra("compressRestorePoint", false);
        Boolean decompressRestorePoint = intent.getBooleanExtra("decompressRestorePoint", false);
        // Without a compressionLevel extra, the numeric value of CompressionLevel.LEVEL_6 is used.
        Integer compressionLevel = intent.getIntExtra("compressionLevel",
                CompressionLevel.LEVEL_6.getValue());

        BackupNotification notification = null;
        if (notificationId >= 0) {
            notification = new BackupNotification(getApplicationContext(), notificationId);
        }

        if (compressRestorePoint) {
            if (notificationId >= 0 && notification != null) {
                notification.update(getResources().getString(R.string.archive_notification_ticker_compression_in_progress),
                        getResources().getString(R.string.archive_notification_content_title_compression_in_progress),
                        getResources().getString(R.string.archive_notification_content_text_compression_in_progress),
                        null, false);
            }
            restorePointManager.compressRestorePoint(fromStoragePath, toStoragePath, restorePointDate, compressionLevel, true);
            if (notificationId >= 0 && notification != null) {
                // Tapping the completion notification opens HomeActivity_ in a new, cleared task,
                // carrying the restore activity title as the activeTab extra.
                Intent clickResultIntent = new Intent(this, HomeActivity_.class);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickResultIntent.putExtra("activeTab", getResources().getString(R.string.restore_activity_title));
                // The completion update passes true with a PendingIntent, while in-progress
                // updates pass false with null.
                notification.update(getResources().getString(R.string.archive_notification_ticker_compression_complete),
                        getResources().getString(R.string.archive_notification_content_title_compression_complete),
                        getResources().getString(R.string.archive_notification_content_text_compression_complete),
                        PendingIntent.getActivity(this, 0, clickResultIntent, PendingIntent.FLAG_CANCEL_CURRENT), true);
            }
        }
        // Checked independently of compressRestorePoint, so an intent setting both flags
        // compresses first and then decompresses with the same paths and date.
        if (decompressRestorePoint) {
            if (notificationId >= 0 && notification != null) {
                // A fresh BackupNotification with the same id replaces the one built above before
                // the decompression updates.
                notification = new BackupNotification(getApplicationContext(), notificationId);
                notification.update(getResources().getString(R.string.archive_notification_ticker_decompression_in_progress),
                        getResources().getString(R.string.archive_notification_content_title_decompression_in_progress),
                        getResources().getString(R.string.archive_notification_content_text_decompression_in_progress),
                        null, false);
            }
            restorePointManager.decompressRestorePoint(fromStoragePath, toStoragePath, restorePointDate, true);
            if (notificationId >= 0 && notification != null) {
                Intent clickResultIntent = new Intent(this, HomeActivity_.class);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickResultIntent.putExtra("activeTab", getResources().getString(R.string.restore_activity_title));
                notification.update(getResources().getString(R.string.archive_notification_ticker_decompression_complete),
                        getResources().getString(R.string.archive_notification_content_title_decompression_complete),
                        getResources().getString(R.string.archive_notification_content_text_decompression_complete),
                        PendingIntent.getActivity(this, 0, clickResultIntent, PendingIntent.FLAG_CANCEL_CURRENT), true);
            }
        }
    }

}
