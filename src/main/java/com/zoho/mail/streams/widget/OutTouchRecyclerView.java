package com.zoho.mail.streams.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports a finger lifted over space not covered by any child view.
 */
public class OutTouchRecyclerView extends RecyclerView {
    boolean flag = false;

    public OutTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction() is compared unmasked, so secondary-finger lifts (ACTION_POINTER_UP) never
        // match. Only the last finger lifting is checked.
        if (event.getAction() == MotionEvent.ACTION_UP ) {
            View view = findChildViewUnder(event.getX(), event.getY());
            if (view == null) {
                if(noChildListener != null){
                    noChildListener.onNoChildTouch();
                }
            }
        }

        // The event always reaches normal handling after the callback, so scrolling and item
        // clicks keep working.
        return super.dispatchTouchEvent(event);
    }

    private NoChildTouchListener noChildListener;

    public void setOnNoChildClickListener(NoChildTouchListener listener) {
        noChildListener = listener;
    }


    /**
     *
     * Interface definition for a callback to be invoked when a touch is released
     * and not on a child view.
     */
    public static interface NoChildTouchListener {
        /**
         * Called when a touch is released outside every child view of the recycler view.
         */
        abstract void onNoChildTouch();
    }


}
