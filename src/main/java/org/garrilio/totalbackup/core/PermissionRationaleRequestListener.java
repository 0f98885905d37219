/*
 * Handles the rationale dialog button that goes on to the real permission request and records that
 * the rationale has been seen.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;
import android.util.Log;

import java.util.List;

import org.garrilio.totalbackup.activity.BaseActivity;
import org.garrilio.totalbackup.util.PermissionUtils;

class PermissionRationaleRequestListener implements DialogInterface.OnClickListener {

    final PermissionRationale rationale;

    final List<String> permissions;

    PermissionRationaleRequestListener(PermissionRationale rationale, List<String> permissions) {
        this.rationale = rationale;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears the pending-rationale flag on BaseActivity hosts. Any other activity type is only
        // logged, and the request still goes ahead.
        if (rationale.activity instanceof BaseActivity) {
            ((BaseActivity) rationale.activity).setRationalePending(false);
        } else {
            Log.e("PermissionRationale", "Unexpected activity type!");
        }
        // Requests the permissions before saving the opt-out, then closes the dialog.
        PermissionUtils.requestPermissions(rationale.activity, permissions);
        rationale.disableRationale();
        dialog.dismiss();
    }
}
