/*
 * Generic holder for one page of feed items, a list of order strings, two next-page strings and a
 * forcescroll flag; both lists start empty.
 */
package com.zoho.mail.streams.api.jmodel;

import java.util.ArrayList;

public class FeedsResponse<T> {
    public ArrayList<T> feeds;
    public ArrayList<String> order;
    public String nextPageEntityId, nextPageUUID;
    public boolean forcescroll;

    public FeedsResponse()
    {
        feeds = new ArrayList<>();
        order = new ArrayList<String>();
    }
}
