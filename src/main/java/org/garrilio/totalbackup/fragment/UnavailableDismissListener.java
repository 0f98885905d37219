/*
 * OK button handler for the feature-unavailable dialog shown by RestoreFragment. Clicking it only
 * dismisses the dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

class UnavailableDismissListener
    implements DialogInterface.OnClickListener
{
    final RestoreFragment fragment;

    UnavailableDismissListener(RestoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
