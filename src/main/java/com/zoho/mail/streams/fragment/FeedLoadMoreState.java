package com.zoho.mail.streams.fragment;

/**
 * States of the feed's load-more footer as the network changes.
 */
public enum FeedLoadMoreState {

    /**
     * default network state
     */
    NONE,
    /**
     * On network off stream off
     */

    NetWork_OFF,
    /**
     * network on stream off progress rendered to pagination
     */
    Loader,
    /**
     * when connection gets on the progress status gets off
     */
    NETWORK_ON
}
