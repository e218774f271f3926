/*
 * Shows a checkable list of tags for one post and attaches or detaches each tag on the server as
 * the user taps it. bindPost stores the post, group, entity type and user ids and calls loadTags,
 * which fetches tags through TagUtils and, on a network error, falls back to rows read from the
 * local user_tags table. applyTags checks the tags whose username appears in the post's stored
 * label CSV. The adapter's baseItems list then serves as the selection that row binding reads and
 * tap handlers change. A tap updates the check mark and baseItems first, calls the server, and
 * undoes both when the error callback fires; the ids and tag list survive recreation through the
 * nested Parcelable state.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.feed.Credentials;

import app.feed3.TagUtils;

import app.files.LoadingState;
import app.files.MailUtils;

import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsException;

import app.store.StreamDatabaseHelper;

import app.subtasks.PaginatedAdapter;

import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import java.util.ArrayList;

public class TagSelectionView extends FeedDialogView {

    /**
     * Created once in the constructor; its baseItems list is the set of checked tags that bind
     * reads and the tap handlers edit.
     */
    private final TagAdapter adapter;
    /**
     * Ids sent with every add and remove call; set by bindPost or restored from saved state.
     */
    private String groupId, postId, userId;
    private int entityType;
    /**
     * Receives the whole tag list from applyTags, not just the checked tags; selectTag and
     * deselectTag search it by name, and a non-null empty list makes loadTags fetch again.
     */
    private ArrayList selectedTags = null;
    /**
     * Becomes true after the first loadTags call, after which reloads no longer show the progress
     * loader.
     */
    private boolean loaded;

    public TagSelectionView(Context context) {
        this(context, null);
    }

    public TagSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // recyclerView and loaderView are inherited from FeedDialogView; the adapter starts with
        // no base items and is bound to the same recyclerView it is then set on.
        adapter = new TagAdapter(getContext(), null, recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setEmptyColor(android.R.color.transparent);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Reloads only when there are no data rows, so refreshing a populated list leaves it
        // untouched.
        if (adapter.getNonEmptyItems() == null || adapter.getNonEmptyItems().size() == 0) {
            loadTags();
        }
    }

    @Override
    public Object getAdapter() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        TagViewState associatedState = (TagViewState) state;
        // onSaveInstanceState writes groupId into the postId slot and postId into the groupId
        // slot, so reading them crosswise here returns each value to its own field. The state must
        // be a TagViewState or the cast throws ClassCastException.
        groupId = associatedState.postId;
        postId = associatedState.groupId;
        entityType = TagViewState.getEntityType(associatedState);
        userId = associatedState.extra;
        selectedTags = associatedState.selectedTags;
        // The superclass state is restored last, from the copy carried inside TagViewState.
        super.onRestoreInstanceState(associatedState.getSuperState());
    }

    @Override
    public void onSearchTextChanged(String searchText) {

    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state so both are saved in one Parcelable.
        TagViewState associatedState = new TagViewState(superState);
        associatedState.postId = this.groupId;
        associatedState.groupId = this.postId;
        TagViewState.setEntityType(associatedState, this.entityType);
        associatedState.extra = this.userId;
        associatedState.selectedTags = this.selectedTags;
        return associatedState;
    }

    /**
     * The ids stored here are what every later tap sends to TagUtils; the method ends by loading
     * the tags.
     */
    public void bindPost(String postId, String groupId, int entity, String user) {

        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        this.groupId = groupId;
        this.postId = postId;
        this.entityType = entity;
        this.userId = user;
        adapter.setEmptyMessage(adapter.getDefaultQuery());
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);

        loadTags();
    }

    public void loadTags() {

        // The progress loader appears only on the first load; later calls reload without it.
        if (loaderView != null && !loaded) {
            loaderView.setVisibility(View.VISIBLE);
            loaderView.setState(LoadingState.PROGRESS);
        }
        // Starts from the adapter's default text, the noTagsFound string, until a callback
        // replaces it.
        adapter.setEmptyMessage(adapter.getDefaultQuery());

        // The list stays hidden until the branch below or a fetch callback makes it visible again.
        recyclerView.setVisibility(GONE);
        // Fetch only when nothing is shown yet or the known tag list is empty
        if (adapter != null && (adapter.getNonEmptyItems().isEmpty() || selectedTags != null && selectedTags.isEmpty())) {

            // Both result callbacks end by applying a tag list, hiding the loader and showing the
            // list again.
            TagUtils.fetchTags(new TagUtils.TagsCallback() {
                @Override
                public void onTagsLoaded(ArrayList<Credentials> tags) {
                    getTagAdapter(TagSelectionView.this).setErrorState(NetworkUtils.isNetworkAvailable());
                    updateSwipeState();
                    // Once the server answers, the empty-list text becomes noTagsFound.
                    getTagAdapter(TagSelectionView.this).setEmptyMessage(StreamsApplication.getInstance().getString(R.string.noTagsFound));
                    if (loaderView != null) {
                        loaderView.setVisibility(GONE);
                    }
                    applyTags(tags);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (getTagAdapter(TagSelectionView.this).getNonEmptyItems().isEmpty()) {
                        getTagAdapter(TagSelectionView.this).notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    getTagAdapter(TagSelectionView.this).setErrorState(NetworkUtils.isNetworkAvailable());
                    updateSwipeState();
                    // The failure text becomes the empty-list message, so it shows if the local
                    // table has no rows either.
                    String message = ErrorMessages.getErrorMessage(error, StreamsApplication.getInstance());
                    getTagAdapter(TagSelectionView.this).setEmptyMessage(message);
                    if (loaderView != null) {
                        loaderView.setVisibility(GONE);
                    }
                    // Fall back to the locally stored tags
                    ArrayList tags = StreamDatabaseHelper.getInstance().queryList(
                            "user_tags", null, null
                    );
                    // Stored tags are checked against the post's labels exactly as fetched ones
                    // would be.
                    applyTags(tags);
                    if (getTagAdapter(TagSelectionView.this).getNonEmptyItems().isEmpty()) {
                        getTagAdapter(TagSelectionView.this).notifyDataSetChanged();
                    }
                    recyclerView.setVisibility(VISIBLE);
                }

                @Override
                public void onFailure(String message) {

                }
            });
            // Runs right after fetchTags is called rather than in a callback, so loaded is set
            // whether or not a result has come back yet.
            updateSwipeState();
            loaded = true;
        } else {
            // No request is made: the current rows stay and the list is shown at once with the
            // noTagsFound message.
            adapter.setEmptyMessage(StreamsApplication.getInstance().getString(R.string.noTagsFound));
            if (loaderView != null) loaderView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            updateSwipeState();
            loaded = true;
        }
    }

    /**
     * Replaces all rows with tags and checks those already on the post. Example: a stored label
     * CSV of work,urgent and tags named work, home and urgent give three rows with work and urgent
     * checked. Null or empty input becomes an empty list, clearing the rows.
     */
    public void applyTags(ArrayList<Credentials> tags) {
        if (tags == null || tags.isEmpty()) {
            tags = new ArrayList<>();
        }
        // Names of the tags already attached to this post
        String tagsCsv = (String) StreamDatabaseHelper.getInstance().queryColumnValue("label", "GROUP_WALL", "postId", postId, 3);
        ArrayList<String> list = MailUtils.splitCsv(tagsCsv);
        ArrayList<Credentials> selectedTags = new ArrayList<>();
        if (tags != null && !tags.isEmpty()) {
            for (Credentials tag : tags) {
                if (list.contains(tag.getUsername())) {
                    selectedTags.add(tag);
                }
            }
        }
        this.selectedTags = tags;
        // The checked set is installed before the rows, so bind sees it when the rows are redrawn.
        adapter.setSelectedItems(selectedTags, true);
        adapter.replaceItems(tags);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onNegativeClick() {

    }


    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNeutralClick() {

    }

    @Override
    public void onClick(View v) {

    }

     /**
      * Adds one tag row type to PaginatedAdapter; its filter and key hooks all return new empty
      * values.
      */
     class TagAdapter extends PaginatedAdapter {

        public TagAdapter(Context context, ArrayList baseItems, RecyclerView recyclerView) {
            super(context, baseItems, recyclerView);
        }

        @Override
        public ArrayList filterData(ArrayList baseItems, String filter) {
            return new ArrayList();
        }

        @Override
        public String getDefaultQuery() {
            return StreamsApplication.getInstance().getString(R.string.noTagsFound);
        }

        @Override
        public String toKey(String item) {
            return new String();
        }

        @Override
        public ArrayList<String> filterItemKeys(ArrayList itemKeys, ArrayList keys) {
            return new ArrayList<>();
        }

        @Override
        public int getDataViewType(int position) {
            // Every data row reports type 6, which onCreateViewHolder maps to the tag row layout;
            // any other type is left to PaginatedAdapter.
            return 6;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TagViewHolder) {
                // Data rows are taken by position from getNonEmptyItems, the same list loadTags
                // checks for emptiness.
                Object item = getNonEmptyItems().get(position);
                ((TagViewHolder) holder).bind((Credentials) item, false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        /**
         * Makes the given list itself the adapter's baseItems, so later adds and removes on
         * baseItems change that list in place; selectedKeys gets each item and also its username.
         */
        public void setSelectedItems(ArrayList<Credentials> items, boolean notify) {
            baseItems = items;
            for (Object item : baseItems) {
                selectedKeys.add(item);
                selectedKeys.add(((Credentials) item).getUsername());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 6) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_feed_label, parent, false);
                return new TagViewHolder(view);
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }

        }

        @Override
        public void onRetry() {

        }

        public void setEmptyColor(int colorResId) {

        }

        /**
         * One row: a colour swatch and a checkable label; the holder registers itself as the row
         * view's tag under TAG_VIEW_HOLDER.
         */
        class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView colorView;
            private CheckedTextView checkBox;

            public TagViewHolder(View itemView) {
                super(itemView);
                itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
                colorView = itemView.findViewById(R.id.label_color_view);
                checkBox = itemView.findViewById(R.id.checkedTextView1);
            }

            // Adds the named tag to the selection unless it is already selected
            private void selectTag(String tag) {

                Object obj = null;
                boolean available = false;
                // Names match case-insensitively; only when no item in baseItems matches is the
                // full tag list searched and the match added, so this method never adds a tag
                // twice.
                for (Object item : adapter.baseItems) {
                    if (item instanceof Credentials) {
                        if (((Credentials) item).getUsername().equalsIgnoreCase(tag)) {
                            available = true;
                            break;
                        }
                    }
                }
                if (!available) {
                    for (Object item : TagSelectionView.this.getSelectedTags(TagSelectionView.this)) {
                        if (item instanceof Credentials) {
                            if (((Credentials) item).getUsername().equalsIgnoreCase(tag)) {
                                obj = item;
                                break;
                            }
                        }
                    }
                    if (obj != null) {
                        adapter.baseItems.add(obj);
                    }

                }

            }

            // Removes the named tag from the selection if it is selected
            private void deselectTag(String tag) {
                Object obj = null;
                boolean available = false;
                for (Object item : adapter.baseItems) {
                    if (item instanceof Credentials) {
                        if (((Credentials) item).getUsername().equalsIgnoreCase(tag)) {
                            available = true;
                            break;
                        }
                    }
                }
                // Only a name present in baseItems is looked up in the full tag list, and the
                // object found there is removed from baseItems by equals.
                if (available) {
                    for (Object item : TagSelectionView.this.getSelectedTags(TagSelectionView.this)) {
                        if (item instanceof Credentials) {
                            if (((Credentials) item).getUsername().equalsIgnoreCase(tag)) {
                                obj = item;
                                break;
                            }
                        }
                    }
                    if (obj != null) {
                        adapter.baseItems.remove(obj);
                    }

                }

            }

            private void toggleChecked() {
                // Flips check state and drawable together; the callbacks use it to undo a tap's
                // visible change.
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    checkBox.setCheckMarkDrawable(R.drawable.selection);
                } else {
                    checkBox.setChecked(false);
                    checkBox.setCheckMarkDrawable(R.drawable.grey_circle);
                }
            }

            public void bind(Credentials credentials, boolean b) {

                // getEmail supplies the swatch colour and getToken the label; Color.parseColor
                // throws IllegalArgumentException unless the value is a colour string such as
                // #RRGGBB.
                colorView.setBackgroundColor(Color.parseColor(credentials.getEmail()));
                checkBox.setText(credentials.getToken());

                // Check state follows baseItems membership by equals, so a recycled holder shows
                // the current selection for its item.
                if (adapter.baseItems.contains(credentials)) {
                    checkBox.setChecked(true);
                    checkBox.setCheckMarkDrawable(R.drawable.selection);
                } else {
                    checkBox.setChecked(false);
                    checkBox.setCheckMarkDrawable(R.drawable.grey_circle);
                }

                // A new listener is set on every bind, so a recycled holder acts on the
                // credentials it now shows.
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Optimistic add: the check mark and baseItems change before the
                            // server replies.
                            if (!checkBox.isChecked()) {

                                checkBox.setChecked(true);
                                adapter.baseItems.add(credentials);
                                checkBox.setCheckMarkDrawable(R.drawable.selection);

                                // entityType is sent as a decimal string and the tag is identified
                                // by username.
                                TagUtils.addTagToEntity(groupId, postId, entityType + "", userId, credentials.getUsername(), new ApiCallback<String>() {
                                    @Override
                                    public void onFailure(StreamsException streamsException) {
                                        deselectTag(streamsException.getCode());
                                        toggleChecked();
                                    }

                                    @Override
                                    public void onError(VolleyError error) {

                                        // A network error undoes the optimistic add in baseItems
                                        // and on the check mark.
                                        adapter.baseItems.remove(credentials);
                                        toggleChecked();
                                    }

                                    @Override
                                    public void onSuccess(String message) {
                                        // The reply text is treated as a tag name. When it equals
                                        // the tapped username, e.g. work, baseItems already holds
                                        // that tag from the tap, so selectTag adds nothing.
                                        selectTag(message);
                                    }
                                });
                            } else {
                                if (NetworkUtils.isNetworkAvailable()) {
                                    // Optimistic remove, mirrored by the re-adds in both error
                                    // callbacks.
                                    checkBox.setChecked(false);
                                    checkBox.setCheckMarkDrawable(R.drawable.grey_circle);
                                    adapter.baseItems.remove(credentials);

                                    TagUtils.removeTagFromEntity(groupId, postId, entityType + "", userId, credentials.getUsername(), new ApiCallback<String>() {
                                        @Override
                                        public void onFailure(StreamsException streamsException) {
                                            // The bound item is selected again, as the network-
                                            // error path does.
                                            adapter.baseItems.add(credentials);
                                            toggleChecked();
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            adapter.baseItems.add(credentials);
                                            toggleChecked();
                                        }

                                        @Override
                                        public void onSuccess(String message) {
                                            // The tap already removed the tag, so a reply naming
                                            // the same username finds nothing in baseItems and
                                            // changes nothing.
                                            deselectTag(message);
                                        }
                                    });
                                }
                            }

                        } else {
                            // Offline taps send nothing; the check is reset from baseItems and a
                            // no-internet toast is shown.
                            checkBox.setChecked(adapter.baseItems.contains(credentials));
                            ToastHelper.makeToastFromResource(TagSelectionView.this.getContext(), R.string.noInternet, 0).show();
                        }
                    }
                });

            }


            @Override
            public void onClick(View v) {
                int id = v.getId();
            }

        }

    }

    /**
     * Fields go into the parcel in a fixed order, super state, postId, groupId, entityType, extra,
     * then the tag list, and the Parcel constructor must read them in the same order.
     */
    static class TagViewState implements Parcelable {

        /**
         * Sentinel for a missing super state: the Parcel constructor uses it when none was
         * written, and the one-argument constructor maps it back to null.
         */
        public static final TagViewState EMPTY_STATE = new TagViewState() {
        };
        public static final Parcelable.Creator<TagViewState> CREATOR = new Parcelable.Creator<TagViewState>() {

            @Override
            public TagViewState createFromParcel(Parcel source) {
                return new TagViewState(source);
            }

            @Override
            public TagViewState[] newArray(int size) {
                return new TagViewState[size];
            }

        };

        String postId, groupId;

        private int entityType;

        String extra;

        ArrayList<Parcelable> selectedTags;
        Parcelable superState = null;

        TagViewState() {
        }

        TagViewState(Parcelable superState) {
            this.superState = superState == EMPTY_STATE ? null : superState;
        }

        private TagViewState(Parcel source) {
            // Unmarshalled with TagSelectionView's class loader, as is the tag list.
            Parcelable parcelable = source.readParcelable(TagSelectionView.class.getClassLoader());
            this.superState = parcelable == null ? EMPTY_STATE : parcelable;
            postId = source.readString();
            groupId = source.readString();
            entityType = source.readInt();
            extra = source.readString();
            if (source.readByte() == 1) {
                selectedTags = new ArrayList<>();
                source.readList(selectedTags, TagSelectionView.class.getClassLoader());
            } else {
                selectedTags = null;
            }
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
            dest.writeString(postId);
            dest.writeString(groupId);
            dest.writeInt(entityType);
            dest.writeString(extra);
            // Presence flag followed by the list, as read back in the Parcel constructor
            if (selectedTags != null) {
                dest.writeByte((byte) 1);
                dest.writeList(selectedTags);
            } else {
                dest.writeByte((byte) 0);
            }
        }

        /**
         * Static accessors for the private entityType, used by save and restore.
         */
        static void setEntityType(TagViewState associatedState, int entityType) {
            associatedState.entityType = entityType;
        }

        static int getEntityType(TagViewState stateObj) {
            return stateObj.entityType;
        }
    }

    /**
     * Static accessors let the anonymous callbacks and the row holder reach the view's private
     * fields.
     */
    static TagAdapter getTagAdapter(TagSelectionView view) {
        return view.adapter;
    }

    static ArrayList getSelectedTags(TagSelectionView view) {
        return view.selectedTags;
    }

}
