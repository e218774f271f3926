/*
 * Base RecyclerView adapter for a paged list that shows a loading footer and a full-screen empty
 * or error row. Subclasses supply the real rows through getItemType, createItemHolder and
 * bindItemHolder. This class maps positions to view types: a null or empty list becomes one
 * error/empty row, and a null element becomes the footer. A scroll listener asks the
 * FeedEmptyListener for the next page near the end of the list and sets loadingMore until the host
 * calls resetLoadingMore or setLoadingFinished. The network flag and the message texts are static,
 * so every adapter instance shares them.
 */
package app.subtasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;

import app.feed.Note;

import app.model.ItemDiffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import com.airbnb.lottie.SimpleColorFilter;

import app.listener.FeedEmptyListener;
import app.listener.FeedHost;

public abstract class EndlessAdapter<T> extends RecyclerView.Adapter {

    /***
     * Adapter level variables
     ***/
    private final static int VIEW_TYPE_ERROR_EMPTY = -2;
    /**
     * Both reserved types are negative, and getItemType results must differ from them or real rows
     * would be bound as footer or error rows.
     */
    private final static int VIEW_TYPE_FOOTER = -1;
    /**
     * Static, so setEmptyText on one adapter changes the text that every adapter shows.
     */
    private static String emptyText;
    private static String serverErrorText;
    /**
     * Set once a page is requested, so the scroll listener sends no further request until
     * resetLoadingMore clears it.
     */
    public boolean loadingMore;
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    /**
     * Shared by all instances, and read by onBindViewHolder and by FooterHolder.bindRetryListener.
     */
    private static boolean networkConnected;
    /**
     * 1 selects the no-posts image and 2 the no-notifications image in onBindViewHolder; any other
     * value keeps the no-posts image.
     */
    private int emptyState = 1;
    private Handler handler = new Handler();
    private FeedHost errorListener;
    private int pageCount;
    private String footerText;
    /**
     * How many rows from the end the last visible position must be before the next page is
     * requested.
     */
    private int threshold = 5;
    private FeedEmptyListener loadMoreListener;
    private Context context;
    private RecyclerView recyclerView;

    private ArrayList<T> items;
    private ArrayList<T> pendingItems;
    private ItemDiffer helper;
    /*******************************/

    /***
     * Endless loading specific variables
     ***/
    private boolean loading;

