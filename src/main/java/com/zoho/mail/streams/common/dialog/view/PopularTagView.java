/*
 * Shows a group's popular tags in a dialog and opens a tag's label feed when a row is tapped, then
 * closes the dialog. passArguments stores the group id and calls populateView. populateView shows
 * the loader, hides the list and, when no tags are held yet, asks TagLoader for them. Either
 * callback hides the loader, sets the empty text and shows the list again. mItems keeps the last
 * response, and the row click handlers read it by position. The group id and mItems are carried
 * across view state saves through SavedState.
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

import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import app.files.LoadingState;
import com.zoho.mail.streams.db.model.UserTags;
import com.zoho.mail.streams.loader.TagLoader;

import java.util.ArrayList;

public class PopularTagView extends BaseDialogView implements View.OnClickListener {

    private final PopularTagAdapter mAdapter;
    /**
     * The last tag list given to updateList or read back from SavedState. Row clicks index into it
     * by adapter position, so it must stay in step with the adapter's list.
     */
    private ArrayList mItems = null;
    private String mGroupId;
    /**
     * Passed unchanged to ProfileActivity.openLabelFeed on every tag tap.
     */
    private String state;
    /**
     * Becomes true at the end of the first populateView. After that, later calls no longer show
     * the loader or set it to progress.
     */
    private boolean isLoaded;

    public PopularTagView(Context context, String state) {
        this(context, state, null);
    }
    public PopularTagView(Context context, String state, AttributeSet attrs) {
        super(context, attrs);
        this.state = state;
        // The adapter starts with no list. Tags reach it later through updateList.
        mAdapter = new PopularTagAdapter(getContext(), null, mRecyclerView);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setBackGroundColor(android.R.color.transparent);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public Object getAdapter() {
        return null;
    }

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onUpdateSearchQuery(String query) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void populateAdapter() {
        // A load starts only when the adapter holds no items. Showing the dialog again after a
        // successful load keeps the current list and makes no new call.
        if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
            populateView();
        }
    }

    @Override
    public void populateView() {
        // The progress loader is shown only on the first load. It is not made visible if the swipe
        // refresh spinner is already running, so two spinners never show at once.
        if (mLoaderView != null && !isLoaded) {
            if (!mSwipeRefreshLayout.isRefreshing())
                mLoaderView.setVisibility(VISIBLE);
            mLoaderView.setState(LoadingState.PROGRESS);
        }
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        // The list stays hidden until one of the TagLoader callbacks makes it visible again.
        mRecyclerView.setVisibility(GONE);
        if (mAdapter != null) {
            // A request is made when the adapter list is empty or the last stored response was
            // empty. For example, a previous reply of zero tags lets the next call fetch again.
            if (mAdapter.getList().isEmpty() || (mItems != null && mItems.isEmpty())) {
                TagLoader.doPopularTagApiCall(mGroupId, new TagLoader.onTagLoaderListener() {
                    @Override
                    public void onLabelAPIResponse(ArrayList<UserTags> response) {
                        // Both callbacks record whether the device is online and restore the list
                        // view. Only the success path replaces the list. The error path keeps the
                        // earlier items and shows the error text as the empty message.
                        mAdapter.setNetworkState(NetworkUtil.isOnline());
                        populateFindSwipeLayout();
                        mAdapter.setEmptyText(StreamsApplication.getInstance().getString(R.string.noTagsFound));
                        if (mLoaderView != null)
                            mLoaderView.setVisibility(GONE);
                        updateList(response);
                        mRecyclerView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onLabelAPIError(String error) {
                        mAdapter.setNetworkState(NetworkUtil.isOnline());
                        populateFindSwipeLayout();
                        mAdapter.setEmptyText(error);
                        if (mLoaderView != null)
                            mLoaderView.setVisibility(GONE);
                        mRecyclerView.setVisibility(VISIBLE);
                    }
                });
                // The swipe layout is set up right away, while the request is still running. Each
                // callback sets it up again when the reply arrives.
                populateFindSwipeLayout();
            } else {
                populateFindSwipeLayout();
            }
        } else {
            populateFindSwipeLayout();
        }
        // This is set even when the request has not yet answered, so a later call skips the
        // loader.
        isLoaded = true;
    }


    /**
     * The same list goes into mItems and into the adapter, so a tapped position refers to the same
     * tag in both.
     */
    public void updateList(ArrayList<UserTags> response) {
        mItems = response;
        mAdapter.onUpdateList(response);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The cast expects the Parcelable produced by onSaveInstanceState. Restored items are
        // stored only in mItems.
        SavedState ss = (SavedState) state;

        mGroupId = ss.groupId;
        mItems = ss.items;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.groupId = mGroupId;
        ss.items = mItems;
        return ss;
    }


    /**
     * Carries the parent view state, the group id and the tag list through a Parcel. EMPTY_STATE
     * marks an absent parent state. Reading a null from a parcel gives EMPTY_STATE, and the
     * one-argument constructor turns EMPTY_STATE back into null.
     */
    static class SavedState implements Parcelable {

        Parcelable superState;

        SavedState() {
            superState = null;
        }

        SavedState(Parcelable superState) {
            this.superState = (superState != EMPTY_STATE ? superState : null);
        }


        public static final SavedState EMPTY_STATE = new SavedState() {
        };

        String groupId;
        ArrayList<Parcelable> items;

        private SavedState(Parcel in) {
            Parcelable su = in.readParcelable(TagsView.class.getClassLoader());
            superState = su != null ? su : EMPTY_STATE;
            groupId = in.readString();
            // Byte 1 means a list follows. Byte 0 means items was null when written.
            if (in.readByte() == 1) {
                items = new ArrayList<>();
                // List elements are read with the UserTags class loader.
                in.readList(items, UserTags.class.getClassLoader());
            } else {
                items = null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.superState, flags);
            dest.writeString(this.groupId);
            // Presence flag followed by the list, matching the Parcel constructor
            if (items != null) {
                dest.writeByte((byte) 1);
                dest.writeList(items);
            } else {
                dest.writeByte((byte) 0);
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }


        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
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
     * Called with the group to show. It hides the invitee footer, resets the empty message to "no
     * tags found" and starts loading.
     */
    public void passArguments(String groupId) {
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        mGroupId = groupId;
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        findViewById(R.id.footer_invitee_view).setVisibility(GONE);
        populateView();
    }

    private class PopularTagAdapter extends MultiBaseAdapter {

        public PopularTagAdapter(Context context, ArrayList list, RecyclerView recyclerView) {
            super(context, list, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getViewTypeItem always returns 6, so every row inflates holder_popular_tags. Any
            // other type falls back to the base adapter.
            if (viewType == 6) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_popular_tags, viewGroup, false);
                return new MultiHolder(view);
            }
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public ArrayList onFetchSearchList(ArrayList list, String constraint) {
            return new ArrayList();
        }

        @Override
        public String getEmptyMsg() {
            return StreamsApplication.getInstance().getString(R.string.noTagsFound);
        }

        @Override
        public String getFilterEmptyMsg(String search) {
            return new String();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MultiHolder) {
                final MultiHolder multiHolder = (MultiHolder) holder;
                // The label comes from the adapter's list, while the click handlers below read
                // mItems at the same position.
                multiHolder.updateUI(((UserTags) getList().get(position)).getTagName(), false);
                multiHolder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the feed for the tapped tag using its id and name, the group id,
                        // the current activity and state. It then dismisses the dialog through
                        // mBuilder.
                        ProfileActivity.openLabelFeed(((UserTags) mItems.get(position)).getTagID(), mGroupId, StreamsApplication.getCurrentActivity(), ((UserTags) mItems.get(position)).getTagName(),state);
                        mBuilder.dismiss();
                    }
                });
                // The whole row does the same as a tap on the tag name.
                multiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActivity.openLabelFeed(((UserTags) mItems.get(position)).getTagID(), mGroupId, StreamsApplication.getCurrentActivity(), ((UserTags) mItems.get(position)).getTagName(),state);
                        mBuilder.dismiss();
                    }
                });
            } else {
                super.onBindViewHolder(holder, position);
            }

        }

        @Override
        public void onReloadList() {

        }

        @Override
        public void setBackGroundColor(int color) {

        }

        @Override
        public ArrayList<String> onSelectedItems(ArrayList symmetricDifference, ArrayList selected) {
            return new ArrayList();
        }

        public ArrayList<Object> getItems() {
            return getList();
        }

        @Override
        public int getViewTypeItem(int position) {
            return 6;
        }


        class MultiHolder extends RecyclerView.ViewHolder {
            private TextView name;

            public MultiHolder(View v) {
                super(v);
                // The holder is stored on its own view under TAG_VIEW_HOLDER, so it can be found
                // again from the view alone.
                v.setTag(R.id.TAG_VIEW_HOLDER, this);
                name = v.findViewById(R.id.popular_tag);
            }

            public void updateUI(String popularTag, boolean b) {
                name.setText(popularTag);
            }
        }
    }
}
