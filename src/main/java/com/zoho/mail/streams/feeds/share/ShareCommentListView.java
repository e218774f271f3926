/*
 * Shows a vertical list of a shared comment thread, filled from a Bundle: first the quoted
 * content, then, when shared comments exist, a count header followed by one row per comment.
 * passArguments builds mShareCmdList, a mixed-type list that the inner adapter reads directly. The
 * adapter picks a row type from each entry's runtime class (String, Integer or anything else) and
 * binds that entry to the matching holder. After loading, the list starts at the top, or at the
 * header row when the bundle's trigger flag is set.
 */
package com.zoho.mail.streams.feeds.share;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import app.feed.Note;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShareCommentListView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private SharedCommentsAdapter mAdapter;
    private BaseDialogFragment.Builder mBuilder;
    /**
     * Mixed-type rows in display order: [quoted String, Integer comment count, comment
     * objects...]. Stays null until passArguments gets a non-null bundle; getItemCount treats null
     * as an empty list.
     */
    private ArrayList<Object> mShareCmdList;
    /**
     * Read from the bundle's "shareCommnetTrigger" flag; it only chooses the first visible
     * position after loading.
     */
    private boolean isComment = false;

    public ShareCommentListView(Context context) {
        this(context, null);
    }

    public void setBuilder(BaseDialogFragment.Builder mBuilder) {
        this.mBuilder = mBuilder;
    }



    /**
     * Inflates the layout into this view, then attaches a vertical LinearLayoutManager and the
     * adapter, so the list is ready before passArguments supplies data. setHasFixedSize means
     * adapter changes do not resize the RecyclerView itself.
     */
    public ShareCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.feed_shared_comments_list_view, this);
        mRecyclerView = findViewById(R.id.veldeRelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new SharedCommentsAdapter();
        mRecyclerView.setAdapter(mAdapter);



    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void passArguments(Bundle bundle) {


        if(bundle !=null){

            // Each non-null bundle replaces the whole list instead of appending to it.
            mShareCmdList = new ArrayList<>();

            isComment = bundle.getBoolean("shareCommnetTrigger");

            // The default keeps a String at position 0 even when the key is missing, so the first
            // row is always the quoted-content row.
            mShareCmdList.add(bundle.getString("quotedContent",new String()));

            // The count and comments are added only for a non-empty list. Example: 3 comments give
            // ["quote", 3, c1, c2, c3], five rows; no comments give the single quoted row.
            if(bundle.getParcelableArrayList("sharedCommments")!=null && !bundle.getParcelableArrayList("sharedCommments").isEmpty()){

                // The Integer goes in before the comments so the header row renders above them;
                // getItemViewType turns it into the header type.
                mShareCmdList.add(bundle.getParcelableArrayList("sharedCommments").size());
                mShareCmdList.addAll(bundle.getParcelableArrayList("sharedCommments"));
            }

        }

        mAdapter.notifyDataSetChanged();
        // Position 1 is the count header, so a comment-triggered open lands on the comment section
        // instead of the quoted text.
        mRecyclerView.scrollToPosition(isComment && !mShareCmdList.isEmpty()? 1 :0);

    }

    /**
     * Uses three type codes: 10000 for String entries, 10001 for Integer entries and 999 for all
     * others. getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on these
     * codes.
     */
    class SharedCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

            switch (type) {

                case 999:
                    return new SharedCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_comments_items, parent, false), type);

                case 10000:
                    return new SharedQuotedContent(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_quoted_content, parent, false), type);

                case 10001:
                    return new CommentsHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_shared_comments_list_size, parent, false), type);


            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

            // Switches on the holder's own type, so each cast matches the holder class that
            // onCreateViewHolder built for that code.
            switch (holder.getItemViewType()) {

                case 999:
                    ((SharedCommentHolder) holder).updateUI(mShareCmdList.get(pos), holder.getItemViewType());
                    break;

                case 10000:
                    ((SharedQuotedContent) holder).updateUI(mShareCmdList.get(pos), holder.getItemViewType());
                    break;

                case 10001:
                    ((CommentsHeaderHolder) holder).updateUI(mShareCmdList.get(pos), holder.getItemViewType());
                    break;

            }


        }

        @Override
        public int getItemCount() {
            return mShareCmdList == null ? 0 : mShareCmdList.size();
        }

        @Override
        public int getItemViewType(int position) {


            // Checked in this order: String, then Integer, then everything else. Any other object,
            // not only a comment, becomes a 999 comment row.
            if (mShareCmdList.get(position) instanceof String) {

                return 10000;
            } else if (mShareCmdList.get(position) instanceof Integer) {

                return 10001;
            } else {

                return 999;
            }


        }

        @Override
        public void update(Observable obj, Object arg) {


        }

        private class CommentsHeaderHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public CommentsHeaderHolder(View itemView, int type) {

                super(itemView);
                textView = itemView.findViewById(R.id.comments_header);
            }

            public void updateUI(Object cmtHead, int type) {

                if (cmtHead instanceof Integer) {

                    // Picks the plural string for counts above 1 and the singular one otherwise.
                    // Example: 3 gives "3 " plus commentsText, 1 gives "1 " plus commentText.
                    textView.setText(String.valueOf(cmtHead) + " " + itemView.getResources().getString(((Integer) cmtHead) > 1 ? R.string.commentsText : R.string.commentText));

                }

            }

        }

        private class SharedQuotedContent extends RecyclerView.ViewHolder {

            TextView textView;

            public SharedQuotedContent(View itemView, int type) {

                super(itemView);

                textView = itemView.findViewById(R.id.quoted_content);

            }

            public void updateUI(Object quotedcontent, int type) {

                if (quotedcontent instanceof String) {

                    textView.setText((String) quotedcontent);

                }
            }
        }


        /**
         * Binds one comment; getItemViewType routes every entry that is neither a String nor an
         * Integer here.
         */
        class SharedCommentHolder extends RecyclerView.ViewHolder {

            private View dividerTop;
            private TextView privateMsg;
            private AvatarView avatar;
            private TextView postBy;
            private TextView timeLine;
            private FeedAttachmentView attachmentView;
            private String feedId;
            private View privateLayout;
            private View mView;
            private Note.Quote quoteCmt;
            private int entityType;
            private Context context;

            public SharedCommentHolder(View itemView, int type) {
                super(itemView);
                context = itemView.getContext();
                mView = itemView;
                // Tags the item view with this holder and its type code so code holding only the
                // View can reach them.
                mView.setTag(R.id.TAG_VIEW_HOLDER, this);
                mView.setTag(R.id.TAG_HOLDER_TYPE, type);


                avatar = itemView.findViewById(R.id.commenter_profile);

                postBy = itemView.findViewById(R.id.commenter_name);


                privateMsg = itemView.findViewById(R.id.content_summary);
                timeLine = itemView.findViewById(R.id.time_line);
                dividerTop = itemView.findViewById(R.id.private_divider);
                privateLayout = itemView.findViewById(R.id.private_comment_layout);
                attachmentView = itemView.findViewById(R.id.atttachment_layout);

                this.feedId = feedId;
            }

            public void updateUI(final Object object, int entityType) {

                // This cast fails for any entry that is not a Note.Quote. getItemViewType sends
                // only non-String, non-Integer entries here.
                this.quoteCmt = (Note.Quote) object;

                this.entityType = entityType;
                if (quoteCmt != null) {

                    // Stores the adapter position and the quote on the item view. The
                    // privateLayout click below opens this same view's context menu, so those tags
                    // are on it when the menu shows.
                    mView.setTag(R.id.TAG_PRIVATE_VIEW_POSITION, getPosition());
                    mView.setTag(R.id.TAG_PRIVATE_OBJECT, quoteCmt);

                    privateLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemView.showContextMenu();
                        }
                    });

                    privateMsg.setText(quoteCmt.getTextBody());

                    postBy.setText(quoteCmt.getName());

                    // The avatar URL is built from the author name. Glide shows the user_thumbnail
                    // placeholder until the image loads.
                    GlideUrl url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(quoteCmt.getAuthorName()));

                    Glide.with(context).
                            load(url).
                            placeholder(ContextCompat.getDrawable(context, R.drawable.user_thumbnail)).
                            fitCenter().into(avatar);


                    timeLine.setText(quoteCmt.getOn());

                    // Rows are recycled, so the else branch must hide the attachment view;
                    // otherwise a row without attachments would keep the previous comment's
                    // attachments visible.
                    if (quoteCmt.getAttachmentsList() != null && quoteCmt.getAttachmentsList().size() > 0) {

                        attachmentView.setQuotedCommentsAttachments(quoteCmt);
                        attachmentView.setVisibility(View.VISIBLE);


                    } else {

                        attachmentView.setVisibility(View.GONE);

                    }
                }


            }
        }
    }
}
