/*
 * Registers the stored backup schedule again whenever its broadcast arrives, but only while that
 * schedule is enabled.
 */
package org.garrilio.totalbackup.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.scheduling.BackupScheduler;

public class SchedulerBaseReceiver extends BroadcastReceiver {

    // Read when a broadcast arrives: the host may create manifest receivers before the application.
    private CoreApplication appState;
    /**
     * The base class never assigns this, so a subclass such as BootReceiver_ must set it before
     * onReceive reaches the schedule call.
     */
    protected BackupScheduler scheduler;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        appState = CoreApplication.getInstance();

        if (appState.getScheduler().getEnabled()) {
            this.scheduler.schedule(appState.getScheduler());
        }
    }
}
