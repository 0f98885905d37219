package org.garrilio.totalbackup.service;

import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;

public final class ArchiveService_
        extends ArchiveServiceBase {

    @Override
    public void onCreate() {
        // Fields are assigned before super.onCreate(), so restorePointManager is set before any
        // intent reaches onHandleIntent.
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        restorePointManager = RestorePointManager.getInstance(this);
    }

}
