/*
 * Shows the invitees of one post or entity in a dialog and lets the user invite more people or
 * remove the ones they invited. passArguments stores the bundle values, sets up the adapter and
 * calls populateView. When the adapter is empty, getInviteesList asks the server, then
 * onUpdateAdapterList reads the INIVITEES rows from the database, sorts them into invited-by-me
 * and invited-by-others, and gives them to the adapter. Tapping add only marks an id as pending in
 * tempInvitee; the dialog's positive button sends every pending id in one addInvitee call. Delete
 * either drops a pending id or calls unInvite on the server. The holder reads the shared sets and
 * map to choose which buttons and labels each row shows.
 */
package com.zoho.mail.streams.feeds.invitee;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.jambav.util.NetworkUtil;
import app.ui.ToastHelper;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import app.response.ErrorMessages;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.view.BaseDialogView;
import app.files.LoadingState;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.feeds.holder.OnUpdateFeedListener;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.GroupMembersLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Three collections decide each row's state: mInviteeByMe, mInviteeByOthers and tempInvitee. The
 * adapter's selectedItems holds the invitees shown in the list, and mAdapterlist holds the
 * candidates that search can return.
 */
public class InviteeView extends BaseDialogView {
    /**
     * Ids of every invitee row read from the database for this entity; entries are only added,
     * never cleared.
     */
    HashSet<String> mInvitesSet = new HashSet<>();
    /**
     * Ids whose inviter equals the current user's zuid. Their rows get a delete button and a "by
     * you" label. Ids are added after a successful add and removed after a successful unInvite.
     */
    HashSet<String> mInviteeByMe = new HashSet<>();
    /**
     * Invitee id mapped to the inviter's name for people invited by someone else. These rows show
     * neither add nor delete, and tapping them does nothing.
     */
    HashMap<String, String> mInviteeByOthers = new HashMap<>();
    /**
     * Ids picked with add but not yet sent to the server. When it is non-empty the Add button is
     * enabled, and a successful add replaces it with a new empty set.
     */
    HashSet<String> tempInvitee = new HashSet<>();
    private InviteAdapter mAdapter;
    private String mEntityId, mGroupId, mCdate, feedOwner;
    private boolean mIsShowInvitee;

    private OnUpdateFeedListener mFeedListener;
    /**
     * Set in onSelectedItems to the number of selected invitees at that moment.
     */
    private int initSelectionCount;
    /**
     * Set to true once the first fetch has been queued, so the loader view is shown only on the
     * first load.
     */
    private boolean isLoaded;
    private String postOwner;
    private int mEntityType;
    /**
     * Starts as the invitees passed in the bundle. It is later pointed at the adapter's
     * selectedItems, so both names refer to the same list.
     */
    private ArrayList<Parcelable> mInvitees;

