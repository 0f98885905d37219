package org.garrilio.totalbackup.fragment;

import android.view.View;

/**
 * Passes each click it receives, with the clicked view, to onLimitChanged of the
 * SchedulerFragment_ given at construction.
 */
class SchedulerLimitClickListener implements View.OnClickListener {

    final SchedulerFragment_ fragment;

    SchedulerLimitClickListener(SchedulerFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onLimitChanged(view);
    }

}
