/*
 * Binds the restore screen: the expandable list of restore points, the sort and delete-all
 * buttons, and the two relative layouts restorePointsLayout and emptyLayout. It then calls the
 * inherited initList. onCreate obtains the restore point manager and list adapter before
 * super.onCreate, and onCreateView keeps the inflated view in rootView. onViewCreated fires this
 * fragment's notifier, whose onViewChanged resolves views through rootView. onDestroyView clears
 * the view and every bound field, so a recreated view starts fresh.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.restore.RestoreAdapterImpl;
import org.garrilio.totalbackup.service.restorepoint.RestorePointManager;

public final class RestorePointsFragment
        extends RestoreFragment
        implements HasViews, OnViewChangedListener
    {

      private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

        @Override
        public void onCreate(Bundle bundle)
            {
              // Swapping the notifier in makes registerOnViewChangedListener attach this fragment
              // to viewChangedNotifier_. Afterwards the earlier notifier is put back, so code
              // outside this call sees the notifier it had before.
              final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                    this.viewChangedNotifier_);
            registerForViewChanges(bundle);
            super.onCreate(bundle);
              OnViewChangedNotifier.replaceNotifier(previousNotifier);
            }

          @Override
          public View findViewById(int id)
            {
            // rootView is null until onCreateView has run and again after onDestroyView, so
            // lookups outside that window yield null rather than a stale view.
            return this.rootView == null ?
                  null :
                      this.rootView.findViewById(id);
            }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle bundle)
            {
              this.rootView = super.onCreateView(inflater,
                                                 container,
                                                 bundle);

          if (this.rootView == null) {
              this.rootView = inflater.inflate(R.layout.restore_fragment,
                                         container,
                                         false);
            }
        return this.rootView;
            }

          @Override
          public void onDestroyView()
            {
              super.onDestroyView();
            this.rootView = null;

            restorePointList = null;
        	sortButton = null;
            deleteAllButton = null;
        	restorePointsLayout = null;
        	emptyLayout = null;
            }

        private void registerForViewChanges(Bundle bundle)
            {
          OnViewChangedNotifier.registerOnViewChangedListener(this);

          // Both collaborators are assigned before super.onCreate, so they exist before any view
          // is bound and before initList runs. Each is built from getActivity(), so the fragment
          // must be attached at this point.
          this.restoreManager = RestorePointManager.
                    getInstance(getActivity());
          this.adapter = RestoreAdapterImpl.
                    create(getActivity());
            }

        @Override
        public void onViewCreated(View view,
                                  Bundle bundle)
            {
          super.onViewCreated(view,
                                      bundle);
          this.viewChangedNotifier_.notifyViewChanged(
                    this);
            }

        @Override
        public void onViewChanged(HasViews hasViews)
            {
            this.restorePointList = (ExpandableListView) hasViews.findViewById(
                    R.id.restorePointsExpandableListView);
            this.sortButton = (Button) hasViews.findViewById(
                    R.id.sortRestorePointsButton);
            this.deleteAllButton = (Button) hasViews.findViewById(
                    R.id.deleteAllRestorePointsButton);
            this.restorePointsLayout = (RelativeLayout) hasViews.findViewById(
                    R.id.restorePointsRelativeLayout);
            this.emptyLayout = (RelativeLayout) hasViews.findViewById(
                    R.id.emptyRestorePointsRelativeLayout);

            // Each listener is attached only when its button exists in the inflated layout. The
            // listeners forward clicks to toggleSortOrder and showDeleteAllDialog on this
            // fragment.
            if (this.sortButton != null)
                {
                this.sortButton.setOnClickListener(
                            new SortRestorePointsClickListener(this));
                }
            if (this.deleteAllButton != null)
                {
                this.deleteAllButton.setOnClickListener(
                            new DeleteAllRestorePointsClickListener(this));
                }
        // initList runs last, after all five view fields have been assigned and the listeners
        // attached.
        initList();
            }
    }
