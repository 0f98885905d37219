package org.garrilio.totalbackup.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Groups;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.statistics.Statistics;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Back up now on the Backup tab writes each type's JSON, plain and as an encrypted zip. */
@RunWith(RobolectricTestRunner.class)
public class BackupServiceTest {

    private Application app;
    private CoreApplication core;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // app and core are the same object, typed once for the Android API and once for the app's
        // own API.
        app = core = TestSupport.restartWithPhoneData();
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "555-0101");
        call.put(Calls.DATE, 1000L);
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Friends");
        app.getContentResolver().insert(Groups.CONTENT_URI, group);
        home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Runs the work the activity posted during set-up, then forgets the services started so
        // far, so the next started service is the one Back up now starts.
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void backupNowWritesEachTypeThePropertiesAndTheStatistics() throws Exception {
        check(R.id.callLogCheckBox, true);
        check(R.id.contactGroupsCheckBox, true);
        check(R.id.archiveRestorePointsCheckBox, false);

        File folder = new File(storagePath(), core.getStorageConfig().getTimestampFormat().format(backUpNow()));

        String calls = read(new File(folder, BackupType.CALL_LOG.getCode() + File.separator + BackupType.CALL_LOG.getFilename()));
        assertTrue(calls.contains("555-0101"));
        String groups = read(new File(folder, BackupType.CONTACT_GROUPS.getCode() + File.separator + BackupType.CONTACT_GROUPS.getFilename()));
        assertTrue(groups.contains("Friends"));
        // No folder may exist for CONTACT_JOINS, which this test does not select.
        assertFalse(new File(folder, BackupType.CONTACT_JOINS.getCode()).exists());
        // RestorePoint.json records the backed-up types by their names.
        assertTrue(read(new File(folder, "RestorePoint.json")).contains("CONTACT_GROUPS"));

        Statistics saved = ObjectReaderFactory.getInstance(app).read(Statistics.class,
                core.getStorageConfig().getBinDir(), core.getStorageConfig().getStatisticsFile());
        // Read through ObjectReader from the bin folder, where the app stores it. A missing file
        // would read as a fresh object with 0 and fail here.
        assertEquals(2, (int) saved.getNumberOfBackupsCreated());
        // "android.title" is the Notification.EXTRA_TITLE key, so this compares the title of
        // notification id 1 with the completion string.
        assertEquals(app.getString(R.string.backup_notification_content_title_complete),
                shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).extras.getString("android.title"));
    }

    @Test
    public void anEncryptedBackupIsZippedWithEncryptedEntries() throws Exception {
        check(R.id.callLogCheckBox, true);
        check(R.id.archiveRestorePointsCheckBox, true);
        check(R.id.encryptRestorePointsCheckBox, true);
        ((EditText) home.findViewById(R.id.passwordEditText)).setText("password1");

        String name = core.getStorageConfig().getTimestampFormat().format(backUpNow());

        // With archiving on, no plain folder remains beside the zip.
        assertFalse(new File(storagePath(), name).exists());
        try (ZipFile zip = new ZipFile(new File(storagePath(), name + ".zip"))) {
            ZipEntry calls = zip.getEntry(BackupType.CALL_LOG.getCode() + "/" + BackupType.CALL_LOG.getFilename());
            assertEquals(ZipEntry.DEFLATED, calls.getMethod());
            // getInputStream inflates the entry, leaving the stored bytes as they were written.
            // ISO_8859_1 maps each byte to one character, so any bytes decode and the search for
            // the plain number stays meaningful.
            String stored = new String(zip.getInputStream(calls).readAllBytes(), StandardCharsets.ISO_8859_1);
            assertFalse(stored.contains("555-0101"));
        }
    }

    private Date backUpNow() {
        home.findViewById(R.id.startBackupButton).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackupService_.class.getName(), intent.getComponent().getClassName());
        TestSupport.handleIntent(BackupService_.class, intent);
        // A missing extra gives 0, the epoch, so the folder lookup would then fail.
        return new Date(intent.getLongExtra("timestamp", 0L));
    }

    /**
     * Clicks only when the state differs, so the screen's click handling runs as it would on a
     * tap, and a box is never toggled away from the wanted state.
     */
    private void check(int id, boolean checked) {
        CheckBox box = home.findViewById(id);
        if (box.isChecked() != checked) {
            box.performClick();
        }
    }

    private String storagePath() {
        // The root folder that restore points are written to, taken from the saved preferences.
        return core.getPreferences().getBackupDestination().getStoragePath();
    }

    /**
     * Reads the whole file as UTF-8, the charset BackupRunner writes.
     */
    private static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
