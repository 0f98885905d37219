/*
 * Cancel button handler for the delete-all confirmation dialog. It only dismisses the dialog and
 * leaves every restore point in place.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

class DeleteAllCancelListener
    implements DialogInterface.OnClickListener
{
    final RestoreFragment fragment;

    DeleteAllCancelListener(RestoreFragment restoreFragment)
    {
        fragment = restoreFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
