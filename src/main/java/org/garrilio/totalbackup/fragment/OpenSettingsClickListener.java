/*
 * Positive action of the destination error dialog in startBackup: it opens the settings activity
 * from the fragment's activity and then dismisses the dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import org.garrilio.totalbackup.activity.SettingsActivity_;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final BackupOptionsFragment fragment;

    OpenSettingsClickListener(BackupOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent settingsIntent = new Intent(fragment.getActivity(), SettingsActivity_.class);
        fragment.startActivity(settingsIntent);
        dialog.dismiss();
    }
}
