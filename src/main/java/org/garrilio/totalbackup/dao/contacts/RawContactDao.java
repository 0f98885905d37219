/*
 * Converts raw contacts to profiles and back, and restores group memberships, all through the
 * contacts provider. findRawContact reads the four PROFILE_COLUMNS of one raw contact, and
 * findRawContactId queries the same columns in the same order to find a match. getGroupMemberIds
 * lists the raw contacts in a group, and restoreGroupMembership inserts one membership data row
 * per resolved member.
 */
package org.garrilio.totalbackup.dao.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.core.profile.BackupProfile;
import org.garrilio.totalbackup.core.profile.model.ProfileId;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;

/**
 * Raw contacts and group memberships of ContactsContract. A raw contact's profile carries its
 * account name (accountEmail), account type (deviceId), display name (userName) and source id
 * (profile), which identify it on another phone.
 */
public final class RawContactDao implements IRawContactDao {

	/**
	 * The order is shared. findRawContact reads by index, and findRawContactId pairs values[i]
	 * with PROFILE_COLUMNS[i], so reordering in one place alone mismatches columns.
	 */
	private static final String[] PROFILE_COLUMNS = { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE,
			RawContacts.DISPLAY_NAME_PRIMARY, RawContacts.SOURCE_ID };

	private static RawContactDao instance;

	private final ContentResolver resolver;

	private RawContactDao(Context context) {
		this.resolver = context.getContentResolver();
	}

	public static synchronized RawContactDao getInstance(Context context) {
		if (instance == null) {
			instance = new RawContactDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public List<String> getGroupMemberIds(String groupId) {
		List<String> ids = new ArrayList<String>();
		// Memberships live in the Data table under the group membership MIME type, and
		// GROUP_ROW_ID holds the group's id.
		try (Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
				Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID + " = ?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, groupId }, null)) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
		}
		return ids;
	}

	@Override
	public BackupProfile findRawContact(String rawContactId) {
		try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, PROFILE_COLUMNS, RawContacts._ID + " = ?",
				new String[] { rawContactId }, null)) {
			// If no row has this id, the result is null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			BackupProfile profile = new BackupProfile();
			profile.setAccountEmail(cursor.getString(0));
			profile.setDeviceId(cursor.getString(1));
			profile.setUserName(cursor.getString(2));
			ProfileId sourceId = new ProfileId();
			// SOURCE_ID is wrapped in a ProfileId even when it is null, so profiles built here
			// always have a non-null getProfile.
			sourceId.setValue(cursor.getString(3));
			profile.setProfile(sourceId);
			return profile;
		}
	}

	/**
	 * Matches every profile column, a null one only against an empty column; the lowest id wins.
	 */
	@Override
	public String findRawContactId(BackupProfile profile) {
		String[] values = { profile.getAccountEmail(), profile.getDeviceId(), profile.getUserName(),
				profile.getProfile() == null ? null : profile.getProfile().getValue() };
		StringBuilder selection = new StringBuilder(RawContacts.DELETED + " = ?");
		List<String> args = new ArrayList<String>();
		// This argument fills the DELETED placeholder, so deleted raw contacts never match.
		args.add("0");
		for (int i = 0; i < values.length; i++) {
			// An argument is added only for a non-null value, so placeholders and arguments stay
			// in step. Example: account name a, type t, null name and null source id give DELETED
			// = ? AND ACCOUNT_NAME = ? AND ACCOUNT_TYPE = ? AND DISPLAY_NAME_PRIMARY IS NULL AND
			// SOURCE_ID IS NULL, with the arguments 0, a and t.
			selection.append(" AND ").append(PROFILE_COLUMNS[i]).append(values[i] == null ? " IS NULL" : " = ?");
			if (values[i] != null) {
				args.add(values[i]);
			}
		}
		try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				selection.toString(), args.toArray(new String[args.size()]), RawContacts._ID)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	@Override
	public void restoreGroupMembership(ContactGroup group) {
		for (BackupProfile member : group.getRawContacts()) {
			// A member not found on this phone has no id to add.
			if (member.getAuthToken() != null) {
				ContentValues values = new ContentValues();
				// Long.valueOf throws NumberFormatException on a token that is not numeric. That
				// ends the loop and leaves the earlier members already inserted.
				values.put(Data.RAW_CONTACT_ID, Long.valueOf(member.getAuthToken()));
				values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
				// The group id must be numeric too; it is parsed again for every member.
				values.put(GroupMembership.GROUP_ROW_ID, Long.valueOf(group.getId()));
				resolver.insert(Data.CONTENT_URI, values);
			}
		}
	}
}
