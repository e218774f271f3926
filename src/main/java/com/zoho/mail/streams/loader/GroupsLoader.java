/*
 * Reads groups and their per-group task projects, notebooks and bookmark collections from the
 * app's content provider, and starts the network calls that fetch group members and sync the group
 * list. The multi-group readers take a comma-separated id order and build a selection whose ORDER
 * BY keeps rows in that order. A CursorLoader is run synchronously on the calling thread, and a
 * matching get...List method turns the cursor into model objects. getList and getBookMarks make
 * further queries for each group row, so one getGroups call issues two more queries per group.
 * syncGroups keeps its callback in a static field and reports progress and logout through the
 * listeners passed to it.
 */
package com.zoho.mail.streams.loader;

import com.zoho.mail.jambav.util.Constants;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.loader.content.CursorLoader;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.mail.jambav.retrofit.RetrofitCallBuilder;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.db.model.TaskProjects;
import com.zoho.mail.streams.listener.IGroupsListener;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.settings.SettingsFragment;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class GroupsLoader {

    /**
     * Used only in syncGroups' volley error path, where it is dismissed inside a try whose
     * exceptions are ignored.
     */
    private static ProgressDialog barProgressDialog;
    /**
     * Overwritten by each syncGroups call, so it holds only the callback of the latest sync.
     */
    private static StreamsCallBack<ArrayList<String>> streamsCallBack;

    /**
     * Column order is fixed: getList reads by index, with 0 as the id, 1 as the list order, 2 as
     * the name and so on up to 11 as the member list. getBookMarks also reads indexes 0 and 2.
     * Reordering or inserting a column here shifts every later read.
     */
    static String[] projection = {
            GroupsDB.id,
            "groupListOrder",
            "groupName",
            "groupOwner",
            "groupUsers",
            "groupLadt",
            "groupUnreadCount",
            "groupTaskCount",
            "groupNoteCount",
            "showList",
            "groupMemebersId",
            "group_members"

    };

    /**
     * Index order must match the TaskProjects constructor arguments in getTaskProjectList: id, int
     * task count, category id, previous category id, name and int ucount.
     */
    static String[] taskProjectsProjection = {

            GroupsDB.id,
            "task_count",
            "category_id",
            "prev_category_id",
            "category_name",
            "ucount"
    };

    /**
     * Read by getBookMarkCollectionList as four strings in this order and passed straight to the
     * BookMarkCollection constructor.
     */
    static String[] bookMarkCollectionProjection = {

            GroupsDB.id,
            "groupName",
            "collection_id",
            "collection_name"
    };

    /**
     * Same layout as taskProjectsProjection except that index 1 is note_count. getNoteBooksList
     * reads it with the same index pattern.
     */
    static String[] noteBooksProjection = {

            GroupsDB.id,
            "note_count",
            "category_id",
            "prev_category_id",
            "category_name",
            "ucount"
    };


    /**
     * Reads the stored comma-separated member id column for one group from the local GROUPS table.
     * It returns an empty list when that column is null, so callers never receive null from this
     * method.
     */
    public static ArrayList<String> getGroupMembers(String groupId) {
        Groups group = new Groups();

        String groupMembersId = (String) DataBaseManager.getInstance().getColumnValue("groupMemebersId", "GROUPS", GroupsDB.id, groupId, DataBaseManager.FIELD_TYPE_STRING);
        if (groupMembersId != null) {
            return MailUtils.splitCsv(groupMembersId);

        }
        return new ArrayList<>();
    }

    /**
     * Looks up the GROUPS row whose groupId equals the argument, then casts whatever getRow
     * returns to Groups.
     */
    public static Groups getGroup(String groupId) {
        return (Groups) DataBaseManager.getInstance().getRow("GROUPS", GroupsDB.id + " == ?", new String[]{String.valueOf(groupId)});
    }

    /**
     * Builds the group-member URL with the id as the "gid" query parameter and returns the string
     * response as an Observable. No listener or error handling is attached here.
     */
    public static Observable<String> getGroupMembersAPINew(String groupId) {
        ArrayList<Pair<String, String>> requestData = new ArrayList<>();
        Pair<String, String> gropID = new Pair<>("gid", groupId);
        requestData.add(gropID);
        String url = ApiCall.getApiFullurl(Constants.GET_GROUP_MEMBER, requestData);
        return RetrofitCallBuilder.INSTANCE.getResponseAsString(url);
    }

    /**
     * Asks ZStreamsAPI for the members and hands them to the listener on success. On either error
     * path the listener is told to refresh its list instead. A null listener is allowed and is
     * skipped on every path.
     */
    public static void getGroupMembersAPI(String groupId, final IGroupsListener listener) {

        ZStreamsAPI.getInstance().getGroupMembers(groupId, new StreamsCallBack<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> response) {
                if (listener != null) {
                    listener.onGroupMemebrs(response);
                }
            }

            @Override
            public void onVolleyException(VolleyError error) {
                // The volley error is passed on with a null second argument before the listener is
                // notified.
                ExceptionLoader.onVolleyException(error, null);
                if (listener != null) {
                    listener.onRefreshList();
                }
            }

            @Override
            public void onException(ApiException error) {
                if (listener != null) {
                    listener.onRefreshList();
                }
                // A ticket error code clears stored credentials against the current activity. This
                // runs after onRefreshList, and it needs getErrorCode to be non-null.
                if (error.getErrorCode().equalsIgnoreCase("INVALID_TICKET")) {
                    LoginLoader.onRemoveCredentails(StreamsApplication.getCurrentActivity());
                }
            }

        });
    }

    /**
     * Returns Groups rows for the ids in groupsOrder, in that order, each filled with its task
     * projects and notebooks. Any failure is logged and gives an empty list.
     */
    public static ArrayList<Groups> getGroups(String groupsOrder) {

        CursorLoader cursorLoader;
        ArrayList<Groups> groups = new ArrayList<Groups>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[0];

            ArrayList<String> groupsIdList = MailUtils.splitCsv(groupsOrder);
            // A null result from splitCsv ends the method early with an empty list.
            if (groupsIdList == null) {

                return new ArrayList<>();
            }

            // Rows come back in the order of the given ids, so the ids are bound twice (IN and CASE)
            Sqlquery = "groupId IN ( " + MailUtils.placeholders(groupsIdList.size()) + " ) " + "ORDER BY CASE groupId";

            // Adds one WHEN clause per id, ranking each by its position. For ids a,b,c the clause
            // becomes "CASE groupId WHEN ? THEN 1 WHEN ? THEN 2 WHEN ? THEN 3".
            if (groupsIdList != null && groupsIdList.size() > 0) {
                int i = 0;
                while (i < groupsIdList.size()) {

                    i++;
                    Sqlquery = Sqlquery + " WHEN ? THEN " + i;
                }
            }
            // Rows with equal rank, such as repeated ids, are then ordered by groupId. The full
            // ORDER BY sits inside the selection text because the loaders pass a null sort order.
            FinalSqlQuery = Sqlquery + " END , " + GroupsDB.id;
            try {
                // If this conversion fails, GroupID stays an empty array, so no arguments are
                // bound to the placeholders.
                GroupID = groupsIdList.toArray(new String[groupsIdList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ids a,b,c give the arguments a,b,c,a,b,c. The first copy fills the IN placeholders
            // and the second fills the WHEN placeholders, in the order they appear in the SQL.
            String[] allGroups = MailUtils.concatArrays(GroupID, GroupID);
            cursorLoader = GroupsLoader.getCursor(StreamsApplication.getInstance(), FinalSqlQuery, allGroups);


            // loadInBackground runs the query on the current thread. getList then closes the
            // cursor and starts nested queries for each row.
            groups = GroupsLoader.getList(cursorLoader.loadInBackground());


            // Cancelling after the load has already returned has no effect on the groups that were
            // built.
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;

    }

    /**
     * Uses the same ordered query as getGroups, but maps rows through getBookMarks, so each group
     * gets only its id, name and bookmark collections.
     */
    public static ArrayList<Groups> getGroupsBookMark(String groupsOrder) {

        CursorLoader cursorLoader;
        ArrayList<Groups> groups = new ArrayList<Groups>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[0];
            Log.v("Group Orderv is", ":::: " + groupsOrder + "");
            ArrayList<String> groupsIdList = MailUtils.splitCsv(groupsOrder);
            if (groupsIdList == null) {

                return new ArrayList<>();
            }
            Log.v("Group Count is", ":::: " + groupsIdList.size() + "");

            Sqlquery = "groupId IN ( " + MailUtils.placeholders(groupsIdList.size()) + " ) " + "ORDER BY CASE groupId";

            if (groupsIdList != null && groupsIdList.size() > 0) {
                int i = 0;
                while (i < groupsIdList.size()) {

                    i++;
                    Sqlquery = Sqlquery + " WHEN ? THEN " + i;
                }
            }
            FinalSqlQuery = Sqlquery + " END , " + GroupsDB.id;
            Log.v("Group fetching query", "Sql Query is  :::: " + FinalSqlQuery + "");

            try {
                GroupID = groupsIdList.toArray(new String[groupsIdList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] allGroups = MailUtils.concatArrays(GroupID, GroupID);
            cursorLoader = GroupsLoader.getCursor(StreamsApplication.getInstance(), FinalSqlQuery, allGroups);
            // getBookMarks runs getBookMarkCollection once for each returned group.
            groups = GroupsLoader.getBookMarks(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;

    }

    /**
     * Uses the same ordered IN query against the task projects provider. getList calls it with a
     * single group id, which produces "WHEN ? THEN 1" and the arguments id,id.
     */
    public static ArrayList<TaskProjects> getTaskProject(String groupsOrder) {

        CursorLoader cursorLoader;
        ArrayList<TaskProjects> taskProjectsArrayList = new ArrayList<>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[0];

            ArrayList<String> groupsIdList = MailUtils.splitCsv(groupsOrder);
            if (groupsIdList == null) {

                return new ArrayList<>();
            }

            Sqlquery = "groupId IN ( " + MailUtils.placeholders(groupsIdList.size()) + " ) " + "ORDER BY CASE groupId";

            if (groupsIdList != null && groupsIdList.size() > 0) {
                int i = 0;
                while (i < groupsIdList.size()) {

                    i++;
                    Sqlquery = Sqlquery + " WHEN ? THEN " + i;
                }
            }
            FinalSqlQuery = Sqlquery + " END , " + GroupsDB.id;
            try {
                GroupID = groupsIdList.toArray(new String[groupsIdList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] allGroups = MailUtils.concatArrays(GroupID, GroupID);
            cursorLoader = GroupsLoader.getTaskProjectsCursor(StreamsApplication.getInstance(), FinalSqlQuery, allGroups);
            taskProjectsArrayList = GroupsLoader.getTaskProjectList(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskProjectsArrayList;

    }

    /**
     * Same ordered query against bookmark collections, rows mapped by getBookMarkCollectionList.
     * Called once per group from getBookMarks.
     */
    public static ArrayList<BookMarkCollection> getBookMarkCollection(String groupsOrder) {

        CursorLoader cursorLoader;
        ArrayList<BookMarkCollection> taskProjectsArrayList = new ArrayList<>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[0];

            ArrayList<String> groupsIdList = MailUtils.splitCsv(groupsOrder);
            if (groupsIdList == null) {

                return new ArrayList<>();
            }

            Sqlquery = "groupId IN ( " + MailUtils.placeholders(groupsIdList.size()) + " ) " + "ORDER BY CASE groupId";

            if (groupsIdList != null && groupsIdList.size() > 0) {
                int i = 0;
                while (i < groupsIdList.size()) {

                    i++;
                    Sqlquery = Sqlquery + " WHEN ? THEN " + i;
                }
            }
            FinalSqlQuery = Sqlquery + " END , " + GroupsDB.id;
            try {
                GroupID = groupsIdList.toArray(new String[groupsIdList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] allGroups = MailUtils.concatArrays(GroupID, GroupID);
            cursorLoader = GroupsLoader.getBookMarkCollectionCursor(StreamsApplication.getInstance(), FinalSqlQuery, allGroups);
            taskProjectsArrayList = GroupsLoader.getBookMarkCollectionList(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return taskProjectsArrayList;

    }

    /**
     * Fetches task projects for exactly one group, with no CASE ordering. Row order is whatever
     * the provider returns for a null sort order.
     */
    public static ArrayList<TaskProjects> getSingleGroupTaskProjects(String groupID) {

        CursorLoader cursorLoader;
        ArrayList<TaskProjects> taskProjectsArrayList = new ArrayList<>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[1];

            // One placeholder matches the one-element argument array built below.
            Sqlquery = "groupId" + " = ?";
            FinalSqlQuery = Sqlquery;
            try {
                GroupID[0] = groupID;
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursorLoader = GroupsLoader.getTaskProjectsCursor(StreamsApplication.getInstance(), FinalSqlQuery, GroupID);
            taskProjectsArrayList = GroupsLoader.getTaskProjectList(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskProjectsArrayList;
    }

    /**
     * Same ordered IN query against the notebooks provider. getList calls it with each group id in
     * turn.
     */
    public static ArrayList<NoteBooks> getNoteBooks(String groupsOrder) {

        CursorLoader cursorLoader;
        ArrayList<NoteBooks> noteBooksArrayList = new ArrayList<NoteBooks>();
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[0];

            ArrayList<String> groupsIdList = MailUtils.splitCsv(groupsOrder);
            if (groupsIdList == null) {

                return new ArrayList<>();
            }

            Sqlquery = "groupId IN ( " + MailUtils.placeholders(groupsIdList.size()) + " ) " + "ORDER BY CASE groupId";

            if (groupsIdList != null && groupsIdList.size() > 0) {
                int i = 0;
                while (i < groupsIdList.size()) {

                    i++;
                    Sqlquery = Sqlquery + " WHEN ? THEN " + i;
                }
            }
            FinalSqlQuery = Sqlquery + " END , " + GroupsDB.id;
            try {
                GroupID = groupsIdList.toArray(new String[groupsIdList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] allGroups = MailUtils.concatArrays(GroupID, GroupID);
            cursorLoader = GroupsLoader.getNoteBooksCursor(StreamsApplication.getInstance(), FinalSqlQuery, allGroups);
            noteBooksArrayList = GroupsLoader.getNoteBooksList(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteBooksArrayList;
    }

    /**
     * Unlike the multi-group readers, the result starts as null. A failure before the list is
     * built therefore returns null, not an empty list.
     */
    public static ArrayList<NoteBooks> getSingleGroupNotebook(String groupID) {

        CursorLoader cursorLoader;
        ArrayList<NoteBooks> noteBooksArrayList = null;
        try {
            String Sqlquery = "", FinalSqlQuery = "";
            String[] GroupID = new String[1];

            Sqlquery = "groupId" + " = ?";
            FinalSqlQuery = Sqlquery;
            try {
                GroupID[0] = groupID;
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursorLoader = GroupsLoader.getNoteBooksCursor(StreamsApplication.getInstance(), FinalSqlQuery, GroupID);
            noteBooksArrayList = GroupsLoader.getNoteBooksList(cursorLoader.loadInBackground());
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteBooksArrayList;
    }


    /**
     * syncGroups calls onLogoutApicall when the server reports an invalid ticket or token.
     */
    public interface IGroupsLoaderListener {
        public void onGroupsLoaderDone();

        void onLogoutApicall();
    }


    /**
     * Each of the four cursor factories sets the URI and projection for one table. The caller
     * supplies the selection, which may carry an ORDER BY, and its arguments.
     */
    public static CursorLoader getCursor(Context context, String query, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/groups"), projection, query, selectionArgs, null);
    }

    public static CursorLoader getTaskProjectsCursor(Context context, String query, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/taskprojects"), taskProjectsProjection, query, selectionArgs, null);
    }

    public static CursorLoader getBookMarkCollectionCursor(Context context, String query, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/bookmarkcollections"), bookMarkCollectionProjection, query, selectionArgs, null);
    }

    public static CursorLoader getNoteBooksCursor(Context context, String query, String[] selectionArgs) {
        return new CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/notebooks"), noteBooksProjection, query, selectionArgs, null);
    }

    /**
     * Checks membership in the stored group order after trimming and lower-casing the id. The
     * stored ids are compared as they are, so they match only if they are already lower case. A
     * null id is passed to contains as null.
     */
    public static boolean isGroup(String groupID) {
        ArrayList<String> groupsIdList = MailUtils.splitCsv(ZStreamsPref.getInstance().getGroupsOrder());
        groupID = groupID != null ? groupID.trim().toLowerCase().toString() : groupID;
        if (groupsIdList.contains(groupID)) {
            return true;
        }
        return false;
    }

    /**
     * Like isGroup, but returns false when the id is the user's own zuid, compared ignoring case.
     * groupID must not be null, since it is dereferenced first.
     */
    public static boolean isGroupNotMe(String groupID) {

        if (groupID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            return false;
        } else {
            ArrayList<String> groupsIdList = MailUtils.splitCsv(ZStreamsPref.getInstance().getGroupsOrder());
            groupID = groupID.trim().toLowerCase().toString();
            if (groupsIdList.contains(groupID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one Groups object per row and closes the cursor. Each row runs two more provider
     * queries, one for task projects and one for notebooks, keyed by the row's id.
     */
    public static ArrayList<Groups> getList(Cursor cursor) {
        ArrayList<Groups> groupsArq = new ArrayList<Groups>();
        // Moving to -1 puts the cursor before the first row, so the loop starts at row 0 even if
        // the cursor was moved earlier.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Groups group = new Groups();
            group.setGroupId(cursor.getString(0));
            group.setTaskProjects(getTaskProject(cursor.getString(0)));
            group.setNoteBooks(getNoteBooks(cursor.getString(0)));
            group.setGroupListOrder(cursor.getInt(1));
            group.setGroupName(cursor.getString(2));
            group.setGroupOwner(cursor.getString(3));
            group.setGroupUsers(cursor.getInt(4));
            group.setGroupLadt(cursor.getString(5));
            group.setGroupUnreadCount(cursor.getInt(6));
            // Indexes 7 and 8 hold the task and note count columns and are stored through the
            // unread-count setters.
            group.setTaskUnreadCount(cursor.getInt(7));
            group.setNoteUnreadCount(cursor.getInt(8));
            group.setShowList(cursor.getInt(9));
            group.setGroupMembersId(cursor.getString(10));
            group.setGroupMembers(cursor.getString(11));

            groupsArq.add(group);


        }

        // The cursor is closed here, so callers must not use it after this method returns.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return groupsArq;
    }

    /**
     * Maps each row to TaskProjects by the index order of taskProjectsProjection, then closes the
     * cursor.
     */
    public static ArrayList<TaskProjects> getTaskProjectList(Cursor cursor) {
        ArrayList<TaskProjects> taskProjectsArrayList = new ArrayList<TaskProjects>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {

            TaskProjects taskProjects = new TaskProjects(cursor.getString(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5));
            taskProjectsArrayList.add(taskProjects);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return taskProjectsArrayList;
    }

    /**
     * Maps each row to a BookMarkCollection from four string columns, logging each one, then
     * closes the cursor.
     */
    public static ArrayList<BookMarkCollection> getBookMarkCollectionList(Cursor cursor) {
        ArrayList<BookMarkCollection> taskProjectsArrayList = new ArrayList<BookMarkCollection>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {

            BookMarkCollection taskProjects = new BookMarkCollection(cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3));

            Log.v("TaskProjects", " from cusrsor loading " + taskProjects);
            taskProjectsArrayList.add(taskProjects);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return taskProjectsArrayList;
    }

    /**
     * Reads only the id and the name at index 2 from the groups projection. Each group's bookmark
     * collections are loaded by a further query keyed on its id.
     */
    public static ArrayList<Groups> getBookMarks(Cursor cursor) {
        ArrayList<Groups> groupsArq = new ArrayList<Groups>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Groups group = new Groups();
            group.setGroupId(cursor.getString(0));
            group.setGroupName(cursor.getString(2));
            group.setBookMarkCollections(getBookMarkCollection(cursor.getString(0)));
            groupsArq.add(group);


        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return groupsArq;
    }

    /**
     * Maps each row to NoteBooks by the index order of noteBooksProjection, then closes the
     * cursor.
     */
    public static ArrayList<NoteBooks> getNoteBooksList(Cursor cursor) {
        ArrayList<NoteBooks> noteBooksArrayList = new ArrayList<NoteBooks>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {

            NoteBooks notebooks = new NoteBooks(cursor.getString(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5));
            noteBooksArrayList.add(notebooks);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return noteBooksArrayList;
    }

    /**
     * The static id is the groupId column name. It is the first column of every projection and the
     * key in every selection in this class.
     */
    static class GroupsDB {

        static String id = "groupId";
        String listOrder = "groupListOrder";
        String name = "groupName";
        String owner = "groupOwner";
        String users = "groupUsers";
        String lastDate = "groupLadt";
        String unread = "groupUnreadCount";
        String showList = "showList";
        String membersId = "groupMemebersId";
        String members = "group_members";
        String groupModerator="groups_moderator";
    }

    /**
     * Requests the stream endpoint with mode=groups and returns the full Retrofit response,
     * including its headers and status, as an Observable.
     */
    public static Observable<Response<String>> syncGroupsNew() {
        ArrayList<Pair<String, String>> requestData = new ArrayList<>();
        Pair<String, String> mode = new Pair<>("mode", "groups");
        requestData.add(mode);
        String url = ApiCall.getApiFullurl(Constants.STREAM, requestData);
        return RetrofitCallBuilder.INSTANCE.getResponse(url);
    }

    /**
     * An exception from prefLoader.onStart is logged so the sync still runs. The callback is
     * stored in the static field, and its volley error path calls back into its own
     * onException.
     */
    public static void syncGroups(final Context context, final SettingsFragment.PreferenceLoader prefLoader, final IGroupsLoaderListener l, boolean isSettings) {
        if (prefLoader != null) {
            try {
                prefLoader.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // All three paths call prefLoader.onEnd when it is set, so a caller's onStart is always
        // paired with an end signal.
        streamsCallBack = new StreamsCallBack<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> response) {
                if (prefLoader != null) {
                    prefLoader.onEnd();
                }
            }

            @Override
            public void onVolleyException(VolleyError error) {
                if (prefLoader != null) {
                    prefLoader.onEnd();
                }
                NetworkResponse networkResponse = error.networkResponse;
                // Only a ServerError that carries a response body is parsed. Other volley errors
                // just end the loader and try to dismiss the dialog.
                if (error instanceof ServerError && networkResponse != null) {
                    try {
                        // Decodes the body with the charset named in the response headers, or
                        // UTF-8 if none is given, and parses it as JSON.
                        String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                        if (obj.has("Result")) {

                            try {
                                String result = (String) obj.get("Result");
                                String errormsg = (String) obj.get("ErrorMsg");
                                String errorcode = (String) obj.get("ErrorCode");
                                // A JSON body with "Result" is turned into an ApiException and
                                // sent through onException. That method calls prefLoader.onEnd
                                // again and may trigger logout. Missing ErrorMsg or ErrorCode keys
                                // throw JSONException, which is logged.
                                onException(new ApiException(result, errormsg, errorcode));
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


                try {
                    barProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onException(ApiException error) {
                if (prefLoader != null) {
                    prefLoader.onEnd();
                }
                // Only this exact message, ignoring case, triggers logout. l must be non-null at
                // that point, and getErrorMsg must not return null.
                if (error.getErrorMsg().equalsIgnoreCase("Invalid Ticket/Token")) {

                    l.onLogoutApicall();
                }
            }


        };
        try {
            ZStreamsAPI.getInstance().getListGroups(streamsCallBack, isSettings);
        } catch (Exception e) {
            // If starting the request throws, onComplete(null) is called, so prefLoader.onEnd
            // still runs.
            streamsCallBack.onComplete(null);
        }


    }


}
