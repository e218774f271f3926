/*
 * Collects the values that describe one streams entity as a mutable bean with no validation and no
 * serialization of its own. A new instance already carries non-null defaults for the mode, the
 * action type and the streams-view flag, so callers only set what differs. Every setter stores its
 * argument as given, null included, and every getter returns the stored value.
 */
package com.zoho.mail.streams.db.model;

public class StreamsEntity {

    String groupId;
    /**
     * mode starts as "add" and actionType as "addEntity". A setter call with null replaces them
     * with null rather than restoring these defaults.
     */
    String mode = "add";
    String title;
    String summary;
    int entityType;
    String invitees;
    String mentions;
    String linktitle;
    String linkdesc;
    String linkurl;
    String videourl;
    String offsetStarts;
    String offsetEnds;
    String actionType = "addEntity";
    /**
     * streamsView starts true while the three include flags start false. The explicit false and
     * null initializers below match what Java would assign anyway.
     */
    boolean streamsView = true;
    /**
     * imageUrls is private, unlike the other fields, and is reached only through getImageurl and
     * setImageurl, whose names differ from the field's.
     */
    private String imageUrls;
    String attachname = null;
    String attachstore = null;
    boolean includeComment = false;
    boolean includeFollowers = false;
    boolean includeAttachments = false;

    private StreamsEntity obj;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * entityType accepts any int; no allowed set of values is enforced here.
     */
    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getInvitees() {
        return invitees;
    }

    public void setInvitees(String invitees) {
        this.invitees = invitees;
    }

    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    /**
     * Offsets are held as strings, and nothing here checks that they parse as numbers or that the
     * start comes before the end.
     */
    public String getOffsetStarts() {
        return offsetStarts;
    }

    public void setOffsetStarts(String offsetStarts) {
        this.offsetStarts = offsetStarts;
    }

    public String getOffsetEnds() {
        return offsetEnds;
    }

    public void setOffsetEnds(String offsetEnds) {
        this.offsetEnds = offsetEnds;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAttachname() {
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

    public boolean isStreamsView() {
        return streamsView;
    }

    public void setStreamsView(boolean streamsView) {
        this.streamsView = streamsView;
    }

    /**
     * The include flags use get-prefixed getters, unlike isStreamsView; each simply returns the
     * stored boolean.
     */
    public boolean getIncludeComment() {
        return includeComment;
    }

    public void setIncludeComment(boolean includeComment) {
        this.includeComment = includeComment;
    }

    public String getImageurl() {
        return imageUrls;
    }

    public void setImageurl(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIncludeFollowers(boolean includeFollowers) {
        this.includeFollowers = includeFollowers;

    }

    public boolean getIncludeFollowers() {
        return includeFollowers;

    }

    public void setIncludeAttachments(boolean includeAttachments) {
        this.includeAttachments = includeAttachments;

    }

    public boolean getIncludeAttachments() {
        return includeAttachments;

    }
}
