/*
 * Close button handler for the restore point properties dialog. Clicking it only dismisses the
 * dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

class PropertiesDismissListener
    implements DialogInterface.OnClickListener
{
    final RestoreFragment fragment;

    PropertiesDismissListener(RestoreFragment restoreFragment)
    {
        fragment = restoreFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
