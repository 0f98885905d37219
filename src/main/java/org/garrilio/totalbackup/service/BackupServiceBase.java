/*
 * Creates one restore point per intent. It backs up each requested, device-supported data type,
 * records the restore point's properties, optionally encrypts and then compresses it, saves app
 * statistics, prunes old scheduled restore points and empties the temp directory. These steps run
 * in that fixed order inside onHandleIntent, and each is preceded by a notification update when a
 * notification id is supplied. The backup tasks, restorePointManager and statisticsSaver are
 * assigned by a subclass before the first intent. Statistics, preferences and storage paths come
 * from the shared CoreApplication instance.
 */
package org.garrilio.totalbackup.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.filter.RestorePointFilter;
import org.garrilio.totalbackup.model.storage.compression.CompressionLevel;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.service.backup.GroupsBackup;
import org.garrilio.totalbackup.service.backup.JoinsBackup;
import org.garrilio.totalbackup.service.calllog.CallLogBackupTask;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.FileUtils;

/**
 * Backs up device information to a restore point at the given storage path.
 *
 */
public class BackupServiceBase
        extends IntentService {

    /**
     * Shared application object holding the statistics counters, preferences and storage
     * configuration read throughout onHandleIntent.
     */
    private final CoreApplication app = CoreApplication.getInstance();

    /**
     * This and the following collaborator fields are not set here; BackupService_ assigns all five
     * in onCreate.
     */
    protected CallLogBackupTask callLogBackup;

    protected GroupsBackup contactGroupsBackup;

    protected JoinsBackup contactJoinsBackup;

    protected RestorePointBase restorePointManager;

    protected BackupRunner statisticsSaver;

    public BackupServiceBase() {
        super(BackupServiceBase.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String storagePath = intent.getStringExtra("storagePath");
        // Every step of this run is keyed by this one date, so it is passed to the backups, the
        // properties save, encryption and compression alike.
        Date restorePointDate = new Date(intent.getLongExtra("timestamp", 0L));
        Integer notificationId = intent.getIntExtra("notificationId", -1);
        Boolean backupCallLog = intent.getBooleanExtra("backupCallLog", false);
        Boolean backupContactGroups = intent.getBooleanExtra("backupContactGroups", false);
        Boolean backupContactJoins = intent.getBooleanExtra("backupContactJoins", false);
        Boolean archiveRestorePoints = intent.getBooleanExtra("archiveRestorePoints", false);
        Integer compressionLevel = intent.getIntExtra("compressionLevel",
                CompressionLevel.LEVEL_6.getValue());
        Boolean encryptRestorePoints = intent.getBooleanExtra("encryptRestorePoints", false);
        String passwordHash = intent.getStringExtra("passwordHash");
        Boolean scheduled = intent.getBooleanExtra("scheduled", false);
        // The default of 0 turns off pruning of old scheduled restore points.
        Integer limitNumberOfBackups = intent.getIntExtra("limitNumberOfBackups", 0);

        // Holds only the types actually backed up in this run; saveRestorePoint records this list
        // with the restore point.
        List<BackupType> backupTypes = new ArrayList<BackupType>();

        BackupNotification notification = null;
        if (notificationId >= 0) {
            notification = new BackupNotification(getApplicationContext(), notificationId);
        }

        // A type runs only when requested and BackupType reports it valid on this device. Each
        // type that runs adds one to the created-backups statistic, so running all three types
        // adds 3.
        if (backupCallLog && BackupType.CALL_LOG.isValidOnDevice(this)) {
            app.getStatistics()
                    .setNumberOfBackupsCreated(app.getStatistics().getNumberOfBackupsCreated() + 1);
            backupTypes.add(BackupType.CALL_LOG);
            callLogBackup.backup(storagePath, restorePointDate, notificationId);
        }
        if (backupContactGroups && BackupType.CONTACT_GROUPS.isValidOnDevice(this)) {
            app.getStatistics()
                    .setNumberOfBackupsCreated(app.getStatistics().getNumberOfBackupsCreated() + 1);
            backupTypes.add(BackupType.CONTACT_GROUPS);
            contactGroupsBackup.backup(storagePath, restorePointDate, notificationId);
        }
        if (backupContactJoins && BackupType.CONTACT_JOINS.isValidOnDevice(this)) {
            app.getStatistics()
                    .setNumberOfBackupsCreated(app.getStatistics().getNumberOfBackupsCreated() + 1);
            backupTypes.add(BackupType.CONTACT_JOINS);
            contactJoinsBackup.backup(storagePath, restorePointDate, notificationId);
        }

        // A notification exists whenever notificationId >= 0, because it was created under the
        // same condition above.
        if (notificationId >= 0) {
            notification.update(null,
                    getResources().getString(R.string.backup_notification_content_title_properties),
                    getResources().getString(R.string.backup_notification_content_text_save_properties_file),
                    null, false);
        }
        // Saved before encryption, because encryptRestorePoint is given the restore point that
        // loadRestorePoint reads back after this save.
        restorePointManager.saveRestorePoint(storagePath, backupTypes, restorePointDate, encryptRestorePoints, scheduled);

        if (encryptRestorePoints) {
            if (notificationId >= 0) {
                notification.update(null,
                        getResources().getString(R.string.backup_notification_content_title_encrypting),
                        getResources().getString(R.string.backup_notification_content_text_encrypting_restore_point),
                        null, false);
            }
            // Encrypts in place, since the source and destination are both storagePath.
            restorePointManager.encryptRestorePoint(storagePath, storagePath,
                    restorePointManager.loadRestorePoint(storagePath, restorePointDate),
                    app.getPreferences().getAlgorithm(), passwordHash);
        }

        if (archiveRestorePoints) {
            if (notificationId >= 0) {
                notification.update(null,
                        getResources().getString(R.string.backup_notification_content_title_compressing),
                        getResources().getString(R.string.backup_notification_content_text_compressing_restore_point),
                        null, false);
            }
            // Runs after the encryption step, so when both options are on it compresses the
            // restore point as encryption left it.
            restorePointManager.compressRestorePoint(storagePath, storagePath, restorePointDate, compressionLevel, true);
        }

        if (notificationId >= 0) {
            notification.update(null,
                    getResources().getString(R.string.backup_notification_content_title_statistics),
                    getResources().getString(R.string.backup_notification_content_text_save_statistics_file),
                    null, false);
        }

        // Written after the increments above, into the statistics file in the bin directory.
        statisticsSaver.save(app.getStatistics(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getStatisticsFile());

        if (notificationId >= 0) {
            notification.update(null,
                    getResources().getString(R.string.backup_notification_content_title_cleaning_up),
                    getResources().getString(R.string.backup_notification_content_text_cleaning_temporary_files),
                    null, false);
        }

        // Remove the oldest scheduled restore points beyond the configured limit
        if (scheduled && limitNumberOfBackups > 0) {
            // Collected after this run's restore point was saved; only entries accepted by
            // RestorePointFilter(true) are counted against the limit.
            List<RestorePoint> restorePoints = restorePointManager.collectRestorePoints(storagePath, new RestorePointFilter(true));
            if (restorePoints.size() > limitNumberOfBackups) {
                // Example: 7 matching restore points with a limit of 5 give numberToClear = 2.
                Integer numberToClear = restorePoints.size() - limitNumberOfBackups;
                // After this sort, the first numberToClear entries in restorePointDateComparator's
                // order are the ones deleted.
                Collections.sort(restorePoints, RestorePoint.restorePointDateComparator);
                for (RestorePoint restorePoint : restorePoints) {
                    restorePointManager.deleteRestorePoint(storagePath, restorePoint.getDate());
                    // Counts down to 1 and then breaks, so exactly numberToClear entries are
                    // deleted. With 2, the first pass deletes and lowers it to 1, and the second
                    // pass deletes and breaks.
                    if (numberToClear > 1) {
                        numberToClear--;
                    } else {
                        break;
                    }
                }
            }
        }

        // Delete temporary files
        FileUtils.clearDirectory(new File(app.getStorageConfig().getTempDir()));

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent from this
        // app with the same code and target.
        if (notificationId >= 0) {
            Intent clickResultIntent = new Intent(this, HomeActivity_.class);
            clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            clickResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            clickResultIntent.putExtra("activeTab", getResources().getString(R.string.restore_activity_title));
            notification.update(
                    getResources().getString(R.string.backup_notification_ticker_complete),
                    getResources()
                            .getString(R.string.backup_notification_content_title_complete),
                    getResources().getString(R.string.backup_notification_content_text_success),
                    PendingIntent.getActivity(this, 0, clickResultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT), true);
        }
    }

}
