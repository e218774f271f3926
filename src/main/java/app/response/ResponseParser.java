/*
 * Turns server responses into app models, stores them in the local database and encrypted
 * preferences, and reports the outcome through ApiCallback. Most methods take a JSONArray envelope
 * whose element 0 is a status int: 1 carries the payload at element 1, while 2 and 0 carry an
 * object that may hold a "msg". A few methods read other shapes, such as {"RESULT": ...},
 * {"response": ...} or a bare array. Post, note and task objects become Note models through
 * parseWallPost, parseNote and parseTaskObject, which return at once and finish their database
 * writes on new background threads. The page methods gather those Notes into an ItemHolder, with
 * the ids in names and a paging token in title. initialize must run before getInstance returns an
 * instance, and most parse errors are only logged, so on a failure the callback is often never
 * called.
 */
package app.response;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.feed.Account2;
import app.feed.Attachment;
import app.feed.BookMarkCollection;
import app.feed.Contact;
import app.feed.Feed;
import app.feed.Folder;
import app.feed.Group2;
import app.feed.Credentials;
import app.feed.Liker;
import app.feed.NoteBooks;
import app.feed.Note;
import app.feed.NotificationItem;
import app.feed.TaskProjects;

import app.store.StreamDatabaseHelper;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.feed3.ContactStore;
import app.feed3.CommentStore;
import app.feed3.FeedQueries;
import app.feed3.InviteeRepository;
import app.feed3.LikersTable;
import app.feed3.TagUtils;
import app.model.ItemHolder;
import app.compose.SelectableItem;
import app.preview.LinkPreview;
import streams.preference.EncryptedPrefs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
 * A single shared instance parses every kind of response. The synchronized page methods serialize
 * on that instance, while parseGroupPost locks on the class.
 */
public class ResponseParser {
    /**
     * Null until initialize runs, so callers of getInstance before that get null.
     */
    private static ResponseParser instance;

    Thread worker = new Thread();
    /**
     * Raw "type" string of the most recent "gnrl" object seen by parseWallPost. It is written
     * during parsing on whichever thread calls that method, including recursive subtask parses.
     */
    private String lastType;

