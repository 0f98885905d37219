/*
 * Fills the about screen's text views from app settings, build time and usage statistics. A
 * subclass assigns the protected view fields and then calls populate. Each step reads a string
 * resource that acts as a format template and fills it with String.format, so every template must
 * accept the argument types passed here. The license check, date formats and counters all come
 * from the inherited settings object.
 */
package org.garrilio.totalbackup.fragment;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Date;

import org.garrilio.totalbackup.BuildTime;
import org.garrilio.totalbackup.R;

public class AboutFragmentBase extends BaseFragment {

    /**
     * These are protected so the subclass that binds the layout can assign them. All six must be
     * non-null when populate runs, because it dereferences each one directly.
     */
    protected TextView applicationNameTextView;
    protected TextView applicationVersionTextView;
    protected TextView websiteTextView;
    protected TextView installDateTextView;
    protected TextView backupsCreatedTextView;
    protected TextView backupsRestoredTextView;

    protected void populate() {
        // display premium status
        if (settings.getLicense().isValid()) {
            // The view's current text becomes the template's argument, so the premium wording
            // wraps whatever the layout put there. Calling populate twice on the same view would
            // wrap the already formatted name a second time.
            applicationNameTextView.setText(String.format(getResources()
                    .getString(R.string.about_activity_premium_text), applicationNameTextView.getText()));
        }

        // display application version and build date
        Date buildDate = BuildTime.BUILD_DATE;
        // The resource string must take three arguments in this order: version name, build
        // number, and the formatted build date.
        applicationVersionTextView.setText(String.format(getResources()
            .getString(R.string.about_activity_application_version_text), "6.0.9",
                        70,
                        settings.getStorageConfig().getLocalDateFormat().format(buildDate)));

        // display application website
        websiteTextView.setText(Html.fromHtml(
            String.format(getResources().getString(R.string.about_activity_website_text),
                getResources().getString(R.string.application_website))));
        // Without LinkMovementMethod, the anchor produced by Html.fromHtml renders but does
        // nothing when tapped.
        websiteTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // display application install date
        installDateTextView.setText(
            String.format(
                getResources().getString(R.string.about_activity_install_date_text),
                        settings.getStorageConfig().getLocalDateFormat().format(
                                settings.getStatistics().getFirstApplicationRunDate())));

        // display application statistics
        backupsCreatedTextView.setText(
            String.format(
                getResources().getString(R.string.about_activity_backups_created_text),
                settings.getStatistics().getNumberOfBackupsCreated()));
        backupsRestoredTextView.setText(
            String.format(
                getResources().getString(R.string.about_activity_backups_restored_text),
                settings.getStatistics().getNumberOfBackupsRestored()));
    }

}
