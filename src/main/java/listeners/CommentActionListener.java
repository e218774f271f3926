package listeners;

import app.feed.Feed;
import app.feed.Folder;

/**
 * Actions taken on a comment row of a post: replies (public or private), deletes, and the first
 * comment added to an empty post. A private reply on the post itself has a null comment.
 */
public interface CommentActionListener {
    void onReply(Feed comment, String title);

    void onPrivateReply(Feed comment, String title);

    void onDeleteComment(Feed comment);

    void onFirstComment();

    void onDeletePrivateComment(Folder comment);

    void onDeletePrivateReply(Folder comment);
}
