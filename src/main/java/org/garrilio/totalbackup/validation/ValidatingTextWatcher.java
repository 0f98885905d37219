/*
 * Base for watchers that re-check a field. Only afterTextChanged does any work, passing subclasses
 * the view given at construction. All three callbacks are final, so a subclass supplies validate
 * alone and sees the text only once an edit is complete.
 */
package org.garrilio.totalbackup.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Watches a TextView and validates it after each change of its text.
 */
public abstract class ValidatingTextWatcher implements TextWatcher {

    private final TextView textView;

    public ValidatingTextWatcher(TextView textView) {
        this.textView = textView;
    }

    public abstract void validate(TextView textView);

    @Override
    public final void afterTextChanged(Editable s) {
        validate(textView);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
