/*
 * Callback contract through which an implementer hears about comment actions: replies, a first
 * comment, private comments, and deletions of public or private comments, each passing the
 * affected model objects.
 */
package com.zoho.mail.streams.listener;

import com.zoho.mail.streams.db.model.Comments;
import com.zoho.mail.streams.db.model.PrivateComment;

public interface ICommentListener {

    public void onReplyComment(Comments replyTo,String message);
    public void onFirstComment();
    public void onDeleteComment(final Comments comment);
    public void onPrivateComment(Comments comments,String comment);
    public void onDeleteFeedPrivateComment(final PrivateComment comment);
    public void onDeletePrivateComment(final PrivateComment comment);
}
