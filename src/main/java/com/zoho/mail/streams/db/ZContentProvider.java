/*
 * Routes content URIs under the jambav path of the com.zoho.streams.ContentProvider authority to
 * tables of one SQLite database, which onCreate opens and every other method shares. Each call
 * matches the URI to an integer code, picks the table for that code and runs the insert, replace,
 * delete, update or query on it. Several registered codes have no table behind them: writes to
 * them change nothing but still notify observers, and queries on them return null. Writes notify
 * observers on the URI the caller passed, and query cursors are registered on that same URI, so
 * open cursors hear about later changes.
 */
package com.zoho.mail.streams.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import app.store.StreamDatabaseHelper;

import java.util.HashMap;

/**
 * Content provider class for Stream module
 */
public class ZContentProvider extends ContentProvider {
    /**
     * Root URI of the provider; its jambav path is registered below as code 0, and insert appends
     * new row ids to it.
     */
    static final Uri CONTENT_URI = Uri
            .parse("content://com.zoho.streams.ContentProvider/jambav");

    /**
     * Assigned once in onCreate and used by every query and write; it is null before onCreate
     * runs.
     */
    private SQLiteDatabase database;

    private static HashMap<String, String> projectionMap = new HashMap<String, String>();

    /**
     * Codes returned by the matcher; the bare jambav path uses 0, which delete treats as the feed
     * table and getType answers with its own type.
     */
    static final int NOTIFICATION = 1;
    static final int FEED = 2;
    static final int CONTACTS = 3;
    static final int COMMENTS = 4;
    static final int PRIVATE_COMMENTS = 5;
    static final int GROUPS = 6;
    static final int INIVITEES = 7;
    static final int NOTES = 8;
    static final int TASKS = 9;
    static final int EVENTS = 10;
    static final int USERTAGS = 11;
    static final int EVENTATTENTEE = 12;
    static final int EVENTITEMS = 13;
    static final int LIKERS = 14;
    static final int TASKPROJECTS = 15;
    static final int NOTEBOOKS = 16;
    static final int BOOKMARKCOLLECTION = 17;

