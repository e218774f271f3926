package app.streams;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.adapter.FilterSpinnerAdapter;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.common.dialog.view.TagSearchView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.main.MainGroupsView;
import com.zoho.mail.streams.search.SearchActivity;

import app.feed.Group2;
import app.feed.Record;
import app.feed3.GroupRepository;
import app.feed3.NotificationUtils;
import app.feeds.FeedsFragment;
import app.files.SSOManager;
import app.ui.AppConfig;
import streams.preference.EncryptedPrefs;

/**
 * The content of the main screen and of the entity screens: one group of one module
 * (streams, tasks, notes, events) shown as tabs of {@link FeedsFragment} pages, with the
 * group header, the entity-type filter, mark all read and the notification badge. The host
 * activity picks the group with {@link #loadGroup} and hands back results of compose and
 * detail screens through the entity methods.
 */
@SuppressLint("ParcelCreator")
public class UserTag extends CollapsingTabFragment {

    /**
     * 1 while the unread page is shown; mark all read follows that page's list then.
     */
    public int tabMode;
    int currentItem;
    String state = GroupListFragment.MODULE_NAMES[0];
    String groupId;
    String catId;
    private String catName;
    private int notificationCount;
    private boolean filterReady;
    private final Handler buildHandler = new Handler();
    private final Runnable buildRunnable = this::buildPages;

    public UserTag() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_main_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        tabLayout = (ZTabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        groupsView = (MainGroupsView) view.findViewById(R.id.main_collapse_layout);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        sortSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
        pendingRunnable = () -> tabLayout.setupWithViewPager(viewPager);
        view.findViewById(R.id.mark_all_read).setVisibility(View.GONE);
        view.findViewById(R.id.fab_menu_id).setOnClickListener(v -> openCompose());
        buildFilter();
        String saved = savedInstanceState != null ? savedInstanceState.getString("groupid") : null;
        loadGroup(getArguments().getString("groupid", saved), getArguments().getString("catID"),
                getArguments().getString("state"), getArguments().getString("catName"));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBadge("count");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("groupid", groupId);
        outState.putInt("current_item", currentItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows one group of one module. A null group is the user's own stream and a null view the
     * module last chosen in the drawer. The pages are built on the next pass of the main loop,
     * so a burst of calls builds only the last group.
     */
    public void loadGroup(String groupId, String catId, String view, String catName) {
        this.groupId = groupId != null ? groupId : SSOManager.INSTANCE.getCurrentUser().getZuid();
        this.catId = catId;
        this.catName = catName;
        String navState = EncryptedPrefs.INSTANCE.getStreamsNavState();
        this.state = view != null ? view : navState != null ? navState : GroupListFragment.MODULE_NAMES[0];
        getArguments().putString("groupid", this.groupId);
        getArguments().putString("catID", catId);
        getArguments().putString("state", state);
        getArguments().putString("catName", catName);
        if (viewPager != null) {
            buildHandler.removeCallbacks(buildRunnable);
            buildHandler.post(buildRunnable);
        }
    }

    private boolean isOwnGroup() {
        return groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid());
    }

    private void buildPages() {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (pageAdapter != null) {
            for (int i = 0; i < pageAdapter.getCount(); i++) {
                ((FeedsFragment) pageAdapter.getItem(i)).cancelPendingRequests();
            }
        }
        // Pages of the previous group leave the child manager, so the new adapter builds its own.
        FragmentTransaction removal = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) {
            removal.remove(old);
        }
        removal.commitNowAllowingStateLoss();

        pageAdapter = new StreamsPagerAdapter(getActivity(), getChildFragmentManager());
        int tabGroup = 0;
        int firstTab = 0;
        if (state.equals(GroupListFragment.MODULE_NAMES[1])) {
            tabGroup = 1;
            if (isOwnGroup() && catId == null) {
                addPage("getTasksByMe", null, R.string.created_by_me);
                addPage("getTasksByDueDate", "today", R.string.todays_tasks);
                addPage("getTasksByDueDate", "delayed", R.string.delayed_tasks);
                addPage("getTasksByDueDate", "upcoming", R.string.upcoming_tasks);
                addPage("getMyTasks", null, R.string.my_tasks);
                addPage("getTasksByDueDate", "week", R.string.week_tasks);
                addPage("getTasksByDueDate", "month", R.string.month_tasks);
                firstTab = 4;
            } else {
                addPage(catId == null ? "getGroupTasks" : "getTasksByCategory", null, R.string.my_tasks);
            }
        } else if (state.equals(GroupListFragment.MODULE_NAMES[2])) {
            tabGroup = 2;
            String allNotes = catId == null ? "getAllNotes" : "getCatNotes";
            if (isOwnGroup() && catId == null) {
                addPage(null, "getAllFavNotes", R.string.favourites);
                addPage(null, "getNotesToMe", R.string.shared_to_me);
                addPage(null, allNotes, R.string.my_notes);
                firstTab = 2;
            } else {
                addPage(null, allNotes, R.string.my_notes);
            }
        } else {
            tabGroup = state.equals(GroupListFragment.MODULE_NAMES[3]) ? 3 : 0;
            addPage("all", null, isOwnGroup() ? R.string.myStreamsText : R.string.streams);
            addPage("unread", null, R.string.unread);
            addPage("invited", null, R.string.invites);
            addPage("mention", null, R.string.mentions);
            addPage("label", null, R.string.favourites);
            addPage("byme", null, R.string.mypost);
        }
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new StreamsTabListener(this, tabGroup, viewPager));
        pageAdapter.registerDataSetObserver(dataObserver);

