package com.zoho.mail.streams.feeds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.activity.ProfileImageActivity;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Note;

import app.feed2.FeedCardActions;

import app.feed3.GroupRepository;

import app.files.SSOManager;

import app.response.StreamsApi2;

import app.ui.AnimationHelper;
import app.ui.ToastHelper;

import app.image.ImageLoader;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Header of a feed card: avatar, author, sharer line, favorite star and unread marker. In detailed
 * view it also has the read-more toggle and the mail options menu.
 */
public class FeedHeaderView extends RelativeLayout {

    public AvatarView avatar;
    protected TextView postedBy;
    public TextView forwardBy, forwardByTimeline;

    private ImageView readMoreLess;
    private ImageView readIndicator;
    private ImageView favoriteIcon;
    private final ImageView moreOptions;

    public Note item;
    public int favorite;

    private boolean detailedView;

    private FeedCardActions listener;
    private int unread;

    public FeedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.view_feed_item_header, this);
        avatar = findViewById(R.id.avatar_image_view);
        postedBy = findViewById(R.id.post_by);
        forwardBy = findViewById(R.id.forward_by);
        forwardByTimeline = (TextView) findViewById(R.id.forward_by_with_timeline);

        readMoreLess = findViewById(R.id.read_more_less);
        readIndicator = findViewById(R.id.read);

        favoriteIcon = findViewById(R.id.wall_post_favorite);

        postedBy.setTypeface(Typeface.MONOSPACE);

        moreOptions = findViewById(R.id.show_more_options);

        // bind() must have run first, because item is read when the avatar is tapped. Summary text
        // serves as the user id.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProfileImageActivity.class);
                intent.putExtra("urlvalue", item.getOwnerZuid());
                AnimationHelper.startActivityWithTransition(StreamsApplication.getCurrentActivity(), intent, avatar, "ProfileImage", 0);
            }
        });

        readMoreLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ImageView imageView = ((ImageView) view);

                    // The tag holds the expanded state as a Boolean, and setIsDetailedView sets it
                    // to true. Without a tag the cast throws, the catch below takes it, and the
                    // tap does nothing. The first tap in detailed view collapses the content.
                    if (!(boolean) imageView.getTag()) {
                        imageView.setTag(true);
                        getReadMoreLess(FeedHeaderView.this).setImageResource(R.drawable.open_arrow);
                        getListener(FeedHeaderView.this).setBodyVisibility(View.VISIBLE);
                    } else {
                        imageView.setTag(false);
                        getReadMoreLess(FeedHeaderView.this).setImageResource(R.drawable.close_arrow);
                        getReadMoreLess(FeedHeaderView.this).setVisibility(View.VISIBLE);
                        getListener(FeedHeaderView.this).setBodyVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static boolean isDetailedView(FeedHeaderView fh) {
        return fh.detailedView;
    }

    static FeedCardActions getListener(FeedHeaderView fh) {
        return fh.listener;
    }

    static ImageView getReadMoreLess(FeedHeaderView fh) {
        return fh.readMoreLess;
    }

    static ImageView getMoreOptions(FeedHeaderView fh) {
        return fh.moreOptions;
    }

    static void refreshFavoriteIcon(FeedHeaderView fh) {
        fh.updateFavoriteIcon();
    }

    private void updateFavoriteIcon() {
        // favorite mirrors isStarred: 1 when true, 0 when false. Both bind and the favorite
        // callback redraw through this method.
        favorite = item.isStarred() ? 1 : 0;
        if (favorite > 0) {
            favoriteIcon.setColorFilter(Color.parseColor("#f9af2f"), PorterDuff.Mode.SRC_ATOP);
            // The tag keeps the color that was applied, so the shown state can be read back from
            // the view.
            favoriteIcon.setTag(Color.parseColor("#f9af2f"));
            favoriteIcon.setContentDescription(StreamsApplication.getInstance().getResources().getString(R.string.favorites));
        } else {
            favoriteIcon.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);
            favoriteIcon.setTag(Color.parseColor("#c2c2c2"));
            favoriteIcon.setContentDescription(StreamsApplication.getInstance().getResources().getString(R.string.noFavorites));
        }
    }

    /**
     * Timeline mode hides the toggle. Detailed mode shows the star and the toggle and marks the
     * content as expanded.
     */
    private void setIsDetailedView(boolean detailedView) {
        if (!detailedView) {
            readMoreLess.setVisibility(GONE);
            // updateReadIndicator runs right after this and sets the final visibility of the
            // marker.
            readIndicator.setVisibility(VISIBLE);

        } else {
            findViewById(R.id.wall_post_favorite).setVisibility(View.VISIBLE);
            readMoreLess.setVisibility(VISIBLE);

            readMoreLess.setTag(true);

            readIndicator.setVisibility(GONE);

        }
    }

    TextView extraLabel = null;
    int selectedIndex = -1;

    /**
     * Fields are assigned first, because setIsDetailedView and updateReadIndicator read them.
     */
    public void bind(Note item, boolean detailedView, FeedCardActions listener) {
        this.item = item;
        this.detailedView = detailedView;
        this.listener = listener;
        favorite = item.isStarred() ? 1 : 0;

        setIsDetailedView(this.detailedView);
        updateReadIndicator();

        //favorite
        updateFavoriteIcon();

        try {
            postedBy.setText(this.item.getLabel());
            postedBy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only if the item's group is in the local group list and
                    // the author differs from the signed-in user. The comparison ignores case.
                    if (GroupRepository.isInGroupList(FeedHeaderView.this.item.getGroupId())) {
                        if (!FeedHeaderView.this.item.getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                            ProfileActivity.openProfile(FeedHeaderView.this.item.getOwnerZuid(), FeedHeaderView.this.item.getGroupId());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // String.valueOf turns a null summary into the text "null" instead of throwing.
        GlideUrl imageRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(this.item.getOwnerZuid()));

        try {
            ImageLoader.with(getContext())
                    .loadRequest(imageRequest)
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                    .error(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                    .dontAnimate()
                    .into(avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        forwardBy.setVisibility(this.detailedView ? GONE : VISIBLE);

        forwardBy.setText(new String());
        forwardBy.setText(this.item.getMentions());

        // The sharer line shows only when the mentions text is non-empty and the item is shared.
        // getMentions must not return null.
        forwardBy.setVisibility((this.item.getMentions().length() > 0 && this.item.isShared()) ? VISIBLE : GONE);

        forwardBy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group opens only in timeline view, using the listener captured at bind.
                if (!isDetailedView(FeedHeaderView.this)) {
                    listener.onTagClicked(FeedHeaderView.this.item.getGroupId());
                }
            }
        });

        forwardByTimeline.setText(this.item.getTextHtml());

        favoriteIcon.setOnClickListener(new FavoriteClickListener(this, listener, detailedView));

        // Type 1, labelled Mail in FeedAttachmentView, shows a thread count in timeline view and
        // the options menu in detailed view.
        if (this.item.getTypeInt() == 1) {
            if (!this.detailedView) {
                updateThreadCount(1, this.item.getThreadCount());
            }

            this.moreOptions.setVisibility(this.detailedView ? VISIBLE : GONE);

            moreOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup = new PopupMenu(getContext(), getMoreOptions(FeedHeaderView.this));
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_mail_options, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Action codes: 4 edit as new, 3 forward, 1 reply, 2 reply all.
                            // Unknown ids also return true, so every click is consumed.
                            switch (item.getItemId()) {
                                case R.id.mail_edit_as_new: {
                                    if (listener != null) {
                                        listener.openMail(4, true);
                                    }
                                    return true;
                                }
                                case R.id.mail_forward: {
                                    if (listener != null) {
                                        listener.openMail(3, true);
                                    }
                                    return true;
                                }

                                case R.id.mail_reply:
                                    if (listener != null) {
                                        listener.openMail(1, false);
                                    }
                                    return true;

                                case R.id.mail_reply_all:
                                    if (listener != null) {
                                        listener.openMail(2, false);
                                    }
                                    return true;

                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    public void clickReadMore() {
        if (readMoreLess != null) {
            readMoreLess.performClick();
        }

    }

    /**
     * A cursor of 0 shows as 1, so (0, 5) reads "1/5". A cursorPos of 0 or less hides the count.
     */
    public void updateThreadCount(int cursor, int cursorPos) {
        if (cursorPos > 0) {
            if (cursor == 0) {
                cursor = 1;
            }

            ((TextView) findViewById(R.id.mail_thread_count)).setText(cursor + "/" + cursorPos);
            findViewById(R.id.mail_thread_count).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mail_thread_count).setVisibility(View.GONE);
        }

    }

    /**
     * unread mirrors isUnread. The marker is clickable only when unread.
     */
    public void updateReadIndicator() {
        unread = item.isUnread() ? 1 : 0;

        readIndicator.setClickable(unread > 0);
        readIndicator.setImageDrawable(getContext().getResources().getDrawable(R.drawable.unread));

        // The marker is visible when unread in both modes and hidden otherwise. In timeline mode
        // it also gets a transparent background.
        if (unread > 0 && !detailedView) {
            readIndicator.setVisibility(View.VISIBLE);
        } else if (detailedView) {
            readIndicator.setVisibility(unread > 0 ? VISIBLE : GONE);
        } else {
            readIndicator.setVisibility(GONE);
            readIndicator.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        try {
            // A listener set on an earlier bind is not removed here. That is why the handler
            // checks isUnread again at tap time and shows a toast when the item is not unread.
            if(unread > 0) {
                readIndicator.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isUnread()) {
                            listener.markAsRead(item.isUnread(), true);
                        } else {

                            ToastHelper.makeToastFromResource(getContext(), R.string.cant_read, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        } catch (Exception e) {

        }

        postedBy.setText(item.getLabel());
    }
}
