/*
 * Before asking for runtime permissions, optionally shows a dialog explaining them, chosen by a
 * stored preference. Either dialog button turns the preference off and saves it, so the
 * explanation is shown once until the setting changes. The wiki button opens a web page; the other
 * button goes on to the actual permission request. storageWriter and activity must be filled by a
 * subclass before use.
 */
package org.garrilio.totalbackup.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.PermissionUtils;

public class PermissionRationale {

    protected BackupRunner storageWriter;

    protected Activity activity;

    private CoreApplication app = CoreApplication.getInstance();

    /**
     * When the preference is off, the request goes straight to PermissionUtils. When it is on, the
     * request is left to the dialog's request button, and the wiki button alone does not request
     * permissions.
     */
    public void requestPermissions(List<String> permissionsRequested) {
        if (app.getPreferences().getShowPermissionRationale()) {
            showRationaleDialog(permissionsRequested);
        } else {
            PermissionUtils.requestPermissions(activity, permissionsRequested);
        }
    }

    /**
     * The dialog is not cancelable, so one of the two buttons must be chosen; the requested list
     * is handed to the request listener.
     */
    private void showRationaleDialog(final List<String> permissionRequested) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder
                .setTitle(activity.getResources().getString(R.string.permission_rationale_dialog_title))
                .setMessage(String.format(activity.getResources().getString(R.string.permission_rationale_dialog_message),
                        activity.getResources().getString(R.string.application_name)))
                .setIcon(activity.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.permission_rationale_dialog_message_positive_text),
                        new PermissionRationaleWikiListener(this))
                .setNegativeButton(activity.getResources().getString(R.string.permission_rationale_dialog_message_neutral_text),
                        new PermissionRationaleRequestListener(this, permissionRequested));
        builder.create().show();
    }

    void openWiki() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getResources().getString(R.string.application_wiki)));
        activity.startActivity(i);
    }

    /**
     * Only the settings file is written; statistics are untouched.
     */
    final void disableRationale() {
        app.getPreferences().setShowPermissionRationale(false);
        storageWriter.save(app.getPreferences(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getSettingsFile());
    }
}
