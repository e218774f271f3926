/*
 * Provides an abstract RecyclerView adapter over one list, mList, in which a RecyclerState at
 * index 0 stands for a whole-list loader, empty or error row, and a null at the end stands for the
 * paging footer. A data observer registered in the constructor rebuilds that state row after every
 * full change, choosing its kind from networkState and isInitial. A scroll listener asks
 * onLoadMoreListener, when one is set, for the next page, then waits until setLoadMore clears the
 * loading flag. Subclasses supply item view types, messages, and reload and filter hooks. Most
 * mutators reach mList through getList.
 */
package com.zoho.mail.streams.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.jambav.model.RecyclerState;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.filter.MultiBaseFilter;
import com.zoho.mail.streams.listener.IFeedPostAdapterListener;
import com.zoho.mail.streams.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * MultiBaseAdapter is an abstract implementation of the {@link androidx.recyclerview.widget.RecyclerView.Adapter}
 * class that shows loader, error and empty states in place of the list and supports filtering.
 *
 * @param <T> Type of objects the list holds.
 */


public abstract class MultiBaseAdapter<T> extends RecyclerView.Adapter implements Filterable {
    /**
     * VIEW_PROG is the type of the null footer sentinel; these negative state types share one int
     * space with getViewTypeItem, so subclass item types must not reuse them.
     */
    public static final int VIEW_PROG = -1;
    private static final int VIEW_LOADER = -2;
    private static final int VIEW_ERROR = -3;
    private static final int VIEW_LIST = -4;
    private static final int VIEW_EMPTY = -4;
    public static final int VIEW_ITEM = 1;
    private int lastPosition = -1;
    private Context mContext;
    /**
     * Set once a page has been requested; blocks further requests until setLoadMore resets it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private RecyclerView mRecyclerView;
    private IFeedPostAdapterListener wallListener;
    private int selectPosition;
    /**
     * The single RecyclerState used as the state row; the observer and initList place this same
     * object at index 0 and change only its state.
     */
    private RecyclerState mRecyclerState;
    private String netWorkError;
    /**
     * With false, an empty list shows the error row instead of the empty or loader row.
     */
    private boolean networkState = true;
    /**
     * True until real data arrives; while true, an empty list shows the loader row rather than the
     * empty row.
     */
    private boolean isInitial = false;
    public boolean isFilter = false;
    public String query;
    ArrayList<RecyclerState> stateList = new ArrayList<>();
    public ArrayList<Object> mAdapterlist = new ArrayList<>();
    public HashSet<String> initItemsSet = new HashSet<>();
    public HashSet<String> ownItems = new HashSet<>();
    public ArrayList<T> selectedItems = new ArrayList<>();
    public ArrayList<String> groupMembers = new ArrayList<>();
    public String postOwner = new String();
    private Handler handler = new Handler();
    private String mGroupId;
    /**
     * Backing list; it may hold a RecyclerState at index 0 or a null at the end, so not every
     * element is a real item of type T.
     */
    private ArrayList<T> mList;

    /**
     * Text shown in the empty row of this adapter, set through setEmptyText.
     */
    private String emptyText;

    /**
     * Whether paging is enabled; onLoadMore adds the footer sentinel only while this is true.
     */
    private boolean footer;

    private int recyclerViewWidth = 0;
    /**
     * Height given to the full-size state rows, refreshed from the RecyclerView by the listeners
     * below and at bind time.
     */
    private int recyclerViewHeight = 0;

    /**
     * Registers the size, scroll and data observers on the given RecyclerView and starts
     * with the loader state.
     *
     * @param context      Interact with application resources
     * @param list         List of objects in current Activity
     * @param recyclerView The RecyclerView this adapter is attached to.
     */
    public MultiBaseAdapter(Context context,
                            final ArrayList<T> list,
                            final RecyclerView recyclerView) {

        // A null list is swapped for an empty one so later size and get calls need no null checks.
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }

        mContext = context;
        mRecyclerView = recyclerView;


