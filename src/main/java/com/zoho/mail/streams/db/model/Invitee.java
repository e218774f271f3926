/*
 * Holds one invitation: the invitee and the inviter, each as an id string and a name, plus a
 * display name, full name and email address. Every field except entityId has both a getter and a
 * setter. entityId can only be set, and only code in this package can read it, through the
 * package-private field.
 */
package com.zoho.mail.streams.db.model;

/**
 * One row of the INIVITEES table: who was invited to an entity and by whom, plus the contact
 * details looked up for the invitee.
 */
public class Invitee {

    String entityId;
    String invitee;
    String inviteeName;
    String inviteeBy;
    String inviteeByName;
    /**
     * displayName, fullName and emailId are separate from inviteeName, and nothing here keeps them
     * in step.
     */
    String displayName;
    String fullName;
    String emailId;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getInviteeName() {
        return inviteeName;
    }

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    public String getInviteeBy() {
        return inviteeBy;
    }

    public void setInviteeBy(String inviteeBy) {
        this.inviteeBy = inviteeBy;
    }

    public String getInviteeByName() {
        return inviteeByName;
    }

    public void setInviteeByName(String inviteeByName) {
        this.inviteeByName = inviteeByName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
