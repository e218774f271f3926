/*
 * Shows a searchable, two-level list of groups with their notebook collections, and writes the
 * user's pick back to the hosting NotesEditActivity. The view builds an ExpandableGroupsAdapter
 * over a map from group key to notebook list. It also keeps a parallel list of Groups whose index
 * is the parent position used when binding and clicking rows. Typing a query runs the adapter's
 * Filter, which replaces that list and rebuilds the map in the same order. Tapping a group or a
 * collection stores the selection on the activity and dismisses the dialog through the builder.
 * The context passed in must be a NotesEditActivity, since every selection getter and setter casts
 * it.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.jambav.adapter.ExpandCollapseListener;
import com.zoho.mail.jambav.adapter.ExpandableRecyclerViewAdapter;
import com.zoho.mail.jambav.adapter.ParentViewHolder;
import com.zoho.mail.jambav.adapter.RecyclerViewHolder;
import com.zoho.mail.jambav.model.RecyclerState;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.edit.NotesEditActivity;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Most overrides here only pass through to BaseDialogView. populateView, populateAdapter and the
 * three dialog button callbacks do nothing, and getAdapter returns null while the real adapter is
 * held in mAdapter.
 */
public class NotesGroupTreeView extends BaseDialogView {
    private ExpandableGroupsAdapter mAdapter;
    /**
     * Map handed to the adapter: each key is a group and each value is that group's notebook rows.
     */
    private LinkedHashMap<Integer, List<?>> bMCollections;
    /**
     * Groups currently shown. The index is the parent position the adapter reports, so this list
     * must stay in the same order as the adapter's map keys.
     */
    private ArrayList<Groups> bookMarkgroups;
    /**
     * Starts as the same list reference as bookMarkgroups and is the source every filter pass
     * reads. Publishing results points bookMarkgroups at a result list but leaves this field in
     * place.
     */
    private ArrayList<Groups> copyOfBookMarkGroups;
    /**
     * Result of the latest filter pass: copyOfBookMarkGroups itself for an empty query, otherwise
     * a new list of matching groups.
     */
    private ArrayList<Groups> bMCollectionsFiltered;
    Context context;
    private RecyclerState mRecyclerState;
    /**
     * groupId is read by the adapter's getGroupId before it falls back to the zuid. catID keeps
     * the last child id passed to setChildId.
     */
    String groupId, catID;
    RecyclerView.LayoutManager layoutManager;

    public NotesGroupTreeView(Context context, LinkedHashMap<Integer, List<?>> bMCollections, ArrayList<Groups> bookMarkgroups, AttributeSet attrs) {
        this(context, null, bMCollections, bookMarkgroups);
    }


    /**
     * mRecyclerView and mAddItemText come from BaseDialogView, so super must run before the
     * adapter is attached, the search hint set, the bottom view removed and the base watcher added
     * to the search field.
     */
    public NotesGroupTreeView(Context context, AttributeSet attrs, LinkedHashMap<Integer, List<?>> bMCollections, ArrayList<Groups> bookMarkgroups) {
        super(context, attrs);
        this.context = context;
        this.bMCollections = bMCollections;
        this.bookMarkgroups = bookMarkgroups;
        this.copyOfBookMarkGroups = bookMarkgroups;
        Log.v("GroupTreeView", "GroupTreeView >>>>>> " + bMCollections);
        mAdapter = new ExpandableGroupsAdapter(getContext(), bMCollections);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAddItemText.setHint("Search by Group/Collection");
        removeBootomView();
        mAddItemText.addTextChangedListener(watcher);


    }

