/*
 * Shows the schedule controls that suit the interval chosen in SchedulerFragment's spinner. Each
 * selection first hides the weekly and monthly layouts and the time text and button, then compares
 * the selected text with the localized names of DAILY, WEEKLY and MONTHLY.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;
import android.widget.AdapterView;

import org.garrilio.totalbackup.schedule.RepeatInterval;

/**
 * Listener for interval selections.
 *
 */
class SchedulerItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final SchedulerFragment fragment;

	SchedulerItemSelectedListener(SchedulerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Everything is hidden first so controls for the previous interval never stay visible. The
		// pos argument is ignored; the spinner's selected text is read instead.
		fragment.weeklyLayout.setVisibility(View.GONE);
		fragment.monthlyLayout.setVisibility(View.GONE);
		fragment.timeText.setVisibility(View.GONE);
		fragment.timeButton.setVisibility(View.GONE);
		// Daily shows only the time controls, weekly adds weeklyLayout and monthly adds
		// monthlyLayout. Any other interval leaves all four hidden.
		if (fragment.intervalSpinner.getSelectedItem().toString().equals(fragment.getResources().getString(RepeatInterval.DAILY.getCode()))) {
			fragment.timeText.setVisibility(View.VISIBLE);
			fragment.timeButton.setVisibility(View.VISIBLE);
		}
		if (fragment.intervalSpinner.getSelectedItem().toString().equals(fragment.getResources().getString(RepeatInterval.WEEKLY.getCode()))) {
			fragment.weeklyLayout.setVisibility(View.VISIBLE);
			fragment.timeText.setVisibility(View.VISIBLE);
			fragment.timeButton.setVisibility(View.VISIBLE);
		}
		if (fragment.intervalSpinner.getSelectedItem().toString().equals(fragment.getResources().getString(RepeatInterval.MONTHLY.getCode()))) {
			fragment.monthlyLayout.setVisibility(View.VISIBLE);
			fragment.timeText.setVisibility(View.VISIBLE);
			fragment.timeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}

}
