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
import org.garrilio.totalbackup.service.persistence.ObjectReader;

/**
 * Restore task-class that reads the call log entries from the backup file of the restore point and writes them back.
 * 
 */
public class CallLogRestoreTask {

  /** Reference to the object which is responsible for reading the Call Log entries from the backup file */
  protected ObjectReader fileReader;

  /** Reference to the object which is responsible for writing the Call Log entries into the proper provider */
  protected CallLogSource  callLogWriter;

  /** Reference to the system's Context class */
  protected Context        context;

  /** The current application's instance */
  private CoreApplication  appCore;

  /**
   * Required empty constructor
   */
  public CallLogRestoreTask() {
    // CoreApplication's instance must already exist when this task is constructed.
    appCore = CoreApplication.getInstance();
  }

  /**
   * Starts the restore process.
   * 
   * @param backupStorage
   *          The backup storage's path
   * @param timestamp
   *          Date to identify the same Restore Point
   * @param notificationId
   *          the notification ID which is associated to this task
   */
  public void restore(final String backupStorage, final Date timestamp, final Integer notificationId) {
    // setup notification if appropriate
    BackupNotification notify = null;
    // A negative notificationId runs the restore without any notification.
    if (notificationId >= 0) {
      notify = new BackupNotification(context.getApplicationContext(), notificationId);
      notify.update(context.getResources()
          .getString(R.string.restore_notification_ticker_in_progress), context.getResources()
          .getString(R.string.restore_notification_content_title_call_log), context.getResources()
          .getString(R.string.restore_notification_content_text_reading_call_log), null, null);
    }
    // retrieve data from file
    Long startTime = System.nanoTime();
    // Reads from the same path and file name that the backup task writes for CALL_LOG, so both
    // must derive them identically.
    List<CallLogEntry> logEntries = fileReader.readList(CallLogEntry.class, appCore.getStorageConfig()
        .buildPath(backupStorage, timestamp, BackupType.CALL_LOG), BackupType.CALL_LOG.getFilename());
    // write to provider
    if (notificationId >= 0 && notify != null) {
      notify.update(null, null, context.getResources().getString(R.string.restore_notification_content_text_restore_call_log),
          null, null);
    }
    // The fields used here are protected and must be set by a subclass before restore() is called.
    callLogWriter.writeAll(logEntries);
    Long endTime = System.nanoTime();
    Long executionTime = endTime - startTime;
    Log.d("CallLogRestoreService", "executionTime: " + executionTime.toString());
  }
}
