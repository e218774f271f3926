/*
 * One no-argument callback, invoked to trigger a comments view in the implementer.
 */
package com.zoho.mail.streams.listener;

public interface ICommentsTriggerListener
{
    public void onTriggerCommentsView();
}
