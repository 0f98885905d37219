/*
 * Decides on each call whether to ask the user to rate the app. If so, it shows a three-button
 * dialog whose listeners call back into openStore, remindLater and disableRater. The timing comes
 * from run counts and dates in the shared CoreApplication statistics, and the opt-out comes from
 * its preferences; both are saved through storageWriter after any button press. A subclass must
 * fill storageWriter and activity before use, since neither is set here.
 */
package org.garrilio.totalbackup.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.DateUtils;

public class ApplicationRater {

    protected BackupRunner storageWriter;

    protected Activity activity;

    /**
     * Taken when the object is built, so CoreApplication must already have run onCreate or
     * getInstance throws.
     */
    private CoreApplication app = CoreApplication.getInstance();

    /**
     * Returns true only when the dialog was actually shown. Showing it is a side effect of this
     * check, so each passing call opens another dialog.
     */
    public Boolean shouldShowRater() {
        // Applies while the last-rater date still equals the first-run date. It needs more than 5
        // runs and daysBetween above 2, so 6 runs over 3 days passes but 5 runs never does.
        Boolean firstRunCondition =
                app.getStatistics().getFirstApplicationRunDate().equals(app.getStatistics().getLastApplicationRaterDate())
                        && app.getStatistics().getNumberOfApplicationRunsSinceLastApplicationRater() > 5
                        && DateUtils.daysBetween(app.getStatistics().getLastApplicationRaterDate(), new Date()) > 2;

        // Applies once remindLater has moved the date away from the first-run date, and the bar
        // rises to more than 10 runs and daysBetween above 5. remindLater also resets the run
        // counter to 0, so 11 fresh launches are needed.
        Boolean laterRunCondition =
                !app.getStatistics().getFirstApplicationRunDate().equals(app.getStatistics().getLastApplicationRaterDate())
                        && app.getStatistics().getNumberOfApplicationRunsSinceLastApplicationRater() > 10
                        && DateUtils.daysBetween(app.getStatistics().getLastApplicationRaterDate(), new Date()) > 5;

        Boolean shouldShow = false;
        // The stored opt-out wins over both conditions; after disableRater it stays false and the
        // dialog is not shown again.
        if (app.getPreferences().getShowApplicationRater()) {
            if (firstRunCondition || laterRunCondition) {
                showDialog();
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    /**
     * Uses activity both as the dialog host and for resources, so it needs an Activity-backed
     * instance. The dialog is not cancelable, so the user must pick one of the three buttons.
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder
                .setTitle(String.format(activity.getResources().getString(R.string.application_rater_dialog_title),
                        activity.getResources().getString(R.string.application_name)))
                .setMessage(String.format(activity.getResources().getString(R.string.application_rater_dialog_message),
                        activity.getResources().getString(R.string.application_name)))
                .setIcon(activity.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.application_rater_dialog_message_positive_text),
                        new RaterRateListener(this))
                .setNeutralButton(activity.getResources().getString(R.string.application_rater_dialog_message_neutral_text),
                        new RaterLaterListener(this))
                .setNegativeButton(activity.getResources().getString(R.string.application_rater_dialog_message_negative_text),
                        new RaterDisableListener(this));
        builder.create().show();
    }

    /**
     * Opens the store's app URI. When no installed activity can handle that intent, the same
     * intent is retargeted to the store's web URI before starting.
     */
    public void openStore() {
        Uri uri = Uri.parse(app.getStore().getAppUri());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            intent.setData(Uri.parse(app.getStore().getWebUri()));
        }
        activity.startActivity(intent);
    }

    /**
     * Restarts the waiting period by setting the date to now and the run counter to 0, then saves
     * statistics to the bin directory.
     */
    final void remindLater() {
        app.getStatistics().setLastApplicationRaterDate(new Date());
        app.getStatistics().setNumberOfApplicationRunsSinceLastApplicationRater(0);
        storageWriter.save(app.getStatistics(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getStatisticsFile());
    }

    final void disableRater() {
        app.getPreferences().setShowApplicationRater(false);
        storageWriter.save(app.getPreferences(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getSettingsFile());
        // Also resets the date and counter, so the statistics file is written right after the
        // settings file.
        remindLater();
    }

}
