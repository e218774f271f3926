/*
 * Runs the comments screen end to end against the server that AppDriver.server() names. Tests open
 * a post, wait with waitFor until texts appear in the list or in a dialog, and act by tapping
 * views or picking comment menu items. They then check the server's own answer for the same post
 * through served. Retrofit is set up once per class as ComposeJobsTest does it, and the database
 * is reopened before each test as PostJobsTest does it. Tests that add posts or comments of their
 * own delete them in a finally block.
 */
package com.zoho.mail.streams.comments;

import static com.zoho.mail.streams.comments.PostJobsTest.dialogTexts;
import static com.zoho.mail.streams.comments.PostJobsTest.header;
import static com.zoho.mail.streams.comments.PostJobsTest.listTexts;
import static com.zoho.mail.streams.comments.PostJobsTest.openPost;
import static com.zoho.mail.streams.comments.PostJobsTest.tap;
import static com.zoho.mail.streams.comments.PostJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static startup.AppDriver.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed3.ContactStore;
import app.feeds.FeedsFragment;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.compose.ComposeJobsTest;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.compose.ZMultiAutoCompletionView;
import com.zoho.mail.streams.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.feed.Contact;
import app.feed.Folder;
import startup.AppDriver;
import streams.preference.EncryptedPrefs;

