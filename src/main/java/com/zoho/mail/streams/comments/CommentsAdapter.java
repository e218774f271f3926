/*
 * Backs a RecyclerView that shows one post with its comments, laid out in five sections: an
 * optional header for the host's current post, a timeline row (view type 131), the comments list
 * of Folder rows, a load-previous row (444), and the items list that mixes Feed comments with
 * Folder private replies. The two single rows exist only while the host has a current post. The
 * position helpers therefore add the same section sizes in that order to turn a list index into an
 * adapter position. Mutators such as setComments, addReply and addPrivateReply change one list,
 * report the matching range to RecyclerView and may scroll to it, and scrollAndHighlight hands a
 * row to HighlightRunnable. Holders read the host for post data, query StreamDatabaseHelper for
 * menu rules, and pass user actions to the CommentActionListener set with setActionListener.
 */
package com.zoho.mail.streams.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.activity.ProfileImageActivity;
import com.zoho.mail.streams.common.dialog.DialogBase;
import com.zoho.mail.streams.common.dialog.view.InviteeListView;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.view.ExpandableRelativeView;
import com.zoho.mail.streams.widget.AvatarView;
import com.zoho.mail.streams.widget.ContinueReadingTextView;
import com.zoho.mail.streams.widget.LinkView;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.files.Logger2;
import app.files.SSOManager;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import emoji.EmojiSpanner;
import app.feed.Feed;
import app.feed.Folder;
import app.feed.Note;
import app.feed.TimelineEntity;
import app.feed3.GroupRepository;
import app.feed3.MenuItemHelper;
import app.feed2.FeedViewHolder;
import app.compose.SelectableItem;
import app.listener.AttendeeChangeListener;
import listeners.CommentActionListener;
import app.listener.FeedActionListener;
import app.subtasks.EndlessAdapter;
import streams.preference.StreamsPrefs;
import app.store.StreamDatabaseHelper;
import app.ui.AnalyticsTracker;
import app.ui.AnimationHelper;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {


    /**
     * Adapter-wide context used for dialogs, resources and the keyboard service. Holders cast it
     * to Activity or AppCompatActivity, so it has to be an activity context.
     */
    Context context;
    /**
     * Receives reply, private reply, delete and first-comment callbacks from the holders; it is
     * set through setActionListener.
     */
    private CommentActionListener actionListener;
    /**
     * Rows of the last section: Feed entries render as comment rows (view type 222) and Folder
     * entries as private-reply rows (333). Index 0 sits right after the load-previous row.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Folder rows shown between the timeline row and the load-previous row with view type 555.
     * setComments or replaceComments replace them wholesale, and addPrivateReply inserts into
     * them.
     */
    List<Folder> comments = new ArrayList<>();
    /**
     * Holds items.size() as of the last CommentHolder.bind. It starts at -1 and lets
     * onFirstComment fire only while it is below 1.
     */
    private int highlightPosition = -1;
    CommentsHost host;
    private String postId;

    private boolean fromGroup = false;
    /**
     * Sent as the ISFROMGROUP value of the private-reply analytics event.
     */
    private String fromGroupFlag = "TRUE";

    public List<Folder> getComments() {
        return comments;
    }

    /**
     * The header row exists only while the host has a current post, and both loader counts follow
     * it. A null post removes the header and both loader rows together, which shifts every items
     * position by 3.
     */
    protected int getHeaderCount() {
        return host.getCurrentPost() != null ? 1 : 0;
    }


    /**
     * Callbacks the adapter uses for the current post, the RecyclerView it scrolls and decorates,
     * the loading state, paging and refresh. getCurrentPost() decides whether the header and
     * loader rows exist at all.
     */
    public interface CommentsHost {

        Note getCurrentPost();

        RecyclerView getRecyclerView();

        void onListEmpty();

        void loadPreviousComments(String commentId);

        void refresh();

        void setCount(int count);

        boolean isLoading();

        void onPostChanged(Note currentPost, ArrayList<Note> posts);

        TimelineEntity getHeaderInfo();

        String getCommentsId();


        boolean hasMore();
    }


    /**
     * Decorates the host's RecyclerView at once, so host.getRecyclerView() must already return the
     * list. Index -1 appends the divider after any existing decorations.
     */
    CommentsAdapter(Context context, CommentsHost host) {
        this.context = context;
        this.host = host;
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerDecoration(context.getResources().getDrawable(R.drawable.recycleview_divider));
        host.getRecyclerView().addItemDecoration(dividerItemDecoration, -1);
    }


    /**
     * Searches only the comments section, matching Folder names without regard to case, and
     * returns the first match as an adapter position. With a current post, index 2 becomes 2 + 1 +
     * 1 = 4; with no match the result is -1.
     */
    public int findCommentPosition(String commentId) {
        int searchPosition = -1;
        for (int index = 0; index < comments.size(); index++) {
            Object s = comments.get(index);
            if (s instanceof Folder && ((Folder) s).getName().equalsIgnoreCase(commentId)) {
                searchPosition = index;
                break;
            }
        }


        return searchPosition != -1 ? searchPosition + getHeaderCount() + getPreviousLoaderCount() : -1;
    }

    /**
     * Offsets privatePost's index within items by the header, previous-loader, comments and
     * bottom-loader rows. For example, 1 + 1 + 3 + 1 = 6, plus index 2, gives 8. Any exception
     * yields -1.
     */
    public int getPrivateCommentPosition(Folder privatePost) {
        int position;
        try {
            position = (getHeaderCount() + getPreviousLoaderCount() + comments.size() + getBottomLoaderCount());

            position += items.indexOf(privatePost);

        } catch (Exception e) {
            position = -1;
        }
        return position;
    }


    /**
     * Counts only the header, loader and comments rows; unlike getItemCount, it leaves out the
     * items section.
     */
    public int getTotalCount() {
        return getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount();
    }


    /**
     * Reads the newest PRIVATE_POST row, ordered by comment_index descending, whose postId and
     * comment_reply_to match. addReply and addPrivateReply treat a null result as having no
     * earlier reply.
     */
    public Folder findPrivateReply(String commentId, String privateReplyId) {
        return (Folder) StreamDatabaseHelper.getInstance().queryOne("PRIVATE_POST",
                "postId= ? AND comment_reply_to= ? ORDER BY comment_index DESC LIMIT 1 ", new String[]{commentId, privateReplyId});
    }


    /**
     * Scans items once. A Feed whose title matches feed's, ignoring case, is remembered, and with
     * no feed2 the scan stops there. With feed2, it stops at the first Folder whose name is equal.
     * Without a reply match, the result is the raw index into items (not an adapter position), or
     * -1.
     */
    public int findPostPosition(Feed feed, Folder feed2) {
        int searchPosition = -1;
        int replyIndex = -1;
        for (int index = 0; index < items.size(); index++) {
            Object s = items.get(index);
            if (s instanceof Feed && feed != null && ((Feed) s).getTitle().equalsIgnoreCase(feed.getTitle())) {
                searchPosition = index;
                if (feed2 == null) {
                    break;
                }
            }
            if (feed2 != null && s instanceof Folder && ((Folder) s).getName().equals(feed2.getName())) {
                replyIndex = index;
                break;
            }
        }
        // A found reply adds its items index to the value findPostIndex returns for feed's title,
        // or to 0 when feed is null.
        if (replyIndex != -1) {
            return replyIndex + (feed != null ? findPostIndex(feed.getTitle()) : 0);
        }
        return searchPosition;
    }

    /**
     * With a Feed, this defers to findPostPosition. Otherwise it looks for feed2 by exact name
     * among the comments rows. When none matches, the index stays 0, so the result is the first
     * comment row, e.g. 0 + 1 + 1 = 2 with a current post.
     */
    public int findPositionFor(Feed feed, Folder feed2) {
        int searchPosition = -1;
        if (feed != null) {
            return findPostPosition(feed, feed2);
        } else {
            int searchCommentPosition = 0;
            for (int index = 0; index < comments.size(); index++) {
                if (feed2 != null && comments.get(index) instanceof Folder) {
                    if (comments.get(index).getName().equals(feed2.getName())) {
                        searchCommentPosition = index;
                        break;
                    }
                }
            }
            searchPosition = searchCommentPosition + getHeaderCount() + getPreviousLoaderCount();

        }

        return searchPosition;


    }


    /**
     * Both loader rows appear together with the header; without a current post all three count 0.
     */
    protected int getPreviousLoaderCount() {
        return getHeaderCount() == 0 ? 0 : 1;
    }

    /**
     * Mirrors getPreviousLoaderCount, so the load-previous row sits between comments and items
     * exactly when a header exists.
     */
    protected int getBottomLoaderCount() {
        return getHeaderCount() == 0 ? 0 : 1;
    }


    /**
     * Replaces the comments section and reports the difference to RecyclerView. Exceptions are
     * swallowed. An empty new list leads to host.onListEmpty() without any row notification.
     */
    protected void setComments(ArrayList<Folder> comments) {

        try {
            // The old size has to be read before clear(), so that the change, remove and insert
            // ranges can be computed from it.
            int shownCount = this.comments.size();
            if (this.comments.size() > 0) {
                this.comments.clear();
            }

            if (comments.size() > 0) {
                // Marks the first incoming Folder hidden. The list holds the caller's objects, so
                // the caller's Folder itself is changed.
                comments.get(0).setHidden(true);
            }
            this.comments.addAll(comments);

            if (this.comments.size() > 0) {
                // Rows shown before and after are changed; the rest are removed or inserted.
                int start = getHeaderCount() + getPreviousLoaderCount();
                // Example with start 2, 5 rows shown and 3 new: rows 2..4 change, rows 5..6 are
                // removed, and nothing is inserted. With 2 shown and 6 new: rows 2..3 change,
                // nothing is removed, and 4 rows are inserted at 4.
                notifyItemRangeChanged(start, Math.min(shownCount, this.comments.size()));
                notifyItemRangeRemoved(start + this.comments.size(), Math.max(0, shownCount - this.comments.size()));
                notifyItemRangeInserted(start + shownCount, Math.max(0, this.comments.size() - shownCount));
            }

            // Checked after the copy, so an empty argument reaches onListEmpty here.
            if (this.comments.isEmpty()) {
                host.onListEmpty();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Negative positions are ignored. The highlight runs 1000 ms after the smooth scroll starts;
     * if the row has no laid-out view by then, HighlightRunnable changes nothing.
     */
    public void scrollAndHighlight(int position) {
        if (position > -1) {
            host.getRecyclerView().smoothScrollToPosition(position);
            Handler handler = new Handler();
            handler.postDelayed(new HighlightRunnable(this, position), 1000);
        }
    }


    /**
     * position must be the adapter position of comment. Nothing changes if comment is not in
     * items. After a removal, the current post's getCommentTotal() value is reloaded from the comments column
     * of its GROUP_WALL row.
     */
    public void removePost(int position, Feed comment) {
        if (items.contains(comment)) {
            // contains and indexOf both compare with equals(), so a distinct but equal Feed also
            // matches and the first equal entry is removed.
            items.remove(items.indexOf(comment));
            notifyItemRemoved(position);

            if (host.getCurrentPost() instanceof Note && host.getCurrentPost() instanceof Note) {
                int commentLen = (int) StreamDatabaseHelper.getInstance().queryColumnValue("comments", "GROUP_WALL", "postId", host.getCurrentPost().getTitleText(), 1);
                ((Note)host.getCurrentPost()).setCommentTotal(commentLen);

            }
        }
    }

    /**
     * Updates, through setSource, the first Feed whose title equals comment's exactly. No
     * notification is sent, so a row already on screen keeps its old text until it is bound again.
     */
    public void updateCommentText(Feed comment, String updatedText) {
        for (int index = 0; index < items.size(); index++) {
            Object object = items.get(index);
            if (object instanceof Feed && ((Feed) object).getTitle().equals(comment.getTitle())) {
                ((Feed) object).setSource(updatedText);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {

        Logger2.INSTANCE.logDebug("list-size", getHeaderCount() + "", null);
        // Sums all five sections. For example, a post with 3 comments rows and 4 items gives 3 + 4
        // + 1 + 1 + 1 = 10.
        return comments.size() + items.size() + getHeaderCount() + getBottomLoaderCount() + getPreviousLoaderCount();
    }

    /**
     * Only a Note current post gets the new summary; nothing is redrawn here.
     */
    public void updatePostMessage(String message) {
        if (host.getCurrentPost() instanceof Note) {
            host.getCurrentPost().setSummary(message);
        }
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public void update(Observable o, Object arg) {
    }


    /**
     * Matches either a Feed title or a Folder name, ignoring case, takes the first entry of either
     * kind, and converts its items index to an adapter position. For example, index 2 with a post
     * and 3 comments rows gives 2 + 1 + 1 + 3 + 1 = 8.
     */
    public int findItemPosition(String id) {


        int searchPosition = -1;
        for (int index = 0; index < items.size(); index++) {
            Object s = items.get(index);

            if (s instanceof Feed && ((Feed) s).getTitle().equalsIgnoreCase(id)) {
                searchPosition = index;
                break;
            } else if (s instanceof Folder && ((Folder) s).getName().equalsIgnoreCase(id)) {
                searchPosition = index;
                break;
            }
        }

        return searchPosition != -1 ? searchPosition + getHeaderCount() + getPreviousLoaderCount() + comments.size() + getBottomLoaderCount() : -1;


    }

    /**
     * Like findItemPosition, but only Feed entries can match, so a Folder with the same id is
     * skipped. findPostPosition and the replied-to link in CommentHolder use it.
     */
    public int findPostIndex(String postId) {
        int searchPosition = -1;
        for (int index = 0; index < items.size(); index++) {
            Object s = items.get(index);
            if (s instanceof Feed && ((Feed) s).getTitle().equalsIgnoreCase(postId)) {
                searchPosition = index;
                break;
            }
        }


        return searchPosition != -1 ? searchPosition + getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount() : -1;

    }

    /**
     * Builds a new list holding only the Feed entries, in items order. LoadPreviousHolder compares
     * its size with the post's totals, so private replies never count as loaded comments.
     */
    public List<Feed> getPosts() {
        List<Feed> posts = new ArrayList<>();
        for (Object object : items) {
            if (object instanceof Feed) {
                posts.add((Feed) object);
            }

        }
        return posts;
    }

    /**
     * Returns the backing list itself. Changes made through it reach RecyclerView only if the
     * caller notifies the adapter.
     */
    public List<Object> getItemList() {
        return items;
    }


    /**
     * Walks the sections in order: the header gets the current post's getTypeInt() (0 when it is
     * not a Note), then 131, 555 for each comments row, and 444 for the bottom loader. Items rows
     * get 333 for a Folder and 222 otherwise. For example, with a post, 2 comments rows and 3
     * items, position 4 is 444 and position 5 maps to items[0].
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return host.getCurrentPost() instanceof Note ? host.getCurrentPost().getTypeInt() : 0;

        } else if (position < getHeaderCount() + getPreviousLoaderCount()) {
            return 131;
        } else if (position < getHeaderCount() + comments.size() + getPreviousLoaderCount()) {
            return 555;
        } else if (position < getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount()) {
            return 444;
        } else if (position < getHeaderCount() + comments.size() + getBottomLoaderCount() + items.size() + getPreviousLoaderCount()) {
            position -= (getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount());

            Object object = items.get(position);
            if (object instanceof Folder) {
                return 333;
            }
            return 222;
        }

        // Positions past every section fall back to the base class value.
        return super.getItemViewType(position);
    }


    /**
     * Titles of the Feed entries only, in items order.
     */
    protected ArrayList<String> getPostIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Object object : items) {
            if (object instanceof Feed) {
                ids.add(((Feed) object).getTitle());
            }
        }
        return ids;
    }


    /**
     * Draws a divider under qualifying rows, but only while the first visible adapter position is
     * 1. getItemOffsets records that position during layout and onDraw reads it, so the two share
     * the firstVisiblePosition field.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        /**
         * Last first-visible position seen by getItemOffsets. It starts at 0, which keeps onDraw
         * from drawing until a layout pass changes it.
         */
        private int firstVisiblePosition;

        public DividerDecoration(Drawable divider) {
            this.divider = divider;
        }

        /**
         * Spans the list's width inside its start and end padding. The last child is skipped, so
         * no divider is drawn below it. A child qualifies only when its TAG_ID tag is set and its
         * TAG_HOLDER_TYPE tag equals 200. Exceptions from reading the tags are caught per child,
         * so the loop goes on with the rest.
         */
        private void drawDividers(Canvas c, RecyclerView parent) {
            final int dividerLeft = parent.getPaddingStart();
            final int dividerRight = parent.getWidth() - parent.getPaddingEnd();

            final int childCount = parent.getChildCount();
            int dividerTop = 0;
            int dividerBottom = 0;
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerTop = child.getBottom() + params.bottomMargin;
                dividerBottom = dividerTop + divider.getIntrinsicHeight();
                try {
                    if (child.getTag(R.id.TAG_ID) != null && (int) child.getTag(R.id.TAG_HOLDER_TYPE) == 200) {
                        divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                        divider.draw(c);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // When getChildAdapterPosition(view) returns 0, firstVisiblePosition is left unchanged.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                return;
            }

            // The cast requires a LinearLayoutManager on the list.
            firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            // Nothing is drawn at any scroll offset where the first visible row is not adapter
            // position 1.
            if (firstVisiblePosition == 1) {
                drawDividers(c, parent);
            }

        }

    }


    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }


    /**
     * position is an index into items, from 0 to items.size(); ArrayList.add throws outside that
     * range. The notified position adds the count of rows before items, e.g. 1 + 1 + 3 + 1 = 6
     * plus position.
     */
    public int insertItem(Object o, int position) {
        int holderStartPosition = getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount();
        items.add(position, o);
        notifyItemInserted(holderStartPosition + position);
        return holderStartPosition + 1;
    }

    /**
     * Loads the newest stored private reply for the current post and inserts it into the comments
     * section. When findPrivateReply returns null, nothing is inserted or notified.
     */
    public void addPrivateReply(Folder privateComment, boolean isFromGroup) {

        // A current post that is not a Note leaves commentId null, so no comments row can match
        // its path below.
        String commentId = host.getCurrentPost() instanceof Note ? host.getCurrentPost().getTitleText() : null;
        Folder originalComment = findPrivateReply(commentId, privateComment.getDescription());

        int position;
        if (originalComment != null) {
            // The stored row's getCount() serves as an offset from the matching comments row; for
            // example, 2 added to a match at index 3 gives 5.
            position = originalComment.getCount();
        } else {
            position = 0;
        }
        for (int index = 0; index < comments.size(); index++) {
            // Only the first comments row with the same path and description (the description
            // compared ignoring case) shifts the position.
            if (comments.get(index).getPath().equals(commentId) && comments.get(index).getDescription().equalsIgnoreCase(privateComment.getDescription())) {
                position = index + position;
                break;
            }

        }


        // The Folder read from the database is inserted, not the privateComment argument.
        if (originalComment != null) {
            try {

                // The first row of an empty section is marked hidden, as setComments does for its
                // first row.
                if (comments.size() == 0) {
                    originalComment.setHidden(true);
                }
                // A position past the end appends, and position is corrected to the real index
                // before the adapter position is derived. For example, with 4 rows and position 5
                // the Folder lands at index 4.
                if (comments.size() > position) {
                    comments.add(position, originalComment);
                } else {
                    position = comments.size();
                    comments.add(originalComment);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adapter position is header + previous loader + index, e.g. 1 + 1 + 4 = 6; it is used
            // both to notify and to scroll.
            int holderStartPosition = getHeaderCount() + getPreviousLoaderCount() + position;
            notifyItemInserted(holderStartPosition);
            host.getRecyclerView().smoothScrollToPosition(holderStartPosition);


        }


    }

    /**
     * Works like setComments, but reports the old rows removed and the new ones inserted instead
     * of changed, and does not call onListEmpty for an empty list.
     */
    public void replaceComments(ArrayList<Folder> commentsList) {

        try {
            int shownCount = this.comments.size();
            if (this.comments.size() > 0) {
                this.comments.clear();
            }

            if (commentsList.size() > 0) {
                commentsList.get(0).setHidden(true);
            }
            this.comments.addAll(commentsList);

            if (this.comments.size() > 0) {
                // Old rows are reported removed, then new rows inserted at the same start. For
                // example, with start 2, 5 old rows and 3 new: rows 2..6 are removed, then 2..4
                // inserted. An empty new list sends no notification.
                notifyItemRangeRemoved(getHeaderCount() + getPreviousLoaderCount(), shownCount);
                notifyItemRangeInserted(getHeaderCount() + getPreviousLoaderCount(), this.comments.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a Feed to the end of items. Its adapter position is the rows before items plus the
     * new size minus 1, e.g. 6 + 4 - 1 = 9.
     */
    public void addPost(Feed comment) {
        int holderStartPosition = getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount();
        items.add(items.size(), comment);
        notifyItemInserted(holderStartPosition + items.size() - 1);
    }

    /**
     * Inserts the Folders into items at position and marks the first one hidden. Only items
     * changes here; no adapter notification is sent.
     */
    public void insertComments(ArrayList<Folder> commentsList, int position) {
        int headerCount = getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount();
        if (commentsList.size() > 0) {
            commentsList.get(0).setHidden(true);
        }
        items.addAll(position, commentsList);

    }


    /**
     * Row for a Feed comment in items (view type 222). setSource copies the post fields used for
     * likes and menus, then bind fills the views. toggleLike and the context menu read the state
     * those two calls leave behind.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {

        /**
         * Copied from the current Note by setSource and sent with like requests and the likes
         * dialog. They are left unchanged when the source is not a Note.
         */
        String groupIdValue = null, ownerId = null, entityId = null, entityName = null;
        int entityType = 0;

        public TextView nameView;


        private TextView repliedView;
        public AvatarView avatar;

        public TextView timeView;

        private Feed comment;

        private LinkView linkView;

        private FeedAttachmentView attachmentView;


        /**
         * Like count and liked flag (1 or 0) as last set by bindLikes. toggleLike picks like or
         * unlike from liked, and the menu shows the likes entry only when likeCount is above 0.
         */
        private int likeCount;
        private int liked;

        private View rootView;

        private Object source;
        private String groupId;
        boolean showInvitees;
        boolean showInvitee;

        private ContinueReadingTextView contentView;


        public Context context;

        /**
         * Tags the view with this holder and holder type 107, so HighlightRunnable can get the
         * holder back from the view. The like icon and the count forward their clicks to
         * comment_likes, so all three run toggleLike.
         */
        public CommentHolder(View itemView, Context context, String id) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            itemView.setTag(R.id.TAG_HOLDER_TYPE, 107);
            avatar = itemView.findViewById(R.id.commenter_profile);
            nameView = itemView.findViewById(R.id.commenter_name);
            nameView.setTypeface(Typeface.MONOSPACE);
            contentView = itemView.findViewById(R.id.content_summary);
            contentView.setTypeface(Typeface.SERIF);
            repliedView = itemView.findViewById(R.id.replied_comment);
            timeView = itemView.findViewById(R.id.time_line);
            itemView.findViewById(R.id.comment_likes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();


                }
            });
            itemView.findViewById(R.id.action_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.findViewById(R.id.comment_likes).performClick();
                }
            });
            itemView.findViewById(R.id.action_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.findViewById(R.id.comment_likes).performClick();
                }
            });

            // Opens the profile image screen with the commenter's getSubtitle() value as the
            // urlvalue extra, animating from the avatar.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imageIntent = new Intent(itemView.getContext(), ProfileImageActivity.class);
                    imageIntent.putExtra("urlvalue", comment.getSubtitle());
                    AnimationHelper.startActivityWithTransition(StreamsApplication.getCurrentActivity(), imageIntent, avatar, "ProfileImage", 0);
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a profile only when the current post's getGroupId() is in the group
                    // list and the author, getSubtitle(), is not the signed-in user.
                    if (GroupRepository.isInGroupList(host.getCurrentPost().getGroupId()) && (!comment.getSubtitle().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))) {
                        ProfileActivity.openProfile(comment.getSubtitle(), host.getCurrentPost().getGroupId());
                    }
                }
            });

            linkView = itemView.findViewById(R.id.comments_link_view);

            attachmentView = itemView.findViewById(R.id.atttachment_layout);
            this.groupId = id;

            // A tap on the row opens the context menu built below.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.showContextMenu();
                }
            });
            // Tapping the text opens CommentsActivity for this post's comments, using groupIdValue
            // from setSource and the host's comments id.
            contentView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentsActivity.launchFromEntity(
                                    StreamsApplication.getCurrentActivity(), null, groupIdValue,
                                    getAdapter().host.getCommentsId(), null, host.getCurrentPost(),
                                    true);
                        }
                    });

            // The menu is rebuilt each time it opens. Every item except copy starts hidden; reply,
            // private reply, delete and likes are then shown by the rules below, with database
            // reads on each opening.
            itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {


                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {


                    ((AppCompatActivity) itemView.getContext()).getMenuInflater().inflate(R.menu.menu_comments_holder, menu);
                    MenuItem clipboardItem = menu.findItem(R.id.menu_clipboard);
                    MenuItem deleteItem = menu.findItem(R.id.menu_delete);
                    MenuItem replyItem = menu.findItem(R.id.menu_reply);
                    MenuItem privateReplyItem = menu.findItem(R.id.menu_private_reply);
                    MenuItem likeItem = menu.findItem(R.id.menu_like_unlike);
                    deleteItem.setVisible(false);
                    replyItem.setVisible(false);
                    privateReplyItem.setVisible(false);
                    likeItem.setVisible(false);
                    String privatePostOrder = (String) StreamDatabaseHelper.getInstance().queryColumnValue("comment_private_post_order", "COMMENTS", "commentId", comment.getTitle(), 3);
                    // True when the signed-in user already has a comment stored under this comment
                    // id; it hides the private reply option.
                    boolean hasMyPrivateComment = StreamDatabaseHelper.getInstance().hasCommentBy(comment.getTitle(), SSOManager.INSTANCE.getCurrentUser().getZuid());

                    try {
                        boolean allowComment;
                        // allowComments is first read as a String and parsed with Boolean.valueOf,
                        // which is true only for "true" in any case. If that cast throws, the same
                        // column is read again as an int, and any value above 0 means allowed.
                        try {

                            allowComment = Boolean.valueOf((String) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", host.getCommentsId(), 3));
                        } catch (Exception e) {

                            allowComment = ((int) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", host.getCommentsId(), 1) > 0);

                        }
                        clipboardItem.setVisible(true);
                        // Reply options appear only when comments are allowed or the signed-in
                        // user is not the post's owner (getOwnerZuid()). Even then they are
                        // visible only while isCommentsAllowed() is true.
                        if (allowComment || !(host.getCurrentPost().getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))) {

                            // Reply is offered only on other users' comments, and only while
                            // isCommentsAllowed() is true.
                            if (!String.valueOf(comment.getSubtitle()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                MenuItemHelper.setMenuItemText(itemView.getContext(), replyItem, itemView.getResources().getString(R.string.reply));
                                replyItem.setVisible(host.getCurrentPost().isCommentsAllowed());
                                replyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        if (actionListener != null) {
                                            actionListener.onReply(comment, comment.getSubtitle());
                                        }
                                        return true;

                                    }
                                });
                            }

                            // Private reply is hidden on the user's own comments and once the user
                            // already has a private comment here. For example, someone else's
                            // comment with no private comment of mine shows it, subject to
                            // isCommentsAllowed().
                            if (!(String.valueOf(comment.getSubtitle()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) || hasMyPrivateComment)) {
                                privateReplyItem.setVisible(host.getCurrentPost().isCommentsAllowed());
                                privateReplyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        if (actionListener != null) {
                                            actionListener.onPrivateReply(comment, comment.getSubtitle());
                                        }
                                        return true;

                                    }
                                });

                            }

                        }

                        // Only the author gets delete, matched by getSubtitle() against the
                        // signed-in zuid ignoring case. This check does not depend on
                        // allowComments, and the analytics event is tracked when the menu is
                        // built, before any choice.
                        if (String.valueOf(comment.getSubtitle()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                            AnalyticsTracker.INSTANCE.trackEvent(com.zoho.zennonix.analytics.CommentEvents.longpressDelete);
                            deleteItem.setVisible(true);
                            deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Deleting needs a connection; offline, a Snackbar is shown
                                    // and no dialog opens.
                                    if (NetworkUtils.isNetworkAvailable()) {

                                        new DialogBase.Builder(context)
                                                .setTitle(context.getResources().getString(R.string.delete))
                                                .setMessage(String.format(context.getResources().getString(R.string.delete_comment)))
                                                .setPositiveButton(context.getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                                                    @Override
                                                    public void onClick(final Dialog dialog) {
                                                        // Hiding the keyboard throws when no view has focus.
                                                        // That is caught, so the delete still goes ahead.
                                                        try {


                                                            InputMethodManager mInputMethodManager = (InputMethodManager) context
                                                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                            mInputMethodManager.hideSoftInputFromWindow(
                                                                    ((Activity) context).getWindow
                                                                            ().getCurrentFocus().getWindowToken(), 0);
                                                        } catch (Exception
                                                                e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The listener call and the dismissal both wait 500
                                                        // ms after confirmation.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (actionListener != null) {
                                                                    actionListener.onDeleteComment(comment);
                                                                }
                                                                dialog.dismiss();
                                                            }
                                                        }, 500);


                                                    }
                                                })
                                                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogBase.NegativeListener() {
                                                    @Override
                                                    public void onClick(final Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(true).create().show();

                                    } else {
                                        Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();

                                    }


                                    return true;


                                }
                            });
                        }

                        // The likes entry shows only with at least one like: a count of 1 uses the
                        // space_like string, and 2 or more use space_likes, each formatted with
                        // the count.
                        if (likeCount > 0) {
                            likeItem.setTitle(
                                    likeCount > 1 ? String.format(
                                            itemView.getResources().getString(R.string.space_likes),
                                            likeCount) : String.format(
                                            itemView.getResources().getString(R.string.space_like),
                                            likeCount));
                            likeItem.setVisible(true);
                            likeItem.setOnMenuItemClickListener(
                                    new MenuItem.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            // Hides the keyboard before showing the dialog that
                                            // lists who liked the comment.
                                            InputMethodManager mInputMethodManager = (InputMethodManager) itemView.getContext()
                                                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
                                            mInputMethodManager.hideSoftInputFromWindow(
                                                    itemView.getWindowToken(), 0);
                                            showLikesDialog();
                                            return true;
                                        }
                                    });

                        }


                        // Copies the text as displayed, with its spans dropped by toString(),
                        // rather than the stored comment source.
                        clipboardItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AnalyticsTracker.INSTANCE.trackEvent(com.zoho.zennonix.analytics.CommentEvents.textCopiedFromComments);

                                StreamsApplication.copyToClipboard(context, contentView.getText().toString());
                                return true;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


        }

        /**
         * Gives each direct child of root a click listener that opens the context menu, replacing
         * any listener that child already had; deeper descendants keep theirs. bind calls this
         * last, after the other listeners are set. root must be a ViewGroup for the cast.
         */
        private void forwardClicks(View root) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                viewGroup.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        int id = view.getId();
                        switch (id) {

                            default: {
                                itemView.showContextMenu();
                            }
                        }

                    }
                });
            }
        }

        /**
         * Opens the URI from link.getColor() with ACTION_VIEW through the holder's context.
         */
        private void openLink(SelectableItem link, View view) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getColor()));
            context.startActivity(i);

        }


        /**
         * Sends a like or unlike based on liked, then redraws from the Feed. On success, the liked
         * flag and count are read back from the COMMENTS row and stored in the Feed through
         * setLoaded and setPriority. On failure the Feed is unchanged, so bindLikes restores the
         * previous display.
         */
        private void toggleLike() {
            AnalyticsTracker.INSTANCE.trackEvent(com.zoho.zennonix.analytics.CommentEvents.like);

            if (NetworkUtils.isNetworkAvailable()) {

                // liked above 0 sends "unlikecomment" with false; otherwise "likecomment" with
                // true.
                StreamsApi2.getInstance().likeEntity(liked > 0 ? "unlikecomment" : "likecomment", groupIdValue, entityType, entityId, liked > 0 ? false : true,
                        showInvitees, ownerId, comment.getTitle(), likeCount, comment.getTitle(), new ApiCallback<Boolean>() {
                            @Override
                            public void onFailure(StreamsException exception) {
                                Logger2.INSTANCE.logDebug("On unlike error ==> " + exception.getDetail(), "exception", null);
                                bindLikes();
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                Logger2.INSTANCE.logDebug("On unlike volley error ==> " + volleyError.getLocalizedMessage(), "exeception", null);
                                bindLikes();
                            }

                            @Override
                            public void onSuccess(Boolean result) {

                                int liked = (int) StreamDatabaseHelper.getInstance().queryColumnValue("comment_likes", "COMMENTS", "commentId", comment.getTitle(), 1);
                                comment.setLoaded(liked > 0);
                                int likes = (int) StreamDatabaseHelper.getInstance().queryColumnValue("likes", "COMMENTS", "commentId", comment.getTitle(), 1);
                                comment.setPriority(likes);
                                bindLikes();
                            }
                        }, "COMMENTS LIKE", "LIKE_GROUP", "LIKED OR UNLIKED FROM COMMETS");
            } else {

                // Offline, no request is sent and a Snackbar reports the missing connection.
                Snackbar.make(StreamsApplication.getCurrentActivity()
                        .findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();

            }
        }

        /**
         * Builds the arguments InviteeListView reads: entity ids from setSource, this comment's
         * title and an empty invitees list. It then shows the view in a dialog that has only a
         * cancel button. String.valueOf turns a null groupIdValue into the text "null".
         */
        private void showLikesDialog() {
            InviteeListView listView = new InviteeListView(context);
            ((AppCompatActivity) context).getSupportFragmentManager();

            Bundle argument = new Bundle();
            argument.putInt("ObjectType", 2);
            argument.putString("groupId", String.valueOf(groupIdValue));
            argument.putString("entityId", entityId);
            argument.putInt("entityType", entityType);
            argument.putBoolean("show_invitee", showInvitee);
            argument.putString("commentId", comment.getTitle());

            argument.putParcelableArrayList("invitees", new ArrayList<>());
            listView.readArguments(argument);
            BaseDialogFragment builder = new BaseDialogFragment.Builder(context)
                    .setTitle(context.getResources().getString(R.string.like_dialog_title))
                    .setContentView(listView, new BaseDialog.IDialogListener() {

                        @Override
                        public void onPositive(androidx.appcompat.app.AlertDialog dialog) {

                        }

                        @Override
                        public void onNegative(androidx.appcompat.app.AlertDialog dialog) {
                        }
                    })
                    .setIsTouchOutside(true)
                    .setNegative(itemView.getResources().getString(R.string.cancel), false)
                    .build(new Bundle());
            builder.show(((AppCompatActivity) context).getSupportFragmentManager(), null);


        }


        /**
         * Reads the liked flag from isLoaded() and the count from getPriority(), so after each
         * call the holder's fields match the Feed.
         */
        private void bindLikes() {

            liked = comment.isLoaded() ? 1 : 0;
            likeCount = comment.getPriority();

            TextView likesCountTextView = (TextView) itemView.findViewById(R.id.action_text);

            // A zero count shows no number; a count of 4 shows "4".
            likesCountTextView.setText(String.valueOf(likeCount > 0 ? likeCount : new String()));

            // Liked comments tint the icon with like_red; others use a fixed color.
            ImageLoader.with(context)
                    .tint(liked > 0 ? (context.getResources().getColor(R.color.like_red)) : Color.parseColor("#C3C2C2"))
                    .icon(R.drawable.ic_like).build().into((ImageView) itemView.findViewById(R.id.action_image));
        }

        /**
         * The preview shows only when the link has a non-empty getDetail(); tapping it opens the
         * link through openLink.
         */
        public void bindLink(final SelectableItem link) {
            if (link == null || link.getDetail() == null || link.getDetail().isEmpty()) {
                linkView.setVisibility(View.GONE);
            } else {
                linkView.setVisibility(View.VISIBLE);
                linkView.bindItem(link);

                linkView.setOnClickListener(v -> openLink(link, v));
            }
        }


        /**
         * Only a Note updates the fields. For any other source, the values from an earlier bind on
         * this recycled holder stay.
         */
        public void setSource(Object sourceObject) {
            this.source = sourceObject;

            if (source instanceof Note) {
                this.groupIdValue = ((Note) source).getGroupId();

                this.entityType = ((Note) source).getTypeInt();
                this.entityId = ((Note) source).getTitleText();
                this.ownerId = ((Note) source).getOwnerZuid();
                this.showInvitees = ((Note) source).isUnread();
                this.entityName = ((Note) source).getSummary();
                this.showInvitee = ((Note) source).isShowInvite();


            }
        }

        /**
         * Renders non-expandable text, with emoji handling set by emojiCode. this.comment has to
         * be set first, because mentions come from its getConnections(). A tapped mention opens
         * that user's feed in the current post's group, and a background tap opens the context
         * menu. Errors are printed and the text is left as it was.
         */
        public void bindContent(String comment, String entityId, boolean emojiCode) {
            try {


                contentView.setExpandable(false, emojiCode, false, new ContinueReadingTextView.SpanClickListener() {
                    @Override
                    public void onBackgroundClick() {

                        contentView.showContextMenu();
                    }

                    @Override
                    public void onSpanClick(String id) {
                        ProfileActivity.openFeedForUser(id, host.getCurrentPost().getGroupId(), (Activity) context);

                    }

                });
                contentView.setSpannedText(comment, this.comment.getConnections());
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        /**
         * Binds a Feed; the cast throws for any other object, and onBindViewHolder catches that.
         * Rows with a null or empty title are hidden, yet the link preview and attachments are
         * still bound.
         */
        public void bind(Object file, boolean hasFinalComment) {
            this.comment = (Feed) file;
            itemView.setTag(R.id.TAG_ID, comment.getTitle());
            getHeaderCount();
            getPreviousLoaderCount();
            comments.size();
            getBottomLoaderCount();
            itemView.setTag(R.id.TAG_COMMENT_ID, comment.getTitle());
            // TAG_HAS_PVT_CMT is true when the Feed has at least one tag.
            itemView.setTag(R.id.TAG_HAS_PVT_CMT, comment.getTags().size() > 0);

            if (comment.getTitle() != null && comment.getTitle().length() > 0) {
                nameView.setText(comment.getCapitalizedName());


                // With a Note source, the text view also gets the group id and tag list before the
                // content is bound.
                if (source instanceof Note) {
                    contentView.setUserIds(((Note) source).getGroupId(), ((Note) source).getTagList());
                    bindContent(comment.getLink(), comment.getTitle(), true);

                } else {

                    bindContent(comment.getLink(), comment.getTitle(), true);

                }


                // The replied-to line shows only when getUrl() is set. Tapping it scrolls to and
                // highlights the Feed whose title matches getUrl() ignoring case, or shows a toast
                // when that Feed is not loaded.
                repliedView.setVisibility(comment.getUrl() == null ? View.GONE : View.VISIBLE);


                SpannableString repliedText = new SpannableString(itemView.getResources().getString(R.string.replied_to_comment));

                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        int position = getAdapter().findPostIndex(comment.getUrl());
                        if (position > -1) {
                            getAdapter().scrollAndHighlight(position);

                        } else {


                            ToastHelper.makeToastFromResource(itemView.getContext(), R.string.requested_comment_not_exist, Toast.LENGTH_SHORT).show();

                        }

                    }

                };


                itemView.setFocusable(true);
                itemView.setClickable(true);
                itemView.setEnabled(true);
                itemView.setSelected(true);


                repliedText.setSpan(clickableSpan, 0, repliedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                repliedView.setText(repliedText);
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                repliedView.setMovementMethod(LinkMovementMethod.getInstance());

                // getGroupOrUserIconUrl receives the negation of isFavorite(). Glide shows
                // user_thumbnail while loading and skips the fade-in.
                com.bumptech.glide.load.model.GlideUrl imageUrl = StreamsApi2.getInstance().getGroupOrUserIconUrl(!comment.isFavorite(), String.valueOf(comment.getSubtitle()));
                com.bumptech.glide.Glide.with(itemView.getContext()).load(imageUrl).placeholder(androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.user_thumbnail)).dontAnimate().into(avatar);
                timeView.setText(comment.getCategory());
                bindLikes();
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);

            }


            bindLink(comment.getLinkPreview());


            // Attachments show only when getArticles() is non-empty; a change in the attachment
            // view opens this row's context menu.
            if (comment.getArticles() != null && comment.getArticles().size() > 0) {

                attachmentView.bindComment(comment, host.getCurrentPost().getTitleText(), host.getCurrentPost().getGroupId(), host.getCurrentPost().getTypeInt(), new AttendeeChangeListener() {
                    @Override
                    public void onAttendeeChanged() {
                        itemView.showContextMenu();

                    }
                });
                attachmentView.setVisibility(View.VISIBLE);
            } else {
                attachmentView.setVisibility(View.GONE);

            }

            forwardClicks(itemView);


            // Fires onFirstComment only when items holds exactly one entry and highlightPosition
            // is below 1. Starting from -1 with one item, it fires and highlightPosition becomes
            // 1, so later binds while items still holds one entry do not fire it again.
            if (items.size() == 1 && highlightPosition < 1) {

                actionListener.onFirstComment();

            }


            highlightPosition = items.size();

        }

        final CommentsAdapter getAdapter() {
            return CommentsAdapter.this;
        }

    }


    /**
     * Inserts a private reply Folder into items, after earlier replies in the same thread or right
     * after its post, then notifies and scrolls to it.
     */
    public void addReply(Feed post, Folder comment, boolean isFromGroup) {

        // The newest stored reply in the thread supplies an offset through getCount(); without one
        // the offset is 0.
        Folder commentFolder = findPrivateReply(post.getTitle(), comment.getDescription());

        int position;

        if (commentFolder != null) {
            position = commentFolder.getCount();
        } else {
            position = 0;
        }
        int postIndex = -1;
        // postIndex keeps the last Feed with the post's title seen before the loop ends. The loop
        // stops at the first Folder of the same thread (path equal to the post title, description
        // equal ignoring case) and adds that Folder's index to position.
        for (int index = 0; index < items.size(); index++) {
            Object object = items.get(index);
            if (object instanceof Feed) {

                if (((Feed) object).getTitle().equals(post.getTitle())) {
                    postIndex = index;
                }
            } else if (object instanceof Folder) {
                Folder folder = (Folder) object;
                if (folder.getPath().equals(post.getTitle()) && folder.getDescription().equalsIgnoreCase(comment.getDescription())) {
                    position = index + position;
                    break;
                }
            }

        }

        // Without an earlier reply in the thread, the reply goes right after its post
        int insertPosition = position == 0 ? postIndex + 1 : position;

        try {
            // When position is 0, as when no earlier reply exists, the reply is marked hidden
            // before it is inserted.
            if (position == 0) {
                comment.setHidden(true);
            }
            // If the post was not found, postIndex is -1, so a reply with position 0 goes to index
            // 0.
            items.add(insertPosition, comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: post at items index 4 with no earlier reply gives insertPosition 5. With 1
        // header, 1 timeline, 2 comments and 1 loader row ahead, the adapter position is 10.
        int adapterPosition = insertPosition + getHeaderCount() + comments.size() + getBottomLoaderCount() + getPreviousLoaderCount();
        notifyItemInserted(adapterPosition);
        host.getRecyclerView().smoothScrollToPosition(adapterPosition);


    }


    /**
     * Row at the end of the comments section (view type 444). It shows how many comments remain
     * and loads older ones when tapped.
     */
    private class LoadPreviousHolder extends RecyclerView.ViewHolder {

        RelativeLayout loadPreviousView;
        TextView loadMoreText;

        private ProgressBar progress;

        public LoadPreviousHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            loadMoreText = (TextView) itemView.findViewById(R.id.load_more);
            progress = (ProgressBar) itemView.findViewById(R.id.load_pervious_progress);
            loadPreviousView = (RelativeLayout) itemView.findViewById(R.id.load_previous_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Taps do nothing offline, and nothing when the count of loaded Feed entries
                    // equals the current post's getWidth(). Otherwise the host is asked for
                    // earlier comments, given the first loaded Feed's title, or null when none is
                    // loaded.
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (getPosts().size() == host.getCurrentPost().getWidth()) {
                            return;
                        }
                        List<Feed> posts = getPosts();
                        String id = !(posts.isEmpty()) ? posts.get(0).getTitle() : null;

                        host.loadPreviousComments(id);
                    }


                }
            });


        }

        /**
         * A height of 0 collapses the row. The 50dp height is converted to pixels for the screen,
         * e.g. 100 px at density 2. The count shown is getCommentTotal() minus the loaded Feed entries:
         * getCommentTotal() 12 with 5 loaded shows 7.
         */
        public void bind(Object object, boolean islast) {

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // With no current post and nothing more to load, the row collapses.
            if (host.getCurrentPost() == null && !host.hasMore()) {

                layoutParams.height = 0;

            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!host.isLoading()) {
                        try {
                            // The remaining count is written only when it would not be negative. A
                            // failure is printed and the old text kept.
                            if (host.getCurrentPost().getCommentTotal() >= getPosts().size()) {
                                loadMoreText.setText(String.format(context.getString(R.string.comments_more), (host.getCurrentPost().getCommentTotal() - getPosts().size())));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Online and idle, the row is shown at 50dp while comments remain and the
                        // comments section is non-empty.
                        if (host.getCurrentPost().getCommentTotal() - getPosts().size() > 0 && getComments().size() != 0) {
                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                        } else {

                            loadMoreText.setText(host.getCurrentPost().getWidth() == 0 ? context.getString(R.string.no_comments_msg) : context.getString(R.string.comments));
                            // Otherwise the row shows only when getWidth() and the comments size
                            // are both 0. For example, 0 + 0 keeps it at 50dp with
                            // no_comments_msg, while 3 + 0 collapses it.
                            if (host.getCurrentPost().getWidth() + getComments().size() != 0) {
                                layoutParams.height = 0;
                            } else {
                                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

                            }
                        }

                        progress.setVisibility(View.GONE);

                    } else {
                        // While loading, the row shows a progress bar. Its height is set to 50dp
                        // only when comments remain; otherwise it keeps its previous height.
                        loadMoreText.setText(StreamsApplication.getInstance().getString(R.string.loading_three_dot));
                        progress.setVisibility(View.VISIBLE);
                        if (host.getCurrentPost().getCommentTotal() - getPosts().size() > 0) {
                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                        }
                    }

                } else {

                    // Offline text: when the loaded Feed count equals getWidth(), it shows
                    // no_comments_msg if that value is 0 and comments otherwise; any other count
                    // shows noInternet.
                    loadMoreText.setText(getPosts().size() == host.getCurrentPost().getWidth() ? host.getCurrentPost().getWidth() == 0 ? context.getString(R.string.no_comments_msg) : context.getString(R.string.comments) : context.getResources().getString(R.string.noInternet));
                    progress.setVisibility(View.GONE);
                    if (host.getCurrentPost().getCommentTotal() - getPosts().size() > 0 && getComments().size() != 0) {
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                    } else {
                        layoutParams.height = 0;
                    }

                }

            }

            // Reapplying the params makes the height change take effect.
            itemView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Bound at the timeline slot (view type 131): a collapsible view titled with the timeline
     * string that holds the host's header message.
     */
    private class TimelineHolder extends RecyclerView.ViewHolder {

        String postId;
        ExpandableRelativeView timelineView;


        TimelineHolder(View itemView, String postId) {
            super(itemView);

            this.postId = postId;
            timelineView = (ExpandableRelativeView) itemView.findViewById(R.id.expandable_timeline_view);

        }

        public void bind(TimelineEntity timelineEntity) {

            timelineView.bind(StreamsApplication.getInstance().getResources().getString(R.string.timeline), timelineEntity.getMessage(), false, false);
        }
    }


    /**
     * Row for a private reply Folder, used both in the comments section (type 555) and for Folders
     * in items (type 333). The type goes into the TAG_HOLDER_TYPE tag, and bind stores the row's
     * Folder as TAG_PRIVATE_OBJECT.
     */
    public class PrivateCommentHolder extends RecyclerView.ViewHolder {

        private AvatarView avatar;
        private int position;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private View dividerView;
        private View privateLayout;
        private Context context;
        private Folder comment;
        private View rootView;
        private String postId;


        public PrivateCommentHolder(View itemView, String postId, int type) {
            super(itemView);
            this.context = itemView.getContext();
            this.rootView = itemView;
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            itemView.setTag(R.id.TAG_HOLDER_TYPE, type);
            avatar = (AvatarView) itemView.findViewById(R.id.commenter_profile);
            nameView = (TextView) itemView.findViewById(R.id.commenter_name);
            contentView = (TextView) itemView.findViewById(R.id.content_summary);
            timeView = (TextView) itemView.findViewById(R.id.time_line);
            dividerView = this.itemView.findViewById(R.id.private_divider);
            privateLayout = this.itemView.findViewById(R.id.private_comment_layout);
            this.postId = postId;

            // The author here is getDisplayName(). The profile opens only for a listed group and
            // not for the signed-in user.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (GroupRepository.isInGroupList(host.getCurrentPost().getGroupId()) && (!comment.getDisplayName().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))) {
                        ProfileActivity.openProfile(comment.getDisplayName(), host.getCurrentPost().getGroupId());
                    }
                }
            });
            // Sends getDisplayName() as the urlvalue extra, animating from the avatar.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent imageIntent = new Intent(itemView.getContext(), ProfileImageActivity.class);
                    imageIntent.putExtra("urlvalue", comment.getDisplayName());
                    AnimationHelper.startActivityWithTransition(StreamsApplication.getCurrentActivity(), imageIntent, avatar, "ProfileImage", 0);
                }
            });


        }

        /**
         * Tags the root with its position, the Folder and its isSelected() flag, then wires the
         * context menu and fills the text, name, avatar and time.
         */
        public void bind(Object privateComment, int position) {
            this.comment = (Folder) privateComment;
            itemView.setTag(R.id.TAG_ID, this.comment.getName());
            this.position = position;


            if (this.comment != null) {
                rootView.setTag(R.id.TAG_PRIVATE_VIEW_POSITION, getPosition());
                rootView.setTag(R.id.TAG_PRIVATE_OBJECT, this.comment);
                rootView.setTag(R.id.TAG_PRIVATE_HAS_FINAL, this.comment.isSelected());

                privateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        itemView.showContextMenu();

                    }
                });

                // Built each time the menu opens. Copy is always shown; private reply and delete
                // follow the rules below.
                itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                    public MenuItem deleteItem, privateReplyItem, clipboardItem;


                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                        try {
                            ((AppCompatActivity) itemView.getContext()).getMenuInflater().inflate(R.menu.menu_private_comments_holder, menu);

                            deleteItem = menu.findItem(R.id.menu_delete);
                            privateReplyItem = menu.findItem(R.id.menu_private_reply);
                            clipboardItem = menu.findItem(R.id.menu_clipboard);
                            deleteItem.setVisible(false);
                            privateReplyItem.setVisible(false);
                            clipboardItem.setVisible(true);

                            // Counts the stored replies in this thread, matched by path and
                            // description.
                            int privateReplyCount = (int) StreamDatabaseHelper.getInstance().countWhereAll("PRIVATE_POST", new String[]{"postId", "comment_reply_to"}, new String[]{comment.getPath(), comment.getDescription()});

                            boolean allowComments;
                            try {
                                // Read as a String first, with an int fallback where a value above
                                // 0 means allowed, the same way CommentHolder reads it.
                                allowComments = Boolean.valueOf((String) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", postId, 3));
                            } catch (Exception e) {
                                allowComments = ((int) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", postId, 1) > 0);

                            }
                            if (allowComments || !(host.getCurrentPost().getOwnerZuid().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))) {
                                // Private reply appears only when that count is one more than
                                // getCount(), e.g. 3 stored rows with getCount() 2, and also needs
                                // isCommentsAllowed().
                                if ((privateReplyCount == comment.getCount() + 1)) {
                                    privateReplyItem.setVisible(host.getCurrentPost().isCommentsAllowed());
                                    privateReplyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            String hasPrivateCommentsEventData = comment != null ? "COMMENTS_IS_PRIVATE" : "COMMENTS_IS_NOT_PRIVATE";
                                            String moduleNameInEventData = StreamsPrefs.getInstance().getStreamsNavState();
                                            HashMap<String, String> eventData = new HashMap<>();
                                            eventData.put("MODULE", moduleNameInEventData);
                                            eventData.put("ENTITY", "EVENTS");
                                            eventData.put("ISFROMGROUP", fromGroupFlag);
                                            eventData.put("HASPRIVATECOMMENTS", hasPrivateCommentsEventData);

                                            AnalyticsTracker.INSTANCE.trackEventWithProperties(com.zoho.zennonix.analytics.CommentEvents.addComment, eventData);

                                            if (actionListener != null) {
                                                // The reply title is the description of the Folder
                                                // stored on the view, which bind set to this row's
                                                // Folder.
                                                String title = ((Folder) itemView.getTag(R.id.TAG_PRIVATE_OBJECT)).getDescription();
                                                // A thread on the current post itself passes a null
                                                // Feed. Otherwise the parent comment is loaded from
                                                // COMMENTS by path and passed along.
                                                if (host.getCurrentPost().getTitleText().equalsIgnoreCase(comment.getPath())) {
                                                    actionListener.onPrivateReply(null, title);
                                                } else {
                                                    Feed commentPost = (Feed) StreamDatabaseHelper.getInstance().queryOne("COMMENTS", "commentId == ?", new String[]{comment.getPath()});
                                                    actionListener.onPrivateReply(commentPost, title);
                                                }
                                            }
                                            return true;
                                        }
                                    });
                                }
                            }
                            // Delete is offered only when getDisplayName() matches the signed-in
                            // zuid ignoring case, whatever allowComments says.
                            if (String.valueOf(comment.getDisplayName()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                deleteItem.setVisible(true);
                                deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (NetworkUtils.isNetworkAvailable()) {
                                            new DialogBase.Builder(CommentsAdapter.this.context)
                                                    .setTitle(CommentsAdapter.this.context.getResources().getString(R.string.delete))
                                                    .setMessage(String.format(CommentsAdapter.this.context.getResources().getString(R.string.delete_private_comment)))
                                                    .setPositiveButton(CommentsAdapter.this.context.getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                                                        @Override
                                                        public void onClick(final Dialog dialog) {
                                                            try {

                                                                InputMethodManager mInputMethodManager = (InputMethodManager) CommentsAdapter.this.context
                                                                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                                mInputMethodManager.hideSoftInputFromWindow(
                                                                        ((Activity) CommentsAdapter.this.context).getWindow
                                                                                ().getCurrentFocus()
                                                                                .getWindowToken(), 0);
                                                            } catch (Exception
                                                                    e) {

                                                                e.printStackTrace();
                                                            }
                                                            // After 500 ms, a thread on the current post is
                                                            // deleted through onDeletePrivateComment and any
                                                            // other through onDeletePrivateReply.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (host.getCurrentPost().getTitleText()
                                                                            .equalsIgnoreCase(
                                                                                    comment.getPath())) {
                                                                        actionListener.onDeletePrivateComment(
                                                                                comment);
                                                                    } else {
                                                                        actionListener
                                                                                .onDeletePrivateReply(
                                                                                        comment);
                                                                    }
                                                                    dialog.dismiss();
                                                                }
                                                            }, 500);

                                                        }
                                                    })
                                                    .setNegativeButton(CommentsAdapter.this.context.getResources().getString(R.string.cancel), new DialogBase.NegativeListener() {
                                                        @Override
                                                        public void onClick(final Dialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setCancelable(true).create().show();

                                        } else {
                                            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();

                                        }

                                        return true;
                                    }
                                });

                            }

                            clipboardItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    StreamsApplication.copyToClipboard(CommentsAdapter.this.context, contentView.getText().toString());
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                // The text comes from getParentId() with emoji spans inserted. The name comes from
                // getLabel(), the time from getSafeName(), and the avatar from getDisplayName()
                // with false passed to getGroupOrUserIconUrl.
                SpannableStringBuilder mailText = new SpannableStringBuilder(comment.getParentId());
                SpannableStringBuilder spannableStringBuilder = EmojiSpanner.insertEmojiSpans(contentView, null, mailText, 0);
                contentView.setText(spannableStringBuilder);
                nameView.setText(comment.getLabel());

                com.bumptech.glide.load.model.GlideUrl imageUrl = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(comment.getDisplayName()));
                com.bumptech.glide.Glide.with(context).load(imageUrl).placeholder(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.user_thumbnail)).dontAnimate().into(avatar);
                timeView.setText(comment.getSafeName());
            }
        }

    }


    private class EmptyHolder extends RecyclerView.ViewHolder {

        public void bind(int assignId, boolean wasCreated) {

        }

        protected EmptyHolder() {
            super(null);

        }
    }

    /**
     * Header rows use the current post's getTypeInt() as their view type, so 1, 2, 3, 4, 6 and 10
     * each choose a FeedViewHolder layout, and only 10 passes false. 131, 444, 555, 333 and 222
     * build the section rows, and any unmatched type falls back to the status layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 2: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_notes_feed, parent, false), true, (Activity) context, 2);
            }
            case 1: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mails_feed, parent, false), true, (Activity) context, 1);
            }

            case 4: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_events_feed, parent, false), true, (Activity) context, 4);
            }
            case 6: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false), true, (Activity) context, 6);
            }
            case 10: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_bookmark_feed, parent, false), false, (Activity) context, 10);
            }
            case 3: {
                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tasks_feed, parent, false), true, (Activity) context, 3);
            }
            case 444: {
                return new LoadPreviousHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_load_previous, parent, false));
            }
            case 333: {
                return new PrivateCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false), host.getCommentsId(), 333);
            }

            case 555: {
                return new PrivateCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_private_replies_to_feed, parent, false), host.getCommentsId(), 555);
            }

            case 222: {
                return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_comments_list_itemview, parent, false), context, host.getCommentsId());
            }
            case 131: {
                return new TimelineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_list, parent, false), host.getCommentsId());
            }
            case 888: {
                return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_reply_comments_list_itemview, parent, false), context, host.getCommentsId());
            }
            case 123: {
                return new EndlessAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_activity_log, parent, false));
            }

            case 666: {
                return new EndlessAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loader, parent, false));
            }


            default: {

                return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false), true, (Activity) context, 45454);
            }

        }


    }


    /**
     * Only type 1 header rows get resume and pause calls as they enter and leave the window;
     * exceptions from them are ignored.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 1) {
            try {
                ((FeedViewHolder) holder).resumeMailView();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pauses the type 1 header row's mail view when it leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == 1) {
            try {
                ((FeedViewHolder) holder).pauseMailView();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Maps each adapter position back to its list by subtracting the rows before that section.
     * Comments rows use position - (header + previous loader); items rows also subtract the
     * comments and bottom-loader rows. For example, position 8 with 1 + 1 + 3 + 1 ahead binds
     * items[2].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 10:

                ((FeedViewHolder) holder).bindItem(host.getCurrentPost(), true, new FeedActionListener() {
                    @Override
                    public void onItemRefreshed(Note post) {


                    }

                    @Override
                    public void onItemOpened(View v, String action) {


                    }

                    @Override
                    public void onCommentsUnavailable() {
                        host.refresh();
                    }

                    @Override
                    public void onTaskClicked(Note note) {

                    }

                    @Override
                    public void onReadStateChanged(int position, boolean starred) {

                    }

                    @Override
                    public void onTagSelected(String message) {

                    }
                });
                break;

            case 3: {
                ((FeedViewHolder) holder).bindTaskView(host.getCurrentPost(), host);
                break;
            }

            case 131: {
                ((TimelineHolder) holder).bind(host.getHeaderInfo());
                break;
            }

            case 333: {
                ((PrivateCommentHolder) holder).bind(items.get(position - (getHeaderCount() + getPreviousLoaderCount() + comments.size() + getBottomLoaderCount())), host.getCurrentPost().getTypeInt());
                break;
            }

            case 555: {
                ((PrivateCommentHolder) holder).bind(comments.get(position - (getHeaderCount() + getPreviousLoaderCount())), host.getCurrentPost().getTypeInt());
                break;
            }


            case 222: {
                if (holder instanceof CommentHolder) {
                    try {
                        // setSource runs before bind, so groupIdValue and the other post fields
                        // are current when the row is filled.
                        if (host.getCurrentPost() != null && host.getCurrentPost() instanceof Note) {
                            ((CommentHolder) holder).setSource(host.getCurrentPost());
                        }


                        // Index into items; e.g. position 7 with 6 rows ahead gives 1. Errors,
                        // such as a non-Feed entry, are printed instead of stopping the bind.
                        int startHolderPosition = position - (getHeaderCount() + getPreviousLoaderCount() + comments.size() + getBottomLoaderCount());

                        ((CommentHolder) holder).bind(items.get(startHolderPosition), false);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
            }

            case 123: {

                ((EmptyHolder) holder).bind(0, false);
                break;
            }

            // The loader row ignores its arguments and works everything out from the host.
            case 444: {
                ((LoadPreviousHolder) holder).bind(0, false);
                break;
            }
            default: {

            }

        }
    }

}
