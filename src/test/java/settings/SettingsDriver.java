package settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import app.feed3.GroupRepository;
import app.store.TestEnv;
import standin.server.StandInServer;

/**
 * What the settings-area job tests share: the stand-in server (started once, in this process, before
 * the app first asks for its hosts), an online device, the signed-in user put back after each test,
 * and the way from the launcher into a session.
 */
abstract class SettingsDriver {

    static StandInServer server;
    Application app;
    private UserData user;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("standin.url", server.baseUrl());
        }
    }

    @Before
    public void online() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        TestEnv.ownStore();
        user = IAMOAuth2SDK.getInstance(app).getCurrentUser();
        // Robolectric does not create the manifest's providers at start as Android does.
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zoho.mail.streams.firebaseinitprovider");
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void signBackIn() {
        IAMOAuth2SDK.getInstance(app).setCurrentUser(user);
    }

    /** The launcher with the user signed in: the splash starts the session, whose sync fills the groups. */
    static Intent startSession() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> GroupRepository.getGroupById("3000001") != null);
        return started(MainActivity.class);
    }

    /** From the launcher to the main screen. */
    static MainActivity startFromLauncher() {
        return Robolectric.buildActivity(MainActivity.class, startSession()).setup().get();
    }

    /** The latest activity of that class the app started (the others before it are skipped). */
    static Intent started(Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", next);
        return next;
    }

    /** Runs the main looper while the request threads answer, until done holds or 300 rounds of 100 ms (about 30 s) have passed. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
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
