/*
 * Help-the-project screen. populate fills in the message and a clickable website link. Depending
 * on the license and the store, it then shows either the premium offer or the website text. The Ok
 * handler opens the store page through the rater, and the buy handler opens the purchase activity.
 */
package org.garrilio.totalbackup.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.BuyPremiumActivity_;
import org.garrilio.totalbackup.core.ApplicationRater;

public class HelpProjectFragment extends BaseFragment
{
    protected ApplicationRater applicationRater;

    protected TextView messageTextView;

    protected TextView websiteTextView;
    protected TextView premiumNoteView;
    protected Button buyButton;

    protected void populate() {
        messageTextView.setText(String.format(getResources().getString(R.string.help_project_activity_message_1_text),
                getResources().getString(R.string.application_name)));

        websiteTextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.help_project_activity_message_3_text),
                getResources().getString(R.string.application_website), getResources().getString(R.string.application_website))));
        // Makes the links in the HTML text respond to taps.
        websiteTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // A valid license or an unsupported store hides the premium note and the buy button;
        // otherwise the website text is hidden instead.
        if (settings.getLicense().isValid() || !settings.getStore().isSupported()) {
            premiumNoteView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            websiteTextView.setVisibility(View.GONE);
        }
    }

    protected void onOkClick(View view) {
        applicationRater.openStore();
    }

    protected void onBuyClick(View view) {
        Intent buyIntent = new Intent(getActivity(), BuyPremiumActivity_.class);
        startActivity(buyIntent);
    }
}
