/*
 * Row view that inflates the event_busy_item layout into itself and fills it from a TimeEvent with
 * a formatted time line and the attendee list.
 */
package com.zoho.mail.streams.compose.events;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.jmodel.TimeEvent;

public class EventItem extends RelativeLayout {

    private final TextView textView;
    private final EventItemAssigneeView assigneeView;

    public EventItem(Context context) {
        this(context, null);
    }

    public EventItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.event_busy_item, this);
        textView = (TextView) findViewById(R.id.time_line);
        assigneeView = (EventItemAssigneeView) findViewById(R.id.assignee_view);
    }

    /**
     * getST and getET fill the two placeholders of the event_time_line format string in that
     * order. The attendees go to the assignee view.
     */
    public void setEntity(TimeEvent timeEvent) {
        String timeLine = String.format(getResources().getString(R.string.event_time_line), timeEvent.getST(), timeEvent.getET());
        textView.setText(timeLine);
        assigneeView.setAssignees(timeEvent.getAttendees());
    }
}
