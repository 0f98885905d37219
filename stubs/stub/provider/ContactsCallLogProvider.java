/*
 * Stand-in for Android's contacts provider (ContactsContract, authority com.android.contacts) and
 * call log provider (CallLog, authority call_log), which Robolectric does not have. It keeps the
 * groups, raw_contacts, data, aggregation_exceptions and calls tables, with the columns the app
 * uses, in an in-memory SQLite database and stores and answers for real.
 */
package stub.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;

public class ContactsCallLogProvider extends ContentProvider {

    private static final String[] TABLES = { "groups", "raw_contacts", "data", "aggregation_exceptions", "calls" };

    private static final String[] SCHEMAS = {
            "account_name TEXT, account_type TEXT, data_set TEXT, title TEXT, notes TEXT, system_id TEXT,"
                    + " group_visible INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0",
            "account_name TEXT, account_type TEXT, display_name TEXT, sourceid TEXT,"
                    + " deleted INTEGER DEFAULT 0",
            "raw_contact_id INTEGER, mimetype TEXT, data1 TEXT",
            "type INTEGER, raw_contact_id1 INTEGER, raw_contact_id2 INTEGER",
            "number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT, \"new\" INTEGER" };

    private static final int EXCEPTIONS = 3;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (int i = 0; i < TABLES.length; i++) {
            // Only these five exact paths match; Android's providers also accept ids appended to
            // them and many other paths, which here throw.
            matcher.addURI(i < 4 ? ContactsContract.AUTHORITY : CallLog.AUTHORITY, TABLES[i], i);
            db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEMAS[i] + ")");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLES[match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLES[match(uri)], null, values));
    }

    /**
     * As on Android, aggregation exceptions are set by update: a pair is kept once, lower raw contact
     * id first; TYPE_AUTOMATIC removes it, another type sets it; values without type or ids change
     * nothing.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) != EXCEPTIONS) {
            return db.update(TABLES[match(uri)], values, selection, selectionArgs);
        }
        Integer type = values.getAsInteger(AggregationExceptions.TYPE);
        Long id1 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1);
        Long id2 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2);
        if (type == null || id1 == null || id2 == null) {
            return 0;
        }
        String[] pair = { String.valueOf(Math.min(id1, id2)), String.valueOf(Math.max(id1, id2)) };
        db.delete(TABLES[EXCEPTIONS], "raw_contact_id1 = ? AND raw_contact_id2 = ?", pair);
        if (type != AggregationExceptions.TYPE_AUTOMATIC) {
            ContentValues row = new ContentValues();
            row.put(AggregationExceptions.TYPE, type);
            row.put(AggregationExceptions.RAW_CONTACT_ID1, pair[0]);
            row.put(AggregationExceptions.RAW_CONTACT_ID2, pair[1]);
            db.insert(TABLES[EXCEPTIONS], null, row);
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes rows outright; Android's contacts provider only marks a raw contact deleted
        // unless the caller is a sync adapter.
        return db.delete(TABLES[match(uri)], selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI; Android's contacts and call log providers give MIME types.
        return null;
    }

    private int match(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }
}
