/*
 * Adapts a RecyclerView list that shows either data rows, typed by a subclass, or one full-height
 * placeholder row for loading, error or empty states, and that can be narrowed by a text query.
 * The placeholder is one shared ItemDiffer kept at index 0 of items. A data observer registered in
 * the constructor resets its view type on every notifyDataSetChanged, based on the offline and
 * empty flags. setQuery sends a non-empty query through ListFilter and restores allItems through
 * setData for an empty one. Within this class, onCreateViewHolder and onBindViewHolder build only
 * placeholder and footer rows, and the constructor caches the list height those rows are stretched
 * to.
 */
package app.listing;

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

import com.zoho.mail.streams.R;

import app.model.ItemDiffer;
import filter.ListFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    public String query;
    /**
     * The one placeholder instance reused for loader, error and empty rows; only its view type
     * changes.
     */
    private ItemDiffer loadingItem;
    private String emptyText;
    private String errorMessage;
    private boolean offline;
    /**
     * Set by updateItems when it gets no data and cleared by setData; together with offline it
     * picks the placeholder's type.
     */
    private boolean empty = false;
    public boolean filtering = false;
    /**
     * While this is empty, a non-empty query refreshes the selection keys before filtering.
     */
    public ArrayList<Object> extraItems = new ArrayList();

    /**
     * Unfiltered source list; an empty query copies it back into items.
     */
    public ArrayList<T> allItems = new ArrayList<>();
    public ArrayList<String> previousKeys = new ArrayList<>();

    /**
     * The list actually shown; in a placeholder state it holds the placeholder at index 0.
     */
    private ArrayList<T> items;

    public String title = new String();

    private RecyclerView recyclerView;

    private int scrollOffset = 0;

    /**
     * Cached height used to stretch placeholder rows to fill the list.
     */
    private int listHeight = 0;

    public FilterableListAdapter(final Context context, ArrayList<T> items, final RecyclerView recyclerView) {

        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }

        this.recyclerView = recyclerView;

        // Each listener here samples the list height once and then removes itself, so later
        // layouts don't keep firing it.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listHeight = recyclerView.getHeight();
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Window focus and window attach listeners arrived in ViewTreeObserver at API 18; on older
        // platforms their classes can be missing, and catching NoClassDefFoundError lets the
        // adapter still be built.
        try {
            recyclerView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    listHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    // Forces a rebind once the window has focus, so placeholder rows are sized
                    // again.
                    notifyDataSetChanged();
                }
            });


            recyclerView.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {
                    listHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnWindowAttachListener(this);
                }

                @Override
                public void onWindowDetached() {
                    listHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnWindowAttachListener(this);
                }
            });

            recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    listHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                }
            });
        } catch (NoClassDefFoundError e) {
        }


        // Runs on every notifyDataSetChanged, including those from updateItems, setData and
        // setQuery, keeping the placeholder in step with the state flags.
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (isLoadingOrEmpty()) {

                    if (FilterableListAdapter.this.items == null) {
                        FilterableListAdapter.this.items = new ArrayList();
                    }

                    // A single element whose class is exactly ItemDiffer is swapped for
                    // loadingItem; otherwise loadingItem is appended, which puts it at index 0
                    // only when the list was empty.
                    if (!FilterableListAdapter.this.items.isEmpty() && FilterableListAdapter.this.items.size() == 1) {
                        if (FilterableListAdapter.this.items.get(0).getClass() == ItemDiffer.class) {
                            FilterableListAdapter.this.items.clear();
                            FilterableListAdapter.this.items.add((T) loadingItem);
                        }
                    } else {
                        FilterableListAdapter.this.items.add((T) loadingItem);
                    }

                    // -2 loader, -3 error, -4 empty
                    if (offline == true) {
                        // Example: the constructor with no data leaves empty true and offline
                        // false, so the row first becomes -3; after setOffline(true) and another
                        // notification it becomes -2, and after setData with an empty list has
                        // cleared empty it becomes -4.
                        if (empty == true) {
                            ((ItemDiffer) FilterableListAdapter.this.items.get(0)).setViewType(-2);
                        } else {
                            ((ItemDiffer) FilterableListAdapter.this.items.get(0)).setViewType(-4);
                        }
                    } else {
                        ((ItemDiffer) FilterableListAdapter.this.items.get(0)).setViewType(-3);
                    }


                } else {

                    if (FilterableListAdapter.this.items != null) {
                        if (!FilterableListAdapter.this.items.isEmpty() && FilterableListAdapter.this.items.get(0).getClass() == ItemDiffer.class) {
                            FilterableListAdapter.this.items.clear();
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // Must exist before updateItems below, because that call notifies the observer, which
        // inserts and casts this instance.
        loadingItem = new ItemDiffer();

        // With null or empty input this installs the placeholder as the only row.
        updateItems(this.items);

    }

    /**
     * Read only on the next notification; it does not refresh the list itself.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }


    abstract public String getDefaultTitle();

    abstract public String formatQuery(String query);

    /**
     * query must not be null, since isEmpty is called on it directly.
     */
    public void setQuery(String query) {
        this.query = query;

        if (!query.isEmpty()) {

            filtering = true;

            setEmptyText(formatQuery(query));

            if (extraItems != null && extraItems.size() == 0) {
                updateKeys();
            }

            try {
                // Filter.filter does its filtering on a worker thread and publishes on the main
                // thread, so the notify below fires before the filtered result arrives.
                getFilter().filter(query);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            filtering = false;
            setEmptyText(getDefaultTitle());
            // Restores the unfiltered list by copying its elements into items.
            setData(allItems);
            notifyDataSetChanged();
        }
    }

    abstract public ArrayList filterItems(ArrayList items, String query);

    public void updateKeys() {

        ArrayList newKeys = new ArrayList();

        if (allItems == null) {
            allItems = new ArrayList<>();
        }

        if (previousKeys == null) {
            previousKeys = new ArrayList<>();
        }

        // newKeys stays empty, so mergedKeys equals previousKeys, commonKeysMerge is empty and
        // uniqueInMergeKeys is a copy of previousKeys; keys [a, b] reach updateSelection as [a,
        // b].
        ArrayList<String> mergedKeys = new ArrayList<>(previousKeys);
        mergedKeys.addAll(newKeys);

        ArrayList<String> commonKeysMerge = new ArrayList<>(previousKeys);
        commonKeysMerge.retainAll(newKeys);

        // Keys found in only one of the two lists: the merge minus the intersection, which removes
        // every copy of a shared key.
        ArrayList<String> uniqueInMergeKeys = new ArrayList<>(mergedKeys);
        uniqueInMergeKeys.removeAll(commonKeysMerge);

        updateSelection(uniqueInMergeKeys, (ArrayList<Object>) allItems);
    }


    abstract public ArrayList<String> updateSelection(ArrayList<String> previousTags, ArrayList<Object> items);

    @Override
    public Filter getFilter() {
        // A fresh ListFilter wrapping this adapter is built on each call.
        return new ListFilter(this);
    }


    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            // Stores the holder on its view under TAG_VIEW_HOLDER so code holding only the view
            // can reach it.
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public static class LoaderViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        ImageView gifLoader;

        public LoaderViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = view.findViewById(R.id.progressBar);
            gifLoader = view.findViewById(R.id.gif_loader);
        }
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {

        private TextView errorText;
        private Button refreshButton;

        public ErrorViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            errorText = view.findViewById(R.id.error_text);
            refreshButton = view.findViewById(R.id.refresh);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyView;

        public EmptyViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            emptyView = view.findViewById(R.id.empty_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows return early, so they keep their inflated height.
        if (holder instanceof FooterViewHolder) {
            return;
        } else if (holder instanceof LoaderViewHolder) {


        } else if (holder instanceof ErrorViewHolder) {

            ErrorViewHolder errorHolder = (ErrorViewHolder) holder;

            errorHolder.errorText.setText(Html.fromHtml(holder.itemView.getResources().getString(R.string.no_network_connection_info)));

            errorHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });


            // A set errorMessage overrides the default text; both pass through Html.fromHtml, so
            // the message may carry simple HTML markup.
            String message = errorMessage != null ? errorMessage : holder.itemView.getResources().getString(R.string.no_network_connection_info);

            errorHolder.errorText.setText(Html.fromHtml(message));

        } else if (holder instanceof EmptyViewHolder) {
            // Null emptyText shows an empty string instead of leaving a recycled row's old text.
            if (emptyText != null) {
                ((EmptyViewHolder) holder).emptyView.setText(emptyText);
            } else {
                ((EmptyViewHolder) holder).emptyView.setText(new String());
            }

        } else {
            return;
        }

        // Full-height placeholder rows fill the list
        listHeight = recyclerView.getHeight();
        // Only loader, error and empty rows reach this point. Inflating with the parent gives them
        // RecyclerView.LayoutParams, whose height is set to the list height.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.height = listHeight;
        holder.itemView.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {

        // The placeholder counts as a row like any other.
        if (items != null) {

            if (!items.isEmpty() && items.get(0).getClass() == ItemDiffer.class) {
                ((ItemDiffer) items.get(0)).getViewType();
            }

            return items.size();
        }

        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Returns the live items list, not a copy, when it starts with real data; otherwise a new
     * empty list, so callers don't receive the placeholder.
     */
    public ArrayList<T> getItemsForDisplay() {
        ArrayList<T> itemsForDisplay = null;
        if (items != null && !items.isEmpty() && items.get(0).getClass() != ItemDiffer.class) {
            itemsForDisplay = items;
        }
        return itemsForDisplay != null ? itemsForDisplay : new ArrayList<>();
    }


    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return ((ItemDiffer) items.get(position)).getViewType();
        }

        if (items.get(position) != null) {

            // Placeholders report their own negative type; other rows defer to the subclass.
            if (items.get(position) instanceof ItemDiffer) {
                return ((ItemDiffer) items.get(position)).getViewType();
            } else {
                return getDataViewType(position);
            }
        }

        // A null element yields -1, which onCreateViewHolder turns into a footer.
        return -1;
    }

    public abstract int getDataViewType(int position);


    public abstract void retry();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // -2 loader, -3 error, -4 empty, anything else the footer
        if (viewType == -2) {
            View decorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader, parent, false);
            return new LoaderViewHolder(decorView);
        }

        if (viewType == -3) {
            View decorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.error, parent, false);
            return new ErrorViewHolder(decorView);
        }

        if (viewType == -4) {
            View decorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
            return new EmptyViewHolder(decorView);
        }

        // Every other type, including any from getDataViewType, gets a footer holder here.
        View decorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_footer_item, parent, false);
        return new FooterViewHolder(decorView);
    }


    public void updateItems(ArrayList<T> items) {

        // Only null or empty input changes state: it marks the list empty, sets the placeholder to
        // the loader type and makes it the sole row. A non-empty argument is not stored, and the
        // observer may retype the placeholder during the notify below.
        if (items == null || items.isEmpty()) {
            empty = true;
            loadingItem.setViewType(-2);
            this.items = new ArrayList<>();
            this.items.add((T) loadingItem);
        }

        notifyDataSetChanged();
    }

    public boolean isLoadingOrEmpty() {
        // Compares exact classes, so a subclass of ItemDiffer at index 0 counts as data here,
        // while getItemViewType's instanceof would treat it as a placeholder.
        return items == null || items.isEmpty() || items.get(0).getClass() == ItemDiffer.class;
    }

    public void setData(List<T> list) {

        // With empty cleared, a later empty list shown while offline becomes the -4 empty row, not
        // the loader.
        empty = false;

        if (items != null) {

            if (!items.isEmpty() && items.get(0).getClass() == ItemDiffer.class) {
                items.clear();
            }

            if (items == null) {
                items = new ArrayList<>();
            }

            // Contents are replaced in place, so the list object held by items keeps its identity.
            items.clear();

            items.addAll(list);

        }
        notifyDataSetChanged();
    }

    public void setEmptyText(String text) {
        // Sets the empty-row text of this adapter instance only.
        emptyText = text;
    }

    /**
     * Both values take effect on the next notification and bind.
     */
    public void setErrorMessage(String message, boolean offline) {
        errorMessage = message;
        this.offline = offline;
    }

}
