/*
 * Wraps a WebView's input connection so that a one-character backspace reaches the page as a DEL
 * key press rather than as a text deletion. WebView builds the connection and this class then
 * wraps it. The wrapper turns a delete of one character before the cursor and none after into a
 * DEL down and up pair, and its key-event path sends DEL straight to the WebView's own connection.
 */
package com.zoho.mail.streams.richtext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebView;

public class WebViewEnterHandler extends WebView {

    public WebViewEnterHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The input type is set before the super call, which receives the same outAttrs, so
        // auto-correct is requested for the field.
        outAttrs.inputType = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;

        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // When the super call yields no connection there is nothing to wrap, so null is passed on.
        if(ic == null){
            return  null;
        }
        return new InputConnectionWrapper(ic, false) {

            @Override
            //A single backspace is sent as DEL key down and up events instead
            public boolean deleteSurroundingText (int beforeLength, int afterLength) {
                // Only the exact case of one character before the cursor and none after is
                // rewritten. The && skips the up event if the down event fails, and the method
                // returns false then.
                if (beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }

                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean sendKeyEvent (KeyEvent event) {
                // DEL events go straight to ic. All other keys go through the wrapper, whose
                // target is also ic.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    return ic.sendKeyEvent(event);
                }

                return super.sendKeyEvent(event);
            }
        };
    }
}
