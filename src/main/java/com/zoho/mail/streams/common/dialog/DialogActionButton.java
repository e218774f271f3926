/*
 * Action button for dialogs that shows its label in upper case in a monospace face, with text in
 * the primary colour when enabled and in divider gray when disabled.
 */
package com.zoho.mail.streams.common.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.zoho.mail.streams.R;

public class DialogActionButton extends Button {

    private int primaryColor = R.color.colorPrimary;
    private int dividerColor = R.color.divider_gray;

    public DialogActionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Starts in the enabled colour; DialogActionView changes it through setState.
        setState(true);
        setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);

    }

    public void applyDisabledStyle() {
        setTextColor(getResources().getColor(dividerColor));
        setBackgroundResource(android.R.color.transparent);
    }

    public void setState(final boolean state) {
        Resources resources = getResources();
        setTextColor(state ? resources.getColor(primaryColor) : resources.getColor(dividerColor));
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // Every label is upper-cased here, so callers can pass text in any case.
        super.setText(text.toString().toUpperCase(), type);
    }
}
