/*
 * Central source of file names, directory paths and date formats for the app's storage. Every path
 * is fixed in the constructor from the context's internal files directory. buildPath fills a
 * timestamp and backup-type template to produce a backup location. The date formats are single
 * shared instances handed out by the getters.
 */
package org.garrilio.totalbackup.core;

import android.content.Context;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.garrilio.totalbackup.model.backup.BackupType;

public class StorageConfig {

    // default local date format
    private DateFormat localDateFormat = SimpleDateFormat
            .getDateInstance();

    // default time format
    private DateFormat timeFormat;

    // default date time format
    private DateFormat dateTimeFormat;

    // yyyyMMdd_HHmmss
    private DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    // constant date format
    private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private String restorePointFile;

    private String settingsFile;

    private String schedulerFile;

    private String statisticsFile;

    private String licenseFile;

    private String zipExtension;

    private String tempExtension;

    private String timestampPlaceholder;

    private String backupTypePlaceholder;

    /**
     * Holds the two placeholders joined by the path separator; buildPath substitutes both.
     */
    private String fileNameTemplate;

    private String filesDir;

    /**
     * The directories nest: binDir is filesDir/bin, tempDir is binDir/temp, and sharedDir is
     * tempDir/shared.
     */
    private String binDir;

    private String tempDir;

    private String sharedDir;

    /**
     * Paths relative to filesDir for settings, scheduler and statistics; the license file is not
     * listed.
     */
    private List<String> binFiles = new ArrayList<>();

    protected StorageConfig(Context context) {
        // initialize
        localDateFormat = SimpleDateFormat.getDateInstance();
        timeFormat = SimpleDateFormat.getTimeInstance();
        dateTimeFormat = SimpleDateFormat.getDateTimeInstance();
        restorePointFile = "RestorePoint.json";
        settingsFile = "settings.json";
        schedulerFile = "scheduler.json";
        statisticsFile = "statistics.json";
        licenseFile = "license.json";
        zipExtension = "zip";
        tempExtension = "tmp";
        timestampPlaceholder = "${timestamp}";
        backupTypePlaceholder = "${backupType}";
        // The timestamp becomes one path level above the backup type code.
        fileNameTemplate = timestampPlaceholder + File.separator + backupTypePlaceholder;

        // All four directories derive from getFilesDir, so they sit in app-private internal
        // storage.
        filesDir = context.getFilesDir().getAbsolutePath();
        binDir = context.getFilesDir().getAbsolutePath() + File.separator + "bin";
        tempDir = context.getFilesDir().getAbsolutePath() + File.separator + "bin" + File.separator + "temp";
        sharedDir = context.getFilesDir().getAbsolutePath() + File.separator + "bin" + File.separator + "temp" + File.separator + "shared";
        binFiles.add("bin" + File.separator + settingsFile);
        binFiles.add("bin" + File.separator + schedulerFile);
        binFiles.add("bin" + File.separator + statisticsFile);
    }

    /**
     * Appends the template to directory and swaps in a timestamp formatted as yyyyMMdd_HHmmss,
     * taken from date or from the current time when date is null. With directory "/backups" and a
     * Unix separator, the result has the form "/backups/<yyyyMMdd_HHmmss>/<code>". backupType must
     * be non-null.
     */
    public String buildPath(String directory, Date date, BackupType backupType) {
        String result = directory + File.separator;

        if (date != null) {
            result += fileNameTemplate.replace(timestampPlaceholder, timestampFormat.format(date.getTime()));
        } else {
            result += fileNameTemplate.replace(timestampPlaceholder, timestampFormat.format(new Date().getTime()));
        }

        // This replace runs on the whole string, so a "${backupType}" inside directory would be
        // replaced too.
        result = result.replace(backupTypePlaceholder, backupType.getCode());
        return result;
    }

    public DateFormat getTimestampFormat() {
        return timestampFormat;
    }

    public DateFormat getLocalDateFormat() {
        return localDateFormat;
    }

    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    public DateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public String getRestorePointFile() {
        return restorePointFile;
    }

    public String getSettingsFile() {
        return settingsFile;
    }

    public String getSchedulerFile() {
        return schedulerFile;
    }

    public String getStatisticsFile() {
        return statisticsFile;
    }

    public String getLicenseFile() {
        return licenseFile;
    }

    public String getBinDir() {
        return binDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    public String getSharedDir() {
        return sharedDir;
    }

    public String getZipExtension() {
        return zipExtension;
    }

    public String getTempExtension() {
        return tempExtension;
    }

    /**
     * Returns the list itself, so a caller's changes are seen by everyone using this config.
     */
    public List<String> getBinFiles() {
        return binFiles;
    }
}
