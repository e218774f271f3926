/*
 * Reads group data from the local content provider into lists of Group2, BookMarkCollection,
 * TaskProjects and NoteBooks, and starts network calls for group lists and group members. Each
 * load method splits a comma-separated id string into a list, builds an IN selection that also
 * orders rows by the position of each id, and runs a CursorLoader synchronously. It then hands the
 * cursor to a matching read method, which maps columns by index and closes the cursor. Both group
 * readers call a nested loader once for each row, so one group query also runs extra queries per
 * group. refreshGroups stores its listener in the static groupListener field and replaces the
 * previous one on every call.
 */
package app.feed3;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.loader.content.CursorLoader;
import api.ApiClient;
import app.feed.BookMarkCollection;
import app.feed.Group2;
import app.feed.NoteBooks;
import app.feed.TaskProjects;
import app.files.MailUtils;
import app.callbacks.LoadCallback;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;
import app.store.StreamDatabaseHelper;
import app.sync.SyncListener;
import streams.preference.EncryptedPrefs;

public class GroupRepository {
    /**
     * Shared by all callers. The onError path of refreshGroups dismisses it and ignores any
     * exception, including the one thrown when it is null.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds the listener built by the most recent refreshGroups call. Each call overwrites it, so
     * getGroupListener returns only the latest one.
     */
    private static ApiCallback<ArrayList<String>> groupListener;

    static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    static ApiCallback getGroupListener() {
        return groupListener;
    }

    /**
     * Projection for the groups query. readGroups and readGroupsWithDetails read columns by index,
     * so this order must stay aligned with them; for example, index 2 (groupName) becomes the
     * group title.
     */
    static String[] groupColumns = new String[]{"groupId", "groupListOrder", "groupName", "groupOwner", "groupUsers",
            "groupLadt", "groupUnreadCount", "groupTaskCount", "groupNoteCount", "showList", "groupMemebersId",
            "group_members"};

    /**
     * Order matches the TaskProjects constructor arguments in readTaskProjects. Indices 1 and 5
     * are read with getInt and the rest with getString.
     */
    static String[] taskColumns = new String[]{"groupId", "task_count", "category_id", "prev_category_id",
            "category_name", "ucount"};

    /**
     * readBookmarkCollections reads all four columns as strings, in this order.
     */
    static String[] collectionColumns = new String[]{"groupId", "groupName", "collection_id", "collection_name"};

    /**
     * Order matches the NoteBooks constructor arguments in readNotebooks. Indices 1 and 5 are read
     * as ints.
     */
    static String[] notebookColumns =  new String[]{"groupId", "note_count", "category_id", "prev_category_id",
            "category_name", "ucount"};


