/*
 * Shows restore points in an expandable list. Each group is one restore point labeled by its
 * formatted date, and each group has exactly one child row of checkboxes for the data types that
 * point holds. setup must run first: it fills the group labels and two maps keyed by those labels,
 * one of stored backup types and one of loaded restore points, and every view method reads from
 * them. While the fragment reports a reload pending, group and child views are returned without
 * rebinding. Expanding a group collapses the one opened before it.
 */
package org.garrilio.totalbackup.restore;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.fragment.RestoreFragment;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.service.restorepoint.RestorePointBase;

/**
 * An <b>ExpandableListAdapter</b> backed by a list of
 * backup points.
 */
public class RestoreExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Formats dates and loads type lists and restore points. A subclass must set it before setup
	 * runs, because setup calls it right away.
	 */
	protected RestorePointBase backupHelper;

	CoreApplication backupCore = CoreApplication.getInstance();

	/**
	 * Set by setup. The listeners reach the fragment through this field to confirm restores,
	 * delete, share, compress, encrypt and show properties.
	 */
	RestoreFragment fragment;

	private ExpandableListView listView;

	/**
	 * Date labels in the order formatDates returns them. A group's position indexes this list, and
	 * its label is the key into both maps.
	 */
	public List<String> groupNames;

	/**
	 * Backup types per label, read from the storage path. The group view uses this list for its
	 * text when no RestorePoint exists for a label. The child view combines it with the
	 * RestorePoint's own types when choosing which checkboxes to show.
	 */
	public Map<String, List<BackupType>> groupItems;

	private Map<String, RestorePoint> backupInfos;

	/**
	 * Position of the last group expanded through onGroupExpanded, or null before any expansion.
	 * It is not cleared when that group collapses.
	 */
	private Integer expandedGroup;

	/**
	 * All three collections come from the same fragment dates and storage path, so the labels line
	 * up with the map keys. Calling setup again rebuilds them but does not notify the list.
	 */
	public void setup(RestoreFragment fragment, ExpandableListView listView) {
		this.fragment = fragment;
		this.listView = listView;

		this.groupNames = backupHelper.formatDates(fragment.getRestorePointDates());
		this.groupItems = backupHelper.mapBackupTypes(backupCore.getPreferences().getBackupDestination().getStoragePath(), fragment.getRestorePointDates());
		this.backupInfos = backupHelper.mapRestorePoints(backupCore.getPreferences().getBackupDestination().getStoragePath(), fragment.getRestorePointDates());
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Generate ConvertView if we are not suppose to reload
		if (!fragment.getReloadPending()) {

			// A new view is inflated only when no recycled view is passed in. A recycled view is
			// rebound below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				convertView = inflater.inflate( R.layout.restore_parent_layout, parent, false );
			}

			// Gather data from the arg objects
			String groupName = (String) getGroup( groupPosition );
			// Either lookup may return null. The contains text uses the RestorePoint's own type
			// string when one exists and otherwise falls back to the stored type list.
			List<BackupType> backupTypes = groupItems.get(groupName);
			RestorePoint backupInfo = backupInfos.get(groupName);

			// Initialize view items and bind to them
			TextView restoreDateTextView = (TextView) convertView.findViewById( R.id.restoreDateTextView );
			TextView restoreContainsTextView = (TextView) convertView.findViewById( R.id.restoreContainsTextView );
			Button restoreMoreButton = (Button) convertView.findViewById( R.id.restoreMoreButton );

			// Set the text
			restoreDateTextView.setText( groupName );
            // There is a backup info
			if(backupInfo != null) {
				restoreContainsTextView.setText( String.format( fragment.getResources().getString( R.string.restore_activity_restore_contains_text ), backupInfo.getBackupTypesString(fragment.getActivity()) ) );
			} else {
				restoreContainsTextView.setText( String.format( fragment.getResources().getString( R.string.restore_activity_restore_contains_text ), BackupType.getBackupTypesString(fragment.getActivity().getApplicationContext(), backupTypes) ) );
			}

			// Set up the menu button
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				// Each bind creates a new listener that carries this row's restore point, types
				// and label.
				restoreMoreButton.setOnClickListener( new RestoreMoreClickListener(this, backupInfo, backupTypes, groupName) );
			} else {
				// The listener opens a PopupMenu, which needs API level 11 (Honeycomb), so older
				// devices hide the button.
				restoreMoreButton.setVisibility( View.GONE );
			}

		}

		// With a reload pending, the convertView that was passed in is returned unchanged.
		return convertView;

	}

	@Override
	public int getGroupCount() {
		// Returns zero until setup has filled groupNames.
		return groupNames != null ? groupNames.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Clears the fragment's reload flag, then collapses the previously expanded group if it is a
	 * different one. For example, with group 2 open, expanding group 5 collapses 2 and records 5.
	 * Expanding the same group again collapses nothing.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

		// A group was expanded
		fragment.setReloadPending( false );

		// Collapse previous group
		if ( expandedGroup != null ) {
			if ( groupPosition != expandedGroup.intValue() ) {
				listView.collapseGroup( expandedGroup );
			}
		}

		super.onGroupExpanded( groupPosition );
		// The position is recorded only after the collapse above, because that step needs the
		// previous value.
		expandedGroup = groupPosition;
	}

	/**
	 * Asks the ExpandableListView directly instead of relying on expandedGroup. It scans positions
	 * in order and returns the first expanded one, or -1 when none is open.
	 */
	private int findExpandedGroup() {
		for ( int i = 0; i < getGroupCount(); i++ ) {
			if ( listView.isGroupExpanded( i ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Does nothing when no group is open.
	 */
	public void collapseExpandedGroup() {

		int groupExpanded = findExpandedGroup();

		if ( groupExpanded != -1 ) {
			listView.collapseGroup( groupExpanded );
		}

	}

	/**
	 * Binds the single child row of a group. It resets the checkboxes and button, rewires their
	 * listeners, then shows only the types present in this restore point.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Generate ConvertView if we are not suppose to reload
		if (!fragment.getReloadPending()) {

			// Initialize stuff
			LayoutInflater inflater = fragment.getActivity().getLayoutInflater();

			// Is there already a view present?
			if ( convertView == null ) {
				convertView = inflater.inflate( R.layout.restore_child_layout, parent, false );
			}

			// Gather the group's data and the row's views
			String groupName = (String) getGroup( groupPosition );
			// These are the same lookups as in the group view. A type counts as present if either
			// source lists it.
			List<BackupType> backupTypes = groupItems.get(groupName);
			RestorePoint backupInfo = backupInfos.get(groupName);
			CheckBox restoreCallLogCheckBox = (CheckBox) convertView.findViewById( R.id.restoreCallLogCheckBox );
			CheckBox restoreContactGroupsCheckBox = (CheckBox) convertView.findViewById( R.id.restoreContactGroupsCheckBox );
			CheckBox restoreContactJoinsCheckBox = (CheckBox) convertView.findViewById( R.id.restoreContactJoinsCheckBox );
			TextView restoreContactGroupsNoteTextView = (TextView) convertView.findViewById( R.id.restoreContactGroupsNoteTextView );
			TextView restoreContactJoinsNoteTextView = (TextView) convertView.findViewById( R.id.restoreContactJoinsNoteTextView );
			Button restorePointButton = (Button) convertView.findViewById( R.id.restorePointButton );

			// Recycled rows keep their check state, so every bind starts unchecked, with the restore
			// button disabled.
			restoreContactJoinsCheckBox.setChecked(false);
			restoreContactGroupsCheckBox.setChecked(false);
			restoreCallLogCheckBox.setChecked(false);
			restorePointButton.setEnabled(false);

			// Create listener objects
			ButtonEnabler buttonEnabler = new ButtonEnabler(this, restoreContactJoinsCheckBox, restoreContactGroupsCheckBox,
					restoreCallLogCheckBox, restorePointButton);

			// Set what a click on each backup item gonna do
			restoreContactJoinsCheckBox.setOnClickListener( buttonEnabler );
			// All three boxes share one ButtonEnabler, so any click re-checks all three.
			restoreContactGroupsCheckBox.setOnClickListener( buttonEnabler );
			restoreCallLogCheckBox.setOnClickListener( buttonEnabler );

			// Set the action for the restore button
			restorePointButton.setOnClickListener( new RestoreSelectedClickListener(this,
					restoreCallLogCheckBox, restoreContactGroupsCheckBox,
					restoreContactJoinsCheckBox, groupName) );

			// Every type block starts hidden, and each check below makes visible only what this
			// restore point holds.
			restoreCallLogCheckBox.setVisibility( View.GONE );
			restoreContactGroupsCheckBox.setVisibility( View.GONE );
			restoreContactGroupsNoteTextView.setVisibility( View.GONE );
			restoreContactJoinsCheckBox.setVisibility( View.GONE );
			restoreContactJoinsNoteTextView.setVisibility( View.GONE );

			// Should we show the CallLog backup?
			if (((backupInfo != null)
					&& backupInfo.getBackupTypes().contains(BackupType.CALL_LOG))
					|| ((backupTypes != null) && backupTypes.contains(BackupType.CALL_LOG))) {
				restoreCallLogCheckBox.setVisibility( View.VISIBLE );
				// A type that exists in the backup but is not valid on this device stays visible
				// but is disabled.
				if ( !BackupType.CALL_LOG.isValidOnDevice(fragment.getActivity()) ) {
					restoreCallLogCheckBox.setEnabled( false );
				}
			}

			// Should we show the Contact Groups backup?
			if (((backupInfo != null)
					&& backupInfo.getBackupTypes().contains( BackupType.CONTACT_GROUPS))
					|| ((backupTypes != null) && backupTypes.contains( BackupType.CONTACT_GROUPS ))) {
				restoreContactGroupsCheckBox.setVisibility( View.VISIBLE );
				restoreContactGroupsNoteTextView.setVisibility( View.VISIBLE );
				if ( !BackupType.CONTACT_GROUPS.isValidOnDevice(fragment.getActivity()) ) {
					restoreContactGroupsCheckBox.setEnabled( false );
					restoreContactGroupsNoteTextView.setEnabled( false );
				}
			}

			// Should we show the Contact Joins backup?
			if (((backupInfo != null)
					&& backupInfo.getBackupTypes().contains(BackupType.CONTACT_JOINS))
					|| ((backupTypes != null) && backupTypes.contains(BackupType.CONTACT_JOINS))) {
				restoreContactJoinsCheckBox.setVisibility( View.VISIBLE );
				restoreContactJoinsNoteTextView.setVisibility( View.VISIBLE );
				if ( !BackupType.CONTACT_JOINS.isValidOnDevice(fragment.getActivity()) ) {
					restoreContactJoinsCheckBox.setEnabled( false );
					restoreContactJoinsNoteTextView.setEnabled( false );
				}
			}

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the checkbox row.
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child row takes its content from the group, so no child object is needed.
		return "";
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
