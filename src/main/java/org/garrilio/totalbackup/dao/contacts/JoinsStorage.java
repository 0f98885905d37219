/*
 * A singleton over the aggregation exceptions table. getAll copies each row's type and its two raw
 * contact ids into a RawContactLink. insertAll writes each link back with one provider call per
 * link. The ids pass through unchanged as strings in both directions.
 */
package org.garrilio.totalbackup.dao.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.AggregationExceptions;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.model.contacts.RawContactLink;

/**
 * Contact joins, the aggregation exceptions of ContactsContract.
 */
public final class JoinsStorage implements IBackupStorage {

	private static JoinsStorage instance;

	private final ContentResolver resolver;

	private JoinsStorage(Context context) {
		this.resolver = context.getContentResolver();
	}

	/**
	 * synchronized so that concurrent first calls create one instance. The resolver is taken from
	 * the application context.
	 */
	public static synchronized JoinsStorage getInstance(Context context) {
		if (instance == null) {
			instance = new JoinsStorage(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public List<RawContactLink> getAll() {
		List<RawContactLink> links = new ArrayList<RawContactLink>();
		// The projection order fixes the indices read below: 0 is the type, 1 the first id and 2
		// the second id.
		try (Cursor cursor = resolver.query(AggregationExceptions.CONTENT_URI, new String[] { AggregationExceptions.TYPE,
				AggregationExceptions.RAW_CONTACT_ID1, AggregationExceptions.RAW_CONTACT_ID2 }, null, null, null)) {
			while (cursor.moveToNext()) {
				links.add(new RawContactLink(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		}
		return links;
	}

	/**
	 * Aggregation exceptions are set by update, as the provider requires; the provider ignores a
	 * link left without ids.
	 */
	@Override
	public void insertAll(List<RawContactLink> links) {
		for (RawContactLink link : links) {
			ContentValues values = new ContentValues();
			values.put(AggregationExceptions.TYPE, link.getType());
			values.put(AggregationExceptions.RAW_CONTACT_ID1, link.getRawContact1Id());
			values.put(AggregationExceptions.RAW_CONTACT_ID2, link.getRawContact2Id());
			// One call per link with no batch, so a failure midway leaves the earlier links
			// already written.
			resolver.update(AggregationExceptions.CONTENT_URI, values, null, null);
		}
	}
}