    /**
     * The context is not kept, and the instance has no setup of its own.
     */
    private ResponseParser(Context context) {

    }

    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Creates the instance once. Later calls keep the first instance and ignore their context.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ResponseParser(context);
        }
    }

    /**
     * Runs on the background thread started at the end of parseWallPost, with the rows that method
     * gathered. The post row is written first, so later changes made here (mail thread data,
     * account, subtasks) stay on the in-memory Note unless something saves it again.
     */
    private static void saveThreadItems(Note note, ContentValues notesCV, String acc, ContentValues eventContent, ArrayList<Folder> privateList) {
        StreamDatabaseHelper.getInstance().saveGroupWallPost(note);
        try {
            // Reads the stored "mailTData" back from the post row keyed by title text. A missing
            // value or any lookup failure leaves the Note's mail thread data as it was.
            String body = (String) StreamDatabaseHelper.getInstance().queryColumnValue("mailTData", "GROUP_WALL", "postId", note.getTitleText(), 3);

            if (body != null) {
                note.setMailThreadData(body);
            }
        } catch (Exception e) {

        }
        // Non-empty only when the response carried a "notes" section. Posts without one skip the
        // note row and get no account attached here.
        if (notesCV.size() > 0) {
            StreamDatabaseHelper.getInstance().saveNote(notesCV);
            note.loadNotes();
            Account2 accounts = note.getNotesRecord();
            // acc is the "colorHex" value from the notes section. A failure here is rethrown
            // unchecked and ends this background thread before the event row and private replies
            // below are written.
            try {
                accounts.setSessionId(acc);
            } catch (Exception e) {

                throw new RuntimeException(e);

            }
            note.setAccount(accounts);
        }
        // Filled only when the response had "events". The row is written through insertOrUpdate
        // keyed on "id", which holds the post's title text.
        if (eventContent.size() > 0) {
            StreamDatabaseHelper.getInstance().insertOrUpdate("EVENTS", "id", eventContent);
        }
        // Holds folders from both the object form and the array form of private replies.
        // Object-form folders were already saved once during parsing; array-form ones are saved
        // only here.
        for (int y = 0; y < privateList.size(); y++) {
            StreamDatabaseHelper.getInstance().savePrivatePost(privateList.get(y));
        }
        note.loadSubtasks();
    }

    /**
     * Saves each Note in order and is called on a background thread by parseAddStatus. An empty
     * list saves nothing.
     */
    private static void saveItems(ArrayList<Note> feeds) {
        Note note = null;
        for (int i = 0; i < feeds.size(); i++) {
            note = feeds.get(i);
            StreamDatabaseHelper.getInstance().saveGroupWallPost(note);
        }
    }

    /**
     * Same loop as saveItems. It is called on a background thread by parseTaskPageUnused after
     * every key of its response has been parsed.
     */
    private static void persistItems(ArrayList<Note> notes) {
        Note note = null;
        for (int i = 0; i < notes.size(); i++) {
            note = notes.get(i);
            StreamDatabaseHelper.getInstance().saveGroupWallPost(note);
        }
    }

    /**
     * Runs on the background thread started by parseTaskObject, and this is where that task's row
     * is saved. A missing group leaves the group name and shared flag as parsed, and the save
     * happens either way.
     */
    private static void updateGroupInfo(String groupId, Note note) {
        Group2 group = StreamDatabaseHelper.getInstance().queryOne("GROUPS", "groupId == ?", new String[]{groupId});
        if (group != null) {
            note.setGroupName(group.getTitle());

            // A task whose namespace is the current user's own zuid counts as not shared. Any
            // other group id, compared ignoring case, marks it shared.
            note.setShared(!groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()));

        }
        note.loadSubtasks();
        StreamDatabaseHelper.getInstance().saveGroupWallPost(note);

    }

    /**
     * Saves the comments listed in order and returns their ids in that order. A null lastCommentId
     * means a full refresh: the post's comments are deleted and its cmnt_order cleared first, then
     * rewritten from the new ids. A non-null value saves comments without clearing and leaves
     * cmnt_order alone.
     */
    public static ArrayList<String> parseCommentIds(JSONArray order, String lastCommentId, JSONObject comments, String postId) {
        ArrayList<String> commentIds = new ArrayList<>();
        if (lastCommentId == null) {
            StreamDatabaseHelper.getInstance().deleteWhereAll("COMMENTS", new String[]{"postId"}, new String[]{postId});
            StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "cmnt_order", new String(), "postId", postId);
        }
        // Ids in order that have no entry in comments are skipped, but each saved comment keeps
        // its position i in order as its index. Example: order [a, b, c] with comments for a and c
        // returns [a, c], with a at index 0 and c at index 2.
        for (int i = 0; i < order.length(); i++) {
            try {
                if (comments.has(order.getString(i))) {
                    commentIds.add(order.getString(i));
                    // parseGroupPost takes the post id as its third argument. It returns a Feed
                    // even when some keys are missing, so a partly filled comment can be saved.
                    Feed feed = parseGroupPost(comments.getJSONObject(order.getString(i)), i, postId);
                    if (feed != null) {
                        StreamDatabaseHelper.getInstance().saveComment(feed);
                    }
                }
            } catch (JSONException e) {
                // A malformed entry drops only that comment; the loop goes on with the next id.
                e.printStackTrace();
            }
        }
        if (lastCommentId == null) {
            // Written only on a full refresh, so the stored order matches exactly the comments
            // saved above.
            StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(commentIds)), "postId", postId);
        }
        return commentIds;
    }

    /**
     * Handles the reply to a star change. On status 1, both the stored starred flag and the
     * callback value come from method, not from the server's "st": "addLabel" gives 1 and true,
     * anything else gives 0 and false. Any other status value returns without a callback.
     */
    public void parseStarResponse(JSONArray responseArray, ApiCallback<Boolean> callback, String postID, String method) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                // st must be present as a boolean. If it is not, the exception is caught at the
                // bottom and no callback runs.
                Boolean starred = responseObject.getBoolean("st");
                StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "starred", String.valueOf((method.equals("addLabel")) ? 1 : 0), "postId", postID);
                callback.onSuccess(method.equals("addLabel"));

            } else if (type == 2) {
                // Statuses 2 and 0 both report the "msg" text, or an empty string when it is
                // missing.
                String msg = "";

                JSONObject msgResponse = responseArray.getJSONObject(1);
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("parseFavoriteTagPost", "parseFavoriteTagPost issue" + e, null);
                }

                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("parseFavoriteTagPost  case", "parseFavoriteTagPost error" + e, null);
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("parseFavoriteTagPost  case", "parseFavoriteTagPost error" + e, null);
        }
    }

    /**
     * Reads a {"RESULT": ...} or {"Result": ...} object rather than the status array. On success,
     * the "glist" map of member id to member object is stored in encrypted preferences under the
     * group id. The group row's member column ends up holding the comma-joined member ids.
     */
    public void parseGroupMembers(String groupID, JSONObject object, ApiCallback<ArrayList<String>> callback) {
        try {
            if (object.has("RESULT")) {
                if (object.getString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // A success without "glist" returns without any callback.
                    if (!object.has("glist")) {
                        return;
                    } else {
                        JSONObject jsonObject = object.getJSONObject("glist");
                        EncryptedPrefs.instance.saveJson(groupID, jsonObject);
                        // This raw JSON is overwritten by the comma-joined ids a few lines below,
                        // so only the id list stays in the column.
                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUPS", "groupMemebersId", String.valueOf(jsonObject), "groupId", String.valueOf(groupID));
                        jsonObject.keys();
                        ArrayList<Contact> users = new ArrayList<>();
                        ArrayList<String> namesList = new ArrayList<>();
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            if (jsonObject.has(key)) {
                                JSONObject memberObj = jsonObject.getJSONObject(key);
                                // A Contact is built only for members with no CONTACT_MEMBERS row
                                // for their zid. Known members are still listed in namesList.
                                if (ContactStore.countContacts("CONTACT_MEMBERS", "ZUID", String.valueOf(memberObj.getInt("zid"))) <= 0) {
                                    String userId;
                                    Contact contact = new Contact();
                                    try {
                                        // zid may be sent as a number or a string; the number form
                                        // is tried first.
                                        userId = String.valueOf(memberObj.getInt("zid"));
                                    } catch (Exception e) {
                                        userId = memberObj.getString("zid");
                                    }
                                    contact.setKey(userId);
                                    // nn goes to the first name and fn to the last name.
                                    contact.setFirstName(memberObj.getString("nn"));
                                    contact.setLastName(memberObj.getString("fn"));
                                    contact.setEmail(memberObj.getString("eid"));
                                    users.add(contact);
                                }
                            }
                            // Every key is listed, whether or not a Contact was built for it. The
                            // callback therefore receives all member ids, in the object's key
                            // iteration order.
                            namesList.add(key);
                        }

                        users.size();

                        String commaSeparatedUserIds = MailUtils.joinWithComma(namesList);
                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUPS", "groupMemebersId", String.valueOf(commaSeparatedUserIds), "groupId", groupID);

                        callback.onSuccess(namesList);

                    }
                } else if (object.getString("RESULT").equalsIgnoreCase("Error")) {
                    // A RESULT of "Error" reports a null exception. Any other RESULT value returns
                    // with no callback.
                    callback.onFailure(null);
                    return;
                }
            } else if (object.has("Result")) {
                // The "Result" form is an error object. Result, ErrorMsg and ErrorCode must all be
                // strings for these casts.
                String result = (String) object.get("Result");
                String errorMsg = (String) object.get("ErrorMsg");
                String errorCode = (String) object.get("ErrorCode");
                callback.onFailure(new StreamsException(result, errorMsg, errorCode));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the invitee rows of an entity from the reply. "shgroup" lists shared groups with id
     * and name, and "list" maps each invitee id to the id of the user who invited them.
     * deleteInvitees runs for the entity before the new rows are built and saved together.
     */
    public void parseSharedGroupInvitees(JSONArray responseArray, String postID, String entityId, ApiCallback<Boolean> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                JSONArray sharedGroups = responseObject.getJSONArray("shgroup");
                HashMap<String, String> groupNames = new HashMap<>();
                for (int i = 0; i < sharedGroups.length(); i++) {
                    JSONObject groupObject = (JSONObject) sharedGroups.get(i);
                    try {
                        // Group ids may be numeric or string. Both end up as string keys, so they
                        // match the keys of "list".
                        groupNames.put(String.valueOf(groupObject.getInt("id")), groupObject.getString("name"));
                    } catch (Exception e) {
                        groupNames.put(groupObject.getString("id"), groupObject.getString("name"));
                    }
                }

                JSONObject inviteesObject = responseObject.getJSONObject("list");
                InviteeRepository.deleteInvitees(entityId);
                ArrayList<ContentValues> invitees = new ArrayList<>();
                Iterator<String> iter = inviteesObject.keys();
                while (iter.hasNext()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("entityId", entityId);
                    String inviteeId = iter.next();
                    contentValues.put("invitee_id", inviteeId);
                    // shared groups are named from the response, members from the local store
                    String inviteeName;
                    if (groupNames.containsKey(inviteeId)) {
                        inviteeName = groupNames.get(inviteeId) == null ? "" : groupNames.get(inviteeId);
                    } else {
                        inviteeName = InviteeRepository.getFullName(inviteeId) == null ? "" : InviteeRepository.getFullName(inviteeId);
                    }
                    contentValues.put("invitee_name", inviteeName);
                    // The key came from this object, so has() holds here and by_id is the mapped
                    // inviter id.
                    contentValues.put("by_id", inviteesObject.has(inviteeId) ? inviteesObject.getString(inviteeId) : SSOManager.INSTANCE.getCurrentUser().getZuid());
                    // The inviter's name is looked up from that same id. A missing name is stored
                    // as an empty string.
                    String byName = InviteeRepository.getFullName(inviteesObject.has(inviteeId) ? inviteesObject.getString(inviteeId) : SSOManager.INSTANCE.getCurrentUser().getZuid());
                    contentValues.put("by_name", byName != null ? byName : "");
                    invitees.add(contentValues);
                }
                InviteeRepository.saveInvitees(invitees, entityId);
                callback.onSuccess(true);
            } else if (type == 2) {
                // Status 2 reports success with false rather than an error.
                responseArray.getJSONObject(1);
                callback.onSuccess(false);
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a like or unlike to the local post or comment. likeCount is the count before the
     * action, so the stored count is likeCount plus one for a like and minus one otherwise. For
     * example, 4 becomes 5 on a like and 3 on an unlike.
     */
    public void parseLike(JSONArray responseArray, ApiCallback<Boolean> callback, String postID, String method, int likeCount, String commentId) {
        try {
            int type = responseArray.getInt(0);
            Logger2.INSTANCE.logDebug("JSonParser >>", "response ==> " + responseArray, null);

            if (type == 1) {
                boolean status = responseArray.getJSONObject(1).getBoolean("st");
                // A non-null commentId targets the COMMENTS row and compares method against
                // "likecomment". Otherwise the GROUP_WALL row is updated and method is compared
                // against "like".
                if (commentId != null) {
                    StreamDatabaseHelper.getInstance().updateStringColumn("COMMENTS", "comment_likes", String.valueOf(method.equals("likecomment") ? 1 : 0), "commentId", commentId);
                    StreamDatabaseHelper.getInstance().updateStringColumn("COMMENTS", "likes", String.valueOf(method.equals("likecomment") ? likeCount + 1 : likeCount - 1), "commentId", commentId);
                } else {
                    StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "like", String.valueOf(method.equals("like") ? 1 : 0), "postId", postID);
                    StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "likes", String.valueOf(method.equals("like") ? likeCount + 1 : likeCount - 1), "postId", postID);
                }
                // The callback gets the server's "st", which may differ from the flag written
                // above.
                callback.onSuccess(status);
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("parse like post case", "parse issue" + e, null);
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("parse like post case", "parse like error" + e, null);
        }
    }

    /**
     * Builds Liker objects for a post or comment and stores one likers row with all ids
     * comma-joined. "list" arrives either as an object mapping each zuid to a value, or as an
     * array of numeric zuids. In the array form, the zuid itself is the value.
     */
    public void parseLikers(JSONArray responseArray, String postID, String entityId, String commentId, ApiCallback<ArrayList<Object>> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                ArrayList<Object> likers = new ArrayList<>();
                ArrayList<String> likerIds = new ArrayList<>();
                ContentValues contentValues = new ContentValues();
                if (responseObject.get("list") instanceof JSONObject) {
                    JSONObject likersObject = responseObject.getJSONObject("list");
                    Iterator<String> iter = likersObject.keys();
                    while (iter.hasNext()) {
                        Liker liker = new Liker();
                        liker.setEntityId(entityId);
                        if (commentId != null) {
                            liker.setCommentId(commentId);
                        }
                        String zuid = iter.next();
                        try {
                            // A zuid that is not an int leaves the Liker's zuid unset, though its
                            // string is still added to likerIds.
                            liker.setZuid(Integer.valueOf(zuid));
                        } catch (Exception e) {
                        }
                        likerIds.add(zuid);
                        // The name comes from the fullName column of CONTACT_MEMBERS, looked up by
                        // the numeric zuid.
                        if (liker.getName() == null) {
                            liker.setName((String) ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", String.valueOf(liker.getZuid()), 3));
                        }
                        liker.setValue(likersObject.getString(zuid));
                        likers.add(liker);
                    }
                } else {
                    JSONArray likersArray = responseObject.getJSONArray("list");
                    for (int i = 0; i < likersArray.length(); i++) {
                        Liker liker = new Liker();
                        liker.setEntityId(entityId);
                        if (commentId != null) {
                            liker.setCommentId(commentId);
                        }
                        // getInt requires each array element to be numeric. A string element
                        // throws and ends the parse with no callback.
                        String zuid = String.valueOf(likersArray.getInt(i));
                        try {
                            liker.setZuid(Integer.valueOf(zuid));
                        } catch (Exception e) {
                        }
                        likerIds.add(zuid);
                        if (liker.getName() == null) {
                            liker.setName((String) ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", String.valueOf(liker.getZuid()), 3));
                        }
                        liker.setValue(zuid);
                        likers.add(liker);
                    }
                }
                contentValues.put(LikersTable.LikersColumns.entityColumn, entityId);
                // Post-level likers are stored with an empty comment id.
                contentValues.put(LikersTable.LikersColumns.commentIdColumn, commentId == null ? new String() : commentId);
                contentValues.put(LikersTable.LikersColumns.likersColumn, MailUtils.joinWithComma(likerIds));
                LikersTable.insertLiker(contentValues);
                callback.onSuccess(likers);
            } else if (type == 2 || type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a LinkPreview when the reply has "st" true. "tags" is required, the other fields are
     * optional, and image URLs are stored comma-joined. "st" false reports a null failure, and
     * status 2 gets no callback. Any exception is caught broadly, so a malformed reply also gets
     * no callback.
     */
    public void parseLinkPreview(JSONArray responseArray, ApiCallback<SelectableItem> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject previewObject = responseArray.getJSONObject(1);
                if (previewObject.getBoolean("st")) {
                    LinkPreview linkPreview = new LinkPreview();
                    linkPreview.setTags(previewObject.getJSONArray("tags").toString());
                    if (previewObject.has("content-type")) {
                        linkPreview.setContentType(previewObject.getString("content-type"));
                    }
                    if (previewObject.has("title")) {
                        linkPreview.setTitle(previewObject.getString("title"));
                    }
                    if (previewObject.has("desc")) {
                        linkPreview.setDescription(previewObject.getString("desc"));
                    }
                    if (previewObject.has("linkUrl")) {
                        linkPreview.setLinkUrl(previewObject.getString("linkUrl"));
                    }
                    if (previewObject.has("imageUrls")) {
                        JSONArray imageUrls = (JSONArray) previewObject.get("imageUrls");
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < imageUrls.length(); i++) {
                            urls.add(imageUrls.getString(i));
                        }
                        linkPreview.setImageUrls(MailUtils.joinWithComma(urls));
                    }
                    callback.onSuccess(linkPreview);
                } else {
                    callback.onFailure(null);
                }
            } else if (type == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                // Unlike most failures here, the message is the first argument of the exception.
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one NotificationItem, saves it and returns it. Every failure inside is swallowed, so
     * a missing required key returns a partly filled item that was never saved. nid, eid, ntype,
     * owner, group, ctime, etype and ctimestr are required, and ntype and etype must be numeric
     * strings.
     */
    private NotificationItem parseNotification(JSONObject response, int index) {
        NotificationItem notificationItem = new NotificationItem();

        try {

            if (response.has("ncount")) {
                notificationItem.setStatus(response.getInt("ncount"));
            }
            if (response.has("summary")) {

                // summary is either a string or an array whose first element is used. An empty
                // array gives empty content.
                if (response.get("summary") instanceof JSONArray) {


                    if (response.getJSONArray("summary").length() <= 0) {
                        notificationItem.setContent("");
                    } else {
                        notificationItem.setContent(response.getJSONArray("summary").getString(0));
                    }
                } else {
                    notificationItem.setContent(response.getString("summary"));
                }
            }
            // nBy with a capital B is stored as array JSON text in the description. Lowercase nby
            // is handled separately below.
            if (response.has("nBy")) {
                if (response.get("nBy") instanceof JSONArray) {

                    notificationItem.setDescription(response.getJSONArray("nBy").toString());
                }
            }
            if (response.has("sysevent")) {
                notificationItem.setPinned(response.getBoolean("sysevent"));

            }

            notificationItem.setNotificationId(response.getString("nid"));
            notificationItem.setDedupKey(response.getString("eid"));
            notificationItem.setActionId(Integer.parseInt(response.getString("ntype")));
            notificationItem.setSubject(response.getString("owner"));

            // Lowercase nby lists who caused the notification. From an array, the current user's
            // zuid is dropped and the rest are comma-joined; an empty array gives an empty string.
            // A string value is kept as is.
            if (response.has("nby")) {

                if (response.get("nby") instanceof JSONArray) {

                    if (response.getJSONArray("nby").length() > 0) {
                        try {
                            ArrayList<String> recepients = new ArrayList<>();
                            for (int i = 0; i < response.getJSONArray("nby").length(); i++) {
                                String nzuid = response.getJSONArray("nby").getString(i);
                                if (!nzuid.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))
                                    recepients.add(nzuid);
                            }

                            notificationItem.setRecipientZuids(MailUtils.joinWithComma(recepients));
                        } catch (Exception e) {
                        }
                    } else {
                        notificationItem.setRecipientZuids("");
                    }


                } else {
                    notificationItem.setRecipientZuids(response.getString("nby"));
                }
            }


            JSONObject groupObj = response.getJSONObject("group");

            // The owner zuid starts as the group id and may be replaced by the shared group below.
            notificationItem.setOwnerZuid(groupObj.getString("id"));
            // When the owner is the group itself, the placeholder text is stored instead of a
            // name. Otherwise the name is used, or an empty string when there is none.
            if (groupObj.has("name")) {

                if (!response.getString("owner").equalsIgnoreCase(groupObj.getString("id"))) {
                    notificationItem.setGroupName(groupObj.getString("name"));
                } else {
                    notificationItem.setGroupName(" {ignore:groupName} ");

                }
            } else {
                if (!response.getString("owner").equalsIgnoreCase(groupObj.getString("id"))) {
                    notificationItem.setGroupName(new String());
                } else {
                    notificationItem.setGroupName(" {ignore:groupName} ");

                }
            }
            // The read flag takes the group's "isGroup" value; a shared group below overrides it.
            notificationItem.setRead(groupObj.getBoolean("isGroup"));

            // A shared group overrides the name and the read flag. It also overrides the owner
            // zuid unless etype is 1, and a bad etype skips only that override.
            if (response.has("shgroup")) {
                JSONObject subGroupObj = response.getJSONObject("shgroup");

                try {
                    int type = Integer.parseInt(response.getString("etype"));
                    if (type != 1) {

                        notificationItem.setOwnerZuid(subGroupObj.getString("id"));
                    }
                } catch (Exception e) {

                }
                if (subGroupObj.has("name")) {
                    notificationItem.setGroupName(subGroupObj.getString("name"));
                }
                notificationItem.setRead(subGroupObj.getBoolean("isGroup"));

            }

            if (response.has("memberzuid")) {
                notificationItem.setGroupZuid(response.getString("memberzuid"));
            }

            if (response.has("membername")) {
                notificationItem.setInviteText(response.getString("membername"));
            }
            // ctime goes to the message field, etype to the type and ctimestr to the display name.
            // index is the 1-based position among kept notifications, passed in by
            // parseNotifications.
            notificationItem.setMessage(response.getString("ctime"));
            notificationItem.setType(Integer.parseInt(response.getString("etype")));
            notificationItem.setDisplayName(response.getString("ctimestr"));
            notificationItem.setCount(index);
            String sendComment;
            // commentuuid may be an array, whose first element is used, or a string. An absent key
            // or an empty array gives an empty timestamp field.
            if (response.has("commentuuid")) {
                if (response.get("commentuuid") instanceof JSONArray) {
                    if (response.getJSONArray("commentuuid").length() <= 0) {
                        sendComment = new String();
                    } else {
                        Object o = response.getJSONArray("commentuuid").getString(0);
                        sendComment = o.toString();
                    }
                } else {
                    String o = response.getString("commentuuid");
                    sendComment = o.toString();
                }
            } else {
                sendComment = new String();
            }

            notificationItem.setTimestamp(sendComment);

            if (response.has("folder")) {

                // Each of the three folder fields is read in its own try, so one missing key does
                // not stop the others.
                if (response.get("folder") instanceof JSONObject) {
                    try {
                        notificationItem.setFromName(((JSONObject) response.get("folder")).getString("confirmationkey"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        notificationItem.setToName(((JSONObject) response.get("folder")).getString("role"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        notificationItem.setExtraText(((JSONObject) response.get("folder")).getString("fName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (response.has("shId")) {
                notificationItem.setTitle(response.getString("shId"));
            }
            // The summary is built after all fields are set and saving comes last, so an exception
            // anywhere earlier skips the save.
            notificationItem.buildSummary();

            StreamDatabaseHelper.getInstance().saveNotification(notificationItem);

        } catch (Exception e) {
        }
        return notificationItem;
    }

    /**
     * Builds a Feed for one comment. groupID is stored as the author; when called from
     * parseCommentIds, it is the parent post id. index becomes the count. A JSONException stops
     * filling, but the partly built Feed is still returned, never null. The method is static
     * synchronized, so all calls serialize on the class.
     */
    public static synchronized Feed parseGroupPost(JSONObject response, int index, String groupID) {
        Feed feed = new Feed();
        feed.setAuthor(groupID);
        feed.setCount(index);
        try {
            // id, tags, text, via, image, by and isprivateToPost are required. A missing one ends
            // parsing at that point.
            feed.setTitle(response.getString("id"));
            feed.setConnectionsJson(response.getJSONArray("tags").toString());
            feed.setText(response.getString("text"));
            feed.setImage(response.getString("via"));

            if (response.has("link")) {
                feed.setMetadataJson(response.getJSONObject("link").toString());
            }

            if (response.has("liked")) {
                feed.setLoaded(response.getBoolean("liked"));
            }
            feed.setDescription(response.getString("image"));

            feed.setSubtitle(response.getString("by"));

            feed.setPinned(response.getBoolean("isprivateToPost"));

            // deleteComments is called with this comment's id before its private replies are
            // saved.
            CommentStore.deleteComments(feed.getTitle());

            // Private replies are keyed by member. Each member id is added to source, with the
            // current user's own zuid replaced by the comment author's "by". An object value makes
            // one folder, and an array value makes one folder per object element.
            if (response.has("private")) {
                JSONObject jsonObject = response.getJSONObject("private");
                if (!(jsonObject.names() == null)) {
                    ArrayList<String> namesList = new ArrayList<>();

                    for (int i = 0; i < jsonObject.names().length(); i++) {

                        String name = jsonObject.names().getString(i);
                        if (jsonObject.has(name)) {
                            if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                namesList.add(response.getString("by"));
                            } else {
                                namesList.add(name);
                            }
                            if (jsonObject.get(name) instanceof JSONObject) {
                                JSONObject preference2 = (JSONObject) jsonObject.get(name);
                                Folder folder = new Folder();
                                // Folders point at this comment's id through their path.
                                folder.setPath(feed.getTitle());
                                folder.setName(preference2.getString("id"));
                                // A single private reply has index 0 and is the selected one.
                                folder.setCount(0);
                                folder.setParentId(preference2.getString("text"));
                                folder.setColor(preference2.getString("via"));
                                if (preference2.has("name")) {
                                    folder.setLabel(preference2.getString("name"));
                                }
                                folder.setSafeName(preference2.getString("on"));
                                folder.setDisplayName(preference2.getString("by"));
                                String usName = "";
                                if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                    usName = response.getString("by");
                                } else {
                                    usName = name;
                                }
                                folder.setDescription(usName);
                                folder.setExpanded(true);
                                folder.setSelected(true);

                                StreamDatabaseHelper.getInstance().savePrivatePost(folder);
                            } else if (jsonObject.get(name) instanceof JSONArray) {
                                JSONArray privateUserList2 = jsonObject.getJSONArray(name);

                                for (int pAU = 0; pAU < privateUserList2.length(); pAU++) {
                                    if (privateUserList2.get(pAU) instanceof JSONObject) {
                                        JSONObject preference2 = (JSONObject) privateUserList2.get(pAU);
                                        Folder folder = new Folder();
                                        folder.setPath(feed.getTitle());
                                        folder.setName(preference2.getString("id"));
                                        // In the array form, the index is the element position and
                                        // only the last element is selected. For example, three
                                        // replies get 0, 1 and 2, with only 2 selected.
                                        folder.setCount(pAU);
                                        folder.setParentId(preference2.getString("text"));
                                        folder.setColor(preference2.getString("via"));
                                        // Without a "name", the label is looked up from the
                                        // author's zuid. A failed lookup leaves the label unset.
                                        if (preference2.has("name")) {
                                            folder.setLabel(preference2.getString("name"));
                                        } else {
                                            try {
                                                folder.setLabel(ContactStore.getFullNameByZuid(preference2.getString("by")));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        folder.setSafeName(preference2.getString("on"));
                                        folder.setDisplayName(preference2.getString("by"));

                                        String usName = "";
                                        if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                            usName = response.getString("by");
                                        } else {
                                            usName = name;
                                        }
                                        folder.setDescription(usName);
                                        folder.setExpanded(true);
                                        folder.setSelected(pAU == privateUserList2.length() - 1);
                                        StreamDatabaseHelper.getInstance().savePrivatePost(folder);
                                    }
                                }
                            }
                        }
                    }
                    feed.setSource(MailUtils.joinWithComma(namesList));

                }
            }

            feed.setPublic(response.getBoolean("isprivate"));

            if (response.has("replyTo")) {
                feed.setUrl(response.getString("replyTo"));
            }

            // A missing "name" falls back to the contact's full name, looked up by the author's
            // zuid.
            if (response.has("name")) {
                feed.setName(response.getString("name"));
            } else {
                feed.setName(ContactStore.getFullNameByZuid(response.getString("by")));
            }
            feed.setPriority(response.getInt("likes"));
            feed.setCategory(response.getString("on"));
            if (response.has("attach")) {
                feed.setArticlesJson(response.getJSONArray("attach").toString());
            }
            // When both "attach" and "attachments" exist, "attachments" is written last and wins.
            if (response.has("attachments")) {
                feed.setArticlesJson(response.getJSONArray("attachments").toString());

            }
            feed.setFavorite(response.getBoolean("user"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feed;
    }

    /**
     * Replaces the local group list from the reply and stores the group order. The only return
     * statement returns null, so results go through the callback alone.
     */
    public <T> ArrayList<Group2> parseGroupList(JSONArray jsonArray, ApiCallback<ArrayList<String>> callback) {

        try {
            int type = jsonArray.getInt(0);
            ArrayList<String> groupIds = new ArrayList<>();
            if (type == 1) {
                JSONObject js = jsonArray.getJSONObject(1);
                JSONArray groupsArray = js.getJSONArray("order");
                ArrayList<Group2> groups = new ArrayList<>();

                for (int i = 0; i < groupsArray.length(); i++) {
                    // The id is listed before the type check, so groups skipped below still appear
                    // in the callback and in the stored order.
                    groupIds.add(groupsArray.getString(i));
                    JSONObject object = js.getJSONObject("list").getJSONObject(groupsArray.getString(i));
                    Group2 group = new Group2();

                    // Groups of type 2 are left out. equals compares against an Integer, so only a
                    // numeric 2 matches, not the string "2".
                    if (object.has("type") && object.get("type").equals(2)) {
                        continue;
                    }

                    if (object.has("ucount")) {
                        group.setUnreadCount(object.getInt("ucount"));
                    }

                    String name = object.getString("name");
                    int self;
                    int userCount;
                    String lastMessageEmail;
                    String iconUrl = "";
                    // Groups with a "self" key store self as flag 1 or 0, with no user count or
                    // "ladt". Other groups must carry "users" and "ladt" and may carry
                    // "ownerZuid".
                    if (object.has("self")) {
                        self = object.getBoolean("self") ? 1 : 0;
                        userCount = 0;
                        lastMessageEmail = "";
                    } else {
                        userCount = object.getInt("users");
                        lastMessageEmail = object.getString("ladt");
                        if (object.has("ownerZuid")) {
                            iconUrl = object.getString("ownerZuid");
                        }
                        self = 0;
                    }

                    try {
                        group.setGroupId(groupsArray.getString(i));
                    } catch (Exception e) {

                    }
                    // The list order holds the group's position in the server order, and
                    // skipped groups also use up a position.
                    group.setListOrder(i);
                    group.setTitle(name);
                    group.setFlags(self);
                    group.setCount(userCount);
                    // ladt is stored in the color field and ownerZuid in the subtitle.
                    group.setColor(lastMessageEmail);
                    group.setSubtitle(iconUrl);
                    groups.add(group);
                }
                // The table is cleared only when at least one group was kept, so a reply with no
                // usable groups leaves the old rows in place.
                if (groups.size() > 0) {
                    StreamDatabaseHelper.getInstance().clearTable("GROUPS");
                }
                StreamDatabaseHelper.getInstance().saveGroups(groups);
                // The group order is stored as a comma-joined string with duplicate ids removed.
                String commaSeparated = MailUtils.dedupeCommaList(MailUtils.joinWithComma(groupIds));
                EncryptedPrefs.instance.setGroupsOrder(commaSeparated);
                callback.onSuccess(groupIds);

            } else if (type == 2) {
                JSONObject msgResponse = jsonArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                String msg = "";
                JSONObject msgResponse = jsonArray.getJSONObject(1);
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For status 0, a nested response.error.message, when present, replaces the plain
                // "msg".
                try {
                    JSONObject errorObj = msgResponse.getJSONObject("response").getJSONObject("error");
                    msg = errorObj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one page of posts. Each listed post with a "gnrl" section is parsed by parseWallPost,
     * and its id goes to names. The "nextPageUUID" token goes to title and is also passed as
     * catId, so each post's summary becomes that token, or an empty string when there is none.
     */
    public synchronized void parsePostPage(JSONArray responseArray, String pageType, ApiCallback<ItemHolder> callback) {
        try {
            int type = responseArray.getInt(0);
            ArrayList<String> UUIDS = new ArrayList<>();

            if (type == 1) {
                JSONObject js = responseArray.getJSONObject(1);

                JSONArray uuidArray = js.getJSONArray("order");
                JSONObject GroupWallPostObjects = js.getJSONObject("list");
                ItemHolder<Note> holder = new ItemHolder<>();
                holder.title = js.has("nextPageUUID") ? js.getString("nextPageUUID") : "";
                for (int i = 0; i < uuidArray.length(); i++) {
                    // Ids in order that have no entry in list are skipped silently.
                    if (GroupWallPostObjects.has(uuidArray.getString(i))) {
                        JSONObject groupPostObject = GroupWallPostObjects.getJSONObject(uuidArray.getString(i));

                        // on the unread page, posts already read are skipped
                        if ((pageType == null || !groupPostObject.has("myact") || !pageType.equalsIgnoreCase("unread") || groupPostObject.getJSONObject("myact").getBoolean("unread")) && groupPostObject.has("gnrl")) {
                            UUIDS.add(groupPostObject.getJSONObject("gnrl").getString("id"));

                            holder.items.add(parseWallPost(groupPostObject, "", "", -1, holder.title));
                        }

                    }
                }
                holder.names = UUIDS;
                callback.onSuccess(holder);

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                // Status 0 reports a null failure.
                callback.onFailure(null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * When "st" is true, the post's stored unread column becomes 0. The callback gets false for
     * both values of st.
     */
    public void parseMarkUnread(JSONArray responseArray, ApiCallback<Boolean> callback, String postID, boolean readFlag) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                Boolean status = responseObject.getBoolean("st");

                if (status) {
                    StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "unread", String.valueOf(0), "postId", postID);
                    // The stored value is read back and cast to Integer. A failure there is only
                    // logged.
                    try {
                        ((Integer) StreamDatabaseHelper.getInstance().queryColumnValue("unread", "GROUP_WALL", "postId", postID, 1)).intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    callback.onSuccess(false);
                } else {
                    callback.onSuccess(false);
                }

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                // Status 2 reports a fixed message instead of the server's.
                callback.onFailure(new StreamsException("Mark as Read", "123", "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the notebook list. The payload at index 1 is an array: element 0 maps each group id
     * to its categories, and element 1 lists groups with their counts. Each group's note count is
     * written to its row, one NoteBooks entry is made per category, and the group order goes to
     * preferences with duplicates removed.
     */
    public void parseNoteBooks(JSONArray jsonArray, ApiCallback<ArrayList<String>> callback) {

        String msg = "";
        ArrayList<NoteBooks> noteBooksArrayList;
        try {
            int type = jsonArray.getInt(0);
            ArrayList<String> notesArray = new ArrayList<>();
            if (type == 1) {

                JSONArray groupsInfo = jsonArray.getJSONArray(1);

                JSONArray resUser = groupsInfo.getJSONArray(1);
                noteBooksArrayList = new ArrayList<>();
                for (int user = 0; user < resUser.length(); user++) {
                    JSONObject userObject = resUser.getJSONObject(user);

                    notesArray.add(userObject.getString("groupId"));

                    // A missing or non-int count defaults to 0.
                    int count = 0;
                    try {
                        count = userObject.getInt("count");
                    } catch (Exception c) {
                        Logger2.INSTANCE.logDebug("parseNoteBooks case", "parseNoteBooks error" + c, null);
                    }

                    StreamDatabaseHelper.getInstance().updateIntColumn("GROUPS", "groupNoteCount", count, "groupId", userObject.getString("groupId"));

                    // A group absent from the category map throws here. The outer catch only logs,
                    // so no rows are saved and no callback runs.
                    JSONArray cat = groupsInfo.getJSONObject(0).getJSONArray(userObject.getString("groupId"));
                    for (int y = 0; y < cat.length(); y++) {
                        JSONObject resUser2 = cat.getJSONObject(y);
                        String catId = resUser2.getString("catId");
                        String catName = resUser2.getString("category");
                        String prevCatId = resUser2.getString("prevCatId");
                        int count1 = 0;
                        try {
                            count1 = resUser2.getInt("count");
                        } catch (Exception c) {

                            Logger2.INSTANCE.logDebug("parseNoteBooks case level one", "parseNoteBooks error" + c, null);
                        }
                        // Each entry carries the group's count and the category's own count. For
                        // example, a group with 5 notes and a category with 2 gives counts 5 and
                        // 2.
                        noteBooksArrayList.add(new NoteBooks(userObject.getString("groupId"), count, catId, prevCatId, catName, count1));
                    }
                }
                // Cleared only when entries exist, so an empty reply keeps the old notebooks.
                if (noteBooksArrayList.size() > 0) {
                    StreamDatabaseHelper.getInstance().clearTable("TABLE_NOTE_BOOKS");
                }
                StreamDatabaseHelper.getInstance().saveNoteBooks(noteBooksArrayList);
                String commaSeparated = MailUtils.dedupeCommaList(MailUtils.joinWithComma(notesArray));

                EncryptedPrefs.instance.setGroupsOrderNote(commaSeparated);

                callback.onSuccess(notesArray);


            } else if (type == 2) {
                JSONObject msgResponse = jsonArray.getJSONObject(1);
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("parseNoteBooks case level two ", "parseNoteBooks error" + e, null);
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {

                JSONObject msgResponse = jsonArray.getJSONObject(1);

                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("parseNoteBooks type zero", "parseNoteBooks error" + e, null);

                }
                try {
                    JSONObject errorObj = msgResponse.getJSONObject("response").getJSONObject("error");
                    msg = errorObj.getString("message");
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("msg response case", "parseNoteBooks error" + e, null);
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }

        } catch (JSONException e) {
            Logger2.INSTANCE.logDebug("msgResponse.getJSONObject case", "parseNoteBooks error" + e, null);
        }
    }

    /**
     * Builds a Note of type 2 from a notes item, with catID as its summary. The id, title and cat
     * fields are set at once. The group name, shared flag, note row, account and saved post row
     * are handled on a new thread, so the caller may read the returned Note before those are set.
     * Any exception stops parsing and returns whatever was filled.
     */
    public Note parseNote(JSONObject response, String catID) {
        // The group starts as the current user's zuid unless "namespaceId" names another one.
        String group_id = SSOManager.INSTANCE.getCurrentUser().getZuid();
        final Note note = new Note();
        note.setType(2);
        note.setSummary(catID);
        try {
            if (response.has("summary")) {
                note.setQuoteSource(response.getString("summary"));
            }
            if (response.has("namespaceId")) {

                group_id = response.getString("namespaceId");
                // Shared is set false here, but the background thread sets it again when the group
                // row is found.
                note.setShared(false);
                note.setGroupId(group_id);
            }
            if (response.has("starred")) {
                note.setStarred(response.getBoolean("starred"));
            }
            if (response.has("ownerZUID")) {
                note.setOwnerZuid(response.getString("ownerZUID"));
                note.setLabel(ContactStore.getFullNameByZuid(response.getString("ownerZUID")));
                // Pinned marks notes owned by the current user, compared ignoring case.
                note.setPinned(response.getString("ownerZUID").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()));

            }

            if (response.has("disptime")) {
                note.setHtml(response.getString("disptime"));
            }

            if (response.has("like")) {
                note.setLiked(response.optBoolean("like", false));
            }
            if (response.has("lockInvites")) {
                note.setQuoteFlag(response.optBoolean("lockInvites", false));
            }
            if (response.has("updatedTime")) {
                note.setLastModified(response.getString("updatedTime"));

            }

            if (response.has("showinvite")) {
                note.setShowInvite(response.getBoolean("showinvite"));
            }
            if (response.has("allowComments")) {
                note.setAllowComments(response.getBoolean("allowComments"));
            }
            if (response.has("likeCount")) {
                note.setLikeCount(response.getInt("likeCount"));
            }

            if (response.has("inviteCount")) {
                note.setInviteeCount(response.getInt("inviteCount"));
            }
            if (response.has("commentCount")) {
                note.setCommentCount(response.getInt("commentCount"));
            }
            // cat, id and title are required. A missing one stops parsing before the background
            // thread starts, so nothing is saved.
            final String cat = response.getString("cat");
            final String id = response.getString("id");
            note.setPostId(id);
            note.setMentionText(id);
            note.setPostId(id);
            note.setTitle(response.getString("title"));
            note.setCategory(cat);

            final String finalGroup_id = group_id;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // A missing group makes getTitle throw. The exception is caught, so the
                        // name and shared flag stay as they were.
                        Group2 group = StreamDatabaseHelper.getInstance().queryOne("GROUPS", "groupId == ?", new String[]{finalGroup_id});
                        note.setGroupName(group.getTitle());
                        note.setShared(!finalGroup_id.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()));
                    } catch (Exception b) {
                        b.printStackTrace();
                    }

                    ContentValues contentValues = new ContentValues();
                    try {
                        contentValues.put("id", id);
                        contentValues.put("title", response.getString("title"));
                        contentValues.put("desc", response.getString("desc"));
                        contentValues.put("email", "");
                        // "color" must hold a decimal integer, or it is left out. A missing
                        // "colorHex" leaves the session id unset.
                        contentValues.put("color", Integer.valueOf(response.getString("color")));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The row is saved even when a field above failed; it holds only the values
                    // put before the failure.
                    StreamDatabaseHelper.getInstance().saveNote(contentValues);
                    note.loadNotes();
                    Account2 accounts = note.getNotesRecord();
                    try {
                        accounts.setSessionId(response.getString("colorHex"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    note.setAccount(accounts);
                    // The post row is saved last, after the account is attached.
                    StreamDatabaseHelper.getInstance().saveGroupWallPost(note);

                }
            }).start();


            // A present but empty "attachments" array leaves the content unchanged, while an
            // absent key sets it to null.
            if (response.has("attachments")) {
                JSONArray attArray = response.getJSONArray("attachments");
                if (attArray != null && attArray.length() > 0) {
                    note.setContent(attArray.toString());
                }
            } else {
                note.setContent(null);
            }

            note.updateAttachments();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return note;
    }

    /**
     * Builds one page of notes. The payload at index 1 is an array whose first object holds
     * "Notes" and an optional "page". page.end becomes the title and is passed as each note's
     * catID, so it also becomes each note's summary.
     */
    public synchronized void parseNotePage(JSONArray responseArray, ApiCallback<ItemHolder> callback) {
        try {
            int type = responseArray.getInt(0);
            ArrayList<String> UUIDS = new ArrayList<>();

            if (type == 1) {
                JSONObject js = responseArray.getJSONArray(1).getJSONObject(0);

                JSONArray NoteObjects = js.getJSONArray("Notes");

                ItemHolder<Note> holder = new ItemHolder<>();
                holder.title = js.has("page") && js.getJSONObject("page").has("end") ? js.getJSONObject("page").getString("end") : "";
                for (int i = 0; i < NoteObjects.length(); i++) {
                    JSONObject groupPostObject = NoteObjects.getJSONObject(i);
                    // Every note must have an "id". A missing one throws and ends the page without
                    // a callback.
                    UUIDS.add(groupPostObject.getString("id"));
                    holder.items.add(parseNote(groupPostObject, holder.title));
                }
                holder.names = UUIDS;
                callback.onSuccess(holder);
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                callback.onFailure(null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On status 1 with "insid", writes the id to Streams/ins.txt under external storage, creating
     * the folder if needed, then reports the id. Write failures are swallowed and the id is still
     * reported. A reply without "insid", or with status 2, gets no callback.
     */
    public void saveInstanceId(JSONArray responseArray, ApiCallback<String> callback) {
        try {
            int args = responseArray.getInt(0);

            if (args == 1) {
                final JSONObject result = responseArray.getJSONObject(1);
                if (result.has("insid")) {
                    String insidFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Streams";
                    OutputStream outputStream = null;
                    try {
                        File insidFolder = new File(insidFilePath);
                        if (!insidFolder.exists()) {
                            insidFolder.mkdirs();
                        }
                        File insidFilePathFile = new File(insidFolder, "ins.txt");
                        // FileOutputStream created this way replaces any earlier content of the
                        // file.
                        outputStream = new BufferedOutputStream(new FileOutputStream(insidFilePathFile));
                        String id = result.getString("insid");
                        outputStream.write(id.getBytes());
                        // The finally block closes the stream again, which covers a write that
                        // threw before this line.
                        outputStream.close();
                    } catch (Exception e) {

                    } finally {
                        try {
                            if (outputStream != null)
                                outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onSuccess(result.getString("insid"));
                }

            } else if (args == 2) {
                final JSONObject error = responseArray.getJSONObject(1);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page of notifications. The local table is cleared only for a fresh first load:
     * morePages false, pageNumber 0 or less, and isBack false. The payload is either an array of
     * notifications or an object with "order" and "list". Each kept item goes through
     * parseNotification, which also saves it.
     */
    public void parseNotifications(JSONArray responseArray, ApiCallback<ItemHolder> callback, final boolean morePages, int pageNumber, boolean isBack) {
        try {
            int type = responseArray.getInt(0);

            ArrayList<String> notIds = new ArrayList<>();

            if (type == 1) {

                ItemHolder<NotificationItem> holder = new ItemHolder<>();

                try {
                    if (responseArray.get(1) instanceof JSONArray) {
                        JSONArray notifications = responseArray.getJSONArray(1);
                        if (!morePages && pageNumber <= 0 && !isBack) {
                            StreamDatabaseHelper.getInstance().clearTable("NOTIFICATION");
                        }
                        if (notifications != null && notifications.length() > 0) {
                            int count = 0;
                            // A failure on one array item, such as a non-numeric etype or a
                            // missing nid, ends this loop through the outer catch. The callback
                            // still gets the items parsed before it.
                            for (int i = 0; i < notifications.length(); i++) {
                                JSONObject jsonObj = notifications.getJSONObject(i);
                                if (jsonObj == null) {
                                    continue;
                                }
                                // evtNby stays empty and type1 stays -1 when "nby" is absent, so
                                // such items are never dropped as event type 16.
                                String evtNby = new String();
                                Integer type1 = -1;
                                if (jsonObj.has("nby")) {
                                    if (jsonObj.get("nby") instanceof JSONArray) {
                                        // For an array, the whole JSON text becomes evtNby, so the
                                        // filter below is a substring test on that text.
                                        evtNby = jsonObj.get("nby").toString();
                                        type1 = Integer.parseInt(jsonObj.getString("etype"));
                                    } else {
                                        try {
                                            evtNby = jsonObj.getString("nby");
                                            type1 = Integer.parseInt(jsonObj.getString("etype"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                // own actions and event type 16 are not listed
                                if (!evtNby.contains(SSOManager.INSTANCE.getCurrentUser().getZuid()) && !type1.equals(16)) {
                                    // In the array form the id comes from "nid". count numbers
                                    // only kept items, so indexes run 1, 2, 3 with no gaps.
                                    notIds.add(jsonObj.getString("nid"));
                                    count++;
                                    NotificationItem notificationItem = parseNotification(jsonObj, count);
                                    holder.items.add(notificationItem);
                                }
                            }
                        }
                    } else if (responseArray.get(1) instanceof JSONObject) {
                        // In the object form the id is the order key. Each item has its own try,
                        // so one bad item is skipped while the rest still load.
                        int index = 0;
                        JSONObject obj = responseArray.getJSONObject(1);

                        JSONArray uuidArray = obj.getJSONArray("order");

                        JSONObject groupPostObjects = obj.getJSONObject("list");

                        for (int z = 0; z < uuidArray.length(); z++) {
                            if (!groupPostObjects.has(uuidArray.getString(z))) continue;
                            try {
                                JSONObject groupPostObject = groupPostObjects.getJSONObject(uuidArray.getString(z));
                                String evtNby = new String();
                                Integer type1 = -1;
                                if (groupPostObject.has("nby")) {
                                    if (groupPostObject.get("nby") instanceof JSONArray) {
                                        evtNby = groupPostObject.get("nby").toString();
                                        type1 = Integer.parseInt(groupPostObject.getString("etype"));
                                    } else {
                                        try {
                                            evtNby = groupPostObject.getString("nby");
                                            type1 = Integer.parseInt(groupPostObject.getString("etype"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                if (!evtNby.contains(SSOManager.INSTANCE.getCurrentUser().getZuid()) && !type1.equals(16)) {
                                    notIds.add(uuidArray.getString(z));
                                    index++;
                                    NotificationItem notificationItem = parseNotification(groupPostObject, index);
                                    holder.items.add(notificationItem);
                                }
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.names = notIds;
                // onSuccess runs even after a caught failure inside, with whatever was gathered.
                // Status 0 gets no callback.
                callback.onSuccess(holder);
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a {"USER": ...} or {"Result": ...} object. With "Result", the parsed StreamsException
     * is returned cast to T; otherwise null is returned. USER holds a JSON array as a string, and
     * "EMPTY" means no users and no callback.
     */
    public <T> T parseUsers(JSONObject object, ApiCallback<Boolean> callback) {
        if (object.has("Result")) {
            return (T) parseResult(object);
        } else if (object.has("USER")) {
            try {
                String user = (String) object.get("USER");
                if (!user.equals("EMPTY")) {
                    Object json = new JSONTokener(user).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each user needs DISPLAY_NAME, ZUID, FULLNAME and an int GENDER. EMAILID
                        // is optional and defaults to an empty string.
                        String DISPLAY_NAME = jsonArray.getJSONObject(i).getString("DISPLAY_NAME");
                        String ZUID = jsonArray.getJSONObject(i).getString("ZUID");
                        String FULLNAME = jsonArray.getJSONObject(i).getString("FULLNAME");
                        int GENDER = jsonArray.getJSONObject(i).getInt("GENDER");
                        String EMAIL_ID = "";
                        if (jsonArray.getJSONObject(i).has("EMAILID")) {
                            EMAIL_ID = jsonArray.getJSONObject(i).getString("EMAILID");
                        }


                        Contact contact = new Contact();
                        contact.setKey(ZUID);
                        // The display name goes to the first name, the full name to the last name
                        // and the gender to the rank.
                        contact.setFirstName(DISPLAY_NAME);
                        contact.setLastName(FULLNAME);
                        contact.setRank(GENDER);
                        contact.setEmail(EMAIL_ID);

                        ArrayList<Contact> contacts = new ArrayList<>();
                        contacts.add(contact);
                    }
                    callback.onSuccess(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed user list reports false through onSuccess, not onFailure.
                callback.onSuccess(false);
            }
        }
        return null;
    }

    /**
     * Reads a bare array of tags with no status element. Credentials fields carry the tag data: ID
     * in username, NAME in token and COLOR in email, each left unset when missing. Any exception
     * means no callback.
     */
    public void parseUserTags(JSONArray responseArray, ApiCallback<ArrayList<Credentials>> callback) {
        try {
            ArrayList<Credentials> tagsList = new ArrayList<>();
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject tagObj = responseArray.getJSONObject(i);

                Credentials userTag = new Credentials();

                if (tagObj.has("ID")) {
                    userTag.setUsername(tagObj.getString("ID"));
                }
                if (tagObj.has("NAME")) {
                    userTag.setToken(tagObj.getString("NAME"));
                }
                if (tagObj.has("COLOR")) {
                    userTag.setEmail(tagObj.getString("COLOR"));
                }

                userTag.setRemembered(false);
                tagsList.add(userTag);
            }
            callback.onSuccess(tagsList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to adding a comment. Element 1 is the updated post, which is saved on the
     * calling thread. With isSend and a "cmnt" section, the post's comments are fully refreshed
     * through parseCommentIds, and the callback gets the post id.
     */
    public void parseCommentAdd(JSONArray responseArray, boolean isSend, ApiCallback<String> callback) {
        try {
            int args = responseArray.getInt(0);
            if (args == 1) {

                JSONObject groupWallObject = responseArray.getJSONObject(1);
                String uuid = groupWallObject.getString("id");


                StreamDatabaseHelper.getInstance().saveGroupWallPost(parseWallPost(groupWallObject, "", "", -1, null));
                if (isSend) {
                    if (groupWallObject.has("cmnt")) {
                        JSONObject cmntObject = groupWallObject.getJSONObject("cmnt");
                        // total must be present; otherwise the read throws and everything after it
                        // is skipped.
                        cmntObject.getString("total");
                        JSONArray order = cmntObject.getJSONArray("order");
                        JSONObject groupPostObjects = cmntObject.getJSONObject("comments");
                        ArrayList<String> UUIDS = parseCommentIds(order, null, groupPostObjects, uuid);
                        // parseCommentIds was called with a null last id, so it already wrote this
                        // same order, and this write repeats it.
                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(UUIDS)), "postId", uuid);
                    }
                }
                callback.onSuccess(uuid);
            } else if (args == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (args == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a private reply returned by the server as a Folder. The comment must have
     * "isprivateToPost", and either that flag or "isprivate" must be true; if not, the method ends
     * with no callback. "st" false reports success with null.
     */
    public void parsePrivateComment(JSONArray responseArray, String postID, String replyTo, ApiCallback<Folder> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                if (responseObject.getBoolean("st")) {
                    JSONObject commentObject = responseObject.getJSONObject("comment");
                    if (commentObject.has("isprivateToPost")
                            && (commentObject.getBoolean("isprivateToPost") || commentObject.getBoolean("isprivate"))) {
                        Folder folder = new Folder();
                        folder.setPath(postID);
                        folder.setName(commentObject.getString("id"));
                        // The index is the number of private replies already stored for this post
                        // and reply target, so a third reply gets index 2.
                        folder.setCount(StreamDatabaseHelper.getInstance().countWhereAll("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{postID, replyTo}));
                        folder.setParentId(commentObject.getString("text"));
                        folder.setColor(commentObject.getString("via"));
                        // A missing "name" falls back to the contact name for the author's zuid.
                        folder.setLabel(commentObject.has("name") ? commentObject.getString("name") : ContactStore.getFullNameByZuid(commentObject.getString("by")));
                        folder.setSafeName(commentObject.getString("on"));
                        folder.setDisplayName(commentObject.getString("by"));
                        folder.setDescription(replyTo);
                        folder.setExpanded(true);
                        folder.setSelected(true);
                        StreamDatabaseHelper.getInstance().savePrivatePost(folder);
                        callback.onSuccess(folder);
                    }
                } else {
                    callback.onSuccess(null);
                }
            } else if (type == 0) {
                responseArray.getJSONObject(1).getString("msg");
                // Status 0 reads "msg" only to require it; the failure carries a fixed text.
                callback.onFailure(new StreamsException("private post error", "0", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a sent comment as a Feed and reports its id. It reads the same fields as
     * parseGroupPost, but tags and image are optional, no comments are deleted, and only
     * array-form private replies are handled. Their folders point at the comment id, and source
     * lists the reply ids rather than member ids.
     */
    public void parseCommentSend(JSONArray responseArray, String postID, ApiCallback<String> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                // st is read only to require it; its value does not change what happens.
                responseObject.getBoolean("st");
                JSONObject commentObject = responseObject.getJSONObject("comment");
                Feed feed = new Feed();
                feed.setAuthor(postID);
                feed.setTitle(commentObject.getString("id"));
                if (commentObject.has("tags")) {
                    commentObject.getJSONArray("tags");
                    feed.setConnectionsJson(commentObject.getJSONArray("tags").toString());
                }
                feed.setText(commentObject.getString("text"));
                feed.setImage(commentObject.getString("via"));
                if (commentObject.has("link")) {
                    feed.setMetadataJson(commentObject.getJSONObject("link").toString());
                }
                if (commentObject.has("liked")) {
                    feed.setLoaded(commentObject.getBoolean("liked"));
                }
                if (commentObject.has("image")) {
                    feed.setDescription(commentObject.getString("image"));
                }
                feed.setSubtitle(commentObject.getString("by"));
                feed.setPinned(commentObject.getBoolean("isprivateToPost"));
                if (commentObject.has("private")) {
                    JSONObject privateObject = commentObject.getJSONObject("private");
                    if (privateObject.names() != null) {
                        ArrayList<String> privateIds = new ArrayList<>();
                        for (int i = 0; i < privateObject.names().length(); i++) {
                            String name = privateObject.names().getString(i);
                            if (privateObject.has(name) && privateObject.get(name) instanceof JSONArray) {
                                JSONArray privateUsers = privateObject.getJSONArray(name);
                                for (int pAU = 0; pAU < privateUsers.length(); pAU++) {
                                    if (privateUsers.get(pAU) instanceof JSONObject) {
                                        JSONObject preference2 = (JSONObject) privateUsers.get(pAU);
                                        Folder folder = new Folder();
                                        folder.setPath(commentObject.getString("id"));
                                        privateIds.add(preference2.getString("id"));
                                        folder.setName(preference2.getString("id"));
                                        folder.setCount(pAU);
                                        folder.setParentId(preference2.getString("text"));
                                        folder.setColor(preference2.getString("via"));
                                        if (preference2.has("name")) {
                                            folder.setLabel(preference2.getString("name"));
                                        }
                                        folder.setSafeName(preference2.getString("on"));
                                        folder.setDisplayName(preference2.getString("by"));
                                        folder.setExpanded(true);
                                        folder.setSelected(pAU == privateUsers.length() - 1);
                                        StreamDatabaseHelper.getInstance().savePrivatePost(folder);
                                    }
                                }
                            }
                        }
                        feed.setSource(MailUtils.joinWithComma(privateIds));
                    }
                }
                feed.setPublic(commentObject.getBoolean("isprivate"));
                if (commentObject.has("replyTo")) {
                    feed.setUrl(commentObject.getString("replyTo"));
                }
                feed.setName(commentObject.has("name") ? commentObject.getString("name") : ContactStore.getFullNameByZuid(commentObject.getString("by")));
                feed.setPriority(commentObject.getInt("likes"));
                feed.setCategory(commentObject.getString("on"));
                if (commentObject.has("attach")) {
                    feed.setArticlesJson(commentObject.getJSONArray("attach").toString());
                }
                if (commentObject.has("attachments")) {
                    feed.setArticlesJson(commentObject.getJSONArray("attachments").toString());
                }
                feed.setFavorite(commentObject.getBoolean("user"));
                StreamDatabaseHelper.getInstance().saveComment(feed);
                callback.onSuccess(feed.getTitle());
            } else if (type == 2) {
                // Status 2 returns with no callback.
                responseArray.getJSONObject(1);
            } else if (type == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Note from a post object, section by section: gnrl, tags, mail, cntnt, pvtcmts,
     * link, linkapp, attach, events, cmnt, myact, notes, act and tasks. Object-form private
     * replies and subtasks are saved while parsing. The post itself, its note row, its event row
     * and its private replies are saved later by saveThreadItems on a new thread. A JSONException
     * stops parsing and skips that thread, but the partly filled Note is still returned.
     */
    public Note parseWallPost(JSONObject jsonObject, String postCategory, String thread, int order, String catId) {

        final Note post = new Note();

        post.setParentId(postCategory);
        post.setSubTaskOrder(order);
        try {
            if (jsonObject.has("gnrl")) {
                JSONObject gnrlObject = jsonObject.getJSONObject("gnrl");

                // The gnrl id sets the post id; a "notes" section further down replaces it.
                String id = gnrlObject.getString("id");
                post.setPostId(id);
                post.setMentionText(id);
                if (gnrlObject.has("via")) {
                    String via = gnrlObject.getString("via");
                    post.setVia(via);
                }
                // the contact name is left unset when the lookup fails
                if (gnrlObject.has("name")) {
                    // With a "name" key, the contact lookup by "by" wins and the server's name is
                    // the fallback. Without that key, the thread argument is the fallback.
                    try {
                        String name = ContactStore.getFullNameByZuid(gnrlObject.getString("by"));
                        if (name == null) {
                            name = gnrlObject.getString("name");
                        }
                        post.setLabel(name);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        String name = ContactStore.getFullNameByZuid(gnrlObject.getString("by"));
                        if (name == null) {
                            name = thread;
                        }
                        post.setLabel(name);
                    } catch (Exception e) {
                    }
                }

                if (gnrlObject.has("owner")) {
                    post.setPinned(gnrlObject.getBoolean("owner"));
                }
                if (gnrlObject.has("allowComments")) {
                    post.setAllowComments(gnrlObject.getBoolean("allowComments"));

                }
                if (gnrlObject.has("lockInvites")) {
                    post.setQuoteFlag(gnrlObject.getBoolean("lockInvites"));

                }
                String topic = new String();
                if (gnrlObject.has("on")) {
                    topic = gnrlObject.getString("on");
                }
                // A non-null catId, even an empty one, replaces the "on" topic as the summary.
                if (catId != null) {
                    post.setSummary(catId);
                } else {
                    post.setSummary(topic);
                }

                if (gnrlObject.has("by")) {
                    post.setOwnerZuid(gnrlObject.getString("by"));
                }
                if (gnrlObject.has("group")) {
                    JSONObject groupName = gnrlObject.getJSONObject("group");
                    post.setGroupId(groupName.getString("id"));
                    if (groupName.has("name")) {
                        post.setGroupName(groupName.getString("name"));

                    }
                    // isGroup is required whenever "group" is present.
                    post.setShared(groupName.getBoolean("isGroup"));

                }

                if (gnrlObject.has("cdate")) {
                    post.setHtml(gnrlObject.getString("cdate"));
                }

                if (gnrlObject.has("type")) {

                    // type must be a decimal integer string, and its raw text is also kept in
                    // lastType.
                    post.setType(Integer.valueOf(lastType = gnrlObject.getString("type")));

                }
                if (gnrlObject.has("accId")) {
                    post.setAccountId(gnrlObject.getString("accId"));
                }
                if (gnrlObject.has("threadCount")) {
                    post.setThreadCount(gnrlObject.getInt("threadCount"));
                }
                if (gnrlObject.has("conversation")) {

                    post.setHasAttachments(gnrlObject.getBoolean("conversation"));
                }
                if (gnrlObject.has("lastmsg")) {
                    post.setDescription(gnrlObject.getString("lastmsg"));
                }
                if (gnrlObject.has("lastModifiedTime")) {
                    post.setLastModified(gnrlObject.getString("lastModifiedTime"));
                }
            }
            if (jsonObject.has("tags")) {
                JSONArray tagsArray = jsonObject.getJSONArray("tags");
                if (tagsArray != null && tagsArray.length() > 0) {
                    post.setTagsJson(tagsArray.toString());
                }
            }
            if (jsonObject.has("mail")) {
                post.setGroupRef(jsonObject.getString("mail"));
            }


            if (jsonObject.has("cntnt")) {
                // The raw content JSON is stored first. summary and title inside it are required,
                // and parseContentJson runs after both are set.
                post.setRawContent(jsonObject.getJSONObject("cntnt").toString());
                JSONObject cntntJson = jsonObject.getJSONObject("cntnt");

                post.setQuoteSource(cntntJson.getString("summary"));
                post.setTitle(cntntJson.getString("title"));
                post.parseContentJson();


            }


            ArrayList<Folder> privateUserList = new ArrayList<>();

            JSONObject privatePostObj;

            // Private replies sit under pvtcmts.privateToPost, keyed by member id.
            if (jsonObject.has("pvtcmts")) {

                privatePostObj = jsonObject.getJSONObject("pvtcmts");

                if (privatePostObj.has("privateToPost")) {

                    privatePostObj = privatePostObj.getJSONObject("privateToPost");

                    if (!(privatePostObj.names() == null)) {
                        ArrayList<String> namesList = new ArrayList<>();
                        for (int i = 0; i < privatePostObj.names().length(); i++) {

                            String name = privatePostObj.names().getString(i);

                            // a malformed entry only skips the rest of this member
                            try {
                                // The current user's own id is listed as the post owner's zuid,
                                // taken from gnrl.by above. Every other member id is listed as is.
                                if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                    namesList.add(post.getOwnerZuid());
                                } else {
                                    namesList.add(name);
                                }

                                if (privatePostObj.get(name) instanceof JSONObject) {
                                    JSONObject preference2 = privatePostObj.getJSONObject(name);

                                    Folder folder = new Folder();
                                    // Folders point at the post's title text through their path.
                                    folder.setPath(post.getTitleText());
                                    folder.setName(preference2.getString("id"));
                                    folder.setCount(0);
                                    folder.setParentId(preference2.getString("text"));
                                    folder.setColor(preference2.getString("via"));
                                    if (preference2.has("name")) {
                                        folder.setLabel(preference2.getString("name"));
                                    }
                                    folder.setSafeName(preference2.getString("on"));
                                    folder.setDisplayName(preference2.getString("by"));
                                    String usName = "";
                                    if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                        usName = post.getOwnerZuid();
                                    } else {
                                        usName = name;
                                    }
                                    folder.setDescription(usName);
                                    // Folders made here are stored collapsed, while parseGroupPost
                                    // stores its folders expanded.
                                    folder.setExpanded(false);
                                    folder.setSelected(true);
                                    privateUserList.add(folder);
                                    // Object-form folders are saved here and saved again by
                                    // saveThreadItems, since they are also added to
                                    // privateUserList.
                                    StreamDatabaseHelper.getInstance().savePrivatePost(folder);
                                } else if (privatePostObj.get(name) instanceof JSONArray) {
                                    JSONArray privateUserList2 = privatePostObj.getJSONArray(name);

                                    for (int pAU = 0; pAU < privateUserList2.length(); pAU++) {
                                        if (privateUserList2.get(pAU) instanceof JSONObject) {
                                            JSONObject preference2 = (JSONObject) privateUserList2.get(pAU);
                                            Folder folder = new Folder();
                                            folder.setPath(post.getTitleText());
                                            folder.setName(preference2.getString("id"));
                                            folder.setCount(pAU);
                                            folder.setParentId(preference2.getString("text"));
                                            folder.setColor(preference2.getString("via"));
                                            if (preference2.has("name")) {
                                                folder.setLabel(preference2.getString("name"));
                                            }
                                            folder.setSafeName(preference2.getString("on"));
                                            folder.setDisplayName(preference2.getString("by"));
                                            String usName = "";
                                            if (name.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                                usName = post.getOwnerZuid();
                                            } else {
                                                usName = name;
                                            }
                                            folder.setDescription(usName);
                                            folder.setExpanded(false);
                                            // Only the last reply in a member's array is selected.
                                            // These folders are saved only by saveThreadItems.
                                            folder.setSelected(pAU == privateUserList2.length() - 1);
                                            privateUserList.add(folder);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // quoteTags holds the comma-joined member ids, for example "a,b" for
                        // members a and b.
                        post.setQuoteTags(MailUtils.joinWithComma(namesList));
                    }
                }
            }


            if (jsonObject.has("link")) {
                // link may be an array or an object; its JSON text is stored either way.
                if (jsonObject.get("link") instanceof JSONArray) {
                    post.setBodyJson(jsonObject.getJSONArray("link").toString());

                } else if (jsonObject.get("link") instanceof JSONObject) {
                    post.setBodyJson(jsonObject.getJSONObject("link").toString());

                }
            }

            if (jsonObject.has("linkapp")) {
                post.setBookmarkRaw(jsonObject.getJSONObject("linkapp").toString());

            }

            if (jsonObject.has("attach")) {
                JSONArray attArray = jsonObject.getJSONArray("attach");
                // An attach array with elements sets the content. loadAttachments runs whenever
                // "attach" exists, even when the array is empty.
                if (attArray != null && attArray.length() > 0) {
                    post.setContent(attArray.toString());
                }
                post.loadAttachments();
            }

            JSONObject events;
            ContentValues eventContent = new ContentValues();
            if (jsonObject.has("events")) {

                events = jsonObject.getJSONObject("events");

                // The event row uses the post's title text as its id. The server's startDateTime
                // and endDateTime are stored as startDate and endDate, and allDay is stored as 1
                // or 0.
                eventContent.put("id", post.getTitleText());
                if (events.has("currTimeGMT")) {
                    eventContent.put("currTimeGMT", Integer.valueOf(events.getInt("currTimeGMT")));
                }
                if (events.has("startDateTime")) {
                    eventContent.put("startDate", events.getString("startDateTime"));
                }
                if (events.has("allDay")) {
                    eventContent.put("allDay", Integer.valueOf(events.getBoolean("allDay") ? 1 : 0));
                }
                if (events.has("status")) {
                    eventContent.put("status", Integer.valueOf(events.getInt("status")));
                }
                if (events.has("location")) {
                    eventContent.put("location", events.getString("location"));
                }
                if (events.has("calUID")) {
                    eventContent.put("calUID", events.getString("calUID"));
                }
                if (events.has("endDateTime")) {
                    eventContent.put("endDate", events.getString("endDateTime"));
                }
                if (events.has("startTime")) {
                    eventContent.put("startTime", events.getString("startTime"));
                }
                if (events.has("endTime")) {
                    eventContent.put("endTime", events.getString("endTime"));
                }
                if (events.has("eventUID")) {
                    eventContent.put("eventUID", events.getString("eventUID"));
                }

            }


            JSONObject comments;
            if (jsonObject.has("cmnt")) {
                comments = jsonObject.getJSONObject("cmnt");
                // total must be a numeric string.
                post.setCommentTotal(Integer.valueOf(comments.getString("total")));

                // These reads store nothing. They only throw if order is not an array or comments
                // is not an object, which ends parsing.
                if (comments.has("order")) {
                    comments.getJSONArray("order");

                }
                if (comments.has("comments")) {
                    comments.getJSONObject("comments");
                }
            }


            if (jsonObject.has("myact")) {
                JSONObject watchObject = jsonObject.getJSONObject("myact");

                // showdelete, starred, watching, unread, label, like and showinvite are all
                // required once "myact" exists.
                post.setShowDelete(watchObject.getBoolean("showdelete"));

                post.setStarred(watchObject.getBoolean("starred"));
                post.setWatching(watchObject.getBoolean("watching"));
                post.setUnread(watchObject.getBoolean("unread"));

                if (watchObject.has("inviteeList")) {

                    JSONArray users = watchObject.getJSONArray("inviteeList");
                    if (users != null && users.length() > 0) {

                        ArrayList<String> stringList = new ArrayList<>();
                        for (int i = 0; i < users.length(); i++) {
                            stringList.add(users.get(i).toString());
                        }
                        // Invitee ids are passed to mergeTagText as one trimmed, comma-joined
                        // string.
                        String commaSeparatedUserIds = MailUtils.joinWithComma(stringList).trim();

                        post.mergeTagText(commaSeparatedUserIds);


                    }
                }

                JSONArray userTag = watchObject.getJSONArray("label");

                if (userTag != null && userTag.length() > 0) {
                    ArrayList<String> stringList = new ArrayList<>();
                    for (int i = 0; i < userTag.length(); i++) {
                        stringList.add(userTag.get(i).toString());
                    }
                    String commaSeparatedUserTags = MailUtils.joinWithComma(stringList).trim();
                    post.setUserTagIds(commaSeparatedUserTags);
                }

                // mentioned users are appended to the remark as a comma separated list
                String remarksText = post.getRemark();

                // Only tags whose type is exactly "MENTION" add text. Each one adds its text plus
                // a comma to whatever remark the post already had, and the final trailing comma is
                // removed. Example: no remark and mentions a and b give "a,b," and then "a,b".
                if (jsonObject.has("tags")) {
                    JSONArray tags = jsonObject.getJSONArray("tags");

                    for (int i = 0; i < tags.length(); i++) {

                        JSONObject obj = tags.getJSONObject(i);

                        if (obj.has("type") && "MENTION".equals(obj.get("type"))) {

                            if (remarksText != null) {
                                remarksText = remarksText + obj.getString("text") + ",";
                            } else {
                                remarksText = obj.getString("text") + ",";
                            }
                        }


                    }
                }
                post.setRemarkText(MailUtils.removeTrailingChar(remarksText, ','));

                post.setLiked(watchObject.getBoolean("like"));
                post.setShowInvite(watchObject.getBoolean("showinvite"));

            }

            String sessionId = "";
            JSONObject notes;
            ContentValues activityCV = new ContentValues();
            if (jsonObject.has("notes")) {
                notes = jsonObject.getJSONObject("notes");
                // A notes section replaces the post id with the note id and fills the row that
                // saveThreadItems saves later.
                String noteId = notes.getString("id");
                post.setPostId(noteId);

                activityCV.put("id", noteId);
                activityCV.put("title", notes.getString("title"));
                activityCV.put("desc", notes.getString("desc"));

                // email must be an object, though it is stored as an empty string.
                notes.getJSONObject("email");

                activityCV.put("email", "");
                // color must be a decimal integer string. colorHex becomes the account's session
                // id in saveThreadItems.
                activityCV.put("color", Integer.valueOf(notes.getString("color")));
                sessionId = notes.getString("colorHex");

            }
            if (jsonObject.has("act")) {
                JSONObject act = jsonObject.getJSONObject("act");

                // likes, invitees and comments arrive as numeric strings.
                post.setLikeCount(Integer.valueOf(act.getString("likes")));
                String invitee = act.getString("invitees");
                Logger2.INSTANCE.logDebug("JSonParser >>", "invitee count in response ==> " + invitee, null);

                post.setInviteeCount(Integer.valueOf(invitee));
                post.setCommentCount(Integer.valueOf(act.getString("comments")));

            }

            if (jsonObject.has("tasks")) {
                JSONObject obj = jsonObject.getJSONObject("tasks");


                if (obj.has("pTaskId")) {
                    post.setParentTaskId(obj.getString("pTaskId"));
                }

                if (obj.has("subtask")) {

                    JSONArray subTaskArray = obj.getJSONArray("subtask");
                    if (subTaskArray != null && subTaskArray.length() > 0) {
                        // deleteChildPosts receives this post's parent id, which is the
                        // postCategory argument, before the subtasks are saved.
                        FeedQueries.deleteChildPosts(post.getParentId());

                        for (int sr = 0; sr < subTaskArray.length(); sr++) {
                            JSONObject subTaskObject = subTaskArray.getJSONObject(sr);
                            if (subTaskObject != null) {
                                // Each subtask is parsed recursively with this post's id as its
                                // parent, its position as order and this post's label as the name
                                // fallback. Each recursive call also starts its own save thread.
                                StreamDatabaseHelper.getInstance().saveGroupWallPost(parseWallPost(subTaskObject, post.getPostId(), post.getLabel(), sr, catId));

                            }
                        }
                        post.setSubtaskCount(subTaskArray.length());
                    }
                }


                // The task id is required and replaces the mention text set from gnrl.
                post.setMentionText(obj.getString("id"));
                if (obj.has("completeddate")) {
                    post.setCompletedDate(obj.getString("completeddate"));
                }
                if (obj.has("attendees")) {
                    String att = obj.getString("attendees");

                    // An attendee value of "-1" is stored as an empty zuid.
                    if (att.equalsIgnoreCase("-1")) {
                        post.setZuid("");
                    } else {
                        post.setZuid(att);
                    }
                }
                if (obj.has("title")) {
                    post.setTaskTitle(obj.getString("title"));
                }
                if (obj.has("category")) {
                    post.setCategory(obj.getString("category"));
                }

                if (obj.has("startdate")) {
                    post.setStartDate(obj.getString("startdate"));
                }

                if (obj.has("email")) {
                    obj.getJSONObject("email");
                    post.setEmail("");
                }
                if (obj.has("status")) {
                    post.setTaskStatus(obj.getString("status"));
                }
                if (obj.has("priority")) {
                    post.setPriority(obj.getString("priority"));
                }
                if (obj.has("modifieddate")) {
                    post.setModifiedDate(obj.getString("modifieddate"));
                }
                if (obj.has("duedate")) {
                    String dueDate = obj.getString("duedate");
                    post.setDueDate(dueDate);

                }
                if (obj.has("categoryId")) {
                    post.setCategoryId(obj.getString("categoryId"));
                }

                if (obj.has("plainTextSummary")) {
                    // plainTextSummary replaces the summary, falling back to the current summary
                    // when the value is null.
                    String summary = obj.optString("plainTextSummary", post.getQuoteSource());
                    post.setQuoteSource(summary);
                }


            }


            // Copies for the lambda. post is captured too, so the caller and saveThreadItems work
            // on the same Note object at the same time.
            String finalSessionId = sessionId;
            ContentValues finalActivityCV = activityCV;
            ContentValues finalEventContent = eventContent;
            ArrayList<Folder> finalPrivateUserList = privateUserList;
            new Thread(() -> {
                saveThreadItems(post, finalActivityCV, finalSessionId, finalEventContent, finalPrivateUserList);
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return post;
    }

    /**
     * With "data", one post is saved on the calling thread and its TASKID reported. Otherwise
     * every key of the payload is taken as a post: onSuccess runs once per key parsed, and the
     * gathered posts are saved together on a background thread.
     */
    public void parseTaskPageUnused(JSONArray responseArray, ApiCallback<String> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject result = responseArray.getJSONObject(1);

                if (result.has("data")) {
                    JSONObject dataObj = result.getJSONObject("data");
                    String id = result.getString("TASKID");
                    Note note = parseWallPost(dataObj, "", "", -1, null);
                    StreamDatabaseHelper.getInstance().saveGroupWallPost(note);
                    callback.onSuccess(id);
                } else {
                    Iterator<String> iter = result.keys();
                    ArrayList<Note> notes = new ArrayList<>();

                    while (iter.hasNext()) {
                        String key = iter.next();

                        try {
                            JSONObject dataObj = (JSONObject) result.get(key);
                            Note note = parseWallPost(dataObj, "", "", -1, null);
                            notes.add(note);
                            callback.onSuccess(key);
                        } catch (JSONException e) {
                        }
                    }
                    new Thread((() -> {
                        persistItems(notes);
                    })).start();

                }
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                // Status 2 reports a fixed message.
                callback.onFailure(new StreamsException("Post Failed", "0", "0"));
            } else if (type == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Note of type 3 from a task object with upper-case keys. Unlike parseWallPost, every
     * key is optional and is read only when present. The post row is saved by updateGroupInfo on a
     * new thread. That thread starts only if parsing reaches the end, so a failure returns an
     * unsaved, partly filled Note.
     */
    public Note parseTaskObject(JSONObject jsonObject, String postCategory, String thread, int order, String catId) {
        String owner = "";

        final Note post = new Note();
        post.setType(3);
        post.setParentId(postCategory);
        post.setSubTaskOrder(order);

        try {
            // The owner starts as the current user's zuid and is replaced by NMSPID, which also
            // becomes the group id.
            owner = SSOManager.INSTANCE.getCurrentUser().getZuid();

            if (jsonObject.has("NMSPID")) {
                post.setShared(false);
                owner = jsonObject.getString("NMSPID");

                post.setGroupId(owner);

            }
            if (jsonObject.has("LIKECOUNT")) {
                post.setLikeCount(jsonObject.getInt("LIKECOUNT"));

            }
            if (jsonObject.has("INVITECOUNT")) {
                post.setInviteeCount(jsonObject.getInt("INVITECOUNT"));

            }
            if (jsonObject.has("COMMENTCOUNT")) {
                post.setCommentCount(jsonObject.getInt("COMMENTCOUNT"));

            }
            if (jsonObject.has("FAVORITE")) {
                post.setStarred(Boolean.valueOf(jsonObject.getBoolean("FAVORITE")));

            }
            // TASKID fills the parent task id, the mention text and the post id alike.
            if (jsonObject.has("TASKID")) {
                String taskId = jsonObject.getString("TASKID");
                post.setParentTaskId(taskId);
                post.setMentionText(taskId);
                post.setPostId(taskId);

            }

            // catId is set as the summary even when it is null.
            post.setSummary(catId);

            if (jsonObject.has("like")) {
                post.setLiked(jsonObject.optBoolean("like", false));
            }
            if (jsonObject.has("lockInvites")) {
                post.setQuoteFlag(jsonObject.optBoolean("lockInvites", false));
            }
            if (jsonObject.has("showinvite")) {
                post.setShowInvite(jsonObject.getBoolean("showinvite"));

            }
            if (jsonObject.has("allowComments")) {
                post.setAllowComments(jsonObject.getBoolean("allowComments"));

            }
            if (jsonObject.has("SUMMARY")) {
                post.setQuoteSource(jsonObject.getString("SUMMARY"));

            }

            if (jsonObject.has("SUBTASKCOUNT")) {
                post.setSubtaskCount(jsonObject.getInt("SUBTASKCOUNT"));

            }

            if (jsonObject.has("SUBTASKS")) {

                JSONArray subTaskArray = jsonObject.getJSONArray("SUBTASKS");
                if (subTaskArray != null && subTaskArray.length() > 0) {

                    // deleteChildPosts receives postCategory, this task's parent id. Each subtask
                    // is parsed with this task's id as its parent and saved on the calling thread,
                    // and a failure in one subtask skips only that subtask.
                    FeedQueries.deleteChildPosts(post.getParentId());

                    for (int sr = 0; sr < subTaskArray.length(); sr++) {
                        JSONObject subTaskObject = subTaskArray.getJSONObject(sr);
                        if (subTaskObject != null) {
                            try {
                                StreamDatabaseHelper.getInstance().saveGroupWallPost(parseTaskObject(subTaskObject, post.getPostId(), post.getLabel(), sr, catId));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    post.setSubtaskCount(subTaskArray.length());

                }
            }
            if (jsonObject.has("COMPLETEDDATE")) {
                post.setCompletedDate(jsonObject.getString("COMPLETEDDATE"));
            }
            if (jsonObject.has("ATTENDEEIDS")) {
                String att = jsonObject.getString("ATTENDEEIDS");

                if (att.equalsIgnoreCase("-1")) {
                    post.setZuid("");
                } else {
                    post.setZuid(att);
                }
            }
            if (jsonObject.has("TITLE")) {
                String title = jsonObject.getString("TITLE");
                post.setTaskTitle(title);
                post.setTitle(title);
            }


            if (jsonObject.has("SUMMARY")) {
                post.setQuoteSource(jsonObject.getString("SUMMARY"));
            }

            if (jsonObject.has("STARTDATE")) {
                post.setStartDate(jsonObject.getString("STARTDATE"));
            }

            if (jsonObject.has("STATUS")) {
                post.setTaskStatus(jsonObject.getString("STATUS"));
            }

            if (jsonObject.has("PRIORITY")) {
                post.setPriority(jsonObject.getString("PRIORITY"));
            }
            if (jsonObject.has("MODIFIEDDATE")) {
                post.setModifiedDate(jsonObject.getString("MODIFIEDDATE"));
            }

            if (jsonObject.has("DUEDATE")) {
                String dueDate = jsonObject.getString("DUEDATE");
                // A due date of "-" means none and leaves the field unset.
                if (!dueDate.equals("-")) {
                    post.setDueDate(dueDate);
                }
            }

            if (jsonObject.has("cdate")) {
                post.setHtml(jsonObject.getString("cdate"));
            }

            if (jsonObject.has("CATID")) {
                post.setCategoryId(jsonObject.getString("CATID"));
            }
            if (jsonObject.has("TAGS")) {
                JSONArray tagsArray = jsonObject.getJSONArray("TAGS");
                if (tagsArray != null && tagsArray.length() > 0) {
                    post.setTagsJson(tagsArray.toString());
                }
            }

            if (jsonObject.has("OWNERID")) {
                String oValue = jsonObject.getString("OWNERID");
                post.setOwnerZuid(oValue);

                String name = ContactStore.getFullNameByZuid(oValue);

                post.setLabel(name);
                // Pinned marks tasks owned by the current user, compared ignoring case.
                post.setPinned(jsonObject.getString("OWNERID").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()));

            }
            if (jsonObject.has("UPDATEDTIME")) {
                post.setLastModified(jsonObject.getString("UPDATEDTIME"));
            }

            if (jsonObject.has("ATTACHMENTS")) {
                JSONArray attArray = jsonObject.getJSONArray("ATTACHMENTS");
                if (attArray != null && attArray.length() > 0) {
                    post.setContent(attArray.toString());
                }
            } else {
                post.setContent(null);
            }

            // loadAttachments runs in every case, including when the content is null.
            post.loadAttachments();


            String finalOwner = owner;
            new Thread(() -> {
                updateGroupInfo(finalOwner, post);
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return post;
    }

    /**
     * Builds one page of tasks. page.endTime becomes the title and each task's catId, so it is
     * also each task's summary. Ids come from TASKID, and entries missing from list are skipped.
     */
    public synchronized void parseTaskPage(JSONArray responseArray, ApiCallback<ItemHolder> callback) {
        try {
            int type = responseArray.getInt(0);
            ArrayList<String> UUIDS = new ArrayList<>();

            if (type == 1) {
                JSONObject js = responseArray.getJSONObject(1);

                JSONArray uuidArray = js.getJSONArray("order");
                JSONObject GroupWallPostObjects = js.getJSONObject("list");
                ItemHolder<Note> holder = new ItemHolder<>();
                holder.title = js.has("page") && js.getJSONObject("page").has("endTime") ? js.getJSONObject("page").getString("endTime") : "";
                for (int i = 0; i < uuidArray.length(); i++) {
                    if (GroupWallPostObjects.has(uuidArray.getString(i))) {
                        JSONObject groupPostObject = GroupWallPostObjects.getJSONObject(uuidArray.getString(i));
                        UUIDS.add(groupPostObject.getString("TASKID"));

                        holder.items.add(parseTaskObject(groupPostObject, "", "", -1, holder.title));

                    }
                }
                holder.names = UUIDS;
                callback.onSuccess(holder);

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                callback.onFailure(null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload holds the created task under "data" and its id under TASKID. The task is saved
     * on the calling thread as well as by parseWallPost's own thread, and the TASKID is reported.
     */
    public void parseTaskAdd(JSONArray responseArray, ApiCallback<String> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject result = responseArray.getJSONObject(1);

                JSONObject dataObj = result.getJSONObject("data");

                String id = result.getString("TASKID");
                Note note = parseWallPost(dataObj, "", "", -1, null);
                StreamDatabaseHelper.getInstance().saveGroupWallPost(note);
                callback.onSuccess(id);

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                // Status 2 reports a fixed message.
                callback.onFailure(new StreamsException("Post Failed", "0", "0"));
            } else if (type == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like parseTaskAdd, but TASKID is read only to require it, and the callback gets the
     * JSON text of the "data" object.
     */
    public void parseTaskSend(JSONArray jsonArray, ApiCallback<String> callback) {
        try {
            int type = jsonArray.getInt(0);
            if (type == 1) {

                JSONObject groupsInfo = jsonArray.getJSONObject(1);

                JSONObject groupOrder = groupsInfo.getJSONObject("data");

                groupsInfo.getString("TASKID");
                Note note = parseWallPost(groupOrder, "", "", -1, null);
                StreamDatabaseHelper.getInstance().saveGroupWallPost(note);

                callback.onSuccess(String.valueOf(groupOrder));


            } else if (type == 2) {
                JSONObject msgResponse = jsonArray.getJSONObject(1);
                // Status 2 uses a fixed message.
                StreamsException e = new StreamsException(new String(), "Task not send", new String());
                callback.onFailure(e);
            } else if (type == 0) {
                JSONObject msgResponse = jsonArray.getJSONObject(1);
                callback.onFailure(new StreamsException(new String(), msgResponse.getString("msg"), new String()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the task project list. Each id in groupOrder has its task count reset to 0, and
     * each category listed for that id becomes a TaskProjects entry with zero counts. The order
     * goes to preferences with duplicate ids removed.
     */
    public void parseProjectOrder(JSONArray responseArray, ApiCallback<ArrayList<String>> callback) {
        try {
            int type = responseArray.getInt(0);
            ArrayList<String> arrayList = new ArrayList<String>();

            if (type == 1) {
                JSONObject responseObj = responseArray.getJSONObject(1);
                JSONArray groupOrder = responseObj.getJSONArray("groupOrder");

                ArrayList<TaskProjects> tpz = new ArrayList<>();


                for (int i = 0; i < groupOrder.length(); i++) {
                    arrayList.add(groupOrder.getString(i));
                    StreamDatabaseHelper.getInstance().updateIntColumn("GROUPS", "groupTaskCount", 0, "groupId", groupOrder.getString(i));

                    JSONObject categoriesObject = responseObj.getJSONObject("categories");
                    // Every id in groupOrder must have an entry in categories. A missing one
                    // throws and ends the parse with no callback.
                    JSONArray array = categoriesObject.getJSONArray(groupOrder.getString(i));
                    for (int y = 0; y < array.length(); y++) {
                        JSONObject jsonObject = array.getJSONObject(y);
                        String categoriesId = jsonObject.getString("categoryId");
                        String categoriesName = jsonObject.getString("categoryName");
                        String prevCatId = jsonObject.getString("prevCatId");

                        tpz.add(new TaskProjects(groupOrder.getString(i), 0, categoriesId, prevCatId, categoriesName, 0));

                    }
                }
                // Cleared only when entries exist, so an empty reply keeps the old projects.
                if (tpz.size() > 0) {
                    StreamDatabaseHelper.getInstance().clearTable("TABLE_TASK_PROJECTS");
                }
                StreamDatabaseHelper.getInstance().saveTaskProjects(tpz);

                String commaSeparatedUserIds = MailUtils.dedupeCommaList(MailUtils.joinWithComma(arrayList));
                EncryptedPrefs.instance.setGroupsOrderTask(commaSeparatedUserIds);
                Logger2.INSTANCE.logDebug("Encrypted pref", "Enc_grp_ord_pref" + commaSeparatedUserIds, null);
                callback.onSuccess(arrayList);
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject errorObj = msgResponse.getJSONObject("response").getJSONObject("error");
                    msg = errorObj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the status 1 payload through as JSON text without storing anything. Status 2 uses
     * "msg" or the text "Error", status 0 requires "msg", and other statuses get no callback.
     */
    public void parseTimeline(JSONArray responseArray, ApiCallback callback) {
        Logger2.INSTANCE.logDebug("JSonParser", "Timeline response ==> " + responseArray, null);
        try {
            int type = responseArray.getInt(0);
            if (type == 1) {
                JSONObject dataObj = responseArray.getJSONObject(1);
                callback.onSuccess(dataObj.toString());
            } else if (type == 2) {
                JSONObject error = responseArray.getJSONObject(1);
                String message = error.optString("msg", "Error");
                StreamsException e = new StreamsException(message, "0", "0");
                callback.onFailure(e);
            } else if (type == 0) {
                JSONObject error = responseArray.getJSONObject(1);
                String message = error.getString("msg");
                StreamsException e = new StreamsException(message, "0", "0");
                callback.onFailure(e);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the stored user tags and reports them. Unlike the other methods, it lets
     * JSONException reach the caller. A missing ID, NAME or COLOR becomes an empty string in the
     * row, and each row's select status is 0.
     */
    public void saveUserTags(JSONArray responseArray, ApiCallback<ArrayList<Credentials>> callback) throws JSONException {
        ArrayList<ContentValues> tagList = new ArrayList<>();
        ArrayList<Credentials> tagsList = new ArrayList<>();

        for (int i = 0; i < responseArray.length(); i++) {
            ContentValues tagContent = new ContentValues();
            JSONObject tagObj = responseArray.getJSONObject(i);

            String id;
            if (tagObj.has("ID")) {
                id = tagObj.getString("ID");
            } else {
                id = new String();
            }
            tagContent.put("user_tag_id", id);

            if (tagObj.has("NAME")) {
                // id is reused to hold the name and then the color.
                id = tagObj.getString("NAME");
            } else {
                id = new String();
            }
            tagContent.put("user_tag_name", id);

            if (tagObj.has("COLOR")) {
                id = tagObj.getString("COLOR");
            } else {
                id = new String();
            }
            tagContent.put("user_tag_color", id);
            tagContent.put("user_tag_select_status", 0);
            Credentials userTag = new Credentials();

            if (tagObj.has("ID")) {
                userTag.setUsername(tagObj.getString("ID"));
            }
            if (tagObj.has("NAME")) {
                userTag.setToken(tagObj.getString("NAME"));
            }
            if (tagObj.has("COLOR")) {
                userTag.setEmail(tagObj.getString("COLOR"));
            }
            userTag.setRemembered(false);
            tagsList.add(userTag);
            tagList.add(tagContent);
        }
        // The table is cleared even for an empty array, so an empty reply removes all tags.
        // saveTags runs only when rows exist.
        StreamDatabaseHelper.getInstance().clearTable("user_tags");
        if (!tagList.isEmpty()) {
            TagUtils.saveTags(tagList);
        }
        callback.onSuccess(tagsList);

    }

    /**
     * On status 1, the stored watching flag becomes 1 for "watch" and 0 otherwise, and it is then
     * read back as an Integer. The callback gets false whichever way it went, and "st" is read
     * only to require it.
     */
    public void parseWatch(JSONArray responseArray, ApiCallback<Boolean> callback, String postID, String method) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                Boolean status = responseObject.getBoolean("st");
                StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "watching", String.valueOf((method.equals("watch")) ? 1 : 0), "postId", postID);
                ((Integer) StreamDatabaseHelper.getInstance().queryColumnValue("watching", "GROUP_WALL", "postId", postID, 1)).intValue();
                callback.onSuccess(false);

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an exception when the object holds "Result", with "ErrorMsg" and "ErrorCode". Any
     * missing key makes get throw, and the method then returns null.
     */
    public StreamsException parseResult(JSONObject object) {
        try {
            if (object.has("Result")) {
                String result = (String) object.get("Result");
                String errorMsg = (String) object.get("ErrorMsg");
                String errorCode = (String) object.get("ErrorCode");
                return new StreamsException(result, errorMsg, errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a bare array of accounts. Each accountId is saved and reported in its own one-element
     * list, so onSuccess runs once per account and never for an empty array. A failure stops the
     * remaining accounts.
     */
    public void parseAccounts(JSONArray responseArray, ApiCallback<ArrayList<String>> callback) {
        try {
            for (int i = 0; i < responseArray.length(); i++) {
                String accountId = responseArray.getJSONObject(i).getString("accountId");

                EncryptedPrefs.instance.saveAccountId(accountId);

                ArrayList<String> accounts = new ArrayList<>();
                accounts.add(accountId);
                callback.onSuccess(accounts);

            }
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("parse account", "account-ID" + e, null);
        }
    }

    /**
     * Handles the reply to posting a status. The payload maps post ids to posts, and only the
     * first name returned by names() is parsed, with its gnrl.on as catId so the topic becomes the
     * summary. The post is saved on a background thread, and the callback gets its JSON text, or
     * "{}" when the payload is empty.
     */
    public void parseAddStatus(JSONArray jsonArray, ApiCallback<String> callback) {
        try {
            Logger2.INSTANCE.logDebug("JSonParser ", "response for add ==> " + jsonArray, null);
            int type = jsonArray.getInt(0);
            JSONObject groupOrder = new JSONObject();
            if (type == 1) {
                JSONObject groupsInfo = jsonArray.getJSONObject(1);
                if (!(groupsInfo.names() == null)) {
                    Logger2.INSTANCE.logDebug("JSonParser ", "groupOrder.names().length() ==>" + groupsInfo.names().length(), null);
                    ArrayList<Note> notes = new ArrayList<>();
                    if (!(groupsInfo.names().get(0) == null)) {
                        groupOrder = groupsInfo.getJSONObject((String) groupsInfo.names().get(0));
                        JSONObject gnral = groupOrder.getJSONObject("gnrl");
                        Note note = parseWallPost(groupOrder, "", "", -1, gnral.getString("on"));
                        notes.add(note);
                    }

                    new Thread((() -> {
                        saveItems(notes);
                    })).start();

                }
                callback.onSuccess(String.valueOf(groupOrder));
                return;
            }
            StreamsException e;
            if (type == 2) {
                JSONObject error = jsonArray.getJSONObject(1);
                // Status 2 uses a fixed message. Status 0 uses "msg" and falls back to the same
                // text.
                e = new StreamsException("msg", "Status not send", "123");
            } else if (type == 0) {
                JSONObject error = jsonArray.getJSONObject(1);
                String message = "Status not send";
                try {
                    message = error.getString("msg");
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
                e = new StreamsException("msg", message, "123");
            } else {
                // Other status values return without a callback.
                return;
            }
            callback.onFailure(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a {"response": {"result": ...}} or {"response": {"error": ...}} object, saves an event
     * row and a Note, and reports the result's JSON text. Any JSONException, including a missing
     * date that a time depends on, reports a generic failure instead of being swallowed.
     */
    public void parseEventSend(JSONObject jsonObject, String location, ApiCallback<String> callback) {
        try {
            final JSONObject response = (JSONObject) jsonObject.get("response");
            if (response.has("result")) {
                String eventStart = "";
                String eventEnd = "";
                String calUID = "";
                String euid = "";
                String syncClientKey = "";
                String axref = "";
                Date date;
                Note note = new Note();
                ContentValues eventCV = new ContentValues();

                final JSONObject result = response.getJSONObject("result");

                if (result.has("SD")) {
                    eventStart = result.getString("SD");
                    try {
                        // SD is a yyyyMMdd date, stored as epoch milliseconds in the device's
                        // default time zone. ST below replaces this value when present.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        date = sdf.parse(result.getString("SD"));
                        date.getTime();
                        eventCV.put("startDate", Long.valueOf(date.getTime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("GROUP_ID")) {
                    note.setGroupId(result.getString("GROUP_ID"));
                }
                if (result.has("CAL_UID")) {
                    calUID = result.getString("CAL_UID");
                    eventCV.put("calUID", result.getString("CAL_UID"));

                }
                if (result.has("status")) {
                    result.getString("status");
                }
                if (result.has("IS_STREAM")) {
                    result.getString("IS_STREAM");
                }

                if (result.has("EC")) {
                    result.getString("EC");
                }
                if (result.has("ED")) {
                    eventEnd = result.getString("ED");
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date d1 = sdf.parse(result.getString("ED"));
                        eventCV.put("endDate", Long.valueOf(d1.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (result.has("SKEY")) {
                    syncClientKey = result.getString("SKEY");
                }

                if (result.has("ENTITY_ID")) {
                    axref = result.getString("ENTITY_ID");
                }
                if (result.has("id")) {
                    // The event id becomes the parent id, post id and mention text of the saved
                    // Note.
                    note.setParentId(result.getString("id"));
                    note.setPostId(result.getString("id"));
                    note.setMentionText(result.getString("id"));
                }
                // a four digit time is hours and minutes, otherwise minutes only
                if (result.has("ST")) {
                    result.getString("ST");
                    try {
                        SimpleDateFormat sdf = null;
                        // ST requires SD. A four-digit ST such as 0930 is parsed as 09:30, while a
                        // shorter one such as 45 is read as minutes only, giving 00:45.
                        if (result.getString("ST").length() == 4) {
                            sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        } else {
                            sdf = new SimpleDateFormat("yyyyMMddmm");
                        }
                        date = sdf.parse(result.getString("SD") + result.getString("ST"));
                        date.getTime();
                        eventCV.put("startDate", Long.valueOf(date.getTime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("ET")) {
                    result.getString("ET");
                    try {
                        SimpleDateFormat sdf = null;
                        // ET works like ST, joined to ED. Without ED the read throws and the
                        // generic failure is reported.
                        if (result.getString("ET").length() == 4) {
                            sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        } else {
                            sdf = new SimpleDateFormat("yyyyMMddmm");
                        }
                        date = sdf.parse(result.getString("ED") + result.getString("ET"));
                        eventCV.put("endDate", Long.valueOf(date.getTime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (result.has("USTAT")) {
                    result.getString("USTAT");
                    // USTAT is stored as text in the status column.
                    eventCV.put("status", result.getString("USTAT"));

                }
                if (result.has("SUM")) {
                    result.getString("SUM");
                    note.setQuoteSource(result.getString("SUM"));
                }
                if (result.has("ISEXP")) {
                    result.getInt("ISEXP");
                }

                if (result.has("euid")) {
                    euid = result.getString("euid");
                    eventCV.put("eventUID", result.getString("euid"));
                }
                if (result.has("ORG")) {
                    result.getString("ORG");
                }
                // The event row is keyed by the title text of a Note built only from this
                // response, which is the event id. The saved note carries only the namespace, ids
                // and summary.
                eventCV.put("id", note.getTitleText());
                // location comes from the caller, not from the response.
                eventCV.put("location", location);

                StreamDatabaseHelper.getInstance().insertOrUpdate("EVENTS", "id", eventCV);
                StreamDatabaseHelper.getInstance().saveGroupWallPost(note);

                callback.onSuccess(String.valueOf(result));


            } else if (response.has("error")) {
                // A missing "message" reports a null message; "code" is read but not stored.
                JSONObject error = response.getJSONObject("error");
                String message = null;

                if (error.has("message")) {
                    String m = error.getString("message");
                    message = error.getString("message");
                }
                if (error.has("code")) {
                    error.getInt("code");
                }
                callback.onFailure(new StreamsException(message, "0", "0"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(new StreamsException("Event send", "0", "0"));
        }

    }

    /**
     * Updates invitees after an add or a remove; "st" must be present. For "addInvitee" in any
     * case, contacts for the comma-separated inviteeIds become rows naming the current user as
     * inviter, they are saved, and the post's invitee count is rewritten from the stored rows.
     * Otherwise one invitee row is deleted through the app's content provider and the count
     * rewritten. Each step logs its own failures, and onSuccess(true) runs either way.
     */
    public void parseInviteeChange(JSONArray responseArray, ApiCallback<Boolean> callback, String postID, String method, String inviteeIds) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                responseObject.getBoolean("st");
                if (method.equalsIgnoreCase("addInvitee")) {
                    try {
                        ArrayList<Contact> contacts = ContactStore.getContactsOrdered("CONTACT_MEMBERS", inviteeIds);

                        ArrayList<ContentValues> contentValues = new ArrayList<>();
                        ArrayList<String> names = MailUtils.splitCsv(inviteeIds);
                        for (Contact contact : contacts) {
                            // Only contacts whose key is one of the requested ids are kept; the
                            // invitee name is the contact's last name.
                            if (names.contains(String.valueOf(contact.getKey()))) {
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("entityId", postID);
                                contentValues2.put("invitee_id", String.valueOf(contact.getKey()));
                                contentValues2.put("invitee_name", contact.getLastName());
                                contentValues2.put("by_id", SSOManager.INSTANCE.getCurrentUser().getZuid());
                                contentValues2.put("by_name", SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                                contentValues.add(contentValues2);
                            }
                        }
                        InviteeRepository.saveInvitees(contentValues, postID);

                    } catch (Exception inviteesException) {
                        Logger2.INSTANCE.logDebug("parseAddRemoveInvitee  case", "parseAddRemoveInvitee error" + inviteesException, null);
                    }
                    try {
                        // The count is the number of rows now stored for this post, written as a
                        // string.
                        int invitesCount = StreamDatabaseHelper.getInstance().queryList("INIVITEES", "entityId= ?", new String[]{postID}).size();
                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "invitees", invitesCount > 0 ? String.valueOf(invitesCount) : String.valueOf(0), "postId", postID);

                    } catch (Exception e2) {
                        Logger2.INSTANCE.logDebug("parseAddRemoveInvitee groups", "parseAddRemoveInvitee group" + e2, null);
                    }
                } else {

                    try {
                        // inviteeIds is matched as one value against invitee_id, so removal
                        // expects a single id here.
                        StreamsApplication.getInstance().getContentResolver().delete(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), String.format("%s=? AND %s=?", "entityId", "invitee_id"), new String[]{postID, inviteeIds});
                        int invitesCount = StreamDatabaseHelper.getInstance().countWhere("INIVITEES", "entityId", postID);
                        StreamDatabaseHelper.getInstance().updateIntColumn("GROUP_WALL", "invitees", invitesCount <= 0 ? 0 : invitesCount, "postId", postID);
                    } catch (Exception inval) {
                        Logger2.INSTANCE.logDebug("parseAddRemoveInvitee non groups", "parseAddRemoveInvitee non group error" + inval, null);
                    }
                }
                callback.onSuccess(true);
            } else if (type == 2) {
                // Status 2 returns with no callback.
                JSONObject msgResponse = responseArray.getJSONObject(1);
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                callback.onFailure(new StreamsException(msgResponse.getString("msg"), "0", "0"));
            }

        } catch (JSONException exc) {
            Logger2.INSTANCE.logDebug("parseAddRemoveInvitee error", "issue forJSONException " + exc, null);
        }
    }

    /**
     * Fills an Attachment from sN as the name, fP as the URL, and size, which is stored through
     * setMimeType. Status 2 returns with no callback.
     */
    public void parseFileInfo(JSONArray responseArray, ApiCallback<Attachment> callback) {
        try {
            Attachment attachment = new Attachment();
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                attachment.setName(responseObject.getString("sN"));
                attachment.setUrl(responseObject.getString("fP"));
                attachment.setMimeType(responseObject.getString("size"));

                callback.onSuccess(attachment);

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The input is {"data": [groups]}. A group without collections still gets one row with empty
     * collection fields, so it stays listed. The table is cleared only when rows exist. The group
     * order is stored without the de-duplication the other order lists get.
     */
    public void parseBookmarkCollections(JSONObject response, ApiCallback<ArrayList<String>> callback) {
        try {
            String groupName = "";
            String collectiionName = "";
            String collectionId = "";
            String groupId = "";
            JSONObject collectionObj = null;

            JSONArray responseObj = (JSONArray) response.get("data");

            ArrayList<BookMarkCollection> savedBookMarks = new ArrayList<>();
            ArrayList<String> groups = new ArrayList<>();

            for (int i = 0; i < responseObj.length(); i++) {
                collectionObj = responseObj.getJSONObject(i);
                groupId = collectionObj.getString("groupId");
                groupName = collectionObj.getString("name");

                JSONArray array = collectionObj.getJSONArray("collection");

                if (array.length() > 0) {
                    for (int y = 0; y < array.length(); y++) {
                        JSONObject arrayObject = array.getJSONObject(y);
                        collectionId = arrayObject.getString("collectionId");
                        collectiionName = arrayObject.getString("collectionName");

                        savedBookMarks.add(new BookMarkCollection(groupId, groupName, collectionId, collectiionName));

                    }
                } else {
                    savedBookMarks.add(new BookMarkCollection(groupId, groupName, "", ""));

                }
                groups.add(groupId);
            }
            if (savedBookMarks.size() > 0) {
                StreamDatabaseHelper.getInstance().clearTable("TABLE_BOOKMARK_COLLECTION");
            }
            StreamDatabaseHelper.getInstance().saveBookmarks(savedBookMarks);
            String commaSeparatedUserIds = MailUtils.joinWithComma(groups);
            EncryptedPrefs.instance.setGroupsOrderBookmark(commaSeparatedUserIds);
            callback.onSuccess(groups);

        } catch (Exception f) {
            Logger2.INSTANCE.logDebug("parseBookMarkCollections case", "parseBookMarkCollections error" + f, null);
        }
    }

    /**
     * Status 1 is read either as [{"response": ...}], which is true when the value equals
     * "success" ignoring case, or as a bare boolean; any other payload type reports false. Status
     * 2 gets no callback, and status 0 puts "msg" first in the exception.
     */
    public void parseBoolResponse(JSONArray responseArray, ApiCallback<Boolean> callback) {
        try {
            int args = responseArray.getInt(0);
            boolean status = false;


            if (args == 1) {
                Object data = responseArray.get(1);
                if (data instanceof JSONArray) {
                    String response = responseArray.getJSONArray(1).getJSONObject(0).getString("response");
                    status = response.equalsIgnoreCase("success");

                } else if (data instanceof Boolean) {
                    status = (boolean) data;

                }
                callback.onSuccess(status);

            } else if (args == 2) {
                final JSONObject error = responseArray.getJSONObject(1);
            } else if (args == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "msg", "0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a page of comments for threadId. postID is passed as the last comment id of
     * parseCommentIds, so a null postID means a full refresh of the thread's comments, and a
     * non-null one saves them without clearing.
     */
    public void parseComments(JSONArray responseArray, String postID, String threadId, ApiCallback<ArrayList<String>> callback) {
        try {

            int type = responseArray.getInt(0);

            if (type == 1) {

                JSONObject obj = responseArray.getJSONObject(1);

                JSONArray uuidArray = obj.getJSONArray("order");

                JSONObject commentItemsObjects = obj.getJSONObject("comments");

                callback.onSuccess(parseCommentIds(uuidArray, postID, commentItemsObjects, threadId));

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                // The message defaults to a localized string when "msg" is missing.
                String msg = StreamsApplication.getInstance().getString(R.string.cant_fetch_comments_exception);
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports "count" as an Integer, else "st" as a Boolean, else null. Statuses 2 and 0 get no
     * callback.
     */
    public void parseCount(JSONArray responseArray, ApiCallback<Object> callback) {
        try {

            int type = responseArray.getInt(0);
            if (type == 1) {
                JSONObject countIdsObj = responseArray.getJSONObject(1);
                Object contactIdObj = null;
                if (countIdsObj.has("count")) {
                    contactIdObj = countIdsObj.getInt("count");
                } else if (countIdsObj.has("st")) {
                    contactIdObj = countIdsObj.getBoolean("st");
                } else {
                    callback.onSuccess(null);
                    return;
                }
                callback.onSuccess(contactIdObj);

            } else if (type == 2) {
                JSONObject objResult = responseArray.getJSONObject(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a deleted comment from local storage, but only when "st" is true; "st" false gets no
     * callback. For private replies, the remaining replies are renumbered, and the reply target is
     * dropped from the order once its last reply is gone. A public comment is removed from its
     * post's cmnt_order, together with its private replies.
     */
    public void parseCommentDelete(JSONArray responseArray, String postID, String commentId, String groupId, String parentCategoryId, boolean isPrivate, ApiCallback<Boolean> callback) {
        try {
            int type = responseArray.getInt(0);
            boolean status = false;


            if (type == 1) {
                JSONObject responseObject = responseArray.getJSONObject(1);
                status = responseObject.getBoolean("st");
                if (status) {
                    if (isPrivate) {
                        // With groupId, the private order lives in the post row's
                        // privateOrderByName. Without it, the order lives in the parent comment's
                        // comment_private_post_order.
                        if (groupId != null) {

                            ArrayList<String> privateOrder = MailUtils.splitCsv((String) StreamDatabaseHelper.getInstance().queryColumnValue("privateOrderByName", "GROUP_WALL", "postId", groupId, 3));
                            // replyTo must be read before the row is deleted, since it comes from
                            // that row.
                            String replyTo = (String) StreamDatabaseHelper.getInstance().queryColumnValue("comment_reply_to", "PRIVATE_POST", "commentId", commentId, 1);

                            StreamDatabaseHelper.getInstance().deleteWhereAll("PRIVATE_POST", new String[]{"commentId"}, new String[]{commentId});

                            // Counts the replies left under the same parent and reply target. When
                            // none remain, the target is removed from the order.
                            int count = StreamDatabaseHelper.getInstance().countWhereAll("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{parentCategoryId, replyTo});

                            if (privateOrder.size() > 0 && count <= 0) {
                                privateOrder.remove(replyTo);
                            }
                            StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "privateOrderByName", String.valueOf(MailUtils.joinWithComma(privateOrder)), "postId", groupId);
                            if (count > 0) {
                                // Remaining replies are renumbered 0, 1, 2 in their current index
                                // order. For example, indexes 0, 2 and 3 left after a delete
                                // become 0, 1 and 2.
                                ArrayList privateUserList = StreamDatabaseHelper.getInstance().queryList("PRIVATE_POST", "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{parentCategoryId, replyTo});

                                for (int k = 0; k < privateUserList.size(); k++) {
                                    StreamDatabaseHelper.getInstance().updateStringColumn("PRIVATE_POST", "comment_index", String.valueOf(k), "commentId", ((Folder) privateUserList.get(k)).getName());
                                }
                            }

                        } else {
                            ArrayList<String> privateOrder = MailUtils.splitCsv((String) StreamDatabaseHelper.getInstance().queryColumnValue("comment_private_post_order", "COMMENTS", "commentId", parentCategoryId, 3));
                            String replyTo = (String) StreamDatabaseHelper.getInstance().queryColumnValue("comment_reply_to", "PRIVATE_POST", "commentId", commentId, 1);

                            StreamDatabaseHelper.getInstance().deleteWhereAll("PRIVATE_POST", new String[]{"commentId"}, new String[]{commentId});
                            int count = StreamDatabaseHelper.getInstance().countWhereAll("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{parentCategoryId, replyTo});
                            if (privateOrder.size() > 0 && count <= 0) {
                                privateOrder.remove(replyTo);
                            }
                            StreamDatabaseHelper.getInstance().updateStringColumn("COMMENTS", "comment_private_post_order", String.valueOf(MailUtils.joinWithComma(privateOrder)), "commentId", parentCategoryId);
                            if (count > 0) {
                                ArrayList privateUserList = StreamDatabaseHelper.getInstance().queryList("PRIVATE_POST", "postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ", new String[]{parentCategoryId, replyTo});

                                for (int k = 0; k < privateUserList.size(); k++) {
                                    StreamDatabaseHelper.getInstance().updateStringColumn("PRIVATE_POST", "comment_index", String.valueOf(k), "commentId", ((Folder) privateUserList.get(k)).getName());
                                    Folder folder = StreamDatabaseHelper.getInstance().queryOne("PRIVATE_POST", "commentId =? ", new String[]{String.valueOf(((Folder) privateUserList.get(k)).getName())});
                                }
                            }
                        }
                    } else {
                        ArrayList<String> cmntOrder = MailUtils.splitCsv((String) StreamDatabaseHelper.getInstance().queryColumnValue("cmnt_order", "GROUP_WALL", "postId", groupId, 3));
                        if (cmntOrder.size() > 0) {
                            // remove drops only the first matching id. The order is then written
                            // back even if nothing matched.
                            cmntOrder.remove(commentId);
                        }
                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "cmnt_order", String.valueOf(MailUtils.joinWithComma(cmntOrder)), "postId", groupId);

                        StreamDatabaseHelper.getInstance().deleteWhereAll("COMMENTS", new String[]{"commentId"}, new String[]{commentId});

                        // Private replies whose postId is this comment's id are deleted with it.
                        StreamDatabaseHelper.getInstance().deleteWhereAll("PRIVATE_POST", new String[]{"postId"}, new String[]{commentId});
                    }


                    callback.onSuccess(status);
                }

            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 expects [{"response": ...}] and reports whether it equals "success", ignoring case.
     * Status 0 with a "msg" reports true. Status 2 and other values get no callback.
     */
    public void parseSimpleResult(JSONArray responseArray, ApiCallback<Boolean> callback) {
        try {
            int type = responseArray.getInt(0);
            boolean status;

            switch (type) {
                case 0:
                    JSONObject responseObject = responseArray.getJSONObject(1);
                    if (responseObject.has("msg")) {
                        status = true;
                    } else {
                        return;
                    }
                    break;
                case 1:
                    // Only the first element's response is checked.
                    JSONArray extWeatherArray = responseArray.getJSONArray(1);
                    String response = extWeatherArray.getJSONObject(0).getString("response");
                    status = response.equalsIgnoreCase("success");
                    break;

                case 2:
                    JSONObject errorObject = responseArray.getJSONObject(1);
                    return;
                default:
                    return;
            }
            callback.onSuccess(status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a delete succeeded and, on true, removes the post's local data through
     * FeedQueries.deletePostData. Status 1 may carry an object with "st", an array of {"response"}
     * objects, a "true"/"false" string or a boolean.
     */
    public void parseSuccessFlag(JSONArray responseArray, ApiCallback<Boolean> callback, String postId) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                boolean result = false;

                Object o = responseArray.get(1);
                if (o instanceof JSONObject) {
                    JSONObject deleteObj = responseArray.getJSONObject(1);
                    result = deleteObj.getBoolean("st");

                } else if (o instanceof JSONArray) {

                    JSONArray responseArr = responseArray.getJSONArray(1);

                    String response = null;
                    // Only the last element's response counts. For example, [success, error] fails
                    // and [error, success] succeeds.
                    for (int z = 0; z < responseArr.length(); z++) {
                        response = responseArr.getJSONObject(z).getString("response");
                    }
                    // An array without a final "success" reports onFailure only.
                    if (response == null || !response.equalsIgnoreCase("success")) {
                        callback.onFailure(new StreamsException(response, "", ""));
                        return;
                    } else {
                        result = true;
                    }

                }
                if (o instanceof String) {
                    result = Boolean.parseBoolean(responseArray.getString(1));

                }
                if (o instanceof Boolean) {
                    result = responseArray.getBoolean(1);

                }
                if (result) {
                    FeedQueries.deletePostData(postId);
                }
                callback.onSuccess(result);
            } else if (type == 2) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = "";
                try {
                    msg = msgResponse.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(new StreamsException("msg", msg, "123"));
            } else if (type == 0) {
                String msg = responseArray.getJSONObject(1).getString("msg");
                callback.onFailure(new StreamsException(msg, "0", "0"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 reports "st" only when it is present; otherwise no callback runs. Status 2 requires
     * both "status" and "msg", and status 0 requires "msg".
     */
    public void parseLogout(JSONArray responseArray, int requestType, ApiCallback<Boolean> callback) {
        try {
            int type = responseArray.getInt(0);

            if (type == 1) {
                JSONObject deleteObj = responseArray.getJSONObject(1);

                if (deleteObj.has("st")) {
                    callback.onSuccess(deleteObj.getBoolean("st"));
                }
            } else if (type == 2) {
                JSONObject deleteObj = responseArray.getJSONObject(1);
                String status = deleteObj.getString("status");
                String msg = deleteObj.getString("msg");
                callback.onFailure(new StreamsException("Logout", msg, status));
            } else if (type == 0) {
                JSONObject msgResponse = responseArray.getJSONObject(1);
                String msg = msgResponse.getString("msg");
                callback.onFailure(new StreamsException("Logout", msg, ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
