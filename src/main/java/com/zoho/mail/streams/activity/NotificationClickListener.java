/*
 * Handles taps on a row's action button. When online it reads the item at the holder's current
 * position and acts on its action id. For 117 it sends one accept request per recipient, and
 * AcceptResponseCallback removes the row on success. For 52 it marks the item read, and
 * ConfirmActionCallback deletes it. For 42 and 59 it only sets the button label. Offline it shows
 * a no-internet snackbar, and any exception is swallowed.
 */
package com.zoho.mail.streams.activity;

import android.util.Pair;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.feed3.NotificationUtils;
import app.feed.NotificationItem;
import app.response.StreamsRequests;
import app.ui.NetworkUtils;
import app.files.MailUtils;

import java.util.ArrayList;

class NotificationClickListener implements View.OnClickListener {

    final NotificationActivity.NotificationAdapter.NotificationViewHolder holder;
    final NotificationActivity.NotificationAdapter adapter;
    /**
     * The row's item view. ConfirmActionCallback reads its position tag.
     */
    final View view;

    NotificationClickListener(NotificationActivity.NotificationAdapter.NotificationViewHolder nholder, NotificationActivity.NotificationAdapter nadapter , View nitemView){

        this.holder = nholder;
        this.adapter = nadapter;
        this.view = nitemView;
    }

    @Override
    public void onClick(View view) {
        try {

            if(NetworkUtils.isConnected()){

                // The position is read at click time, so it follows the row through list changes
                // made since binding.
                NotificationItem item = adapter.getItems().get(holder.getPosition());

                switch (item.getActionId()) {
                    case 117:

                        holder.actionButton.setText(adapter.getHostActivity().getString(R.string.accept));
                        ArrayList<String> recipientList = MailUtils.splitCsv(item.getRecipientZuids());
                        ArrayList action;

                        // One request goes out per recipient id in the comma-separated list. Each
                        // carries six name/value pairs: entity id, mode, entity type, the owner as
                        // groupId, the action and that recipient as requesterId. Example:
                        // recipients "a,b" send two requests, each with its own
                        // AcceptResponseCallback capturing the row. A failure for one recipient is
                        // caught so the rest are still sent.
                        for(int i=0; i<recipientList.size();i++){

                            try {
                                action = new ArrayList(6);
                                action.add(new Pair("entityId", String.valueOf(item.getDedupKey())));
                                action.add(new Pair("mode", "accessRequest"));
                                action.add(new Pair("entityType", String.valueOf(item.getType())));
                                action.add(new Pair("groupId", item.getOwnerZuid()));
                                action.add(new Pair("actionType", "accept"));
                                action.add(new Pair("requesterId", recipientList.get(i)));
                                StreamsRequests.sendRequest(132, new AcceptResponseCallback(this), action, "GET SINGLE_COMMENT", null, null);

                            }catch (Exception e){ }
                        }

                        break;

                    case 52:
                        // The callback receives this listener so it can reach the holder, the
                        // adapter and the row's position tag.
                        NotificationUtils.markAsRead(item, new ConfirmActionCallback(this,item));
                        break;

                    case 42:
                    case 59:
                        holder.actionButton.setText(adapter.getHostActivity().getString(R.string.snooze));

                        break;
                }

            }else{
                Snackbar snackbar = Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }

        } catch (Exception e) { }
    }
}
