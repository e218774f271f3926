/*
 * Saves posts, tasks, comments, groups and bookmark collections through the StreamDatabaseHelper
 * singleton and reads them back with queryOne and queryList. Each test first calls TestEnv.fresh,
 * so the singleton is reopened on the test's own empty database. The upgrade tests alter the open
 * database directly, close it and call TestEnv.ownStore. The next getInstance then opens that
 * older file, and the saves that follow show whether the store still works with it.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.feed.BookMarkCollection;
import app.feed.Feed;
import app.feed.Group2;
import app.feed.Note;

/** What the local store keeps of a post, a comment and a task, read back as the feed reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamDatabaseHelperTest {

    private StreamDatabaseHelper db;

    @Before
    public void open() throws Exception {
        TestEnv.fresh();
        db = StreamDatabaseHelper.getInstance();
    }

    @Test
    public void postIsReadBackWithItsCountsFlagsAndAccount() {
        Note post = new Note();
        post.setPostId("p1");
        post.setType(1);
        post.setTitle("Weekly plan");
        post.setCommentCount(4);
        post.setLikeCount(2);
        post.setStarred(true);
        post.setLiked(true);
        post.setAccountId("acc9");
        db.saveGroupWallPost(post);

        // queryOne takes a table, a where clause with ? placeholders and its arguments, and
        // returns the row as the model type it is assigned to.
        Note read = db.queryOne("GROUP_WALL", "postId==?", new String[]{"p1"});
        assertEquals("Weekly plan", read.getTitle());
        assertEquals(4, read.getCommentCount());
        assertEquals(2, read.getLikeCount());
        assertTrue(read.isStarred());
        assertTrue(read.isFavorite());
        assertEquals("acc9", read.getAccountId());

        // saving the same post id again updates the row instead of adding one
        post.setCommentCount(5);
        db.saveGroupWallPost(post);
        assertEquals(1, db.countWhere("GROUP_WALL", "postId", "p1"));
        // Reading the row again gives 5, so it is the second save's values that are kept.
        assertEquals(5, ((Note) db.queryOne("GROUP_WALL", "postId==?", new String[]{"p1"})).getCommentCount());
    }

    @Test
    public void bookmarkCollectionsAreKeptAfterUpdatingFromSchemaVersion10() throws Exception {
        // The store as the previous release left it: schema version 10, before the bookmark
        // collection table.
        SQLiteDatabase old = db.getDb();
        old.execSQL("DROP TABLE TABLE_BOOKMARK_COLLECTION");
        old.setVersion(10);
        // The connection is closed before ownStore clears the helper's statics, so the helper
        // opens the file anew at version 10.
        old.close();
        TestEnv.ownStore();
        db = StreamDatabaseHelper.getInstance();

        ArrayList<BookMarkCollection> collections = new ArrayList<>();
        collections.add(new BookMarkCollection("g1", "Design", "c1", "Reading list"));
        db.saveBookmarks(collections);

        // A row can only be read back here if the bookmark collection table exists again after
        // opening the version-10 file.
        ArrayList<BookMarkCollection> read = db.queryList("TABLE_BOOKMARK_COLLECTION", null, null);
        assertEquals(1, read.size());
        // The fourth constructor argument comes back through getCollectionNamne.
        assertEquals("Reading list", read.get(0).getCollectionNamne());
    }

    @Test
    public void groupsKeepTheirFieldsAfterUpdatingFromSchemaVersion7() throws Exception {
        // Version 7's GROUPS table had no task and note counts; the update appends them.
        SQLiteDatabase old = db.getDb();
        old.execSQL("DROP TABLE GROUPS");
        old.execSQL("CREATE TABLE GROUPS(groupId TEXT PRIMARY KEY ,groupListOrder INTEGER ,groupName TEXT ,groupOwner TEXT ,groupUsers INTEGER ,groupLadt TEXT ,groupUnreadCount INTEGER ,showList INTEGER ,groupMemebersId TEXT , group_members TEXT )");
        old.setVersion(7);
        old.close();
        TestEnv.ownStore();
        db = StreamDatabaseHelper.getInstance();

        Group2 group = new Group2();
        group.setGroupId("g1");
        group.setTitle("Engineering");
        group.setCount(1);
        group.setMemberIdsCache("1000001,1000002");
        ArrayList<Group2> groups = new ArrayList<>();
        groups.add(group);
        // Only the title and the count are checked after reading back; the member id cache goes in
        // as a comma-separated string.
        db.saveGroups(groups);

        Group2 read = db.queryOne("GROUPS", "groupId==?", new String[]{"g1"});
        assertEquals("Engineering", read.getTitle());
        assertEquals(1, read.getCount());
    }

    @Test
    public void taskComesBackWithItsSubtasksInOrder() {
        Note task = new Note();
        task.setPostId("t1");
        task.setType(3);
        task.setDueDate("20 Dec 2026");
        db.saveGroupWallPost(task);
        // The subtasks are saved in reverse, 2 then 1, so the order read back has to come from
        // subTaskOrder and not from the order of insertion.
        for (int i = 2; i >= 1; i--) {
            Note sub = new Note();
            sub.setPostId("t1-" + i);
            sub.setType(3);
            sub.setParentId("t1");
            sub.setSubTaskOrder(i);
            db.saveGroupWallPost(sub);
        }

        // Reading the parent task also fills getSubtasks with the rows whose parentId is t1.
        Note read = db.queryOne("GROUP_WALL", "postId==?", new String[]{"t1"});
        assertEquals("20 Dec 2026", read.getDueDate());
        ArrayList<Note> subtasks = read.getSubtasks();
        assertEquals(2, subtasks.size());
        assertEquals("t1-1", subtasks.get(0).getPostId());
        assertEquals("t1-2", subtasks.get(1).getPostId());
    }

    @Test
    public void commentIsReadBackUnderItsPost() {
        // The comment is a Feed whose title is the comment id and whose author is the post id the
        // COMMENTS row is filed under. Its content comes back through getLink, and its priority
        // comes back unchanged.
        Feed comment = new Feed();
        comment.setTitle("c1");
        comment.setAuthor("p1");
        comment.setContent("Looks good");
        comment.setPriority(3);
        db.saveComment(comment);

        ArrayList<Feed> comments = db.queryList("COMMENTS", "postId==?", new String[]{"p1"});
        assertEquals(1, comments.size());
        assertEquals("c1", comments.get(0).getTitle());
        assertEquals("Looks good", comments.get(0).getLink());
        assertEquals(3, comments.get(0).getPriority());
    }
}
