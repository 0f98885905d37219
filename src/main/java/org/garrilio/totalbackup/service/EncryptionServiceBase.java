/*
 * Encrypts or decrypts one restore point per intent, including restore points stored as a zip
 * archive. onHandleIntent loads the restore point and checks for its archive once. For each
 * requested operation it expands the archive if one exists and runs the transfer through
 * restorePointManager. On success it deletes the old archive, updates the encrypted flag, persists
 * the restore point and recompresses it at the preferred level; on failure with an archive, it
 * deletes the expanded directory. Each stage updates an optional BackupNotification, and a
 * subclass must set restorePointManager before the first intent.
 */
package org.garrilio.totalbackup.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import java.io.File;
import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;
import org.garrilio.totalbackup.util.FileUtils;

/**
 * Encrypts and decrypts {@link RestorePoint}s in the background and presents status as a
 * {@link BackupNotification}.
 *
 */
public class EncryptionServiceBase extends IntentService {

    /**
     * Supplies the timestamp format and zip extension used in the archive path, the preferred
     * algorithm and compression level, and the restore point directory.
     */
    private final CoreApplication app = CoreApplication.getInstance();

    /**
     * Assigned by EncryptionService_ in onCreate; all loading, transfer, persistence and archive
     * steps go through it.
     */
    protected RestorePointBase restorePointManager;

