/*
 * Validates the backup password field. While the field is enabled, empty text or text shorter than
 * 8 characters gets its own error message; otherwise the error is cleared. After each check, the
 * start button is recomputed.
 */
package org.garrilio.totalbackup.fragment;

import android.widget.TextView;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.validation.ValidatingTextWatcher;

class PasswordTextWatcher extends ValidatingTextWatcher {

    final BackupOptionsFragment fragment;

    PasswordTextWatcher(BackupOptionsFragment fragment, TextView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void validate(TextView view) {
        if (fragment.passwordEditText.isEnabled()) {
            if (fragment.passwordEditText.getText().toString().isEmpty()) {
                fragment.passwordEditText.setError(fragment.getResources().getString(R.string.backup_activity_blank_field_text));
            } else if (fragment.passwordEditText.getText().toString().length() < 8) {
                fragment.passwordEditText.setError(fragment.getResources().getString(R.string.backup_activity_invalid_length_text));
            } else {
                fragment.passwordEditText.setError(null);
            }
        } else {
            // A disabled field never shows an error.
            fragment.passwordEditText.setError(null);
        }

        // Runs after every check, so the start button follows the current password length.
        fragment.updateStartButton(fragment.passwordEditText);
    }
}
