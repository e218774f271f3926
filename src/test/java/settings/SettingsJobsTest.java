package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.jambav.tour.HelpScreen;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.FeedBackActivity;
import com.zoho.mail.streams.activity.SettingsActivity;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.activity.StreamsDeepLinkingActivity;
import com.zoho.mail.streams.activity.TaskFilterActivity;
import com.zoho.mail.streams.adapter.BaseAdapter;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.compose.bookmark.BookMarkExtension;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.fcm.FCMIntentService;
import com.zoho.mail.streams.fcm.FcmBroadcastReceiver;
import com.zoho.mail.streams.fcm.StreamsMessagingService;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.preference.FCMPref;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.search.AdvancedSearchActivity;
import com.zoho.mail.streams.search.SearchActivity;
import com.zoho.mail.streams.search.SearchFilter;
import com.zoho.mail.streams.search.SearchFilterSheet;
import com.zoho.mail.streams.search.SearchFragment;
import com.zoho.mail.streams.search.SelectedSearchBottomsheet;
import com.zoho.mail.streams.services.SendMailService;
import com.zoho.mail.streams.settings.CloseAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.feed3.SessionManager;
import app.feeds.FeedsFragment;
import app.store.StreamDatabaseHelper;
import callbacks.SelectedListListener;
import startup.AppDriver;
import streams.preference.PushRegistry;

