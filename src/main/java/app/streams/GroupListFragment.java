/*
 * Shows a drawer list of groups for one of four modules (streams, tasks, notes, events), with tab
 * icons to switch module and an expandable RecyclerView whose parent rows are groups and whose
 * child rows are task projects or notebooks. loadSection builds a list of Group2 parents and a
 * sections map keyed by each parent's index, then applySections hands them to the inner adapter,
 * which reads the fragment's groups list and selectedModule directly. A tab click saves the chosen
 * module in EncryptedPrefs and rebuilds the list. When the module actually changes, it also closes
 * the drawer and selects the current user's id in MainActivity. Tapping a row runs delayed steps:
 * mark the row activated, close the drawer, then ask MainActivity to open the group or category.
 * loadGroups runs on every resume and after a pull-to-refresh; it fetches from the server and then
 * rereads the current section.
 */
package app.streams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.jambav.widget.CircleImageView;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.widget.AvatarView;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import expandable.BaseViewHolder;
import expandable.ExpandCollapseListener;
import expandable.ExpandableDividerDecoration;
import expandable.ExpandableRecyclerViewAdapter;
import expandable.ParentViewHolder;

import app.feed.Group2;
import app.feed.NoteBooks;
import app.feed.TaskProjects;

import app.feed3.GroupRepository;
import app.feeds.BaseNetworkFragment;
import app.files.Logger2;
import app.files.SSOManager;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.TimerTaskUtils;
import app.store.StreamDatabaseHelper;
import app.ui.NetworkUtils;

import com.bumptech.glide.Glide;

import streams.preference.EncryptedPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Pull-to-refresh is not handled by this class's own onRefresh; onCreateView gives the
 * SwipeRefreshLayout a separate anonymous listener.
 */
@SuppressLint("ParcelCreator")
public class GroupListFragment  extends BaseNetworkFragment implements SwipeRefreshLayout.OnRefreshListener{
    private TimerTask refreshTask = null;
    private RecyclerView recyclerView;
    private RecycleLoaderView loaderView;
    private static final int[] LIST_DIVIDER_ATTR = new int[]{android.R.attr.listDivider};
    private SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;

    private AvatarView taskImage, noteImage, streamsImage, eventsImage;
    private ImageView optionMenu;
    private TextView tasksText, notesText, streamsText, eventsText;
    GroupListAdapter adapter;

    /**
     * Gives the fragment a non-empty arguments bundle when it has none, so restoreGroups can call
     * getArguments() without getting null.
     */
    public GroupListFragment() {

        if (getArguments() == null) {
            Bundle fragmentData = new Bundle();
            fragmentData.putString("GroupListFragment", "GroupListFragment");
            this.setArguments(fragmentData);
        }
    }

