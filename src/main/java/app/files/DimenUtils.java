package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen-size and keyboard helpers. dpToPx converts with the display metrics last read by update
 * or getDisplayMetrics (the system's until then).
 */
public class DimenUtils {

    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** Reads the activity's display metrics again, e.g. after a configuration change. */
    public static void update(Activity activity) {
        getDisplayMetrics(activity);
    }

    /** The activity's display metrics, kept for dpToPx. */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (activity != null) {
            metrics = activity.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    /** dp to pixels, rounded: 10 dp at density 2 gives 20. */
    public static int dpToPx(int dp) {
        return Math.round(dp * metrics.density);
    }

    /** The activity behind a context, unwrapping ContextWrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    /** The view's height, measuring it first when it has not been laid out yet. */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
