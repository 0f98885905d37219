package org.garrilio.totalbackup.service.backup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.garrilio.totalbackup.core.profile.BackupProfile;
import org.garrilio.totalbackup.dao.contacts.IRawContactDao;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;

/**
 * Maps group members between raw contact ids and profiles. Lookups are cached for one backup or
 * restore run, which starts with clearCache.
 */
public class GroupRawContactMapper {

	protected IRawContactDao dao;

	private Map<String, BackupProfile> forwardIds = new HashMap<String, BackupProfile>();
	private Map<BackupProfile, String> reverseIds = new HashMap<BackupProfile, String>();

	/**
	 * Drops the lookups of an earlier run, so contacts edited or deleted since are looked up again.
	 */
	public void clearCache() {
		forwardIds.clear();
		reverseIds.clear();
	}

	public void mapRawContacts(ContactGroup group) {

		group.setRawContacts(new ArrayList<BackupProfile>());

		for (String rawContactId : dao.getGroupMemberIds(group.getId())) {
			
			// containsKey is used, so a member not found stays cached as null and is added as null
			// again without a second lookup.
			if (forwardIds.containsKey(rawContactId)) {
				group.getRawContacts().add(forwardIds.get(rawContactId));
			} else {
				BackupProfile contact = dao.findRawContact(rawContactId);
				group.getRawContacts().add(contact);
				forwardIds.put(rawContactId, contact);
			}
		}
	}

	public void restoreRawContacts(ContactGroup group) {

		// Each profile gets the id found on this device through setAuthToken. A miss sets null and
		// is cached. A member not found when the backup was made was saved as null and is dropped.
		group.getRawContacts().removeAll(Collections.singleton(null));
		for (BackupProfile rawContact : group.getRawContacts()) {
			
			if (reverseIds.containsKey(rawContact)) {
				rawContact.setAuthToken(reverseIds.get(rawContact));
			} else {
				rawContact.setAuthToken(dao.findRawContactId(rawContact));
				reverseIds.put(rawContact, rawContact.getAuthToken());
			}
		}
	}
}
