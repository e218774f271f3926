/*
 * Handles the reply to an accept request sent from a notification row's action button. The
 * constructor captures the list item at the holder's position when the callback is made. On
 * success that same object is removed from the adapter's list, the list is redrawn and a short
 * confirmation snackbar appears. Errors are only logged.
 */
package com.zoho.mail.streams.activity;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.response.StreamsApi2;
import app.files.Logger2;

class AcceptResponseCallback extends StreamsApi2.RequestCallback {

    final NotificationClickListener clickListener;

    private final Object item;

    AcceptResponseCallback(NotificationClickListener nclickListener){
        this.clickListener = nclickListener;
        // The item is captured now rather than when the reply arrives, because rows can shift in
        // between. An out-of-range position such as -1 gives null, and onSuccess then removes
        // nothing but still redraws and confirms.
        int position = nclickListener.holder.getPosition();
        this.item = position >= 0 && position < nclickListener.adapter.getItems().size()
                ? nclickListener.adapter.getItems().get(position) : null;
    }

    @Override
    public void onError(VolleyError error) {
        Logger2.INSTANCE.logDebug("response error", "error handler"+error, null);
    }

    @Override
    public void onSuccess(Object response) {
        // Removes the row that was at the holder's position when the request was made, then
        // confirms on the current activity's content view.
        if (item != null) {
            clickListener.adapter.getItems().remove(item);
        }
        clickListener.adapter.notifyDataSetChanged();
        Snackbar snackbar = Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), clickListener.adapter.getHostActivity().getString(R.string.request_accepted), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}
