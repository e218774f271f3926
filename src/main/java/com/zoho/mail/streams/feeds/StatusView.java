/*
 * Shows a status post in a feed card: its formatted text with mention spans, an optional link
 * preview and an optional quoted-share block. bind stores the note, the author-view flag and the
 * listener, then fills all three parts. bindLink and updateSharedComments read the fields that
 * bind sets, so bind must run first. Mention taps go to the listener when one is set, and
 * otherwise open screens directly, but only in author view.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.feeds.share.SharedCommentsView;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.widget.ContinueReadingTextView;
import com.zoho.mail.streams.widget.LinkView;

import app.compose.SelectableItem;

import app.feed.Note;

import app.feed2.FeedCardActions;

import app.feed3.GroupRepository;

public class StatusView extends LinearLayout {
    private final ContinueReadingTextView statusTextView;
    private final LinkView linkView;
    private final SharedCommentsView sharedCommentsView;

    /**
     * Gates mention taps when there is no listener, and whether link clicks open anything.
     */
    private boolean isAuthorView;
    private Note status;
    public FeedCardActions listener;
    private long lastUpdateTime = 0;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_status, this);
        linkView = findViewById(R.id.status_link_view);
        sharedCommentsView = findViewById(R.id.status_share_view);
        statusTextView = findViewById(R.id.status_view);
    }

    /**
     * Hides the quote block when the quote text is null or empty; otherwise fills it with the
     * quote list, the text and the author-view flag.
     */
    private void updateSharedComments(){
        if(status.quoteText==null || status.quoteText.isEmpty()){
            sharedCommentsView.setVisibility(GONE);
        }else{
            sharedCommentsView.setQuote(status.quotesList,status.quoteText,isAuthorView);
            sharedCommentsView.setVisibility(VISIBLE);
        }

    }
    /**
     * Mention spans react only when the note has isShowInvite set. An id found in the group list
     * opens that group's feed, and any other id opens a profile. A tap outside the spans opens the
     * detail through the listener, if there is one.
     */
    public void bind(final Note status, boolean isAuthorView, FeedCardActions listener) {

        this.status = status;
        this.isAuthorView = isAuthorView;
        this.listener = listener;

        if (status.getSelectable() != null && status.getSelectable().getDetail() != null) {
            status.getSelectable().getDetail().isEmpty();
        }

        statusTextView.setUserIds(status.getGroupId(),status.getTagList());
        // Not expandable; the third argument is true when the note has any attachments.
        statusTextView.setExpandable(false,isAuthorView,!status.getAttachmentList().isEmpty(), new ContinueReadingTextView.SpanClickListener() {
            @Override
            public void onSpanClick(String id) {
                if(StatusView.this.listener!=null){
                    if(!status.isShowInvite()) return;
                    if(!GroupRepository.isInGroupList(id))
                        StatusView.this.listener.openProfileLink(id, status.getGroupId());
                    else GroupsFeedActivity.launch(StreamsApplication.getCurrentActivity(),id);
                }
                else{
                    if (!isAuthorView) {
                        return;
                    }
                    if(!status.isShowInvite()) return;
                    if(!GroupRepository.isInGroupList(id))
                        ProfileActivity.openProfile(id, status.getGroupId());
                    else{
                        GroupsFeedActivity.launch(StreamsApplication.getCurrentActivity(),id);
                    }
                }
            }
            @Override
            public void onBackgroundClick(){
                if (StatusView.this.listener != null)
                    StatusView.this.listener.openDetail();
            }
        });
        statusTextView.setFormattedText(status.getRawSummary(),status.parseTags());
        statusTextView.invalidate();
        statusTextView.setVisibility(VISIBLE);
        bindLink(status.getSelectable());
        updateSharedComments();

    }

    /**
     * Shows the preview only when the item's detail is non-empty, and hides it for a null item. In
     * author view, a click opens the item's color value as a URI through ACTION_VIEW.
     */
    public void bindLink(SelectableItem comment) {
        if (comment != null) {
            if (comment.getDetail() == null || comment.getDetail().isEmpty()) {
                linkView.setVisibility(GONE);
            } else {
                linkView.setVisibility(VISIBLE);
                linkView.bindItem(comment);
            }
            if (isAuthorView) {
                linkView.setOnClickListener(v -> {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(comment.getColor()));
                    getContext().startActivity(linkIntent);
                });
            }
        } else {
            linkView.setVisibility(GONE);
        }
    }

}
