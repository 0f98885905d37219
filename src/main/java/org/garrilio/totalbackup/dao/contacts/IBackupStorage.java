/*
 * Implemented by JoinsStorage: getAll reads every join, and insertAll writes each given join back.
 */
package org.garrilio.totalbackup.dao.contacts;

import java.util.List;

import org.garrilio.totalbackup.model.contacts.RawContactLink;

/**
 * Contact joins (aggregation exceptions) of the contacts provider.
 */
public interface IBackupStorage {

	List<RawContactLink> getAll();

	void insertAll(List<RawContactLink> links);
}
