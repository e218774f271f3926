/*
 * Receives the result of marking a notification read. On success it deletes the item through its
 * view holder, passing the row position stored as a tag on the clicked item view. On failure it
 * shows the returned error text as a toast.
 */
package com.zoho.mail.streams.activity;

import com.zoho.mail.streams.R;

import app.feed3.NotificationUtils;
import app.feed.NotificationItem;
import app.ui.ToastHelper;

class ConfirmActionCallback implements NotificationUtils.NotificationResultCallback {

    final NotificationClickListener clickListener;
    final NotificationItem item;

    ConfirmActionCallback(NotificationClickListener listener, NotificationItem notification){
        this.clickListener = listener;
        this.item = notification;
    }

    @Override
    public void onSuccess(boolean response){
        // The tag is read back as an Integer, so the row view must have been bound by
        // bindItemHolder (or built by the holder constructor) before the click.
        NotificationActivity.NotificationAdapter.NotificationViewHolder.deleteItem(clickListener.holder,item,(Integer)clickListener.view.getTag(R.id.NOTIFICATION_ITEM_POSITION));
    }

    @Override
    public void onError(String error) {
        ToastHelper.makeToastFromText(clickListener.adapter.getHostActivity().getApplicationContext(),error, 0).show();
    }
}
