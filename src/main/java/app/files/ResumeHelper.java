package app.files;

import android.app.Activity;

/**
 * What the main screen does first each time it comes back to the front.
 */
public class ResumeHelper {

    /**
     * A keyboard left open by a screen closed above the main one is put away, as the older main
     * fragment did on resume.
     */
    public static void onResume(Activity activity) {
        DimenUtils.hideKeyboard(activity);
    }
}
