/*
 * A singleton over the provider's groups table. getAll reads every non-deleted group into
 * ContactGroup objects. insert adds a group and returns its new row id as a string, and
 * updateLocalGroup rewrites an existing row by id. Both writers share toValues, so they write the
 * same seven columns; _ID is read but never written.
 */
package org.garrilio.totalbackup.dao.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.entity.contacts.ContactGroup;

/**
 * Contact groups read from and written to ContactsContract.Groups.
 */
public final class GroupStorage implements IGroupStorage {

	/**
	 * getAll reads by position, so the order fixes the indices: 0 is _ID and 7 is GROUP_VISIBLE.
	 */
	private static final String[] COLUMNS = { Groups._ID, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.DATA_SET,
			Groups.TITLE, Groups.NOTES, Groups.SYSTEM_ID, Groups.GROUP_VISIBLE };

	private static GroupStorage instance;

	private final ContentResolver resolver;

	private GroupStorage(Context context) {
		this.resolver = context.getContentResolver();
	}

	/**
	 * Keeps the application context's resolver so that the singleton does not hold an activity.
	 * synchronized ensures two first calls build only one instance.
	 */
	public static synchronized GroupStorage getInstance(Context context) {
		if (instance == null) {
			instance = new GroupStorage(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public List<ContactGroup> getAll() {
		List<ContactGroup> groups = new ArrayList<ContactGroup>();
		// DELETED = 0 skips rows marked deleted but not yet removed. try-with-resources closes the
		// cursor even if reading throws.
		try (Cursor cursor = resolver.query(Groups.CONTENT_URI, COLUMNS, Groups.DELETED + " = ?", new String[] { "0" }, null)) {
			while (cursor.moveToNext()) {
				ContactGroup group = new ContactGroup();
				group.setId(cursor.getString(0));
				group.setAccountName(cursor.getString(1));
				group.setAccountType(cursor.getString(2));
				group.setDataSet(cursor.getString(3));
				group.setTitle(cursor.getString(4));
				group.setNotes(cursor.getString(5));
				group.setSystemId(cursor.getString(6));
				group.setGroupVisible(cursor.getInt(7));
				groups.add(group);
			}
		}
		return groups;
	}

	@Override
	public String insert(ContactGroup group) {
		// parseId reads the last path segment of the returned URI; for example, a URI ending in
		// /42 gives "42".
		return String.valueOf(ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, toValues(group))));
	}

	/**
	 * A group inserted without an account may be filed under the phone's default account; this
	 * writes the saved columns, no account included, back onto it.
	 */
	@Override
	public void updateLocalGroup(ContactGroup group) {
		// Matches the row by its id. An id that matches no row updates nothing, and nothing
		// reports it.
		resolver.update(Groups.CONTENT_URI, toValues(group), Groups._ID + " = ?", new String[] { group.getId() });
	}

	private ContentValues toValues(ContactGroup group) {
		ContentValues values = new ContentValues();
		values.put(Groups.ACCOUNT_NAME, group.getAccountName());
		values.put(Groups.ACCOUNT_TYPE, group.getAccountType());
		values.put(Groups.DATA_SET, group.getDataSet());
		values.put(Groups.TITLE, group.getTitle());
		values.put(Groups.NOTES, group.getNotes());
		values.put(Groups.SYSTEM_ID, group.getSystemId());
		values.put(Groups.GROUP_VISIBLE, group.getGroupVisible());
		return values;
	}
}
