package com.zoho.mail.streams.db.model;

/**
 * An attendee of an event: one row of the EVENT_ATTENTEES table (event id, zuid, reply status,
 * address, name).
 */
public class EventAttendees {

    String id;
    String zuid;
    String status;
    String emailId;
    String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
