package com.zoho.mail.streams.compose.events;

import com.zoho.mail.streams.api.jmodel.TimeEvent;

import java.util.ArrayList;

/**
 * One day row: its date in milliseconds and that day's events.
 */
public class ZEvent {

    long currentDate;
    private ArrayList<TimeEvent> timeLineEvents;

    public long getDate() {
        return currentDate;
    }

    public void setDate(long currentDate) {
        this.currentDate = currentDate;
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
