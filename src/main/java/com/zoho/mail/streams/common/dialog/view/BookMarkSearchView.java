/*
 * Shows a searchable dialog list of bookmark groups, each expandable to its collections, and
 * records the user's pick on the hosting context, which must implement BookMarkExtension. The
 * constructor builds an expandable adapter over a map from group id to that group's collections.
 * Typing in the search box runs the adapter's Filter, which matches group titles or collection
 * names and refills that map in displayedGroups order. Binding reads the host's current group and
 * collection ids to mark the selected rows. Tapping a collection or a group row writes ids and
 * names to the host and dismisses through builder.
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
import com.zoho.mail.streams.compose.bookmark.BookMarkExtension;
import com.zoho.mail.streams.widget.AvatarView;

import com.zoho.mail.streams.common.dialog.BaseDialogFragment;

import expandable.BaseViewHolder;
import expandable.ExpandCollapseListener;
import expandable.ExpandableRecyclerViewAdapter;
import expandable.ParentViewHolder;

import app.feed.BookMarkCollection;
import app.feed.Group2;

import app.files.Logger2;
import app.files.SSOManager;

import app.image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

import app.response.StreamsApi2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BookMarkSearchView extends FeedDialogView {
    private BookMarkGroupAdapter adapter;
    /**
     * The same map instance becomes the adapter's sectionMap, so when the adapter clears or
     * refills sectionMap this field changes too.
     */
    private LinkedHashMap<Integer, List<?>> groupMap;
    /**
     * displayedGroups and allGroups start as one list object. The filter later replaces
     * displayedGroups with a new list, or with allGroups again on an empty query, while allGroups
     * stays the source every search reads.
     */
    private ArrayList<Group2> displayedGroups;
    private ArrayList<Group2> allGroups;
    /**
     * Written in performFiltering on the Filter's worker thread and handed to the main thread
     * through FilterResults.
     */
    private ArrayList<Group2> filteredGroups;
    Context host;
    /**
     * Set only by setChildId. A tap on a whole group row updates the host directly and leaves this
     * field unchanged.
     */
    String selectedChildId;


    @Override
    public void onSearchTextChanged(String searchableText) {
        // sectionMap is emptied before filtering starts. Filter.filter runs asynchronously, so the
        // notify below runs against the cleared map, and publishResults refreshes the list again
        // once results arrive.
        try {
            adapter.sectionMap.clear();
            adapter.getFilter().filter(searchableText);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public Object getAdapter() {
        return null;
    }

    public BookMarkSearchView(Context context, LinkedHashMap<Integer, List<?>> groupMap, ArrayList<Group2> groups, AttributeSet attrs) {
        this(context, null, groupMap, groups);

    }

    public BookMarkSearchView(Context context, AttributeSet attrs, LinkedHashMap<Integer, List<?>> groupMap, ArrayList<Group2> groups) {
        super(context, attrs);
        // Every getter and setter below casts host to BookMarkExtension, so a context that does
        // not implement it fails with ClassCastException on first use.
        host = context;
        this.groupMap = groupMap;
        this.displayedGroups = groups;
        this.allGroups = groups;
        adapter = new BookMarkGroupAdapter(getContext(), groupMap);
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        editText.setHint("Search by Group/Collection");
        hideBottomView();
        // The watcher is added last, after the adapter and hint exist, so the first keystroke
        // already finds a ready adapter to filter.
        editText.addTextChangedListener(textWatcher);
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

    @Override
    public void updateRefreshState() {
        super.updateRefreshState();
    }

    @Override
    public void enableRefresh() {
        super.enableRefresh();
    }

    public String getChildId() {
        return ((BookMarkExtension) host).getChildId();
    }

    public String getCollectionName() {
        return ((BookMarkExtension) host).getCollectionName();
    }

    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    public String getGroupId() {
        return ((BookMarkExtension) host).getGroupId();
    }

    public String getGroupName() {
        return ((BookMarkExtension) host).getGroupName();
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
    public void setPositiveButton(String text, boolean enabled) {
        super.setPositiveButton(text, enabled);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setBuilder(BaseDialogFragment.Builder builder) {
        super.setBuilder(builder);
    }

    public void setChildId(String childId) {
        // A local copy is kept here and the value is also forwarded to the host, which is the copy
        // that binding reads.
        selectedChildId = childId;
        ((BookMarkExtension) host).setChildId(childId);
    }

    public void setCollectionName(String collectionName) {
        ((BookMarkExtension) host).setCollectionName(collectionName);
    }

    /**
     * onChildClicked routes the collection's group id through here, so the host never receives a
     * null group id by this path.
     */
    public void setGroupId(String groupId) {
        if (groupId == null) {
            // no group given: fall back to the current user's id
            groupId = SSOManager.INSTANCE.getCurrentUser().getZuid();
        }
        ((BookMarkExtension) host).setGroupId(groupId);
    }

    public void setGroupName(String groupName) {
        ((BookMarkExtension) host).setGroupName(groupName);
    }

    @Override
    public void setHint(String hint) {
        super.setHint(hint);
    }

    @Override
    protected void setImeVisibility(boolean visible) {
        super.setImeVisibility(visible);
    }

    /**
     * Parent items are Integer group-id keys and child items are BookMarkCollection objects taken
     * from sectionMap. Selection is not stored here; each bind reads it back from the host.
     */
    public class BookMarkGroupAdapter extends ExpandableRecyclerViewAdapter<Integer, Object> implements Filterable {
        Context context;
        String currentGroupId;
        /**
         * Holds the ids of groups opened with the arrow: one add per expand and one remove per
         * collapse. add does not check for duplicates.
         */
        List<String> selectedIds = new ArrayList<>();
        LinkedHashMap<Integer, List<?>> sectionMap = new LinkedHashMap<>();
        int lastPosition = 0;
        /**
         * Holds the row bound most recently, parent or child, so it need not be the row that was
         * toggled or clicked.
         */
        BaseViewHolder lastHolder;

        BookMarkGroupAdapter(Context context, LinkedHashMap<Integer, List<?>> groupList) {
            super(groupList);
            this.context = context;
            // The empty map created above is replaced by the caller's map, the same object passed
            // to super, so the filter's clear and put calls act on it.
            this.sectionMap = groupList;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a group row and 1 is a collection row. The group holder gets this
            // adapter as its expand/collapse listener.
            switch (viewType) {
                case 0:
                    return new GroupViewHolder(LayoutInflater.from(parent.
                            getContext()).inflate(R.layout.bookmark_group_list, parent, false), this);
                case 1:
                    return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_collections, parent, false));
                default:
                    throw new IllegalStateException("item type must be parent or child");
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int flatPosition, List<Object> payloads) {
            super.onBindViewHolder(holder, flatPosition, payloads);
            // A single Boolean payload true turns the group arrow over. Any other payload count,
            // or false, leaves the arrow as the full bind set it.
            if (payloads.size() == 1) {
                boolean isRotate = (boolean) payloads.get(0);
                if (isRotate) {
                    GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                    groupViewHolder.childArrow.setRotationX(180);
                }
            }
        }

        @Override
        protected void onParentExpanded(Integer group) {
            super.onParentExpanded(group);
        }

        @Override
        protected void onParentCollapsed(Integer group) {
            super.onParentCollapsed(group);
        }

        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, Integer childPosition, Object childListItem) {
            CollectionViewHolder collectionHolder = ((CollectionViewHolder) holder);
            collectionHolder.collectionNameView.setText(((BookMarkCollection) childListItem).getCollectionNamne());
            // for updating the selection state
            View view = collectionHolder.itemView;
            // Ids are compared ignoring case. While the host has no child id, every collection row
            // is drawn white.
            if (((BookMarkExtension) context).getChildId() != null
                    && ((BookMarkExtension) context).getChildId().equalsIgnoreCase(((BookMarkCollection) childListItem).getCollectionId())) {
                view.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            lastHolder = holder;
            // The listener is reset on every bind, so a recycled holder always reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(view1 -> {
                onChildClicked(childListItem, holder, childPosition, view1);
            });
        }

        private void onChildClicked(Object childListItem, BaseViewHolder holder, Integer childPosition, View view1) {
            // Writes all four values to the host, then redraws and closes the dialog. The host has
            // to be updated before notifyDataSetChanged, because rebinding reads the new child id
            // from it.
            BookMarkCollection selectedBookMark = (BookMarkCollection)childListItem;
            currentGroupId = selectedBookMark.getGroupID();
            String currentChildId = selectedBookMark.getCollectionId();
            if(((BookMarkExtension) context).getChildId() != null && !((BookMarkExtension) context).getChildId().equalsIgnoreCase(currentChildId)){//deSelected
                CollectionViewHolder deSelect = (CollectionViewHolder) holder;
                View deselectedView = deSelect.itemView;
                deselectedView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // These are the outer view's setters: a null group id falls back to the current user's
            // id, and selectedChildId is updated as well.
            setGroupId(currentGroupId);
            setChildId(currentChildId);
            setCollectionName(selectedBookMark.getCollectionNamne());
            setGroupName(selectedBookMark.getGroupName());
            //for updating the view
            CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;
            View view = collectionViewHolder.itemView;
            view.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
            // Because the host now holds the clicked id, rebinding highlights that collection and
            // redraws the previously chosen one white.
            adapter.notifyDataSetChanged();
            builder.dismiss();
        }

        @Override
        public void onBindParentViewHolder(BaseViewHolder holder, Integer parentPosition, int childPosition) {
            try {
                // The third argument is used as the index into displayedGroups. This holds only
                // because publishResults puts sections into sectionMap in displayedGroups order,
                // so section i is displayedGroups[i].
                Group2 groupList = displayedGroups.get(childPosition);
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.groupNameView.setTag(groupList.getGroupId());
                String passedId = ((BookMarkExtension)context).getGroupId();
                // The group whose id equals the host's group id (null until a pick) gets the
                // turned-over arrow and the selected/activated state. All other groups are reset.
                if(groupList.getGroupId().equalsIgnoreCase(passedId)){
                    groupViewHolder.childArrow.setRotationX(180);
                }else {
                    groupViewHolder.childArrow.setRotationX(0);
                }
                int childCollections = groupList.getEntries().size();
                // The expand arrow is shown only when the group has at least one collection, e.g.
                // an empty group gets no arrow and can only be picked whole.
                if (childCollections > 0) {
                    groupViewHolder.childArrow.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.childArrow.setVisibility(View.GONE);
                }
                // for Updating the selection state
                View view = groupViewHolder.itemView;
                view.setSelected(String.valueOf(groupList.getGroupId()).equalsIgnoreCase(passedId));
                view.setActivated(String.valueOf(groupList.getGroupId()).equalsIgnoreCase(passedId));
                boolean is_group = !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(groupList.getGroupId()));
                GlideUrl iconUrl = StreamsApi2.getInstance().getGroupOrUserIconUrl(is_group, String.valueOf(groupList.getGroupId()));
                // The flag is false only when the group id equals the current user's id, so the
                // user's own entry asks getGroupOrUserIconUrl for the other kind of icon.
                boolean showDefaultGroupIcon = !String.valueOf(groupList.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid());
                iconUrl = StreamsApi2.getInstance().getGroupOrUserIconUrl(showDefaultGroupIcon, String.valueOf(groupList.getGroupId()));
                // The group drawable shows until the icon loads, and stays if loading fails.
                ImageLoader.with(holder.itemView.getContext()).load(iconUrl).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp)).build().into(groupViewHolder.groupIcon);
                groupViewHolder.groupNameView.setText(groupList.getTitle());

                // The arrow only expands or collapses the group; a tap on the rest of the row
                // picks the group instead.
                groupViewHolder.childArrow.setOnClickListener(childArrowView->{
                    onGroupClicked(childPosition, groupList, childArrowView);
                });
                // Picks the whole group: collection name and child id become empty strings, not
                // null, so no collection row keeps its highlight. It writes to the host directly,
                // so setGroupId's null fallback and selectedChildId are not involved.
                groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BookMarkExtension) context).setGroupName(groupList.getTitle());
                        ((BookMarkExtension) context).setGroupId(groupList.getGroupId());
                        ((BookMarkExtension) context).setCollectionName("");
                        ((BookMarkExtension) context).setChildId("");
                        builder.dismiss();

                    }
                });
                lastHolder = holder;
            } catch (Exception e) {
            }
        }

        private void onGroupClicked(int childPosition, Group2 groupList, View childArrowView) {
            // The expanded state must be read before toggling. If it is open, the id is removed;
            // if it is closed, the id is added.
            boolean expanded = isExpandedAt(childPosition);
            String id = groupList.getGroupId();
            if (expanded) {
                removeSelectedId(id);
            } else {
                addSelectedId(id);
            }
            // Calls the superclass toggle directly, so the override below, which sets
            // currentGroupId and activates lastHolder, is not run from here.
            super.onToggle(childPosition);
        }

        void removeSelectedId(String id) {
            try {
                // ArrayList.remove(Object) drops only the first equal entry and simply returns
                // false when the id is absent.
                selectedIds.remove(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The three views are looked up once here and reused on each rebind of the holder.
         */
        public class GroupViewHolder extends ParentViewHolder {

            private TextView groupNameView;
            private ImageView childArrow;
            private AvatarView groupIcon;

            public GroupViewHolder(View itemView, ExpandCollapseListener expandCollapseListener) {
                super(itemView, expandCollapseListener);
                groupNameView = (TextView) itemView.findViewById(R.id.bm_group_name);
                childArrow = (ImageView) itemView.findViewById(R.id.bm_group_child_arrow);
                groupIcon = (AvatarView) itemView.findViewById(R.id.bm_group_icon);
            }
        }

        public void addSelectedId(String groupId) {
            selectedIds.add(groupId);
        }

        @Override
        public void onToggle(int flatPos) {
            currentGroupId = parentTitleAt(flatPos);
            // Activates whichever row was bound last, not a row looked up from flatPos.
            if (lastHolder != null) {
                lastHolder.itemView.setActivated(true);
            }

        }


        @Override
        public Filter getFilter() {
            // A new Filter, with a new filteredEntries map, is made on every call, so trimmed
            // lists from an earlier search never carry over.
            return new Filter() {
                private final LinkedHashMap<Group2, List<?>> filteredEntries = new LinkedHashMap<>();

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Runs on the Filter's worker thread.
                    String charString = charSequence.toString();
                    // An empty query restores the full, unfiltered group list. publishResults
                    // clears and rebuilds the shown list on the main thread.
                    if (charString.isEmpty()) {// empty query shows all groups
                        // filteredEntries stays empty in this case, so publishResults shows each
                        // group with its full collection list.
                        filteredGroups = allGroups;
                    } else {
                        ArrayList<Group2> groups = new ArrayList<>();

                        // Matching is a case-insensitive substring test. Example for query "rep":
                        // group "Reporting" matches by title and keeps all its collections, while
                        // group "Sales" with "Reports" and "Leads" is kept with only "Reports".
                        for (Group2 group : allGroups) {
                            String title = group.getTitle();
                            // Collections are checked one by one only when the title does not
                            // match.
                            if (!title.toLowerCase().contains(charString.toLowerCase())) {
                                ArrayList<BookMarkCollection> bookMarkCollections = new ArrayList<>(group.getEntries());
                                for(int i =0;i < bookMarkCollections.size();i++){
                                    BookMarkCollection bookMarkCollection = bookMarkCollections.get(i);
                                    String filteredBookmarkName = bookMarkCollection.getCollectionNamne();
                                    if(!filteredBookmarkName.toLowerCase().contains(charString.toLowerCase())){
                                        // After a removal the next item moves into slot i.
                                        // Stepping i back keeps it from being skipped: with
                                        // [Leads, Notes, Reports], removing Leads at i=0 brings
                                        // Notes to 0, and the next pass checks Notes.
                                        bookMarkCollections.remove(i);
                                        i--;
                                    }
                                }
                                for(int j =0;j < bookMarkCollections.size();j++){
                                    BookMarkCollection bookMarkCollection = bookMarkCollections.get(j);
                                }
                                if(bookMarkCollections.size() > 0){
                                    // The trimmed list is kept apart from the group object held
                                    // in allGroups, so later searches start from all collections.
                                    filteredEntries.put(group, bookMarkCollections);
                                }else {
                                    // A group that matches neither by title nor by any collection
                                    // is left out of the results.
                                    continue;
                                }
                            }
                            groups.add(group);
                        }

                        filteredGroups = groups;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredGroups;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread, so the adapter's lists may be replaced and redrawn
                    // here.
                    displayedGroups = (ArrayList<Group2>) filterResults.values;
                    // The map is emptied and redrawn first, so sections from the previous query
                    // are gone before the new ones are added.
                    sectionMap.clear();
                    adapter.rebuildItems();
                    adapter.notifyDataSetChanged();
                    if (displayedGroups.size() == 0) {
                        final String TAG = "BookMark Groups";
                        Logger2.INSTANCE.logDebug(TAG, "No results found",null);
                    }
                    for (Group2 group : displayedGroups) {
                        // Keys are the group ids parsed as int, so an id that is not a plain
                        // decimal int throws NumberFormatException. LinkedHashMap keeps the
                        // insertion order, matching displayedGroups, and two groups with the same
                        // id collapse into one section.
                        sectionMap.put(new Integer(group.getGroupId()), filteredEntries.containsKey(group) ? filteredEntries.get(group) : group.getEntries());
                    }
                    adapter.rebuildItems();
                    adapter.notifyDataSetChanged();
                }
            };
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class CollectionViewHolder extends BaseViewHolder {

            private TextView collectionNameView;

            public CollectionViewHolder(View itemView) {
                super(itemView);
                // The only view a collection row updates is its name, set in
                // onBindChildViewHolder.
                collectionNameView = (TextView) itemView.findViewById(R.id.bookMarkCollection);
            }
        }
    }
}
