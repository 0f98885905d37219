/*
 * Validates the password field of a SettingsFragment, setting an error for empty text or fewer
 * than 8 characters and clearing it otherwise.
 */
package org.garrilio.totalbackup.fragment;

import android.widget.TextView;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.validation.ValidatingTextWatcher;

/**
 * The text changed listener for password editing.
 */
class SettingsPasswordTextWatcher extends ValidatingTextWatcher {

	final SettingsFragment fragment;

	SettingsPasswordTextWatcher(SettingsFragment fragment, TextView view) {
		super(view);
		this.fragment = fragment;
	}

	@Override
	public void validate(TextView view) {
		// Reads the fragment's passwordEditText, not the view argument. The 8-character minimum
		// matches the check in SettingsFragment.onPause: "abc1234" gets the length error, while
		// "abc12345" gets none.
		if (fragment.passwordEditText.getText().toString().isEmpty()) {
			fragment.passwordEditText.setError(fragment.getResources().getString(R.string.settings_activity_blank_field_text));
		} else if (fragment.passwordEditText.getText().toString().length() < 8) {
			fragment.passwordEditText.setError(fragment.getResources().getString(R.string.settings_activity_invalid_length_text));
		} else {
			fragment.passwordEditText.setError(null);
		}
	}

}
