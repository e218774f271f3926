/*
 * Callbacks for group screens: member lists, list refreshes, and fragment switches by id and
 * position.
 */
package com.zoho.mail.streams.listener;

import java.util.ArrayList;

public interface IGroupsListener
{
    void onGroupMemebrs(ArrayList<String> members);
    void onRefreshList();
    void switchToGroupFragment(int fragmentId, int position);
}
