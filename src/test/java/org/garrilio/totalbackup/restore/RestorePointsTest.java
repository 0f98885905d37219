/*
 * Drives the Restore tab of HomeActivity_ on restore points that BackupService_ writes from a
 * single inserted call: plain folders, zip archives and encrypted zips. Each test creates points
 * by handing backup intents straight to the service, opens the tab and acts through its rows, More
 * popup menu and dialogs. It then runs whatever service the UI started and checks files, call
 * rows, the notification title or dialog texts. The helpers depend on order: the tab is opened
 * first, a dialog is shown before confirm, and a service is started before startedService reads
 * it.
 */
package org.garrilio.totalbackup.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipFile;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.ArchiveService_;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.service.EncryptionService_;
import org.garrilio.totalbackup.service.RestoreService_;
import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;
import org.garrilio.totalbackup.util.HashUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The Restore tab's list, restore, compress, encrypt, share, delete and properties, on restore
 * points made by BackupService_.
 */
@RunWith(RobolectricTestRunner.class)
public class RestorePointsTest {

    /**
     * Two backup times 100000 ms apart; restore point names are built from them, and NEW comes
     * first in the default newest-first list.
     */
    private static final long OLD = 1700000000000L, NEW = 1700000100000L;
    private static final String PASSWORD = "password1";

