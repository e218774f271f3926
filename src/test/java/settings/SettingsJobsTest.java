package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.activity.StreamsDeepLinkingActivity;
import com.zoho.mail.streams.activity.TaskFilterActivity;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.fcm.StreamsMessagingService;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.search.AdvancedSearchActivity;
import com.zoho.mail.streams.search.SearchActivity;
import com.zoho.mail.streams.settings.CloseAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.feed3.SessionManager;
import app.feeds.FeedsFragment;
import app.widget.StreamsWidgetProvider;
import app.widget.WidgetUpdater;
import streams.preference.PushRegistry;

/** The settings-area jobs, each from its screen or entry point, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsDriver {

    /** A push message becomes a notification; its tap opens the main screen, which opens the post. */
    @Test
    public void pushMessageNotifiesAndItsTapOpensThePost() {
        startSession();
        PushRegistry.getInstance().setGoogleRegId("reg-1");
        PushRegistry.getInstance().setPushNotificationId("push-1");
        RemoteMessage message = new RemoteMessage.Builder("streams@push")
                .addData("msg", "Charles commented on Prepare the engine demo")
                .addData("rfid", "3000001#5000002#1#36#1000002")
                .build();

        Robolectric.setupService(StreamsMessagingService.class).onMessageReceived(message);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Charles commented on Prepare the engine demo",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent post = started(CommentsActivity.class);
        assertEquals("5000002", post.getStringExtra("entityId"));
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

    /** A web link to a post opens the main screen on that post. */
    @Test
    public void webLinkToAPostOpensIt() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-us.example/zm/#stream/tab/3000001/5000002/3/1"));
        link.setClass(app, StreamsDeepLinkingActivity.class);

        Robolectric.buildActivity(StreamsDeepLinkingActivity.class, link).setup();

        Intent main = started(MainActivity.class);
        assertEquals("3000001", main.getStringExtra("groupId"));
        assertEquals("5000002", main.getStringExtra("entityId"));
        assertEquals(3, main.getIntExtra("entityType", -1));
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

    /** Search opens the search-with-filters screen, whose query finds the matching post on the server. */
    @Test
    public void searchFindsTheMatchingPost() {
        startSession();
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
    }

    /** The home-screen widget shows who is signed in, and the sign-in prompt once nobody is. */
    @Test
    public void widgetShowsTheSignedInUser() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(StreamsWidgetProvider.class, R.layout.widget_streams);
        TextView shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_user);
        assertEquals("ada@standin.test", shown.getText().toString());

        IAMOAuth2SDK.getInstance(app).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        WidgetUpdater.update(app);

        shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_user);
        assertEquals(app.getString(R.string.widget_sign_in), shown.getText().toString());
    }
}
