/*
 * Exercises backup and restore of the call log, contact groups and contact joins against provider
 * rows that the test writes itself. Each test restarts the application with phone data and inserts
 * rows through small ContentResolver helpers. It then runs a service, either directly or through
 * the intents BackupService_ and RestoreService_ handle, and reads the written files back or
 * compares provider rows. On restore, contacts are found by display name and account, not by id.
 * The checks therefore compare names and titles, except where the test holds the ids it inserted.
 */
package org.garrilio.totalbackup.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.profile.BackupProfile;
import org.garrilio.totalbackup.core.profile.model.ProfileId;
import org.garrilio.totalbackup.entity.contacts.ContactGroup;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.calllog.CallLogEntry;
import org.garrilio.totalbackup.model.contacts.RawContactLink;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.service.RestoreService_;
import org.garrilio.totalbackup.service.backup.GroupsRestoreService;
import org.garrilio.totalbackup.service.backup.JoinsRestoreService;
import org.garrilio.totalbackup.service.calllog.CallLogBackupService;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Backup and restore of the call log, contact groups and contact joins on the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsCallLogDataTest {

    /**
     * The same timestamp both writes and locates a restore point, so the services and the read and
     * save helpers must all be given this value.
     */
    private static final Date DATE = new Date(1700000000000L);
    private static final String ACCOUNT = "ann@example.com";
    /**
     * TYPE_KEEP_TOGETHER as text, because provider rows are read back with getString and the links
     * are built from this string.
     */
    private static final String KEEP_TOGETHER = String.valueOf(AggregationExceptions.TYPE_KEEP_TOGETHER);

    private Application app;
    private ContentResolver resolver;
    /**
     * Backup root under the files directory; the storage config derives each restore point's path
     * from it and DATE.
     */
    private String dir;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.restartWithPhoneData();
        resolver = app.getContentResolver();
        dir = app.getFilesDir() + "/backups";
    }

    @Test
    public void callLogBackupWritesEveryCallNewestFirst() {
        call("555-1", 1000L);
        call("555-2", 2000L);
        // The calls were inserted oldest first, so the newest-first result shows that the
        // service's own ordering decides the order in the file.
        CallLogBackupService.getInstance(app).backup(dir, DATE, -1);
        List<CallLogEntry> saved = read(CallLogEntry.class, BackupType.CALL_LOG);
        assertEquals(2, saved.size());
        assertEquals("555-2", saved.get(0).getNumber());
        assertEquals(Long.valueOf(2000L), saved.get(0).getDate());
    }

    @Test
    public void groupRestoreAddsOnlyMembersFoundHere() {
        rawContact("Bob", null);
        ContactGroup group = new ContactGroup();
        group.setTitle("Friends");
        // A member not found when the backup was made is saved as null.
        group.setRawContacts(Arrays.asList(profile("Bob", null), profile("Zoe", null), null));
        // The group file is written directly, with no backup run; only Bob exists in the provider,
        // so Zoe and the null entry have nothing to match.
        save(Arrays.asList(group), BackupType.CONTACT_GROUPS);
        GroupsRestoreService.getInstance(app).restore(dir, DATE, -1);
        // A null account column shows as the text null, because String.join appends a null element
        // that way.
        assertEquals(Arrays.asList("Friends|null"), rows(Groups.CONTENT_URI, Groups.TITLE, Groups.ACCOUNT_NAME));
        assertEquals(Arrays.asList("member Friends Bob"), memberships());
    }

    @Test
    public void joinRestoreSetsOnlyLinksWhoseContactsAreFoundHere() {
        long bob = rawContact("Bob", null);
        long bobSynced = rawContact("Bob", ACCOUNT);
        // Both links start from the local Bob; the second link's Zoe has no raw contact, so only
        // the first link can be resolved.
        save(Arrays.asList(link(profile("Bob", null), profile("Bob", ACCOUNT)),
                link(profile("Bob", null), profile("Zoe", null))), BackupType.CONTACT_JOINS);
        JoinsRestoreService.getInstance(app).restore(dir, DATE, -1);
        // The expected row uses the ids returned by insert, showing that each profile was resolved
        // by name plus account: the local Bob to bob, the synced one to bobSynced.
        assertEquals(Arrays.asList(KEEP_TOGETHER + "|" + bob + "|" + bobSynced), rows(AggregationExceptions.CONTENT_URI,
                AggregationExceptions.TYPE, AggregationExceptions.RAW_CONTACT_ID1, AggregationExceptions.RAW_CONTACT_ID2));
    }

    @Test
    public void aSecondBackupSavesContactsAsEditedSinceTheFirst() throws Exception {
        long ann = rawContact("Ann", null);
        // Ann is put in a group and in a join so that both the groups file and the joins file
        // carry her profile.
        member(ann, group("Friends", null));
        join(ann, rawContact("Bob", null));
        run(BackupService_.class, "backup");
        ContentValues renamed = new ContentValues();
        renamed.put(RawContacts.DISPLAY_NAME_PRIMARY, "Anna");
        resolver.update(RawContacts.CONTENT_URI, renamed, RawContacts._ID + " = ?", new String[] { String.valueOf(ann) });

        // Both runs use DATE, so the second backup writes to the same restore point that read
        // looks in below.
        run(BackupService_.class, "backup");
        // Anna in both files shows the second backup read the names again from the provider after
        // the rename.
        assertEquals("Anna", read(ContactGroup.class, BackupType.CONTACT_GROUPS).get(0).getRawContacts().get(0).getUserName());
        assertEquals("Anna", read(RawContactLink.class, BackupType.CONTACT_JOINS).get(0).getRawContact1().getUserName());
    }

    /** Back up and restore through the services as the app starts them bring the same data back. */
    @Test
    public void backupRestoredIntoEmptiedProviderBringsTheSameDataBack() throws Exception {
        call("555-1", 1000L);
        call("555-2", 2000L);
        long ann = rawContact("Ann", ACCOUNT);
        long bob = rawContact("Bob", null);
        long cid = rawContact("Cid", ACCOUNT);
        long friends = group("Friends", null);
        member(ann, friends);
        member(bob, friends);
        member(cid, group("Work", ACCOUNT));
        join(ann, cid);
        // Taken before the backup and compared after the restore; since the snapshot names things
        // by text, the new ids do not affect it.
        List<String> before = snapshot();
        run(BackupService_.class, "backup");
        // A fresh provider; the contacts come back with other ids, as on a new phone.
        TestSupport.registerProviders();
        // Reinserted in reverse order, so the fresh provider hands out ids that differ from the
        // old ones while names and accounts still match the saved profiles.
        rawContact("Cid", ACCOUNT);
        rawContact("Bob", null);
        rawContact("Ann", ACCOUNT);
        // For the snapshots to be equal, the restore must bring back both calls, both groups with
        // their accounts, the three memberships and the Ann–Cid join.
        run(RestoreService_.class, "restore");
        assertEquals(before, snapshot());
    }

    /**
     * Builds the intent the services read: storagePath, timestamp and one flag per data kind,
     * keyed by the prefix joined to CallLog, ContactGroups or ContactJoins. For example, the
     * prefix backup gives backupCallLog. The intent is then handed to the service through
     * TestSupport.handleIntent.
     */
    private void run(Class<? extends IntentService> type, String prefix) {
        Intent intent = new Intent(app, type).putExtra("storagePath", dir).putExtra("timestamp", DATE.getTime())
                .putExtra(prefix + "CallLog", true).putExtra(prefix + "ContactGroups", true)
                .putExtra(prefix + "ContactJoins", true);
        TestSupport.handleIntent(type, intent);
    }

    /**
     * Reads one data kind's list file from the restore point at dir and DATE, building the path
     * the same way as the save helper below.
     */
    private <T> List<T> read(Class<T> type, BackupType backupType) {
        return ObjectReaderFactory.getInstance(app).readList(type,
                CoreApplication.getInstance().getStorageConfig().buildPath(dir, DATE, backupType), backupType.getFilename());
    }

    private void save(List<?> entries, BackupType backupType) {
        ObjectWriterFactory.getInstance(app).save(entries,
                CoreApplication.getInstance().getStorageConfig().buildPath(dir, DATE, backupType), backupType.getFilename());
    }

    /**
     * Builds the profile that stands for a raw contact: the device id is com.google exactly when
     * there is an account. This mirrors the account type rawContact inserts, so a profile and a
     * row with the same name and account correspond.
     */
    private BackupProfile profile(String name, String account) {
        BackupProfile profile = new BackupProfile();
        profile.setUserName(name);
        profile.setAccountEmail(account);
        profile.setDeviceId(account == null ? null : "com.google");
        profile.setProfile(new ProfileId());
        return profile;
    }

    private RawContactLink link(BackupProfile first, BackupProfile second) {
        // A KEEP_TOGETHER link with its other two constructor arguments null; mapRawContacts then
        // attaches the two profiles the restore has to resolve.
        RawContactLink link = new RawContactLink(KEEP_TOGETHER, null, null);
        link.mapRawContacts(first, second);
        return link;
    }

    /**
     * Inserts one row from alternating column and value arguments; for example, (NUMBER, 555-1,
     * DATE, 1000) sets two columns. Each value is stored as its string form and null stays null,
     * and the new id is parsed from the returned URI. An odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    private void call(String number, long date) {
        insert(Calls.CONTENT_URI, Calls.NUMBER, number, Calls.DATE, date, Calls.DURATION, 30,
                Calls.TYPE, Calls.INCOMING_TYPE, Calls.NEW, 0);
    }

    private long rawContact(String name, String account) {
        return insert(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY, name, RawContacts.ACCOUNT_NAME, account,
                RawContacts.ACCOUNT_TYPE, account == null ? null : "com.google");
    }

    private long group(String title, String account) {
        return insert(Groups.CONTENT_URI, Groups.TITLE, title, Groups.ACCOUNT_NAME, account,
                Groups.ACCOUNT_TYPE, account == null ? null : "com.google");
    }

    private void member(long rawContactId, long groupId) {
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, rawContactId, Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE,
                GroupMembership.GROUP_ROW_ID, groupId);
    }

    /**
     * Rules on AggregationExceptions are set through update rather than insert, with both raw
     * contact ids and the rule type in the values.
     */
    private void join(long rawContactId1, long rawContactId2) {
        ContentValues values = new ContentValues();
        values.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        values.put(AggregationExceptions.RAW_CONTACT_ID1, rawContactId1);
        values.put(AggregationExceptions.RAW_CONTACT_ID2, rawContactId2);
        resolver.update(AggregationExceptions.CONTENT_URI, values, null, null);
    }

    /**
     * Returns each row as its columns read as strings and joined by a pipe, ordered by _id.
     */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<String>();
        try (Cursor cursor = resolver.query(uri, columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    /**
     * Returns one column of the row with the given id, or null when no row has that id.
     */
    private String value(Uri uri, String column, String id) {
        try (Cursor cursor = resolver.query(uri, new String[] { column }, "_id = ?", new String[] { id }, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Turns membership rows into "member Title Name" strings so they can be compared without ids;
     * ids[0] is the group id and ids[1] the raw contact id, following the column order.
     */
    private List<String> memberships() {
        List<String> rows = new ArrayList<String>();
        for (String row : rows(Data.CONTENT_URI, GroupMembership.GROUP_ROW_ID, Data.RAW_CONTACT_ID)) {
            String[] ids = row.split("\\|");
            rows.add("member " + value(Groups.CONTENT_URI, Groups.TITLE, ids[0]) + " "
                    + value(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY, ids[1]));
        }
        return rows;
    }

    /** Calls, groups, memberships and joins, named by titles and contact names rather than ids. */
    private List<String> snapshot() {
        // Call rows keep number, date, duration and type; group rows keep title and account.
        List<String> rows = rows(Calls.CONTENT_URI, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE);
        rows.addAll(rows(Groups.CONTENT_URI, Groups.TITLE, Groups.ACCOUNT_NAME));
        rows.addAll(memberships());
        for (String row : rows(AggregationExceptions.CONTENT_URI, AggregationExceptions.TYPE,
                AggregationExceptions.RAW_CONTACT_ID1, AggregationExceptions.RAW_CONTACT_ID2)) {
            String[] ids = row.split("\\|");
            // The two names of a join go into a TreeSet so the entry reads the same whichever raw
            // contact is first, e.g. [Ann, Cid] both ways; two equal names would collapse into
            // one.
            rows.add("join " + ids[0] + " " + new TreeSet<String>(Arrays.asList(
                    value(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY, ids[1]),
                    value(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY, ids[2]))));
        }
        // Sorting removes any dependence on row order, which can differ between the original rows
        // and the restored ones.
        Collections.sort(rows);
        return rows;
    }
}
