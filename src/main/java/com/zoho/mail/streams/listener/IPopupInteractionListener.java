/*
 * Two no-argument callbacks for a popup's confirm and close actions.
 */
package com.zoho.mail.streams.listener;

public interface IPopupInteractionListener
{
    public void onOk();

    public void onClose();
}
