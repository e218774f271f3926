/*
 * Shows a dialog list tied to one stream entity: invitees when objectType is 1, group members when
 * it is 3, and likes for any other value. The current user can also add or remove invitees.
 * readArguments must be called first: it fills the ids, passes them to InviteeAdapter through
 * setArguments, then calls refreshContent. Depending on objectType, refreshContent fetches through
 * StreamsApi2, reads local StreamDatabaseHelper tables, or parses stored member JSON.
 * InviteeAdapter keeps the rows in baseItems and records loaded invitees in selectedKeys;
 * updateAddButton compares the row count with inviteeCount to enable Add. Checked contacts are
 * sent by onNeutralClick through submitInvitee, and SavedState carries the arguments across view
 * state save and restore.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.main.MainGroupsView;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Contact2;
import app.feed.Group2;
import app.feed.Header;
import app.feed.Status;
import app.feed2.FeedCardActions;
import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.feed3.MemberJsonParser;
import app.files.LoadingState;
import app.files.MailUtils;
import app.files.SSOManager;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;
import app.subtasks.PaginatedAdapter;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import com.bumptech.glide.load.model.GlideUrl;
import app.image.ImageLoader;

import java.util.ArrayList;

public class InviteeListView extends FeedDialogView implements AdapterView.OnItemClickListener {

    /**
     * Created in a field initializer, which runs after the FeedDialogView constructor returns, so
     * it receives the recyclerView the superclass has set up. The base list starts null and is
     * filled later by setMembers or replaceItems.
     */
    private InviteeAdapter adapter = new InviteeAdapter(getContext(), null, recyclerView);
    /**
     * Selects the list kind: 1 for invitees, 3 for group members, anything else for likes.
     * readArguments defaults it to 1 when the bundle lacks the key.
     */
    private int objectType;
    private String groupId;
    private String entityId;
    private String commentId;
    private int entityType;
    private String extraValue;
    /**
     * Parcelables read from the arguments or restored state. In refreshContent a non-null but
     * empty list forces a reload even when the adapter already has rows.
     */
    private ArrayList<Parcelable> savedList;
    private boolean showInvitee;
    private MainGroupsView.GroupMembersListener groupMembersListener;
    private String postOwner;
    private String feedOwner;
    /**
     * Set once getLikes has issued its request, so later refreshes no longer make the loader view
     * visible.
     */
    private boolean likesLoaded;
    /**
     * Baseline number of invitee rows, set by filterItemKeys and decreased after a successful
     * server-side removal. updateAddButton enables Add only while baseItems is larger than this.
     */
    private int inviteeCount;
    private FeedCardActions updateListener;

    public InviteeListView(Context context) {
        this(context, null);
    }

    public InviteeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Error state follows current connectivity here, and each fetch callback below resets it
        // the same way.
        adapter.setErrorState(NetworkUtils.isConnected());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setMode(android.R.color.transparent);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Compares the current row count with inviteeCount: larger enables Add, equal disables it, and
     * smaller leaves the button unchanged. For example, with inviteeCount 3, checking one contact
     * makes baseItems 4 and enables Add; unchecking it brings the count back to 3 and disables Add
     * again.
     */
    private void updateAddButton(){
        if (adapter.baseItems.size() > inviteeCount)
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(),true);
        else if (adapter.baseItems.size() == inviteeCount){
            actionView.setDisablePositive(getResources().getString(R.string.add).toUpperCase());
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
        }
    }

    /**
     * Loads the invitees of entityId. Add is disabled first, then the server call is made. On
     * success the rows are read back from the local INIVITEES table, because the callback value is
     * only a Boolean.
     */
    private void getInviteesList() {
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
        // The user's own data (groupId equal to the signed-in zuid) uses viewSelfData; any other
        // group uses viewGroupEntity.
        String action = groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "viewSelfData" : "viewGroupEntity";
        StreamDatabaseHelper.getInstance().queryList("INIVITEES", "entityId = ?", new String[]{String.valueOf(entityId)});

        StreamsApi2.getInstance().fetchInvitees(action, groupId, entityType, entityId, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(StreamsException exception) {
                adapter.setErrorState(NetworkUtils.isConnected());
                InviteeListView.this.updateSwipeState();
                // With a null list, postList only stops the refresh spinner and redraws, so rows
                // already shown stay in place.
                InviteeListView.this.postList(null);
                if (adapter.getNonEmptyItems().isEmpty())
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                String msg = ErrorMessages.getErrorMessage(error, InviteeListView.this.getContext());
                adapter.showError(msg, false);
                InviteeListView.this.updateSwipeState();
                InviteeListView.this.postList(null);
                // When rows are already on screen the error goes to a toast and the list stays;
                // when nothing is shown the adapter redraws to show the message set by showError.
                if (!adapter.getNonEmptyItems().isEmpty()) {
                    try {
                        ToastHelper.makeToastFromText(InviteeListView.this.getContext(), ErrorMessages.getMessage(error, InviteeListView.this.getContext()), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(Boolean b) {
                adapter.setErrorState(NetworkUtils.isConnected());
                ArrayList contacts = StreamDatabaseHelper
                        .getInstance().queryList("INIVITEES", "entityId == ?", new String[]{String.valueOf(entityId)});
                // Passing true marks these rows as already invited: setMembers puts each email in
                // selectedKeys, so the delete button later sends an unInvite request for them.
                adapter.setMembers(contacts, true);
                // getItems returns the same baseItems list just set; postList applies it again on
                // the UI thread.
                InviteeListView.this.postList(adapter.getItems());
                InviteeListView.this.updateSwipeState();
                if (adapter.getNonEmptyItems().isEmpty())
                    adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Fetches the like list for entityId and commentId and shows it through setItems. The loader
     * is made visible only before the first completed call, and only when the swipe spinner is not
     * already running.
     */
    private void getLikes() {
        try {
            if (loaderView != null && !likesLoaded) {
                if (!swipeLayout.isRefreshing())
                    loaderView.setVisibility(View.VISIBLE);
                loaderView.setState(LoadingState.PROGRESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setEmptyMessage(adapter.getDefaultQuery());
        // Kept hidden until a callback answers; each of the three callbacks below makes it visible
        // again.
        recyclerView.setVisibility(View.GONE);
        // Reads the showinvite column of the GROUP_WALL row whose postId is entityId. The trailing
        // argument tracks the cast: 1 where an Integer is read, 3 where a String is read, as in
        // submitInvitee.
        int showInviteByOwner = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("showinvite", "GROUP_WALL", "postId", entityId, 1);
        // Example: showinvite 1 on another user's group gives viewGroupEntity; showinvite 0, or
        // the user's own zuid as groupId, gives viewSelfData.
        String action = showInviteByOwner != 0 && !groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "viewGroupEntity" : "viewSelfData";

        StreamsApi2.getInstance().fetchLikes(action, groupId, entityType, entityId, commentId, new ApiCallback<ArrayList<Object>>() {
            @Override
            public void onFailure(StreamsException exception) {
                adapter.setErrorState(NetworkUtils.isConnected());
                InviteeListView.this.updateSwipeState();
                InviteeListView.this.setItems(null);
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter.getNonEmptyItems().isEmpty())
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                String msg = ErrorMessages.getErrorMessage(error, InviteeListView.this.getContext());
                adapter.showError(msg, false);
                InviteeListView.this.updateSwipeState();
                InviteeListView.this.setItems(null);
                if (!adapter.getNonEmptyItems().isEmpty()) {
                    try {
                        ToastHelper.makeToastFromText(InviteeListView.this.getContext(), ErrorMessages.getMessage(error, InviteeListView.this.getContext()), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ArrayList<Object> likes) {
                adapter.setErrorState(NetworkUtils.isConnected());
                // Likes replace the rows through setItems, so no selection keys are recorded for
                // them.
                InviteeListView.this.setItems(likes);
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter.getNonEmptyItems().isEmpty())
                    adapter.notifyDataSetChanged();

            }
        }, "LIKE LIST TIMELINE FETCH", "LIKE_GROUP", null);

        // Set right after the request is issued rather than in a callback, so a refresh made while
        // the request is pending also skips the loader.
        likesLoaded = true;
    }

    /**
     * Queues the update on recyclerView's message queue, so it runs on the UI thread after work
     * already queued there. Non-null items go through setMembers with false, which adds their keys
     * to selectedKeys and excludedKeys again. With null items, the spinner stops and the list
     * redraws unchanged.
     */
    private void postList(final ArrayList<Object> items) {
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    InviteeListView.this.updateSwipeState();
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    if (items != null) {
                        adapter.setMembers(items, false);
                        adapter.notifyDataSetChanged();
                    }
                    InviteeListView.this.updateSwipeState();

                    recyclerView.setFocusable(true);
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same steps as postList, but at once and through replaceItems, so no selection
     * keys change. Null items only stop the spinner and redraw.
     */
    public void setItems(final ArrayList<Object> items) {
        try {
            updateSwipeState();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            if (items != null) {
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
            }
            updateSwipeState();

            recyclerView.setFocusable(true);
            adapter.notifyDataSetChanged();
            recyclerView.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before the view shows data: it fills the ids from the bundle, hands them to the
     * adapter, and ends with refreshContent. Members are read under group_members when objectType
     * is 3, and under invitees otherwise. With a null bundle every field keeps its previous value.
     */
    public void readArguments(Bundle b) {
        if (b != null) {
            objectType = b.getInt("ObjectType", 1);
            groupId = b.getString("groupId");
            entityId = b.getString("entityId");
            commentId = b.getString("commentId");
            entityType = b.getInt("entityType");
            savedList = b.getParcelableArrayList(objectType == 3 ? "group_members" : "invitees");
            feedOwner = b.getString("feed_owner");
            showInvitee = b.getBoolean("show_invitee", true);

        }
        findViewById(R.id.footer_invitee_view).setVisibility(showInvitee && objectType == 1 ? View.VISIBLE : View.GONE);
        try {
            // setArguments also loads the group and previousKeys for any type except 2, and
            // refreshes the selection for type 1. Exceptions here are ignored so that
            // refreshContent still runs.
            this.adapter.setArguments(groupId, entityId, commentId, objectType);
            this.adapter.setEmptyMessage(adapter.getDefaultQuery());
        } catch (Exception e) {
        }

        findViewById(R.id.footer_invitee_view).setVisibility(!showInvitee? View.GONE : (objectType != 1 ? View.GONE : View.VISIBLE));
        refreshContent();

    }

    /**
     * Reloads only when the adapter has no rows, or when the saved list is present but empty; the
     * reload branches on objectType. Otherwise the rows shown stay and only the swipe state is
     * updated.
     */
    public void refreshContent() {
        // objectType = 1 -> invitees, objectType = 3 -> group members, otherwise likes
        if (adapter != null && (adapter.getNonEmptyItems().isEmpty() || (savedList != null && savedList.isEmpty()))) {
            if (objectType == 1) {
                setPositiveButton(getResources().getString(R.string.add).toUpperCase(), false);
                getInviteesList();
                return;
            }
            if (objectType == 3) {
                // Group members come from the group's stored member JSON, not from the network. A
                // null result runs builder.config(), ignoring any exception, and shows an empty
                // list.
                ArrayList<Status> membersList = MemberJsonParser.parseMembers(groupId);

                if (membersList != null) {
                    adapter.replaceItems(membersList);
                } else {
                    try {
                        builder.config();
                    } catch (Exception e) {
                    }
                    adapter.replaceItems(new ArrayList<Status>());
                }
                adapter.notifyDataSetChanged();
                updateSwipeState();
                return;
            }
            // Any objectType other than 1 or 3 lists likes.
            getLikes();
            return;
        }

        if (adapter != null && adapter.getNonEmptyItems().isEmpty() && (savedList != null && !savedList.isEmpty())) {

            if (savedList != null && !savedList.isEmpty()) {
                ArrayList<Object> memberList = new ArrayList<>();
                for (Parcelable parcelable : savedList) {
                    memberList.add(parcelable);
                }
                adapter.replaceItems(memberList);
                adapter.notifyDataSetChanged();
            }
        }
        // Reached when rows are already shown; only the swipe state is refreshed.
        updateSwipeState();
    }

    /**
     * PaginatedAdapter used for all three list kinds: each data row is built by InviteeViewHolder,
     * which renders Contact2, Header or Status items. For invitees it also holds the selection
     * state. baseItems are the rows, selectedKeys the entries loaded as invited, excludedKeys the
     * emails the current user invited or checked, and previousKeys the ids that search results
     * must skip.
     */
    public class InviteeAdapter extends PaginatedAdapter {

        /**
         * Shadows the outer groupId; it is set by setArguments and read by loadGroup.
         */
        String groupId;
        private Group2 group;

        private int mode;

        public InviteeAdapter(Context context, ArrayList baseList, RecyclerView recyclerView) {
            super(context, baseList, recyclerView);
        }

        /**
         * For a group in the user's group list, previousKeys is replaced by the member zids parsed
         * for that group. Otherwise the post owner and the groupId are appended to the existing
         * previousKeys. filterData then leaves these out of search results.
         */
        private void loadGroup() {
            group = (Group2) StreamDatabaseHelper.getInstance().queryOne("GROUPS", "groupId == ?", new String[]{String.valueOf(groupId)});
            if (GroupRepository.isInGroupList(new String(groupId))) {
                previousKeys = MemberJsonParser.parseZids(groupId);
            }else {
                previousKeys.add(getPostOwner());
                previousKeys.add(groupId);
            }
        }


        /**
         * Searches ContactStore over baseItems with the keys joined by commas, and keeps the
         * matches in pendingItems for filterData. Each base row equal to a match is swapped for
         * the matched entry. The resulting size becomes inviteeCount, the baseline updateAddButton
         * compares against. Every baseItems element must be a Contact2, since each one is cast.
         */
        @Override
        public ArrayList<String> filterItemKeys(ArrayList keys, ArrayList previousKeys) {
            String query = MailUtils.joinWithComma((ArrayList<String>) keys);
            pendingItems = (ArrayList<Object>) (ArrayList) ContactStore.searchContacts(query, baseItems);

            for (int i = 0; i < baseItems.size(); i++) {
                Contact2 contact2 = (Contact2) baseItems.get(i);
                if(pendingItems.contains(contact2)){
                    int index = pendingItems.indexOf(contact2);
                    baseItems.set(baseItems.indexOf(contact2),pendingItems.get(index));
                }
            }
            inviteeCount = baseItems.size();
        return  baseItems;
        }



        /**
         * Builds search results from pendingItems only; the items argument is not read. A contact
         * passes when res occurs, ignoring case, in its zip, street or city, and its trimmed email
         * is neither in previousKeys nor inside the post owner string. Example: res "ro" keeps a
         * contact whose street is "Main Road". A null pendingItems gives an empty result.
         */
        @Override
        public ArrayList filterData(ArrayList items, String res) {
            ArrayList filteredData = new ArrayList();
            if(pendingItems!= null){
                for (Contact2 contact : (ArrayList<Contact2>) (ArrayList) pendingItems) {
                    // The contact whose email equals the current user's zuid is always dropped
                    // from results.
                    if (contact.getEmail().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))
                        continue;
                    if (((contact.getZip()!= null && contact.getZip().toLowerCase().contains(res.toString().toLowerCase()))
                            || contact.getStreet().toLowerCase().contains(res.toString().toLowerCase())
                            || contact.getCity().toLowerCase().contains(res.toLowerCase()))
                            && !previousKeys.contains(contact.getEmail().trim())
                            && !getPostOwner().contains(contact.getEmail().trim()))
                        filteredData.add(contact);


                }
            }
            return filteredData;

        }


        /**
         * Row holder for one item. It stores itself on the view under TAG_VIEW_HOLDER, and bind
         * stores the row id under TAG_ID for the group-member click.
         */
        class InviteeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            protected TextView nameView;
            protected AvatarView iconView;
            private View rootView;
            private ImageButton deleteButton;
            private TextView invitedByView;
            private CheckBox selectBox;
            private Contact2 item;

            public InviteeViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
                this.nameView = (TextView) itemView.findViewById(R.id.invitee_name);
                this.iconView = (AvatarView) itemView.findViewById(R.id.invitee_icon);
                this.invitedByView = (TextView) itemView.findViewById(R.id.invited_by);
                this.deleteButton = (ImageButton) itemView.findViewById(R.id.delete);
                this.selectBox = (CheckBox) itemView.findViewById(R.id.invitee_select);
                // For invitee rows the whole row acts as its visible control. Rows whose fax is
                // set to a different zuid ignore the click. Otherwise the click goes to the delete
                // button when it is shown, or to the checkbox during search. A null fax also
                // passes through.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (objectType == 3) {
                            if (groupMembersListener != null) {
                                groupMembersListener.onMemberSelected((String) InviteeViewHolder.this.itemView.getTag(R.id.TAG_ID));
                            }
                        } else if (objectType == 1 && item instanceof Contact2) {
                            try {
                                if (item.getFax() != null && !item.getFax().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                                    return;
                                }
                                (deleteButton.getVisibility() == View.GONE ? selectBox : deleteButton).performClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                this.deleteButton.setOnClickListener(this);
            }

            /**
             * Fills the row according to the item type: id, icon and name are set for every type,
             * then the controls. Outside search, Contact2 rows show who invited them; during
             * search they show a checkbox. Header and Status rows never show the delete button or
             * checkbox. Any exception while binding is printed and leaves the row partly filled.
             */
            public void bind(Object item,boolean removeDivider) {
                try {
                    GlideUrl iconRequest = null;
                    String id = null;
                    String name = "";
                    if (item instanceof Contact2) {
                        this.item = (Contact2) item;
                        id = String.valueOf(((Contact2) item).getEmail());
                        iconRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, id);
                        name = String.valueOf(((Contact2) item).getPhone());

                        // Set again on every bind, so the listener refers to the item bound now
                        // rather than one from an earlier use of a recycled row.
                        selectBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox view = (CheckBox) v;
                                if(view.isChecked()){
                                    // Checking records the email in excludedKeys; unchecking
                                    // removes it.
                                    excludedKeys.add(((Contact2) item).getEmail());
                                }else{
                                    excludedKeys.remove(((Contact2) item).getEmail());
                                }
                                // The contact is added, stamped with the current user's zuid and
                                // display name, when checked or when not yet listed. It is removed
                                // only when unchecked and already present, so indexOf cannot
                                // return -1 in the removal.
                                if (view.isChecked()||!baseItems.contains(item)) {
                                    Contact2 invitee = (Contact2) item;
                                    invitee.setFax(SSOManager.INSTANCE.getCurrentUser().getZuid());
                                    invitee.setMobile(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                                    baseItems.add(invitee);
                                }else{
                                    baseItems.remove(baseItems.indexOf(item));
                                }
                                updateAddButton();
                            }
                        });
                        // searching comes from PaginatedAdapter. Outside search the row names the
                        // inviter, using "you" when the fax equals the current zuid, and only
                        // those rows show a delete button.
                        if (!searching) {
                            adapter.setEmptyMessage(adapter.getDefaultQuery());
                            invitedByView.setText(String.format(getResources().getString(R.string.invitees_by),
                                    SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(((Contact2) item).getFax()) ?
                                            getResources().getString(R.string.you) : ((Contact2) item).getMobile()));
                            deleteButton.setVisibility(SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(((Contact2) item).getFax()) ? View.VISIBLE : View.GONE);
                            selectBox.setVisibility(View.GONE);
                            invitedByView.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                adapter.setEmptyMessage(adapter.toKey(editText.getText().toString()));
                            } catch (Exception e) {
                            }
                            invitedByView.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            selectBox.setVisibility(View.VISIBLE);
                            // Contacts already in baseItems start checked. The checkbox is
                            // disabled for a contact invited by someone else, so only the current
                            // user's own invitees can be unchecked.
                            if (isInvitee((Contact2) item)) {
                                selectBox.setChecked(true);
                                selectBox.setClickable(true);

                                if (!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(((Contact2) item).getFax()))
                                    selectBox.setEnabled(false);
                                else selectBox.setEnabled(true);

                            } else {
                                selectBox.setChecked(false);
                                selectBox.setClickable(true);
                                selectBox.setEnabled(true);

                            }
                        }
                    } else if (item instanceof Header) {
                        // Header rows take their id from getSize and their name from getLabel.
                        id = String.valueOf(((Header) item).getSize());
                        iconRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(id));
                        name = String.valueOf(((Header) item).getLabel());
                        invitedByView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        selectBox.setVisibility(View.GONE);
                    } else if (item instanceof Status) {
                        // Status rows take their id from getMaxRetries and their name from
                        // getLabel.
                        id = String.valueOf(((Status) item).getMaxRetries());
                        iconRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(id));
                        name = String.valueOf(((Status) item).getLabel());
                        if (group != null) {
                            group.getSubtitle().equalsIgnoreCase(id);
                        }
                        // isLoading shows the ownerText label; failing that, isEnabled shows
                        // coownerText. Other Status rows show no role line.
                        if (((Status) item).isEnabled() || ((Status) item).isLoading()) {
                            invitedByView.setText(((Status) item).isLoading()
                                    ? getResources().getString(R.string.ownerText) :
                                    getResources().getString(R.string.coownerText));
                            invitedByView.setVisibility(View.VISIBLE);
                        } else {
                            invitedByView.setVisibility(View.GONE);
                        }
                        deleteButton.setVisibility(View.GONE);
                        selectBox.setVisibility(View.GONE);
                    }

                    // Read back by the objectType 3 row click, which passes it to
                    // onMemberSelected.
                    this.itemView.setTag(R.id.TAG_ID, id);
                    nameView.setText(name);
                    // The user_thumbnail placeholder is shown until the icon request loads.
                    ImageLoader.with(getContext())
                            .load(iconRequest)
                            .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                            .crop()
                            .into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.delete) {
                    // A key in selectedKeys means the invitee was loaded from the server, so
                    // removal becomes an unInvite request. Otherwise the contact was only checked
                    // locally: it is dropped from excludedKeys and baseItems with no request, and
                    // Add is re-evaluated.
                    if (adapter.selectedKeys.contains(item.getEmail())){
                        adapter.submitInvitee(item.getEmail(), true, null, null);
                    }else {
                        adapter.excludedKeys.remove(item.getEmail());
                        try {
                            adapter.baseItems.remove(item);
                            adapter.replaceItems(adapter.baseItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        updateAddButton();
                    }

                }
            }
        }

        /**
         * Case-insensitive email match against baseItems; every element must be a Contact2.
         */
        private boolean isInvitee(Contact2 contact) {
            for (Object member : baseItems){
                Contact2 Invitee = (Contact2) member;
                if (Invitee.getEmail().equalsIgnoreCase(contact.getEmail()))
                    return true;
            }
           return false;
        }

        /**
         * Sends the emails of every baseItems row, already-invited ones included, as one
         * comma-joined list through submitInvitee. It passes updateListener so the feed card can
         * refresh on success.
         */
        public void sendInvites(){
            ArrayList<String> selected = new ArrayList<>();
            for (Object member : baseItems)
                selected.add(((Contact2) member).getEmail());

            adapter.submitInvitee(MailUtils.joinWithComma(selected), false, updateListener, null);
        }

        /**
         * Adds invitees (isDelete false) or removes one (isDelete true) on the server for the post
         * entityId. Group id, group type and from address come from that post's GROUP_WALL row,
         * not from the adapter's groupId. On success a removal updates the local lists and shows a
         * toast; an addition refreshes the feed card, calls onPositive on the dialog listener, and
         * dismisses the dialog.
         */
        public void submitInvitee (String zuids, boolean isDelete, final Object feedCardActions, final androidx.appcompat.app.AlertDialog actionDialog) {

            String action = isDelete ? "unInvite" : "addInvitee";
            String entityId = InviteeListView.this.entityId;

            final String groupId = (String) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_group_id", "GROUP_WALL", "postId", entityId, 3);
            final int groupType = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_type", "GROUP_WALL", "postId", entityId, 1);
            final String fromAddress = (String) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_on", "GROUP_WALL", "postId", entityId, 3);

            if (!isDelete) {
                // Only additions make the loader visible; every callback hides it again.
                loaderView.setVisibility(View.VISIBLE);
            }
            // When the post row has no stored from address, updateListener.getEntityKey() is used,
            // so updateListener must be set in that case.
            final String fromid = fromAddress == null ? updateListener.getEntityKey() : fromAddress;

            StreamsApi2.getInstance().inviteToGroup(action, groupId, groupType, entityId, false, zuids, fromid, new ApiCallback<Boolean>() {
                @Override
                public void onFailure(final StreamsException exception) {
                    adapter.setErrorState(true);
                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    ((Activity) InviteeListView.this.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.makeToastFromText(InviteeListView.this.getContext(), exception.getCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (adapter.getNonEmptyItems().isEmpty())
                        adapter.notifyDataSetChanged();
                    updateAddButton();
                }

                @Override
                public void onError(VolleyError error) {
                    String msg = ErrorMessages.getErrorMessage(error, InviteeListView.this.getContext());
                    adapter.showError(msg, false);
                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    if (!adapter.getNonEmptyItems().isEmpty()) {
                        try {
                            ToastHelper.makeToastFromText(InviteeListView.this.getContext(), ErrorMessages.getMessage(error, InviteeListView.this.getContext()), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    updateAddButton();
                }

                @Override
                public void onSuccess(Boolean v) {
                    adapter.setErrorState(NetworkUtils.isConnected());

                    if (loaderView != null)
                        loaderView.setVisibility(View.GONE);
                    // A false result only hides the loader and resets the error state; the lists
                    // and the dialog stay unchanged.
                    if (v) {
                        if (isDelete) {
                            try {
                                // For a removal, zuids holds the single email passed by the delete
                                // click, so it serves directly as a key.
                                excludedKeys.remove(zuids);
                                selectedKeys.remove(zuids);
                                // Keeps the Add baseline in step with the row removed below, so
                                // updateAddButton still compares against the shrunken list.
                                inviteeCount--;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The loop stops right after removing the first match, so the
                                // for-each iterator is never advanced over the changed list.
                                for (Object item: baseItems)
                                    if (item instanceof  Contact2)
                                        if (((Contact2) item).getEmail().equalsIgnoreCase(zuids)){
                                            baseItems.remove(item);
                                            break;
                                        }
                                replaceItems(baseItems);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            notifyDataSetChanged();
                            try {
                                ToastHelper.makeToastFromText(InviteeListView.this.getContext(),
                                        String.format(getResources().getString(R.string.removed_invitees),ContactStore.getFullNameByZuid(zuids)), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            if (feedCardActions instanceof FeedCardActions) {
                                ((FeedCardActions) feedCardActions).refreshInvitees();
                            }
                            // Closes the whole dialog after a successful addition; the listener
                            // learns of it through onPositive with a null argument.
                            InviteeListView.this.builder.dialogListener.onPositive(null);
                            InviteeListView.this.builder.dismiss();
                        }
                        updateAddButton();

                        if (actionDialog != null) {
                            actionDialog.dismiss();
                        }
                    }


                }
            }, isDelete ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", isDelete ? "Invitee Deleted" : "Invitee Added");

        }

        public ArrayList<Object> getItems() {
            return baseItems;
        }

        /**
         * Sets the adapter's groupId and the outer entityId and commentId. Type 2 skips loadGroup,
         * and only type 1 refreshes the selection.
         */
        public void setArguments(String groupId, String entityId, String commentId, int type) {
            this.groupId = groupId;
            InviteeListView.this.entityId = entityId;
            InviteeListView.this.commentId = commentId;

            if (type != 2) {
                loadGroup();
            }
            if (type == 1) {
                refreshSelection();
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Replaces baseItems with members and records each member object and its email in
         * selectedKeys. Emails of rows whose fax equals the current zuid also go to excludedKeys.
         * Every element must be a Contact2 with a non-null fax; the invited flag is not read.
         */
        public void setMembers(ArrayList<Object> members, boolean invited) {
            baseItems = members;

            for (Object member:  members){
                selectedKeys.add(member);
                if (((Contact2)member).getFax().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))
                    excludedKeys.add(((Contact2)member).getEmail());
                selectedKeys.add(((Contact2)member).getEmail());
            }

            replaceItems(baseItems);
            refreshSelection();
        }

        @Override
        public void onRetry() {
            // Reloads through onRefresh, which only refetches when no rows are shown.
            InviteeListView.this.onRefresh();
        }

        @Override
        public int getDataViewType(int position) {

            // Each data row uses type 6, which onCreateViewHolder maps to InviteeViewHolder; any
            // other type is handed to PaginatedAdapter.
            return 6;
        }

        /**
         * Builds the empty-state text for a search. The invitee message ignores value, the
         * group-member message formats value into it, and likes get an empty string.
         */
        @Override
        public String toKey(String value) {
            String key = new String();
            if (objectType == 1)
                key = String.format(getResources().getString(R.string.msg_search_invitees));
            else if (objectType == 3)
                key = String.format(getResources().getString(R.string.msg_search_groupmembers), value);
            return key;
        }

        @Override
        public String getDefaultQuery() {
            // Text for an empty list outside search; likes get an empty string.
            if (objectType == 1){
                return InviteeListView.this.getResources().getString(R.string.msg_no_invitees);
            }
            else if (objectType == 3)
                return InviteeListView.this.getResources().getString(R.string.msg_no_group_members);


            return new String();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 6:
                    View contactHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_invitee, parent, false);
                    return new InviteeViewHolder(contactHolder);
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index into getNonEmptyItems(), the same list that refreshContent and the
            // callbacks check for emptiness.
            if (holder instanceof InviteeViewHolder) {
                ((InviteeViewHolder) holder).bind(getNonEmptyItems().get(position), false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores the arguments written by onSaveInstanceState; postOwner, feedOwner, likesLoaded
        // and inviteeCount are not part of the saved state. The incoming state must be a
        // SavedState, because it is cast without a check.
        SavedState savedState = (SavedState) state;
        objectType = savedState.objectType;
        groupId = savedState.groupId;
        entityId = savedState.entityId;
        entityType = savedState.entityType;
        extraValue = savedState.extraValue;
        savedList = savedState.members;
        commentId = savedState.commentId;
        showInvitee = savedState.showInvitee;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parentState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parentState);
        savedState.objectType = objectType;
        savedState.groupId = groupId;
        savedState.entityId = entityId;
        savedState.entityType = entityType;
        savedState.extraValue = extraValue;
        savedState.members = savedList;
        savedState.commentId = commentId;
        savedState.showInvitee = showInvitee;
        return savedState;
    }

    /**
     * Parcelable holding the view's arguments plus the superclass state. The Parcel constructor
     * must read fields in exactly the order writeToParcel writes them.
     */
    static class SavedState implements Parcelable {

        /**
         * Used when the parcel holds no super state; the superState constructor turns it back into
         * null.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };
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
        Parcelable superState;
        int objectType;
        String groupId;
        String entityId;
        public String commentId;
        private int entityType;
        String extraValue;
        ArrayList<Parcelable> members;
        boolean showInvitee;

        SavedState() {
            superState = null;
        }

        private SavedState(Parcel in) {
            Parcelable parcelable = in.readParcelable(InviteeListView.class.getClassLoader());
            this.superState = parcelable != null ? parcelable :EMPTY_STATE;
            objectType = in.readInt();
            groupId = in.readString();
            entityId = in.readString();
            commentId = in.readString();
            entityType = in.readInt();
            extraValue = in.readString();
            showInvitee = in.readByte() != 0;

            // A flag byte tells whether a member list follows, so a null list comes back as null
            // rather than as an empty list. The difference matters because refreshContent treats
            // an empty savedList as a reason to reload.
            if (in.readByte() == 1) {
                members = new ArrayList<>();
                in.readList(members, InviteeListView.class.getClassLoader());
            } else {
                members = null;
            }
        }

        SavedState(Parcelable superState) {
            this.superState = superState != EMPTY_STATE ? superState : null;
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
            dest.writeInt(objectType);
            dest.writeString(groupId);
            dest.writeString(entityId);
            dest.writeString(commentId);
            dest.writeInt(entityType);
            dest.writeString(extraValue);
            dest.writeByte((byte) (showInvitee ? 1 : 0));
            dest.writeByte((byte) (members != null ? 1 : 0));
            if (members != null) {
                dest.writeList(members);
            }
        }
    }

    public String getPostOwner() {
        return postOwner;
    }

    public void setIGroupMembersListener(MainGroupsView.GroupMembersListener groupMembersListener) {
        this.groupMembersListener = groupMembersListener;
    }

    public void setPostOwner(String postOwner) {
        this.postOwner = postOwner;
    }

    public void setShowInvitee(boolean  showInvitee) {
        // Updates the footer at once using the current objectType, and disables Add until the
        // selection changes.
        boolean shIn = this.showInvitee;
        this.showInvitee = showInvitee;
        findViewById(R.id.footer_invitee_view).setVisibility(showInvitee && objectType == 1 ? View.VISIBLE : View.GONE);
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(),false);    }

    public void setUpdateListener(FeedCardActions updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onNeutralClick() {
        // Sending requires a connection; offline, only a toast is shown and the checked rows stay.
        if (!NetworkUtils.isConnected()) {
            ToastHelper.makeToastFromText(getContext(), getContext().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();

        } else {
            adapter.sendInvites();
        }
    }

    @Override
    public void onSearchTextChanged(String query) {
        adapter.search(query);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only when no rows are shown; a filled list is kept as it is.
        if (adapter.getNonEmptyItems() == null || adapter.getNonEmptyItems().size() == 0) {
            refreshContent();
        }
    }

    @Override
    public Object getAdapter() {
        return adapter;
    }
}
