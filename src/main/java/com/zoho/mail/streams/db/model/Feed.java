/*
 * Carries one notification feed entry as a value object. The constructor sets every field once and
 * only getters follow, so an instance cannot change after it is built. Display order, entity type
 * and notification type are plain ints. The time is held twice, as a display string and as a long
 * timestamp, and nothing here keeps the two in step.
 */
package com.zoho.mail.streams.db.model;

/**
 * One row of the older version's FEED table (DataBaseManager.insertFeed): a notification feed entry
 * in its display order, naming the group and entity it tells of.
 */
public class Feed {

    private int displayOrder;
    private String entityId;
    private int entityType;
    private String groupId;
    private String groupName;
    private boolean isGroup;
    private String notifyId;
    private int notifyType;
    private String summary;
    private String time;
    private long timeStamp;

    /**
     * Eleven positional arguments, several of the same type. Swapping groupId and groupName, or
     * summary and time, still compiles, so callers must keep this order.
     */
    public Feed(int displayOrder, String entityId, int entityType, String groupId, String groupName,
                boolean isGroup, String notifyId, int notifyType, String summary, String time,
                long timeStamp) {
        this.displayOrder = displayOrder;
        this.entityId = entityId;
        this.entityType = entityType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.isGroup = isGroup;
        this.notifyId = notifyId;
        this.notifyType = notifyType;
        this.summary = summary;
        this.time = time;
        this.timeStamp = timeStamp;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getEntityId() {
        return entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    /**
     * Spelled getGroupid, with a lowercase id, unlike the field it returns.
     */
    public String getGroupid() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
