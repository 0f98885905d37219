/*
 * Passes each click it receives to showTimePicker of the SchedulerFragment_ given at construction,
 * which opens the time dialog.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class SchedulerTimeClickListener implements View.OnClickListener {

    final SchedulerFragment_ fragment;

    SchedulerTimeClickListener(SchedulerFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showTimePicker(view);
    }

}
