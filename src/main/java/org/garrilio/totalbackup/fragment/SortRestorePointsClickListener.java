/*
 * Click listener for the sort button that hands the clicked view to the restore points fragment's
 * toggleSortOrder.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class SortRestorePointsClickListener implements View.OnClickListener {
    final RestorePointsFragment fragment;

    SortRestorePointsClickListener(RestorePointsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.toggleSortOrder(view);
    }
}
