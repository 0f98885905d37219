/*
 * Handles a child row's restore button by asking the fragment to confirm a restore of only the
 * checked types. It reads the three checkboxes it holds and passes their states with the row's
 * date label.
 */
package org.garrilio.totalbackup.restore;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import org.garrilio.totalbackup.R;

class RestoreSelectedClickListener implements View.OnClickListener {
	
	final RestoreExpandableAdapter adapter;
	final CheckBox callLogBox;
	final CheckBox contactGroupsBox;
	final CheckBox contactJoinsBox;
	final String groupName;
	
	RestoreSelectedClickListener(RestoreExpandableAdapter adapter, CheckBox callLogBox, CheckBox contactGroupsBox, CheckBox contactJoinsBox, String groupName) {
		this.adapter = adapter;
		this.callLogBox = callLogBox;
		this.contactGroupsBox = contactGroupsBox;
		this.contactJoinsBox = contactJoinsBox;
		this.groupName = groupName;
	}

	@Override
	public void onClick(View v) {
		// The checkbox states are read at click time, not at construction, so later changes count.
		// If a string resource is missing, the error is only logged and no confirmation is
		// requested.
		try {
			adapter.fragment.confirmRestore(adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_title), 
					adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_message), 
					adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_message_positive_text), 
					adapter.fragment.getResources().getString(R.string.restore_activity_confirmation_message_negative_text), 
					callLogBox.isChecked(), 
					contactGroupsBox.isChecked(), 
					contactJoinsBox.isChecked(), 
					groupName);
		} catch ( Resources.NotFoundException e ) {
			Log.e("RestorePointsExpandable", "NotFoundException when restoring selected items!");
			e.printStackTrace();
		}
	}
}
