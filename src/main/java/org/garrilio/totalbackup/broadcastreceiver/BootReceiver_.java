/*
 * Supplies the BackupScheduler_ instance and then runs the base receiver, which reschedules
 * backups when the schedule is enabled.
 */
package org.garrilio.totalbackup.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import org.garrilio.totalbackup.service.scheduling.BackupScheduler_;

public final class BootReceiver_ extends SchedulerBaseReceiver {

    private void initScheduler(final Context context) {
        scheduler = BackupScheduler_.getInstance(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Must come before super.onReceive, which calls scheduler.schedule.
        initScheduler(context);
        super.onReceive(context, intent);
    }
}
