/*
 * Shows the user's tags as a checkable list in a dialog, ticks the ones attached to one post, and
 * attaches or detaches a tag when its row is tapped. populateView asks TagLoader for the tags. A
 * successful reply uses the server list, while an exception or Volley error falls back to the rows
 * stored in the local user_tags table. Both paths go through updateList, which matches the list
 * against the post's stored label ids to pick the ticked rows. Each tap sends an add or delete
 * request with the ids set by passArguments, and SavedState carries those ids and the full tag
 * list across view recreation.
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
import com.zoho.mail.jambav.util.NetworkUtil;
import app.ui.ToastHelper;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import app.response.ErrorMessages;
import app.files.LoadingState;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.UserTags;
import com.zoho.mail.streams.loader.TagLoader;

import java.util.ArrayList;

public class TagsView extends BaseDialogView implements View.OnClickListener{
    /**
     * Created once in the constructor. getList holds every tag shown, while selectedItems from
     * MultiBaseAdapter holds the tags attached to the post.
     */
    private final LabelAdapter mAdapter;
    /**
     * Set by passArguments and sent with every add and delete request; mEntityId also picks the
     * GROUP_WALL row whose labels decide the ticked tags.
     */
    private String mGroupId,mEntityId;
    private int mEntityType;
    /**
     * Passed through unchanged to the add and delete calls.
     */
    private String mCdate;
    /**
     * Full tag list last given to updateList, or the list restored from SavedState; addLabelItem
     * and removeLabelItem look up UserTags in it by id.
     */
    private ArrayList mItems = null;
    /**
     * Becomes true after the first populateView call, so later calls no longer show the progress
     * loader.
     */
    private boolean isLoaded;

    /**
     * mRecyclerView is used right after super, so the BaseDialogView constructor must have created
     * it; the adapter starts with a null list.
     */
    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new LabelAdapter(getContext(), null, mRecyclerView);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setBackGroundColor(android.R.color.transparent);
        mRecyclerView.setAdapter(mAdapter);
    }

    public TagsView(Context context) {
        this(context, null);
    }

    /**
     * Loads only when the adapter holds no items, so an already filled list is not fetched again.
     */
    @Override
    public void populateAdapter() {
        if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
            populateView();
        }
    }

    @Override
    public void populateView() {
        // The spinner appears only on the first load; later reloads only hide the list.
        if(mLoaderView!=null && !isLoaded) {
            mLoaderView.setVisibility(VISIBLE);
            mLoaderView.setState(LoadingState.PROGRESS);
        }
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        // The list stays hidden until a callback or the fallback fills it.
        mRecyclerView.setVisibility(GONE);
        // Fetch tags from the server only when nothing has been loaded yet
        if (mAdapter != null && (mAdapter.getList().isEmpty() || (mItems != null && mItems.isEmpty()))){
           // Each callback first records the current connectivity on the adapter and refreshes the
           // swipe layout before showing any result.
           TagLoader. doTagApiCall(new TagLoader.onLabelLoaderListener() {
                @Override
                public void onLabelAPIResponse(ArrayList<UserTags> object) {
                    mAdapter.setNetworkState(NetworkUtil.isOnline());
                    populateFindSwipeLayout();
                    mAdapter.setEmptyText(StreamsApplication.getInstance().getString(R.string.noTagsFound));
                    if(mLoaderView!=null){
                        mLoaderView.setVisibility(GONE);
                    }
                    // The ticked tags are worked out before the list is made visible, so rows bind
                    // with the right check marks.
                    updateList(object);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (mAdapter.getList().isEmpty()) {
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onLabelAPIException(String msg) {
                    mAdapter.setNetworkState(NetworkUtil.isOnline());
                    populateFindSwipeLayout();
                    // The exception text becomes the empty message, and the stored tags are shown
                    // instead.
                    showStoredTags(msg);
                }

                @Override
                public void onLabelAPIError(VolleyError error) {
                    mAdapter.setNetworkState(NetworkUtil.isOnline());
                    populateFindSwipeLayout();
                    // The Volley error is turned into a readable message before the same fallback
                    // runs.
                    String msg = ErrorMessages.getMessage(error, StreamsApplication.getInstance());
                    showStoredTags(msg);
                }
            });
            // Runs as soon as doTagApiCall returns; each callback calls it again once its result
            // arrives.
            populateFindSwipeLayout();
            // Set here whether or not a callback has run yet.
            isLoaded=true;
        }else{
            // No request is made in this branch: only the empty text is reset and the loader
            // hidden.
            mAdapter.setEmptyText(StreamsApplication.getInstance().getString(R.string.noTagsFound));
            if(mLoaderView!=null) {
                mLoaderView.setVisibility(GONE);
            }
            populateFindSwipeLayout();
            isLoaded=true;
        }
    }

    /**
     * Shows the failed fetch's message and falls back to the locally stored tags.
     */
    private void showStoredTags(String msg) {
        // An empty local table then shows the failure text rather than the usual no-tags string.
        mAdapter.setEmptyText(msg);
        if(mLoaderView!=null) {
            mLoaderView.setVisibility(GONE);
        }
        // Reads every row of user_tags with no filter; the cast needs the manager to return an
        // ArrayList.
        ArrayList<UserTags> array = (ArrayList<UserTags>) DataBaseManager.getInstance().<UserTags>getTableRows(
                "user_tags", null, null);
        updateList(array);
        if (mAdapter.getList().isEmpty()) {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the comma-separated label ids stored for post mEntityId and keeps each tag whose id
     * appears among them. For example, labels "a,b" with tags a and c selects [a], while the full
     * list stays [a, c].
     */
    public void updateList(ArrayList<UserTags> object) {
        String labels = (String) DataBaseManager.getInstance().getColumnValue(
                "label", "GROUP_WALL",
                "postId", mEntityId, 3);
        ArrayList<String> items = MailUtils.splitCsv(labels);
        ArrayList<UserTags> mItemsFinal = new ArrayList<>();

            // Null or empty input becomes an empty list, so mItems and the adapter's list are
            // never null after this call.
            if (object != null && !object.isEmpty()) {

                for (UserTags tag : object) {
                    if (items.contains(tag.getTagID())) {
                        mItemsFinal.add(tag);
                    }
                }
            } else {
                object = new ArrayList<>();
            }
        mItems = object;
        // The selection is stored first, then the full list, then one refresh redraws every row
        // with its check mark.
        mAdapter.setListItem(mItemsFinal, true);
        mAdapter.onUpdateList(object);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast needs the state to come from this view's onSaveInstanceState.
        SavedState saved = (SavedState) state;
        mGroupId = saved.groupId;
        mEntityId = saved.entityId;
        mEntityType = saved.entityType;
        mCdate = saved.cdate;
        // Only mItems is restored here; the adapter's list is not refilled by this method.
        mItems = saved.items;
        // The parent view gets back its own state, unwrapped from SavedState.
        super.onRestoreInstanceState(saved.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TagsView.SavedState saved = new TagsView.SavedState(superState);
        saved.groupId = mGroupId;
        saved.entityId = mEntityId;
        saved.entityType=mEntityType;
        saved.cdate = mCdate;
        // writeList needs each element to be a value Parcel can write; the reader restores the
        // elements with the UserTags class loader.
        saved.items      =   mItems;
        return saved;
    }

    @Override
    public void onUpdateSearchQuery(String query) {

    }

    /**
     * Must be called before any tap, because the add and delete requests read these fields. It
     * ends by loading the tags.
     */
    public void passArguments(String entityId, String groupId, int entityType, String cdate) {
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        this.mGroupId = groupId;
        this.mEntityId = entityId;
        this.mEntityType = entityType;
        this.mCdate = cdate;
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        populateView();
    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public Object getAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fields are written and read in one fixed order: parent state, group id, entity id, type,
     * date, then a presence byte and the list. Changing one side alone breaks restoring.
     */
    static class SavedState implements Parcelable {
        /**
         * Marker for "no parent state". The saving constructor maps it to null, and the parcel
         * reader maps a null parent back to it.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };

        Parcelable superState;
        String groupId,entityId,cdate;
        private int entityType;
        ArrayList <Parcelable> items;

        SavedState() {
            superState = null;
        }

        SavedState(Parcelable superState) {
            // Passing EMPTY_STATE stores null, so the marker itself is never written into a
            // parcel.
            this.superState = superState != EMPTY_STATE ? superState : null;
        }

        private SavedState(Parcel in) {
            Parcelable superState = in.readParcelable(TagsView.class.getClassLoader());
            // A null parent read from the parcel becomes EMPTY_STATE, so the restored state always
            // holds a parent value.
            this.superState = superState != null ? superState : EMPTY_STATE;
            this.groupId = in.readString();
            this.entityId = in.readString();
            entityType = in.readInt();
            cdate = in.readString();
            // A byte of 1 means a list follows; any other byte leaves items null.
            if(in.readByte()==1){
                items = new ArrayList<>();
                in.readList(items,
                        UserTags.class.getClassLoader());
            }else{
                items = null;
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // writeParcelable accepts null, which readParcelable reads back as null.
            out.writeParcelable(superState, flags);
            out.writeString(groupId);
            out.writeString(entityId);
            out.writeInt(entityType);
            out.writeString(cdate);
            // Presence flag followed by the list, matching the reading constructor
            if (items != null) {
                out.writeByte((byte) 1);
                out.writeList(items);
            } else {
                out.writeByte((byte) 0);
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    /**
     * Every row uses one view type. The search, filter and selection hooks of MultiBaseAdapter
     * return empty values here, so only the tag rows and their check marks matter.
     */
    private class LabelAdapter extends MultiBaseAdapter {

        public LabelAdapter(Context context, ArrayList list, RecyclerView recyclerView) {
            super(context, list, recyclerView);
        }

        @Override
        public int getViewTypeItem(int position) {
            // Every position reports type 6, which onCreateViewHolder inflates as a tag row.
            return 6;
        }

        @Override
        public void onReloadList() {

        }

        @Override
        public String getEmptyMsg() {
            return StreamsApplication.getInstance().getString(R.string.noTagsFound);
        }

        @Override
        public String getFilterEmptyMsg(String searchQuery) {
            return new String();
        }

        @Override
        public void setBackGroundColor(int colorId) {

        }

        @Override
        public ArrayList onFetchSearchList(ArrayList list, String searchQuery) {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<String> onSelectedItems(ArrayList intersection, ArrayList difference) {
            return new ArrayList<>();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 6:
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_feed_label, parent, false);
                    return new TagsView.LabelAdapter.MultiHolder(view);
                default:
                    // Any other type is left to MultiBaseAdapter.
                    return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TagsView.LabelAdapter.MultiHolder) {
                ((TagsView.LabelAdapter.MultiHolder) holder).updateUI((UserTags) getList().get(position), false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        /**
         * Replaces selectedItems with the given list and adds each tag and its id to initItemsSet.
         * isSearch is ignored, and initItemsSet is not cleared, so repeated calls add to it.
         */
        public void setListItem(ArrayList<UserTags> object, boolean isSearch) {

                selectedItems = object;
                for (Object selected : selectedItems) {
                    initItemsSet.add(selected);
                    initItemsSet.add(((UserTags)selected).getTagID());
                }
        }

        public ArrayList<Object> getItems(){
            return (ArrayList<Object>)getList();
        }

        class MultiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView labelColor;
            private CheckedTextView labelName;
            public MultiHolder(View view) {
                super(view);
                // Stores the holder on the row view under TAG_VIEW_HOLDER, so code holding only
                // the view can reach it.
                view.setTag(R.id.TAG_VIEW_HOLDER, this);
                labelColor = view.findViewById(R.id.label_color_view);
                labelName = view.findViewById(R.id.checkedTextView1);
            }

            /**
             * Flips the check mark and its icon; the request callbacks use it to undo the change
             * made before the request.
             */
            private void updateHolder(){

                if (!labelName.isChecked()) {
                    labelName.setChecked(true);
                    labelName.setCheckMarkDrawable(R.drawable.selection);
                } else {
                    labelName.setChecked(false);
                    labelName.setCheckMarkDrawable(R.drawable.grey_circle);
                }
            }
            public void updateUI(final UserTags object, boolean issearch) {
                // parseColor throws IllegalArgumentException if the tag colour string cannot be
                // parsed.
                labelColor.setBackgroundColor(Color.parseColor(object.getTagColor()));
                labelName.setText(object.getTagName());
                // Uses contains, so a row is ticked when selectedItems holds an equal UserTags
                // object.
                if (selectedItems.contains(object)) {
                    labelName.setChecked(true);
                    labelName.setCheckMarkDrawable(R.drawable.selection);
                } else {
                    labelName.setChecked(false);
                    labelName.setCheckMarkDrawable(R.drawable.grey_circle);
                }
                // A new listener is set on every bind, so it always acts on the tag currently
                // shown in this row.
                labelName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Offline taps send nothing: the check state is reset from selectedItems
                        // and a toast is shown.
                        if (NetworkUtil.isOnline()) {

                            // An unticked row is ticked and added to the selection before the
                            // request, and the callbacks then adjust it.
                            if (!labelName.isChecked()) {
                                labelName.setChecked(true);
                                selectedItems.add(object);
                                labelName.setCheckMarkDrawable(R.drawable.selection);
                                TagLoader.onAddLabel(mGroupId, mEntityId, String.valueOf(mEntityType), mCdate, object.getTagID(),
                                        new StreamsCallBack<String>() {
                                            @Override
                                            public void onComplete(String object) {
                                                // The returned string is treated as a tag id;
                                                // addLabelItem adds that tag only if it is not
                                                // already selected.
                                                addLabelItem(object);
                                            }

                                            @Override
                                            public void onVolleyException(VolleyError error) {
                                                // On a network failure the tag leaves the selection
                                                // and the row flips back.
                                                selectedItems.remove(object);
                                                updateHolder();
                                            }

                                            @Override
                                            public void onException(ApiException e) {
                                                String object = e.getResult();
                                                removeLabelItem(object);
                                                updateHolder();
                                            }
                                        });
                            } else if (NetworkUtil.isOnline()) {
                                labelName.setChecked(false);
                                labelName.setCheckMarkDrawable(R.drawable.grey_circle);
                                selectedItems.remove(object);
                                TagLoader.onDeleteLabel(mGroupId, mEntityId, String.valueOf(mEntityType), mCdate, object.getTagID(), new StreamsCallBack<String>() {
                                    @Override
                                    public void onComplete(String object) {
                                        // The returned id goes to removeLabelItem, which drops the
                                        // tag only if it is still selected.
                                        removeLabelItem(object);
                                    }

                                    @Override
                                    public void onVolleyException(VolleyError error) {
                                        // On a network failure the tag returns to the selection
                                        // and the row flips back to ticked.
                                        selectedItems.add(object);
                                        updateHolder();
                                    }

                                    @Override
                                    public void onException(ApiException e) {
                                        String object = e.getResult();
                                        addLabelItem(object);
                                        updateHolder();
                                    }
                                });
                            }
                        } else {
                            labelName.setChecked(selectedItems.contains(object));
                            ToastHelper.makeToastFromResource(TagsView.this.getContext(), R.string.noInternet ,0).show();
                        }
                    }
                });
            }
            /**
             * Looks for the id in selectedItems, ignoring case, and only when it is absent adds
             * the matching tag from mItems. For example, id "T1" while t1 is already selected
             * changes nothing, and an id missing from mItems also changes nothing.
             */
            private void addLabelItem(String object){
                String labelid = object;
                boolean isFound = false ;
                for(Object item:selectedItems){
                    if(item instanceof UserTags) {
                        if (((UserTags) item).getTagID().equalsIgnoreCase(labelid)) {
                            isFound = true;
                            break;
                        }
                    }
                }
                if(!isFound){
                    for(Object item:mItems){
                        if(item instanceof UserTags) {
                            if (((UserTags) item).getTagID().equalsIgnoreCase(labelid)) {
                                selectedItems.add(item);
                                break;
                            }
                        }
                    }
                }
            }
            /**
             * Acts only when selectedItems holds a tag with this id, ignoring case. It then
             * removes the matching mItems entry, and remove relies on that entry being equal to
             * the selected one.
             */
            private  void removeLabelItem(String object){
                String labelid =  object;
                boolean isFound = false ;
                for(Object item:selectedItems){
                    if(item instanceof UserTags) {
                        if (((UserTags) item).getTagID().equalsIgnoreCase(labelid)) {
                            isFound = true;
                            break;
                        }
                    }
                }
                if(isFound){
                    for(Object item:mItems){
                        if(item instanceof UserTags) {
                            if (((UserTags) item).getTagID().equalsIgnoreCase(labelid)) {
                                selectedItems.remove(item);
                                break;
                            }
                        }
                    }
                }
            }
            @Override
            public void onClick(View view) {
                view.getId();
            }

            public void onActive(boolean isSelected) {
                itemView.setActivated(isSelected);
            }

        }
    }
}
