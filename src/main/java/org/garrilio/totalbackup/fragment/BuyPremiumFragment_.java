/*
 * Binds the buy-premium layout to the inherited message and note views and wires up the verify
 * button. onCreate registers this fragment on its private notifier, and onCreateView keeps the
 * inflated layout in contentView_. onViewCreated triggers onViewChanged, which resolves views
 * through contentView_ and then calls the inherited populate. onDestroyView clears the view and
 * both fields.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;

public final class BuyPremiumFragment_
    extends BuyPremiumFragment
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
            contentView_ = inflater.inflate(R.layout.buy_premium_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;

        messageTextView = null;
        noteTextView = null;
    }

    private void registerForViewChanges(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the ID resolves to a widget that is not a
        // TextView. An ID absent from the layout leaves the field null.
        messageTextView = ((TextView) hasViews.findViewById(R.id.buyPremiumMessage1TextView));
        noteTextView = ((TextView) hasViews.findViewById(R.id.buyVerifyNoteTextView));
        {
            // The button is looked up only to attach a listener and is not kept in a field. If the
            // layout lacks this ID, no listener is set and binding continues to populate.
            View view = hasViews.findViewById(R.id.buyVerifyLicenseButton);
            if (view != null) {
                view.setOnClickListener(new BuyPremiumClickListener(this));
            }
        }
        populate();
    }

}