    /**
     * setItems runs before emptyState is stored and notifies observers; a null list starts the
     * adapter in the spinner state of the error row.
     */
    public EndlessAdapter(Context context, final ArrayList<T> items, RecyclerView recyclerView, int emptyState) {
        this.context = context;
        this.recyclerView = recyclerView;
        helper = new ItemDiffer();
        setItems(items);

        this.emptyState = emptyState;

        // The load-more listener is installed only when a RecyclerView with a LinearLayoutManager
        // is passed in, so other layouts never call onLoadMore.
        if (this.recyclerView != null) {

            if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

                this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // These are adapter positions from the layout manager and can be
                        // RecyclerView.NO_POSITION (-1) when nothing is visible.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                        // request the next page once the last visible item is `threshold` items from the end,
                        // or within them after a downward scroll or fling that skipped that position
                        if (!loadingMore && (getItemCount() - lastVisiblePosition == threshold
                                || dy > 0 && getItemCount() - lastVisiblePosition < threshold)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered. Example: with 30 rows and
                            // threshold 5, a request fires at lastVisible 25, or at 26 to 29 when
                            // scrolling down.
                            loadingMore = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns 1 when items is null or empty, so getItemCount reports a single error/empty row;
     * otherwise returns 0.
     */
    private int getEmptyStateCount() {
        return (items == null ? 1 : (items.isEmpty() ? 1 : 0));
    }

    public void removeLoadingFooter() {
        if (items != null && !items.isEmpty()) {
            // The footer is a trailing null element, and only that element is removed.
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                // The new size equals the index the footer had before removal.
                notifyItemRemoved(items.size());
            }
        }
    }


    public void setEmptyState(int state) {
        this.emptyState = state;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setErrorListener(FeedHost errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Both arguments are ignored; the only effect is clearing loadingMore.
     */
    public void setLoadingFinished(boolean isLoadingFinished, boolean isBounceScrolling) {
        resetLoadingMore();
    }

    public void resetLoadingMore() {
        this.loadingMore = false;
    }

    /**
     * Writes the static fields, so it changes every adapter, and unlike setNetworkConnectedFlag it
     * does not rebind any rows.
     */
    public void setNetworkState(String serverErrorText, boolean networkConnected) {
        this.serverErrorText = serverErrorText;
        this.networkConnected = networkConnected;
    }

    public void setNetworkConnectedFlag(boolean networkConnected) {
        EndlessAdapter.networkConnected = networkConnected;
        // Rebinds all rows so the error row and the footer pick up the new flag.
        notifyDataSetChanged();
    }

    public void setPendingItems(ArrayList pendingItems) {
        this.pendingItems = pendingItems;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Replaces the element without notifying, so the row keeps its old view until something
     * rebinds it. A bad position is caught and only logged.
     */
    public void setItem(int position, T item) {

        try {
            getItems().set(position, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setItem but also notifies, so the row rebinds at once.
     */
    public void replaceItem(int position, T item) {
        try {
            getItems().set(position, item);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the footer row in place so it reads the current network flag again.
     */
    public void refreshLoadingFooter() {
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) == null) {
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        int emptyStateCount = getEmptyStateCount();
        // Example: null items give 1 (the error row only), and 10 elements including a trailing
        // null footer give 10.
        return emptyStateCount + (items != null ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Checked first so an empty or null list never indexes into items at position 0.
        if (getEmptyStateCount() == 1) {
            return VIEW_TYPE_ERROR_EMPTY;
        }

        if (items == null || items.isEmpty() || items.get(position) == null) {
            return VIEW_TYPE_FOOTER;
        }

        // Only non-null elements of a non-empty list reach the subclass.
        return getItemType(position);

    }

    public abstract int getItemType(int position);

    /**
     * Clears the loading flag, not loadingMore. A bad position is logged, and no insert is
     * notified.
     */
    public void addItem(int position, T item) {
        loading = false;
        try {
            getItems().add(position, item);
            notifyItemInserted(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-null, non-empty list because it reads the last element first. It appends a null
     * footer only when the last element is not already null, so repeated calls never stack
     * footers.
     */
    public void showLoadingFooter() {

        if (items.get(items.size() - 1) != null) {
            items.add(null);
            notifyItemInserted(items.size() - 1);
        } else {
            refreshLoadingFooter();
        }
    }

    public void setLoadMoreListener(FeedEmptyListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public ArrayList<T> getItems() {
        // When items is null, this returns a new empty list, and the adapter does not keep changes
        // made to it.
        return (items == null ? new ArrayList<T>() : items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ErrorHolder) {
            ErrorHolder errorHolder = (ErrorHolder) holder;

            // A null list means data has not arrived yet, so the spinner shows instead of the
            // message.
            if (items == null) {
                if (errorHolder.loader.getVisibility() == View.GONE) {
                    errorHolder.loader.setVisibility(View.VISIBLE);
                }
                errorHolder.infoLayout.setVisibility(View.GONE);

            } else {
                errorHolder.loader.setVisibility(View.GONE);
                errorHolder.infoLayout.setVisibility(View.VISIBLE);

                // When connected, emptyText is shown; when disconnected, serverErrorText is shown
                // if set, else the no-network string. Html.fromHtml lets these texts carry markup.
                String text = (networkConnected ? emptyText : (serverErrorText != null ? serverErrorText : context.getResources().getString(R.string.no_network_connection_info)));
                errorHolder.infoText.setText(Html.fromHtml(text));

                errorHolder.infoImage.setBackgroundResource(android.R.color.transparent);


                int emptyImage = R.drawable.no_posts_to_view;

                if (emptyState == 1) {
                    emptyImage = R.drawable.no_posts_to_view;
                } else if (emptyState == 2) {
                    emptyImage = R.drawable.no_new_notifications;
                }

                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // Converts 40dp to pixels for the top padding; at density 2.0 this is 80px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
                errorHolder.infoLayout.setPadding(0, padding, 0, 0);

                // Disconnected with a server error text shows the server-down image, disconnected
                // without one shows the no-network image, and connected shows the image chosen by
                // emptyState.
                errorHolder.infoImage.setBackgroundResource(!networkConnected ? (serverErrorText != null ? R.drawable.server_down : R.drawable.no_network_connection) : emptyImage);

            }

        } else if (holder instanceof FooterHolder) {

            ((FooterHolder) holder).bindRetryListener();

            if (holder instanceof FooterHolder) {

                FooterHolder footerHolder = ((FooterHolder) holder);
                final ProgressBar progressBar = footerHolder.progressBar;
                final TextView networkStateText = footerHolder.networkStateText;
            } else {
                ItemHolder itemHolder = ((ItemHolder) holder);
                ProgressBar progressBar = itemHolder.progressBar;
                TextView networkStateText = itemHolder.networkStateText;
            }

        } else {

            // Every other view type goes to the subclass with the same adapter position.
            bindItemHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ERROR_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_error_empty, parent, false);
            return new ErrorHolder(view);
        }

        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_item, parent, false);
            return new FooterHolder(view);
        }

        return createItemHolder(parent, viewType);
    }

    public int getPageCount() {
        return pageCount;
    }

    public abstract void bindItemHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    /**
     * The adapter keeps the caller's list object itself, so changes the caller makes later appear
     * after the next notify.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null current list and does nothing when that list is empty.
     */
    public void addAllItems(List<T> items) {

        if (!this.items.isEmpty()) {
            this.items.addAll(items);
            // distinctBy keeps the first element for each extractId, so existing items win over
            // new ones with the same id. It stores a new list object in place of the previous one.
            this.items = (ArrayList<T>) CollectionsKt.distinctBy(this.items, item -> extractId(item));
            notifyDataSetChanged();
        }
    }


    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    public void replaceAll(List<T> items) {

        if (this.items == null || items == null) {
            // If either list is null, the adapter adopts the given list directly, or a new empty
            // one. Otherwise it copies into its existing list and keeps the same list object.
            this.items = (items == null ? new ArrayList<T>() : (ArrayList<T>) items);
        } else {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void prependItems(List<T> items) {
        // Does nothing when the current list is empty. Each element is inserted at index 0 in
        // turn, so the given order is reversed at the top: [a,b] before [x] gives [b,a,x].
        if (!this.items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                try {
                    this.items.add(0, items.get(i));
                    notifyItemInserted(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A bad index is caught and logged, and no removal is notified.
     */
    public void removeItem(int index) {
        try {
            getItems().remove(index);
            notifyItemRemoved(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notes are keyed by getPostId, and everything else by hashCode, so non-Note items with equal
     * hash codes give equal values.
     */
    private static Serializable extractId(Object obj) {
        if (obj instanceof Note) {
            Note note = (Note) obj;
            return note.getPostId();
        }

        return obj.hashCode();
    }

    /**
     * Finds a progress bar and an optional network-state text in a row view, and tags the view
     * with the holder under R.id.TAG_VIEW_HOLDER.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        TextView networkStateText;

        public ItemHolder(View itemView) {
            super(itemView);

            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            networkStateText = (TextView) itemView.findViewById(R.id.holder_item_network_state);

            // The progress bar starts visible, and the state text is hidden when present.
            progressBar.setVisibility(View.VISIBLE);
            try {

                networkStateText.setVisibility(View.GONE);
            } catch (Exception e) {
                //do nothing, don't have network state text view here.
            }
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView networkStateText;

        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            networkStateText = (TextView) itemView.findViewById(R.id.holder_item_network_state);
        }

        /**
         * Reads the static networkConnected flag: when connected it hides the state text, and when
         * disconnected it hides the spinner and shows the text.
         */
        public void bindRetryListener() {

            if (networkConnected) {
                networkStateText.setVisibility(View.GONE);

                networkStateText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });

            } else {
                progressBar.setVisibility(View.GONE);
                networkStateText.setVisibility(View.VISIBLE);

                networkStateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * Holds the views of the full-screen row, and onBindViewHolder switches them between spinner
     * and message.
     */
    public static class ErrorHolder extends RecyclerView.ViewHolder {

        private LinearLayout infoLayout;
        private ImageView infoImage;
        private TextView infoText;
        private ProgressBar loader;

        public ErrorHolder(View itemView) {
            super(itemView);

            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);

            infoLayout = (LinearLayout) itemView.findViewById(R.id.info_view);
            infoImage = (ImageView) itemView.findViewById(R.id.info_image);
            infoText = (TextView) itemView.findViewById(R.id.info_text);
            loader = (ProgressBar) itemView.findViewById(R.id.loader);

            new SimpleColorFilter(Color.BLACK);

        }
    }
}
