/*
 * Binds the help-the-project layout to the inherited message, website, premium note and buy button
 * fields. It attaches the rate and buy click listeners, then calls the inherited populate.
 * Registration happens in onCreate, inflation in onCreateView, binding in onViewChanged (triggered
 * from onViewCreated), and clearing in onDestroyView.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.ApplicationRaterImpl;

public final class HelpProjectFragment_
    extends HelpProjectFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerForViewChanges(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.help_project_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;

        messageTextView = null;
        websiteTextView = null;
        premiumNoteView = null;
        buyButton = null;
    }

    private void registerForViewChanges(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The rater is assigned here, before super.onCreate and before any view is bound or
        // populated. It is built from getActivity(), so the fragment must already be attached when
        // onCreate runs.
        applicationRater = ApplicationRaterImpl.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        messageTextView = ((TextView) hasViews.findViewById(R.id.helpMessage1TextView));
        websiteTextView = ((TextView) hasViews.findViewById(R.id.helpMessage3TextView));
        // Field names do not follow the resource IDs here: helpMessage3TextView feeds
        // websiteTextView and helpMessage4TextView feeds premiumNoteView. Keep this mapping in
        // mind when editing the layout.
        premiumNoteView = ((TextView) hasViews.findViewById(R.id.helpMessage4TextView));
        buyButton = ((Button) hasViews.findViewById(R.id.viewPremiumButton));
        {
            // The rate button is looked up only to attach its listener and is not stored. By
            // contrast, buyButton is kept in a field and reused below for its own listener.
            View view = hasViews.findViewById(R.id.rateButton);
            if (view != null) {
                view.setOnClickListener(new HelpProjectOkClickListener(this));
            }
        }
        {
            if (buyButton != null) {
                buyButton.setOnClickListener(new HelpProjectBuyClickListener(this));
            }
        }
        populate();
    }

}