        // Reads the height after the first layout and then removes itself, so it runs only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                recyclerViewHeight = recyclerView.getHeight();
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);


            }
        });


        // The focus and attach listener types are absent on older platform levels; catching
        // NoClassDefFoundError lets construction continue without them.
        try {
            recyclerView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    recyclerViewHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    // Rebinds once the height is known so state rows can be stretched to it.
                    notifyDataSetChanged();
                }
            });
            recyclerView.getViewTreeObserver().addOnWindowAttachListener(new

                                                                                 ViewTreeObserver.OnWindowAttachListener() {
                                                                                     @Override
                                                                                     public void onWindowAttached() {
                                                                                         recyclerViewHeight = recyclerView.getHeight();
                                                                                         recyclerView.getViewTreeObserver().removeOnWindowAttachListener(this);
                                                                                     }

                                                                                     @Override
                                                                                     public void onWindowDetached() {
                                                                                         recyclerViewHeight = recyclerView.getHeight();
                                                                                         recyclerView.getViewTreeObserver().removeOnWindowAttachListener(this);

                                                                                     }
                                                                                 }
            );
        } catch (NoClassDefFoundError exception) {

        }
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(new

                                                                                     ViewTreeObserver.OnGlobalFocusChangeListener() {
                                                                                         @Override
                                                                                         public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                                                                                             recyclerViewHeight = recyclerView.getHeight();
                                                                                             recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                                                                                         }
                                                                                     }
        );
        // Paging is wired only for a LinearLayoutManager, which provides
        // findLastVisibleItemPosition.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();

                    // Paging is requested when the last visible position passes size - 10. With 30
                    // items that happens once position 21 is visible. loading is set even when no
                    // listener is registered, and setLoadMore clears it.
                    if (!loading
                            && linearLayoutManager.findLastVisibleItemPosition() > ((mList != null ? mList.size() : 0) - 10)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }

                }
            });
        }


        registerAdapterDataObserver(new

                                            RecyclerView.AdapterDataObserver() {
                                                @Override
                                                public void onChanged() {
                                                    super.onChanged();

                                                    // An empty or state-only list ends up with exactly
                                                    // one state row at index 0; a list of real items is
                                                    // left as is.
                                                    if (isEmpty()) {
                                                        if (mList == null) {
                                                            mList = new ArrayList<T>();
                                                        }
                                                        if (mList.isEmpty()) {
                                                            mList.add((T) mRecyclerState);
                                                        } else if (mList.get(0).getClass() == RecyclerState.class) {
                                                            mList.clear();
                                                            mList.add((T) mRecyclerState);
                                                        }
                                                        // Picks the row kind: network up and still initial
                                                        // gives the loader, network up afterwards gives the
                                                        // empty row, and network down gives the error row.
                                                        if (networkState) {
                                                            if (isInitial) {

                                                                ((RecyclerState) mList.get(0)).setState(VIEW_LOADER);

                                                            } else {

                                                                ((RecyclerState) mList.get(0)).setState(VIEW_EMPTY);

                                                            }
                                                        } else {
                                                            ((RecyclerState) mList.get(0)).setState(VIEW_ERROR);
                                                        }

                                                    } else {
                                                        if (mList != null) {
                                                            if (!mList.isEmpty()) {
                                                                if (mList.get(0).getClass() == RecyclerState.class) {
                                                                    mList.clear();
                                                                    notifyDataSetChanged();
                                                                    return;
                                                                }

                                                            }
                                                        }

                                                    }
                                                }
                                            }
        );
        // Must exist before initList runs, because initList puts it in the list and its
        // notifyDataSetChanged calls the observer above at once, which reads it.
        mRecyclerState = new RecyclerState();

        initList(mList);


    }

    /**
     * Shows the loader state when the given list is missing or empty.
     *
     * @param list The list to check.
     */


    public void initList(ArrayList<T> list) {
        // Only a null or empty argument changes anything: mList is replaced by a new list holding
        // the loader row. A non-empty argument is not stored; only the notification runs.
        if ((list == null) || (list != null && list.isEmpty())) {

            isInitial = true;
            mRecyclerState.setState(VIEW_LOADER);
            mList = new ArrayList<T>();
            mList.add((T) mRecyclerState);
        }
        notifyDataSetChanged();

    }

    public boolean onLoadMore() {
        // Needs mList to be non-empty, since its last element is read. A trailing null is added
        // only once, so repeated calls add no second footer. Returns whether paging is enabled.
        if (getLoadMore()) {
            if (mList.get(mList.size() - 1) != null) {
                mList.add(null);
                notifyItemInserted(mList.size() - 1);

            }
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // State types get their own layouts; every other type, including VIEW_PROG and any item
        // type, falls through to the footer holder here.
        if (i == VIEW_LOADER) {

            View loadProgress = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.loader, viewGroup, false);

            return new LoaderViewHolder(loadProgress);

        }
        if (i == VIEW_ERROR) {
            View error = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.error, viewGroup, false);
            return new ErrorViewHolder(error);
        }
        if (i == VIEW_EMPTY) {
            View empty = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.empty, viewGroup, false);

            return new EmptyViewHolder(empty);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.holder_footer_item, viewGroup, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each state row is given the RecyclerView's current height so that single row fills the
        // visible area.
        if (holder instanceof EmptyViewHolder) {
            if (emptyText != null) {
                ((EmptyViewHolder) holder).emptyView.setText(emptyText);
            } else {
                ((EmptyViewHolder) holder).emptyView.setText(new String());
            }
            recyclerViewHeight = mRecyclerView.getHeight();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(lp);

        } else if (holder instanceof ErrorViewHolder) {
            ((ErrorViewHolder) holder).errorText.setText(Html.fromHtml(holder.itemView.getResources().getString(R.string.no_network_connection_info)));
            ((ErrorViewHolder) holder).refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button hands control to the subclass through onReloadList.
                    onReloadList();
                }
            });
            // Uses the message from setNetworkError when one is set, else the default no-network
            // string; Html.fromHtml renders any markup in it.
            String error = netWorkError == null ? holder.itemView.getResources().getString(R.string.no_network_connection_info) : netWorkError;
            ((ErrorViewHolder) holder).errorText.setText(Html.fromHtml(error));

            recyclerViewHeight = mRecyclerView.getHeight();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(lp);
        } else if (holder instanceof LoaderViewHolder) {
            recyclerViewHeight = mRecyclerView.getHeight();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(lp);
        }


    }


    /**
     * Replaces the content of the current list with the given items.
     *
     * @param list The new object list.
     */

    public void onUpdateList(List<T> list) {
        // Marks data as arrived so that a later empty result shows the empty row, not the loader.
        isInitial = false;
        if (mList != null) {
            if (!mList.isEmpty()) {
                if (mList.get(0).getClass() == RecyclerState.class) {
                    mList.clear();
                }
            }
            (mList = mList == null ? new ArrayList<T>() : mList).clear();
            mList.addAll(list);
        }

        // The full refresh runs the observer, which puts a state row back if the new list is
        // empty.
        notifyDataSetChanged();

    }

    public ArrayList<T> getList() {
        ArrayList<T> ls = null;
        // Returns the live mList only when it holds real items, so changes to the result change
        // the adapter; otherwise it returns a fresh empty list that nothing else holds.
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(0).getClass() != RecyclerState.class) {
                ls = mList;
            } else {
                Debug.print(new String());
            }
        }
        return ls == null ? new ArrayList<T>() : ls;
    }

    public boolean isEmpty() {
        // Uses an exact class comparison, unlike the instanceof check in getItemViewType, so a
        // subclass of RecyclerState at index 0 counts as a real item here.
        return mList == null || mList.isEmpty() || mList.get(0).getClass() == RecyclerState.class;
    }

    @Override
    public int getItemCount() {

        if (mList != null) {
            int extra = 0;
            if (!mList.isEmpty()) {
                if (mList.get(0).getClass() == RecyclerState.class) {
                    extra = ((RecyclerState) mList.get(0)).getState();
                }
            }
            // The count includes the state row and any footer null, so a state-only list counts as
            // one.
            return mList.size();
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {

        if (mList == null) {
            return ((RecyclerState) mList.get(position)).getState();
        }
        // A null element gives VIEW_PROG, a RecyclerState gives its state (loader, error or
        // empty), and anything else gives the subclass type for that position.
        return mList.get(position) != null ? (mList.get(position) instanceof RecyclerState ? ((RecyclerState) mList.get(position)).getState() : getViewTypeItem(position)) : VIEW_PROG;


    }

    public abstract String getEmptyMsg();

    public abstract String getFilterEmptyMsg(String query);

    public abstract int getViewTypeItem(int position);

    public void setInitial(boolean initial) {
        isInitial = initial;
    }

    public boolean getLoadMore() {
        return footer;
    }

    public void setLoadMore(boolean isFooter) {
        // Also clears loading, which re-arms the scroll listener for the next page.
        this.footer = isFooter;
        loading = false;
    }

    public void removeLoadMoreNull() {

        try {
            // Removes only a trailing null: with 21 elements and the footer at 20, the list drops
            // to 20 and position 20 is reported removed.
            if (mList.size() > 0 && mList.get(mList.size() - 1) == null) {
                mList.remove(mList.size() - 1);
                notifyItemRemoved(mList.size());
            }
        } catch (Exception e) {
        }
    }

    public static class LoaderViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        ImageView gifLoader;

        public LoaderViewHolder(View v) {

            super(v);
            // Each holder stores itself on its root view under TAG_VIEW_HOLDER so it can be
            // recovered from the view.
            v.setTag(R.id.TAG_VIEW_HOLDER, this);

            progressBar = v.findViewById(R.id.progressBar);
            gifLoader = v.findViewById(R.id.gif_loader);

        }
    }


    public static class ErrorViewHolder extends RecyclerView.ViewHolder {

        private TextView errorText;
        private Button refresh;

        public ErrorViewHolder(View v) {
            super(v);
            v.setTag(R.id.TAG_VIEW_HOLDER, this);

            errorText = v.findViewById(R.id.error_text);
            refresh = v.findViewById(R.id.refresh);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyView;

        public EmptyViewHolder(View v) {
            super(v);
            v.setTag(R.id.TAG_VIEW_HOLDER, this);
            emptyView = v.findViewById(R.id.empty_view);
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View v) {
            super(v);
            v.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = v.findViewById(R.id.progressBar);

        }
    }


    public void setFeedsAdapterListener(IFeedPostAdapterListener listener) {
        this.wallListener = listener;
    }


    private void setRecyclerState() {

    }


    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setListInQuery(String query) {
        this.query = query;

        // query must be non-null; an empty string means no filter.
        if (!query.isEmpty()) {
            this.isFilter = true;
            setEmptyText(getFilterEmptyMsg(query));
            // When mAdapterlist has nothing yet, updateList hands the group members to the
            // subclass before filtering.
            if (mAdapterlist != null && mAdapterlist.size() == 0) {
                updateList();
            }
            try {
                // Filter.filter works in the background and publishes its results later, so this
                // notify refreshes only what is already shown, such as the new empty text.
                getFilter().filter(query);
                notifyDataSetChanged();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            this.isFilter = false;
            setEmptyText(getEmptyMsg());
            // Clearing the query restores selectedItems as the list content.
            onUpdateList(selectedItems);
            notifyDataSetChanged();
        }

    }


    public void updateList() {


        // recent stays empty, so with groupMembers [a, b], total is [a, b], common is empty and
        // itemNotRemove is [a, b].
        ArrayList<String> recent = new ArrayList<>();

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        ArrayList<String> total = new ArrayList<>(groupMembers);
        total.addAll(recent); // all items

        ArrayList<String> common = new ArrayList<>(groupMembers);
        common.retainAll(recent);//common items only
        ArrayList<String> itemNotRemove = new ArrayList<>(total);
        itemNotRemove.removeAll(common);//removed common items


        // The list returned by onSelectedItems is not used here.
        onSelectedItems(itemNotRemove, (ArrayList<Object>) selectedItems);

    }


    public void updateInfoSize(int size) {
        // Redraws only when there are no real items, that is, while a state row is shown.
        recyclerViewHeight = size;
        if (getList() == null || getList().size() == 0) {
            notifyDataSetChanged();
        }
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setNetworkError(String netWorkError, boolean state) {
        // With state false, the next full change on an empty list shows the error row with this
        // message.
        this.netWorkError = netWorkError;
        this.networkState = state;
    }

    public void setNetworkState(boolean state) {
        this.networkState = state;
    }


    public void addItem(final int index, final T entity) {
        isInitial = false;
        try {
            // While the adapter shows a state row, that row is replaced by the new item.
            if (isEmpty()) {
                if (mList == null) {
                    mList = new ArrayList<T>();
                } else {
                    mList.clear();
                }
                // After clearing, index must be 0, the only valid insert position in an empty
                // list; a full refresh is used because the state row disappears.
                mList.add(index, entity);
                notifyDataSetChanged();
            } else {
                mList.add(index, entity);
                notifyItemInserted(index);
            }
        } catch (Exception e) {
            // Exceptions such as an out-of-range index are printed and swallowed, leaving the list
            // unchanged.
            e.printStackTrace();
        }

    }

    public void addItem(final T entity) {
        isInitial = false;
        try {
            // While a state row is shown, getList returns a throwaway list, so this append reaches
            // mList only when mList already holds real items.
            getList().add(entity);
            // The appended entity sits at the last position.
            notifyItemInserted(getList().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeItem(final int position) {
        try {
            // Positions index real items only; while a state row is shown, getList is empty, so
            // the call throws and the error is only printed.
            getList().remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void moveItem(final int fromPosition, final int toPosition) {
        try {

            move(getList(), fromPosition, toPosition);

            notifyItemMoved(fromPosition, toPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void move(List<T> data, int from, int to) {
        // Removal shifts later items first: moving 0 to 2 in [A, B, C] gives [B, C], then [B, C,
        // A].
        data.add(to, data.remove(from));
    }

    public void updateItem(final int pos, final T entity) {

        try {
            // Replaces in place and rebinds only that position; out-of-range positions are printed
            // and ignored.
            getList().set(pos, entity);
            notifyItemChanged(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void setBackGroundColor(int pos);

    public void publishFilterResult(String constraint, Object object) {

    }


    public abstract ArrayList onFetchSearchList(ArrayList constaint, String query);

    public abstract ArrayList<String> onSelectedItems(ArrayList<String> list, ArrayList<Object> selected);

    public abstract void onReloadList();


    @Override
    public Filter getFilter() {
        // Each call returns a fresh MultiBaseFilter bound to this adapter.
        return new MultiBaseFilter<>(this);
    }
}
