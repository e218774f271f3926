package app.feed;

/**
 * The parameters of a comment post (StreamsApi2.postEntity), filled by WriteCommentsView. A new
 * request has mode "add", action "addComment" and the streams view on, like every comment post.
 */
public class CommentRequest {

    private String addAction = "add";
    private String addCommentAction = "addComment";
    private boolean enabled = true;
    private String postId;
    private String authorName;
    private int pageNumber;
    private String parentId;
    private String commentId;
    private String replyToId;
    private boolean anonymous;
    private String mentions;
    private String userId;
    private String avatarUrl;
    private String content;
    private String editedText;
    private String draftText;
    private String threadId;
    private String sessionToken;
    private String sticker;
    private String status;
    private String signature;

    /** The "mode" parameter. */
    public String getAddAction() {
        return addAction;
    }

    /** The "actionType" parameter. */
    public String getAddCommentAction() {
        return addCommentAction;
    }

    /** The "streamsView" parameter. */
    public boolean isEnabled() {
        return enabled;
    }

    /** The group id. */
    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /** The id of the post commented on. */
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /** The type of the post commented on. */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /** Comma-separated mention texts. */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The comment text. */
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /** Id of the comment replied to, or null. */
    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    /** Whether the post is unread. */
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /** The post's creation date. */
    public String getMentions() {
        return mentions;
    }

    public void setMentions(String mentions) {
        this.mentions = mentions;
    }

    /** Comma-separated start offsets of the mentions. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Comma-separated end offsets of the mentions. */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Comma-separated mention ids. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Comma-separated server paths of the uploaded attachments. */
    public String getEditedText() {
        return editedText;
    }

    public void setEditedText(String editedText) {
        this.editedText = editedText;
    }

    /** Comma-separated names of the uploaded attachments. */
    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /** The link title. */
    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /** The link description. */
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** The link URL. */
    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    /** The link image URLs. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The link video URL. */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
