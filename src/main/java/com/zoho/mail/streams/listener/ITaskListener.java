/*
 * Task-editing callback set matching the GroupWall-based variant, but passing Task objects
 * directly, with string ids where that variant takes notes for editing and subtask creation. The
 * host also reports the attachment size, drives a loader and supplies subtasks by position.
 */
package com.zoho.mail.streams.listener;

import com.zoho.mail.streams.db.model.Task;

public interface ITaskListener
{
    public long getAttachmentSize();
    public void switchMainFragement();
    public void editTask(Task task, int groupPosition, String editTaskid);
    public void sendTask();
    public void updateTask(Task task, int position);
    public void onNetworkError();
    public void newSubTak(Task task, int position,String taskId);
    public void dismissLoader();
    public void showLoader(int message);
    public void setSubTaskAllow(boolean allow);
    public Task getSubTask(int position);
}
