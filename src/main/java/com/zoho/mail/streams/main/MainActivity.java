/*
 * Builds the group drawer from locally stored groups and keeps it in step with the content
 * fragment and the user's session. A tab tap or a refresh calls loadModuleData, which refills
 * childItems at once and posts applyGroupsList to swap in groups and restore the expanded row on
 * the main looper; each new post removes a still-pending earlier one. verifyUserSession, run on
 * resume and on every drawer opening, checks the login and starts the remote group fetch whose
 * GroupsFetchCallback calls refreshOnUiThread to reload the module. Taps in GroupsAdapter go back
 * through openGroup, switchGroup and selectGroup, which store the selection in the adapter and in
 * the activity's intent.
 */
package com.zoho.mail.streams.main;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;

import retrofit2.Response;

import com.google.android.material.navigation.NavigationView;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;
import com.zoho.zennonix.analytics.Analytics;
import com.zoho.zennonix.analytics.DetailPageViewedEvents;
import com.zoho.zennonix.appupdates.ZennonixAppUpdates;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.activity.SettingsActivity;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.view.FullDrawerLayout;
import com.zoho.mail.streams.widget.AvatarView;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import app.feed.Group2;
import app.feed.NoteBooks;
import app.feed.Record;
import app.feed.TaskProjects;
import app.feed3.GroupRepository;
import app.feed3.SessionManager;
import app.files.Logger2;
import app.files.ResumeHelper;
import app.files.SSOManager;
import app.response.StreamsApi2;
import app.store.StreamDatabaseHelper;
import app.streams.BaseGroupActivity;
import app.streams.GroupListFragment;
import app.ui.AnalyticsTracker;
import app.ui.AnimationHelper;
import app.ui.AppConfig;
import app.ui.ToastHelper;
import zennonix.TrackingPrefs;
import expandable.BaseViewHolder;
import expandable.ExpandCollapseListener;
import expandable.ExpandableDividerDecoration;
import expandable.ExpandableRecyclerViewAdapter;
import expandable.ParentViewHolder;
import streams.preference.EncryptedPrefs;
import app.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Hosts the group drawer for four modules (streams, tasks, notes, events) and the tab row that
 * switches between them. groups holds the header rows in display order. childItems maps each
 * header's index in groups to that header's child rows. GroupsAdapter reads header i through
 * groups.get(i), so the two must be rebuilt together.
 */
