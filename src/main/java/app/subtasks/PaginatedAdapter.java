/*
 * Drives a paged RecyclerView list. It shows either real items or, when there are none, one
 * full-height placeholder row: a loader, an error message with a retry button, or an empty
 * message. The constructor tracks the RecyclerView's height through view tree listeners and asks
 * loadMoreListener for the next page when scrolling nears the end. It also registers a data
 * observer that rebuilds the placeholder on every full data change. Searching swaps the shown
 * items through ListFilter2 and restores baseItems when the query is cleared, while subclasses
 * supply view types, filtering, key handling, labels and retry.
 */
package app.subtasks;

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

import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.filter.ListFilter2;
import app.listener.FeedEmptyListener;
import app.model.ItemDiffer;

public abstract class PaginatedAdapter<T> extends RecyclerView.Adapter implements Filterable {
    /**
     * Static, so the message set through any instance is the one every instance shows in its empty
     * row.
     */
    private static String emptyMessage;
    private int lastVisibleItem, firstVisibleItem;
    /**
     * Set once a next page has been requested and cleared by the data observer, so one burst of
     * scrolling triggers at most one request per data change.
     */
    private boolean loadRequested;
    private boolean errorState;
    private String errorMessage;
    /**
     * Backing list. A leading ItemDiffer entry marks the placeholder state rather than real data.
     */
    private ArrayList<T> items;

    /**
     * The single ItemDiffer reused as the placeholder row; only its view type changes.
     */
    private ItemDiffer loaderItem;
    private FeedEmptyListener loadMoreListener;

    private Context context;
    private RecyclerView recyclerView;

    private int lastState = -1;
    private int prefetchDistance = 5;
    private Handler handler = new Handler();
    private boolean emptyState = false;
    public String query;
    public boolean searching = false;
    ArrayList<ItemDiffer> placeholders=new ArrayList<>();
    /**
     * search refreshes the selection only while this list is empty.
     */
    public ArrayList<Object> pendingItems=new ArrayList<>();
    public HashSet<String> selectedKeys=new HashSet<>(),excludedKeys=new HashSet<String>();
    /**
     * Restored by search when the query becomes empty, and handed to filterItemKeys by
     * refreshSelection.
     */
    public ArrayList<T> baseItems=new ArrayList<>();
    public abstract ArrayList<String> filterItemKeys(ArrayList<String> key, ArrayList<Object> key2);
    public ArrayList<String> previousKeys=new ArrayList<>();
    public String filterKey=new String();
    private int pendingOffset=0;


