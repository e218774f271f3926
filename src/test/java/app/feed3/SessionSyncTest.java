/*
 * Runs app network calls in Robolectric against a StandInServer that is started once for the class
 * and whose base address is published in the "standin.url" system property. Each test resets the
 * app with TestEnv.fresh (and TestEnv.online when a request goes out), starts a call, and waitFor
 * runs the main looper until the callback has answered or the stored data has appeared. One test
 * skips the network and feeds AccountSyncCallback ready-made Retrofit responses. Several tests
 * also check the server's own state, for example whether a post is still listed.
 */
package app.feed3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import com.android.volley.VolleyError;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;
import app.store.TestEnv;
import standin.server.StandInServer;
import streams.preference.EncryptedPrefs;

/**
 * Calls against the in-process stand-in server: the start's sync chain (what it answers lands in
 * the database and the preferences), and a delete sent through MultipartRequest and a note sent
 * through the Retrofit form post, each with the token in the scheme the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSyncTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // The address used later always comes from baseUrl(), not from the 0 passed here.
        server = StandInServer.start(0);
        // Set once, before any test runs, so every test in the class reaches the same server.
        System.setProperty("standin.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test and shuts down the server shared by all of them.
        server.stop();
    }

    @Test
    public void initializeSessionStoresGroupsContactsAndAccount() throws Exception {
        TestEnv.fresh();
        TestEnv.online();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The sync answers arrive asynchronously, so this call returns before anything is stored
        // and the test polls the store below.
        new SessionManager(activity).initializeSession(activity);

        StreamDatabaseHelper db = StreamDatabaseHelper.getInstance();
        // Waits until every part of the chain has landed: exactly 3 groups, at least one contact,
        // rows in the notebook, task project and bookmark collection tables, and members parsed
        // for group 3000001.
        waitFor(() -> db.queryList("GROUPS", null, null).size() == 3 && ContactStore.getContactCount() > 0
                && !db.queryList("TABLE_NOTE_BOOKS", null, null).isEmpty()
                && !db.queryList("TABLE_TASK_PROJECTS", null, null).isEmpty()
                && !db.queryList("TABLE_BOOKMARK_COLLECTION", null, null).isEmpty()
                && MemberJsonParser.parseZids("3000001") != null);
        assertTrue(MemberJsonParser.parseZids("3000001").contains("1000002"));
        // The account id the server returned during the sync is kept in EncryptedPrefs.
        assertEquals("2000001", EncryptedPrefs.INSTANCE.getAccountId());
    }

    /** One of the start's answers failing on the server leaves the others' data stored. */
    @Test
    public void failedNotebookAnswerStillKeepsTheAccount() throws Exception {
        TestEnv.fresh();
        // The first of the five responses is a 500 with an HTML body, the one the test name calls
        // the notebook answer; the last success holds the account id 2000077.
        AccountSyncCallback sync = new AccountSyncCallback(null,
                Response.error(500, ResponseBody.create(MediaType.parse("text/html"), "Service unavailable")),
                Response.success("[1,{}]"), Response.success("{}"), Response.success("{}"),
                Response.success("[{\"accountId\":\"2000077\"}]"));

        // Called directly on the test thread with no network involved, so the check can follow at
        // once without waitFor.
        sync.onSuccess(null);

        assertEquals("2000077", EncryptedPrefs.INSTANCE.getAccountId());
    }

    @Test
    public void deleteThroughMultipartRequestIsTakenByTheServer() throws Exception {
        TestEnv.fresh();
        TestEnv.online();
        // A one-slot array lets the anonymous callback store its answer; null means no answer yet.
        Boolean[] deleted = new Boolean[1];
        StreamsApi2.getInstance().deleteEntity("1000001", 6, "5000008", new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean ok) { deleted[0] = ok; }
            @Override public void onFailure(StreamsException e) { }
            @Override public void onError(VolleyError e) { }
        }, "", "");

        waitFor(() -> deleted[0] != null);
        assertTrue(deleted[0]);
        // Reads the group's post list straight from the server, so the test checks the server's
        // state and not only the callback's true.
        String feed = new String(new URL(server.baseUrl() + "/zm/StreamAPI.do?mode=posts&groupId=1000001&range=20")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(feed.contains("5000008"));
    }

    @Test
    public void noteFormPostIsTakenByTheServer() throws Exception {
        TestEnv.fresh();
        TestEnv.online();
        // Holds the raw response body; the test only checks that it carries a "NoteId" key.
        String[] answer = new String[1];
        StreamsApi2.getInstance().addNote(new JSONArray(), 2, "3000002", "Fonts", "<div>Pick two</div>", null, 0, "#FFFFFF",
                new ApiCallback<String>() {
                    @Override public void onSuccess(String body) { answer[0] = body; }
                    @Override public void onFailure(StreamsException e) { }
                    @Override public void onError(VolleyError e) { }
                }, "", "", "");

        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].contains("\"NoteId\""));
    }

    @Test
    public void deepLinkCheckIsAnsweredByTheServer() throws Exception {
        TestEnv.fresh();
        TestEnv.online();
        Boolean[] supported = new Boolean[1];
        StreamsApi2.getInstance().checkDeepLinkingAccess(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean ok) { supported[0] = ok; }
            @Override public void onFailure(StreamsException e) { }
            @Override public void onError(VolleyError e) { }
        });

        // A request that does not reach the server answers false.
        waitFor(() -> supported[0] != null);
        // Only an answer that came back from the server can give true.
        assertTrue(supported[0]);
    }

    /**
     * Up to 200 rounds of running the main looper's pending work and then sleeping 50 ms, about 10
     * seconds in all; the condition is checked before each round, and the final assertion fails
     * with "no answer in time".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