/**
 * Comments written and acted on from a post's screen, and the post actions not in
 * PostJobsTest, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentJobsTest {

    /** As on Android, the upload's callbacks come on the main thread (see ComposeJobsTest). */
    @BeforeClass
    public static void retrofitAsOnAndroid() throws Exception {
        ComposeJobsTest.retrofitAsOnAndroidAndHttpsTrusted();
    }

    @Before
    public void ownDatabase() throws ReflectiveOperationException {
        // A throwaway PostJobsTest instance runs its own @Before step, so both classes reopen the
        // database the same way.
        new PostJobsTest().ownDatabase();
    }

    @Test
    public void copyAComment() {
        // Post 5000001 already carries the comment copied here, so no setup request is needed.
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        commentMenu(activity, "Count me in for the compiler part.", "Copy");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy places the comment's plain text as the first item of the primary clip.
        assertEquals("Count me in for the compiler part.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteOwnComment() throws Exception {
        // The comment is added on the server before the post opens, so the list loads it together
        // with the post.
        served("/zm/CommentAPI.do?mode=add&entityId=5000008&comments=Gears%20ordered");
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Gears ordered"), 10000));
        commentMenu(activity, "Gears ordered", "Delete");
        waitFor(() -> dialogTexts().contains("OK"), 5000);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        assertTrue(waitFor(() -> !listTexts(activity).contains("Gears ordered"), 10000));
        // Asking the server for the comment list afterwards shows that the delete reached the
        // server, not only the screen.
        assertFalse(served("/zm/CommentAPI.do?mode=list&entityId=5000008").contains("Gears ordered"));
    }

    /** Deleting a comment takes its private reply off the list with it. */
    @Test
    public void deleteCommentWithAPrivateReply() throws Exception {
        String post = served("/zm/PostAPI.do?mode=add&groupId=1000001&summary=Lathe%20plans");
        // The add response holds the new post id as its first quoted run of digits, which this
        // pattern captures.
        Matcher postId = Pattern.compile("\"(\\d+)\"").matcher(post);
        assertTrue(post, postId.find());
        try {
            String comment = served("/zm/CommentAPI.do?mode=add&entityId=" + postId.group(1) + "&comments=Lathe%20booked");
            // The comment id is taken from the "id" field of the add response.
            Matcher commentId = Pattern.compile("\"id\":\"(\\d+)\"").matcher(comment);
            assertTrue(comment, commentId.find());
            // parentId makes this a reply to the comment just added, and privateZuid 1000003 makes
            // the reply private to that user.
            served("/zm/CommentAPI.do?mode=add&entityId=" + postId.group(1) + "&comments=Only%20until%20noon&parentId=" + commentId.group(1) + "&privateZuid=1000003");
            CommentsActivity activity = openPost(postId.group(1), "1000001", 6);
            // The list's texts serve as the assertion message, so a timeout shows what the screen
            // held.
            assertTrue(listTexts(activity).toString(), waitFor(() -> listTexts(activity).contains("Only until noon"), 10000));
            commentMenu(activity, "Lathe booked", "Delete");
            waitFor(() -> dialogTexts().contains("OK"), 5000);
            tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
            assertTrue(waitFor(() -> !listTexts(activity).contains("Lathe booked"), 10000));
            // This is checked right after the parent disappears, with no further wait, so the
            // reply has to go in the same update.
            assertFalse(listTexts(activity).contains("Only until noon"));
        } finally {
            // The post is deleted in finally even when an assertion fails, so it is not left on
            // the server for later tests.
            served("/zm/PostAPI.do?mode=del&entityId=" + postId.group(1));
        }
    }

    /** A private reply with a smiley right after a full stop shows. */
    @Test
    public void privateReplyWithASmileyAfterAFullStop() throws Exception {
        String comment = served("/zm/CommentAPI.do?mode=add&entityId=5000008&comments=Lathe%20booked");
        Matcher commentId = Pattern.compile("\"id\":\"(\\d+)\"").matcher(comment);
        assertTrue(comment, commentId.find());
        // The reply text ends with a full stop followed directly by :smile:, and the list has to
        // show it as written.
        served("/zm/CommentAPI.do?mode=add&entityId=5000008&comments=Noon%20it%20is.:smile:&parentId=" + commentId.group(1) + "&privateZuid=1000003");
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        assertTrue(listTexts(activity).toString(), waitFor(() -> listTexts(activity).contains("Noon it is.:smile:"), 10000));
    }

    @Test
    public void newestCommentShows() throws Exception {
        served("/zm/CommentAPI.do?mode=add&entityId=5000007&comments=Engine%20notes%20filed");
        CommentsActivity activity = openPost("5000007", "1000001", 10);
        assertTrue(waitFor(() -> listTexts(activity).contains("Engine notes filed"), 10000));
        ((ZComposeView) activity.findViewById(R.id.details_compose_view)).getAutoCompleteView().setText("Oil delivery confirmed for Tuesday morning.");
        tap(activity.findViewById(R.id.comment_send));
        List<String> comments = Arrays.asList("Engine notes filed", "Oil delivery confirmed for Tuesday morning.");
        // The result of this wait is not asserted; the order check below fails if the new comment
        // never shows.
        waitFor(() -> rowsInOrder(activity).contains(comments.get(1)), 10000);
        List<String> shown = rowsInOrder(activity);
        // retainAll drops every other row text, leaving just the two comments in the order shown,
        // which has to be the older one first.
        shown.retainAll(comments);
        assertEquals(comments, shown);
    }

    /** Back with a comment typed asks whether to discard it, and the post stays open. */
    @Test
    public void backWithATypedCommentAsksFirst() {
        // Unlike the other tests, this one opens the post over the main screen, whose feed
        // fragment has to exist first.
        AppDriver.launch(MainActivity.class, AppDriver.startSignedIn());
        assertTrue(waitFor(() -> FeedsFragment.getInstance() != null, 15000));
        EncryptedPrefs.INSTANCE.setStreamsNavState("streams");
        CommentsActivity activity = PostJobsTest.open("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000));
        ((ZComposeView) activity.findViewById(R.id.details_compose_view)).getAutoCompleteView().setText("Half a thought");
        // onBackPressed is called directly; with text in the box, the screen shows the discard
        // question and must not start finishing.
        activity.onBackPressed();
        assertTrue(waitFor(() -> dialogTexts().contains(activity.getString(R.string.do_you_want_to_discard_comment)), 5000));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replyToAComment() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        commentMenu(activity, "Count me in for the compiler part.", "Reply");
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        // Reply turns the compose box into a reply, as shown by the hint naming the comment's
        // author.
        assertEquals("Reply to Grace Hopper", box.getAutoCompleteView().getHint().toString());
        box.getAutoCompleteView().setText("Welcome aboard, Grace.");
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("Welcome aboard, Grace."), 10000));
        // replyTo 6000002 is the id of the comment replied to, the same id the like test uses for
        // this comment.
        assertTrue(served("/zm/CommentAPI.do?mode=list&entityId=5000001").contains("\"replyTo\":\"6000002\""));
    }

    @Test
    public void replyPrivately() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        commentMenu(activity, "Count me in for the compiler part.", "Reply privately");
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        assertEquals("Reply privately to Grace Hopper", box.getAutoCompleteView().getHint().toString());
        box.getAutoCompleteView().setText("Can you take the parser too?");
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("Can you take the parser too?"), 10000));
        String listed = served("/zm/CommentAPI.do?mode=list&entityId=5000001");
        // A private reply is listed in a private map keyed by the recipient's user id, 1000003
        // here.
        assertTrue(listed, listed.contains("\"private\":{\"1000003\":[{\"id\""));
    }

    @Test
    public void commentPrivatelyToTheAuthor() throws Exception {
        CommentsActivity activity = openPost("5000005", "3000001", 4);
        assertTrue(waitFor(() -> listTexts(activity).contains("Are you attending?"), 10000));
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        box.getAutoCompleteView().setText("Can I join remotely?");
        // comment_mode switches the new comment to private to the post's author, as the hint then
        // shows.
        tap(activity.findViewById(R.id.comment_mode));
        assertEquals("Reply privately to Alan Turing", box.getAutoCompleteView().getHint().toString());
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("Can I join remotely?"), 10000));
        String post = served("/zm/StreamAPI.do?mode=singlePost&entityId=5000005");
        // A private comment to the author comes back with the post itself, under privateToPost
        // keyed by the author's user id.
        assertTrue(post, post.contains("\"privateToPost\":{\"1000004\":[{\"id\""));
    }

    /** A private comment to the author is reported inserted at the row that shows it. */
    @Test
    public void privateCommentToTheAuthorIsInsertedAtItsRow() throws Exception {
        CommentsActivity activity = openPost("5000005", "3000001", 4);
        assertTrue(waitFor(() -> listTexts(activity).contains("Are you attending?"), 10000));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<Integer> inserted = new ArrayList<>();
        // The observer records the start position of each insertion the adapter reports after it
        // is registered.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        box.getAutoCompleteView().setText("Is there a dial-in?");
        tap(activity.findViewById(R.id.comment_mode));
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("Is there a dial-in?"), 10000));
        // Exactly one insertion is expected, and the row at that position has to be the one
        // showing the new text. This proves that the reported position matches where the comment
        // is drawn.
        assertEquals(1, inserted.size());
        list.scrollToPosition(inserted.get(0));
        // Idling the main looper lets the scroll lay out the row before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(inserted.get(0));
        assertTrue("row " + inserted.get(0), row != null && AppDriver.visibleTexts(row.itemView).contains("Is there a dial-in?"));
    }

    /** A private comment set in place of the one shown shows instead of it. */
    @Test
    public void privateCommentSetAnewShows() throws Exception {
        List<Folder> sent = new ArrayList<>();
        try {
            // Each text is sent from a fresh screen of post 5000005, and sent collects what those
            // screens' adapters held.
            CommentsActivity activity = privateCommentsFromScreensOfTheirOwn(sent, "Oil first", "Belts next");
            ((CommentsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).setComments(new ArrayList<>(sent.subList(0, 1)));
            // setComments with only the first sent comment has to replace what the last screen
            // showed, so "Belts next" disappears.
            List<String> shown = rowsInOrder(activity);
            assertTrue(shown.toString(), shown.contains("Oil first") && !shown.contains("Belts next"));
        } finally {
            for (Folder comment : sent) {
                // The ids come from getName on the Folder objects the adapter held, and the
                // deletes run even after a failure.
                served("/zm/CommentAPI.do?mode=del&entityId=5000005&commentId=" + comment.getName());
            }
        }
    }

    /** Private comments put in place of the one shown show each in its place. */
    @Test
    public void privateCommentsReplacedShowInTheirPlaces() throws Exception {
        List<Folder> sent = new ArrayList<>();
        try {
            CommentsActivity activity = privateCommentsFromScreensOfTheirOwn(sent, "Oil first", "Belts next");
            ((CommentsAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).replaceComments(new ArrayList<>(Arrays.asList(sent.get(1), sent.get(0))));
            List<String> shown = rowsInOrder(activity);
            shown.retainAll(Arrays.asList("Oil first", "Belts next"));
            // replaceComments given the comments in reverse order has to show them in that
            // reversed order.
            assertEquals(Arrays.asList("Belts next", "Oil first"), shown);
        } finally {
            for (Folder comment : sent) {
                served("/zm/CommentAPI.do?mode=del&entityId=5000005&commentId=" + comment.getName());
            }
        }
    }

    @Test
    public void mentionSomeone() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000));
        ZMultiAutoCompletionView<Object> text = ((ZComposeView) activity.findViewById(R.id.details_compose_view)).getAutoCompleteView();
        // the field has the window's focus, as when the user types in it
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        text.requestFocus();
        // A waitFor whose condition is never true serves as a pause of 1500 ms.
        waitFor(() -> false, 1500);
        text.setText("Over to @Gr");
        text.setSelection(text.length());
        // The cursor is moved to the end and the last letter is appended, so the final character
        // arrives as an edit at the cursor, as typing would.
        text.append("a");
        assertTrue(waitFor(text::isPopupShowing, 10000));
        // the first suggestion is tapped
        Field dropDown = AutoCompleteTextView.class.getDeclaredField("mPopup");
        dropDown.setAccessible(true);
        ListView suggestions = ((ListPopupWindow) dropDown.get(text)).getListView();
        // The suggestions are Contact objects, and the full name shown is checked through
        // getLastName.
        assertEquals("Grace Hopper", ((Contact) suggestions.getAdapter().getItem(0)).getLastName());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        text.append("for the compiler.");
        tap(activity.findViewById(R.id.comment_send));
        // The sent text has to start with "Over to" and end with the name and the rest; what lies
        // between is not checked.
        assertTrue(waitFor(() -> listTexts(activity).stream().anyMatch(t -> t.startsWith("Over to") && t.endsWith("Grace Hopper for the compiler.")), 10000));
        String listed = served("/zm/CommentAPI.do?mode=list&entityId=5000001");
        // The server's list records the mention as a MENTION entry holding the user id 1000003.
        assertTrue(listed, listed.contains("\"type\":\"MENTION\",\"text\":\"1000003\""));
    }

    @Test
    public void starAPost() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        // The star keeps its colour in the view's tag: grey #c2c2c2 while unstarred and #f9af2f
        // once starred.
        int grey = Color.parseColor("#c2c2c2");
        assertEquals(grey, header(activity).findViewById(R.id.wall_post_favorite).getTag());
        tap(header(activity).findViewById(R.id.wall_post_favorite));
        assertTrue(waitFor(() -> ((Integer) Color.parseColor("#f9af2f")).equals(header(activity).findViewById(R.id.wall_post_favorite).getTag()), 10000));
        // The server's favourites listing then has to include the post id.
        assertTrue(served("/zm/StreamAPI.do?mode=posts&favourite=true").contains("\"5000001\""));
    }

    @Test
    public void lockInvites() throws Exception {
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        waitFor(() -> listTexts(activity).contains("Like"), 10000);
        // While invites are allowed, the item offers to deny them; after the tap it offers to
        // allow them again.
        assertEquals(activity.getString(R.string.deny_invitees), shadowOf(activity).getOptionsMenu().findItem(R.id.action_allow_invites).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_allow_invites);
        assertTrue(waitFor(() -> AppDriver.visibleTexts(activity).contains(activity.getString(R.string.deny_invitees_msg)), 10000));
        // the overflow menu is prepared again when it next opens
        activity.invalidateOptionsMenu();
        // This pause lets the rebuilt menu be prepared before its title is read.
        waitFor(() -> false, 500);
        assertEquals(activity.getString(R.string.allow_invitees), shadowOf(activity).getOptionsMenu().findItem(R.id.action_allow_invites).getTitle().toString());
        // lockInvites true in the server's copy of the post shows that the change was sent and not
        // only drawn.
        assertTrue(served("/zm/StreamAPI.do?mode=singlePost&entityId=5000008").contains("\"lockInvites\":true"));
    }

    @Test
    public void openPostFromNotification() {
        // Only the signed-in start runs here; the notification screen is launched on its own,
        // without the main screen.
        AppDriver.startSignedIn();
        // The rows name people from the stored contacts, which the start's sync stores after the groups.
        assertTrue(waitFor(() -> ContactStore.getContactByColumn("ZUID", "1000003") != null, 15000));
        EncryptedPrefs.INSTANCE.setStreamsNavState("streams");
        NotificationActivity notifications = AppDriver.launch(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        // The row is kept in a one-element array because the lambda cannot assign to a local
        // variable.
        assertTrue(waitFor(() -> (row[0] = rowStartingWith(list, "Grace Hopper")) != null, 15000));
        tap(row[0]);
        // nextStarted gives the intent that the row's tap started, and launch then runs it as a
        // real screen.
        CommentsActivity activity = AppDriver.launch(CommentsActivity.class, AppDriver.nextStarted(CommentsActivity.class, 5000));
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
    }

    @Test
    public void seeWhoLikedAComment() throws Exception {
        // The like is added on the server before the post opens, so the comment shows one like.
        served("/zm/CommentAPI.do?mode=like&entityId=5000001&commentId=6000002&actionType=likecomment");
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        // The leading space is part of the item title " 1 like". The dialog text check trims it,
        // while the item match in commentMenu compares the exact title.
        commentMenu(activity, "Count me in for the compiler part.", " 1 like");
        assertTrue(waitFor(() -> dialogTexts().contains("Ada Lovelace"), 10000));
    }

    @Test
    public void removeAnInvitee() throws Exception {
        // User 1000003 is added as an invitee on the server first, so the header shows "1
        // Invitee".
        served("/zm/PostAPI.do?mode=invite&entityId=5000008&actionType=addInvitee&fZuid=1000003");
        CommentsActivity activity = openPost("5000008", "1000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("1 Invitee"), 10000));
        tap(header(activity).findViewById(R.id.invitee_action).findViewById(R.id.action_text));
        assertTrue(waitFor(() -> dialogTexts().contains("Grace Hopper"), 10000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each invitee row in the dialog has its own delete view, and the one in the row naming
        // the user is tapped.
        tap(withText(dialog, "Grace Hopper").findViewById(R.id.delete));
        assertTrue(waitFor(() -> !dialogTexts().contains("Grace Hopper"), 10000));
        // The server's invitee list for the post must no longer contain 1000003.
        assertFalse(served("/zm/PostAPI.do?mode=invite&entityId=5000008").contains("1000003"));
    }

    @Test
    public void commentWithALinkPreview() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000));
        ZMultiAutoCompletionView<Object> text = ((ZComposeView) activity.findViewById(R.id.details_compose_view)).getAutoCompleteView();
        text.setText("Plans at https://example.org/engine-plans");
        // The space typed after the URL comes before the preview is awaited, and the preview's
        // "engine plans" text then shows on the screen.
        text.append(" ");
        assertTrue(waitFor(() -> AppDriver.visibleTexts(activity).contains("engine plans"), 10000));
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).contains("engine plans"), 10000) );
        String listed = served("/zm/CommentAPI.do?mode=list&entityId=5000001");
        // The saved comment carries the preview, with the URL minus its scheme as desc and the
        // full URL as linkUrl.
        assertTrue(listed, listed.contains("\"desc\":\"example.org/engine-plans\",\"linkUrl\":\"https://example.org/engine-plans\""));
    }

    @Test
    public void commentWithAnImage() throws Exception {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000));
        File image = new File(activity.getCacheDir(), "gear.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG in the cache directory gives the picker's answer a real file to
            // attach.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        box.getAutoCompleteView().setText("The gear drawing.");
        tap(activity.findViewById(R.id.comment_attach));
        // the photo picker answers with the chosen image
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult finds the pending request by this same intent, so the reply reaches the
        // screen as the answer to its attach request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The attachment view showing confirms that the image was taken in before sending.
        assertTrue(waitFor(() -> activity.findViewById(R.id.atttachment_view).isShown(), 5000));
        tap(activity.findViewById(R.id.comment_send));
        assertTrue(waitFor(() -> listTexts(activity).containsAll(Arrays.asList("The gear drawing.", "gear.png")), 15000));
        String listed = served("/zm/CommentAPI.do?mode=list&entityId=5000001");
        // The server's list has to hold an attach entry with the file's name.
        assertTrue(listed, listed.contains("\"attach\":[{\"id\"") && listed.contains("\"name\":\"gear.png\""));
    }

    /** Opens post 5000005 once per text and sends it privately to the author from that screen, which
     *  then shows only it; adds each sent comment to sent and returns the last screen. */
    private static CommentsActivity privateCommentsFromScreensOfTheirOwn(List<Folder> sent, String... texts) {
        // activity is reassigned on each round, so screen is a separate local that the lambdas
        // below can capture.
        CommentsActivity activity = null;
        for (String text : texts) {
            CommentsActivity screen = activity = openPost("5000005", "3000001", 4);
            assertTrue(waitFor(() -> listTexts(screen).contains("Are you attending?"), 10000));
            ((ZComposeView) screen.findViewById(R.id.details_compose_view)).getAutoCompleteView().setText(text);
            tap(screen.findViewById(R.id.comment_mode));
            tap(screen.findViewById(R.id.comment_send));
            assertTrue(waitFor(() -> listTexts(screen).contains(text), 10000));
            // Everything the adapter holds on this screen is added to sent, so sent grows by that
            // whole list on each round.
            sent.addAll(((CommentsAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).getComments());
        }
        // This returns the screen for the last text, or null when no texts are given.
        return activity;
    }

    /** The notification row whose message starts with the given text, every row brought on screen in turn. */
    private static View rowStartingWith(RecyclerView list, String start) {
        // The adapter is checked on each round, so a list with no adapter yet gives null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling after each scroll lets the RecyclerView bind the rows now laid out before
            // they are searched.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                // Rows without a notification_msg view are skipped.
                TextView message = list.getChildAt(j).findViewById(R.id.notification_msg);
                if (message != null && message.getText().toString().startsWith(start)) {
                    return list.getChildAt(j);
                }
            }
        }
        return null;
    }

    /** The texts of the post's list row by row in the order shown, every row brought on screen in turn. */
    static List<String> rowsInOrder(CommentsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A TreeMap keyed by layout position keeps the rows in list order and stores a row seen in
        // several passes only once, with the latest texts winning.
        TreeMap<Integer, List<String>> rows = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                rows.put(list.getChildLayoutPosition(list.getChildAt(j)), AppDriver.visibleTexts(list.getChildAt(j)));
            }
        }
        List<String> texts = new ArrayList<>();
        // Each row's texts are appended in position order, so one row may add several strings.
        rows.values().forEach(texts::addAll);
        return texts;
    }

    /** Brings a comment's row on screen, taps it and picks the given item of the menu it opens. */
    static void commentMenu(CommentsActivity activity, String comment, String item) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each round scrolls one position further, until a view with the comment's text is laid
        // out or the positions run out.
        for (int i = 0; withText(list, comment) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(withText(list, comment));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().toString(), waitFor(() -> dialogTexts().contains(item.trim()), 5000));
        ListView items = findList(menu.getWindow().getDecorView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // contentEquals compares the untrimmed item with each MenuItem title, and every
            // matching item is clicked, not only the first.
            if (item.contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        // A waitFor that never succeeds serves as a 1000 ms pause after the pick.
        waitFor(() -> false, 1000);
    }

    /**
     * Searches the dialog's views depth first and returns the first ListView met, or null when
     * there is none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the stand-in server answers for a path. */
    static String served(String path) throws Exception {
        // The path is opened on the server's base URL directly, outside the app, so the answer
        // reflects the server's own state; try-with-resources closes the stream.
        try (InputStream in = new URL(AppDriver.server().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
