/*
 * Hosts a six-page compose screen where the user writes a message, note, event, task, bookmark or
 * mail for a chosen group, then reports the result and closes. onCreate reads the intent extras
 * (entity type, group id, category, third-party value), fills the group spinner, builds the pager
 * adapter whose fragment list is also used by onGroupSelected, and selects the starting page in a
 * posted Runnable. Tab taps and the start-up Runnable both end in updateToolbarForTab, which reads
 * selectedTab to set the spinner and toolbar title. Event and sub-task composers are added above
 * the tabs under the tag "event_fragment", and closeCurrentFragment and onBackPressed look that
 * tag up first to decide whether to pop it or leave the screen, asking before discarding unsaved
 * input. Compose pages call finishWithSuccess once a post completes.
 */
package com.zoho.mail.streams.compose;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.zennonix.analytics.AppShortcutEvents;
import com.zoho.mail.jambav.ui.NonSwipeViewPager;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.common.dialog.DialogBase;
import com.zoho.mail.streams.compose.task.SubTaskFragment;
import com.zoho.mail.streams.compose.task.TaskFragment;

import java.util.ArrayList;

import app.streams.BaseGroupActivity;
import bookmark.BookmarkFragment;
import app.events2.DayEvents;
import app.events2.EventComposeFragment;
import app.events2.EventsFragment;
import app.feeds.BaseNetworkFragment;
import app.feeds.FeedsFragment;
import app.ui.AnalyticsTracker;
import app.ui.NetworkLiveData;
import app.ui.NetworkStatus;
import app.ui.ToastHelper;
import callbacks.ActionListener;
import compose.ComposeMailFragment;
import app.feed.Group2;
import app.feed.TaskItem;
import notes.NotesFragment;
import streams.preference.EncryptedPrefs;
import app.feed3.GroupRepository;
import status.StatusFragment;
import app.streams.GroupListFragment;
import app.files.Logger2;
import app.files.SSOManager;

/**
 * Activity hosting the compose tabs (message, note, event, task, bookmark and mail).
 *
 */
public class ComposeActivity extends BaseGroupActivity {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources for every compose screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * This method is responsible for showing the fragment.
     *
     * @param isEventFragment Whether the fragment to be shown is for an event or for a sub task.
     */
    private void showFragment(boolean isEventFragment) {
        getSupportFragmentManager().findFragmentByTag("event_fragment");
        // show the event or sub task fragment above the tabs
        findViewById(R.id.external_fragment).setVisibility(View.VISIBLE);
        // Adds the composer over the pager rather than replacing it, so the tabs stay underneath.
        // For an event the fragment comes from composeFragment, set by openComposeFragment; for a
        // sub-task from taskFragment, set by openTaskFragment. addToBackStack lets popBackStack in
        // closeCurrentFragment and onBackPressed remove it, and the same slide animations play in
        // reverse on that pop. The "event_fragment" tag is what those methods search for.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down)
                .add(R.id.external_fragment, isEventFragment ? composeFragment : taskFragment,
                "event_fragment").addToBackStack(null).commit();

        // switch the navigation icon to a back arrow
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Both closing paths set the icon back to close_main once the overlay is popped.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    }

    /**
     * Built fresh on each openComposeFragment call; it is a separate instance from the event page
     * held at index 2 of the pager.
     */
    EventComposeFragment composeFragment;

    /** Set by the month view of events when it is shown here. */
    boolean eventsMode;

    public void setEventsMode(boolean eventsMode) {
        this.eventsMode = eventsMode;
    }

    /**
     * Holds the transaction last built by showFragment.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Set by closeCurrentFragment and onBackPressed to the overlay found by tag, or else to the
     * visible page. It is a field because the discard dialog's OK listener reads it after
     * onBackPressed has returned; each path sets it back to null once handled.
     */
    Fragment currentFragment;

