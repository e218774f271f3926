package startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pending (moves to src/test/java/startup when it passes): the screens the main screen leads to.
 * Where they stand: a group's and a person's feed (GroupsFeedActivity, ProfileActivity) send only the
 * "new posts since" request (FeedsFragment.buildPostsRequest) and never the page load, so the list
 * stays empty; the notifications list is not checked yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartScreensPendingTest {

    @Test
    public void groupFeedFilteredToTasksListsOnlyTheTask() {
        StartScreensTest.mainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsFeedActivity.class).putExtra("groupid", "3000001");
        GroupsFeedActivity group = AppDriver.launch(GroupsFeedActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> StartScreensTest.lists(group, "Welcome to the Engineering stream"), 15000));

        Spinner filter = group.findViewById(R.id.filter_spinner);
        filter.setSelection(5); // FilterSpinnerAdapter: -1, 6, 1, 2, 4, 3 (tasks), 10
        assertTrue(AppDriver.waitFor(() -> StartScreensTest.lists(group, "Prepare the engine demo"), 15000));
        assertFalse(StartScreensTest.lists(group, "Welcome to the Engineering stream"));
    }

    @Test
    public void personsFeedListsOnlyTheirPosts() {
        MainActivity activity = StartScreensTest.mainScreen();
        ProfileActivity.openFeedForUser("1000002", "3000001", activity);
        Intent intent = AppDriver.nextStarted(ProfileActivity.class, 5000);
        assertNotNull(intent);
        ProfileActivity person = AppDriver.launch(ProfileActivity.class, intent);
        assertTrue(AppDriver.waitFor(() -> StartScreensTest.lists(person, "Welcome to the Engineering stream"), 15000));
        assertFalse(StartScreensTest.lists(person, "Remember to order more brass gears."));
    }

    @Test
    public void acceptingAnAccessRequestTakesItOffTheNotifications() {
        StartScreensTest.mainScreen();
        NotificationActivity notifications = AppDriver.launch(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        RecyclerView list = notifications.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(list).stream().anyMatch(t -> t.contains("Notes on the engine")), 15000));

        View accept = null;
        for (int i = 0; i < list.getChildCount() && accept == null; i++) {
            View button = list.getChildAt(i).findViewById(R.id.action_btn);
            if (button != null && button.isShown()) {
                accept = button;
            }
        }
        assertNotNull("no accept button", accept);
        accept.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(list).stream().noneMatch(t -> t.contains("Notes on the engine")), 15000));
    }
}
