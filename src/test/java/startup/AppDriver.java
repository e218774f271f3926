package startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.feed3.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Drives the app from its launcher in Robolectric against the stand-in server: the server runs
 * in this process and the sign-in stand-in points the app's hosts at it.
 */
public final class AppDriver {

    private static StandInServer server;

    private AppDriver() {
    }

    /** Starts the stand-in server once, on a free port unless standin.port names one. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(Integer.getInteger("standin.port", 0));
            System.setProperty("standin.url", server.baseUrl());
        }
        return server;
    }

    /**
     * The device is online: Robolectric's active network gets the internet capability, and the
     * connectivity broadcast is sticky as on Android, so a receiver hears it when it registers (the
     * feed pages start their first load from it). Robolectric does not create the manifest's
     * providers at start as Android does, so Firebase's and the startup one (WorkManager's) are set
     * up here.
     */
    public static void online() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zoho.mail.streams.firebaseinitprovider");
        }
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider.class, "com.zoho.mail.streams.androidx-startup");
        }
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()));
    }

    /**
     * Runs the main looper while the app's request threads answer, until done holds; false when
     * it still does not after the given time.
     */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The next activity the app started, waiting for it; null when none of that class came. */
    public static Intent nextStarted(Class<? extends Activity> type, long millis) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * From the launcher, signed out: the splash screen opens the tour, its "Sign in" goes
     * through the account chooser of the sign-in stand-in, and the session opens the main
     * screen. Returns the intent that starts it.
     */
    public static Intent signInFromLauncher() {
        server();
        online();
        IAMOAuth2SDK.getInstance(RuntimeEnvironment.getApplication()).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        // The app's statics outlive a test in this JVM: its session data goes as on an expired session.
        SessionManager.clearSessionData();
        launch(SplashScreenActivity.class, null);
        Intent tour = nextStarted(OnBoardingActivity.class, 5000);
        OnBoardingActivity onBoarding = launch(OnBoardingActivity.class, tour);
        onBoarding.findViewById(R.id.sign_in_textview).performClick();
        return nextStarted(com.zoho.mail.streams.main.MainActivity.class, 20000);
    }

    /** From the launcher with the stand-in's user signed in; the intent that opens the main screen. */
    public static Intent startSignedIn() {
        server();
        online();
        IAMOAuth2SDK sdk = IAMOAuth2SDK.getInstance(RuntimeEnvironment.getApplication());
        if (!sdk.isUserSignedIn()) {
            sdk.presentAccountChooser(null, new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {
                }

                @Override
                public void onTokenFetchComplete(IAMToken token) {
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes code) {
                }
            }, null);
        }
        launch(SplashScreenActivity.class, null);
        return nextStarted(com.zoho.mail.streams.main.MainActivity.class, 20000);
    }

    /** The texts a user sees in the window, in drawing order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view (a dialog's window, a row), in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the rows a list shows. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
