/*
 * Connects a password field to RestoreFragment's validation. The base class calls validate after
 * every text change, and this override passes the stored field and dialog to
 * fragment.validatePassword, so the check always runs on the current text.
 */
package org.garrilio.totalbackup.fragment;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.garrilio.totalbackup.validation.ValidatingTextWatcher;

/**
 * Watches the password field of the encrypt or decrypt dialog. Re-validates on every text change,
 * enabling or disabling the dialog's positive button through the fragment.
 */
class EncryptionPasswordTextWatcher extends ValidatingTextWatcher
{
    final RestoreFragment fragment;
    final EditText passwordField;
    final AlertDialog dialog;

    EncryptionPasswordTextWatcher(RestoreFragment restoreFragment, TextView textView, EditText editText, AlertDialog alertDialog)
    {
        // The same EditText is passed as both the watched view and the validated field.
        super(textView);
        fragment = restoreFragment;
        passwordField = editText;
        dialog = alertDialog;
    }

    /**
     * Ignores the view argument and uses passwordField, so the result depends only on the field
     * and dialog given at construction.
     */
    @Override
    public void validate(TextView view)
    {
        fragment.validatePassword(passwordField, dialog);
    }
}
