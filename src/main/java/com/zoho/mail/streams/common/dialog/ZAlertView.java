/*
 * Content layout for ZAlertDialog, inflating a header, a text body and a DialogActionView. All
 * three parts start hidden, and each setter reveals the part it fills. Button taps go through one
 * action listener: positive calls only the stored positive callback, and negative calls the stored
 * negative callback if there is one and then dismisses the dialog given by setAlertDialog. Neutral
 * does nothing.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class ZAlertView extends RelativeLayout {
    private ZAlertDialog.INegativeAction mNegativeListener;
    private ZAlertDialog.IPositiveAction mPositiveLitener;
    private TitleHeaderView titleHeader;
    private Dialog alertDialog;
    private TextView contentView;
    private DialogActionView actionView;

    public ZAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.dialog_alert_view, this);
        titleHeader = findViewById(R.id.header_view);
        titleHeader.setVisibility(GONE);
        contentView = findViewById(R.id.dialog_content);
        actionView = findViewById(R.id.action_view);
        // The buttons start with empty labels and a false flag, and the action bar stays hidden
        // until a setter passes true.
        actionView.setPositive(new String(), false);
        actionView.setNeutral(new String(), false);
        actionView.setNegative(new String(), false);
        actionView.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                // A positive tap does not dismiss the dialog, so the callback has to close it
                // itself if needed.
                if (mPositiveLitener != null)
                    mPositiveLitener.onPositive(alertDialog);
            }

            @Override
            public void onNegative() {
                // setAlertDialog must have been called first, since both branches dismiss
                // alertDialog.
                if (mNegativeListener != null) {
                    mNegativeListener.onNegative(alertDialog);
                    alertDialog.dismiss();
                } else {

                    alertDialog.dismiss();


                }
            }

            @Override
            public void onNeutral() {

            }
        });
        actionView.setVisibility(GONE);

    }

    public void setAlertDialog(Dialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void setTitle(String title) {
        titleHeader.setText(title);
        titleHeader.setVisibility(VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(VISIBLE);
        // Call setTitle before setContent: with no title yet shown, 20dp margins are added on all
        // sides, for example 40 px at density 2, and they stay if a title is set later.
        if (titleHeader.getVisibility() == GONE) {
            // The cast requires the body's parent in dialog_alert_view to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getContext().getResources().getDisplayMetrics());
            layoutParams.setMargins(px, px, px, px);
            contentView.setLayoutParams(layoutParams);
        }

    }

    public void setPositiveText(String text, ZAlertDialog.IPositiveAction listener) {

        actionView.setPositive(text, true);
        // Any one of the three text setters reveals the whole action bar.
        actionView.setVisibility(VISIBLE);

        mPositiveLitener = listener;


    }

    public void setNegativeText(String text, ZAlertDialog.INegativeAction listener) {

        actionView.setNegative(text, true);
        actionView.setVisibility(VISIBLE);

        mNegativeListener = listener;

    }

    public void setNeutralText(String text) {

        actionView.setNeutral(text, true);
        actionView.setVisibility(VISIBLE);
    }
}
