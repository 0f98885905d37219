/*
 * Holds the app-wide state loaded at startup: settings, schedule, statistics and license, read
 * from JSON files in the bin directory, plus the store the app links to. onCreate relies on a
 * subclass to set storageConfig, dataStore and storageWriter first, then loads the four objects.
 * On a full load it counts this launch, saves statistics, asks a license service to validate when
 * the license is invalid, and empties the temp directory. If any file fails to load it substitutes
 * defaults and marks itself uninitialized; other classes reach this state through getInstance.
 */
package org.garrilio.totalbackup.core;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.model.statistics.Statistics;
import org.garrilio.totalbackup.core.store.AppStore;
import org.garrilio.totalbackup.model.license.License;
import org.garrilio.totalbackup.storage.BackupSettings;
import org.garrilio.totalbackup.storage.StorageLocation;
import org.garrilio.totalbackup.schedule.BackupSchedule;
import org.garrilio.totalbackup.service.LicenseService_;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.service.persistence.ObjectReader;
import org.garrilio.totalbackup.util.FileUtils;

/**
 * Base application class
 */
public class CoreApplication extends Application {

    /**
     * Set in onCreate; getInstance throws until then.
     */
    private static CoreApplication instance = null;

    /**
     * The three protected fields are not set in this class; a subclass must fill them before this
     * onCreate runs.
     */
    protected StorageConfig storageConfig;

    protected ObjectReader dataStore;

    protected BackupRunner storageWriter;

    private Tracker tracker;

    private BackupSettings preferences;

    private BackupSchedule scheduler;

    private Statistics statistics;

    private License license;

    private AppStore store;

    /**
     * Becomes true when onCreate starts the license service; others read and reset it through the
     * accessors.
     */
    private Boolean licenseValidationRequested = false;

    /**
     * Starts true and is set false only when at least one of the four files could not be read.
     */
    private Boolean initialized = true;

    public static CoreApplication getInstance() {
        if (instance == null) {
            Log.e("Application", "Instance of Application shouldn't be null!");
            throw new NullPointerException("Instance of Application shouldn't be null!");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Each check compares the literal "google" with a store name, and a later match overwrites
        // an earlier one. If several match, SAMSUNG wins over AMAZON and AMAZON over GOOGLE.
        // buildLinks below needs at least one match, since store starts out null.
        if ("google".equals(AppStore.GOOGLE.getStoreName())) {
            store = AppStore.GOOGLE;
        }

        if ("google".equals(AppStore.AMAZON.getStoreName())) {
            store = AppStore.AMAZON;
        }

        if ("google".equals(AppStore.SAMSUNG.getStoreName())) {
            store = AppStore.SAMSUNG;
        }

        store.buildLinks(this);

        StorageLocation.updateToDeviceConfiguration(this);

        preferences = dataStore.read(BackupSettings.class,
                storageConfig.getBinDir(),
                storageConfig.getSettingsFile());
        scheduler = dataStore.read(BackupSchedule.class,
                storageConfig.getBinDir(),
                storageConfig.getSchedulerFile());
        statistics = dataStore.read(Statistics.class,
                storageConfig.getBinDir(),
                storageConfig.getStatisticsFile());
        license = dataStore.read(License.class,
                storageConfig.getBinDir(),
                storageConfig.getLicenseFile());

        // All four files must load. The run counters used by ApplicationRater and PremiumNotifier
        // are only advanced and saved on this path.
        if (preferences != null
                && scheduler != null
                && statistics != null
                && license != null) {
            statistics.setNumberOfApplicationRuns(statistics.getNumberOfApplicationRuns() + 1);
            statistics.setNumberOfApplicationRunsSinceLastApplicationRater(
                    statistics.getNumberOfApplicationRunsSinceLastApplicationRater() + 1);
            statistics.setNumberOfApplicationRunsSinceLastPremiumNotifier(
                    statistics.getNumberOfApplicationRunsSinceLastPremiumNotifier() + 1);
            storageWriter.save(statistics,
                    storageConfig.getBinDir(),
                    storageConfig.getStatisticsFile());

            if (!license.isValid()) {
                Intent licenseServiceIntent = new Intent(this, LicenseService_.class);
                // The assignment sets the field to true and passes that same true as the extra.
                licenseServiceIntent.putExtra("validateLicense", licenseValidationRequested = true);
                startService(licenseServiceIntent);
            }

            // clear temporary directory
            FileUtils.clearDirectory(new File(storageConfig.getTempDir()));

        } else {
            // Defaults are kept in memory only: nothing is saved here, and the run counters are
            // not incremented for this launch.
            initialized = false;
            // initialize to default settings
            if (preferences == null) {
                preferences = new BackupSettings();
            }
            if (scheduler == null) {
                scheduler = new BackupSchedule();
            }
            if (statistics == null) {
                statistics = new Statistics();
            }
            if (license == null) {
                license = new License();
            }

        }
    }

    public StorageConfig getStorageConfig() {
        return storageConfig;
    }

    public BackupSettings getPreferences() {
        return preferences;
    }

    public BackupSchedule getScheduler() {
        return scheduler;
    }

    public License getLicense() {
        return license;
    }

    public AppStore getStore() {
        return store;
    }

    /**
     * Lazy and repeatable; later calls keep the first tracker.
     */
    public void initTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.app_tracker);
            tracker.enableExceptionReporting(true);
        }
    }

    public Boolean getLicenseValidationRequested() {
        return licenseValidationRequested;
    }

    public void setLicenseValidationRequested(Boolean licenseValidationRequested) {
        this.licenseValidationRequested = licenseValidationRequested;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public Boolean getInitialized() {
        return initialized;
    }
}
