/*
 * Validation hook for a password dialog: the ValidatingTextWatcher base calls validate, and this
 * class forwards the call to the fragment reached through the owning RestoreClickListener.
 */
package org.garrilio.totalbackup.fragment;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.garrilio.totalbackup.validation.ValidatingTextWatcher;

class DialogInputWatcher extends ValidatingTextWatcher {
    final RestoreClickListener owner;
    final EditText input;
    final AlertDialog dialog;

    DialogInputWatcher(RestoreClickListener owner,
                       TextView view, EditText input,
                       AlertDialog dialog) {
        super(view);
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void validate(TextView view) {
    // The view argument is ignored. The check always uses the stored input field together with the
    // dialog that contains it.
    owner.fragment.validatePassword(input,
                                                          dialog);
    }
}
