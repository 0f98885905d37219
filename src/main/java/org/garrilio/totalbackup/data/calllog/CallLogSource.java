/*
 * Copies call log rows into CallLogEntry objects and back, using six columns. readAll returns the
 * rows in the provider's default sort order. writeAll inserts each entry as a new row, one insert
 * per entry, without matching or removing any existing rows.
 */
package org.garrilio.totalbackup.data.calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.model.calllog.CallLogEntry;

/**
 * Reads the call log from and writes it to the call log provider.
 */
public class CallLogSource {

  /**
   * The order fixes the cursor indices that readAll uses.
   */
  private static final String[] COLUMNS = { Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.CACHED_NAME, Calls.NEW };

  private final ContentResolver resolver;

  /**
   * Package-private, so only code in this package creates a CallLogSource. Only the resolver is
   * kept, not the context.
   */
  CallLogSource(Context context) {
    resolver = context.getContentResolver();
  }

  public List<CallLogEntry> readAll() {
    List<CallLogEntry> entries = new ArrayList<CallLogEntry>();
    try (Cursor cursor = resolver.query(Calls.CONTENT_URI, COLUMNS, null, null, Calls.DEFAULT_SORT_ORDER)) {
      while (cursor.moveToNext()) {
        // DATE and DURATION are read as longs: milliseconds since the epoch, and seconds.
        entries.add(new CallLogEntry(cursor.getString(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3),
            cursor.getString(4), cursor.getInt(5)));
      }
    }
    return entries;
  }

  public void writeAll(List<CallLogEntry> entries) {
    for (CallLogEntry entry : entries) {
      ContentValues values = new ContentValues();
      values.put(Calls.NUMBER, entry.getNumber());
      values.put(Calls.DATE, entry.getDate());
      values.put(Calls.DURATION, entry.getDuration());
      values.put(Calls.TYPE, entry.getType());
      values.put(Calls.CACHED_NAME, entry.getName());
      values.put(Calls.NEW, entry.getIsNew());
      // A failure stops the loop and leaves the entries already inserted in place.
      resolver.insert(Calls.CONTENT_URI, values);
    }
  }

}
