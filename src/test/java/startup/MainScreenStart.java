package startup;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zoho.mail.streams.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): the stand-in server, the launcher, sign-in through the sign-in
 * stand-in, then the main screen, whose texts are printed and whose picture is written to
 * target/main-screen.png. Run with {@code mvn -B test -pl build/app -Dtest=MainScreenStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + AppDriver.server().baseUrl());
        Intent main = AppDriver.signInFromLauncher();
        assertNotNull("the sign-in did not reach the main screen", main);
        MainActivity activity = AppDriver.launch(MainActivity.class, main);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(activity).size() > 12, 15000);
        System.out.println("Main screen shows:");
        for (String text : AppDriver.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        File png = AppDriver.screenshot(activity, new File("target/main-screen.png"));
        System.out.println("Picture of the main screen: " + png.getAbsolutePath());
    }
}