    public InviteeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter starts with no items. Until populateView or a callback fills it, the list
        // stays hidden and the loader stays in progress.
        mAdapter = new InviteAdapter(getContext(), null, mRecyclerView);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setBackGroundColor(android.R.color.transparent);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setBackgroundResource(android.R.color.transparent);
        mRecyclerView.setVisibility(GONE);
        mLoaderView.setState(LoadingState.PROGRESS);
    }

    public InviteeView(Context context) {
        this(context, null);
    }

    @Override
    public void populateAdapter() {
        // Rebuilds only when the adapter has no rows, so a reload does not fetch again while data
        // is already shown.
        if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
            populateView();
        }
    }

    @Override
    public void populateView() {
        if (mAdapter != null) {
            // Group member ids are reloaded on every call so that onFetchSearchList can leave
            // group members out of search results.
            mAdapter.groupMembers = GroupMembersLoader.getGroupMemberIds(mGroupId);
        }
        // Fetches from the server when the adapter is empty, or when the bundle passed a list that
        // is non-null but empty. Otherwise it only shows the rows already in the adapter.
        if (mAdapter != null && (mAdapter.getList().isEmpty() || (mInvitees != null && mInvitees.isEmpty()))) {
            // Add starts disabled because nothing has been picked yet.
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
            getInviteesList();
            // The network state is passed before returning so the adapter can show its offline
            // state while the request runs.
            mAdapter.setNetworkState(NetworkUtil.isOnline());
            return;
        } else if (mAdapter != null && mAdapter.getList().isEmpty() && mInvitees != null && !mInvitees.isEmpty()) {
            mRecyclerView.setVisibility(VISIBLE);
            if (mInvitees != null && !mInvitees.isEmpty()) {
                ArrayList inviteeList = new ArrayList<>();
                for (Parcelable invitee : mInvitees) {
                    inviteeList.add(invitee);
                }
                mAdapter.onUpdateList(inviteeList);
                mAdapter.notifyDataSetChanged();
            }
            populateFindSwipeLayout();
        } else {
            mRecyclerView.setVisibility(VISIBLE);
            populateFindSwipeLayout();
        }
        mAdapter.setNetworkState(NetworkUtil.isOnline());
    }

    /**
     * Requests the invitees from the server; on success the rows are read back from the local
     * INIVITEES table instead of being taken from the callback.
     */
    private void getInviteesList() {
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
        // The loader is shown only on the first load; isLoaded is set at the end of this method.
        if (mLoaderView != null && !isLoaded) {
            mLoaderView.setVisibility(VISIBLE);
        }
        // The endpoint depends on whose space this is: a group id equal to the user's own zuid,
        // such as "123" == "123", uses viewSelfData; any other group id uses viewGroupEntity.
        String mUrl = mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? "viewSelfData" : "viewGroupEntity";
        DataBaseManager.getInstance().getTableRows("INIVITEES", "entityId = ?",
                new String[]{String.valueOf(mEntityId)});
        ZStreamsAPI.getInstance().getInvitees(mUrl, mGroupId, mEntityType, mEntityId, new StreamsCallBack<Boolean>() {
            @Override
            public void onVolleyException(VolleyError error) {
                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);
                String errorMessage = ErrorMessages.getErrorMessage(error, getContext());
                // The error text is stored in the adapter so that an empty list can show it in
                // place of rows.
                mAdapter.setNetworkError(errorMessage, false);
                populateFindSwipeLayout();
                // Passing null only refreshes the layout and redraws; it keeps whatever rows are
                // already shown.
                onUpdateInviteesList(null);
                // If rows are shown, the error goes to a toast and the rows stay visible. If the
                // list is empty, a redraw lets the adapter's stored error show instead.
                if (!mAdapter.getList().isEmpty()) {
                    // Toasting the error message
                    try {
                        ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()),
                                0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(ApiException exception) {
                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);

                mAdapter.setNetworkState(NetworkUtil.isOnline());
                populateFindSwipeLayout();
                onUpdateInviteesList(null);
                if (mAdapter.getList().isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete(Boolean pResult) {
                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);
                onUpdateAdapterList();
            }
        });
        isLoaded = true;
    }

    /**
     * Loads this entity's invitee rows from the database and fills the shared sets. For example, a
     * row whose inviteeBy equals the user's zuid goes into mInviteeByMe; any other row maps its
     * invitee id to inviteeByName in mInviteeByOthers. The rows then become the adapter's items.
     */
    public void onUpdateAdapterList() {
        mAdapter.setNetworkState(NetworkUtil.isOnline());
        ArrayList<Invitee> mListInvitees = DataBaseManager.getInstance()
                .<Invitee>getTableRows("INIVITEES", "entityId == ?", new String[]{String.valueOf(mEntityId)});
        for (Invitee i : mListInvitees) {
            mInvitesSet.add(i.getInvitee());
            // The comparison ignores case, so "AB12" and "ab12" count as the same user.
            if (i.getInviteeBy().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                mInviteeByMe.add(i.getInvitee());
            } else {
                mInviteeByOthers.put(i.getInvitee(), i.getInviteeByName());
            }
        }
        // Copies the rows into a new selectedItems list and points mInvitees at it.
        mAdapter.setListItemInSearch(mListInvitees, true);
        onUpdateInviteesList(mAdapter.getItems());
        populateFindSwipeLayout();
        if (mAdapter.getList().isEmpty()) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs the UI update through the RecyclerView's post, so it executes on the UI thread once the
     * current work there has finished. A null list means refresh only and leaves the rows as they
     * are.
     */
    private void onUpdateInviteesList(final ArrayList<Invitee> mNewList) {
        try {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    populateFindSwipeLayout();
                    if (mNewList != null) {
                        // Replaces the shown rows with a copy of mNewList before redrawing.
                        mAdapter.setListItemInSearch(mNewList, false);
                        mAdapter.notifyDataSetChanged();
                    }
                    mRecyclerView.setFocusable(true);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.invalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateSearchQuery(String pQuery) {
        // The search text goes to the adapter, which filters with onFetchSearchList.
        mAdapter.setListInQuery(pQuery);
    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogPositive() {
        // Pending ids are sent only when online; offline, a toast appears and tempInvitee is kept
        // so the user can try again.
        if (NetworkUtil.isOnline()) {
            // The search is cleared before sending.
            triggerClearSearch();
            // All pending ids go in one request, joined by MailUtils.joinWithComma; for example
            // {"11","22"} becomes one string holding both ids. A HashSet has no fixed order, so
            // the order of ids is not fixed. Because mFeedListener is passed as the object, the
            // feed's updateInvitees runs when the call completes.
            mAdapter.addRemoveInviteeItem(MailUtils.joinWithComma(new ArrayList<>(tempInvitee)), false, mFeedListener, null);
        } else {
            ToastHelper.makeToastFromText(getContext(), getContext().getString(R.string.noInternet), 0).show();
        }
    }

    @Override
    public void onDialogNegative() {
        // Each attempt to hide the keyboard has its own try, so if the first one throws, the
        // second, which uses the search field's window token, still runs.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mAddItemText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the feed to refresh its invitees when the dialog is dismissed.
        if (mFeedListener != null && mFeedListener instanceof OnUpdateFeedListener) {
            mFeedListener.updateInvitees();
        }
    }

    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    /**
     * If the bundle is null, the fields keep their earlier values. "show_invitee" defaults to true
     * when the key is missing. The adapter has to be initialised before populateView, because
     * addRemoveInviteeItem falls back to these ids and dates.
     */
    public void passArguments(Bundle pBundle) {
        if (pBundle != null) {
            mGroupId = pBundle.getString("groupId");
            mEntityId = pBundle.getString("entityId");
            mEntityType = pBundle.getInt("entityType");
            mInvitees = pBundle.getParcelableArrayList("invitees");
            feedOwner = pBundle.getString("feed_owner");
            mIsShowInvitee = pBundle.getBoolean("show_invitee", true);
            mCdate = pBundle.getString("cdate");
        }
        findViewById(R.id.footer_invitee_view).setVisibility(mIsShowInvitee ? VISIBLE : GONE);
        // Gives the adapter the ids it sends with add and remove requests.
        mAdapter.init(mGroupId,mEntityId,mEntityType,mCdate);
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        findViewById(R.id.footer_invitee_view).setVisibility(!mIsShowInvitee ? GONE : VISIBLE);
        populateView();
    }


    /**
     * onFetchSearchList calls contains on this string, so it must be set before any search. A
     * candidate whose id is a substring of it is left out; for example, id "45" is excluded when
     * the owner is "12345".
     */
    public void setPostOwner(String pBy) {
        postOwner = pBy;
    }

    public String getPostOwner() {
        return postOwner;
    }

    /**
     * Shows or hides the footer. In both cases the Add button is reset to disabled.
     */
    public void setShowInvitee(boolean pIsShowInvitee) {
        mIsShowInvitee = pIsShowInvitee;
        findViewById(R.id.footer_invitee_view).setVisibility(mIsShowInvitee ? VISIBLE : GONE);
        if (mIsShowInvitee) {
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
        } else {
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
        }
    }

    /**
     * Enables Add only while at least one id is pending. It updates both the dialog's positive
     * button and actionView, so both show the same state.
     */
    private void updateDialogButtons() {
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(), !tempInvitee.isEmpty());
        actionView.setPositive(getResources().getString(R.string.add).toUpperCase(), !tempInvitee.isEmpty());
    }

    public void setUpdateListener(OnUpdateFeedListener pListener) {
        mFeedListener = pListener;
    }

   /**
    * Every row uses view type 6 and the holder_invitee layout. selectedItems holds the invitees
    * shown in the list, and mAdapterlist holds the contacts that search can offer.
    */
   public class InviteAdapter extends BaseInviteeAdapter {
         String groupId;
         private String mEntityId;
        public InviteAdapter(Context context, ArrayList items, RecyclerView pRecyclerView) {
            super(context, items, pRecyclerView);
        }

        public void init(String groupId, String mEntityId, int entityType, String cdate){
            this.groupId = groupId;
            this.mEntityId = mEntityId;
            mEntityType = entityType;
            mCdate = cdate;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Type 6 comes from getViewTypeItem. Any other type is left to the base adapter.
            if(viewType == 6){
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.holder_invitee, parent, false);
                return new InviteAdapter.InviteeHolder(v);
            }
            return super.onCreateViewHolder(parent,viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InviteeHolder) {
                ((InviteeHolder) holder).updateUI(getList().get(position),false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onReloadList() {
            // A reload asks the outer view to repopulate, which does nothing while rows are
            // already shown.
            populateAdapter();
        }

        @Override
        public ArrayList onFetchSearchList(ArrayList pList, String pQuery) {
            final ArrayList mInviteeList = new ArrayList<>();
            if (mAdapterlist != null) {
                for (Object item : mAdapterlist) {
                    Invitee invitee = (Invitee) item;
                    String inviteeId = invitee.getInvitee();

                    if (inviteeId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                        continue;
                    }
                    if (invitee.getEmailId() != null && invitee.getEmailId().toLowerCase().contains(pQuery.toString().toLowerCase()) ||
                            invitee.getDisplayName().toLowerCase().contains(pQuery.toString().toLowerCase()) ||
                            invitee.getFullName().toLowerCase().contains(pQuery.toString().toLowerCase())) {

                        if (!groupMembers.contains(inviteeId) && !getPostOwner().contains(inviteeId)) {
                            mInviteeList.add(invitee);
                        }
                    }
                }
            }
            return mInviteeList;
        }

        @Override
        public String getEmptyMsg() {
            return getResources().getString(R.string.msg_no_invitees);
        }

        @Override
        public String getFilterEmptyMsg(String search) {
            return String.format(getResources().getString(R.string.msg_search_invitees));
        }

        @Override
        public ArrayList<String> onSelectedItems(ArrayList pRemovedList, ArrayList pAddedList) {
            mAdapterlist = (ArrayList) ContactLoader.fetchInvitees(MailUtils.joinWithComma(pRemovedList), selectedItems);
            for (int s = 0; s < selectedItems.size(); s++) {
                Invitee invitee = (Invitee) selectedItems.get(s);
                // Uses Invitee's equality, so a fetched copy matches a selected entry even when it
                // is a different object.
                int index = mAdapterlist.contains(invitee) ? mAdapterlist.indexOf(invitee) : -1;
                if (index != -1) {
                    selectedItems.set(selectedItems.indexOf(invitee), (Invitee) mAdapterlist.get(index));
                    mAdapterlist.remove(index);
                }
            }
            initSelectionCount = selectedItems.size();
            Debug.print("Selected items ==> " + selectedItems.size());
            return selectedItems;
        }

        public ArrayList<Invitee> getItems() {
            return selectedItems;
        }

        /**
         * Sends every invitee in selectedItems, not just the pending ones, as one add request.
         */
        public void addInviteeItems() {
            ArrayList<String> selectedItemList = new ArrayList<>();
            for (Invitee item : (ArrayList<Invitee>) selectedItems) {
                selectedItemList.add(item.getInvitee());
            }
            addRemoveInviteeItem(MailUtils.joinWithComma(selectedItemList), false, mFeedListener, null);
        }

        /**
         * pZuid is a single id when removing (it is matched with equalsIgnoreCase below), but for
         * adds it can be several ids joined by MailUtils.joinWithComma. The group id, type and date are
         * read from the GROUP_WALL row of the post. Each falls back to this view's values when the
         * lookup throws or yields an empty value or -1.
         */
        public void addRemoveInviteeItem(final String pZuid, final boolean isRemove, final Object object, final AlertDialog invite) {
            try {
                // Removal sends a single id with unInvite; addition sends the joined ids with
                // addInvitee.
                String mAction = isRemove ? "unInvite" : "addInvitee";
                String mEntityId = this.mEntityId;
                String gnrlId = null;
                try {
                    gnrlId = (String) DataBaseManager.getInstance().getColumnValue("gnrl_group_id",
                            "GROUP_WALL", "postId", mEntityId, 3);
                } catch (Exception e) {
                }
                // An empty or null general group id falls back to the dialog's group id.
                String gnrlGroupId = TextUtils2.isEmptyText(gnrlId) ? InviteeView.this.mGroupId : gnrlId;
                int gnrlType = -1;
                try {
                    gnrlType = (int) DataBaseManager.getInstance().getColumnValue("gnrl_type", "GROUP_WALL", "postId", mEntityId, DataBaseManager.FIELD_TYPE_INTEGER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 means the lookup threw; in that case the entity type from the bundle is sent.
                if (gnrlType == -1) {
                    gnrlType = InviteeView.this.mEntityType;
                }
                // Starts with the bundle's date, so if the lookup throws, that date is used. An
                // empty result also falls back to it on the next line.
                String stringdate = InviteeView.this.mCdate;
                try {
                    stringdate = (String) DataBaseManager.getInstance().getColumnValue("gnrl_on", "GROUP_WALL", "postId", mEntityId, DataBaseManager.FIELD_TYPE_STRING);
                } catch (Exception e) {
                }
                String newTimeStamp = TextUtils2.isEmptyText(stringdate) ? InviteeView.this.mCdate : stringdate;
                // The loader is shown only while adding; a removal runs without it.
                if (!isRemove) {
                    mLoaderView.setVisibility(VISIBLE);
                }
                ZStreamsAPI.getInstance().addRemoveInvitee(mAction, gnrlGroupId, gnrlType, mEntityId, false, pZuid, newTimeStamp, new StreamsCallBack<Boolean>() {
                    @Override
                    public void onVolleyException(VolleyError error) {
                        String errorMessage = ErrorMessages.getErrorMessage(error, getContext());
                        mAdapter.setNetworkError(errorMessage, false);
                        if (mLoaderView != null) {
                            mLoaderView.setVisibility(GONE);
                        }
                        // Same rule as during the fetch: a toast when rows are visible, a redraw
                        // that shows the stored error when the list is empty. The buttons are
                        // refreshed either way.
                        if (!mAdapter.getList().isEmpty()) {
                            // Toasting the error message
                            try {
                                ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()),
                                        0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        updateDialogButtons();
                    }

                    @Override
                    public void onException(final ApiException exception) {
                        mAdapter.setNetworkState(true);
                        if (mLoaderView != null) {
                            mLoaderView.setVisibility(GONE);
                        }
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.makeToastFromText(getContext(), exception.getResult(), 0).show();
                            }
                        });

                        if (mAdapter.getList().isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                        }
                        updateDialogButtons();
                    }

                    @Override
                    public void onComplete(Boolean pResult) {
                        mAdapter.setNetworkState(NetworkUtil.isOnline());
                        if (mLoaderView != null) {
                            mLoaderView.setVisibility(GONE);
                        }
                        // The list and sets change only when the server returns true. Otherwise
                        // only the loader is hidden and the listener below is notified.
                        if (pResult) {
                            if (isRemove) {
                                // Finds the selected invitee with this id and puts it back among
                                // the search candidates. The candidates are re-sorted by invitee
                                // name, ignoring case, so the person can be found again.
                                int index = -1;
                                for (Object i : selectedItems) {
                                    if (i instanceof Invitee && ((Invitee) i).getInvitee().equalsIgnoreCase(pZuid)) {
                                        index = selectedItems.indexOf(i);
                                        mAdapterlist.add(i);
                                        Collections.sort(mAdapterlist, (o, t1) -> {
                                            Invitee item1 = (Invitee) o;
                                            Invitee item2 = (Invitee) t1;
                                            return item1.getInviteeName().compareToIgnoreCase(item2.getInviteeName());
                                        });
                                        break;
                                    }
                                }
                                try {
                                    tempInvitee.remove(pZuid);
                                    mInviteeByMe.remove(pZuid);
                                    selectedItems.remove(index);
                                    Debug.print("get length ==> " + getLengthOnEditText());
                                    // With an empty search box, the row leaves the list. While a
                                    // search is shown, the row stays and its buttons switch from
                                    // delete to add on the holder that was clicked; for example,
                                    // after removing "Anna" during the search "an", her row
                                    // remains with add visible.
                                    if (getLengthOnEditText() == 0) {
                                        mAdapter.getList().remove(index);
                                        mAdapter.notifyItemRemoved(index);
                                    } else {
                                        Debug.print("changed add delete values");
                                        ((InviteeHolder) object).add.setVisibility(VISIBLE);
                                        ((InviteeHolder) object).delete.setVisibility(GONE);
                                    }
                                    // mInvitees now refers to the updated selection.
                                    mInvitees = selectedItems;
                                    if (selectedItems.isEmpty()) {
                                        triggerClearSearch();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }catch (Exception e){}
                            } else {
                                // Each shown invitee whose id was pending moves into mInviteeByMe,
                                // so on the next bind the row shows "by you" and a delete button.
                                for (Object i : selectedItems) {
                                    if (i instanceof Invitee) {
                                        for (String zuid : tempInvitee) {
                                            if (((Invitee) i).getInvitee().equalsIgnoreCase(zuid)) {
                                                mInviteeByMe.add(zuid);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // A new empty set is used so the Add button disables in
                                // updateDialogButtons below.
                                tempInvitee = new HashSet<>();
                                mInvitees = selectedItems;
                                mAdapter.setNetworkState(NetworkUtil.isOnline());
                                DataBaseManager.getInstance().getTableRows("INIVITEES", "entityId == ?", new String[]{String.valueOf(mEntityId)});
                                onUpdateInviteesList(mAdapter.getItems());
                                populateFindSwipeLayout();
                                if (mAdapter.getList().isEmpty()) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            updateDialogButtons();
                        }
                        // object is the feed listener when sent from the positive button and a
                        // holder when removing, so only the listener path triggers updateInvitees.
                        // This runs even when pResult is false.
                        if (object instanceof OnUpdateFeedListener) {
                            ((OnUpdateFeedListener) object).updateInvitees();
                        }
                    }
                }, isRemove ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", isRemove ? "Invitee Deleted" : "Invitee Added");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies the list into a new selectedItems, so it is never the same list as the caller's.
         * isSearch is not read.
         */
        public void setListItemInSearch(ArrayList<Invitee> mNewList, boolean isSearch) {
            selectedItems = new ArrayList<>(mNewList);
            onUpdateList(selectedItems);
            mInvitees = selectedItems;
            updateList();
        }

        @Override
        public int getViewTypeItem(int position) {
            return 6;
        }
        @Override
        public void setBackGroundColor(int color){
            return;
        }

        /**
         * One row. Its buttons and label come from the outer view's shared sets each time it is
         * bound.
         */
        class InviteeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected TextView name;
            protected AvatarView icon;
            private View view;
            private ImageButton delete;
            private ImageButton add;
            private TextView invitedBy;
            private Invitee mItem;

            public InviteeHolder(View v) {
                super(v);
                view = v;
                view.setTag(R.id.TAG_VIEW_HOLDER, this);
                name = v.findViewById(R.id.invitee_name);
                icon = v.findViewById(R.id.invitee_icon);
                invitedBy = v.findViewById(R.id.invited_by);
                delete = v.findViewById(R.id.delete);
                add = v.findViewById(R.id.add);

                // Tapping a row acts like add only when the person is not invited by me, not
                // pending and not invited by others. Every other row ignores the tap.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItem instanceof Invitee) {
                            try {
                                if (mInviteeByMe.contains(mItem.getInvitee()) || tempInvitee.contains(mItem.getInvitee())) {
                                    Debug.print(new String());
                                } else if (!mInviteeByOthers.containsKey(mItem.getInvitee())) {
                                    add.performClick();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                delete.setOnClickListener(this);
                add.setOnClickListener(this);
            }

            /**
             * Chooses one of three states. Invited by others: a label with the inviter's name
             * (empty when the name is null) and no buttons. Invited by me or pending: delete only,
             * with the "by you" label only for saved ones. Anyone else: add only.
             */
            public void updateUI(final Object item, boolean isSelect) {
                try {
                    mItem = (Invitee) item;
                    String userid = String.valueOf(((Invitee) item).getInvitee());
                    GlideUrl url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(userid));
                    String name = ((Invitee) item).getInviteeName();

                    try {
                        // The empty text is rebuilt from the current search text each time a row
                        // is bound.
                        mAdapter.setEmptyText(getFilterEmptyMsg(mAddItemText.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mInviteeByOthers.containsKey(((Invitee) item).getInvitee())) {
                        invitedBy.setVisibility(View.VISIBLE);
                        if (mInviteeByOthers.get(((Invitee) item).getInvitee()) == null) {
                            invitedBy.setText(String.format(getResources().getString(R.string.invitees_by), ""));
                        } else {
                            invitedBy.setText(String.format(getResources().getString(R.string.invitees_by), mInviteeByOthers.get(((Invitee) item).getInvitee())));
                        }
                        delete.setVisibility(GONE);
                        add.setVisibility(GONE);
                    } else if (mInviteeByMe.contains(((Invitee) item).getInvitee()) || tempInvitee.contains(((Invitee) item).getInvitee())) {
                        if (mInviteeByMe.contains(((Invitee) item).getInvitee())) {
                            invitedBy.setText(String.format(getResources().getString(R.string.invitees_by), getResources().getString(R.string.you)));
                            invitedBy.setVisibility(View.VISIBLE);
                        } else {
                            invitedBy.setVisibility(View.GONE);
                        }
                        delete.setVisibility(VISIBLE);
                        add.setVisibility(GONE);
                    } else {
                        invitedBy.setVisibility(View.GONE);
                        add.setVisibility(VISIBLE);
                        delete.setVisibility(GONE);
                    }
                    // Stores the invitee's id on the row view under TAG_ID.
                    itemView.setTag(R.id.TAG_ID, userid);
                    if (name == null) {
                        this.name.setText("");
                    } else {
                        this.name.setText(name);
                    }
                    // The avatar loads from the user's icon URL, with the default thumbnail shown
                    // until it arrives or if it fails.
                    Glide.with(getContext()).load(url).
                            placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail)).centerCrop().
                            into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.add:
                        tempInvitee.add(mItem.getInvitee());
                        mAdapter.notifyItemChanged(getPosition());
                        if (!selectedItems.contains(mItem)) {
                            selectedItems.add(selectedItems.size(), mItem);
                        }
                        updateDialogButtons();
                        break;
                    case R.id.delete:
                        if (tempInvitee.contains(mItem.getInvitee())) {
                            tempInvitee.remove(mItem.getInvitee());
                            mAdapter.notifyItemChanged(getPosition());
                            if (selectedItems.contains(mItem)) {
                                int index = selectedItems.indexOf(mItem);
                                selectedItems.remove(index);
                            }
                        } else if (selectedItems.contains(mItem)) {
                            addRemoveInviteeItem(mItem.getInvitee(), true, InviteeHolder.this, null);
                        }
                        updateDialogButtons();
                        break;
                }
            }

            public <T> void setItem(T item) {
                return;
            }
        }

        /**
         * Gives code that holds only the adapter a way to reach the dialog that owns it.
         */
        final  InviteeView getInviteeView(){
            return InviteeView.this;
        }
    }
}
