/*
 * Concrete restore service that, in onCreate and before super.onCreate(), assigns RestoreService's
 * five collaborators: the call log, contact group and contact join restorers, restorePointManager
 * and statisticsWriter.
 */
package org.garrilio.totalbackup.service;

import org.garrilio.totalbackup.service.backup.GroupsRestoreService;
import org.garrilio.totalbackup.service.backup.JoinsRestoreService;
import org.garrilio.totalbackup.service.calllog.CallLogRestoreService;
import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class RestoreService_
        extends RestoreService {

    @Override
    public void onCreate() {
        initDependencies();
        super.onCreate();
    }

    /**
     * Each field comes from its class's getInstance(this) factory, so every field is set before
     * the parent handles an intent.
     */
    private void initDependencies() {
        callLogRestorer = CallLogRestoreService.getInstance(this);
        contactGroupsRestorer = GroupsRestoreService.getInstance(this);
        contactJoinsRestorer = JoinsRestoreService.getInstance(this);
        restorePointManager = RestorePointManager.getInstance(this);
        statisticsWriter = ObjectWriterFactory.getInstance(this);
    }

}
