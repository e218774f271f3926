/*
 * Sets the label of a menu item whose action view is a LinearLayout containing a TextView with id
 * menu_item; any other action view makes the cast throw ClassCastException.
 */
package app.feed3;

import android.content.Context;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class MenuItemHelper {
    public static void setMenuItemText(Context root, MenuItem menuItem, String text) {
        LinearLayout layout = (LinearLayout) menuItem.getActionView();
        TextView view1 = (TextView) layout.findViewById(R.id.menu_item);
        view1.setText(text);
    }
}
