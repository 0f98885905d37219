/*
 * Binds the scheduler layout to the inherited fields for the schedule options: the enable and
 * limit checkboxes, backup item checkboxes, interval and day spinners, time button, labels,
 * license notices and the three period layouts. onCreate registers this fragment on its own
 * notifier and sets up the schedule writer and backup scheduler before super.onCreate.
 * onCreateView keeps the inflated view in contentView_. onViewCreated fires the notifier, whose
 * onViewChanged resolves every view through contentView_, attaches three click listeners and calls
 * the inherited populateViews. onDestroyView clears the same set of fields that onViewChanged
 * assigns.
 */
package org.garrilio.totalbackup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.service.scheduling.BackupScheduler_;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class SchedulerFragment_
    extends SchedulerFragment
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only during registration and super.onCreate, so the registration
        // goes to viewChangedNotifier_ and the earlier notifier is put back afterwards.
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
        // The scheduler layout is inflated only when the superclass returns no view. attachToRoot
        // is false because the fragment framework adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.scheduler_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;

        // Clearing releases the destroyed view tree. Any field added to onViewChanged must also be
        // cleared here; otherwise it keeps pointing at views of the old layout after the view is
        // recreated.
        enabledCheckBox = null;
        limitCheckBox = null;
        callLogCheckBox = null;
        contactGroupsCheckBox = null;
        contactJoinsCheckBox = null;
        inexactCheckBox = null;
        pluggedInCheckBox = null;
        limitEditText = null;
        intervalSpinner = null;
        dayOfWeekSpinner = null;
        dayOfMonthSpinner = null;
        timeButton = null;
        limitNoteTextView = null;
        limitLabelTextView = null;
        timeLabelTextView = null;
        intervalLabelTextView = null;
        dayOfWeekLabelTextView = null;
        dayOfMonthLabelTextView = null;
        timeText = null;
        inexactLabelTextView = null;
        backupTypesLabelTextView = null;
        pluggedInLabelTextView = null;
        licenseTextView = null;
        licenseNoteTextView = null;
        licenseDividerView = null;
        dailyLayout = null;
        weeklyLayout = null;
        monthlyLayout = null;
    }

    private void registerForViewChanges(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both collaborators come from getActivity() and are assigned before super.onCreate, so
        // they are set before any view is bound or populateViews runs.
        scheduleWriter = ObjectWriterFactory.getInstance(getActivity());
        backupScheduler = BackupScheduler_.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        enabledCheckBox = ((CheckBox) hasViews.findViewById(R.id.enableScheduledBackupsCheckBox));
        limitCheckBox = ((CheckBox) hasViews.findViewById(R.id.limitNumberOfBackupsCheckBox));
        callLogCheckBox = ((CheckBox) hasViews.findViewById(R.id.callLogCheckBox));
        contactGroupsCheckBox = ((CheckBox) hasViews.findViewById(R.id.contactGroupsCheckBox));
        contactJoinsCheckBox = ((CheckBox) hasViews.findViewById(R.id.contactJoinsCheckBox));
        inexactCheckBox = ((CheckBox) hasViews.findViewById(R.id.allowInexactRepeatingCheckBox));
        pluggedInCheckBox = ((CheckBox) hasViews.findViewById(R.id.executePluggedInCheckBox));
        limitEditText = ((EditText) hasViews.findViewById(R.id.limitNumberOfBackupsEditText));
        intervalSpinner = ((Spinner) hasViews.findViewById(R.id.intervalSpinner));
        dayOfWeekSpinner = ((Spinner) hasViews.findViewById(R.id.weekDaySpinner));
        dayOfMonthSpinner = ((Spinner) hasViews.findViewById(R.id.monthDaySpinner));
        // Each cast throws ClassCastException if the layout gives this ID a different widget type.
        // An ID absent from the layout leaves its field null when populateViews runs.
        timeButton = ((Button) hasViews.findViewById(R.id.pickTimeButton));
        limitNoteTextView = ((TextView) hasViews.findViewById(R.id.limitNumberOfBackupsNoteTextView));
        limitLabelTextView = ((TextView) hasViews.findViewById(R.id.limitNumberOfBackupsTextView));
        timeLabelTextView = ((TextView) hasViews.findViewById(R.id.timeLabelTextView));
        intervalLabelTextView = ((TextView) hasViews.findViewById(R.id.intervalTextView));
        dayOfWeekLabelTextView = ((TextView) hasViews.findViewById(R.id.weekDayTextView));
        dayOfMonthLabelTextView = ((TextView) hasViews.findViewById(R.id.monthDayTextView));
        timeText = ((TextView) hasViews.findViewById(R.id.timeTextView));
        inexactLabelTextView = ((TextView) hasViews.findViewById(R.id.allowInexactRepeatingTextView));
        backupTypesLabelTextView = ((TextView) hasViews.findViewById(R.id.backupItemsTextView));
        pluggedInLabelTextView = ((TextView) hasViews.findViewById(R.id.executePluggedInTextView));
        // The license views are crossed over relative to their IDs:
        // premiumFeaturesMessage2TextView goes to licenseTextView and
        // premiumFeaturesMessage1TextView goes to licenseNoteTextView.
        licenseTextView = ((TextView) hasViews.findViewById(R.id.premiumFeaturesMessage2TextView));
        licenseNoteTextView = ((TextView) hasViews.findViewById(R.id.premiumFeaturesMessage1TextView));
        // There is no cast here, because the divider field holds a plain View.
        licenseDividerView = hasViews.findViewById(R.id.divider3View);
        // Layout field names differ from their IDs: intervalRelativeLayout fills dailyLayout,
        // weekDayRelativeLayout fills weeklyLayout, and monthDayRelativeLayout fills
        // monthlyLayout.
        dailyLayout = ((RelativeLayout) hasViews.findViewById(R.id.intervalRelativeLayout));
        weeklyLayout = ((RelativeLayout) hasViews.findViewById(R.id.weekDayRelativeLayout));
        monthlyLayout = ((RelativeLayout) hasViews.findViewById(R.id.monthDayRelativeLayout));
        {
            // Only the enable and limit checkboxes and the time button get listeners here, and
            // each one is skipped when its view is missing. The other checkboxes and the spinners
            // have no listener attached by this method.
            if (enabledCheckBox != null) {
                enabledCheckBox.setOnClickListener(new SchedulerEnabledClickListener(this));
            }
        }
        {
            if (limitCheckBox != null) {
                limitCheckBox.setOnClickListener(new SchedulerLimitClickListener(this));
            }
        }
        {
            if (timeButton != null) {
                timeButton.setOnClickListener(new SchedulerTimeClickListener(this));
            }
        }
        // populateViews runs after every field is assigned and every listener is attached.
        populateViews();
    }

}
