/*
 * Static helpers that turn a color resource into a hex string and apply a tint color, with an
 * optional blend mode, to image views. setTintFromString parses a hex string and passes the
 * resulting color to setTint.
 */
package app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zoho.mail.streams.StreamsApplication;

public class ViewTint {


    /**
     * Formats the ARGB int with Integer.toHexString, so opaque red 0xFFFF0000 gives "#ffff0000"
     * and leading zero digits are not padded. Returns null if the lookup throws, for example for
     * an unknown resource ID.
     */
    public static String colorToHex(int colorId) {
        try {
            return "#" + Integer.toHexString(StreamsApplication.getInstance().getResources().getColor(colorId, null));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static void setTint(Context context, View view, int color, PorterDuff.Mode mode, int alpha) {
        // ImageButton extends ImageView, so image buttons also take this branch. Views of other
        // types are left unchanged, and a null mode keeps the view's current tint mode.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
            if (mode == null) {
                return;
            }
            ((ImageView) view).setImageTintMode(mode);
            return;
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setImageTintList(ColorStateList.valueOf(color));
            if (mode == null) {
                return;
            }
            ((ImageButton) view).setImageTintMode(mode);
        }
    }


    public static void setTintFromString(Context context, View view, String color, PorterDuff.Mode mode, int alpha) {
        try {
            // "ff0000" becomes "#ff0000" before parsing. An unparsable or null string throws
            // inside the try, so it is only printed and the view keeps its tint.
            String colorString = color.startsWith("#") ? color : "#" + color;
            int colorint = Color.parseColor(colorString);
            setTint(context, view, colorint, mode, alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
