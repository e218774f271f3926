/*
 * Reads and writes a locally cached contact list behind one content provider URI, and fetches that
 * list from the server. Query helpers build ZUID or e-mail selections with bound placeholders and
 * run them through the application's ContentResolver. readContacts then turns the rows into
 * Contact objects, using column indices that follow contactColumns. syncContacts sends the
 * contacts request and passes a JSON reply to parseContactsResponse, which bulk-inserts each user
 * into the provider and reports the outcome through the handler held in the static callback field.
 * Most readers catch exceptions and return null, -1, or an empty or partial list.
 */
package app.feed3;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;

import api.ApiClient;
import app.feed.Contact;
import app.feed.Contact2;
import app.files.MailUtils;
import app.files.SSOManager;
import io.reactivex.Observable;
import retrofit2.Response;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;
import app.sync.SyncListener;
import com.android.volley.toolbox.HttpHeaderParser;
import streams.preference.EncryptedPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactStore {

    /**
     * Projection shared by the Contact readers, whose setters depend on this exact order: index 0
     * ZUID, 1 DISPLAY_NAME, 2 fullName, 3 GENDER, 4 EMAIL_ID.
     */
    static String[] contactColumns = new String[]{
            "ZUID",
            "DISPLAY_NAME",
            "fullName",
            "GENDER",
            "EMAIL_ID"
    };

    /**
     * One-column projection used by getZuidsByEmails, so only index 0 is read there.
     */
    static String[] zuidColumns = new String[]{
            "ZUID"
    };


    /**
     * Every query, count and bulk insert in this class goes through this URI; some methods parse
     * the same string again instead of reusing the field.
     */
    static Uri contactUri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/contact");


    /**
     * Passed as the sortOrder argument, so results come back alphabetical by display name unless a
     * method passes its own order.
     */
    static String sortByName = "DISPLAY_NAME";

    /**
     * Builds the same contacts URL that syncContacts sends, using code 128 with appname=streams
     * for groups and 111 otherwise, but returns it as an Observable instead of sending it.
     */
    public static Observable<Response<String>> getContactsRequest(boolean forGroup){


        final ArrayList<Pair<String, String>> queryParams = new ArrayList<>();

        if (forGroup)
            queryParams.add(new Pair("appname", "streams"));

        String url = StreamsRequests.buildUrl(forGroup ? 128 : 111, queryParams);
        return ApiClient.INSTANCE.fetchResponse(url);
    }


    /**
     * Lists every cached contact except the ZUIDs in the comma-separated key and the signed-in
     * user, sorted by display name. Entries from localContacts are reused when their e-mail
     * matches the row's ZUID text. The method returns whatever was collected before an exception,
     * which is possibly an empty list.
     */
    public static synchronized ArrayList<Contact2> searchContacts(String key, ArrayList<Object> localContacts) {

        ArrayList<Contact2> res = new ArrayList<>();
        Cursor cursor = null, cr = null;
        try {
            // An empty key still excludes the current user, because that ZUID is always appended
            // before the arguments are built.
            ArrayList<String> zUids = key.length() > 0 ? MailUtils.splitCsv(key) : new ArrayList<String>();
            zUids.add(SSOManager.INSTANCE.getCurrentUser().getZuid());
            String[] selectionArgs = zUids.toArray(new String[zUids.size()]);
            // One placeholder per excluded ZUID keeps the values bound as arguments; for example,
            // key "5,7" with user 9 gives three arguments 5, 7 and 9.
            String selection = "ZUID NOT IN (" + MailUtils.placeholders(zUids.size()) + ")";
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();

            cursor = contentResolver.query(contactUri,
                    contactColumns,
                    selection,
                    selectionArgs,
                    sortByName);

            cr = new MergeCursor(new Cursor[]{cursor});


            if (cr.moveToFirst()) {
                do {
                    Contact2 contact = null;
                    // only the first local contact is compared
                    for (Object object : localContacts) {
                        Contact2 con = (Contact2) object;
                        // ZUID is read as an int and turned back into text, so it is compared with
                        // the e-mail field of the local contact.
                        if (con.getEmail().equalsIgnoreCase(String.valueOf(cr.getInt(0)))) {
                            contact = con;
                        }
                        break;
                    }
                    // A new Contact2 stores the ZUID text as its e-mail and column 2 (fullName) as
                    // its phone; a reused entry keeps its own values for those two fields.
                    if (contact == null) {
                        contact = new Contact2();
                        contact.setEmail(String.valueOf(cr.getInt(0)));
                        contact.setPhone(cr.getString(2));
                    }
                    // Both reused and new entries get the remaining fields from the row, using
                    // columns 1, 2 and 4.
                    contact.setStreet(cr.getString(1));
                    contact.setCity(cr.getString(2));
                    contact.setZip(cr.getString(4));
                    res.add(contact);
                } while (cr.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the raw cursor and its MergeCursor wrapper are closed, even when the loop
            // failed partway.
            if (cursor != null) {
                cursor.close();
            }
            if (cr != null) {
                cr.close();
            }
        }

        return res;
    }


    /**
     * Returns the given ZUIDs' contacts first and then all other contacts except the current user,
     * each part sorted by display name. With singleWay set, only the second part is returned. The
     * method returns null if any step throws.
     */
    public static ArrayList<Contact> getContactsForZuids(String zuids, boolean singleWay) {
        ArrayList<Contact> contacts = null;
        Cursor cursor1 = null, cursor2 = null, cr = null;
        try {
            ArrayList<String> zUids = MailUtils.splitCsv(zuids);
            int queryArgsSize = zUids.size();
            String selection1 = "ZUID IN (" + MailUtils.placeholders(queryArgsSize) + ")";
            // These arguments are captured before the current user is appended, so the first query
            // matches only the requested ZUIDs.
            String[] selectionArgs1 = zUids.toArray(new String[queryArgsSize]);

            // The second query excludes the requested ZUIDs and the current user; for example,
            // zuids "5,7" and user 9 give IN (5,7) and NOT IN (5,7,9).
            zUids.add(SSOManager.INSTANCE.getCurrentUser().getZuid());
            queryArgsSize = zUids.size();
            String selection2 = "ZUID NOT IN (" + MailUtils.placeholders(queryArgsSize) + ")";
            String[] selectionArgs2 = zUids.toArray(new String[queryArgsSize]);

            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();

            cursor1 = contentResolver.query(contactUri,
                    contactColumns,
                    selection1,
                    selectionArgs1,
                    "DISPLAY_NAME");

            cursor2 = contentResolver.query(contactUri,
                    contactColumns,
                    selection2,
                    selectionArgs2,
                    "DISPLAY_NAME");

            // MergeCursor reads cursor1 fully before cursor2, which is what puts the requested
            // contacts ahead of the rest.
            cr = !singleWay ? new MergeCursor(new Cursor[]{cursor1, cursor2}) : new MergeCursor(new Cursor[]{cursor2});
            // readContacts copies every row into Contact objects before the finally block closes
            // the cursors, so the returned list stays usable.
            contacts = readContacts("CONTACT_MEMBERS", cr);
            return contacts;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cr != null) {
                cr.close();
            }
        }
        return contacts;
    }

    /**
     * Runs a one-column query on the contact URI where whereColumn equals whereValue and returns
     * the value boxed by its SQLite type: Integer, String, byte[] or Float. It returns null when
     * nothing matches or the query fails.
     */
    public static Object queryColumnValue(String col, String tab, String whereColumn, String whereValue, int type) {
        Object columnValue = null;
        Cursor cursor = null;
        try {
            String whereClause = whereColumn + "=?";
            String[] selectionArgs = new String[]{String.valueOf(whereValue)};
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();

            cursor = contentResolver.query(contactUri, new String[]{col},
                    whereClause,
                    selectionArgs,
                    null);


            // Every matching row is visited, so the last non-null value wins; a NULL cell leaves
            // the previous value in place.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    switch (cursor.getType(0)) {

                        case Cursor.FIELD_TYPE_NULL:
                            break;

                        case Cursor.FIELD_TYPE_INTEGER:
                            columnValue = cursor.getInt(0);
                            break;

                        case Cursor.FIELD_TYPE_STRING:
                            columnValue = cursor.getString(0);
                            break;

                        case Cursor.FIELD_TYPE_BLOB:
                            columnValue = cursor.getBlob(0);
                            break;

                        case Cursor.FIELD_TYPE_FLOAT:
                            columnValue = cursor.getFloat(0);
                            break;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return columnValue;
    }


    /**
     * Returns the contact whose column equals value, or null when none matches. Only the value is
     * bound as an argument; column is placed into the SQL text as given. When several rows match,
     * the last one wins because each pass replaces contact.
     */
    public static Contact getContactByColumn(String column, String value) {
        Contact contact = null;
        Cursor cursor = null;
        try {
            String whereClause = column + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(value)};
            Uri uri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/contact");
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(uri,
                    contactColumns,
                    whereClause,
                    selectionArgs,
                    null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    contact = new Contact();

                    // Same column-to-setter mapping as readContacts: ZUID to key, display name to
                    // first name, fullName to last name, GENDER to rank.
                    contact.setKey(cursor.getString(0));
                    contact.setFirstName(cursor.getString(1));
                    contact.setLastName(cursor.getString(2));
                    contact.setRank(cursor.getInt(3));
                    contact.setEmail(cursor.getString(4));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }


    /**
     * Maps e-mail addresses to ZUIDs in the order the addresses were given. A null or empty list
     * leaves selection null, so the ZUID of every cached contact is returned in display-name
     * order.
     */
    public static ArrayList<String> getZuidsByEmails(ArrayList<String> emailIds) {
        ArrayList<String> zuids = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = new String[]{};
            if (emailIds != null && !emailIds.isEmpty()) {
                int queryArgsSize = emailIds.size();
                // rows come back in the order of the given e-mail ids
                selection = "EMAIL_ID IN ( " + MailUtils.placeholders(queryArgsSize) + " ) ORDER BY CASE EMAIL_ID";
                if (emailIds.size() > 0) {
                    for (int i = 0; i < queryArgsSize; i++) {
                        // Each e-mail gets its position as a sort rank; for example, [b@x, a@x]
                        // gives WHEN ? THEN 1 WHEN ? THEN 2.
                        selection += " WHEN ? THEN " + (i + 1);
                    }
                }

                selection += " END , EMAIL_ID";

                try {
                    selectionArgs = emailIds.toArray(new String[queryArgsSize]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The selection holds each address twice, first in the IN list and then in the
                // CASE arms, so the argument array is passed twice in the same order to give 2n
                // arguments for n addresses.
                selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);
            }

            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactUri,
                    zuidColumns,
                    selection,
                    selectionArgs,
                    sortByName);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // ZUID is read as an int and turned back into text.
                    zuids.add(String.valueOf(cursor.getInt(0)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return zuids;
    }


    /**
     * Returns contacts whose ZUID is in the comma-separated zuids2, ordered by their position in
     * that string. A null or empty zuids2 returns all contacts. The method returns null if the
     * query fails.
     */
    public static ArrayList<Contact> getContactsOrdered(String zuids1, String zuids2) {

        ArrayList<Contact> contacts = null;
        Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = new String[]{};
            if (zuids2 != null && !zuids2.isEmpty()) {
                // rows come back in the order of the given zuids
                selection = "ZUID IN ( " + MailUtils.placeholders(MailUtils.splitCsv(zuids2).size()) + " ) ORDER BY CASE ZUID";
                if (MailUtils.splitCsv(zuids2) != null && MailUtils.splitCsv(zuids2).size() > 0) {
                    for (int i = 0; i < MailUtils.splitCsv(zuids2).size(); i++) {
                        selection += " WHEN ? THEN " + (i + 1);
                    }
                }

                selection += " END , ZUID";

                try {
                    selectionArgs = MailUtils.splitCsv(zuids2).toArray(new String[MailUtils.splitCsv(zuids2).size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Arguments are doubled because the placeholders appear in the IN list and again
                // in the CASE ranking.
                selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);
            }

            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactUri,
                    contactColumns,
                    selection,
                    selectionArgs,
                    "ZUID");

            contacts = readContacts("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return contacts;
    }

    /**
     * Looks up contacts for a list of ZUIDs, sorted by display name. A null list throws inside the
     * try, so the method returns null.
     */
    public static ArrayList<Contact> getContactsByZuids(ArrayList<String> zuids) {
        ArrayList<Contact> contacts = null;
        Cursor cursor = null;
        try {
            int queryArgsSize = zuids.size();
            String selection = "ZUID IN (" + MailUtils.placeholders(queryArgsSize) + ")";
            String[] selectionArgs = zuids.toArray(new String[queryArgsSize]);


            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactUri,
                    contactColumns,
                    selection,
                    selectionArgs,
                    sortByName);

            contacts = readContacts("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return contacts;
    }


    /**
     * Counts all cached contacts with a count(*) projection and returns -1 if the query or the
     * read fails.
     */
    public static int getContactCount() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/contact"), new String[]{"count(*) AS count"}, null, null, null);

            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static String getFullNameByZuid(String zuid) {
        // The value is cast to String, so this relies on fullName being stored as text; with no
        // match it returns null.
        return (String) queryColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", String.valueOf(zuid), Cursor.FIELD_TYPE_STRING);
    }

    public static String getFullNameByEmail(String email) {
        return (String) queryColumnValue("fullName", "CONTACT_MEMBERS", "EMAIL_ID", String.valueOf(email), Cursor.FIELD_TYPE_STRING);
    }

    /**
     * With singleWay unset, returns only the listed ZUIDs. With singleWay set, ignores queryZuids
     * and returns every contact except the signed-in user. Both cases are sorted by display name
     * and return null on failure.
     */
    public static synchronized ArrayList<Contact> queryContactsByZuids(String queryZuids, boolean singleWay) {

        ArrayList<Contact> contacts = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            if (!singleWay) {
                ArrayList<String> zUids = MailUtils.splitCsv(queryZuids);
                int queryArgsSize = zUids.size();
                String whereClause1 = "ZUID IN (" + MailUtils.placeholders(queryArgsSize) + ")";
                String[] selectionArgs1 = zUids.toArray(new String[queryArgsSize]);
                cursor = contentResolver.query(contactUri,
                        contactColumns,
                        whereClause1,
                        selectionArgs1,
                        sortByName);
            } else {
                String whereClause2 = "ZUID NOT IN (?)";
                String[] selectionArgs2 = new String[]{SSOManager.INSTANCE.getCurrentUser().getZuid()};
                cursor = contentResolver.query(contactUri,
                        contactColumns,
                        whereClause2,
                        selectionArgs2,
                        sortByName);
            }

            contacts = readContacts("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return contacts;
    }


    /**
     * Copies every row of the cursor into a list but does not close the cursor, which stays owned
     * by the caller. Only the type "CONTACT_MEMBERS" creates objects; any other type gives an
     * empty list. The unchecked cast means T must be Contact for callers that read the elements.
     */
    private synchronized static <T> ArrayList<T> readContacts(String type, Cursor cursor) {

        ArrayList<T> contacts = new ArrayList<>();
        SSOManager.INSTANCE.getCurrentUser().getZuid();
        // The getCount check returns an empty list for an empty cursor without calling any column
        // getter.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                switch (type) {
                    case "CONTACT_MEMBERS":
                        Contact contact = new Contact();
                        contact.setKey(cursor.getString(0));
                        contact.setFirstName(cursor.getString(1));
                        contact.setLastName(cursor.getString(2));
                        contact.setRank(cursor.getInt(3));
                        contact.setEmail(cursor.getString(4));
                        contacts.add((T) contact);
                        break;
                }
            } while (cursor.moveToNext());
        }
        return contacts;
    }

    /**
     * Counts contacts where column equals value on the contact URI and returns -1 on failure. Like
     * getContactByColumn, the column name goes into the SQL text while the value is bound.
     */
    public synchronized static int countContacts(String table, String column, String value) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactUri, new String[]{"count(*) AS count"}, column + " = ? ", new String[]{String.valueOf(value)}, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return -1;
    }

    /**
     * Returns every cached contact sorted by display name, read as the given type. It returns
     * null, without printing, if the query or the read throws.
     */
    public synchronized static <T> ArrayList<T> getAllContacts(String type, String zuid, String groupId) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactUri, contactColumns, null, null, "DISPLAY_NAME");
            return readContacts(type, cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Handles a contacts reply in one of two shapes. A "Result" key means a server error, reported
     * through onFailure. A "USER" key holds either the text "EMPTY" or a JSON array string of
     * users, which are bulk-inserted into the provider. A reply with neither key calls nothing.
     */
    public static void parseContactsResponse(JSONObject response, ApiCallback<ArrayList<String>> callback) {

        if (response.has("Result")) {
            try {
                String result = (String) response.get("Result");
                String errorMsg = (String) response.get("ErrorMsg");
                String errorCode = (String) response.get("ErrorCode");

                // callback is used here without a null check, unlike the USER branch.
                callback.onFailure(new StreamsException(result, errorMsg, errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("USER")) {

            ArrayList<String> zuids = new ArrayList<String>();

            try {
                String content = (String) response.get("USER");
                // "EMPTY" means no users; the callback gets an empty list and nothing is written.
                if (content.equals("EMPTY")) {
                    if (callback != null) {
                        callback.onSuccess(zuids);
                    }
                    return;
                }
                JSONArray jsonArray = (JSONArray) new JSONTokener(content).nextValue();
                ArrayList<ContentValues> values = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // A user entry that is missing ZUID, FULLNAME or GENDER throws here and is
                    // skipped, so the other users are still inserted.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ZUID", jsonArray.getJSONObject(i).getString("ZUID"));
                        contentValues.put("DISPLAY_NAME", jsonArray.getJSONObject(i).getString("FULLNAME"));
                        contentValues.put("fullName", jsonArray.getJSONObject(i).getString("FULLNAME"));
                        contentValues.put("GENDER", jsonArray.getJSONObject(i).getInt("GENDER"));
                        // EMAILID is optional and stored as an empty string when absent.
                        contentValues.put("EMAIL_ID", jsonArray.getJSONObject(i).has("EMAILID") ? jsonArray.getJSONObject(i).getString("EMAILID") : "");
                        // DATE_FORMAT is saved to preferences only from the entry whose ZUID
                        // matches the signed-in user.
                        if (SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(jsonArray.getJSONObject(i).getString("ZUID"))) && jsonArray.getJSONObject(i).has("DATE_FORMAT")) {
                            String dateFormat = jsonArray.getJSONObject(i).getString("DATE_FORMAT");
                            EncryptedPrefs.instance.setDateFormat(dateFormat);

                        }
                        values.add(contentValues);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Uri uri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/contact");
                // All collected rows go to the provider in one bulkInsert call; an empty array is
                // passed when every entry was skipped.
                StreamsApplication.getInstance().getContentResolver().bulkInsert(uri, values.toArray(new ContentValues[values.size()]));
                if (callback != null) {
                    // The list passed to onSuccess stays empty, so callers learn only that the
                    // sync succeeded.
                    callback.onSuccess(zuids);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // If the USER string is not valid JSON or is not an array, onSuccess is still
                // called, with null.
                if (callback != null)
                    callback.onSuccess(null);
            }
        }
    }

    /**
     * Dismissed by the sync handler whenever it is set; nothing shown here assigns it.
     */
    private static ProgressDialog progressDialog;

    static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Handler installed by syncContacts and read through getCallback when the network replies
     * arrive. A later syncContacts call replaces it for any request still in flight.
     */
    static ApiCallback<ArrayList<String>> callback;

    static ApiCallback getCallback() {
        return callback;
    }

    /**
     * Asks for users modified up to now, with modifiedtime set to the current epoch milliseconds,
     * using request code 126. A JSON reply is stored through parseContactsResponse with no
     * callback, so the caller's callback hears only about network errors, or gets false when
     * sending throws.
     */
    public static void checkModifiedUsers(ApiCallback<Boolean> callback) {


        ArrayList<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair("modifiedtime", String.valueOf(Calendar.getInstance().getTimeInMillis())));
        try {
            StreamsRequests.sendRequest(126, new StreamsApi2.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        //noinspection ConstantConditions
                        parseContactsResponse((JSONObject) response, null);
                    } catch (Exception e) {
                        // a malformed response is ignored
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        // callback here is the method's parameter, which hides the static field of
                        // the same name.
                        callback.onError(error);
                    }
                }
            }, queryParams, "LIST_MODIFIED_USERS", null, null);
        } catch (Exception e) {
            callback.onSuccess(false);
        }
    }

    /**
     * Same request code and modifiedtime parameter as checkModifiedUsers, but returned as a
     * Observable instead of being sent.
     */
    public static Observable<Response<String>> getModifiedUsersRequest(){

        ArrayList<Pair<String, String>> queryParams = new ArrayList<>();
        queryParams.add(new Pair("modifiedtime", String.valueOf(Calendar.getInstance().getTimeInMillis())));

        String url = StreamsRequests.buildUrl(126, queryParams);
        return ApiClient.INSTANCE.fetchResponseSimple(url);
    }

    /**
     * Notified when the server rejects the session, either with an "Invalid Ticket/Token" error
     * detail or an "Invalid User Agent" reply.
     */
    public interface InvalidTokenCallback {
        void onInvalidToken();
    }


    /**
     * Fetches the full contact list, or the groups list when forGroups is set, and caches it.
     * Listener and dialog cleanup is handled by the handler stored in the static callback field.
     * signOutOnErrorMsg only chooses the labels passed to sendRequest.
     */
    public static void syncContacts(final Context context,
                                    final SyncListener syncListener,
                                    final InvalidTokenCallback callback,
                                    final boolean signOutOnErrorMsg,
                                    final boolean forGroups) {

        // A failing onSyncStarted is only printed, so the sync still runs.
        if (syncListener != null) {
            try {
                syncListener.onSyncStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The static field needs its class name here because the parameter named callback hides
        // it.
        ContactStore.callback = new ApiCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> response) {

                if (syncListener != null) {
                    syncListener.onSyncFinished();
                }

                try {
                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(StreamsException error) {
                if (syncListener != null) {
                    syncListener.onSyncFinished();
                }

                // Only this exact detail text, compared without regard to case, triggers
                // onInvalidToken; other failures just end the sync.
                if (error.getDetail().equalsIgnoreCase("Invalid Ticket/Token")) {
                    if (callback != null) {
                        callback.onInvalidToken();
                    }
                }

                try {

                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(VolleyError error) {
                // Set once a "Result" body has been sent to onFailure, which calls onSyncFinished
                // itself; checking it below keeps the listener from being told twice.
                boolean reported = false;
                try {
                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NetworkResponse response = error.networkResponse;
                // Only ServerError errors that carry a response are decoded. The body is read with the
                // charset from the response, or utf-8 by default. A JSON body with "Result" is
                // turned into onError; anything else ends after onSyncFinished.
                if (error instanceof ServerError && response != null) {

                    try {
                        String jsonString =
                                new String(
                                        response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(jsonString);
                        // Without a "Result" key, or if the body is not JSON, the error is only
                        // printed and the sync ends through the check below.
                        if (obj.has("Result")) {
                            try {
                                String result = (String) obj.get("Result");
                                String errorMsg = (String) obj.get("ErrorMsg");
                                String errorCode = (String) obj.get("ErrorCode");
                                reported = true;
                                // getCallback returns this same handler unless another
                                // syncContacts call has replaced it since.
                                getCallback().onFailure(new StreamsException(result, errorMsg, errorCode));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!reported && syncListener != null) {
                    syncListener.onSyncFinished();
                }
            }

        };


        ArrayList<Pair<String, String>> queryParams = new ArrayList<>();

        if (forGroups)
            queryParams.add(new Pair("appname", "streams"));

        try {
            Calendar.getInstance().getTimeInMillis();
            StreamsRequests.sendRequest(forGroups ? 128 : 111, new StreamsApi2.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    Calendar.getInstance().getTimeInMillis();
                    if (response instanceof String) {
                        // A plain-text "Invalid User Agent" reply is treated like a rejected token
                        // and skips the success handler, so onSyncFinished is not called in that
                        // case.
                        if (((String) response).equalsIgnoreCase("Invalid User Agent")) {
                            if (queryParams != null) {
                                if (callback != null) {
                                    callback.onInvalidToken();
                                }
                                return;
                            }
                        }
                        // Any other plain-text reply ends the sync as a success with no data.
                        getCallback().onSuccess(null);
                        return;
                    }


                    try {
                        //noinspection ConstantConditions
                        parseContactsResponse((JSONObject) response, getCallback());
                    } catch (Exception e) {
                        // a malformed response is ignored
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    // Network errors go through the static callback, so onSyncFinished and the dialog
                    // dismissal still happen.
                    getCallback().onError(error);
                }
            }, queryParams, "CONTACTS FETCH", signOutOnErrorMsg ? "SYNC_GROUP" : null, signOutOnErrorMsg ? "Contacts Synced from Settings" : "APP_LAUNCH_FULL_CONTACTS_SYNC");

        } catch (Exception e) {
            // If sending throws at once, the sync is ended as a success with null, which still
            // calls onSyncFinished and dismisses the dialog.
            ContactStore.callback.onSuccess(null);
        }
    }
}
