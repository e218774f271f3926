package com.zoho.mail.streams.compose;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the comment list. Callers only test for it next to
 * LinearLayoutManager before scrolling to the last comment.
 */
public class RecycleLayoutManager extends LinearLayoutManager {

    public RecycleLayoutManager(Context context) {
        super(context);
    }

    public RecycleLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
