/*
 * Turns server JSON responses into local model objects, database rows and preference values, then
 * reports the outcome through a callback. Most public parse methods take a JSONArray whose element
 * 0 is an integer code: 1 runs the success path, while 0 and 2 usually build an ApiException from
 * the "msg" field of element 1 and pass it to onException. Feed-style responses go through
 * parseSinglePost, parseTaskEntities or parseNoteEntities. These fill a GroupWall on the calling
 * thread and then write it and related rows from a background thread, so a caller can get a wall
 * that is still being updated. JSON errors are mostly caught and printed, in which case no
 * callback fires. Callers reach the shared instance through getInstance, which needs init to have
 * run once.
 */
package com.zoho.mail.streams.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.Link;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Comments;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.Likes;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.db.model.Notes;
import com.zoho.mail.streams.db.model.PrivateComment;
import com.zoho.mail.streams.db.model.StreamsNotification;
import com.zoho.mail.streams.db.model.TaskProjects;
import com.zoho.mail.streams.db.model.UploadAttachment;
import com.zoho.mail.streams.db.model.UserTags;
import com.zoho.mail.streams.loader.CommentsLoader;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.FeedLoader;
import com.zoho.mail.streams.loader.InviteesLoader;
import com.zoho.mail.streams.loader.LikesLoader;
import com.zoho.mail.streams.loader.TagLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A singleton created by init. Apart from the type field written by parseSinglePost, its methods
 * work only on their arguments and on the app-wide DataBaseManager, ZStreamsPref and loader
 * classes.
 */
public class JsonParser {

    /**
     * A static instance of this JsonParser
     **/
    private static JsonParser instance;
    /**
     * Tag for log messages
     **/
    private static final String TAG = JsonParser.class.getName();

    Thread t = new Thread();
    /**
     * Holds the last "type" string read from a post's gnrl object by parseSinglePost. It is
     * overwritten by every post that has one and is shared by all callers of the singleton.
     */
    private String type;

    /**
     * Constructs the JSONParser
     */
    private JsonParser(final Context ctx) {

    }

    /**
     * This initializes the JsonParser
     */
    public static void init(final Context ctx) {
        // Only the first call creates the instance. Later calls keep it and ignore their context
        // argument.
        if (instance == null) {
            instance = new JsonParser(ctx);
        }
    }

    /**
     * Gets The instance of the class
     *
     * @return {@link JsonParser} instance
     */
    public static JsonParser getInstance() {
        // Returns null until init has run, so every caller of a parse method depends on init
        // having been called first.
        return instance;
    }

