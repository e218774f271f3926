/*
 * Compound view that inflates the context menu header layout into itself and exposes a setter for
 * the text of its header TextView.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class AlertDialogTitle extends LinearLayout{

    private TextView titleView;
    public AlertDialogTitle(Context context) {
        this(context,null);
    }

    /**
     * Inflation and the title lookup run only here, after the three-argument constructor returns,
     * so setTitle works only on views built through the one- or two-argument constructor.
     */
    public AlertDialogTitle(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
        inflate(getContext(), R.layout.context_menu_header, this);
        titleView=(TextView)findViewById(R.id.menu_header);
    }

    public AlertDialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
