/*
 * Stores the time picked in the dialog opened by SchedulerFragment.showTimePicker into the
 * fragment's schedule, then refreshes the shown time text.
 */
package org.garrilio.totalbackup.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import org.garrilio.totalbackup.R;

/**
 * A listener for when the time is set in the time picker dialog.
 */
class SchedulerTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SchedulerFragment fragment;

    SchedulerTimeSetListener(SchedulerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        // Starts from the stored time, so its date and seconds are kept and only hour and minute
        // change; a stored 08:30 becomes 21:05 after picking 21:05.
        cal.setTime(fragment.schedule.getTime());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        // The schedule changes here at once, not in onStop.
        fragment.schedule.setTime(cal.getTime());
        fragment.timeText.setText(String.format(fragment.getResources().getString(R.string.scheduler_activity_time_text),
                fragment.settings.getStorageConfig().getTimeFormat().format(fragment.schedule.getTime())));
    }
}
