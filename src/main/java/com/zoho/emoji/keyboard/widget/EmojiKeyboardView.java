/*
 * A popup window that holds the emoji pager and sits over the area of the soft keyboard.
 * EmojiEditText reports the keyboard height through onAssignKeyboardHeight. That call resizes the
 * popup, tracks whether the keyboard is open, shows a popup that showAtBottomAfterKeyboard
 * deferred, and dismisses the popup when the keyboard goes away. Emoji and delete presses from the
 * pager are relayed to IEmojiConfigListener.
 */
package com.zoho.emoji.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zoho.emoji.keyboard.smiley.Emoji;

public class EmojiKeyboardView extends PopupWindow {

    private Context mContext;
    private IEmojiConfigListener mListener;
    private boolean isOpen;
    private boolean isAfterKeyboard;

    interface IEmojiConfigListener {

        View getRootView();

        View getSmileyView();

        void onClickedIcon(Emoji emojiView);

        void setSmileyIconDrawable(boolean isSamile);

        void onKeyboardOpen();

        void onKeyboardClose();

        void onBackKeyClick();
    }

    public EmojiKeyboardView(Context context, IEmojiConfigListener listener) {
        mContext = context;
        mListener = listener;
        setContentView(createKeyBoardView());
        configKeyboard();
    }

    /**
     * Settings for KeyboardView
     */
    private void configKeyboard() {
        // Keeps the soft keyboard visible while the popup is up. The popup starts 255 px tall
        // until the first height report replaces that value.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(255);
        setBackgroundDrawable(null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mListener.setSmileyIconDrawable(true);
            }
        });
    }

    /**
     * @return KeyboardView as View
     */
    private View createKeyBoardView() {
        EmojiPagerView pagerView = new EmojiPagerView(mContext);
        pagerView.setOnIconClickListener(new EmojiGridView.IiconClickedListener() {
            // getContentView() is read when a click happens, after the constructor has set this
            // pager as content. The recents grid is updated before the emoji is inserted into the
            // text.
            @Override
            public void onClickedEmoji(Emoji emojicon) {
                ((EmojiPagerView) getContentView()).onRecentEmojiIcon(emojicon);
                mListener.onClickedIcon(emojicon);
            }

            @Override
            public void onDeleteKeyPressed() {
                mListener.onBackKeyClick();
            }
        });

        pagerView.setBackgroundColor(Color.parseColor("#EAEFF2"));

        return pagerView;
    }

    public boolean isKeyBoardOpen() {
        return isOpen;
    }

    /**
     * If the keyboard has not been reported open yet, only a flag is set. The next height report
     * above 100 shows the popup.
     */
    public void showAtBottomAfterKeyboard() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            isAfterKeyboard = true;
        }
    }

    /**
     * shows at bottom without changing height
     */
    public void showAtBottom() {
        try {
            showAtLocation(mListener.getRootView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shows at bottom of screen and change height
     *
     * @param keyBoardHeight height of the soft keyboard in pixels
     */
    public void onAssignKeyboardHeight(int keyBoardHeight) {

        // 100 px is the threshold between an open keyboard and small insets. A report of 860 sets
        // the height to 860 and marks the keyboard open, while a report of 0 marks it closed and
        // dismisses the popup. onKeyboardOpen fires only on the closed-to-open change, but
        // onKeyboardClose fires on every small report.
        if (keyBoardHeight > 100) {
            setHeight(keyBoardHeight);
            if (!isOpen) {
                mListener.onKeyboardOpen();
            }
            isOpen = true;
            if (isAfterKeyboard) {
                showAtBottom();
                // The deferred flag is cleared once the popup has been shown, so later layout
                // passes do not show it again.
                isAfterKeyboard = false;
            }

        } else {
            isOpen = false;
            mListener.onKeyboardClose();
            if (isShowing()) {
                dismiss();
            }
        }
    }
}
