/*
 * Registers one file backup helper with the Android backup framework so that every file listed by
 * the shared storage configuration's bin files is saved to and restored from Android backup
 * storage. The framework calls onCreate, which must register the helper before any backup or
 * restore runs.
 */
package org.garrilio.totalbackup.core.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

import org.garrilio.totalbackup.core.CoreApplication;

/**
 * Backup and retrieve some application settings/data from Android backup storage.
 *
 */
public class ApplicationDataBackupAgent extends BackupAgentHelper {

  @Override
  public void onCreate() {
    // The list of bin files is fetched twice from the singleton, once to copy and once to size the
    // array; an empty list gives an empty array, so the helper has no files to back up.
    FileBackupHelper helper = new FileBackupHelper(this, CoreApplication.getInstance().getStorageConfig()
                                                                        .getBinFiles()
                                                                        .toArray(new String[CoreApplication.getInstance()
                                                                                                           .getStorageConfig()
                                                                                                           .getBinFiles()
                                                                                                           .size()]));
    // The helper is keyed by the simple class name, so renaming the class changes the key under
    // which backed-up data is stored.
    addHelper(this.getClass().getSimpleName(), helper);
  }

}