    /**
     * Parent rows of the expandable list; position i here belongs to key i in sections, and the
     * adapter looks up groups.get(key) while binding.
     */
    private ArrayList<Group2> groups = new ArrayList<>();
    /**
     * Maps each parent index to its child list: empty lists for streams and events, group members
     * for tasks, labels for notes; LinkedHashMap keeps keys 0..n-1 in insertion order.
     */
    LinkedHashMap<Integer, List<?>> sections = new LinkedHashMap<>();
    /**
     * The array index doubles as the tab number used by updateTabs (0 streams, 1 tasks, 2 notes, 3
     * events), and the string is what gets saved as the nav state.
     */
    public static final String[] MODULE_NAMES = new String[]{"streams", "tasks", "notes", "events"};
    /**
     * Overwritten in onCreateView from the saved nav state; afterwards it changes only in
     * applySections, after the new section has been built.
     */
    String selectedModule = GroupListFragment.MODULE_NAMES[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps groups, sections, selectedModule and adapter across
        // configuration changes, which is why onCreateView reuses an existing adapter.
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    }
    /**
     * Does nothing if tasks is already showing. selectedModule is not set here: applySections
     * compares it, still holding the old module, with the new one to decide whether to close the
     * drawer and select a group. The host is cast to MainActivity.
     */
    private void onTasksClicked(View view) {
        if (!this.selectedModule.equals(MODULE_NAMES[1])) {
            updateTabs(1);

            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[1]);

            loadSection(MODULE_NAMES[1]);
            ((MainActivity) getActivity()).setupAnimationForModuleSwitch(taskImage);
        }
    }

    /**
     * Same sequence as onTasksClicked for the notes module, tab 2.
     */
    private void onNotesClicked(View view) {
        if (!this.selectedModule.equals(MODULE_NAMES[2])) {
            updateTabs(2);

            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[2]);

            loadSection(MODULE_NAMES[2]);
            ((MainActivity) getActivity()).setupAnimationForModuleSwitch(noteImage);
        }
    }

    /**
     * Same sequence as onTasksClicked for the streams module, tab 0.
     */
    private void onStreamsClicked(View view) {
        if (!this.selectedModule.equals(MODULE_NAMES[0])) {
            updateTabs(0);

            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[0]);

            loadSection(MODULE_NAMES[0]);
            ((MainActivity) getActivity()).setupAnimationForModuleSwitch(streamsImage);
        }
    }
    /**
     * Same sequence for events, tab 3; onCreateView sets eventsImage to GONE, so a tap reaches
     * this only if that view is made visible again.
     */
    private void onEventsClicked(View view) {
        if (!this.selectedModule.equals(MODULE_NAMES[3])) {
            updateTabs(3);

            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[3]);

            loadSection(MODULE_NAMES[3]);
            ((MainActivity) getActivity()).setupAnimationForModuleSwitch(eventsImage);
        }
    }
    private void onScrollState(final int new_State) {
    }

    /**
     * Rebuilds the parent list for a module from GroupRepository and fills sections with one entry
     * per parent. Any exception is printed and swallowed; by then sections may already be cleared
     * while groups and the adapter still hold the previous content.
     */
    private void loadSection(String nextSelectedModule) {
        try {
            // This local list shadows the field; the field is replaced only inside applySections.
            ArrayList<Group2> groups = new ArrayList<>();
            // Cleared in place so the map the adapter was built with receives the new keys.
            sections.clear();
            int section = 0;

            // Streams keeps the order from getGroupsOrder; with no stored groups it makes one
            // placeholder for the user's own id and saves it through StreamDatabaseHelper.
            if (nextSelectedModule.equals(MODULE_NAMES[0])) {
                groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());

                if (groups.isEmpty()) {
                    groups = new ArrayList<>();
                    Group2 myDocs = new Group2();
                    myDocs.setGroupId(EncryptedPrefs.INSTANCE.getZuid());
                    myDocs.setUnreadCount(0);
                    myDocs.setTitle(getResources().getString(R.string.myStreamsText));
                    myDocs.setCount(1);
                    myDocs.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                    groups.add(myDocs);

                    StreamDatabaseHelper.getInstance().saveGroups(groups);
                }

                // Each parent gets an empty child list, so streams rows have nothing to expand.
                for (Group2 group : groups) {
                    sections.put(section, new ArrayList<>());
                    section++;
                }
            }

            // Tasks always puts an "all tasks" entry first. Example: repository returns [A, B] →
            // groups [All, A, B] and sections {0: [], 1: A.members, 2: B.members}.
            if (nextSelectedModule.equals(MODULE_NAMES[1])) {
                groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrderTask());
                Group2 myDocs = new Group2();
                myDocs.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                myDocs.setUnreadCount(0);
                myDocs.setTitle(getResources().getString(R.string.all_tasks));
                myDocs.setCount(1);
                myDocs.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                // An empty, non-null members list gives this entry no children and keeps the size
                // check in onBindParentViewHolder from hitting null.
                myDocs.setMembers(new ArrayList<>());

                // On an empty list, add and add(0, ...) give the same result, so the placeholder
                // is first either way.
                if (groups.isEmpty()) {
                    groups.add(myDocs);
                } else {
                    groups.add(0, myDocs);
                }

                for (Group2 group : groups) {
                    // The group's own members list goes into sections, so child rows and the arrow
                    // check in onBindParentViewHolder see the same list object.
                    sections.put(section, group.getMembers());
                    section++;
                }
            }

            // Notes follows the same pattern as tasks, with an "all notes" entry at index 0 and
            // labels (NoteBooks) as children.
            if (nextSelectedModule.equals(MODULE_NAMES[2])) {
                groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrderNote());

                Group2 myDocs = new Group2();
                myDocs.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                myDocs.setUnreadCount(0);
                myDocs.setTitle(getResources().getString(R.string.all_notes));
                myDocs.setCount(1);
                myDocs.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                // An empty label list keeps labels.size() at the loop below safe for this entry
                // and gives it no children.
                myDocs.setLabels(new ArrayList<>());

                if (groups.isEmpty()) {
                    groups.add(myDocs);
                } else {
                    groups.add(0, myDocs);
                }

                for (Group2 group : groups) {
                    // labels is the group's own list, so the removal also changes
                    // groupObject.getLabels() as seen later by the bind code. Example: [General,
                    // Work] becomes [Work]. Only index 0 is checked, so a "General" label in any
                    // later position stays.
                    ArrayList<NoteBooks> labels = group.getLabels();

                    // the default "General" notebook is not listed as a child
                    if (labels.size() > 0)
                        if (labels.get(0).getCategoryName().equals("General"))
                            labels.remove(0);

                    sections.put(section, labels);
                    section++;
                }
            }

            // Events reads the same order setting as streams; an empty result gets a myEvents
            // placeholder, which is also saved, and every parent gets an empty child list.
            if (nextSelectedModule.equals(MODULE_NAMES[3])) {
                groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());

                if (groups.isEmpty()) {
                    groups = new ArrayList<>();
                    Group2 myDocs = new Group2();
                    myDocs.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                    myDocs.setUnreadCount(0);
                    myDocs.setTitle(getResources().getString(R.string.myEvents));
                    myDocs.setCount(1);
                    myDocs.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                    groups.add(myDocs);

                    StreamDatabaseHelper.getInstance().saveGroups(groups);
                }

                for (Group2 group : groups) {
                    sections.put(section, new ArrayList<>());
                    section++;
                }
            }
            // Also runs when the name matches no module; the local list is then empty and
            // applySections takes its empty branch.
            applySections(groups, nextSelectedModule);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A non-empty list replaces the field and refreshes the adapter. An empty list resets groups
     * and assigns a fresh map to the sections field. If adapter is still null, the exception is
     * caught and printed, and selectedModule stays unchanged.
     */
    private void applySections(ArrayList<Group2> groups, String nextSelectedModule) {
        try {
            if (groups != null && groups.size() > 0) {
                this.groups = groups;
                // rebuildItems runs before notifyDataSetChanged, so any rebinding that the
                // notification triggers works from items rebuilt from the refreshed sections.
                adapter.rebuildItems();
                adapter.notifyDataSetChanged();
            } else {
                this.groups = new ArrayList<>();
                sections = new LinkedHashMap<>();
            }

            // Only a real module change closes the drawer and selects a group; reloads of the same
            // module from loadGroups or restoreGroups skip this. The comparison ignores case.
            if (!this.selectedModule.equalsIgnoreCase(nextSelectedModule)) {
                this.selectedModule = nextSelectedModule;
                openDrawerAndRefresh();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * If the arguments carry a non-empty "groups" list, only the field is set and sections and the
     * adapter are left alone; otherwise the current module is rebuilt from the repository.
     */
    private void restoreGroups() {
        ArrayList<Group2> groups = getArguments().getParcelableArrayList("groups");
        if (groups == null || groups.isEmpty()) {
            loadSection(selectedModule);
        } else {
            this.groups = groups;
        }
    }

    /**
     * new Handler() binds to the looper of the calling thread, so loadSection runs on that thread
     * after the current API callback returns.
     */
    private void reloadCurrentSection() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadSection(selectedModule);
            }
        });
    }

    /**
     * Sets all four tabs, not just the chosen one, so switching from any tab clears the old
     * highlight: the chosen tab gets a white icon, the select text colour and a fill, and the
     * others get grey icons, #6D6D6D text and a grey border.
     */
    void showStreamsTab() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_white_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        streamsText.setTextColor(getResources().getColor(R.color.file_foldertext_select));

        taskImage.setBorderColor(R.color.grey_more);
        noteImage.setBorderColor(R.color.grey_more);
        streamsImage.setFillColor(R.color.file_foldertext_select);

        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);
    }

    /**
     * Highlights tasks the same way showStreamsTab highlights streams.
     */
    void showTasksTab() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_white));
        noteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(getResources().getColor(R.color.file_foldertext_select));

        taskImage.setFillColor(R.color.file_foldertext_select);
        noteImage.setBorderColor(R.color.grey_more);
        streamsImage.setBorderColor(R.color.grey_more);

        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);
    }
    /**
     * Highlights notes the same way showStreamsTab highlights streams.
     */
    void showNotesTab() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_white));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(getResources().getColor(R.color.file_foldertext_select));

        taskImage.setBorderColor(R.color.grey_more);
        noteImage.setFillColor(R.color.file_foldertext_select);
        streamsImage.setBorderColor(R.color.grey_more);

        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsImage.setBorderColor(R.color.grey_more);
    }

    /**
     * Highlights events the same way showStreamsTab highlights streams.
     */
    void showEventsTab() {
        streamsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));

        taskImage.setBorderColor(R.color.grey_more);
        noteImage.setBorderColor(R.color.grey_more);
        streamsImage.setBorderColor(R.color.grey_more);

        eventsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_events_white));
        eventsText.setTextColor(getResources().getColor(R.color.file_foldertext_select));
        eventsImage.setFillColor(R.color.file_foldertext_select);
    }


    /**
     * tabModuleValue follows MODULE_NAMES order; a value outside 0..3 changes nothing.
     */
    void updateTabs(int tabModuleValue){
        if(tabModuleValue == 0) showStreamsTab();
        if(tabModuleValue == 1) showTasksTab();
        if(tabModuleValue == 2) showNotesTab();
        if(tabModuleValue == 3) showEventsTab();
    }

    /**
     * The retained instance keeps its fields through the change; restoreGroups rebuilds the
     * current section unless the arguments already hold groups.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreGroups();
    }

    /**
     * Builds the view, restores the last module from EncryptedPrefs and attaches the adapter. The
     * list itself is not loaded here; onResume → loadGroups → reloadCurrentSection fills it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_group_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view_groups);
        loaderView = rootView.findViewById(R.id.dialog_loader);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GroupListFragment.this.onScrollState(newState);
            }
        });

        swipeRefresh = rootView.findViewById(R.id.swipelayout);
        // Pull-to-refresh is disabled at this point, so the user cannot trigger the listener below
        // while it stays off.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restores local groups at once if the list is empty. After 3000 ms it starts a
                // server fetch and hides the spinner; the spinner goes away when the fetch starts,
                // not when it finishes.
                refreshIfEmpty();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGroups();
                        swipeRefresh.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        optionMenu = rootView.findViewById(R.id.optionMenu);
        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        taskImage = (AvatarView) rootView.findViewById(R.id.taskImage);
        tasksText = rootView.findViewById(R.id.tasksText);
        noteImage = (AvatarView) rootView.findViewById(R.id.noteImage);
        notesText = rootView.findViewById(R.id.notesText);

        eventsImage = (AvatarView) rootView.findViewById(R.id.eventsImage);
        eventsText = rootView.findViewById(R.id.eventsText);
        // The events tab is hidden, so only streams, tasks and notes can be tapped.
        eventsImage.setVisibility(View.GONE);
        eventsText.setVisibility(View.GONE);

        streamsImage = (AvatarView) rootView.findViewById(R.id.streamsImage);
        streamsText = rootView.findViewById(R.id.streamsText);
        // Default look before the saved state is read; the showXTab call below overwrites it.
        streamsImage.setFillColor(R.color.file_foldertext_select);
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));

        String nextSelectedModule;
        String previousState = EncryptedPrefs.INSTANCE.getStreamsNavState();

        Logger2.INSTANCE.logDebug("TAG", " previousState: "+ EncryptedPrefs.INSTANCE.getStreamsNavState() , null);


        // null or "streams" maps to streams, and "tasks" and "notes" map to their tabs. Any other
        // value, such as "events", matches no branch: selectedModule keeps its retained value
        // (initially "streams") and only the default colours above apply.
        if(previousState == null || previousState.equals(MODULE_NAMES[0])){
            showStreamsTab();
            nextSelectedModule = GroupListFragment.MODULE_NAMES[0];
            this.selectedModule = nextSelectedModule;

            // Writing the state back turns a missing (null) value into "streams" for the next
            // start.
            EncryptedPrefs.INSTANCE.setStreamsNavState(nextSelectedModule);
        }
        else if( previousState.equals(MODULE_NAMES[1])){
            showTasksTab();
            nextSelectedModule = GroupListFragment.MODULE_NAMES[1];
            this.selectedModule = nextSelectedModule;

            EncryptedPrefs.INSTANCE.setStreamsNavState(nextSelectedModule);
        }
        else if(previousState.equals(MODULE_NAMES[2])) {
            showNotesTab();
            nextSelectedModule = GroupListFragment.MODULE_NAMES[2];
            this.selectedModule = nextSelectedModule;

            EncryptedPrefs.INSTANCE.setStreamsNavState(nextSelectedModule);
        }

        // Tab listeners are bound on every view creation because the views are new each time.
        bindTabClicks();
        //Adapter initialization
        if (adapter == null) {
            // Built once for the retained fragment, from the fragment's sections map; later view
            // recreations reuse it.
            adapter = new GroupListAdapter(getActivity(), sections);
        }
        // Updated each time because the activity can be recreated; openItem and onToggle check
        // context against MainActivity before opening anything.
        adapter.context = getActivity();
        //Setting the adapter
        if (recyclerView.getAdapter() == null) {
            // A newly inflated RecyclerView has no adapter, so the adapter, the new layout manager
            // and the divider are attached once per view.
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
            ExpandableDividerDecoration divider = new  ExpandableDividerDecoration();
            recyclerView.addItemDecoration(divider);
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (refreshTask != null) {
            TimerTaskUtils.cancel(refreshTask);
        }
        super.onDestroy();
    }

    /**
     * Every resume triggers a server fetch followed by a rebuild of the current section.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // putParcelableArrayList requires Group2 to be Parcelable; any failure is printed and
            // ignored so the lifecycle call still completes.
            outState.putParcelableArrayList("groups", groups);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs in two steps, each delayed 500 ms: first close the drawer, then select the current
     * user's id in the new module. An exception while closing the drawer, for example with no
     * activity attached, is swallowed so the second step is still posted.
     */
    public void openDrawerAndRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
                catch (Exception ex)
                {

                }
                // About one second after the switch, MainActivity is told to select the signed-in
                // user's zuid in the new selectedModule.
                new Handler().postDelayed(() -> {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectGroupInModule(SSOManager.INSTANCE.getCurrentUser().getZuid(), GroupListFragment.this.selectedModule);
                        ((MainActivity) getActivity()).selectGroup(SSOManager.INSTANCE.getCurrentUser().getZuid());
                    }
                    // Runs whether or not the host is MainActivity, so rows rebind with the new
                    // module's highlight rules.
                    adapter.notifyDataSetChanged();

                }, 500);
            }
        }, 500);
    }

    /**
     * Restores only when nothing is loaded; a non-empty list is left as it is.
     */
    public  void refreshIfEmpty(){
        if(groups == null || groups.size() == 0)
            restoreGroups();
    }
    public void refresh(){
        adapter.notifyDataSetChanged();
        adapter.rebuildItems();
    }

    /**
     * Each tab goes through its onXClicked guard, which ignores taps on the tab already selected.
     */
    void bindTabClicks() {
        taskImage.setOnClickListener(view -> onTasksClicked(view));
        noteImage.setOnClickListener(view -> onNotesClicked(view));
        streamsImage.setOnClickListener(view -> onStreamsClicked(view));
        eventsImage.setOnClickListener(view -> onEventsClicked(view));
    }
    @Override
    public void onStateChanged(Group2 state) {

    }
    /**
     * Acts only once the adapter exists; if the list is empty it restores groups, then rebinds
     * every row.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (adapter != null) {
            if (groups.isEmpty()) {
                restoreGroups();
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRefresh() {

    }
    /**
     * The fetched strings are not used directly. Success and onFailure both reread the current
     * section through GroupRepository, while onError rereads only when NetworkUtils.isConnected is
     * true, so an offline error leaves the list unchanged. The meaning of the false flag is not
     * shown here.
     */
    public void loadGroups() {
        StreamsApi2.getInstance().fetchGroups(new ApiCallback<ArrayList<String>>() {
            @Override
            public void onFailure(StreamsException blExp) {
                reloadCurrentSection();
            }

            @Override
            public void onError(VolleyError error) {
                if (NetworkUtils.isConnected) {
                    reloadCurrentSection();
                }
            }

            @Override
            public void onSuccess(ArrayList<String> object) {
                reloadCurrentSection();
            }
        }, false);
    }

    /**
     * Inner, non-static class, so it reads the fragment's groups, selectedModule, recyclerView and
     * getActivity(). Parent keys are indexes into groups, and children are TaskProjects or
     * NoteBooks. selectedId and currentModule record the last tapped group and its module, and the
     * bind methods use them for highlighting.
     */
    public class GroupListAdapter extends ExpandableRecyclerViewAdapter<Integer, Object> {
        GroupListAdapter(Context context, LinkedHashMap<Integer, List<?>> items) {
            super(items);
            this.context = context;
            this.sections = items;
        }

        /**
         * Group id of the last tapped row's parent; while null, getCurrentGroupId falls back to
         * MainActivity.getGroupId().
         */
        String selectedId;
        /**
         * While null, getSelectedGroupId falls back to MainActivity.getCatId().
         */
        String selectedGroupId;
        Context context;
        /**
         * Module in which selectedId was chosen; the bind methods compare it with the fragment's
         * selectedModule, so a selection made in tasks does not highlight a row with the same id
         * in notes.
         */
        String currentModule = MODULE_NAMES[0];

        LinkedHashMap<Integer, List<?>> sections = new LinkedHashMap<>();

        /**
         * Child-row tap. mIndex is the section key, which is also the parent's index in groups, so
         * selectedId becomes that parent's id. The view holder is looked up now because the view
         * can be recycled before the delayed steps run.
         */
        private void onGroupClick(Integer mIndex, Object groupName, View view) {
            this.selectedId = String.valueOf(groups.get(mIndex).getGroupId());
            this.currentModule = GroupListFragment.this.selectedModule;
            final BaseViewHolder tapped = (BaseViewHolder) recyclerView.getChildViewHolder(view);

            // holder is assigned inside the delayed block, so the tapped row is what postItemOpen
            // activates; any bind in the meantime also overwrites holder.
            new Handler().postDelayed(() -> {
                holder = tapped;
                postItemOpen(groupName);
            }, 500);
        }

        /**
         * Activates the row, closes the drawer, then opens the item after another 500 ms, about
         * one second after the tap in total.
         */
        private void postItemOpen(Object targetModel) {
            if(holder != null)
                holder.itemView.setActivated(true);

            try {
                ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
            } catch (Exception ex) {
            }

            new Handler().postDelayed(() -> openItem(targetModel), 500);
        }

        /**
         * Set at the end of every bind, so it refers to the most recently bound row, and set to
         * the tapped row just before a child is opened.
         */
        BaseViewHolder holder;

        /**
         * A NoteBooks child opens with its category id and name; anything else is cast to
         * TaskProjects, which is what the tasks module puts in sections. openGroup and switchGroup
         * get the same group and category ids, and the rebind afterwards moves the highlight.
         */
        private void openItem(Object groupName) {
            if (context instanceof MainActivity) {

                if(groupName instanceof NoteBooks){
                    ((MainActivity) context).openGroup(selectedId,  ((NoteBooks) groupName).getCategoryId(), GroupListFragment.this.selectedModule, ((NoteBooks) groupName).getCategoryName());
                    ((MainActivity) context).switchGroup(this.selectedId, ((NoteBooks) groupName).getCategoryId());
                }
                else{
                    ((MainActivity) context).openGroup(selectedId,  ((TaskProjects) groupName).getCategoryId(), GroupListFragment.this.selectedModule, ((TaskProjects) groupName).getCategoryName());
                    ((MainActivity) context).switchGroup(this.selectedId, ((TaskProjects) groupName).getCategoryId());
                }

            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Arrow tap. super.onToggle runs the base class's expand/collapse, not the override below,
         * so the arrow does not start the open-group steps.
         */
        private void selectChild(int mIndex, View view) {
            super.onToggle(mIndex);

        }

        /**
         * Each GroupViewHolder is built with this adapter as its ExpandCollapseListener. Here a
         * toggle is handled as a parent tap rather than an expand: the text from
         * parentTitleAt(index) is parsed to an int and used as the groups index (key 2 →
         * groups.get(2)). Then, 500 ms apart, it activates holder, closes the drawer and opens the
         * group without a category.
         */
        @Override
        public void onToggle(int index) {

            int group = Integer.parseInt(parentTitleAt(index));
            this.selectedId = String.valueOf(groups.get(group).getGroupId());
            this.currentModule = GroupListFragment.this.selectedModule;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    RecyclerView.ViewHolder viewHolder = holder;

                    if(viewHolder != null)
                        viewHolder.itemView.setActivated(true);

                    try {
                        ((MainActivity) getActivity()).drawerLayout.closeDrawer(Gravity.LEFT);
                    } catch (Exception ex) {
                    }

                    // Passing null for the category and name opens the whole group rather than a
                    // single notebook or project.
                    new Handler().postDelayed(() -> {

                        if (context instanceof MainActivity) {

                            ((MainActivity) context).openGroup(selectedId, null, GroupListFragment.this.selectedModule, null);
                            ((MainActivity) context).selectGroup(selectedId);
                        }
                        adapter.notifyDataSetChanged();

                    }, 500);
                }
            }, 500);
        }

        /**
         * Parent-row views. Border width and the unselected border colour are set once here;
         * onBindParentViewHolder switches the border colour when a row is selected.
         */
        public class GroupViewHolder extends ParentViewHolder {

            private TextView nameView;
            private TextView unreadView;
            private ImageView arrowView;
            private TextView membersView;
            private CircleImageView iconView;

            public GroupViewHolder(View itemView, ExpandCollapseListener expandCollapseListener) {
                super(itemView,expandCollapseListener);

                nameView = itemView.findViewById(R.id.group_name);
                unreadView = itemView.findViewById(R.id.group_unread_count);
                iconView = itemView.findViewById(R.id.group_icon);
                membersView = itemView.findViewById(R.id.group_members);
                arrowView = itemView.findViewById(R.id.group_child_arrow);

                iconView.setBorderWidth(1);
                iconView.setBorderColor(R.color.group_un_selection_border_color);
            }

        }

        /**
         * Child row with a single label for the notebook or project name.
         */
        public class ChildViewHolder extends BaseViewHolder {
            private TextView childLabel;

            public ChildViewHolder(View itemView) {
                super(itemView);
                childLabel = itemView.findViewById(R.id.group_child);
            }
        }

        /**
         * Without a MainActivity host this returns an empty string, which the bind code then
         * compares with each group id.
         */
        public String getCurrentGroupId() {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if (selectedId == null)
                    return ((MainActivity) context).getGroupId();
                else
                    return selectedId;
            } else {
                return "";
            }
        }

        public String getCurrentModule() {
            return currentModule;
        }

        /**
         * A parent row counts as selected only while this returns null, meaning no category is
         * chosen. A child row counts as selected when this equals its category id.
         */
        public String getSelectedGroupId() {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if (selectedGroupId == null){
                    return ((MainActivity) context).getCatId();
                }
                else{
                    return selectedGroupId;
                }
            } else {
                return null;
            }
        }


        /**
         * group is the section key and indexes groups. A row is selected when its id matches
         * getCurrentGroupId, the module matches and no category is chosen; that sets both selected
         * and activated and gives the icon a white border. The whole body sits in an empty catch,
         * so a row that throws stays partly bound.
         */
        @Override
        public void onBindParentViewHolder(BaseViewHolder holder, Integer group, int position1) {

            try {
                Group2 groupObject = groups.get(group);
                ((GroupViewHolder) holder).itemView.setSelected(getCurrentGroupId().equalsIgnoreCase(String.valueOf(groupObject.getGroupId()))
                        && getCurrentModule().equalsIgnoreCase(selectedModule) && getSelectedGroupId() == null);

                ((GroupViewHolder) holder).itemView.setActivated(getCurrentGroupId().equalsIgnoreCase(String.valueOf(groupObject.getGroupId()))
                        && getCurrentModule().equalsIgnoreCase(selectedModule) && getSelectedGroupId() == null);

                // Caps the badge text: 7 shows "7" and 150 shows "99+"; zero or less hides it.
                if (groupObject.getUnreadCount() > 0) {
                    ((GroupViewHolder) holder).unreadView.setText(groupObject.getUnreadCount() > 99 ? "99+" : String.valueOf(groupObject.getUnreadCount()));
                    ((GroupViewHolder) holder).unreadView.setVisibility(View.VISIBLE);
                } else {
                    ((GroupViewHolder) holder).unreadView.setVisibility(View.GONE);
                }

                // getFlags fills the no_of_group_members text; it is hidden for the signed-in
                // user's own id and for values of zero or less.
                if (groupObject.getFlags() > 0 && !String.valueOf(groupObject.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    ((GroupViewHolder) holder).membersView.setText(String.format(getString(R.string.no_of_group_members), String.valueOf(groupObject.getFlags())));
                    ((GroupViewHolder) holder).membersView.setVisibility(View.VISIBLE);
                } else {
                    ((GroupViewHolder) holder).membersView.setVisibility(View.GONE);
                }
                StreamsApi2.getInstance().getGroupOrUserIconUrl(!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(groupObject.getGroupId())), String.valueOf(groupObject.getGroupId()));
                // The boolean is true for ids other than the signed-in user's zuid. The
                // placeholder is user_thumbnail for the user's own id and ic_group_black_24dp
                // otherwise, and dontAnimate turns off Glide's transition when rows rebind.
                Glide.with(holder.itemView.getContext())
                        .load(StreamsApi2.getInstance().getGroupOrUserIconUrl(!String.valueOf(groupObject.getGroupId()).equalsIgnoreCase(IAMOAuth2SDK.getInstance(requireContext()).getCurrentUser().getZuid()), String.valueOf(groupObject.getGroupId())))
                        .placeholder(String.valueOf(groupObject.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())? ContextCompat.getDrawable(((GroupViewHolder) holder).itemView.getContext(),
                                R.drawable.user_thumbnail) : ContextCompat.getDrawable(((GroupViewHolder) holder).itemView.getContext(),
                                R.drawable.ic_group_black_24dp))
                        .dontAnimate()
                        .into(((GroupViewHolder) holder).iconView);

                // Same selection test as above; it decides between a white icon border and the
                // unselected border colour.
                if (getCurrentGroupId().equalsIgnoreCase(String.valueOf(groupObject.getGroupId()))
                        && getCurrentModule().equalsIgnoreCase(selectedModule) && getSelectedGroupId() == null) {
                    ((GroupViewHolder) holder).iconView.setBorderColor(R.color.white);
                } else {
                    ((GroupViewHolder) holder).iconView.setBorderColor(R.color.group_un_selection_border_color);
                }

                ((GroupViewHolder) holder).nameView.setText(groupObject.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText))
                        || groupObject.getTitle().equalsIgnoreCase(getResources().getString(R.string.me))? getResources().getString(R.string.home): groupObject.getTitle());


                // Streams and events have no children, so the arrow is hidden. nameView may have
                // been replaced with the home string for myStreamsText or me titles; the checks
                // below compare nameView with the title, so such rows never show an arrow.
                if (GroupListFragment.this.selectedModule.equals(MODULE_NAMES[0]) || GroupListFragment.this.selectedModule.equals(MODULE_NAMES[3])) {
                    ((GroupViewHolder) holder).arrowView.setVisibility(View.GONE);
                }

                // Tasks never shows the unread badge. The arrow appears only with at least one
                // member and an unchanged title, so the "all tasks" entry with empty members gets
                // none.
                if (GroupListFragment.this.selectedModule.equals(MODULE_NAMES[1])) {
                    ((GroupViewHolder) holder).unreadView.setVisibility(View.GONE);
                    if (groupObject.getMembers().size() <= 0 || !((GroupViewHolder) holder).nameView.getText().equals(groupObject.getTitle())) {
                        ((GroupViewHolder) holder).arrowView.setVisibility(View.GONE);
                    } else {
                        ((GroupViewHolder) holder).arrowView.setVisibility(View.VISIBLE);
                    }
                }

                // Notes hides the badge too, and shows the arrow only with labels and an unchanged
                // title.
                if (GroupListFragment.this.selectedModule.equals(MODULE_NAMES[2])) {
                    ((GroupViewHolder) holder).unreadView.setVisibility(View.GONE);
                    if (groupObject.getLabels().size() <= 0 || !((GroupViewHolder) holder).nameView.getText().equals(groupObject.getTitle())) {
                        ((GroupViewHolder) holder).arrowView.setVisibility(View.GONE);
                    } else {
                        ((GroupViewHolder) holder).arrowView.setVisibility(View.VISIBLE);
                    }

                    // A group whose only label is "General" also shows no arrow.
                    if (groupObject.getLabels().size() == 1 && groupObject.getLabels().get(0).getCategoryName().equals("General")) {
                        ((GroupViewHolder) holder).arrowView.setVisibility(View.GONE);
                    }
                }

                // Events hides the unread badge as well.
                if (GroupListFragment.this.selectedModule.equals(MODULE_NAMES[3])) {
                    ((GroupViewHolder) holder).unreadView.setVisibility(View.GONE);
                }

                ((GroupViewHolder) holder).arrowView.setOnClickListener(view -> {
                    // position1 is the adapter position at bind time, and it is passed to the base
                    // expand/collapse.
                    selectChild(position1, view);
                });

                this.holder = holder;

            } catch (Exception exception) {
            }
        }

        /**
         * Shows the notebook or project name. The row gets the highlight colour only when its
         * category id equals getSelectedGroupId and the module matches; otherwise it is white. A
         * tap goes to onGroupClick with the section key and this child.
         */
        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, Integer group, Object childName) {

            if (childName instanceof NoteBooks) {

                ((ChildViewHolder) holder).childLabel.setText(((NoteBooks) childName).getCategoryName());
                if (getSelectedGroupId() == null || !getSelectedGroupId().equalsIgnoreCase(((NoteBooks) childName).getCategoryId())
                        || !getCurrentModule().equalsIgnoreCase(selectedModule)) {
                    ((ChildViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    ((ChildViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
                }
            } else {

                ((ChildViewHolder) holder).childLabel.setText(((TaskProjects) childName).getCategoryName());
                if (getSelectedGroupId() == null || !getSelectedGroupId().equalsIgnoreCase(((TaskProjects) childName).getCategoryId())
                        || !getCurrentModule().equalsIgnoreCase(selectedModule)) {
                    ((ChildViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    ((ChildViewHolder) holder).itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
                }

            }

            this.holder = holder;

            ((ChildViewHolder) holder).itemView.setOnClickListener(view -> {
                onGroupClick(group, childName, view);
            });
        }

        /**
         * View type 0 is a parent row and gets this adapter as its expand/collapse listener, and
         * type 1 is a child row; any other type throws IllegalStateException.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_groups_list_item_view, parent, false), GroupListAdapter.this);
                case 1:
                    return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_groups_child_list_item_view, parent, false));
                default:
                    throw new IllegalStateException("item type must be parent or child");
            }
        }
    }
}
