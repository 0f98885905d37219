package org.garrilio.totalbackup.model.backup;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.StorageConfig;

/**
 * Restore point data object: one backup's metadata, plus helpers that build its paths: the storage
 * location, then the date formatted with the timestamp format. Archives add "." and the zip
 * extension.
 */
public class RestorePoint {

    private static final String TAG = "RestorePoint";

    /**
     * Restore point backup types.
     */
    private List<BackupType> backupTypes;
    /**
     * Restore point date/time.
     */
    private Date date;
    /**
     * Indicator if the restore point archive is encrypted.
     */
    private Boolean encrypted;
    /**
     * Indicator if the restore point was scheduled/automated.
     */
    private Boolean scheduled;

    /**
     * RestorePoint date comparator.
     */
    public static Comparator<RestorePoint> restorePointDateComparator = new RestorePointDateComparator();

    /**
     * Create restore point with provided parameters.
     *
     * @param backupTypes restore point backup types
     * @param date restore point date/time
     * @param encrypted restore point archive encryption indicator
     * @param scheduled is restore point scheduled/automated
     */
    public RestorePoint(List<BackupType> backupTypes, Date date, Boolean encrypted, Boolean scheduled) {
        // The list and the date are kept by reference, so later changes the caller makes to them
        // show here.
        super();
        this.backupTypes = backupTypes;
        this.date = date;
        this.encrypted = encrypted;
        this.scheduled = scheduled;
    }

    /**
     * Get restore point directory path.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point directory path
     */
    private static String getRestorePointDirectoryPath(CoreApplication ctx, Date date) {
        // The storage path comes from the passed context's preferences, but the format comes from
        // the application instance. Result: storage path, separator, formatted date.
        return ctx.getPreferences().getBackupDestination().getStoragePath() + File.separator
                + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(date);
    }

    /**
     * Get restore point directory path.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point directory path
     */
    private static String getRestorePointDirectoryPath(CoreApplication ctx, String timestamp) {
        // String overloads parse with the date-time format and then reformat with the timestamp
        // format. The input must match the first, and the directory name follows the second.
        String restorePointDirectoryPath = "";
        try {
            restorePointDirectoryPath = getRestorePointDirectoryPath(ctx, CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().parse(timestamp));
        } catch (ParseException e) {
            // On a parse failure the error is logged and "" is returned, so the resulting File has
            // an empty path instead of an exception reaching the caller.
            Log.e(TAG, "ParseException when getting restore point directory path!");
            e.printStackTrace();
        }
        return restorePointDirectoryPath;
    }

    /**
     * Get restore point directory.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point directory
     */
    public static File getRestorePointDirectory(CoreApplication ctx, Date date) {
        return new File(getRestorePointDirectoryPath(ctx, date));
    }

    /**
     * Get restore point directory.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point directory
     */
    public static File getRestorePointDirectory(CoreApplication ctx, String timestamp) {
        return new File(getRestorePointDirectoryPath(ctx, timestamp));
    }

    /**
     * Get restore point archive path.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point archive path
     */
    private static String getRestorePointArchivePath(CoreApplication ctx, Date date) {
        // Same base name as the directory, plus "." and the zip extension, so the archive sits
        // beside its directory.
        return ctx.getPreferences().getBackupDestination().getStoragePath() + File.separator
                + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(date) + "."
                + CoreApplication.getInstance().getStorageConfig().getZipExtension();
    }

    /**
     * Get restore point archive path.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point archive path
     */
    private static String getRestorePointArchivePath(CoreApplication ctx, String timestamp) {
        String restorePointArchivePath = "";
        try {
            restorePointArchivePath = getRestorePointArchivePath(ctx, CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().parse(timestamp));
        } catch (ParseException e) {
            Log.e(TAG, "ParseException when getting restore point archive path!");
            e.printStackTrace();
        }
        return restorePointArchivePath;
    }

    /**
     * Get restore point archive.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point archive
     */
    public static File getRestorePointArchive(CoreApplication ctx, Date date) {
        return new File(getRestorePointArchivePath(ctx, date));
    }

    /**
     * Get restore point archive.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point archive
     */
    public static File getRestorePointArchive(CoreApplication ctx, String timestamp) {
        return new File(getRestorePointArchivePath(ctx, timestamp));
    }

    /**
     * Get temporary restore point directory path.
     *
     * @param storageConfig storage configuration
     * @param date restore point date/time
     * @return restore point directory path
     */
    private static String getTemporaryRestorePointDirectoryPath(StorageConfig storageConfig, Date date) {
        // Only the shared directory comes from the argument; the format and extension still come
        // from the application's storage config.
        return storageConfig.getSharedDir() + File.separator
                + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(date);
    }

    /**
     * Get temporary restore point directory path.
     *
     * @param storageConfig storage configuration
     * @param timestamp restore point date/time
     * @return restore point directory path
     */
    private static String getTemporaryRestorePointDirectoryPath(StorageConfig storageConfig, String timestamp) {
        // Like the other string overloads, this yields "" when the timestamp fails to parse.
        String temporaryRestorePointDirectoryPath = "";
        try {
            temporaryRestorePointDirectoryPath = getTemporaryRestorePointDirectoryPath(storageConfig, CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().parse(timestamp));
        } catch (ParseException e) {
            Log.e(TAG, "ParseException when getting temporary restore point directory path!");
            e.printStackTrace();
        }
        return temporaryRestorePointDirectoryPath;
    }

