/*
 * Renders a bookmark note in a feed card: its summary as tagged, clickable text, an optional link
 * preview, and an optional quoted share block. bind stores the note, the clickable flag and the
 * FeedCardActions listener in fields first, because the span handler, bindLink and
 * updateSharedComments read them afterwards. Taps on the card or the text background go to
 * openDetail, and taps on a span go to a group feed or a profile. Taps on the link preview open
 * its URL only when the card is clickable.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.mail.streams.db.model.Bookmark;
import app.feed.Note;
import app.feed2.FeedCardActions;
import app.feed3.GroupRepository;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.feeds.share.SharedCommentsView;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.widget.ContinueReadingTextView;
import com.zoho.mail.streams.widget.LinkView;

public class BookmarkView extends LinearLayout {

    /**
     * This field is reassigned on every bind, and the click handlers read it at click time, so
     * they always use the listener from the latest bind.
     */
    public FeedCardActions listener;
    private final LinkView linkView;
    private final ContinueReadingTextView textView;
    private final SharedCommentsView sharedCommentsView;
    private long lastUpdateTime = 0;
    private Note item;
    private boolean clickable;

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_bookmark, this);
        linkView = findViewById(R.id.status_link_view);
        sharedCommentsView = findViewById(R.id.status_share_view);
        textView = findViewById(R.id.status_view);
        // A click on the card's own area opens the note's detail only if a listener has been
        // bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openDetail();
                }
            }
        });

    }

    /**
     * Reads item and clickable, so it must run after bind has set them. The quote block appears
     * only when quoteText is non-null and non-empty; otherwise it is hidden, so a reused card does
     * not keep an earlier quote.
     */
    private void updateSharedComments() {
        if (item.quoteText != null && !item.quoteText.isEmpty()) {
            sharedCommentsView.setQuote(item.quotesList, item.quoteText, clickable);
            sharedCommentsView.setVisibility(View.VISIBLE);
        } else {

            sharedCommentsView.setVisibility(View.GONE);
        }
    }

    public void bind(final Note item, final boolean clickable, FeedCardActions listener) {
        this.item = item;
        this.clickable = clickable;
        this.listener = listener;
        if(item.getSelectable() != null) {
            if(item.getSelectable().getDetail() != null) {
                boolean isEmpty = item.getSelectable().getDetail().isEmpty();
            }
        }
        textView.setUserIds(item.getGroupId(), item.getTagList());
        // The third argument is true when the note has attachments.
        textView.setExpandable(false, clickable, !item.getAttachmentList().isEmpty(), new ContinueReadingTextView.SpanClickListener() {
            @Override
            public void onBackgroundClick() {
                if (BookmarkView.this.listener != null) {
                    BookmarkView.this.listener.openDetail();
                }
            }

            // Groups open their feed; other spans open the user's mention or profile
            @Override
            public void onSpanClick(String span) {
                // Spans do nothing until the note is done. With a listener, non-group spans go to
                // openProfileLink. Without one, only clickable cards open the profile directly.
                // Groups always open their feed.
                if (BookmarkView.this.listener != null) {
                    if (!item.isShowInvite()) {
                        return;
                    }
                    if (!GroupRepository.isInGroupList(span)) {
                        BookmarkView.this.listener.openProfileLink(span, item.getGroupId());
                    } else {
                        GroupsFeedActivity.launch(StreamsApplication.getCurrentActivity(), span);
                    }
                } else if(clickable) {
                    if (!item.isShowInvite()) {
                        return;
                    }
                    if (!GroupRepository.isInGroupList(span)) {
                        ProfileActivity.openProfile(span, item.getGroupId());
                    } else {
                        GroupsFeedActivity.launch(StreamsApplication.getCurrentActivity(), span);
                    }
                }
            }
        });
        // Turns the HTML apostrophe entity back into a quote mark before spans are built, e.g.
        // "it&#39;s" becomes "it's".
        final String text = item.getRawSummary().replace("&#39;", "\'");
        // Builds the displayed spans from the decoded summary and the note's parsed tags.
        textView.setSpannedText(text, item.parseTags());
        textView.invalidate();
        // Comes after the fields are set, since bindLink reads clickable and updateSharedComments
        // reads both item and clickable.
        bindLink(item.getBookmark());
        updateSharedComments();
    }

    /**
     * For a non-null bookmark, shows and fills the link preview; for null, hides it. clickable
     * comes from the last bind, so a direct call before any bind treats the card as not clickable
     * and attaches no click handler.
     */
    public void bindLink(final Bookmark bookmark) {
        if (bookmark != null) {
            linkView.setVisibility(VISIBLE);
            linkView.bindBookmark(bookmark);
            if(clickable) {
                linkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link string is parsed as-is into a URI and handed to the system,
                        // which starts an app that handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookmark.getLink()));
                        getContext().startActivity(intent);
                    }
                });
            }
        } else {
            linkView.setVisibility(GONE);
        }
    }
}
