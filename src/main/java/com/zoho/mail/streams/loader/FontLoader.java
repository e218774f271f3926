/*
 * Supplies fixed text sizes for composing messages, notes, events, tasks and mail. Each method
 * returns a constant; composePANMessageSize and composeMailSize also apply that size to the view
 * they are given when it isn't null.
 */
package com.zoho.mail.streams.loader;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.mail.streams.StreamsApplication;

public class FontLoader {
    /**
     * Values meant for composeTaskSize's what argument; it returns the same size for each of them.
     */
    public static final int TASK_TITLE = 1;
    public static final int TASK_MENU_PRIMARY = 2;
    public static final int TASK_MENU_SECONDARY = 3;

    public static int composeMessageSize() {
        int densityDpi = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics().densityDpi;
        int t = 17;
        return t;
    }

    /**
     * Sets the view's size in SP units, so the system font-scale setting enlarges it; with a null
     * view nothing is set and 15 is still returned.
     */
    public static int composePANMessageSize(TextView contentTextView) {
        int densityDpi = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics().densityDpi;
        int textSize = 15;
        if (contentTextView != null) {
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return textSize;
    }
    /**
     * Returns 20, three more than composeNotesDescSize's 17.
     */
    public static int composeNotesTitleSize() {
        DisplayMetrics metrics = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int size = 20;

        return size;
    }

    public static int composeNotesDescSize() {
        DisplayMetrics metrics = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int size = 17;

        return size;
    }
    public static int composeEventSize() {
        DisplayMetrics metrics = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int size = 17;
        return size;
    }

    /**
     * Returns 17 for any what value, including the TASK_ constants above.
     */
    public static int composeTaskSize(int what) {
        DisplayMetrics metrics = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int t = 17;

        return t;
    }

    /**
     * Works like composePANMessageSize, but with 17 and an EditText.
     */
    public static int composeMailSize(EditText editText) {
        DisplayMetrics metrics = StreamsApplication.getInstance().getResources()
                .getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        int t = 17;
        if (editText != null) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, t);
        }
        return t;
    }
}
