package startup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign-in from the launcher to the main screen, in a class of its own: each test class runs in a fresh
 * JVM, and this one must be the first start of the app in its process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SignInStartTest {

    @Test
    public void signInFromTheLauncherShowsTheServersGroupsAndOwnStream() {
        Intent main = AppDriver.signInFromLauncher();
        assertNotNull("sign-in did not open the main screen", main);
        MainActivity activity = AppDriver.launch(MainActivity.class, main);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView drawer = activity.findViewById(R.id.recycler_view_groups);
        assertTrue(AppDriver.waitFor(() -> AppDriver.rowTexts(drawer).contains("Engineering")
                && AppDriver.rowTexts(drawer).contains("Design Review"), 15000));
        assertTrue(AppDriver.waitFor(() -> StartScreensTest.lists(activity, "Remember to order more brass gears."), 15000));
    }

}
