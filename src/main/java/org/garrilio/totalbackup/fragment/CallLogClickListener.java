/*
 * Recomputes whether the start backup button is enabled each time the call log box is clicked.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class CallLogClickListener implements View.OnClickListener {

    final BackupFragment fragment;

    CallLogClickListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updateStartButton(v);
    }
}
