package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.feed3.GroupRepository;
import app.feeds.FeedsFragment;
import app.ui.NetworkUtils;
import app.widget.StreamsWidgetProvider;
import app.widget.WidgetUpdater;
import standin.server.StandInServer;
import streams.preference.PushRegistry;

/** The settings-area jobs, each from its screen or entry point, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static StandInServer server;
    private Application app;
    private UserData user;

    @BeforeClass
    public static void startServer() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreStandIn());
        }
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        user = IAMOAuth2SDK.getInstance(app).getCurrentUser();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void signBackIn() {
        IAMOAuth2SDK.getInstance(app).setCurrentUser(user);
    }

    /** A push message becomes a notification; its tap opens the main screen, which opens the post. */
    @Test
    public void pushMessageNotifiesAndItsTapOpensThePost() {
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

    /** Sign out from the account settings asks first, then signs the user out and restarts at the splash. */
    @Test
    public void signOutSignsTheUserOut() {
        CloseAccountActivity screen = Robolectric.buildActivity(CloseAccountActivity.class).setup().get();

        screen.findViewById(R.id.logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !IAMOAuth2SDK.getInstance(app).isUserSignedIn());

        assertFalse(IAMOAuth2SDK.getInstance(app).isUserSignedIn());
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

    /** The launcher with the user signed in: the splash starts the session, whose sync fills the groups. */
    private static Intent startSession() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> GroupRepository.getGroupById("3000001") != null);
        return started(MainActivity.class);
    }

    /** From the launcher to the main screen. */
    private static MainActivity startFromLauncher() {
        return Robolectric.buildActivity(MainActivity.class, startSession()).setup().get();
    }

    private static Intent started(Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", next);
        return next;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Robolectric has no Android Keystore: an "AndroidKeyStore" provider keeping AES keys in memory
     * (until the start tests' shared one is in; then this goes).
     */
    public static final class KeyStoreStandIn extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public KeyStoreStandIn() {
            super("AndroidKeyStore", "1.0", "in-memory Android Keystore for tests");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int size, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                SecretKey key = new SecretKeySpec(new SecureRandom().generateSeed(32), "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }

    /** Every text shown under the view, one per line. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
