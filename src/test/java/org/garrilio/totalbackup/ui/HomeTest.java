/*
 * Tests the home screen's start: its tabs and menu, failed initialization from a corrupt settings
 * file, and the permission flow. It also covers the rater and premium prompts, which depend on
 * counts and dates in Statistics, importing a restore point opened through a VIEW intent, and the
 * ad banner's listener. setStatistics backdates the counters so the prompts become due.
 * savedSettings reads the settings file from disk to show what was actually persisted.
 */
package org.garrilio.totalbackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.BuyPremiumActivity_;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.fragment.BackupFragment;
import org.garrilio.totalbackup.model.statistics.Statistics;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.storage.BackupSettings;
import org.garrilio.totalbackup.util.AdsHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start, the home screen's permission requests and prompts, the import and the ads banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends UiTestBase {

    /**
     * Gives the import tests files outside the app's data directory; they are deleted after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsBackupAndRestoreTabsAndTheMenuWithDefaults() {
        Activity home = open(HomeActivity_.class);

        ActionBar actionBar = home.getActionBar();
        // Two tabs are shown, and the Backup tab's fragment fills the container at start.
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Backup", actionBar.getTabAt(0).getText());
        assertEquals("Restore", actionBar.getTabAt(1).getText());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.tabFragmentContainer) instanceof BackupFragment);
        // A RoboMenu lets the options menu be built and queried without drawing it; the visible
        // buy item shows the user is not premium here.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.buy_premium_action).isVisible());
        assertNotNull(menu.findItem(R.id.about_action));

        // No settings file yet: the defaults are used and the run is counted.
        assertTrue(app.getInitialized());
        // These defaults and a run count of 1 come from starting without a settings file.
        assertTrue(app.getPreferences().getShowApplicationRater());
        assertEquals(1, (int) app.getStatistics().getNumberOfApplicationRuns());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unreadableSettingsEndInTheInitializationErrorToast() throws Exception {
        // Writing malformed JSON and calling onCreate again makes initialization fail. The screen
        // opened afterwards then shows the error toast and finishes.
        File settings = new File(app.getStorageConfig().getBinDir(), app.getStorageConfig().getSettingsFile());
        settings.getParentFile().mkdirs();
        Files.writeString(settings.toPath(), "{not json");
        app.onCreate();

        Activity home = open(HomeActivity_.class);

        assertFalse(app.getInitialized());
        assertEquals(app.getString(R.string.initialization_error_message, "Contacts Backup", "support@example.org"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rationaleThenRequestAndDenialShowsTheWarning() {
        // With a rationale due for READ_CONTACTS, the screen shows its Permissions dialog before
        // requesting anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        Activity home = open(HomeActivity_.class);
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertEquals("Permissions", shadowOf(dialog()).getTitle());

        // The negative button goes on to request all five permissions at once and saves the
        // rationale flag as false, so the dialog is not shown again.
        click(AlertDialog.BUTTON_NEGATIVE);

        int requestCode = shadowOf(home).getLastRequestedPermission().requestCode;
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(savedSettings().getShowPermissionRationale());
        // Denying even one permission produces the warning toast.
        home.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_denied, "Contacts Backup"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingCallLogPermissionIsRequestedAloneAndItsDenialWarned() {
        // Four of the five permissions are granted, so only READ_CALL_LOG is requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = open(HomeActivity_.class);

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CALL_LOG}, request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_denied, "Contacts Backup"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleWikiRequestsThePermissionsOnReturn() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<HomeActivity_> controller = start(HomeActivity_.class, null);

        // The positive button opens the wiki address and postpones the request until the screen
        // resumes.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(app.getString(R.string.application_wiki)), nextStarted().getData());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());

        controller.pause().resume();
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void raterAfterEnoughRunsAndDaysThenLater() {
        TestSupport.grantPermissions();
        // A first run three days ago with six runs makes the rater due. The neutral button resets
        // its run count to 0 and its date to now, and both are saved to the statistics file.
        Date threeDaysAgo = new Date(System.currentTimeMillis() - 3 * 86400000L);
        setStatistics(threeDaysAgo, 6);

        open(HomeActivity_.class);
        assertEquals("Rate Contacts Backup", shadowOf(dialog()).getTitle());
        click(AlertDialog.BUTTON_NEUTRAL);

        Statistics saved = ObjectReaderFactory.getInstance(app).read(Statistics.class,
                app.getStorageConfig().getBinDir(), app.getStorageConfig().getStatisticsFile());
        assertEquals(0, (int) saved.getNumberOfApplicationRunsSinceLastApplicationRater());
        assertTrue(saved.getLastApplicationRaterDate().after(threeDaysAgo));
    }

    @Test
    public void raterWaitsForMoreRunsAfterTheFirstPrompt() {
        TestSupport.grantPermissions();
        // Turning the premium notifier off ensures any dialog seen here is the rater.
        app.getPreferences().setShowPremiumNotifier(false);
        // With the last prompt six days ago, 10 runs show nothing, while 11 bring the rater back.
        setStatistics(new Date(System.currentTimeMillis() - 30 * 86400000L), 10);
        app.getStatistics().setLastApplicationRaterDate(new Date(System.currentTimeMillis() - 6 * 86400000L));

        open(HomeActivity_.class);
        assertNull(dialog());

        app.getStatistics().setNumberOfApplicationRunsSinceLastApplicationRater(11);
        open(HomeActivity_.class);
        assertNotNull(dialog());
    }

    @Test
    public void premiumNotifierBuyOpensBuyPremiumAndStopsAsking() {
        TestSupport.grantPermissions();
        // With the rater off, the same thresholds produce the premium dialog instead.
        app.getPreferences().setShowApplicationRater(false);
        setStatistics(new Date(System.currentTimeMillis() - 3 * 86400000L), 6);

        open(HomeActivity_.class);
        assertEquals("Premium", shadowOf(dialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(BuyPremiumActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(savedSettings().getShowPremiumNotifier());
    }

    @Test
    public void importCopiesTheRestorePointToTheDestination() throws Exception {
        TestSupport.grantPermissions();
        // The file name follows the accepted pattern; a name like holiday.zip is rejected below.
        File file = folder.newFile("20240101_120000.zip");
        Files.writeString(file.toPath(), "zip");

        ActivityController<HomeActivity_> home = openWith(file);

        assertEquals(app.getString(R.string.home_activity_file_import_successful_message), shadowOf(dialog()).getMessage());
        // The copy keeps its name and lands in the backup destination's storage path.
        File copy = new File(app.getPreferences().getBackupDestination().getStoragePath(), file.getName());
        assertEquals("zip", Files.readString(copy.toPath()));

        // Back from another screen, the file is not imported again.
        click(AlertDialog.BUTTON_POSITIVE);
        // If returning to the screen handled the intent again, the deleted copy would reappear.
        assertTrue(copy.delete());
        home.pause().stop().restart().start().resume();
        assertFalse(copy.exists());
    }

    @Test
    public void importIsOfferedForFilesOnly() {
        // The manifest's filter matches zip files opened by file URI only; a content URI resolves
        // to no activity.
        Intent file = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/20240101_120000.zip"),
                "application/zip").setPackage(app.getPackageName());
        assertEquals(HomeActivity_.class.getName(),
                app.getPackageManager().resolveActivity(file, 0).activityInfo.name);
        Intent content = new Intent(file).setDataAndType(Uri.parse("content://downloads/20240101_120000.zip"),
                "application/zip");
        assertNull(app.getPackageManager().resolveActivity(content, 0));
    }

    @Test
    public void importRejectsBadNamesUnreadableFilesAndTheAppDataDir() throws Exception {
        TestSupport.grantPermissions();
        // A name outside the pattern is refused before the file is read.
        openWith(folder.newFile("holiday.zip"));
        assertEquals(app.getString(R.string.home_activity_file_unexpected_name_message), shadowOf(dialog()).getMessage());

        // This file was never created, so reading it fails.
        openWith(new File(folder.getRoot(), "20240101_120000.zip"));
        assertEquals(app.getString(R.string.home_activity_file_read_error_message), shadowOf(dialog()).getMessage());

        // A file inside the app's own data directory is refused with the read error and never
        // copied.
        File inDataDir = new File(app.getApplicationInfo().dataDir, "20240102_120000.zip");
        inDataDir.getParentFile().mkdirs();
        Files.writeString(inDataDir.toPath(), "zip");
        openWith(inDataDir);
        assertEquals(app.getString(R.string.home_activity_file_read_error_message), shadowOf(dialog()).getMessage());
        assertFalse(new File(app.getPreferences().getBackupDestination().getStoragePath(), inDataDir.getName()).exists());
    }

    @Test
    public void adBannerAppearsWhenLoadedAndTrackerStarts() {
        TestSupport.grantPermissions();
        Activity home = open(HomeActivity_.class);

        // The banner stays hidden until an ad loads, and the tracker is created at start.
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertNotNull(ReflectionHelpers.getField(app, "tracker"));

        // The stand-in serves no ad: the listener that home sets on its banner is told of one here.
        AdListener[] listener = new AdListener[1];
        // This subclass captures the listener that AdsHelper sets, so the test can report a loaded
        // ad itself.
        AdView banner = new AdView(home, null) {
            @Override
            public void setAdListener(AdListener adListener) {
                listener[0] = adListener;
            }
        };
        banner.setVisibility(View.GONE);
        AdsHelper.setupAdListener(banner);
        // A loaded ad makes the banner visible.
        listener[0].onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    private ActivityController<HomeActivity_> openWith(File file) {
        // Opens home with a VIEW intent carrying the file URI, as the import path expects.
        return start(HomeActivity_.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    private void setStatistics(Date firstRun, int runs) {
        Statistics statistics = app.getStatistics();
        // The private first-run date is written directly. Both prompt dates are set to the same
        // moment, so every interval is measured from it.
        ReflectionHelpers.setField(statistics, "firstApplicationRunDate", firstRun);
        statistics.setLastApplicationRaterDate(firstRun);
        statistics.setLastPremiumNotifierDate(firstRun);
        statistics.setNumberOfApplicationRunsSinceLastApplicationRater(runs);
        statistics.setNumberOfApplicationRunsSinceLastPremiumNotifier(runs);
    }

    private BackupSettings savedSettings() {
        // Reads the settings file from disk rather than memory, proving the change was persisted.
        return ObjectReaderFactory.getInstance(app).read(BackupSettings.class,
                app.getStorageConfig().getBinDir(), app.getStorageConfig().getSettingsFile());
    }
}
