/*
 * Single callback that hands an implementer a Task together with its list position.
 */
package com.zoho.mail.streams.listener;

import com.zoho.mail.streams.db.model.Task;

public interface IEditTaskListener
{
    void updateTask(Task task,int position);
}
