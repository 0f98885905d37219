/*
 * Offers the premium upgrade in a three-button dialog, on the same run-count and date scheme as
 * ApplicationRater but with its own counter and date in the shared statistics. The dialog appears
 * only with an invalid license, a supported store and an enabled preference. Button listeners call
 * back into openBuyPremium, remindLater and disableNotifier, which save statistics and settings
 * through storageWriter. A subclass must set storageWriter and activity.
 */
package org.garrilio.totalbackup.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.Date;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.BuyPremiumActivity_;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.util.DateUtils;

public class PremiumNotifier {

    protected BackupRunner storageWriter;

    protected Activity activity;

    private CoreApplication app = CoreApplication.getInstance();

    /**
     * Unlike ApplicationRater.shouldShowRater, it reports nothing back; showing the dialog is the
     * only outcome.
     */
    public void checkNotifier() {
        // Applies while the last-notifier date equals the first-run date. It needs more than 5
        // runs and daysBetween above 2; for example, 6 runs after 3 days qualifies.
        Boolean firstRunCondition =
                app.getStatistics().getFirstApplicationRunDate().
                        equals(app.getStatistics().getLastPremiumNotifierDate())
                        && app.getStatistics().getNumberOfApplicationRunsSinceLastPremiumNotifier() > 5
                        && DateUtils.daysBetween(app.getStatistics().getLastPremiumNotifierDate(), new Date()) > 2;

        // Applies after a remind or disable. It needs more than 10 runs since the counter reset
        // and daysBetween above 5.
        Boolean laterRunCondition =
                !app.getStatistics().getFirstApplicationRunDate().
                        equals(app.getStatistics().getLastPremiumNotifierDate())
                        && app.getStatistics().getNumberOfApplicationRunsSinceLastPremiumNotifier() > 10
                        && DateUtils.daysBetween(app.getStatistics().getLastPremiumNotifierDate(), new Date()) > 5;

        // A valid license or an unsupported store suppresses the dialog however many runs have
        // passed.
        if (!app.getLicense().isValid()
                && app.getStore().isSupported()
                && app.getPreferences().getShowPremiumNotifier()) {
            if (firstRunCondition || laterRunCondition) {
                showDialog();
            }
        }
    }

    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder
                .setTitle(R.string.premium_notifier_dialog_title)
                .setMessage(String.format(activity.getResources().getString(R.string.premium_notifier_dialog_message),
                        activity.getResources().getString(R.string.application_name),
                        activity.getResources().getString(R.string.application_price)))
                .setIcon(activity.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.premium_notifier_dialog_message_positive_text),
                        new PremiumNotifierBuyListener(this))
                .setNeutralButton(activity.getResources().getString(R.string.premium_notifier_dialog_message_neutral_text),
                        new PremiumNotifierLaterListener(this))
                .setNegativeButton(activity.getResources().getString(R.string.premium_notifier_dialog_message_negative_text),
                        new PremiumNotifierDisableListener(this));

        builder.create().show();
    }

    final void openBuyPremium() {
        // The intent is built with the application context but started from activity, so activity
        // must be set.
        Intent i = new Intent(app, BuyPremiumActivity_.class);
        activity.startActivity(i);
    }

    /**
     * Restarts the waiting period by setting the date to now and the counter to 0, then saves
     * statistics.
     */
    final void remindLater() {
        app.getStatistics().setLastPremiumNotifierDate(new Date());
        app.getStatistics().setNumberOfApplicationRunsSinceLastPremiumNotifier(0);
        storageWriter.save(app.getStatistics(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getStatisticsFile());
    }

    /**
     * Saves the settings file, then the statistics file through remindLater.
     */
    final void disableNotifier() {
        app.getPreferences().setShowPremiumNotifier(false);
        storageWriter.save(app.getPreferences(),
                app.getStorageConfig().getBinDir(),
                app.getStorageConfig().getSettingsFile());
        remindLater();
    }
}