    /**
     * Returns the bookmark collections whose groupId is one of the ids, ordered by the position of
     * that id and then by groupId. A null split result gives an empty list. Any exception is
     * printed, and the method returns the empty starting list unless the read already finished.
     */
    public static ArrayList<BookMarkCollection> loadBookmarkCollections(String ids) {
        ArrayList<BookMarkCollection> entries = new ArrayList<>();

        try {
            String[] selectionArgs = new String[]{};
            ArrayList<String> pisvArrray = MailUtils.splitCsv(ids);
            if(pisvArrray == null){
                return new ArrayList<>();
            }
            // Orders the rows the same way as the given ids
            String selection = "groupId IN ( " + MailUtils.placeholders(pisvArrray.size()) + " ) ORDER BY CASE groupId";
            if (pisvArrray.size() > 0) {
                for (int i = 0; i < pisvArrray.size(); i++) {
                    // Suppose splitCsv yields g1 and g2. The loop appends " WHEN ? THEN 1 WHEN ?
                    // THEN 2", so rows for g1 sort before rows for g2 whatever their stored order.
                    selection += " WHEN ? THEN " + (i + 1);
                }
            }

            selection += " END , groupId";

            try {
                selectionArgs = pisvArrray.toArray(new String[pisvArrray.size()]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // selectionArgs is passed in twice. The first copy binds the IN placeholders and the
            // second binds the WHEN placeholders that come later in the SQL.
            String[] whereArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

            // loadInBackground runs the query on the calling thread and blocks until it returns.
            CursorLoader loader = bookmarkCollectionQuery(StreamsApplication.getInstance(), selection, whereArgs);
            entries = readBookmarkCollections(loader.loadInBackground());
            // The read method has already closed the cursor; reset only releases the loader.
            loader.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * The sort order is null because callers put their ORDER BY inside the selection string.
     */
    public static CursorLoader bookmarkCollectionQuery(Context context, String selection, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/bookmarkcollections"), collectionColumns, selection, selectionArgs, null);
    }

    /**
     * Rewinding to position -1 makes the loop visit every row even if the cursor was moved
     * earlier. The cursor is closed afterwards, so callers must not reuse it. A null cursor throws
     * here, and the load methods catch that.
     */
    public static ArrayList<BookMarkCollection> readBookmarkCollections(Cursor c) {
        ArrayList<BookMarkCollection> bookMarkCollections = new ArrayList<>();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            BookMarkCollection bookmarkCollection = new BookMarkCollection(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            bookMarkCollections.add(bookmarkCollection);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return bookMarkCollections;
    }


    /**
     * Builds light groups that hold only the id, the title and the bookmark collections. Each row
     * starts its own bookmark query, passing that row's single group id as the id list.
     */
    public static ArrayList<Group2> readGroups(Cursor c) {
        ArrayList<Group2> groups = new ArrayList<Group2>();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            Group2 group = new Group2();
            group.setGroupId(c.getString(0));
            group.setTitle(c.getString(2));
            group.setEntries(loadBookmarkCollections(c.getString(0)));
            groups.add(group);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return groups;
    }


    public static CursorLoader groupsQuery(Context context, String selection, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/groups"), groupColumns, selection, selectionArgs, null);
    }

    /**
     * Reads one GROUPS row through the database helper and casts it to Group2. String.valueOf
     * turns a null groupId into the text "null", which is then used as the query value.
     */
    public static Group2 getGroupById(String groupId) {

        return (Group2) StreamDatabaseHelper.getInstance().queryOne("GROUPS", "groupId == ?", new String[]{String.valueOf(groupId)});

    }


    /**
     * Both failure and error end with onEmpty. A failure whose reason is INVALID_TICKET,
     * compared ignoring case, also resets the session and restarts. Success calls only onLoaded.
     */
    public static void fetchGroupList(String groupId, LoadCallback<String> groupListener) {

        StreamsApi2.getInstance().fetchGroupMembers(groupId, new ApiCallback<ArrayList<String>>() {

            @Override
            public void onFailure(StreamsException streamsException) {

                 groupListener.onEmpty();


                if (streamsException.getReason().equalsIgnoreCase("INVALID_TICKET")) {
                    SessionManager.resetSessionAndRestart(StreamsApplication.getCurrentActivity());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A null second argument is passed, so the parsed error is not reported to any
                // listener here.
                ResponseParser.parseVolleyResponse(volleyError, null);

                groupListener.onEmpty();
            }

            @Override
            public void onSuccess(ArrayList<String> object) {

                // Only the success path checks groupListener for null.
                if(groupListener != null) {

                    groupListener.onLoaded(object);
                }

            }
        });
    }

    /**
     * Builds the URL for request code 110 with the group id as the gid parameter. Returns the
     * response body as text, wrapped in an Observable.
     */
    public static io.reactivex.Observable<String> getGroupRequest(String groupId) {


        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("gid", groupId));


        String url = StreamsRequests.buildUrl(110,params);

        return ApiClient.INSTANCE.fetchText(url);
    }



    /**
     * Uses the same id filtering and ordering as loadBookmarkCollections, but maps every group
     * column and also loads each group's task projects and notebooks. A null split result, or any
     * exception before the read finishes, gives an empty list.
     */
    public static ArrayList<Group2> loadGroupsWithDetails(String ids) {


        ArrayList<Group2> groups = new ArrayList<Group2>();

        try {

            String[] selectionArgs = new String[]{};

            ArrayList<String> pisvArrray = MailUtils.splitCsv(ids);

            if(pisvArrray == null){
                return new ArrayList<>();
            }
            // Orders the rows the same way as the given ids
            String selection = "groupId IN ( " + MailUtils.placeholders(pisvArrray.size()) + " ) ORDER BY CASE groupId";
            if (pisvArrray.size() > 0) {
                for (int i = 0; i < pisvArrray.size(); i++) {
                    selection += " WHEN ? THEN " + (i + 1);
                }
            }

            selection += " END , groupId";

            try {
                selectionArgs = pisvArrray.toArray(new String[pisvArrray.size()]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] whereArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

            CursorLoader loader = groupsQuery(StreamsApplication.getInstance(), selection, whereArgs);
            groups = readGroupsWithDetails(loader.loadInBackground());
            loader.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groups;

    }


    /**
     * Runs the same groups query as loadGroupsWithDetails, but reads it through readGroups, so
     * each group carries only its id, title and bookmark collections.
     */
    public static ArrayList<Group2> loadGroupSummaries(String ids) {


        ArrayList<Group2> groups = new ArrayList<Group2>();

        try {

            String[] selectionArgs = new String[]{};

            ArrayList<String> pisvArrray = MailUtils.splitCsv(ids);

            if(pisvArrray == null){
                return new ArrayList<>();
            }
            // Orders the rows the same way as the given ids
            String selection = "groupId IN ( " + MailUtils.placeholders(pisvArrray.size()) + " ) ORDER BY CASE groupId";
            if (pisvArrray.size() > 0) {
                for (int i = 0; i < pisvArrray.size(); i++) {
                    selection += " WHEN ? THEN " + (i + 1);
                }
            }

            selection += " END , groupId";

            try {
                selectionArgs = pisvArrray.toArray(new String[pisvArrray.size()]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] whereArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

            CursorLoader loader = groupsQuery(StreamsApplication.getInstance(), selection, whereArgs);
            groups = readGroups(loader.loadInBackground());
            loader.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return groups;

    }




    /**
     * Maps each row to Group2 setters by column index, so the indices must stay aligned with
     * groupColumns. Task projects go into members and notebooks go into labels, each loaded by a
     * separate query for that row's group id.
     */
    public static ArrayList<Group2> readGroupsWithDetails(Cursor c) {
        ArrayList<Group2> groups = new ArrayList<Group2>();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            Group2 group = new Group2();
            group.setGroupId(c.getString(0));
            group.setMembers(loadTaskProjects(c.getString(0)));
            group.setLabels(loadNotebooks(c.getString(0)));
            group.setListOrder(c.getInt(1));
            group.setTitle(c.getString(2));
            group.setSubtitle(c.getString(3));
            group.setFlags(c.getInt(4));
            group.setColor(c.getString(5));
            group.setUnreadCount(c.getInt(6));
            group.setTaskCount(c.getInt(7));
            group.setNoteCount(c.getInt(8));
            // Column 9 (showList) is read with getInt and stored through setCount.
            group.setCount(c.getInt(9));
            group.setNote(c.getString(10));
            group.setMemberIdsCache(c.getString(11));
            groups.add(group);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return groups;
    }


    /**
     * Returns notebook rows for the given group ids, ordered as the ids are given. It returns an
     * empty list on a null split result or on an exception before the read finishes.
     */
    public static ArrayList<NoteBooks> loadNotebooks(String ids) {
        ArrayList<NoteBooks> notes = new ArrayList<>();

        try {
            String[] selectionArgs = new String[]{};
            ArrayList<String> pisvArrray = MailUtils.splitCsv(ids);
            if(pisvArrray == null){
                return new ArrayList<>();
            }
            // Orders the rows the same way as the given ids
            String selection = "groupId IN ( " + MailUtils.placeholders(pisvArrray.size()) + " ) ORDER BY CASE groupId";
            if (pisvArrray.size() > 0) {
                for (int i = 0; i < pisvArrray.size(); i++) {
                    selection += " WHEN ? THEN " + (i + 1);
                }
            }

            selection += " END , groupId";

            try {
                selectionArgs = pisvArrray.toArray(new String[pisvArrray.size()]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] whereArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

            CursorLoader loader = notebookQuery(StreamsApplication.getInstance(), selection, whereArgs);
            notes = readNotebooks(loader.loadInBackground());
            loader.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notes;
    }

    /**
     * The sort order is null, so the ordering comes only from the selection string.
     */
    public static CursorLoader notebookQuery(Context context, String selection, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/notebooks"), notebookColumns, selection, selectionArgs, null);
    }

    /**
     * Rewinds so every row is read, builds one NoteBooks object per row from six columns, and
     * closes the cursor.
     */
    public static ArrayList<NoteBooks> readNotebooks(Cursor c) {
        ArrayList<NoteBooks> list = new ArrayList<>();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            NoteBooks notebook = new NoteBooks(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));

            list.add(notebook);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return list;
    }

    /**
     * Returns task project rows for the given group ids, in id order. It follows the same query,
     * fallback and exception rules as loadNotebooks.
     */
    public static ArrayList<TaskProjects> loadTaskProjects(String ids) {
        ArrayList<TaskProjects> tasks = new ArrayList<>();

        try {
            String[] selectionArgs = new String[]{};
            ArrayList<String> pisvArrray = MailUtils.splitCsv(ids);
            if(pisvArrray == null){
                return new ArrayList<>();
            }
            // Orders the rows the same way as the given ids
            String selection = "groupId IN ( " + MailUtils.placeholders(pisvArrray.size()) + " ) ORDER BY CASE groupId";
            if (pisvArrray.size() > 0) {
                for (int i = 0; i < pisvArrray.size(); i++) {
                    selection += " WHEN ? THEN " + (i + 1);
                }
            }

            selection += " END , groupId";

            try {
                selectionArgs = pisvArrray.toArray(new String[pisvArrray.size()]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] whereArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

            CursorLoader loader = taskProjectQuery(StreamsApplication.getInstance(), selection, whereArgs);
            tasks = readTaskProjects(loader.loadInBackground());
            loader.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tasks;
    }

    /**
     * Rewinds so every row is read, builds one TaskProjects object per row, and closes the cursor
     * before returning.
     */
    public static ArrayList<TaskProjects> readTaskProjects(Cursor c) {
        ArrayList<TaskProjects> list = new ArrayList<>();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            TaskProjects taskProject = new TaskProjects(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));

            list.add(taskProject);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return list;
    }


    /**
     * The sort order is null; loadTaskProjects puts the ORDER BY inside the selection string.
     */
    public static CursorLoader taskProjectQuery(Context context, String selection, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/taskprojects"), taskColumns, selection, selectionArgs, null);
    }


    /**
     * Checks the stored groups order after trimming and lowercasing id. For example, " G1 "
     * matches a stored "g1" but not a stored "G1". A null id is looked up as null.
     */
    public static boolean isInGroupList(String id) {
        ArrayList<String> groupsOrder = MailUtils.splitCsv(EncryptedPrefs.instance.getGroupsOrder());
        return groupsOrder.contains(id != null ? id.trim().toLowerCase().toString() : id);
    }


    /**
     * An exception from onSyncStarted is swallowed so the fetch still runs. Every path through the new
     * listener calls callback.onSyncFinished when a callback is given.
     */
    public static void refreshGroups(Context context, SyncListener callback, OnDoneListener onDone,boolean checkTickets) {

        if (callback != null) {
            try {
                callback.onSyncStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The anonymous listener captures callback and onDone, so both stay reachable through the
        // static field until the next refreshGroups call replaces it.
        groupListener = new ApiCallback<ArrayList<String>>() {
            @Override
            public void onFailure(StreamsException streamsException) {
                if (callback != null) {
                    callback.onSyncFinished();
                }
                // onDone runs only when the failure detail equals Invalid Ticket/Token, ignoring
                // case. Other failures only finish the sync.
                if(streamsException.getDetail().equalsIgnoreCase("Invalid Ticket/Token")){
                    onDone.onDone();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (callback != null) {
                    callback.onSyncFinished();
                }
                // A server error whose body has Result, ErrorMsg and ErrorCode is re-sent as
                // onFailure. That path calls callback.onSyncFinished a second time and may trigger
                // onDone.
                if (volleyError instanceof ServerError && volleyError.networkResponse != null) {
                    NetworkResponse response = volleyError.networkResponse;
                    try {
                        // Decodes the body with the charset named in the response headers, falling
                        // back to utf-8. An unknown charset ends in the
                        // UnsupportedEncodingException catch and is printed.
                        String jsonString = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject resObj = new JSONObject(jsonString);
                        if (resObj.has("Result")) {
                            try {
                                // If ErrorMsg or ErrorCode is missing, get throws a JSONException,
                                // and onFailure is skipped for that response.
                                String result = (String) resObj.get("Result");
                                String errorMsg = (String) resObj.get("ErrorMsg");
                                String errorCode = (String) resObj.get("ErrorCode");
                                this.onFailure(new StreamsException(result, errorMsg, errorCode));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
                try {
                    getProgressDialog().dismiss();
                } catch (Exception e4) {
                }
            }

            @Override
            public void onSuccess(ArrayList<String> object) {


                if (callback != null) {
                    callback.onSyncFinished();
                }

            }


        };

        // A synchronous throw is routed to onSuccess(null), so callback.onSyncFinished still runs.
        try {
            StreamsApi2.getInstance().fetchGroups(groupListener,checkTickets);
        } catch (Exception e) {

            groupListener.onSuccess(null);
        }


    }

    /**
     * Builds the URL for request code 100 with mode set to groups. Returns the full retrofit
     * Response rather than only its body.
     */
    public static io.reactivex.Observable<retrofit2.Response<String>> fetchGroupsRequest() {
        ArrayList<Pair<String,String>> params = new ArrayList<>();

        params.add(new Pair<>("mode", "groups"));

        String url = StreamsRequests.buildUrl(100,params);
                return ApiClient.INSTANCE.fetchResponse(url);
    }

    /**
     * Called by the failure path of refreshGroups when the failure detail marks the ticket or
     * token as invalid.
     */
    public interface OnDoneListener{
        public void onDone();
    }
}