        boolean streams = tabGroup == 0;
        getView().findViewById(R.id.filter_spinner).setVisibility(streams ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);
        getView().findViewById(R.id.filter_spinner_layout).setVisibility(tabGroup == 2 ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);

        currentItem = firstTab;
        tabMode = 0;
        viewPager.setCurrentItem(firstTab, false);
        TabLayout.Tab tab = tabLayout.getTabAt(firstTab);
        if (tab != null) {
            if (!tab.isSelected()) {
                tab.select();
            }
            new StreamsTabListener(this, tabGroup, viewPager).onTabSelected(tab);
        }
        onStateChanged(findGroup());
        updateTabState(this, 1.0f, null);
    }

    /**
     * view and mode as the task, note and stream requests of FeedsFragment read them.
     */
    private void addPage(String view, String mode, int titleRes) {
        Bundle bundle = new Bundle();
        bundle.putString("actiontype", isOwnGroup() ? "viewSelfData" : "viewGroupData");
        bundle.putString("groupid", groupId);
        bundle.putString("state", state);
        bundle.putString("catID", catId);
        bundle.putString("view", view);
        bundle.putString("mode", mode);
        bundle.putString("labelId", null);
        bundle.putBoolean("favourite", "label".equals(view));
        bundle.putInt("entityType", getArguments().getInt("entityType", -1));
        bundle.putInt("loaders", pageAdapter.getCount());
        pageAdapter.addFragment(FeedsFragment.newInstance(bundle, pageAdapter.getCount()), getString(titleRes));
    }

    private Group2 findGroup() {
        for (Group2 group : GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder())) {
            if (String.valueOf(group.getGroupId()).equalsIgnoreCase(groupId)) {
                return group;
            }
        }
        Group2 own = new Group2();
        own.setGroupId(groupId);
        own.setTitle(getString(R.string.myStreamsText));
        return own;
    }

    @Override
    public void onStateChanged(Group2 group) {
        viewMode = state;
        searchQuery = catName;
        super.onStateChanged(group);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected && pageAdapter != null && pageAdapter.getCount() > currentItem) {
            ((FeedsFragment) pageAdapter.getItem(currentItem)).loadFeedsIfNeeded();
        }
    }

    /**
     * The entity-type filter of the streams pages. The spinner reports its first selection on
     * its own; that one keeps the filter as it is.
     */
    private void buildFilter() {
        filterReady = false;
        sortSpinner.setAdapter(new FilterSpinnerAdapter(getActivity()));
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterReady && pageAdapter != null) {
                    int type = ((FilterSpinnerAdapter) sortSpinner.getAdapter()).getItem(position);
                    getArguments().putInt("entityType", type);
                    pageAdapter.setEntityType(type);
                    ((FeedsFragment) pageAdapter.getItem(currentItem)).loadFeedsIfNeeded();
                }
                filterReady = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void handleTabSelected(TabLayout.Tab tab) {
        tabMode = tab.getPosition() == 1 && state.equals(GroupListFragment.MODULE_NAMES[0]) ? 1 : 0;
        if (pageAdapter != null && tab.getPosition() < pageAdapter.getCount()) {
            FeedsFragment page = (FeedsFragment) pageAdapter.getItem(tab.getPosition());
            page.setUserVisibleHint(true);
            page.loadFeedsIfNeeded();
            page.updateUnreadBadge();
        }
    }

    void handleTabUnselected(TabLayout.Tab tab) {
        if (pageAdapter != null && tab.getPosition() < pageAdapter.getCount()) {
            pageAdapter.getItem(tab.getPosition()).setUserVisibleHint(false);
        }
    }

    /**
     * Refreshes the page again; a page whose view is not made yet (buildPages selects its first tab
     * before the pager has made it) has nothing to refresh.
     */
    void handleTabReselected(TabLayout.Tab tab) {
        if (pageAdapter != null && tab.getPosition() < pageAdapter.getCount()
                && pageAdapter.getItem(tab.getPosition()).getView() != null) {
            ((FeedsFragment) pageAdapter.getItem(tab.getPosition())).onRefresh();
        }
    }

    /**
     * Scales the compose button, 1 to show it and 0 to hide it, then runs endAction.
     */
    static void updateTabState(UserTag fragment, float scale, Runnable endAction) {
        View fab = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.fab_menu_id);
        if (fab == null) {
            return;
        }
        fab.setClickable(scale > 0);
        fab.animate().scaleX(scale).scaleY(scale).setDuration(150).withEndAction(endAction != null ? endAction : () -> { });
    }

    private void openCompose() {
        int entityType = state.equals(GroupListFragment.MODULE_NAMES[1]) ? 3 : state.equals(GroupListFragment.MODULE_NAMES[2]) ? 2
                : state.equals(GroupListFragment.MODULE_NAMES[3]) ? 4 : 6;
        Intent compose = new Intent(getActivity(), ComposeActivity.class);
        compose.putExtra("isPrevActivity", AppConfig.mainActivityName);
        compose.putExtra("cat", -1);
        compose.putExtra("entityType", entityType);
        compose.putExtra("groupid", groupId);
        getActivity().startActivityForResult(compose, 111);
    }

    /**
     * Shows or hides mark all read while the unread page is shown; the page calls it as its
     * list fills or empties.
     */
    public void selectTab(int visibility) {
        if (tabMode == 1 && getView() != null) {
            getView().findViewById(R.id.mark_all_read).setVisibility(visibility);
        }
    }

    /**
     * The entity screens' form of {@link #selectTab}.
     */
    public void setEntityType(int visibility) {
        selectTab(visibility);
    }

    public void onScrolledToTop() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * A new entity from the compose screen goes at the top of the page that lists what the user
     * created: my notes, tasks created by me, or by me.
     */
    public void onEntityAdded(Intent data) {
        if (pageAdapter == null || data == null) {
            return;
        }
        String title = getString(state.equals(GroupListFragment.MODULE_NAMES[2]) ? R.string.my_notes
                : state.equals(GroupListFragment.MODULE_NAMES[1]) ? R.string.created_by_me : R.string.mypost);
        // A group's single task or note page stands for all of them.
        ((FeedsFragment) pageAdapter.getFragmentByTitle(title)).addFeedItem(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
    }

    public void addEntity(Intent data) {
        onEntityAdded(data);
    }

    public void deleteEntity(String entityId, String groupId) {
        for (int i = 0; pageAdapter != null && i < pageAdapter.getCount(); i++) {
            ((FeedsFragment) pageAdapter.getItem(i)).removeFeedItem(entityId);
        }
    }

    /**
     * A subtask leaves the lists; its task is read again for its new subtask count.
     */
    public void deleteChildEntity(String entityId, String groupId, String parentId) {
        deleteEntity(entityId, groupId);
        updateEntity(parentId, groupId);
    }

    public void updateEntity(String entityId, String groupId) {
        for (int i = 0; pageAdapter != null && i < pageAdapter.getCount(); i++) {
            ((FeedsFragment) pageAdapter.getItem(i)).refreshFeedItem(entityId);
        }
    }

    public void updateNote(String entityId, String groupId, String title, String content, int color, String colorHex) {
        updateEntity(entityId, groupId);
    }

    /**
     * An entity read on another page is read again on every page that lists it.
     */
    public void notifyEntity(String entityId) {
        for (int i = 0; pageAdapter != null && i < pageAdapter.getCount(); i++) {
            if (i != currentItem) {
                ((FeedsFragment) pageAdapter.getItem(i)).refreshFeedItem(entityId);
            }
        }
    }

    /**
     * After a result from another screen, the shown page fetches what it still lacks.
     */
    public void checkForChanges() {
        refreshList();
    }

    public void refreshList() {
        if (pageAdapter != null && currentItem < pageAdapter.getCount()) {
            ((FeedsFragment) pageAdapter.getItem(currentItem)).loadFeedsIfNeeded();
        }
    }

    /**
     * A push for this group: the shown page fetches the new posts now, the others on their
     * next showing.
     */
    public void handleNotification(Record record) {
        for (int i = 0; pageAdapter != null && i < pageAdapter.getCount(); i++) {
            FeedsFragment page = (FeedsFragment) pageAdapter.getItem(i);
            if (i == currentItem) {
                page.loadNewFeeds();
            } else {
                page.getArguments().putBoolean("new_feed", true);
            }
        }
        refreshBadge("count");
    }

    /**
     * "count" asks the server for the unseen notification count, which sets the launcher badge
     * and the bell's number; "reset" clears both once the list is opened.
     */
    public void refreshBadge(String type) {
        if ("reset".equals(type)) {
            NotificationUtils.updateBadgeCount(getActivity() != null ? getActivity() : StreamsApplication.getInstance(), 0);
            setNotificationCount(0);
        } else {
            NotificationUtils.fetchBadgeCount(this::setNotificationCount);
        }
    }

    private void setNotificationCount(int count) {
        notificationCount = count;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem bell = menu.findItem(R.id.action_notifications);
        bell.setActionView(R.layout.notification_badge_menuitem_layout);
        View badge = bell.getActionView();
        badge.setOnClickListener(v -> openNotifications());
        TextView count = (TextView) badge.findViewById(R.id.count);
        count.setText(notificationCount <= 99 ? String.valueOf(notificationCount) : "99+");
        count.setVisibility(notificationCount > 0 ? View.VISIBLE : View.GONE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            openNotifications();
            return true;
        }
        if (item.getItemId() == R.id.action_popular) {
            showTags();
            return true;
        }
        if (item.getItemId() == R.id.action_search && pageAdapter != null) {
            Intent search = new Intent(getActivity(), SearchActivity.class);
            search.putExtra("search", pageAdapter.getItem(currentItem).getArguments());
            startActivity(search);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tags to choose from; a chosen tag opens its feed in this group. The view takes the
     * module first and the group through search, which it hands on as openLabelFeed's group.
     */
    private void showTags() {
        TagSearchView tags = new TagSearchView(getActivity(), state);
        BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(getActivity());
        builder.setTitle(getString(R.string.allTags)).setContentView(tags, null).setIsTouchOutside(true)
                .setNegative(getString(R.string.close), false).build(new Bundle()).show(getActivity().getSupportFragmentManager(), null);
        tags.search(groupId);
    }

    private void openNotifications() {
        startActivity(new Intent(getActivity(), NotificationActivity.class));
        refreshBadge("reset");
    }
}
