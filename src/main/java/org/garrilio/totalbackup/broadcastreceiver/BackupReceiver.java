/*
 * Starts a scheduled backup when its broadcast arrives. It reads the schedule and preferences from
 * the application instance and copies them into extras of an intent for BackupService_. The extras
 * say which optional data types to include, where and how to store the restore point, and whether
 * to limit how many are kept. The scheduled extra is always true here.
 */
package org.garrilio.totalbackup.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.schedule.BackupSchedule;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.util.BatteryUtils;

public class BackupReceiver extends BroadcastReceiver {

    // Read when a broadcast arrives: the host may create manifest receivers before the application.
    private CoreApplication appState;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        appState = CoreApplication.getInstance();
        BackupSchedule schedule = appState.getScheduler();

        // Skipped entirely when the schedule requires a charger and BatteryUtils reports no
        // charging; nothing here retries it.
        if (!schedule.getExecuteOnlyWhenPluggedIn() || BatteryUtils.isCharging(context)) {
            Intent serviceIntent = new Intent(context, BackupService_.class);
            serviceIntent.putExtra("backupCallLog", schedule.getBackupTypes().contains(BackupType.CALL_LOG));
            serviceIntent.putExtra("backupContactGroups", schedule.getBackupTypes().contains(BackupType.CONTACT_GROUPS));
            serviceIntent.putExtra("backupContactJoins", schedule.getBackupTypes().contains(BackupType.CONTACT_JOINS));
            serviceIntent.putExtra("storagePath", appState.getPreferences().getBackupDestination().getStoragePath());
            // Milliseconds since the epoch, taken when the broadcast is received, before the
            // service starts.
            serviceIntent.putExtra("timestamp", new Date().getTime());
            serviceIntent.putExtra("archiveRestorePoints", appState.getPreferences().getArchiveRestorePoints());
            serviceIntent.putExtra("compressionLevel", appState.getPreferences().getCompressionLevel().getValue());
            serviceIntent.putExtra("encryptRestorePoints", appState.getPreferences().getEncryptRestorePoint());
            serviceIntent.putExtra("passwordHash", appState.getPreferences().getPasswordHash());
            serviceIntent.putExtra("scheduled", true);
            serviceIntent.putExtra("limitNumberOfBackups", schedule.getLimitNumberOfBackups());

            context.startService(serviceIntent);
        }
    }
}
