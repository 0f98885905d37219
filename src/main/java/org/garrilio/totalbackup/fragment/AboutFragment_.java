/*
 * Binds the about layout to AboutFragmentBase's fields and fills them. onCreate registers this
 * fragment on its own view-changed notifier, and onCreateView keeps the inflated layout as
 * contentView_. onViewCreated then fires the notifier, which calls onViewChanged; that method
 * looks up each view through findViewById on contentView_ and then calls populate. onDestroyView
 * drops the view tree and every bound field, so the whole cycle can repeat when the view is
 * recreated.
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

public final class AboutFragment_
    extends AboutFragmentBase
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration and super.onCreate. This way the
        // listener lands on viewChangedNotifier_, and whichever notifier was current before is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerForViewChanges(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so view lookups only
        // succeed inside that window of the lifecycle.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The superclass gets the first chance to supply a view. attachToRoot is false because
            // the fragment framework adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.about_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;

        applicationNameTextView = null;
        applicationVersionTextView = null;
        websiteTextView = null;
        installDateTextView = null;
        backupsCreatedTextView = null;
        backupsRestoredTextView = null;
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
        applicationNameTextView = ((TextView) hasViews.findViewById(R.id.applicationNameTextView));
        applicationVersionTextView = ((TextView) hasViews.findViewById(R.id.applicationVersionTextView));
        websiteTextView = ((TextView) hasViews.findViewById(R.id.websiteTextView));
        installDateTextView = ((TextView) hasViews.findViewById(R.id.installDateTextView));
        backupsCreatedTextView = ((TextView) hasViews.findViewById(R.id.backupsCreatedTextView));
        backupsRestoredTextView = ((TextView) hasViews.findViewById(R.id.backupsRestoredTextView));
        populate();
    }

}
