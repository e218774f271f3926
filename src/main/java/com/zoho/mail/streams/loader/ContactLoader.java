/*
 * Keeps a local contact table, reached through a content provider URI, in step with a server
 * contact list, and answers lookups against it. syncContact and syncLastModifiedUsers send
 * callback-based API calls whose JSON replies go to parseOrgContacts. That method either reports
 * an error object through the callback or bulk-inserts one row per user. The three Observable
 * methods only build URLs and return Retrofit observables, so their callers parse the replies. The
 * query methods build selections with placeholders, run them on the provider, map rows into
 * ContactMembers or Invitee through getRows and similar helpers, and close their cursors in
 * finally blocks.
 */
package com.zoho.mail.streams.loader;

import com.zoho.mail.jambav.util.Constants;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.mail.jambav.retrofit.RetrofitCallBuilder;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.MailUtils;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.settings.SettingsFragment;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Response;

/**
 * Every member is static except createApiError and the nested listener interface, so the sync and
 * lookup methods are called without an instance.
 */
public class ContactLoader {

    public static final String ZUID = "ZUID";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String FULL_NAME = "fullName";
    public static final String GENDER = "GENDER";
    public static final String EMAIL_ID = "EMAIL_ID";

    /**
     * The row mappers read cursor positions 0 to 4 in this order: ZUID, display name, full name,
     * gender, email. Reordering this array changes what every mapper stores in each ContactMembers
     * field.
     */
    static String[] projection = {ZUID, DISPLAY_NAME, FULL_NAME, GENDER, EMAIL_ID};
    /**
     * Only getContactIds uses this single-column projection, and it reads the ZUID at index 0.
     */
    static String[] zuidProjection = {ZUID};
    /**
     * Every query in this class runs against this URI. parseOrgContacts parses an equal URI string
     * of its own for its bulk insert, so a change here must be mirrored there.
     */
    static Uri contactURI = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/contact");
    /**
     * Most queries use this as their ORDER BY, so results come back sorted by display name.
     * getContactMembers also uses it as the column that ids are matched against.
     */
    static String sortOrder = DISPLAY_NAME;

    /**
     * Every sync outcome dismisses this dialog when it is non-null. Errors from dismiss are
     * printed and ignored, so a dialog that is no longer showing does not break the callback.
     */
    private static ProgressDialog barProgressDialog;

    /**
     * Each syncContact call replaces this shared field. The API handlers read the field when the
     * response arrives, not when the request is made. If two syncs overlap, both responses reach
     * the callback that was built last.
     */
    private static StreamsCallBack<ArrayList<String>> streamsCallBack;