    public EncryptionServiceBase() {
        super(EncryptionServiceBase.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fromStoragePath = intent.getStringExtra("fromStoragePath");
        String toStoragePath = intent.getStringExtra("toStoragePath");
        // Falls back to the epoch when no timestamp extra is sent; the same date names the archive
        // and locates the restore point.
        Date restorePointDate = new Date(intent.getLongExtra("timestamp", 0L));
        Integer notificationId = intent.getIntExtra("notificationId", -1);
        Boolean encryptRestorePoint = intent.getBooleanExtra("encryptRestorePoint", false);
        Boolean decryptRestorePoint = intent.getBooleanExtra("decryptRestorePoint", false);
        String passwordHash = intent.getStringExtra("passwordHash");

        BackupNotification notification = null;
        if (notificationId >= 0) {
            notification = new BackupNotification(getApplicationContext(), notificationId);
        }

        // The archive path is fromStoragePath, a separator, the formatted restore point date, "."
        // and the zip extension. Whether that file exists decides whether the restore point is
        // expanded before the transfer and recompressed after it.
        File archiveFile = new File(fromStoragePath + File.separator
                + app.getStorageConfig().getTimestampFormat().format(restorePointDate)
                + "." + app.getStorageConfig().getZipExtension());
        // Loaded once, before any expansion. The same object is later flagged and persisted, and
        // both the encrypt and decrypt branches share it.
        RestorePoint restorePoint = restorePointManager.loadRestorePoint(fromStoragePath, restorePointDate);
        // Captured once, before either branch changes files, so both branches act on whether the
        // archive existed when the intent arrived.
        Boolean archiveFileExists = archiveFile.exists();

        if (encryptRestorePoint) {
            if (notificationId >= 0 && notification != null) {
                notification.update(getResources().getString(R.string.encryption_notification_ticker_encryption_in_progress),
                        getResources().getString(R.string.encryption_notification_content_title_encryption_in_progress),
                        getResources().getString(R.string.encryption_notification_content_text_encryption_in_progress),
                        null, false);
            }
            if (archiveFileExists) {
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.archive_notification_content_title_decompression_in_progress),
                            getResources().getString(R.string.archive_notification_content_text_decompression_in_progress),
                            null, false);
                }
                // Expands into fromStoragePath itself so the transfer below works on the expanded
                // files; false is passed here, where the other compress and decompress callers
                // pass true.
                restorePointManager.decompressRestorePoint(fromStoragePath, fromStoragePath, restorePointDate, false);
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_encryption_in_progress),
                            getResources().getString(R.string.encryption_notification_content_text_encryption_in_progress),
                            null, false);
                }
            }
            // The returned success value decides the success or revert path below and which
            // strings the final notification uses.
            Boolean transferSuccess = restorePointManager.encryptRestorePoint(fromStoragePath, toStoragePath, restorePoint, app.getPreferences().getAlgorithm(), passwordHash);
            if (transferSuccess) {
                if (archiveFileExists) {
                    // Deleted only after a successful transfer, because a new archive is built
                    // from toStoragePath further down.
                    FileUtils.deleteRecursive(archiveFile);
                }
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_properties),
                            getResources().getString(R.string.encryption_notification_content_text_save_properties_file),
                            null, false);
                }
                // The flag is set on the in-memory restore point and then persisted to
                // toStoragePath, so the stored properties reflect the encrypted state.
                restorePoint.setEncrypted(true);
                restorePointManager.persistRestorePoint(restorePoint, toStoragePath);
                if (archiveFileExists) {
                    if (notificationId >= 0 && notification != null) {
                        notification.update(null,
                                getResources().getString(R.string.archive_notification_content_title_compression_in_progress),
                                getResources().getString(R.string.archive_notification_content_text_compression_in_progress),
                                null, false);
                    }
                    // Recompresses at the level from preferences; this service reads no
                    // compression level from the intent.
                    restorePointManager.compressRestorePoint(toStoragePath, toStoragePath, restorePointDate, app.getPreferences().getCompressionLevel().getValue(), true);
                }
            } else {
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_encryption_reverting),
                            getResources().getString(R.string.encryption_notification_content_text_encryption_reverting),
                            null, false);
                }
                if (archiveFileExists) {
                    // On failure the archive is kept; only the directory that
                    // getRestorePointDirectory returns for this date is deleted.
                    FileUtils.deleteRecursive(RestorePoint.getRestorePointDirectory(app, restorePointDate));
                }
            }
            if (notificationId >= 0 && notification != null) {
                Intent clickResultIntent = new Intent(this, HomeActivity_.class);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickResultIntent.putExtra("activeTab", getResources().getString(R.string.restore_activity_title));
                // Ticker, title and text are each chosen by transferSuccess between the complete
                // and failed strings. Tapping opens HomeActivity_ on the restore tab.
                notification.update(getResources().getString(transferSuccess ? R.string.encryption_notification_ticker_encryption_complete : R.string.encryption_notification_ticker_encryption_failed),
                        getResources().getString(transferSuccess ? R.string.encryption_notification_content_title_encryption_complete : R.string.encryption_notification_content_title_encryption_failed),
                        getResources().getString(transferSuccess ? R.string.encryption_notification_content_text_encryption_complete : R.string.encryption_notification_content_text_encryption_failure),
                        PendingIntent.getActivity(this, 0, clickResultIntent, PendingIntent.FLAG_CANCEL_CURRENT), true);
            }
        }

        // If both flags are set, this runs after the encrypt branch, still using the
        // archiveFileExists value and the restorePoint object captured before encryption.
        if (decryptRestorePoint) {
            if (notificationId >= 0 && notification != null) {
                notification.update(getResources().getString(R.string.encryption_notification_ticker_decryption_in_progress),
                        getResources().getString(R.string.encryption_notification_content_title_decryption_in_progress),
                        getResources().getString(R.string.encryption_notification_content_text_decryption_in_progress),
                        null, false);
            }
            if (archiveFileExists) {
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.archive_notification_content_title_decompression_in_progress),
                            getResources().getString(R.string.archive_notification_content_text_decompression_in_progress),
                            null, false);
                }
                // Decryption mirrors encryption: expand, decryptRestorePoint, clear the encrypted
                // flag, persist, and recompress if an archive existed.
                restorePointManager.decompressRestorePoint(fromStoragePath, fromStoragePath, restorePointDate, false);
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_decryption_in_progress),
                            getResources().getString(R.string.encryption_notification_content_text_decryption_in_progress),
                            null, false);
                }
            }
            // Same contract as encryptRestorePoint above: the result picks the success or revert
            // path and the final notification strings.
            Boolean transferSuccess = restorePointManager.decryptRestorePoint(fromStoragePath, toStoragePath, restorePoint, app.getPreferences().getAlgorithm(), passwordHash);
            if (transferSuccess) {
                if (archiveFileExists) {
                    FileUtils.deleteRecursive(archiveFile);
                }
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_properties),
                            getResources().getString(R.string.encryption_notification_content_text_save_properties_file),
                            null, false);
                }
                // Clearing the flag before persisting makes the stored properties reflect the
                // decrypted state.
                restorePoint.setEncrypted(false);
                restorePointManager.persistRestorePoint(restorePoint, toStoragePath);
                if (archiveFileExists) {
                    if (notificationId >= 0 && notification != null) {
                        notification.update(null,
                                getResources().getString(R.string.archive_notification_content_title_compression_in_progress),
                                getResources().getString(R.string.archive_notification_content_text_compression_in_progress),
                                null, false);
                    }
                    // Recompressed from toStoragePath at the preferred compression level, as in
                    // the encrypt branch.
                    restorePointManager.compressRestorePoint(toStoragePath, toStoragePath, restorePointDate, app.getPreferences().getCompressionLevel().getValue(), true);
                }
            } else {
                if (notificationId >= 0 && notification != null) {
                    notification.update(null,
                            getResources().getString(R.string.encryption_notification_content_title_decryption_reverting),
                            getResources().getString(R.string.encryption_notification_content_text_decryption_reverting),
                            null, false);
                }
                if (archiveFileExists) {
                    // As with encryption, a failed transfer removes only the expanded directory
                    // and leaves the archive untouched.
                    FileUtils.deleteRecursive(RestorePoint.getRestorePointDirectory(app, restorePointDate));
                }
            }
            if (notificationId >= 0 && notification != null) {
                Intent clickResultIntent = new Intent(this, HomeActivity_.class);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickResultIntent.putExtra("activeTab", getResources().getString(R.string.restore_activity_title));
                notification.update(getResources().getString(transferSuccess ? R.string.encryption_notification_ticker_decryption_complete : R.string.encryption_notification_ticker_decryption_failed),
                        getResources().getString(transferSuccess ? R.string.encryption_notification_content_title_decryption_complete : R.string.encryption_notification_content_title_decryption_failed),
                        getResources().getString(transferSuccess ? R.string.encryption_notification_content_text_decryption_complete : R.string.encryption_notification_content_text_decryption_failure),
                        PendingIntent.getActivity(this, 0, clickResultIntent, PendingIntent.FLAG_CANCEL_CURRENT), true);
            }
        }
    }

}
