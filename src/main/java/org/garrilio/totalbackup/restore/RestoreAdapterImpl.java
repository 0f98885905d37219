/*
 * Builds the restore list adapter through create(Context). During construction it fills the
 * inherited backupHelper from RestorePointManager for that context, and setup needs that field
 * before it can load any group data.
 */
package org.garrilio.totalbackup.restore;

import android.content.Context;

import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;

public final class RestoreAdapterImpl extends RestoreExpandableAdapter {

	private Context context;
	
	private RestoreAdapterImpl(Context context) {
		
		this.context = context;
		
		initBackupHelper();
		
	}
	
	public static RestoreAdapterImpl create(Context context) {
		return new RestoreAdapterImpl(context);
	}
	
	/**
	 * Obtains the restore point service for this context.
	 */
	private void initBackupHelper() {
		backupHelper = RestorePointManager.getInstance(context);
	}
}
