/*
 * Handles the reply to a favourite toggle. On failure or network error it only redraws the
 * header's star icon from the item's current state. On success it logs the event, settles the
 * item's starred flag and then redraws.
 */
package com.zoho.mail.streams.feeds;

import com.android.volley.VolleyError;
import com.zoho.zennonix.analytics.ListPageEvents;

import app.response.ApiCallback;
import app.response.StreamsException;

import app.store.StreamDatabaseHelper;

import app.ui.AnalyticsTracker;

class FavoriteUpdateCallback implements ApiCallback<Boolean> {
    final FavoriteClickListener clickListener;

    FavoriteUpdateCallback(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(StreamsException error) {
        FeedHeaderView.refreshFavoriteIcon(clickListener.headerView);
    }

    @Override
    public void onError(VolleyError error) {
        FeedHeaderView.refreshFavoriteIcon(clickListener.headerView);
    }

    @Override
    public void onSuccess(Boolean result) {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        tracker.trackEvent(ListPageEvents.favSuccess);
        // The local GROUP_WALL row whose postId matches the title text wins over the server's
        // Boolean. The server value is used only when no stored value comes back.
        Object starredState = StreamDatabaseHelper.getInstance().queryColumnValue("starred", "GROUP_WALL", "postId", clickListener.headerView.item.getTitleText(), 1);
        if (starredState != null) {
            // The stored value must be an Integer, since the cast unboxes it. Any positive number
            // counts as starred.
            int starred = (int)starredState;
            clickListener.headerView.item.setStarred(starred > 0);
        } else {
            clickListener.headerView.item.setStarred(result);
        }

        FeedHeaderView.refreshFavoriteIcon(clickListener.headerView);

        // If isStarred is false after the update, the listener gets showTaskDetail with the
        // title text as the post id.
        if(!clickListener.headerView.item.isStarred()) {
            tracker.trackEvent(ListPageEvents.favFailure);
            clickListener.listener.showTaskDetail(clickListener.headerView.item.getTitleText());
        }
    }
}
