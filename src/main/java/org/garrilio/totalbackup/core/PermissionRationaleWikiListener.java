/*
 * Handles the rationale button that opens the wiki page and turns the rationale off, without
 * requesting any permissions.
 */
package org.garrilio.totalbackup.core;

import android.content.DialogInterface;

class PermissionRationaleWikiListener implements DialogInterface.OnClickListener {

    final PermissionRationale rationale;

    PermissionRationaleWikiListener(PermissionRationale rationale) {
        this.rationale = rationale;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rationale.openWiki();
        rationale.disableRationale();
        dialog.dismiss();
    }
}
