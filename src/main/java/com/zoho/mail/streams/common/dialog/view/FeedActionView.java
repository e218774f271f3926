/*
 * Shows a dialog list of a feed item's invitees, likers or group members, chosen by mObjectType,
 * and lets the user add or remove invitees. passArguments reads the bundle, calls the inner
 * adapter's init (which loads group member ids), then populateView picks a source: a network fetch
 * followed by a read of the INIVITEES table for invitees, a network fetch for likes, or
 * GroupMembersLoader for members. The adapter keeps selectedItems, ownItems and initItemsSet, and
 * updateDialogButtons compares the selection size with initSelectionCount to enable Add. Pressing
 * Add sends the selected ids through addRemoveInviteeItem, and SavedState carries the arguments
 * across state saves.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.jambav.util.NetworkUtil;
import android.widget.Toast;

import app.ui.ToastHelper;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import app.response.ErrorMessages;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.LoadingState;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.db.model.Likes;
import com.zoho.mail.streams.db.model.ZGroupMembers;
import com.zoho.mail.streams.feeds.holder.OnUpdateFeedListener;
import com.zoho.mail.streams.listener.IMembersUpdateListener;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.GroupMembersLoader;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.main.MainGroupsView;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements method for getting the list of likes , invitees and
 * member of a group by using the {@link StreamsCallBack} class.
 */

public class FeedActionView extends BaseDialogView implements View.OnClickListener, IMembersUpdateListener, AdapterView.OnItemClickListener{

    /**
     * Bundle keys that passArguments reads; ARG_OBJECT_TYPE selects which list the dialog shows.
     */
    public static final String ARG_OBJECT_TYPE = "ObjectType";
    public static final String ARG_GROUP_ID = "groupId";
    public static final String ARG_ENTITY_ID = "entityId";
    public static final String ARG_COMMENT_ID = "commentId";
    public static final String ARG_ON = "on";
    public static final String ARG_FEED_OWNER = "feed_owner";

    public static final String ARG_ENTITY_TYPE = "entityType";

    public static final String ARG_GROUP_MEMBERS_LIST = "group_members";
    public static final String ARG_INVITEE_LIST = "invitees";

    public static final String ARG_SHOW_INVITEE = "show_invitee";

    /**
     * Values of mObjectType. passArguments defaults to INVITEE when the bundle has none, and
     * populateView loads likes for any value other than INVITEE or GROUP_MEMBERS.
     */
    public static final int INVITEE = 1;

    public static final int LIKES = 2;

    public static final int GROUP_MEMBERS = 3;
    private int mObjectType;


    private String mGroupId;

    private String mEntityId;

    private String mCommentId;

    private int mEntityType;

    /**
     * Owner value written to and read back from SavedState.
     */
    private String mFeedOwner;

    /**
     * Filled from ARG_FEED_OWNER by passArguments.
     */
    private String feedOwner;

    /**
     * Parcelables from the bundle: the group member list when the type is GROUP_MEMBERS, otherwise
     * the invitee list. A non-null empty list makes populateView fetch again.
     */
    private ArrayList<Parcelable> mInvitees;

    /**
     * Set to true once getLikes has issued its first request; after that, getLikes no longer shows
     * the progress loader.
     */
    private boolean isLoaded;

    private OnUpdateFeedListener mFeedListener;

    private boolean mIsShowInvitee;

    /**
     * Field initialisers run after the BaseDialogView constructor returns, so mRecyclerView here
     * is whatever the superclass has already set. The adapter starts with no list.
     */
    private MultiInviteesAdapter mAdapter = new MultiInviteesAdapter(getContext(), null, mRecyclerView);

    /**
     * Selection size used as the baseline for enabling Add. For example, with 3 entries, checking
     * a fourth gives 4 > 3 and enables Add, and unchecking it returns to 3 and disables Add. A
     * server-side removal lowers the baseline by one.
     */
    private int initSelectionCount;

    /**
     * Set through setPostOwner. getGroupMembers adds it to groupMembers for non-group ids, and
     * onFetchSearchList drops any invitee whose trimmed id occurs as a substring of it.
     */
    private String postOwner;

    /**
     * Receives the tapped member's id from the row click handler in GROUP_MEMBERS mode.
     */
    private MainGroupsView.GroupMembersListener mGroupMemberListener;


    public FeedActionView(Context context) {
        this(context, null);
    }

