/*
 * Holds one comment's values as a mutable bean whose string getters never return null; an unset
 * value comes back as a new empty string. Equality and hashing depend only on commentId, compared
 * without regard to letter case, so hash-based collections treat ids that differ only in case as
 * the same comment. setOn passes its value through MailUtils.normalizeMonthNames before storing
 * it.
 */
package com.zoho.mail.streams.db.model;

import app.files.MailUtils;

public class PrivateComment {

    String postId;
    int index;
    String commentId;
    String text;
    String via;
    String by;
    String name;
    String on;
    String replyTo;
    boolean hasFinal;
    boolean isComment;
    private boolean isStart;

    /**
     * Callers can use String methods on the result without a null check. setPostId(null) is
     * accepted and read back as an empty string, and the other string getters behave the same way.
     */
    public String getPostId() {
        if (postId == null) {
            return new String();
        } else {
            return postId;
        }

    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCommentId() {
        if (commentId == null) {
            return new String();
        } else {
            return commentId;
        }

    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getText() {
        if (text == null) {
            return new String();
        } else {
            return text;
        }

    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVia() {
        if (via == null) {
            return new String();
        } else {
            return via;
        }

    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getBy() {
        if (by == null) {
            return new String();
        } else {
            return by;
        }

    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getName() {
        if (name == null) {
            return new String();
        } else {
            return name;
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOn() {
        if (on == null) {
            return new String();
        } else {
            return on;
        }

    }

    /**
     * Stores the result of MailUtils.normalizeMonthNames, not the raw argument, so getOn returns that
     * result.
     */
    public void setOn(String on) {
        this.on = MailUtils.normalizeMonthNames(on);
    }

    public String getReplyTo() {
        if (replyTo == null) {
            return new String();
        } else {
            return replyTo;
        }

    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public boolean isHasFinal() {
        return hasFinal;
    }

    public void setHasFinal(boolean hasFinal) {
        this.hasFinal = hasFinal;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean getStart() {
        return isStart;
    }

    @Override
    public boolean equals(Object o) {
        // Uses the other object's getCommentId, so a null id on that side compares as empty. Ids
        // match ignoring case, so "C12" equals "c12".
        if (o instanceof PrivateComment) {
            return ((PrivateComment) o).getCommentId()
                    .equalsIgnoreCase(commentId);
        }
        // Any object that is not a PrivateComment falls back to Object.equals, which is identity,
        // so the result is false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Each char is folded through upper case and then lower case, so ids equal ignoring case
        // get the same hash. For example, "Ab" and "aB" both give 31*97+98 = 3105, and a null id
        // hashes as empty, giving 0.
        for (char c : getCommentId().toCharArray()) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
        }
        return h;
    }


}
