package app.feed3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.store.StreamDatabaseHelper;
import app.store.TestEnv;
import standin.server.StandInServer;
import streams.preference.EncryptedPrefs;

/**
 * The start's sync chain against the in-process stand-in server: what it answers lands in the
 * database and the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSyncTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        TestEnv.installKeys();
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void initializeSessionStoresGroupsContactsAndAccount() throws Exception {
        TestEnv.fresh();
        TestEnv.online();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SessionManager(activity).initializeSession(activity);

        StreamDatabaseHelper db = StreamDatabaseHelper.getInstance();
        waitFor(() -> db.queryList("GROUPS", null, null).size() == 3 && ContactStore.getContactCount() > 0
                && !db.queryList("TABLE_NOTE_BOOKS", null, null).isEmpty()
                && !db.queryList("TABLE_TASK_PROJECTS", null, null).isEmpty()
                && !db.queryList("TABLE_BOOKMARK_COLLECTION", null, null).isEmpty()
                && MemberJsonParser.parseZids("3000001") != null);
        assertTrue(MemberJsonParser.parseZids("3000001").contains("1000002"));
        assertEquals("2000001", EncryptedPrefs.INSTANCE.getAccountId());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("the sync chain did not finish", done.getAsBoolean());
    }
}
