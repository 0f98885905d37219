/*
 * Dialog button handler that starts a ShareCompressTask built from the fragment and its
 * restoreManager, gives it the restore point's date, and then closes the dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;

import java.util.Date;

import org.garrilio.totalbackup.task.ShareCompressTask;

/**
 * Compresses the restore point taken at the given date into the shared folder and shares it.
 */
class ShareCompressClickListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;
    /**
     * Fixed at construction, so every click on this listener refers to the same restore point.
     */
    final Date date;

    ShareCompressClickListener(RestoreFragment fragment,
                               Date date) {
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // The task starts before the dialog is dismissed; the date is handed to it as its
        // argument.
        new ShareCompressTask(fragment, fragment.restoreManager).execute(this.date);
        dialog.dismiss();
    }
}
