/*
 * Single callback naming the list position whose item should be updated.
 */
package com.zoho.mail.streams.listener;

public interface IMembersUpdateListener
{
    public void onUpdateItem(int position);
}
