/*
 * Runs when the user confirms a restore. An encrypted restore point first gets a password prompt
 * whose buttons hand off to PasswordConfirmListener or DismissDialogClickListener. Any other
 * point, or none, starts the restore at once without a password. The fields hold the chosen
 * options, and those listeners read them back through this instance, so they are fixed at
 * construction.
 */
package org.garrilio.totalbackup.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.RestorePoint;

class RestoreClickListener implements DialogInterface.OnClickListener {
    final RestoreFragment fragment;
    final RestorePoint restorePoint;
    final Boolean callLog;
    final Boolean contactGroups;
    final Boolean contactJoins;
    final String timestamp;

    RestoreClickListener(RestoreFragment fragment, RestorePoint restorePoint, Boolean callLog, Boolean contactGroups, Boolean contactJoins, String timestamp) {
        this.fragment = fragment;
        this.restorePoint = restorePoint;
        this.callLog = callLog;
        this.contactGroups = contactGroups;
        this.contactJoins = contactJoins;
        this.timestamp = timestamp;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null restore point takes the unencrypted branch, so the restore starts with a null
        // password hash.
        if (restorePoint != null && restorePoint.getEncrypted()) {
            // Create a password prompt
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            View inflatedView = fragment.getActivity().getLayoutInflater().inflate(R.layout.restore_point_password_dialog, null);
            final EditText passwordInput = (EditText) inflatedView.findViewById(R.id.passwordEditText);
            builder.setView(inflatedView);
            // Not cancelable, so the back key does not close the prompt and the user has to pick
            // one of its buttons.
            builder.setTitle(R.string.restore_activity_password_dialog_title).setCancelable(false);

            // OnClick listener
            builder.setPositiveButton(R.string.restore_activity_password_dialog_positive_text, new PasswordConfirmListener(this, passwordInput));

            // OnClick listener
            builder.setNegativeButton(R.string.restore_activity_password_dialog_negative_text, new DismissDialogClickListener(this));

            AlertDialog passwordDialog = builder.create();
            passwordDialog.show();

            // Disable positive button by default
            passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            passwordInput.addTextChangedListener(new DialogInputWatcher(this, passwordInput, passwordInput, passwordDialog));

            // Reset EditText
            passwordInput.setText("");
        } else {
            fragment.startRestoreService(callLog, contactGroups, contactJoins, timestamp, null);
            dialog.dismiss();
        }
    }
}
