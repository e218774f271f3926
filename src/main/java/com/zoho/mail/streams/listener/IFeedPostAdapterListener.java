/*
 * Callbacks an adapter uses to report unread-preference changes by position, group switches, and
 * requests to open a comments view.
 */
package com.zoho.mail.streams.listener;

import android.view.View;

public interface IFeedPostAdapterListener
{
    public void onUnreadPreference(int pos, boolean isComment);
    public void switch2Group(String groupId);
    void switchToCommentsView(View view, String commentsOn);
    void updatePrference(int position);
}
