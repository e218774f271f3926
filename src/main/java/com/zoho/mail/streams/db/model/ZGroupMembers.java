/*
 * A mutable record of one group member: int status and zid, the strings nn, photo, eid and fn, and
 * moderator and owner flags. Without a constructor, a new instance starts with 0, null and false
 * until the setters run.
 */
package com.zoho.mail.streams.db.model;

public class ZGroupMembers {

    int status;
    int zid;
    String nn, photo, eid, fn;
    boolean ismoderator;

    /**
     * The moderator getter is named ismoderator, not isModerator, and its setter is
     * setIsmoderator.
     */
    public boolean ismoderator() {
        return ismoderator;
    }

    public int getStatus() {
        return status;
    }

    public int getZid() {
        return zid;
    }

    public String getNn() {
        return nn;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEid() {
        return eid;
    }

    public String getFn() {
        return fn;
    }

    /**
     * Returns the isOwner field declared just below, which setOwner writes.
     */
    public boolean isOwner() {
        return isOwner;
    }

    boolean isOwner;

    public void setIsmoderator(boolean ismoderator) {
        this.ismoderator = ismoderator;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setZid(int zid) {
        this.zid = zid;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }
}
