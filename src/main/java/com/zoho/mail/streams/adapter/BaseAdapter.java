/*
 * A RecyclerView adapter base that keeps one item list, mList, and adds extra rows around the
 * subclass rows. While mList is null, a single state row shows a spinner; while it is empty, that
 * row shows an empty or network message. Each null element inside a non-empty list becomes a
 * load-more footer. Subclass rows are reached through onCreateHolder, getViewTypeItem and
 * onBindHolder, and only for non-null items. A scroll listener set up in the constructor calls the
 * load-more listener near the end of the list and raises isLoading, which stays up until
 * setLoaded. Callers then feed pages in through onUpdateList, insertLoadmoreList and the add,
 * remove, move and update methods.
 */
package com.zoho.mail.streams.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.SimpleColorFilter;
import com.zoho.mail.jambav.model.RecyclerState;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.listener.IFeedPostAdapterListener;
import com.zoho.mail.streams.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Base adapter for adapters that have a loadmore facility
 *
 * @param <T>
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    /**
     * View types used to set up the views of the recycler view
     */
    public static final int VIEW_ITEM = 1;
    /**
     * getItemViewType returns this for a null element in a non-empty list, and addLoadMore appends
     * such a null as the footer placeholder.
     */
    public static final int VIEW_LOADMORE = -1;
    /**
     * Base types deciding the empty state image
     */
    public static final int FEEDS = 1;
    /**
     * mBaseType is compared against FEEDS and PUSH to pick the empty-state image; any other value
     * keeps the FEEDS image.
     */
    public static final int PUSH = 2;
    /**
     * Custom Error View,Empty View,Info view
     *
     * @see StateHolder
     */
    private static final int VIEW_INIT_LOADER = -2;
    private static final int VIEW_ERROR = -3;
    private static final int VIEW_EMPTY = -4;
    /**
     * The only state view type that onCreateViewHolder maps to StateHolder; getItemViewType
     * returns it whenever the list is null or empty.
     */
    private static final int VIEW_INFO_TYPE = -2;

    /**
     * These belong to each adapter instance. The LoadMoreViewHolder receives the network flag
     * when it is bound.
     */
    private boolean isNetworkState = false;
    /**
     * emptyText is shown when isNetworkState is true; otherwise networkError is shown, or a
     * fallback string when networkError is null.
     */
    private String emptyText, networkError;
    /**
     * Both are written from the layout manager on every scroll event, and the load-more test reads
     * lastVisibleItem.
     */
    public int totalItemCount, lastVisibleItem;
    /**
     * Gate for load more: it is set after the listener fires and cleared only by setLoaded, which
     * setLoadMore also calls.
     */
    public boolean isLoading;
    /**
     * null means not yet loaded (spinner row) and empty means loaded with nothing (info row); null
     * elements inside a non-empty list are load-more footers.
     */
    private ArrayList<T> mList;
    private int mBaseType = FEEDS;
    private String strView;
    private RecyclerState mRecyclerState;
    private ArrayList<T> zlist;
    private Context mContext;
    private boolean loading;
    private Handler handler = new Handler();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows from the end at which the load-more check fires; setvisibleThreshold changes
     * it.
     */
    private int visibleThreshold = 5;
    private boolean isInitial;
    private IFeedPostAdapterListener wallListener;
    private int selectPosition;

    private RecyclerView recyclerView;
    private ArrayList<T> newStoriesList;

    /**
     * The adapter starts with no list, so it shows one spinner row until onUpdateList supplies
     * data; baseType picks the empty-state image.
     */
    public BaseAdapter(Context context, final ArrayList<T> list, RecyclerView recyclView, int baseType) {
        mContext = context;
        this.recyclerView = recyclView;
        this.mRecyclerState = new RecyclerState();


        initList(mList);
        mBaseType = baseType;
        // Only a LinearLayoutManager gets the scroll listener, so with any other layout manager
        // scrolling never triggers load more.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Load more fires at exact equality, or below it after a downward scroll. With
                    // 25 items and a threshold of 5, that is when the last visible position is 20,
                    // or past 20 when a scroll jumps over it in one step.
                    if (!isLoading && ((getItemCount() - lastVisibleItem) == visibleThreshold
                            || dy > 0 && (getItemCount() - lastVisibleItem) < visibleThreshold)) {

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // This is raised even when no listener is set, so nothing fires again
                        // until setLoaded runs.
                        isLoading = true;
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }
            });
        }
    }


    /**
     * Static helper that reads only the given view; a layout manager must be set, since its result
     * is used without a null check.
     */
    public static boolean hasFirstChildReachedTop(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Check if the RecyclerView has at least one child
        View firstChild = layoutManager.findViewByPosition(0);
        if (firstChild != null) {
            // Check if the top of the first child is at or above the top of the visible area
            return firstChild.getTop() <= 0;
        } else {
            // The first child is not laid out; fall back to whether any child is shown
            return layoutManager.getChildCount() > 0;
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Guards against null even though the parameter is marked @NonNull, so a null observer is
        // ignored rather than passed on.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    // Clear the list so the loading state is shown
    public void initList(ArrayList<T> list) {
        // Whatever list is passed, mList ends up null, so getItemCount gives 1 and that one row
        // binds a StateHolder with its spinner showing.
        if (list == null) {
            mList = null;
        } else {
            mList = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // With a null or empty list, position 0 is the state row, and mList is never read because
        // isEnabled being false short-circuits the lookup. Otherwise a null element gives the
        // footer type and a non-null element defers to the subclass. Example: the list [a, b,
        // null] gives item types for 0 and 1 and VIEW_LOADMORE for 2.
        boolean isEnabled = getRecyclerState() != 1;
        return isEnabled && mList != null && !mList.isEmpty() && mList.get(position) != null ? getViewTypeItem(position)
                : getRecyclerState() == 1 ? VIEW_INFO_TYPE : VIEW_LOADMORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The two extra row types are inflated here and every other type goes to the subclass, so
        // subclass view types must differ from -1 and -2.
        if (viewType == VIEW_INFO_TYPE) {
            return new StateHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_error_empty, viewGroup, false));
        }


        if (viewType == VIEW_LOADMORE) {
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_footer_item, viewGroup, false));
        }


        return onCreateHolder(viewGroup, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateHolder) {


            // A StateHolder only binds while the state row shows, so here a non-null mList means
            // an empty list and the info message is shown, while null means still loading.
            if (mList != null) {

                ((StateHolder) holder).loader.setVisibility(View.GONE);
                ((StateHolder) holder).infoLayout.setVisibility(View.VISIBLE);

                // With isNetworkState true the message is emptyText; otherwise it is networkError
                // if set, else the no-connection string. The text is parsed as HTML.
                String msg = isNetworkState ? emptyText : networkError != null ? networkError : mContext.getResources().getString(R.string.no_network_connection_info);
                ((StateHolder) holder).infoMsg.setText(Html.fromHtml(msg));
                ((StateHolder) holder).infoImage.setBackgroundResource(android.R.color.transparent);

                // PUSH gives the notifications image, while FEEDS and any other value give the
                // posts image; this image is used only when isNetworkState is true.
                int res = R.drawable.no_posts_to_view;
                if (mBaseType == FEEDS) {
                    res = R.drawable.no_posts_to_view;

                } else if (mBaseType == PUSH) {
                    res = R.drawable.no_new_notifications;
                }

                Resources r = mContext.getResources();
                // Converts 40 dp to pixels for the top padding; at a density of 2.0 this is 80 px.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());

                ((StateHolder) holder).infoLayout.setPadding(0, px, 0, 0);
                ((StateHolder) holder).infoImage.setBackgroundResource(isNetworkState ? res : networkError != null ? R.drawable.server_down : R.drawable.no_network_connection);


            } else {
                if (((StateHolder) holder).loader.getVisibility() == View.GONE) {
                    ((StateHolder) holder).loader.setVisibility(View.VISIBLE);
                }
                ((StateHolder) holder).infoLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).isNetworkState = isNetworkState;
            ((LoadMoreViewHolder) holder).updateUI();
            ProgressBar progressBar = holder instanceof LoadMoreViewHolder ? ((LoadMoreViewHolder) holder).progressBar : ((LoaderViewHolder) holder).progressBar;
            TextView networkState = holder instanceof LoadMoreViewHolder ? ((LoadMoreViewHolder) holder).networkState : ((LoaderViewHolder) holder).networkState;

        } else {
            // Any other holder is a subclass row.
            onBindHolder(holder, position);
        }


    }

    public abstract void onReloadList();

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType);

    public abstract int getViewTypeItem(int position);

    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Must be called after each load-more page so the scroll listener can fire again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void addOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {

        this.onLoadMoreListener = loadMoreListener;
    }

    // Load all the list
    public void onUpdateList(List<T> list) {


        // When a list is already held, its contents are replaced in place, so references from
        // getList stay valid; passing that same object clears it first and leaves it empty. With
        // no held list, the argument itself is adopted and must be an ArrayList for the cast, so
        // later edits here change the caller's list. A null argument gives an empty list, which
        // shows the info row instead of the spinner.
        if (mList != null && list != null) {
            mList = (mList != null ? mList : new ArrayList<>());
            mList.clear();
            mList.addAll(list);

        } else if (list != null) {
            mList = (ArrayList<T>) list;
        } else {
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();


    }

    public void insertLoadmoreList(List<T> list) {

        // The held list must not be null; an empty one (info row showing) is left alone and the
        // page is dropped.
        if (mList.isEmpty()) {
            return;
        }
        mList.addAll(list);
        // distinctBy keeps the first element for each key: GroupWall by post id, anything else by
        // hashCode. Example: [A(1), B(2)] plus [B'(2), C(3)] becomes [A, B, C]. mList becomes a
        // new list object, so a list returned earlier by getList no longer tracks the adapter.
        mList = (ArrayList<T>) CollectionsKt.distinctBy(mList, o -> {

            if (o instanceof GroupWall) {

                return ((GroupWall) o).getPostId();
            }
            return o.hashCode();
        });
        notifyDataSetChanged();
    }

    // Insert the given items at the top of the list
    public void loadOnTopOrder(List<T> list) {
        // Each item is inserted at index 0 in turn, so the batch ends up reversed on top: [x, y]
        // added to [a] gives [y, x, a]. mList must not be null, and nothing happens when it is
        // empty.
        if (!mList.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    mList.add(0, list.get(i));
                    notifyItemInserted(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Insert the given item at the top of the list
    public void loadItemOnTopOrder(T list) {
        if (mList != null && !mList.isEmpty()) {

            try {
                mList.add(0, list);
                notifyItemInserted(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty or null list is showing the state row at position 0, so an insert notice
            // would misreport the count (1 row before and 1 after); a full refresh is sent
            // instead.
            if (mList == null) mList = new ArrayList<>();
            mList.add(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Return the underlying data structure {@link ArrayList }
     *
     * @return mList
     */
    public ArrayList<T> getList() {
        // A null list yields a fresh empty ArrayList that is not stored, so additions to it are
        // lost.
        return mList == null ? new ArrayList<T>() : mList;
    }

    public void clearList() {
        // Sends no change notice and needs a non-null list; the caller must notify RecyclerView.
        mList.clear();
    }


    /**
     * Return a valid item count by considering the state view
     *
     * @return total count
     */
    @Override
    public int getItemCount() {
        int count = 0;
        // Adds one row when the state view shows. Examples: a null or empty list gives 1, and [a,
        // b, null] gives 3, with the null counted as the footer row.
        if (getRecyclerState() == 1) {
            count += 1;
        } else {
            count += 0;
        }
        return count + (mList != null ? mList.size() : 0);
    }

    /**
     * <p> Get the Recycler State: 1 when the list is missing or empty so a state view is shown, otherwise 0 </p>
     **/
    private int getRecyclerState() {
        return (mList != null && (mList == null || !mList.isEmpty())) ? 0 : 1;
    }

    public void setLoadMore(boolean load, boolean fullrefresh) {
        setLoaded();
    }

    /**
     * Set the feed post listener
     *
     * @param listener {@link IFeedPostAdapterListener}
     */
    public void setFeedsAdapterListener(IFeedPostAdapterListener listener) {
        wallListener = listener;
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    public void setSelectPosition(int selectedPosition) {
        this.selectPosition = selectedPosition;
    }

    /**
     * Changes this adapter's network flag and refreshes it.
     */
    public void setNetworkState(boolean isStaus) {
        isNetworkState = isStaus;
        // A full refresh rebinds the state row and any footer, both of which read isNetworkState.
        notifyDataSetChanged();
    }

    /**
     * @return Position of the loadmore in the list
     */

    public int getLoadMorePosition() {

        // The count is one past the last adapter position, e.g. 10 for rows 0 to 9.
        return getItemCount();
    }

    public void setvisibleThreshold(int visibleItem) {
        this.visibleThreshold = visibleItem;
    }

    public void setView(String view) {
        this.strView = view;
    }

    /**
     * No notice is sent here, so the new text and flag appear on the next bind, which
     * setNetworkState or a list update triggers.
     */
    public void setNetWorkError(String errorText, boolean isNetWorkError) {
        networkError = errorText;
        isNetworkState = isNetWorkError;

    }

    public void setBaseType(int baseType) {
        this.mBaseType = baseType;
    }


    public void setEmptyText(String text) {
        // Writes this adapter's own field.
        this.emptyText = text;
    }

    public void addItem(final int index, final T entity) {
        isInitial = false;
        // Creating the list first makes getList return the held list rather than a throwaway one.
        // A bad index is caught and only logged, so RecyclerView is not told.
        if (mList == null) mList = new ArrayList<>();
        try {
            getList().add(index, entity);
            notifyItemInserted(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItem(final T entity) {
        isInitial = false;
        try {
            getList().add(entity);
            // The item was appended, so the notice names the last index.
            notifyItemInserted(getList().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeItem(final int index) {
        try {
            // remove(int) removes by position, not by value.
            getList().remove(index);
            notifyItemRemoved(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveItem(final int on, final int to) {
        try {
            move(getList(), on, to);
            notifyItemMoved(on, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void move(final List<T> list, final int from, final int to) {
        // Removes the item, then inserts it at the target. Example: [a, b, c, d] moved from 0 to 2
        // gives [b, c, a, d], which matches notifyItemMoved(0, 2).
        list.add(to, list.remove(from));
    }

    public void updateItem(final int index, final T entity) {
        try {
            getList().set(index, entity);
            notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHolderItem(final int index, T entity) {
        try {
            // Replaces the item without a change notice, so the bound row keeps its old content
            // until it is rebound.
            getList().set(index, entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addLoadMore() {
        // The list must be non-empty, since the last index is read without a check. The null
        // footer placeholder is appended only once; if one is already last, that footer is rebound
        // instead.
        int pos = mList.size() - 1;
        if (mList.get(pos) != null) {
            mList.add(null);
            notifyItemInserted(mList.size() - 1);
        } else {
            updateLoadMore();
        }
    }

    public void removeLoadMore() {
        boolean isList = mList != null && !mList.isEmpty();
        if (isList && mList.get(mList.size() - 1) == null) {
            int pos = mList.size() - 1;
            mList.remove(pos);
            // After the removal the size equals the old last index. Example: 11 entries with the
            // footer at 10 leave 10 entries and notify a removal at 10.
            notifyItemRemoved(mList.size());
        }
    }

    public void updateLoadMore() {
        boolean isList = mList != null && !mList.isEmpty();
        if (isList && mList.get(mList.size() - 1) == null) {
            // Rebinds the footer so it picks up the current isNetworkState.
            notifyItemChanged(mList.size() - 1);
        }
    }

    public void setNewStories(ArrayList newStories) {
        this.newStoriesList = newStories;
    }

    public ArrayList<T> getNewStories() {

        return newStoriesList;
    }

    /**
     * Holder for the load-more footer with a progress bar and a network state text
     *
     * @see LoaderViewHolder
     */

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView networkState;
        boolean isNetworkState = false;

        /**
         * When isNetworkState is true, the text is hidden and the progress bar is shown.
         * Otherwise the bar is hidden and the network text is shown.
         */
        public void updateUI() {
            if (isNetworkState) {
                progressBar.setVisibility(View.VISIBLE);
                networkState.setVisibility(View.GONE);
                networkState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
                networkState.setVisibility(View.VISIBLE);
                networkState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                });

            }
        }

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            // Tagging the item view lets the holder be looked up from the view alone.
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = itemView.findViewById(R.id.progressBar);
            networkState = itemView.findViewById(R.id.holder_item_network_state);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            emptyView = itemView.findViewById(R.id.empty_view);
        }
    }

    public static class LoaderViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        TextView networkState;

        public LoaderViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = itemView.findViewById(R.id.progressBar);
            networkState = itemView.findViewById(R.id.holder_item_network_state);
            progressBar.setVisibility(View.VISIBLE);
            // If the layout has no view with that id, findViewById returns null and the exception
            // from setVisibility is swallowed, leaving only the progress bar set.
            try {
                networkState.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView errorText;
        private Button refresh;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            errorText = itemView.findViewById(R.id.error_text);
            refresh = itemView.findViewById(R.id.refresh);
        }
    }

    /**
     * Holder for Unified Empty and Error State
     */
    public static class StateHolder extends RecyclerView.ViewHolder {
        private LinearLayout infoLayout;
        private ImageView infoImage;
        private TextView infoMsg, errorText;
        private ProgressBar loader;
        private Button refresh;

        /**
         * Looks up the info layout, image, message and loader that onBindViewHolder switches
         * between.
         */
        public StateHolder(View itemView) {
            super(itemView);

            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            infoLayout = itemView.findViewById(R.id.info_view);
            infoImage = itemView.findViewById(R.id.info_image);
            infoMsg = itemView.findViewById(R.id.info_text);
            loader = itemView.findViewById(R.id.loader);

            ColorFilter filter = new SimpleColorFilter(Color.BLACK);

        }
    }
}
