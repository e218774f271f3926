/*
 * Deletes cached post data from local tables, builds a CursorLoader over the feed URI, and turns
 * feed cursor rows into Note objects. readFeedItems reads each row by fixed column index, so the
 * positions it uses must stay in step with the projection that createFeedLoader passes from
 * feedColumns. Each Note is filled and post-processed on the calling thread. finishFeedItem then
 * runs the remaining loads on a new thread while the Note is already in the returned list.
 */
package app.feed3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import app.feed.Note;
import app.files.TextUtils2;
import app.store.StreamDatabaseHelper;

public class FeedQueries {
    // These are columnNames
    static String[] feedColumns = {"postId", "parentId", "subTaskOrder", "summary", "richTextSummary",  //5
            "cntnt_title", "privatePost", "link", "total", "cmnt_order", //10
            "showdelete", "starred", "watching", "unread", "label", //15
            "mention", "like", "showinvite", "likes", "invitees", //20
            "comments", "tasks", "tasks_id", "completeddate", "attendees",//25
            "title", "category", "startdate", "email", "status",//30
            "priority", "modifieddate", "duedate", "gnrl_id", "via",//35
            "gnrl_name", "owner", "allowComments", "gnrl_on", "gnrl_by",//40
            "gnrl_group_id", "gnrl_group_name", "grnl_is_group", "cdate", "gnrl_type", //45
            "pTaskId", "categoryId", "privateOrderByName", "feed_mail", "notes_id", //50
            "accid", "thread_count", "last_msg_id", "has_conversation", "allowInvites", //55
            "mailTData", "invitees_list", "tag_json", "attach_json", "subtaskcount"}; //60


