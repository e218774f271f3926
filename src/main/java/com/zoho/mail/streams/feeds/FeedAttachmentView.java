/*
 * Shows a horizontal strip of square attachment tiles for a feed card, a comment, a quoted comment
 * or a mail. Each bind method records the entity type, id, group and extra id, hands a list of
 * Article to the inner ItemAdapter and calls notifyDataSetChanged to redraw. A tile shows an image
 * thumbnail decoded from Base64 or loaded from a URL, or else a file-type icon chosen by file
 * name. Tapping a tile opens AttachmentViewerActivity with the whole list and the stored ids,
 * while tapping empty space goes to the card and comment listeners. Binding a comment also logs a
 * reply analytics event.
 */
package com.zoho.mail.streams.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zennonix.analytics.CommentEvents;
import com.zoho.mail.jambav.download.viewer.AttachmentViewerActivity;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.compose.events.EventItemAssigneeView;
import com.zoho.mail.streams.widget.OutTouchRecyclerView;

import app.feed.Article;
import app.feed.Feed;
import app.feed.Note;

import app.feed2.FeedCardActions;

import app.ui.AnalyticsTracker;
import app.ui.SpacingDecoration;

import app.files.FileTypes;

import expandable.BaseAdapter2;

import app.image.ImageLoader;

import app.listener.AttendeeChangeListener;

