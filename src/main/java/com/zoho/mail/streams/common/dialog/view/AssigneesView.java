/*
 * Shows a searchable, checkable list of one group's members, leaving out the zuid stored in
 * ZStreamsPref, inside a dialog view whose recycler and search field come from BaseDialogView.
 * passArguments stores the group id and calls populateView, which fills the list from the
 * member-id CSV in the local GROUPS row or, when that is blank, from a network request, resolving
 * ids to ContactMembers through ContactLoader. onUpdateSearchQuery filters against the contacts
 * field, not the adapter's current rows. Checked members collect in the adapter's selectedItems,
 * and the group id and mItems are kept across recreation through SavedState.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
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
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.Iterator;

public class AssigneesView extends BaseDialogView {
    /**
     * Created with a null list; rows arrive only through updateList or onUpdateList.
     */
    private  SingleChoiceAdapter mAdapter;
    /**
     * Search source holding the current group's members; replaced by a new list on each load, so
     * it and the adapter's rows are separate objects.
     */
    private ArrayList<ContactMembers> contacts;
    /**
     * May be null; String.valueOf then turns it into the text null for the zuid comparison and the
     * database query.
     */
    private String groupId;
    /**
     * Saved and restored with the view state; populateView reloads the contacts while it is empty.
     */
    private ArrayList mItems = new ArrayList<>();

    public AssigneesView(Context context) {
        this(context, null);
    }

    public AssigneesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is bound to the inherited mRecyclerView before the search field gets its
        // hint and watcher.
        mAdapter = new SingleChoiceAdapter(getContext(), null, mRecyclerView);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAddItemText.setHint(getResources().getString(R.string.tag_search_hint));
        mAddItemText.addTextChangedListener(watcher);
    }

    @Override
    public Object getAdapter() {
        return null;
    }

    @Override
    public void populateAdapter() {

        // An adapter that already holds rows is left as it is; only a null or empty list leads to
        // populateView.
        if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() != 0) {

        } else {
            populateView();
        }
    }

    @Override
    public void populateView() {
        // Contacts are reloaded when the adapter has no rows or mItems is empty; for example,
        // after passArguments on a new view both are empty and a load starts. The swipe layout is
        // populated in every branch.
        if (mAdapter != null) {
            if (mAdapter.getList().isEmpty()) {
                updateContactList();
                populateFindSwipeLayout();
            } else if (mItems != null && mItems.isEmpty()) {
                updateContactList();
                populateFindSwipeLayout();
            } else {
                populateFindSwipeLayout();
            }
        } else {
            populateFindSwipeLayout();
        }
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdateSearchQuery(String query) {
        // A non-empty query turns filtering on and puts the query into the empty text, so the
        // query an shows Non Members an when nothing matches.
        mAdapter.query = query.toString();
        if (!mAdapter.query.isEmpty()) {
            mAdapter.isFilter = true;
            mAdapter.setEmptyText(mAdapter.getFilterEmptyMsg(mAdapter.query));
            // When the loaded group had no members, the adapter rows are cleared before filtering.
            if (contacts!=null&&contacts.size()==0) {
                updateList(new ArrayList<ContactMembers>());
            }
            // Filter errors are printed and otherwise ignored, leaving the rows as they were.
            try {
                mAdapter.getFilter().filter(mAdapter.query);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty query puts the full contacts list back, so clearing the search undoes any
            // filtering.
            mAdapter.isFilter = false;
            mAdapter.setEmptyText(mAdapter.getEmptyMsg());
            mAdapter.onUpdateList(contacts);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogNeutral() {

    }

    /**
     * Replaces the adapter's rows and redraws; both the local and the network loading paths go
     * through here.
     */
    public void updateList(ArrayList<ContactMembers> tags) {
        mAdapter.onUpdateList(tags);
        mAdapter.notifyDataSetChanged();

    }

    public void updateContactList() {
        // When the group id equals the stored zuid, rows come from ContactLoader with an empty id
        // list and a true flag, and contacts is not changed.
        if (String.valueOf(groupId).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            updateList(ContactLoader.getGroupMembers("", true));
        } else {
            // In this branch contacts is refilled by the local load or by the network callback
            // below, and search reads from it.
            if (contacts !=null){
                contacts.clear();
            }
            // Looks up the group by id in the local GROUPS table; with no row, nothing is loaded
            // and the adapter keeps its previous rows.
            Groups groupsprofile = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{String.valueOf(groupId)});
            if (groupsprofile != null) {
                if (groupsprofile.getGroupMembersId() != null && groupsprofile.getGroupMembersId().trim().length() > 0) {
                    // The CSV is split, the own zuid removed and the rest rejoined, so ids a,b
                    // plus the zuid become a,b. ContactLoader is called twice, giving contacts and
                    // the adapter separate lists with the same members.
                    ArrayList<String> idList = MailUtils.splitCsv(groupsprofile.getGroupMembersId());
                    idList.remove(ZStreamsPref.getInstance().getZuid());
                    contacts=ContactLoader.getGroupMembers(MailUtils.joinWithComma(idList), false);
                    updateList(ContactLoader.getGroupMembers(MailUtils.joinWithComma(idList), false));
                } else {
                    // Without cached member ids, they are fetched from the server; rows change
                    // only on a non-null result, and both error callbacks leave the list as it
                    // was.
                    ZStreamsAPI.getInstance().getGroupMembers(String.valueOf(groupId), new StreamsCallBack<ArrayList<String>>() {
                        @Override
                        public void onComplete(final ArrayList<String> contactlists) {
                            if (contactlists != null) {
                                contactlists.remove(ZStreamsPref.getInstance().getZuid());
                                contacts=ContactLoader.getGroupMembers(MailUtils.joinWithComma(contactlists), false);
                                updateList(ContactLoader.getGroupMembers(MailUtils.joinWithComma(contactlists), false));
                            }
                        }

                        @Override
                        public void onException(ApiException error) {

                        }

                        @Override
                        public void onVolleyException(VolleyError error) {
                        }
                    });
                }

            }
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires state produced by onSaveInstanceState; groupId and mItems are set
        // before the superclass restores its own part.
        SavedState ss = (SavedState) state;
        groupId=ss.groupId;
        mItems=ss.items;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only groupId and items are filled in; entityId, entityType and cdate are still written
        // to the parcel with their default values.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.groupId=groupId;
        ss.items=mItems;
        return ss;
    }

    /**
     * Shows the footer, stores the group id, resets the empty text and starts loading; this is how
     * a group is handed to the view.
     */
    public void passArguments(String groupId) {
        findViewById(R.id.footer_invitee_view).setVisibility(View.VISIBLE);
        this.groupId = groupId;
        mAdapter.setEmptyText(mAdapter.getEmptyMsg());
        findViewById(R.id.footer_invitee_view).setVisibility(View.VISIBLE);
        populateView();
    }

    /**
     * Fields are written and read in the same order, so any new field must go in at the same
     * position in writeToParcel and in the Parcel constructor.
     */
    static class SavedState implements Parcelable {
        Parcelable superState;
        String groupId;
        String entityId;
        private int entityType;
        String cdate;
        ArrayList<Parcelable> items;
        SavedState() {
            superState = null;
        }

        SavedState(Parcelable superState) {
            // The EMPTY_STATE sentinel is kept as null here, and the Parcel constructor turns a
            // null back into EMPTY_STATE, so unparcelled state never has a null super state.
            this.superState = superState != EMPTY_STATE ? superState : null;
        }

        private SavedState(Parcel in) {
            Parcelable superState = in.readParcelable(TagsView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            groupId=in.readString();
            entityId=in.readString();
            entityType=in.readInt();
            cdate=in.readString();
            // A flag of 1 means a list follows; 0 restores items as null rather than as an empty
            // list.
            if (in.readByte() == 1) {
                items = new ArrayList<Parcelable>();
                in.readList(items, Parcelable.class.getClassLoader());
            } else {
                items = null;
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeString(groupId);
            out.writeString(entityId);
            out.writeInt(entityType);
            out.writeString(cdate);
            // presence flag followed by the list, in the order the Parcel constructor reads them
            if (items != null) {
                out.writeByte((byte) 1);
                out.writeList(items);
            } else {
                out.writeByte((byte) 0);
            }
        }
        @Override
        public int describeContents() {
            return 0;
        }
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Sentinel meaning there is no superclass state.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };

    }

    /**
     * Renders each row as a checkable member label; what is checked lives in the inherited
     * selectedItems.
     */
    private class SingleChoiceAdapter extends MultiBaseAdapter {

        public SingleChoiceAdapter(Context context, ArrayList list, RecyclerView rv) {
            super(context, list, rv);
        }


        @Override
        public void onReloadList() {

        }

        @Override
        public void setBackGroundColor(int color) {

        }

        @Override
        public ArrayList onFetchSearchList(ArrayList list, String query) {
            ArrayList newList=new ArrayList<>();
            if(contacts!=null) {
                for (ContactMembers items :contacts) {
                    if ((items.getEmailId() != null && items.getEmailId().toLowerCase().contains(query.toString().toLowerCase()) || items.getDisplayName().toLowerCase().contains(query.toString().toLowerCase()) || items.getFullName().toLowerCase().contains(query.toString().toLowerCase()))) {
                        newList.add(items);
                    }
                }
            }
            return newList ;
        }

        @Override
        public String getFilterEmptyMsg(String query) {
            return "Non Members "+query;
        }

        @Override
        public int getViewTypeItem(int position) {
            // Every position reports view type 6, which onCreateViewHolder maps to a MultiHolder.
            return 6;
        }

        @Override
        public String getEmptyMsg() {
            return "Non Members";
        }

        @Override
        public ArrayList<String> onSelectedItems(ArrayList items, ArrayList selectedItems) {
            // Returns a new empty list on each call, whatever is checked.
            ArrayList<String> list=new ArrayList<>();
            return list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 6) {      //multiChoice single view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_feed_label, parent, false);
                return new MultiHolder(v);
            } else
                return super.onCreateViewHolder(parent, viewType);
        }

        public ArrayList<Object> getItems() {
            return getList();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are cast to ContactMembers, so the adapter's list must hold only that type.
            if (holder instanceof MultiHolder) {
                ((MultiHolder) holder).updateUI((ContactMembers) getList().get(position), false);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        class MultiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView labelColor;
            private CheckedTextView labelName;
            public MultiHolder(View itemView) {
                super(itemView);
                itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
                labelColor = (TextView) itemView.findViewById(R.id.label_color_view);
                labelName = (CheckedTextView) itemView.findViewById(R.id.checkedTextView1);
            }
            private void updateHolder() {
                if (!labelName.isChecked()) {
                    labelName.setChecked(true);
                    labelName.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
                } else {
                    labelName.setChecked(false);
                    labelName.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
                }
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
            }

            /**
             * The checked state is read from selectedItems on each bind, because a recycled holder
             * still shows its previous row; the click listener is replaced on each bind so it acts
             * on the current contact.
             */
            public void updateUI(final  ContactMembers object, boolean isSelect) {
                labelName.setText(object.getFullName());
                if (selectedItems.contains(object)) {
                    labelName.setChecked(true);
                    labelName.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
                } else {
                    labelName.setChecked(false);
                    labelName.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
                }

                labelName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checking always adds the contact; unchecking happens only while
                        // NetworkUtil reports online, otherwise the tap does nothing and the
                        // contact stays selected.
                        if (!labelName.isChecked()) {
                            labelName.setChecked(true);
                            selectedItems.add(object);
                            labelName.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
                        } else {
                            if(NetworkUtil.isOnline()) {
                                labelName.setChecked(false);
                                labelName.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
                                selectedItems.remove(object);
                            }
                        }
                    }
                });
            }

            /**
             * Adds the contact whose user id matches Id, compared as text without case, unless one
             * with that id is already selected; only the first match in contacts is added.
             */
            private void addLabelItem(String Id) {
                boolean isInLabel = false;
                for (Object o : selectedItems) {
                    if (o instanceof ContactMembers) {
                        if (String.valueOf(((ContactMembers) o).getUserId()).equalsIgnoreCase(Id)) {
                            isInLabel = true;
                            break;
                        }
                    }
                }
                if (!isInLabel) {
                    for (Object o : contacts) {
                        if (o instanceof ContactMembers) {
                            if (String.valueOf(((ContactMembers) o).getUserId()).equalsIgnoreCase(Id)) {
                                selectedItems.add(o);
                                break;
                            }
                        }
                    }
                }
            }

            /**
             * Shows activation on the row view itself.
             */
            public void onActive(boolean isActive) {
                itemView.setActivated(isActive);
            }
        }

    }
}
