package org.garrilio.totalbackup.service.calllog;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.BackupNotification;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.data.calllog.CallLogSource;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.calllog.CallLogEntry;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

/**
 * Backup task-class that reads all call log entries and writes them into the backup file of the restore point.
 * 
 */
public class CallLogBackupTask {

  /** Reference to the object which is responsible for reading the Call Log entries */
  protected CallLogSource callLogReader;

  /** Reference to the object which is responsible for writing the Call Log entries into the backup file */
  protected BackupRunner     backupWriter;

  /** Reference to the system's Context class */
  protected Context           context;

  /** The current application's instance */
  private CoreApplication  appCore;

  /**
   * Required empty constructor
   */
  public CallLogBackupTask() {
    // CoreApplication's instance must already exist when this task is constructed.
    appCore = CoreApplication.getInstance();
  }

  /**
   * Starts the backup process.
   * 
   * @param backupStorage
   *          The backup storage's path
   * @param timestamp
   *          Date to identify the same Restore Point
   * @param notificationId
   *          the notification ID which is associated to this task
   */
  public void backup(final String backupStorage, final Date timestamp, final Integer notificationId) {
    // setup notification if appropriate
    BackupNotification notify = null;
    // A negative notificationId runs the backup without any notification.
    if (notificationId >= 0) {
      notify = new BackupNotification(context.getApplicationContext(), notificationId);
      notify.update(context.getResources()
          .getString(R.string.backup_notification_ticker_in_progress), context.getResources()
          .getString(R.string.backup_notification_content_title_call_log), context.getResources()
          .getString(R.string.backup_notification_content_text_reading_call_log), null, null);
    }
    // get the Call Log entries
    Long startTime = System.nanoTime();
    // The reader, the writer and the context are protected fields that a subclass must set before
    // backup() is called.
    List<CallLogEntry> logEntries = callLogReader.readAll();
    // write to file
    if (notificationId >= 0 && notify != null) {
      notify.update(null, null, context.getResources().getString(R.string.backup_notification_content_text_save_file),
          null, null);
    }
    // The target directory is derived from the storage path, the timestamp and the type; the file
    // name comes from the type alone.
    backupWriter.save(logEntries, appCore.getStorageConfig().buildPath(backupStorage, timestamp, BackupType.CALL_LOG), BackupType.CALL_LOG.getFilename());
    Long endTime = System.nanoTime();
    Long executionTime = endTime - startTime;
    Log.d("CallLogBackupService", "executionTime: " + executionTime.toString());
  }

}
