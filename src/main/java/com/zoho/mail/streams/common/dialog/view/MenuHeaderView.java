/*
 * Inflates the context_menu_header layout and sets the text of its menu_header view through
 * setTitle.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

/**
 * The header view that present in the top of the menu
 */

public class MenuHeaderView extends LinearLayout {

    private TextView headerView;

    public MenuHeaderView(final Context context) {
        this(context, null);
    }

    public MenuHeaderView(final Context context, final AttributeSet attrs) {
        // The one- and two-argument constructors inflate the layout and find headerView here after
        // delegating; the three-argument constructor does neither, so setTitle relies on one of
        // the first two being used.
        this(context, attrs, -1);
        View.inflate(getContext(), R.layout.context_menu_header, this);
        headerView = (TextView) findViewById(R.id.menu_header);
    }

    public MenuHeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(final String val) {
        headerView.setText(val);
    }
}
