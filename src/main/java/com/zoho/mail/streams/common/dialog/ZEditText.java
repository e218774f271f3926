/*
 * An edit text that passes its current text to a registered listener when the Back key is
 * released, catching the key before the input method handles it. It also keeps the caret pinned at
 * the end of the text and turns suggestions off.
 */
package com.zoho.mail.streams.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Class to implement editText
 */
public class ZEditText extends AppCompatEditText {

    private OnImeBackListener imeBackListener;

    public ZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This method is used to set onImeBack listener
     */
    public void setOnEditTextImeBackListener(OnImeBackListener eventListener) {
        imeBackListener = eventListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the release fires the listener, so one Back press gives one callback; while no
            // listener is set, nothing is called.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && imeBackListener != null) {
                imeBackListener.onImeBack(ZEditText.this, ZEditText.this
                        .getText().toString());
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            // Any caret or range not at the end is replaced by a caret at the end. In "abc", a tap
            // at 1 calls setSelection(3, 3), which re-enters here with 3 and 3 and then reaches
            // super.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Interface definition for a callback to be invoked when a onImeBack is
     * called.
     */
    public interface OnImeBackListener {
        void onImeBack(ZEditText editTextView, String text);
    }
}
