package app.feed;

/**
 * One user who liked a post or a comment. An unset zuid reads as 0.
 */
public class Liker {

    private String entityId;
    private String commentId;
    private int zuid;
    private String name;
    private String value;

    /** The post id. */
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /** The comment id, or null for the post itself. */
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getZuid() {
        return zuid;
    }

    public void setZuid(int zuid) {
        this.zuid = zuid;
    }

    /** The liker's full name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** When the like was given, as the server sent it. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
