/*
 * Runs the backup screen: it loads saved choices into the check boxes and keeps the password field
 * and start button in step with them. On start it either warns that the backup destination is not
 * readable and writable or queues a backup by sending an intent to BackupService_. The view fields
 * and settingsWriter must be filled in before initialize runs, and initialize must run before the
 * other methods, because they all read those views. Data type clicks call updateStartButton, the
 * encrypt box calls updatePasswordState, and onStop writes the checked types back as defaults.
 */
package org.garrilio.totalbackup.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.HashUtils;

/**
 * Backup screen: picks which data types to back up, archiving and encryption, then queues the
 * backup with BackupService_. The view fields and settingsWriter are assigned by BackupFragment.
 */
public class BackupOptionsFragment extends BaseFragment {

    protected CheckBox callLogCheckBox;
    protected TextView contactJoinsNoteTextView;
    protected CheckBox contactGroupsCheckBox;
    protected CheckBox contactJoinsCheckBox;
    protected CheckBox archiveRestorePointsCheckBox;
    protected CheckBox encryptRestorePointsCheckBox;
    protected EditText passwordEditText;
    protected Button startBackupButton;
    protected TextView passwordTextView;

    /**
     * Used in onStop to save the preferences, so it must be set before the fragment stops.
     */
    protected BackupRunner settingsWriter;

