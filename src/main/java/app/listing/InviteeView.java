/*
 * Shows the people invited to one entity in a dialog list, lets the user pick new people to
 * invite, and sends add or remove requests to the server. readArguments must run first: it stores
 * the group and entity values from the bundle and calls showInvitees. When nothing is displayed,
 * showInvitees fetches from the network, and a successful fetch is followed by reading the
 * INIVITEES table into the adapter. The key sets selfIds, selectedIds and invitedByMap decide
 * which button each row shows. The inner adapter's sendInviteeChange brings those sets and its
 * item lists up to date once the server answers.
 */
package app.listing;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.view.FeedDialogView;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Contact2;
import app.feed2.FeedCardActions;
import app.feed3.ContactStore;
import app.feed3.MemberJsonParser;
import app.files.LoadingState;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import app.image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class InviteeView extends FeedDialogView{
    private InviteeAdapter adapter;
    /**
     * Starts as the list passed in the bundle; once replaceItems runs it refers to the adapter's
     * allItems list itself, so changes made through either are seen through both.
     */
    private ArrayList<Parcelable> invitees;
    private String groupId,entityId;
    private int entityType;
    private String postOwner,createDate;
    private boolean showInvitee;
    private String feedOwner;
    /**
     * Set to the size of allItems each time updateSelection runs.
     */
    private int count;
    /**
     * Keys (the getEmail value) of every contact read from the INIVITEES table; entries are only
     * added here, so repeated loads accumulate.
     */
    HashSet<String> allInviteeIds = new HashSet<>();
    /**
     * Keys whose getFax value equals the current user's zuid, plus keys added successfully through
     * sendInviteeChange; their rows show a delete button and the invited-by-you label.
     */
    HashSet<String> selfIds = new HashSet<>();
    /**
     * Maps a key to its getMobile value for invitees whose getFax is not the current user; bind
     * shows that value in the invited-by label and hides both buttons for these rows.
     */
    HashMap<String,String> invitedByMap = new HashMap<>();
    /**
     * Keys picked with a row's add button but not yet sent; a non-empty set enables the ADD
     * button, and onNeutralClick sends them all in one request.
     */
    HashSet<String> selectedIds =  new HashSet<>();
    private FeedCardActions updateListener;
    /**
     * False until the first fetch is issued, so the loader is shown only for that first request.
     */
    private boolean loading;

    public InviteeView(Context context) {
        this(context, null);
    }

    public InviteeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter starts with no items; rows arrive later from the database or from the
        // bundle.
        adapter = new InviteeAdapter(getContext(),null,recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setBackgroundColor(android.R.color.transparent);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(android.R.color.transparent);
        // The list stays hidden behind the progress loader until a fetch callback or showInvitees
        // makes it visible.
        recyclerView.setVisibility(GONE);
        loaderView.setState(LoadingState.PROGRESS);
    }

    /**
     * Method to refresh the list values in the recycler view
     */
    private void refreshList(final ArrayList<Contact2> responseList) {
        try{
            // Posting to the view queues the work on the UI thread, so this can be called from the
            // network callbacks; with a null list the runnable only redraws the current rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateSwipeState();
                    if (responseList != null) {
                        adapter.replaceItems(responseList, false);
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setFocusable(true);
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Method to update the state of the button based on the items
     */
    private void updateAddButtonState() {
        // ADD is enabled only while at least one key is selected, and the same state goes to both
        // the dialog button and the action view.
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(),!selectedIds.isEmpty());
        actionView.setPositive(getResources().getString(R.string.add).toUpperCase(),!selectedIds.isEmpty());
    }


    /**
     * Method To Get The List Of Invitees In The Particular Entity
     */
    private void getInviteesList(){
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(),false);
       // Later calls skip the loader because loading turns true once the first request has been
       // issued.
       if(loaderView!=null && !loading){
           loaderView.setVisibility(VISIBLE);
       }
        // When groupId equals the current user's own zuid, ignoring case, the self data type is
        // requested; otherwise the group entity type is requested.
        String type = groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())?"viewSelfData":"viewGroupEntity";
        StreamDatabaseHelper.getInstance().queryList("INIVITEES","entityId = ?", new String[]{String.valueOf(entityId)});
         // The callback carries only a Boolean; on success the rows are read back from the
         // INIVITEES table by loadInviteesFromDb.
         StreamsApi2.getInstance().fetchInvitees(type, groupId, entityType, entityId, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(final StreamsException exception) {
                if(loaderView!=null){
                    loaderView.setVisibility(GONE);
                }
                recyclerView.setVisibility(VISIBLE);
                    adapter.setOffline(NetworkUtils.isConnected());
                    updateSwipeState();
                    refreshList(null);
                    if(adapter.getItemsForDisplay().isEmpty()){
                        adapter.notifyDataSetChanged();
                    }

            }

            @Override
            public void onError(VolleyError error) {
                if(loaderView!=null){
                    loaderView.setVisibility(GONE);
                }
                recyclerView.setVisibility(VISIBLE);
                    final String result = ErrorMessages.getErrorMessage(error, getContext());
                    adapter.setErrorMessage(result, false);
                    updateSwipeState();
                    refreshList(null);
                    // With rows already on screen the error is only toasted; with none, the list
                    // is redrawn so the message handed to setErrorMessage can show.
                    if(!adapter.getItemsForDisplay().isEmpty()){
                        try {
                            ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        adapter.notifyDataSetChanged();
                    }

            }


            @Override
            public void onSuccess(final Boolean responseEntity) {
                if(loaderView!=null){
                    loaderView.setVisibility(GONE);
                }
                recyclerView.setVisibility(VISIBLE);

                loadInviteesFromDb();
            }
        });
        loading = true;
    }



    /**
     * Method to load the list of invitees
     */
    public void loadInviteesFromDb() {
        adapter.setOffline(NetworkUtils.isConnected());
        // Reads the stored invitees for this entityId; each contact's getEmail value serves as its
        // key in the sets below and in bind.
        final ArrayList<Contact2> dbContacts = StreamDatabaseHelper.getInstance().queryList("INIVITEES", "entityId == ?", new String[]{String.valueOf(entityId)});
        for (Contact2 contact2 : dbContacts) {
            allInviteeIds.add(contact2.getEmail());
            // A contact whose getFax value is the current user's zuid counts as invited by the
            // user; every other contact maps to its getMobile value for the invited-by label.
            if (contact2.getFax().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                selfIds.add(contact2.getEmail());
            } else {
                invitedByMap.put(contact2.getEmail(), contact2.getMobile());
            }
        }
        // replaceItems copies the rows into allItems, then refreshList posts a second replace with
        // that same list plus a redraw on the UI thread.
        adapter.replaceItems(dbContacts, true);
        refreshList(adapter.getInvitees());
        updateSwipeState();
        if (adapter.getItemsForDisplay().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Method To Read All The Arguments Which Are Required To Fetch Invitees List
     */
    public void readArguments(Bundle data){
        // With a null bundle the fields keep their earlier values; groupId must be set before
        // showInvitees runs, because the fetch compares it to the user's zuid.
        if(data!=null) {
            this.groupId = data.getString("groupId");
            this.entityId = data.getString("entityId");
            this.entityType = data.getInt("entityType");
            this.invitees = data.getParcelableArrayList("invitees");
            this.feedOwner = data.getString("feed_owner");
            // show_invitee defaults to true, so the footer shows unless the bundle turns it off.
            this.showInvitee = data.getBoolean("show_invitee",true);
            this.createDate = data.getString("cdate");
        }
        findViewById(R.id.footer_invitee_view).setVisibility(showInvitee?VISIBLE:GONE);
        // The adapter keeps its own groupId and entityId, while entityType and createDate are
        // written back onto this view.
        adapter.setGroupInfo(groupId,entityId,entityType,createDate);
        adapter.setEmptyText(adapter.getDefaultTitle());
        findViewById(R.id.footer_invitee_view).setVisibility(showInvitee?VISIBLE:GONE);
        showInvitees();
    }

    /**
     * Method To Create The List Of  Invitees
     */
    public void showInvitees(){
        if(adapter!=null){
            // previousKeys holds the ids parsed from groupId; filterItems leaves these keys out of
            // search results.
            adapter.previousKeys = MemberJsonParser.parseZids(groupId);
        }
        // If nothing is displayed, or the bundle gave an empty invitee list, the server is queried
        // and the method ends here, with ADD disabled until something is selected.
        if (adapter != null && (adapter.getItemsForDisplay().isEmpty() || (invitees!=null && invitees.isEmpty()))) {
            setPositiveButton(getResources().getString(R.string.add).toUpperCase(),false);
            getInviteesList();
            adapter.setOffline(NetworkUtils.isConnected());
            return;
        }
        if(adapter!=null && adapter.getItemsForDisplay().isEmpty() && invitees!=null && !invitees.isEmpty()){
            recyclerView.setVisibility(VISIBLE);
            if (invitees != null && !invitees.isEmpty()) {
                final ArrayList responseList = new ArrayList<>();
                for (Parcelable parcelable : invitees) {
                    responseList.add(parcelable);
                }
                adapter.setData(responseList);
                adapter.notifyDataSetChanged();
            }
        }else {
            recyclerView.setVisibility(VISIBLE);
        }

        updateSwipeState();
        adapter.setOffline(NetworkUtils.isConnected());
    }



    /**
     * Also disables ADD, whatever is currently selected.
     */
    public void setShowInvitee(boolean showInvitee){
        this.showInvitee = showInvitee;
        findViewById(R.id.footer_invitee_view).setVisibility(showInvitee?VISIBLE:GONE);
        setPositiveButton(getResources().getString(R.string.add).toUpperCase(),false);
    }

    public void setUpdateListener(FeedCardActions updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onPositiveClick() {
        // Two attempts close the soft keyboard, the second using the search box's window token; a
        // failure in either is only logged.
        try {
            InputMethodManager imm = (InputMethodManager)  getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Hands control to the listener's refreshInvitees when a listener was set.
        if(updateListener!=null && updateListener instanceof FeedCardActions){
            updateListener.refreshInvitees();
        }
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onNeutralClick() {
        // Clears the search box and sends every selected key as one comma-separated addInvitee
        // request, passing the update listener so it is told on success; offline, only a toast is
        // shown and the selection is kept.
        if(NetworkUtils.isConnected()){
            clickClearButton();
            ArrayList<String> selectedInvitees = new ArrayList<>(selectedIds);
            adapter.sendInviteeChange(MailUtils.joinWithComma(selectedInvitees),false,updateListener,null);
        }else{
            ToastHelper.makeToastFromText(getContext(),getContext().getString(R.string.noInternet),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSearchTextChanged(String query) {
        adapter.setQuery(query);
    }

    @Override
    public void onRefresh() {
        // Refetches only when nothing is displayed; a list that has rows is left as it is.
        if(adapter.getItemsForDisplay() == null || adapter.getItemsForDisplay().size() == 0){
        showInvitees();}
    }

    @Override
    public Object getAdapter() {
        return adapter;
    }


    /**
     * Read by filterItems to leave out the post owner's keys, so it must be set before any search
     * that finds candidates.
     */
    public String getPostOwner() {
        return postOwner;
    }

    public void setPostOwner(String postOwner) {
        this.postOwner = postOwner;
    }

    /**
     * Adapter class to load the items present in the recycler view
     */
    public class
    InviteeAdapter extends FilterableListAdapter {
        /**
         * These shadow the outer groupId and entityId and are set only by setGroupInfo;
         * sendInviteeChange uses this entityId as the post id.
         */
        private String entityId;
        String groupId;

        public InviteeAdapter(final Context context, final ArrayList items, final RecyclerView recyclerView) {
            super(context, items, recyclerView);

        }

        /**
         * Casts allItems, the full list inherited from the base adapter, to contacts.
         */
        public ArrayList<Contact2> getInvitees(){
            return (ArrayList<Contact2>) allItems;
        }

        public void setGroupInfo(String groupId, String entityId, int entityType, String createDate) {
            this.groupId = groupId;
            this.entityId = entityId;
            InviteeView.this.entityType = entityType;
            InviteeView.this.createDate = createDate;
        }

        @NonNull
        @Override
        public String formatQuery(@NonNull String query) {
            // Returns the msg_search_invitees string formatted with no arguments, whatever the
            // query is.
            return String.format(getResources().getString(R.string.msg_search_invitees));
        }

        public void setBackgroundColor(int color) {

        }

        @NonNull
        @Override
        public String getDefaultTitle() {
            return getResources().getString(R.string.msg_no_invitees);
        }

        public void replaceItems(@NonNull ArrayList<Contact2> newItems, boolean init) {
            // Copies the new rows so the caller's list is not shared; after this, the outer
            // invitees field points at the same list as allItems.
            allItems = new ArrayList<>(newItems);
            setData(allItems);
            invitees = allItems;
            updateKeys();
        }

        @Override
        public void retry() {
            // A retry from the base adapter goes through onRefresh, so it refetches only when no
            // rows are shown.
            InviteeView.this.onRefresh();

        }



        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // Only invitee rows are bound here; other holders are bound by the superclass.
            if (holder instanceof InviteeHolder) {
                ((InviteeHolder) holder).bind(getItemsForDisplay().get(position),false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 6 is the type getDataViewType gives every data row, and any other type is left to
            // the superclass.
            if (viewType == 6) {
                final View inflatedView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.holder_invitee, parent, false);
                return new InviteeHolder(inflatedView);
            }
            return super.onCreateViewHolder(parent, viewType);
        }


        @Override
        public int getDataViewType(int position) {
            return 6;
        }



        @Override
        public ArrayList<String> updateSelection(final ArrayList all, final ArrayList selectedKeys) {
             // The keys are joined with commas and searched against allItems, and the matches
             // become extraItems.
             String zids = MailUtils.joinWithComma(all);
             extraItems = (ArrayList<Object>) (ArrayList) ContactStore.searchContacts(zids,(ArrayList<Object>) allItems);
             // Each invitee also found in the search result is replaced by the result's instance
             // and dropped from extraItems, so extraItems keeps only people who are not invited;
             // with allItems [A, B] and a result [B2, C] where B2 equals B, allItems becomes [A,
             // B2] and extraItems becomes [C].
             for (int i = 0; i < allItems.size(); i++) {
                 Contact2 crt = (Contact2) allItems.get(i);
                 if (extraItems.contains(crt)) {
                     int j = extraItems.indexOf(crt);
                     allItems.set(allItems.indexOf(crt), extraItems.get(j));
                     extraItems.remove(j);
                 }
             }
             count = allItems.size();
             return allItems;
        }

        @Override
        public ArrayList filterItems(final ArrayList items, String query) {

            // Candidates come from this.extraItems, the people updateSelection left outside the
            // invitee list, and not from the items argument.
            ArrayList<Object> extraItems = new ArrayList<>();
            if(this.extraItems!=null)
            for (Object object : this.extraItems) {
                Contact2 contact = ((Contact2) object);
                String key = contact.getEmail();
                // The current user is never offered; a contact matches when the query, ignoring
                // case, appears in its getZip (when set), getStreet or getCity value, so an empty
                // query matches every candidate.
                if (!key.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    if (((contact.getZip() != null && contact.getZip().toLowerCase().contains(query.toString().toLowerCase())) ||
                            contact.getStreet().toLowerCase().contains(query.toString().toLowerCase()))
                            || contact.getCity().toLowerCase().contains(query.toLowerCase())) {
                        // Keys in previousKeys are dropped, and so is any key that appears as a
                        // substring of the post owner: with post owner "5123", the key "12" is
                        // excluded.
                        if (previousKeys.contains(key) == false && !getPostOwner().contains(key)) {
                            extraItems.add(contact);
                        }
                    }
                }
            }
            return extraItems;
        }

        /**
         * One list row; its own onClick handles both row buttons, told apart by view id.
         */
        class InviteeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private View itemRoot;
            protected TextView nameView;
            protected AvatarView avatarView;
            private TextView invitedByView;
            private ImageButton deleteButton;
            private ImageButton addButton;
            private Contact2 item;


            public InviteeHolder(View view) {
                super(view);
                this.itemRoot = view;
                // Stores the holder on the root view under TAG_VIEW_HOLDER, so code holding only
                // the view can get back to it.
                itemRoot.setTag(R.id.TAG_VIEW_HOLDER, this);

                nameView = view.findViewById(R.id.invitee_name);
                avatarView = view.findViewById(R.id.invitee_icon);
                invitedByView = view.findViewById(R.id.invited_by);
                deleteButton = view.findViewById(R.id.delete);
                addButton = view.findViewById(R.id.add);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item instanceof Contact2){
                            try {
                                // Tapping the row acts as the add button only when the person is
                                // not invited by anyone and not already selected; otherwise the
                                // tap does nothing.
                                if (!selfIds.contains(item.getEmail()) && !selectedIds.contains(item.getEmail()) && !invitedByMap.containsKey(item.getEmail())) {
                                    addButton.performClick();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

                deleteButton.setOnClickListener(this);
                addButton.setOnClickListener(this);


            }

            public void bind(final Object object, final boolean showCheckBox) {
                try{
                    item = (Contact2)object;
                    // String.valueOf turns a null key into the text "null"; the key feeds the
                    // avatar URL and the row's TAG_ID, while getPhone gives the name shown.
                    final String id = String.valueOf(((Contact2) object).getEmail());
                    final GlideUrl imageRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, id);
                    String name =  String.valueOf(((Contact2) object).getPhone());

                    try{
                        // Each bind resets the adapter's empty text to the search message.
                        adapter.setEmptyText(formatQuery(editText.getText().toString()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Three row states are checked in order. A person invited by someone else
                    // shows that inviter's value, or an empty one when the map holds null, and no
                    // buttons. A person invited by the user, or selected, shows delete, with the
                    // invited-by-you label only for the first case. Anyone else shows only add.
                    if (invitedByMap.containsKey(((Contact2) object).getEmail())) {
                        invitedByView.setVisibility(VISIBLE);
                        if(invitedByMap.get(((Contact2) object).getEmail()) == null) {
                            invitedByView.setText(String.format(getResources().getString(R.string.invitees_by), new String()));
                        }else{
                            invitedByView.setText(String.format(getResources().getString(R.string.invitees_by), invitedByMap.get(((Contact2) object).getEmail())));
                        }
                        deleteButton.setVisibility(GONE);
                        addButton.setVisibility(GONE);

                    } else if(selfIds.contains(((Contact2) object).getEmail()) || selectedIds.contains(((Contact2) object).getEmail())){
                        if (selfIds.contains(((Contact2) object).getEmail())) {
                            invitedByView.setText(String.format(getResources().getString(R.string.invitees_by), getResources().getString(R.string.you)));
                            invitedByView.setVisibility(VISIBLE);
                        }else{
                            invitedByView.setVisibility(GONE);
                        }
                        deleteButton.setVisibility(VISIBLE);
                        addButton.setVisibility(View.GONE);

                    }else {
                        invitedByView.setVisibility(GONE);
                        addButton.setVisibility(VISIBLE);
                        deleteButton.setVisibility(GONE);
                    }
                    itemView.setTag(R.id.TAG_ID, id);
                    nameView.setText(name);
                    // The avatar loads into a circular crop and shows the default thumbnail until
                    // it arrives.
                    ImageLoader.with(getContext())
                            .load(imageRequest)

                            .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                            .circleCrop()
                            .into(avatarView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            @Override
            public void onClick(View view) {
                // Both buttons come here; ids other than add and delete return without touching
                // the ADD button.
                switch(view.getId()){
                    case R.id.add:
                        // Adding only marks the key as selected and appends the contact to
                        // allItems if it is missing; nothing is sent until onNeutralClick.
                        selectedIds.add(item.getEmail());
                        adapter.notifyItemChanged(getPosition());

                        if(!allItems.contains(item)){
                            allItems.add(allItems.size(),item);
                        }

                        break;
                    case R.id.delete:
                        // A pending selection is undone locally; a contact already in allItems and
                        // not selected is removed on the server, with this holder passed so its
                        // buttons can be switched afterwards.
                        if(selectedIds.contains(item.getEmail())) {
                            selectedIds.remove(item.getEmail());
                            adapter.notifyItemChanged(getPosition());
                            if(allItems.contains(item)) {
                                int index = allItems.indexOf(item);
                                allItems.remove(index);

                            }
                        }else if(allItems.contains(item)){
                            sendInviteeChange(item.getEmail(),true,this,null);
                        }
                        break;
                    default:
                        return;
                }
                // Runs after both add and delete, so the ADD button tracks whether any key is
                // still selected.
                updateAddButtonState();
            }
        }

        /**
         * inviteeids is one key for a removal or a comma-separated list for an addition; object is
         * the row holder on removal or the listener to notify after an addition.
         */
        public void sendInviteeChange(final String inviteeids, final boolean isRemove,final Object object, androidx.appcompat.app.AlertDialog aDialog) {
            try{
                String action = isRemove ? "unInvite" : "addInvitee";
                String dbGroupId = null;
                int dbEntityType = -1;
                String dbOn = null;
                String postId = entityId;
                // The post's stored group id, type and date from GROUP_WALL, keyed by postId, come
                // first; each lookup that fails or comes back empty falls back to the values this
                // view was given.
                try{
                    final Object value = StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_group_id", "GROUP_WALL", "postId", postId, 3);
                    dbGroupId = (String) value;
                }catch (Exception e){ }
                if (TextUtils2.isEmptyText(dbGroupId)) {
                    dbGroupId = InviteeView.this.groupId;
                }
                try {
                    Object value = StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_type", "GROUP_WALL", "postId", postId, 1);
                    dbEntityType = (int) value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 means the stored type could not be read as an int.
                if (dbEntityType == -1) {
                    dbEntityType = entityType;

                }
                try {
                    Object value = StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_on", "GROUP_WALL", "postId", postId, 3);
                    dbOn = (String) value;
                } catch (Exception e) { }
                if (TextUtils2.isEmptyText(dbOn)) {
                    dbOn = createDate;

                }

                // The loader is shown only for additions; removals update the row in place.
                if (!isRemove) {
                    loaderView.setVisibility(VISIBLE);
                }
                    StreamsApi2.getInstance().inviteToGroup(action, dbGroupId, dbEntityType, postId, false, inviteeids, dbOn, new ApiCallback<Boolean>() {
                        @Override
                        public void onFailure(final StreamsException exception) {
                            // On failure the adapter is marked offline and the exception code is
                            // toasted on the UI thread; the cast requires getContext() to be an
                            // Activity.
                            InviteeView.this.adapter.setOffline(true);
                            if(loaderView!=null){
                                loaderView.setVisibility(GONE);
                            }
                            ((Activity)getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.makeToastFromText(getContext(), exception.getCode(), Toast.LENGTH_SHORT).show();

                                }
                            });
                            if(adapter.getItemsForDisplay().isEmpty()){
                                adapter.notifyDataSetChanged();
                            }
                            updateAddButtonState();

                        }

                        @Override
                        public void onError(VolleyError error) {
                            String result = ErrorMessages.getErrorMessage(error, getContext());
                            adapter.setErrorMessage(result, false);
                            if(loaderView!=null){
                                loaderView.setVisibility(GONE);
                            }
                            // As with fetching, the error is toasted only when rows are on screen,
                            // and otherwise the empty list is redrawn.
                            if(!adapter.getItemsForDisplay().isEmpty()){
                                try {
                                    ToastHelper.makeToastFromText(getContext(), ErrorMessages.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                            updateAddButtonState();

                        }

                        @Override
                        public void onSuccess(Boolean responseEntity) {
                            adapter.setOffline(NetworkUtils.isConnected());
                            if(loaderView!=null){
                                loaderView.setVisibility(GONE);
                            }
                            // A false response changes nothing locally, though the object is still
                            // notified below.
                            if (responseEntity) {
                                if (isRemove) {
                                    int index = -1;
                                    // Finds the removed contact by key, ignoring case, and moves
                                    // it into extraItems, kept sorted by getPhone ignoring case,
                                    // so search can offer the person again.
                                    for (Object object1 : allItems) {
                                        if (object1 instanceof Contact2) {
                                            Contact2 inviteeObject = (Contact2) object1;
                                            if (inviteeObject.getEmail().equalsIgnoreCase(inviteeids)) {
                                                index = allItems.indexOf(object1);
                                                extraItems.add(object1);
                                                Collections.sort(extraItems, ( o1, o2) -> {
                                                    String phone1 = ((Contact2) o1).getPhone();
                                                    String phone2 = ((Contact2) o2).getPhone();
                                                    return phone1.compareToIgnoreCase(phone2);
                                                });
                                                break;
                                            }
                                        }
                                    }
                                    try {
                                        selectedIds.remove(inviteeids);
                                        selfIds.remove(inviteeids);
                                        // If no contact matched, index stays -1 and remove throws,
                                        // and the empty catch then skips the rest of this block.
                                        allItems.remove(index);

                                        // With an empty search box the display list must be in the
                                        // same order as allItems, since the row is removed at the
                                        // same index; during a search the row stays and its holder
                                        // switches back to showing add.
                                        if(getLengthOnEditText()==0){
                                            adapter.getItemsForDisplay().remove(index);
                                            adapter.notifyItemRemoved(index);
                                        }else{
                                            ((InviteeHolder)object).addButton.setVisibility(VISIBLE);
                                            ((InviteeHolder)object).deleteButton.setVisibility(GONE);
                                        }
                                        invitees = allItems;
                                        // When no invitee is left, the search is cleared and the
                                        // whole list redrawn.
                                        if (allItems.isEmpty()) {
                                            clickClearButton();
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) { }
                                } else {
                                 // Each contact in allItems whose key matches a selected id,
                                 // ignoring case, has that id moved into selfIds, so it now shows
                                 // as invited by the user; the selection is then emptied.
                                 for (Object object1:allItems){
                                     if(object1 instanceof Contact2){
                                         for(String id : selectedIds){
                                             if(((Contact2)object1).getEmail().equalsIgnoreCase(id)){
                                                 selfIds.add(id);
                                                 break;
                                             }
                                         }
                                     }
                                 }

                                    selectedIds = new HashSet<>();
                                    invitees = allItems;
                                    adapter.setOffline(NetworkUtils.isConnected());
                                    StreamDatabaseHelper.getInstance().queryList("INIVITEES", "entityId == ?", new String[]{String.valueOf(entityId)});
                                    // The list is redrawn from allItems, which already holds the
                                    // contacts the add button appended.
                                    refreshList(adapter.getInvitees());
                                    updateSwipeState();
                                    if(adapter.getItemsForDisplay().isEmpty()){
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            updateAddButtonState();
                            }
                            // Removals pass the row holder, which is not a FeedCardActions, so
                            // only additions from onNeutralClick reach the listener.
                            if(object instanceof FeedCardActions){
                                ((FeedCardActions)object).refreshInvitees();
                            }
                        }
                    }, isRemove ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", isRemove ? "Invitee Deleted" : "Invitee Added");
            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }
}
