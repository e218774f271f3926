/*
 * Drives the navigation drawer's list of groups for four modules (streams, tasks, notes, events)
 * and keeps the chosen module in ZStreamsPref. Tapping a side-menu icon repaints the icons, saves
 * the module and calls onRefreshAdapter. That method loads the module's groups through
 * GroupsLoader, builds the parent-index-to-children map and hands the list to onUpdateGroupsList,
 * which stores it in mGroups, notifies the adapter and runs loadInitView when the module changed.
 * The inner adapters read the fragment's mGroups, state and childItems directly, so those fields
 * are state shared across the classes. startRefresh asks ZStreamsAPI for the group list and
 * reloads from local data through publishProgress once a callback arrives, while row clicks close
 * the drawer and call MainActivity after two 500 ms delays.
 */
package com.zoho.mail.streams.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zoho.mail.jambav.adapter.ExpandCollapseListener;
import com.zoho.mail.jambav.adapter.ExpandableRecyclerViewAdapter;
import com.zoho.mail.jambav.adapter.ExpandableRecyclerViewDecoration;
import com.zoho.mail.jambav.adapter.ParentViewHolder;
import com.zoho.mail.jambav.adapter.RecyclerViewHolder;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.widget.CircleImageView;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.RefreshTask;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.NoteBooks;
import com.zoho.mail.streams.db.model.TaskProjects;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.listener.IGroupsListener;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.AvatarView;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;