    /**
     * Called by a compose page when its post succeeds; the bundle's "entityType" int picks the
     * toast text. The keyboard is hidden first; when nothing has focus, getCurrentFocus returns
     * null and the resulting exception is caught and printed, so the method carries on to the
     * toast.
     */
    public void finishWithSuccess(Bundle bundle) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = new String();
        // Each entity type fills a format string with its own label; for example ENTITY_TYPE_TASK
        // fills task_assigned_success with the "task" label.
        switch (bundle.getInt("entityType")) {
            case Constants.ENTITY_TYPE_NOTE:
                message = String.format(getResources().getString(R.string.event_note_created_success), getResources().getString(R.string.note));
                break;
            case Constants.ENTITY_TYPE_EVENT:
                message = String.format(getResources().getString(R.string.event_note_created_success), getResources().getString(R.string.event));
                break;
            case Constants.ENTITY_TYPE_STATUS:
                message = String.format(getResources().getString(R.string.message_posted_success), getResources().getString(R.string.message));
                break;
            case Constants.ENTITY_TYPE_MAIL:
                message = String.format(getResources().getString(R.string.entity_sent_success), getResources().getString(R.string.mail));
                break;
            case Constants.ENTITY_TYPE_TASK:
                message = String.format(getResources().getString(R.string.task_assigned_success), getResources().getString(R.string.task));
                break;
            case Constants.ENTITY_TYPE_LINK_BOOKMARK:
                message = String.format(getResources().getString(R.string.event_note_created_success), getResources().getString(R.string.bookmark));
                break;
        }
        ToastHelper.makeToastFromText(StreamsApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        // Only when the activity was started for a result: the same bundle, plus "isCompose" set
        // to true, goes back to the caller with result code 111.
        if (getCallingActivity() != null) {
            Intent intent = new Intent(this, getCallingActivity().getClass());
            bundle.putBoolean("isCompose", true);
            intent.putExtras(bundle);
            setResult(111, intent);
        }
        // Asks the shared FeedsFragment instance to reload when it needs to, before the activity
        // closes.
        FeedsFragment.getInstance().loadFeedsIfNeeded();
        finish();
    }

    /**
     * Sub task compose page shown above the task tab.
     */
    public SubTaskFragment taskFragment;

    private ZTabLayout tabLayout;
    public NonSwipeViewPager viewPager;
    public int actionBarHeight;
    /**
     * Group chosen in the spinner, set by onGroupSelected; openComposeFragment and
     * openTaskFragment pass it to the overlays they create.
     */
    public Group2 session;
    public ComposeFragmentAdapter pagerAdapter;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Works from the page at selectedTab, so callers set that field first. The task page shows the
     * spinner and leaves sub-task mode; the other compose pages show the spinner; the mail page
     * hides it and shows the "compose" title instead. Swiping is turned back on at the end because
     * openTaskFragment turns it off.
     */
    public void updateToolbarForTab(int index){
        if(pagerAdapter.getItem(selectedTab) instanceof TaskFragment){
            setSpinnerVisible(true);
            ((TaskFragment)pagerAdapter.getItem(selectedTab)).setSubtaskMode(false);
        }
        else if(pagerAdapter.getItem(selectedTab) instanceof EventComposeFragment
                || pagerAdapter.getItem(selectedTab) instanceof EventsFragment
                || pagerAdapter.getItem(selectedTab) instanceof StatusFragment
                || pagerAdapter.getItem(selectedTab) instanceof NotesFragment
                || pagerAdapter.getItem(selectedTab) instanceof BookmarkFragment) {
            setSpinnerVisible(true);
        }
        if(pagerAdapter.getItem(selectedTab) instanceof ComposeMailFragment){
            setSpinnerVisible(false);
            findViewById(R.id.toolbar_title_layout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.compose));
        }else{
            findViewById(R.id.toolbar_title_layout).setVisibility(View.VISIBLE);
        }

