package com.zoho.mail.streams.compose.events;

import com.zoho.mail.streams.api.jmodel.TimeEvent;

import java.util.ArrayList;

import app.events2.DayEvents;

/**
 * One day row: its date in milliseconds and that day's events. The date is the day's timestamp of
 * {@link DayEvents}, so a row opens the event composer for its day.
 */
public class ZEvent extends DayEvents {

    private ArrayList<TimeEvent> timeLineEvents;

    public long getDate() {
        return getTimestamp();
    }

    public void setDate(long currentDate) {
        setTimestamp(currentDate);
    }

    public ArrayList<TimeEvent> getTimeLineEvents() {
        return timeLineEvents;
    }

    /**
     * Stores the given raw list by reference.
     */
    public void setTimeLineEvents(ArrayList timeLineEvents) {
        this.timeLineEvents = timeLineEvents;
    }
}
