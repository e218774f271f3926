package app.feed;

/**
 * One user who liked a post or a comment, a Header row of the likers list (its size the zuid, its
 * label the name). An unset zuid reads as 0.
 */
public class Liker extends Header {

    private String entityId;
    private String commentId;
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
        return getSize();
    }

    public void setZuid(int zuid) {
        setSize(zuid);
    }

    /** The liker's full name. */
    public String getName() {
        return getLabel();
    }

    public void setName(String name) {
        setLabel(name);
    }

    /** When the like was given, as the server sent it. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
