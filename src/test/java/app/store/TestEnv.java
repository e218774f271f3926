package app.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;

import streams.preference.EncryptedPrefs;

/**
 * Test side only. Robolectric keeps statics across tests while each test has its own files, so the
 * store's single connection is reopened on the test's own database, and the network shows as online.
 * (The "AndroidKeyStore" that EncryptedPrefs needs is startup.TestKeyStore, installed for every test.)
 */
public final class TestEnv {

    private TestEnv() {
    }

    /** The preferences, and the store on this test's application (its own empty database). */
    public static void fresh() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        EncryptedPrefs.INSTANCE.init(app);
        ownStore();
    }

    /**
     * Robolectric keeps statics from test to test while each test has its own files: the store's
     * single connection is opened again on this test's database.
     */
    public static void ownStore() throws ReflectiveOperationException {
        for (String name : new String[]{"instance", "database"}) {
            Field field = StreamDatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        StreamDatabaseHelper.setContext(RuntimeEnvironment.getApplication());
    }

    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
