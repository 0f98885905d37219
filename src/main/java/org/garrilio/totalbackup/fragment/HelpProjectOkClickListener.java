/*
 * Passes clicks to the given fragment's onOkClick, which opens the store page through its rater.
 */
package org.garrilio.totalbackup.fragment;

import android.view.View;

class HelpProjectOkClickListener implements View.OnClickListener {
    final HelpProjectFragment_ fragment;

    HelpProjectOkClickListener(HelpProjectFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onOkClick(v);
    }
}
