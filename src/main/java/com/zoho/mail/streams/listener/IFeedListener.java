/*
 * Callbacks an implementer receives for actions on feed entries, keyed by list position, group id
 * or GroupWall object; two of them also pass the originating View when moving to comments or
 * invitees screens.
 */
package com.zoho.mail.streams.listener;

import android.view.View;

import com.zoho.mail.streams.db.model.GroupWall;

public interface IFeedListener
{

    public void onRemove(String responseUrl,int position);
    public void onUnreadRemove(int position,boolean isEditActivity);
    public void switch2Group(String group_id);
    public void onUpdateFeed(GroupWall wall);
    public void onCommentsEnable();
    public void onRemoveFavoriteFeed(GroupWall groupWall);
    public void onMoveCommentsFragment(View view, String commentOn);
    public void onMoveInviteesFragment(View view, String groupID);
}
