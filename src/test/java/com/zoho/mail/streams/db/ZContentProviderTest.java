/*
 * Checks ZContentProvider against the store it serves. Event rows written by EventTimes.parseEvent
 * can be read back through the provider's eventTimeItem path and through StreamDatabaseHelper. A
 * day list built from those rows still finds the event under an Arabic default locale. The
 * remaining tests fix the provider's query rules: notification rows come back only for a selection
 * with arguments, feed rows added by bulkInsert can be read back, and an unknown path raises
 * IllegalArgumentException. Every query goes through the application's ContentResolver.
 */
package com.zoho.mail.streams.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.events2.DayEvents;
import app.feed3.EventTimes;
import app.model.Post;
import app.store.StreamDatabaseHelper;
import app.store.TestEnv;

/** The provider's queries, and an event stored through it and read back by the store. */
@RunWith(RobolectricTestRunner.class)
public class ZContentProviderTest {

    /**
     * The path appended to this base picks what is read: eventTimeItem, notification, feed and
     * groups here, while an unmatched path such as nothing is rejected.
     */
    private static final String BASE = "content://com.zoho.streams.ContentProvider/jambav/";

    @Test
    public void eventTimeRowsGoInThroughTheProviderAndComeBackAsEvents() throws Exception {
        // Registers the provider under the same authority as BASE, so resolver calls on BASE paths
        // reach ZContentProvider.
        Robolectric.setupContentProvider(ZContentProvider.class, "com.zoho.streams.ContentProvider");
        TestEnv.fresh();
        JSONObject json = new JSONObject("{\"SD\":\"20261220\",\"ED\":\"20261220\",\"CKEY\":\"c\",\"NOTE\":\"n\","
                + "\"CID\":\"cal\",\"LOC\":\"Room 4\",\"EUID\":\"u1\",\"CREATEDBY\":\"1\",\"ST\":\"10:00\",\"ET\":\"11:00\","
                + "\"CC\":\"\",\"SUM\":\"Review\",\"ATTENDEE\":\"\",\"CN\":\"Team\"}");
        EventTimes.parseEvent("e1", json, new ArrayList<>());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Exactly one row under EVENTKEY e1 shows the provider sees the row parseEvent wrote.
        try (Cursor c = resolver.query(Uri.parse(BASE + "eventTimeItem"), null, "EVENTKEY=?", new String[]{"e1"}, null)) {
            assertEquals(1, c.getCount());
        }
        // The store returns rows as Post; for an event the asserts show the key in avatar, LOC in
        // mime and SUM in url. SQLite treats == in the selection as =.
        Post event = StreamDatabaseHelper.getInstance().queryOne("events_time", "EVENTKEY==?", new String[]{"e1"});
        assertEquals("e1", event.getAvatar());
        assertEquals("Room 4", event.getMime());
        assertEquals("Review", event.getUrl());
    }

    /** An event with no note and no location is still stored. */
    @Test
    public void eventWithoutNoteOrLocationIsStored() throws Exception {
        Robolectric.setupContentProvider(ZContentProvider.class, "com.zoho.streams.ContentProvider");
        TestEnv.fresh();
        // Unlike the first test this JSON has no NOTE and no LOC, yet a row must still be written
        // and found under key e2.
        EventTimes.parseEvent("e2", new JSONObject("{\"SD\":\"20261220\",\"ED\":\"20261220\",\"CKEY\":\"c\","
                + "\"CID\":\"cal\",\"EUID\":\"u2\",\"CREATEDBY\":\"1\",\"ST\":\"10:00\",\"ET\":\"11:00\","
                + "\"CC\":\"\",\"SUM\":\"Standup\",\"ATTENDEE\":\"\",\"CN\":\"Team\"}"), new ArrayList<>());

        Post event = StreamDatabaseHelper.getInstance().queryOne("events_time", "EVENTKEY==?", new String[]{"e2"});
        assertEquals("Standup", event.getUrl());
    }

    /** On a phone set to Arabic, the day list still shows the day's event. */
    @Test
    public void dayListFindsTheDaysEventOnAnArabicPhone() throws Exception {
        Robolectric.setupContentProvider(ZContentProvider.class, "com.zoho.streams.ContentProvider");
        TestEnv.fresh();
        EventTimes.parseEvent("e1", new JSONObject("{\"SD\":\"20261220\",\"ED\":\"20261220\",\"CKEY\":\"c\",\"NOTE\":\"n\","
                + "\"CID\":\"cal\",\"LOC\":\"Room 4\",\"EUID\":\"u1\",\"CREATEDBY\":\"1\",\"ST\":\"10:00\",\"ET\":\"11:00\","
                + "\"CC\":\"\",\"SUM\":\"Review\",\"ATTENDEE\":\"\",\"CN\":\"Team\"}"), new ArrayList<>());
        // Passing the same instant as both ends asks for a single day, so index 0 must exist and
        // hold the one stored event.
        long day = new GregorianCalendar(2026, Calendar.DECEMBER, 20, 9, 0).getTimeInMillis();

        // Locale.setDefault is JVM-wide, so the old value is kept and restored in finally even
        // when the assert fails, and later tests run on the usual locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            ArrayList<DayEvents> days = EventTimes.buildDayRange(day, day);
            assertEquals(1, days.get(0).getEntities().size());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void notificationsAreReadOnlyWithSelectionArguments() throws Exception {
        TestEnv.fresh();
        ContentValues row = new ContentValues();
        for (String column : new String[]{"notifyId", "summary", "comment_uuid", "NOTIFY_OWNER", "NOTIFY_BY", "groupId",
                "groupName", "ctime", "entityId", "ctime_str", "nbynew", "memberzuid"}) {
            row.put(column, "n1");
        }
        // The row skips the provider: it goes straight into NOTIFICATION through the helper's
        // database, with each listed column holding n1.
        StreamDatabaseHelper.getInstance().getDb().insert("NOTIFICATION", null, row);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // With no selection the cursor is empty even though the row exists; the same query with
        // notifyId bound to n1 finds it.
        try (Cursor c = resolver.query(Uri.parse(BASE + "notification"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        try (Cursor c = resolver.query(Uri.parse(BASE + "notification"), null, "notifyId=?", new String[]{"n1"}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void feedAndGroupQueriesReadTheirTablesAndUnknownPathsFail() {
        // The feed row enters through the provider's bulkInsert, and groups is expected to hold no
        // rows.
        Robolectric.setupContentProvider(ZContentProvider.class, "com.zoho.streams.ContentProvider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("postId", "p1");
        row.put("parentId", "");
        resolver.bulkInsert(Uri.parse(BASE + "feed"), new ContentValues[]{row});
        try (Cursor c = resolver.query(Uri.parse(BASE + "feed"), null, "postId=?", new String[]{"p1"}, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = resolver.query(Uri.parse(BASE + "groups"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // An unmatched path must throw IllegalArgumentException; reaching fail means the query
        // returned normally.
        try {
            resolver.query(Uri.parse(BASE + "nothing"), null, null, null, null);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
