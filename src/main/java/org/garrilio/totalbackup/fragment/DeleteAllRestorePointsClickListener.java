/*
 * Click listener for the delete-all button that passes the clicked view on to the restore points
 * fragment's showDeleteAllDialog.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class DeleteAllRestorePointsClickListener implements View.OnClickListener {
    final RestorePointsFragment fragment;

    DeleteAllRestorePointsClickListener(RestorePointsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showDeleteAllDialog(view);
    }
}