    /**
     * Clears the adapter's map at once, then starts filtering. Android's Filter runs
     * performFiltering on a worker thread and publishResults on the main thread. The
     * notifyDataSetChanged here therefore fires before results arrive and shows the emptied list
     * until publishResults refills it. Any exception is printed and swallowed.
     */
    @Override
    public void onUpdateSearchQuery(String query) {
        try {
            mAdapter.data.clear();
            mAdapter.getFilter().filter(query);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void populateView() {

    }

    @Override
    public void setBuilder(BaseDialogFragment.Builder builder) {
        super.setBuilder(builder);
    }


    @Override
    public void populateAdapter() {

    }

    @Override
    public void setPositiveButton(String text, boolean isEnabled) {
        super.setPositiveButton(text, isEnabled);

    }

    @Override
    public void setNegativeButton(String text, boolean isEnabled) {
        super.setNegativeButton(text, isEnabled);

    }

    @Override
    public void setNeutralButton(String text, boolean isEnabled) {
        super.setNeutralButton(text, isEnabled);

    }

    @Override
    public Object getAdapter() {
        return null;
    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogPositive() {

    }


    @Override
    protected void setImeVisibility(boolean isVisible) {
        super.setImeVisibility(isVisible);
    }

    @Override
    protected void populateFindSwipeLayout() {
        super.populateFindSwipeLayout();
    }

    @Override
    protected void triggerClearSearch() {
        super.triggerClearSearch();
    }

    @Override
    protected int getLengthOnEditText() {
        return super.getLengthOnEditText();
    }

    @Override
    public void onEnableSwipeListener() {
        super.onEnableSwipeListener();
    }

    @Override
    public void onDisableSwipeListener() {
        super.onDisableSwipeListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onClose() {
        return super.onClose();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    @Override
    public void setHint(String hint) {
        super.setHint(hint);
    }



    /**
     * Parent rows are groups (view type 0) and child rows are NoteBooks (view type 1). Most
     * selection state lives on the activity. The fields here keep expanded group ids, the last
     * bound holder and a group or child id chosen inside the adapter.
     */
    public class ExpandableGroupsAdapter extends ExpandableRecyclerViewAdapter<Integer, Object> implements Filterable {
        /**
         * Ids of groups expanded with the arrow: added on expand and removed on collapse. It is a
         * plain list, so the same id can appear more than once.
         */
        List<String> selGroupId = new ArrayList<>();
        /**
         * Last holder bound, parent or child; onExpandCollapseClick marks it activated.
         */
        RecyclerViewHolder ryHolder;
        String mGroupId, childID;
        /**
         * Set to the same map the constructor receives; filtering clears and refills this map in
         * place.
         */
        LinkedHashMap<Integer, List<?>> data = new LinkedHashMap<>();
        int recyclerViewHeight = 0;
        Context context;

        ExpandableGroupsAdapter(Context context, LinkedHashMap<Integer, List<?>> bMCollections) {
            super(bMCollections);
            this.context = context;
            this.data = bMCollections;
            Log.v("ExpandableGroupsAdapter", "ExpandableGroupsAdapter >>>>>> " + bMCollections);
        }

        /**
         * When exactly one payload arrives, it is taken as a Boolean expanded flag for a parent
         * row. An expanded row gets its arrow flipped by a 180 degree X rotation. Any other
         * payload count leaves only the base binding.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int flatPosition, List<Object> payloads) {
            super.onBindViewHolder(holder, flatPosition, payloads);

            if (payloads.size() == 1) {

                boolean isExpanded = (boolean) payloads.get(0);
                if (isExpanded) {
                    ((GroupsHolder) holder).downArrow
                            .setRotationX(180);
                }

            }
        }

        /**
         * Highlights the row when its category id equals the activity's selected child id,
         * ignoring case. A null selected id leaves every row white.
         */
        @Override
        public void onBindChildViewHolder(RecyclerViewHolder holder, Integer parentPosition, Object mChildNoteBook) {
            String mSelectedChildId = ((NotesEditActivity) context).getChildId();
            NoteBooks child = (NoteBooks) mChildNoteBook;
            Log.v("ExpandableGroupsAdapter", "getSelectedChildId::::::: " + mSelectedChildId + " :::::: " + child.getCategoryId());
            final ChildHolder childHolder = ((ChildHolder) holder);
            childHolder.groupChildName.setText(child.getCategoryName());
            if (((NotesEditActivity) context).getChildId() != null && ((NotesEditActivity) context).getChildId().equalsIgnoreCase(child.getCategoryId())) {
                childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
            } else {
                childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));

            }
            ryHolder = holder;
            // The parent group is looked up by parentPosition in the current, possibly filtered,
            // group list. Group id, child id, collection name and group name are then written to
            // the activity through the outer view's setters.
            childHolder.itemView.setOnClickListener((View v) -> {
                Groups parent = NotesGroupTreeView.this.bookMarkgroups.get(parentPosition);
                mGroupId = child.getGroupID();
                String childId = child.getCategoryId();
                // Tapping a collection other than the selected one paints this row white first;
                // the highlight below then marks it as the new pick.
                if (((NotesEditActivity) context).getChildId() != null && !((NotesEditActivity) context).getChildId().equalsIgnoreCase(childId)) {
                    childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // The outer setGroupId substitutes the user's zuid when the notebook carries no
                // group id.
                setGroupId(mGroupId);
                setChildId(childId);
                setCollectionName(child.getCategoryName());
                setGroupName(parent.getGroupName());
                Log.v("ExpandableGroupsAdapter", "getSelectedChildId::::::: " + childId + "::::: mGroupId ::::::" + mGroupId);


                int position = parentPosition;
                childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));

                // Redraws so the previously highlighted row turns white on rebind before the
                // dialog closes.
                mAdapter.notifyDataSetChanged();
                NotesGroupTreeView.this.mBuilder.dismiss();

            });

        }

        /**
         * Type 0 inflates a group row with this adapter as its expand/collapse listener, type 1
         * inflates a collection row, and any other type throws.
         */
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case 0:
                    return new GroupsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmark_group_list, viewGroup, false), this);
                case 1:
                    return new ChildHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmark_collections, viewGroup, false));
            }

            throw new IllegalStateException("item type must be parent or child");
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Toggles the parent through the base adapter's handler, skipping this class's override,
         * then flips the arrow if the row is on screen. findViewByPosition returns null for an
         * off-screen row, so then only the toggle happens.
         */
        void expandAfterRefresh(int parentPosition) {
            super.onExpandCollapseClick(parentPosition);
            View v = layoutManager.findViewByPosition(parentPosition);
            if (v != null) {
                View arrow = v.findViewById(R.id.group_child_arrow);

                if (arrow != null) {
                    arrow.setRotation(180);
                }
            }
        }

        /**
         * Resets the arrow's X rotation. An off-screen row yields a null view, and the resulting
         * exception is swallowed.
         */
        void collapseArrow(int position) {
            try {
                layoutManager.findViewByPosition(position)
                        .findViewById(R.id.group_child_arrow).setRotationX(0);
            } catch (Exception e) {
            }
        }

        /**
         * Binds a group row from the current group list. The arrow is flipped and the row marked
         * selected and activated when the group id equals the activity's selected group id,
         * ignoring case. The body sits in a try with an empty catch, so a failure such as a null
         * selected id leaves the row partly bound.
         */
        @Override
        public void onBindParentViewHolder(RecyclerViewHolder holder, Integer flatPosition, int parentPosition) {
            try {
                Log.v("Group Parent Binding", ">>>>>>>>>" + flatPosition + "position>>>>>>>" + parentPosition);
                Groups mGroup = NotesGroupTreeView.this.bookMarkgroups.get(parentPosition);
                Log.v("Group Notebooks Binding", ">>>>>>>>>>>" + mGroup.getNoteBooks().size());
                Log.v("Group Notebooks Binding", " getGroupId >>>>>>>>>>>" + mGroup.getGroupId() + " ::: " + mGroup.getGroupName());

                ((GroupsHolder) holder).groupName.setTag(mGroup.getGroupId());
                String selectedId = ((NotesEditActivity) context).getGroupId();

                if (selectedId.equalsIgnoreCase(mGroup.getGroupId())) {
                    ((GroupsHolder) holder).downArrow.setRotationX(180);
                } else {
                    ((GroupsHolder) holder).downArrow.setRotationX(0);
                }


                // Groups without notebooks hide the arrow, so they cannot be expanded from it.
                if (mGroup.getNoteBooks().size() > 0) {
                    ((GroupsHolder) holder).downArrow.setVisibility(View.VISIBLE);
                } else {
                    ((GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                }
                ((GroupsHolder) holder).itemView.setSelected(selectedId.equalsIgnoreCase(String.valueOf(mGroup.getGroupId())));
                ((GroupsHolder) holder).itemView.setActivated(selectedId.equalsIgnoreCase(String.valueOf(mGroup.getGroupId())));
                ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!
                        ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(String.valueOf(mGroup.getGroupId())), String.valueOf(mGroup.getGroupId()));

                // The flag passed is false only when the group id equals the stored zuid, ignoring
                // case. Glide shows the group placeholder drawable until the image loads.
                GlideUrl mUrl =
                        ZStreamsAPI.getInstance().getGroupOrUserIconUrl(
                                !(String.valueOf(mGroup.getGroupId())).
                                        equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()), String.valueOf(mGroup.getGroupId()));
                Glide.with(holder.itemView.getContext()).
                        load(mUrl).
                        placeholder
                                (ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp))
                        .fitCenter().into
                        (((GroupsHolder) holder).groupIcon);
                ((GroupsHolder) holder).groupName.setText(mGroup.getGroupName());


                ((GroupsHolder) holder).downArrow.setOnClickListener(v -> {
                    Debug.print("Parent position ==> " + flatPosition);
                    Debug.print("Position ==> " + parentPosition);
                    // Records the id before toggling: an expanded group is removed from selGroupId
                    // as it collapses, and a collapsed one is added as it expands.
                    if (isExpanded(parentPosition)) {
                        removeSelId(mGroup.getGroupId());
                    } else {
                        setSelGroupId(mGroup.getGroupId());
                    }
                    // Inside this lambda, super means ExpandableRecyclerViewAdapter. Its handler
                    // performs the toggle, which the override further down does not.
                    super.onExpandCollapseClick(parentPosition);
                });

                ((GroupsHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the group row itself picks the whole group: collection name and
                        // child id are reset to empty strings, so no collection stays selected.
                        Log.v("GroupTreeView", "Onlcikc of parent item" + mGroup.getGroupId() + " " + mGroup.getGroupName());
                        ((NotesEditActivity) context).setSelectedGroupName(mGroup.getGroupName());
                        ((NotesEditActivity) context).setGroupId(mGroup.getGroupId());
                        ((NotesEditActivity) context).setCollectionName("");
                        ((NotesEditActivity) context).setChildId("");
                        NotesGroupTreeView.this.mBuilder.dismiss();
                    }
                });


                ryHolder = holder;
            } catch (Exception e) {

            }

        }

        @Override
        protected void onExpanded(Integer position) {
            super.onExpanded(position);
        }

        @Override
        protected void onCollapsed(Integer position) {
            super.onCollapsed(position);
        }


        /**
         * Prefers the group id picked in this adapter. Otherwise it uses the adapter's own
         * getGroupId, which falls back from the outer groupId field to the zuid.
         */
        public String getSelectedId() {
            return mGroupId == null ? getGroupId() : mGroupId;
        }

        /**
         * Prefers childID; otherwise it uses the outer view's getChildId, which reads the
         * activity.
         */
        public String getSelectedChildId() {
            return childID == null ? getChildId() : childID;
        }

        public List<String> getSelGroupId() {
            return selGroupId;
        }

        /**
         * Appends without a duplicate check; removeSelId removes one occurrence per call.
         */
        public void setSelGroupId(String groupId) {
            this.selGroupId.add(groupId);
        }

        void removeSelId(String groupId) {
            try {
                selGroupId.remove(groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void removeAllSelectedId() {
            selGroupId.clear();
        }

        public void setSelectedChildId(String categoryId) {
            this.childID = categoryId;
        }

        /**
         * Returns the chosen group id only while a child id is set; after updateGroupList clears
         * the child, this gives null.
         */
        public String getGroupIdOfChild() {
            return childID != null ? mGroupId : null;
        }

        /**
         * A null id is ignored and the previous choice is kept.
         */
        public void setSelectedId(String groupId) {
            if (groupId == null) {
                return;
            }
            this.mGroupId = groupId;
        }

        /**
         * Finds the first group whose id matches, ignoring case, stores pos as its unread count
         * and refreshes the row at that group's index. No match changes nothing.
         */
        public void updateItem(String groupId, int pos) {
            for (int i = 0; i < bookMarkgroups.size(); i++) {
                String id = bookMarkgroups.get(i).getGroupId();
                if (id.equalsIgnoreCase(groupId)) {
                    bookMarkgroups.get(i).setGroupUnreadCount(pos);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public String getGroupId() {
            return groupId != null ? groupId : ZStreamsPref.
                    getInstance().getZuid();
        }

        /**
         * Does not call the base method, so it neither expands nor collapses. It stores the key of
         * the parent at that position as the chosen group and activates the last bound holder, if
         * there is one.
         */
        @Override
        public void onExpandCollapseClick(int parentPosition) {
            mGroupId = getParentByPosition(parentPosition);
            if(ryHolder != null){
                ryHolder.itemView.setActivated(true);
            }
        }


        public class ChildHolder extends RecyclerViewHolder {
            private TextView groupChildName;

            public ChildHolder(View view) {
                super(view);
                groupChildName = view.findViewById(R.id.bookMarkCollection);
            }
        }

        /**
         * Each call builds a new Filter with its own noteBooksByGroup map. Trimmed collection
         * lists therefore pass only from a filter object's performFiltering to its own
         * publishResults.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                private final HashMap<String, ArrayList<NoteBooks>> noteBooksByGroup = new HashMap<>();
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    String charString = charSequence.toString();
                    Log.v("BookMark Groups", "search String " + charString.isEmpty());
                    // An empty query posts a clear of the map to the main thread and returns the
                    // full source list. publishResults then restores every group with all of its
                    // notebooks.
                    if (charString.isEmpty()) {
                        mRecyclerView.post(() -> {
                            NotesGroupTreeView.this.mAdapter.data.clear();
                            NotesGroupTreeView.this.
                                    mAdapter.
                                    notifyGroupItemsChanged();
                            NotesGroupTreeView.this.mAdapter.
                                    notifyDataSetChanged();
                        });
                        bMCollectionsFiltered = copyOfBookMarkGroups;
                    } else {
                        ArrayList<Groups> filteredList = new ArrayList<>();

                        // Matching is a case-insensitive substring test. A group whose name
                        // matches is kept with all its notebooks. Otherwise only notebooks whose
                        // category name matches are kept, and the group appears only if at least
                        // one does. Example: query "pro" keeps group "Product" whole; for group
                        // "Sales" holding "Projects" and "Ideas", only "Projects" is kept.
                        for (Groups group : copyOfBookMarkGroups) {

                            if (group.getGroupName().toLowerCase().contains(charString.toLowerCase())) {
                                Log.v("BookMark Groups", group.getGroupName() + " >>>>> GROUOP NAME MATCHED ");
                                filteredList.add(group);
                                continue;
                            }

                            Log.v("BookMark Groups", group.getGroupName() + " >>>>> GROUOP NAME NOT MATCHED ");
                            // Keep only the collections whose name matches the query
                            ArrayList<NoteBooks> collectionFilteredList = new ArrayList<>(group.getNoteBooks());
                            // Removing at i and stepping i back re-checks the element that slides
                            // into slot i, so adjacent non-matches are all removed. The list is a
                            // copy, so the group's own notebooks are untouched.
                            for (int i = 0; i < collectionFilteredList.size(); i++) {
                                NoteBooks bookMarkCollection = collectionFilteredList.get(i);
                                Log.v("BookMark Groups", bookMarkCollection + " >>>>> COLLECTION NAME HAS TO BE MATCHED  with " + charString);
                                if (!bookMarkCollection.getCategoryName().toLowerCase().contains(charString.toLowerCase())) {
                                    collectionFilteredList.remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; i < collectionFilteredList.size(); i++) {
                                Log.v("BookMark Groups", collectionFilteredList.get(i).getCategoryName() + " >>>>> COLLECTION NAME MATCHED ");
                            }
                            if (collectionFilteredList.size() > 0) {
                                // Stored under the group id so publishResults uses it in place of
                                // the group's full list.
                                noteBooksByGroup.put(group.getGroupId(), collectionFilteredList);
                                filteredList.add(group);
                            }

                        }

                        bMCollectionsFiltered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = bMCollectionsFiltered;
                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread. The shown group list becomes the filter result,
                    // then the map is rebuilt in that same order so parent positions and map keys
                    // line up.
                    bookMarkgroups = (ArrayList<Groups>) filterResults.values;
                    data.clear();
                    NotesGroupTreeView.this.mAdapter.
                            notifyGroupItemsChanged();
                    NotesGroupTreeView.this.mAdapter.
                            notifyDataSetChanged();

                    if (bookMarkgroups.size() == 0) {
                        Log.v("BookMark Groups", "No results found");
                    }

                    for (Groups group : bookMarkgroups) {
                        Log.v("BookMark Groups", "Result after filter" + group.getBookMarkCollections() + " >>>>> " + group.getGroupName());
                        // Keys are parsed from the group id with new Integer, which throws
                        // NumberFormatException on a non-numeric id. Two groups with the same id
                        // share one key: the later value replaces the earlier one at the first
                        // group's position. Groups with no trimmed entry get their full notebook
                        // list.
                        data.put(new Integer(group.getGroupId()), noteBooksByGroup.containsKey(group.getGroupId()) ? noteBooksByGroup.get(group.getGroupId()) : group.getNoteBooks());
                    }

                    NotesGroupTreeView.this.mAdapter.
                            notifyGroupItemsChanged();
                    NotesGroupTreeView.this.mAdapter.
                            notifyDataSetChanged();
                }
            };
        }

        /**
         * Passes the expand/collapse listener to ParentViewHolder and looks up the name, arrow and
         * icon views of a group row.
         */
        public class GroupsHolder extends ParentViewHolder {
            private AvatarView groupIcon;
            private TextView groupName, groupMembers, groupUnreadCount;
            private ImageView downArrow;

            public GroupsHolder(View view, ExpandCollapseListener listener) {
                super(view, listener);
                groupName = view.findViewById(R.id.bm_group_name);
                downArrow = view.findViewById(R.id.bm_group_child_arrow);
                groupIcon = view.findViewById(R.id.bm_group_icon);
            }
        }
    }

    /**
     * Child, group and collection selection are read from and written to the hosting
     * NotesEditActivity, so these accessors share state with the adapter's click handlers.
     */
    public String getChildId() {
        return ((NotesEditActivity) context).getChildId();
    }

    /**
     * Also keeps the id in catID before handing it to the activity.
     */
    public void setChildId(String childId) {
        catID = childId;
        ((NotesEditActivity) context).setChildId(childId);
    }

    /**
     * Drops any child chosen in the adapter and makes groupId the adapter's chosen group; a null
     * id keeps the previous group.
     */
    public void updateGroupList(String groupId) {
        Log.v("MainActivity", " Group Id to Adapter" + groupId);
        mAdapter.setSelectedChildId(null);
        mAdapter.setSelectedId(groupId);
    }

    /**
     * A null group id is replaced by the user's zuid before it reaches the activity.
     */
    public void setGroupId(String groupId) {
        if (groupId == null) {
            groupId = ZStreamsPref.getInstance().getZuid();
        }
        ((NotesEditActivity) context).setGroupId(groupId);
    }

    public String getGroupId() {
        return ((NotesEditActivity) context).getGroupId();
    }

    public void setGroupName(String groupName) {
        ((NotesEditActivity) context).setSelectedGroupName(groupName);
    }

    public String getGroupName() {
        return ((NotesEditActivity) context).getSelectedGroupName();
    }

    public String getCollectionName() {
        return ((NotesEditActivity) context).getCollectionName();
    }

    public void setCollectionName(String colltionName) {
        ((NotesEditActivity) context).setCollectionName(colltionName);
    }

    @Override
    public void removeRightIcon(int mIconVisibility) {
        super.removeRightIcon(mIconVisibility);
    }

    @Override
    public void removeBootomView() {
        super.removeBootomView();
    }


}
