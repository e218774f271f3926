/*
 * Drives the signed-in app under Robolectric through its main screen, drawer, module tabs, group,
 * person, hashtag and tag feeds, compose shortcuts and notifications, checking what the data of
 * AppDriver's server produces on screen. Each test begins with mainScreen, which signs in through
 * AppDriver and launches MainActivity with the intent it returns. Checks then poll with
 * AppDriver.waitFor until a condition holds or the time limit passes. shownList and lists find the
 * visible RecyclerView of whatever page is on screen and search its row texts. standIn calls the
 * server directly, to read a post or to add and remove posts around a test.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** From the launcher to the main screen, its modules and the screens it leads to, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartScreensTest {

    /** The list of the page on screen. */
    static RecyclerView shownList(Activity activity) {
        // The search starts at the activity's own decor view, so views in other windows, such as
        // dialogs, are not searched.
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order, it returns the first view with id recycler_view that is shown
     * and has a visible rectangle on screen, so a list in a hidden or off-screen container is
     * skipped; it returns null when nothing matches.
     */
    private static RecyclerView find(View view) {
        if (view.getId() == R.id.recycler_view && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        // A non-matching group is searched child by child, and the first non-null result ends the
        // search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when any row text of the list now shown contains text as a substring; rows are read
     * afresh on each call, so polling this in waitFor sees rows as they arrive.
     */
    static boolean lists(Activity activity, String text) {
        for (String row : AppDriver.rowTexts(shownList(activity))) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The assertion fails the test at once when sign-in yields no intent, instead of failing later
     * inside launch.
     */
    static MainActivity mainScreen() {
        Intent main = AppDriver.startSignedIn();
        assertNotNull(main);
        return AppDriver.launch(MainActivity.class, main);
    }

    @Test
    public void tasksModuleListsTheTasksAssignedToTheUser() {
        MainActivity activity = mainScreen();
        activity.findViewById(R.id.tasksText).performClick();
        // Polls for up to 15 seconds, because the rows arrive from the server after the tap.
        assertTrue(AppDriver.waitFor(() -> lists(activity, "Print the punch cards"), 15000));
    }

    @Test
    public void notesModuleListsTheNotesTheUserCanSee() {
        MainActivity activity = mainScreen();
        activity.findViewById(R.id.notesText).performClick();
        assertTrue(AppDriver.waitFor(() -> lists(activity, "Review checklist"), 15000));
    }

    /** The start publishes the launcher's shortcuts; each opens the compose screen on its own tab. */
    @Test
    public void startPublishesShortcutsThatOpenTheirComposeTab() {
        // Only the start's effect is needed here: the dynamic shortcuts it publishes through
        // ShortcutManager.
        mainScreen();
        List<ShortcutInfo> shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Four shortcuts are expected, and each one's intent is launched in turn as its own
        // compose screen.
        assertEquals(4, shortcuts.size());
        for (ShortcutInfo shortcut : shortcuts) {
            TabLayout tabs = AppDriver.launch(ComposeActivity.class, shortcut.getIntent()).findViewById(R.id.tabs);
            // Idling the main looper lets the compose screen finish selecting the tab the shortcut
            // asked for before that tab is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The selected tab's text must equal the shortcut's short label, which ties each
            // shortcut to its own tab.
            assertEquals(shortcut.getShortLabel().toString(), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        }
    }

    /** The stand-in's event (tomorrow, 10:00-11:00) shows on its card from its start to its same-day end. */
    @Test
    public void eventCardShowsItsStartAndEnd() throws Exception {
        // The event post is read from the server directly, so the expected text follows the dates
        // the server gives it rather than fixed ones.
        String event = standIn("StreamAPI.do?mode=singlePost&entityId=5000005");
        // With (?s) so that . also spans newlines, the regex keeps only the digits of the quoted
        // startDateTime field, which SimpleDateFormat below reads as epoch milliseconds.
        long start = Long.parseLong(event.replaceAll("(?s).*\"startDateTime\":\"(\\d+)\".*", "$1"));
        long end = Long.parseLong(event.replaceAll("(?s).*\"endDateTime\":\"(\\d+)\".*", "$1"));
        // The year joins the pattern only when the event falls in another year than now, so the
        // pattern is "dd MMM, hh:mm a - " within the same year and "dd MMM yyyy, hh:mm a - "
        // otherwise.
        String year = new SimpleDateFormat("yyyy").format(start).equals(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())) ? "" : " yyyy";
        // The end contributes only its time, and the AM and PM markers are lower-cased to match
        // the card's text exactly.
        String time = (new SimpleDateFormat("dd MMM" + year + ", hh:mm a - ").format(start) + new SimpleDateFormat("hh:mm a").format(end))
                .replace("AM", "am").replace("PM", "pm");
        MainActivity activity = mainScreen();
        assertTrue(AppDriver.waitFor(() -> {
            // Each poll scrolls 100 pixels further and checks again, so rows below are laid out as
            // the list moves.
            shownList(activity).scrollBy(0, 100); // the card is below the first screen
            return AppDriver.rowTexts(shownList(activity)).contains(time);
        }, 15000));
    }

    /** The drawer lists the server's groups; a tap on one shows that group's feed under its name. */
    @Test
    public void drawerGroupTapShowsThatGroupsFeed() {
        MainActivity activity = mainScreen();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer was opened without animation, so its rows can be read as soon as they have
        // loaded.
        RecyclerView groups = activity.findViewById(R.id.recycler_view_groups);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(groups).contains("Engineering")
                && AppDriver.rowTexts(groups).contains("Design Review"), 15000));
        // Every laid-out row whose texts include Design Review is clicked; rows that are not laid
        // out cannot be found this way.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (AppDriver.visibleTexts(groups.getChildAt(i)).contains("Design Review")) {
                groups.getChildAt(i).performClick();
            }
        }
        // The header must show the group's name, the list a post of that group, and no longer the
        // post from the user's own stream, so a list still holding the old feed fails the check.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(activity.findViewById(R.id.main_collapse_layout)).contains("Design Review")
                && lists(activity, "Quarterly report") && !lists(activity, "Remember to order more brass gears."), 15000));
    }

    @Test
    public void groupFeedFilteredToTasksListsOnlyTheTask() {
        mainScreen();
        // The group's feed is opened directly by its groupid extra, once the main screen has
        // signed in.
        GroupsFeedActivity group = AppDriver.launch(GroupsFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupsFeedActivity.class).putExtra("groupid", "3000001"));
        // Waiting for the unfiltered feed first means the later check sees the filter replace
        // loaded content, not the first load.
        assertTrue(AppDriver.waitFor(() -> lists(group, "Weekly sync"), 15000));

        ((Spinner) group.findViewById(R.id.filter_spinner)).setSelection(5); // FilterSpinnerAdapter: -1, 6, 1, 2, 4, 3 (tasks), 10
        // Both conditions are checked in one poll: the task must appear and the non-task post must
        // be gone.
        assertTrue(AppDriver.waitFor(() -> lists(group, "Prepare the engine demo") && !lists(group, "Weekly sync"), 15000));
    }

    /** A group with more posts than a page: scrolled to its end, its feed shows the next page. */
    @Test
    public void groupFeedScrolledToItsEndShowsTheNextPage() throws Exception {
        assertTrue(groupFeedScrolledToItsEndLoadsItsFirstPost(100)); // row by row, as a finger does: the page loads a few rows before the end
    }

    /** A group with more posts than a page: flung to its end in one move, its feed still shows the next page. */
    @Test
    public void groupFeedFlungToItsEndShowsTheNextPage() throws Exception {
        assertTrue(groupFeedScrolledToItsEndLoadsItsFirstPost(100000)); // a fling: past the rows before the end in one move
    }

    /**
     * Adds 22 posts to the group through the server, opens its feed, then scrolls by step pixels
     * on each poll until the oldest added post is listed; it returns whether that happened within
     * 15 seconds.
     */
    private boolean groupFeedScrolledToItsEndLoadsItsFirstPost(int step) throws Exception {
        List<String> added = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            // Each add reply is expected to start with [1,{" followed by a key; the regex keeps
            // that first key as the post id that is later deleted.
            added.add(standIn("PostAPI.do?mode=add&groupId=3000002&summary=Pile+post+" + i + ".").replaceAll("(?s)^\\[1,\\{\"(\\w+)\".*", "$1"));
        }
        try {
            mainScreen();
            GroupsFeedActivity group = AppDriver.launch(GroupsFeedActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupsFeedActivity.class).putExtra("groupid", "3000002"));
            // The newest post is waited for first, so the list holds its first page before
            // scrolling begins.
            assertTrue(AppDriver.waitFor(() -> lists(group, "Pile post 22."), 15000));
            RecyclerView list = shownList(group);
            // The same list object is scrolled on every poll; Pile post 1. can only appear once
            // the next page has been fetched and appended.
            return AppDriver.waitFor(() -> {
                list.scrollBy(0, step);
                return lists(group, "Pile post 1.");
            }, 15000);
        } finally {
            // The added posts are deleted whether the check passes, fails or throws, so the
            // group's posts are left as they were for other tests.
            for (String id : added) {
                standIn("PostAPI.do?mode=del&entityId=" + id);
            }
        }
    }

    /**
     * Fetches the given path under /zm/ on AppDriver's server and returns the whole reply as UTF-8
     * text; try-with-resources closes the stream, and any I/O failure reaches the test as
     * IOException.
     */
    private static String standIn(String call) throws IOException {
        try (InputStream in = new URL(AppDriver.server().baseUrl() + "/zm/" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void personsFeedListsOnlyTheirPosts() {
        // openFeedForUser only starts ProfileActivity; nextStarted takes the started intent, which
        // is then launched by hand because Robolectric records started activities without running
        // them.
        ProfileActivity.openFeedForUser("1000002", "3000001", mainScreen());
        Intent intent = AppDriver.nextStarted(ProfileActivity.class, 5000);
        assertNotNull(intent);
        ProfileActivity person = AppDriver.launch(ProfileActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> lists(person, "Welcome to the Engineering stream"), 15000));
        // Checked once, after the person's own post has loaded, so a list that is still loading
        // cannot pass this check.
        assertFalse(lists(person, "Weekly sync"));
    }

    /** The compose button of a person's feed opens its menu; its task opens the composer with that person as the assignee. */
    @Test
    public void personsComposeMenuOpensATaskForThem() {
        ProfileActivity.openFeedForUser("1000002", "3000001", mainScreen());
        ProfileActivity person = AppDriver.launch(ProfileActivity.class, AppDriver.nextStarted(ProfileActivity.class, 5000));
        // The task button stays hidden until the compose menu is opened, and the next two steps
        // check that order.
        assertFalse(person.findViewById(R.id.fab_task).isShown());
        person.findViewById(R.id.fab_menu_id).performClick();
        assertTrue(person.findViewById(R.id.fab_task).isShown());
        person.findViewById(R.id.fab_task).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the menu opens the composer 100 ms after the tap
        Intent intent = AppDriver.nextStarted(ComposeActivity.class, 5000);
        assertNotNull(intent);
        ComposeActivity compose = AppDriver.launch(ComposeActivity.class, intent);
        // The composer must show the person's name, as the assignee.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(compose).contains("Charles Babbage"), 5000));
    }

    /** #engine tapped in a post opened from the main screen (drawn natively, for the tap's place in the text). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hashtagFeedListsOnlyPostsWithThatHashtag() {
        // A 10 ms press is well below the long-press timeout, so the release counts as a tap on
        // the hashtag.
        pressHashtagInAPost(Duration.ofMillis(10));
        Intent intent = AppDriver.nextStarted(ProfileActivity.class, 5000);
        assertNotNull(intent);
        ProfileActivity feed = AppDriver.launch(ProfileActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> lists(feed, "Welcome to the Engineering stream"), 15000));
        assertFalse(lists(feed, "Prepare the engine demo"));
    }

    /** A long press on #engine in a post copies the message and opens no hashtag feed on release. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAHashtagCopiesWithoutOpeningItsFeed() {
        pressHashtagInAPost(Duration.ofSeconds(1)); // past the long-press timeout
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the post's text containing the hashtag, which shows that the
        // long press copied the message.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Plans for the #engine"));
        // Waits 2 seconds for a ProfileActivity start and expects none, so the release after the
        // long press opened no hashtag feed.
        assertNull(AppDriver.nextStarted(ProfileActivity.class, 2000));
    }

    /** Opens a post from the main screen and presses #engine in its text for the given time. */
    private void pressHashtagInAPost(Duration held) {
        MainActivity main = mainScreen();
        CommentsActivity.launchDetails(main, "3000001", "5000001", 6, null);
        // The details intent is taken with nextStarted and built by hand, so that the calling
        // activity can be set before setup creates the activity.
        ActivityController<CommentsActivity> details = Robolectric.buildActivity(CommentsActivity.class, AppDriver.nextStarted(CommentsActivity.class, 5000));
        shadowOf(details.get()).setCallingActivity(main.getComponentName()); // started for result by the main screen, which openProfile asks for
        CommentsActivity post = details.setup().visible().get();
        // A one-element array lets the polling lambda keep the view it found, since a lambda can
        // capture only effectively final locals.
        TextView[] text = new TextView[1];
        assertTrue(AppDriver.waitFor(() -> (text[0] = post.findViewById(R.id.expandable_text)) != null
                && text[0].getLayout() != null && text[0].getText().toString().contains("#engine"), 15000));
        Layout layout = text[0].getLayout();
        // Two characters into #engine puts the touch inside the hashtag rather than at its edge,
        // and the line is found from that same offset.
        int at = text[0].getText().toString().indexOf("#engine") + 2, line = layout.getLineForOffset(at);
        // The layout's horizontal position and line baseline, plus the view's total left and top
        // padding, turn layout coordinates into the view's own touch coordinates.
        float x = layout.getPrimaryHorizontal(at) + text[0].getTotalPaddingLeft(), y = layout.getLineBaseline(line) + text[0].getTotalPaddingTop();
        // Down and up are sent at the same point, and the main looper runs for the held time
        // between them, so a long-press callback due in that time can fire.
        text[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(held);
        text[0].dispatchTouchEvent(MotionEvent.obtain(0, held.toMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The menu's tag list; the chosen tag's feed, across the user's groups. */
    @Test
    public void tagFeedListsOnlyPostsWithThatTag() {
        // Picks the menu item through the shadow, which opens a dialog listing the tags.
        shadowOf(mainScreen()).clickMenuItem(R.id.action_popular);
        RecyclerView[] tags = new RecyclerView[1];
        // Each poll stores the dialog's list in the array, which is kept once the list shows
        // Important.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.rowTexts(tags[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).contains("Important"), 15000));
        // Each laid-out row whose texts include Important is clicked, which starts the tag's feed.
        for (int i = 0; i < tags[0].getChildCount(); i++) {
            if (AppDriver.visibleTexts(tags[0].getChildAt(i)).contains("Important")) {
                tags[0].getChildAt(i).performClick();
            }
        }
        Intent intent = AppDriver.nextStarted(ProfileActivity.class, 5000);
        assertNotNull(intent);
        ProfileActivity feed = AppDriver.launch(ProfileActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> lists(feed, "Prepare the engine demo"), 15000));
        assertFalse(lists(feed, "Weekly sync"));
    }

    /** The bell shows the unseen count until it opens the list; there an access request is accepted. */
    @Test
    public void bellOpensTheNotificationsWhereAnAccessRequestIsAccepted() {
        MainActivity activity = mainScreen();
        // The count must be shown and read 4 before the bell is tapped, so the later check of it
        // being hidden means something.
        assertTrue(AppDriver.waitFor(() -> activity.findViewById(R.id.count) != null && activity.findViewById(R.id.count).isShown()
                && ((TextView) activity.findViewById(R.id.count)).getText().toString().equals("4"), 15000));
        ((View) activity.findViewById(R.id.count).getParent()).performClick();
        // The bell is the count's parent view; tapping it is expected to start the notifications
        // screen.
        Intent opened = AppDriver.nextStarted(NotificationActivity.class, 5000);
        assertNotNull(opened);
        // Opening the list must hide the count.
        assertTrue(AppDriver.waitFor(() -> !activity.findViewById(R.id.count).isShown(), 5000));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry badge_count 0; the default -1 makes a missing extra fail
        // the assertion.
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

        NotificationActivity notifications = AppDriver.launch(NotificationActivity.class, opened);
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(list).contains("Alan Turing requested access to the Link"), 15000));
        View accept = null;
        // Takes the action button of the row whose message equals the request text; when several
        // rows match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.notification_msg)).getText().toString().equals("Alan Turing requested access to the Link")) {
                accept = list.getChildAt(i).findViewById(R.id.action_btn);
            }
        }
        // Fails when no row matched or its button is not shown.
        assertTrue(accept != null && accept.isShown());
        accept.performClick();
        // After the accept, no row may mention an access request any longer.
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(list).stream().noneMatch(t -> t.contains("requested access")), 15000));
    }
}
