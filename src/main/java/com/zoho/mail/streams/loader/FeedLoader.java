/*
 * Loads feed posts from the streams content provider, turns cursor rows into GroupWall objects,
 * and deletes a post's stored rows. getCursor builds a CursorLoader over the feed URI with the
 * fixed projection. getList walks whatever cursor it is given from the first row and copies
 * columns by fixed position into a new GroupWall. It then runs that object's parse steps and
 * starts a background thread per row for type-specific fetches. deletePost and deleteSubTask call
 * DataBaseManager directly and share no state with the loading path.
 */
package com.zoho.mail.streams.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.Debug;
import app.files.TextUtils2;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;

import java.util.ArrayList;

public class FeedLoader {
    public  void getLoaders(){}

    /**
     * Column names requested from the provider, in the order that sets each column's index in the
     * returned cursor, so adding, removing or reordering an entry shifts every later index.
     * "tag_json" and "attach_json" are literal names with no Feed constant behind them.
     */
    static String [] projection = {
            Feed.id, Feed.parentId, Feed.orderId, Feed.summary, Feed.richTextSummary, Feed.title, Feed.privatePost, Feed.link, Feed.total, Feed.commentOrder,
            Feed.showdelete, Feed.starred, Feed.watching, Feed.unread, Feed.label, Feed.mention, Feed.isLike, Feed.isInvitee, Feed.likes, Feed.invitees,
            Feed.comments, Feed.tasks, Feed.taskId, Feed.taskCompletedDate, Feed.tasksAttendees, Feed.tasksTitle, Feed.tasksCategory, Feed.tasksStartDate, Feed.tasksEmail,
            Feed.tasksStatus, Feed.tasksPriority, Feed.tasksModifiedDate, Feed.tasksDueDate, Feed.gnrlId, Feed.via, Feed.name, Feed.owner, Feed.allowComments,
            Feed.on, Feed.by, Feed.groupId, Feed.groupName, Feed.isGroup, Feed.cdate, Feed.type, Feed.taskpTaskId, Feed.taskCategoryId,
            Feed.privateCommentOrder, Feed.mail, Feed.notes, Feed.accId, Feed.threadCount, Feed.lastmsg, Feed.conversation, Feed.allowInvitees,
            Feed.mailContent,Feed.inviteesList, "tag_json" , "attach_json",Feed.subTasksCount
    };

    /**
     * The caller supplies the selection and its arguments, with ? placeholders filled from args in
     * order, and a null where asks for all rows. The null sort order leaves row order to the
     * provider. The loader queries only once it is started, as CursorLoader does under a
     * LoaderManager.
     */
    public static CursorLoader getCursor(Context context, String where, String[] args){
        Uri uri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/feed");
        return new CursorLoader(context, uri, projection, where, args, null);
    }

    /**
     * Maps field names to provider column names. The tags and attach names, among others, are not
     * listed in projection, so a cursor from getCursor has no column for them.
     */
    static class Feed {
        static String id = "postId";
        static String parentId = "parentId";
        static String orderId = "subTaskOrder";
        static String summary = "summary";
        static String richTextSummary = "richTextSummary";
        static String title = "cntnt_title";
        static String privatePost = "privatePost";
        static String link = "link";
        static String total = "total";
        static String commentOrder = "cmnt_order";
        static String showdelete = "showdelete";
        static String starred ="starred";
        static String watching = "watching";
        static String unread = "unread";
        static String label= "label";
        static String mention = "mention";
        static String isLike = "like";
        static String isInvitee = "showinvite";
        static String likes = "likes";
        static String invitees = "invitees";
        static String comments = "comments";
        static String tasks = "tasks";
        static String taskId = "tasks_id";
        static String taskCompletedDate = "completeddate";
        static String tasksAttendees = "attendees";
        static String tasksTitle = "title";
        static String tasksCategory = "category";
        static String tasksStartDate = "startdate";
        static String tasksEmail = "email";
        static String tasksStatus = "status";
        static String tasksPriority = "priority";
        static String tasksModifiedDate = "modifieddate";
        static String tasksDueDate = "duedate";
        static String gnrlId = "gnrl_id";
        static String via = "via";
        static String name = "gnrl_name";
        static String owner = "owner";
        static String allowComments = "allowComments";
        static String on = "gnrl_on";
        static String by = "gnrl_by";
        static String groupId = "gnrl_group_id";
        static String groupName = "gnrl_group_name";
        static String isGroup = "grnl_is_group";
        static String cdate = "cdate";
        static String type = "gnrl_type";
        static String taskpTaskId = "pTaskId";
        static String taskCategoryId = "categoryId";
        static String privateCommentOrder = "privateOrderByName";
        static String mail = "feed_mail";
        static String notes = "notes_id";
        static String accId = "accid";
        static String threadCount = "thread_count";
        static String lastmsg = "last_msg_id";
        static String conversation = "has_conversation";
        static String allowInvitees="allowInvites";
        static String mailContent = "mailTData";

