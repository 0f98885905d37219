/*
 * Implemented by RawContactDao. findRawContact and findRawContactId convert in opposite directions
 * between a local raw contact id and a profile. restoreGroupMembership expects each member's auth
 * token to already hold the local id.
 */
package org.garrilio.totalbackup.dao.contacts;

import java.util.List;

import org.garrilio.totalbackup.core.profile.BackupProfile;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;

/**
 * Raw contacts of the contacts provider and their group memberships.
 */
public interface IRawContactDao {

	List<String> getGroupMemberIds(String groupId);

	/**
	 * @return the profile that identifies the raw contact on another phone, or null
	 */
	BackupProfile findRawContact(String rawContactId);

	/**
	 * @return the id of the raw contact on this phone that matches the profile, or null
	 */
	String findRawContactId(BackupProfile profile);

	/**
	 * Adds each member whose auth token holds the id found on this phone to the group.
	 */
	void restoreGroupMembership(ContactGroup group);
}
