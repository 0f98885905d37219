/*
 * Keeps a restore row's action button enabled only while at least one of its three checkboxes is
 * checked. The adapter registers one shared instance as the click listener of all three boxes in a
 * child row.
 */
package org.garrilio.totalbackup.restore;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

class ButtonEnabler implements View.OnClickListener {
	
	final RestoreExpandableAdapter adapter;
	final CheckBox contactJoinsBox;
	final CheckBox contactGroupsBox;
	final CheckBox callLogBox;
	final Button actionButton;
	
	ButtonEnabler(RestoreExpandableAdapter adapter, CheckBox contactJoinsBox, CheckBox contactGroupsBox, CheckBox callLogBox, Button actionButton) {
		this.adapter = adapter;
		this.contactJoinsBox = contactJoinsBox;
		this.contactGroupsBox = contactGroupsBox;
		this.callLogBox = callLogBox;
		this.actionButton = actionButton;
	}

	@Override
	public void onClick(View v) {
		// This check runs again on every click, so unchecking the last box disables the button
		// again.
		if( !contactJoinsBox.isChecked() && !contactGroupsBox.isChecked() && !callLogBox.isChecked() ) {
			actionButton.setEnabled( false );
		} else {
			actionButton.setEnabled( true );
		}
	}
}