import streams.preference.EncryptedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedAttachmentView extends RelativeLayout {

    private OutTouchRecyclerView recyclerView;

    private Feed comment;

    private Note item;

    private ItemAdapter adapter;

    /**
     * Tile edge in dp, read only when a view holder is created, so setHeight affects only tiles
     * built afterwards.
     */
    private int itemSize = 70;

    private ArrayList<Article> attachments;

    private AttendeeChangeListener commentListener;

    private Note.Quote quotedComment;

    /**
     * Fixed analytics values sent as SOURCE and ISFROMGROUP with every comment bind.
     */
    private String source = "APP";

    private String fromGroup = "TRUE";

    /**
     * Entity type, id, group and extra id describe whatever was bound last. They are read when a
     * tile is tapped, not when it is bound.
     */
    private int entityType;

    private String entityId;

    private String groupId;

    private String extraId;

    private FeedCardActions listener;

    public FeedAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.feed_attachment_view, this);

        recyclerView = ((OutTouchRecyclerView) findViewById(R.id.attachment_recycler_view));

        // A touch on empty space in the strip acts like a tap on the card: the card listener opens
        // the detail page and the comment listener is notified. Either listener may be null, and a
        // null one is skipped.
        recyclerView.setOnNoChildClickListener(new OutTouchRecyclerView.NoChildTouchListener() {
            @Override
            public void onNoChildTouch() {
                if (listener != null) {
                    listener.openDetail();
                }
                if (commentListener != null) {
                    commentListener.onAttendeeChanged();
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpacingDecoration());

        adapter = new ItemAdapter();


        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds a feed card's own attachments, using the card's title text as entity id. extraId is
     * cleared so a value from an earlier bind is not passed to the viewer.
     */
    public void bindFeedItem(Note item, FeedCardActions listener) {
        this.item = item;

        this.listener = listener;

        groupId = item.getGroupId();

        entityId = item.getTitleText();

        extraId = null;

        entityType = item.getTypeInt();

        // A null list clears the adapter's items, and the notify below redraws the empty strip.
        if (this.item.getAttachmentList() != null) {
            attachments = this.item.getAttachmentList();
            adapter.setItems(attachments);
        } else {
            attachments = new ArrayList<>();
            adapter.setItems(attachments);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a comment's articles and logs a reply analytics event describing the comment's entity
     * and whether it carries attachments.
     */
    public void bindComment(Feed comment, String entityId, String groupId, int entityType, AttendeeChangeListener listener) {
        this.comment = comment;

        this.commentListener = listener;

        this.groupId = groupId;

        this.entityId = entityId;

        this.extraId = null;

        this.entityType = entityType;

        String hasAttachments = "COMMENTWITHATTACHMENT";

        // With a null article list the event is tagged COMMENTWITHOUTATTACHMENT and the adapter is
        // given no new items.
        if (this.comment.getArticles() != null) {
            attachments = this.comment.getArticles();
            adapter.setItems(attachments);

        } else {
            hasAttachments = "COMMENTWITHOUTATTACHMENT";
        }

        // MODULE is the navigation state kept in the encrypted preferences.
        String module = EncryptedPrefs.INSTANCE.getStreamsNavState();
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("SOURCE", source);
        eventProperties.put("MODULE", module);
        eventProperties.put("HASATTACHMENT", hasAttachments);

        // Types without a case below keep this localized string. For example, type 5 reports the
        // R.string.message text, while type 3 reports "Task".
        String entity = getContext().getResources().getString(R.string.message);

        switch (entityType) {
            case 1: {
                entity = "Mail";
                break;
            }
            case 2: {
                entity = "Note";
                break;
            }
            case 3: {
                entity = "Task";
                break;
            }
            case 4: {
                entity = "Event";
                break;
            }
            case 6: {
                entity = "Message";
                break;
            }
            case 10: {
                entity = "Bookmark";
                break;
            }
        }

        eventProperties.put("ENTITY", entity);
        eventProperties.put("ISFROMGROUP", fromGroup);
        AnalyticsTracker.INSTANCE.trackEventWithProperties(CommentEvents.reply, eventProperties);

        adapter.notifyDataSetChanged();
    }

    /**
     * Generic bind, also used for mail content. A null list leaves the adapter's current items in
     * place, but the ids are still replaced.
     */
    public void bindAttachments(ArrayList<Article> attachments, String entityId, String groupId, int entityType, String extraId) {
        this.extraId = extraId;

        this.groupId = groupId;

        this.entityId = entityId;

        this.entityType = entityType;

        if (attachments != null) {
            adapter.setItems(attachments);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only the superclass state is saved, not the attachments or ids, so the owner must bind again
     * after the view is recreated.
     */
    @Override
    protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    /**
     * Adapter over the Article list held in BaseAdapter2's items; each entry becomes one square
     * tile.
     */
    public class ItemAdapter extends BaseAdapter2<Article, ItemAdapter.AttachmentViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final AttachmentViewHolder attachmentHolder, final int position) {

            final Article attachment = items.get(position);

            attachmentHolder.bind(attachment);
        }

        @Override
        public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.feed_attachment_item_view, parent, false);
            return new AttachmentViewHolder(view);
        }

        public class AttachmentViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;

            private TextView caption;

            /**
             * Sizes the tile's root layout to itemSize dp on both sides. applyDimension returns
             * pixels as a float and the cast truncates, so 70 dp at density 2.625 is 183.75 px,
             * stored as 183.
             */
            public AttachmentViewHolder(View itemView) {
                super(itemView);

                View layout = itemView.findViewById(R.id.root_layout);

                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSize, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSize, getResources().getDisplayMetrics());

                layout.setLayoutParams(layoutParams);

                thumbnail = itemView.findViewById(R.id.attach_file_image);

                // The gallery drawable shows until bindItem's image load replaces it.
                thumbnail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery));

                caption = itemView.findViewById(R.id.attach_file_other);


            }


            public void bind(Article attachment) {
                bindItem(attachment, thumbnail);
            }

            /** Loads the item's file-type icon, which is also the fallback when that load fails. */
            private void loadFileIcon(Article item, ImageView thumbnail) {
                ImageLoader.with(getContext())
                        .loadResource(FileTypes.getFileIcon(item.getDate()))
                        .error(ContextCompat.getDrawable(getContext(), FileTypes.getFileIcon(item.getDate())))
                        .dontAnimate()
                        .transform(new EventItemAssigneeView.RoundedTransformation(getContext(), 4, 0))
                        .into(thumbnail);
            }

            /**
             * Fills a tile from an Article whose date holds the file name and whose title holds
             * the thumbnail, as Base64 data or a URL. The file name is shown as the caption and
             * picks the file-type icon.
             */
            public void bindItem(final Article item, final ImageView thumbnail) {
                // A failure setting the transition name is printed and binding carries on.
                try {
                    thumbnail.setTransitionName(item.getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Zero until the thumbnail has been laid out, so on a first bind the sizing step
                // below is skipped and the layout's own size stays.
                int dimenRes = thumbnail.getHeight();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();

                caption.setText(item.getDate());

                if (FileTypes.isImage(item.getDate())) {
                    // With a null or empty title the file-type icon is loaded instead.
                    if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                        try {

                            if (getContext() != null) {
                                // The pattern from R.string.replace_base64 is removed first, then
                                // the rest is decoded with default flags. A decode error falls
                                // into the catch, which loads the title as an image URL instead.
                                byte[] decodedBytes = Base64.decode(item.getTitle().replaceAll(getResources().getString(R.string.replace_base64), ""), 0);
                                ImageLoader.with(getContext())
                                        .loadBytes(decodedBytes)
                                        .error(ContextCompat.getDrawable(getContext(), FileTypes.getFileIcon(item.getDate())))
                                        .dontAnimate()
                                        .transform(new EventItemAssigneeView.RoundedTransformation(getContext(), 4, 0))
                                        .into(thumbnail);
                            }
                        } catch (Exception e) {
                            if (getContext() != null) {

                                ImageLoader.with(getContext())
                                        .loadUrl(item.getTitle())
                                        .error(ContextCompat.getDrawable(getContext(), FileTypes.getFileIcon(item.getDate())))
                                        .dontAnimate()
                                        .transform(new EventItemAssigneeView.RoundedTransformation(getContext(), 4, 0))
                                        .into(thumbnail);
                            }
                            e.printStackTrace();
                        }
                    } else if (getContext() != null) {
                        loadFileIcon(item, thumbnail);
                    }
                    thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } else {
                    if (getContext() != null) {
                        loadFileIcon(item, thumbnail);
                    }
                }

                // Once measured, the width is set to the measured height, e.g. a 120 px tall
                // thumbnail becomes 120 by 120 px.
                if (dimenRes > 0) {
                    layoutParams.height = dimenRes;
                    layoutParams.width = dimenRes;

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                    layoutParams1.height = dimenRes;
                    layoutParams1.width = dimenRes;

                    thumbnail.setLayoutParams(layoutParams1);
                }

                thumbnail.setLayoutParams(layoutParams);

                // A new listener is set on each bind, replacing the one from the tile's previous
                // item. getPosition gives the holder's current adapter position, sent as both the
                // start position and the attachment position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = StreamsApplication.getCurrentActivity();
                        Intent intent = new Intent(activity, AttachmentViewerActivity.class);

                        intent.putExtra("extra_starting_item_position", getPosition());
                        // The whole adapter list goes along so the viewer can move between
                        // attachments. The Article elements must be Parcelable for this extra.
                        intent.putParcelableArrayListExtra("attachments_list", (ArrayList) getAdapter(FeedAttachmentView.this).getItems());
                        // Ids and type are read from the enclosing view at tap time, so they
                        // reflect the latest bind rather than the one that built this tile.
                        intent.putExtra("entityId", FeedAttachmentView.this.getEntityId(FeedAttachmentView.this));
                        intent.putExtra("attachment_position", getPosition());
                        intent.putExtra("groupId", FeedAttachmentView.this.getGroupId(FeedAttachmentView.this));
                        intent.putExtra("entityType", FeedAttachmentView.this.getEntityType(FeedAttachmentView.this));
                        intent.putExtra("isSharedElement", false);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public String toString() {
                return "ViewHolder{" + caption.getText() + "}";
            }
        }
    }

    /**
     * Static accessors let the inner adapter and view holder classes read this view's fields.
     */
    static ItemAdapter getAdapter(FeedAttachmentView view) { return view.adapter; }

    static AttendeeChangeListener getCommentListener(FeedAttachmentView view) { return view.commentListener; }

    static int getItemSize(FeedAttachmentView view) { return view.itemSize; }

    static int getEntityType(FeedAttachmentView view) { return view.entityType; }

    static FeedCardActions getListener(FeedAttachmentView view) { return view.listener; }

    static String getEntityId(FeedAttachmentView view) { return view.entityId; }

    static String getGroupId(FeedAttachmentView view) { return view.groupId; }

    public void setCommentlistener(AttendeeChangeListener commentlistener) {
        this.commentListener = commentlistener;
    }

    /**
     * Existing view holders keep their size; only tiles created after this call use the new value.
     */
    public void setHeight(int height) {
        itemSize = height;
    }

    /**
     * Binds a quoted comment's attachments, taking the type from getCount, the group from getId
     * and the entity id from getTextValue. extraId keeps its earlier value and a null list keeps
     * the current items.
     */
    public void setQuotedCommentsAttachments(Note.Quote quotedComment) {
        this.quotedComment = quotedComment;

        entityType = quotedComment.getCount();

        groupId = this.quotedComment.getId();

        entityId = this.quotedComment.getTextValue();

        if (this.quotedComment.getAttachmentsList() != null) {
            attachments = this.quotedComment.getAttachmentsList();
            adapter.setItems(attachments);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a mail's attachments as the older data layer reads them (db.model.Attachment): each
     * becomes the Article the strip shows, field for field (thumbnail, id, URL, inline flag, name,
     * file type, part, size), then they are bound as in bindAttachments.
     */
    public void setMailContentAttachments(ArrayList<com.zoho.mail.streams.db.model.Attachment> mailAttachments, String entityId, String groupId, int entityType, String extraId) {
        // A null source list stays null, so bindAttachments keeps the current items while still
        // updating the ids.
        ArrayList<Article> articles = null;
        if (mailAttachments != null) {
            articles = new ArrayList<>();
            for (com.zoho.mail.streams.db.model.Attachment attachment : mailAttachments) {
                Article article = new Article();
                article.setTitle(attachment.getAttachThn());
                article.setSummary(attachment.getAttachId());
                article.setUrl(attachment.getAttachU());
                article.setImageUrl(attachment.getAttachInline());
                article.setDate(attachment.getAttachName());
                article.setSource(attachment.getAttachFt());
                article.setCategory(attachment.getAttachPart());
                article.setTag(attachment.getAttachSize());
                articles.add(article);
            }
        }
        bindAttachments(articles, entityId, groupId, entityType, extraId);
    }
}
