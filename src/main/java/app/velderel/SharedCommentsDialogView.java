/*
 * Shows quoted content followed by its shared comments in one vertical RecyclerView inside a
 * RelativeLayout. restoreState fills the shared items list from a Bundle and refreshes the
 * adapter. The adapter reads that same list, picks a view type from each entry's runtime class and
 * hands the entry to the matching holder. In the list, a String is the quoted content, an Integer
 * is the comment count header and Note.Quote objects are the comments. Until restoreState gets a
 * non-null Bundle the list is null, and the adapter shows no rows.
 */
package app.velderel;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Note;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import com.bumptech.glide.load.model.GlideUrl;

import app.response.StreamsApi2;

import com.zoho.mail.streams.common.dialog.BaseDialogFragment;

public class SharedCommentsDialogView extends RelativeLayout {

    private CommentsAdapter adapter;
    private RecyclerView commentsList;
    /**
     * CommentsAdapter reads this list of mixed types. It stays null until restoreState receives a
     * Bundle, and each later call replaces it rather than clearing it.
     */
    private ArrayList<Object> items;
    /**
     * Persists across calls, because a null Bundle leaves the previous value in place.
     */
    private boolean triggerScroll = false;
    private BaseDialogFragment.Builder builder;

    public SharedCommentsDialogView(Context context) {
        // Passes no attributes, so both constructors build the same view.
        this(context,null);
    }

    public SharedCommentsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so veldeRelList can be found right after.
        inflate(context,R.layout.feed_shared_comments_list_view,this);
        commentsList = (RecyclerView)findViewById(R.id.veldeRelList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentsList.setLayoutManager(linearLayoutManager);
        // Lets the RecyclerView skip re-measuring itself when the adapter data changes.
        commentsList.setHasFixedSize(true);
        adapter = new CommentsAdapter();
        commentsList.setAdapter(adapter);

    }

    /*Restores the quoted content and shared comments from the given bundle.
    * The list holds the quoted content, then the comment count and the comments.*/
    public void restoreState(Bundle savedInstanceState){

        // A null Bundle leaves items untouched, but the adapter is still notified and the list is
        // still scrolled below.
        if(savedInstanceState != null){
            items = new ArrayList<>();
            triggerScroll = savedInstanceState.getBoolean("shareCommnetTrigger");
            // The quoted content always takes position 0, and defaults to an empty string when the
            // key is missing.
            items.add(savedInstanceState.getString("quotedContent",new String()));
            ArrayList<Note.Quote> arrayList = savedInstanceState.getParcelableArrayList("sharedCommments");
            // The count header and the comments are added together, and only for a non-empty list.
            // For example, two comments give [content, 2, first, second].
            if(arrayList != null && !arrayList.isEmpty()) {
                items.add(savedInstanceState.getParcelableArrayList("sharedCommments").size());
                items.addAll(savedInstanceState.getParcelableArrayList("sharedCommments"));
            }
        }

        adapter.notifyDataSetChanged();
        // Scrolls to position 1, the count header, when triggerScroll is set and items has
        // entries; otherwise it scrolls to the top. In the example above, a set flag brings the
        // header into view first.
        commentsList.scrollToPosition(triggerScroll&&!items.isEmpty() ?  1:0);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /*
     * ViewHolder for rendering a single shared comment.
     * */
    class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the value onBindViewHolder passes as the second bind argument, which is the view
         * type and not the adapter position.
         */
        private int position;
        private Note.Quote comment;
        private AvatarView avatar;
        private TextView nameView;
        private TextView summaryView;
        private TextView timeView;
        private FeedAttachmentView attachmentView;
        private Context context;
        private String text;
        private View privateDivider;
        private View rootView;
        private View privateLayout;

        /**
         * The view type is stored on the root under TAG_HOLDER_TYPE, next to the holder itself
         * under TAG_VIEW_HOLDER.
         */
        public CommentHolder(View root,int viewtype) {
            super(root);
            context = root.getContext();
            rootView = root;
            root.setTag(R.id.TAG_VIEW_HOLDER,this);
            root.setTag(R.id.TAG_HOLDER_TYPE,viewtype);
            avatar = root.findViewById(R.id.commenter_profile);
            nameView = root.findViewById(R.id.commenter_name);
            summaryView = root.findViewById(R.id.content_summary);
            timeView = root.findViewById(R.id.time_line);
            privateDivider = itemView.findViewById(R.id.private_divider);
            privateLayout = itemView.findViewById(R.id.private_comment_layout);
            attachmentView = itemView.findViewById(R.id.atttachment_layout);
            text = text;
        }

        /**
         * msg must be a Note.Quote or null. A null comment leaves the views showing whatever they
         * were last bound with.
         */
        public void bind(Object msg,final int pos) {
            comment = (Note.Quote) msg;
            position = pos;
            if (comment != null) {

                // The adapter position and the comment are stored on the root view, and the
                // private layout's tap opens the item view's context menu.
                rootView.setTag(R.id.TAG_PRIVATE_VIEW_POSITION, getPosition());
                rootView.setTag(R.id.TAG_PRIVATE_OBJECT, comment);
                privateLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemView.showContextMenu();
                    }
                });

