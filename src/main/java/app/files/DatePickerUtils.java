/*
 * Declares one static hook that takes a date picker and a target view; its body performs no
 * action.
 */
package app.files;

import android.view.View;
import android.widget.DatePicker;

public class DatePickerUtils {

    public static void disableEditing(DatePicker editText, View targetView){
    }
}
