/*
 * Holds a dialog's neutral, negative and positive buttons and reports which one was tapped. Each
 * setter fills one button's label and either enables it (visible, primary colour, theme
 * touch-feedback background, shared click listener) or hides it with no listener. The shared
 * clickListener maps the tapped button's id to the matching ActionListener callback, so the owner
 * registers one listener through setIActionListener and learns of every click through it.
 */
package com.zoho.mail.streams.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.mail.streams.R;

public class DialogActionView extends RelativeLayout {


    private DialogActionButton neutralButton;
    private DialogActionButton negativeButton;
    private DialogActionButton positiveButton;
    private ActionListener actionListener;


    public DialogActionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.dialog_action_view, this);

        neutralButton = (DialogActionButton) findViewById(R.id.actionNeutral);

        negativeButton = (DialogActionButton) findViewById(R.id.actionNegative);

        positiveButton = (DialogActionButton) findViewById(R.id.actionPositive);
        // All three buttons start visible; owners usually hide the unused ones at once by passing
        // enabled as false to the setters.
        neutralButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);


    }

    public void setNegative(final String text, final boolean enabled) {
        negativeButton.setText(text);
        negativeButton.setState(enabled);
        negativeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        negativeButton.setOnClickListener(enabled ? clickListener : null);
        if (enabled) {
            TypedValue outValue = new TypedValue();
            // selectableItemBackground resolves to the theme's touch-feedback drawable, giving
            // enabled buttons a pressed state; disabled ones get a plain transparent background
            // instead.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            negativeButton.setBackgroundResource(outValue.resourceId);
        } else {
            negativeButton.setBackgroundResource(android.R.color.transparent);

        }

    }

    public void setNeutral(final String text, final boolean enabled) {
        neutralButton.setText(text);
        neutralButton.setState(enabled);
        neutralButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        neutralButton.setOnClickListener(enabled ? clickListener : null);

        if (enabled) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            neutralButton.setBackgroundResource(outValue.resourceId);
        } else {
            neutralButton.setBackgroundResource(android.R.color.transparent);

        }

    }

    public void setPositive(final String text, final boolean enabled) {
        positiveButton.setText(text);
        positiveButton.setState(enabled);
        positiveButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        positiveButton.setOnClickListener(enabled ? clickListener : null);
        if (enabled) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            positiveButton.setBackgroundResource(outValue.resourceId);
        } else {
            positiveButton.setBackgroundResource(android.R.color.transparent);

        }
    }

    /**
     * Unlike setPositive with false, the button stays visible with its text in divider gray but
     * has no click listener, so taps do nothing.
     */
    public void setDisablePositive(String text) {
        positiveButton.setText(text);
        positiveButton.applyDisabledStyle();
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setBackgroundResource(android.R.color.transparent);
        positiveButton.setOnClickListener(null);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and with none set clicks
     * are ignored.
     */
    public void setIActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Buttons are told apart by view id, so the ids in dialog_action_view must match the three
     * cases below; a click from any other view reaches default and does nothing. Field
     * initializers run before the constructor body, so this listener exists whenever a setter
     * assigns it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionNegative:
                    if (actionListener != null) {
                        actionListener.onNegative();
                    }
                    break;
                case R.id.actionPositive:
                    if (actionListener != null) {
                        actionListener.onPositive();
                    }
                    break;
                case R.id.actionNeutral:
                    if (actionListener != null) {
                        actionListener.onNeutral();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Hides the positive button, leaving its new label and gray style in place until another
     * setter shows it again.
     */
    public void setRemovePositive(final String text) {
        positiveButton.setText(text);
        positiveButton.applyDisabledStyle();
        positiveButton.setVisibility(View.GONE);
        positiveButton.setBackgroundResource(android.R.color.transparent);
        setOnClickListener(null);
    }

    public interface ActionListener {

        public void onPositive();

        public void onNegative();

        public void onNeutral();
    }
}
