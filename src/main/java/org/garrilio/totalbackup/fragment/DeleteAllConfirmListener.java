/*
 * Confirm button handler for the delete-all dialog. It deletes each restore point whose date the
 * fragment currently lists, then refreshes the fragment and closes the dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

import java.util.Date;

class DeleteAllConfirmListener
    implements DialogInterface.OnClickListener
{
    final RestoreFragment fragment;

    DeleteAllConfirmListener(RestoreFragment restoreFragment)
    {
        fragment = restoreFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        for(Date restorePointDate : fragment.restorePointDates)
        {
            fragment.restoreManager.deleteRestorePoint(fragment.appConfig.getPreferences().getBackupDestination().getStoragePath(), restorePointDate);
        }
        // onResume rereads the dates from storage, so the list or the empty view reflects the
        // deletions.
        fragment.onResume();
        dialog.dismiss();
    }
}
