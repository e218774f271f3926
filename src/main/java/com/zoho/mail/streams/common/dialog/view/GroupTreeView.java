/*
 * Shows a searchable, expandable dialog list of groups and their bookmark collections, so the user
 * can pick a whole group or one collection. The host Context must implement BookMarkExtension.
 * Every selection getter and setter here reads or writes that host, and the nested adapter reads
 * it again while binding rows to highlight the current choice. Search text reaches the adapter's
 * Filter, which narrows the group list on a worker thread and then rebuilds the adapter's
 * parent-to-children map on the UI thread. A click on a group row or a collection row stores the
 * choice in the host and dismisses the dialog through mBuilder.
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
import com.zoho.mail.jambav.adapter.ExpandCollapseListener;
import com.zoho.mail.jambav.adapter.ExpandableRecyclerViewAdapter;
import com.zoho.mail.jambav.adapter.ParentViewHolder;
import com.zoho.mail.jambav.adapter.RecyclerViewHolder;
import com.zoho.mail.jambav.model.RecyclerState;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.compose.bookmark.BookMarkExtension;
import com.zoho.mail.streams.db.model.BookMarkCollection;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupTreeView extends BaseDialogView {

    Context                                         context;
    /**
     * Each key is a group id as an Integer and each value is that group's list of
     * BookMarkCollection children. The adapter is given this same map object, so clearing the
     * adapter's data also clears this one.
     */
    private LinkedHashMap<Integer, List<?>>         bMCollections;
    /**
     * Groups shown as parent rows. Their order must match the key order of the adapter's map.
     * publishResults replaces this list with each filter result.
     */
    private ArrayList<Groups>                bookMarkgroups ;
    private ExpandableGroupsAdapter                 mAdapter;
    private ArrayList<Groups>                bMCollectionsFiltered ;

    /**
     * Holds the same list object passed to the constructor, not a copy. Every search filters from
     * it, so it still has the full list after bookMarkgroups is replaced by a narrower result.
     */
    private ArrayList<Groups>                copyOfBookMarkGroups ;

    private RecyclerState mRecyclerState;
    RecyclerView.LayoutManager layoutManager ;
    /**
     * groupId is read only as the first fallback in the adapter's getGroupId. catID is written by
     * setChildId.
     */
    String groupId , catID ;

    /**
     * The attrs argument is ignored and null is passed to the base view.
     */
    public GroupTreeView(Context context, LinkedHashMap<Integer, List<?>> bMCollections, ArrayList<Groups> bookMarkgroups, AttributeSet attrs) {
        this(context, null , bMCollections,bookMarkgroups);
    }


    public GroupTreeView(Context context, AttributeSet attrs, LinkedHashMap<Integer, List<?>> bMCollections, ArrayList<Groups> bookMarkgroups) {
        super(context, attrs);
        this.context =  context;
        this.bMCollections =  bMCollections;
        this.bookMarkgroups =  bookMarkgroups;
        this.copyOfBookMarkGroups =  bookMarkgroups;
        Log.v("GroupTreeView","GroupTreeView >>>>>> "+bMCollections);
        // The adapter is built after super() because mRecyclerView and mAddItemText come from the
        // base view's setup.
        mAdapter =  new ExpandableGroupsAdapter(getContext(),bMCollections);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        layoutManager = mRecyclerView.getLayoutManager();
        mAddItemText.setHint("Search by Group/Collection");
        removeBootomView();
        mAddItemText.addTextChangedListener(watcher);


    }

    /**
     * A null id becomes the signed-in user's id from preferences, so the host never receives null
     * from here. Each accessor below casts context to BookMarkExtension and throws
     * ClassCastException if the host does not implement it.
     */
    public  void setGroupId(String groupId) {

        if (groupId == null) {
            groupId = ZStreamsPref.getInstance().getZuid();
        }

        ((BookMarkExtension) context).setGroupId(groupId);
    }

    public String getGroupId()
    {
        return ((BookMarkExtension) context).getGroupId();
    }

    public String getChildId()
    {
        return ((BookMarkExtension) context).getChildId();
    }

    /**
     * Also keeps the id in catID, besides storing it in the host.
     */
    public void setChildId(String catId)
    {
        this.catID =  catId;
        ((BookMarkExtension) context).setChildId(catId);

    }

    public void setGroupName(String groupName)
    {
        ((BookMarkExtension) context).setGroupName(groupName);
    }

    public String getGroupName()
    {
        return ((BookMarkExtension) context).getGroupName();
    }

    public String getCollectionName()
    {
        return ((BookMarkExtension) context).getCollectionName();
    }

    public void setCollectionName(String collectionName)
    {
          ((BookMarkExtension) context).setCollectionName(collectionName);
    }


    /**
     * These dialog callbacks do nothing. Selection happens in the row click listeners, which write
     * to the host and dismiss the dialog themselves.
     */
    @Override
    public void populateView() {

    }

    @Override
    public void populateAdapter() {

    }

    @Override
    public Object getAdapter() {
        return null;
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
     * Expandable adapter whose parents are Integer group keys and whose children are
     * BookMarkCollection objects. Parent rows are bound from bookMarkgroups and child rows from
     * the map given to the base adapter. It also tracks which groups were opened with the arrow
     * and the last selected group and child ids.
     */
    public class ExpandableGroupsAdapter extends ExpandableRecyclerViewAdapter  implements Filterable {

        String mGroupId , childID ;
        RecyclerViewHolder ryHolder ;

        /**
         * Ids of groups opened with the arrow, in click order. The list can hold duplicates.
         */
        List<String>    selGroupId = new ArrayList<>();
        LinkedHashMap<Integer, List<?>> data = new LinkedHashMap<Integer, List<?>>();
        int                             recyclerViewHeight  =   0;

        Context         context;

        public class GroupsHolder extends ParentViewHolder {

            private TextView groupName;
            private TextView groupMembers;

            private TextView groupUnreadCount;
            private ImageView downArrow;

            private AvatarView groupIcon;


            public GroupsHolder(View itemView, ExpandCollapseListener listener) {
                super(itemView, listener);
                groupName = (TextView) itemView.findViewById(R.id.bm_group_name);
                downArrow           = (ImageView) itemView.findViewById(R.id.bm_group_child_arrow);
                groupIcon           = (AvatarView) itemView.findViewById(R.id.bm_group_icon);
            }
        }

        public class ChildHolder extends RecyclerViewHolder {

            private TextView groupChildName;


            public ChildHolder(View view) {
                super(view);
                groupChildName = (TextView) view.findViewById(R.id.bookMarkCollection);

            }
        }

        // The base adapter is used raw, so its callbacks are forwarded to the typed overloads below.
        @Override
        public void onBindChildViewHolder(RecyclerViewHolder holder, Object parent, Object child) {
            onBindChildViewHolder(holder, (Integer) parent, child);
        }

        @Override
        public void onBindParentViewHolder(RecyclerViewHolder holder, Object parent, int position) {
            onBindParentViewHolder(holder, (Integer) parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            onBindViewHolder((RecyclerViewHolder) holder, position, payloads);
        }

        @Override
        protected void onCollapsed(Object parent) {
            onCollapsed((Integer) parent);
        }

        @Override
        protected void onExpanded(Object parent) {
            onExpanded((Integer) parent);
        }

        /**
         * The row is highlighted when the host's current child id equals this collection's id,
         * ignoring case. For example, host id "ab12" highlights the collection "AB12"; every other
         * row is painted white.
         */
        public void onBindChildViewHolder(final RecyclerViewHolder holder, final Integer parent, final Object child) {

            String childId =  ((BookMarkExtension) context).getChildId();

            BookMarkCollection mCollection  = ((BookMarkCollection)child);
            Log.v("ExpandableGroupsAdapter","getSelectedChildId::::::: "+childId +" :::::: "+mCollection.getCollectionId() );
            ChildHolder childHolder = (ChildHolder) holder;

            childHolder.groupChildName.setText(  mCollection.getCollectionNamne()  );
            if((  ((BookMarkExtension) context).getChildId() != null ) && ( ((BookMarkExtension) context).getChildId().equalsIgnoreCase(  mCollection.getCollectionId() ) ))
            {

                childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));

            }else{
                childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Keeps the most recently bound holder of either kind; onExpandCollapseClick marks it
            // activated.
            ryHolder =  holder;
            // Picking a collection writes its group id, collection id and both names to the host.
            // It then redraws all rows and closes the dialog.
            childHolder.itemView.setOnClickListener(v->{

                BookMarkCollection clickChild =  (BookMarkCollection)child;
                mGroupId =  clickChild.getGroupID();
                String selectedChildId = clickChild.getCollectionId();

                if(  ((BookMarkExtension) context).getChildId() != null && !((BookMarkExtension) context).getChildId().equalsIgnoreCase(selectedChildId))
                {
                    childHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // setGroupId turns a null group id into the user's own id before passing it on.
                setGroupId(mGroupId);
                setChildId(selectedChildId);
                setCollectionName(clickChild.getCollectionNamne());
                setGroupName(clickChild.getGroupName());
                Log.v("ExpandableGroupsAdapter","getSelectedChildId::::::: "+selectedChildId+ "::::: mGroupId ::::::"+mGroupId);

                 parent.intValue();

                childHolder.itemView.setBackgroundColor(getResources()
                        .getColor(R.color.group_un_selection_border_color));

                // A full redraw lets the previously highlighted row rebind as white, because
                // highlighting comes from the host's child id, which was just changed.
                GroupTreeView.this.mAdapter.notifyDataSetChanged();

                GroupTreeView.this.mBuilder.dismiss();



            });

        }

        /**
         * data is the same map the view was built with, not a copy.
         */
        ExpandableGroupsAdapter(final Context context, LinkedHashMap<Integer, List<?>> data) {

            super(data);
            this.context    = context;
            this.data       = data;
            Log.v("ExpandableGroupsAdapter","ExpandableGroupsAdapter >>>>>> "+data);

        }


        /**
         * A single payload is expected to be a Boolean for a parent row. True turns the arrow 180
         * degrees around the X axis. Any other payload count leaves the arrow as the base binding
         * set it.
         */
        public void onBindViewHolder(RecyclerViewHolder holder, int flatPosition, List<Object> payloads) {
            super.onBindViewHolder(holder, flatPosition, payloads);

            if (payloads.size() == 1 && ((Boolean) payloads.get(0))) {
                ((GroupsHolder) holder).downArrow.setRotationX(180);
            }
        }



        public void onBindParentViewHolder(final RecyclerViewHolder holder, final Integer parent, final int position) {

            // Any exception while binding is caught and logged. A failure leaves the row with
            // whatever it showed before.
            try
            {
                Log.v("Group Parent Binding",">>>>>>>>>" + parent+"position>>>>>>>"+position);

                // The group is taken from bookMarkgroups at its parent's index among the keys of
                // data (position counts the collection rows of open groups too), so the parents in
                // data must be in the same order as bookMarkgroups. publishResults keeps this by
                // inserting into a LinkedHashMap in list order.
                Groups mGroup = bookMarkgroups.get(new ArrayList<>(data.keySet()).indexOf(parent));
                Log.v("Group Parent Binding",">>>>>>>>>>>"+mGroup.getBookMarkCollections().size());
                ((GroupsHolder) holder).groupName.setTag(mGroup.getGroupId() );
                String SelectedGroupID =   ((BookMarkExtension) context).getGroupId();
                // A null host id is treated as empty text, so no group is marked selected unless a
                // group id is itself empty.
                if (SelectedGroupID == null) {
                    SelectedGroupID = "";
                }

                if (SelectedGroupID.equalsIgnoreCase(mGroup.getGroupId())) {
                    ((GroupsHolder) holder).downArrow.setRotationX(180);
                } else {
                    ((GroupsHolder) holder).downArrow.setRotationX(0);
                }

                // Groups without collections have nothing to expand, so their arrow is removed
                // from the layout.
                if (mGroup.getBookMarkCollections().size() > 0) {
                    ((GroupsHolder) holder).downArrow.setVisibility(View.VISIBLE);
                } else {
                    ((GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                }

                ((GroupsHolder) holder).itemView.setSelected(SelectedGroupID.equalsIgnoreCase(String.valueOf(mGroup.getGroupId())));
                ((GroupsHolder) holder).itemView.setActivated(SelectedGroupID.equalsIgnoreCase(String.valueOf(mGroup.getGroupId())));

                ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!ZStreamsPref.getInstance().getZuid()
                                .equalsIgnoreCase(String.valueOf(mGroup.getGroupId())),
                        String.valueOf(mGroup.getGroupId()));
                // The icon URL request passes true when this group's id differs from the user's
                // own id, and false for the user's personal entry. The placeholder shows until the
                // image loads.
                Glide.with(holder.itemView.getContext())
                        .load(ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!String.valueOf(mGroup.getGroupId())
                                        .equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()),
                                String.valueOf(mGroup.getGroupId())))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp)).fitCenter().into(((GroupsHolder) holder).groupIcon);

                ((GroupsHolder) holder).groupName.setText(mGroup.getGroupName());


                ((GroupsHolder) holder).downArrow.setOnClickListener(v->{

                    Debug.print("Parent position ==> "+parent) ;
                    Debug.print("Position ==> "+position) ;


                    // isExpanded still reports the state before the toggle below. An open group is
                    // therefore dropped from selGroupId and a closed one is added. position is the
                    // flat position captured when the row was bound.
                    if (isExpanded(position)) {

                        removeSelId(mGroup.getGroupId());
                    } else {
                        setSelGroupId(mGroup.getGroupId());
                    }

                    // The base version is called directly because this class's own
                    // onExpandCollapseClick only records the id and does not toggle the group.
                    ExpandableGroupsAdapter.super.onExpandCollapseClick(position);

                });

                ((GroupsHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Picking the group row chooses the whole group. The collection name and
                        // child id are set to empty text, so no collection row matches on the next
                        // bind.
                        Log.v("GroupTreeView","Onlcikc of parent item");
                        ((BookMarkExtension) context).setGroupName( mGroup.getGroupName());
                        ((BookMarkExtension) context).setGroupId( mGroup.getGroupId() );
                        ((BookMarkExtension) context).setCollectionName("" );
                        ((BookMarkExtension) context).setChildId(  "" );

                        GroupTreeView.this.mBuilder.dismiss();

                    }
                });

                ryHolder =   holder ;

            }catch (Exception e)
            {
                Log.e("Group Parent Binding", "Binding failed", e);
            }
        }

        protected void onExpanded(Integer parent) {
            super.onExpanded(parent);

        }

        /**
         * Toggles the group at flatPos through the base adapter. It then turns that row's arrow if
         * the row is currently laid out. findViewByPosition returns null for rows off screen, and
         * then only the toggle happens.
         */
        void expandAfterRefresh(int flatPos)
        {
            super.onExpandCollapseClick(flatPos);

            View v = layoutManager.findViewByPosition(flatPos);

            if (v != null) {
                // Searches for a view with id group_child_arrow; if the row has none, nothing
                // turns.
                View arrow = v.findViewById(R.id.group_child_arrow);
                if (arrow != null) {
                    arrow.setRotation(180);
                }
            }

        }

        /**
         * Resets the arrow turn at a position. Any failure is swallowed, including the null view
         * returned for a row that is not laid out.
         */
        void collapseArrow(int position)
        {
            try {
                View v =  layoutManager.findViewByPosition(position);
                View  downArrow =  v.findViewById(R.id.group_child_arrow);

                downArrow.setRotationX(0);
            }catch (Exception e)
            {

            }

        }




        protected void onCollapsed(Integer parent) {
            super.onCollapsed(parent);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // View type 0 inflates a group row and 1 a collection row. Any other type throws.
            switch (viewType) {
                case 0:
                    return new GroupsHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.bookmark_group_list, viewGroup, false), this);
                case 1:
                    return new ChildHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.bookmark_collections, viewGroup, false));
            }
            throw new IllegalStateException("item type must be parent or child");
        }


        /**
         * Falls back to getGroupId below, which falls back first to the view's groupId field and
         * then to the user's own id.
         */
        public String getSelectedId() {
            return mGroupId == null ?  getGroupId() : mGroupId;

        }

        /**
         * Falls back to the child id stored in the host.
         */
        public String getSelectedChildId() {
            return childID == null ?  GroupTreeView.this.getChildId() : childID;

        }


           public List<String> getSelGroupId() {
            return selGroupId;
        }




        /**
         * Adds the id even if it is already present. removeSelId removes only one occurrence, so
         * an id added twice needs two removals.
         */
        public void setSelGroupId(String selGroupId) {

            this.selGroupId.add(selGroupId);
        }

        /**
         * List.remove with a String removes the first equal entry and does nothing when there is
         * none.
         */
        void removeSelId(String groupId) {

            try {
                selGroupId.remove(groupId);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        void removeAllSelectedId()
        {
            selGroupId.clear();
        }

        public void setSelectedChildId(String groupId) {
            this.childID =groupId;
        }

        /**
         * Returns the stored group id only while a child id is set. After updateGroupList clears
         * the child, this returns null.
         */
        public String getGroupIdOfChild() {
            if (this.childID != null)
                return mGroupId;
            return null;

        }

        /**
         * A null id is ignored, so the previous selection stays.
         */
        public void setSelectedId(String groupId) {

            if( groupId != null)
                this.mGroupId = groupId ;
        }

        /**
         * Updates only the first group whose id matches, ignoring case. The list index goes to
         * notifyItemChanged, and it equals that row's adapter position only while no group above
         * it is expanded.
         */
        public void updateItem(String groupId , int count) {

            for(int index =0 ; index < bookMarkgroups.size() ; index++)
            {
                if(bookMarkgroups.get(index).getGroupId().equalsIgnoreCase(groupId))
                {
                    bookMarkgroups.get(index).setGroupUnreadCount(count);
                    notifyItemChanged(index);
                    break;
                }
            }
        }



        public String getGroupId() {
            return  GroupTreeView.this.groupId != null ? GroupTreeView.this.groupId : ZStreamsPref.getInstance().getZuid();

        }

        /**
         * Records the group at flatPos as selected and activates the last bound row. It does not
         * call the base method, so it does not expand or collapse anything.
         */
        @Override
        public void onExpandCollapseClick(int flatPos) {
            mGroupId = this.getParentByPosition(flatPos);

            if(ryHolder != null )
                ryHolder.itemView.setActivated(true);
        }

        @Override
        public Filter getFilter() {

            // A new Filter is built on each call, so collectionsByGroup starts empty for every
            // search started through getFilter().filter.
            return new Filter() {
                private final HashMap<String, ArrayList<BookMarkCollection>> collectionsByGroup = new HashMap<>();
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread. constraint must not be null, because
                    // toString is called on it directly.
                    String searchString = constraint.toString();

                    Log.v("BookMark Groups", "search String " + searchString.isEmpty());

                    if (searchString.isEmpty()) {
                        // Clearing the shared map must happen on the UI thread, so it is posted to
                        // the view. The result is the untouched full list.
                        GroupTreeView.this.post(() -> {
                            mAdapter.data.clear();
                            mAdapter.notifyGroupItemsChanged();
                            mAdapter.notifyDataSetChanged();
                        });
                        bMCollectionsFiltered = copyOfBookMarkGroups;

                    } else {

                        ArrayList<Groups> bookMarkGroupsFiltered = new ArrayList<>();

                        // A group whose name contains the query, ignoring case, is kept with all
                        // of its collections. Otherwise only collections whose names contain the
                        // query survive. Example: for query "re", group "Research" is kept whole,
                        // while group "Team" with "Reading" and "Music" is kept with "Reading"
                        // only.
                        for(Groups  group:  copyOfBookMarkGroups)
                        {
                            if(group.getGroupName().toLowerCase().contains(searchString.toLowerCase()))
                            {
                                Log.v("BookMark Groups", group.getGroupName() + " >>>>> GROUOP NAME MATCHED " );
                                bookMarkGroupsFiltered.add(group);
                                continue;
                            }
                            else {
                                Log.v("BookMark Groups", group.getGroupName() + " >>>>> GROUOP NAME NOT MATCHED " );
                                // Works on a copy so that removing non-matching collections leaves
                                // the group's own list unchanged.
                                ArrayList<BookMarkCollection> collectionsFilterd = new ArrayList<>(group.getBookMarkCollections());
                                for (int i = 0; i < collectionsFilterd.size(); i++) {
                                    BookMarkCollection collection = collectionsFilterd.get(i);

                                    Log.v("BookMark Groups", collection + " >>>>> COLLECTION NAME HAS TO BE MATCHED  with "+searchString );

                                    if (!collection.getCollectionNamne().toLowerCase().contains(searchString.toLowerCase()))
                                    {
                                        collectionsFilterd.remove(i);
                                        // the next item moved into this index
                                        i--;

                                    }
                                }

                                for (int i = 0; i < collectionsFilterd.size(); i++) {
                                    BookMarkCollection collection = collectionsFilterd.get(i);
                                    Log.v("BookMark Groups", collection.getCollectionNamne() + " >>>>> COLLECTION NAME MATCHED " );
                                }
                                // A group whose name did not match is dropped when none of its
                                // collections matched. Otherwise its narrowed list is kept by
                                // group id for publishResults.
                                if (collectionsFilterd.size() > 0) {
                                    collectionsByGroup.put(group.getGroupId(), collectionsFilterd);
                                    bookMarkGroupsFiltered.add(group);


                                }
                            }

                        }

                        bMCollectionsFiltered = bookMarkGroupsFiltered;


                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = bMCollectionsFiltered;
                    return filterResults;


                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Runs on the UI thread. bookMarkgroups is replaced before the map is rebuilt,
                    // so parent binding indexes the new list.
                    bookMarkgroups = (ArrayList<Groups>) results.values;
                    data.clear();

                    mAdapter.notifyGroupItemsChanged();
                    mAdapter.notifyDataSetChanged();

                    if (bookMarkgroups.size() == 0) {
                        Log.v("BookMark Groups","No results found");
                    }




                    // Groups are inserted in list order, which keeps the map's key order equal to
                    // the bookMarkgroups order that parent binding relies on.
                    for (Groups group : bookMarkgroups) {
                        Log.v("BookMark Groups", "Result after filter" + group.getBookMarkCollections()
                                +" >>>>> "+group.getGroupName() );
                        // The key is the group id parsed as an Integer, so ids must be numeric
                        // text; for example "1024" becomes 1024, and non-numeric text throws
                        // NumberFormatException. A narrowed collection list is used when the
                        // filter produced one for this group.
                        data.put(new Integer(group.getGroupId()), collectionsByGroup.containsKey(group.getGroupId()) ? collectionsByGroup.get(group.getGroupId()) : group.getBookMarkCollections());
                    }

                    mAdapter.notifyGroupItemsChanged();
                    mAdapter.notifyDataSetChanged();




                }

            };
        }
    }

    /**
     * These overrides only delegate to the base view, unchanged.
     */
    @Override
    public void removeBootomView()
    {
        super.removeBootomView();
    }

    /**
     * Filter.filter returns at once and delivers results later through publishResults. The notify
     * call here therefore redraws the just-emptied map before the filtered data arrives.
     */
    @Override
    public void onUpdateSearchQuery(String text) {
        try {

            mAdapter.data.clear();
            mAdapter.getFilter().filter(text);
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBuilder(BaseDialogFragment.Builder builder) {
        super.setBuilder(builder);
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
    protected void setImeVisibility(boolean visibility) {
        super.setImeVisibility(visibility);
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
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    @Override
    public void setHint(String hint) {
        super.setHint(hint);
    }

    @Override
    public void removeRightIcon(int id) {
        super.removeRightIcon(id);
    }

    /**
     * Clears the adapter's selected child and sets its selected group. A null group id leaves the
     * previous group in place.
     */
    public void updateGroupList(String groupId) {
        Log.v("MainActivity"," Group Id to Adapter"+groupId);
        mAdapter.setSelectedChildId(null);
        mAdapter.setSelectedId(groupId);

    }

}
