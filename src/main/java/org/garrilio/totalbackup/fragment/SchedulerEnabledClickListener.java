/*
 * Forwards each click it receives to onEnabledChanged of the SchedulerFragment_ given at
 * construction, passing the clicked view along.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class SchedulerEnabledClickListener implements View.OnClickListener {

    final SchedulerFragment_ fragment;

    SchedulerEnabledClickListener(SchedulerFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onEnabledChanged(view);
    }

}