    public PaginatedAdapter(Context context, ArrayList<T> list, final RecyclerView recyclerView) {
        // Only a null list creates the backing list; an empty list starts with the loader placeholder
        if (list == null){
            items = new ArrayList<>();
        } else {
            // The caller's list is used directly, not copied, so changes made through the adapter
            // also change that list.
            items = list;
        }
        this.context=context;
        this.recyclerView=recyclerView;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first real height after layout, which placeholder rows are sized to. The
                // listener removes itself, so it runs once.
                viewHeight = recyclerView.getHeight();
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(
                            this);
            }
        });
        // These two listener interfaces are missing on older platform versions, where loading them
        // throws NoClassDefFoundError. The error is caught so construction still succeeds without
        // them.
        try {
            recyclerView
                    .getViewTreeObserver()
                    .addOnWindowFocusChangeListener(
                            new ViewTreeObserver.OnWindowFocusChangeListener() {

                                @Override
                                public void onWindowFocusChanged(boolean hasFocus) {
                                    viewHeight = recyclerView.getHeight();
                                        recyclerView.getViewTreeObserver()
                                                .removeOnWindowFocusChangeListener(this);
                                            // Rebinds so a placeholder row picks up the height
                                            // measured once the window has focus.
                                            notifyDataSetChanged();
                                }
                            });

            recyclerView
                    .getViewTreeObserver()
                    .addOnWindowAttachListener(
                            new ViewTreeObserver.OnWindowAttachListener() {

                                @Override
                                public void onWindowDetached() {
                                    viewHeight = recyclerView.getHeight();
                                        recyclerView.getViewTreeObserver()
                                                .removeOnWindowAttachListener(this);
                                }

                                @Override
                                public void onWindowAttached() {
                                    viewHeight = recyclerView.getHeight();
                                    recyclerView.getViewTreeObserver()
                                            .removeOnWindowAttachListener(this);
                                }
                            });
        } catch (NoClassDefFoundError ex) {

        }

        recyclerView
                .getViewTreeObserver()
                .addOnGlobalFocusChangeListener(
                        new ViewTreeObserver.OnGlobalFocusChangeListener() {

                            @Override
                            public void onGlobalFocusChanged(View oldFocus,
                                                             View newFocus) {

                                viewHeight = recyclerView.getHeight();
                                    recyclerView.getViewTreeObserver()
                                            .removeOnGlobalFocusChangeListener(
                                                    this);

                            }
                        });

        // Paging works only with a LinearLayoutManager, which reports the visible positions; with
        // any other layout manager onLoadMore is never triggered.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The threshold below compares the last visible position with the item count
                    // minus 10. With 30 items, the request fires once position 21 is the last
                    // visible one. A placeholder entry counts as an item too.
                    firstVisibleItem = layoutManager
                            .findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager
                            .findLastVisibleItemPosition();
                    // Request the next page once the last visible row is within ten rows of the end
                    if (!loadRequested && layoutManager.findLastVisibleItemPosition() > (items != null ? items.size() : 0) - 10.0) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener exists, so the check stays closed until the
                        // observer sees the next notifyDataSetChanged.
                        loadRequested = true;
                    }
                }
            });
        }


        // Runs on every notifyDataSetChanged, including those made by this class, so each full
        // refresh re-evaluates the placeholder row. Item-range notifications do not reach
        // onChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // A full refresh reopens paging, so the next scroll near the end can ask for more.
                loadRequested = false;
                if (isPlaceholderState()) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // A lone ItemDiffer is swapped for loaderItem, and an empty list gets
                    // loaderItem appended, so index 0 holds an ItemDiffer before its type is set
                    // below.
                    if(!items.isEmpty() && items.size() == 1) {
                        if (items.get(0).getClass() == ItemDiffer.class) {
                            items.clear();
                            items.add((T) loaderItem);

                        }
                    }else{
                        items.add((T) loaderItem);

                    }
                    // -2 loader, -3 error, -4 empty view
                    if (errorState) {
                        // With errorState true, emptyState picks the loader (flag set by
                        // showPlaceholderIfEmpty) or the empty message (after replaceItems clears
                        // the flag). With errorState false the row becomes the error view.
                        if(emptyState){
                            ((ItemDiffer) items.get(0)).setViewType(-2);
                        }else{
                            ((ItemDiffer) items.get(0)).setViewType(-4);
                        }
                    } else {
                        ((ItemDiffer) items.get(0)).setViewType(-3);
                    }
                } else if (items != null && !items.isEmpty() && items.get(0).getClass() ==ItemDiffer.class) {
                    items.clear();
                    notifyDataSetChanged();
                }
            }
        });
        // Must exist before showPlaceholderIfEmpty runs, because that method sets its type, may
        // insert it, and triggers the observer that reuses it.
        loaderItem=new ItemDiffer();
        showPlaceholderIfEmpty(items);

    }


    /**
     * Removes any placeholder and copies the given items into the existing backing list. Clearing
     * emptyState means an empty result shows the empty row rather than the loader when errorState
     * is true. Nothing is copied when the backing list is null.
     */
    public void replaceItems(List<T> list){
        emptyState=false;
        if(items!=null){
            if( !items.isEmpty() && items.get(0).getClass() == ItemDiffer.class) {
                items.clear();
            }
            if(items==null) items=new ArrayList<>();
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
    public void setEmptyMessage(String msg){
        this.emptyMessage=msg;
    }

    /**
     * Callers clear the search by passing an empty string. A non-empty query sets the empty-row
     * text from toKey, refreshes the selection when nothing is pending, and starts ListFilter2.
     * Like any Filter, its results arrive later, so the notify here only refreshes the current
     * rows. Failures while starting the filter are printed and dropped.
     */
    public void search(String query){
        this.query=query;
        if(!query.isEmpty()) {
            searching = true;
            setEmptyMessage(toKey(query));
            if (pendingItems != null && pendingItems.size() == 0) {
                refreshSelection();
            }
            try {
                getFilter().filter(query);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else{
            searching=false;
            setEmptyMessage(getDefaultQuery());
            // Clearing the query brings back the unfiltered baseItems.
            replaceItems(baseItems);
            notifyDataSetChanged();
        }
    }

    public abstract String toKey(String query);
    public abstract String getDefaultQuery();

    /**
     * When the list holds real data, the result is the adapter's own backing list, not a copy.
     * Otherwise it is a new empty list.
     */
    public ArrayList<T> getNonEmptyItems() {
        ArrayList<T> copyOfList = items != null && !items.isEmpty() && items.get(0).getClass()!=ItemDiffer.class? items : null;
        if(copyOfList==null) copyOfList=new ArrayList<>();
        return copyOfList;
    }

    /**
     * Only records state. The error row appears on the next notifyDataSetChanged, when the
     * observer reads errorState.
     */
    public void showError(String errorMsg, boolean isSearchNetwork){
        errorMessage = errorMsg;
        errorState = isSearchNetwork;

    }

    public void setErrorState(boolean state){
        this.errorState=state;
    }


    /**
     * Collects the keys in previousKeys that are not in newKeys and passes them, with baseItems,
     * to the subclass. Since newKeys starts empty, common is empty and changedIds copies
     * previousKeys: ["a","b"] gives ["a","b"].
     */
    public void refreshSelection(){
        if(baseItems==null) baseItems=new ArrayList<>();

        ArrayList<String> keys = new ArrayList<>(previousKeys);
        ArrayList<String> newKeys = new ArrayList<>();

        keys.addAll(newKeys);

        ArrayList<String> common = new ArrayList<>(previousKeys);
        common.retainAll(newKeys);

        ArrayList<String> changedIds = new ArrayList<> (keys);
        changedIds.removeAll(common);

        filterItemKeys(changedIds, (ArrayList<Object>) (ArrayList) baseItems);
    }


    @Override
    public Filter getFilter(){
        // A new filter object is made on each call, bound to this adapter.
        return new ListFilter2<T>(this);
    }

    public abstract ArrayList filterData(ArrayList searchKey,String type);

    @Override
    public int getItemCount() {
        if(items!=null){
            if(!items.isEmpty() && items.get(0).getClass()==ItemDiffer.class){
                ((ItemDiffer)items.get(0)).getViewType();
            }
            // The placeholder row is counted, so a list with no data reports one item once the
            // observer has inserted it.
            return items != null ? items.size() : 0;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(items==null)
            return ((ItemDiffer)items.get(position)).getViewType();
        // ItemDiffer entries report their stored placeholder type, and null entries report -1.
        // Real items take the subclass's type, which must avoid -2, -3 and -4 because
        // onCreateViewHolder maps those to placeholder layouts.
        return items.get(position) != null ? (items.get(position) instanceof ItemDiffer ? ((ItemDiffer) items.get(position)).getViewType() : getDataViewType(position)) : -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loader, parent, false);
            return new LoaderViewHolder(view);
        }else  if (viewType == -3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.error, parent, false);
            return new ErrorViewHolder(view);
        }else  if (viewType == -4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty, parent, false);
            return new EmptyViewHolder(view);
        }


        // Any other type, subclass data types included, gets the footer layout here unless a
        // subclass overrides this method.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_footer_item, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            if(emptyMessage!=null) {
                EmptyViewHolder.getEmptyText((EmptyViewHolder) holder).setText(emptyMessage);
            }else{
                EmptyViewHolder.getEmptyText((EmptyViewHolder) holder).setText(new String());
            }
        } else if (holder instanceof ErrorViewHolder) {
            ErrorViewHolder.getErrorText((ErrorViewHolder) holder).setText(Html.fromHtml(holder.itemView.getResources().getString(R.string.no_network_connection_info)));
            ErrorViewHolder.getRefreshButton((ErrorViewHolder) holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry is left to the subclass; the adapter does not reset its own state
                    // here.
                    PaginatedAdapter.this.onRetry();
                }
            });
            // A message from showError replaces the default no-connection text set above.
            String message = errorMessage == null ? holder.itemView.getResources().getString(R.string.no_network_connection_info) : errorMessage;
            ErrorViewHolder.getErrorText((ErrorViewHolder) holder).setText(Html.fromHtml(message));
        } else if (holder instanceof LoaderViewHolder) {
        } else {
            // Only the placeholder holders are stretched to the list height
            return;
        }

        // Read again at bind time because the cached height can still be 0 before the first
        // layout. The placeholder is then stretched to fill the list.
        viewHeight=recyclerView.getHeight();
        RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) holder.itemView
                .getLayoutParams();
        params1.height = viewHeight;
        holder.itemView.setLayoutParams(params1);

    }

    public abstract void onRetry ();
    private int viewHeight = 0;

    public abstract  int getDataViewType(int position);
    /**
     * A null or empty list is replaced by a new list holding only the loader row, and emptyState
     * is set. A non-empty argument is not stored. The notify always fires, so the observer then
     * settles the placeholder type.
     */
    public void showPlaceholderIfEmpty(ArrayList<T> list){
        if(list==null || list.isEmpty()){
            emptyState=true;
            loaderItem.setViewType(-2);
            items=new ArrayList<>();
            items.add((T)loaderItem);
        }
        notifyDataSetChanged();
    }
    /**
     * True for a null or empty list, or one whose first entry is an ItemDiffer. The observer and
     * getNonEmptyItems use the same first-entry test.
     */
    public boolean isPlaceholderState(){
        return items==null ||items.isEmpty()||items.get(0).getClass() == ItemDiffer.class;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            // Each holder registers itself under the same view tag key, so code holding only the
            // item view can get back to it.
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

    }


    public static class LoaderViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        ImageView loaderImage;

        public LoaderViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            loaderImage=(ImageView)view.findViewById(R.id.gif_loader);

        }

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        public EmptyViewHolder (View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            emptyText=(TextView)view.findViewById(R.id.empty_view);

        }

        static TextView getEmptyText (EmptyViewHolder emptyViewHolder ) {
            return emptyViewHolder.emptyText;
        }
    }

    public static class ErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView errorText;


        public ErrorViewHolder(View view) {
            super(view);
            view.setTag(R.id.TAG_VIEW_HOLDER, this);
            errorText = (TextView) view.findViewById(R.id.error_text);
            refreshButton = (Button) view.findViewById(R.id.refresh);

        }

        static TextView getErrorText(ErrorViewHolder errorViewHolder) {
            return errorViewHolder.errorText;
        }

        /**
         * Gives onBindViewHolder the retry button, whose click listener is set again on each bind.
         */
        static Button getRefreshButton(ErrorViewHolder errorViewHolder) {
            return errorViewHolder.refreshButton;
        }

        private  Button refreshButton;


    }

}