    private Application app;
    private String dir;
    private HomeActivity_ activity;
    private View tab;
    private RestoreExpandableAdapter adapter;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.restartWithPhoneData();
        // Backups go to the backup destination from preferences, which is the folder the tab's
        // rows and file checks use.
        dir = CoreApplication.getInstance().getPreferences().getBackupDestination().getStoragePath();
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "555-1");
        call.put(Calls.DATE, 1000L);
        // Every point holds this one call, so calls() gives 1 after a successful call log restore
        // and 0 after a failed one.
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
    }

    @Test
    public void listShowsRestorePointsWithContentsSortsAndDeletesAll() throws Exception {
        openRestoreTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyRestorePointsRelativeLayout).getVisibility());
        backup(OLD, false, null);
        backup(NEW, true, PASSWORD);
        // onResume is called by hand so the already open tab picks up the two points made after it
        // opened.
        activity.getFragmentManager().findFragmentByTag("Restore").onResume();
        assertEquals(View.GONE, tab.findViewById(R.id.emptyRestorePointsRelativeLayout).getVisibility());
        assertEquals(name(NEW), text(row(0), R.id.restoreDateTextView));
        // Row 1 is OLD, a plain folder; its contents line lists the two kinds that were backed up.
        assertEquals("Contains: call log, contact groups", text(row(1), R.id.restoreContainsTextView));

        // The sort button flips the list to oldest first.
        tab.findViewById(R.id.sortRestorePointsButton).performClick();
        assertEquals(name(OLD), text(row(0), R.id.restoreDateTextView));

        tab.findViewById(R.id.deleteAllRestorePointsButton).performClick();
        confirm();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyRestorePointsRelativeLayout).getVisibility());
        // Delete all leaves dir empty, removing folders and archives alike.
        assertEquals(0, new File(dir).list().length);
    }

    @Test
    public void restoreSelectedRestoresOnlyTheCheckedTypes() throws Exception {
        backup(OLD, false, null);
        app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
        openRestoreTab();
        // Builds child 0 of group 0 straight from the adapter; its restore button stays disabled
        // until a data type is checked.
        View child = ((RestoreExpandableAdapter) list().getExpandableListAdapter()).getChildView(0, 0, true, null, list());
        View restoreButton = child.findViewById(R.id.restorePointButton);
        assertFalse(restoreButton.isEnabled());
        child.findViewById(R.id.restoreCallLogCheckBox).performClick();
        restoreButton.performClick();
        confirm();

        // Only the call log box was checked; reading restoreContactGroups with a default of true
        // makes a missing extra fail as well as a true one.
        Intent restore = startedService(RestoreService_.class);
        assertTrue(restore.getBooleanExtra("restoreCallLog", false));
        assertFalse(restore.getBooleanExtra("restoreContactGroups", true));
        TestSupport.handleIntent(RestoreService_.class, restore);
        assertEquals(1, calls());
    }

    @Test
    public void restoreAllOfAnEncryptedZipAsksThePasswordAndAWrongOneFails() throws Exception {
        backup(OLD, true, PASSWORD);
        app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
        openRestoreTab();

        // The wrong password still starts a restore, but it cannot read the encrypted zip, so no
        // call comes back and notification 1 reports failure.
        Intent wrong = restoreAllWithPassword("wrong-password");
        TestSupport.handleIntent(RestoreService_.class, wrong);
        assertEquals(0, calls());
        assertEquals("Restore failed", notificationTitle());

        Intent right = restoreAllWithPassword(PASSWORD);
        // The intent carries the SHA-512 hex of the password rather than the password itself.
        assertEquals(HashUtils.sha512Hex(PASSWORD), right.getStringExtra("passwordHash"));
        TestSupport.handleIntent(RestoreService_.class, right);
        assertEquals(1, calls());
        assertEquals("Restore complete", notificationTitle());
    }

    @Test
    public void restoreAllFromTheLongPressMenuRestoresAPointThatHoldsOnlyTheCallLog() {
        // Only backupCallLog is set, so this point holds the call log alone.
        TestSupport.handleIntent(BackupService_.class, new Intent(app, BackupService_.class).putExtra("storagePath", dir)
                .putExtra("timestamp", OLD).putExtra("backupCallLog", true));
        app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
        openRestoreTab();

        // A long press on the first row opens a dialog; item 0 is restore all, which then asks for
        // confirmation.
        assertTrue(list().showContextMenuForChild(list().getChildAt(0)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        TestSupport.handleIntent(RestoreService_.class, startedService(RestoreService_.class));
        assertEquals(1, calls());
        assertEquals("Restore complete", notificationTitle());
    }

    @Test
    public void restoreOfAnArchiveThatCannotBeExtractedFails() throws Exception {
        backup(OLD, true, null);
        app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
        // The archive ends inside the call log's data.
        File zip = new File(dir, TestSupport.folder(OLD) + ".zip");
        // ISO_8859_1 maps each byte to one char, so the index is a byte offset. The first
        // occurrence of the name is in the entry's local header, just ahead of its data. The file
        // is cut 5 bytes past the 19-byte name, so a name at offset 30 keeps 30 + 19 + 5 = 54
        // bytes.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        int name = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("Call log/Calls.json");
        Files.write(zip.toPath(), Arrays.copyOf(bytes, name + "Call log/Calls.json".length() + 5));

        // Sent straight to the service with notificationId 1, the id notificationTitle reads.
        TestSupport.handleIntent(RestoreService_.class, new Intent(app, RestoreService_.class).putExtra("storagePath", dir)
                .putExtra("timestamp", OLD).putExtra("notificationId", 1).putExtra("restoreCallLog", true));
        assertEquals(0, calls());
        assertEquals("Restore failed", notificationTitle());
    }

    @Test
    public void compressThenDecompressOneRestorePoint() throws Exception {
        backup(OLD, false, null);
        openRestoreTab();
        // The action zips a folder point and removes the folder; the same action on the zip
        // extracts it back and deletes the archive.
        more(0, R.id.compress_decompress_action);
        TestSupport.handleIntent(ArchiveService_.class, startedService(ArchiveService_.class));
        assertTrue(new File(dir, TestSupport.folder(OLD) + ".zip").isFile());
        assertFalse(new File(dir, TestSupport.folder(OLD)).exists());

        more(0, R.id.compress_decompress_action);
        TestSupport.handleIntent(ArchiveService_.class, startedService(ArchiveService_.class));
        assertTrue(new File(dir, TestSupport.folder(OLD) + "/Call log/Calls.json").isFile());
        assertFalse(new File(dir, TestSupport.folder(OLD) + ".zip").exists());
    }

    @Test
    public void encryptThenDecryptAZipWithThePasswordDialog() throws Exception {
        backup(OLD, true, null);
        // Entry bytes before encryption, compared after decryption to show the round trip gives
        // back the same bytes.
        byte[] plain = callsInZip();
        openRestoreTab();

        more(0, R.id.encrypt_decrypt_action);
        // For an unencrypted point the dialog asks for a new password.
        assertEquals("Choose a password for this restore point.", text(dialogView(), R.id.passwordMessageTextView));
        enterPassword(PASSWORD);
        TestSupport.handleIntent(EncryptionService_.class, startedService(EncryptionService_.class));
        assertTrue(RestorePointManager.getInstance(app).loadRestorePoint(dir, new Date(OLD)).getEncrypted());
        // Once encrypted, the entry no longer holds the call's number as plain text.
        assertFalse(new String(callsInZip()).contains("555-1"));

        more(0, R.id.encrypt_decrypt_action);
        enterPassword(PASSWORD);
        TestSupport.handleIntent(EncryptionService_.class, startedService(EncryptionService_.class));
        assertFalse(RestorePointManager.getInstance(app).loadRestorePoint(dir, new Date(OLD)).getEncrypted());
        assertArrayEquals(plain, callsInZip());
    }

    @Test
    public void shareHandsTheArchiveToAChooserThroughTheFileProvider() throws Exception {
        backup(OLD, true, null);
        openRestoreTab();
        more(0, R.id.share_action);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the shared path of org.garrilio.fileprovider, pointing
        // at a copy of the zip placed in the shared directory.
        assertEquals("content://org.garrilio.fileprovider/shared/" + TestSupport.folder(OLD) + ".zip", uri.toString());
        assertTrue(new File(CoreApplication.getInstance().getStorageConfig().getSharedDir(), TestSupport.folder(OLD) + ".zip").isFile());
    }

    @Test
    public void shareOfAFolderWithoutItsPropertiesFileIsNotAvailable() throws Exception {
        backup(OLD, false, null);
        // Without RestorePoint.json the share action is refused with a Not available dialog.
        assertTrue(new File(dir, TestSupport.folder(OLD) + "/RestorePoint.json").delete());
        openRestoreTab();
        more(0, R.id.share_action);

        assertEquals("Not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Contacts Backup cannot do this for this restore point.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void encryptOfAPointWhosePropertiesCannotBeReadIsNotAvailable() throws Exception {
        backup(OLD, false, null);
        // A properties file that exists but is not JSON makes encrypt unavailable too.
        Files.writeString(new File(dir, TestSupport.folder(OLD) + "/RestorePoint.json").toPath(), "not json");
        openRestoreTab();
        more(0, R.id.encrypt_decrypt_action);

        assertEquals("Not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void deleteRemovesOneRestorePoint() throws Exception {
        backup(OLD, true, null);
        backup(NEW, false, null);
        openRestoreTab();
        // Row 1 is OLD, the older point under the default newest-first order, and it is the zip.
        more(1, R.id.delete_action);
        assertFalse(new File(dir, TestSupport.folder(OLD) + ".zip").exists());
        assertEquals(name(NEW), text(row(0), R.id.restoreDateTextView));
        assertEquals(1, adapter.getGroupCount());
    }

    @Test
    public void propertiesShowDateContentArchiveSizesAndEncryption() throws Exception {
        backup(OLD, true, PASSWORD);
        openRestoreTab();
        more(0, R.id.properties_action);
        View view = dialogView();
        assertEquals("Date: " + name(OLD), text(view, R.id.restorePointDateTextView));
        assertEquals("Content: call log, contact groups", text(view, R.id.restorePointContentTextView));
        assertEquals("Type: Archive (zip)", text(view, R.id.restorePointTypeTextView));
        // For an archive the plain size line is hidden while uncompressed size, ratio and
        // encryption show; the ratio depends on the zip size, so only its prefix is checked.
        assertEquals(View.GONE, view.findViewById(R.id.restorePointSizeTextView).getVisibility());
        assertEquals("Uncompressed size: 1 KiB", text(view, R.id.restorePointUncompressedSizeTextView));
        assertTrue(text(view, R.id.restorePointCompressionRatioTextView).startsWith("Compression ratio: "));
        assertEquals("Encrypted: Yes", text(view, R.id.restorePointEncryptionTextView));
    }

    /**
     * Picks restore all from row 0 and confirms. In the password dialog it checks that OK is
     * disabled while the field is empty, types the password and confirms. It returns the
     * RestoreService_ intent this started.
     */
    private Intent restoreAllWithPassword(String password) {
        more(0, R.id.restore_all_action);
        confirm();
        EditText input = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.passwordEditText);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText(password);
        confirm();
        return startedService(RestoreService_.class);
    }

    private void enterPassword(String password) {
        ((EditText) dialogView().findViewById(R.id.passwordEditText)).setText(password);
        confirm();
    }

    /**
     * Hands BackupService_ a call log and contact groups backup at the given time. zip turns on
     * archiving, and a non-null password turns on encryption with its SHA-512 hex. For example,
     * backup(OLD, true, null) makes an unencrypted zip.
     */
    private void backup(long time, boolean zip, String password) {
        TestSupport.handleIntent(BackupService_.class, new Intent(app, BackupService_.class).putExtra("storagePath", dir)
                .putExtra("timestamp", time).putExtra("backupCallLog", true).putExtra("backupContactGroups", true)
                .putExtra("archiveRestorePoints", zip).putExtra("encryptRestorePoints", password != null)
                .putExtra("passwordHash", password == null ? null : HashUtils.sha512Hex(password)));
    }

    /**
     * Opens HomeActivity_ on the Restore tab and idles the main looper. It then clears started
     * services, so startedService only sees services started by the test's own actions.
     */
    private void openRestoreTab() {
        activity = Robolectric.buildActivity(HomeActivity_.class,
                new Intent(app, HomeActivity_.class).putExtra("activeTab", "Restore")).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        tab = activity.getFragmentManager().findFragmentByTag("Restore").getView();
    }

    private ExpandableListView list() {
        return tab.findViewById(R.id.restorePointsExpandableListView);
    }

    /**
     * Builds a fresh group view from the current adapter and keeps that adapter for later count
     * checks.
     */
    private View row(int position) {
        adapter = (RestoreExpandableAdapter) list().getExpandableListAdapter();
        return adapter.getGroupView(position, false, null, list());
    }

    /** Opens the row's More menu and picks an action, as the user does. */
    private void more(int position, int action) {
        row(position).findViewById(R.id.restoreMoreButton).performClick();
        // performIdentifierAction returns false when no item has the id, so the assert catches an
        // action absent from the menu.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0));
    }

    private void confirm() {
        // Runs the main looper after the click, so what the button posts, such as the next dialog
        // or a started service, happens before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View dialogView() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Consumes the next started service and fails unless it is of the expected class.
     */
    private Intent startedService(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the title extra of notification id 1, the id the restore intents carry.
     */
    private String notificationTitle() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)
                .extras.getString("android.title");
    }

    private int calls() {
        try (Cursor cursor = app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private byte[] callsInZip() throws Exception {
        try (ZipFile zip = new ZipFile(new File(dir, TestSupport.folder(OLD) + ".zip"))) {
            return zip.getInputStream(zip.getEntry("Call log/Calls.json")).readAllBytes();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Formats a time the way the app names restore points, so it matches the row and property
     * dates.
     */
    private static String name(long time) {
        return CoreApplication.getInstance().getStorageConfig().getDateTimeFormat().format(new Date(time));
    }
}
