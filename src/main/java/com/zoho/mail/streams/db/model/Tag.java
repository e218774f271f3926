package com.zoho.mail.streams.db.model;

/**
 * One entry of a post's or comment's tag list: the text span [from, to) of the summary, its type
 * (a mention, a link, a quote ...) and its text.
 */
public class Tag {
    public int from;
    public int to;
    public String type;
    public String text;
}