    /**
     * Unregistered paths match as NO_MATCH (-1), which falls to the throwing default branch of
     * each method or past getType's switch to its throw. Matching is on whole paths, so a path
     * with an extra segment such as jambav/feed/5 does not match feed.
     */
    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 0 has no named constant; delete and getType handle it explicitly, while bulkInsert,
        // insert, query and update throw for it.
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav", 0);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/notification", NOTIFICATION);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/feed", FEED);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/contact", CONTACTS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/comments", COMMENTS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/privatecomments", PRIVATE_COMMENTS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/groups", GROUPS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/invitees", INIVITEES);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/notes", NOTES);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/task", TASKS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/events", EVENTS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/userTags", USERTAGS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/eventAttentees", EVENTATTENTEE);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/eventTimeItem", EVENTITEMS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/likers", LIKERS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/taskprojects", TASKPROJECTS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/notebooks", NOTEBOOKS);
        uriMatcher.addURI("com.zoho.streams.ContentProvider", "jambav/bookmarkcollections", BOOKMARKCOLLECTION);
    }

    /**
     * Zero-row cursor returned by a notification query that has no selection arguments. Every move
     * reports false and getCount is 0, so loops built on moveToNext or moveToFirst end at once;
     * column lookups answer 0 or null instead of throwing, and close, observer and
     * notification-URI calls do nothing.
     */
    private Cursor emptyCursor() {
        return new Cursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public int getPosition() {
                return 0;
            }

            @Override
            public boolean move(int offset) {
                return false;
            }

            @Override
            public boolean moveToPosition(int position) {
                return false;
            }

            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public boolean moveToLast() {
                return false;
            }

            @Override
            public boolean moveToNext() {
                return false;
            }

            @Override
            public boolean moveToPrevious() {
                return false;
            }

            @Override
            public boolean isFirst() {
                return false;
            }

            @Override
            public boolean isLast() {
                return false;
            }

            @Override
            public boolean isBeforeFirst() {
                return false;
            }

            @Override
            public boolean isAfterLast() {
                return false;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            // Returns column 0 for any name, even an unknown one, so callers get no exception from
            // this cursor.
            @Override
            public int getColumnIndexOrThrow(String columnName) {
                return 0;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return null;
            }

            @Override
            public String[] getColumnNames() {
                return new String[0];
            }

            @Override
            public int getColumnCount() {
                return 0;
            }

            @Override
            public byte[] getBlob(int columnIndex) {
                // Hands back an empty array rather than null.
                return new byte[0];
            }

            @Override
            public String getString(int columnIndex) {
                return null;
            }

            @Override
            public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

            }

            @Override
            public short getShort(int columnIndex) {
                return 0;
            }

            @Override
            public int getInt(int columnIndex) {
                return 0;
            }

            @Override
            public long getLong(int columnIndex) {
                return 0;
            }

            @Override
            public float getFloat(int columnIndex) {
                return 0;
            }

            @Override
            public double getDouble(int columnIndex) {
                return 0;
            }

            @Override
            public int getType(int columnIndex) {
                return 0;
            }

            @Override
            public boolean isNull(int columnIndex) {
                return false;
            }

            @Override
            public void deactivate() {

            }

            @Override
            public boolean requery() {
                return false;
            }

            @Override
            public void close() {

            }

            @Override
            public boolean isClosed() {
                return false;
            }

            @Override
            public void registerContentObserver(ContentObserver observer) {

            }

            @Override
            public void unregisterContentObserver(ContentObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            // Ignored, so the setNotificationUri call made at the end of query leaves this cursor
            // unregistered and it never reports changes.
            @Override
            public void setNotificationUri(ContentResolver cr, Uri uri) {

            }

            @Override
            public Uri getNotificationUri() {
                return null;
            }

            @Override
            public boolean getWantsAllOnMoveCalls() {
                return false;
            }

            @Override
            public void setExtras(Bundle extras) {

            }

            @Override
            public Bundle getExtras() {
                return null;
            }

            @Override
            public Bundle respond(Bundle extras) {
                return null;
            }
        };
    }

    /**
     * Writes a batch into the table chosen by the URI, one transaction per call, and returns the
     * length of the values array. Values must be non-null for the table-backed codes, since its
     * length is read before any insert.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = uriMatcher.match(uri);
        int j;
        switch (match) {
            // Notification, comments, private comments, groups, notes, tasks, events and event
            // attendee URIs write nothing here: the values are ignored, observers are still
            // notified and -1 is returned.
            case NOTIFICATION:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case FEED:
                // Wrapping the batch in a transaction commits all rows together instead of one
                // commit per insert.
                database.beginTransaction();
                // The count is taken from the array before inserting, so it is returned unchanged
                // even when rows fail; with three rows it is 3 whether or not any insert throws.
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        // CONFLICT_REPLACE makes a row that clashes with an existing key delete
                        // the old row and insert this one, so resending a row updates it instead
                        // of failing.
                        database.insertWithOnConflict("GROUP_WALL", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marked successful even after a caught exception, so rows inserted before the
                // failure are committed when the transaction ends.
                database.setTransactionSuccessful();
                database.endTransaction();
                // Observers are notified only after endTransaction, so a re-query they run sees
                // the committed rows.
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case CONTACTS:
                // Contacts follow the same transaction, replace and count steps as the feed case,
                // into CONTACT_MEMBERS.
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("CONTACT_MEMBERS", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case COMMENTS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case PRIVATE_COMMENTS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case GROUPS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case INIVITEES:
                // The invitee, event time, liker, task project, notebook and bookmark collection
                // cases below repeat the feed steps, each with its own table.
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("INIVITEES", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case NOTES:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case TASKS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case EVENTS:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case USERTAGS:
                // User tags are stored only through this batch path; insert, update and query do
                // nothing for this code and delete throws for it.
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("user_tags", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case EVENTATTENTEE:
                getContext().getContentResolver().notifyChange(uri, null);
                return -1;
            case EVENTITEMS:
                // Event time items go into events_time, the same table that delete, insert, query
                // and update use for this code.
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("events_time", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case LIKERS:
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("table_likers", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case TASKPROJECTS:
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("TABLE_TASK_PROJECTS", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case NOTEBOOKS:
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("TABLE_NOTE_BOOKS", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            case BOOKMARKCOLLECTION:
                database.beginTransaction();
                j = values.length;
                try {
                    for (ContentValues valueSet : values) {
                        database.insertWithOnConflict("TABLE_BOOKMARK_COLLECTION", null, valueSet, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Deletes rows matching the selection from the table chosen by the URI and returns the count
     * from SQLite; a null selection removes every row of that table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // The bare jambav path falls through to the feed case, so deleting on the root URI
            // clears rows from GROUP_WALL.
            case 0:
            case FEED:
                count = database.delete(
                        "GROUP_WALL",
                        selection, selectionArgs);
                break;
            case CONTACTS:
                count = database.delete("CONTACT_MEMBERS", selection,
                        selectionArgs);
                break;
            case GROUPS:
                count = database.delete("GROUPS", selection,
                        selectionArgs);
                break;
            case INIVITEES:
                count = database.delete("INIVITEES", selection,
                        selectionArgs);
                break;
            case EVENTITEMS:
                count = database.delete("events_time", selection,
                        selectionArgs);
                break;
            case LIKERS:
                count = database.delete("table_likers", selection,
                        selectionArgs);
                break;
            case TASKPROJECTS:
                count = database.delete("TABLE_TASK_PROJECTS", selection,
                        selectionArgs);
                break;
            case NOTEBOOKS:
                count = database.delete("TABLE_NOTE_BOOKS", selection,
                        selectionArgs);
                break;
            case BOOKMARKCOLLECTION:
                count = database.delete("TABLE_BOOKMARK_COLLECTION", selection,
                        selectionArgs);
                break;
            // Codes without a case here, such as notifications, comments, notes, tasks, events,
            // user tags and event attendees, throw rather than returning 0.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers hear about the delete even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a directory MIME type for the root and for each code backed by a table. The
     * remaining registered codes, such as notification, comments, notes, tasks, events, user tags
     * and event attendees, leave the switch and throw like unknown URIs.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {

            case FEED:
                return "vnd.android.cursor.dir/jambav/feed";
            case CONTACTS:
                return "vnd.android.cursor.dir/jambav/contact";
            case GROUPS:
                return "vnd.android.cursor.dir/jambav/groups";
            case INIVITEES:
                return "vnd.android.cursor.dir/jambav/invitees";
            case EVENTITEMS:
                return "vnd.android.cursor.dir/jambav/eventTimeItem";
            case LIKERS:
                return "vnd.android.cursor.dir/jambav/likers";
            case TASKPROJECTS:
                return "vnd.android.cursor.dir/jambav/taskprojects";
            case NOTEBOOKS:
                return "vnd.android.cursor.dir/jambav/notebooks";
            case BOOKMARKCOLLECTION:
                return "vnd.android.cursor.dir/jambav/bookmarkcollections";
            case 0:
                return "vnd.android.cursor.dir/jambav";
        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    /**
     * Inserts one row into the table chosen by the URI and returns a row URI built on CONTENT_URI,
     * or null when the code has no table or the insert fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long rowID;
        // Stays null for codes that only break, such as notification, comments, notes, tasks,
        // events, user tags and event attendees, and when SQLite reports a failed insert.
        Uri _uri = null;
        int match = uriMatcher.match(uri);
        switch (match) {
            case NOTIFICATION:
                break;
            case FEED:
                // SQLiteDatabase.insert returns -1 instead of throwing on a failed insert, which
                // the positive-id check below turns into a null result.
                rowID = database.insert("GROUP_WALL", "", values);


                if (rowID > 0) {
                    // The id goes onto the root URI, not the table URI, so row 42 of any table
                    // yields .../jambav/42; no registered pattern matches that path, and the table
                    // cannot be read back from it.
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case CONTACTS:
                rowID = database.insert("CONTACT_MEMBERS", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case COMMENTS:
                break;
            case PRIVATE_COMMENTS:
                break;
            case GROUPS:
                rowID = database.insert("GROUPS", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case INIVITEES:
                rowID = database.insert("INIVITEES", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case NOTES:
                break;
            case TASKS:
                break;
            case EVENTS:
                break;
            case USERTAGS:
                break;
            case EVENTATTENTEE:
                break;
            case EVENTITEMS:
                rowID = database.insert("events_time", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case LIKERS:
                rowID = database.insert("table_likers", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case TASKPROJECTS:
                rowID = database.insert("TABLE_TASK_PROJECTS", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case NOTEBOOKS:
                rowID = database.insert("TABLE_NOTE_BOOKS", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;
            case BOOKMARKCOLLECTION:
                rowID = database.insert("TABLE_BOOKMARK_COLLECTION", "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
                }
                break;

            default:
                // Unknown URIs throw here, before any observer is notified.
                throw new IllegalArgumentException("Unknown URI failed to insert "
                        + uri);
        }
        // Observers are notified on the table URI the caller passed.
        getContext().getContentResolver().notifyChange(uri, null);
        return _uri;
    }

    /**
     * Opens the one database this provider uses for its whole life and reports success only when a
     * database was obtained; every other method relies on the field set here.
     */
    @Override
    public boolean onCreate() {

        final Context context = getContext();
        StreamDatabaseHelper dbHelper = new StreamDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        return (database == null) ? false : true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // A new builder per call, since setTables changes its state for the chosen table.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder validate the selection on its own before running the
        // query, rejecting text that would reach outside the WHERE clause.
        qb.setStrict(true);
        // The callers end their selection with ORDER BY; the builder wraps the selection in
        // parentheses, so that part goes in as the sort order.
        int orderBy = selection == null ? -1 : selection.indexOf(" ORDER BY ");
        String order = null;
        // For "owner = ? ORDER BY time DESC" the marker is found at index 9, order becomes "time
        // DESC" from index 19 and selection becomes "owner = ?". The marker must be upper case
        // with a space on each side; the sortOrder argument itself is never used.
        if (orderBy >= 0) {
            order = selection.substring(orderBy + " ORDER BY ".length());
            selection = selection.substring(0, orderBy);
        }


        Cursor c = null;
        switch (uriMatcher.match(uri)) {
            // Notification rows are queried only when selection arguments are given; with none, or
            // an empty array, the zero-row cursor is returned instead of running the query.
            case NOTIFICATION:
                qb.setTables("NOTIFICATION");
                if (selectionArgs != null && selectionArgs.length > 0) {
                    c = qb.query(database, null, selection, selectionArgs,
                            null, null, order);
                    // Puts the cursor before the first row so the caller's first moveToNext lands
                    // on row 0.
                    c.moveToPosition(-1);
                } else
                    c = emptyCursor();
                break;
            case FEED:
                qb.setTables("GROUP_WALL");
                // A null projection selects every column; only the contacts case below passes the
                // caller's projection through.
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case CONTACTS:
                qb.setTables("CONTACT_MEMBERS");
                c = qb.query(database, projection, selection,
                        selectionArgs, null, null, order);
                break;
            // Comments, private comments, notes, tasks, events, user tags and event attendees have
            // no table here, so c stays null and the caller gets null.
            case COMMENTS:
                break;
            case PRIVATE_COMMENTS:
                break;
            case GROUPS:
                qb.setTables("GROUPS");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case INIVITEES:
                qb.setTables("INIVITEES");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case NOTES:
                break;
            case TASKS:
                break;
            case EVENTS:
                break;
            case USERTAGS:
                break;
            case EVENTATTENTEE:
                break;
            case EVENTITEMS:
                qb.setTables("events_time");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case LIKERS:
                qb.setTables("table_likers");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case TASKPROJECTS:
                qb.setTables("TABLE_TASK_PROJECTS");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case NOTEBOOKS:
                qb.setTables("TABLE_NOTE_BOOKS");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            case BOOKMARKCOLLECTION:
                qb.setTables("TABLE_BOOKMARK_COLLECTION");
                c = qb.query(database, null, selection, selectionArgs,
                        null, null, order);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // Registers the cursor on the caller's URI, so a notifyChange from insert, delete, update
        // or bulkInsert on that URI reaches it; skipped when c is null.
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Updates rows matching arg2, with arg3 as its arguments, in the table chosen by the URI and
     * returns the count. Codes without a table, including contacts, return 0, and a null arg2
     * updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String arg2,
                      String[] arg3) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case NOTIFICATION:
                break;
            case FEED:
                count = database.update("GROUP_WALL", values, arg2, arg3);
                break;
            case CONTACTS:
                break;
            case COMMENTS:
                break;
            case PRIVATE_COMMENTS:
                break;
            case GROUPS:
                count = database.update("GROUPS", values, arg2, arg3);
                break;
            case INIVITEES:
                count = database.update("INIVITEES", values, arg2, arg3);
                break;
            case NOTES:
                break;
            case TASKS:
                break;
            case EVENTS:
                break;
            case USERTAGS:
                break;
            case EVENTATTENTEE:
                break;
            case EVENTITEMS:
                count = database.update("events_time", values, arg2, arg3);
                break;
            case LIKERS:
                count = database.update("table_likers", values, arg2, arg3);
                break;
            case TASKPROJECTS:
                count = database.update("TABLE_TASK_PROJECTS", values, arg2, arg3);
                break;
            case NOTEBOOKS:
                count = database.update("TABLE_NOTE_BOOKS", values, arg2, arg3);
                break;
            case BOOKMARKCOLLECTION:
                count = database.update("TABLE_BOOKMARK_COLLECTION", values, arg2, arg3);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies even when nothing was updated, including the codes that return 0 without
        // touching the database.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