        viewPager.setSwipeAllow(true);
    }

    /**
     * Left empty so the base class adds no group content fragment; the pager built in onCreate
     * fills the screen.
     */
    @Override
    protected void initFragment() {
        // The compose screen shows its pager, not a group content fragment.
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_zcompose;
    }


    private boolean poorNetwork = false;
    @Override
    public void onNetworkStateChanged(boolean poorNetwork) {
        this.poorNetwork = poorNetwork;
    }

    /**
     * Registered in onCreate with this activity as lifecycle owner, so LiveData delivers updates
     * only while the activity is active and drops the observer when it is destroyed.
     */
    Observer<NetworkStatus> networkStateObserver = this::updatePoorNetworkBanner;

    /**
     * POOR shows the banner, CONNECTED or LOST hides it, and any other status leaves its
     * visibility as it was.
     */
    private void updatePoorNetworkBanner(NetworkStatus status) {
        if (status == NetworkStatus.POOR) {
            findViewById(R.id.poor_network_banner).setVisibility(View.VISIBLE);
        } else if (status == NetworkStatus.CONNECTED || status == NetworkStatus.LOST) {
            findViewById(R.id.poor_network_banner).setVisibility(View.GONE);
        }
    }

    /**
     * Index of the selected tab; onTabSelected reads the old value to un-style that tab's text
     * before it stores the new one.
     */
    private int selectedTab;

    private TextView categoryText;
    /**
     * Filled by the adapter's constructor in a fixed order (0 message through 5 mail); the same
     * list is walked by onGroupSelected.
     */
    private ArrayList<BaseNetworkFragment> fragments = new ArrayList<>();
    private String categoryName = null;
    private String categoryId = null;

    int initialTab = 0;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        categoryText = findViewById(R.id.toolbar_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());
        // A missing extra defaults to 6, which the switch below maps to the message tab.
        int entityType = getIntent().getIntExtra("entityType", 6);


        NetworkLiveData networkLiveData = new NetworkLiveData(getApplicationContext());
        networkLiveData.observe(this, networkStateObserver);

        // A missing group id, or one not in the group list, is replaced by the current user's
        // zuid, so populateGroupSpinner still gets an id to preselect.
        if(getIntent().getStringExtra("groupid") == null || !GroupRepository.isInGroupList(getIntent().getStringExtra("groupid"))) {
            getIntent().putExtra("groupid", SSOManager.INSTANCE.getCurrentUser().getZuid());
        }

        if(getIntent().getStringExtra("catName") != null) {
            categoryName = getIntent().getStringExtra("catName");
            categoryText.setText(categoryName);
        }
        // Must be read before the adapter is built a few lines below, because addFragments passes
        // categoryId to TaskFragment.newInstance.
        if(getIntent().getStringExtra("catID") != null) {
            categoryId = getIntent().getStringExtra("catID");
        }
        populateGroupSpinner(groups, getIntent().getStringExtra("groupid"));
        tabLayout = findViewById(R.id.tabs);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        viewPager = findViewById(R.id.container);
        // The constructor fills the fragments list, so every intent extra the pages need has to be
        // read before this line.
        pagerAdapter = new ComposeFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        TypedValue tv = new TypedValue();
        // When the theme defines actionBarSize, tv.data holds a complex dimension that is
        // converted to pixels for the current display.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Maps the entity type to a tab index: 6 to 0 (message), 2 to 1 (note), 4 to 2 (event), 3
        // to 3 (task), 10 to 4 (bookmark), 1 to 5 (mail), anything else to 0. Analytics are
        // tracked only when the "from_app_shortcut" extra is present, except for mail, which is
        // tracked every time. For example entityType 3 from a shortcut tracks createTask and
        // starts on tab 3.
        switch (entityType) {
            case 6:
                if(getIntent().getStringExtra("from_app_shortcut") != null)
                    AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createStatus);
                initialTab =0;
                break;
            case 2:
                if(getIntent().getStringExtra("from_app_shortcut") != null)
                    AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createNotes);
                initialTab =1;
                break;
            case 4:
                if(getIntent().getStringExtra("from_app_shortcut") != null)
                    AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createEvent);
                initialTab =2;
                break;
            case 3:
                if(getIntent().getStringExtra("from_app_shortcut") != null)
                    AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createTask);
                initialTab =3;
                break;
            case 10:
                if(getIntent().getStringExtra("from_app_shortcut") != null)
                    AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createBookmark);
                initialTab =4;
                break;
            case 1:
                AnalyticsTracker.INSTANCE.trackEvent(AppShortcutEvents.createMail);
                initialTab = 5;
                break;
            default:
                initialTab = 0;
                break;
        }


        tabLayout.setupWithViewPager(viewPager);
        getIntent().getStringExtra("isPrevActivity");
        // Tabs are hidden when a "state" extra is present and differs, ignoring case, from
        // MODULE_NAMES[0]; without that extra they are shown.
        if(getIntent().getStringExtra("state") != null && !getIntent().getStringExtra("state").equalsIgnoreCase(GroupListFragment.MODULE_NAMES[0])){
            tabLayout.setVisibility(View.GONE);
        }else{
            tabLayout.setVisibility(View.VISIBLE);
        }

        toolbar.setNavigationIcon(R.drawable.close_main);

        viewPager.setSwipeAllow(true);

        toolbar.setVisibility(View.GONE);
        // A limit equal to the page count (six) keeps every page attached, so switching tabs does
        // not destroy a page's view or its typed input.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        try {
            viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the tab indicator in step when the pager changes page by swipe.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(createTabSelectedListener(viewPager));

        setSpinnerVisible(true);
        BaseGroupActivity.toolbar.setVisibility(View.VISIBLE);
        try {
            pagerAdapter.notifyDataSetChanged();

            // Posted so the page switch runs after onCreate has finished and the pager has
            // attached its pages. selectedTab must be set before updateToolbarForTab, which reads
            // it rather than its argument.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(initialTab);
                    selectedTab = viewPager.getCurrentItem();
                    tabLayout.styleTabText(selectedTab, true);
                    selectedTab = viewPager.getCurrentItem();
                    updateToolbarForTab(selectedTab);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs at once, before the posted Runnable: a mail start hides the spinner and shows a
        // "compose" title with its size taken in sp from an integer resource and a monospace
        // typeface.
        if(pagerAdapter.getItem(initialTab) instanceof ComposeMailFragment){
            findViewById(R.id.toolbar_title_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.compose_spinner).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.compose));
            ((TextView)findViewById(R.id.toolbar_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.toolbar_title_size));
            ((TextView)findViewById(R.id.toolbar_title)).setTypeface(Typeface.MONOSPACE);
        }else{
            findViewById(R.id.toolbar_title_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * onTabSelected must un-style the tab at selectedTab before overwriting that field, otherwise
     * the old tab keeps its selected style. It then moves the pager, stores the new index and
     * refreshes the toolbar. Reselecting a tab only shows the spinner again.
     */
    private TabLayout.OnTabSelectedListener createTabSelectedListener(ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setSpinnerVisible(true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.styleTabText(selectedTab, false);
                tabLayout.styleTabText(tab.getPosition(), true);
                viewPager.setCurrentItem(tab.getPosition());
                selectedTab = tab.getPosition();
                updateToolbarForTab(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Registered on the pager adapter in onCreate; its onChanged does nothing, so data-set changes
     * trigger no extra work here.
     */
    protected DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
        }

    };

    /**
     * Walks the tree depth-first and sets every descendant, not the group passed in. For a layout
     * holding a button and a row of two fields, the button, the row and both fields change.
     */
    public static void setViewGroupEnabled(ViewGroup viewGroup, boolean isEnabled) {
        for (int i = 0, count = viewGroup.getChildCount(); i < count; ++i) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(isEnabled);

            if (view instanceof ViewGroup)
                setViewGroupEnabled((ViewGroup) view, isEnabled);  // Recursive call.
        }
    }

    /**
     * Ignores a call that comes less than 1000 ms after the last accepted one, so a double tap
     * adds only one composer. The new composer gets the current group and the tapped date before
     * showFragment adds it.
     */
    public void openComposeFragment(final DayEvents selectedDate){
        if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        composeFragment = EventComposeFragment.newInstance(null);
        composeFragment.onStateChanged(session);
        composeFragment.onDateSelected(selectedDate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        showFragment(true);
    }

    private long lastClickTime = 0;
    /**
     * Creates the sub-task composer with the group, the task item and the action, turns swiping
     * off so the pager stays on the task page while it is open, and puts the given title in the
     * toolbar before showFragment adds it.
     */
    public void openTaskFragment(Bundle bundle, TaskItem data, ActionListener listener, int action, String title){
        taskFragment = SubTaskFragment.newInstance(bundle,listener);
        taskFragment.setStatus(session);
        taskFragment.setProgressListener(listener);
        taskFragment.setTaskArguments(session,data,action);
        viewPager.setSwipeAllow(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        showFragment(false);
    }

    /**
     * Closes the overlay or the screen like onBackPressed but without the discard check. Only a
     * SubTaskFragment is popped here, with the close icon, spinner, swiping and the task page's
     * menu and child views restored. Any other fragment, including an event composer overlay, goes
     * to the base onBackPressed.
     */
    public void closeCurrentFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentByTag("event_fragment");
        // fall back to the fragment of the current page
        if (currentFragment == null) {
            currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        try {
            View view= getWindow().getCurrentFocus();
            if (view!=null){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
           Logger2.INSTANCE.logDebug("TAG","exception method"+e,null);
        }
        // check for instance type
        if (currentFragment instanceof SubTaskFragment) {
            ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.close_main);
            setSpinnerVisible(true);
            viewPager.setSwipeAllow(true);
            Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
            if(page instanceof TaskFragment){
                TaskFragment fragment = (TaskFragment)page;
                fragment.showMenuItems();
                fragment.setChildrenEnabled(true);
            }
            currentFragment= null;
            fragmentManager.popBackStack();
        }
        else {
            currentFragment= null;
            super.onBackPressed();
        }
    }

    /**
     * Index 5 is the mail page in the order addFragments uses; null comes back if that slot holds
     * anything else.
     */
    public ComposeMailFragment getMailFragment(){
        Fragment fragment = pagerAdapter.getItem(5);
        if(fragment instanceof ComposeMailFragment) return (ComposeMailFragment)fragment;
        else return null;
    }

    /**
     * An inner class so it can read the intent and categoryId and fill the activity's fragments
     * list. The order of the adds sets the tab indices that onCreate, getPageTitle, onBackPressed
     * and getMailFragment all rely on.
     */
    public class ComposeFragmentAdapter extends FragmentPagerAdapter {

        public ComposeFragmentAdapter(FragmentManager fm) {
            super(fm);
            addFragments();
        }

        private void addFragments(){
            String thirdParty = getIntent().getStringExtra("thirdParty");
            fragments.add(0, StatusFragment.newInstance(thirdParty));
            fragments.add(1, NotesFragment.newInstance(thirdParty));
            fragments.add(2, EventComposeFragment.newInstance(thirdParty));
            fragments.add(3, TaskFragment.newInstance(thirdParty, categoryId));
            fragments.add(4, BookmarkFragment.Companion.newInstance(thirdParty));
            fragments.add(5, ComposeMailFragment.newInstanceWithThirdParty(thirdParty));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance every time, which lets updateToolbarForTab,
            // closeCurrentFragment and hasUnsavedChanges cast it and call methods on the page the
            // user sees.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as addFragments; any other position gets no title.
            switch(position){
                case 0:
                    return getResources().getString(R.string.message);
                case 1:
                    return getResources().getString(R.string.note);
                case 2:
                    return getResources().getString(R.string.event);
                case 3:
                    return getResources().getString(R.string.task);
                case 4:
                    return getResources().getString(R.string.bookmark);
                case 5:
                    return getResources().getString(R.string.mail);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * When the visible composer has unsaved changes, a discard dialog names the entity, picked by
     * pager index, with the sub-task label on the task page when the overlay is a SubTaskFragment.
     * OK pops a sub-task overlay and restores the task page, or else finishes the activity 500 ms
     * later; Cancel only dismisses. The early return keeps the code below from also closing.
     * Without unsaved changes it behaves like closeCurrentFragment.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentByTag("event_fragment");
        // fall back to the fragment of the current page
        if (currentFragment == null) {
            currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        if(hasUnsavedChanges(currentFragment)){
            // Starts with the message label, which stays in place when the index matches no case.
            String arg = getResources().getString(R.string.message);
            switch (viewPager.getCurrentItem()){
                case 0:
                    arg = getResources().getString(R.string.message);
                    break;
                case 1:
                    arg = getResources().getString(R.string.note);
                    break;
                case 2:
                    arg = getResources().getString(R.string.event);
                    break;
                case 3:
                    arg = getResources().getString(R.string.task);
                    if(currentFragment instanceof SubTaskFragment){
                        arg = getResources().getString(R.string.sub_task);
                    }
                    break;
                case 4:
                    arg = getResources().getString(R.string.bookmark);
                    break;
                case 5:
                    arg = getResources().getString(R.string.mail);
                    break;
            }
            try {
                new DialogBase.Builder(this).setTitle(getResources().getString(R.string.discard)).setMessage(String.format(getResources().getString(R.string.do_you_want_to_discard_this_post),arg)).setPositiveButton(getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // check for instance type
                        if (currentFragment instanceof SubTaskFragment) {
                            dialog.dismiss();
                            ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.close_main);
                            setSpinnerVisible(true);

                            getSupportFragmentManager().popBackStack();

                            Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
                            if(page instanceof TaskFragment){
                                TaskFragment fragment = (TaskFragment)page;
                                fragment.showMenuItems();
                                fragment.setChildrenEnabled(true);
                                viewPager.setSwipeAllow(true);
                            }
                            currentFragment= null;
                        }else {
                            // Closes half a second after OK, once the keyboard-hide request above
                            // has been made.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ComposeActivity.this.finish();
                                }
                            }, 500);
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogBase.NegativeListener() {
                    @Override
                    public void onClick(final Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).create().show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check for instance type
        if (currentFragment instanceof SubTaskFragment) {
            ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.close_main);
            setSpinnerVisible(true);
            viewPager.setSwipeAllow(true);
            Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
            if(page instanceof TaskFragment){
                TaskFragment fragment = (TaskFragment)page;
                fragment.showMenuItems();
                fragment.setChildrenEnabled(true);
            }
            currentFragment= null;

            getSupportFragmentManager().popBackStack();

        }else {
            currentFragment= null;
            super.onBackPressed();
        }
    }

    /**
     * Asks each page type its own question; for example a NotesFragment counts as changed when
     * hasContent is true. Any type not listed, such as BookmarkFragment, and a null fragment
     * (instanceof is false for null) return false, so back closes without asking.
     */
    protected boolean hasUnsavedChanges(Fragment fragment){
        if(fragment instanceof StatusFragment){
            return ((StatusFragment)fragment).hasAttachments();
        }else if(fragment instanceof NotesFragment){
            return ((NotesFragment)fragment).hasContent();
        }else if(fragment instanceof EventComposeFragment){
            return  ((EventComposeFragment)fragment).hasComposeContent();
        }else if(fragment instanceof EventsFragment){
            return  ((EventsFragment)fragment).isEmptyStateShown();
        }else if(fragment instanceof SubTaskFragment){
            return ((SubTaskFragment)fragment).hasInput();
        }else if(fragment instanceof TaskFragment){
            return ((TaskFragment)fragment).hasUnsavedContent();
        }else if(fragment instanceof ComposeMailFragment){
            return ((ComposeMailFragment)fragment).hasContent();
        }
        return false;
    }

    /**
     * The action bar height is read again because the theme's actionBarSize can resolve to a
     * different size under the new configuration; it is recomputed before the base class handles
     * the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the group for overlays opened later, passes it, null included, to every pager page,
     * then asks the adapter to refresh.
     */
    @Override
    protected void onGroupSelected(@Nullable Group2 group) {
        session = group;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            fragments.get(i).onStateChanged(group);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /** Hears the priority picked in TaskLoader.onTaskPriority's menu (2 high, 3 medium, 4 low). */
    public interface ITaskPriority {
        void onPriority(int priority);
    }

    /** Hears the due date accepted in TaskLoader.onDueDatePicker's dialog. */
    public interface IDueDate {
        void onChangeDueDate(java.util.Date date);
    }
}
