/*
 * Stores calendar event rows in the events_time table through a content provider and reads them
 * back grouped by day. parseEvent copies each known key of one event JSON object into both a Post
 * and a ContentValues row, inserts that row at once through insertEventTimes, and appends the Post
 * to the caller's list. buildDayRange walks one calendar day at a time from a start instant. For
 * each day it asks queryEventsForDay for the rows whose SD equals that day formatted as yyyyMMdd,
 * ordered by STMILLIS. The other static helpers turn epoch milliseconds into a year, a month, a
 * day of month or the last day of that month, all in the device's default time zone.
 */
package app.feed3;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zoho.mail.streams.StreamsApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.events2.DayEvents;
import app.files.Logger2;
import app.model.Post;
import app.store.StreamDatabaseHelper;

public class EventTimes {
    /**
     * Inserts all rows in one bulkInsert call on the same URI that queryEventsForDay reads; an
     * empty list sends zero rows.
     */
    public static void insertEventTimes(ArrayList<ContentValues> values) {
        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/eventTimeItem"), values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Projection for queryEventsForDay: all 28 columns of events_time, in the same order as
     * createTableSql, handed with the cursor to StreamDatabaseHelper.parseRows.
     */
    static String[] columnNames = {EventColumns.eventKey,
            EventColumns.startDate,
            EventColumns.endTimeMillis,
            EventColumns.endDate,
            EventColumns.hasAlarm,
            EventColumns.calendarKey,
            EventColumns.hasReminder,
            EventColumns.note,
            EventColumns.timeStamp,
            EventColumns.startTimeMillis,
            EventColumns.allDay,
            EventColumns.calendarId,
            EventColumns.location,
            EventColumns.calendarType,
            EventColumns.eventUid,
            EventColumns.importance,
            EventColumns.createdBy,
            EventColumns.startTime,
            EventColumns.endTime,
            EventColumns.copyRecipients,
            EventColumns.summary,
            EventColumns.attendee,
            EventColumns.eventColor,
            EventColumns.modifiedDate,
            EventColumns.calendarName,
            EventColumns.organizer,
            EventColumns.permission,
            EventColumns.monthYear
    };
    /**
     * Column names of events_time. EVENTKEY comes from the parseEvent argument and MONTH_YEAR is
     * derived by parseEvent from SD; every other value is also the JSON key that parseEvent reads
     * for that column.
     */
    static class EventColumns {
        static String eventKey = "EVENTKEY";
        static String permission = "PERM";
        static String startDate = "SD";
        static String endTimeMillis = "ETMILLIS";
        static String endDate = "ED";
        static String hasAlarm = "HA";
        static String calendarKey = "CKEY";
        static String hasReminder = "HR";
        static String note = "NOTE";
        static String timeStamp = "TS";
        static String startTimeMillis = "STMILLIS";
        static String allDay = "ALLDAY";
        static String calendarId = "CID";
        static String location = "LOC";
        static String calendarType = "CTYPE";
        static String eventUid = "EUID";
        static String importance = "IMP";
        static String createdBy = "CREATEDBY";
        static String startTime = "ST";
        static String endTime = "ET";
        static String copyRecipients = "CC";
        static String summary = "SUM";
        static String attendee = "ATTENDEE";
        static String eventColor = "ECOLOR";
        static String modifiedDate = "MD";
        static String calendarName = "CN";
        static String organizer = "ORGANIZER";
        static String monthYear = "MONTH_YEAR";
    }

    /**
     * EVENTKEY is the primary key, so a second row with the same key conflicts; how the provider's
     * bulkInsert resolves that is not decided here. Fifteen columns are NOT NULL. parseEvent fills
     * NOTE and LOC with an empty string when they are absent. A missing SD, ED, CKEY, CID, EUID,
     * CREATEDBY, ST, ET, CC, SUM, ATTENDEE or CN leaves a required column unset, and a missing SD
     * also leaves MONTH_YEAR unset.
     */
    public static final String createTableSql = "CREATE TABLE events_time("
            + EventColumns.eventKey + " TEXT PRIMARY KEY  NOT NULL ,"
            + EventColumns.startDate + " TEXT  NOT NULL ,"
            + EventColumns.endTimeMillis + " INTEGER ,"
            + EventColumns.endDate + " TEXT  NOT NULL ,"
            + EventColumns.hasAlarm + " BOOL ,"
            + EventColumns.calendarKey + " TEXT  NOT NULL ,"
            + EventColumns.hasReminder + " BOOL ,"
            + EventColumns.note + " TEXT  NOT NULL ,"
            + EventColumns.timeStamp + " INTEGER ,"
            + EventColumns.startTimeMillis + " INTEGER ,"
            + EventColumns.allDay + " INTEGER ,"
            + EventColumns.calendarId + " TEXT  NOT NULL ,"
            + EventColumns.location + " TEXT  NOT NULL ,"
            + EventColumns.calendarType + " INTEGER ,"
            + EventColumns.eventUid + " TEXT  NOT NULL ,"
            + EventColumns.importance + " INTEGER ,"
            + EventColumns.createdBy + " TEXT  NOT NULL ,"
            + EventColumns.startTime + " TEXT  NOT NULL ,"
            + EventColumns.endTime + " TEXT  NOT NULL ,"
            + EventColumns.copyRecipients + " TEXT  NOT NULL ,"
            + EventColumns.summary + " TEXT  NOT NULL ,"
            + EventColumns.attendee + " TEXT  NOT NULL ,"
            + EventColumns.eventColor + " INTEGER ,"
            + EventColumns.modifiedDate + " INTEGER ,"
            + EventColumns.calendarName + " TEXT  NOT NULL ,"
            + EventColumns.organizer + " INTEGER ,"
            + EventColumns.permission + " INTEGER ,"
            + EventColumns.monthYear + " TEXT  NOT NULL )";

    /**
     * Builds one Post and one row from a single event object and inserts the row right away. Keys
     * missing from the JSON are left unset on both the Post and the row, except NOTE and LOC,
     * which the row stores empty. Any JSONException, such
     * as a non-numeric value read with getInt, stops the method before the insert, so nothing is
     * stored and events is left unchanged.
     */
    public static void parseEvent(String eventKey, JSONObject object, ArrayList<Post> events) {
        // Post fields serve as slots for event data, so code reading the returned Posts must use
        // the getters paired here, for example getAvatar for the event key, getBody for SD and
        // getExtra for the month-year.
        Post entity = new Post();
        ContentValues values = new ContentValues();
        // A one-element list lets the single row go through insertEventTimes; N events parsed in a
        // loop make N separate bulkInsert calls.
        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
        try {
            entity.setAvatar(eventKey);
            values.put(EventColumns.eventKey, entity.getAvatar());

            if (object.has("SD")) {
                entity.setBody(object.getString("SD"));
                // SD needs at least six characters; the first six, the year and month of a
                // yyyyMMdd value, become MONTH_YEAR. A shorter string throws
                // StringIndexOutOfBoundsException, which the JSONException catch does not stop.
                entity.setExtra(entity.getBody().substring(0, 6));
                values.put(EventColumns.startDate, entity.getBody());
                values.put(EventColumns.monthYear, entity.getExtra());
            }

            if (object.has("ETMILLIS")) {
                entity.setCommentCount(object.getInt("ETMILLIS"));
                // The Post keeps the value read with getInt, while the row stores the long read
                // with getLong.
                values.put(EventColumns.endTimeMillis, object.getLong("ETMILLIS"));
            }

            if (object.has("ED")) {
                entity.setDate(object.getString("ED"));
                values.put(EventColumns.endDate, entity.getDate());
            }

            if (object.has("HA")) {
                entity.setEnabled(object.getBoolean("HA"));
                values.put(EventColumns.hasAlarm, entity.isEnabled());
            }

            if (object.has("CKEY")) {
                entity.setFooter(object.getString("CKEY"));
                values.put(EventColumns.calendarKey, entity.getFooter());
            }

            if (object.has("HR")) {
                entity.setChecked(object.getBoolean("HR"));
                values.put(EventColumns.hasReminder, entity.isChecked());
            }

            if (object.has("NOTE")) {
                entity.setHint(object.getString("NOTE"));
                values.put(EventColumns.note, entity.getHint());
            } else {
                // An absent NOTE is stored as an empty string so the NOT NULL column is still
                // filled; the Post's hint stays unset.
                values.put(EventColumns.note, "");
            }

            if (object.has("TS")) {
                entity.setIndex(object.getInt("TS"));
                values.put(EventColumns.timeStamp, entity.getIndex());
            }

            if (object.has("STMILLIS")) {
                entity.setPageNumber(object.getInt("STMILLIS"));
                values.put(EventColumns.startTimeMillis, object.getLong("STMILLIS"));
            }

            if (object.has("ALLDAY")) {
                entity.setKind(object.getInt("ALLDAY"));
                values.put(EventColumns.allDay, entity.getKind());
            }

            if (object.has("CID")) {
                entity.setLabel(object.getString("CID"));
                values.put(EventColumns.calendarId, entity.getLabel());
            }
            if (object.has("LOC")) {
                entity.setMime(object.getString("LOC"));
                values.put(EventColumns.location, entity.getMime());
            } else {
                // Same empty-string default as NOTE, here for the NOT NULL LOC column.
                values.put(EventColumns.location, "");
            }

            if (object.has("CTYPE")) {
                entity.setLikes(object.getInt("CTYPE"));
                values.put(EventColumns.calendarType, entity.getLikes());
            }

            if (object.has("EUID")) {
                entity.setOwner(object.getString("EUID"));
                values.put(EventColumns.eventUid, entity.getOwner());
            }

            if (object.has("IMP")) {
                entity.setPosition(object.getInt("IMP"));
                values.put(EventColumns.importance, entity.getPosition());
            }

            if (object.has("CREATEDBY")) {
                entity.setQuota(object.getInt("CREATEDBY"));
                values.put(EventColumns.createdBy, entity.getQuota());
            }
            if (object.has("ST")) {
                entity.setRemark(object.getString("ST"));
                values.put(EventColumns.startTime, entity.getRemark());
            }
            if (object.has("ET")) {
                entity.setSignature(object.getString("ET"));
                values.put(EventColumns.endTime, entity.getSignature());
            }

            if (object.has("CC")) {
                entity.setTitle(object.getString("CC"));
                values.put(EventColumns.copyRecipients, entity.getTitle());
            }

            if (object.has("SUM")) {
                entity.setUrl(object.getString("SUM"));
                values.put(EventColumns.summary, entity.getUrl());
            }
            if (object.has("ATTENDEE")) {
                entity.setRawList(object.getString("ATTENDEE"));
                values.put(EventColumns.attendee, entity.getRawList());
            }
            if (object.has("ECOLOR")) {
                entity.setWindowId(object.getInt("ECOLOR"));
                values.put(EventColumns.eventColor, entity.getWindowId());
            }
            if (object.has("MD")) {
                entity.setOffset(object.getInt("MD"));
                values.put(EventColumns.modifiedDate, entity.getOffset());
            }
            if (object.has("CN")) {
                entity.setNote(object.getString("CN"));
                values.put(EventColumns.calendarName, entity.getNote());
            }
            if (object.has("ORGANIZER")) {
                entity.setZoom(object.getInt("ORGANIZER"));
                values.put(EventColumns.organizer, entity.getZoom());
            }

            if (object.has("PERM")) {
                entity.setAttachCount(object.getInt("PERM"));
                values.put(EventColumns.permission, entity.getAttachCount());
            }
            valuesArrayList.add(values);
            // The row is inserted before the Post is appended, so an exception thrown by the
            // insert leaves events unchanged.
            insertEventTimes(valuesArrayList);
            events.add(entity);

        } catch (JSONException e) {
            // Only JSONException is caught and logged; other exceptions, such as the one from a
            // short SD, reach the caller.
            Logger2.INSTANCE.logDebug("onParseEvents exception", "onParseEvents" + e, null);
        }
    }

    /**
     * Day of month, 1-based, in the default time zone; the same instant can give a different day
     * on a device set to another zone.
     */
    public static int getDayOfMonth(long mill) {
        Calendar calendar = Calendar.getInstance();
        Date timemill = new Date(mill);
        calendar.setTime(timemill);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves one month forward, sets day 1 and steps back one day, which lands on the last day of
     * the input's month with its time of day kept. Take the 31st of a month followed by a shorter
     * one: the add clamps to the shorter month's last day, setting day 1 resets it, and minus one
     * day returns to the 31st. Any day of the month works as input, not only the first.
     */
    public static long getEndOfMonth(long firstMonthMill) {
        Date date = new Date();
        date.setTime(firstMonthMill);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstMonthMill);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        return date.getTime();
    }

    public static int getYear(long mill) {
        Calendar calendar = Calendar.getInstance();
        Date timemill = new Date(mill);
        calendar.setTime(timemill);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long mill) {
        Calendar calendar = Calendar.getInstance();
        Date timemill = new Date(mill);
        calendar.setTime(timemill);
        // Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns one DayEvents per calendar day, each stamped with startTime's time of day. The first
     * entry is always startTime's day. The loop then adds a day while the current instant is
     * before endTime, so the last entry is the first day at or after endTime. Example: a start at
     * 09:00 on day D and an end at 08:00 on day D+2 give D, D+1 and D+2, because D+1 09:00 is
     * still before the end. An endTime at or before startTime yields one entry.
     */
    public static ArrayList<DayEvents> buildDayRange(long startTime, long endTime) {
        ArrayList<DayEvents> daysArray = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        DayEvents dayEvents = new DayEvents();
        Date date = new Date(startTime);
        calendar.setTime(date);
        dayEvents.setTimestamp(calendar.getTime().getTime());

        try {
            // The day key is formatted with Locale.US so it stays ASCII-digit yyyyMMdd for the
            // equality match on SD. If the format or query throws, this day is still added but its
            // entities are never set.
            ArrayList<Post> eventsForDay = queryEventsForDay(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()));
            dayEvents.setEntities(eventsForDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        daysArray.add(dayEvents);

        date = new Date(endTime);
        while (calendar.getTime().before(date)) {

            Date resultDate = calendar.getTime();

            // Adding one calendar day rather than 24 hours keeps the time of day across
            // daylight-saving changes.
            calendar.add(Calendar.DATE, 1);
            dayEvents = new DayEvents();
            dayEvents.setTimestamp(calendar.getTime().getTime());

            try {
                ArrayList<Post> eventsForDay = queryEventsForDay(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()));
                dayEvents.setEntities(eventsForDay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            daysArray.add(dayEvents);
        }

        return daysArray;
    }

    private static ArrayList<Post> queryEventsForDay(String yymmdd) {
        ArrayList<Post> entities = new ArrayList<>();
        try {
            // Selects rows whose SD equals the argument, ordered by STMILLIS ascending.
            Cursor cursor = StreamsApplication.getInstance().getContentResolver().query(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/eventTimeItem"), columnNames, EventColumns.startDate + " = ?", new String[]{String.valueOf(yymmdd)}, EventColumns.startTimeMillis);
            try {
                // An empty cursor leaves the empty list. A null cursor from the resolver, like any
                // other failure, is caught below and logged, and it also yields the empty list.
                if (cursor.getCount() > 0) {
                    entities = StreamDatabaseHelper.parseRows("events_time", cursor);
                }
            } finally {
                // The cursor is closed even when parseRows throws.
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("getTimeEvents exception", "getTimeEvents" + e, null);
        }
        return entities;
    }
}