    /*
    prepares the view ,when this class is going to be invoked.
     */
    public FeedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter starts with the network state at construction time; each request callback
        // refreshes it later.
        mAdapter.setNetworkState(NetworkUtil.isOnline());
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setBackGroundColor(android.R.color.transparent);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setBackgroundResource(android.R.color.transparent);

    }


    @Override
    public void populateAdapter() {
        if (mAdapter.getList() != null && mAdapter.getList().size() != 0) {

        } else {
            populateView();
        }

    }

    @Override
    public void populateView() {

        // Loads from a source when the adapter list is empty, or when the passed list exists but
        // is empty. Otherwise it only refreshes the swipe layout.
        if (mAdapter != null && (mAdapter.getList().isEmpty() || (mInvitees != null && mInvitees.isEmpty()))) {
            if (mObjectType == INVITEE) {
                // Add starts disabled; updateDialogButtons enables it once the selection grows
                // past initSelectionCount.
                setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), false);
                getInviteesList();
            } else if (mObjectType == GROUP_MEMBERS) {
                // Group members come synchronously from local storage. A null result dismisses the
                // dialog and leaves an empty list; any exception from the dismiss is swallowed so
                // the list is still reset.
                ArrayList<ZGroupMembers> groupMembersArrayList = GroupMembersLoader.getGroupMembers(mGroupId);
                if (groupMembersArrayList != null) {
                    mAdapter.onUpdateList(groupMembersArrayList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    try {
                        mBuilder.dismiss();
                    } catch (Exception e) {

                    }
                    mAdapter.onUpdateList(new ArrayList<Object>());
                    mAdapter.notifyDataSetChanged();
                }
                // Group member lists are not refreshed by swipe, because they come from the local
                // loader and not the network.
                onDisableSwipeListener();
            } else {
                getLikes();
            }
        }
        else if (mAdapter != null && mAdapter.getList().isEmpty() && (mInvitees != null && !mInvitees.isEmpty())) {
            if (mInvitees != null && !mInvitees.isEmpty()) {
                ArrayList<Parcelable> tempList = mInvitees;
                if (tempList != null && !tempList.isEmpty()) {
                    ArrayList<Object> mConvertList = new ArrayList<>();
                    for (Parcelable p : tempList) {
                        mConvertList.add((Object)p);
                    }
                    mAdapter.onUpdateList(mConvertList);
                    mAdapter.notifyDataSetChanged();
                }
                populateFindSwipeLayout();

            }
        }
        else {
            populateFindSwipeLayout();
        }

    }

    @Override
    public void onUpdateSearchQuery(String newText) {
        this.mAdapter.setListInQuery(newText);
    }

    @Override
    public void onDialogPositive() {
        if (NetworkUtil.isOnline()) {
            mAdapter.addInviteeItems();
        } else {
            ToastHelper.makeToastFromText(getContext(), getContext().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogNeutral() {

    }


    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    /**
     * Reads the object type, group id, entity id and the related arguments from the bundle
     * and loads the view.
     * @param args arguments of the view
     */
    public void passArguments(Bundle args) {
        if (args != null) {
            // Falls back to INVITEE when the bundle has no object type.
            mObjectType = args.getInt(ARG_OBJECT_TYPE, INVITEE);
            mGroupId = args.getString(ARG_GROUP_ID);
            mEntityId = args.getString(ARG_ENTITY_ID);
            mCommentId = args.getString(ARG_COMMENT_ID);
            mEntityType = args.getInt(ARG_ENTITY_TYPE);

            // The member list and the invitee list use different keys, so the type must be read
            // before the list.
            if (mObjectType == GROUP_MEMBERS) {
                mInvitees = args.getParcelableArrayList(ARG_GROUP_MEMBERS_LIST);
            } else {
                mInvitees = args.getParcelableArrayList(ARG_INVITEE_LIST);
            }
            feedOwner = args.getString(ARG_FEED_OWNER);
            // The footer is shown by default when the flag is missing from the bundle.
            mIsShowInvitee = args.getBoolean(ARG_SHOW_INVITEE, true);
        }
        // The footer is visible only in INVITEE mode with the show flag set. It is set the same
        // way again after init.
        findViewById(R.id.footer_invitee_view).setVisibility(mIsShowInvitee && mObjectType == INVITEE? View.VISIBLE : View.GONE);
        // init calls getGroupMembers for non-LIKES types, where new String(groupId) throws on a
        // null group id. Such exceptions are swallowed here, so populateView still runs.
        try {
            mAdapter.init(mGroupId, mEntityId, mCommentId, mObjectType);
            mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        } catch (Exception e) {

        }
        findViewById(R.id.footer_invitee_view).setVisibility(!mIsShowInvitee || mObjectType != INVITEE ? View.GONE : View.VISIBLE);
        populateView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }


    /**
     * This method filters the contact members whose display name contains the query.
     * @param models list of contact members
     * @param query the text to search for in the display names.
     * @return  returns the matching members.
     */
    private List<ContactMembers> filter(List<ContactMembers> models, String query) {
        query = query.toLowerCase();
        final List<ContactMembers> filteredModelList = new ArrayList<>();
        for (ContactMembers model : models) {
            final String text = model.getDisplayName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Adapter listing the invitees, likes or group members, with search functionality for invitees.
     */
    public class MultiInviteesAdapter extends MultiBaseAdapter {

        String groupId;
        private int mBackgroundColor;
        private Groups mGroups;

        public MultiInviteesAdapter(Context context, ArrayList list, RecyclerView recyclerView) {
            super(context, list, recyclerView);
        }

        /**
         * Writes the entity and comment ids back into the outer view's fields. It loads the group
         * member ids used to exclude people from invitee search for every type except LIKES, and
         * calls updateList only for INVITEE.
         */
        public void init(String groupId, String entityId, String comments, int objectType) {

            this.groupId = groupId;
            FeedActionView.this.mEntityId = entityId;
            FeedActionView.this.mCommentId = comments;

            if (objectType != LIKES) {
                getGroupMembers();
            }

            if (objectType == INVITEE) {
                updateList();
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getViewTypeItem always returns 6, so every data row is a MultiViewHolder inflated
            // from holder_invitee; any other type is left to the base class.
            if (viewType == 6) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_invitee, viewGroup, false);

                return new MultiViewHolder(view);
            }
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof MultiViewHolder) {
                MultiViewHolder viewHolder = (MultiViewHolder) holder;
                // Rows are always bound with isSelected false; checkbox state comes from
                // checkInvitees in filter mode instead.
                viewHolder.updateUI(getList().get(position), false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onReloadList() {
            // Goes through populateAdapter, so a reload only fetches again when the list is empty.
            FeedActionView.this.populateAdapter();
        }


        @Override
        public void setBackGroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
        }

        @Override
        public ArrayList onFetchSearchList(ArrayList list, String charSequence) {
            ArrayList<Object> searchList = new ArrayList<>();

            if (mAdapterlist != null) {
                Iterator<Object> itr = mAdapterlist.iterator();
                while (itr.hasNext()) {
                    Invitee invite = (Invitee) itr.next();
                    if (!invite.getInvitee().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                        if ((((invite.getEmailId() != null && invite.getEmailId().toLowerCase().contains(charSequence.toString().toLowerCase()))) ||
                                (invite.getDisplayName().toLowerCase().contains(charSequence.toString().toLowerCase())) ||
                                (invite.getFullName().toLowerCase().contains(charSequence.toString().toLowerCase()))) &&
                                (!groupMembers.contains(invite.getInvitee().trim())) && !(getPostOwner().contains(invite.getInvitee().trim()))) {
                            searchList.add(invite);
                        }
                    }

                }
            }

            return searchList;
        }

        @Override
        public String getEmptyMsg() {
            // LIKES has no empty message, so an empty string is returned.
            if (mObjectType == INVITEE) {
                return getResources().getString(R.string.msg_no_invitees);
            } else if (mObjectType == GROUP_MEMBERS) {
                return getResources().getString(R.string.msg_no_group_members);
            }
            return new String();
        }

        @Override
        public String getFilterEmptyMsg(String query) {
            if (mObjectType == INVITEE) {
                // The invitee message takes no query, while the group member message formats the
                // query into its text.
                return String.format(getResources().getString(R.string.msg_search_invitees));
            } else if (mObjectType == GROUP_MEMBERS) {
                return String.format(getResources().getString(R.string.msg_search_groupmembers), query);
            }
            return new String();
        }


        /**
         * Method for listing the invitees according to the selected items and the matched one.
         * @param mAdapterlist  list of invitee ids to fetch.
         * @param selectedItems selected invitees list
         * @return array list of invitees.
         */
        public ArrayList<String> onSelectedItems(ArrayList mAdapterlist, ArrayList selectedItems) {

            this.mAdapterlist = (ArrayList<Object>) (ArrayList) ContactLoader.fetchInvitees(MailUtils.joinWithComma(mAdapterlist), this.selectedItems);

            for (int i = 0; i < this.selectedItems.size(); i++) {
                Invitee invise = (Invitee) this.selectedItems.get(i);
                if (this.mAdapterlist.contains(invise)) {
                    int index = this.mAdapterlist.indexOf(invise);
                    this.selectedItems.set(this.selectedItems.indexOf(invise), this.mAdapterlist.get(index));
                }
            }

            initSelectionCount = this.selectedItems.size();

            return this.selectedItems;
        }


        /**
         * Returns the live selectedItems list, so callers see and cause later changes to it.
         */
        public ArrayList<Object> getItems() {

            return selectedItems;
        }


        /**
         * Sends every id in selectedItems, including those loaded as existing invitees, as one
         * string built by MailUtils.joinWithComma. The given holder is notified and the given
         * dialog is dismissed on success.
         */
        public void addInviteeItems(final Object holder, final AlertDialog alertDialog) {

            ArrayList<String> inviteeList = new ArrayList<>();
            for (Object colObject : selectedItems) {
                Invitee object = (Invitee) colObject;
                inviteeList.add(object.getInvitee());
            }

            addRemoveInviteeItem(MailUtils.joinWithComma(inviteeList), false, holder, alertDialog);
        }


        /**
         * Same request as the overload above, but mFeedListener stands in as the holder and there
         * is no dialog to dismiss.
         */
        public void addInviteeItems() {

            ArrayList<String> inviteeList = new ArrayList<>();
            for (Object colObject : selectedItems) {
                Invitee object = (Invitee) colObject;
                inviteeList.add(object.getInvitee());
            }

            addRemoveInviteeItem(MailUtils.joinWithComma(inviteeList), false, mFeedListener, null);

        }

        /**
         * method to add or remove invitee in particular group or posted feed.
         * @param zuid zuid of user.
         * @param isDelete false if adding invite , true for removing invite from same item
         * @param alertDialog dialog view obejct to update the view once after perfoming action
         */
        public void addRemoveInviteeItem(final String zuid, final boolean isDelete, final Object holder, final AlertDialog alertDialog) {

            // The action string decides between adding and removing on the server; zuid may hold
            // several joined ids when adding.
            String apiAction;
            if (isDelete) {
                apiAction = "unInvite";
            } else {
                apiAction = "addInvitee";
            }
            String entityId = mEntityId;
            // Group id, post type and posted-on time are read from the GROUP_WALL row whose postId
            // is the entity id. A missing posted-on value falls back to the feed listener's
            // creation date.
            String groupId = (String) DataBaseManager.getInstance().getColumnValue("gnrl_group_id", "GROUP_WALL", "postId", entityId, DataBaseManager.FIELD_TYPE_STRING);
            int postType = (int) DataBaseManager.getInstance().getColumnValue("gnrl_type", "GROUP_WALL", "postId", entityId, DataBaseManager.FIELD_TYPE_INTEGER);
            String postedOn = (String) DataBaseManager.getInstance().getColumnValue("gnrl_on", "GROUP_WALL", "postId", entityId, DataBaseManager.FIELD_TYPE_STRING);

             // The loader is shown only for adds; a removal runs without it.
             if (!isDelete) {
                 mLoaderView.setVisibility(View.VISIBLE);
             }
            postedOn = postedOn == null ? ((OnUpdateFeedListener) mFeedListener).getCdate() : postedOn;


            ZStreamsAPI.getInstance().addRemoveInvitee(apiAction, groupId, postType, entityId, false, zuid, postedOn, new StreamsCallBack<Boolean>() {

                @Override
                public void onVolleyException(VolleyError error) {
                    String errorMsg = ErrorMessages.getErrorMessage(error, getContext());
                    mAdapter.setNetworkError(errorMsg, false);

                    if (mLoaderView != null) {
                        mLoaderView.setVisibility(GONE);
                    }

                    if (!mAdapter.getList().isEmpty()) {
                        try {
                            ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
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

                            ToastHelper.makeToastFromText(getContext(), (exception).getResult(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (mAdapter.getList().isEmpty()) {
                        mAdapter.notifyDataSetChanged();
                    }
                    updateDialogButtons();

                }

                @Override
                public void onComplete(Boolean result) {
                    mAdapter.setNetworkState(NetworkUtil.isOnline());

                    if (mLoaderView != null) {
                        mLoaderView.setVisibility(GONE);
                    }

                    if (result) {

                        // After a successful add, the holder reloads its invitees, the dialog's
                        // positive listener fires, and the hosting fragment is dismissed.
                        if (!isDelete) {
                            if (holder instanceof OnUpdateFeedListener) {
                                ((OnUpdateFeedListener) holder).updateInvitees();
                            }

                            mBuilder.dialogListener.onPositive(null);
                            mBuilder.getFragment().dismiss();
                        } else {

                            // Dropping the id from both sets and lowering initSelectionCount keeps
                            // updateDialogButtons balanced. For example, 3 initial and 3 selected
                            // become 2 and 2, so Add stays disabled.
                            try {
                                ownItems.remove(zuid);
                                initItemsSet.remove(zuid);
                                initSelectionCount = initSelectionCount - 1;
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Removes the first selected invitee whose id matches
                                // case-insensitively. The break right after remove is needed,
                                // because continuing the for-each over the changed list could
                                // throw ConcurrentModificationException.
                                for (Object o : selectedItems) {
                                    if (o instanceof Invitee) {
                                        if (((Invitee) o).getInvitee().equalsIgnoreCase(zuid)) {
                                            selectedItems.remove(o);
                                            Debug.print("");
                                            break;
                                        }
                                    }
                                }

                                onUpdateList(selectedItems);

                            }catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                            }
                            notifyDataSetChanged();


                            try {
                                ToastHelper.makeToastFromText(getContext(), String.format(getResources().getString(R.string.removed_invitees), ContactLoader.getFullName(zuid)), Toast.LENGTH_SHORT).show();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        updateDialogButtons();
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }, isDelete ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", isDelete ? "Invitee Deleted" : "Invitee Added");
        }

        /**
         * Compares ids case-insensitively against every selected invitee; used in filter mode to
         * pre-check a row's box.
         */
        private boolean checkInvitees(Invitee inviteeComp) {
           boolean hasInvitee = false;
            Iterator<Object> itr = selectedItems.iterator();
            while (itr.hasNext()) {
                Invitee invite = (Invitee) itr.next();
                if (invite.getInvitee().equalsIgnoreCase(inviteeComp.getInvitee())) {
                    hasInvitee = true;
                    break;
                }
            }

            return hasInvitee;
        }

        /**
         * Adopts the given list itself as selectedItems without copying it. Each item object and
         * its id go into initItemsSet, and ids invited by the signed-in user go into ownItems.
         * initItemsSet later tells the delete button whether an entry exists on the server.
         */
        public void setListItemInSearch(ArrayList<Object> list, boolean isFilter) {
            this.selectedItems = list;
            Iterator itr = selectedItems.iterator();
            while (itr.hasNext()) {
                Object o = itr.next();
                initItemsSet.add(o);
                Invitee invitee = (Invitee) o;
                if (invitee.getInviteeBy().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    ownItems.add(invitee.getInvitee());
                }
                initItemsSet.add(invitee.getInvitee());

            }

            onUpdateList(selectedItems);
            updateList();
        }

        private void getGroupMembers() {
            // mGroups is kept so rows can compare a member with the group owner.
            mGroups = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{String.valueOf(groupId)});
            // For a real group, groupMembers is replaced by the loader's member ids. Otherwise the
            // post owner and the id itself are added, which keeps both out of invitee search
            // results.
            if (GroupsLoader.isGroup(new String(groupId))) {
                groupMembers = GroupMembersLoader.getGroupMemberIds(groupId);
            } else {
                groupMembers.add(getPostOwner());
                groupMembers.add(groupId);
            }
        }

        /**
         * method to update the item type
         * @param position position of an item in list to represent appropriate item type of list
         * @return the integer value of item type
         */

        @Override
        public int getViewTypeItem(int position) {
            // Every position uses type 6, matching the single holder type created in
            // onCreateViewHolder.
            return 6;
        }


        /**
         * Class for getting holder object to update the view.
         */
        class MultiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private View view;

            protected TextView name;

            protected AvatarView icon;

            private CheckBox selected;

            private TextView invitedBy;

            private ImageButton delete;

            private Invitee mItem;


            public MultiViewHolder(View view) {
                super(view);
                this.view = view;
                // Tagging the row with its holder lets onUpdateItem recover the holder from a
                // child view.
                this.view.setTag(R.id.TAG_VIEW_HOLDER, this);

                name = (TextView) view.findViewById(R.id.invitee_name);
                icon = (AvatarView) view.findViewById(R.id.invitee_icon);
                invitedBy = (TextView)view.findViewById(R.id.invited_by);
                delete  = (ImageButton)view.findViewById(R.id.delete);
                selected = (CheckBox) view.findViewById(R.id.invitee_select);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // In GROUP_MEMBERS mode the tap passes the id that updateUI stored under
                        // TAG_ID.
                        if (mObjectType == GROUP_MEMBERS) {
                            if (mGroupMemberListener != null) {
                                mGroupMemberListener.onMemberSelected((String)itemView.getTag(R.id.TAG_ID));
                            }
                        } else if (mObjectType == INVITEE) {
                            try {
                                if (mItem instanceof Invitee) {
                                    // Invitee rows react only when they have no inviter or were
                                    // invited by the signed-in user. If the delete button is
                                    // hidden (filter mode), the tap toggles the checkbox;
                                    // otherwise it acts as delete.
                                    if (mItem.getInviteeBy() == null || (mItem.getInviteeBy().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()))) {
                                        if (delete.getVisibility() == GONE) {
                                            selected.performClick();
                                        } else {
                                            delete.performClick();
                                        }
                                    }
                                }

                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

                delete.setOnClickListener(this);
            }


            public <T> void setItem(T item) {

            }

            /**
             * Method to update the UI for corresponding view inside the holder.
             * @param item selected object of list
             * @param isSelected if item is selected or not
             */
            public void updateUI(final Object item, boolean isSelected) {
                try {

                    GlideUrl url;
                    String id = null;
                    String fullName = "";

                    // Group members show an owner or co-owner label when they have one, and never
                    // show delete or a checkbox.
                    if (item instanceof ZGroupMembers) {
                        id = String.valueOf(((ZGroupMembers) item).getZid());
                        url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(id));
                        fullName = String.valueOf(((ZGroupMembers) item).getFn());

                        if (mGroups != null && mGroups.getGroupOwner().equalsIgnoreCase(id)) {
                           Debug.print(new String());
                        }

                        if (((ZGroupMembers) item).ismoderator() || ((ZGroupMembers) item).isOwner()) {
                            invitedBy.setText(((ZGroupMembers) item).isOwner() ? getResources().getString(R.string.ownerText) : getResources().getString(R.string.coownerText));
                            invitedBy.setVisibility(View.VISIBLE);
                        } else {
                            invitedBy.setVisibility(View.GONE);
                        }
                        delete.setVisibility(View.GONE);
                        selected.setVisibility(GONE);
                    } else if (item instanceof Invitee) {
                        mItem = (Invitee)item;

                        id = String.valueOf(((Invitee) item).getInvitee());
                        url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(id));
                        fullName = String.valueOf(((Invitee) item).getInviteeName());
                        // When checked, the id is added to ownItems. When unchecked and already
                        // selected, the item leaves selectedItems. In every other case, the item
                        // is stamped as invited by the signed-in user and appended.
                        // updateDialogButtons then recomputes Add.
                        selected.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CheckBox checkbox = (CheckBox)v;
                                if (checkbox.isChecked()) {
                                    ownItems.add(((Invitee) item).getInvitee());
                                } else {
                                    ownItems.remove(((Invitee) item).getInvitee());
                                }

                                if (!checkbox.isChecked() && selectedItems.contains(item)) {
                                    selectedItems.remove(selectedItems.indexOf(item));
                                } else {

                                    ((Invitee) item).setInviteeBy(ZStreamsPref.getInstance().getZuid());
                                    ((Invitee) item).setInviteeByName(ZStreamsPref.getInstance().getFullName());
                                    selectedItems.add((Invitee) item);
                                }

                                updateDialogButtons();


                            }
                        });
                        // Outside filter mode a row shows "invited by" with "you" for the
                        // signed-in user's invites, and only those invites get a delete button.
                        if (!isFilter) {
                            mAdapter.setEmptyText(getEmptyMsg());
                            invitedBy.setText(String.format(getResources().getString(R.string.invitees_by), ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(((Invitee) item).getInviteeBy()) ? getResources().getString(R.string.you) : ((Invitee) item).getInviteeByName()));
                            delete.setVisibility(ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(((Invitee)item).getInviteeBy()) ? View.VISIBLE : View.GONE);
                            selected.setVisibility(GONE);
                            invitedBy.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                mAdapter.setEmptyText(getFilterEmptyMsg(FeedActionView.this.mAddItemText.getText().toString()));
                            }catch (Exception e) {}
                            invitedBy.setVisibility(View.GONE);
                            delete.setVisibility(GONE);
                            selected.setVisibility(View.VISIBLE);

                            // Already-selected rows start checked, and only the signed-in user's
                            // own invitations stay enabled, so invitations by others cannot be
                            // unticked.
                            if (checkInvitees((Invitee) item)) {
                                selected.setChecked(true);
                                selected.setClickable(true);
                                if (ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(((Invitee) item).getInviteeBy())) {
                                    selected.setEnabled(true);
                                } else {
                                    selected.setEnabled(false);
                                }
                            } else {
                                selected.setChecked(false);
                                selected.setClickable(true);
                                selected.setEnabled(true);
                            }


                        }

                    } else if (item instanceof Likes) {
                        id = String.valueOf(((Likes) item).getLiker());
                        url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(id));
                        fullName = String.valueOf(((Likes) item).getLikerName());
                        invitedBy.setVisibility(View.GONE);
                        delete.setVisibility(GONE);
                        selected.setVisibility(GONE);
                    } else {
                        url = null;
                    }

                    // TAG_ID is read back by the row click handler in GROUP_MEMBERS mode.
                    itemView.setTag(R.id.TAG_ID, id);
                    name.setText(fullName);
                    Glide.with(FeedActionView.this.getContext()).load(url).placeholder(ContextCompat.getDrawable(FeedActionView.this.getContext(), R.drawable.user_thumbnail)).centerCrop().into(icon);


                }catch (Exception e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onClick(View view) {
                // The id check has no braces, so it guards the whole if/else below. An id in
                // initItemsSet already exists on the server and is removed through unInvite;
                // otherwise the pick was only local and is dropped from the selection at once.
                if (view.getId() == R.id.delete)
                if (initItemsSet.contains(mItem.getInvitee())) {
                   addRemoveInviteeItem(mItem.getInvitee(), true, null, null);
                } else {
                    ownItems.remove(mItem.getInvitee());
                    try {
                        selectedItems.remove(mItem);
                        onUpdateList(selectedItems);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                    updateDialogButtons();
                }
            }

            public void onActive(boolean activate) {
                this.view.setActivated(activate);
            }


        }

    }


    @Override
    public void onUpdateItem(final int postIndex) {
        // Takes the last child view and binds a blank ContactMembers to its holder. That type
        // matches no branch in updateUI, so the row gets an empty name, a null id tag and no icon
        // URL; postIndex is not used.
        MultiInviteesAdapter.MultiViewHolder holder = (MultiInviteesAdapter.MultiViewHolder) mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1).getTag(R.id.TAG_VIEW_HOLDER);
        holder.updateUI(new ContactMembers(), false);
    }

    private void getLikes() {
        try {
            if (mLoaderView != null) {
                // The loader appears only before the first load, and not while a swipe refresh
                // already shows progress.
                if (!isLoaded) {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mLoaderView.setVisibility(VISIBLE);
                    }
                    mLoaderView.setState(LoadingState.PROGRESS);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.setEmptyText(mAdapter.getEmptyMsg());

        // The list stays hidden until a callback makes it visible again; each of the three
        // callbacks does so.
        mRecyclerView.setVisibility(GONE);

        String groupId = mGroupId;
        String entityId = mEntityId;
        String apiAction;


        // Posts with showinvite 0, or whose group id is the signed-in user's own id, use
        // viewSelfData; others use viewGroupEntity. For example, showinvite 1 in a shared group
        // gives viewGroupEntity.
        int showinvite = ((int) DataBaseManager.getInstance().getColumnValue("showinvite", "GROUP_WALL", "postId", entityId, DataBaseManager.FIELD_TYPE_INTEGER));
        if (showinvite == 0 || mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            apiAction = "viewSelfData";
        } else {
            apiAction = "viewGroupEntity";
        }

        ZStreamsAPI.getInstance().getListOfLikes(apiAction, groupId, mEntityType, entityId, mCommentId, new StreamsCallBack<ArrayList<Object>>() {

            @Override
            public void onVolleyException(VolleyError error) {
                String errorMsg = ErrorMessages.getErrorMessage(error, getContext());
                mAdapter.setNetworkError(errorMsg, false);

                populateFindSwipeLayout();
                onUpdateLikes(null);

                if (!mAdapter.getList().isEmpty()) {
                    try {
                        ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);

            }

            @Override
            public void onException(com.zoho.mail.streams.api.ApiException exception) {
                mAdapter.setNetworkState(NetworkUtil.isOnline());

                populateFindSwipeLayout();
                onUpdateLikes(null);

                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);

                if (mAdapter.getList().isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onComplete(ArrayList<Object> result) {
                mAdapter.setNetworkState(NetworkUtil.isOnline());
                onUpdateLikes(result);

                if (mLoaderView != null) {
                    mLoaderView.setVisibility(GONE);
                }
                mRecyclerView.setVisibility(VISIBLE);

                if (mAdapter.getList().isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, "LIKE LIST TIMELINE FETCH", "LIKE_GROUP", null);

        // Set as soon as the request is issued, not when it completes.
        isLoaded = true;
    }

    private void getInviteesList() {
        setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), false);
        String entityId = mEntityId;
        String paramSet;
        // A group id equal to the signed-in user's id means the post is the user's own, which
        // selects viewSelfData.
        boolean showInvitee = mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid());
        if (showInvitee) {
            paramSet = "viewSelfData";
        } else {
            paramSet = "viewGroupEntity";
        }

        DataBaseManager.getInstance().getTableRows("INIVITEES", "entityId = ?", new String[]{String.valueOf(entityId)});

      ZStreamsAPI.getInstance().getInvitees(paramSet, mGroupId, mEntityType, entityId, new StreamsCallBack<Boolean>() {
          @Override
          public void onVolleyException(VolleyError error) {
              String errorMsg = ErrorMessages.getErrorMessage(error, getContext());
              mAdapter.setNetworkError(errorMsg, false);

              populateFindSwipeLayout();
              onUpdateInviteesList(null);

              if (!mAdapter.getList().isEmpty()) {
                  try {
                      ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } else {
                  mAdapter.notifyDataSetChanged();
              }

          }

          @Override
          public void onException(com.zoho.mail.streams.api.ApiException exception) {
              mAdapter.setNetworkState(NetworkUtil.isOnline());

              populateFindSwipeLayout();
              onUpdateInviteesList(null);

              if (mAdapter.getList().isEmpty()) {
                  mAdapter.notifyDataSetChanged();
              }

          }

          @Override
          public void onComplete(Boolean result) {

              mAdapter.setNetworkState(NetworkUtil.isOnline());
              ArrayList<Object> inviteesList = null;

              inviteesList = DataBaseManager.getInstance().getTableRows("INIVITEES", "entityId == ?", new String[]{String.valueOf(mEntityId)});

              mAdapter.setListItemInSearch(inviteesList, true);

              onUpdateInviteesList(mAdapter.getItems());

              populateFindSwipeLayout();

              if (mAdapter.getList().isEmpty()) {
                  mAdapter.notifyDataSetChanged();
              }

          }
      });
    }


    private void onUpdateInviteesList(final ArrayList<Object> invitees) {

        try {
            // View.post runs the block on the UI thread, so the list changes happen there
            // whichever thread delivered the callback.
            mRecyclerView.post(new Runnable() {

                @Override
                public void run() {
                    populateFindSwipeLayout();
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // A null list, sent by the failure callbacks, keeps the current items and only
                    // ends the refresh and redraws.
                    if (invitees != null) {
                        mAdapter.setListItemInSearch(invitees, false);
                        mAdapter.notifyDataSetChanged();
                    }

                    populateFindSwipeLayout();
                    mRecyclerView.setFocusable(true);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.invalidate();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs directly rather than posted. A null list keeps the current likes and only stops the
     * refresh indicator and redraws.
     */
    public void onUpdateLikes(final ArrayList<Object> likes) {

        try {
            populateFindSwipeLayout();

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            if (likes != null) {
                mAdapter.onUpdateList(likes);
                mAdapter.notifyDataSetChanged();
            }

            populateFindSwipeLayout();
            mRecyclerView.setFocusable(true);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState. Only these fields return; listeners,
        // postOwner and the adapter's lists are not part of the saved state.
        SavedState savedState = (SavedState) state;
        this.mObjectType = savedState.objectType;
        this.mGroupId = savedState.groupId;
        this.mEntityId = savedState.entityId;
        this.mEntityType = savedState.entityType;
        this.mFeedOwner = savedState.feedOwner;
        this.mInvitees = savedState.invitees;
        this.mCommentId = savedState.commentId;
        this.mIsShowInvitee = savedState.isShowInvitee;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.objectType = this.mObjectType;
        savedState.groupId = this.mGroupId;
        savedState.entityId = this.mEntityId;
        savedState.commentId = this.mCommentId;
        savedState.entityType = this.mEntityType;
        savedState.feedOwner = this.mFeedOwner;
        savedState.invitees = this.mInvitees;
        savedState.isShowInvitee = this.mIsShowInvitee;
        return savedState;
    }

    static class SavedState implements Parcelable {

        /**
         * Sentinel for a missing superclass state: the public constructor turns it into null, and
         * the parcel constructor turns a null back into it.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };
        Parcelable superState;
        int objectType;
        String groupId;
        String entityId;
        public String commentId;
        private int entityType;
        String feedOwner;
        ArrayList<Parcelable> invitees;
        boolean isShowInvitee;


        SavedState(Parcelable superState) {
            this.superState = superState != EMPTY_STATE ? superState : null;
        }

        SavedState() {
            this.superState = null;
        }

        private SavedState(Parcel in) {
            // Fields must be read in exactly the order writeToParcel writes them; any mismatch
            // shifts every later value.
            Parcelable superState = in.readParcelable(FeedActionView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            objectType = in.readInt();
            groupId = in.readString();
            entityId = in.readString();
            commentId = in.readString();
            entityType = in.readInt();
            feedOwner = in.readString();
            isShowInvitee = in.readByte() != 0 ? true : false;
            // A leading byte tells whether a list follows, so a null invitee list survives the
            // round trip as null rather than empty.
            if (in.readByte() == 1) {
                invitees = new ArrayList<>();
                in.readList(invitees, FeedActionView.class.getClassLoader());
            } else {
                invitees = null;
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeInt(objectType);
            out.writeString(groupId);
            out.writeString(entityId);
            out.writeString(commentId);
            out.writeInt(entityType);
            out.writeString(feedOwner);
            out.writeByte((byte) (isShowInvitee ? 1 : 0));
            out.writeByte((byte) (invitees != null ? 1 : 0));
            if (invitees != null) {
                out.writeList(invitees);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Parcelable getSuperState() {
            return superState;
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    public void onAddInvitees(Object holder, AlertDialog alertDialog) {
        mAdapter.addInviteeItems(holder, alertDialog);
    }

    public void onUpdateList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setUpdateListener(OnUpdateFeedListener feedListener) {
        this.mFeedListener = feedListener;
    }


    public void setShowInvitee(boolean showInvitee) {
        if (this.mIsShowInvitee) {
            setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), false);
        } else {
            setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), false);
        }
    }

    public void setIGroupMembersListener(MainGroupsView.GroupMembersListener groupMembersListener) {
        this.mGroupMemberListener = groupMembersListener;
    }

    public void setPostOwner(String zuid) {
        this.postOwner = zuid;
    }

    public String getPostOwner() {
        return postOwner;
    }

    private void updateDialogButtons() {
        // Add is enabled only when more invitees are selected than at the baseline. Equal counts
        // disable it, and fewer leave the button as it was. For example, a baseline of 2 with 3
        // selected enables Add, and 2 selected disables it.
        if (mAdapter.selectedItems.size() > initSelectionCount) {
            setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), true);
        } else if (mAdapter.selectedItems.size() == initSelectionCount) {
            actionView.setDisablePositive((String) getResources().getString(R.string.add).toUpperCase());
            setPositiveButton((String) getResources().getString(R.string.add).toUpperCase(), false);
        }
    }

}
