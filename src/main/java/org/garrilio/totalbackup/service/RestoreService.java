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
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.service.backup.GroupsRestore;
import org.garrilio.totalbackup.service.backup.JoinsRestore;
import org.garrilio.totalbackup.service.calllog.CallLogRestoreTask;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.FileUtils;

/**
 * Service-class that restores data previously backed up from the backup store. Only the backups whose restore flag is true will be
 * restored.
 * 
 */
public class RestoreService extends IntentService {

  protected CallLogRestoreTask callLogRestorer;

  protected GroupsRestore contactGroupsRestorer;

  protected JoinsRestore   contactJoinsRestorer;

  protected BackupRunner     statisticsWriter;

  protected RestorePointBase restorePointManager;

  /** The current application's instance */
  private CoreApplication  appCore;

  /**
   * Required empty constructor
   */
  public RestoreService() {
    super(RestoreService.class.getName());
    appCore = CoreApplication.getInstance();
  }

  /**
   * Runs on the IntentService worker thread, one intent at a time. The order is fixed: decompress
   * if needed, decrypt if encrypted, run the selected restorers, write statistics, clear the
   * temporary directory, then send the final notification.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // get required extra parameters
    String storagePath = intent.getStringExtra("storagePath");
    // A missing "timestamp" extra falls back to 0 (the epoch). The formatted timestamp names both
    // the restore point directory and its archive.
    final Date timestamp = new Date(intent.getLongExtra("timestamp", 0));
    // -1 means "no notification"; every notification update below is guarded by notificationId >=
    // 0.
    final Integer notificationId = intent.getIntExtra("notificationId", -1);
    final Boolean restoreCallLog = intent.getBooleanExtra("restoreCallLog", false);
    final Boolean restoreContactGroups = intent.getBooleanExtra("restoreContactGroups", false);
    final Boolean restoreContactJoins = intent.getBooleanExtra("restoreContactJoins", false);
    final String passwordHash = intent.getStringExtra("passwordHash");
    // setup notification if appropriate
    BackupNotification notify = null;
    if (notificationId >= 0) {
      notify = new BackupNotification(getApplicationContext(), notificationId);
    }
    Boolean restoreIsSuccess = true;
    // determine if the selected backup is already uncompressed
    String restorePointPath = storagePath + File.separator + appCore.getStorageConfig().getTimestampFormat().format(timestamp);
    File restorePointDir = new File(restorePointPath);
    if (!restorePointDir.isDirectory()) {
      // uncompress the restore point to the temporary directory
      if (notificationId >= 0 && notify != null) {
        notify.update(appCore.getResources().getString(R.string.restore_notification_ticker_in_progress), getResources().getString(
            R.string.restore_notification_content_title_decompressing), getResources().getString(R.string.restore_notification_content_text_decompressing_restore_point),
            null, false);
      }
      // From here on, reads come from the temporary path, not the original storage path.
      // An archive that cannot be extracted whole fails the restore.
      restoreIsSuccess = restorePointManager.decompressRestorePoint(storagePath, appCore.getStorageConfig().getTempDir(), timestamp, false);
      // set storage path to temporary directory
      storagePath = appCore.getStorageConfig().getTempDir();
    }
    // load restore point
    RestorePoint restorePoint = restorePointManager.loadRestorePoint(storagePath, timestamp);
    // check if restore point is encrypted
    if (restoreIsSuccess && restorePoint.getEncrypted()) {
      // uncipher the restore point to the temporary directory
      if (notificationId >= 0 && notify != null) {
        notify.update(null, getResources().getString(R.string.restore_notification_content_title_decrypting), getResources().getString(
            R.string.restore_notification_content_text_decrypting_restore_point), null, false);
      }
      // The destination is always the temporary path: both branches of the conditional yield it.
      restoreIsSuccess = restorePointManager.decryptRestorePoint(storagePath,
          (storagePath.equals(appCore.getStorageConfig().getTempDir()) ? storagePath : appCore.getStorageConfig().getTempDir()), restorePoint,
          appCore.getPreferences().getAlgorithm(), passwordHash);
      // set storage path to temporary directory
      if (!storagePath.equals(appCore.getStorageConfig().getTempDir())) {
        storagePath = appCore.getStorageConfig().getTempDir();
      }
    }
    // When extraction or decryption fails, no restorer runs and statistics are not written. The
    // temporary directory is still cleared and a failure notification is sent.
    if (restoreIsSuccess) {
      // call the restore services
      if (restoreCallLog && BackupType.CALL_LOG.isValidOnDevice(this)) {
        // The counter is bumped once per type that is both selected and valid on the device,
        // before that restore runs. For example, all three selected and valid adds 3.
        appCore.getStatistics().setNumberOfBackupsRestored(appCore.getStatistics().getNumberOfBackupsRestored() + 1);
        callLogRestorer.restore(storagePath, timestamp, notificationId);
      }
      if (restoreContactGroups && BackupType.CONTACT_GROUPS.isValidOnDevice(this)) {
        appCore.getStatistics().setNumberOfBackupsRestored(appCore.getStatistics().getNumberOfBackupsRestored() + 1);
        contactGroupsRestorer.restore(storagePath, timestamp, notificationId);
      }
      if (restoreContactJoins && BackupType.CONTACT_JOINS.isValidOnDevice(this)) {
        appCore.getStatistics().setNumberOfBackupsRestored(appCore.getStatistics().getNumberOfBackupsRestored() + 1);
        contactJoinsRestorer.restore(storagePath, timestamp, notificationId);
      }
      // save statistics
      if (notificationId >= 0 && notify != null) {
        notify.update(null, getResources().getString(R.string.restore_notification_content_title_statistics),
            getResources().getString(R.string.restore_notification_content_text_save_statistics_file), null, false);
      }
      statisticsWriter.save(appCore.getStatistics(), appCore.getStorageConfig().getBinDir(), appCore.getStorageConfig().getStatisticsFile());
    }
    // clear working directory from uncompressed backup files
    if (notificationId >= 0 && notify != null) {
      notify.update(null, getResources().getString(R.string.restore_notification_content_title_cleaning_up),
          getResources().getString(R.string.restore_notification_content_text_cleaning_temporary_files), null, false);
    }
    // The temporary directory is cleared on success and on failure, even when the restore point
    // was read in place.
    FileUtils.clearDirectory(new File(appCore.getStorageConfig().getTempDir()));
    // send completion notification
    if (notificationId >= 0 && notify != null) {
      // Opens the home activity in a fresh task that replaces any existing one.
      // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0.
      Intent notifyIntent = new Intent(this, HomeActivity_.class);
      notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      notify.update(
          getResources().getString(restoreIsSuccess ? R.string.restore_notification_ticker_complete : R.string.restore_notification_ticker_failed),
          getResources().getString(
              restoreIsSuccess ? R.string.restore_notification_content_title_complete : R.string.restore_notification_content_title_failed),
          getResources().getString(
              restoreIsSuccess ? R.string.restore_notification_content_text_success : R.string.restore_notification_content_text_failure),
          PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT), true);
    }
  }

}