public class GroupsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = GroupsFragment.class.getName();

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Argument key under which newInstance stores the group id it is given.
     */
    private static final String ACTIVE_GROUP_ID = "groupId";
    /**
     * Argument key the no-argument constructor fills with the fragment's name when no arguments
     * exist yet.
     */
    private static final String ARG_FRAGMENT_NAME = "GroupListFragment";
    /**
     * Cancelled through RefreshTask in onDestroy whenever it is non-null.
     */
    private TimerTask groupsRefreshTask = null;
    private RecycleLoaderView mLoaderView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built once in the first onCreateView and kept across view rebuilds because the instance is
     * retained; later rebuilds only point its context at the new activity.
     */
    ExpandableGroupsAdapter mAdapter;
    /**
     * Parent rows of the drawer list; the Integer keys of childItems are indexes into this list,
     * so both must describe the same groups in the same order.
     */
    private ArrayList<Groups> mGroups = new ArrayList<>();
     /**
      * Parent index to child list (task projects, notebooks or empty lists); this map object is
      * the one handed to ExpandableGroupsAdapter at construction, and onRefreshAdapter clears and
      * refills it in place.
      */
     LinkedHashMap<Integer, List<?>> childItems = new LinkedHashMap<>();
     /**
      * Module names in side-menu order: index 0 to 3 match the type values of drawSideMenuIcons
      * and are the strings saved through ZStreamsPref.setState.
      */
     public static final String[] STATES = {"streams", "tasks", "notes","events"};
    /**
     * Module currently shown; onUpdateGroupsList compares it, ignoring case, with the module just
     * loaded to decide whether loadInitView must run.
     */
    String state = STATES[0];
    private RecyclerView mRecyclerView;
    private ImageView settingsButton;
    private AvatarView taskImage,notesImage,streamsImage,eventsImage;
    private TextView tasksText,notesText,streamsText,eventsText;
    private CircleImageView userImage;

    /**
     * A new Fragment has no arguments yet, so this always installs the name bundle; newInstance
     * then swaps the whole bundle through setArguments, leaving only the group id key in it.
     */
    public GroupsFragment() {
        if (getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_FRAGMENT_NAME, "GroupListFragment");
            setArguments(bundle);
        }
    }

    /**
     * Builds a fragment whose arguments hold just ACTIVE_GROUP_ID, because setArguments replaces
     * the name bundle set by the constructor.
     */
    public static GroupsFragment newInstance(final String data) {
        final Bundle arg = new Bundle();
        final GroupsFragment fragment = new GroupsFragment();
        arg.putString(ACTIVE_GROUP_ID, data);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so mAdapter, mGroups, childItems and state
        // outlive the views that onCreateView rebuilds.
        setRetainInstance(true);
    }

    /**
     * Stops the scheduled refresh task, if one was set, before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if(groupsRefreshTask != null){
            RefreshTask.cancelShowTimeDataRefresh(groupsRefreshTask);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds all views on each call, restores the highlighted module from preferences, wires the
     * side menu and attaches the retained adapter to the new RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view_groups);
        mLoaderView = view.findViewById(R.id.dialog_loader);
        // A new layout manager is made for every view rebuild, since one manager can belong to
        // only one RecyclerView.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Forwards each scroll state change to onNavigationScrollState.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onNavigationScrollState(newState);
            }
        });

        // The swipe layout starts disabled and not refreshing, so a pull gesture cannot fire the
        // listener below while it stays disabled.
        mSwipeRefreshLayout = view.findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Reloads only if no groups are held yet, then after 3000 ms asks the
                        // server for fresh groups and hides the spinner.
                        populateAdapter();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRefresh();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000);
                    }
                }
        );

        settingsButton = view.findViewById(R.id.optionMenu);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        taskImage = view.findViewById(R.id.taskImage);
        tasksText = view.findViewById(R.id.tasksText);
        notesImage = (AvatarView) view.findViewById(R.id.noteImage);
        notesText = view.findViewById(R.id.notesText);
        eventsImage = view.findViewById(R.id.eventsImage);
        eventsText = view.findViewById(R.id.eventsText);
        // The events icon and label start hidden, so the events module cannot be picked from its
        // icon while they stay hidden.
        eventsImage.setVisibility(View.GONE);
        eventsText.setVisibility(View.GONE);
        streamsImage = view.findViewById(R.id.streamsImage);
        streamsText = view.findViewById(R.id.streamsText);
        // Streams is highlighted by default; the saved-state check below may repaint for tasks or
        // notes.
        streamsImage.setFillColor(R.color.file_foldertext_select);
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        // A null or "streams" saved value selects streams, "tasks" and "notes" select their
        // modules, and any other value, such as "events", repaints nothing further and leaves
        // state at its retained value.
        String i = ZStreamsPref.getInstance().getState();
        if (i == null || i.equals(STATES[0])) {
            streamsState();
            state = STATES[0];
            // Writing the module back turns a missing saved value into "streams", so later reads
            // find a known state.
            ZStreamsPref.getInstance().setState(STATES[0]);
        } else if (i.equals(STATES[1])) {
            taskState();
            state = STATES[1];
            ZStreamsPref.getInstance().setState(STATES[1]);
        }else if (i.equals(STATES[2])){
            notesState();
            state  = STATES[2];
            ZStreamsPref.getInstance().setState(STATES[2]);
        }

        sideMenuListeners();
        // mAdapter is null only on the first view build of this retained instance; afterwards the
        // existing adapter gets the new activity so its clicks reach the current MainActivity.
        if (mAdapter == null) {
            mAdapter = new ExpandableGroupsAdapter(getActivity(), childItems);
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {

                    super.onChanged();
                }
            });
        } else {
            mAdapter.context = getActivity();
        }
        // A freshly inflated RecyclerView has no adapter, so the adapter, layout manager and
        // divider decoration are attached here for each new view.
        if(mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(layoutManager);
            ExpandableRecyclerViewDecoration ref = new ExpandableRecyclerViewDecoration();
            mRecyclerView.addItemDecoration(ref);
        }

        return view;
    }

    /**
     * Each icon acts only when its module differs from state: it repaints the icons, saves the
     * module, reloads the list (which updates state) and then asks MainActivity, cast directly
     * from getActivity(), to animate the switch.
     */
    void sideMenuListeners(){
        taskImage.setOnClickListener(view->{
            if(!state.equals(STATES[1])) {
                drawSideMenuIcons(1);
                ZStreamsPref.getInstance().setState(STATES[1]);
                onRefreshAdapter(STATES[1]);
                ((MainActivity) getActivity()).setupAnimationForModuleSwitch(taskImage);
            }
        });
        notesImage.setOnClickListener(view->{
            if(!state.equals(STATES[2])) {
                drawSideMenuIcons(2);
                ZStreamsPref.getInstance().setState(STATES[2]);
                onRefreshAdapter(STATES[2]);
                ((MainActivity) getActivity()).setupAnimationForModuleSwitch(notesImage);
            }
        });

        streamsImage.setOnClickListener(view->{
            if(!state.equals(STATES[0])) {
                drawSideMenuIcons(0);
                ZStreamsPref.getInstance().setState(STATES[0]);
                onRefreshAdapter(STATES[0]);
                ((MainActivity) getActivity()).setupAnimationForModuleSwitch(streamsImage);
            }
        });
        eventsImage.setOnClickListener(view->{
            if(!state.equals(STATES[3])) {
                drawSideMenuIcons(3);
                ZStreamsPref.getInstance().setState(STATES[3]);
                onRefreshAdapter(STATES[3]);
                ((MainActivity) getActivity()).setupAnimationForModuleSwitch((eventsImage));
            }
        });
    }
    /**
     * Maps 0 to streams, 1 to tasks, 2 to notes and 3 to events; any other value leaves the icons
     * unchanged.
     */
    void drawSideMenuIcons(int type){
        if(type == 0){
            streamsState();
        }
        if(type == 1){
            taskState();
        }
        if(type == 2){
            notesState();
        }
        if(type == 3){
            eventsState();
        }
    }

    /**
     * Shows streams as chosen: white streams icon with a fill colour and highlighted label, grey
     * icons, grey labels and grey borders for the other three modules.
     */
    void streamsState() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_white_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        notesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        streamsText.setTextColor(getResources().getColor(R.color.file_foldertext_select));
        taskImage.setBorderColor(R.color.grey_more);
        notesImage.setBorderColor(R.color.grey_more);
        streamsImage.setFillColor(R.color.file_foldertext_select);
        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);
    }
    /**
     * Shows tasks as chosen, with the same pattern of white icon, fill colour and highlighted
     * label for tasks and grey for the rest.
     */
    void taskState() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_white));
        notesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(getResources().getColor(R.color.file_foldertext_select));
        taskImage.setFillColor(R.color.file_foldertext_select);
        notesImage.setBorderColor(R.color.grey_more);
        streamsImage.setBorderColor(R.color.grey_more);
        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);

    }
    /**
     * Shows events as chosen; streams, tasks and notes get grey icons, labels and borders.
     */
    void eventsState() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        notesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        taskImage.setBorderColor(R.color.grey_more);
        notesImage.setBorderColor(R.color.grey_more);
        streamsImage.setBorderColor(R.color.grey_more);
        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_events_white));
        eventsText.setTextColor(getResources().getColor(R.color.file_foldertext_select));
        eventsImage.setFillColor(R.color.file_foldertext_select);

    }
    /**
     * Shows notes as chosen; streams, tasks and events get grey icons, labels and borders.
     */
    void notesState() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        notesImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_white));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(getResources().getColor(R.color.file_foldertext_select));
        taskImage.setBorderColor(R.color.grey_more);
        notesImage.setFillColor(R.color.file_foldertext_select);
        streamsImage.setBorderColor(R.color.grey_more);
        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);
    }


    @Override
    public void onUpdateGroup(Groups group) {
    }

    /**
     * Rebuilds the list only when no groups are held; a non-empty list is left as it is.
     */
    public void populateAdapter() {
        if (mGroups == null || mGroups.size() == 0) {
            populateView();
        }
    }


    /**
     * Stores mGroups under the key "groups"; populateView reads that same key, but from the
     * fragment arguments, and any failure while storing is printed and skipped.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putParcelableArrayList("groups", mGroups);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * The swipe layout receives its own anonymous listener in onCreateView, so this implementation
     * is not the one registered there.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Every resume starts a server request, which ends in onRefreshAdapter for the current module.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefresh();
    }

    /**
     * Reuses the argument list when it holds groups, otherwise reloads the current module.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        populateView();
    }

    /**
     * The parameter state shadows the field, so this.state is the module shown before the load and
     * state is the one just loaded.
     */
    private void onUpdateGroupsList(final ArrayList<Groups> result ,String state) {
        try {
            // A non-empty result becomes mGroups as is. A null or empty result leaves both mGroups
            // and childItems empty.
            if (result != null && result.size() > 0) {
                mGroups = result;
                mAdapter.notifyGroupItemsChanged();
                mAdapter.notifyDataSetChanged();
            } else {
                mGroups = new ArrayList<Groups>();
                childItems = new LinkedHashMap<Integer, List<?>>();
            }
            // For example, with this.state "streams" and a tasks load, the field becomes "tasks"
            // and loadInitView selects the user's own group; a reload of the same module skips
            // this step.
            if(!this.state.equalsIgnoreCase(state)) {
                this.state = state;
                loadInitView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does the same list swap as onUpdateGroupsList without touching state or calling
     * loadInitView.
     */
    private void initGroupsList(final ArrayList<Groups> result) {
        try {
            if (result != null && result.size() > 0) {
                mGroups = result;
                mAdapter.notifyGroupItemsChanged();
                mAdapter.notifyDataSetChanged();
            } else {
                mGroups = new ArrayList<Groups>();
                childItems = new LinkedHashMap<Integer, List<?>>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a "groups" list from the arguments when one is there; a constructor-made bundle has no
     * such key, so the lookup yields null and the current module is reloaded instead.
     */
    private void populateView() {

        final ArrayList<Groups> groups = getArguments().getParcelableArrayList("groups");
        if (groups != null && !groups.isEmpty()) {
            // This path replaces mGroups without rebuilding childItems or notifying the adapter.
            mGroups = groups;
        } else {
            onRefreshAdapter(state);
        }
    }

    /**
     * The status flag is not read; any network status change reloads only when no groups are held,
     * then redraws the list.
     */
    @Override
    public void onNetWorkStatus(boolean isStaus) {
        if (mAdapter != null) {
            if (mGroups.isEmpty()) {
                populateView();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigned in onCreateView and attached to the RecyclerView there.
     */
    LinearLayoutManager layoutManager;
    private void onNavigationScrollState(int newState) {
    }


    /**
     * Rebuilds the list for one module through GroupsLoader. mGroups is set through
     * onUpdateGroupsList and childItems gets one entry per group, keyed 0, 1, 2 in the same order as
     * data. Both adapters use those keys as indexes into mGroups, so the two must stay aligned.
     * Any exception is printed and mGroups stays as it was, though childItems may already be cleared or
     * partly refilled.
     */
    private void onRefreshAdapter(String states) {
        try {
            // If states matches none of the four modules, data stays empty, childItems ends up
            // cleared and onUpdateGroupsList receives an empty list.
            ArrayList<Groups> data = new ArrayList<>();
            childItems.clear();
            int size = 0;
            // For streams, an empty load is replaced by a single "my streams" group keyed by the
            // user's zuid, and that group is handed to insertGroups. Stream groups never have
            // children, so every childItems value here is an empty list.
            if(states.equals(STATES[0])){
                // Streams groups come back in the order saved through getGroupsOrder.
                data = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());
                if(data.isEmpty()) {
                    data = new ArrayList<>();
                    Groups group = new Groups();
                    group.setGroupId(ZStreamsPref.getInstance().getZuid());
                    group.setGroupUnreadCount(0);
                    group.setGroupName(getResources().getString(R.string.myStreamsText));
                    group.setShowList(1);
                    group.setGroupOwner(ZStreamsPref.getInstance().getFullName());
                    data.add(group);
                    DataBaseManager.getInstance().insertGroups(data);
                }
                for(Groups group : data){
                    childItems.put(size,new ArrayList<>());
                    size++;
                }
            }
            // Tasks always get an extra "all tasks" group built from the user's zuid with an empty
            // project list; it is placed first, and it is not written to the database.
            if(states.equals(STATES[1])){
                data = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrderTask());
                Groups group = new Groups();
                group.setGroupId(ZStreamsPref.getInstance().getZuid());
                group.setGroupUnreadCount(0);
                group.setGroupName(getResources().getString(R.string.all_tasks));
                group.setShowList(1);
                group.setGroupOwner(ZStreamsPref.getInstance().getFullName());
                group.setTaskProjects(new ArrayList<>());
                // For example, a load of groups A and B gives data [all tasks, A, B] and
                // childItems {0: empty, 1: A's projects, 2: B's projects}.
                if(data.isEmpty())
                    data.add(group);
                else
                    data.add(0,group);

                for (Groups project : data) {
                    childItems.put(size, project.getTaskProjects());
                    size++;
                }
            }
            if(states.equals(STATES[2])){
                // Notes follow the tasks scheme: an "all notes" group with no notebooks goes
                // first, and each group's notebooks become its children.
                data = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrderNote());
                Groups group = new Groups();
                group.setGroupId(ZStreamsPref.getInstance().getZuid());
                group.setGroupUnreadCount(0);
                group.setGroupName(getResources().getString(R.string.all_notes));
                group.setShowList(1);
                group.setGroupOwner(ZStreamsPref.getInstance().getFullName());
                group.setNoteBooks(new ArrayList<>());
                if(data.isEmpty())
                    data.add(group);
                else
                    data.add(0,group);

                for(Groups books : data){
                    /**
                     *removing general.
                     */
                    ArrayList<NoteBooks> nbooks = books.getNoteBooks();
                    // A notebook named exactly "General" is dropped only when it is first in the
                    // list; in any other position it stays. The removal acts on the same list that
                    // is then stored in childItems for this parent.
                    if(nbooks.size() > 0 && nbooks.get(0).getCategoryName().equals("General")){
                        nbooks.remove(0);
                    }
                    childItems.put(size,nbooks);
                    size++;
                }
            }
            if(states.equals(STATES[3])){
                // Events load with the same order preference as streams; only the name of the
                // substitute group differs, and it is also saved through insertGroups when the
                // load is empty.
                data = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());
                if(data.isEmpty()) {
                    data = new ArrayList<>();
                    Groups group = new Groups();
                    group.setGroupId(ZStreamsPref.getInstance().getZuid());
                    group.setGroupUnreadCount(0);
                    group.setGroupName(getResources().getString(R.string.myEvents));
                    group.setShowList(1);
                    group.setGroupOwner(ZStreamsPref.getInstance().getFullName());
                    data.add(group);
                    DataBaseManager.getInstance().insertGroups(data);
                }
                for(Groups group : data){
                    childItems.put(size,new ArrayList<>());
                    size++;
                }
            }
            Debug.print("lhm size ==> "+childItems.size());
            // Passing the loaded module lets onUpdateGroupsList see a module switch and run
            // loadInitView.
            onUpdateGroupsList(data,states);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the unread count of the first group whose id matches, ignoring case, through the
     * expandable adapter.
     */
    public void updateCountItem(String id, int count) {
        mAdapter.updateItem(id, count);
    }

    /**
     * Clears any child selection so the parent row can show as selected, and records the current
     * module so the highlight appears only while that module is shown; a null id keeps the earlier
     * selection.
     */
    public void updateGroupList(String id){
        mAdapter.setSelectedChildId(null);
        mAdapter.setSelectedId(id);
        mAdapter.setSelectedState(state);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks a child row (task project or notebook category) as selected under group id, tied to
     * the current module; the parent row then shows unselected because a child id is set.
     */
    public void updateGroupChildList(String id, String id2){
        mAdapter.setSelectedChildId(id2);
        mAdapter.setSelectedId(id);
        mAdapter.setSelectedState(state);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Single-level adapter with one row per entry of the fragment's mGroups; the groups list
     * passed to the constructor is not stored.
     */
    public class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Highest position animated by setAnimation so far, -1 before any.
         */
        private int lastPosition = -1;

        private IGroupsListener mListener;

        /**
         * Positions switched on by toggleSelection; a missing key means unselected.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        private Activity mContext;

        /**
         * Id of the group clicked in this adapter; when null, getSelectedId falls back to
         * MainActivity's group id.
         */
        private String mGroupId;


        public GroupsAdapter(final Activity context, final ArrayList<Groups> groups) {
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            final View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.holder_groups_list_item_view, parent, false);
            return new GroupHolder(view);

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // Any exception while binding is swallowed, leaving the row as the recycled view had
            // it.
            try {
                final Groups group = mGroups.get(position);
                (holder).itemView.setSelected(getSelectedId().equalsIgnoreCase((String.valueOf(group.getGroupId()))));

                (holder).itemView.setActivated(getSelectedId().equalsIgnoreCase((String.valueOf(group.getGroupId()))));

                // Counts above 99 read "99+": 150 shows "99+", 7 shows "7", and 0 hides the badge.
                if (group.getGroupUnreadCount() > 0) {
                    ((GroupHolder) holder).groupUnreadCount.setVisibility(View.VISIBLE);
                    if (group.getGroupUnreadCount() > 99) {
                        ((GroupHolder) holder).groupUnreadCount.setText("99+");
                    } else {
                        ((GroupHolder) holder).groupUnreadCount.setText(String.valueOf(group.getGroupUnreadCount()));
                    }
                } else {
                    ((GroupHolder) holder).groupUnreadCount.setVisibility(View.GONE);
                }

                // The member count shows only for groups with users that are not the user's own
                // group (id equal to the zuid).
                if (group.getGroupUsers() > 0 && !String.valueOf(group.getGroupId()).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    ((GroupHolder) holder).groupMembers.setText(String.format(getString(R.string.no_of_group_members), String.valueOf(group.getGroupUsers())));
                    ((GroupHolder) holder).groupMembers.setVisibility(View.VISIBLE);
                } else {
                    ((GroupHolder) holder).groupMembers.setVisibility(View.GONE);
                }

                ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!ZStreamsPref.getInstance().getZuid().
                        equalsIgnoreCase(String.valueOf(group.getGroupId())), String.valueOf(group.getGroupId()));
                // The first argument of getGroupOrUserIconUrl is true for any group other than the
                // user's own; the placeholder is the user thumbnail for the own group and a group
                // icon otherwise.
                Glide.with(holder.itemView.getContext())
                        .load(ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!String.valueOf(group.getGroupId())
                                .equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()), String.valueOf(group.getGroupId())))
                        .placeholder(String.valueOf(group.getGroupId())
                                .equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ?
                                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.user_thumbnail) :
                                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_group_black_24dp))
                        .fitCenter()
                        .into(((GroupHolder) holder).groupIcon);


                // The selected group gets a white icon border; the rest get the unselected border
                // colour.
                if (getSelectedId().equalsIgnoreCase(String.valueOf(group.getGroupId()))) {
                    ((GroupHolder) holder).groupIcon.setBorderColor(R.color.white);
                } else {
                    ((GroupHolder) holder).groupIcon.setBorderColor(R.color.group_un_selection_border_color);
                }

                ((GroupHolder) holder).groupName.setText(
                        group.getGroupName().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) ||
                                (group.getGroupName().equalsIgnoreCase(getResources().getString(R.string.me)))? getResources().getString(R.string.home) : group.getGroupName());


            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            return mGroups != null ? mGroups.size() : 0;
        }

        /**
         * Both branches do the same thing: the clicked id if set, otherwise MainActivity's group
         * id through mContext; an empty string when the fragment is not attached.
         */
        public String getSelectedId() {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    return mGroupId == null ? ((MainActivity) mContext).getGroupId() : mGroupId;
                } else {
                    return mGroupId == null ? ((MainActivity) mContext).getGroupId() : mGroupId;
                }
            }
            return new String();
        }


        /**
         * Flips the flag for pos and redraws that position through the fragment's mAdapter.
         */
        public void toggleSelection(int pos) {
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
            } else {
                selectedItems.put(pos, true);
            }
            mAdapter.notifyItemChanged(pos);
        }

        public void clearSelections() {
            selectedItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        /**
         * Returns the selected positions in the ascending key order that SparseBooleanArray keeps.
         */
        public List<Integer> getSelectedItems() {
            List<Integer> items =
                    new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        private void activeSelection(int position) {
            toggleSelection(position);
        }

        /**
         * Updates only the first group whose id matches gid ignoring case, then redraws that
         * position; with no match nothing changes.
         */
        public void updateItem(String gid, int count) {
            for (int i = 0; i < mGroups.size(); i++) {
                if (mGroups.get(i).getGroupId().equalsIgnoreCase(gid)) {
                    mGroups.get(i).setGroupUnreadCount(count);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        /**
         * A null id is ignored, so the stored selection cannot be cleared through this method.
         */
        public void setSelectedId(String selectedId) {
            if (selectedId != null) {
                mGroupId = selectedId;
            }
        }

        /**
         * Row holder that gives each new row a one-pixel unselected border and uses itself as the
         * row's click listener.
         */
        class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private CircleImageView groupIcon;
            private TextView groupName, groupUnreadCount, groupMembers;

            public GroupHolder(View itemView) {
                super(itemView);

                groupName = itemView.findViewById(R.id.group_name);
                groupUnreadCount = itemView.findViewById(R.id.group_unread_count);
                groupIcon = itemView.findViewById(R.id.group_icon);
                groupMembers = itemView.findViewById(R.id.group_members);
                groupIcon.setBorderWidth(1);
                groupIcon.setBorderColor(R.color.group_un_selection_border_color);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // The id is read from mGroups at the holder's current position when the click
                // happens, before any delay.
                mGroupId = String.valueOf(outerFragment().mGroups.get(getPosition()).getGroupId());
                int pos = getPosition();
                // After 500 ms the row is marked activated and the drawer closed; after 500 ms
                // more MainActivity opens the group and the list redraws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setActivated(true);

                        boolean isMainActivity = getActivity() instanceof MainActivity;
                        // Any exception from closing the drawer is swallowed, including a null or
                        // non-MainActivity host, whose cast or field access throws.
                        try {
                            if (isMainActivity) {
                                ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                            } else {
                                ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                            }
                        } catch (Exception ignored) {
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).openGroup(mGroupId, null,null,null);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 500);
                    }
                }, 500);

            }

        }

        /**
         * Gives the inner holder a handle on the enclosing fragment for reading its mGroups.
         */
        final GroupsFragment outerFragment() {
            return GroupsFragment.this;
        }

        /**
         * Animates only positions beyond the largest already animated: binding 0, 1, 2 animates
         * each, and scrolling back to 1 does not.
         */
        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }
    }
    /**
     * Redraws the expandable list and tells it the group items changed.
     */
    public void setGroupId(){
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyGroupItemsChanged();
    }

    /**
     * Expandable adapter fed with a {@link LinkedHashMap} of parent position to children:
     * groups are shown as parents, their task projects or notebooks as children.
     * <p>
     * <b>for single level scheme, see {@link GroupsAdapter}</b>
     * </p>
     */
    public class ExpandableGroupsAdapter extends ExpandableRecyclerViewAdapter {

        /**
         * The map passed to the constructor and to the superclass; the fragment's childItems field
         * points to the same map until that field is reassigned.
         */
        LinkedHashMap<Integer, List<?>> childItems = new LinkedHashMap<Integer, List<?>>();
        /**
         * Holder bound most recently, parent or child; the click handlers mark this holder
         * activated, which may differ from the row tapped.
         */
        RecyclerViewHolder ryHolder;
        /**
         * Group id from the last click in this adapter, or from setSelectedId; when null,
         * MainActivity's group id is used.
         */
        String mGroupId;
        /**
         * Selected child category id; when null, MainActivity's getCatId is used.
         */
        String childID;
        /**
         * Host activity, replaced in onCreateView after a rebuild so that MainActivity calls reach
         * the live activity.
         */
        Context context;
        /**
         * Module in which the current selection was made; highlights show only while it equals the
         * fragment's state, ignoring case.
         */
        String selState = STATES[0];



        /**
         * Gives the same child map to the superclass and to this adapter.
         */
        ExpandableGroupsAdapter(Context context, LinkedHashMap<Integer, List<?>> childItems) {
            super(childItems);
            this.context = context;
            this.childItems = childItems;
        }

        /**
         * The superclass passes parents as Object; they are the Integer keys of childItems, so the
         * cast sends the call to the typed overload.
         */
        @Override
        public void onBindChildViewHolder(RecyclerViewHolder holder, Object parent, Object child) {
            onBindChildViewHolder(holder, (Integer) parent, child);
        }

        @Override
        public void onBindParentViewHolder(RecyclerViewHolder holder, Object parent, int position) {
            onBindParentViewHolder(holder, (Integer) parent, position);
        }

        /**
         * A child is highlighted only when its category id matches the selected child id and the
         * selection's module is the one shown; any child that is not a NoteBooks is treated as a
         * TaskProjects.
         */
        public void onBindChildViewHolder(final RecyclerViewHolder holder, final Integer parent, final Object child) {
            if (child instanceof NoteBooks){
                ((ExpandableGroupsAdapter.ChildHolder) holder).groupChildName.setText(((NoteBooks) child).getCategoryName());
                if(getSelectedChildId() != null && getSelectedChildId().equalsIgnoreCase(((NoteBooks) child).getCategoryId()) && getSelState().equalsIgnoreCase(state)){
                    ((ExpandableGroupsAdapter.ChildHolder) holder).itemView.setBackgroundColor((getResources().getColor(R.color.group_un_selection_border_color)));
                }else{
                    ((ExpandableGroupsAdapter.ChildHolder) holder).itemView.setBackgroundColor((getResources().getColor(R.color.white)));
                }
            }else{
                ((ExpandableGroupsAdapter.ChildHolder) holder).groupChildName.setText(((TaskProjects) child).getCategoryName());
                if(getSelectedChildId() != null && getSelectedChildId().equalsIgnoreCase(((TaskProjects) child).getCategoryId()) && getSelState().equalsIgnoreCase(state)){
                    ((ExpandableGroupsAdapter.ChildHolder) holder).itemView.setBackgroundColor((getResources().getColor(R.color.group_un_selection_border_color)));
                }else{
                    ((ExpandableGroupsAdapter.ChildHolder) holder).itemView.setBackgroundColor((getResources().getColor(R.color.white)));
                }
            }
            // The row that was bound last becomes the one marked activated on the next click.
            ryHolder = holder;
            ((ExpandableGroupsAdapter.ChildHolder) holder).itemView.setOnClickListener(view -> {

                // Both branches take the group id of the parent key's entry in mGroups.
                if (child instanceof NoteBooks)
                    mGroupId = (String.valueOf(mGroups.get(parent).getGroupId()));
                else
                    mGroupId = (String.valueOf(mGroups.get(parent).getGroupId()));
                int pos = parent;
                // After 500 ms the drawer closes; after 500 ms more MainActivity opens and
                // switches to the group with the child's category id, module and name.
                new Handler().postDelayed(() -> {
                    if (ryHolder != null)
                        ryHolder.itemView.setActivated(true);

                    boolean isMainActivity = getActivity() instanceof MainActivity;
                    try {
                        if (isMainActivity) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    } catch (Exception ignored) {
                    }

                    new Handler().postDelayed(() -> {
                        if (context instanceof MainActivity) {
                                if(child instanceof NoteBooks) {
                                    ((MainActivity) context).openGroup(mGroupId, ((NoteBooks) child).getCategoryId(), state, ((NoteBooks) child).getCategoryName());
                                    ((MainActivity) context).switchGroup(mGroupId,((NoteBooks) child).getCategoryId());
                                }else{
                                    ((MainActivity) context).openGroup(mGroupId, ((TaskProjects) child).getCategoryId(), state, ((TaskProjects) child).getCategoryName());
                                    ((MainActivity) context).switchGroup(mGroupId,((TaskProjects) child).getCategoryId());
                                }
                        }
                        mAdapter.notifyDataSetChanged();
                    }, 500);
                }, 500);
            });

        }

        /**
         * View type 0 inflates a parent row with this adapter as its expand and collapse listener,
         * 1 inflates a child row, and any other value throws.
         */
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case 0:
                    return new ExpandableGroupsAdapter.GroupsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_groups_list_item_view, viewGroup, false), this);
                case 1:
                    return new ExpandableGroupsAdapter.ChildHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_groups_child_list_item_view, viewGroup, false));
                default:
                    throw new IllegalStateException("item type must be parent or child");
            }
        }

        /**
         * The parent key indexes mGroups; a row shows selected only when its id matches, the
         * selection's module is shown and no child is selected, and any exception is swallowed.
         */
        public void onBindParentViewHolder(RecyclerViewHolder holder, Integer parent, int position) {
            try {
                Debug.print("Parent position ==> "+parent);
                final Groups group = mGroups.get(parent);
                (holder).itemView.setSelected(getSelectedId().equalsIgnoreCase((String.valueOf(group.getGroupId()))) && getSelState().equalsIgnoreCase(state) && getSelectedChildId() == null);

                (holder).itemView.setActivated(getSelectedId().equalsIgnoreCase((String.valueOf(group.getGroupId()))) && getSelState().equalsIgnoreCase(state) && getSelectedChildId() == null);

                if (group.getGroupUnreadCount() > 0) {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupUnreadCount.setText(group.getGroupUnreadCount() > 99 ? "99+" : String.valueOf(group.getGroupUnreadCount()));
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupUnreadCount.setVisibility(View.VISIBLE);
                } else {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupUnreadCount.setVisibility(View.GONE);
                }

                if (group.getGroupUsers() > 0 && !String.valueOf(group.getGroupId()).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupMembers.setText(String.format(getString(R.string.no_of_group_members), String.valueOf(group.getGroupUsers())));
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupMembers.setVisibility(View.VISIBLE);
                } else {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupMembers.setVisibility(View.GONE);
                }

                ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!ZStreamsPref.getInstance().getZuid().
                        equalsIgnoreCase(String.valueOf(group.getGroupId())), String.valueOf(group.getGroupId()));
                Glide.with(holder.itemView.getContext())
                        .load(ZStreamsAPI.getInstance().getGroupOrUserIconUrl(!String.valueOf(group.getGroupId())
                                .equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()), String.valueOf(group.getGroupId())))
                        .placeholder(String.valueOf(group.getGroupId())
                                .equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ?
                                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.user_thumbnail) :
                                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_group_black_24dp))
                        .fitCenter()
                        .into(((ExpandableGroupsAdapter.GroupsHolder) holder).groupIcon);


                // The white border follows the same three conditions as the selected state above.
                if (getSelectedId().equalsIgnoreCase(String.valueOf(group.getGroupId())) && getSelState().equalsIgnoreCase(state) && getSelectedChildId() == null) {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupIcon.setBorderColor(R.color.white);
                } else {
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupIcon.setBorderColor(R.color.group_un_selection_border_color);
                }

                ((ExpandableGroupsAdapter.GroupsHolder) holder).groupName.setText(
                        group.getGroupName().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) ||
                                (group.getGroupName().equalsIgnoreCase(getResources().getString(R.string.me))) ? getResources().getString(R.string.home) : group.getGroupName());

                Debug.print("that state ==> "+state);
                // Streams and events rows never show the expand arrow, since their groups have no
                // children.
                if(state.equals(STATES[0]) || state.equals(STATES[3])){
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                }

                // Tasks hide the unread badge; the arrow shows only for groups with projects whose
                // displayed name is still their own, so a group renamed to home gets no arrow.
                if(state.equals(STATES[1])){
                    ((ExpandableGroupsAdapter.GroupsHolder) holder).groupUnreadCount.setVisibility(View.GONE);
                    if(group.getTaskProjects().size() > 0 &&(((ExpandableGroupsAdapter.GroupsHolder) holder).groupName.getText().equals(group.getGroupName()))) {
                        ((ExpandableGroupsAdapter.GroupsHolder) holder).downArrow.setVisibility(View.VISIBLE);
                    }else{
                        ((ExpandableGroupsAdapter.GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                    }
                }
                // Notes follow the same arrow rule with notebooks, and a group whose only notebook
                // is "General" also gets no arrow.
                if(state.equals(STATES[2])){
                    ((GroupsHolder) holder).groupUnreadCount.setVisibility(View.GONE);
                    if(group.getNoteBooks().size() > 0 && (((ExpandableGroupsAdapter.GroupsHolder) holder).groupName.getText().equals(group.getGroupName()))) {
                        ((ExpandableGroupsAdapter.GroupsHolder) holder).downArrow.setVisibility(View.VISIBLE);
                    }else{
                        ((ExpandableGroupsAdapter.GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                    }

                    /**
                     * removing general from being shown
                     */
                    if(group.getNoteBooks().size() == 1 && group.getNoteBooks().get(0).getCategoryName().equals("General")){
                        ((GroupsHolder) holder).downArrow.setVisibility(View.GONE);
                    }
                }
                // Events hide the unread badge as well.
                if(state.equals(STATES[3])){
                    ((GroupsHolder) holder).groupUnreadCount.setVisibility(View.GONE);
                }
                ((GroupsHolder) holder).downArrow.setOnClickListener(view -> {
                    // The arrow runs the superclass expand or collapse handler, bypassing this
                    // class's override, which opens the group instead.
                    super.onExpandCollapseClick(position);
                });
                ryHolder = holder;
            } catch (Exception e) {
            }
        }

        /**
         * Same lookup as GroupsAdapter.getSelectedId, reading MainActivity through context; empty
         * string when not attached.
         */
        public String getSelectedId() {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    return mGroupId == null ? ((MainActivity) context).getGroupId() : mGroupId;
                } else {
                    return mGroupId == null ? ((MainActivity) context).getGroupId() : mGroupId;
                }
            }
            return "";
        }
        /**
         * Null when the fragment is not attached or its host is not a MainActivity, which means no
         * child is selected.
         */
        public String getSelectedChildId() {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    return childID == null ? ((MainActivity) context).getCatId() : childID;
                } else {
                    return null;
                }
            }
            return null;
        }

        /**
         * Unlike setSelectedId, this accepts null, which clears the child selection.
         */
        public void setSelectedChildId(String gid){
            childID = gid;
        }
        public String getSelState(){
            return selState;
        }

        /**
         * A null id is ignored, keeping the stored group.
         */
        public void setSelectedId(String selectedId) {
            if (selectedId != null) {
                mGroupId = selectedId;
            }
        }
        public void setSelectedState(String state){
            selState = state;
        }
        /**
         * Updates the first group matching gid ignoring case and redraws position i.
         */
        public void updateItem(String gid, int count) {
            for (int i = 0; i < mGroups.size(); i++) {
                if (mGroups.get(i).getGroupId().equalsIgnoreCase(gid)) {
                    mGroups.get(i).setGroupUnreadCount(count);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        /**
         * Opens the group under the tapped parent: the flat position is mapped to its parent key,
         * and after the two 500 ms delays MainActivity opens and selects the group with no
         * category.
         */
        @Override
        public void onExpandCollapseClick(int flatPosition) {
            // getParentByPosition returns the parent key as text; parsing it gives the index into
            // mGroups.
            int pos = Integer.parseInt(getParentByPosition(flatPosition));
            mGroupId = String.valueOf(mGroups.get(pos).getGroupId());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ryHolder != null)
                        ryHolder.itemView.setActivated(true);

                    boolean isMainActivity = getActivity() instanceof MainActivity;
                    try {
                        if (isMainActivity) {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    } catch (Exception ignored) {
                    }

                    new Handler().postDelayed(() -> {
                        if (context instanceof MainActivity) {
                            Debug.print("Updated pager positions ==> " + mGroups.get(pos).getGroupName());
                            ((MainActivity) context).openGroup(mGroupId, null, state, null);
                            ((MainActivity) context).selectGroup(mGroupId);
                        }
                        mAdapter.notifyDataSetChanged();
                    }, 500);
                }
            }, 500);
        }

        /**
         * Child row holding only the category name.
         */
        public class ChildHolder extends RecyclerViewHolder {

            private TextView groupChildName;

            public ChildHolder(final View itemView) {
                super(itemView);
                groupChildName = itemView.findViewById(R.id.group_child);
            }
        }

        /**
         * Parent row with icon, name, unread badge, member count and expand arrow; every new row
         * starts with a one-pixel unselected border.
         */
        public class GroupsHolder extends ParentViewHolder {

            private CircleImageView groupIcon;
            private TextView groupName, groupUnreadCount, groupMembers;
            private ImageView downArrow;

            public GroupsHolder(final View itemView, final ExpandCollapseListener expandCollapseListener) {
                super(itemView, expandCollapseListener);

                groupName = itemView.findViewById(R.id.group_name);
                groupUnreadCount = itemView.findViewById(R.id.group_unread_count);
                groupIcon = itemView.findViewById(R.id.group_icon);
                groupMembers = itemView.findViewById(R.id.group_members);
                downArrow = itemView.findViewById(R.id.group_child_arrow);
                groupIcon.setBorderWidth(1);
                groupIcon.setBorderColor(R.color.group_un_selection_border_color);

            }
        }

    }
    /**
     * Runs after a module switch: after 500 ms it closes the drawer, then after 500 ms more it
     * selects the user's own group (the zuid) in the new module and redraws the list.
     */
    public void loadInitView() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isMainActivity = getActivity() instanceof MainActivity;
                // Any exception while closing the drawer, such as from a null or other host, is
                // swallowed so the second step still gets posted.
                try {
                    if (isMainActivity)
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                    else
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                } catch (Exception ignored) {
                }

                new Handler().postDelayed(() -> {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectGroupInModule(ZStreamsPref.getInstance().getZuid(), state);
                        ((MainActivity) getActivity()).selectGroup(ZStreamsPref.getInstance().getZuid());
                    }
                    mAdapter.notifyDataSetChanged();
                }, 500);
            }
        }, 500);
    }
    /**
     * The server result is not used here; every callback path except a Volley error while offline
     * reloads the list from local data for the current module.
     */
    public void startRefresh(){

        ZStreamsAPI.getInstance().getListGroups(new StreamsCallBack<ArrayList<String>>() {

                @Override
                public void onVolleyException(VolleyError result) {
                    // A Volley error leads to a reload only while NetworkUtil.isOnline is true.
                    if (NetworkUtil.isOnline)
                    {
                        publishProgress();
                    }
                }

                @Override
                public void onException(ApiException error) {
                    publishProgress();
                }

                @Override
                public void onComplete(ArrayList<String> result) {
                    publishProgress();
                }
            },false);
    }
    /**
     * Posts the reload through a new Handler, so onRefreshAdapter runs later on that handler's
     * thread instead of inside the callback.
     */
    private void publishProgress()
    {
        new Handler().post(new Runnable(){
            @Override
            public void run() {
                // state is read when the runnable runs, so a module switch made during the request
                // reloads the new module.
                onRefreshAdapter(state);
            }
        });
    }
}
