/*
 * An abstract multi-line autocomplete text field that works with a popup emoji keyboard
 * (EmojiKeyboardView) shown where the soft keyboard sits. The owner calls onConfigure with the
 * smiley button and the root view. That call does three things: it registers a layout listener
 * that measures the soft keyboard and passes its height to the popup, it makes the smiley button
 * toggle the popup, and it creates the popup. The popup's callbacks write into this field. They
 * insert the chosen emoji key or send a synthetic delete key event.
 */
package com.zoho.emoji.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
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

public abstract class EmojiEditText extends AppCompatMultiAutoCompleteTextView {

    private ImageView mSmileyView;
    private int mEmojiconSize;
    private int mEmojiconTextSize;
    private View mRootView;
    public EmojiKeyboardView emojiKeyboardView;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        mEmojiconSize = (int) getTextSize();
        mEmojiconTextSize = (int) getTextSize();

    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads the current text size and sets the text to itself; both constructors run this before
     * anything else.
     */
    private void init(AttributeSet attrs) {
        mEmojiconTextSize = (int) getTextSize();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

    }

    /**
     * emojiKeyboardView is assigned only at the end of this method. The layout and click listeners
     * registered earlier read the field when they fire, not when they are registered.
     */
    public void onConfigure(ImageView smileyView, View rootView) {
        mSmileyView = smileyView;
        mRootView = rootView;
        if (mRootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    // get root view visible size
                    mRootView.getWindowVisibleDisplayFrame(rect);
                    // The keyboard height is the screen height minus the visible window frame. For
                    // example, a 1920 px screen with a 1000 px visible frame gives 920.
                    int keyheight = getDefaultScreenHeight() - (rect.bottom - rect.top);
                    // If the platform exposes a status bar height, it is subtracted because the
                    // visible frame excludes it. With a 60 px status bar, 920 becomes 860.
                    int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        int statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
                        keyheight -= statusBarHeight;
                    }
                    // The popup treats any value above 100 as an open keyboard and resizes itself
                    // to that height. Smaller values close it.
                    emojiKeyboardView.onAssignKeyboardHeight(keyheight);
                }
            });
        }

        if (mSmileyView != null) {
            mSmileyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the keyboard is already up, the popup shows at once. Otherwise the field
                    // takes focus and asks for the soft keyboard. The popup is then deferred until
                    // the layout listener reports a height above 100.
                    if (!emojiKeyboardView.isShowing()) {
                        if (emojiKeyboardView.isKeyBoardOpen()) {
                            emojiKeyboardView.showAtBottom();
                        } else {
                            setFocusableInTouchMode(true);
                            requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EmojiEditText.this, InputMethodManager.SHOW_IMPLICIT);
                            emojiKeyboardView.showAtBottomAfterKeyboard();
                        }
                        // While the popup is showing, the button shows a keyboard icon. Dismissing
                        // the popup triggers its dismiss listener, which restores the emoticon
                        // icon.
                        mSmileyView.setImageResource(R.drawable.ic_keyboard);
                    } else {
                        emojiKeyboardView.dismiss();
                    }
                }
            });
        }

        emojiKeyboardView = new EmojiKeyboardView(getContext(), new EmojiKeyboardView.IEmojiConfigListener() {
            @Override
            public View getRootView() {
                return mRootView;
            }

            @Override
            public View getSmileyView() {
                return mSmileyView;
            }

            @Override
            public void onClickedIcon(Emoji icon) {
                if (icon == null) return;
                // The emoji key is wrapped in one space on each side, so it stays apart from the
                // neighbouring text.
                String key = ' ' + icon.key + ' ';
                int start = getSelectionStart();
                int end = getSelectionEnd();

                // A negative selection start means there is no cursor, so the key goes at the end
                // of the text.
                if (start < 0) {
                    append(key);
                } else {
                    // The selection bounds may be reversed. For a start of 8 and an end of 3,
                    // characters 3 to 8 are replaced by the key.
                    getText().replace(Math.min(start, end), Math.max(start, end), key, 0, key.length());
                }
            }

            @Override
            public void setSmileyIconDrawable(boolean isSmile) {
                mSmileyView.setImageResource(isSmile ? R.drawable.ic_emoticon : R.drawable.ic_keyboard);
            }

            @Override
            public void onBackKeyClick() {
                // Builds an ACTION_DOWN (action 0) KEYCODE_DEL event flagged as coming from the
                // soft keyboard. Dispatching it lets the field delete as it would for a hardware
                // or IME backspace.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                dispatchKeyEvent(event);
            }

            @Override
            public void onKeyboardOpen() {
            }

            @Override
            public void onKeyboardClose() {
            }
        });
    }

    /**
     * Get the default screen height in pixels
     *
     * @return int pixels height
     */
    private int getDefaultScreenHeight() {
        int screenHeight;
        // On API 17 and above, the height comes from the default display's metrics. Older versions
        // fall back to the height of mRootView's root. That path is reached only from the layout
        // listener, which is registered only when mRootView is non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        } else {
            screenHeight = mRootView.getRootView().getHeight();
        }

        return screenHeight;
    }
}
