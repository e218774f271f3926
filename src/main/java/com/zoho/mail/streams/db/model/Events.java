/*
 * Holds one calendar event's values, filled field by field through setters. There are no getters
 * and the fields are package-private, so only code in this package can read them back. Dates and
 * times stay as unparsed strings, and status is a plain int.
 */
package com.zoho.mail.streams.db.model;

/**
 * An event of a post: one row of the EVENTS table (id, currTimeGMT, startTime, startDate, allDay,
 * status, location, calUID, endDate, endTime, eventUID).
 */
public class Events {

    String id;
    String currTimeGMT;
    String startTime;
    String startDate;
    /**
     * A primitive, so it reads false until setAllDay is called.
     */
    boolean allDay;
    /**
     * Reads 0 until setStatus is called.
     */
    int status;
    String location;
    String calUID;
    String endDate;
    String endTime;
    String eventUID;

    public void setId(String id) {
        this.id = id;
    }

    public void setCurrTimeGMT(String currTimeGMT) {
        this.currTimeGMT = currTimeGMT;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCalUID(String calUID) {
        this.calUID = calUID;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventUID(String eventUID) {
        this.eventUID = eventUID;
    }
}
