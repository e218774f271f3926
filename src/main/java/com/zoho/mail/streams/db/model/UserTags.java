package com.zoho.mail.streams.db.model;

/**
 * One row of the user_tags table: a tag's id, name, colour (a string Color.parseColor reads) and
 * whether it is selected.
 */
public class UserTags {

    String tagID;
    String tagName;
    String tagColor;
    boolean tagSelection;

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagSelection(boolean tagSelection) {
        this.tagSelection = tagSelection;
    }
}
