/*
 * A callback contract through which a feed item reports content, group, mail option, expand,
 * unread and comment actions to its host, requests navigation to a profile or comments, and reads
 * back the feed, its date string and entity type.
 */
package com.zoho.mail.streams.feeds.holder;

import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.db.model.MailContentTdata;

import java.util.ArrayList;

public interface OnUpdateFeedListener {

    void onUpdateMailContent(MailContent mailContent, ArrayList<MailContentTdata> group_id);
    void onUpdateGroup(String string);
    void onMailOption(int type, boolean add);
    void onExpandCollabseEntityView(int type);
    void onUnreadCount(boolean unread,boolean disableRefresh);
    void updateInvitees();
    GroupWall getFeed();
    String getCdate();
    void onSwitchToProfileActivity(String user_id, String user_name);
    void onPerformComments();
    void onRemoveFavorite(String id);
    void onSwitchToCommentsActivty();
    int getEntityType();
}
