/*
 * Confirm button of the restore password prompt: starts the restore with the options held by its
 * RestoreClickListener, then closes the prompt.
 */
package org.garrilio.totalbackup.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import org.garrilio.totalbackup.util.HashUtils;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final RestoreClickListener owner;
    final EditText passwordInput;

    PasswordConfirmListener(RestoreClickListener owner, EditText passwordInput) {
        this.owner = owner;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The service gets the SHA-512 hex of the typed text, not the text itself.
        owner.fragment.startRestoreService(owner.callLog, owner.contactGroups, owner.contactJoins, owner.timestamp, HashUtils.sha512Hex(passwordInput.getText().toString()));
        dialog.dismiss();
    }
}
