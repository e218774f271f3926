/*
 * Displays the emoji keyboard view in a full-width PopupWindow pinned to the bottom of the
 * anchor's window, over the soft keyboard. It learns the keyboard state only through
 * onKeyboardHeightChanged, which resizes it, tracks keyboardOpen and runs a show requested earlier
 * by showOrDefer. A closing keyboard dismisses it. Emoji taps update the recents page and then go
 * to the PopupListener, and backspaces go straight to it.
 */
package app.emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zoho.emoji.keyboard.smiley.Emoji;

public class EmojiPopup extends PopupWindow {
    private boolean keyboardOpen;
    private boolean showPending;
    private Context context;
    private PopupListener listener;

    public EmojiPopup(Context context, PopupListener listener) {
        this.context = context;
        this.listener = listener;

        setContentView(createContentView());
        configure();
    }

    private void configure() {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A starting height in pixels, used until a measured keyboard height replaces it.
        setHeight(255);
        setBackgroundDrawable(null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether from the toggle or from the keyboard closing, resets the
                // toggle to the emoticon icon.
                listener.updateToggleIcon(true);
            }
        });
    }

    private View createContentView() {
        EmojiKeyboardView emojiKeyboardView = new EmojiKeyboardView(context);
        emojiKeyboardView.setOnIconClickListener(new EmojiGridView.OnEmojiClickListener() {
            @Override
            public void onEmojiSelected(Emoji e) {
                ((EmojiKeyboardView) EmojiPopup.this.getContentView()).addRecentEmoji(e);
                listener.onEmojiSelected(e);
            }

            @Override
            public void onBackspace() {
                listener.onBackspace();

            }
        });
        emojiKeyboardView.setBackgroundColor(Color.parseColor("#EAEFF2"));
        return emojiKeyboardView;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    interface PopupListener {
        void onKeyboardShown();
        View getAnchorView();
        void onKeyboardHidden();
        void updateToggleIcon(boolean showEmoticon);
        void onBackspace();
        void onEmojiSelected(Emoji mEmoji);
    }

    public void onKeyboardHeightChanged(int height) {
        // Heights of 100 px or less count as a closed keyboard. onKeyboardShown fires only on the
        // change from closed to open, while onKeyboardHidden fires on every small report.
        if(height > 100) {
            setHeight(height);

            if(!keyboardOpen) {
                listener.onKeyboardShown();
            }

            keyboardOpen = true;
            if(showPending) {
                show();
                showPending = false;
            }
        } else {
            keyboardOpen = false;
            listener.onKeyboardHidden();

            if(isShowing()) {
                dismiss();
            }
        }
    }

    public void show() {
        try {
            // Exceptions from showAtLocation are printed and swallowed, leaving the popup hidden.
            showAtLocation(listener.getAnchorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOrDefer() {
        if(isKeyboardOpen()) {
            show();
        } else {
            showPending = true;
        }
    }
}