    /**
     * Get temporary restore point directory.
     *
     * @param storageConfig storage configuration
     * @param date restore point date/time
     * @return restore point directory
     */
    public static File getTemporaryRestorePointDirectory(StorageConfig storageConfig, Date date) {
        return new File(getTemporaryRestorePointDirectoryPath(storageConfig, date));
    }

    /**
     * Get temporary restore point directory.
     *
     * @param storageConfig storage configuration
     * @param timestamp restore point date/time
     * @return restore point directory
     */
    public static File getTemporaryRestorePointDirectory(StorageConfig storageConfig, String timestamp) {
        return new File(getTemporaryRestorePointDirectoryPath(storageConfig, timestamp));
    }

    /**
     * Get temporary restore point archive path.
     *
     * @param storageConfig storage configuration
     * @param date restore point date/time
     * @return restore point archive path
     */
    private static String getTemporaryRestorePointArchivePath(StorageConfig storageConfig, Date date) {
        return storageConfig.getSharedDir() + File.separator
                + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(date) + "."
                + CoreApplication.getInstance().getStorageConfig().getZipExtension();
    }

    /**
     * Get temporary restore point archive path.
     *
     * @param storageConfig storage configuration
     * @param timestamp restore point date/time
     * @return restore point archive path
     */
    private static String getTemporaryRestorePointArchivePath(StorageConfig storageConfig, String timestamp) {
        String temporaryRestorePointArchivePath = "";
        try {
            temporaryRestorePointArchivePath = getTemporaryRestorePointArchivePath(storageConfig, CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().parse(timestamp));
        } catch (ParseException e) {
            Log.e(TAG, "ParseException when getting temporary restore point archive path!");
            e.printStackTrace();
        }
        return temporaryRestorePointArchivePath;
    }

    /**
     * Get temporary restore point archive.
     *
     * @param storageConfig storage configuration
     * @param date restore point date/time
     * @return restore point archive
     */
    public static File getTemporaryRestorePointArchive(StorageConfig storageConfig, Date date) {
        return new File(getTemporaryRestorePointArchivePath(storageConfig, date));
    }

    /**
     * Get temporary restore point archive.
     *
     * @param storageConfig storage configuration
     * @param timestamp restore point date/time
     * @return restore point archive
     */
    public static File getTemporaryRestorePointArchive(StorageConfig storageConfig, String timestamp) {
        return new File(getTemporaryRestorePointArchivePath(storageConfig, timestamp));
    }

    /**
     * Get restore point file path.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point file path
     */
    private static String getRestorePointFilePath(CoreApplication ctx, Date date) {
        // The restore point file lives inside the restore point directory: storage path, formatted
        // date, then the restore point file name.
        return ctx.getPreferences().getBackupDestination().getStoragePath() + File.separator
                + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(date) + File.separator
                + CoreApplication.getInstance().getStorageConfig().getRestorePointFile();
    }

    /**
     * Get restore point file path.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point file path
     */
    private static String getRestorePointFilePath(CoreApplication ctx, String timestamp) {
        String restorePointFilePath = "";
        try {
            restorePointFilePath = getRestorePointFilePath(ctx, CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().parse(timestamp));
        } catch (ParseException e) {
            Log.e(TAG, "ParseException when getting restore point properties file path!");
            e.printStackTrace();
        }
        return restorePointFilePath;
    }

    /**
     * Get restore point file.
     *
     * @param ctx context
     * @param date restore point date/time
     * @return restore point file
     */
    public static File getRestorePointFile(CoreApplication ctx, Date date) {
        return new File(getRestorePointFilePath(ctx, date));
    }

    /**
     * Get restore point file.
     *
     * @param ctx context
     * @param timestamp restore point date/time
     * @return restore point file
     */
    public static File getRestorePointFile(CoreApplication ctx, String timestamp) {
        return new File(getRestorePointFilePath(ctx, timestamp));
    }

    /**
     * @return backup types
     */
    public List<BackupType> getBackupTypes() {
        // Returns the stored list itself, so changes made through it alter this restore point.
        return backupTypes;
    }

    /**
     * @param backupTypes the backupTypes to set
     */
    public void setBackupTypes(List<BackupType> backupTypes) {
        this.backupTypes = backupTypes;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the encrypted
     */
    public Boolean getEncrypted() {
        return encrypted;
    }

    /**
     * @param encrypted the encrypted to set
     */
    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * @return the scheduled
     */
    public Boolean getScheduled() {
        return scheduled;
    }

    /**
     * @param scheduled the scheduled to set
     */
    public void setScheduled(Boolean scheduled) {
        this.scheduled = scheduled;
    }

    /**
     * Get restore point data in JSON format.
     *
     * @return restore point data
     */
    public String toJson() {
        // Clears encrypted on this instance before serializing. Gson leaves null fields out by
        // default, so the JSON has no encrypted key, and the field stays null after the call.
        this.encrypted = null;
        return new Gson().toJson(this);
    }

    /**
     * Get restore point backup types string for logging and notifications.
     *
     * @return backup types string
     */
    public String getBackupTypesString(Context ctx) {
        String result = null;

        // Follows list order and keeps duplicates, unlike BackupType.getBackupTypesString. An
        // empty list gives null, and a null list throws NullPointerException.
        for (BackupType backupType : this.getBackupTypes()) {
            if (result == null) {
                result = ctx.getResources().getString(backupType.getCodeTranslation()).toLowerCase(Locale.getDefault());
            } else {
                result += ", " + ctx.getResources().getString(backupType.getCodeTranslation()).toLowerCase(Locale.getDefault());
            }
        }

        return result;
    }

}
