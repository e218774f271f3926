package app.listener;

import android.view.View;

import app.feed.Note;

/**
 * What a feed card (app.feed2.FeedViewHolder) tells the list that shows it.
 */
public interface FeedActionListener {
    /** The card at position was read; unread tells whether it still has unread comments. */
    void onReadStateChanged(int position, boolean unread);

    /** The card was tapped to open the post; title is the post's title. */
    void onItemOpened(View itemView, String title);

    /** A comment was asked for where commenting is not open. */
    void onCommentsUnavailable();

    /** The card asked for its item by post id (the header sends it when the post is unstarred). */
    void onTaskClicked(Note item);

    /** A tag on the card was tapped. */
    void onTagSelected(String tag);

    /** An action on the card's footer replaced the item with an updated one. */
    void onItemRefreshed(Note item);
}
