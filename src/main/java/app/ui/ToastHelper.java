/*
 * Builds a Toast from a string resource or from text without showing it; callers must call show
 * themselves.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastHelper {
    public static Toast makeToastFromResource(Context context , @StringRes int textValueResource, int duration){
        return Toast.makeText ( context, context.getResources ( ).getString ( textValueResource ), duration );
    }

    public static Toast makeToastFromText(Context context , CharSequence formattedText, int duration){
        return Toast.makeText ( context, formattedText, duration );
    }
}
