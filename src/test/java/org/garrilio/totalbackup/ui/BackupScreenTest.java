/*
 * Tests the Backup tab on HomeActivity_ using UiTestBase's open, dialog, click and nextStarted
 * helpers. The start button is enabled only once a type box is checked and, when encryption is
 * chosen, the password passes its checks. Pressing it starts BackupService_ with the chosen types
 * and the SHA-512 hex of the password, then shows the queued toast. An unwritable destination
 * starts nothing and shows an error dialog whose positive button opens settings.
 */
package org.garrilio.totalbackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.activity.SettingsActivity_;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.storage.StorageLocation;
import org.garrilio.totalbackup.util.HashUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Backup tab's rules: type boxes, password, start button, destination error. */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest extends UiTestBase {

    @Test
    public void typesAndPasswordRuleTheStartButtonWhichQueuesTheBackup() {
        // With every permission granted, the home screen opens without a permission request or
        // dialog.
        TestSupport.grantPermissions();
        Activity home = open(HomeActivity_.class);
        Button startButton = home.findViewById(R.id.startBackupButton);
        EditText password = home.findViewById(R.id.passwordEditText);
        assertTrue(home.findViewById(R.id.callLogCheckBox).isEnabled());
        // The type boxes can be used, but the button stays off until at least one type is checked.
        assertFalse(startButton.isEnabled());

        home.findViewById(R.id.contactGroupsCheckBox).performClick();
        assertTrue(startButton.isEnabled());

        home.findViewById(R.id.encryptRestorePointsCheckBox).performClick();
        // Turning on encryption with an empty password sets the blank-field error and disables the
        // button again.
        assertEquals(app.getString(R.string.backup_activity_blank_field_text), password.getError());
        assertFalse(startButton.isEnabled());
        // Seven characters fail the length check and eight pass, so eight is the shortest accepted
        // password.
        password.setText("1234567");
        assertEquals(app.getString(R.string.backup_activity_invalid_length_text), password.getError());
        assertFalse(startButton.isEnabled());
        password.setText("12345678");
        assertNull(password.getError());
        assertTrue(startButton.isEnabled());

        // Clearing ensures the next started service is the backup and not one started while the
        // screen opened.
        shadowOf(app).clearStartedServices();
        startButton.performClick();
        Intent backup = shadowOf(app).getNextStartedService();
        assertEquals(BackupService_.class.getName(), backup.getComponent().getClassName());
        assertTrue(backup.getBooleanExtra("backupContactGroups", false));
        assertFalse(backup.getBooleanExtra("backupCallLog", true));
        // Only the hash of the password travels in the intent, never the password itself.
        assertEquals(HashUtils.sha512Hex("12345678"), backup.getStringExtra("passwordHash"));
        assertEquals(app.getString(R.string.backup_activity_backup_queue_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unwritableDestinationShowsTheErrorDialogLeadingToSettings() {
        TestSupport.grantPermissions();
        // Robolectric's storage is not emulated, so the internal public memory has no folder.
        app.getPreferences().setBackupDestination(StorageLocation.INTERNAL_PUBLIC_MEMORY);
        Activity home = open(HomeActivity_.class);
        ((CheckBox) home.findViewById(R.id.contactJoinsCheckBox)).performClick();

        shadowOf(app).clearStartedServices();
        home.findViewById(R.id.startBackupButton).performClick();

        // No service starts when the destination cannot be written.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.backup_activity_destination_error_title), shadowOf(dialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button leads to the settings screen.
        assertEquals(SettingsActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}
