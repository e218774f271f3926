/*
 * A linear layout that, when built from XML, inflates the add_new_event layout into itself, so
 * that layout's views become its children.
 */
package com.zoho.mail.streams.compose.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.mail.streams.R;

/**
 * This class is used to create new event
 */
public class NewEvent extends LinearLayout {
    public NewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context,R.layout.add_new_event,this);
    }
}
