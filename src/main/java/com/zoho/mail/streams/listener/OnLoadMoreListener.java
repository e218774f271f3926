/*
 * Callbacks for requesting more items and for reporting an int-coded scroll state.
 */
package com.zoho.mail.streams.listener;

public interface OnLoadMoreListener {

    public void onLoadMore();

    public void onScrollState(int key);
}
