package com.zoho.mail.streams.db.model;

/**
 * One like of a post or comment: the liker's id and name and when they liked it.
 */
public class Likes {

    String entityId;
    String commentId;
    int liker;
    String likerName;
    String on;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getLiker() {
        return liker;
    }

    public void setLiker(int liker) {
        this.liker = liker;
    }

    public String getLikerName() {
        return likerName;
    }

    public void setLikerName(String likerName) {
        this.likerName = likerName;
    }

    public void setOn(String on) {
        this.on = on;
    }
}
