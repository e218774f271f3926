/*
 * Stores calendar event time records parsed from JSON in a content-provider table, and reads them
 * back grouped by day. onParseEvents turns one JSON object into a TimeEvent and a ContentValues
 * row, inserts the row at once through bulkinsert, and appends the TimeEvent to the caller's list.
 * getDaysBetweenDates walks a millisecond range one day at a time. For each day, getTimeEvents
 * queries the rows whose SD equals that day formatted as yyyyMMdd, ordered by STMILLIS. The
 * remaining static helpers read day, month and year from timestamps with a default-time-zone
 * Calendar, and the nested EventItem constants supply every column name used by the schema, the
 * projection and the parser.
 */
package com.zoho.mail.streams.loader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.jmodel.EventEntity;
import com.zoho.mail.streams.api.jmodel.TimeEvent;
import com.zoho.mail.streams.compose.events.ZEvent;
import com.zoho.mail.streams.db.DataBaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsLoader {

    /**
     * Besides naming the table in the DDL, this is the key getTimeEvents passes to
     * DataBaseManager.getRows when mapping cursor rows.
     */
    public static final String TABLE_EVENTS_TIME = "events_time";

    /**
     * EVENTKEY is the primary key, so the table holds at most one row per event key; MONTH_YEAR
     * holds the first six characters of SD rather than any JSON field.
     */
    public static final String CREATE_EVENTS_TIME = "CREATE TABLE "
            + TABLE_EVENTS_TIME + "(" +
            EventItem.EVENTKEY + " TEXT PRIMARY KEY  NOT NULL ,"
            + EventItem.SD + " TEXT  NOT NULL ,"
            + EventItem.ETMILLIS + " INTEGER ,"
            + EventItem.ED + " TEXT  NOT NULL ,"
            + EventItem.HA + " BOOL ,"
            + EventItem.CKEY + " TEXT  NOT NULL ,"
            + EventItem.HR + " BOOL ,"
            + EventItem.NOTE + " TEXT  NOT NULL ,"
            + EventItem.TS + " INTEGER ,"
            + EventItem.STMILLIS + " INTEGER ,"
            + EventItem.ALLDAY + " INTEGER ,"
            + EventItem.CID + " TEXT  NOT NULL ,"
            + EventItem.LOC + " TEXT  NOT NULL ,"
            + EventItem.CTYPE + " INTEGER ,"
            + EventItem.EUID + " TEXT  NOT NULL ,"
            + EventItem.IMP + " INTEGER ,"
            + EventItem.CREATEDBY + " TEXT  NOT NULL ,"
            + EventItem.ST + " TEXT  NOT NULL ,"
            + EventItem.ET + " TEXT  NOT NULL ,"
            + EventItem.CC + " TEXT  NOT NULL ,"
            + EventItem.SUM + " TEXT  NOT NULL ,"
            + EventItem.ATTENDEE + " TEXT  NOT NULL ,"
            + EventItem.ECOLOR + " INTEGER ,"
            + EventItem.MD + " INTEGER ,"
            + EventItem.CN + " TEXT  NOT NULL ,"
            + EventItem.ORGANIZER + " INTEGER ,"
            + EventItem.PERM + " INTEGER ,"
            + EventItem.MONTHYEAR + " TEXT  NOT NULL "
            + ")";

    /**
     * Lists every column in the same order as CREATE_EVENTS_TIME; getTimeEvents requests all of
     * them so the row mapper receives a complete record.
     */
    static String[] allProjection =
            {
                    EventItem.EVENTKEY,
                    EventItem.SD,
                    EventItem.ETMILLIS,
                    EventItem.ED,
                    EventItem.HA,
                    EventItem.CKEY,
                    EventItem.HR,
                    EventItem.NOTE,
                    EventItem.TS,
                    EventItem.STMILLIS,
                    EventItem.ALLDAY,
                    EventItem.CID,
                    EventItem.LOC,
                    EventItem.CTYPE,
                    EventItem.EUID,
                    EventItem.IMP,
                    EventItem.CREATEDBY,
                    EventItem.ST,
                    EventItem.ET,
                    EventItem.CC,
                    EventItem.SUM,
                    EventItem.ATTENDEE,
                    EventItem.ECOLOR,
                    EventItem.MD,
                    EventItem.CN,
                    EventItem.ORGANIZER,
                    EventItem.PERM,
                    EventItem.MONTHYEAR
            };

    /**
     * Sends the whole list in a single bulkInsert call through the application-level resolver, so
     * no Activity is needed; an empty list becomes a zero-length array.
     */
    public static void bulkinsert(ArrayList<ContentValues> arrayList) {
        Uri mNotesUri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/eventTimeItem");
        ContentResolver resolver = StreamsApplication.getInstance().getContentResolver();
        resolver.bulkInsert(mNotesUri, arrayList.toArray(new ContentValues[arrayList.size()]));
    }

    /**
     * Each call inserts exactly one row. A key that is present but has the wrong type makes a
     * getter throw JSONException, which is caught at the end; because the insert and the list
     * append come after all parsing, neither happens in that case.
     */
    public static void onParseEvents(String eventKey, JSONObject eventsObject, ArrayList<TimeEvent> timeEventArrayList) {

        TimeEvent timeEvent = new TimeEvent();
        ContentValues values = new ContentValues();
        ArrayList<ContentValues> valuesList=new ArrayList<>();

        try {
            // The caller's key is used as the primary key. JSON fields that are absent leave their
            // column out of the row, except NOTE and LOC, which are stored empty.
            timeEvent.setEVENTKEY(eventKey);
            values.put(EventItem.EVENTKEY, timeEvent.getEVENTKEY());
            if (eventsObject.has("SD")) {
                timeEvent.setSD(eventsObject.getString("SD"));
                // SD must be at least six characters: "20180715" yields a month-year of "201807",
                // while a shorter value throws StringIndexOutOfBoundsException, which the
                // JSONException handler does not catch.
                timeEvent.setMonthYear(timeEvent.getSD().substring(0, 6));
                values.put(EventItem.SD, timeEvent.getSD());
                values.put(EventItem.MONTHYEAR, timeEvent.getMonthYear());

            }
            if (eventsObject.has("ETMILLIS")) {
                timeEvent.setETMILLIS(eventsObject.getInt("ETMILLIS"));
                values.put(EventItem.ETMILLIS, eventsObject.getLong("ETMILLIS"));
            }
            if (eventsObject.has("ED")) {
                timeEvent.setED(eventsObject.getString("ED"));
                values.put(EventItem.ED, timeEvent.getED());
            }
            if (eventsObject.has("HA")) {
                // HA and HR go into the row as Boolean values for their BOOL columns.
                timeEvent.setHA(eventsObject.getBoolean("HA"));
                values.put(EventItem.HA, timeEvent.isHA());
            }
            if (eventsObject.has("CKEY")) {
                timeEvent.setCKEY(eventsObject.getString("CKEY"));
                values.put(EventItem.CKEY, timeEvent.getCKEY());
            }
            if (eventsObject.has("HR")) {
                timeEvent.setHR(eventsObject.getBoolean("HR"));
                values.put(EventItem.HR, timeEvent.isHR());
            }
            if (eventsObject.has("NOTE")) {
                timeEvent.setNOTE(eventsObject.getString("NOTE"));
                values.put(EventItem.NOTE, timeEvent.getNOTE());
            } else {
                values.put(EventItem.NOTE, "");
            }
            if (eventsObject.has("TS")) {
                timeEvent.setTS(eventsObject.getInt("TS"));
                values.put(EventItem.TS, timeEvent.getTS());
            }
            if (eventsObject.has("STMILLIS")) {
                timeEvent.setSTMILLIS(eventsObject.getInt("STMILLIS"));
                values.put(EventItem.STMILLIS, eventsObject.getLong("STMILLIS"));
            }
            if (eventsObject.has("ALLDAY")) {
                timeEvent.setALLDAY(eventsObject.getInt("ALLDAY"));
                values.put(EventItem.ALLDAY, timeEvent.getALLDAY());
            }
            if (eventsObject.has("CID")) {
                timeEvent.setCID(eventsObject.getString("CID"));
                values.put(EventItem.CID, timeEvent.getCID());
            }
            if (eventsObject.has("LOC")) {
                timeEvent.setLOC(eventsObject.getString("LOC"));
                values.put(EventItem.LOC, timeEvent.getLOC());
            } else {
                values.put(EventItem.LOC, "");
            }
            if (eventsObject.has("CTYPE")) {
                timeEvent.setCTYPE(eventsObject.getInt("CTYPE"));
                values.put(EventItem.CTYPE, timeEvent.getCTYPE());
            }
            if (eventsObject.has("EUID")) {
                timeEvent.setEUID(eventsObject.getString("EUID"));
                values.put(EventItem.EUID, timeEvent.getEUID());
            }
            if (eventsObject.has("IMP")) {
                timeEvent.setIMP(eventsObject.getInt("IMP"));
                values.put(EventItem.IMP, timeEvent.getIMP());
            }
            if (eventsObject.has("CREATEDBY")) {
                timeEvent.setCREATEDBY(eventsObject.getInt("CREATEDBY"));
                values.put(EventItem.CREATEDBY, timeEvent.getCREATEDBY());
            }
            if (eventsObject.has("ST")) {
                timeEvent.setST(eventsObject.getString("ST"));
                values.put(EventItem.ST, timeEvent.getST());
            }
            if (eventsObject.has("ET")) {
                timeEvent.setET(eventsObject.getString("ET"));
                values.put(EventItem.ET, timeEvent.getET());
            }
            if (eventsObject.has("CC")) {
                timeEvent.setCC(eventsObject.getString("CC"));
                values.put(EventItem.CC, timeEvent.getCC());
            }
            if (eventsObject.has("SUM")) {
                timeEvent.setSUM(eventsObject.getString("SUM"));
                values.put(EventItem.SUM, timeEvent.getSUM());
            }
            if (eventsObject.has("ATTENDEE")) {
                timeEvent.setATTENDEE(eventsObject.getString("ATTENDEE"));
                values.put(EventItem.ATTENDEE, timeEvent.getATTENDEE());
            }
            if (eventsObject.has("ECOLOR")) {
                timeEvent.setECOLOR(eventsObject.getInt("ECOLOR"));
                values.put(EventItem.ECOLOR, timeEvent.getECOLOR());
            }
            if (eventsObject.has("MD")) {
                timeEvent.setMD(eventsObject.getInt("MD"));
                values.put(EventItem.MD, timeEvent.getMD());
            }
            if (eventsObject.has("CN")) {
                timeEvent.setCN(eventsObject.getString("CN"));
                values.put(EventItem.CN, timeEvent.getCN());
            }
            if (eventsObject.has("ORGANIZER")) {
                timeEvent.setORGANIZER(eventsObject.getInt("ORGANIZER"));
                values.put(EventItem.ORGANIZER, timeEvent.getORGANIZER());
            }
            if (eventsObject.has("PERM")) {
                timeEvent.setPERM(eventsObject.getInt("PERM"));
                values.put(EventItem.PERM, timeEvent.getPERM());
            }

            // The single row is wrapped in a list only so it can go through bulkinsert.
            valuesList.add(values);

            bulkinsert(valuesList);

            // Reached only after the insert call returns, so an exception from the provider
            // propagates and the event is not added to the caller's list.
            timeEventArrayList.add(timeEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the events stored for one SD key, or an empty list when there are none or the query
     * fails.
     */
    private static ArrayList<TimeEvent> getTimeEvents(String dateKey) {
        ArrayList<TimeEvent> timeEvents = new ArrayList<>();
        try {
            Uri mNotesUri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/eventTimeItem");
            ContentResolver resolver = StreamsApplication.getInstance().getContentResolver();
            // The date goes in as a bound argument and must use the same yyyyMMdd form that
            // getDaysBetweenDates builds; sorting by STMILLIS puts each day's events in ascending
            // start order.
            String selection = EventItem.SD + " = ?";
            String[] selectionArgs = {
                    String.valueOf(dateKey),
            };
            Cursor rows = resolver.query(mNotesUri, allProjection, selection, selectionArgs, EventItem.STMILLIS);
            try {
                // With no matching rows, the empty list created above is returned unchanged.
                if (rows.getCount() > 0) {
                    timeEvents = DataBaseManager.<TimeEvent>getRows(TABLE_EVENTS_TIME, rows);
                }
            } finally {
                // Closing in finally releases the cursor even when row mapping throws.
                rows.close();
            }
        } catch (Exception e) {
            // Any failure, including a null cursor from the provider, is printed and leaves the
            // result as the empty list.
            e.printStackTrace();
        }
        return timeEvents;

    }


    /**
     * Calendar.DATE is the same field as DAY_OF_MONTH, read in the default time zone.
     */
    public static int getDayOfMonth(Date aDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(aDate);
        return cal.get(Calendar.DATE);
    }


    private void onListofDates() {
        Date current = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        int month = cal.get(Calendar.MONTH);
        while (month == cal.get(Calendar.MONTH)) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        long lastDayOfMonth = getLastMonth(setDate(2018, 7, 1));


    }


    /**
     * Returns the last day of d's month at d's time of day: 15 Feb 2020 10:00 becomes 29 Feb 2020
     * 10:00.
     */
    public static long getLastMonth(long d) {

        Date date = new Date();
        date.setTime(d);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(d);
        // Moving to day 1 of the next month and stepping back one day handles every month length.
        // From 31 Jan 2021, adding a month clamps to 28 Feb, day 1 gives 1 Feb, and minus one day
        // gives 31 Jan.
        dateCalendar.add(Calendar.MONTH, 1);
        dateCalendar.set(Calendar.DAY_OF_MONTH, 1);
        dateCalendar.add(Calendar.DAY_OF_MONTH, -1);
        Date lastDayOfMonth = dateCalendar.getTime();

        return dateCalendar.getTime().getTime();
    }

    private long getToday() {
        Date newDate = new Date();
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(newDate);
        return newDate.getTime();
    }

    /**
     * month is 1-based and converted to Calendar's 0-based month; only year, month and day are
     * set, so the result keeps the current hour, minute, second and millisecond.
     */
    private long setDate(int year, int month, int day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = GregorianCalendar.getInstance();


        cal.set(year, month - 1, day);
        return cal.getTime().getTime();
    }


    /**
     * Returns one ZEvent per day from fromMillis up to the first day at or past toMillis. Every
     * entry keeps fromMillis's time of day. From 1 Jan 10:00 to 3 Jan 09:00 this gives 1, 2 and 3
     * Jan.
     */
    public static ArrayList<ZEvent> getDaysBetweenDates(long fromMillis, long toMillis) {
        ArrayList<ZEvent> betweenDates = new ArrayList<>();
        Calendar calendar = new GregorianCalendar();
        ZEvent firstDate = new ZEvent();
        Date date = new Date(fromMillis);
        calendar.setTime(date);
        // The first entry is added even when toMillis is not after fromMillis, so the list never
        // comes back empty.
        firstDate.setDate(calendar.getTime().getTime());
        try {
            // Formatting with Locale.US keeps the digits ASCII so the key matches stored SD
            // values; if lookup throws, the day is still added without timeline events.
            firstDate.setTimeLineEvents(getTimeEvents(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        betweenDates.add(firstDate);
        // The loop tests before advancing, so the last date added is the first one not before
        // toMillis.
        while (calendar.getTime().before(new Date(toMillis))) {
            Date result = calendar.getTime();
            calendar.add(Calendar.DATE, 1);
            ZEvent zEvent = new ZEvent();
            zEvent.setDate(calendar.getTime().getTime());
            try {
                zEvent.setTimeLineEvents(getTimeEvents(new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            betweenDates.add(zEvent);

        }

        return betweenDates;
    }

    private static ArrayList<EventEntity> getEventEntity() {
        Random random = new Random();
        int count = 0 + random.nextInt(1);
        ArrayList<EventEntity> eventEntities = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            EventEntity eventEntity = new EventEntity();
            eventEntities.add(eventEntity);
        }

        return eventEntities;

    }

    /**
     * Day of month of the timestamp in the default time zone.
     */
    public static int getDay(long time) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date(time));
        return curCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar months are 0-based, so a July timestamp gives 6 + 1 = 7.
     */
    public static int getMonth(long time) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date(time));
        return curCal.get(Calendar.MONTH) + 1;
    }

    /**
     * Calendar year of the timestamp in the default time zone.
     */
    public static int getYear(long time) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date(time));
        return curCal.get(Calendar.YEAR);

    }


    /**
     * Column names for the events_time table. All except MONTHYEAR equal the JSON keys
     * onParseEvents reads; MONTHYEAR is derived from SD, and EVENTKEY comes from the caller.
     */
    static class EventItem {

        static String EVENTKEY = "EVENTKEY";
        static String SD = "SD";
        static String ETMILLIS = "ETMILLIS";
        static String ED = "ED";
        static String HA = "HA";
        static String CKEY = "CKEY";
        static String HR = "HR";
        static String NOTE = "NOTE";
        static String TS = "TS";
        static String STMILLIS = "STMILLIS";
        static String ALLDAY = "ALLDAY";
        static String CID = "CID";
        static String LOC = "LOC";
        static String CTYPE = "CTYPE";
        static String EUID = "EUID";
        static String IMP = "IMP";
        static String CREATEDBY = "CREATEDBY";
        static String ST = "ST";
        static String ET = "ET";
        static String CC = "CC";
        static String SUM = "SUM";
        static String ATTENDEE = "ATTENDEE";
        static String ECOLOR = "ECOLOR";
        static String MD = "MD";
        static String CN = "CN";
        static String ORGANIZER = "ORGANIZER";
        static String PERM = "PERM";
        static String MONTHYEAR = "MONTH_YEAR";

    }
}
