/*
 * Concrete backup service that fills every collaborator field of BackupServiceBase from the
 * matching getInstance(this) factory before the base service starts handling intents.
 */
package org.garrilio.totalbackup.service;

import org.garrilio.totalbackup.service.backup.GroupsBackupService;
import org.garrilio.totalbackup.service.backup.JoinsBackupService;
import org.garrilio.totalbackup.service.calllog.CallLogBackupService;
import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class BackupService_
        extends BackupServiceBase {

    @Override
    public void onCreate() {
        // Must run before super.onCreate(), so all five fields are set before any intent can reach
        // onHandleIntent.
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        callLogBackup = CallLogBackupService.getInstance(this);
        contactGroupsBackup = GroupsBackupService.getInstance(this);
        contactJoinsBackup = JoinsBackupService.getInstance(this);
        restorePointManager = RestorePointManager.getInstance(this);
        statisticsSaver = ObjectWriterFactory.getInstance(this);
    }

}
