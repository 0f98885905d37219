package org.garrilio.totalbackup.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.scheduling.BackupScheduler;

public class SchedulerBaseReceiver extends BroadcastReceiver {

    private CoreApplication appState = CoreApplication.getInstance();
    protected BackupScheduler scheduler;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (appState.getScheduler().getEnabled()) {
            this.scheduler.schedule(appState.getScheduler());
        }
    }
}
