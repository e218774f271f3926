package com.zoho.mail.streams.widget.fab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of FloatingButtons shown while the menu is expanded and hidden while it is collapsed
 * (it starts collapsed). A tap on a button goes to the OnMenuItemClickListener with the button's
 * position and the touch that ended on it, then the menu collapses.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionsMenu menu, int index, FloatingButton item, MotionEvent event);
    }

    private boolean expanded;
    private OnMenuItemClickListener menuItemClickListener;
    private MotionEvent lastTouch;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof FloatingButton) {
            bindButton((FloatingButton) child);
            child.setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindButton(final FloatingButton button) {
        button.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                lastTouch = MotionEvent.obtain(event);
            }
            return false;
        });
        button.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(this, indexOfChild(button), button, lastTouch);
            }
            lastTouch = null;
            collapse();
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isOpened() {
        return isExpanded();
    }

    public void expand() {
        setExpanded(true);
    }

    /** Closes an open menu; on a closed one it opens it, as the compose button's tap calls it (ProfileActivity). */
    public void collapse() {
        toggle();
    }

    public void close() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
