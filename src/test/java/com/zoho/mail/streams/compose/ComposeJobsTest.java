package com.zoho.mail.streams.compose;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.feed3.GroupRepository;
import app.ui.AppConfig;
import startup.AppDriver;
import status.StatusFragment;
import streams.preference.EncryptedPrefs;

/**
 * The compose jobs from the main screen's compose button, against the stand-in server: each opens
 * ComposeActivity with the intent the program builds, fills a tab, sends, and finds the item
 * listed back by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    @Test
    public void postMessage() throws Exception {
        ComposeActivity compose = openCompose(6, "3000001");
        StatusFragment page = (StatusFragment) compose.pagerAdapter.getItem(0);
        ZComposeView text = page.getView().findViewById(R.id.status_compose_view);
        text.getAutoCompleteView().setText("Release notes are up");
        shadowOf(compose).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.waitFor(compose::isFinishing, 10000));
        assertTrue(listed("/zm/StreamAPI.do?mode=posts&groupId=3000001").contains("Release notes are up"));
    }

    /**
     * Signed in and on the main screen, the ComposeActivity that its compose button opens
     * (UserTag.openCompose's intent) once the groups are synced.
     */
    private static ComposeActivity openCompose(int entityType, String groupId) {
        Intent main = AppDriver.startSignedIn();
        assertNotNull(main);
        assertTrue(AppDriver.waitFor(() -> !GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder()).isEmpty(), 20000));
        // As Android does, the connectivity broadcast is sticky: each page's receiver hears it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        MainActivity activity = AppDriver.launch(MainActivity.class, main);
        Intent compose = new Intent(activity, ComposeActivity.class);
        compose.putExtra("isPrevActivity", AppConfig.mainActivityName);
        compose.putExtra("cat", -1);
        compose.putExtra("entityType", entityType);
        compose.putExtra("groupid", groupId);
        ComposeActivity opened = AppDriver.launch(ComposeActivity.class, compose);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** What the stand-in server lists for a path. */
    private static String listed(String path) throws Exception {
        try (InputStream in = new URL(AppDriver.server().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
