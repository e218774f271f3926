/*
 * Task-editing callbacks that pass GroupWall objects with positions and notes. Through the same
 * interface the host also reports the attachment size, shows or hides a loader keyed by an int
 * message, handles network errors, toggles whether subtasks are allowed and supplies subtasks by
 * position.
 */
package com.zoho.mail.streams.listener;

import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Task;

public interface ITaskEditListener
{
    long getAttachmentSize();
    void switchMainFragement();
    void editTask(GroupWall wall,int groupPosi,String note);
    void sendTask();
    void updateTask(GroupWall wall,int position);
    void onNetworkError();
    void newSubTak(GroupWall wall,int position, String note);
    void dismissLoader();
    void showLoader(int message);
    void setSubTaskAllow(boolean allow);
    Task getSubTask(int position);
}
