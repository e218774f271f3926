/*
 * Shows a group's popular tags inside a feed dialog, fetched through TagUtils.fetchPopularTags
 * with the current search query and listed by a PaginatedAdapter subclass. search stores the
 * query, empties the tag list and calls loadTags. loadTags shows a loader and hides the list until
 * the fetch callback fills it or shows an error message. Tapping a tag opens its label feed in the
 * current activity with the stored query and group id, then dismisses the dialog. The query and
 * the tag list survive view state saving through SavedState.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;

import app.feed.Credentials;
import app.files.LoadingState;
import app.feed3.TagUtils;
import app.subtasks.PaginatedAdapter;
import app.ui.NetworkUtils;

import java.util.ArrayList;

public class TagSearchView extends FeedDialogView {

    /**
     * Raw list of Credentials entries. setTags hands this same list object to the adapter, so
     * click handlers can index it by adapter position.
     */
    private ArrayList tags = null;
    private final TagsAdapter adapter;
    /**
     * Becomes true after the first loadTags call; from then on the loader overlay is no longer
     * shown.
     */
    private boolean loaded;
    private String groupId;
    private String searchQuery;

    public TagSearchView(Context context, String group) {
        this(context, group, null);
    }

    public TagSearchView(Context context, String group, AttributeSet attrs) {
        super(context, attrs);
        groupId = group;
        adapter = new TagsAdapter(getContext(), null, recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setPaddingHeight(android.R.color.transparent);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onNeutralClick() {

    }

    /**
     * Loads only when the adapter has no items, so a refresh over a non-empty list does nothing.
     */
    @Override
    public void onRefresh() {
        if (adapter.getNonEmptyItems() == null || adapter.getNonEmptyItems().size() == 0) {
            loadTags();
        }
    }

    @Override
    public void onSearchTextChanged(String data) {

    }

    @Override
    public Object getAdapter(){
        return null;
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * The state must be a SavedState produced by onSaveInstanceState, or the cast throws
     * ClassCastException. The query and tags are restored but not pushed into the adapter.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        searchQuery = savedState.query;
        tags = savedState.tags;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.query = searchQuery;
        savedState.tags = tags;
        return savedState;
    }

    /**
     * Setting an empty list before loadTags makes tags.isEmpty() true, so a fetch runs for the new
     * terms.
     */
    public void search(String terms){
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        searchQuery = terms;
        adapter.setEmptyMessage(adapter.getDefaultQuery());
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        setTags(new ArrayList<Credentials>());
        loadTags();
    }

    public void loadTags() {

        // The loader appears only on the first load, and only when the swipe layout is not already
        // showing its own spinner.
        if (loaderView != null && !loaded) {
            if (!swipeLayout.isRefreshing()) {
                loaderView.setVisibility(VISIBLE);
            }
            loaderView.setState(LoadingState.PROGRESS);
        }
        adapter.setEmptyMessage(adapter.getDefaultQuery());

        recyclerView.setVisibility(GONE);

        if (adapter != null) {
            // Parses as an empty adapter, or a non-null empty tags list; a fetch runs when either
            // holds.
            if (adapter.getNonEmptyItems().isEmpty() || tags != null && tags.isEmpty()) {

                TagUtils.fetchPopularTags(searchQuery, new TagUtils.PopularTagsCallback() {
                    @Override
                    public void onTagsLoaded(ArrayList<Credentials> tags) {
                        adapter.setErrorState(NetworkUtils.getNetworkState());
                        TagSearchView.this.updateSwipeState();
                        adapter.setEmptyMessage(StreamsApplication.getInstance().getString(R.string.noTagsFound));
                        if (loaderView != null) {
                            loaderView.setVisibility(GONE);
                        }
                        setTags(tags);
                        recyclerView.setVisibility(VISIBLE);
                    }

                    // On failure the callback's message becomes the empty text, and the earlier
                    // tags stay in place.
                    @Override
                    public void onError(String message) {
                        adapter.setErrorState(NetworkUtils.getNetworkState());
                        TagSearchView.this.updateSwipeState();
                        adapter.setEmptyMessage(message);
                        if (loaderView != null) {
                            loaderView.setVisibility(GONE);
                        }
                        recyclerView.setVisibility(VISIBLE);
                    }
                });
            }
        }
        updateSwipeState();
        // Set once the fetch has been started, not when it completes, since the callback may
        // arrive later.
        loaded = true;
    }

    /**
     * The field and the adapter hold the same list, which keeps display positions and click
     * lookups aligned.
     */
    public void setTags(ArrayList<Credentials> tags) {
        this.tags = tags;
        adapter.replaceItems(tags);
    }

    private class TagsAdapter extends PaginatedAdapter {

        public void setPaddingHeight(int paddingHeight) {

        }

        public TagsAdapter(Context context, ArrayList items, RecyclerView recyclerView) {
            super(context, items, recyclerView);
        }

        @Override
        public String getDefaultQuery() {
            return StreamsApplication.getInstance().getString(R.string.noTagsFound);
        }

        @Override
        public void onRetry() {

        }

        @Override
        public String toKey(String item) {
            return new String();
        }

        @Override
        public ArrayList filterData(ArrayList items, String query) {
            return new ArrayList();
        }

        /**
         * Every data row uses view type 6, which onCreateViewHolder maps to the popular-tag
         * layout; all other types are created by the base adapter.
         */
        @Override
        public int getDataViewType(int position) {
            // popular tag rows
            return 6;
        }

        @Override
        public ArrayList<String> filterItemKeys(ArrayList filteredItems, ArrayList currentItems) {
            return new ArrayList<>();
        }

        /**
         * The label comes from the adapter's items and the click target from tags at the same
         * position; both are the list passed to setTags. Tapping the text or anywhere on the row
         * opens the label feed.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TagViewHolder) {
                TagViewHolder tagViewHolder = ((TagViewHolder) holder);
                tagViewHolder.bindTag(((Credentials) getNonEmptyItems().get(position)).getToken(), false);

                tagViewHolder.tagNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ProfileActivity.openLabelFeed(((Credentials) tags.get(position)).getUsername(), searchQuery, StreamsApplication.getCurrentActivity(), ((Credentials) tags.get(position)).getToken(), groupId);
                        builder.dismiss();
                    }
                });
                tagViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        ProfileActivity.openLabelFeed(((Credentials) tags.get(position)).getUsername(), searchQuery, StreamsApplication.getCurrentActivity(), ((Credentials) tags.get(position)).getToken(), groupId);
                        builder.dismiss();
                    }
                });

            }  else super.onBindViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 6) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_popular_tags, parent, false);
                return new TagViewHolder(view);
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        class TagViewHolder extends RecyclerView.ViewHolder {

            private TextView tagNameView;

            public TagViewHolder(View itemView) {
                super(itemView);
                // Stores the holder on its own item view under TAG_VIEW_HOLDER, so code holding
                // only the view can get the holder back.
                itemView.setTag(R.id.TAG_VIEW_HOLDER, TagViewHolder.this);
                tagNameView = (TextView) itemView.findViewById(R.id.popular_tag);
            }

            public void bindTag(String tag, boolean allowActions) {
                tagNameView.setText(tag);
            }
        }
    }

    /**
     * Parcel layout: the super state, the query string, a byte that is 1 when a tag list follows
     * and 0 for null, then the list. The reading constructor consumes these fields in the same
     * order.
     */
    static class SavedState implements Parcelable {
        Parcelable superState;
        String query;
        ArrayList<Parcelable> tags;

        private SavedState(Parcel in) {
            Parcelable superState = in.readParcelable(TagSelectionView.class.getClassLoader());
            // A missing super state is replaced by the EMPTY_STATE marker, which the constructor
            // below turns back into null, so getSuperState never returns the marker.
            this.superState = (superState != null ? superState : EMPTY_STATE);
            query = in.readString();
            if (in.readByte() == 1) {
                tags = new ArrayList<Parcelable>();
                in.readList(tags, Parcelable.class.getClassLoader());
            } else {
                tags = null;
            }

        }

        SavedState() {
            superState = null;
        }

        SavedState(Parcelable superState) {
            this.superState = (superState != EMPTY_STATE ? superState : null);
        }

        public Parcelable getSuperState() {
            return superState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeString(query);
            dest.writeByte((byte) (tags != null ? 1 : 0));
            if (tags != null) {
                dest.writeList(tags);
            }
        }

        /**
         * Marker instance compared by identity and never filled with data.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {

        };
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
