/*
 * Header view that inflates the context_menu_header layout and shows a title in its menu_header
 * text view; AlertView uses it for the dialog title and controls its visibility.
 */
package com.zoho.mail.streams.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class TitleHeaderView extends RelativeLayout {

    private TextView titleView;

    public TitleHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.context_menu_header, this);
        titleView = (TextView) findViewById(R.id.menu_header);
    }


    public void setText(final String val) {
        titleView.setText(val);
    }

}
