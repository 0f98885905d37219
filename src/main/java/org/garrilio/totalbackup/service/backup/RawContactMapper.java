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

	public void remapRawContactIds(RawContactLink mapping) {

		// containsKey is used instead of a null check, so a cached miss is not looked up again.
		BackupProfile contact1 = forwardIds.containsKey(mapping.getRawContact1Id()) ? forwardIds.get(mapping.getRawContact1Id()) : dao.findRawContact(mapping.getRawContact1Id());
		forwardIds.put(mapping.getRawContact1Id(), contact1);

		BackupProfile contact2 = forwardIds.containsKey(mapping.getRawContact2Id()) ? forwardIds.get(mapping.getRawContact2Id()) : dao.findRawContact(mapping.getRawContact2Id());
		forwardIds.put(mapping.getRawContact2Id(), contact2);

		mapping.mapRawContacts(contact1, contact2);
	}

	public void restoreRawContactIds(RawContactLink mapping) {

		// A link missing either profile is left as it is.
		if (mapping.getRawContact1() == null || mapping.getRawContact2() == null) {
			return;
		}

		String contactId1 = reverseIds.containsKey(mapping.getRawContact1()) ? reverseIds.get(mapping.getRawContact1()) : dao.findRawContactId(mapping.getRawContact1());
		reverseIds.put(mapping.getRawContact1(), contactId1);

		String contactId2 = reverseIds.containsKey(mapping.getRawContact2()) ? reverseIds.get(mapping.getRawContact2()) : dao.findRawContactId(mapping.getRawContact2());
		reverseIds.put(mapping.getRawContact2(), contactId2);

		// Ids are replaced only as a pair. If either is not found here, both keep the values they
		// were read with: none, as the ids are not saved.
		if (contactId1 != null && contactId2 != null) {
			mapping.setRawContact1Id(contactId1);
			mapping.setRawContact2Id(contactId2);
		}
	}
}
