/*
 * Shows the header of a mail-style feed card: an avatar, the poster label, the subject, a date
 * text and a thread position such as 1/3. The constructor inflates the layout and caches the child
 * views. `bind` copies a Note's values into those views and loads the owner's icon.
 * `updateThreadCount` or `refreshThreadCount` later change the thread counter, and `currentThread`
 * remembers the last position set.
 */
package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Note;

import app.feed2.FeedCardActions;

import app.image.ImageLoader;

import com.bumptech.glide.load.model.GlideUrl;

import app.response.StreamsApi2;

public class FeedMailHeaderView extends RelativeLayout {
    public TextView postedByView;
    public TextView dateView;
    public int unreadFlag;
    private TextView subjectView;
    private AvatarView avatarView;
    private TextView threadCountView;
    private int currentThread = 0;
    private Note mailItem;
    private boolean fromGroup;
    private FeedCardActions threadListener;

    public FeedMailHeaderView(Context context, AttributeSet set) {
        super(context, set);

        inflate(context, R.layout.view_mail_option_item_header, this);

        avatarView = findViewById(R.id.mail_avatar_image_view);
        postedByView = findViewById(R.id.mail_post_by);
        subjectView = findViewById(R.id.mail_subject);
        threadCountView = findViewById(R.id.mail_thread_count);
        dateView = findViewById(R.id.mail_date);
    }

    public void bind(Note mailItem, boolean fromGroup, FeedCardActions listener) {
        this.mailItem = mailItem;
        this.fromGroup = fromGroup;
        this.threadListener = listener;
        // unreadFlag is 1 when the item is starred and 0 otherwise.
        unreadFlag = mailItem.isStarred() ? 1 : 0;
        postedByView.setText(this.mailItem.getLabel());

        // Setting the subject and thread count is guarded, so an exception from the Note getters
        // or the views is printed and binding still goes on to the date and the avatar.
        try {
            subjectView.setText(this.mailItem.getTitle());
            // Each new binding starts the counter at thread 1; a thread count of 0 or less hides
            // the counter instead.
            updateThreadCount(1, this.mailItem.getThreadCount());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The icon request is built from the owner's zuid turned into a string.
        GlideUrl imageRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false,
                String.valueOf(this.mailItem.getOwnerZuid()));

        dateView.setText(this.mailItem.getTextHtml());
        try {
            // Any exception from the loader chain is printed, so this method does not throw from
            // the avatar step.
            ImageLoader.with(getContext())
                    .load(imageRequest)
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                    .circleCrop()
                    .into(avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows "thread/count": (2, 5) gives 2/5 and stores 2 in `currentThread`. A negative thread
     * becomes 1, so (-1, 5) shows 1/5. A count of 0 or less hides the counter and leaves
     * `currentThread` unchanged.
     */
    public void updateThreadCount(int thread, int count) {
        if (count > 0) {
            if (thread < 0) {
                thread = 1;
            }
            currentThread = thread;
            this.threadCountView.setText(thread + "/" + count);
            this.threadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } else {
            threadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the stored `currentThread` and only replaces the total, so with `currentThread` 2 and
     * count 6 it shows 2/6. A count of 0 or less still sets the text but hides the view.
     */
    public void refreshThreadCount(int count) {
        this.threadCountView.setText(currentThread + "/" + count);
        this.threadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public int getCurrentThread() {
        return this.currentThread;
    }
}