    /**
     * True until the first initialize call. Because the instance is retained, later view creations
     * see false and do not reload the settings.
     */
    private Boolean firstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with firstRun and its other fields, across activity recreation, and
        // onCreate is not called again for it.
        setRetainInstance(true);
    }

    public void initialize() {
        // The watcher validates the text whenever it is set, and updatePasswordState depends on
        // that.
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(this, passwordEditText));

        if (firstRun) {
            loadSettings();
            firstRun = false;
        } else {
            refreshState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs only when saving default types is turned on. The list is cleared and rebuilt from
        // the boxes, so unchecked types drop out. For example, with call log and contact joins
        // checked, the defaults become CALL_LOG and CONTACT_JOINS.
        if (settings.getPreferences().getSaveDefaultBackupTypes()) {
            settings.getPreferences().getDefaultBackupTypes().clear();

            if (callLogCheckBox.isChecked()) {
                settings.getPreferences().getDefaultBackupTypes().add(BackupType.CALL_LOG);
            }
            if (contactGroupsCheckBox.isChecked()) {
                settings.getPreferences().getDefaultBackupTypes().add(BackupType.CONTACT_GROUPS);
            }
            if (contactJoinsCheckBox.isChecked()) {
                settings.getPreferences().getDefaultBackupTypes().add(BackupType.CONTACT_JOINS);
            }

            // Writes the whole preferences object to the settings file in the storage config's bin
            // directory.
            settingsWriter.save(settings.getPreferences(), settings.getStorageConfig().getBinDir(), settings.getStorageConfig().getSettingsFile());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the enabled state of the password views and the start button.
        refreshState();
    }

    protected void startBackup(View view) {
        // If the destination can't be read and written, a non-cancelable dialog offers to open the
        // settings, and no backup is queued.
        if (!settings.getPreferences().getBackupDestination().canReadWrite(getActivity())) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
            alertDialogBuilder.setTitle(getResources().getString(R.string.backup_activity_destination_error_title))
                    .setMessage(getResources().getString(R.string.backup_activity_destination_error_message))
                    .setCancelable(false);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.backup_activity_destination_error_message_positive_text), new OpenSettingsClickListener(this));
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.backup_activity_destination_error_message_negative_text), new DismissDestinationErrorClickListener(this));
            alertDialogBuilder.create().show();
        } else {
            Intent backupIntent = new Intent(getActivity(), BackupService_.class);
            backupIntent.putExtra("backupCallLog", callLogCheckBox.isChecked());
            backupIntent.putExtra("backupContactGroups", contactGroupsCheckBox.isChecked());
            backupIntent.putExtra("backupContactJoins", contactJoinsCheckBox.isChecked());
            backupIntent.putExtra("storagePath", settings.getPreferences().getBackupDestination().getStoragePath());
            // Current time in milliseconds, taken when the backup is queued.
            backupIntent.putExtra("timestamp", new Date().getTime());
            backupIntent.putExtra("notificationId", 1);
            backupIntent.putExtra("archiveRestorePoints", archiveRestorePointsCheckBox.isChecked());
            backupIntent.putExtra("compressionLevel", settings.getPreferences().getCompressionLevel().getValue());
            backupIntent.putExtra("encryptRestorePoints", encryptRestorePointsCheckBox.isChecked());
            // loadSettings fills the field with the stored hash, so text unchanged from it is sent
            // as is, and any other text is hashed with SHA-512 first. For example, if the field
            // still shows the stored hash H, H is sent; if a new password is typed, its hex
            // SHA-512 digest is sent.
            backupIntent.putExtra("passwordHash", passwordEditText.getText().toString().equals(settings.getPreferences().getPasswordHash()) ? settings.getPreferences().getPasswordHash() :
                    HashUtils.sha512Hex(passwordEditText.getText().toString()));
            getActivity().startService(backupIntent);
            Toast.makeText(getActivity(), R.string.backup_activity_backup_queue_message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void updatePasswordState() {
        if (encryptRestorePointsCheckBox.isChecked()) {
            passwordTextView.setEnabled(true);
            passwordEditText.setEnabled(true);
            // setting the same text again lets the text watcher re-validate it
            passwordEditText.setText(passwordEditText.getText());
        } else {
            passwordTextView.setEnabled(false);
            passwordEditText.setEnabled(false);
            // Removes any error left from validation while the field was enabled.
            passwordEditText.setError(null);
        }

        updateStartButton(encryptRestorePointsCheckBox);
    }

    protected void updateStartButton(View view) {
        // The button is enabled when at least one data type is checked and, if encryption is on,
        // the password has at least 8 characters. For example, with only call log checked,
        // encryption on and a 5-character password, it is disabled; with encryption off, it is
        // enabled.
        if ((callLogCheckBox.isChecked() || contactGroupsCheckBox.isChecked() || contactJoinsCheckBox.isChecked()) &&
                !(encryptRestorePointsCheckBox.isChecked() && passwordEditText.getText().toString().length() < 8)) {
            startBackupButton.setEnabled(true);
        } else {
            startBackupButton.setEnabled(false);
        }
    }

    private void loadSettings() {
        // Types that are not valid on this device get disabled boxes, and the note's enabled state
        // follows the contact joins box.
        callLogCheckBox.setEnabled(BackupType.CALL_LOG.isValidOnDevice(getActivity()));
        contactGroupsCheckBox.setEnabled(BackupType.CONTACT_GROUPS.isValidOnDevice(getActivity()));
        contactJoinsCheckBox.setEnabled(BackupType.CONTACT_JOINS.isValidOnDevice(getActivity()));
        contactJoinsNoteTextView.setEnabled(contactJoinsCheckBox.isEnabled());

        if (settings.getPreferences().getSaveDefaultBackupTypes()) {
            // A saved default checks a box only if that box is enabled, so a type this device
            // doesn't support stays unchecked.
            callLogCheckBox.setChecked(callLogCheckBox.isEnabled() && settings.getPreferences().getDefaultBackupTypes().contains(BackupType.CALL_LOG));
            contactGroupsCheckBox.setChecked(contactGroupsCheckBox.isEnabled() && settings.getPreferences().getDefaultBackupTypes().contains(BackupType.CONTACT_GROUPS));
            contactJoinsCheckBox.setChecked(contactJoinsCheckBox.isEnabled() && settings.getPreferences().getDefaultBackupTypes().contains(BackupType.CONTACT_JOINS));
        }

        archiveRestorePointsCheckBox.setChecked(settings.getPreferences().getArchiveRestorePoints());
        encryptRestorePointsCheckBox.setChecked(settings.getPreferences().getEncryptRestorePoint());

        if (encryptRestorePointsCheckBox.isChecked()) {
            // Puts the stored hash, not a password, in the field; startBackup recognises it and
            // sends it without hashing it again.
            passwordEditText.setText(settings.getPreferences().getPasswordHash());
        }

        refreshState();
    }

    private void refreshState() {
        updatePasswordState();
    }
}
