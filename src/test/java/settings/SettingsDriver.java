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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.feed3.GroupRepository;
import app.store.StreamDatabaseHelper;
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
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreStandIn());
        }
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("standin.url", server.baseUrl());
        }
    }

    @Before
    public void online() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps statics from test to test while each test has its own files: the store's
        // single connection is opened again on this test's database.
        for (String name : new String[]{"instance", "database"}) {
            Field field = StreamDatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        StreamDatabaseHelper.setContext(app);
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

    /** Runs the main looper while the request threads answer, until done holds or 10 s have passed. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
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

    /**
     * Robolectric has no Android Keystore: an "AndroidKeyStore" provider keeping AES keys in memory
     * (until the start tests' shared one is in; then this goes).
     */
    static final class KeyStoreStandIn extends Provider {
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

}
