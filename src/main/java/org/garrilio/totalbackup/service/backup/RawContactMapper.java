package org.garrilio.totalbackup.service.backup;

import java.util.HashMap;
import java.util.Map;

import org.garrilio.totalbackup.core.profile.BackupProfile;
import org.garrilio.totalbackup.dao.contacts.IRawContactDao;
import org.garrilio.totalbackup.model.contacts.RawContactLink;

/**
 * Translates between raw contact ids and profiles in both directions and caches every lookup.
 */
public class RawContactMapper {

	protected IRawContactDao dao;

	/**
	 * The caches hold one backup or restore run, which starts with clearCache. Within it, every
	 * later call reuses a result, including null for a contact not found.
	 */
	private Map<String, BackupProfile> forwardIds = new HashMap<String, BackupProfile>();
	private Map<BackupProfile, String> reverseIds = new HashMap<BackupProfile, String>();

	/**
	 * Drops the lookups of an earlier run, so contacts edited or deleted since are looked up again.
	 */
	public void clearCache() {
		forwardIds.clear();
		reverseIds.clear();
	}

	public void remapRawContactIds(RawContactLink link) {

		// containsKey is used instead of a null check, so a cached miss is not looked up again.
		BackupProfile contact1 = forwardIds.containsKey(link.getRawContact1Id()) ? forwardIds.get(link.getRawContact1Id()) : dao.findRawContact(link.getRawContact1Id());
		forwardIds.put(link.getRawContact1Id(), contact1);

		BackupProfile contact2 = forwardIds.containsKey(link.getRawContact2Id()) ? forwardIds.get(link.getRawContact2Id()) : dao.findRawContact(link.getRawContact2Id());
		forwardIds.put(link.getRawContact2Id(), contact2);

		link.mapRawContacts(contact1, contact2);
	}

	public void restoreRawContactIds(RawContactLink link) {

		// A link missing either profile is left as it is.
		if (link.getRawContact1() == null || link.getRawContact2() == null) {
			return;
		}

		String contactId1 = reverseIds.containsKey(link.getRawContact1()) ? reverseIds.get(link.getRawContact1()) : dao.findRawContactId(link.getRawContact1());
		reverseIds.put(link.getRawContact1(), contactId1);

		String contactId2 = reverseIds.containsKey(link.getRawContact2()) ? reverseIds.get(link.getRawContact2()) : dao.findRawContactId(link.getRawContact2());
		reverseIds.put(link.getRawContact2(), contactId2);

		// Ids are replaced only as a pair. If either is not found here, both keep the values they
		// were read with: none, as the ids are not saved.
		if (contactId1 != null && contactId2 != null) {
			link.setRawContact1Id(contactId1);
			link.setRawContact2Id(contactId2);
		}
	}
}
