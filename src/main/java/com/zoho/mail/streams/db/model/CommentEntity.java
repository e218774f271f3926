/*
 * Mutable holder for the values of one comment: its group and entity ids, text, mentions, reply
 * target and offsets, plus optional attachment, link, image and video fields. New instances start
 * with mode "add", actionType "addComment" and streamsView true, and every other reference field
 * is null until set. It is not Parcelable and has only accessors, with no checks on what is
 * stored.
 */
package com.zoho.mail.streams.db.model;

public class CommentEntity {
    String groupId;
    String entityId;
    /**
     * entityType is a primitive int, so it reads 0 when never set rather than null.
     */
    int entityType;
    String mentions;
    String comments;
    String replyTo;
    /**
     * unread defaults to false.
     */
    boolean unread;
    String cdate;
    /**
     * All three offset values are kept as strings, not numbers, so any parsing or length matching
     * between them happens outside this class.
     */
    String offsetstarts;
    String offsetends;
    String offsettexts;
    /**
     * These defaults hold until setMode or setActionType is called, so an instance made without
     * setters still carries "add" and "addComment".
     */
    String mode="add";
    String actionType="addComment";
    /**
     * streamsView starts as true, unlike the other boolean, unread, which starts false.
     */
    boolean streamsView =true;
    //Attachments
    String attachname =null;
    String attachstore =null;
    String linktitle;
    String linkdesc;
    String linkurl;
    /**
     * The field is imageUrls, but its accessors at getImageurl and setImageurl use a different
     * spelling, so a search by one name will not find the other.
     */
    String imageUrls;
    String videourl;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isStreamsView() {
        return streamsView;
    }

    public void setStreamsView(boolean streamsView) {
        this.streamsView = streamsView;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getOffsetstarts() {
        return offsetstarts;
    }

    public void setOffsetstarts(String offsetstarts) {
        this.offsetstarts = offsetstarts;
    }

    public String getOffsetends() {
        return offsetends;
    }

    public void setOffsetends(String offsetends) {
        this.offsetends = offsetends;
    }

    public String getOffsettexts() {
        return offsettexts;
    }

    public void setOffsettexts(String offsettexts) {
        this.offsettexts = offsettexts;
    }

    public String getAttachname() {
        // Returns null unless setAttachname was called, because the field starts null.
        return attachname;

    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    public String getAttachstore() {
        return attachstore;
    }

    public void setAttachstore(String attachstore) {
        this.attachstore = attachstore;
    }

    public String getLinktitle() {
        return linktitle;
    }

    public void setLinktitle(String linktitle) {
        this.linktitle = linktitle;
    }

    public String getLinkdesc() {
        return linkdesc;
    }

    public void setLinkdesc(String linkdesc) {
        this.linkdesc = linkdesc;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * Returns imageUrls as stored, which is null if it was never set.
     */
    public String getImageurl() {
        return imageUrls;
    }

    public void setImageurl(String imageUrls) {
        this.imageUrls = imageUrls;
    }


}
