/*
 * Builds the body of a simple alert from an inflated layout: an optional title header, a message
 * and a row of action buttons. The constructor hides the title and the button row and disables
 * every button; setTitle, setContent and the button setters reveal them as they are called. Button
 * clicks arrive through DialogActionView.ActionListener and are passed to the stored listeners,
 * together with the Dialog given to setAlertDialog.
 */
package com.zoho.mail.streams.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class AlertView extends RelativeLayout {

    private TextView contentView;
    private TitleHeaderView titleView;
    private DialogBase.PositiveListener positiveListener;
    private DialogBase.NegativeListener negativeListener;
    private DialogActionView actionView;
    private Dialog dialog;

    public AlertView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.dialog_alert_view, this);
        titleView = (TitleHeaderView) findViewById(R.id.header_view);
        titleView.setVisibility(GONE);

        contentView = (TextView) findViewById(R.id.dialog_content);
        actionView = (DialogActionView) findViewById(R.id.action_view);
        // Empty text with enabled false hides each button and removes its click listener, so only
        // buttons later set through a setter appear.
        actionView.setPositive(new String(), false);
        actionView.setNeutral(new String(), false);
        actionView.setNegative(new String(), false);
        actionView.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog);
                }
            }

            @Override
            public void onNegative() {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog);
                }
                // The negative path always dismisses after its listener runs, while the positive
                // path leaves dismissing to its listener.
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {

            }
        });
        // The whole row stays hidden until a button setter makes it visible.
        actionView.setVisibility(GONE);

    }

    public void setNegativeButton(final String str, final DialogBase.NegativeListener listener) {
        actionView.setNegative(str, true);
        actionView.setVisibility(VISIBLE);
        this.negativeListener = listener;
    }

    public void setPositiveButton(final String str, final DialogBase.PositiveListener listener) {
        actionView.setPositive(str, true);
        actionView.setVisibility(VISIBLE);
        this.positiveListener = listener;

    }

    /**
     * DialogBase.Builder.create supplies this dialog, which listeners receive and the negative
     * path dismisses.
     */
    public void setAlertDialog(final Dialog dialog) {
        this.dialog = dialog;
    }


    public void setContent(final String val) {
        contentView.setText(val);
        contentView.setVisibility(VISIBLE);
        // The 20dp margin is applied only while the title is hidden, so setTitle must come before
        // setContent to keep the layout's own margins; on a screen with density 2.0,
        // applyDimension turns 20dp into 40px on each side.
        if (titleView.getVisibility() == GONE) {
            ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
            layoutParams.setMargins(px, px, px, px);
            contentView.setLayoutParams(layoutParams);

        }
    }

    public void setNeutralText(final String text) {
        actionView.setNeutral(text, true);
        actionView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }
}
