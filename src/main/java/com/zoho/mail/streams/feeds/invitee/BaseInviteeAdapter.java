/*
 * Drives a RecyclerView of invitees in which the backing list holds either real items or a single
 * RecyclerState placeholder, whose state code (loader, error or empty) is returned as the view
 * type and drawn as a full-height row. A data observer registered in the constructor rebuilds that
 * placeholder whenever notifyDataSetChanged runs with no real items, picking the state from
 * networkState and isInitial, so callers set those flags before notifying. onUpdateList, addItem
 * and removeItem replace or edit the real items, while setListInQuery switches between the
 * selected items and a filtered view built by InviteeFilter. Subclasses supply item view types,
 * messages, selection handling and reload behaviour.
 */
package com.zoho.mail.streams.feeds.invitee;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.jambav.model.RecyclerState;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.filter.InviteeFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInviteeAdapter<T> extends RecyclerView.Adapter implements Filterable {

    /**
     * Progress bar View id
     */
    public static final int VIEW_PROG = -1;
    /**
     * The negative state codes double as view types, so a placeholder row is told apart from rows
     * whose type comes from getViewTypeItem.
     */
    private static final int VIEW_LOADER = -2;
    private static final int VIEW_ERROR = -3;
    private static final int VIEW_EMPTY = -4;
    /**
     * Holds either real items or a placeholder RecyclerState cast to T, so code must check the
     * class of the first entry before treating entries as items.
     */
    private ArrayList<T> mList;
    private RecyclerState mRecyclerState;
    public String query;

    private RecyclerView mRecyclerView;
    /**
     * True until data is delivered; while the network is up it makes an empty list show the loader
     * rather than the empty message.
     */
    private boolean isInitial = false;
    private String netWorkError;
    private boolean networkState = true;
    /**
     * Indicating is filter adapter
     */
    public boolean isFilter = false;
    public ArrayList<Object> mAdapterlist = new ArrayList<Object>();
    public ArrayList<T> selectedItems = new ArrayList<T>();
    public ArrayList<String> groupMembers = new ArrayList<String>();
    public String postOwner = new String();
    /**
     * Static, so one value is shared by every instance of every subclass, and the last
     * setEmptyText call decides the text on all of them.
     */
    private static String emptyText;
    private int recyclerViewWidth = 0;
    private int recyclerViewHeight = 0;

    /**
     * A null list is replaced with a new one; otherwise the caller's list is kept, not copied, so
     * the placeholder and later updates change that same list.
     */
    public BaseInviteeAdapter(Context context, final ArrayList<T> list, final RecyclerView recyclerView) {
        if (list == null) {
            mList = new ArrayList<T>();
        } else {
            mList = list;
        }
        mRecyclerView = recyclerView;
        // One-shot: the height is read after the first layout pass and the listener then removes
        // itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerViewHeight = recyclerView.getHeight();
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        try {
            // Once focus arrives the height is known, so the data set is redrawn to let the
            // full-height state rows pick it up.
            recyclerView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    recyclerViewHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    notifyDataSetChanged();
                }
            });
            recyclerView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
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
            });
            recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    recyclerViewHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                }
            });
        } catch (NoClassDefFoundError e) {
            // listener types missing on older platforms
        }
        // Runs on every notifyDataSetChanged, including the calls made by this class, and keeps
        // the placeholder in step with the list's contents.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if (isEmpty()) {
                    if (mList == null) {
                        mList = new ArrayList<T>();
                    }
                    // An empty list gets the placeholder added; a list holding one RecyclerState
                    // has it replaced by this adapter's placeholder.
                    if (mList.isEmpty() || mList.size() != 1) {
                        mList.add((T) mRecyclerState);
                    } else if (mList.get(0).getClass() == RecyclerState.class) {
                        mList.clear();
                        mList.add((T) mRecyclerState);
                    }
                    // Choice of state: network down gives VIEW_ERROR; network up with isInitial
                    // true gives VIEW_LOADER; otherwise VIEW_EMPTY.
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
                    if (mList != null && !mList.isEmpty() && mList.get(0).getClass() == RecyclerState.class) {
                        mList.clear();
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // initList puts mRecyclerState into the list, so it has to exist before the call below.
        mRecyclerState = new RecyclerState();
        initList(mList);
    }

    public void initList(ArrayList<T> list) {

        // A null or empty list shows the loader at once and marks the adapter as still loading.
        if (list == null || (list != null && list.isEmpty())) {
            isInitial = true;
            mRecyclerState.setState(VIEW_LOADER);
            mList = new ArrayList<T>();
            mList.add((T) mRecyclerState);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Each state code inflates its own layout; any other type, including VIEW_PROG and the
        // types from getViewTypeItem, gets the load-more footer here.
        switch (viewType) {
            case VIEW_LOADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader, parent, false);
                holder = new LoaderViewHolder(view);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error, parent, false);
                holder = new ErrorViewHolder(view);
                break;
            case VIEW_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_item, parent, false);
                holder = new LoadMoreViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EmptyViewHolder) {
            // A null empty text shows an empty string rather than leaving the previous text in a
            // recycled view.
            if (emptyText != null) {
                ((EmptyViewHolder) holder).emptyView.setText(emptyText);
            } else {
                ((EmptyViewHolder) holder).emptyView.setText(new String());
            }
            // The RecyclerView's current height is read at each bind, so the state row fills the
            // visible area even if earlier listeners saw a different height.
            recyclerViewHeight = mRecyclerView.getHeight();
            ViewGroup.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof ErrorViewHolder) {
            ErrorViewHolder errorHolder = (ErrorViewHolder) holder;
            errorHolder.errorText.setText(Html.fromHtml(holder.itemView.getResources().getString(R.string.no_network_connection_info)));
            errorHolder.refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloading is left to the subclass; this class only routes the button press.
                    onReloadList();
                }
            });
            String errorMessage = netWorkError;
            // A null network error falls back to the default no-connection string.
            if (errorMessage == null) {
                errorMessage = holder.itemView.getResources().getString(R.string.no_network_connection_info);
            }
            errorHolder.errorText.setText(Html.fromHtml(errorMessage));
            recyclerViewHeight = mRecyclerView.getHeight();
            ViewGroup.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof LoaderViewHolder) {
            recyclerViewHeight = mRecyclerView.getHeight();
            ViewGroup.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = recyclerViewHeight;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    public void onUpdateList(List<T> list) {
        // Real data has arrived, so a later empty result shows the empty message instead of the
        // loader.
        isInitial = false;
        if (mList != null) {
            if (!mList.isEmpty() && mList.get(0).getClass() == RecyclerState.class) {
                mList.clear();
            }
            mList = mList == null ? new ArrayList<T>() : mList;
            // The adapter's list is cleared before copying, so passing that same list object here
            // would leave it empty; the argument must also be non-null.
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the live list only when it holds real items; in a placeholder state a new empty list
     * comes back, so changes to it do not reach the adapter.
     */
    public ArrayList<T> getList() {
        ArrayList<T> list = null;
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(0).getClass() != RecyclerState.class) {
                list = mList;
            } else {
                Debug.print(new String());
            }
        }
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Returning true if the list is empty
     *
     * @return list is empty
     */
    public boolean isEmpty() {
        return (mList == null || mList.isEmpty() || mList.get(0).getClass() == RecyclerState.class);
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            if (!mList.isEmpty() && mList.get(0).getClass() == RecyclerState.class) {
                ((RecyclerState) mList.get(0)).getState();
            }
            // A placeholder counts as one row, so a state screen always reports a count of 1.
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList == null) {
            return ((RecyclerState) mList.get(position)).getState();
        } else if (mList.get(position) != null) {
            if (mList.get(position) instanceof RecyclerState) {
                return ((RecyclerState) mList.get(position)).getState();
            } else {
                return getViewTypeItem(position);
            }
        } else {
            return VIEW_PROG;
        }

    }

    /**
     * The query must be non-null; an empty query leaves filter mode and shows selectedItems again
     * through onUpdateList.
     */
    public void setListInQuery(String query) {
        this.query = query;
        if (!query.isEmpty()) {
            isFilter = true;
            setEmptyText(getFilterEmptyMsg(query));
            // When mAdapterlist is empty, updateList runs before filtering and passes a member
            // list to onSelectedItems.
            if (mAdapterlist != null && mAdapterlist.size() == 0) {
                updateList();
            }
            try {
                getFilter().filter(query);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFilter = false;
            setEmptyText(getEmptyMsg());
            onUpdateList(selectedItems);
            notifyDataSetChanged();
        }

    }

    // Passes the group members not in the selected ids, and the ids not in the group, to onSelectedItems
    public void updateList() {
        // selectedIds starts empty, so the union is groupMembers, the intersection is empty and
        // icsList is a copy of groupMembers, for example [a, b] gives [a, b].
        ArrayList selectedIds = new ArrayList();
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        if (groupMembers == null) {
            groupMembers = new ArrayList<>();
        }
        ArrayList<String> union = new ArrayList<>(groupMembers);
        union.addAll(selectedIds);
        ArrayList<String> intersection = new ArrayList<>(groupMembers);
        intersection.retainAll(selectedIds);
        ArrayList<String> icsList = new ArrayList<>(union);
        icsList.removeAll(intersection);
        // The list returned by onSelectedItems is not used here.
        onSelectedItems(icsList, (ArrayList<Object>) selectedItems);
    }

    public void setEmptyText(String empty) {
        // Writes the shared static field, so it changes the empty text shown by every adapter
        // instance.
        BaseInviteeAdapter.emptyText = empty;
    }

    public abstract int getViewTypeItem(int position);

    public abstract String getEmptyMsg();

    public abstract String getFilterEmptyMsg(String query);

    public abstract ArrayList<String> onSelectedItems(ArrayList<String> toIds, ArrayList<Object> ccIds);

    public abstract ArrayList onFetchSearchList(ArrayList list, String query);

    public abstract void onReloadList();

    public abstract void setBackGroundColor(int color);

    /**
     * No refresh happens here; the new state and message take effect at the next
     * notifyDataSetChanged.
     */
    public void setNetworkError(String network_error, boolean state) {
        this.netWorkError = network_error;
        this.networkState = state;
    }

    public void setNetworkState(boolean state) {
        this.networkState = state;
    }

    public void addItem(final int position, final T entity) {
        isInitial = false;
        try {
            // In a placeholder state the list is cleared and the entity inserted directly, so only
            // position 0 succeeds; any other position throws, the exception is printed and the
            // list is left empty.
            if (isEmpty()) {
                mList.clear();
                mList.add(position, entity);
                notifyDataSetChanged();
            } else {
                getList().add(position, entity);
                notifyItemInserted(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This static class will hold the view of the empty. As this will just initialize the empty views.
     * And will show the particular message to the user
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyView;

        public EmptyViewHolder(View v) {
            super(v);
            // The holder is stored as a tag on its view so it can be found again from the view
            // alone.
            v.setTag(R.id.TAG_VIEW_HOLDER, this);
            emptyView = v.findViewById(R.id.empty_view);
        }
    }

    /**
     * This static class will hold the view of the Error. As this will just initialize the error view.
     * And will show the particular error message to the user
     */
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

    /**
     * This static class will hold the view of the progress bar. As this will just initialize the progressbar view.
     */
    public static class LoaderViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        ImageView gifLoader;

        public LoaderViewHolder(View v) {
            super(v);
            v.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = v.findViewById(R.id.progressBar);
            gifLoader = v.findViewById(R.id.gif_loader);
        }
    }

    /**
     * This static class will hold the view of the progress bar. As this will initialize the list load more progressbar.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View v) {
            super(v);
            v.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public void removeItem(final int position) {
        try {
            // In a placeholder state getList returns a new empty list, so the removal throws and
            // is caught, leaving the adapter unchanged.
            getList().remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will move the item from one position to another position
     */
    private void move(List<T> data, int fromIndex, int toIndex) {
        // Removal happens first, so toIndex refers to the shortened list: [A, B, C] moved from 0
        // to 2 becomes [B, C, A].
        data.add(toIndex, data.remove(fromIndex));
    }

    @Override
    public Filter getFilter() {
        // A new InviteeFilter is built on each call, so no filter object carries over from one
        // query to the next.
        return new InviteeFilter(this);
    }
}
