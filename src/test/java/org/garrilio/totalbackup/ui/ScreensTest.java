/*
 * Each test opens one screen on an application that UiTestBase restarts before every test, then
 * clicks or types into the screen's views. It then checks one result: a field's error text, the
 * text a view shows, the next started activity or, for settings, the BackupSettings read back from
 * storage after the screen stops.
 */
package org.garrilio.totalbackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.AboutActivity_;
import org.garrilio.totalbackup.activity.BuyPremiumActivity_;
import org.garrilio.totalbackup.activity.HelpProjectActivity_;
import org.garrilio.totalbackup.activity.SchedulerActivity_;
import org.garrilio.totalbackup.activity.SettingsActivity_;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.storage.BackupSettings;
import org.garrilio.totalbackup.util.HashUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings, scheduler, about and help project screens, and their field rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends UiTestBase {

    @Test
    public void settingsAreSavedWhenTheScreenStops() {
        // start, unlike open, keeps the controller, which is needed to stop the screen later.
        ActivityController<SettingsActivity_> controller = start(SettingsActivity_.class, null);
        Activity settings = controller.get();
        // Without a licence the premium compression level stays locked.
        assertFalse(settings.findViewById(R.id.compressionLevelSpinner).isEnabled());

        // Each click flips its box; going by the assertions below, a fresh start has ascending
        // off, analytics on and encryption off.
        settings.findViewById(R.id.ascendingRestorePointsCheckBox).performClick();
        settings.findViewById(R.id.allowGoogleAnalyticsCheckBox).performClick();
        // Encryption is ticked before the password is typed, since the password field stays
        // disabled until then.
        settings.findViewById(R.id.encryptRestorePointsCheckBox).performClick();
        ((EditText) settings.findViewById(R.id.passwordEditText)).setText("secret123");
        // Settings are written on stop, so pause and then stop, in Android's order, must run
        // before the file is read.
        controller.pause().stop();

        BackupSettings saved = ObjectReaderFactory.getInstance(app).read(BackupSettings.class,
                app.getStorageConfig().getBinDir(), app.getStorageConfig().getSettingsFile());
        assertTrue(saved.getAscendingRestorePoints());
        assertFalse(saved.getAllowGoogleAnalytics());
        assertTrue(saved.getEncryptRestorePoint());
        // The stored value is compared with HashUtils.sha512Hex of the typed text, so any digest
        // format that helper gives passes.
        assertEquals(HashUtils.sha512Hex("secret123"), saved.getPasswordHash());
    }

    @Test
    public void settingsPasswordNeedsEightCharacters() {
        Activity settings = open(SettingsActivity_.class);
        EditText password = settings.findViewById(R.id.passwordEditText);
        assertFalse(password.isEnabled());

        ((CheckBox) settings.findViewById(R.id.encryptRestorePointsCheckBox)).performClick();
        // Ticking encryption while the password is empty shows the blank-field error at once.
        assertEquals(app.getString(R.string.settings_activity_blank_field_text), password.getError());
        // Five characters, under the eight needed, switch the field to the length error.
        password.setText("short");
        assertEquals(app.getString(R.string.settings_activity_invalid_length_text), password.getError());
        // Eleven characters, the space counted, clear the error.
        password.setText("long enough");
        assertNull(password.getError());
    }

    @Test
    public void schedulerLimitMustBeOneTo99999() {
        EditText limit = open(SchedulerActivity_.class).findViewById(R.id.limitNumberOfBackupsEditText);
        // Empty text has its own error, separate from the range error.
        limit.setText("");
        assertEquals(app.getString(R.string.scheduler_activity_blank_field_text), limit.getError());
        // 0 is below the lower bound of 1.
        limit.setText("0");
        assertEquals(app.getString(R.string.scheduler_activity_invalid_limit_text), limit.getError());
        limit.setText("99999");
        assertNull(limit.getError());
    }

    @Test
    public void aboutShowsVersionInstallDateAndStatistics() {
        // Set before the screen opens, so the screen shows 3; restored keeps the fresh value 0.
        app.getStatistics().setNumberOfBackupsCreated(3);
        Activity about = open(AboutActivity_.class);

        assertEquals("Contacts Backup", text(about, R.id.applicationNameTextView));
        assertTrue(text(about, R.id.applicationVersionTextView).startsWith("Version 6.0.9 (build 70)"));
        // The expected text uses the app's own date format and first run date, so the test fixes
        // no date format of its own.
        assertEquals("Installed on " + app.getStorageConfig().getLocalDateFormat()
                .format(app.getStatistics().getFirstApplicationRunDate()), text(about, R.id.installDateTextView));
        assertEquals("Backups created: 3", text(about, R.id.backupsCreatedTextView));
        assertEquals("Backups restored: 0", text(about, R.id.backupsRestoredTextView));
    }

    @Test
    public void helpProjectRateOpensTheStoreAndViewPremiumOpensBuyPremium() {
        Activity help = open(HelpProjectActivity_.class);
        assertEquals(View.GONE, help.findViewById(R.id.helpMessage3TextView).getVisibility());

        help.findViewById(R.id.rateButton).performClick();
        // nextStarted removes the oldest started intent, so the rate click's intent is read before
        // the premium click adds another.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No store app is installed, so the store's web page is opened.
        assertEquals(Uri.parse(app.getStore().getWebUri()), store.getData());

        help.findViewById(R.id.viewPremiumButton).performClick();
        // Class names are compared, as the intent's component names the generated
        // BuyPremiumActivity_ class.
        assertEquals(BuyPremiumActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }
}
