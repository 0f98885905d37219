/*
 * Checks the backup-limit field of a SchedulerFragment and sets or clears its error;
 * SchedulerFragment.onStop saves the typed limit only when that error is absent.
 */
package org.garrilio.totalbackup.fragment;

import android.widget.TextView;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.validation.ValidatingTextWatcher;

/**
 * A TextWatcher for the limit of backups to keep.
 */
class SchedulerLimitTextWatcher extends ValidatingTextWatcher {

    final SchedulerFragment fragment;

    SchedulerLimitTextWatcher(SchedulerFragment fragment, TextView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void validate(TextView view) {
        // Reads the fragment's limitEditText, not the view argument. Empty text gets the
        // blank-field error.
        if (fragment.limitEditText.getText().toString().isEmpty()) {
            fragment.limitEditText.setError(fragment.getResources().getString(R.string.scheduler_activity_blank_field_text));
        } else {
            Integer numberOfBackups;
            try {
                numberOfBackups = Integer.valueOf(fragment.limitEditText.getText().toString());
            } catch (NumberFormatException e) {
                // Unparsable input is reported as an invalid limit.
                numberOfBackups = null;
            }
            // The accepted range is 1 to 99999. "12" clears the error, while "0", "100000" and
            // non-numbers get the invalid-limit error.
            if (numberOfBackups == null || numberOfBackups < 1 || numberOfBackups > 99999) {
                fragment.limitEditText.setError(fragment.getResources().getString(R.string.scheduler_activity_invalid_limit_text));
            } else {
                fragment.limitEditText.setError(null);
            }
        }
    }

}