        static String inviteesList = "invitees_list";

        static String tagsTo = "tags_to";
        static String tagsFrom ="tags_from";
        static String tagsType = "tagsType";
        static String tagsText = "tagsText";

        static String attachCount = "attach";
        static String attachId = "attachId";
        static String attachName = "attachName";
        static String attachSize = "attachSize";
        static String attachPart = "attachPart";
        static String attachU = "u";
        static String attachThn = "thn";
        static String attachInline = "inline";
        static String attachFt = "ft";

        static String subTasksCount = "subtaskcount";

    }

    /**
     * Deletes rows for one post from eight tables, matching on postId, entityId or id depending on
     * the table. An id that TextUtils2.isEmptyText reports as empty does nothing. The calls run
     * one after another, so if one throws, the remaining ones are skipped and earlier deletions
     * stay; the exception is only printed.
     */
    public static void deletePost(String postId){
        try {
            if (!TextUtils2.isEmptyText(postId)) {
                DataBaseManager.getInstance().deleteRecord("GROUP_WALL", new String[]{"postId"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("COMMENTS", new String[]{"postId"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("PRIVATE_POST", new String[]{"postId"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("INIVITEES", new String[]{"entityId"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("NOTES", new String[]{"id"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("EVENT_ATTENTEES", new String[]{"id"}, new String[]{postId});
                DataBaseManager.getInstance().deleteRecord("ZMAIL_CONTENT", new String[]{"entityId"}, new String []{postId});
                DataBaseManager.getInstance().deleteRecord("ZMAIL_THREADED_CONTENT", new String[]{"entityId"}, new String[]{postId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes every GROUP_WALL row whose parentId equals the given id; an empty id does nothing
     * and failures are only printed.
     */
    public static void deleteSubTask(String parentId){
        try {
            if (!TextUtils2.isEmptyText(parentId)) {
                DataBaseManager.getInstance().deleteRecord("GROUP_WALL", new String[]{"parentId"}, new String[]{parentId});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one GroupWall per row by reading columns at fixed positions, so the cursor's column
     * order must match the reads below (0 is postId, 3 is summary, and so on). With type "unread",
     * in any case, rows whose column 12 is 0 are skipped and nothing is added for them; any other
     * type keeps every row. An empty cursor gives an empty list, and a null type throws
     * NullPointerException once there is a row.
     */
    public static ArrayList<GroupWall> getList(Cursor cursor, String type){

        ArrayList<GroupWall> walls = new ArrayList<>();
        // Rewinds to before the first row so the loop sees every row, even if the cursor was
        // already read or moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if(type.equalsIgnoreCase("unread") && cursor.getInt(12) == 0){
                Debug.print(new String());
            }else {
                GroupWall groupWall = new GroupWall();
                // If any read here throws, the fields after it stay unset, but the object still
                // goes through parsing below and into the list.
                try {
                    groupWall.setPostId(cursor.getString(0));
                    groupWall.setParentId(cursor.getString(1));
                    groupWall.setIndex(cursor.getInt(2));
                    groupWall.setSummary(cursor.getString(3));
                    groupWall.setRichSummary(cursor.getString(60));
                    groupWall.setTitle(cursor.getString(4));
                    groupWall.setPrivatePost(cursor.getInt(5) > 0);
                    groupWall.setLink(cursor.getString(6));
                    groupWall.setCommentsTotal(cursor.getInt(7));
                    groupWall.setCommentsOrder(cursor.getString(8));
                    groupWall.setShowdelete(cursor.getInt(9) > 0);
                    groupWall.setStarred(cursor.getInt(10) > 0);
                    groupWall.setWatching(cursor.getInt(11) > 0);
                    // Column 12 is the same column the unread filter above tests, so under that
                    // filter every kept row has unread set to true.
                    groupWall.setUnread(cursor.getInt(12) > 0);
                    groupWall.setLabel(cursor.getString(13));
                    groupWall.setMention(cursor.getString(14));
                    groupWall.setLike(cursor.getInt(15) > 0);
                    groupWall.setShowInvite(cursor.getInt(16) > 0);
                    groupWall.setLikes(cursor.getInt(17));
                    groupWall.setInvitees(cursor.getInt(18));
                    groupWall.setComments(cursor.getInt(19));
                    groupWall.setTasks(cursor.getInt(20));
                    groupWall.setTasksId(cursor.getString(21));
                    groupWall.setTasksCompletedDate(cursor.getString(22));
                    groupWall.setTasksAttendees(cursor.getString(23));
                    groupWall.setTasksTitle(cursor.getString(24));
                    groupWall.setTasksCategory(cursor.getString(25));
                    groupWall.setTasksStartDate(cursor.getString(26));
                    groupWall.setTasksEmail(cursor.getString(27));
                    groupWall.setTasksStatus(cursor.getString(28));
                    groupWall.setTasksPriority(cursor.getString(29));
                    groupWall.setTasksModifiedDate(cursor.getString(30));
                    groupWall.setTasksDueDate(cursor.getString(31));
                    groupWall.setId(cursor.getString(32));
                    groupWall.setVia(cursor.getString(33));
                    groupWall.setName(cursor.getString(34));
                    groupWall.setOwner(cursor.getInt(35) > 0);
                    groupWall.setAllowComments(cursor.getInt(36) > 0);
                    groupWall.setOn(cursor.getString(37));
                    groupWall.setBy(cursor.getString(38));
                    groupWall.setGroupId(cursor.getString(39));
                    groupWall.setGroupName(cursor.getString(40));
                    groupWall.setGroup(cursor.getInt(41) > 0);
                    groupWall.setCdate(cursor.getString(42));
                    groupWall.setType(cursor.getInt(43));
                    groupWall.setpTaskId(cursor.getString(44));
                    groupWall.setTaskCategoryId(cursor.getString(45));
                    groupWall.setPrivateCommentOrderByName(cursor.getString(46));
                    groupWall.setMail(cursor.getString(47));
                    groupWall.setNotes(cursor.getString(48));
                    groupWall.setAccid(cursor.getString(49));
                    groupWall.setThreadCount(cursor.getInt(50));
                    groupWall.setLastMsgID(cursor.getString(51));
                    groupWall.setHasConversation(cursor.getInt(52) > 0);
                    groupWall.setHasConversation(cursor.getInt(52) > 0);
                    groupWall.setAllowInvites(cursor.getInt(53) > 0);
                    // The mail content column is copied only for mail entities; other types keep
                    // GroupWall's default TData.
                    if(groupWall.getType() == Constants.ENTITY_TYPE_MAIL)
                        groupWall.setTData(cursor.getString(54));
                    groupWall.setInviteesList(cursor.getString(55));
                    groupWall.setTagJson(cursor.getString(56));
                    groupWall.setAttachJson(cursor.getString(57));
                    groupWall.setContent(cursor.getString(58));

                    // If wall is bookmark post
                    try {
                        groupWall.setBookmarkEntity(cursor.getString(59));
                    }catch (Exception e){
                    }

                    // Wrapped on its own so a failed count read is ignored quietly instead of
                    // reaching the outer handler.
                    try {
                        groupWall.setSubTaskCount(cursor.getInt(60));
                    }catch (Exception e){
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // These three steps run for every kept row, even when the copy above stopped
                // partway.
                groupWall.parseContent();
                groupWall.parseAttachments();
                groupWall.setGroupMembers();

                try {
                    // Only a non-blank value in column 59 triggers bookmark parsing; a failure
                    // there is printed and the row is still added.
                    if(cursor.getString(59) != null && !cursor.getString(59).trim().isEmpty()){
                        groupWall.parseBookmark();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Starts one thread per row. Task rows load their sub-tables and event rows fetch
                // their event, other types do neither, then every row fetches private comments and
                // user tags. getList returns without waiting, so these threads can still be
                // changing the GroupWall objects after the list reaches the caller.
                new Thread(() -> {
                    switch (groupWall.getType()){
                        case Constants.ENTITY_TYPE_TASK:
                            groupWall.getSubTables();
                            break;
                        case Constants.ENTITY_TYPE_EVENT:
                            groupWall.fetchEvent();
                            break;
                    }
                    groupWall.onFetchPrivateComments();
                    groupWall.fetchUserTags();
                }).start();


                walls.add(groupWall);
            }
        }
        return walls;
    }
}
