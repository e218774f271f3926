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


/** From the launcher to the main screen and its modules, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartScreensTest {

    /** The list of the page on screen. */
    static RecyclerView shownList(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static RecyclerView find(View view) {
        if (view.getId() == R.id.recycler_view && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean lists(Activity activity, String text) {
        for (String row : AppDriver.rowTexts(shownList(activity))) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static MainActivity mainScreen() {
        Intent main = AppDriver.startSignedIn();
        assertNotNull(main);
        return AppDriver.launch(MainActivity.class, main);
    }

    @Test
    public void tasksModuleListsTheTasksAssignedToTheUser() {
        MainActivity activity = mainScreen();
        activity.findViewById(R.id.tasksText).performClick();
        assertTrue(AppDriver.waitFor(() -> lists(activity, "Print the punch cards"), 15000));
    }

    @Test
    public void notesModuleListsTheNotesTheUserCanSee() {
        MainActivity activity = mainScreen();
        activity.findViewById(R.id.notesText).performClick();
        assertTrue(AppDriver.waitFor(() -> lists(activity, "Review checklist"), 15000));
    }

}