                summaryView.setText(comment.getTextBody());

                nameView.setText(comment.getName());
                // The avatar URL is built from the author name with false as the first argument.
                // Glide shows user_thumbnail until the image loads and skips the fade-in.
                GlideUrl imageRequest = StreamsApi2.getInstance()
                        .getGroupOrUserIconUrl(false, String.valueOf(comment.getAuthorName()));
                Glide.with(context)
                        .load(imageRequest)
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.user_thumbnail))
                        .dontAnimate()
                        .into(avatar);
                timeView.setText(comment.getOn());
                // The attachment view is shown only for a non-empty attachment list and set to
                // GONE otherwise, so a recycled row never keeps another comment's attachments.
                if (comment.getAttachmentsList() != null && comment.getAttachmentsList().size() > 0) {
                    attachmentView.setQuotedCommentsAttachments(comment);
                    attachmentView.setVisibility(View.VISIBLE);
                } else {
                    attachmentView.setVisibility(GONE);
                }
            }
        }
    }

    /*
     * CommentsAdapter to create the views for the quoted content, the comment count and the comments.
     * */
    class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {

        @Override
        public void update(Observable o, Object arg) {

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before restoreState
            // runs.
            return items == null ? 0 : items.size();
        }

        // 10000: quoted content, 10001: comment count header, 999: comment
        @Override
        public int getItemViewType(int position) {
            // The kind is chosen by class, so the order in which restoreState adds entries decides
            // each row's kind: a String is content, an Integer is the header, and anything else is
            // a comment.
            if (items.get(position) instanceof String) {
                return Constants.TYPE_SHARED_CONTENT;
            }
            if (items.get(position) instanceof Integer) {
                return Constants.TYPE_SHARED_COMMENTS_SIZE;
            }
            return Constants.TYPE_FEED_SHARED_COMMENTS;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Switches on the holder's own type, which is the type getItemViewType gave for this
            // position. That type is also passed as the second bind argument.
            switch (holder.getItemViewType()) {
                case Constants.TYPE_FEED_SHARED_COMMENTS:
                    ((CommentHolder) holder).bind(items.get(position),holder.getItemViewType());
                    break;
                case Constants.TYPE_SHARED_COMMENTS_SIZE:
                    ((CommentsHeaderHolder) holder).bind(items.get(position),holder.getItemViewType());
                    break;
                case Constants.TYPE_SHARED_CONTENT:
                    ((QuotedContentHolder) holder).bind(items.get(position),holder.getItemViewType());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case Constants.TYPE_FEED_SHARED_COMMENTS:
                    return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_comments_items, parent, false),viewType);
                case Constants.TYPE_SHARED_COMMENTS_SIZE:
                    return new CommentsHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_comments_list_size, parent, false),viewType);
                case Constants.TYPE_SHARED_CONTENT:
                    return new QuotedContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_quoted_content, parent, false),viewType);

            }

            // getItemViewType only returns the three cases above, so this null is never reached
            // through this adapter.
            return null;
        }

        private class CommentsHeaderHolder extends RecyclerView.ViewHolder {
            TextView headerView;

            public CommentsHeaderHolder(View view, int viewtype) {
                super(view);
                headerView = (TextView) view.findViewById(R.id.comments_header);
            }

            public void bind(Object msg, final int pos) {
                if (msg instanceof Integer) {
                    // Uses the plural string for counts above one. For example, 2 gives "2 " plus
                    // commentsText, and 1 gives "1 " plus commentText; restoreState never adds a
                    // zero count.
                    headerView.setText(String.valueOf(msg) + " " + itemView.getResources().getString((int) msg > 1 ? R.string.commentsText : R.string.commentText));
                }
            }
        }

        /*
         * ViewHolder for rendering the quoted content.
         * */
        private class QuotedContentHolder extends RecyclerView.ViewHolder {
            TextView contentView;

            public QuotedContentHolder(View view,int pos) {
                super(view);
                contentView = view.findViewById(R.id.quoted_content);
            }

            public void bind(Object msg, final int pos) {
                // Entries that are not Strings are ignored, leaving the text from the last bind.
                if (msg instanceof String) {
                    contentView.setText((String) msg);

                }
            }
        }
    }

    public void setBuilder(BaseDialogFragment.Builder builder) {
        this.builder = builder;
    }
}