    /**
     * Removes rows tied to one post from eight tables, matching it as postId, entityId or id
     * depending on the table. Deletes run one after another; an exception stops the rest and is
     * only printed, so earlier deletes stay applied. An id that TextUtils2.isEmptyText treats as
     * empty deletes nothing.
     */
    public static void deletePostData(String postId) {
        try {
            if (!TextUtils2.isEmptyText(postId)) {
                StreamDatabaseHelper.getInstance().deleteWhereAll("GROUP_WALL", new String[]{"postId"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("COMMENTS", new String[]{"postId"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("PRIVATE_POST", new String[]{"postId"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("INIVITEES", new String[]{"entityId"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("NOTES", new String[]{"id"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("EVENT_ATTENTEES", new String[]{"id"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("ZMAIL_CONTENT", new String[]{"entityId"}, new String[]{postId});
                StreamDatabaseHelper.getInstance().deleteWhereAll("ZMAIL_THREADED_CONTENT", new String[]{"entityId"}, new String[]{postId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes GROUP_WALL rows whose parentId is postId, one level only: children of those children
     * stay, and rows of the children in other tables are not touched here.
     */
    public static void deleteChildPosts(String postId) {
        try {
            if (!TextUtils2.isEmptyText(postId)) {
                StreamDatabaseHelper.getInstance().deleteWhereAll("GROUP_WALL", new String[]{"parentId"}, new String[]{postId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * seLimit becomes the selection and orderByArray the selection arguments that fill its ?
     * placeholders; the sort order is null, so row order is left to the provider.
     */
    public static androidx.loader.content.CursorLoader createFeedLoader(final Context context, String seLimit, String[] orderByArray) {
        return new androidx.loader.content.CursorLoader(context, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/feed"), feedColumns, seLimit, orderByArray, null);
    }

    public static ArrayList<Note> readFeedItems(Cursor cursor, String feedType) {
        ArrayList<Note> noteList = new ArrayList<>();
        // Rewinding to before the first row lets a cursor already moved by an earlier pass be read
        // from the start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // For the unread feed, rows whose column 12 is 0 are skipped; that same column sets
            // the note's unread flag.
            if (feedType.equalsIgnoreCase("unread") && cursor.getInt(12) == 0) {
                continue;
            }
            Note note = new Note();
            // Cleared when any read below throws. The reads stop at that point, the note keeps
            // what was set so far and the two optional reads are skipped, but the note is still
            // post-processed and returned.
            boolean columnsRead = true;
            try {
                note.setPostId(cursor.getString(0));
                note.setParentId(cursor.getString(1));
                note.setSubTaskOrder(cursor.getInt(2));
                note.setQuoteSource(cursor.getString(3));
                note.setGroupText(cursor.getString(60));
                note.setTitle(cursor.getString(4));
                note.setFlagged(cursor.getInt(5) > 0);
                note.setBodyJson(cursor.getString(6));
                note.setCommentTotal(cursor.getInt(7));
                note.setCommentOrder(cursor.getString(8));
                note.setShowDelete(cursor.getInt(9) > 0);
                note.setStarred(cursor.getInt(10) > 0);
                note.setWatching(cursor.getInt(11) > 0);
                note.setUnread(cursor.getInt(12) > 0);
                note.setUserTagIds(cursor.getString(13));
                note.setRemarkText(cursor.getString(14));
                note.setLiked(cursor.getInt(15) > 0);
                note.setShowInvite(cursor.getInt(16) > 0);
                note.setLikeCount(cursor.getInt(17));
                note.setInviteeCount(cursor.getInt(18));
                note.setCommentCount(cursor.getInt(19));
                note.setTypeValue(cursor.getInt(20));
                note.setTasksId(cursor.getString(21));
                note.setCompletedDate(cursor.getString(22));
                note.setZuid(cursor.getString(23));
                note.setTaskTitle(cursor.getString(24));
                note.setCategory(cursor.getString(25));
                note.setStartDate(cursor.getString(26));
                note.setEmail(cursor.getString(27));
                note.setTaskStatus(cursor.getString(28));
                note.setPriority(cursor.getString(29));
                note.setModifiedDate(cursor.getString(30));
                note.setDueDate(cursor.getString(31));
                note.setMentionText(cursor.getString(32));
                note.setVia(cursor.getString(33));
                note.setLabel(cursor.getString(34));
                note.setPinned(cursor.getInt(35) > 0);
                note.setAllowComments(cursor.getInt(36) > 0);
                note.setSummary(cursor.getString(37));
                note.setOwnerZuid(cursor.getString(38));
                note.setGroupId(cursor.getString(39));
                note.setGroupName(cursor.getString(40));
                note.setShared(cursor.getInt(41) > 0);
                note.setHtml(cursor.getString(42));
                note.setType(cursor.getInt(43));
                note.setParentTaskId(cursor.getString(44));
                note.setCategoryId(cursor.getString(45));
                note.setPrivateOrderByName(cursor.getString(46));
                note.setGroupRef(cursor.getString(47));
                note.setNotesId(cursor.getString(48));
                note.setAccountId(cursor.getString(49));
                note.setThreadCount(cursor.getInt(50));
                note.setDescription(cursor.getString(51));
                note.setHasAttachments(cursor.getInt(52) > 0);
                note.setHasAttachments(cursor.getInt(52) > 0);
                note.setAllowInvites(cursor.getInt(53) > 0);
                // Mail thread data is read only for notes whose type is 1; other types leave it
                // unset.
                if (note.getTypeInt() == 1) {
                    note.setMailThreadData(cursor.getString(54));
                }
                note.mergeTagText(cursor.getString(55));
                note.setTagsJson(cursor.getString(56));
                note.setContent(cursor.getString(57));
                note.setRawContent(cursor.getString(58));
            } catch (Exception e) {
                e.printStackTrace();
                columnsRead = false;
            }
            if (columnsRead) {
                // Optional columns; a failed read leaves the value unset
                try {
                    note.setBookmarkRaw(cursor.getString(59));
                } catch (Exception e) {
                }
                try {
                    note.setSubtaskCount(cursor.getInt(60));
                } catch (Exception e) {
                }
            }
            // These run for every note, including one whose column reads stopped early.
            note.parseContentJson();
            note.loadAttachments();
            note.splitTags();

            try {
                // Bookmark JSON is parsed only when column 59 is non-null and not blank; a failure
                // is printed and the note is kept.
                if (cursor.getString(59) != null && !cursor.getString(59).trim().isEmpty()){
                    note.parseBookmarkJson();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new thread per row does the slower loads, so N rows start N threads. The caller
            // can receive notes whose event, subtask, comment or tag data is still loading, and
            // nothing here waits for them.
            new Thread(() -> finishFeedItem(note)).start();
            noteList.add(note);
        }
        return noteList;
    }

    /**
     * Type 3 notes load their event and type 4 notes their subtasks; every type then loads private
     * comments and user tags.
     */
    private static void finishFeedItem(Note note) {
        switch (note.getTypeInt()) {
            case 3:
                note.loadEvent();
                break;
            case 4:
                note.loadSubtasks();
                break;
        }
        note.loadPrivateComments();
        note.loadUserTags();
    }
}
