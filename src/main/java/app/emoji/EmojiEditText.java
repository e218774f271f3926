/*
 * Turns a multi-autocomplete text field into the target of a popup emoji keyboard. setViews wires
 * a toggle button and an anchor view. A global layout listener on the anchor measures the soft
 * keyboard height and feeds it to the popup. The toggle shows, defers or dismisses the popup, and
 * the popup's listener writes chosen emoji and backspaces back into this field. The popup is
 * created at the end of setViews, so setViews must run before any toggle click or layout pass
 * reaches these callbacks.
 */
package app.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.zoho.emoji.keyboard.smiley.Emoji;

import com.zoho.mail.streams.R;

/**
 * Edit text that can show an emoji keyboard popup in place of the soft keyboard.
 */
public abstract class EmojiEditText extends AppCompatMultiAutoCompleteTextView {
    private ImageView toggleButton;
    private View anchorView;
    public EmojiPopup popup;
    private int currentTextSize;
    private int initialTextSize;

    /**
     * Both size fields hold the text size in pixels truncated to int, read after updateTextSize
     * has re-set the text.
     */
    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTextSize(attrs);
        initialTextSize = (int) getTextSize();
        currentTextSize = (int)getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, final int start, int lengthBefore, final int lengthAfter) {
        //no-op
    }

    /**
     * Records the current pixel size and passes the existing text back through setText.
     */
    private void updateTextSize(final AttributeSet attrs) {
        currentTextSize = (int)getTextSize();
        setText(getText());
    }

    private int getDefaultScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public void setViews(ImageView toggle, View anchorView) {
        this.toggleButton = toggle;
        this.anchorView = anchorView;

        if (anchorView != null) {
            anchorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    Rect r = new Rect();
                                    EmojiEditText.this.anchorView.getWindowVisibleDisplayFrame(r);
                                    // Keyboard height is the screen height minus the visible
                                    // window frame, less the status bar when the platform defines
                                    // one. For example, a 2000 px screen, a 1200 px visible frame
                                    // and a 60 px status bar give 740, which the popup treats as
                                    // an open keyboard because it exceeds 100.
                                    int heightDiff = getDefaultScreenHeight() - (r.bottom - r.top);

                                    int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                                    if (resourceId > 0) {
                                        heightDiff -= getContext().getResources().getDimensionPixelSize(resourceId);
                                    }
                                    popup.onKeyboardHeightChanged(heightDiff);
                                }
                            });
        }

        if (toggleButton != null) {
            toggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the keyboard already up, the popup covers it at once. Otherwise the
                    // field takes focus, asks for the soft keyboard and queues the popup until the
                    // layout listener reports a keyboard height above 100.
                    if (!popup.isShowing()) {
                        if (popup.isKeyboardOpen()) {
                            popup.show();
                        } else {
                            EmojiEditText.this.setFocusableInTouchMode(true);
                            EmojiEditText.this.requestFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(EmojiEditText.this, InputMethodManager.SHOW_IMPLICIT);
                            popup.showOrDefer();
                        }
                        // The icon switches to the keyboard glyph right away; the popup's dismiss
                        // listener switches it back to the emoticon.
                        toggleButton.setImageResource(R.drawable.ic_keyboard);
                    } else {
                        popup.dismiss();
                    }
                }
            });
        }

        popup = new EmojiPopup(getContext() , new EmojiPopup.PopupListener() {

            @Override
            public void onKeyboardHidden() {
                //no-op
            }

            @Override
            public void onKeyboardShown() {
                //no-op
            }

            @Override
            public View getAnchorView() {
                return EmojiEditText.this.anchorView;
            }

            @Override
            public void updateToggleIcon(boolean showEmoticon) {
                EmojiEditText.this.toggleButton.setImageResource(showEmoticon ? R.drawable.ic_emoticon : R.drawable.ic_keyboard);
            }

            @Override
            public void onBackspace() {
                // Synthesizes a DEL key-down flagged as coming from a soft keyboard, so the field
                // removes text through its usual key handling, as a typed backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                EmojiEditText.this.dispatchKeyEvent(event);
            }

            @Override
            public void onEmojiSelected(Emoji mEmoji) {
                if (mEmoji == null) {
                    return;
                }

                // The emoji key is padded with a space on each side before insertion.
                String text = " " + mEmoji.key + " ";
                int startPosition = EmojiEditText.this.getSelectionStart();
                int endPosition = EmojiEditText.this.getSelectionEnd();

                // A negative selection start means there is no cursor, so the text is appended.
                // Otherwise it replaces the selected range, and min and max cover a selection made
                // backwards: start 5 and end 2 replace characters 2 to 5.
                if(startPosition < 0) {
                    EmojiEditText.this.append(text);
                } else {
                    EmojiEditText.this.getText().replace(Math.min(startPosition, endPosition), Math.max(startPosition, endPosition),
                            text, 0, text.length());
                }

            }
        });
    }

}
