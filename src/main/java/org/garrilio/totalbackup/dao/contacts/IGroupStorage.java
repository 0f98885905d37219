/*
 * Implemented by GroupStorage: read all groups, add one and return its id, and rewrite an existing
 * group by id.
 */
package org.garrilio.totalbackup.dao.contacts;

import java.util.List;

import org.garrilio.totalbackup.entity.contacts.ContactGroup;

/**
 * Contact groups of the contacts provider.
 */
public interface IGroupStorage {

	List<ContactGroup> getAll();

	/**
	 * @return the id of the new group
	 */
	String insert(ContactGroup group);

	void updateLocalGroup(ContactGroup group);
}