    /**
     * Handles two shapes of one object response. A "Result" key means an error object, which is
     * returned to the caller as an ApiException instead of going to the callback. A "USER" key
     * carries the contacts. Every other path returns null, so the return value matters only in the
     * error case, and success is reported only through streamsCallBack.
     */
    public <T> T parseOrgContacts(final JSONObject jsonObject, final StreamsCallBack<Boolean> streamsCallBack) {
        if (jsonObject.has("Result")) {
            return (T) createApiError(jsonObject);
        } else if (jsonObject.has("USER")) {
            ArrayList<ContactMembers> contactMembers = new ArrayList<ContactMembers>();
            try {
                // USER holds the contact array as JSON text, or the word EMPTY. It is read as a
                // String and tokenized into a JSONArray here. EMPTY skips parsing and also skips
                // the callback.
                String usersArray = (String) jsonObject
                        .get("USER");
                if (!usersArray.equals("EMPTY")) {
                    JSONArray jsonArray = (JSONArray) new JSONTokener(usersArray)
                            .nextValue();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // DISPLAY_NAME, ZUID, FULLNAME and GENDER are required on each entry. A
                        // missing one throws JSONException, which ends the loop and reports false.
                        String dispName = jsonArray.getJSONObject(i).getString("DISPLAY_NAME");
                        String zuid = jsonArray.getJSONObject(i).getString("ZUID");
                        String fullName = jsonArray.getJSONObject(i).getString("FULLNAME");
                        int gender = jsonArray.getJSONObject(i).getInt("GENDER");
                        String emailId = "";
                        // EMAILID is optional. Contacts without it keep an empty email instead of
                        // null.
                        if (jsonArray.getJSONObject(i).has("EMAILID"))
                            emailId = jsonArray.getJSONObject(i).getString("EMAILID");

                        ContactMembers contactMember = new ContactMembers();
                        contactMember.setUserId(zuid);
                        contactMember.setDisplayName(dispName);
                        contactMember.setFullName(fullName);
                        contactMember.setGender(gender);
                        contactMember.setEmailId(emailId);

                        contactMembers.add(contactMember);
                    }
                    // Reached only after every entry has parsed, so true means the whole array was
                    // read.
                    streamsCallBack.onComplete(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                streamsCallBack.onComplete(false);
            }

        }
        return null;
    }

    /**
     * Reads a group's member map in one of two response shapes. Upper-case RESULT carries a status
     * and a glist map from member key to member object, while mixed-case Result carries an error
     * triple. On success the members are recorded in preferences and in the GROUPS row, contacts
     * not yet in CONTACT_MEMBERS are queued into a local list, and the member keys go to the
     * callback in iteration order. A JSONException is printed and no callback fires.
     */
    public void parseGroupMembers(final String ZGID, final JSONObject jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {
            if (jsonObject.has("RESULT")) {
                if (jsonObject.getString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    if (jsonObject.has("glist")) {

                        final JSONObject jsonGrpMem = jsonObject.getJSONObject("glist");

                        // The raw glist object is written to preferences and to
                        // GROUPS.groupMemebersId before the loop. After the loop the same column
                        // is overwritten with the joined member keys, so this first write only
                        // remains if the loop throws.
                        ZStreamsPref.getInstance().setGroupMembers(ZGID, jsonGrpMem);
                        DataBaseManager.getInstance().updateQuery("GROUPS", "groupMemebersId", String.valueOf(jsonGrpMem), "groupId", String.valueOf(ZGID));

                        Iterator<String> keys = jsonGrpMem.keys();

                        ArrayList<ContactMembers> contactMembersToInsert = new ArrayList<>();
                        ArrayList<String> groupMembers = new ArrayList<String>();
                        while (keys.hasNext()) {
                            String key = keys.next();

                            if (jsonGrpMem.has(key)) {

                                JSONObject memberJson = jsonGrpMem.getJSONObject(key);

                                // A member already present in CONTACT_MEMBERS, matched by its
                                // numeric zid, gets no new ContactMembers entry. Its key is still
                                // added to the member list.
                                if (ContactLoader.getRowsCount("CONTACT_MEMBERS", "ZUID", String.valueOf(memberJson.getInt("zid"))) > 0) {

                                    Debug.print(new String());

                                } else {
                                    final ContactMembers contactMember = new ContactMembers();

                                    // getInt also accepts a numeric string such as "42". The
                                    // getString fallback keeps any other zid form as text.
                                    try {

                                        contactMember.setUserId(String.valueOf(memberJson.getInt("zid")));

                                    } catch (Exception e) {

                                        contactMember.setUserId((memberJson.getString("zid")));
                                    }

                                    // nn, fn and eid are required for new members. A missing one
                                    // throws to the outer handler and skips the callback.
                                    contactMember.setDisplayName(memberJson.getString("nn"));
                                    contactMember.setFullName(memberJson.getString("fn"));
                                    contactMember.setEmailId(memberJson.getString("eid"));

                                    contactMembersToInsert.add(contactMember);

                                }
                            }

                            // Keys are collected for every member, known or new, so the callback
                            // list has one entry per key in glist.
                            groupMembers.add(key);
                        }

                        if (contactMembersToInsert.size() > 0) {

                            Debug.print(new String());
                        }
                        // Replaces the raw object written before the loop with the keys joined by
                        // MailUtils.joinWithComma, for the row whose groupId is the ZGID argument.
                        DataBaseManager.getInstance().updateQuery("GROUPS", "groupMemebersId", String.valueOf(MailUtils.joinWithComma(groupMembers)), "groupId", ZGID);
                        streamsCallBack.onComplete(groupMembers);

                    }
                } else if (jsonObject.getString("RESULT").equalsIgnoreCase("Error")) {
                    // An Error status reaches the callback with a null exception, so onException
                    // implementations must accept null.
                    streamsCallBack.onException(null);
                }
            } else if (jsonObject.has("Result")) {
                // The mixed-case error shape needs string Result, ErrorMsg and ErrorCode values.
                // The three become the ApiException's arguments in that order.
                String Result = (String) jsonObject.get("Result");
                String Errormsg = (String) jsonObject.get("ErrorMsg");
                String ErrorCode = (String) jsonObject.get("ErrorCode");
                ApiException ex = new ApiException(Result, Errormsg, ErrorCode);
                streamsCallBack.onException(ex);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a [code, payload] array of the user's groups. For code 1, the payload's order array
     * lists group ids and its list object maps each id to the group data. Groups are built in that
     * order, the GROUPS table is replaced, and the order is saved to preferences and passed to the
     * callback. Codes 0 and 2 report an ApiException. The method always returns null, so results
     * travel only through the callback.
     */
    public <T> ArrayList<Groups> parseListGroups(final JSONArray jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> groupOrder = new ArrayList<>();

            // A JSONException thrown while groups are built happens before the delete, so GROUPS
            // keeps its old rows and no callback fires.
            if (code == 1) {

                final JSONObject groups = jsonObject.getJSONObject(1);
                final JSONArray order = groups.getJSONArray("order");

                final ArrayList<Groups> groupsList = new ArrayList<Groups>();

                for (int i = 0; i < order.length(); i++) {
                    groupOrder.add(order.getString(i));

                    // Each id in order must exist in list. Otherwise getJSONObject throws and the
                    // whole parse stops.
                    final JSONObject groupObj = groups.getJSONObject("list").getJSONObject(order.getString(i));

                    final Groups group = new Groups();

                    // ucount and name are required for every group.
                    int Ucount = groupObj.getInt("ucount");
                    String Name = groupObj.getString("name");
                    String LADT = "";
                    int Users = 0;
                    String Owner = "";

                    boolean Self = false;

                    // A group with a self key takes only that flag, and its users, ladt and owner
                    // stay 0 and empty. Any other group must carry all three or the parse stops.
                    if (groupObj.has("self") == true) {
                        Self = groupObj.getBoolean("self");
                    } else {
                        Users = groupObj.getInt("users");
                        LADT = groupObj.getString("ladt");
                        Owner = groupObj.getString("owner");
                    }

                    try {

                        group.setGroupId(order.getString(i));

                    } catch (Exception e) {
                    }

                    // The position in order becomes the stored list order. For order ["g7","g3"],
                    // g7 gets 0 and g3 gets 1.
                    group.setGroupListOrder(i);
                    group.setGroupUnreadCount(Ucount);
                    group.setGroupName(Name);
                    // The boolean self flag is stored as 1 or 0. Groups without the key count as
                    // 0.
                    group.setShowList(Self ? 1 : 0);
                    group.setGroupUsers(Users);
                    group.setGroupLadt(LADT);
                    group.setGroupOwner(Owner);

                    groupsList.add(group);
                }

                // The table is cleared only when at least one group was parsed, so an empty order
                // keeps the existing rows. The insert still runs, with the empty list.
                if (groupsList.size() > 0) {

                    DataBaseManager.getInstance().deleteTable("GROUPS");
                }

                DataBaseManager.getInstance().insertGroups(groupsList);

                String orderString = ZStreamsPref.getInstance().getGroupsOrder();

                // The saved order string is built only from this response's order, passed through
                // MailUtils.dedupeCommaList and stored with setGroupsOrder. The callback gets the
                // raw list, not the stored string.
                orderString = MailUtils.joinWithComma(groupOrder);
                orderString = MailUtils.dedupeCommaList(orderString);

                ZStreamsPref.getInstance().setGroupsOrder(orderString);

                streamsCallBack.onComplete(groupOrder);

            } else if (code == 2) {
                // Code 2 carries a msg. When it is missing, the exception holds an empty message
                // and a stack trace is printed.
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The literal "msg" is the first ApiException argument and the text is the second,
                // unlike the code 0 paths of several other methods, which pass the text first.
                ApiException exception = new ApiException("msg",msg,statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                // Code 0 tries msg first and then response.error.message, and the later one wins
                // when both exist. For {"msg":"A","response":{"error":{"message":"B"}}} the
                // exception carries "B". With only msg it keeps "A" and prints a trace for the
                // missing path.
                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    msg = jsonObj.getJSONObject("response").getJSONObject("error").getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg",msg,statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Flattens bookmark collections grouped by group. data is an array of groups, each with
     * groupId, name and a collection array. Every collection becomes one row, and a group with no
     * collections gets one row with empty collection fields so that it still appears. Any
     * Exception, not only JSONException, is printed and suppresses the callback.
     */
    public void parseBookMarkCollections(final JSONObject jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            final JSONArray bookMarkCollections = jsonObject.getJSONArray("data");

            final ArrayList<BookMarkCollection> collections = new ArrayList<>();

            final ArrayList<String> groupOrder = new ArrayList<>();

            for (int i = 0; i < bookMarkCollections.length(); i++) {

                final JSONObject jsonObj = bookMarkCollections.getJSONObject(i);

                String groupId = jsonObj.getString("groupId");
                String groupName = jsonObj.getString("name");

                final JSONArray inner = jsonObj.getJSONArray("collection");

                // An empty collection array takes the else branch. With three groups holding 2, 0
                // and 1 collections, the table gets 2 + 1 + 1 = 4 rows.
                if (inner.length() > 0) {

                    for (int j = 0; j < inner.length(); j++) {

                        final JSONObject bookMarkCollection = inner.getJSONObject(j);

                        String collectionId = bookMarkCollection.getString("collectionId");
                        String collectName = bookMarkCollection.getString("collectionName");

                        final BookMarkCollection collection = new BookMarkCollection(groupId, groupName, collectionId, collectName);

                        collections.add(collection);
                    }

                } else {

                    final BookMarkCollection collection = new BookMarkCollection(groupId, groupName, "", "");

                    collections.add(collection);
                }

                // Each group id is added once per group, whatever its collection count.
                groupOrder.add(groupId);
            }

            // Same replace rule as the groups list: rows are cleared only when something was
            // parsed. Because empty groups still add a placeholder row, any non-empty data array
            // clears the table.
            if (collections.size() > 0) {

                DataBaseManager.getInstance().deleteTable("TABLE_BOOKMARK_COLLECTION");
            }

            DataBaseManager.getInstance().insertBookMarkCollections(collections);

            // Unlike the groups and task orders, this order string is stored without
            // MailUtils.dedupeCommaList.
            String orderString = MailUtils.joinWithComma(groupOrder);

            ZStreamsPref.getInstance().setGroupsOrderBookMark(orderString);

            streamsCallBack.onComplete(groupOrder);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Parses task categories per group from a [code, payload] array. For code 1 the payload has
     * groupOrder, grptaskcount (group id to task count) and categories (group id to category
     * array). Each category becomes a TaskProjects row carrying its group's task count,
     * TABLE_TASK_PROJECTS is replaced, and the order is stored and passed on. Codes 0 and 2 report
     * an ApiException built the same way as in parseListGroups.
     */
    public void parseTaskProjects(final JSONArray jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> groupOrder = new ArrayList<>();

            if (code == 1) {

                final JSONObject groups = jsonObject.getJSONObject(1);
                final JSONArray order = groups.getJSONArray("groupOrder");

                final ArrayList<TaskProjects> taskProjects = new ArrayList<TaskProjects>();

                for (int i = 0; i < order.length(); i++) {
                    groupOrder.add(order.getString(i));


                    // Every group in groupOrder needs an entry in grptaskcount and in categories.
                    // A missing one throws and ends the parse.
                    final int taskCount = groups.getJSONObject("grptaskcount").getInt(order.getString(i));

                    // The task count is written to GROUPS inside the loop, group by group. A
                    // failure on a later group therefore leaves earlier counts already updated,
                    // while TABLE_TASK_PROJECTS is not replaced.
                    DataBaseManager.getInstance().updateQuery("GROUPS", "groupTaskCount", taskCount, "groupId", order.getString(i));

                    final JSONObject taskObj = groups.getJSONObject("categories");

                    final JSONArray innerGroups = taskObj.getJSONArray(order.getString(i));

                    for (int j = 0; j < innerGroups.length(); j++) {

                        final JSONObject obj = innerGroups.getJSONObject(j);

                        // categoryId, categoryName, prevCatId and ucount are required on each
                        // category.
                        final String categoryId = obj.getString("categoryId");
                        final String categoryName = obj.getString("categoryName");
                        final String prevCatId = obj.getString("prevCatId");
                        final int ucount = obj.getInt("ucount");

                        // The group-level taskCount is repeated on every category row of that
                        // group.
                        final TaskProjects projects = new TaskProjects(order.getString(i), taskCount, categoryId, prevCatId, categoryName, ucount);

                        taskProjects.add(projects);
                    }
                }

                // The table is replaced only when at least one category was parsed. If every group
                // has an empty category array, the old rows stay.
                if (taskProjects.size() > 0) {

                    DataBaseManager.getInstance().deleteTable("TABLE_TASK_PROJECTS");
                }
                DataBaseManager.getInstance().insertTaskProjects(taskProjects);

                // The order is joined and passed through MailUtils.dedupeCommaList in one step
                // before being stored for tasks.
                String orderString = MailUtils.dedupeCommaList(MailUtils.joinWithComma(groupOrder));

                ZStreamsPref.getInstance().setGroupsOrderTask(orderString);

                streamsCallBack.onComplete(groupOrder);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    msg = jsonObj.getJSONObject("response").getJSONObject("error").getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses notebooks from a [code, payload] array whose code 1 payload is itself an array.
     * Element 0 maps each group id to its notebook list, and element 1 lists the groups with
     * groupId and count. Groups are visited in element 1's order. Each group's note count goes to
     * GROUPS immediately, and each notebook becomes a NoteBooks row. The notebooks table is
     * replaced only when something was parsed, then the order is stored and passed to the
     * callback.
     */
    public void parseNoteBooks(final JSONArray jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> groupOrder = new ArrayList<>();

            if (code == 1) {

                final JSONArray jsonArray = jsonObject.getJSONArray(1);

                final JSONArray groups = jsonArray.getJSONArray(1);

                final ArrayList<NoteBooks> noteBooks = new ArrayList<NoteBooks>();

                for (int i = 0; i < groups.length(); i++) {

                    final JSONObject groupObj = groups.getJSONObject(i);

                    groupOrder.add(groupObj.getString("groupId"));

                    // A missing or non-numeric count leaves 0 and prints the trace instead of
                    // stopping the parse.
                    int count = 0;
                    try {
                        count = groupObj.getInt("count");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Written per group inside the loop, so a later failure leaves earlier groups'
                    // counts updated.
                    DataBaseManager.getInstance().updateQuery("GROUPS", "groupNoteCount", count, "groupId", groupObj.getString("groupId"));

                    // Element 0 is the same object on every pass. Each group id must be a key in
                    // it or the parse stops.
                    final JSONObject notebookObj = jsonArray.getJSONObject(0);

                    final JSONArray innerGroups = notebookObj.getJSONArray(groupObj.getString("groupId"));

                    for (int j = 0; j < innerGroups.length(); j++) {

                        final JSONObject obj = innerGroups.getJSONObject(j);

                        final String catId = obj.getString("catId");
                        final String categoryName = obj.getString("category");
                        final String prevCatId = obj.getString("prevCatId");
                        // Per-notebook counts default to 0 in the same way as the group count.
                        int noteCount = 0;
                        try {
                            noteCount = obj.getInt("count");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each row carries both the group's count and its own notebook count.
                        final NoteBooks notes = new NoteBooks(groupObj.getString("groupId"), count, catId, prevCatId, categoryName, noteCount);

                        noteBooks.add(notes);
                    }
                }

                if (noteBooks.size() > 0) {

                    DataBaseManager.getInstance().deleteTable("TABLE_NOTE_BOOKS");
                }
                DataBaseManager.getInstance().insertNoteBooks(noteBooks);

                String orderString = MailUtils.joinWithComma(groupOrder);

                orderString = MailUtils.dedupeCommaList(orderString);

                ZStreamsPref.getInstance().setGroupsOrderNote(orderString);

                streamsCallBack.onComplete(groupOrder);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    msg = jsonObj.getJSONObject("response").getJSONObject("error").getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a like or unlike already sent to the server. On code 1 it reads st, then updates the
     * local row: the COMMENTS row when commentId is non-null, otherwise the GROUP_WALL row of
     * postId. likesCount is the count before the action, and the stored flag and count are set
     * whatever st says. The callback gets st. Codes 0 and 2 report an ApiException from msg.
     */
    public void parseLikePost(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId, final String type, final int likesCount, final String commentId) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);
            Debug.print("response ==> " + jsonObject);

            if (code == 1) {
                jsonObj = jsonObject.getJSONObject(1);
                boolean status = jsonObj.getBoolean("st");

                if (commentId != null) {

                    // Any type other than "likecomment" counts as an unlike for comments. With
                    // likesCount 4, a like stores 5 and an unlike stores 3.
                    DataBaseManager.getInstance().updateQuery("COMMENTS", "comment_likes", String.valueOf(type.equals("likecomment") ? 1 : 0), "commentId", commentId);
                    DataBaseManager.getInstance().updateQuery("COMMENTS", "likes", String.valueOf(type.equals("likecomment") ? likesCount + 1 : likesCount - 1), "commentId", commentId);

                } else {
                    // For posts the like type is "like". Every other value clears the flag and
                    // lowers the count by one.
                    DataBaseManager.getInstance().updateQuery("GROUP_WALL", "like", String.valueOf(type.equals("like") ? 1 : 0), "postId", postId);
                    DataBaseManager.getInstance().updateQuery("GROUP_WALL", "likes", String.valueOf(type.equals("like") ? likesCount + 1 : likesCount - 1), "postId", postId);
                }
                streamsCallBack.onComplete(status);
            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj1.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stars or unstars a post locally after the server call. On code 1 the starred column is set
     * to 1 when type is "addLabel" and to 0 otherwise. The callback receives whether type was
     * "addLabel", not the server's st. st must still exist, since getBoolean otherwise throws and
     * skips both the update and the callback.
     */
    public void parseFavoriteTagPost(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId, final String type) {
        try {
            JSONObject jsonobj;

            int code = jsonObject.getInt(0);

            if (code == 1) {
                jsonobj = jsonObject.getJSONObject(1);
                boolean status = jsonobj.getBoolean("st");

                DataBaseManager.getInstance().updateQuery("GROUP_WALL", "starred", String.valueOf(type.equals("addLabel") ? 1 : 0), "postId", postId);

                streamsCallBack.onComplete(type.equals("addLabel"));

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors an invitee add or removal in local storage. For type "addInvitee" (any letter case),
     * similarPostIds is a comma list of user ids, and matching stored contacts become INIVITEES
     * rows with the current user as inviter. Otherwise similarPostIds is used as a single
     * invitee_id to delete. In both cases GROUP_WALL.invitees is then recomputed by counting the
     * post's rows. Code 0 reports an ApiException with msg as its first argument. Code 2 reports
     * nothing.
     */
    public void parseAddRemoveInvitee(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId, final String type, final String similarPostIds) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {
                jsonObj = jsonObject.getJSONObject(1);
                final boolean status = jsonObj.getBoolean("st");

                if (type.equalsIgnoreCase("addInvitee")) {
                    try {

                        // Rows come from stored contacts, so an id without a CONTACT_MEMBERS row
                        // gets no invitee row.
                        final ArrayList<ContactMembers> members = ContactLoader.getContactRowsById("CONTACT_MEMBERS", similarPostIds);

                        final ArrayList<ContentValues> valuesList = new ArrayList<>();

                        final ArrayList<String> invitees = MailUtils.splitCsv(similarPostIds);

                        for (final ContactMembers member : members) {

                            // Only contacts whose id is in the requested list are kept, whatever
                            // getContactRowsById returns. User ids are compared as strings.
                            if (invitees.contains(String.valueOf(member.getUserId()))) {

                                final ContentValues values = new ContentValues();

                                values.put("entityId", postId);
                                values.put("invitee_id", String.valueOf(member.getUserId()));
                                values.put("invitee_name", member.getFullName());
                                // The inviter is the signed-in user from preferences, since this
                                // path records the user's own add.
                                values.put("by_id", ZStreamsPref.getInstance().getZuid());
                                values.put("by_name", ZStreamsPref.getInstance().getFullName());

                                valuesList.add(values);
                            }
                        }

                        // insertInvitees gets postId as well as the rows. How it treats existing
                        // rows is decided there.
                        InviteesLoader.insertInvitees(valuesList, postId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The count is re-read from INIVITEES instead of adjusted by the number
                        // added, so it matches what was actually stored.
                        final int size = DataBaseManager.getInstance().getTableRows("INIVITEES", "entityId= ?", new String[]{postId}).size();
                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "invitees", size > 0 ? String.valueOf(size) : String.valueOf(0), "postId", postId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {

                        // The delete matches both entityId and invitee_id, so only that one
                        // invitee is removed from this post.
                        StreamsApplication.getInstance().getContentResolver().delete(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), String.format("%s=? AND %s=?", "entityId", "invitee_id"), new String[]{postId, similarPostIds});

                        // Recounted after the delete. A count of 0 or less stores 0.
                        int count = DataBaseManager.getInstance().getRowsCount("INIVITEES", "entityId", postId);

                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "invitees", count <= 0 ? 0 : count, "postId", postId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on code 1 even if the local updates failed, since each block catches its
                // own exceptions.
                streamsCallBack.onComplete(true);

            } else if (code == 0) {

                jsonObj = jsonObject.getJSONObject(1);
                final String msg = jsonObj.getString("msg");
                final ApiException exception = new ApiException(msg, "0", "0");
                streamsCallBack.onException(exception);

            } else if (code == 2) {
                // Code 2 reads the payload but sends no callback.
                jsonObj = jsonObject.getJSONObject(1);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On code 1 the server result is not read. The callback receives false and nothing is stored
     * locally. Codes 0 and 2 report an ApiException from msg.
     */
    public void parseLabelTagPost(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId) {
        try {
            JSONObject jsonobj;

            int code = jsonObject.getInt(0);

            if (code == 1) {
                jsonobj = jsonObject.getJSONObject(1);
                boolean status = false;
                streamsCallBack.onComplete(status);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a post locally once the server confirms. On code 1, element 1 may be an object with
     * st, an array of objects with response, a string or a Boolean, and each form yields the
     * status. Only a true status removes the post through FeedLoader.deletePost, and the callback
     * then gets the status. Code 2 passes msg as the second ApiException argument, and code 0
     * passes it as the first.
     */
    public void parseDeletePostEntity(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                boolean status = false;

                if (jsonObject.get(1) instanceof JSONObject) {

                    final JSONObject object = jsonObject.getJSONObject(1);

                    status = object.getBoolean("st");

                } else {

                    if (jsonObject.get(1) instanceof JSONArray) {

                        JSONArray myArray = jsonObject.getJSONArray(1);

                        String myVal = null;

                        // Only the last object's response counts.
                        // [{"response":"failure"},{"response":"success"}] yields success.
                        for (int i = 0; i < myArray.length(); i++) {

                            JSONObject myObject = myArray.getJSONObject(i);
                            myVal = myObject.getString("response");
                        }

                        // An empty array leaves myVal null. That also lands in the else branch,
                        // which reports an ApiException with a null first argument, skips the
                        // delete and never calls onComplete.
                        if (myVal != null && myVal.equalsIgnoreCase("success"))
                            status = true;
                        else {
                            streamsCallBack.onException(new ApiException(myVal, "", ""));
                            return;
                        }
                    }

                    if (jsonObject.get(1) instanceof String) {

                        // Boolean.parseBoolean returns true only for "true" in any letter case.
                        // Any other text gives false.
                        String str = jsonObject.getString(1);

                        status = Boolean.parseBoolean(str);
                    }

                    if (jsonObject.get(1) instanceof Boolean) {

                        status = jsonObject.getBoolean(1);
                    }
                }


                // The local delete happens before the callback, so the callback sees the post
                // already removed.
                if (status) {
                    FeedLoader.deletePost(postId);
                }

                streamsCallBack.onComplete(status);

            } else if (code == 2) {

                jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);

            } else if (code == 0) {
                jsonObj = jsonObject.getJSONObject(1);
                final String msg = jsonObj.getString("msg");
                final ApiException exception = new ApiException(msg, "0", "0");
                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes a deleted comment from local storage after a code 1 response whose st is true. Three
     * cases are handled: a private comment on a post (isPrivate with postId), a private reply
     * under a comment (isPrivate with a null postId, keyed by parentCommentId), and a public
     * comment. Private threads are grouped by comment_reply_to. Deleting the last comment of a
     * thread drops that member from the stored order, and surviving comments are renumbered from
     * 0.
     */
    public void parseDeletComment(final JSONArray jsonObject, final String entityId, final String commentId, final String postId, final String parentCommentId, final boolean isPrivate, final StreamsCallBack<Boolean> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                final JSONObject object = jsonObject.getJSONObject(1);
                final boolean status = object.getBoolean("st");

                // A false st falls through with no callback at all.
                if (status) {

                    if (isPrivate) {

                        if (postId != null) {

                            // For a private comment on a post, the member order lives in
                            // GROUP_WALL.privateOrderByName and the comments live in PRIVATE_POST
                            // rows keyed by postId.
                            String privateCommentOrder = (String) DataBaseManager.getInstance().getColumnValue("privateOrderByName", "GROUP_WALL", "postId", postId, DataBaseManager.FIELD_TYPE_STRING);

                            final ArrayList<String> order = MailUtils.splitCsv(privateCommentOrder);

                            // The reply_to of the deleted comment is read before the delete, since
                            // the row is gone afterwards and its thread could no longer be
                            // identified.
                            final String reply_to = (String) DataBaseManager.getInstance().getColumnValue("comment_reply_to", "PRIVATE_POST", "commentId", commentId, 1);

                            DataBaseManager.getInstance().deleteRecord("PRIVATE_POST", new String[]{"commentId"}, new String[]{commentId});

                            // Counts what remains in the same thread, identified by post and
                            // reply_to.
                            final int rowsCount = DataBaseManager.getInstance().getRowsCount("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{postId, reply_to});

                            if (order.size() > 0) {

                                // The member is dropped from the order only when its thread is now
                                // empty. Deleting the only comment for member 7 removes "7", while
                                // deleting one of two keeps it.
                                if (rowsCount <= 0) {

                                    order.remove(reply_to);
                                }
                            }

                            DataBaseManager.getInstance().updateQuery("GROUP_WALL", "privateOrderByName", String.valueOf(MailUtils.joinWithComma(order)), "postId", postId);

                            if (rowsCount > 0) {

                                // Remaining comments of the thread are read in their old index
                                // order and rewritten as 0, 1, 2 and so on. Indexes 0, 1, 2 with 1
                                // deleted become 0 and 1.
                                final ArrayList privateComments = DataBaseManager.getInstance().getTableRows("PRIVATE_POST", "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{postId, reply_to});

                                for (int i = 0; i < privateComments.size(); i++) {

                                    DataBaseManager.getInstance().updateQuery("PRIVATE_POST", "comment_index", String.valueOf(i), "commentId", ((PrivateComment) privateComments.get(i)).getCommentId());
                                }
                            }
                        } else {

                            // For a private reply under a comment, the order is the
                            // COMMENTS.comment_private_post_order of parentCommentId. The
                            // PRIVATE_POST rows hold the parent comment id in their postId column,
                            // matching how getSingleComment stores them.
                            String privateCommentOrder = (String) DataBaseManager.getInstance().getColumnValue("comment_private_post_order", "COMMENTS", "commentId", parentCommentId, DataBaseManager.FIELD_TYPE_STRING);

                            final ArrayList<String> order = MailUtils.splitCsv(privateCommentOrder);

                            final String reply_to = (String) DataBaseManager.getInstance().getColumnValue("comment_reply_to", "PRIVATE_POST", "commentId", commentId, 1);

                            DataBaseManager.getInstance().deleteRecord("PRIVATE_POST", new String[]{"commentId"}, new String[]{commentId});

                            final int rowsCount = DataBaseManager.getInstance().getRowsCount("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{parentCommentId, reply_to});

                            if (order.size() > 0) {

                                if (rowsCount <= 0) {

                                    order.remove(reply_to);
                                }
                            }

                            DataBaseManager.getInstance().updateQuery("COMMENTS", "comment_private_post_order", String.valueOf(MailUtils.joinWithComma(order)), "commentId", parentCommentId);

                            if (rowsCount > 0) {

                                // Same renumbering as for post threads, keyed by the parent
                                // comment.
                                final ArrayList privateComments = DataBaseManager.getInstance().getTableRows("PRIVATE_POST", "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{parentCommentId, reply_to});

                                for (int i = 0; i < privateComments.size(); i++) {

                                    DataBaseManager.getInstance().updateQuery("PRIVATE_POST", "comment_index", String.valueOf(i), "commentId", ((PrivateComment) privateComments.get(i)).getCommentId());

                                    final PrivateComment privateComment = (PrivateComment) DataBaseManager.getInstance().getRow("PRIVATE_POST", "commentId =? ", new String[]{String.valueOf(((PrivateComment) privateComments.get(i)).getCommentId())});

                                }
                            }
                        }
                    } else {

                        // A public comment is removed from the post's cmnt_order and from
                        // COMMENTS. PRIVATE_POST rows whose postId is this comment id, which hold
                        // its private replies, are deleted too.
                        String order = (String) DataBaseManager.getInstance().getColumnValue("cmnt_order", "GROUP_WALL", "postId", postId, DataBaseManager.FIELD_TYPE_STRING);
                        final ArrayList<String> commentsOrder = MailUtils.splitCsv(order);
                        if (commentsOrder.size() > 0)
                            commentsOrder.remove(commentId);
                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(commentsOrder)), "postId", postId);
                        DataBaseManager.getInstance().deleteRecord("COMMENTS", new String[]{"commentId"}, new String[]{commentId});
                        DataBaseManager.getInstance().deleteRecord("PRIVATE_POST", new String[]{"postId"}, new String[]{commentId});
                    }

                    // Sent once for all three cases, after the local changes are done.
                    streamsCallBack.onComplete(status);
                }

            } else if (code == 2) {

                jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);

            } else if (code == 0) {

                jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the watch state after the server call. watching becomes 1 for type "watch" and 0 for
     * any other type. On code 1 the callback receives false whatever st and type are. Codes 0 and
     * 2 report msg.
     */
    public void parseWatchPostEntity(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId, final String type) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                jsonObj = jsonObject.getJSONObject(1);
                boolean status = jsonObj.getBoolean("st");

                DataBaseManager.getInstance().updateQuery("GROUP_WALL", "watching", String.valueOf(type.equals("watch") ? 1 : 0), "postId", postId);

                int count = (Integer) DataBaseManager.getInstance().getColumnValue("watching", "GROUP_WALL", "postId", postId, DataBaseManager.FIELD_TYPE_INTEGER);

                streamsCallBack.onComplete(false);

            } else if (code == 2) {
                jsonObj = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObjectResponse = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObjectResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On code 1 with st true, the post's unread column is set to 0. With st false nothing changes.
     * Both success outcomes send false to the callback. Code 2 sends a fixed "Mark as Read"
     * exception without reading any message, and code 0 reports msg.
     */
    public void parseMarkPostEntity(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack, final String postId, final boolean status) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {
                boolean type = jsonObject.getJSONObject(1).getBoolean("st");

                if (type) {


                    DataBaseManager.getInstance().updateQuery("GROUP_WALL", "unread", String.valueOf(0), "postId", postId);

                    int count = 0;

                    try {

                        count = (Integer) DataBaseManager.getInstance().getColumnValue("unread", "GROUP_WALL", "postId", postId, DataBaseManager.FIELD_TYPE_INTEGER);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    streamsCallBack.onComplete(false);

                } else {
                    streamsCallBack.onComplete(false);

                }
            } else if (code == 2) {
                jsonObject.getJSONObject(1);
                streamsCallBack.onException(new ApiException("Mark as Read", "123", "123"));
            } else if (code == 0) {

                JSONObject jsonRes = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonRes.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Replaces a post's invitee list with the server's. The code 1 payload has shgroup, an array
     * of {id, name} members, and list, which maps invitee id to inviter id. Existing invitees of
     * the post are removed first. Then one row is built per key of list, with names resolved from
     * shgroup or from stored invitees, and all rows are inserted in one call. Code 2 sends false
     * to onComplete, and code 0 reports msg.
     */
    public void parseInvitees(final JSONArray jsonObject, final String ZGID, final String postId, final StreamsCallBack<Boolean> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonInviteesList = jsonObject.getJSONObject(1);

                JSONArray shgroupMembers = jsonInviteesList.getJSONArray("shgroup");

                HashMap<String, String> memberIdsMembernamesCollection = new HashMap<>();

                for (int i = 0; i < shgroupMembers.length(); i++) {


                    JSONObject memberObject = (JSONObject) shgroupMembers.get(i);


                    try {

                        // getInt also accepts numeric strings, so id 42 and "42" both become key
                        // "42". Other ids fall back to their string form, so keys compare with
                        // list keys as text.
                        final String memberid = String.valueOf(memberObject.getInt("id"));
                        memberIdsMembernamesCollection.put(memberid, memberObject.getString("name"));

                    } catch (Exception e) {

                        final String memberid = memberObject.getString("id");
                        memberIdsMembernamesCollection.put(memberid, memberObject.getString("name"));

                    }
                }


                JSONObject details = jsonInviteesList.getJSONObject("list");
                Iterator it = details.keys();


                final ArrayList<String> invitees = new ArrayList<>();

                // Removal happens before any row is built. A JSONException later in this block
                // therefore leaves the post with no stored invitees and no callback.
                InviteesLoader.removeInvitees(postId);

                final ArrayList<ContentValues> valuesList = new ArrayList<>();

                while (it.hasNext()) {


                    final ContentValues values = new ContentValues();

                    values.put("entityId", postId);
                    String invitee_id = (String) it.next();

                    values.put("invitee_id", invitee_id);

                    // Names come from shgroup first and from InviteesLoader.getInviteeName
                    // otherwise. A null from either becomes an empty string.
                    if (memberIdsMembernamesCollection.containsKey(invitee_id)) {

                        values.put("invitee_name", memberIdsMembernamesCollection.get(invitee_id) == null ? "" : memberIdsMembernamesCollection.get(invitee_id));

                    } else {

                        values.put("invitee_name", InviteesLoader.getInviteeName(invitee_id) == null ? "" : InviteesLoader.getInviteeName(invitee_id));
                    }

                    // The inviter id is list's value for this invitee, with the current user's
                    // zuid as fallback. Its name is then looked up through getInviteeName,
                    // defaulting to empty.
                    values.put("by_id", details.has(invitee_id) ? details.getString(invitee_id) : ZStreamsPref.getInstance().getZuid());

                    final String inviterId = details.has(invitee_id) ? details.getString(invitee_id) : ZStreamsPref.getInstance().getZuid();

                    final String inviterName = InviteesLoader.getInviteeName(inviterId);

                    values.put("by_name", inviterName != null ? inviterName : "");

                    valuesList.add(values);
                }

                // All rows go in one insertInvitees call after the loop, together with postId.
                InviteesLoader.insertInvitees(valuesList, postId);

                streamsCallBack.onComplete(true);

            } else if (code == 2) {
                jsonObj = jsonObject.getJSONObject(1);
                streamsCallBack.onComplete(false);
            } else if (code == 0) {

                JSONObject object = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the likers of a post, or of a comment when commentId is non-null. The code 1 payload's
     * list is either an object mapping liker id to a like time, or an array of liker ids. Each
     * liker becomes a Likes object with a name looked up from CONTACT_MEMBERS. One row holding all
     * ids joined is stored through LikesLoader.insertLikers before the callback gets the Likes
     * objects.
     */
    public void parseLikes(final JSONArray jsonObject, final String ZGID, final String postId, final String commentId, final StreamsCallBack<ArrayList<Object>> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonLikesList = jsonObject.getJSONObject(1);

                if (jsonLikesList.get("list") instanceof JSONObject) {

                    JSONObject likerList = jsonLikesList.getJSONObject("list");

                    final ArrayList<Object> likesObjectsList = new ArrayList<Object>();

                    final ArrayList<String> likesList = new ArrayList<>();

                    final ContentValues values = new ContentValues();

                    final Iterator<String> it = likerList.keys();

                    while (it.hasNext()) {

                        final Likes like = new Likes();
                        like.setEntityId(postId);
                        if (commentId != null)
                            like.setCommentId(commentId);
                        final String key = it.next();
                        try {
                            // A non-numeric key is ignored here but is still kept in the id list
                            // and still produces a Likes object.
                            like.setLiker(Integer.valueOf(key));

                        } catch (Exception e) {
                        }

                        likesList.add(key);

                        if (like.getLikerName() == null) {
                            like.setLikerName((String) ContactLoader.getColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", String.valueOf(like.getLiker()), Cursor.FIELD_TYPE_STRING));
                        }
                        // In the object form, each key's value is stored as the like's on field.
                        like.setOn(likerList.getString(key));
                        likesObjectsList.add(like);
                    }

                    values.put(LikesLoader.Likes.entityId, postId);
                    // Post likes store an empty comment id, which keeps post and comment liker
                    // rows apart.
                    values.put(LikesLoader.Likes.commentId, commentId == null ? new String() : commentId);
                    values.put(LikesLoader.Likes.users, MailUtils.joinWithComma(likesList));

                    // One row holds all liker ids for the post or comment, instead of one row per
                    // liker.
                    LikesLoader.insertLikers(values);

                    streamsCallBack.onComplete(likesObjectsList);

                } else {

                    JSONArray likerList = jsonLikesList.getJSONArray("list");

                    final ArrayList<Object> likesObjectsList = new ArrayList<Object>();

                    final ArrayList<String> likesList = new ArrayList<>();

                    final ContentValues values = new ContentValues();

                    for (int i = 0; i < likerList.length(); i++) {

                        final Likes like = new Likes();
                        like.setEntityId(postId);
                        if (commentId != null)
                            like.setCommentId(commentId);
                        // Array entries must be numeric. getInt throws otherwise and ends the
                        // parse without a callback.
                        final String key = String.valueOf(likerList.getInt(i));
                        try {
                            like.setLiker(Integer.valueOf(key));

                        } catch (Exception e) {
                        }

                        likesList.add(key);

                        if (like.getLikerName() == null) {
                            like.setLikerName((String) ContactLoader.getColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", String.valueOf(like.getLiker()), Cursor.FIELD_TYPE_STRING));
                        }
                        // The array form has no time, so on is set to the liker id itself.
                        like.setOn(key);
                        likesObjectsList.add(like);
                    }

                    values.put(LikesLoader.Likes.entityId, postId);
                    values.put(LikesLoader.Likes.commentId, commentId == null ? new String() : commentId);
                    values.put(LikesLoader.Likes.users, MailUtils.joinWithComma(likesList));

                    LikesLoader.insertLikers(values);

                    streamsCallBack.onComplete(likesObjectsList);
                }


            } else if (code == 2) {
                jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {
                jsonObj = jsonObject.getJSONObject(1);


                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a notes page into a FeedsResponse. The code 1 payload is an array whose first object
     * holds a Notes array and an optional page.end token. Each note goes through parseNoteEntities
     * with that token, and its id is added to the order. synchronized serializes this with the
     * other synchronized list parsers on the shared instance, but the database writes started by
     * parseNoteEntities run on their own threads outside that lock.
     */
    public synchronized void parseNoteList(final JSONArray jsonObject, final StreamsCallBack<FeedsResponse> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONArray jsonArray = jsonObject.getJSONArray(1);

                JSONObject jsonObj1 = jsonArray.getJSONObject(0);

                final JSONArray posts = jsonObj1.getJSONArray("Notes");

                final FeedsResponse feedsResponse = new FeedsResponse();

                // Without page.end the token is empty, and every wall of the page gets that empty
                // token as its on value.
                if (jsonObj1.has("page") && jsonObj1.getJSONObject("page").has("end")) {
                    feedsResponse.nextPageUUID = jsonObj1.getJSONObject("page").getString("end");
                } else {
                    feedsResponse.nextPageUUID = "";
                }

                for (int i = 0; i < posts.length(); i++) {

                    jsonObj = posts.getJSONObject(i);

                    feedOrder.add(jsonObj.getString("id"));

                    final GroupWall wall = parseNoteEntities(jsonObj, feedsResponse.nextPageUUID);

                    feedsResponse.feeds.add(wall);
                }

                feedsResponse.order = feedOrder;

                streamsCallBack.onComplete(feedsResponse);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                // Code 0 sends a null exception.
                streamsCallBack.onException(null);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a task page into a FeedsResponse. The code 1 payload has an order array of keys, a
     * list map from key to task object and an optional page.endTime token. Keys missing from list
     * are skipped, and the order records each task's TASKID instead of the key. Each task is built
     * by parseTaskEntities as a top-level task with no parent.
     */
    public synchronized void parseTaskList(final JSONArray jsonObject, final StreamsCallBack<FeedsResponse> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                final JSONArray posts = jsonObj1.getJSONArray("order");

                final JSONObject postsMap = jsonObj1.getJSONObject("list");

                final FeedsResponse feedsResponse = new FeedsResponse();

                if (jsonObj1.has("page") && jsonObj1.getJSONObject("page").has("endTime")) {
                    feedsResponse.nextPageUUID = jsonObj1.getJSONObject("page").getString("endTime");
                } else {
                    feedsResponse.nextPageUUID = "";
                }

                final ArrayList<GroupWall> walls = new ArrayList<>();

                for (int i = 0; i < posts.length(); i++) {

                    if (postsMap.has(posts.getString(i))) {

                        jsonObj = postsMap.getJSONObject(posts.getString(i));

                        feedOrder.add(jsonObj.getString("TASKID"));

                        // An empty parent id and name with index -1 mark a top-level task. The
                        // page token becomes its on value.
                        final GroupWall wall = parseTaskEntities(jsonObj, "", "", -1, feedsResponse.nextPageUUID);

                        feedsResponse.feeds.add(wall);
                    }
                }

                feedsResponse.order = feedOrder;

                streamsCallBack.onComplete(feedsResponse);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                streamsCallBack.onException(null);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a post page into a FeedsResponse for a StreamsCallBack. The code 1 payload has order,
     * list (key to post) and an optional nextPageUUID. Posts without a gnrl object are skipped. In
     * the "unread" view, posts whose myact.unread is false are skipped as well. The order holds
     * each kept post's gnrl.id. Code 0 sends a null exception.
     */
    public synchronized void parseListPosts(final JSONArray jsonObject, final String view, final StreamsCallBack<FeedsResponse> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                final JSONArray posts = jsonObj1.getJSONArray("order");

                final JSONObject postsMap = jsonObj1.getJSONObject("list");

                final FeedsResponse feedsResponse = new FeedsResponse();

                if (jsonObj1.has("nextPageUUID")) {

                    feedsResponse.nextPageUUID = jsonObj1.getString("nextPageUUID");

                } else {

                    feedsResponse.nextPageUUID = "";
                }

                final ArrayList<GroupWall> walls = new ArrayList<>();

                for (int i = 0; i < posts.length(); i++) {

                    if (postsMap.has(posts.getString(i))) {

                        jsonObj = postsMap.getJSONObject(posts.getString(i));

                        // Filtering applies only when view equals "unread" in any letter case and
                        // the post has myact. A read post in that view is left out of both feeds
                        // and order.
                        if (view != null && jsonObj.has("myact") && view.equalsIgnoreCase("unread") && !jsonObj.getJSONObject("myact").getBoolean("unread")) {

                            Debug.print(new String());

                        } else {

                            if (jsonObj.has("gnrl")) {

                                feedOrder.add(jsonObj.getJSONObject("gnrl").getString("id"));

                                // Every wall on the page gets the page token as its on value,
                                // because a non-null pageUUID overrides gnrl.on in
                                // parseSinglePost, and the token here is never null.
                                final GroupWall wall = parseSinglePost(jsonObj, "", "", -1, feedsResponse.nextPageUUID);

                                feedsResponse.feeds.add(wall);
                            }
                        }
                    }
                }

                feedsResponse.order = feedOrder;

                streamsCallBack.onComplete(feedsResponse);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                streamsCallBack.onException(null);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same parsing as the StreamsCallBack overload, delivered through
     * RetrofitCallBack.onCompleteObject. Unlike that overload, a missing msg and any JSONException
     * are dropped without printing.
     */
    public synchronized void parseListPosts(final JSONArray jsonObject, final String view, final RetrofitCallBack<FeedsResponse> streamsCallBack) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                final JSONArray posts = jsonObj1.getJSONArray("order");

                final JSONObject postsMap = jsonObj1.getJSONObject("list");

                final FeedsResponse feedsResponse = new FeedsResponse();

                if (jsonObj1.has("nextPageUUID")) {

                    feedsResponse.nextPageUUID = jsonObj1.getString("nextPageUUID");

                } else {

                    feedsResponse.nextPageUUID = "";
                }

                final ArrayList<GroupWall> walls = new ArrayList<>();

                for (int i = 0; i < posts.length(); i++) {

                    if (postsMap.has(posts.getString(i))) {

                        jsonObj = postsMap.getJSONObject(posts.getString(i));

                        if (view != null && jsonObj.has("myact") && view.equalsIgnoreCase("unread") && !jsonObj.getJSONObject("myact").getBoolean("unread")) {

                            Debug.print(new String());

                        } else {

                            if (jsonObj.has("gnrl")) {

                                feedOrder.add(jsonObj.getJSONObject("gnrl").getString("id"));

                                final GroupWall wall = parseSinglePost(jsonObj, "", "", -1, feedsResponse.nextPageUUID);

                                feedsResponse.feeds.add(wall);
                            }
                        }
                    }
                }

                feedsResponse.order = feedOrder;

                streamsCallBack.onCompleteObject(feedsResponse);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                streamsCallBack.onException(null);
            }

        } catch (JSONException ex) {
        }
    }

    /**
     * Parses a notification page. The code 1 payload is either an array of notification objects or
     * an object with order and list. In both forms, notifications whose nby text contains the
     * current user's zuid are skipped. The rest are built and stored by parseZNotification with a
     * running position starting at 1. The NOTIFICATION table is cleared only in the array form,
     * and only for a fresh first load: not moving up, nStart of 0 or less, and not a
     * new-notification fetch.
     */
    public void parseNotifications(final JSONArray jsonObject, final StreamsCallBack<FeedsResponse> streamsCallBack, boolean bMoveUp, int nStart, boolean isNewNotification) {
        try {
            JSONObject jsonObj;

            int code = jsonObject.getInt(0);

            final ArrayList<String> notificationOrder = new ArrayList<>();

            if (code == 1) {

                final FeedsResponse feedsResponse = new FeedsResponse();

                // This catch covers both forms, so after any exception the callback below still
                // fires with the notifications gathered so far.
                try {

                    if (jsonObject.get(1) instanceof JSONArray) {

                        JSONArray jsonResponse = jsonObject.getJSONArray(1);

                        // Any of bMoveUp, a positive nStart or isNewNotification keeps the
                        // existing rows, so paging and incremental fetches add to the table
                        // instead of replacing it.
                        if (!bMoveUp && nStart <= 0 && !isNewNotification) {

                            DataBaseManager.getInstance().deleteTable("NOTIFICATION");
                        }

                        if (jsonResponse != null && jsonResponse.length() > 0) {

                            int indexPosition = 0;
                            for (int i = 0; i < jsonResponse.length(); i++) {

                                jsonObj = jsonResponse.getJSONObject(i);
                                if (jsonObj == null) continue;

                                // nby may be an array, compared as its JSON text, or a plain value
                                // read as a string.
                                String nbyArray = new String();

                                if (jsonObj.has("nby")) {
                                    if (jsonObj.get("nby") instanceof JSONArray) {

                                        nbyArray = jsonObj.get("nby").toString();

                                    } else {

                                        try {

                                            nbyArray = jsonObj.getString("nby");

                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                // The check is a text containment on nby, so a notification sent
                                // by the current user, alone or among others, is skipped.
                                if (nbyArray.contains(ZStreamsPref.getInstance().getZuid())) {
                                    continue;
                                }


                                notificationOrder.add(jsonObj.getString("nid"));

                                // The position counts only kept notifications. With A from the
                                // user, then B and C, B is stored at 1 and C at 2.
                                indexPosition++;

                                // parseZNotification also stores each notification, so rows are
                                // written while the page is parsed.
                                final StreamsNotification notification = parseZNotification(jsonObj, indexPosition);

                                feedsResponse.feeds.add(notification);

                            }
                        }
                    } else if (jsonObject.get(1) instanceof JSONObject) {

                        jsonObj = jsonObject.getJSONObject(1);
                        JSONArray jsonOrder = jsonObj.getJSONArray("order");
                        JSONObject jsonList = jsonObj.getJSONObject("list");

                        int index = 0;
                        for (int i = 0; i < jsonOrder.length(); i++) {

                            // Keys in order that are missing from list are skipped.
                            if (!jsonList.has(jsonOrder.getString(i)))
                                continue;
                            // In the object form each entry has its own catch, so one bad
                            // notification is skipped and the rest still load.
                            try {

                                final JSONObject jsonObject1 = jsonList.getJSONObject(jsonOrder.getString(i));

                                String nbyArray = new String();

                                if (jsonObject1.has("nby")) {
                                    if (jsonObject1.get("nby") instanceof JSONArray) {

                                        nbyArray = jsonObject1.get("nby").toString();

                                    } else {

                                        try {

                                            nbyArray = jsonObject1.getString("nby");

                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                if (nbyArray.contains(ZStreamsPref.getInstance().getZuid())) {
                                    continue;
                                }

                                notificationOrder.add(jsonOrder.getString(i));

                                index++;

                                final StreamsNotification zStreamsNotification = parseZNotification(jsonObject1, index);

                                feedsResponse.feeds.add(zStreamsNotification);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The order holds nid values in the array form and the order keys in the object
                // form.
                feedsResponse.order = notificationOrder;

                streamsCallBack.onComplete(feedsResponse);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

            // Code 0 is checked in a separate if after the chain. Since the codes differ, this
            // acts like one more branch and reports msg.
            if (code == 0) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";
                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fills a StreamsNotification from one notification object and stores it through
     * insertStreamsNotification. Required fields are nid, eid, ntype, owner, group with id and
     * isGroup, ctime, etype and ctimestr. Optional ones are set only when present. Any exception
     * is swallowed. Because the insert is the last step, a notification that fails part-way is
     * returned partly filled and is not stored.
     */
    private StreamsNotification parseZNotification(JSONObject jsonObject1, int listOrder) {

        final StreamsNotification zNotification = new StreamsNotification();
        try {

            if (jsonObject1.has("ncount")) {
                zNotification.setnCount(jsonObject1.getInt("ncount"));
            }

            if (jsonObject1.has("summary")) {

                // summary may be an array, of which only the first element is used (an empty array
                // gives an empty summary), or a plain string.
                if (jsonObject1.get("summary") instanceof JSONArray) {

                    if (jsonObject1.getJSONArray("summary").length() > 0) {

                        zNotification.setSummary(jsonObject1.getJSONArray("summary").getString(0));

                    } else {

                        zNotification.setSummary("");
                    }

                } else {

                    zNotification.setSummary(jsonObject1.getString("summary"));
                }
            }

            // The capital-B nBy array is kept as its raw JSON text. The lowercase nby is handled
            // separately.
            if (jsonObject1.has("nBy")) {
                if (jsonObject1.get("nBy") instanceof JSONArray) {
                    zNotification.setnByNew(jsonObject1.getJSONArray("nBy").toString());
                }
            }

            if (jsonObject1.has("sysevent")) {

                zNotification.setSysEvent(jsonObject1.getBoolean("sysevent"));
            }

            zNotification.setNid(jsonObject1.getString("nid"));

            zNotification.setEid(jsonObject1.getString("eid"));

            // ntype and etype are read as strings and parsed, so a non-numeric value throws and
            // leaves the notification unstored.
            zNotification.setNtype(Integer.parseInt(jsonObject1.getString("ntype")));

            zNotification.setOwner(jsonObject1.getString("owner"));

            if (jsonObject1.has("nby")) {
                if (jsonObject1.get("nby") instanceof JSONArray) {

                    if (jsonObject1.getJSONArray("nby").length() > 0) {

                        try {

                            final ArrayList<String> nbyArray = new ArrayList<>();
                            // Entries equal to the current user's zuid, ignoring case, are removed
                            // before joining. For nby ["5","9"] and user 5, only "9" is kept.
                            for (int n = 0; n < jsonObject1.getJSONArray("nby").length(); n++) {

                                if (!jsonObject1.getJSONArray("nby").getString(n).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()))
                                    nbyArray.add(jsonObject1.getJSONArray("nby").getString(n));
                            }


                            zNotification.setNby(MailUtils.joinWithComma(nbyArray));

                        } catch (Exception e) {
                        }


                    } else {

                        zNotification.setNby("");
                    }

                } else {

                    // A non-array nby is stored as it is, without removing the current user.
                    zNotification.setNby(jsonObject1.getString("nby"));
                }

            }

            final JSONObject groupObj = jsonObject1.getJSONObject("group");

            zNotification.setGroup_id(groupObj.getString("id"));

            if (groupObj.has("name")) {
                // When owner equals the group id, the group name is replaced by a fixed marker
                // string, with or without a name in the payload. Otherwise the payload name is
                // used, or an empty string when there is none.
                zNotification.setGroup_name(!jsonObject1.getString("owner").equalsIgnoreCase(groupObj.getString("id")) ? groupObj.getString("name") : " {ignore:groupName} ");
            } else {

                zNotification.setGroup_name(!jsonObject1.getString("owner").equalsIgnoreCase(groupObj.getString("id")) ? new String() : " {ignore:groupName} ");
            }

            zNotification.setGroup(groupObj.getBoolean("isGroup"));

            // A shgroup object overrides the group flag, and the name when it has one. Its id
            // replaces the group id unless etype is 1.
            if (jsonObject1.has("shgroup")) {

                final JSONObject shGroupObj = jsonObject1.getJSONObject("shgroup");

                try {
                    // A bad etype here is ignored and keeps the original group id. The later parse
                    // of the same value would then abort the notification.
                    int eType = Integer.parseInt(jsonObject1.getString("etype"));

                    if (eType != 1) {
                        zNotification.setGroup_id(shGroupObj.getString("id"));
                    }

                } catch (Exception e) {
                }
                if (shGroupObj.has("name")) {
                    zNotification.setGroup_name(shGroupObj.getString("name"));
                }
                zNotification.setGroup(shGroupObj.getBoolean("isGroup"));
            }

            if (jsonObject1.has("memberzuid")) {

                zNotification.setMemberZuid(jsonObject1.getString("memberzuid"));
            }

            if (jsonObject1.has("membername")) {
                zNotification.setMemberName(jsonObject1.getString("membername"));
            }

            zNotification.setCtime(jsonObject1.getString("ctime"));

            zNotification.setEtype(Integer.parseInt(jsonObject1.getString("etype")));

            zNotification.setCtimestr(jsonObject1.getString("ctimestr"));

            // listOrder is the running position from parseNotifications.
            zNotification.setOrder(listOrder);

            if (jsonObject1.has("commentuuid")) {

                // commentuuid follows the same first-element rule as summary and defaults to an
                // empty string when absent.
                if (jsonObject1.get("commentuuid") instanceof JSONArray) {

                    if (jsonObject1.getJSONArray("commentuuid").length() > 0) {

                        zNotification.setCommentuuid(jsonObject1.getJSONArray("commentuuid").getString(0).toString());
                    } else {

                        zNotification.setCommentuuid(new String());
                    }

                } else {

                    zNotification.setCommentuuid(jsonObject1.getString("commentuuid").toString());
                }


            } else {

                zNotification.setCommentuuid(new String());
            }

            // The three folder fields are read independently, so a missing role still keeps the
            // key and the name.
            if (jsonObject1.has("folder") && jsonObject1.get("folder") instanceof JSONObject) {

                try {
                    zNotification.setShareFolderConfirmationKey(((JSONObject) jsonObject1.get("folder")).getString("confirmationkey"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    zNotification.setShareFolderRole(((JSONObject) jsonObject1.get("folder")).getString("role"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    zNotification.setShareFolderFName(((JSONObject) jsonObject1.get("folder")).getString("fName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject1.has("shId")) {
                zNotification.setShareId(jsonObject1.getString("shId"));
            }

            // Runs after every field is set and before the row is stored.
            zNotification.setNotificationText();

            DataBaseManager.getInstance().insertStreamsNotification(zNotification);

        } catch (Exception e) {

        }

        return zNotification;
    }

    /**
     * Loads a single post with its details. The code 1 payload is the post itself, with a
     * top-level id. It is built by parseSinglePost with no page token, so its on value comes from
     * gnrl.on, and it is inserted right away. When isComment is true and cmnt is present, the
     * post's comments are reloaded through parseComments and cmnt_order is written. The callback
     * gets the post id. Code 0 passes msg as the ApiException's first argument.
     */
    public void parsePostDetails(final JSONArray jsonObject, final boolean isComment, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> order = new ArrayList<>();

            if (code == 1) {

                JSONObject postDetails = jsonObject.getJSONObject(1);

                final String postId = postDetails.getString("id");

                final GroupWall groupWall = parseSinglePost(postDetails, "", "", -1, null);

                // This insert runs on the calling thread. parseSinglePost also inserts the wall
                // from its own background thread.
                DataBaseManager.getInstance().insertGroupWall(groupWall);

                if (isComment) {

                    if (postDetails.has("cmnt")) {

                        final JSONObject cmntObject = postDetails.getJSONObject("cmnt");

                        final String totalCount = cmntObject.getString("total");

                        // A null oldcomment makes parseComments clear the post's stored comments
                        // first, so this is a full reload. cmnt_order is then written here again
                        // with the same list.
                        final ArrayList<String> commentOrder = parseComments(cmntObject.getJSONArray("order"), null, cmntObject.getJSONObject("comments"), postId);

                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(commentOrder)), "postId", postId);
                    }
                }

                streamsCallBack.onComplete(postId);

            } else if (code == 2) {
                JSONObject object = jsonObject.getJSONObject(1);
                String msg = new String();
                String statusCode = "123";

                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                final String msg = jsonObj.getString("msg");

                ApiException exception = new ApiException(msg, "0", "0");

                streamsCallBack.onException(exception);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a note wall from one note object, with the page token as its on value. The namespace
     * is the current user's zuid unless namespaceId is present. cat, id and title are required; a
     * missing one stops parsing, prints the trace and returns a partly filled wall without
     * starting the background thread. That thread looks up the group name, stores the note,
     * attaches it and inserts the wall. Meanwhile the caller continues with attachments, so both
     * threads update the same returned object.
     */
    public GroupWall parseNoteEntities(final JSONObject post, final String pageUUID) {

        String namespaceId = ZStreamsPref.getInstance().getZuid();

        final GroupWall groupWall = new GroupWall();

        // Type 2 is used for note walls, as type 3 is used for task walls in parseTaskEntities.
        groupWall.setType(2);

        groupWall.setOn(pageUUID);

        try {

            if (post.has("summary")) {

                groupWall.setSummary(post.getString("summary"));
            }

            // A namespaceId marks the note as not belonging to a group for now. The background
            // thread may later set the group flag from the namespace.
            if (post.has("namespaceId")) {

                namespaceId = post.getString("namespaceId");

                groupWall.setGroup(false);

                groupWall.setGroupId(namespaceId);

            }

            if (post.has("starred")) {

                groupWall.setStarred(post.getBoolean("starred"));

            }

            if (post.has("ownerZUID")) {

                groupWall.setBy(post.getString("ownerZUID"));

                groupWall.setName(ContactLoader.getFullName(post.getString("ownerZUID")));

                // The note belongs to the user when ownerZUID equals the stored zuid, ignoring
                // case.
                groupWall.setOwner(post.getString("ownerZUID").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()));
            }

            if (post.has("disptime")) {

                groupWall.setCdate(post.getString("disptime"));
            }

            if (post.has("like")) {

                groupWall.setLike(post.optBoolean("like", false));
            }

            if (post.has("lockInvites")) {

                // lockInvites goes to setAllowInvites unchanged, with false when the value is not
                // a boolean or boolean text.
                groupWall.setAllowInvites(post.optBoolean("lockInvites", false));
            }

            if (post.has("updatedTime")) {

                groupWall.setLastModifiedTime(post.getString("updatedTime"));
            }

            if (post.has("showinvite")) {

                groupWall.setShowInvite(post.getBoolean("showinvite"));
            }

            if (post.has("allowComments")) {

                groupWall.setAllowComments(post.getBoolean("allowComments"));
            }

            if (post.has("likeCount")) {

                groupWall.setLikes(post.getInt("likeCount"));
            }

            if (post.has("inviteCount")) {

                groupWall.setInvitees(post.getInt("inviteCount"));
            }

            if (post.has("commentCount")) {

                groupWall.setComments(post.getInt("commentCount"));
            }

            final String cat = post.getString("cat");

            final String id= post.getString("id");

            // The note id serves as the wall's id and post id and as the key of its notes row.
            groupWall.setNotes(id);

            groupWall.setId(id);
            groupWall.setPostId(id);

            groupWall.setTitle(post.getString("title"));
            groupWall.setCatId(cat);


            // The namespace is copied to a final local so the background thread can read it.
            final String NMSPID = namespaceId;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // If no usable group row comes back, the exception is printed and the
                        // group name and flag keep their earlier values. The note is still stored.
                        final Groups group = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{NMSPID});

                        groupWall.setGroupName(group.getGroupName());

                        // The group flag becomes true for any namespace other than the user's own
                        // zuid, ignoring case.
                        groupWall.setGroup(!NMSPID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()));

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    final ContentValues noteValues = new ContentValues();

                    try {
                        // A JSONException here leaves the remaining note fields out of the row,
                        // but the insert still runs.
                        noteValues.put("id", id);
                        noteValues.put("title", post.getString("title"));
                        noteValues.put("desc", post.getString("desc"));
                        noteValues.put("email", "");
                        noteValues.put("color", Integer.valueOf(post.getString("color")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    DataBaseManager.getInstance().insertNotes(noteValues);

                    // onFetchNotes runs after the note row is inserted. The colour hex is then set
                    // on the note it loaded, and a null note skips that step.
                    groupWall.onFetchNotes();


                    Notes notes = groupWall.getNotesItem();

                    if (notes != null) {
                        try {
                            notes.setColorHex(post.getString("colorHex"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        groupWall.setNotesItem(notes);
                        Log.d (" :::: notes color"," color hex ::: "+notes.getColorHex());
                    }

                    // The wall is inserted only at the end of the thread, after the group and note
                    // data are attached.
                    DataBaseManager.getInstance().insertGroupWall(groupWall);

                }
            }).start();

            // Attachments are handled on the calling thread while the background thread may still
            // be running. Without the key, the attachment text is set to null before
            // parseNotesAttachments. An empty array leaves it unset.
            if (post.has("attachments")) {

                final JSONArray attachments = post.getJSONArray("attachments");


                if ((attachments != null) && (attachments.length() > 0)) {

                    groupWall.setAttachJson(attachments.toString());

                }
                groupWall.parseNotesAttachments();
            } else {

                groupWall.setAttachJson(null);
                groupWall.parseNotesAttachments();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        return groupWall;

    }
    
    
    /**
     * Builds a task wall of type 3 from a task object with upper-case keys. It is used for
     * top-level tasks (empty parent, index -1) and, recursively, for each subtask. Optional fields
     * are set only when present. Subtasks are parsed and inserted on the calling thread. A
     * background thread started at the end then adds the group name and subtasks to this wall and
     * inserts it, so the returned wall can still change after return. Any exception is printed and
     * the partly filled wall is returned.
     */
    public GroupWall parseTaskEntities(final JSONObject post, final String parentPostId, final String parentPostName, final int parentIndex, final String pageUUID) {

        final GroupWall groupWall = new GroupWall();

        groupWall.setType(3);

        groupWall.setParentId(parentPostId);

        groupWall.setIndex(parentIndex);


        try {

            String namespaceId = ZStreamsPref.getInstance().getZuid();

            if (post.has("NMSPID")) {

                groupWall.setGroup(false);

                namespaceId = post.getString("NMSPID");

                groupWall.setGroupId(namespaceId);
            }

            if (post.has("LIKECOUNT")) {

                groupWall.setLikes(post.getInt("LIKECOUNT"));

            }

            if (post.has("INVITECOUNT")) {

                groupWall.setInvitees(post.getInt("INVITECOUNT"));

            }

            if (post.has("COMMENTCOUNT")) {

                groupWall.setComments(post.getInt("COMMENTCOUNT"));

            }

            if (post.has("FAVORITE")) {

                groupWall.setStarred(post.getBoolean("FAVORITE"));

            }

            // TASKID becomes the wall's id and post id. The subtasks are given this post id as
            // their parent, so it has to be set before them.
            if (post.has("TASKID")) {

                final String id = post.getString("TASKID");

                groupWall.setpTaskId(id);

                groupWall.setId(id);
                groupWall.setPostId(id);
            }


            // on is always set to the page token here, even when that token is null or empty.
            groupWall.setOn(pageUUID);

            if (post.has("like")) {

                groupWall.setLike(post.optBoolean("like", false));
            }

            if (post.has("lockInvites")) {

                groupWall.setAllowInvites(post.optBoolean("lockInvites", false));
            }

            if (post.has("showinvite")) {

                groupWall.setShowInvite(post.getBoolean("showinvite"));
            }

            if (post.has("allowComments")) {

                groupWall.setAllowComments(post.getBoolean("allowComments"));
            }

            if (post.has("SUMMARY")) {

                groupWall.setSummary(post.getString("SUMMARY"));
            }

            if (post.has("SUBTASKCOUNT")) {

                groupWall.setSubTaskCount(post.getInt("SUBTASKCOUNT"));
            }

            if (post.has("SUBTASKS")) {

                final JSONArray subTask = post.getJSONArray("SUBTASKS");

                if (subTask != null && (subTask.length() > 0)) {

                    // Existing subtasks stored under this wall's parent id are removed before the
                    // new children are inserted.
                    FeedLoader.deleteSubTask(groupWall.getParentId());

                    for (int i = 0; i < subTask.length(); i++) {

                        final JSONObject child = subTask.getJSONObject(i);

                        if (child != null) {

                            try {

                                // Each child keeps its array position as its index. A failing
                                // child is printed and skipped, and the rest still load.
                                final GroupWall childWall = parseTaskEntities(child, groupWall.getPostId(), groupWall.getName(), i, pageUUID);

                                DataBaseManager.getInstance().insertGroupWall(childWall);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                    // The subtask count becomes the array length, replacing SUBTASKCOUNT, even
                    // when some children failed.
                    groupWall.setSubTaskCount(subTask.length());
                }
            }

            if (post.has("COMPLETEDDATE")) {

                groupWall.setTasksCompletedDate(post.getString("COMPLETEDDATE"));

            }

            if (post.has("ATTENDEEIDS")) {

                final String attendees = post.getString("ATTENDEEIDS");

                // An ATTENDEEIDS value of "-1" is stored as an empty attendee list.
                groupWall.setTasksAttendees(attendees.equalsIgnoreCase("-1") ? "" : attendees);

            }

            if (post.has("TITLE")) {
                final String title = post.getString("TITLE");
                groupWall.setTasksTitle(title);
                groupWall.setTitle(title);

            }

            if (post.has("SUMMARY")) {

                groupWall.setSummary(post.getString("SUMMARY"));

            }

            if (post.has("STARTDATE")) {

                groupWall.setTasksStartDate(post.getString("STARTDATE"));

            }

            if (post.has("STATUS")) {

                groupWall.setTasksStatus(post.getString("STATUS"));

            }

            if (post.has("PRIORITY")) {

                groupWall.setTasksPriority(post.getString("PRIORITY"));
            }

            if (post.has("MODIFIEDDATE")) {

                groupWall.setTasksModifiedDate(post.getString("MODIFIEDDATE"));

            }

            if (post.has("DUEDATE")) {

                final String dueDate = post.getString("DUEDATE");
                // A DUEDATE of "-" leaves the due date unset.
                if (!dueDate.equals("-")) {

                    groupWall.setTasksDueDate(dueDate);
                }

            }

            if (post.has("cdate")) {

                groupWall.setCdate(post.getString("cdate"));
            }

            if (post.has("CATID")) {

                groupWall.setTaskCategoryId(post.getString("CATID"));
            }

            if (post.has("TAGS")) {

                final JSONArray tags = post.getJSONArray("TAGS");

                if ((tags != null) && (tags.length() > 0)) {

                    groupWall.setTagJson(tags.toString());
                }

            }

            if (post.has("OWNERID")) {

                final String ownerId = post.getString("OWNERID");

                groupWall.setBy(ownerId);

                groupWall.setName(ContactLoader.getFullName(ownerId));

                // The task is the user's own when OWNERID equals the stored zuid, ignoring case.
                groupWall.setOwner(post.getString("OWNERID").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()));
            }

            if (post.has("UPDATEDTIME")) {

                groupWall.setLastModifiedTime(post.getString("UPDATEDTIME"));

            }


            if (post.has("ATTACHMENTS")) {
                final JSONArray attachments = post.getJSONArray("ATTACHMENTS");


                if ((attachments != null) && (attachments.length() > 0)) {

                    groupWall.setAttachJson(attachments.toString());
                }
                // parseAttachments runs whether or not an array was set. Without ATTACHMENTS the
                // attachment text is set to null first.
                groupWall.parseAttachments();
            } else {

                groupWall.setAttachJson(null);
                groupWall.parseAttachments();
            }


            final String NMSPID = namespaceId;

            new Thread( () -> {

                    final Groups group = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{NMSPID});

                    // The group name and flag are set only when the GROUPS row exists.
                    // onFetchSubTasks and the insert run either way.
                    if (group!=null){
                        groupWall.setGroupName(group.getGroupName());

                    groupWall.setGroup(!NMSPID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()));}

                    // Runs after the child inserts above have completed on the calling thread.
                    groupWall.onFetchSubTasks();

                    DataBaseManager.getInstance().insertGroupWall(groupWall);

            }).start();



        } catch (Exception e) {

            e.printStackTrace();
        }

        return groupWall;
    }

    /**
     * Builds a GroupWall from one post object in the general feed shape. gnrl holds identity,
     * author, group and timing, and optional sections add content, private comments, links,
     * attachments, events, comment totals, the user's own state, notes, counts and task data.
     * Subtasks are parsed recursively and inserted at once. A background thread then inserts the
     * wall, copies stored mail data back onto it, stores notes, events and private comments, and
     * fetches subtasks. A JSONException is printed and the partly filled wall is returned without
     * starting the thread; other exception types are not caught here.
     */
    public GroupWall parseSinglePost(final JSONObject post, final String parentPostId, final String parentPostName, final int parentIndex, final String pageUUID) {

        final GroupWall groupWall = new GroupWall();

        groupWall.setParentId(parentPostId);

        groupWall.setIndex(parentIndex);

        try {

            if (post.has("gnrl")) {

                JSONObject gnrlObj = post.getJSONObject("gnrl");

                // The gnrl id is both the id and the post id. A tasks section can later replace
                // the id while the post id stays.
                final String id = gnrlObj.getString("id");

                groupWall.setPostId(id);

                groupWall.setId(id);

                if (gnrlObj.has("via")) {

                    groupWall.setVia(gnrlObj.getString("via"));
                }

                // A failed name lookup leaves the name unset
                if (gnrlObj.has("name")) {

                    try {

                        final String by = gnrlObj.getString("by");

                        final String fullName = ContactLoader.getFullName(by);

                        // With a name in gnrl, the stored contact's full name wins and gnrl.name
                        // is the fallback. Without one, the parent post's name is the fallback, so
                        // subtasks take the parent's author name when no contact is found.
                        groupWall.setName(fullName == null ? gnrlObj.getString("name") : fullName);

                    } catch (Exception e) {
                    }

                } else {

                    try {

                        final String by = gnrlObj.getString("by");

                        final String fullName = ContactLoader.getFullName(by);

                        groupWall.setName(fullName == null ? parentPostName : fullName);

                    } catch (Exception e) {
                    }

                }

                if (gnrlObj.has("owner")) {

                    groupWall.setOwner(gnrlObj.getBoolean("owner"));

                }

                if (gnrlObj.has("allowComments")) {

                    groupWall.setAllowComments(gnrlObj.getBoolean("allowComments"));

                }

                // lockInvites goes to setAllowInvites unchanged, as in the note and task parsers.
                if (gnrlObj.has("lockInvites")) {

                    groupWall.setAllowInvites(gnrlObj.getBoolean("lockInvites"));

                }

                String on = new String();

                if (gnrlObj.has("on")) {

                    on = gnrlObj.getString("on");

                }

                // A non-null pageUUID overrides gnrl.on. List parsers pass the page token, so all
                // walls of a page share it. Single-post callers pass null and keep gnrl.on, or an
                // empty string.
                if (pageUUID != null) {

                    groupWall.setOn(pageUUID);

                } else {

                    groupWall.setOn(on);
                }

                if (gnrlObj.has("by")) {

                    groupWall.setBy(gnrlObj.getString("by"));

                }

                if (gnrlObj.has("group")) {

                    final JSONObject groupObj = gnrlObj.getJSONObject("group");

                    groupWall.setGroupId(groupObj.getString("id"));

                    if (groupObj.has("name")) {

                        groupWall.setGroupName(groupObj.getString("name"));
                    }

                    // isGroup is required once a group object is present.
                    groupWall.setGroup(groupObj.getBoolean("isGroup"));

                }

                if (gnrlObj.has("cdate")) {

                    groupWall.setCdate(gnrlObj.getString("cdate"));

                }

                if (gnrlObj.has("type")) {
                    // The type is kept in the shared field as well as parsed to an int for the
                    // wall.
                    this.type = gnrlObj.getString("type");
                    groupWall.setType(Integer.valueOf(this.type));
                }

                if (gnrlObj.has("accId")) {
                    groupWall.setAccid(gnrlObj.getString("accId"));
                }

                if (gnrlObj.has("threadCount")) {
                    groupWall.setThreadCount(gnrlObj.getInt("threadCount"));
                }

                if (gnrlObj.has("conversation")) {
                    groupWall.setHasConversation(gnrlObj.getBoolean("conversation"));
                }
                if (gnrlObj.has("lastmsg")) {
                    groupWall.setLastMsgID(gnrlObj.getString("lastmsg"));
                }

                if (gnrlObj.has("lastModifiedTime")) {

                    groupWall.setLastModifiedTime(gnrlObj.getString("lastModifiedTime"));
                }
            }

            if (post.has("tags")) {
                final JSONArray tags = post.getJSONArray("tags");
                if ((tags != null) && (tags.length() > 0)) {
                    groupWall.setTagJson(tags.toString());
                }

            }

            if (post.has("mail")) {

                groupWall.setMail((post.getString("mail")));
            }

            if (post.has("cntnt")) {

                // cntnt is kept as raw JSON text, and its summary and title are required.
                // parseContent runs only after all three are set.
                groupWall.setContent(post.getJSONObject("cntnt").toString());

                final JSONObject cnt = post.getJSONObject("cntnt");

                groupWall.setSummary(cnt.getString("summary"));

                groupWall.setTitle(cnt.getString("title"));

                groupWall.parseContent();
            }


            ArrayList<PrivateComment> pvtPosts = new ArrayList<>();

            if (post.has("pvtcmts")) {

                // privateToPost maps a member key to either one private comment or an array of
                // them. Each key adds one entry to the member order, with the current user's own
                // key replaced by the post author.
                final JSONObject pvtCmntObject = post.getJSONObject("pvtcmts");

                if (pvtCmntObject.has("privateToPost")) {

                    JSONObject privatePost = pvtCmntObject.getJSONObject("privateToPost");

                    if (privatePost.names() != null) {

                        ArrayList<String> order = new ArrayList<>();

                        // Each key is handled in its own try, so a malformed thread is skipped
                        // while the others still load. The key is added to the order first, so an
                        // exception later in the same pass still leaves it in the order.
                        for (int i = 0; i < privatePost.names().length(); i++) {

                            String key = privatePost.names().getString(i);

                            // Malformed private comments of one member are skipped
                            try {

                                if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

                                    order.add(groupWall.getBy());

                                } else {

                                    order.add(key);
                                }


                                if (privatePost.get(key) instanceof JSONObject) {

                                    final JSONObject obj = privatePost.getJSONObject(key);

                                    // A single private comment gets index 0 and is marked final.
                                    // It is inserted here immediately and is also added to
                                    // pvtPosts, which the background thread inserts again.
                                    final PrivateComment comment = new PrivateComment();

                                    comment.setPostId(groupWall.getId());
                                    comment.setCommentId(obj.getString("id"));
                                    comment.setIndex(0);
                                    comment.setText(obj.getString("text"));
                                    comment.setVia(obj.getString("via"));

                                    if (obj.has("name"))
                                        comment.setName(obj.getString("name"));

                                    comment.setOn(obj.getString("on"));
                                    comment.setBy(obj.getString("by"));


                                    if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

                                        comment.setReplyTo(groupWall.getBy());

                                    } else {

                                        comment.setReplyTo(key);
                                    }

                                    comment.setComment(false);

                                    comment.setHasFinal(true);

                                    pvtPosts.add(comment);

                                    DataBaseManager.getInstance().insertPrivatePost(comment);


                                } else if (privatePost.get(key) instanceof JSONArray) {

                                    // In the array form each comment keeps its position as its
                                    // index, only the last one is marked final, and non-object
                                    // entries are skipped. These are inserted only by the
                                    // background thread.
                                    final JSONArray obj = privatePost.getJSONArray(key);

                                    for (int j = 0; j < obj.length(); j++) {

                                        if (!(obj.get(j) instanceof JSONObject))
                                            continue;

                                        final JSONObject commentObj = (JSONObject) obj.get(j);

                                        final PrivateComment comment = new PrivateComment();

                                        comment.setPostId(groupWall.getId());
                                        comment.setCommentId(commentObj.getString("id"));
                                        comment.setIndex(j);
                                        comment.setText(commentObj.getString("text"));
                                        comment.setVia(commentObj.getString("via"));

                                        if (commentObj.has("name"))
                                            comment.setName(commentObj.getString("name"));

                                        comment.setOn(commentObj.getString("on"));
                                        comment.setBy(commentObj.getString("by"));

                                        // The reply target follows the same rule as the order: the
                                        // member key, or the post author when the key is the
                                        // current user.
                                        if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

                                            comment.setReplyTo(groupWall.getBy());

                                        } else {

                                            comment.setReplyTo(key);
                                        }

                                        comment.setComment(false);

                                        if (j == obj.length() - 1) {

                                            comment.setHasFinal(true);

                                        } else {

                                            comment.setHasFinal(false);
                                        }

                                        pvtPosts.add(comment);

                                    }
                                }
                            } catch (JSONException e) {
                            }


                        }

                        // Set only when privateToPost has keys. The joined order lists members in
                        // the order names() returned them.
                        groupWall.setPrivateCommentOrderByName(MailUtils.joinWithComma(order));

                    }
                }

            }


            if (post.has("link")) {
                // link is stored as raw JSON text whether it is an array or an object. Any other
                // type is ignored.
                if (post.get("link") instanceof JSONArray) {

                    groupWall.setLink(post.getJSONArray("link").toString());

                } else if (post.get("link") instanceof JSONObject) {

                    groupWall.setLink(post.getJSONObject("link").toString());
                }

            }

            if (post.has("linkapp")) {

                groupWall.setBookmarkEntity(post.getJSONObject("linkapp").toString());

            }

            if (post.has("attach")) {
                final JSONArray attachments = post.getJSONArray("attach");
                if (attachments != null && attachments.length() > 0) {
                    groupWall.setAttachJson(attachments.toString());
                }

                groupWall.parseAttachments();
            }

            final ContentValues eventValues = new ContentValues();

            if (post.has("events")) {
                final JSONObject event = post.getJSONObject("events");

                // The row id is the wall id at this point, so a later change of id by a tasks
                // section does not reach the event row. Keys are renamed for the row:
                // startDateTime to startDate and endDateTime to endDate, and allDay is stored as 1
                // or 0.
                eventValues.put("id", groupWall.getId());

                if (event.has("currTimeGMT")) {

                    eventValues.put("currTimeGMT", event.getInt("currTimeGMT"));
                }

                if (event.has("startDateTime")) {

                    eventValues.put("startDate", event.getString("startDateTime"));
                }

                if (event.has("allDay")) {

                    eventValues.put("allDay", event.getBoolean("allDay") ? 1 : 0);
                }

                if (event.has("status")) {

                    eventValues.put("status", event.getInt("status"));
                }

                if (event.has("location")) {

                    eventValues.put("location", event.getString("location"));
                }

                if (event.has("calUID")) {

                    eventValues.put("calUID", event.getString("calUID"));
                }

                if (event.has("endDateTime")) {

                    eventValues.put("endDate", event.getString("endDateTime"));
                }

                if (event.has("startTime")) {

                    eventValues.put("startTime", event.getString("startTime"));
                }

                if (event.has("endTime")) {

                    eventValues.put("endTime", event.getString("endTime"));
                }

                if (event.has("eventUID")) {

                    eventValues.put("eventUID", event.getString("eventUID"));
                }
            }

            if (post.has("cmnt")) {


                final JSONObject cmntObject = post.getJSONObject("cmnt");

                final String totalCount = cmntObject.getString("total");

                // total arrives as a string and is parsed into the comment total.
                groupWall.setCommentsTotal(Integer.valueOf(totalCount));


                if (cmntObject.has("order")) {
                    final JSONArray order = cmntObject.getJSONArray("order");
                }

                if (cmntObject.has("comments")) {
                    final JSONObject comments = cmntObject.getJSONObject("comments");
                }

            }

            if (post.has("myact")) {

                final JSONObject myact = post.getJSONObject("myact");

                // showdelete, starred, watching, unread, label, like and showinvite are required
                // once myact exists.
                groupWall.setShowdelete(myact.getBoolean("showdelete"));
                groupWall.setStarred(myact.getBoolean("starred"));
                groupWall.setWatching(myact.getBoolean("watching"));
                groupWall.setUnread(myact.getBoolean("unread"));

                if (myact.has("inviteeList")) {
                    final JSONArray inviteeList = myact.getJSONArray("inviteeList");

                    if (inviteeList != null && inviteeList.length() > 0) {
                        final ArrayList<String> inviteeNames = new ArrayList<>();
                        for (int i = 0; i < inviteeList.length(); i++) {
                            inviteeNames.add(inviteeList.get(i).toString());
                        }
                        // Invitee entries are turned into text with toString and joined, whatever
                        // their JSON type.
                        groupWall.setInviteesList(MailUtils.joinWithComma(inviteeNames).trim());
                    }

                }

                final JSONArray label = myact.getJSONArray("label");

                if ((label != null) && (label.length() > 0)) {

                    final ArrayList<String> labels = new ArrayList<>();

                    for (int i = 0; i < label.length(); i++) {
                        labels.add(label.get(i).toString());
                    }

                    groupWall.setLabel(MailUtils.joinWithComma(labels).trim());
                }

                // Mentions start from the wall's current mention. Each tag whose type is MENTION
                // appends its text, and MailUtils.removeTrailingChar strips a trailing comma from
                // the result.
                String mention = groupWall.getMention();

                if (post.has("tags")) {

                    final JSONArray postTags = post.getJSONArray("tags");

                    for (int i = 0; i < postTags.length(); i++) {

                        final JSONObject tag = postTags.getJSONObject(i);

                        if (tag.has("type")) {

                            if ("MENTION".equals(tag.get("type"))) {

                                mention = (mention != null) ? (mention + tag.getString("text") + ",") : tag.getString("text");
                            }
                        }
                    }
                }

                groupWall.setMention(MailUtils.removeTrailingChar(mention, ','));

                groupWall.setLike(myact.getBoolean("like"));

                groupWall.setShowInvite(myact.getBoolean("showinvite"));

            }

            final ContentValues noteValues = new ContentValues();

            String colorhex = new String();

            if (post.has("notes")) {
                // A notes section fills the notes values and keeps its colour hex. The row is
                // written by the background thread, which writes it only when the values are
                // non-empty.
                final JSONObject note = post.getJSONObject("notes");

                final String id = note.getString("id");
                groupWall.setNotes(id);
                noteValues.put("id", id);
                noteValues.put("title", note.getString("title"));
                noteValues.put("desc", note.getString("desc"));
                // The email object must exist, but an empty string is stored.
                note.getJSONObject("email");
                noteValues.put("email", "");
                noteValues.put("color", Integer.valueOf(note.getString("color")));
                colorhex = note.getString("colorHex");

            }

            if (post.has("act")) {

                final JSONObject act = post.getJSONObject("act");

                // likes, invitees and comments arrive as strings and are parsed to ints.
                groupWall.setLikes(Integer.valueOf(act.getString("likes")));
                final String t = act.getString("invitees");
                Debug.print("invitee count in response ==> " + t);
                groupWall.setInvitees(Integer.valueOf(t));
                groupWall.setComments(Integer.valueOf(act.getString("comments")));

            }

            if (post.has("tasks")) {

                final JSONObject tasks = post.getJSONObject("tasks");

                if (tasks.has("pTaskId")) {

                    groupWall.setpTaskId(tasks.getString("pTaskId"));
                }

                if (tasks.has("subtask")) {

                    final JSONArray subTask = tasks.getJSONArray("subtask");

                    if (subTask != null && (subTask.length() > 0)) {

                        // Subtasks here go through parseSinglePost recursively, each with this
                        // wall's post id as parent and its author name as parent name. They are
                        // inserted before this wall.
                        FeedLoader.deleteSubTask(groupWall.getParentId());

                        for (int i = 0; i < subTask.length(); i++) {

                            final JSONObject child = subTask.getJSONObject(i);

                            if (child != null) {

                                final GroupWall childWall = parseSinglePost(child, groupWall.getPostId(), groupWall.getName(), i, pageUUID);

                                DataBaseManager.getInstance().insertGroupWall(childWall);
                            }
                        }
                        groupWall.setSubTaskCount(subTask.length());
                    }
                }

                // A tasks section must carry id, which replaces the wall id while the post id
                // keeps the gnrl id.
                groupWall.setId(tasks.getString("id"));

                if (tasks.has("completeddate")) {

                    groupWall.setTasksCompletedDate(tasks.getString("completeddate"));

                }

                if (tasks.has("attendees")) {

                    final String attendees = tasks.getString("attendees");

                    // As in parseTaskEntities, "-1" attendees are stored as an empty list.
                    groupWall.setTasksAttendees(attendees.equalsIgnoreCase("-1") ? "" : attendees);

                }

                if (tasks.has("title")) {

                    groupWall.setTasksTitle(tasks.getString("title"));

                }

                if (tasks.has("category")) {

                    groupWall.setTasksCategory(tasks.getString("category"));

                }

                if (tasks.has("startdate")) {

                    groupWall.setTasksStartDate(tasks.getString("startdate"));

                }

                if (tasks.has("email")) {

                    // The email object must exist, but only an empty string is stored.
                    tasks.getJSONObject("email");

                    groupWall.setTasksEmail("");
                }

                if (tasks.has("status")) {

                    groupWall.setTasksStatus(tasks.getString("status"));

                }

                if (tasks.has("priority")) {

                    groupWall.setTasksPriority(tasks.getString("priority"));

                }

                if (tasks.has("modifieddate")) {

                    groupWall.setTasksModifiedDate(tasks.getString("modifieddate"));

                }

                if (tasks.has("duedate")) {

                    groupWall.setTasksDueDate(tasks.getString("duedate"));

                }

                if (tasks.has("categoryId")) {

                    groupWall.setTaskCategoryId(tasks.getString("categoryId"));

                }

                if (tasks.has("plainTextSummary")) {

                    // plainTextSummary becomes both the plain summary and the summary. optString
                    // falls back to the current summary when the value is null.
                    final String textSummary = tasks.optString("plainTextSummary", groupWall.getSummary());
                    groupWall.setPlainTextSummary(textSummary);

                    groupWall.setSummary(textSummary);

                }

            }

            // The colour hex is copied to a final local for the background thread. It stays empty
            // when there was no notes section.
            final String notesColor = colorhex;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The wall is inserted before notes, events, private comments and subtasks are
                    // written.
                    DataBaseManager.getInstance().insertGroupWall(groupWall);

                    try {

                        // Keep the latest stored mail data on the wall
                        final String mailTdata = (String) DataBaseManager.getInstance().getColumnValue("mailTData", "GROUP_WALL", "postId", groupWall.getId(), DataBaseManager.FIELD_TYPE_STRING);

                        if (mailTdata != null) {

                            groupWall.setTData(mailTdata);
                        }
                    } catch (Exception ex) {

                    }

                    // Notes are stored only when a notes section filled the values. After
                    // onFetchNotes, the colour hex from the response is set on the loaded note,
                    // and a failure there is rethrown as a RuntimeException on this background
                    // thread.
                    if (noteValues.size() > 0) {

                        DataBaseManager.getInstance().insertNotes(noteValues);

                        groupWall.onFetchNotes();

                        final Notes notes = groupWall.getNotesItem();


                        try {
                            notes.setColorHex(notesColor);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        groupWall.setNotesItem(notes);
                        Log.d (" :::: notes color"," color hex ::: "+notes.getColorHex());



                    }


                    if (eventValues.size() > 0) {

                        // Passes the EVENTS table and the id column name along with the values.
                        // With no events section the values are empty and nothing is written.
                        DataBaseManager.getInstance().insertROW("EVENTS", "id", eventValues);

                    }

                    // All private comments gathered during parsing are inserted here, including
                    // the single-object ones already inserted at that point.
                    for (PrivateComment pvtCmnt : pvtPosts) {

                        DataBaseManager.getInstance().insertPrivatePost(pvtCmnt);
                    }
                    // Subtasks are fetched last, after the subtask inserts made during parsing.
                    groupWall.onFetchSubTasks();

                }
            }).start();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return groupWall;
    }

    /**
     * Builds an ApiException from an object's Result, ErrorMsg and ErrorCode, which must be
     * strings. Returns null when Result is absent or a JSONException occurs.
     */
    public ApiException createApiError(JSONObject jsonObject) {
        try {
            if ((jsonObject).has("Result")) {

                String Result = (String) jsonObject.get("Result");
                String Errormsg = (String) jsonObject.get("ErrorMsg");
                String ErrorCode = (String) jsonObject.get("ErrorCode");
                return new ApiException(Result, Errormsg, ErrorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the array under key, or null with a printed trace when the key is missing or not an
     * array.
     */
    private JSONArray validateJsonArray(JSONObject json, String key) {
        JSONArray jsonArray = null;
        try {
            jsonArray = json.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Returns the object under key only when obj is a JSONObject that has it, and null otherwise.
     */
    private JSONObject validateJsonObject(Object obj, String key) {
        JSONObject jsonObject = null;
        try {
            if (null != obj && obj instanceof JSONObject) {
                if (((JSONObject) obj).has(key)) {
                    jsonObject = ((JSONObject) obj).getJSONObject(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the string under key, or an empty string when json is null, the key is missing or
     * reading fails.
     */
    private String validateJsonString(JSONObject json, String key) {
        String value = "";
        try {
            if (null != json) {
                if (json.has(key)) {
                    value = json.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Handles the response to creating a post. The code 1 payload maps the new post's id to its
     * post object. Only the first name is parsed, with its gnrl.on as page token, and the wall is
     * inserted from a new thread. The callback gets the post object's text, which is an empty
     * object when the payload had no names. Code 2 reports a fixed message, and code 0 reports msg
     * with that fixed message as fallback.
     */
    public void parseAddEntity(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            Debug.print("response for add ==> " + jsonObject);

            int code = jsonObject.getInt(0);

            JSONObject postObject = new JSONObject();

            if (code == 1) {

                final JSONObject groupOrderObj = jsonObject.getJSONObject(1);

                if (groupOrderObj.names() != null) {
                    Debug.print("groupOrder.names().length() ==>" + groupOrderObj.names().length());

                    final ArrayList<GroupWall> groupWalls = new ArrayList<>();

                    if (groupOrderObj.names().get(0) != null) {

                        // Only the first key is used. gnrl.on is required because it becomes the
                        // wall's on value.
                        postObject = groupOrderObj.getJSONObject((String) groupOrderObj.names().get(0));

                        final GroupWall wall = parseSinglePost(postObject, "", "", -1, postObject.getJSONObject("gnrl").getString("on"));

                        groupWalls.add(wall);
                    }

                    // This insert comes on top of the one parseSinglePost starts from its own
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (GroupWall wall : groupWalls) {

                                DataBaseManager.getInstance().insertGroupWall(wall);
                            }
                        }
                    }).start();
                }

                streamsCallBack.onComplete(String.valueOf(postObject));

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
                String statusCode = "123";
                ApiException exception = new ApiException("msg", "Status not send", statusCode);
                streamsCallBack.onException(exception);
            } else if (code == 0) {

                JSONObject object = jsonObject.getJSONObject(1);
                String msg = "Status not send";
                String statusCode = "123";
                try {
                    msg = object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiException exception = new ApiException("msg", msg, statusCode);
                streamsCallBack.onException(exception);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a newly created event. The response object holds either result, whose fields fill an
     * EVENTS row and a minimal GroupWall, or error, whose message is reported. Dates are parsed
     * with SimpleDateFormat in the device's default time zone into epoch milliseconds. The tag
     * argument is stored as the event location. A JSONException anywhere reports a generic
     * ApiException.
     */
    public void parseAddEventEntity(final JSONObject jsonObject, final String tag, final StreamsCallBack<String> streamsCallBack) {
        try {


            JSONObject response = (JSONObject) jsonObject.get("response");
            if (response.has("result")) {

                final GroupWall groupWall = new GroupWall();

                final ContentValues eventValues = new ContentValues();

                JSONObject event = response.getJSONObject("result");

                if (event.has("SD")) {

                    String sd = event.getString("SD");
                    try {
                        // SD alone gives the start at midnight of that day in the default time
                        // zone. An ST value replaces it.
                        Date d = new SimpleDateFormat("yyyyMMdd").parse(event.getString("SD"));
                        long dateInMilliseconds = d.getTime();
                        eventValues.put("startDate", d.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                if (event.has("GROUP_ID")) {

                    groupWall.setGroupId(event.getString("GROUP_ID"));
                }

                if (event.has("CAL_UID")) {

                    String cal_uid = event.getString("CAL_UID");
                    eventValues.put("calUID", event.getString("CAL_UID"));
                }

                if (event.has("status")) {

                    String status = event.getString("status");
                }

                if (event.has("IS_STREAM")) {

                    String is_stream = event.getString("IS_STREAM");
                }

                if (event.has("EC")) {

                    String ec = event.getString("EC");
                }

                if (event.has("ED")) {

                    String ed = event.getString("ED");
                    try {
                        eventValues.put("endDate", new SimpleDateFormat("yyyyMMdd").parse(event.getString("ED")).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                if (event.has("SKEY")) {

                    String skey = event.getString("SKEY");
                }

                if (event.has("ENTITY_ID")) {

                    String entity_id = event.getString("ENTITY_ID");
                }

                if (event.has("id")) {

                    // The event id becomes both the wall's id and its parent id, and it also keys
                    // the EVENTS row.
                    groupWall.setParentId(event.getString("id"));
                    groupWall.setId(event.getString("id"));

                }

                if (event.has("ST")) {

                    String st = event.getString("ST");
                    try {
                        // A four-character ST is read as hours and minutes, so 0930 means 09:30.
                        // Any other length is read as minutes only. Date and time are concatenated
                        // and parsed together, so SD is required once ST is present.
                        String format = "yyyyMMdd" + (event.getString("ST").length() == 4 ? "HHmm" : "mm");
                        Date d = new SimpleDateFormat(format).parse(event.getString("SD") + event.getString("ST"));
                        long dateInMilliseconds = d.getTime();
                        eventValues.put("startDate", d.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                if (event.has("ET")) {

                    String et = event.getString("ET");
                    try {
                        // End times follow the same rule, combining ED with ET. ET without ED
                        // throws and reports the generic error.
                        String format = "yyyyMMdd" + (event.getString("ET").length() == 4 ? "HHmm" : "mm");
                        eventValues.put("endDate", new SimpleDateFormat(format).parse(event.getString("ED") + event.getString("ET")).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                if (event.has("USTAT")) {

                    String ustat = event.getString("USTAT");
                    eventValues.put("status", event.getString("USTAT"));
                }

                if (event.has("SUM")) {

                    String sum = event.getString("SUM");
                    groupWall.setSummary(event.getString("SUM"));
                }

                if (event.has("ISEXP")) {

                    int isexp = event.getInt("ISEXP");
                }

                if (event.has("euid")) {

                    String euid = event.getString("euid");
                    eventValues.put("eventUID", event.getString("euid"));
                }

                if (event.has("ORG")) {

                    String org = event.getString("ORG");
                }

                eventValues.put("id", groupWall.getId());

                eventValues.put("location", tag);

                // The event row and the wall are stored on the calling thread, before the
                // callback.
                DataBaseManager.getInstance().insertROW("EVENTS", "id", eventValues);

                DataBaseManager.getInstance().insertGroupWall(groupWall);

                streamsCallBack.onComplete(String.valueOf(event));

            } else if (response.has("error")) {

                final JSONObject errorObject = response.getJSONObject("error");

                String msg = null;

                if (errorObject.has("message")) {

                    String message = errorObject.getString("message");

                    msg = errorObject.getString("message");
                }

                if (errorObject.has("code")) {

                    int code = errorObject.getInt("code");
                }

                // Without a message, the exception's first argument is null.
                streamsCallBack.onException(new ApiException(msg, "0", "0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            streamsCallBack.onException(new ApiException("Event send", "0", "0"));
        }
    }

    /**
     * Stores a batch of comments for a post. jsonArray gives the comment ids in display order, and
     * jsonObj maps each id to its comment. A null oldcomment means a full reload: the post's
     * stored comments and cmnt_order are cleared first, and cmnt_order is rewritten at the end. A
     * non-null oldcomment adds the batch without clearing and leaves cmnt_order unchanged. The
     * returned list holds the ids found in jsonObj.
     */
    public static ArrayList<String> parseComments(JSONArray jsonArray, String oldcomment, final JSONObject jsonObj, final String postId) {
        JSONObject comments;
        final ArrayList<String> order = new ArrayList<>();
        if (oldcomment == null) {
            DataBaseManager.getInstance().deleteRecord("COMMENTS", new String[]{"postId"}, new String[]{postId});
            DataBaseManager.getInstance().updateQuery("GROUP_WALL", "cmnt_order", new String(), "postId", postId);
        }

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                if (jsonObj.has(jsonArray.getString(i))) {
                    order.add(jsonArray.getString(i));
                    comments = jsonObj.getJSONObject(jsonArray.getString(i));

                    // The index is the position in jsonArray, counting ids missing from jsonObj.
                    // With order c1, c2, c3 and c2 missing, c1 gets 0, c3 gets 2, and the result
                    // is [c1, c3].
                    final Comments comment = getSingleComment(comments, i, postId);

                    if (comment != null)
                        DataBaseManager.getInstance().insertComments(comment);
                }
            } catch (JSONException e) {
                // A bad entry is printed and skipped, and the loop continues with the next id.
                e.printStackTrace();
            }

        }

        if (oldcomment == null)
            DataBaseManager.getInstance().updateQuery("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(order)), "postId", postId);

        return order;
    }

    /**
     * Builds one Comments object from a comment JSON object and stores its private replies as
     * PRIVATE_POST rows keyed by this comment's id. Required fields are read in order, so a
     * missing one stops filling there and the partial comment is still returned. synchronized
     * locks on the class, separately from the instance methods.
     */
    public static synchronized Comments getSingleComment(JSONObject otherObject, int i, final String postId) {
        final Comments comment = new Comments();

        comment.setPostId(postId);
        comment.setIndex(i);

        try {
            comment.setCommentId(otherObject.getString("id"));
            // tags, image and isprivateToPost are required here, unlike in parseSendComment, where
            // tags and image are optional.
            comment.setTagJson(otherObject.getJSONArray("tags").toString());
            comment.setText(otherObject.getString("text"));
            comment.setVia(otherObject.getString("via"));
            if (otherObject.has("link")) {

                comment.setLinkJson(otherObject.getJSONObject("link").toString());

            }
            if (otherObject.has("liked")) {

                comment.setLiked(otherObject.getBoolean("liked"));

            }
            comment.setImage(otherObject.getString("image"));
            comment.setBy(otherObject.getString("by"));

            comment.setIsPrivatePost(otherObject.getBoolean("isprivateToPost"));

            // Private replies stored for this comment are removed through
            // CommentsLoader.onRemovePrivateComments before the private section is read and
            // inserted again.
            CommentsLoader.onRemovePrivateComments(comment.getCommentId());

            if (otherObject.has("private")) {

                final JSONObject privateOject = otherObject.getJSONObject("private");

                if (privateOject.names() != null) {

                    ArrayList<String> order = new ArrayList<>();

                    for (int j = 0; j < privateOject.names().length(); j++) {

                        String key = privateOject.names().getString(j);

                        if (privateOject.has(key)) {

                            // As for posts, the current user's key is replaced in the order and in
                            // the reply target by the comment author.
                            if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                                order.add(otherObject.getString("by"));

                            } else {

                                order.add(key);
                            }

                            if (privateOject.get(key) instanceof JSONObject) {

                                final JSONObject obj = (JSONObject) privateOject.get(key);

                                final PrivateComment pComment = new PrivateComment();

                                // Private replies store the comment id in their postId column.
                                // parseDeletComment relies on this when it looks up replies by
                                // parentCommentId.
                                pComment.setPostId(comment.getCommentId());
                                pComment.setCommentId(obj.getString("id"));
                                pComment.setIndex(0);
                                pComment.setText(obj.getString("text"));
                                pComment.setVia(obj.getString("via"));
                                if (obj.has("name")) {

                                    pComment.setName(obj.getString("name"));
                                }
                                pComment.setOn(obj.getString("on"));
                                pComment.setBy(obj.getString("by"));


                                if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

                                    pComment.setReplyTo(otherObject.getString("by"));

                                } else {

                                    pComment.setReplyTo(key);
                                }

                                pComment.setComment(true);
                                pComment.setHasFinal(true);

                                DataBaseManager.getInstance().insertPrivatePost(pComment);

                            } else if (privateOject.get(key) instanceof JSONArray) {

                                final JSONArray obj = privateOject.getJSONArray(key);

                                for (int c = 0; c < obj.length(); c++) {

                                    if (!(obj.get(c) instanceof JSONObject))
                                        continue;

                                    final JSONObject myObj = (JSONObject) obj.get(c);

                                    final PrivateComment pComment = new PrivateComment();

                                    pComment.setPostId(comment.getCommentId());
                                    pComment.setCommentId(myObj.getString("id"));
                                    pComment.setIndex(c);
                                    pComment.setText(myObj.getString("text"));
                                    pComment.setVia(myObj.getString("via"));
                                    if (myObj.has("name")) {

                                        pComment.setName(myObj.getString("name"));
                                    } else {

                                        // Array-form replies without a name take the author's
                                        // stored full name. A lookup failure is printed and leaves
                                        // the name unset.
                                        try {

                                            final String name = ContactLoader.getFullName(myObj.getString("by"));

                                            pComment.setName(name);

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }

                                    }
                                    pComment.setOn(myObj.getString("on"));
                                    pComment.setBy(myObj.getString("by"));

                                    if (key.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

                                        pComment.setReplyTo(otherObject.getString("by"));

                                    } else {

                                        pComment.setReplyTo(key);
                                    }
                                    pComment.setComment(true);

                                    if (c == obj.length() - 1) {

                                        pComment.setHasFinal(true);

                                    } else {

                                        pComment.setHasFinal(false);
                                    }

                                    DataBaseManager.getInstance().insertPrivatePost(pComment);
                                }
                            }
                        }
                    }

                    comment.setPrivateCommentOrder(MailUtils.joinWithComma(order));
                }

            }

            // isprivate, likes, on and user are required. When name is absent, the author's full
            // name is looked up instead.
            comment.setIsPrivate(otherObject.getBoolean("isprivate"));
            if (otherObject.has("replyTo"))
                comment.setReplyTo(otherObject.getString("replyTo"));

            if (otherObject.has("name")) {

                comment.setName(otherObject.getString("name"));
            } else {

                final String name = ContactLoader.getFullName(otherObject.getString("by"));

                comment.setName(name);
            }
            comment.setLikes(otherObject.getInt("likes"));
            comment.setOn(otherObject.getString("on"));

            if (otherObject.has("attach")) {

                comment.setAttachJson(otherObject.getJSONArray("attach").toString());
            }

            // When both attach and attachments exist, attachments wins because it is set last.
            if (otherObject.has("attachments")) {

                comment.setAttachJson(otherObject.getJSONArray("attachments").toString());
            }

            comment.setUser(otherObject.getBoolean("user"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Loads a page of comments for a post and passes the ids found to the callback. oldcomments is
     * forwarded to parseComments, so null replaces the stored comments and non-null appends to
     * them. Code 2 sends no callback. Code 0 reports msg, falling back to a string resource.
     */
    public void parseCommentsList(final JSONArray jsonObject, final String oldcomments, final String postId, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonResponse = jsonObject.getJSONObject(1);
                JSONArray jsonOrder = jsonResponse.getJSONArray("order");
                JSONObject jsonComments = jsonResponse.getJSONObject("comments");

                final ArrayList<String> postOrder = parseComments(jsonOrder, oldcomments, jsonComments, postId);


                streamsCallBack.onComplete(postOrder);

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            } else if (code == 0) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);
                String msg = StreamsApplication.getInstance().getString(R.string.cant_fetch_comments_exception);
                String statusCode = "123";

                try {
                    msg = jsonObj1.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a comment the user just sent. On code 1, the payload's comment object is read into a
     * Comments row and its private replies into PRIVATE_POST rows keyed by the comment id, then
     * the callback gets the comment id. Code 0 passes msg as the ApiException's first argument.
     * Code 2 sends nothing.
     */
    public void parseSendComment(final JSONArray jsonObject, final String postId, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jobj = jsonObject.getJSONObject(1);

                boolean result = jobj.getBoolean("st");

                JSONObject comment = jobj.getJSONObject("comment");

                final Comments comments = new Comments();

                comments.setPostId(postId);

                comments.setCommentId(comment.getString("id"));

                // tags, link, liked and image are optional here, unlike in getSingleComment.
                if (comment.has("tags")) {
                    final JSONArray others = comment.getJSONArray("tags");
                    comments.setTagJson(comment.getJSONArray("tags").toString());
                }
                comments.setText(comment.getString("text"));
                comments.setVia(comment.getString("via"));
                if (comment.has("link")) {
                    comments.setLinkJson(comment.getJSONObject("link").toString());
                }
                if (comment.has("liked")) {
                    comments.setLiked(comment.getBoolean("liked"));
                }
                if (comment.has("image")) {
                    comments.setImage(comment.getString("image"));
                }
                comments.setBy(comment.getString("by"));
                comments.setIsPrivatePost(comment.getBoolean("isprivateToPost"));

                if (comment.has("private")) {

                    final JSONObject privateOject = comment.getJSONObject("private");

                    if (privateOject.names() != null) {

                        ArrayList<String> order1 = new ArrayList<>();

                        for (int j = 0; j < privateOject.names().length(); j++) {

                            String key = privateOject.names().getString(j);

                            if (privateOject.has(key)) {

                                // Only the array form of private replies is handled here. The
                                // private order lists reply ids instead of member keys, and no
                                // reply target is set.
                                if (privateOject.get(key) instanceof JSONArray) {

                                    final JSONArray obj = privateOject.getJSONArray(key);

                                    for (int c = 0; c < obj.length(); c++) {

                                        if (!(obj.get(c) instanceof JSONObject))
                                            continue;

                                        final JSONObject myObj = (JSONObject) obj.get(c);

                                        final PrivateComment pComment = new PrivateComment();

                                        pComment.setPostId(comment.getString("id"));
                                        order1.add(myObj.getString("id"));
                                        pComment.setCommentId(myObj.getString("id"));
                                        pComment.setIndex(c);
                                        pComment.setText(myObj.getString("text"));
                                        pComment.setVia(myObj.getString("via"));
                                        if (myObj.has("name")) {

                                            pComment.setName(myObj.getString("name"));
                                        }
                                        pComment.setOn(myObj.getString("on"));
                                        pComment.setBy(myObj.getString("by"));

                                        pComment.setComment(true);

                                        if (c == obj.length() - 1) {

                                            pComment.setHasFinal(true);

                                        } else {

                                            pComment.setHasFinal(false);
                                        }

                                        DataBaseManager.getInstance().insertPrivatePost(pComment);
                                    }
                                }
                            }
                        }

                        comments.setPrivateCommentOrder(MailUtils.joinWithComma(order1));
                    }

                }

                comments.setIsPrivate(comment.getBoolean("isprivate"));
                if (comment.has("replyTo"))
                    comments.setReplyTo(comment.getString("replyTo"));

                if (comment.has("name")) {

                    comments.setName(comment.getString("name"));
                } else {

                    final String name = ContactLoader.getFullName(comment.getString("by"));

                    comments.setName(name);
                }
                comments.setLikes(comment.getInt("likes"));
                comments.setOn(comment.getString("on"));
                if (comment.has("attach")) {
                    comments.setAttachJson(comment.getJSONArray("attach").toString());
                }

                // attachments overrides attach when both are present.
                if (comment.has("attachments")) {

                    comments.setAttachJson(comment.getJSONArray("attachments").toString());
                }

                comments.setUser(comment.getBoolean("user"));

                // Stored before the callback, so the callback sees the comment in the database.
                DataBaseManager.getInstance().insertComments(comments);

                streamsCallBack.onComplete(comments.getCommentId());

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            } else if (code == 0) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);
                String msg = jsonObj1.getString("msg");

                ApiException exception = new ApiException(msg, "0", "0");

                streamsCallBack.onException(exception);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one private comment the user just posted. On code 1 with st true, a comment that is
     * private to the post or private is stored in the thread identified by postId and zuid and
     * passed to the callback. A comment that is neither returns without a callback, and so does
     * one without isprivateToPost. st false sends null. Code 0 sends a fixed private post error,
     * and code 2 sends nothing.
     */
    public void parsePrivateComment(final JSONArray jsonObject, final String postId, final String zuid, final StreamsCallBack<PrivateComment> streamsCallBack) {

        try {


            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jObj = jsonObject.getJSONObject(1);

                final boolean result = jObj.getBoolean("st");

                if (result) {

                    JSONObject jsonObj = jObj.getJSONObject("comment");

                    if (jsonObj.has("isprivateToPost")) {

                        // Because of short-circuiting, isprivate is read only when isprivateToPost
                        // is false.
                        if (!jsonObj.getBoolean("isprivateToPost") && !jsonObj.getBoolean("isprivate"))
                            return;

                        final PrivateComment comment = new PrivateComment();

                        comment.setPostId(postId);

                        comment.setCommentId(jsonObj.getString("id"));

                        // The new comment's index is the current number of rows in its thread,
                        // which places it last. With 3 stored comments it gets index 3.
                        comment.setIndex(DataBaseManager.getInstance().getRowsCount("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{postId, zuid}));

                        comment.setText(jsonObj.getString("text"));

                        comment.setVia(jsonObj.getString("via"));
                        if (jsonObj.has("name"))
                            comment.setName(jsonObj.getString("name"));
                        else {

                            final String name = ContactLoader.getFullName(jsonObj.getString("by"));

                            comment.setName(name);

                        }

                        comment.setOn(jsonObj.getString("on"));

                        comment.setBy(jsonObj.getString("by"));

                        // The reply target is the zuid argument, matching the thread used for the
                        // index.
                        comment.setReplyTo(zuid);

                        comment.setComment(true);

                        comment.setHasFinal(true);

                        DataBaseManager.getInstance().insertPrivatePost(comment);

                        streamsCallBack.onComplete(comment);
                    }
                } else {

                    streamsCallBack.onComplete(null);
                }


                return;

            } else if (code == 0) {
                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                String msg = jsonObj1.getString("msg");

                streamsCallBack.onException(new ApiException("private post error", "0", "0"));
                return;


            } else if (code == 2) {
                Debug.print(new String());
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reads a link preview. On code 1 with st true, tags is required, while content-type, title,
     * desc, linkUrl and imageUrls are optional, and the image URLs are joined into one string. st
     * false sends a null exception, code 0 reports msg, and code 2 sends nothing. Any Exception is
     * printed.
     */
    public void parseLink(final JSONArray jsonObject, final StreamsCallBack<Link> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);


            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                if (jsonObj1.getBoolean("st")) {

                    final Link link = new Link();

                    link.setTags(jsonObj1.getJSONArray("tags").toString());

                    if (jsonObj1.has("content-type"))
                        link.setContentType(jsonObj1.getString("content-type"));

                    if (jsonObj1.has("title"))
                        link.setTitle(jsonObj1.getString("title"));

                    if (jsonObj1.has("desc"))
                        link.setDesc(jsonObj1.getString("desc"));

                    if (jsonObj1.has("linkUrl"))
                        link.setLinkUrl(jsonObj1.getString("linkUrl"));

                    if (jsonObj1.has("imageUrls")) {

                        final JSONArray images = (JSONArray) jsonObj1.get("imageUrls");

                        final ArrayList<String> imageUrls = new ArrayList<>();

                        for (int i = 0; i < images.length(); i++) {

                            imageUrls.add(images.getString(i));
                        }

                        link.setImageUrls(MailUtils.joinWithComma(imageUrls));
                    }

                    streamsCallBack.onComplete(link);
                } else {

                    streamsCallBack.onException(null);
                }
                return;

            } else if (code == 0) {
                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                String msg = jsonObj1.getString("msg");

                streamsCallBack.onException(new ApiException(msg, "0", "0"));
                return;


            } else if (code == 2) {
                Debug.print(new String());
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reports a count or a status. count wins over st when both exist, and the callback gets null
     * when neither does. The callback value is an Integer or Boolean boxed as Object. Codes other
     * than 1 send nothing.
     */
    public void parseCountRestNotify(final JSONArray jsonObject, final StreamsCallBack<Object> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                if (jsonObj1.has("count")) {
                    final int count = jsonObj1.getInt("count");
                    streamsCallBack.onComplete(count);
                } else if (jsonObj1.has("st")) {
                    final boolean st = jsonObj1.getBoolean("st");
                    streamsCallBack.onComplete(st);
                } else {

                    streamsCallBack.onComplete(null);
                }

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * On code 1 with an insid, writes the value as bytes to a text file in a Streams folder on
     * external storage, creating the folder if needed, and then passes it to the callback. A
     * failed write is ignored and the callback still runs. Without insid nothing happens.
     */
    public void parseNotificationId(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                if (jsonObj1.has("insid")) {


                    BufferedOutputStream out = null;

                    try {
                        
                        File dir = null;
                        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Streams");
                        if (!dir.exists()) {
                            
                            dir.mkdirs();
                        }
                        File mFile = new File(dir, "ins.txt");
                        // The stream is closed right after writing and again in finally, so it is
                        // also closed when the write throws.
                        out = new BufferedOutputStream(new FileOutputStream(mFile));
                        out.write(jsonObj1.getString("insid").getBytes());
                        out.close();
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (out != null)
                                out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    streamsCallBack.onComplete(jsonObj1.getString("insid"));
                }


            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reads an uploaded attachment's sN, fP and size strings into an UploadAttachment for the
     * callback. Code 0 reports msg. Code 2 sends nothing.
     */
    public void parseAttachment(final JSONArray jsonObject, final StreamsCallBack<UploadAttachment> streamsCallBack) {
        try {

            final UploadAttachment attachment = new UploadAttachment();

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONObject jsonObj1 = jsonObject.getJSONObject(1);

                String sn = jsonObj1.getString("sN");

                attachment.setsN(sn);

                String fp = jsonObj1.getString("fP");

                attachment.setfP(fp);

                String size = jsonObj1.getString("size");

                attachment.setSize(size);

                streamsCallBack.onComplete(attachment);

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);

            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * On code 1 the payload is an array, and the response of its first object decides the status:
     * true only for success in any letter case. Code 0 reports msg only when present. Code 2 sends
     * nothing.
     */
    public void parseDeleteAttach(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONArray jsonArray = jsonObject.getJSONArray(1);

                JSONObject jsonObj1 = jsonArray.getJSONObject(0);

                String value = jsonObj1.getString("response");

                boolean status = value.equalsIgnoreCase("success");

                streamsCallBack.onComplete(status);


            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);

                if (jsonObj.has("msg")) {

                    streamsCallBack.onException(new ApiException("msg", jsonObj.getString("msg"), "123"));

                }
            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * On code 1 the first object of the payload array must have NoteId, and the callback then
     * receives the text of an empty JSON object. Code 2 sends null to onComplete, and code 0
     * reports msg.
     */
    public void parsePostNotes(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                JSONArray jsonArray = jsonObject.getJSONArray(1);

                JSONObject jsonObj1 = jsonArray.getJSONObject(0);

                JSONObject postObject = new JSONObject();

                String value = jsonObj1.getString("NoteId");

                streamsCallBack.onComplete(String.valueOf(postObject));


            } else if (code == 2) {
                jsonObject.getJSONObject(1);
                streamsCallBack.onComplete(null);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);

                String msg = new String();
                String statusCode = "123";

                try {
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ApiException exception = new ApiException("msg", msg, statusCode);

                streamsCallBack.onException(exception);

            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Stores a created task. On code 1 the payload holds TASKID and data, a post in the general
     * feed shape. data is built with parseSinglePost and inserted at once, and the callback gets
     * data's text. Code 2 reports a fixed message, and code 0 passes msg as the second
     * ApiException argument.
     */
    public void parseTaskPost(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                final JSONObject jsonObj = jsonObject.getJSONObject(1);

                final JSONObject data = jsonObj.getJSONObject("data");

                final String taskId = jsonObj.getString("TASKID");

                final GroupWall wall = parseSinglePost(data, "", "", -1, null);
                DataBaseManager.getInstance().insertGroupWall(wall);

                streamsCallBack.onComplete(String.valueOf(data));

            } else if (code == 2) {
                jsonObject.getJSONObject(1);

                streamsCallBack.onException(new ApiException(new String(), "Task not send", new String()));

            } else if (code == 0) {

                final JSONObject jsonObj = jsonObject.getJSONObject(1);

                streamsCallBack.onException(new ApiException(new String(), jsonObj.getString("msg"), new String()));

            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reads a status change result: either a payload array whose first object's response equals
     * success, or a plain Boolean. Any other payload type gives false. Code 0 passes msg as the
     * first ApiException argument.
     */
    public void parseChangeTaskStatus(final JSONArray jsonObject, final StreamsCallBack<Boolean> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            if (code == 1) {

                final Object obj = jsonObject.get(1);

                boolean status = false;

                if (obj instanceof JSONArray) {

                    JSONArray jsonArray = jsonObject.getJSONArray(1);

                    JSONObject jsonObj1 = jsonArray.getJSONObject(0);

                    String value = jsonObj1.getString("response");

                    status = value.equalsIgnoreCase("success");

                } else if (obj instanceof Boolean) {

                    status = (Boolean) obj;
                }

                streamsCallBack.onComplete(status);


            } else if (code == 2) {
                jsonObject.getJSONObject(1);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);

                streamsCallBack.onException(new ApiException(jsonObj.getString("msg"), "msg", "0"));

            }


        } catch (JSONException ex) {

            ex.printStackTrace();
        }
    }


    /**
     * Reads a device registration result. On code 1 the callback gets st, and only when it is
     * present. Code 2 needs status and msg and reports them with the label Logout. Code 0 reports
     * msg the same way, with an empty status.
     */
    public void parseDeviceRegister(final JSONArray jsonObject, final int type, final StreamsCallBack<Boolean> streamsCallBack) {
        try {
            JSONObject jobj;

            int code = jsonObject.getInt(0);

            if (code == 1) {

                jobj = jsonObject.getJSONObject(1);

                if (jobj.has("st")) {

                    boolean status = jobj.getBoolean("st");

                    streamsCallBack.onComplete(status);

                }


            } else if (code == 2) {

                jobj = jsonObject.getJSONObject(1);

                String status = jobj.getString("status");

                String msg = jobj.getString("msg");

                ApiException exception = new ApiException("Logout", msg, status);

                streamsCallBack.onException(exception);

            } else if (code == 0) {
                jobj = jsonObject.getJSONObject(1);
                String msg = jobj.getString("msg");

                ApiException exception = new ApiException("Logout", msg, "");

                streamsCallBack.onException(exception);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored user tags with the given array and hands the parsed tags to the
     * callback. All entries are parsed before the table is touched, so a JSONException, which is
     * thrown to the caller, leaves the old tags in place. ID, NAME and COLOR are optional: missing
     * ones are stored as empty strings, and every tag starts unselected.
     */
    public void parseUserTags(final JSONArray jsonArray, final StreamsCallBack<ArrayList<UserTags>> streamsCallBack) throws JSONException {

        final ArrayList<ContentValues> insertValues = new ArrayList<>();

        final ArrayList<UserTags> tags = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            final ContentValues values = new ContentValues();

            final JSONObject jsonObj = jsonArray.getJSONObject(i);

            values.put("user_tag_id", jsonObj.has("ID") ? jsonObj.getString("ID") : new String());
            values.put("user_tag_name", jsonObj.has("NAME") ? jsonObj.getString("NAME") : new String());
            values.put("user_tag_color", jsonObj.has("COLOR") ? jsonObj.getString("COLOR") : new String());
            values.put("user_tag_select_status", 0);

            final UserTags userTags = new UserTags();

            if (jsonObj.has("ID"))
                userTags.setTagID(jsonObj.getString("ID"));

            if (jsonObj.has("NAME"))
                userTags.setTagName(jsonObj.getString("NAME"));


            if (jsonObj.has("COLOR"))
                userTags.setTagColor(jsonObj.getString("COLOR"));

            userTags.setTagSelection(false);

            tags.add(userTags);

            insertValues.add(values);
        }

        // The table is cleared even for an empty array, which leaves no stored tags. The insert is
        // skipped in that case.
        DataBaseManager.getInstance().deleteTable("user_tags");

        if (!insertValues.isEmpty()) TagLoader.insertTags(insertValues);

        streamsCallBack.onComplete(tags);
    }

    /**
     * Adds labels to a post once the response's element 1 has st. The tag argument is split and
     * appended to the wall's current labels, and the result is set on the wall object and in
     * GROUP_WALL.label. The callback gets st. A response without st, or a JSONException, gives
     * false.
     */
    public void parseAddUserTag(final JSONArray jsonArray, final GroupWall groupWall, final String tag, final StreamsCallBack<Boolean> streamsCallBack) {
        try {

            final JSONObject jsonObj = jsonArray.getJSONObject(1);

            if (jsonObj.has("st")) {

                final ArrayList<String> tagsList = MailUtils.splitCsv(groupWall.getLabel());

                final ArrayList<String> addedTags = MailUtils.splitCsv(tag);

                // addAll does not check for duplicates, so a tag already on the post is appended
                // again.
                tagsList.addAll(addedTags);

                groupWall.setLabel(MailUtils.joinWithComma(tagsList).trim());

                DataBaseManager.getInstance().updateQuery("GROUP_WALL", "label", String.valueOf(MailUtils.joinWithComma(tagsList).trim()), "postId", groupWall.getId());

                streamsCallBack.onComplete(jsonObj.getBoolean("st"));

            } else {

                streamsCallBack.onComplete(false);
            }

        } catch (JSONException e) {
            streamsCallBack.onComplete(false);
            e.printStackTrace();
        }
    }

    /**
     * Removes labels from a post after the response's element 1 has st, updating the wall object
     * and GROUP_WALL.label. The callback gets st, or false when st is missing or parsing fails.
     */
    public void parseDeleteUserTag(final JSONArray jsonArray, final GroupWall groupWall, final String tag, final StreamsCallBack<Boolean> streamsCallBack) {
        try {

            final JSONObject jsonObj = jsonArray.getJSONObject(1);

            if (jsonObj.has("st")) {

                final ArrayList<String> removedTags = MailUtils.splitCsv(tag);

                final ArrayList<String> tagsList = MailUtils.splitCsv(groupWall.getLabel());

                // The loop runs backwards so that removing an element does not shift entries not
                // yet visited, and every occurrence of a removed tag goes. Labels a, b, a with tag
                // a leave only b.
                for (int i = tagsList.size() - 1; i >= 0; i--) {

                    if (removedTags.contains(tagsList.get(i))) {

                        tagsList.remove(i);

                    }
                }

                groupWall.setLabel(MailUtils.joinWithComma(tagsList).trim());

                DataBaseManager.getInstance().updateQuery("GROUP_WALL", "label", String.valueOf(MailUtils.joinWithComma(tagsList).trim()), "postId", groupWall.getId());

                streamsCallBack.onComplete(jsonObj.getBoolean("st"));

            } else {

                streamsCallBack.onComplete(false);
            }

        } catch (JSONException e) {
            streamsCallBack.onComplete(false);
            e.printStackTrace();
        }
    }

    /**
     * Stores posts returned after a status is posted. With a data object the response is handled
     * like parseTaskPAN: one post is built, inserted and reported by its TASKID. Without data,
     * every key of the payload is parsed as a post, and onComplete runs once per key before the
     * walls are inserted from a new thread. Code 2 reports a fixed failure, and code 0 reports
     * msg.
     */
    public void parseStatusPAN(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONObject postObj = jsonObject.getJSONObject(1);

                if (postObj.has("data")) {

                    final JSONObject dataObj = postObj.getJSONObject("data");

                    final String postId = postObj.getString("TASKID");


                    final GroupWall groupWall = parseSinglePost(dataObj, "", "", -1, null);

                    DataBaseManager.getInstance().insertGroupWall(groupWall);

                    streamsCallBack.onComplete(postId);

                } else {

                    Iterator<String> keys = postObj.keys();

                    final ArrayList<GroupWall> wallList = new ArrayList<>();

                    while (keys.hasNext()) {

                        final String key = keys.next();

                        try {

                            // A post that fails with a JSONException is skipped, and its key is
                            // not reported.
                            final GroupWall tempWall = parseSinglePost((JSONObject) postObj.get(key), "", "", -1, null);

                            wallList.add(tempWall);

                            streamsCallBack.onComplete(key);
                        } catch (JSONException e) {


                        }
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (GroupWall groupWall : wallList) {
                                DataBaseManager.getInstance().insertGroupWall(groupWall);
                            }
                        }
                    }).start();
                }

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
                streamsCallBack.onException(new ApiException("Post Failed", "0", "0"));
            } else if (code == 0) {

                final JSONObject jsonObj = jsonObject.getJSONObject(1);

                streamsCallBack.onException(new ApiException(jsonObj.getString("msg"), "0", "0"));

            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one post returned after a task is created. data is built with parseSinglePost and
     * inserted at once, and the callback gets TASKID. Code 2 reports a fixed failure, and code 0
     * reports msg.
     */
    public void parseTaskPAN(final JSONArray jsonObject, final StreamsCallBack<String> streamsCallBack) {
        try {

            int code = jsonObject.getInt(0);

            final ArrayList<String> feedOrder = new ArrayList<>();

            if (code == 1) {

                JSONObject postObj = jsonObject.getJSONObject(1);

                final JSONObject data = postObj.getJSONObject("data");
                final String postId = postObj.getString("TASKID");

                final GroupWall groupWall = parseSinglePost(data, "", "", -1, null);

                DataBaseManager.getInstance().insertGroupWall(groupWall);

                streamsCallBack.onComplete(postId);

            } else if (code == 2) {
                jsonObject.getJSONObject(1);
                streamsCallBack.onException(new ApiException("Post Failed", "0", "0"));
            } else if (code == 0) {

                final JSONObject jsonObj = jsonObject.getJSONObject(1);

                streamsCallBack.onException(new ApiException(jsonObj.getString("msg"), "0", "0"));

            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds UserTags from an array for the callback without storing anything. ID, NAME and COLOR
     * are optional, and every tag starts unselected. Any exception is printed and no callback
     * fires.
     */
    public void parsePopularTags(final JSONArray jsonArray, final StreamsCallBack<ArrayList<UserTags>> streamsCallBack) {

        final ArrayList<UserTags> tags = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {


                final JSONObject jsonObj = jsonArray.getJSONObject(i);

                final UserTags userTags = new UserTags();

                if (jsonObj.has("ID"))
                    userTags.setTagID(jsonObj.getString("ID"));

                if (jsonObj.has("NAME"))
                    userTags.setTagName(jsonObj.getString("NAME"));


                if (jsonObj.has("COLOR"))
                    userTags.setTagColor(jsonObj.getString("COLOR"));

                userTags.setTagSelection(false);

                tags.add(userTags);

            }

            streamsCallBack.onComplete(tags);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes the code 1 payload to the callback as JSON text without parsing it further. Code 2
     * reports msg, or Error when it is absent. Code 0 requires msg.
     */
    public void parseTimelineResponse(final JSONArray jsonObject, final StreamsCallBack callBack) {
        Debug.print("Timeline response ==> " + jsonObject);
        try {
            int code = jsonObject.getInt(0);

            if (code == 1) {
                JSONObject jsonObj = jsonObject.getJSONObject(1);
                callBack.onComplete(jsonObj.toString());
            } else if (code == 2) {
                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = jsonObj.optString("msg", "Error");
                ApiException exception = new ApiException(msg, "0", "0");
                callBack.onException(exception);
            } else if (code == 0) {

                JSONObject jsonObj = jsonObject.getJSONObject(1);
                String msg = jsonObj.getString("msg");
                ApiException exception = new ApiException(msg, "0", "0");
                callBack.onException(exception);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an array of account objects, each with accountId. Each id is saved to preferences, so
     * the last one stays, and the callback runs once per entry with a single-item list. Any
     * exception ends the loop silently.
     */
    public void parseAccountId(final JSONArray jsonObject, final StreamsCallBack<ArrayList<String>> streamsCallBack) {
        try {

            Log.v("parseAccountId called", jsonObject.toString());


            for (int i = 0; i < jsonObject.length(); i++) {

                JSONObject jsonResponse = jsonObject.getJSONObject(i);
                Log.v("parseAccountId json", jsonResponse.toString());


                String accountId = jsonResponse.getString("accountId");

                ZStreamsPref.getInstance().setAccountId(accountId);

                Log.v("Account Id", "" + accountId);


                final ArrayList<String> stringList = new ArrayList<>();

                stringList.add(accountId);

                streamsCallBack.onComplete(stringList);
            }

        } catch (Exception e) {
        }


    }

}
