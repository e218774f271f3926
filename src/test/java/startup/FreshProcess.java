package startup;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Test side only: Robolectric gives each test a new application and new data directories but keeps
 * the app's static singletons, which would still hold the previous test's stores. Before each test's
 * application starts, the singletons that StreamsApplication.onCreate sets up once per process are
 * emptied, so each test starts as a new process does; the previous test's requests still in flight are
 * cancelled, so that none is answered into this test's emptied singletons. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    private static final String[][] SINGLETONS = {
            {"app.store.StreamDatabaseHelper", "instance", "database", "appContext"},
            {"com.zoho.mail.streams.StreamsApplication", "requestQueue"},
            {"app.response.StreamsApi2", "instance"},
            {"app.response.ResponseParser", "instance"},
            {"streams.preference.EncryptedPrefs", "prefs", "appContext"},
            {"streams.preference.PushRegistry", "instance"},
            {"streams.preference.StreamsPrefs", "instance"},
            {"com.zoho.mail.streams.preference.FCMPref", "instance"},
            {"com.zoho.mail.streams.db.model.StreamDatabaseManager", "instance"},
            {"app.feeds.FeedsFragment", "instance"},
    };

    @Override
    public void onSetupApplicationState() {
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        for (String[] singleton : SINGLETONS) {
            try {
                Class<?> type = Class.forName(singleton[0], true, app);
                for (int i = 1; i < singleton.length; i++) {
                    Field field = type.getDeclaredField(singleton[i]);
                    field.setAccessible(true);
                    if (singleton[i].equals("requestQueue") && field.get(null) != null) {
                        Class<?> filter = Class.forName("com.android.volley.RequestQueue$RequestFilter", true, app);
                        Object all = Proxy.newProxyInstance(app, new Class<?>[]{filter}, (proxy, method, args) -> Boolean.TRUE);
                        field.getType().getMethod("cancelAll", filter).invoke(field.get(null), all);
                    }
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot empty " + singleton[0], e);
            }
        }
    }
}
