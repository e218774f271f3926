/*
 * Returns fixed text sizes in sp and applies them to a view when one is given: 17 for the default
 * and for edit fields, 15 for text views. A null view is skipped, but its size is still returned.
 */
package app.feed3;

import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.mail.streams.StreamsApplication;

public class TextSizes {
    public static int getDefaultTextSize() {
        int densityDpi = StreamsApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        int dp = 17;
        return dp;
    }

    public static int applyTextViewSize(TextView view) {
        int densityDpi = StreamsApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        int dp = 15;
        if (view != null) {
            // COMPLEX_UNIT_SP scales the size with the user's font-size setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        }
        return dp;
    }

    public static int applyEditTextSize(EditText editText) {
        int densityDpi = StreamsApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        int dp = 17;
        if (editText != null) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        }
        return dp;
    }
}