/** The settings-area jobs, each from its screen or entry point, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsDriver {

    /** A push message sets the launcher badge and becomes a notification; its tap opens the main screen, which opens the post. */
    @Test
    public void pushMessageNotifiesAndItsTapOpensThePost() {
        startSession();
        PushRegistry.getInstance().setGoogleRegId("reg-1");
        PushRegistry.getInstance().setPushNotificationId("push-1");
        RemoteMessage message = new RemoteMessage.Builder("streams@push")
                .addData("msg", "Charles commented on Prepare the engine demo")
                .addData("rfid", "3000001#5000002#1#36#1000002")
                .addData("badge", "3")
                .build();

        Robolectric.setupService(StreamsMessagingService.class).onMessageReceived(message);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Charles commented on Prepare the engine demo",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent post = started(CommentsActivity.class);
        assertEquals("5000002", post.getStringExtra("entityId"));
    }

    /** With two notifications in the tray, a tap on the older one opens its own post. */
    @Test
    public void tapOnTheOlderOfTwoNotificationsOpensItsPost() {
        startSession();
        PushRegistry.getInstance().setGoogleRegId("reg-1");
        PushRegistry.getInstance().setPushNotificationId("push-1");
        StreamsMessagingService service = Robolectric.setupService(StreamsMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("streams@push").addData("msg", "Grace commented on the welcome post")
                .addData("rfid", "3000001#5000001#1#36#1000003").build());
        service.onMessageReceived(new RemoteMessage.Builder("streams@push").addData("msg", "Charles commented on Prepare the engine demo")
                .addData("rfid", "3000001#5000002#1#36#1000002").build());

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        Notification older = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Grace") ? shown.get(0) : shown.get(1);
        Robolectric.buildActivity(MainActivity.class, shadowOf(older.contentIntent).getSavedIntent()).setup();
        assertEquals("5000001", started(CommentsActivity.class).getStringExtra("entityId"));
    }

    /** A push message without text whose index is 114 only clears the launcher badge. */
    @Test
    public void silentPushClearsTheBadge() {
        RemoteMessage message = new RemoteMessage.Builder("streams@push").addData("rfid", "3000001#5000002#1#114").build();

        Robolectric.setupService(StreamsMessagingService.class).onMessageReceived(message);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** A push message with text and an empty rfid ends push for this device and is still shown. */
    @Test
    public void pushWithEmptyRfidClearsThePushRegistration() {
        startSession();
        PushRegistry.getInstance().setGoogleRegId("reg-1");
        PushRegistry.getInstance().setPushNotificationId("push-1");
        RemoteMessage message = new RemoteMessage.Builder("streams@push").addData("msg", "You were signed out of Streams")
                .addData("rfid", "").build();

        Robolectric.setupService(StreamsMessagingService.class).onMessageReceived(message);

        assertNull(PushRegistry.getInstance().getPushNotificationId());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    /** A group mention pushed while that group's feed is open and scrolled down announces the new posts there. */
    @Test
    public void groupMentionPushAnnouncesNewPostsInTheOpenGroupFeed() throws Exception {
        startFromLauncher();
        PushRegistry.getInstance().setGoogleRegId("reg-1");
        PushRegistry.getInstance().setPushNotificationId("push-1");
        assertTrue(openGroupFeedAnnouncesNewPostsAfter(rfid -> Robolectric.setupService(StreamsMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("streams@push").addData("msg", "Charles mentioned Engineering").addData("rfid", rfid).build())));
    }

    /** The same, for a group mention that the push receiver hands to the push service. */
    @Test
    public void groupMentionFromThePushReceiverAnnouncesNewPostsInTheOpenGroupFeed() throws Exception {
        startFromLauncher();
        FCMPref.init(app);
        ZStreamsPref.init(app);
        FCMPref.getInstance().saveGoogleReferenceID("reg-1");
        FCMPref.getInstance().savePushNotificationINSID("push-1");
        assertTrue(openGroupFeedAnnouncesNewPostsAfter(rfid -> {
            new FcmBroadcastReceiver().onReceive(app, new Intent().putExtra("msg", "Charles mentioned Engineering").putExtra("rfid", rfid));
            Robolectric.buildIntentService(FCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        }));
    }

    /**
     * Opens the Engineering group's feed and scrolls it down, adds a post to that group on the
     * server and pushes its group mention rfid; whether the feed then shows its "New posts" pill.
     */
    private boolean openGroupFeedAnnouncesNewPostsAfter(Consumer<String> push) throws Exception {
        AppDriver.online(); // the feed's first page loads when the connectivity broadcast comes
        GroupsFeedActivity group = Robolectric.buildActivity(GroupsFeedActivity.class,
                new Intent(app, GroupsFeedActivity.class).putExtra("groupid", "3000001")).setup().visible().get();
        RecyclerView list = group.findViewById(R.id.recycler_view);
        // the first page is shown: the group's name heads its top card, which is the post changed last (an
        // earlier test's edit puts its task above Weekly sync, out of view)
        waitFor(() -> texts(list).contains("Engineering"));
        list.scrollBy(0, 100000);
        String post = serverText(new URL(server.baseUrl() + "/zm/PostAPI.do?mode=add&groupId=3000001&summary=Mentioning+the+whole+group."))
                .replaceAll("(?s)^\\[1,\\{\"(\\w+)\".*", "$1");
        try {
            push.accept("3000001#" + post + "#6#44#1000002");
            View newPosts = ((View) list.getParent().getParent()).findViewById(R.id.new_streams_feed);
            waitFor(newPosts::isShown);
            return newPosts.isShown();
        } finally {
            serverText(new URL(server.baseUrl() + "/zm/PostAPI.do?mode=del&entityId=" + post));
        }
    }

    /** Text shared to the app while signed out asks the user to sign in first and closes. */
    @Test
    public void sharingTextWhileSignedOutAsksToSignIn() {
        IAMOAuth2SDK.getInstance(app).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/style")
                .setClass(app, BookMarkExtension.class);

        BookMarkExtension screen = Robolectric.buildActivity(BookMarkExtension.class, share).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("Please login Streams & continue Bookmarking !", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new push token is registered with the server; sign out from the account settings asks
     * first, unregisters it, signs the user out and restarts at the splash.
     */
    @Test
    public void signOutUnregistersThePushTokenAndSignsTheUserOut() {
        startSession();
        Robolectric.setupService(StreamsMessagingService.class).onNewToken("token-7");
        SessionManager.initialize();
        waitFor(() -> server.devices().contains("token-7") && PushRegistry.getInstance().getPushNotificationId() != null);
        assertTrue(server.devices().contains("token-7"));
        CloseAccountActivity screen = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();

        screen.findViewById(R.id.logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !IAMOAuth2SDK.getInstance(app).isUserSignedIn());

        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn());
        assertFalse(server.devices().contains("token-7"));
        started(SplashScreenActivity.class);
    }

    /** A web link to a post opens the main screen, which opens the post. */
    @Test
    public void webLinkToAPostOpensIt() {
        startSession();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-us.example/zm/#stream/tab/3000001/5000002/3/1"));
        link.setClass(app, StreamsDeepLinkingActivity.class);

        Robolectric.buildActivity(StreamsDeepLinkingActivity.class, link).setup();

        Intent main = started(MainActivity.class);
        assertEquals("3000001", main.getStringExtra("groupId"));
        assertEquals("5000002", main.getStringExtra("entityId"));
        assertEquals(3, main.getIntExtra("entityType", -1));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("5000002", started(CommentsActivity.class).getStringExtra("entityId"));
    }

    /** A post's copied link ends with its view; the post screen is asked for that view. */
    @Test
    public void copiedPostLinkKeepsItsView() {
        startSession();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-us.example/zm/#stream/3000001/5000001/6/viewGroupEntity"));
        link.setClass(app, StreamsDeepLinkingActivity.class);

        Robolectric.buildActivity(StreamsDeepLinkingActivity.class, link).setup();

        Intent main = started(MainActivity.class);
        assertEquals("5000001", main.getStringExtra("entityId"));
        assertEquals(6, main.getIntExtra("entityType", -1));
        assertEquals("viewGroupEntity", main.getStringExtra("actionType"));
    }

    /** Applying "Completed" in a group's task filter shows that group's completed tasks. */
    @Test
    public void taskFilterShowsCompletedTasksOfTheGroup() {
        startFromLauncher();
        Bundle filter = new Bundle();
        filter.putString("groupid", "3000001");
        filter.putString("state", "tasks");
        filter.putInt("current_item", 1);
        filter.putString("view", "mytasks");
        Intent intent = new Intent(app, TaskFilterActivity.class).putExtra("taskFilterBundle", filter);
        TaskFilterActivity screen = Robolectric.buildActivity(TaskFilterActivity.class, intent).setup().get();

        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.completed).performClick();
        Menu menu = screen.getMenu();
        screen.onOptionsItemSelected(menu.findItem(R.id.action_apply));
        ShadowLooper.idleMainLooper();

        FeedsFragment feed = (FeedsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.task_filter_frame);
        assertEquals("3", feed.requireArguments().getString("status"));
        assertEquals("viewGroupData", feed.requireArguments().getString("actiontype"));
        assertEquals(screen.getString(R.string.completed), ((TextView) screen.findViewById(R.id.filter_name)).getText().toString());
    }

    /** "Completed" chosen in the task filter is still chosen after the screen is recreated, as on rotation. */
    @Test
    public void taskFilterKeepsItsChoiceWhenRecreated() {
        startFromLauncher();
        Bundle filter = new Bundle();
        filter.putString("groupid", "3000001");
        filter.putString("state", "tasks");
        filter.putInt("current_item", 1);
        filter.putString("view", "mytasks");
        Intent intent = new Intent(app, TaskFilterActivity.class).putExtra("taskFilterBundle", filter);
        ActivityController<TaskFilterActivity> controller = Robolectric.buildActivity(TaskFilterActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.completed).performClick();

        controller.recreate();
        ShadowLooper.idleMainLooper();
        TaskFilterActivity screen = controller.get();
        screen.onOptionsItemSelected(screen.getMenu().findItem(R.id.action_apply));
        ShadowLooper.idleMainLooper();

        FeedsFragment feed = (FeedsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.task_filter_frame);
        assertEquals("3", feed.requireArguments().getString("status"));
        assertEquals(screen.getString(R.string.completed), ((TextView) screen.findViewById(R.id.filter_name)).getText().toString());
    }

    /** The Tasks tab opens on MY TASKS with its filter; the filter is titled My tasks and lists the tasks assigned to the user. */
    @Test
    public void taskFilterFromMyTasksListsTheUsersTasks() {
        AppDriver.online(); // the filter's list loads when the connectivity broadcast comes, sticky as on Android
        MainActivity main = startFromLauncher();
        main.findViewById(R.id.tasksText).performClick();
        waitFor(() -> main.findViewById(R.id.filter_for_task).isShown());
        assertTrue(main.findViewById(R.id.filter_for_task).isShown());
        main.findViewById(R.id.filter_for_task).performClick();
        TaskFilterActivity screen = Robolectric.buildActivity(TaskFilterActivity.class, started(TaskFilterActivity.class)).setup().get();
        assertEquals(screen.getString(R.string.my_tasks), ((TextView) screen.findViewById(R.id.main_toolbar_title)).getText().toString());

        screen.onOptionsItemSelected(screen.getMenu().findItem(R.id.action_apply));
        View results = screen.findViewById(R.id.task_filter_frame);
        waitFor(() -> texts(results).contains("Print the punch cards"));
        assertTrue(texts(results).contains("Print the punch cards"));
        assertFalse(texts(results).contains("Prepare the engine demo"));
    }

    /** From MY TASKS, choosing the Low priority filter still lists only the tasks assigned to the user. */
    @Test
    public void taskFilterFromMyTasksByPriorityListsTheUsersTasks() {
        AppDriver.online();
        MainActivity main = startFromLauncher();
        main.findViewById(R.id.tasksText).performClick();
        waitFor(() -> main.findViewById(R.id.filter_for_task).isShown());
        main.findViewById(R.id.filter_for_task).performClick();
        TaskFilterActivity screen = Robolectric.buildActivity(TaskFilterActivity.class, started(TaskFilterActivity.class)).setup().get();

        screen.findViewById(R.id.low).performClick();
        screen.onOptionsItemSelected(screen.getMenu().findItem(R.id.action_apply));
        View results = screen.findViewById(R.id.task_filter_frame);
        waitFor(() -> texts(results).contains("Print the punch cards"));
        assertTrue(texts(results).contains("Print the punch cards"));
        assertFalse(texts(results).contains("Prepare the engine demo"));
    }

    /** Search opens the search-with-filters screen, whose query finds the matching post on the server (and a query without hits none). */
    @Test
    @Config(qualifiers = "h2000dp") // room for every result card
    public void searchFindsTheMatchingPost() {
        // The results show the stored rows of the ids the server answers, and the post parser stores
        // them on a thread of its own after handing them on: search once the main screen's feed has
        // stored the post, as a user coming from it would.
        startFromLauncher();
        waitFor(() -> StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId = ?", new String[]{"5000002"}) != null);
        Bundle scope = new Bundle();
        scope.putString("groupid", "1000001");
        scope.putString("actiontype", "viewSelfData");
        Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("search", scope)).setup();
        Intent advanced = started(AdvancedSearchActivity.class);
        AdvancedSearchActivity screen = Robolectric.buildActivity(AdvancedSearchActivity.class, advanced).setup().get();

        ((SearchView) screen.findViewById(R.id.advance_search)).setQuery("engine demo", true);
        View results = screen.findViewById(R.id.fragment_container);
        waitFor(() -> texts(results).contains("Prepare the engine demo"));

        assertTrue(texts(results).contains("Prepare the engine demo"));
        assertFalse(texts(results).contains("Weekly sync"));
        // a search without hits says so rather than listing the stored posts
        ((SearchView) screen.findViewById(R.id.advance_search)).setQuery("zebra-quasar-404", true);
        waitFor(() -> texts(results).contains(app.getString(R.string.noResultsFound)));
        assertTrue(texts(results).contains(app.getString(R.string.noResultsFound)));
        assertFalse(texts(results).contains("Prepare the engine demo"));
    }

    /** A type picked in the search filters narrows the results to that type. */
    @Test
    @Config(qualifiers = "h2000dp") // room for every result card
    public void searchFilterNarrowsToTasks() {
        startFromLauncher(); // the posts are stored first, as in searchFindsTheMatchingPost
        waitFor(() -> StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId = ?", new String[]{"5000002"}) != null
                && StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId = ?", new String[]{"5000007"}) != null);
        Bundle scope = new Bundle();
        scope.putString("groupid", "1000001");
        scope.putString("actiontype", "viewSelfData");
        AdvancedSearchActivity screen = Robolectric.buildActivity(AdvancedSearchActivity.class,
                new Intent(app, AdvancedSearchActivity.class).putExtra("search", scope)).setup().get();
        View results = screen.findViewById(R.id.fragment_container);
        ((SearchView) screen.findViewById(R.id.advance_search)).setQuery("engine", true);
        waitFor(() -> texts(results).contains("Notes on the engine"));
        assertTrue(texts(results).contains("Notes on the engine"));

        screen.findViewById(R.id.more_filters).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("FilterListDialog"))
                .requireView().findViewById(R.id.listUserRecycle);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> texts(results).contains("Prepare the engine demo") && !texts(results).contains("Notes on the engine"));

        assertTrue(texts(results).contains("Prepare the engine demo"));
        assertFalse(texts(results).contains("Notes on the engine"));
    }

    /** The search filter sheets, made anew by the system after a rotation, have no one to report a removed filter to, so they close. */
    @Test
    public void searchFilterSheetMadeAnewAfterARotationCloses() {
        ActivityController<AdvancedSearchActivity> screen = Robolectric.buildActivity(AdvancedSearchActivity.class,
                new Intent(app, AdvancedSearchActivity.class).putExtra("search", new Bundle())).setup();
        ArrayList<SearchFilter> filters = new ArrayList<>(List.of(new SearchFilter.FilterClass(1, "Tasks", 1004, false, "entityType")));
        SelectedListListener listener = new SelectedListListener() {
            @Override
            public void onFilterRemoved(Object filter) {
            }

            @Override
            public void onClearAll(ArrayList<SearchFilter> all) {
            }
        };
        SearchFilterSheet.Companion.create(filters, listener).show(screen.get().getSupportFragmentManager(), "filters");
        SelectedSearchBottomsheet.Companion.newInstance(filters, listener).show(screen.get().getSupportFragmentManager(), "selected");
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("filters"));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("selected"));

        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("filters"));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("selected"));
    }

    /** Scrolling to the end of a full page of search results asks for the next page from the first row not shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void searchLoadMoreStartsAfterTheRowsShown() throws Exception {
        List<GroupWall> page = new ArrayList<>();
        try {
            for (int i = 0; i < 20; i++) {
                Matcher id = Pattern.compile("\"(\\d+)\"").matcher(serverText(new URL(server.baseUrl() + "/zm/PostAPI.do?mode=add&groupId=1000001&summary=Gearbox%20note%20" + i)));
                assertTrue(id.find());
                GroupWall row = new GroupWall();
                row.setId(id.group(1));
                row.setType(6);
                page.add(row);
            }
            startFromLauncher(); // the main screen's feed stores the new posts, which the result rows show
            waitFor(() -> page.stream().allMatch(row -> StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId = ?", new String[]{row.getId()}) != null));
            Bundle scope = new Bundle();
            scope.putString(SearchFragment.SEARCH, "Gearbox");
            scope.putString(SearchFragment.ACTION_TYPE, "viewSelfData");
            SearchFragment search = SearchFragment.newInstance(scope, 0);
            Robolectric.buildActivity(AdvancedSearchActivity.class, new Intent(app, AdvancedSearchActivity.class).putExtra("search", new Bundle()))
                    .setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
            search.getPostList("1000001", false, "0");
            // the stand-in answers this older search in another form, so its first page of 20 is put in directly
            RecyclerView results = search.requireView().findViewById(R.id.recycler_view);
            ((BaseAdapter<GroupWall>) results.getAdapter()).onUpdateList(new ArrayList<>(page));
            ShadowLooper.idleMainLooper();
            results.scrollBy(0, 100000);
            waitFor(() -> searchesSent().size() > 1);
            List<String> sent = searchesSent();
            assertTrue(sent.toString(), sent.size() > 1 && sent.get(sent.size() - 1).contains("&start=20&"));
        } finally {
            for (GroupWall row : page) {
                serverText(new URL(server.baseUrl() + "/zm/PostAPI.do?mode=del&entityId=" + row.getId()));
            }
        }
    }

    /** The search requests the app has sent, as it logs them. */
    private static List<String> searchesSent() {
        return ShadowLog.getLogsForTag("Streams").stream().map(log -> log.msg).filter(msg -> msg.contains("mode=searchStreams")).collect(Collectors.toList());
    }

    /** Help, opened from Settings, shows its page's image. */
    @Test
    public void helpFromSettingsShowsThePageImage() {
        startFromLauncher().findViewById(R.id.optionMenu).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.nav_help).performClick();
        ImageView image = Robolectric.buildActivity(HelpScreen.class, started(HelpScreen.class)).setup().get().findViewById(R.id.help_screen_imageView);
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    /** Help: swiping to the last page and straight back leaves the page dots, not the last page's button, in view. */
    @Test
    public void helpSwipedBackFromTheLastPageKeepsTheDots() {
        startFromLauncher().findViewById(R.id.optionMenu).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.nav_help).performClick();
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class, started(HelpScreen.class)).setup().get();
        ViewPager pages = help.findViewById(R.id.help_screen_pager);
        pages.setCurrentItem(4);
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, help.findViewById(R.id.image_count).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.sign_in_textview).getVisibility());
    }

    /** Feedback sent from the feedback screen goes to the mail service, whose answer closes the screen. */
    @Test
    public void feedbackSentFromTheFeedbackScreenClosesIt() {
        FeedBackActivity screen = sendFeedback(Robolectric.buildActivity(FeedBackActivity.class));
        assertEquals(SendMailService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        answerFeedback("[1,{\"st\":true,\"msgId\":\"7000001\"}]");
        assertTrue(screen.isFinishing());
    }

    /** A feedback the mail service fails to send takes the sending dialog away, so the user can edit and send again. */
    @Test
    public void feedbackThatFailsToSendHidesTheSendingDialog() {
        FeedBackActivity screen = sendFeedback(Robolectric.buildActivity(FeedBackActivity.class));
        answerFeedback("failure");
        assertFalse(screen.progressDialog.isShowing());
    }

    /** The feedback screen left and resumed while it sends keeps its one sending dialog, which the answer takes away. */
    @Test
    public void feedbackScreenResumedWhileSendingLosesItsDialogOnTheAnswer() {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class);
        sendFeedback(controller);
        controller.pause().resume();
        answerFeedback("failure");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The feedback screen sent twice and then left no longer hears the mail service: a late answer does not reach it. */
    @Test
    public void feedbackScreenSentTwiceAndLeftHearsNoLateAnswer() {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class);
        FeedBackActivity screen = sendFeedback(controller);
        answerFeedback("failure");
        shadowOf(screen).clickMenuItem(1);
        controller.pause().stop().destroy();
        answerFeedback("[1,{\"st\":true,\"msgId\":\"7000001\"}]");
        assertFalse(screen.isFinishing()); // a receiver of this screen would finish it on the answer
    }

    /** Opens the feedback screen, types a feedback and taps send. */
    private static FeedBackActivity sendFeedback(ActivityController<FeedBackActivity> controller) {
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        FeedBackActivity screen = controller.setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("Posts in Design Review load slowly");
        shadowOf(screen).clickMenuItem(1);
        return screen;
    }

    /** The mail service's answer to a send, as it broadcasts it. */
    private void answerFeedback(String response) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SendOrSaveMailReceiver")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("SendMailResponse", response));
        ShadowLooper.idleMainLooper();
    }

    /** A shared mail opened from its post shows its body in a web view that may not load the device's files. */
    @Test
    public void openedMailShowsItsBodyWithoutFileAccess() {
        startSession();
        Intent post = new Intent(app, CommentsActivity.class).putExtra("entityId", "5000006").putExtra("groupId", "3000002")
                .putExtra("entityType", 1).putExtra("actionType", "viewGroupEntity");
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, post).setup().visible().get();
        WebView[] body = new WebView[1];
        waitFor(() -> (body[0] = screen.findViewById(R.id.webView)) != null && shadowOf(body[0]).getLastLoadDataWithBaseURL() != null
                && shadowOf(body[0]).getLastLoadDataWithBaseURL().data.contains("Thanks, I will read it today."));

        assertTrue(shadowOf(body[0]).getLastLoadDataWithBaseURL().data.contains("Thanks, I will read it today."));
        assertFalse(body[0].getSettings().getAllowFileAccess());
    }

    /** Editing a task from its post saves the new title and a new subtask on the server. */
    @Test
    public void taskEditSavesTheTitleAndASubtask() throws Exception {
        startSession();
        Intent post = new Intent(app, CommentsActivity.class).putExtra("entityId", "5000002").putExtra("groupId", "3000001")
                .putExtra("entityType", 3).putExtra("actionType", "viewGroupEntity");
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, post).setup().get();
        waitFor(() -> screen.entity != null);

        shadowOf(screen).clickMenuItem(R.id.action_edittasks);
        ShadowLooper.idleMainLooper();
        View edit = screen.getSupportFragmentManager().findFragmentByTag("TaskEditFragment").requireView();
        ((EditText) edit.findViewById(R.id.task_titles)).setText("Prepare the engine demo, take two");
        edit.findViewById(R.id.task_assignee_addtask_tv).performClick();
        ShadowLooper.idleMainLooper();
        View subtask = screen.getSupportFragmentManager().getFragments().get(2).requireView();
        ((EditText) subtask.findViewById(R.id.task_title)).setText("Oil the gears");
        subtask.findViewById(R.id.subtask_save_iv).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_edit_done);
        URL read = new URL(server.baseUrl() + "/zm/StreamAPI.do?mode=singlePost&groupId=3000001&entityId=5000002&entityType=3");
        waitFor(() -> serverText(read).contains("take two") && serverText(read).contains("Oil the gears"));

        assertTrue(serverText(read).contains("\"title\":\"Prepare the engine demo, take two\""));
        assertTrue(serverText(read).contains("\"title\":\"Oil the gears\""));
    }

    private static String serverText(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