public class MainActivity extends BaseGroupActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Created once, at the end of onCreate, over childItems. It is null before that, which is why
     * onNetworkStateChanged checks it first.
     */
    GroupsAdapter groupsAdapter;

    private Handler handler = new Handler();
    private TimerTask timerTask = null;
    /**
     * Only ever replaced as a whole, by applyGroupsList and restoreGroupsFromState, never by
     * adding or removing entries. updateUnreadCount changes a count inside one of its entries.
     */
    private ArrayList<Group2> groups = new ArrayList<>();
    static {
        // Runs once when the class loads, before any instance inflates its layout, and turns on
        // AppCompat support for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Disabled in onCreate, so a pull gesture does not start it. Its refresh listener is still
     * set, and getSwipeRefresh exposes it to package code.
     */
    private SwipeRefreshLayout swipeLayout;
    private ImageView optionMenuView;

    /**
     * Shared with resetChildArrow and expandChildArrow, which look up on-screen header views by
     * position. Positions with no laid-out view give null.
     */
    LinearLayoutManager layoutManager;

    private RecycleLoaderView loaderView;

    private RecyclerView groupsRecycler;

    /**
     * Looked up in onCreate. GroupsAdapter closes it on every header and child tap before opening
     * the group.
     */
    public FullDrawerLayout drawerLayout;

    private FrameLayout drawerContainer;

    private NavigationView navigationView;

    /**
     * Not the Bundle passed to onCreate: it is the outState this same instance last wrote in
     * onSaveInstanceState. restoreGroupsFromState therefore finds nothing here until the first
     * save.
     */
    private Bundle savedState;

    /**
     * Keys are header indexes 0, 1, 2 and so on into groups. LinkedHashMap keeps them in
     * insertion order. GroupsAdapter is built on this same map object, so it is cleared in place
     * rather than replaced.
     */
    LinkedHashMap<Integer, List<?>> childItems = new LinkedHashMap<>();
    private AvatarView taskAvatar;

    /**
     * Marks events as the selected tab with the white events icon, blue text and fill. Streams,
     * tasks and notes get their grey-named drawables, the #6D6D6D label colour and a grey_more
     * border. In this class it is reached only through selectModuleTab(3).
     */
    void highlightEventsTab() {
        streamsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        taskAvatar.setBorderColor(R.color.grey_more);
        noteAvatar.setBorderColor(R.color.grey_more);
        streamsAvatar.setBorderColor(R.color.grey_more);
        eventsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_events_white));
        eventsText.setTextColor(getResources().getColor(R.color.blue_text_color));
        eventsAvatar.setFillColor(R.color.blue_text_color);
    }

    /**
     * Passes the record straight to contentFragment, with no null check here, unlike
     * refreshContent.
     */
    public void handleNotification(Record record) {
        contentFragment.handleNotification(record);
    }

    /**
     * to is an index into MODULE_NAMES: 0 streams, 1 tasks, 2 notes, 3 events. Any other value
     * highlights nothing. Each branch repaints every tab, so the last call decides what is shown.
     */
    void selectModuleTab(int to) {
        if (to == 0) {
            highlightStreamsTab();
        }
        if (to == 1) {
            highlightTasksTab();
        }
        if (to == 2) {
            highlightNotesTab();
        }
        if (to == 3) {
            highlightEventsTab();
        }
    }

    /**
     * Tab row views, bound in onCreate. Every highlight method touches all of them, so they must
     * be bound before any tab is highlighted.
     */
    private AvatarView noteAvatar;
    private TextView tasksText;
    private TextView notesText;
    private TextView streamsText;
    private AvatarView streamsAvatar;
    private AvatarView eventsAvatar;
    private TextView eventsText;

    /**
     * Looks up the platform dimen named status_bar_height. getIdentifier returns 0 when no such
     * resource exists, and the method then returns 0 instead of reading a size. onCreate uses the
     * result as the top padding of the drawer header.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Any menu item just closes the drawer. Returning true tells NavigationView to show the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(8388611);
        return true;
    }

    /**
     * The index order matches selectModuleTab and the tab handlers. These exact strings are
     * persisted through setStreamsNavState and compared in onCreate, loadModuleData and the bind
     * methods, so renaming one breaks restored state.
     */
    public static final String[] MODULE_NAMES = {"streams", "tasks", "notes", "events"};
    /**
     * The module whose rows groups holds. onCreate sets it from the saved nav state, and
     * afterwards only applyGroupsList changes it, when a posted list for another module is
     * applied. Tab taps do not set it themselves.
     */
    String currentModule = MODULE_NAMES[0];

    /**
     * Starts as an unstarted placeholder so the first onDrawerOpened has a thread to interrupt.
     * Each opening then replaces it with a started one.
     */
    Thread drawerThread = new Thread();

    static ArrayList<Group2> getGroups(MainActivity activity) {
        return activity.groups;
    }

    static SwipeRefreshLayout getSwipeRefresh(MainActivity activity) {
        return activity.swipeLayout;
    }

    /**
     * A package-private bridge to the private runOnUiThreadRefresh. GroupsFetchCallback sits in
     * the same package but cannot call private members.
     */
    static void refreshOnUiThread(MainActivity activity) {
        activity.runOnUiThreadRefresh();
    }

    /**
     * A no-op until scheduleSelectCurrentGroup replaces it.
     */
    Runnable selectGroupTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    Handler selectGroupHandler = new Handler();


    /**
     * A delay of 0 still queues the selection behind the message now running. Called from
     * applyGroupsList, it therefore runs after groups and currentModule hold the newly applied
     * module.
     */
    public void scheduleSelectCurrentGroup() {
        selectGroupTask = () -> selectCurrentUserGroup();
        selectGroupHandler.postDelayed(selectGroupTask, 0);
    }

    /**
     * Selects the user's own entry, keyed by the current zuid, then calls loadGroup with
     * currentModule, which by now is the module just applied. Example: after a switch to tasks
     * this selects All tasks at index 0, whose id is the zuid.
     */
    private void selectCurrentUserGroup() {
        selectGroup(SSOManager.INSTANCE.getCurrentUser().getZuid());
        loadGroup(SSOManager.INSTANCE.getCurrentUser().getZuid(), currentModule);
    }

    /**
     * Holds the last applyGroupsList runnable posted by scheduleGroupsUpdate, so loadModuleData
     * can pass it to removeCallbacks before posting a newer one.
     */
    Runnable groupsUpdateTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    Handler groupsUpdateHandler = new Handler();

    /**
     * The module of the last list posted to applyGroupsList; null before the first.
     */
    String postedModule;

    /**
     * Applies a loaded list on the main thread. A non-empty list replaces groups, rebuilds rows,
     * clears the expanded ids and restores the arrow of the group whose child is selected. A null
     * or empty list resets both lists to empty. Exceptions are only logged.
     */
    private void applyGroupsList(ArrayList<Group2> groups, String moduleID) {
        try {
            // childItems was already refilled in place by loadModuleData for this same list.
            // Assigning groups here brings the two back in step before rebuildItems reads them.
            if (groups != null && groups.size() > 0) {
                this.groups = groups;
                groupsAdapter.rebuildItems();
                groupsAdapter.notifyDataSetChanged();
                groupsAdapter.clearExpandedGroups();
                // Arrows are restored only when the list belongs to the module already shown; on a
                // switch, the lines after this block set currentModule and select the user's group
                // instead. Example: with currentModule streams and moduleID tasks, rows rebuild
                // and no group is re-expanded, then tasks becomes current.
                if (currentModule.equalsIgnoreCase(moduleID)) {
                    for (int i = 0; i < this.groups.size(); i++) {
                        // Turns every on-screen header arrow back to 0 degrees before the selected
                        // one is turned. resetChildArrow skips positions that have no view.
                        groupsAdapter.resetChildArrow(i);
                    }
                    // getSelectedGroupOrNull is non-null only while a child row is selected, so a
                    // header-only selection re-expands no group.
                    if (groupsAdapter.getSelectedGroupOrNull() != null) {
                        for (int pos = 0; pos < this.groups.size(); pos++) {
                            // Every group whose id matches is expanded; the loop does not stop at
                            // the first match.
                            if (this.groups.get(pos).getGroupId().equals(groupsAdapter.getSelectedGroupOrNull())) {
                                groupsAdapter.expandGroup(this.groups.get(pos).getGroupId());
                                groupsAdapter.expandChildArrow(pos);
                            }
                        }
                    }

                }
            } else {
                // On this path no rebuild or notify is issued, so the adapter is left as it was.
                this.groups = new ArrayList<>();
                this.childItems = new LinkedHashMap<>();
            }


            // Runs for empty lists too, so switching to a module with no rows still records the
            // module and selects the user's group.
            if (!currentModule.equalsIgnoreCase(moduleID)) {
                currentModule = moduleID;
                scheduleSelectCurrentGroup();
            }
        } catch (Exception ex) {
            Logger2.INSTANCE.logDebug("onUpdateGroupsList exception", " find onUpdateGroupsList error" + ex, null);
        }
    }

    /**
     * During a switch the module whose list is still to be applied is reloaded, not the old
     * currentModule: loading the old one would drop the posted switch.
     */
    private void reloadCurrentModule() {
        loadModuleData(postedModule != null ? postedModule : currentModule);
    }

    private void runOnUiThreadRefresh() {
        // runOnUiThread executes at once when already on the main thread and posts otherwise, so
        // callers on any thread reach loadModuleData on the main thread.
        runOnUiThread(this::reloadCurrentModule);
    }


    /**
     * Skips when tasks is already current. The order is: repaint the tabs, persist tasks as the
     * nav state, load and post its rows, then run the reveal from the task avatar. currentModule
     * changes only when the posted list is applied, so a second tap before then loads again, and
     * the first post is removed.
     */
    private void onTasksClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[1])) {
            selectModuleTab(1);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[1]);
            loadModuleData(MODULE_NAMES[1]);
            setupAnimationForModuleSwitch(taskAvatar);

        }
    }

    /**
     * Same steps as onTasksClicked, for the label under the avatar. The reveal still starts from
     * the avatar's position.
     */
    private void onTasksTextClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[1])) {
            selectModuleTab(1);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[1]);
            loadModuleData(MODULE_NAMES[1]);
            setupAnimationForModuleSwitch(taskAvatar);

        }
    }

    /**
     * Like onTasksClicked, for module index 2, with the reveal starting from the note avatar.
     */
    private void onNotesClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[2])) {
            selectModuleTab(2);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[2]);
            loadModuleData(MODULE_NAMES[2]);
            setupAnimationForModuleSwitch(noteAvatar);

        }
    }

    /**
     * Same steps as onNotesClicked, for the notes label.
     */
    private void onNotesTextClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[2])) {
            selectModuleTab(2);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[2]);
            loadModuleData(MODULE_NAMES[2]);
            setupAnimationForModuleSwitch(noteAvatar);

        }
    }

    /**
     * Like onTasksClicked, for index 0. Streams rows get empty child lists, so none of them
     * expands.
     */
    private void onStreamsClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[0])) {
            selectModuleTab(0);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[0]);
            loadModuleData(MODULE_NAMES[0]);
            setupAnimationForModuleSwitch(streamsAvatar);

        }
    }

    /**
     * Same steps as onStreamsClicked, for the streams label.
     */
    private void onStreamsTextClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[0])) {
            selectModuleTab(0);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[0]);
            loadModuleData(MODULE_NAMES[0]);
            setupAnimationForModuleSwitch(streamsAvatar);
        }
    }

    /**
     * Unlike the other tabs it runs no reveal animation. onCreate hides the events avatar and
     * label, and only the avatar gets a listener in bindTabClicks.
     */
    private void onEventsClicked(View view) {
        if (!currentModule.equals(MODULE_NAMES[3])) {
            selectModuleTab(3);
            EncryptedPrefs.INSTANCE.setStreamsNavState(MODULE_NAMES[3]);
            loadModuleData(MODULE_NAMES[3]);
        }
    }

    /**
     * Reads groups for the module named by to from local storage through GroupRepository, in the
     * order saved for that module. It fills childItems synchronously and posts the list to
     * applyGroupsList. Streams and events both use getGroupsOrder; tasks and notes have their own
     * orders. A name outside MODULE_NAMES matches no branch and posts an empty list.
     */
    private void loadModuleData(String to) {
        try {
            ArrayList<Group2> moduleGroups = new ArrayList<>();

            // Cleared in place because GroupsAdapter holds this very map. headerIndex restarts at
            // 0 so the keys match positions in the list being built.
            childItems.clear();
            int headerIndex = 0;
            if (to.equals(MODULE_NAMES[0])) {
                moduleGroups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());
                for (Group2 grp : moduleGroups) {
                }
                if (moduleGroups.isEmpty()) {
                    // Create the My Streams group so the list is never empty
                    moduleGroups = new ArrayList<>();
                    Group2 group2 = new Group2();
                    group2.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                    group2.setUnreadCount(0);
                    group2.setTitle(getResources().getString(R.string.myStreamsText));
                    group2.setCount(1);
                    group2.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                    moduleGroups.add(group2);
                    // The default row is written through StreamDatabaseHelper before it is posted;
                    // the events branch does the same with its own default.
                    StreamDatabaseHelper.getInstance().saveGroups(moduleGroups);
                }
                // One empty child list per streams row, so the keys run from 0 to n-1 and no row
                // has children. onBindParentViewHolder also hides the arrow in streams.
                for (Group2 grp : moduleGroups) {
                    childItems.put(headerIndex, new ArrayList());
                    headerIndex += 1;

                }


            }


            // Tasks always get an "All tasks" entry at index 0, keyed by the user's zuid. Its
            // version is 0, so onBindParentViewHolder shows no unread badge for it.
            if (to.equals(MODULE_NAMES[1])) {
                moduleGroups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrderTask());
                Group2 group2 = new Group2();
                group2.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                group2.setUnreadCount(0);
                group2.setTitle(getResources().getString(R.string.all_tasks));
                group2.setCount(1);
                group2.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                // The empty member list gives index 0 no children, and onBindParentViewHolder hides its
                // arrow because the size check fails.
                group2.setMembers(new ArrayList<TaskProjects>());
                // Both branches leave All tasks at index 0: add on an empty list and add(0) on a
                // filled one end the same way. The list returned by loadGroupsWithDetails must
                // therefore accept additions.
                if (moduleGroups.isEmpty()) {

                    moduleGroups.add(group2);

                } else {
                    moduleGroups.add(0, group2);
                }
                for (Group2 grp : moduleGroups) {

                    // Children are whatever getMembers returns for each row, including the empty
                    // list of All tasks at key 0. Example: [All tasks, A with projects p1 and p2]
                    // gives {0: [], 1: [p1, p2]}.
                    childItems.put(headerIndex, grp.getMembers());
                    headerIndex += 1;
                }
            }


            if (to.equals(MODULE_NAMES[2])) {
                moduleGroups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrderNote());
                Group2 group2 = new Group2();
                group2.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                group2.setUnreadCount(0);
                group2.setTitle(getResources().getString(R.string.all_notes));
                group2.setCount(1);
                group2.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                // All notes gets an empty label list, so it has no children and
                // onBindParentViewHolder hides its arrow.
                group2.setLabels(new ArrayList<NoteBooks>());
                if (moduleGroups.isEmpty()) {

                    moduleGroups.add(group2);
                } else {
                    moduleGroups.add(0, group2);
                }

                for (Group2 grp : moduleGroups) {
                    ArrayList<NoteBooks> noteArray = grp.getLabels();
                    // Only the first label is checked: a leading General notebook is removed from
                    // the list returned by getLabels, while a General in any later place stays.
                    // Example: [General, Work] becomes [Work].
                    if (noteArray.size() > 0) {
                        if (noteArray.get(0).getCategoryName().equals("General")) {
                            noteArray.remove(0);
                        }
                    }
                    // A group titled "me", in any case, gets no childItems entry, but headerIndex still
                    // advances so keys stay aligned with groups indexes. Example: [All notes, Me,
                    // G] yields keys {0, 2}.
                    if (!grp.getTitle().equalsIgnoreCase("me")) {
                        childItems.put(headerIndex, noteArray);
                    }
                    headerIndex += 1;

                }

            }


            if (to.equals(MODULE_NAMES[3])) {
                // Events use the streams order from getGroupsOrder and, like streams, give every
                // row an empty child list.
                moduleGroups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());
                if (moduleGroups.isEmpty()) {
                    // Create the My Events group so the list is never empty
                    moduleGroups = new ArrayList<>();
                    Group2 group2 = new Group2();
                    group2.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
                    group2.setUnreadCount(0);
                    group2.setTitle(getResources().getString(R.string.myEvents));
                    group2.setCount(1);
                    group2.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                    moduleGroups.add(group2);
                    StreamDatabaseHelper.getInstance().saveGroups(moduleGroups);
                }

                for (Group2 grp : moduleGroups) {
                    childItems.put(headerIndex, new ArrayList());
                    headerIndex += 1;

                }

            }

            // Removes a still-pending apply from an earlier call, so two quick loads apply only
            // the later list. Example: tap tasks and then notes before the main looper runs, and
            // only the notes list reaches applyGroupsList.
            groupsUpdateHandler.removeCallbacks(groupsUpdateTask);
            scheduleGroupsUpdate(moduleGroups, to);


        } catch (Exception e) {
            // Any exception is printed and nothing is posted, so groups and currentModule stay as
            // they were.
            e.printStackTrace();
        }
    }


    /**
     * postedModule is set before posting, so a reloadCurrentModule that runs before the apply
     * reloads the pending module. The lambda captures moduleGroups, and applyGroupsList assigns
     * that same list object to groups.
     */
    private void scheduleGroupsUpdate(ArrayList<Group2> moduleGroups, String module) {
        postedModule = module;
        groupsUpdateTask = () -> applyGroupsList(moduleGroups, module);
        groupsUpdateHandler.postDelayed(groupsUpdateTask, 0);
    }

    /**
     * A non-empty saved list is assigned directly, with no rebuild, notify or change to
     * childItems; otherwise the current module is loaded and posted. getParcelableArrayList
     * returns null for a missing key, and that case also falls through to loading.
     */
    private void restoreGroupsFromState() {
        ArrayList<Group2> arr = new ArrayList();
        if (savedState != null) {
            arr = savedState.getParcelableArrayList("groups");
        }
        if (arr != null && !arr.isEmpty()) {
            groups = arr;
        } else {
            loadModuleData(currentModule);
        }


    }


    /**
     * Does nothing while groups has entries.
     */
    public void refreshGroupsIfEmpty() {
        boolean isGroupsEmpty = groups == null || groups.size() == 0;
        if (isGroupsEmpty) {
            restoreGroupsFromState();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // Does nothing until onCreate has built the adapter. After that an empty drawer is
        // refilled, and every row is rebound whatever the new state, so icons and counts are drawn
        // again.
        if (groupsAdapter != null) {
            if (groups.isEmpty())
                restoreGroupsFromState();

            groupsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onGroupSelected(Group2 grp) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent i) {
        super.onActivityReenter(resultCode, i);
    }

    /**
     * Passes the request and result codes on to ZennonixAppUpdates after the base handling.
     */
    @Override
    public void onActivityResult(int i, int j, Intent data) {
        super.onActivityResult(i, j, data);
        ZennonixAppUpdates.onActivityResult(i, j);

    }

    /**
     * A back press first closes an open drawer and leaves the screen only when the drawer is
     * closed. If the drawer lookup or check throws, it falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        try {
            if (drawer.isDrawerOpen(8388611)) {
                drawer.closeDrawer(8388611);
            } else {
                super.onBackPressed();

            }
        } catch (Exception a) {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.optionMenu) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps groups filled when the activity handles a configuration change itself: the saved
        // list if there is one, otherwise a fresh load.
        restoreGroupsFromState();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A deep link opens its details screen before any session or drawer setup. entityType is
        // -1 when the extra is absent.
        if (extras != null) {
            if (extras.containsKey("ISDEEPLINK")) {
                CommentsActivity.launchDetails(MainActivity.this, intent.getStringExtra("groupId"), intent.getStringExtra("entityId"), intent.getIntExtra("entityType", -1), intent.getStringExtra("actionType"));
            }
        }
        // initialize runs before restoreSession below and before the SSOManager user lookups later
        // in this method.
        SessionManager.initialize();
        // A failed consent request is only logged, and setup carries on.
        try {
            Analytics.INSTANCE.requestConsent(MainActivity.this, true);
        } catch (Exception consent) {
            Logger2.INSTANCE.logDebug("show default", "consent page" + consent, null);

        }
        TrackingPrefs.INSTANCE.setActivityTheme(R.style.ZennonixCustomTheme);
        TrackingPrefs.INSTANCE.setPopupTheme(R.style.ZennonixPopupTheme);
        ZennonixAppUpdates.checkAndShowVersionAlert(MainActivity.this);
        drawerLayout = findViewById(R.id.drawer_layout);
        SessionManager.restoreSession();
        // Each time the drawer opens, the thread of the previous check is interrupted and
        // verifyUserSession runs on a new thread, so a fresh session check and group fetch follow
        // every opening.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            private void runVerifyUserSession() {
                verifyUserSession();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerThread.interrupt();
                drawerThread = new Thread(() -> runVerifyUserSession());
                drawerThread.start();
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState matches the toolbar's drawer icon to whether the drawer is open now.
        drawerToggle.syncState();
        drawerLayout.closeDrawer(8388613);
        navigationView = findViewById(R.id.nav_view);

        drawerContainer = findViewById(R.id.navigation_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        drawerContainer.setVisibility(View.VISIBLE);
        drawerLayout.closeDrawers();

        sideMenuFragment = new GroupListFragment();


        // Signs the user out when the token fetch fails, or when it completes with no token and
        // SSOManager has no zuid either. A null token with a known zuid keeps the session.
        IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getToken(new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                if (iamToken == null && SSOManager.INSTANCE.getCurrentUser().getZuid() == null) {
                    SessionManager.signOutUser(MainActivity.this);
                }
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                SessionManager.signOutUser(MainActivity.this);
            }
        });

        try {
            if (navigationView != null) {
                LinearLayout header = navigationView.findViewById(R.id.user_details_Layout);
                if (header != null) {
                    // Moves the header contents below the status bar by using its height as the
                    // top padding. The left padding takes the current start padding; right and
                    // bottom become 0.
                    header.setPadding(header.getPaddingStart(), getStatusBarHeight(), 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
                    header.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TextView userNameTextView = findViewById(R.id.user_name);
            TextView userMailTextView = findViewById(R.id.user_mail_id);
            if (userNameTextView != null && userMailTextView != null) {
                userNameTextView.setText(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
                userMailTextView.setText(SSOManager.INSTANCE.getCurrentUser().getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if ((findViewById(R.id.optionMenu)) != null)
            findViewById(R.id.optionMenu).setOnClickListener(this);
        try {
            // Dismisses progressDialog when it is set; any exception is printed and setup
            // continues.
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }

        createFragment();


        Bundle launchExtras = getIntent().getExtras();
        if (launchExtras != null) {
            // A launch carrying a notification goes through onNewIntent, so a cold start and a
            // later delivery to the running activity share one path.
            if (launchExtras.containsKey("notification")) {
                onNewIntent(getIntent());
            } else if (launchExtras.containsKey("switch") && launchExtras.containsKey("entityType")) {
                Intent addComment = new Intent(this, ComposeActivity.class);
                addComment.putExtra("isPrevActivity", AppConfig.mainActivityName);
                addComment.putExtra("cat", -1);
                addComment.putExtra("entityType", launchExtras.getInt("entityType"));
                addComment.putExtra("groupid", getGroupId());
                startActivityForResult(addComment, 111);

            }

        }


        groupsRecycler = findViewById(R.id.recycler_view_groups);
        loaderView = findViewById(R.id.dialog_loader);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        groupsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        swipeLayout = findViewById(R.id.swipelayout);

        // The spinner starts hidden, and setEnabled(false) turns the pull gesture off.
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);

        // On refresh: refill an empty drawer, run the session check and group fetch, then stop the
        // spinner at once rather than waiting for the fetch.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGroupsIfEmpty();
                verifyUserSession();
                getSwipeRefresh(MainActivity.this).setRefreshing(false);
            }
        });

        optionMenuView = findViewById(R.id.optionMenu);

        optionMenuView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                });


        taskAvatar = findViewById(R.id.taskImage);
        tasksText = findViewById(R.id.tasksText);
        noteAvatar = findViewById(R.id.noteImage);
        notesText = findViewById(R.id.notesText);
        eventsAvatar = findViewById(R.id.eventsImage);
        eventsText = findViewById(R.id.eventsText);
        // The events tab starts hidden, and the restore below has no branch that selects events.
        eventsAvatar.setVisibility(View.GONE);
        eventsText.setVisibility(View.GONE);
        streamsAvatar = findViewById(R.id.streamsImage);
        streamsText = findViewById(R.id.streamsText);

        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        String previousState = EncryptedPrefs.INSTANCE.getStreamsNavState();
        Logger2.INSTANCE.logDebug("TAG", "Main previousState: " + EncryptedPrefs.INSTANCE.getStreamsNavState(), null);
        // Restores the last tab from the saved nav state. Streams, tasks and notes each highlight
        // their tab and set currentModule. Any other stored value, events included, matches none,
        // leaving currentModule as streams, no tab highlighted and the stored value unchanged.
        // When nothing is stored it falls back to streams.
        if (previousState != null) {
            if (previousState.equals(MODULE_NAMES[0])) {
                highlightStreamsTab();
                currentModule = MODULE_NAMES[0];
                EncryptedPrefs.INSTANCE.setStreamsNavState(currentModule);

            } else if (previousState.equals(MODULE_NAMES[1])) {
                highlightTasksTab();
                currentModule = MODULE_NAMES[1];
                EncryptedPrefs.INSTANCE.setStreamsNavState(currentModule);
            } else if (previousState.equals(MODULE_NAMES[2])) {
                highlightNotesTab();
                currentModule = MODULE_NAMES[2];
                EncryptedPrefs.INSTANCE.setStreamsNavState(currentModule);
            }
        } else {
            highlightStreamsTab();
            currentModule = MODULE_NAMES[0];
            EncryptedPrefs.INSTANCE.setStreamsNavState(currentModule);
        }
        bindTabClicks();


        // The adapter is built over childItems itself, so the in-place refills in loadModuleData
        // reach it. The adapter and the recycler wiring are each set up once per instance.
        if (groupsAdapter == null)
            groupsAdapter = new GroupsAdapter(this, childItems);
        if (groupsRecycler.getAdapter() == null) {
            groupsRecycler.setAdapter(groupsAdapter);
            groupsRecycler.setLayoutManager(layoutManager);


            ExpandableDividerDecoration divider = new ExpandableDividerDecoration();
            groupsRecycler.addItemDecoration(divider);
        }

        groupsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });


    }

    /**
     * Only a non-null notification extra is handled, and it sets the notification status flag
     * first. A Record opens its comments, with entityId from getLocation and commentId from
     * getTitle. An ArrayList opens NotificationActivity and resets the badge. Other types only set
     * the flag. setIntent is not called, so getIntent still returns the launch intent.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        Bundle extras = i.getExtras();
        if (extras != null) {
            if (extras.containsKey("notification") && extras.get("notification") != null) {
                EncryptedPrefs.INSTANCE.setNotificationStatus(Boolean.TRUE);

                if (extras.get("notification") instanceof Record) {

                    AnalyticsTracker.INSTANCE.trackEvent(DetailPageViewedEvents.pushToDetail);
                    Record notif = extras.getParcelable("notification");
                    Intent comments = new Intent(this, CommentsActivity.class);
                    comments.putExtra("entityId", notif.getLocation());
                    comments.putExtra("notification", notif);
                    comments.putExtra("commentId", notif.getTitle());
                    startActivity(comments);
                } else if (extras.get("notification") instanceof ArrayList) {
                    try {
                        Intent notifyPreference = new Intent(this, NotificationActivity.class);
                        startActivity(notifyPreference);
                        contentFragment.refreshBadge("reset");

                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }


            }
        }


    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each of these steps sits in its own try, so one failure does not skip the rest; the last
        // three statements run outside any try.
        try {
            ResumeHelper.onResume(MainActivity.this);
        } catch (Exception o) {
            Logger2.INSTANCE.logDebug("resume case ", "resume error" + o, null);
        }
        try {
            invalidateOptionsMenu();
        } catch (Exception o) {
            Logger2.INSTANCE.logDebug("resume case ", "resume error" + o, null);
        }

        try {
            IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getToken(new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {
                }

                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    // A fetched token is followed by a widget refresh; a failed fetch does nothing
                    // here.
                    WidgetUpdater.update(MainActivity.this);
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                }
            });

        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("resume case ", "resume error" + e, null);

        }
        // switchGroup and selectGroup store the chosen id as the groupid extra of this intent, so
        // resuming picks up the last selection. The value is null when none was made and the
        // launch had no groupid.
        groupId = getIntent().getStringExtra("groupid");
        refreshBadgeCount();
        // A session check and group fetch run on every resume.
        verifyUserSession();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps a reference to outState so restoreGroupsFromState can read groups back later in
        // this same instance. groups is stored as a Parcelable list next to the group id, current
        // module and category id.
        savedState = outState;
        outState.putString("groupid", groupId);
        outState.putString("state", currentModule);
        outState.putString("catID", catId);
        outState.putParcelableArrayList("groups", groups);
        super.onSaveInstanceState(outState);
    }

    Runnable childUpdateTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    Handler childUpdateHandler = new Handler();

    /**
     * Posts a rebuild of the current rows without replacing groups. It then re-expands the group
     * holding the selected child, as applyGroupsList does.
     */
    public void notifyGroupsChanged() {
        childUpdateTask = new Runnable() {
            @Override
            public void run() {
                groupsAdapter.notifyDataSetChanged();
                groupsAdapter.rebuildItems();
                groupsAdapter.clearExpandedGroups();


                if (currentModule.equalsIgnoreCase(currentModule)) {
                    for (int i = 0; i < getGroups(MainActivity.this).size(); i++) {
                        groupsAdapter.resetChildArrow(i);
                    }
                    if (groupsAdapter.getSelectedGroupOrNull() != null) {

                        for (int pos = 0; pos < getGroups(MainActivity.this).size(); pos++) {
                            if (getGroups(MainActivity.this).get(pos).getGroupId().equals(groupsAdapter.getSelectedGroupOrNull())) {
                                groupsAdapter.expandGroup(getGroups(MainActivity.this).get(pos).getGroupId());
                                groupsAdapter.expandChildArrow(pos);
                            }
                        }
                    }
                }
            }
        };

        // post has no delay and, unlike loadModuleData, removes no earlier pending task, so each
        // call runs its own rebuild.
        childUpdateHandler.post(childUpdateTask);
    }

    /**
     * Tasks, notes and streams each bind avatar and label to two handlers with the same body.
     * Events binds only its avatar.
     */
    void bindTabClicks() {
        taskAvatar.setOnClickListener(view -> onTasksClicked(view));
        tasksText.setOnClickListener(view -> onTasksTextClicked(view));
        noteAvatar.setOnClickListener(view -> onNotesClicked(view));
        notesText.setOnClickListener(view -> onNotesTextClicked(view));
        streamsAvatar.setOnClickListener(view -> onStreamsClicked(view));
        streamsText.setOnClickListener(view -> onStreamsTextClicked(view));
        eventsAvatar.setOnClickListener(view -> onEventsClicked(view));

    }

    /**
     * Overrides the base showFragment to reload the drawer rows and the shown list. initFragment
     * calls super.showFragment, so it skips this override.
     */
    @Override
    protected void showFragment() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        refreshContent();
    }

    /**
     * Runs on whatever thread calls it: the main thread from onResume and the refresh listener, a
     * new thread from onDrawerOpened. checkAndLogout reports through its callbacks, and the group
     * fetch below starts straight after that call rather than from those callbacks.
     */
    public void verifyUserSession() {
        SessionManager session = new SessionManager(MainActivity.this);

        UserData userData = IAMOAuth2SDK.getInstance(MainActivity.this).getCurrentUser();

        IAMOAuth2SDK.getInstance(MainActivity.this).checkAndLogout(userData, new CheckAndLogoutCallBack() {
            @Override
            public void logoutUser() {
                ToastHelper.makeToastFromText(MainActivity.this, getResources().getString(R.string.zstreams_session_expired), Toast.LENGTH_SHORT).show();
                SessionManager.clearSessionData();
                Intent intent = new Intent(MainActivity.this, OnBoardingActivity.class);
                intent.putExtra("ONBOARD_BACK", getIntent().getIntExtra("ONBOARD_BACK", 0));
                startActivity(intent);
                finish();
            }

            @Override
            public void retainUser(IAMToken iamToken) {

            }
        });

        // Both requests go to GroupsFetchCallback, which subscribes to them through zip only in
        // its onSuccess for fetchGroups.
        Observable<Response<String>> callA = StreamsApi2.getInstance().fetchGroupCategories();
        Observable<Response<String>> callB = StreamsApi2.getInstance().fetchPreferredCategories();
        StreamsApi2.getInstance().fetchGroups(new GroupsFetchCallback(this, callA, callB), false);

    }

    /**
     * Streams gets the white icon, blue text and fill. Every other avatar gets its grey-named
     * drawable and a grey_more border, and every other label the #6D6D6D colour. The colour
     * arguments are resource ids passed to AvatarView as they are.
     */
    void highlightStreamsTab() {
        streamsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_white_new_img));
        taskAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        streamsText.setTextColor(getResources().getColor(R.color.blue_text_color));
        taskAvatar.setBorderColor(R.color.grey_more);
        noteAvatar.setBorderColor(R.color.grey_more);
        streamsAvatar.setFillColor(R.color.blue_text_color);
        eventsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsAvatar.setBorderColor(R.color.grey_more);

    }

    /**
     * Starts a circular reveal over nav_view from the target view's x and y, which are its
     * position inside its parent. The listener ignores both reveal events, and any exception is
     * only printed.
     */
    public void setupAnimationForModuleSwitch(View targetView) {

        try {

            AnimationHelper.revealCircular(
                    findViewById(R.id.nav_view),
                    (int) targetView.getX(),
                    (int) targetView.getY(),
                    false,
                    new AnimationHelper.RevealListener() {
                        @Override
                        public void onRevealStart(Animator animator) {

                        }

                        @Override
                        public void onRevealEnd(Animator animator, View revealView) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as highlightStreamsTab, with tasks selected.
     */
    void highlightTasksTab() {
        streamsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_white));
        noteAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_grey));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(getResources().getColor(R.color.blue_text_color));
        taskAvatar.setFillColor(R.color.blue_text_color);
        noteAvatar.setBorderColor(R.color.grey_more);
        streamsAvatar.setBorderColor(R.color.grey_more);
        eventsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsAvatar.setBorderColor(R.color.grey_more);

    }

    /**
     * Same pattern as highlightStreamsTab, with notes selected.
     */
    void highlightNotesTab() {
        streamsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_streams_grey_new_img));
        taskAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_task_grey));
        noteAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_notes_white));
        streamsText.setTextColor(Color.parseColor("#6D6D6D"));
        tasksText.setTextColor(Color.parseColor("#6D6D6D"));
        notesText.setTextColor(getResources().getColor(R.color.blue_text_color));
        taskAvatar.setBorderColor(R.color.grey_more);
        noteAvatar.setFillColor(R.color.blue_text_color);
        streamsAvatar.setBorderColor(R.color.grey_more);
        eventsAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_grey));
        eventsText.setTextColor(Color.parseColor("#6D6D6D"));
        eventsAvatar.setBorderColor(R.color.grey_more);
    }

    /**
     * Sets child, group and module in the adapter and rebinds all rows. Because the selection is
     * tagged with currentModule, rows highlight only while that module is shown. A null groupId
     * keeps the previous group, since setSelectedGroupId ignores null.
     */
    public void updateAdapterState(String groupId, String catId) {
        groupsAdapter.setSelectedChildId(catId);
        groupsAdapter.setSelectedGroupId(groupId);
        groupsAdapter.setModuleName(currentModule);
        groupsAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the group in the intent and in groupId, then marks catID as the selected child.
     */
    public void switchGroup(String groupId, String catID) {
        getIntent().putExtra("groupid", groupId);
        this.groupId = groupId;
        updateAdapterState(groupId, catID);
    }

    /**
     * The adapter changes only the first group whose id matches, ignoring case.
     */
    public void updateGroupUnreadCount(String groupId, int unReadCount) {
        groupsAdapter.updateUnreadCount(groupId, unReadCount);
    }

    /**
     * Clears the child selection, so the group header itself shows as selected; onBindParentViewHolder
     * requires a null child id.
     */
    public void updateAdapterSelection(String groupId) {
        groupsAdapter.setSelectedChildId(null);
        groupsAdapter.setSelectedGroupId(groupId);
        groupsAdapter.setModuleName(currentModule);
        groupsAdapter.notifyDataSetChanged();
    }

    /**
     * Records the group in the intent, which onResume reads, and in groupId, then selects it with
     * no child.
     */
    public void selectGroup(String groupid) {
        getIntent().putExtra("groupid", groupid);
        this.groupId = groupid;
        updateAdapterSelection(groupid);
    }

    /**
     * Shows a group of a module in the content fragment, as a tap on the group in the drawer
     * does, without a category.
     */
    private void loadGroup(String groupId, String module) {
        selectGroup(groupId, module);
    }

    /**
     * The drawer of GroupListFragment picks the user's own entry of a module this way.
     */
    public void selectGroupInModule(String groupId, String module) {
        loadGroup(groupId, module);
    }

    /**
     * Opens a group found by search, as a tap on its drawer row does.
     */
    public void navigateTo(String groupId, String catId, String view, String catName) {
        // selectGroup clears the child id, so the drawer highlights the group header even though
        // openGroup was given catId.
        openGroup(groupId, catId, view, catName);
        selectGroup(groupId);
    }

    /**
     * Puts the content fragment for the restored module into the screen.
     */
    @Override
    protected void initFragment() {
        String module = EncryptedPrefs.INSTANCE.getStreamsNavState();
        // The saved nav state goes to the fragment as state, or streams when none is stored.
        // super.showFragment is called directly, skipping this class's override and its
        // refreshContent.
        contentFragment.getArguments().putString("state", module != null ? module : MODULE_NAMES[0]);
        super.showFragment();
    }

    /**
     * Reloads the drawer's rows for the current module and the shown page.
     */
    public void refreshContent() {
        reloadCurrentModule();
        if (contentFragment != null) {
            contentFragment.refreshList();
        }
    }

    /**
     * A push has changed the unread notifications: the bell reads their count again.
     */
    public void reportAppOpenCount() {
        // runOnUiThread lets a caller on any thread ask for the badge count.
        runOnUiThread(this::refreshBadgeCount);
    }

    public void refreshBadgeCount() {
        try {
            // Failures, including a contentFragment that is not set yet, are printed and dropped.
            contentFragment.refreshBadge("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header keys are Integer indexes into groups. Child objects must be NoteBooks or
     * TaskProjects. Expanded groups are tracked by group id, and null selection ids fall back to
     * the activity's values.
     */
    public class GroupsAdapter extends ExpandableRecyclerViewAdapter<Integer, Object> {
        Context context;
        /**
         * The holder bound most recently, parent or child. Taps mark it activated before
         * everything is rebound.
         */
        BaseViewHolder lastViewHolder;
        /**
         * Set by taps and by the setters. Null makes getSelectedGroupId fall back to the
         * activity's group id.
         */
        String selectedGroupId;
        /**
         * Null means a header rather than a child is selected. getSelectedGroupOrNull and the
         * parent bind both depend on that.
         */
        String selectedChildId;
        /**
         * The module in which the selection was made. Rows highlight only while it equals
         * currentModule.
         */
        String moduleName = MODULE_NAMES[0];
        /**
         * The same map object that was given to super: the activity's childItems.
         */
        LinkedHashMap<Integer, List<?>> childMap = new LinkedHashMap<>();
        /**
         * Group ids whose arrow is drawn turned. It is a list: expandGroup adds without checking
         * and remove drops one copy, so an id added twice needs two collapses. Example: expand g1
         * twice and collapse once, and the arrow still shows turned.
         */
        List<String> expandedGroups = new ArrayList<>();

        GroupsAdapter(Context context, LinkedHashMap<Integer, List<?>> items) {
            super(items);
            this.context = context;
            childMap = items;
        }

        public List<String> getExpandedGroups() {
            return this.expandedGroups;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getSelectedChildId() {
            // A null field falls back to the activity's getCatId. A header therefore counts as
            // selected in onBindParentViewHolder only when both are null.
            return selectedChildId == null ? ((MainActivity) context).getCatId() : selectedChildId;
        }

        public String getSelectedGroupId() {
            // A null field falls back to the activity's getGroupId.
            return selectedGroupId == null ? ((MainActivity) context).getGroupId() : selectedGroupId;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            if ((payloads.size() == 1) && ((boolean) payloads.get(0)))
                ((GroupViewHolder) holder).getArrowView().setRotationX(180);
        }

        /**
         * integer is the header index into groups. Any child that is not a NoteBooks is cast to
         * TaskProjects.
         */
        private void onGroupItemClick(Integer integer, Object o, View view) {
            Group2 group = groups.get(integer);
            selectedGroupId = String.valueOf(group.getGroupId());
            if (lastViewHolder != null) {
                lastViewHolder.itemView.setActivated(true);
            }

            drawerLayout.closeDrawer(8388611);
            if (context instanceof MainActivity) {
                // Opens the group with the child's category id and name. switchGroup then marks
                // that category as the selected child and rebinds, and the call at the end rebinds
                // once more.
                if (o instanceof NoteBooks) {
                    ((MainActivity) context).openGroup(selectedGroupId, ((NoteBooks) o).getCategoryId(), currentModule, ((NoteBooks) o).getCategoryName());
                    ((MainActivity) context).switchGroup(selectedGroupId, ((NoteBooks) o).getCategoryId());
                } else {

                    ((MainActivity) context).openGroup(selectedGroupId, ((TaskProjects) o).getCategoryId(), currentModule, ((TaskProjects) o).getCategoryName());
                    ((MainActivity) context).switchGroup(selectedGroupId, ((TaskProjects) o).getCategoryId());
                }

            }
            groupsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBindChildViewHolder(BaseViewHolder viewHolder, Integer position, Object object) {

            if (object instanceof NoteBooks) {
                ((ChildViewHolder) viewHolder).getChildNameView().setText(((NoteBooks) object).getCategoryName());
                // Counts above 0 show as (n), so 3 gives (3); 0 or less hides the count.
                if (((NoteBooks) object).getUcount() > 0) {
                    ((ChildViewHolder) viewHolder).getChildCountView().setText(String.valueOf("(" + ((NoteBooks) object).getUcount() + ")"));
                    ((ChildViewHolder) viewHolder).getChildCountView().setVisibility(View.VISIBLE);
                } else {
                    ((ChildViewHolder) viewHolder).getChildCountView().setVisibility(View.GONE);
                }

                NoteBooks cat = (NoteBooks) object;
                // Highlighted when its category id matches the selected child, ignoring case, and
                // the selection was made in the module now shown. Otherwise the background goes
                // back to white, which also clears reused rows.
                if (getSelectedChildId() != null && getSelectedChildId().equalsIgnoreCase(cat.getCategoryId()) && getModuleName().equalsIgnoreCase(currentModule)) {
                    ((ChildViewHolder) viewHolder).itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
                } else {
                    ((ChildViewHolder) viewHolder).itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                ((ChildViewHolder) viewHolder).getChildNameView().setText(((TaskProjects) object).getCategoryName());

                ((ChildViewHolder) viewHolder).getChildCountView().setText(String.valueOf("(" + ((TaskProjects) object).getUcount() + ")"));


                // Task projects follow the same rules. The text is set again inside the check, so
                // only the visibility depends on the count.
                if (((TaskProjects) object).getUcount() > 0) {
                    ((ChildViewHolder) viewHolder).getChildCountView().setText(String.valueOf("(" + ((TaskProjects) object).getUcount() + ")"));
                    ((ChildViewHolder) viewHolder).getChildCountView().setVisibility(View.VISIBLE);
                } else {
                    ((ChildViewHolder) viewHolder).getChildCountView().setVisibility(View.GONE);
                }
                TaskProjects proj = (TaskProjects) object;

                if (getSelectedChildId() != null && getSelectedChildId().equalsIgnoreCase(proj.getCategoryId()) && getModuleName().equalsIgnoreCase(currentModule)) {
                    ((ChildViewHolder) viewHolder).itemView.setBackgroundColor(getResources().getColor(R.color.group_un_selection_border_color));
                } else {
                    ((ChildViewHolder) viewHolder).itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            // A fresh listener is set on every bind, so a reused holder opens the child it now
            // shows.
            lastViewHolder = viewHolder;
            ((ChildViewHolder) viewHolder).itemView.setOnClickListener((view) -> onGroupItemClick(position, object, view));

        }

        void clearExpandedGroups() {
            this.expandedGroups.clear();
        }

        void collapseGroup(String groupID) {
            try {
                expandedGroups.remove(groupID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void expandGroup(String groupID) {
            expandedGroups.add(groupID);
        }

        public void setSelectedChildId(String childID) {
            this.selectedChildId = childID;
        }

        /**
         * A null id keeps the previous group; only the child id can be set back to null.
         */
        public void setSelectedGroupId(String groupID) {
            if (groupID != null)
                this.selectedGroupId = groupID;
        }

        public void setModuleName(String name) {
            this.moduleName = name;
        }

        /**
         * Flips the group's id in expandedGroups, which decides the arrow rotation on the next
         * bind. Then the base adapter expands or collapses at index, which is the header's flat
         * position.
         */
        private void onGroupArrowClick(int index, Group2 group, View view) {
            boolean isExpanded = isExpandedAt(index);

            String groupID = group.getGroupId();
            if (isExpanded) {
                collapseGroup(groupID);
            } else {
                expandGroup(groupID);
            }

            super.onToggle(index);
        }

        /**
         * i indexes groups. Any exception is caught and dropped, leaving the row as far as it
         * got.
         */
        @Override
        public void onBindParentViewHolder(BaseViewHolder viewHolder, Integer i, int flatPos) {
            try {
                Group2 group = groups.get(i);

                ((GroupViewHolder) viewHolder).getNameView().setTag(group.getGroupId());

                // The rotation comes from expandedGroups alone and is set both ways, so reused
                // holders do not keep an old turn.
                if (getExpandedGroups().contains(group.getGroupId()))
                    ((GroupViewHolder) viewHolder).getArrowView().setRotationX(180);
                else
                    ((GroupViewHolder) viewHolder).getArrowView().setRotationX(0);
                ((GroupViewHolder) viewHolder).itemView.setSelected(getSelectedGroupId().equalsIgnoreCase(String.valueOf(group.getGroupId())) && getModuleName().equalsIgnoreCase(currentModule) && getSelectedChildId() == null);
                ((GroupViewHolder) viewHolder).itemView.setActivated(getSelectedGroupId().equalsIgnoreCase(String.valueOf(group.getGroupId())) && getModuleName().equalsIgnoreCase(currentModule) && getSelectedChildId() == null);

                // Unread counts above 99 show as 99+, so 150 gives 99+ and 7 gives 7; 0 hides the
                // badge. Tasks, notes and events hide it again below, so it stays visible only in
                // streams.
                if (group.getUnreadCount() > 0) {
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setText(group.getUnreadCount() > 99 ? "99+" : String.valueOf(group.getUnreadCount()));
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setVisibility(View.VISIBLE);
                } else {
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setVisibility(View.GONE);
                }
                // The members line shows the value of getFlags. It is hidden for the user's own
                // row, whose id is the zuid.
                if (group.getFlags() > 0 && !String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    ((GroupViewHolder) viewHolder).getMembersView().setText(String.format((getString(R.string.no_of_group_members)), String.valueOf(group.getFlags())));
                    ((GroupViewHolder) viewHolder).getMembersView().setVisibility(View.VISIBLE);
                } else {
                    ((GroupViewHolder) viewHolder).getMembersView().setVisibility(View.GONE);
                }
                StreamsApi2.getInstance().getGroupOrUserIconUrl(!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(group.getGroupId())), String.valueOf(group.getGroupId()));
                // Glide loads the row's icon. The first argument is true when the id differs from
                // the user's zuid, and the placeholder follows the same split: user_thumbnail for
                // the user's own row, the group drawable otherwise.
                com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(StreamsApi2.getInstance().getGroupOrUserIconUrl(!String.valueOf(group.getGroupId()).equalsIgnoreCase(IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getCurrentUser().getZuid()), String.valueOf(group.getGroupId())))
                        .placeholder((String.valueOf(group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? ContextCompat.getDrawable(context, R.drawable.user_thumbnail) : ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp)))
                        .dontAnimate().into(((GroupViewHolder) viewHolder).getIconView());
                // In streams, tasks and notes, a row titled like myStreamsText or me, ignoring
                // case, shows the home string; other rows show their own title.
                if (currentModule.equals(MODULE_NAMES[0])) {
                    ((GroupViewHolder) viewHolder).getNameView().setText(group.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) || group.getTitle().equalsIgnoreCase(getResources().getString(R.string.me)) ? getResources().getString(R.string.home) : group.getTitle());

                } else if (currentModule.equals(MODULE_NAMES[1])) {

                    if (group.getTaskCount() > 0) {
                        ((GroupViewHolder) viewHolder).getNameView().setText(group.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) || group.getTitle().equalsIgnoreCase(getResources().getString(R.string.me)) ? getResources().getString(R.string.home) : group.getTitle());

                    } else {
                        ((GroupViewHolder) viewHolder).getNameView().setText(group.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) || group.getTitle().equalsIgnoreCase(getResources().getString(R.string.me)) ? getResources().getString(R.string.home) : group.getTitle());
                    }

                } else if (currentModule.equals(MODULE_NAMES[2])) {
                    if (group.getNoteCount() > 0) {
                        ((GroupViewHolder) viewHolder).getNameView().setText(group.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) || group.getTitle().equalsIgnoreCase(getResources().getString(R.string.me)) ? getResources().getString(R.string.home) : group.getTitle());

                    } else {
                        ((GroupViewHolder) viewHolder).getNameView().setText(group.getTitle().equalsIgnoreCase(getResources().getString(R.string.myStreamsText)) || group.getTitle().equalsIgnoreCase(getResources().getString(R.string.me)) ? getResources().getString(R.string.home) : group.getTitle());
                    }
                }

                // Streams and events rows never show an arrow. Tasks and notes set it both ways
                // below, which matters for reused holders.
                if (currentModule.equals(MODULE_NAMES[0]) || currentModule.equals(MODULE_NAMES[3])) {
                    ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.GONE);

                }

                if (currentModule.equals(MODULE_NAMES[1])) {
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setVisibility(View.GONE);
                    // Task rows show the arrow only when they have at least one member. The tag
                    // compared here is the group id set at the top of this bind.
                    if (group.getMembers().size() > 0 && ((GroupViewHolder) viewHolder).getNameView().getTag().equals(group.getGroupId())) {
                        ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.VISIBLE);
                    } else {
                        ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.GONE);
                    }
                }

                if (currentModule.equals(MODULE_NAMES[2])) {
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setVisibility(View.GONE);
                    if (group.getLabels().size() > 0 && ((GroupViewHolder) viewHolder).getNameView().getTag().equals(group.getGroupId()))
                        ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.VISIBLE);
                    else
                        ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.GONE);
                    // A notes row whose only label is General shows no arrow, even when the check
                    // above has made it visible.
                    if (group.getLabels().size() == 1) {
                        if (group.getLabels().get(0).getCategoryName().equals("General")) {
                            ((GroupViewHolder) viewHolder).getArrowView().setVisibility(View.GONE);
                        }
                    }
                }

                if (currentModule.equals(MODULE_NAMES[3])) {
                    ((GroupViewHolder) viewHolder).getUnreadCountView().setVisibility(View.GONE);
                }
                ((GroupViewHolder) viewHolder).getArrowView().setOnClickListener((view) -> onGroupArrowClick(flatPos, group, view));
                lastViewHolder = viewHolder;

            } catch (Exception ex) {
            }
        }

        /**
         * viewType 0 is a header, built with this adapter as its expand listener, and 1 is a
         * child; any other type throws.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
            switch (viewType) {
                case 0:
                    return new GroupViewHolder(LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.holder_groups_list_item_view, parentViewGroup, false), this);
                case 1:
                    return new ChildViewHolder(LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.holder_groups_child_list_item_view, parentViewGroup, false));
            }
            throw new IllegalStateException("item type must be parent or child");
        }


        @Override
        protected void onParentExpanded(Integer integer) {
            super.onParentExpanded(integer);
        }

        @Override
        protected void onParentCollapsed(Integer integer) {
            super.onParentCollapsed(integer);
        }

        /**
         * Matches ignoring case and stops at the first hit. notifyItemChanged gets i, the header's
         * index in groups. An id that is not present changes nothing.
         */
        public void updateUnreadCount(String groupId, int unReadCount) {
            for (int i = 0; i < getGroups(MainActivity.this).size(); i++) {
                if (getGroups(MainActivity.this).get(i).getGroupId().equalsIgnoreCase(groupId)) {
                    getGroups(MainActivity.this).get(i).setUnreadCount(unReadCount);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        /**
         * Views of a header row. The icon's fill colour is set once here, not on each bind.
         */
        public class GroupViewHolder extends ParentViewHolder {
            private TextView groupNameView;
            private TextView unreadCountView;
            private AvatarView groupIconView;
            private TextView membersView;
            private ImageView arrowView;

            public GroupViewHolder(View itemView, ExpandCollapseListener listener) {
                super(itemView, listener);
                groupNameView = itemView.findViewById(R.id.group_name);
                unreadCountView = itemView.findViewById(R.id.group_unread_count);

                groupIconView = itemView.findViewById(R.id.group_icon);
                groupIconView.setFillColor(R.color.white);

                membersView = itemView.findViewById(R.id.group_members);
                arrowView = itemView.findViewById(R.id.group_child_arrow);
            }

            private TextView getMembersView() {
                return membersView;
            }

            private TextView getNameView() {
                return groupNameView;
            }

            private TextView getUnreadCountView() {
                return unreadCountView;
            }

            private AvatarView getIconView() {
                return groupIconView;
            }

            private ImageView getArrowView() {
                return arrowView;
            }
        }

        public class ChildViewHolder extends BaseViewHolder {
            private TextView childNameView;
            private TextView childCountView;

            public ChildViewHolder(View itemView) {
                super(itemView);
                childNameView = itemView.findViewById(R.id.group_child);
                childCountView = itemView.findViewById(R.id.group_child_count);
            }

            private TextView getChildNameView() {
                return childNameView;
            }

            private TextView getChildCountView() {
                return childCountView;
            }
        }

        /**
         * pos is used as a layout position. When no view is laid out there, findViewByPosition
         * returns null and the resulting exception is swallowed, so off-screen rows are skipped.
         */
        void resetChildArrow(int pos) {
            try {
                View view1 = layoutManager.findViewByPosition(pos);
                View arrow = view1.findViewById(R.id.group_child_arrow);
                arrow.setRotationX(0);
            } catch (Exception o) {

            }
        }

        /**
         * Unlike resetChildArrow, it always calls the base onToggle first, then turns the arrow
         * only if the row view and its arrow are on screen.
         */
        void expandChildArrow(int pos) {
            super.onToggle(pos);
            View view1 = layoutManager.findViewByPosition(pos);
            if (view1 != null) {
                View arrow = view1.findViewById(R.id.group_child_arrow);
                if (arrow != null) {
                    arrow.setRotationX(180);
                }
            }
        }

        /**
         * Header tap. parentTitleAt must return a numeric string index into groups. This override
         * never calls super, so it only selects and opens the group without expanding it; the
         * arrow path and expandChildArrow call super.onToggle directly.
         */
        @Override
        public void onToggle(int index) {
            int pos = Integer.parseInt(parentTitleAt(index));
            Group2 group = groups.get(pos);
            selectedGroupId = String.valueOf(group.getGroupId());
            if (lastViewHolder != null) {
                lastViewHolder.itemView.setActivated(true);
            }

            drawerLayout.closeDrawer(8388611);
            // Opens the group with no category. selectGroup then clears the child id, so the
            // header itself shows as selected.
            if (context instanceof MainActivity) {
                ((MainActivity) context).openGroup(selectedGroupId, null, currentModule, null);
                ((MainActivity) context).selectGroup(selectedGroupId);
            }

            groupsAdapter.notifyDataSetChanged();
        }


        /**
         * Reads the raw fields, without the activity fallbacks. Example: with child c1 selected in
         * g1 it gives g1; with no child selected it gives null even when a group is selected.
         */
        public String getSelectedGroupOrNull() {
            if (selectedChildId != null) {
                return selectedGroupId;
            } else
                return null;

        }
    }


}
