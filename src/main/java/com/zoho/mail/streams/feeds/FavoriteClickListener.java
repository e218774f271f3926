/*
 * Turns a tap on a feed card's favourite control into a Streams API label request for the card's
 * item. A FavoriteUpdateCallback redraws the same header view when the reply comes.
 */
package com.zoho.mail.streams.feeds;

import android.view.View;

import app.feed2.FeedCardActions;

import app.response.StreamsApi2;

class FavoriteClickListener implements View.OnClickListener {
    final FeedCardActions listener;
    final FeedHeaderView headerView;
    final boolean detailedView;

    FavoriteClickListener(FeedHeaderView headerView, FeedCardActions listener, boolean detailedView){
        this.headerView = headerView;

        this.listener = listener;

        this.detailedView = detailedView;
    }

    @Override
    public void onClick(View v) {
        // A favorite value above zero removes the label, so 1 sends "deleteLabel" and 0 sends
        // "addLabel".
        StreamsApi2.getInstance().tagEntity(headerView.favorite > 0 ? "deleteLabel" : "addLabel",
                headerView.item.getGroupId(), headerView.item.getTypeInt(), headerView.item.getTitleText(),
                headerView.item.isUnread(), headerView.item.getSummary(), new FavoriteUpdateCallback(this),
                "MARK FAV", detailedView ? "DETAIL_PAGE_MORE_GROUP" : "TIMELINE_GROUP", "FAV_UNFAV_USED");
    }
}
