/*
 * Fills in the text of custom menu views: one sets the title shown in a menu item's action view,
 * the other inflates a header layout and installs it on a context menu.
 */
package com.zoho.mail.streams.loader;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class MenuLoader {


    public static void setMenuItemActionView(final Context context, final MenuItem menuItem, String title) {

        // Expects the item's action view to be a LinearLayout holding a TextView with id
        // menu_item; any other layout makes the cast or the lookup fail.
        LinearLayout layout = (LinearLayout) menuItem.getActionView();
        TextView menuItemTitle = (TextView) layout.findViewById(R.id.menu_item);
        menuItemTitle.setText(title);

    }

    public static ContextMenu setMenuHeader(Context context, ContextMenu contextMenu, String title) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because ContextMenu.setHeaderView attaches it later.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.context_menu_header, null);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.menu_header);
        headerTitle.setText(title);


        // A custom header view takes the place of the menu's default title header.
        contextMenu.setHeaderView(headerView);
        return contextMenu;
    }


}
