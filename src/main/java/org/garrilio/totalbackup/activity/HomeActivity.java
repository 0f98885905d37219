/*
 * Shows the main screen as two action bar tabs, one with BackupFragment and one with
 * RestorePointsFragment, and restores the selected tab from an intent extra or saved state under
 * the key activeTab. It builds the list of needed permissions and asks for the missing ones,
 * either at once or after a rationale. When the answer arrives it reloads the visible tab's
 * fragment. When launched with a data URI it copies that file into the backup destination as an
 * imported restore point and reports the outcome in a dialog.
 */
package org.garrilio.totalbackup.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.ApplicationRater;
import org.garrilio.totalbackup.core.PermissionRationale;
import org.garrilio.totalbackup.core.PremiumNotifier;
import org.garrilio.totalbackup.fragment.BackupFragment;
import org.garrilio.totalbackup.fragment.RestorePointsFragment;
import org.garrilio.totalbackup.tabs.FragmentTab;
import org.garrilio.totalbackup.util.FileUtils;
import org.garrilio.totalbackup.util.PermissionUtils;

public class HomeActivity extends BaseActivity {

    protected PremiumNotifier premiumNotifier;
    protected ApplicationRater applicationRater;
    protected PermissionRationale permissionRequester;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getActionBar() != null) {
            // Stores the tab's visible text; onCreate compares it with the same title strings used
            // to label the tabs, so a restored value selects the matching tab.
            outState.putString("activeTab", getActionBar().getSelectedTab().getText().toString());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // When the application did not initialize, a long toast naming the application and support
        // address is shown and the activity is asked to finish.
        if (!app.getInitialized()) {
            CharSequence text = String.format(getResources().getString(R.string.initialization_error_message),
                    getResources().getString(R.string.application_name),
                    getResources().getString(R.string.application_support_email));
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
        created = false;
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            Tab backupTab = actionBar.newTab()
                .setText(R.string.backup_activity_title)
                .setTag(getResources().getString(R.string.backup_activity_title));
            Tab restoreTab = actionBar.newTab()
                .setText(R.string.restore_activity_title)
                .setTag(getResources().getString(R.string.restore_activity_title));
            backupTab.setTabListener(
                    new FragmentTab<BackupFragment>(this, getResources().getString(R.string.backup_activity_title),
                            BackupFragment.class));
            restoreTab.setTabListener(new FragmentTab<RestorePointsFragment>(this, getResources().getString(
                    R.string.restore_activity_title), RestorePointsFragment.class));

            actionBar.addTab(backupTab);
            actionBar.addTab(restoreTab);

            // An activeTab extra in the launch intent wins over saved state, which is read only
            // when the extra is absent.
            String tab = getIntent().getStringExtra("activeTab");
            if (tab == null && savedInstanceState != null) {
                tab = savedInstanceState.getString("activeTab");
            }
            else {
                // With the extra removed, a later recreation from the same intent, such as after
                // rotation, falls through to the saved tab instead of reapplying the launch
                // request.
                getIntent().removeExtra("activeTab");
            }

            // An unknown or null name keeps the default selection, which is the first tab added.
            if (tab != null) {
                if (tab.equals(getResources().getString(R.string.backup_activity_title))) {
                    actionBar.selectTab(backupTab);
                }
                else if (tab.equals(getResources().getString(R.string.restore_activity_title))) {
                    actionBar.selectTab(restoreTab);
                }
            }
        }
    }

    @Override
    protected void checkPermissions() {
        setTitle(R.string.home_activity_title);

        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("licenseValidated", false)) {
            Toast.makeText(this, R.string.buy_premium_activity_license_validated_message, Toast.LENGTH_SHORT).show();
        }

        // Contact and external write permissions are always needed; call log and external read
        // permissions are added only from API 16.
        permissions.addAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        missingPermissions = PermissionUtils.getMissingPermissions(this, permissions);

        if (!missingPermissions.isEmpty()) {
            // When a rationale is due, the request goes through permissionRequester and
            // rationalePending records the rationale preference so onResume can make the system
            // request later; otherwise the system dialog is shown at once.
            if (PermissionUtils.shouldShowRationale(this, missingPermissions)) {
                rationalePending = app.getPreferences().getShowPermissionRationale();
                permissionRequester.requestPermissions(missingPermissions);
            }
            else {
                PermissionUtils.requestPermissions(this, missingPermissions);
            }
        }
        else if (!applicationRater.shouldShowRater()) {
            premiumNotifier.checkNotifier();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The deferred request fires once: after the rationale preference reads false, the flag is
        // cleared and the recorded missing permissions are requested.
        if (rationalePending && !app.getPreferences().getShowPermissionRationale()) {
            rationalePending = false;

            PermissionUtils.requestPermissions(this, missingPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {

        // Only a result whose code matches the one derived from missingPermissions can show the
        // warning, and only the first grant result is checked, so a denial later in the array
        // shows nothing.
        if (PermissionUtils.requestCode(missingPermissions) == requestCode) {
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                CharSequence warning = String.format(getResources().getString(R.string.permission_denied),
                        getResources().getString(R.string.application_name));
                Toast.makeText(this, warning, Toast.LENGTH_LONG).show();
            }
        }

        // Reset the fragment of the selected tab
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Detaching and reattaching the fragment stored under the selected tab's tag makes it
            // rebuild its view with the new permission state; this runs for every request code.
            Fragment fragment = getFragmentManager().findFragmentByTag(actionBar.getSelectedTab().getTag().toString());
            if (fragment != null) {
                getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        // The buy premium item is hidden once a valid license exists or when the store is not
        // supported.
        if (app.getLicense().isValid() || !app.getStore().isSupported()) {
            menu.findItem(R.id.buy_premium_action).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.settings_action:
                startActivity(new Intent(this, SettingsActivity_.class));
                break;
            case R.id.scheduler_action:
                startActivity(new Intent(this, SchedulerActivity_.class));
                break;
            case R.id.buy_premium_action:
                startActivity(new Intent(this, BuyPremiumActivity_.class));
                break;
            case R.id.help_project_action:
                startActivity(new Intent(this, HelpProjectActivity_.class));
                break;
            case R.id.about_action:
                startActivity(new Intent(this, AboutActivity_.class));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();

        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null) {
                // The file is imported once: onStart runs again when the user comes back from
                // another screen.
                intent.setData(null);
                // The encoded path is used as a file path. Its last segment, minus its final three
                // characters, is parsed as a timestamp: for /dir/NAME.abc the parsed text is
                // 'NAME.', and a failure leads to the unexpected name dialog.
                String filename = uri.getEncodedPath();

                try {
                    // The file name must hold a restore point timestamp
                    app.getStorageConfig().getTimestampFormat().parse(filename.substring(filename.lastIndexOf(File.separator) + 1, filename.length() - 3));

                    // The canonical form resolves '..' segments and symbolic links, so the data
                    // directory check sees the real location; the exception thrown there is
                    // reported like any read error.
                    File source = new File(uri.getEncodedPath()).getCanonicalFile();
                    if (isInApplicationDataDir(source)) {
                        throw new IOException("Cannot import a file from the application data directory");
                    }

                    // The copy keeps the last path segment, extension included, inside the
                    // configured backup storage path.
                    FileUtils.copyFile(source,
                            new File(app.getPreferences().getBackupDestination().getStoragePath() + File.separator +
                                    filename.substring(filename.lastIndexOf(File.separator) + 1, filename.length())));

                    showImportDialog(getResources().getString(R.string.home_activity_file_import_successful_message));
                }
                catch (ParseException e) {
                    showImportDialog(getResources().getString(R.string.home_activity_file_unexpected_name_message));
                    Log.e(HomeActivity.class.getSimpleName(), "Expected ParseException when importing file... It may not be a restore point or the file has been renamed!");
                    e.printStackTrace();
                }
                catch (IOException e) {
                    showImportDialog(getResources().getString(R.string.home_activity_file_read_error_message));
                    Log.e(HomeActivity.class.getSimpleName(), "IOException when importing file");
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isInApplicationDataDir(final File canonicalFile) throws IOException {
        // Both paths are canonical; appending the separator keeps a sibling such as
        // /data/data/appX from matching a data directory of /data/data/app.
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String path = canonicalFile.getPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    private void showImportDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(R.string.home_activity_file_import_title)
            .setMessage(message)
            .setCancelable(false);

        builder.setPositiveButton(R.string.home_activity_file_import_message_positive_text, new DismissListener(this));

        builder.create().show();
    }
}
