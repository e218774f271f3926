package com.zoho.mail.streams.comments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** A post and what can be done with it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.baseUrl());
    }

    @Test
    public void openPostWithComments() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        assertTrue(waitFor(() -> listTexts(activity).contains("Count me in for the compiler part."), 10000));
        List<String> shown = listTexts(activity);
        assertTrue(shown.toString(), shown.contains("Grace Hopper") && shown.contains("Glad to be here!"));
    }

    @Test
    public void addComment() {
        CommentsActivity activity = openPost("5000001", "3000001", 6);
        waitFor(() -> listTexts(activity).contains("Glad to be here!"), 10000);
        ZComposeView box = activity.findViewById(R.id.details_compose_view);
        box.getAutoCompleteView().setText("The gears arrive on Monday.");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(() -> listTexts(activity).contains("The gears arrive on Monday."), 10000));
    }

    /** Opens a post the way a feed card does, after the app's start. */
    static CommentsActivity openPost(String entityId, String groupId, int type) {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("detailspopulateType", -1).putExtra("entityId", entityId)
                .putExtra("groupId", groupId).putExtra("entityType", type);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().visible().get();
    }

    /** The app's start, signed in: the splash screen opens the session and the main screen. */
    static Intent start() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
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
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    main[0] = next;
                }
            }
            return main[0] != null;
        }, 10000);
        return main[0];
    }

    static boolean waitFor(BooleanSupplier done, long millis) {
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

    /** The texts of the post's list, every row brought on screen in turn. */
    static List<String> listTexts(CommentsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (String text : texts(list)) {
                if (!texts.contains(text)) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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
}
