package org.garrilio.totalbackup.service;

import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;

public final class EncryptionService_
        extends EncryptionServiceBase {

    @Override
    public void onCreate() {
        // Assigns restorePointManager before super.onCreate(), so it is set before the base service
        // handles any intent.
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        restorePointManager = RestorePointManager.getInstance(this);
    }

}
