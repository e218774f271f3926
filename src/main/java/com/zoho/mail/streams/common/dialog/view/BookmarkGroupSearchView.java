/*
 * Shows a searchable, expandable list of groups inside a feed dialog, with each group's bookmark
 * collections as child rows, and writes the chosen group and collection into the hosting
 * NotesEditActivity, which holds the selection. Typing in the search box reaches
 * onSearchTextChanged, which empties the shared group-to-collections map and runs GroupsAdapter's
 * filter. The filter narrows the full group list on a worker thread, then on the UI thread
 * rebuilds the map from the result and refreshes the list. Tapping a group row selects only the
 * group, tapping a collection row selects both, and either tap dismisses the dialog through the
 * builder.
 */
package com.zoho.mail.streams.common.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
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

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.edit.NotesEditActivity;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.BookMarkCollection;
import app.feed.Group2;
import app.feed.NoteBooks;
import app.files.Logger2;
import app.files.SSOManager;
import app.response.StreamsApi2;

import expandable.BaseViewHolder;
import expandable.ExpandCollapseListener;
import expandable.ExpandableRecyclerViewAdapter;
import expandable.ParentViewHolder;

import app.image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

import com.zoho.mail.streams.common.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BookmarkGroupSearchView extends FeedDialogView {

    /**
     * Maps each numeric group id to that group's collection rows. The adapter receives this same
     * map object, so clearing or refilling it here or in the adapter changes what the list shows
     * after rebuildItems.
     */
    private LinkedHashMap<Integer, List<?>> groupMap;
    private GroupsAdapter adapter;
    /**
     * The full, unfiltered group list; every search starts from it.
     */
    private ArrayList<Group2> groups;
    /**
     * Groups currently displayed, replaced by each filter result. Parent row position n binds to
     * element n of this list, so its order must match the map's key order.
     */
    private ArrayList<Group2> allGroups;
    /**
     * Holds the latest filter result from performFiltering until publishResults reads it.
     */
    private ArrayList<Group2> filteredGroups;
    /**
     * Every selection getter and setter casts this to NotesEditActivity, so the view must be
     * created with that activity as its context.
     */
    Context context;
    String childId;


    public BookmarkGroupSearchView(Context context, LinkedHashMap<Integer, List<?>> userMap, ArrayList<Group2> groups, AttributeSet attrs) {
        this(context, null, userMap, groups);
    }

    /**
     * The map and the groups list are kept by reference and not copied, so the caller's map is the
     * one cleared and refilled on each search.
     */
    public BookmarkGroupSearchView(Context context, AttributeSet attrs, LinkedHashMap<Integer, List<?>> userMap, ArrayList<Group2> groups) {
        super(context, attrs);
        this.context = context;
        this.groupMap = userMap;
        // Both fields start as the same list. Filtering later points allGroups at new lists, while
        // groups keeps the full set.
        this.allGroups = groups;
        this.groups = groups;
        adapter = new GroupsAdapter(getContext(), userMap);
        adapter.onAttachedToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        editText.setHint("Search by Group/Collection");
        // The bottom button bar is hidden because selection happens by tapping a row, and each tap
        // dismisses the dialog itself.
        hideBottomView();
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSearchTextChanged(String searchText) {
        try {
            // The map is emptied before filtering so stale rows never mix with the new result, and
            // publishResults refills it. Any failure is only printed, leaving the list as it was
            // last shown.
            adapter.groupMap.clear();
            adapter.getFilter().filter(searchText);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id falls back to the signed-in user's zuid, so the stored group id is never null. The
     * group-row binder compares this stored id against each group id.
     */
    public void setGroupId(String groupId) {
        if(groupId == null) {
            groupId = SSOManager.INSTANCE.getCurrentUser().getZuid();
        }
        ((NotesEditActivity)context).setGroupId(groupId);

    }

    public void setGroupName(String groupName) {
        ((NotesEditActivity)context).setGroupName(groupName);
    }

    /**
     * Also kept in childId, though getChildId reads the value back from the activity.
     */
    public void setChildId(String catId) {
        childId = catId;
        ((NotesEditActivity)context).setCatId(catId);
    }

    public void setCollectionName(String collectionName) {
        ((NotesEditActivity)context).setCollectionName(collectionName);
    }

    /**
     * The getters read the selection from the activity rather than from fields, so they reflect
     * changes made by this view or by the activity.
     */
    public String getGroupId(){
        return ((NotesEditActivity)context).getGroupId();
    }

    public String getChildId() {
        return ((NotesEditActivity)context).getCatId();
    }

    public String getGroupName() {
        return ((NotesEditActivity)context).getGroupName();
    }

    public String getCollectionName() {
        return ((NotesEditActivity)context).getCollectionName();
    }

    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    @Override
    protected int getLengthOnEditText() {
        return super.getLengthOnEditText();
    }

    @Override
    public void hideBottomView() {
        super.hideBottomView();
    }

    @Override
    public void setNegativeButton(String text, boolean enabled) {
        super.setNegativeButton(text, enabled);
    }

    @Override
    public void setNeutralButton(String text, boolean enabled) {
        super.setNeutralButton(text, enabled);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void setPositiveButton(String text, boolean enabled) {
        super.setPositiveButton(text, enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void updateRefreshState() {
        super.updateRefreshState();
    }

    @Override
    public void enableRefresh() {
        super.enableRefresh();
    }

    @Override
    public void setHint(String hintText) {
        super.setHint(hintText);
    }

    @Override
    protected void setImeVisibility(boolean visible) {
        super.setImeVisibility(visible);
    }

    @Override
    public void setBuilder(BaseDialogFragment.Builder builder) {
        super.setBuilder(builder);
    }

    @Override
    public Object getAdapter(){
            return null;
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
     * Expandable adapter whose parent keys are the Integer group ids from the map and whose
     * children are collection objects. It is Filterable so the search box can narrow it.
     */
    public class GroupsAdapter extends ExpandableRecyclerViewAdapter<Integer, Object> implements Filterable {

        LinkedHashMap<Integer, List<?>> groupMap;
        /**
         * Ids of groups whose collections were opened with the arrow: an id is added on expand and
         * removed on collapse. Removing an id that is not present does nothing.
         */
        List<String> selectedCollections = new ArrayList<String>();
        Context context;

        GroupsAdapter(final Context context, final LinkedHashMap<Integer, List<?>> adminMap) {
            super(adminMap);
            groupMap = new LinkedHashMap<>();
            this.context = context;
            this.groupMap = adminMap;
        }

        /**
         * View type 0 inflates a group row and 1 a collection row. Any other type throws, so the
         * base adapter may report only these two.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0: group row, 1: collection row
            switch (viewType) {
                case 0:
                    return new GroupViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_group_list, parent, false), this);
                case 1:
                    return new CollectionViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_collections, parent, false));
                default:
                    throw new IllegalStateException("item type must be parent or child");
            }
        }

        /**
         * Holds the name text, the expand arrow and the circular avatar of one group row.
         */
        public class GroupViewHolder extends ParentViewHolder {

            private TextView groupNameView;
            private ImageView arrowView;
            private AvatarView avatarView;

            public GroupViewHolder(View itemView, ExpandCollapseListener expandCollapseListener) {
                super(itemView, expandCollapseListener);
                groupNameView = (TextView)itemView.findViewById(R.id.bm_group_name);
                arrowView = (ImageView)itemView.findViewById(R.id.bm_group_child_arrow);
                avatarView = (AvatarView)itemView.findViewById(R.id.bm_group_icon);
            }
        }

        public class CollectionViewHolder extends BaseViewHolder {

            private TextView collectionNameView;

            public CollectionViewHolder(View itemView) {
                super(itemView);
                collectionNameView = (TextView)itemView.findViewById(R.id.bookMarkCollection);
            }
        }

        /**
         * The most recently bound holder, either a group or a collection row. onToggle activates
         * it.
         */
        BaseViewHolder holder;
        int selectedPosition = 0;

        /**
         * A bind with exactly one payload treats that payload as a Boolean expanded flag and flips
         * the arrow upside down when it is true. A false flag leaves the arrow unchanged.
         */
        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position, final List<Object> payloads) {

            super.onBindViewHolder(holder, position, payloads);
            if (payloads.size() == 1) {
                boolean isExpanded = (boolean) payloads.get(0);
                if (isExpanded)
                    ((GroupViewHolder) holder).arrowView.setRotationX(180);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * position indexes allGroups, not the map, so this depends on allGroups and the map keys
         * sharing one order. Any exception during binding is swallowed, and the row keeps whatever
         * it showed before.
         */
        @Override
        public void onBindParentViewHolder(final BaseViewHolder holder, final Integer category, int position) {

            try{
                Group2 groupModel = getAllGroups().get(position);
                ((GroupViewHolder) holder).groupNameView.setTag(groupModel.getGroupId());
                // A case-insensitive match with the activity's group id flips the arrow and marks
                // the row both selected and activated.
                String selectedGroupId = ((NotesEditActivity)context).getGroupId();
                if (selectedGroupId.equalsIgnoreCase(groupModel.getGroupId())){
                    ((GroupViewHolder) holder).arrowView.setRotationX(180);
                }else{
                    ((GroupViewHolder) holder).arrowView.setRotationX(0);
                }
                // This local, despite its name, holds the number of labels. The arrow is shown
                // only when there is at least one label.
                int groupId = groupModel.getLabels().size();
                if (groupId > 0){
                    ((GroupViewHolder) holder).arrowView.setVisibility(VISIBLE);
                }else {
                    ((GroupViewHolder) holder).arrowView.setVisibility(GONE);
                }
                ((GroupViewHolder) holder).itemView.setSelected(selectedGroupId.equalsIgnoreCase(String.valueOf(groupModel.getGroupId())));
                ((GroupViewHolder) holder).itemView.setActivated(selectedGroupId.equalsIgnoreCase(String.valueOf(groupModel.getGroupId())));
                GlideUrl url = StreamsApi2.getInstance().getGroupOrUserIconUrl(!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(groupModel.getGroupId())), String.valueOf(groupModel.getGroupId()));
                // The flag passed to getGroupOrUserIconUrl is true for every group except the one
                // whose id equals the user's zuid. The image is cropped to a circle and shows a
                // group placeholder while it loads.
                ImageLoader.with(holder.itemView.getContext())
                        .load(StreamsApi2.getInstance().getGroupOrUserIconUrl(!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(groupModel.getGroupId())), String.valueOf(groupModel.getGroupId())))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp)).circleCrop().into(((GroupViewHolder) holder).avatarView);
                ((GroupViewHolder) holder).groupNameView.setText(groupModel.getTitle());
                ((GroupViewHolder) holder).arrowView.setOnClickListener(view -> onCollectionClick(position,groupModel, view));
                ((GroupViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    // Tapping the row body selects the group with no collection, storing empty
                    // strings as the collection name and category id, then closes the dialog.
                    @Override
                    public void onClick(View v) {
                        ((NotesEditActivity) context).setGroupName(groupModel.getTitle());
                        ((NotesEditActivity)context).setGroupId(groupModel.getGroupId());
                        ((NotesEditActivity) context).setCollectionName("");
                        ((NotesEditActivity)context).setCatId("");
                        builder.dismiss();
                    }
                });

                this.holder = holder;
            } catch (Exception e) {}
        }

        @Override
        protected void onParentExpanded(Integer position) {
            super.onParentExpanded(position);
        }

        @Override
        protected void onParentCollapsed(Integer position) {
            super.onParentCollapsed(position);
        }

        /**
         * Set by onToggle to the title at the toggled position, and by onGroupClick to the tapped
         * collection's group id.
         */
        String selectedGroupId;

        /**
         * Overridden so that a toggle only records the title and activates the last bound holder.
         * Arrow taps go through onCollectionClick, which calls the base onToggle directly to
         * expand or collapse.
         */
        @Override
        public void onToggle(int position){
            selectedGroupId = parentTitleAt(position);
            RecyclerView.ViewHolder holder = this.holder;
            if (holder != null) {
                holder.itemView.setActivated(true);
            }
        }

        /**
         * The expanded state is read before toggling: an open group is removed from
         * selectedCollections and a closed one is added, then the base class performs the actual
         * expand or collapse.
         */
        private void onCollectionClick(int position, Group2 groups, View view){

            boolean isExpanded = isExpandedAt(position);
            String groupId = groups.getGroupId();
            if(isExpanded){
                removeCollection(groupId);
            } else {
                addCollection(groupId);
            }
            super.onToggle(position);
        }

        void removeCollection(String category) {
            try{
                selectedCollections.remove(category);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        public void addCollection(String groupId) {
            selectedCollections.add(groupId);
        }
        /**
         * category is the parent position of the tapped collection and indexes allGroups to get
         * the group title. child must be a NoteBooks, whose group id and category id become the
         * new selection.
         */
        private void onGroupClick(Integer category, Object child,BaseViewHolder holder, View view) {

            Group2 group = getAllGroups().get(category);

            NoteBooks bookmarkCollections = (NoteBooks) child;
            selectedGroupId = bookmarkCollections.getGroupID();
            String childId = bookmarkCollections.getCategoryId();

            // If the activity already holds a different category id, this row is first painted
            // white. It gets the selection colour once the new selection has been stored.
            if (((NotesEditActivity) context).getCatId() != null && !((NotesEditActivity) context).getCatId().equalsIgnoreCase(childId)){
                ((CollectionViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // These setters write through to NotesEditActivity; a null group id becomes the user's
            // zuid.
            setGroupId(selectedGroupId);
            setChildId(childId);
            setCollectionName(bookmarkCollections.getCategoryName());
            setGroupName(group.getTitle());
            ((CollectionViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
            // A full refresh rebinds the previously highlighted collection row, which then turns
            // white.
            BookmarkGroupSearchView.this.adapter.notifyDataSetChanged();
            builder.dismiss();
        }



        /**
         * Highlights the row whose category id matches the activity's current id, ignoring case,
         * and paints every other row white, because recycled rows can carry an old colour.
         */
        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, Integer groupPosition, Object child) {

            CollectionViewHolder collectionViewHolder= ((CollectionViewHolder) holder);
            collectionViewHolder.collectionNameView.setText(((NoteBooks) child).getCategoryName());

            if (((NotesEditActivity) context).getCatId() != null && ((NotesEditActivity) context).getCatId().equalsIgnoreCase(((NoteBooks) child).getCategoryId())){
                collectionViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
            }else {
                collectionViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            this.holder = holder;
            // groupPosition and child are captured on each bind, so a recycled row always reports
            // the collection it currently shows.
            collectionViewHolder.itemView.setOnClickListener((view -> onGroupClick(groupPosition, child,holder, view)));
        }

        /**
         * Each call returns a new Filter, so entriesByGroup starts empty for every search. Per
         * android.widget.Filter, performFiltering runs off the UI thread and publishResults runs
         * on it.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                // Trimmed collection lists, keyed by group id, for groups that matched only
                // through collection names.
                private final HashMap<String, ArrayList<BookMarkCollection>> entriesByGroup = new HashMap<>();
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();
                    // An empty query restores the full list. The map clear and rebuild are posted
                    // to the UI thread because this method runs on a worker thread.
                    if (charString.isEmpty()) {
                        BookmarkGroupSearchView.this.post(() -> {
                            adapterOf(BookmarkGroupSearchView.this).groupMap.clear();
                            adapterOf(BookmarkGroupSearchView.this).rebuildItems();
                            adapterOf(BookmarkGroupSearchView.this).notifyDataSetChanged();
                        });
                        setFilteredGroups(getGroups());
                    }else {

                        ArrayList<Group2> filteredList = new ArrayList<Group2>();
                        // A title match keeps a group with all its collections. Otherwise the
                        // group stays only if some collection name contains the query, and both
                        // checks ignore case. Example: query "rec" on group "Design" with
                        // collections "Recipes" and "Travel" keeps "Design" with only "Recipes".
                        for (Group2 groups : getGroups()) {

                            //check if the group name matches
                            if (groups.getTitle().toLowerCase().contains(charString.toLowerCase())) {

                                filteredList.add(groups);
                            } else {

                                //Keep only the collections whose name contains the search text
                                ArrayList<BookMarkCollection> temp_category = new ArrayList<>(groups.getEntries());


                                // The entries were copied first, so removing non-matches leaves
                                // the group's own list intact.
                                for (int j = 0; j < temp_category.size(); j++) {

                                    //checking if text is present in collection
                                    if (!temp_category.get(j).getCollectionNamne().toLowerCase().contains(charString.toLowerCase())) {
                                        temp_category.remove(j);
                                        // Stepping back after a removal makes the loop also check
                                        // the element that shifted into slot j.
                                        j--;
                                    }
                                }

                                for (int j = 0; j < temp_category.size(); j++) {
                                    final BookMarkCollection bookmarksCollection = temp_category.get(j);
                                }
                                // Groups left with no matching collection are dropped.
                                if (temp_category.size() > 0){

                                    entriesByGroup.put(groups.getGroupId(), temp_category);
                                    filteredList.add(groups);
                                }

                            }
                        }

                        setFilteredGroups(filteredList);
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = getFilteredGroups();
                    return filterResults;
                }

                // Points allGroups at the result, then rebuilds the shared map in result order so
                // that parent position n still maps to allGroups element n. Keys come from new
                // Integer(groupId), so a non-numeric id throws NumberFormatException here, and two
                // groups with the same id share one entry.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setAllGroups((ArrayList<Group2>) results.values);
                    // This groupMap is the adapter's field, the same map object the view passed
                    // in.
                    groupMap.clear();
                    adapterOf(BookmarkGroupSearchView.this).rebuildItems();
                    adapterOf(BookmarkGroupSearchView.this).notifyDataSetChanged();

                    if(getAllGroups().size() == 0){
                        Logger2.INSTANCE.logDebug("BookMark Groups","No results found", null);
                    }

                    for(Group2 group2 : getAllGroups()){
                        // A group's trimmed entries from the search take precedence over its full
                        // entry list.
                        groupMap.put(new Integer(group2.getGroupId()), entriesByGroup.containsKey(group2.getGroupId()) ? entriesByGroup.get(group2.getGroupId()) : group2.getEntries());
                    }
                    adapterOf(BookmarkGroupSearchView.this).rebuildItems();
                    adapterOf(BookmarkGroupSearchView.this).notifyDataSetChanged();

                }
            };
        }


    }

    private ArrayList<Group2> getFilteredGroups() {
        return filteredGroups;
    }

    private void setFilteredGroups(ArrayList<Group2> filteredGroups) {
        this.filteredGroups = filteredGroups;
    }

    /**
     * Only publishResults calls this; the full list in groups is never replaced.
     */
    private void setAllGroups(ArrayList<Group2> allGroups) {
        this.allGroups = allGroups;
    }

    private ArrayList<Group2> getAllGroups() {
        return allGroups;
    }

    private ArrayList<Group2> getGroups() {
        return groups;
    }

    /**
     * Reaches the adapter through the view, so code inside the anonymous Filter can use it.
     */
    private GroupsAdapter adapterOf(BookmarkGroupSearchView listView) {
        
        return listView.adapter;
    }

}