    /**
     * @param isSettings true when called from settings, false when called on app launch
     */
    public static void syncContact(final Context context, final SettingsFragment.PreferenceLoader preferenceLoader, final IContactSyncListener contactSyncSettingsListener, boolean isSettings, boolean isActive) {
        // onStart runs before the request so that the caller's loading state is visible while the
        // call is in flight. An exception thrown by onStart is printed, and the sync still
        // proceeds.
        try {
            if (preferenceLoader != null) {
                preferenceLoader.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each outcome passes through this callback. It ends the caller's loading state with onEnd
        // and dismisses the dialog, so no path leaves the loader running.
        streamsCallBack = new StreamsCallBack<ArrayList<String>>() {

            @Override
            public void onComplete(ArrayList<String> data) {
                // The data is not inspected. A null list, which marks a failed parse or call, and
                // an empty list, which marks success, close the sync the same way.
                if (preferenceLoader != null) {
                    preferenceLoader.onEnd();
                }
                try {
                    if (barProgressDialog != null)
                        barProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyException(VolleyError volleyError) {
                if (preferenceLoader != null) {
                    preferenceLoader.onEnd();
                }
                try {
                    if (barProgressDialog != null)
                        barProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a ServerError that carries a body is examined further. The body is decoded
                // with the charset from the response headers, falling back to UTF-8. If the body
                // holds a Result key, it is re-dispatched to onException, which runs onEnd and the
                // dismissal a second time.
                NetworkResponse response = volleyError.networkResponse;
                if (volleyError instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                        if (obj.has("Result")) {
                            try {
                                // All three keys must be present strings. If any is missing,
                                // JSONObject.get throws, the exception is printed, and onException
                                // is never reached for this error.
                                String result = (String) obj.get("Result");
                                String errorMsg = (String) obj.get("ErrorMsg");
                                String errorCode = (String) obj.get("ErrorCode");
                                streamsCallBack.onException(new ApiException(result, errorMsg, errorCode));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(ApiException apiException) {
                if (preferenceLoader != null) {
                    preferenceLoader.onEnd();
                }
                // Only this message, compared without regard to case, asks the listener to log
                // out. Every other API error just ends the loading state.
                if (apiException.getErrorMsg().equalsIgnoreCase("Invalid Ticket/Token")) {
                    if (contactSyncSettingsListener != null) {
                        contactSyncSettingsListener.onLogoutApicall();
                    }
                }
                try {
                    if (barProgressDialog != null)
                        barProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // This list holds the query parameters. It stays empty for the non-active endpoint, and
        // the active one adds appname=streams.
        ArrayList<Pair<String, String>> list = new ArrayList<>();

        if (isActive) {
            list.add(new Pair<>("appname", "streams"));
        }

        try {
            Debug.print("isActive ==> " + isActive);

            // The start time is taken just before the call is made. The logged difference is in
            // milliseconds, measured to the moment the success handler runs.
            final long startTime = Calendar.getInstance().getTimeInMillis();
            // isActive picks between Constants.ORG_CONTACT_JPROXY and Constants.ORG_CONTACT. The
            // trailing arguments label the request. Settings runs pass a sync group and a settings
            // description, while launch runs pass a null group and the launch-sync label.
            ApiCall.createApiCall(isActive ? Constants.ORG_CONTACT_JPROXY : Constants.ORG_CONTACT, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object response) {

                    long endTime = Calendar.getInstance().getTimeInMillis();

                    Log.v("getHomeDataZip", "sync contacts Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + startTime + ") = " + (endTime - startTime) + "mins");

                    Debug.print("org contact response ==> " + response);
                    Debug.print("zuid ==> " + ZStreamsPref.getInstance().getZuid());
                    // A String response cannot be cast to JSONObject below. The cast throws and the
                    // catch reports completion with null for that response.
                    if ((response instanceof String) && ((String) response).equalsIgnoreCase("Invalid User Agent")) {
                        if (contactSyncSettingsListener != null) {
                            contactSyncSettingsListener.onLogoutApicall();
                        }
                    }

                    try {
                        // parseOrgContacts reports its own outcome through the shared callback. A
                        // runtime failure, such as a String reply that cannot be cast or a missing
                        // key, is turned into onComplete(null) here.
                        parseOrgContacts((JSONObject) response, streamsCallBack);
                    } catch (Exception e) {
                        streamsCallBack.onComplete(null);
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    // Transport and HTTP errors go through onVolleyException. That method decodes
                    // server error bodies and may convert them into an ApiException.
                    streamsCallBack.onVolleyException(error);
                }

            }, list, "CONTACTS FETCH", isSettings ? "SYNC_GROUP" : null, isSettings ? "Contacts Synced from Settings" : "APP_LAUNCH_FULL_CONTACTS_SYNC");
        } catch (Exception e) {
            // If building or queuing the call throws, completion is reported at once with null, so
            // the loading state that onStart began still ends.
            streamsCallBack.onComplete(null);
        }

    }

    /**
     * Function to get the users whose contacts got modified
     */
    public static Observable<Response<String>> syncLastModifiedUsersNew() {

        // The device's current time in milliseconds is sent as modifiedtime. The caller must
        // subscribe to the returned observable and parse the raw body itself.
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>("modifiedtime", String.valueOf(Calendar.getInstance().getTimeInMillis())));
        String apiUrl = ApiCall.getApiFullurl(Constants.LIST_MODIFIED_USERS, list);
        // Unlike syncContactsNew, this URL is handed to getResponseByGet.
        return RetrofitCallBuilder.INSTANCE.getResponseByGet(apiUrl);
    }

    /**
     * This is the Observable form of syncContact's request: the same endpoint choice and the same
     * appname parameter, but without callbacks, parsing, the progress dialog or logout handling.
     */
    public static Observable<Response<String>> syncContactsNew(boolean isActive) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();

        if (isActive) {
            list.add(new Pair<>("appname", "streams"));
        }

        Debug.print("isActive ==> " + isActive);
        String apiUrl = ApiCall.getApiFullurl(isActive ? Constants.ORG_CONTACT_JPROXY : Constants.ORG_CONTACT, list);
        return RetrofitCallBuilder.INSTANCE.getResponse(apiUrl);
    }

    /**
     * With extjson set, this builds the same URL as syncLastModifiedUsersNew. Without it, the
     * modifiedtime parameter is left out altogether.
     */
    public static Observable<Response<String>> fetchRefereshContacts(boolean extjson) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        if (extjson) {
            list.add(new Pair<>("modifiedtime", String.valueOf(Calendar.getInstance().getTimeInMillis())));
        }
        String apiUrl = ApiCall.getApiFullurl(Constants.LIST_MODIFIED_USERS, list);
        return RetrofitCallBuilder.INSTANCE.getResponseByGet(apiUrl);
    }

    /**
     * Sync last modified users
     */
    public static void syncLastModifiedUsers(final StreamsCallBack<Boolean> streamsCallBack) {

        // The current time in milliseconds is sent as modifiedtime, on the same endpoint that
        // syncLastModifiedUsersNew uses.
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>("modifiedtime", String.valueOf(Calendar.getInstance().getTimeInMillis())));
        try {
            ApiCall.createApiCall(Constants.LIST_MODIFIED_USERS, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object response) {
                    try {
                        // An adapter turns parseOrgContacts' list result into a Boolean: the empty
                        // list it sends on success becomes true, and null becomes false. API
                        // errors and Volley errors pass through unchanged. If the reply is not a
                        // JSONObject, or parsing throws, the empty catch swallows it and the
                        // caller receives no callback at all.
                        parseOrgContacts((JSONObject) response, new StreamsCallBack<ArrayList<String>>() {
                            @Override
                            public void onComplete(ArrayList<String> data) {
                                if (streamsCallBack != null) {
                                    streamsCallBack.onComplete(data != null);
                                }
                            }

                            @Override
                            public void onVolleyException(VolleyError volleyError) {
                                if (streamsCallBack != null) {
                                    streamsCallBack.onVolleyException(volleyError);
                                }
                            }

                            @Override
                            public void onException(ApiException apiException) {
                                if (streamsCallBack != null) {
                                    streamsCallBack.onException(apiException);
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    // Each branch checks for a null callback, so callers may pass null when they
                    // only want the database refreshed.
                    if (streamsCallBack != null) {
                        streamsCallBack.onVolleyException(error);
                    }
                }

            }, list, "LIST_MODIFIED_USERS", null, null);
        } catch (Exception e) {
            // If creating the call throws, false is reported at once, the same value a failed
            // parse produces.
            if (streamsCallBack != null) {
                streamsCallBack.onComplete(false);
            }
        }
    }

    /**
     * The reply is classified by key. Result means an error object, USER means contact data, and a
     * reply with neither key produces no callback. In the Result branch the callback is used
     * without a null check, so it must be non-null when the server returns an error.
     */
    public static void parseOrgContacts(JSONObject response, StreamsCallBack<ArrayList<String>> streamsCallBack) {

        if (response.has("Result")) {
            try {
                String result = (String) response.get("Result");
                String errorMsg = (String) response.get("ErrorMsg");
                String errorCode = (String) response.get("ErrorCode");
                streamsCallBack.onException(new ApiException(result, errorMsg, errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("USER")) {
            ArrayList<ContentValues> data = new ArrayList<>();

            try {

                // The USER value must be a string. It is either the literal EMPTY, which is
                // reported as success with nothing inserted, or JSON array text. A non-string
                // value throws ClassCastException, which is not caught here and reaches the
                // caller.
                String usersJson = (String) response.get("USER");
                if (!usersJson.equals("EMPTY")) {

                    JSONTokener tokener = new JSONTokener(usersJson);
                    // nextValue parses the text, and the cast requires a JSON array. A JSON object
                    // or scalar throws ClassCastException out of this method.
                    JSONArray jsonArray = (JSONArray) tokener.nextValue();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry has its own try. An entry without ZUID or FULLNAME, or
                        // without an integer GENDER, is printed and skipped, and the remaining
                        // entries are still inserted. Because data.add runs last, no partial row
                        // is kept.
                        try {
                            ContentValues values = new ContentValues();
                            values.put(ZUID, jsonArray.getJSONObject(i).getString("ZUID"));
                            // FULLNAME fills both the display-name column and the full-name
                            // column, so sorting by display name sorts by full name.
                            values.put(DISPLAY_NAME, jsonArray.getJSONObject(i).getString("FULLNAME"));
                            values.put(FULL_NAME, jsonArray.getJSONObject(i).getString("FULLNAME"));
                            values.put(GENDER, jsonArray.getJSONObject(i).getInt("GENDER"));
                            // A missing EMAILID is stored as an empty string rather than left
                            // unset, so email lookups never see the column absent for these rows.
                            values.put(EMAIL_ID, jsonArray.getJSONObject(i).has("EMAILID") ? jsonArray.getJSONObject(i).getString("EMAILID") : "");
                            // Only the entry whose ZUID equals the signed-in user's, ignoring
                            // case, can update the stored date format. For example, with own ZUID
                            // "9", the entry with ZUID 9 and DATE_FORMAT set saves that format,
                            // and every other entry's format is ignored.
                            if (ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(String.valueOf(jsonArray.getJSONObject(i).getString("ZUID")))) {
                                if (jsonArray.getJSONObject(i).has("DATE_FORMAT")) {
                                    Debug.print("Date format ==> " + jsonArray.getJSONObject(i).getString("DATE_FORMAT"));
                                    ZStreamsPref.getInstance().setDateFormat(jsonArray.getJSONObject(i).getString("DATE_FORMAT"));
                                }
                            }
                            data.add(values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Uri uri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/" + "contact");
                    // Every collected row goes to the provider in a single bulkInsert. If every
                    // entry was skipped, an empty array is inserted and success is still reported
                    // below.
                    StreamsApplication.getInstance().getContentResolver().bulkInsert(uri, data.toArray(new ContentValues[data.size()]));

                    // Success is signalled by an empty list, not a list of ids. Callers only test
                    // whether the result is null.
                    if (streamsCallBack != null) {
                        streamsCallBack.onComplete(new ArrayList<String>());
                    }
                } else if (streamsCallBack != null) {
                    streamsCallBack.onComplete(new ArrayList<String>());
                }
            } catch (JSONException e) {
                // A malformed USER string that cannot be tokenized into an array is reported as
                // failure, with null.
                e.printStackTrace();
                if (streamsCallBack != null) {
                    streamsCallBack.onComplete(null);
                }
            }
        }
    }

    /**
     * Builds an ApiException from an error reply. JSONObject.get throws when a key is absent, so a
     * missing Result, ErrorMsg or ErrorCode lands in the catch and the method returns null.
     */
    public ApiException createApiError(JSONObject response) {
        try {
            if (response.get("Result") != null) {
                String result = (String) response.get("Result");
                String errorMsg = (String) response.get("ErrorMsg");
                String errorCode = (String) response.get("ErrorCode");
                return new ApiException(result, errorMsg, errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The count(*) projection makes the provider return one row with one column. If the query or
     * cursor access throws, for example on a null cursor, -1 is returned, so callers can tell
     * failure apart from an empty table.
     */
    public static int getCount() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, new String[]{"count(*) AS count"}, null, null, null);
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
     * The column name is concatenated into the selection while the value is bound. The loop
     * overwrites the result for each match, so with several matching rows the last one is
     * returned, and with none the result is null.
     */
    public static ContactMembers getContact(String column, String input) {
        Cursor cursor = null;
        ContactMembers contactMembers = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, projection, column + " = ?", new String[]{String.valueOf(input)}, null);


            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    contactMembers = new ContactMembers();
                    contactMembers.setUserId(cursor.getString(0));
                    contactMembers.setDisplayName(cursor.getString(1));
                    contactMembers.setFullName(cursor.getString(2));
                    contactMembers.setGender(cursor.getInt(3));
                    contactMembers.setEmailId(cursor.getString(4));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMembers;
    }

    /**
     * Reads the single projected column of the rows whose given column equals where. The value's
     * storage type picks the getter, and the result comes back boxed. Callers cast it: getFullName
     * expects a String and gets ClassCastException if the stored value is numeric.
     */
    public static Object getColumnValue(String getColumn, String tableName, String column, String where, final int type) {
        Cursor cursor = null;
        Object obj = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, new String[]{getColumn}, column + "=?", new String[]{String.valueOf(where)}, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // A NULL column leaves obj unchanged, and with several matching rows the last
                    // one wins.
                    switch (cursor.getType(0)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            obj = cursor.getInt(0);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            obj = cursor.getFloat(0);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            obj = cursor.getString(0);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            obj = cursor.getBlob(0);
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
        return obj;
    }

    /**
     * The IN clause gets one MailUtils.placeholders entry per id, and the ids are bound in list
     * order. Rows come back sorted by display name, not in input order. A null list throws inside
     * the try, and the method returns null.
     */
    public static ArrayList<ContactMembers> getContacts(ArrayList<String> dataset) {

        Cursor cursor = null;
        ArrayList<ContactMembers> contactMembersList = null;
        String placeholders = null;

        ContentResolver contentResolver;
        try {
            placeholders = ZUID + " IN (" + MailUtils.placeholders(dataset.size()) + ")";
            String[] args = dataset.toArray(new String[dataset.size()]);
            contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
            contactMembersList = getRows("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMembersList;
    }

    /**
     * Looks up the single contact with the given ZUID and hands the cursor to the private
     * overload. Any exception is swallowed and "" is returned.
     */
    public static String getDepartmentId(String entityId, ArrayList<String> dataset) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            String where = ZUID + " = ?";
            String[] args = {entityId};
            cursor = contentResolver.query(contactURI, projection, where, args, null);
            return getDepartmentId("CONTACT_MEMBERS", cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Reads the column at index 5 from each row, and the last row's value wins. Any name other
     * than CONTACT_MEMBERS, or no rows, yields "". The caller owns the cursor and closes it.
     */
    private static String getDepartmentId(String tableName, Cursor cursor) {
        String audienceIds = "";
        int contactColumnSize = cursor.getCount();
        if (contactColumnSize > 0 && cursor.moveToFirst()) {
            do {
                if (tableName.equals("CONTACT_MEMBERS")) {
                    audienceIds = cursor.getString(5);
                }
            } while (cursor.moveToNext());
        }
        return audienceIds;
    }

    /**
     * Splits entityId on commas. The first query selects those ids. The second selects every other
     * contact except the ids and the signed-in user. For example, entityId "5,7" with own ZUID "9"
     * gives IN (5,7) and NOT IN (5,7,9). Without validation, the result lists 5 and 7 first, then
     * everyone else, each part sorted by display name. With validation, only the second part is
     * returned.
     */
    public static ArrayList<ContactMembers> filterContacts(String entityId, boolean shouldValidateExtGroupMember) {
        Cursor cursor = null;
        Cursor cursorValidated = null;
        MergeCursor mergeCursor = null;
        ArrayList<ContactMembers> contactMembersList = null;
        ContentResolver contentResolver = null;
        try {
            ArrayList<String> dataset = MailUtils.splitCsv(entityId);
            String placeholders = ZUID + " IN (" + MailUtils.placeholders(dataset.size()) + ")";
            String[] args = dataset.toArray(new String[dataset.size()]);

            // Own ZUID is added after args is built, so it only widens the NOT IN list. If own
            // ZUID appears in entityId, it still shows up in the first part.
            dataset.add(ZStreamsPref.getInstance().getZuid());
            String placeholders2 = ZUID + " NOT IN (" + MailUtils.placeholders(dataset.size()) + ")";
            String[] notExistinEntity = dataset.toArray(new String[dataset.size()]);

            contentResolver = StreamsApplication.getInstance().getContentResolver();
            // Both branches run both queries, so the first cursor is opened even when only the
            // second is merged. The finally block closes it either way.
            if (shouldValidateExtGroupMember ) {
                cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
                cursorValidated = contentResolver.query(contactURI, projection, placeholders2, notExistinEntity, sortOrder);
                mergeCursor=new MergeCursor(new Cursor[]{cursorValidated});
            } else {
                cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
                cursorValidated = contentResolver.query(contactURI, projection, placeholders2, notExistinEntity, sortOrder);
                mergeCursor=new MergeCursor(new Cursor[]{cursor,cursorValidated});
            }

            contactMembersList = getRows("CONTACT_MEMBERS", mergeCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Each cursor is closed separately, and the merge as well, so nothing stays open
            // whether the merge was built from one cursor or two.
            if (cursor != null) {
                cursor.close();
            }
            if (cursorValidated != null) {
                cursorValidated.close();
            }
            if (mergeCursor != null) {
                mergeCursor.close();
            }
        }
        return contactMembersList;
    }

    /**
     * Selects with the same logic as filterContacts, including the own-ZUID exclusion and the
     * validation flag. Rows are mapped by getDepartmentContacts into a LinkedList. The result is
     * null when splitting, querying or mapping throws.
     */
    public static LinkedList<ContactMembers> filterDepartmentContacts(String entityId, boolean shouldValidateExtGroupMember) {
        Cursor cursor = null;
        Cursor cursorValidated = null;
        MergeCursor mergeCursor = null;
        LinkedList<ContactMembers> contactMembersList = null;
        ContentResolver contentResolver = null;
        try {
            ArrayList<String> dataset = MailUtils.splitCsv(entityId);
            String placeholders = ZUID + " IN (" + MailUtils.placeholders(dataset.size()) + ")";
            String[] args = dataset.toArray(new String[dataset.size()]);

            dataset.add(ZStreamsPref.getInstance().getZuid());
            String placeholders2 = ZUID + " NOT IN (" + MailUtils.placeholders(dataset.size()) + ")";
            String[] notExistinEntity = dataset.toArray(new String[dataset.size()]);

            contentResolver = StreamsApplication.getInstance().getContentResolver();
            if (shouldValidateExtGroupMember ) {
                cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
                cursorValidated = contentResolver.query(contactURI, projection, placeholders2, notExistinEntity, sortOrder);
                mergeCursor=new MergeCursor(new Cursor[]{cursorValidated});
            } else {
                cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
                cursorValidated = contentResolver.query(contactURI, projection, placeholders2, notExistinEntity, sortOrder);
                mergeCursor=new MergeCursor(new Cursor[]{cursor,cursorValidated});
            }

            contactMembersList = getDepartmentContacts("CONTACT_MEMBERS", mergeCursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (cursorValidated != null) {
                cursorValidated.close();
            }
            if (mergeCursor != null) {
                mergeCursor.close();
            }
        }
        return contactMembersList;
    }

    public static ArrayList<ContactMembers> filterInvitees(String entityId, String entityCreatedUser) {
        Cursor cursor = null;
        ArrayList<ContactMembers> contactMembersList = null;
        ContentResolver contentResolver;
        try {
            contentResolver = StreamsApplication.getInstance().getContentResolver();
            ArrayList<String> invitees = new ArrayList<>();
            // The invitee list for the entity comes from InviteesLoader. A null list leaves
            // invitees empty instead of failing.
            if (InviteesLoader.getInvitees(entityId) != null) {
                invitees.addAll(InviteesLoader.getInvitees(entityId));
            }
            // remove drops only the first occurrence of own ZUID. The creator is added unless it
            // is the signed-in user. For example, invitees [3,9], own ZUID 9 and creator 4 give IN
            // (3,4).
            invitees.remove(ZStreamsPref.getInstance().getZuid());
            if (!entityCreatedUser.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                invitees.add(entityCreatedUser);
            }

            String placeholders = ZUID + " IN (" + MailUtils.placeholders(invitees.size()) + ")";
            String[] args = invitees.toArray(new String[invitees.size()]);
            cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);
            contactMembersList = getRows("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMembersList;
    }

    /**
     * Works like getRows but fills a LinkedList. T is unchecked, so callers must expect
     * ContactMembers, and any other table name yields an empty list. The cursor belongs to the
     * caller and is left open.
     */
    private synchronized static <T> LinkedList<T> getDepartmentContacts(String tableName, Cursor cursor) {
        LinkedList<T> list = new LinkedList<>();
        int contactColumnSize = cursor.getCount();
        if (contactColumnSize > 0 && cursor.moveToFirst()) {
            int i = 0;
            do {
                if (tableName.equals("CONTACT_MEMBERS")) {
                    ContactMembers contactMembers = new ContactMembers();
                    contactMembers.setUserId(cursor.getString(0));
                    contactMembers.setDisplayName(cursor.getString(1));
                    contactMembers.setFullName(cursor.getString(2));
                    contactMembers.setGender(cursor.getInt(3));
                    contactMembers.setEmailId(cursor.getString(4));
                    list.add((T) contactMembers);
                }

                // i counts from 0, so the full names of the first 21 rows are logged.
                if (i <= 20) {
                    Log.v("Contacts ::::::: ", cursor.getString(2) + " Contact list from filter contacts");

                }
                i++;

            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Maps each cursor row into ContactMembers using projection positions 0 to 4. Only
     * CONTACT_MEMBERS produces entries. The method is synchronized on the class, and the caller
     * closes the cursor.
     */
    private synchronized static <T> ArrayList<T> getRows(String tableName, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        ZStreamsPref.getInstance().getZuid();
        int contactColumnSize = cursor.getCount();
        if (contactColumnSize > 0 && cursor.moveToFirst()) {
            do {
                if (tableName.equals("CONTACT_MEMBERS")) {
                    ContactMembers contactMembers = new ContactMembers();
                    contactMembers.setUserId(cursor.getString(0));
                    contactMembers.setDisplayName(cursor.getString(1));
                    contactMembers.setFullName(cursor.getString(2));
                    contactMembers.setGender(cursor.getInt(3));
                    contactMembers.setEmailId(cursor.getString(4));
                    list.add((T) contactMembers);
                }

            } while (cursor.moveToNext());
        }


        return list;
    }


    /**
     * Queries every contact, sorted by display name, and maps them through getRows with the given
     * tableName. Any exception returns null instead of an empty list.
     */
    public synchronized static <T> ArrayList<T> getTableRows(String tableName, String where, String orderBy) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, projection, null, null, sortOrder);
            return getRows(tableName, cursor);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Builds Invitee objects for every contact that is neither in entityId nor the signed-in user,
     * in display-name order. Elements of entityClasses are cast to Invitee. A ClassCastException
     * is caught, and the invitees built up to that point are returned.
     */
    public synchronized static ArrayList<Invitee> fetchInvitees(String entityId, ArrayList<Object> entityClasses) {
        Cursor cursor = null;
        MergeCursor mergeCursor = null;
        ArrayList<Invitee> inviteesList = new ArrayList<>();
        String placeholders = null;
        ContentResolver contentResolver;
        try {
            // Each id and the own ZUID is bound to its own placeholder. For example, entityId "5"
            // and own ZUID "9" give NOT IN (5, 9).
            ArrayList<String> dataset = MailUtils.splitCsv(entityId);
            dataset.add(ZStreamsPref.getInstance().getZuid());
            String[] args = dataset.toArray(new String[dataset.size()]);
            placeholders = ZUID + " NOT IN (" + MailUtils.placeholders(dataset.size()) + ")";
            contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, projection, placeholders, args, sortOrder);

            // The merge wraps a single cursor, so iteration follows that cursor's display-name
            // order.
            mergeCursor = new MergeCursor(new Cursor[]{cursor});
            if (mergeCursor.moveToFirst()) {
                do {
                    Invitee foundInvitees = null;
                    // the first known invitee matching the current row is used
                    Iterator<Object> iterator = entityClasses.iterator();
                    // The loop stops at the first element whose invitee id equals the row's ZUID,
                    // ignoring case. The ZUID is read with getInt and turned back into decimal
                    // text, so row ZUID 12 is compared as "12".
                    while (iterator.hasNext() && foundInvitees == null) {
                        Object o = iterator.next();
                        if (((Invitee) o).getInvitee().equalsIgnoreCase(String.valueOf(mergeCursor.getInt(0)))) {
                            foundInvitees = (Invitee) o;
                        }
                    }

                    // A contact that has no existing Invitee gets a new one whose invitee name is
                    // the full name. Matched invitees keep their own name.
                    if (foundInvitees == null) {
                        foundInvitees = new Invitee();
                        foundInvitees.setInvitee(String.valueOf(mergeCursor.getInt(0)));
                        foundInvitees.setInviteeName(mergeCursor.getString(2));
                    }
                    // These fields are overwritten on matched invitees too, so objects from
                    // entityClasses are updated in place with the current contact data.
                    foundInvitees.setDisplayName(mergeCursor.getString(1));
                    foundInvitees.setFullName(mergeCursor.getString(2));
                    foundInvitees.setEmailId(mergeCursor.getString(4));

                    inviteesList.add(foundInvitees);


                } while (mergeCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (mergeCursor != null) {
                mergeCursor.close();
            }
        }
        return inviteesList;
    }

    /**
     * entityId and own ZUID are written straight into the selection with no bound arguments, so
     * entityId must be a comma-separated list of literal values, such as "5,7" giving ZUID IN
     * (5,7). isRealCaller true returns every contact except the signed-in user. False returns only
     * the listed ids.
     */
    public synchronized static ArrayList<ContactMembers> getGroupMembers(String entityId, boolean isRealCaller) {
        Cursor cursor = null;
        ArrayList<ContactMembers> contactMembersList = null;
        ContentResolver contentResolver = null;
        try {
            String placeholders = ZUID + " IN (" + entityId + ")";
            String placeholders2 = ZUID + " NOT IN (" + ZStreamsPref.getInstance().getZuid() + ")";
            contentResolver = StreamsApplication.getInstance().getContentResolver();
            if (!isRealCaller) {
                cursor = contentResolver.query(contactURI, projection, placeholders, null, sortOrder);
            } else {
                cursor = contentResolver.query(contactURI, projection, placeholders2, null, sortOrder);
            }

            contactMembersList = getRows("CONTACT_MEMBERS", cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMembersList;
    }

    /**
     * Counts the rows whose column equals input. 0 is returned when the cursor has no first row,
     * and -1 when the query throws.
     */
    public synchronized static int getRowsCount(String tableName, String column, String input) {
        Cursor cursor = null;
        int size = -1;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, new String[]{"count(*) AS count"}, column + " = ? ", new String[]{String.valueOf(input)}, null);
            size = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Returns contacts in the order the ids were given. With "5,7" the selection becomes ZUID IN (
     * ?,? ) ORDER BY CASE ZUID WHEN ? THEN 1 WHEN ? THEN 2 END , ZUID, and the arguments are
     * 5,7,5,7. A null or empty input leaves the selection null, which selects every contact.
     */
    public static ArrayList<ContactMembers> getContactRowsById(String tableName, String idAsCommaDelimiter) {
        Cursor cursor = null;
        ArrayList<ContactMembers> rows = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            String where = null;
            String[] whereArgs = new String[]{};
            if ((idAsCommaDelimiter != null) && !idAsCommaDelimiter.isEmpty()) {
                where = ZUID + " IN ( " + MailUtils.placeholders(MailUtils.splitCsv(idAsCommaDelimiter).size())+ " ) ORDER BY CASE " + ZUID;
                if (MailUtils.splitCsv(idAsCommaDelimiter) != null && MailUtils.splitCsv(idAsCommaDelimiter).size() > 0) {
                    // i is incremented inside the string expression, so the WHEN ranks run 1
                    // through n in input order.
                    for (int i = 0; i < MailUtils.splitCsv(idAsCommaDelimiter).size(); ) {
                        where += " WHEN ? THEN " + (++i);
                    }
                }
                where += " END , " + ZUID;
                try {
                    whereArgs = MailUtils.splitCsv(idAsCommaDelimiter).toArray(new String[MailUtils.splitCsv(idAsCommaDelimiter).size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The selection holds 2n placeholders, n in the IN list and n in the CASE. The n
                // ids are therefore passed through MailUtils.concatArrays with themselves to
                // supply both sets.
                whereArgs = MailUtils.concatArrays(whereArgs, whereArgs);
            }
            cursor = contentResolver.query(contactURI, projection, where, whereArgs, ZUID);
            rows = getRows("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Same ordered lookup as getContactRowsById, but it matches the display-name column against
     * the comma-separated values. For example, "Ann,Bob" returns Ann's row before Bob's.
     */
    public static ArrayList<ContactMembers> getContactMembers(String idAsCommaDelimiter) {
        Cursor cursor = null;
        ArrayList<ContactMembers> rows = null;
        try {
            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            String where = null;
            String[] whereArgs = new String[]{};
            if ((idAsCommaDelimiter != null) && !idAsCommaDelimiter.isEmpty()) {
                where = sortOrder +" IN ( " + MailUtils.placeholders(MailUtils.splitCsv(idAsCommaDelimiter).size())
                        + " ) ORDER BY CASE " + sortOrder;

                if (MailUtils.splitCsv(idAsCommaDelimiter) != null && MailUtils.splitCsv(idAsCommaDelimiter).size() > 0) {
                    for (int i = 0; i < MailUtils.splitCsv(idAsCommaDelimiter).size(); ) {
                        where += " WHEN ? THEN " + (++i);
                    }
                }
                where += " END , " + sortOrder;
                try {
                    whereArgs = MailUtils.splitCsv(idAsCommaDelimiter).toArray(new String[MailUtils.splitCsv(idAsCommaDelimiter).size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whereArgs = MailUtils.concatArrays(whereArgs, whereArgs);
            }

            cursor = contentResolver.query(contactURI, projection, where, whereArgs, sortOrder);
            rows = getRows("CONTACT_MEMBERS", cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Returns a new empty list every time and never reads the cursor.
     */
    private synchronized static <T> ArrayList<T> getSingleRows(String tableName, Cursor cursor) {
        return new ArrayList<>();
    }

    /**
     * Returns the full name stored for the ZUID, or null when no row matches.
     */
    public static String getFullName(String id) {
        return (String) getColumnValue(FULL_NAME, "CONTACT_MEMBERS", ZUID, String.valueOf(id), Cursor.FIELD_TYPE_STRING);
    }

    /**
     * Matches the email column against the given value and returns that contact's full name, or
     * null.
     */
    public static String getFullNameByID(String emailId) {
        return (String) getColumnValue(FULL_NAME, "CONTACT_MEMBERS", EMAIL_ID, String.valueOf(emailId), Cursor.FIELD_TYPE_STRING);
    }

    /**
     * Maps email addresses to ZUIDs, ranked by their position in emailList. Emails with no contact
     * are simply absent, so the result can be shorter than the input and positions need not line
     * up. A null or empty list selects every contact's ZUID.
     */
    public static ArrayList<String> getContactIds(ArrayList<String> emailList) {
        ArrayList<String> contactMemberIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String where = null;
            String[] whereArgs = new String[]{};
            if ((emailList != null) && !emailList.isEmpty()) {
                where = EMAIL_ID + " IN ( " + MailUtils.placeholders(emailList.size())
                        + " ) ORDER BY CASE " + EMAIL_ID;

                if ((emailList != null) && (emailList.size() > 0)) {
                    for (int i = 0; i < emailList.size(); ) {
                        where += " WHEN ? THEN " + (++i);
                    }
                }
                where += " END , " + EMAIL_ID;
                try {
                    whereArgs = emailList.toArray(new String[emailList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whereArgs = MailUtils.concatArrays(whereArgs, whereArgs);
            }

            ContentResolver contentResolver = StreamsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(contactURI, zuidProjection, where, whereArgs, sortOrder);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each ZUID is read with getInt and turned back into decimal text.
                    contactMemberIds.add(String.valueOf(cursor.getInt(0)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMemberIds;
    }

    /**
     * Implemented by the caller of syncContact. It is called when the API reports an invalid
     * ticket or token, or when the reply is the invalid user agent string.
     */
    public interface IContactSyncListener {
        void onLogoutApicall();
    }
}
