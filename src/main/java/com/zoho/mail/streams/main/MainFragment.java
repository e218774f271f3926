/*
 * Hosts the dashboard screen: a collapsing app bar with the group header, a tab strip over a
 * ViewPager of FeedsFragment pages, a floating compose menu and a type filter spinner.
 * onActivityCreated wires the views, resolves the group id from the arguments or the user's zuid,
 * and picks one of six init variants from the saved state and whether the group is the user's own
 * stream. Each variant posts a job to a shared handler that fills the DashboardAdapter with pages
 * whose bundles come from getBundle, then calls updatePagerArguments and installs the tab
 * listener. The fragment's argument bundle is the shared store for groupid, state, catID and
 * entityType, which getBundle, getFeedsIntent, the compose intents and onSaveInstanceState all
 * read back. Public methods let the host activity push inserts, deletes, updates, unread changes
 * and group switches down to every page.
 */
package com.zoho.mail.streams.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zennonix.analytics.ZennonixEvents;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.BaseProfileGroupActivity;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.activity.TaskFilterActivity;
import com.zoho.mail.streams.adapter.FilterSpinnerAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.common.dialog.view.PopularTagView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.PushNotification;
import com.zoho.mail.streams.fragment.FeedsFragment;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.loader.NotificationLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.search.AdvancedSearchActivity;
import com.zoho.mail.streams.widget.BadgeDrawable;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;
import com.zoho.mail.streams.widget.fab.FloatingButton;

import app.feed3.GroupRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends MainFragmentImpl
        implements FloatingActionsMenu.OnMenuItemClickListener, AppBarLayout.OnOffsetChangedListener, DashboardAdapter.FeedsAdapterListener {
    /**
     * Fraction of the app bar's scroll range, from 0 when fully expanded to 1 when fully
     * collapsed, at or above which handleToolbarTitleVisibility shows the group name in the
     * toolbar. Example: a scroll range of 300 px and an offset of -120 gives 120 / 300 = 0.4, the
     * first value that shows the title.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.4f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.2f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Group rows read in the user's saved order in onActivityCreated and handed, with the current
     * id, to the profile-group host's spinner.
     */
    private ArrayList<Groups> groups;
    /**
     * Index of the selected pager page, -1 until an init job runs. It is written after
     * setCurrentItem and on every tab selection, and read to unstyle the previous tab, to decide
     * whether page 1 is showing (which disables the type spinner) and to pick the page returned by
     * getCurrentFragment.
     */
    public int mCurrentItem = -1;
    /**
     * Last unread notification count delivered by the count API; onCreateOptionsMenu shows it on
     * the badge, prints 99+ above 99 and hides the badge at 0.
     */
    public int mNotificationCount = 0;

    /**
     * Elapsed-realtime stamp of the last accepted click. It is shared by the members view, the
     * notification action view and onOptionsItemSelected, so a second click on any of them within
     * 1000 ms of the last accepted one is dropped.
     */
    private long mLastClickTime = 0;


    private Toolbar toolbar;

    /**
     * Values sent as the ISFROMGROUP and SOURCE entries of the floating-button analytics event in
     * onMenuItemClick; nothing in this class assigns them again.
     */
    private String isFromGroup = "TRUE";
    private String isFromAPPORShortCut = "APP";

    private boolean mIsTheTitleVisible = true;
    private boolean mIsTheTitleContainerVisible = true;

    /**
     * Type strings passed to notificationCountApiCall, and the search intent's action and extra
     * key.
     */
    public static final String NOTIFICATION_COUNT = "count";
    public static final String NOTIFICATION_RESET = "reset";
    public static final String SEARCH = "search";
    private MenuItem mSearch;
    /**
     * Kept so addTabPageChangeListener can remove the previous pager listener before adding a new
     * one; each init job and updatePagerArguments call it, and without the removal every rebuild
     * would stack one more listener on the same pager.
     */
    private TabLayout.TabLayoutOnPageChangeListener tabPageChangeListener;

    /**
     * Guarantees a non-null argument bundle, since nearly every method reads or writes groupid,
     * state, catID or entityType through getArguments() with no null check of its own.
     */
    public MainFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }
    /**
     * Tag list view shown by onPopularTagShow, kept in a field so the dialog callbacks can reach
     * its text input and hide the keyboard for it.
     */
    PopularTagView listView;
    /**
     * Gate for the filter spinner's selection handler: after buildFilter(false) the next selection
     * only sets it to true, so the selection the spinner reports for its new adapter does not
     * apply a type filter; later selections do.
     */
    boolean onLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates the dashboard layout and creates the pager adapter on the child fragment
        // manager, so the feed pages are nested in this fragment; the other views are looked up in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.include_main_dashboard, container, false);
        // Clears any system UI visibility flags, such as a hidden status or navigation bar, so the
        // dashboard is always shown with the default system bars.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(0);

        mAdapter = new DashboardAdapter(getActivity(), getChildFragmentManager());
        filter = (Spinner) view.findViewById(R.id.filter_spinner);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on this fragment's options menu so onCreateOptionsMenu adds the notification,
        // search and tag items to the toolbar.
        setHasOptionsMenu(true);
        getView().findViewById(R.id.mark_all_read).setVisibility(View.INVISIBLE);
        // Hides a keyboard left open by the previous screen; when no view has focus,
        // getCurrentFocus() gives null and the resulting exception is swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
        if (getActivity() instanceof MainBaseActivity) {
            MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
            toolbar =  MainBaseActivity.toolbar;
        } else if (getActivity() instanceof BaseProfileGroupActivity) {
            BaseProfileGroupActivity baseProfileGroupActivity = (BaseProfileGroupActivity) getActivity();
            toolbar =  BaseProfileGroupActivity.toolbar;
        }

        // The toolbar found in this fragment's layout becomes the activity's support action bar,
        // so the home button and menu items it shows are delivered to onOptionsItemSelected here.
        toolbar = getView().findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The custom title view stays hidden while the app bar is expanded and is shown only past
        // the 0.4 collapse threshold; the guard covers a layout without that view.
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        try {
            toolbarTitle.setVisibility(View.GONE);
        } catch (Exception ex) {
            // do nothing
        }

        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        try {
            // The top-level main activity gets a menu icon, which onOptionsItemSelected answers by
            // opening the drawer; any other host gets a back arrow, answered by onBackPressed.
            if (getActivity() instanceof MainActivity) {
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            } else {
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        appBarLayout = getView().findViewById(R.id.appbar);

        tabLayout = (ZTabLayout) getView().findViewById(R.id.tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mainCollapseLayout = (MainGroupsView) getView().findViewById(R.id.main_collapse_layout);
        collapsingToolbar = (CollapsingToolbarLayout) getView().findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        // The collapsing layout draws no title of its own; the group name is shown in the
        // toolbar_title view by handleToolbarTitleVisibility instead.
        collapsingToolbar.setTitleEnabled(false);

        // Routes the floating menu's item clicks to onMenuItemClick; a layout without
        // fab_container only logs the exception and the screen works without the menu.
        try {
            ((FloatingActionsMenu) getView().findViewById(R.id.fab_container)).setOnMenuItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies an expand or collapse request queued through expandToolbar(boolean) before this
        // point, after which analyzeQueuedChange resets the request to NONE.
        if (mQueuedChange != ToolbarChange.NONE) {
            analyzeQueuedChange();
        }
        // The app bar's behavior comes from the coordinator's layout params, so the bar must be a
        // direct child of a CoordinatorLayout; any other parent throws. The parent is held weakly,
        // and the perform* methods skip their work once it has been collected.
        if (appBarLayout != null) {
            if (!(appBarLayout.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) ||
                    !(appBarLayout.getParent() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout)) {
                throw new IllegalStateException(
                        "ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }

            mParent = new WeakReference<>((androidx.coordinatorlayout.widget.CoordinatorLayout) appBarLayout.getParent());

            // The behavior is fetched once and reused by every later expand and collapse call.
            if (mBehavior == null) {
                mBehavior = (com.google.android.material.appbar.AppBarLayout.Behavior) ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

            }
        }

        if (savedInstanceState != null) {
            mGroupId = savedInstanceState.getString("groupid");
        }

        try {
            mGroupId = getArguments().getString("groupid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null id falls back to the user's zuid, so the equalsIgnoreCase calls below have a
        // non-null receiver and getBundle treats the screen as the user's own stream
        // (viewSelfData).
        mGroupId = mGroupId != null ? mGroupId : ZStreamsPref.getInstance().getZuid();
        filter = (Spinner) getView().findViewById(R.id.filter_spinner);

        if (getActivity() instanceof BaseProfileGroupActivity) {
            ((BaseProfileGroupActivity) getActivity()).onChangeToolbar(false);
        } else if (getActivity() instanceof MainBaseActivity) {
            ((MainBaseActivity) getActivity()).setSpinnerVisible(false);
        }

        // Chooses the page set from the saved state and ownership: state 1 gives the seven task
        // tabs for the user's own stream or one task page for a group, state 2 gives the three
        // note tabs or one notes page for a group, state 3 gives the events set and anything else
        // the default feed tabs. Example: state 2 with a group id different from the zuid runs
        // initNoteGroup.
        if (isAdded() && getActivity() != null) {
            String state = ZStreamsPref.getInstance().getState();

            if (state.equals(GroupsFragment.STATES[1]) && mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                initTask();
            } else if (state.equals(GroupsFragment.STATES[2]) && mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                initNote();
            } else if (state.equals(GroupsFragment.STATES[1]) && !mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                initTaskGroup();
            } else if (state.equals(GroupsFragment.STATES[2]) && !mGroupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                initNoteGroup();
            } else if (state.equals(GroupsFragment.STATES[3])) {
                initEvents();
            } else {
                init();
            }
        }
        // Groups are loaded in the user's saved order and passed to whichever host spinner exists,
        // along with the current id so it can mark the selected group.
        groups = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());

        if (getActivity() instanceof BaseProfileGroupActivity) {
            ((BaseProfileGroupActivity) getActivity()).initializeSpinner(groups, mGroupId);
        } else if (getActivity() instanceof MainBaseActivity) {
            ((MainBaseActivity) getActivity()).populateGroupSpinner(GroupRepository.loadGroupsWithDetails(ZStreamsPref.getInstance().getGroupsOrder()), mGroupId);


        }

        mIsTheTitleVisible = false;
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        // The bar starts expanded, so the toolbar title is hidden and
        // handleToolbarTitleVisibility(0) keeps it hidden until onOffsetChanged reports a collapse
        // of at least 0.4.
        toolbar.findViewById(R.id.toolbar_title).setVisibility(View.INVISIBLE);
        handleAlphaOnTitle(1.0f);
        handleToolbarTitleVisibility(0f);
    }

    /**
     * Stores the id in both the field and the arguments, because getBundle, getFeedsIntent,
     * onSaveInstanceState and the compose intents read the argument copy, not the field.
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
        getArguments().putString("groupid", mGroupId);
    }

    /**
     * Shared handler and pending init job. Every init variant removes the pending job before
     * posting its own, so several quick state changes build pages only once, for the last request.
     * The initial runnable is a no-op so the first removeCallbacks has a runnable to remove.
     */
    Handler initHandler = new Handler();
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Builds the default feed tabs: To me, Unread, Invites (only for the user's own stream),
     * Mentions, Favourites and My post. The work is posted to initHandler so it runs on a later
     * turn of the looper, after the calling lifecycle method has returned, and any earlier pending
     * init job is cancelled first.
     */
    public void init() {
        initHandler.removeCallbacks(initRunnable);
         initRunnable = new Runnable() {
            @Override
            public void run() {

                getArguments().putString("groupid", mGroupId);
                if (mGroupId == null) {

                    mGroupId = String.valueOf(getArguments().getString("groupid"));
                } else {
                    mGroupId = getArguments().getString("groupid");
                }
                // Loads the group row for the argument id and lets onUpdateGroup refresh the
                // header; a failure there is only logged and the tabs are still built.
                Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                try {
                    onUpdateGroup(row);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Stops when the fragment was detached between posting and running, since
                // getResources, the child fragment manager and getView below need an attached
                // fragment.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                // Unselected tab text is black and the selected tab's text is white.
                tabLayout.setTabTextColors(getResources().getColor(android.R.color.black), getResources().getColor(android.R.color.white));

                if (mGroupId != null) {
                    try {
                        getArguments().putString("groupid", mGroupId);

                        // The adapter gets the group id and this fragment as its listener before
                        // any page is added, so later page changes reach onFeedsAdapterChanged.
                        mAdapter.setGroupId(mGroupId);
                        mAdapter.setAdapterListener(MainFragment.this);

                        // Each page is a FeedsFragment whose arguments come from getBundle, where
                        // the number picks the view and loader. The order here fixes the tab
                        // positions that the analytics switch in onTabSelectedListener and the
                        // page-1 checks rely on.
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(0), 0), getResources().getString(R.string.to_me));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(1), 0), getString(R.string.unread));
                        // Invites appears only when the argument id is the user's zuid, so for a
                        // group every page after Unread sits one position lower; the analytics
                        // switch adds the position back for that case.
                        if (getArguments().getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                            mAdapter.addFragment(FeedsFragment.newInstance(getBundle(16), 0), getString(R.string.invites));
                        }
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(2), 0), getString(R.string.mentions));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(3), 0), getString(R.string.favourites));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(4), 0), getString(R.string.mypost));

                        viewPager.setAdapter(mAdapter);
                        // The offscreen limit equals the page count, so the pager keeps every page
                        // created while swiping and the loops over mAdapter.getFragment(i) reach
                        // pages that still exist.
                        viewPager.setOffscreenPageLimit(mAdapter.getCount());
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabsFromPagerAdapter(mAdapter);

                        if (viewPager.getAdapter() == null) {
                            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                        }

                        // Scrollable mode lets six tabs run wider than the screen instead of
                        // squeezing their titles.
                        tabLayout.setTabMode(ZTabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(ZTabLayout.GRAVITY_FILL);
                        try {
                            // dataObserve is registered on each build; an exception, such as the
                            // one the observable throws when the same observer is registered twice
                            // on the reused adapter, is ignored.
                            viewPager.getAdapter().registerDataSetObserver(dataObserve);

                        } catch (Exception e) {

                        }

                        // Runs the shared group binding with spinner position 0: it hides
                        // mark-all-read, rebuilds the filter spinner, expands the app bar and, for
                        // an unchanged group, fills the header before the first page is selected.
                        updatePagerArguments(mGroupId, 0);
                        try {
                            // Logs the To me filter event, then selects page 0, records it in
                            // mCurrentItem and styles that tab as selected.
                            ZennonixEvents.INSTANCE.addEvent(ZAEvents.Filter_Groups.TOME_FILTER_USED);
                            mAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            mCurrentItem = viewPager.getCurrentItem();
                            tabLayout.styleTabText(mCurrentItem, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
                // Reattaches the pager-to-tab sync and installs a tab listener in analytics mode
                // 0, which maps positions to the default feed events.
                addTabPageChangeListener();
                tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,0));
                // Refreshes the notification badge count for the new page set.
                notificationCountApiCall(NOTIFICATION_COUNT);
                // Shows the floating button at full size, which also makes it clickable again.
                scaleTo(1.0f, null);

                // Debounced the same way as the other click paths: a tap within 1000 ms of the
                // last accepted click is ignored, otherwise the group members dialog opens.
                mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        mainCollapseLayout.showMembersDialog();

                    }
                });
                // Mark-all-read is visible only when page 1 (Unread) is current; since page 0 was
                // just selected this normally hides it.
                getView().findViewById(R.id.mark_all_read).setVisibility(mCurrentItem == 1 ? View.VISIBLE : View.GONE);
                try{
                    // In the default feed set the floating button expands the compose menu, and
                    // the entity is chosen in onMenuItemClick, instead of opening the composer
                    // directly.
                    getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.enable));
                    getView().findViewById(R.id.fab_menu_id).setOnClickListener(view ->  ((FloatingActionsMenu) getView().findViewById(R.id.fab_container)).toggle());

                }catch (Exception e){
                    e.printStackTrace();
                }
                // The default feed set shows the type filter spinner and hides the task filter
                // button.
                getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.filter_spinner).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);


            }
        };
        initHandler.post(initRunnable);
    }

    /**
     * Builds the events page set: the same five feeds as init followed by Invites, which is always
     * present here and sits at position 5. Its tab listener uses analytics mode 5, which matches
     * no case, so tab changes log no view event. The floating button opens the composer straight
     * away with entity type 4, and no filter control is shown.
     */
    public void initEvents() {
        initHandler.removeCallbacks(initRunnable);
         initRunnable = new Runnable() {
            @Override
            public void run() {

                getArguments().putString("groupid", mGroupId);
                if (mGroupId == null) {
                    mGroupId = String.valueOf(getArguments().getString("groupid"));
                } else {
                    mGroupId = getArguments().getString("groupid");
                }
                // Loads the group row for the header; unlike init there is no attachment check
                // after onUpdateGroup, so the next lines assume the fragment is still attached.
                Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                try {
                    onUpdateGroup(row);
                }catch (Exception ex){
                    ex.printStackTrace();
                }



                tabLayout.setTabTextColors(getResources().getColor(android.R.color.black), getResources().getColor(android.R.color.white));

                if (mGroupId != null) {
                    try {
                        getArguments().putString("groupid", mGroupId);

                        mAdapter.setGroupId(mGroupId);
                        mAdapter.setAdapterListener(MainFragment.this);

                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(0), 0), getResources().getString(R.string.to_me));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(1), 0), getString(R.string.unread));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(2), 0), getString(R.string.mentions));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(3), 0), getString(R.string.favourites));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(4), 0), getString(R.string.mypost));
                        // Invites is added unconditionally, also for group streams, and comes
                        // last, so positions 0 to 4 are the same pages as the own-stream init
                        // minus Invites.
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(16), 0), getString(R.string.invites));
                        viewPager.setAdapter(mAdapter);
                        viewPager.setOffscreenPageLimit(mAdapter.getCount());
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabsFromPagerAdapter(mAdapter);

                        if (viewPager.getAdapter() == null) {
                            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                        }

                        tabLayout.setTabMode(ZTabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(ZTabLayout.GRAVITY_FILL);
                        try {
                            viewPager.getAdapter().registerDataSetObserver(dataObserve);

                        } catch (Exception e) {

                        }

                        updatePagerArguments(mGroupId, 0);
                        try {
                            ZennonixEvents.INSTANCE.addEvent(ZAEvents.Filter_Groups.TOME_FILTER_USED);

                            mAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            mCurrentItem = viewPager.getCurrentItem();
                            tabLayout.styleTabText(mCurrentItem, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
                addTabPageChangeListener();
                // Analytics mode 5 has no branch in the listener's switch, so only the styling,
                // paging and filter handling run on tab changes.
                tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,5));
                notificationCountApiCall(NOTIFICATION_COUNT);
                scaleTo(1.0f, null);

                mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        mainCollapseLayout.showMembersDialog();

                    }
                });
                try{
                    getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                    // Skips the compose menu and opens the composer for entity type 4 with the
                    // state, group id, category name and id read from the arguments and fields.
                    getView().findViewById(R.id.fab_menu_id).setOnClickListener(view -> setOnClickListenerForTNCreation(4));

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The events set hides the type filter, its row and the task filter button.
                getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.filter_spinner).setVisibility(View.GONE);
                getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);


            }
        };
        initHandler.post(initRunnable);
    }


    /**
     * Builds the seven task tabs for the user's own stream: Created by me, Today, Delayed,
     * Upcoming, Week, Month and My tasks, opening on My tasks at position 6. It also copies the
     * saved state and catID into the arguments, because the task bundles and the compose intent
     * read them from there.
     */
    public void initTask() {
        initHandler.removeCallbacks(initRunnable);
         initRunnable = new Runnable() {
            @Override
            public void run() {

                getArguments().putString("groupid", mGroupId);
                getArguments().putString("state", ZStreamsPref.getInstance().getState());
                getArguments().putString("catID", catID);

                if (mGroupId == null) {
                    mGroupId = String.valueOf(getArguments().getString("groupid"));
                } else {
                    mGroupId = getArguments().getString("groupid");
                }

                Debug.print("Header Test Group ID 2 ==> " + mGroupId);

                Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                try {
                    onUpdateGroup(row);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Task tabs use the app's unselected colour for unselected text instead of black;
                // selected text stays white.
                if (getActivity() != null) {
                    tabLayout.setTabTextColors(getResources().getColor(R.color.unselected_color), getResources().getColor(android.R.color.white));


                }
                if (mGroupId != null) {
                    try {
                        getArguments().putString("groupid", mGroupId);

                        mAdapter.setAdapterListener(MainFragment.this);
                        // Bundle numbers 5 to 11 map to getBundle's task views; their tab
                        // positions 0 to 6 match the CREATED_BY_ME to MY_TASKS cases of analytics
                        // mode 1, so reordering these lines changes which event each tab logs.
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(5), 0), getResources().getString(R.string.created_by_me));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(6), 0), getString(R.string.todays_tasks));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(7), 0), getString(R.string.delayed_tasks));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(8), 0), getString(R.string.upcoming_tasks));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(9), 0), getString(R.string.week_tasks));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(10), 0), getString(R.string.month_tasks));
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(11), 0), getString(R.string.my_tasks));
                        viewPager.setAdapter(mAdapter);
                        viewPager.setOffscreenPageLimit(mAdapter.getCount());
                        tabLayout.setVisibility(View.VISIBLE);
                        tabLayout.setTabsFromPagerAdapter(mAdapter);


                        if (viewPager.getAdapter() == null) {
                            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                        }


                        tabLayout.setTabMode(ZTabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(ZTabLayout.GRAVITY_FILL);
                        try {
                            viewPager.getAdapter().registerDataSetObserver(dataObserve);

                        } catch (Exception e) {

                        }

                        updatePagerArguments(mGroupId, 0);
                        try {
                            mAdapter.notifyDataSetChanged();
                            // Opens on position 6, My tasks; the tab listener keeps the task
                            // filter button only while position 0 or 6 is selected in the task
                            // state.
                            viewPager.setCurrentItem(6);
                            mCurrentItem = viewPager.getCurrentItem();
                            tabLayout.styleTabText(mCurrentItem, true);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
                addTabPageChangeListener();
                // Analytics mode 1 logs the task filter events by tab position.
                tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,1));
                notificationCountApiCall(NOTIFICATION_COUNT);
                // The job may run after the view is gone, so the view-dependent setup below is
                // skipped when getView() is null.
                if (getView() != null) {
                    scaleTo(1.0f, null);

                    mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            mainCollapseLayout.showMembersDialog();

                        }
                    });
                    try{
                        getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                        // The floating button opens the composer directly for entity type 3.
                        getView().findViewById(R.id.fab_menu_id).setOnClickListener(view -> setOnClickListenerForTNCreation(3));

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Task tabs show the filter row with the task filter button in place of the
                    // type spinner; the button opens TaskFilterActivity with the group, state,
                    // current tab, category id and the mytasks view in one bundle.
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_for_task).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_spinner).setVisibility(View.GONE);
                    getView().findViewById(R.id.filter_for_task).setOnClickListener(view -> {

                        Intent intent = new Intent(getActivity(), TaskFilterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupid", mGroupId);
                        bundle.putString("state", state);
                        bundle.putInt("current_item", MainFragment.this.mCurrentItem);
                        bundle.putString("catID", catID);
                        bundle.putString("view", "mytasks");
                        intent.putExtra("taskFilterBundle", bundle);
                        startActivity(intent);

                    });

                }
            }
        };
        initHandler.post(initRunnable);
    }

    /**
     * Builds the three note tabs for the user's own stream: Favourites, Shared to me and My notes,
     * opening on My notes at position 2. Tab mode and gravity are left as the layout sets them.
     * The surrounding try only covers scheduling; failures inside the job are handled by its own
     * catch blocks.
     */
    public void initNote() {
        try {
            initHandler.removeCallbacks(initRunnable);
             initRunnable = new Runnable() {
                @Override
                public void run() {
                    getArguments().putString("groupid", mGroupId);
                    getArguments().putString("state", ZStreamsPref.getInstance().getState());
                    getArguments().putString("catID", catID);

                    if (mGroupId == null) {
                        mGroupId = String.valueOf(getArguments().getString("groupid"));
                    } else {
                        mGroupId = getArguments().getString("groupid");
                    }


                    Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                    try {
                        onUpdateGroup(row);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (getActivity() != null) {
                        tabLayout.setTabTextColors(getResources().getColor(R.color.unselected_color), getResources().getColor(android.R.color.white));

                    }
                    if (mGroupId != null) {
                        try {
                            getArguments().putString("groupid", mGroupId);

                            mAdapter.setAdapterListener(MainFragment.this);
                            // Bundles 12 to 14 map to the note modes; 14 becomes getCatNotes when
                            // a category id is in the arguments and getAllNotes when it is not.
                            mAdapter.addFragment(FeedsFragment.newInstance(getBundle(12), 0), getResources().getString(R.string.favourites));
                            mAdapter.addFragment(FeedsFragment.newInstance(getBundle(13), 0), getString(R.string.shared_to_me));
                            mAdapter.addFragment(FeedsFragment.newInstance(getBundle(14), 0), getString(R.string.my_notes));
                            viewPager.setAdapter(mAdapter);
                            viewPager.setOffscreenPageLimit(mAdapter.getCount());
                            tabLayout.setVisibility(View.VISIBLE);
                            tabLayout.setTabsFromPagerAdapter(mAdapter);

                            if (viewPager.getAdapter() == null) {
                                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                            }

                            try {
                                viewPager.getAdapter().registerDataSetObserver(dataObserve);

                            } catch (Exception e) {

                            }

                            updatePagerArguments(mGroupId, 0);
                            try {
                                mAdapter.notifyDataSetChanged();
                                // Opens on position 2, My notes, which also receives newly
                                // composed notes in onInsertNewFeeds.
                                viewPager.setCurrentItem(2);
                                mCurrentItem = viewPager.getCurrentItem();
                                tabLayout.styleTabText(mCurrentItem, true);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.getMessage();
                        }

                    }
                    addTabPageChangeListener();
                    // Analytics mode 2 logs the favourite, shared and my notes events by position.
                    tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,2));
                    notificationCountApiCall(NOTIFICATION_COUNT);
                    if (getView() != null) {
                        scaleTo(1.0f, null);

                        mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                mainCollapseLayout.showMembersDialog();

                            }
                        });

                        try{
                            getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                            // The floating button opens the composer directly for entity type 2.
                            getView().findViewById(R.id.fab_menu_id).setOnClickListener(view -> setOnClickListenerForTNCreation( 2));

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Notes show no filter controls at all.
                        getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
                        getView().findViewById(R.id.filter_spinner).setVisibility(View.GONE);
                        getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);
                    }
                }
            };
            initHandler.post(initRunnable);
        } catch (Exception e) {
            Log.e("Exception", "mainFragment: " + e.getMessage());
        }
    }

    /**
     * Builds a single My notes page for a group stream. A new adapter replaces the current one so
     * pages from the previous state are not kept, and the tab strip is hidden since there is only
     * one page. Its listener uses analytics mode 4, which matches no case in the switch.
     */
    public void initNoteGroup() {
        initHandler.removeCallbacks(initRunnable);
        initRunnable = new Runnable() {
            @Override
            public void run() {

                getArguments().putString("groupid", mGroupId);
                getArguments().putString("state", ZStreamsPref.getInstance().getState());
                getArguments().putString("catID", catID);

                if (mGroupId == null) {
                    mGroupId = String.valueOf(getArguments().getString("groupid"));
                } else {
                    mGroupId = getArguments().getString("groupid");
                }


                Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                try {
                    onUpdateGroup(row);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (getActivity() != null) {
                    tabLayout.setTabTextColors(getResources().getColor(R.color.unselected_color), getResources().getColor(android.R.color.white));

                }
                if (mGroupId != null) {
                    try {
                        getArguments().putString("groupid", mGroupId);

                        // A fresh adapter instead of appending, so this one-page set never mixes
                        // with tabs built earlier on the shared adapter.
                        mAdapter = new DashboardAdapter(getActivity(), getChildFragmentManager());
                        mAdapter.setAdapterListener(MainFragment.this);
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(14), 0), getString(R.string.my_notes));
                        viewPager.setAdapter(mAdapter);
                        viewPager.setOffscreenPageLimit(mAdapter.getCount());

                        tabLayout.setTabsFromPagerAdapter(mAdapter);


                        if (viewPager.getAdapter() == null) {
                            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                        }

                        // Fixed mode with fill gravity, though the strip is hidden on the next
                        // line.
                        tabLayout.setTabMode(ZTabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(ZTabLayout.GRAVITY_FILL);
                        tabLayout.setVisibility(View.GONE);
                        try {
                            viewPager.getAdapter().registerDataSetObserver(dataObserve);

                        } catch (Exception e) {

                        }

                        updatePagerArguments(mGroupId, 0);
                        try {
                            mAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            mCurrentItem = viewPager.getCurrentItem();
                            tabLayout.styleTabText(mCurrentItem, true);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
                addTabPageChangeListener();
                tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,4));
                notificationCountApiCall(NOTIFICATION_COUNT);
                if (getView() != null) {
                    scaleTo(1.0f, null);

                    mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            mainCollapseLayout.showMembersDialog();

                        }
                    });

                    try{
                        getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                        // Same composer shortcut as initNote: entity type 2 for a note in this
                        // group.
                        getView().findViewById(R.id.fab_menu_id).setOnClickListener(view -> setOnClickListenerForTNCreation(2));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
                    getView().findViewById(R.id.filter_spinner).setVisibility(View.GONE);
                    getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);
                }
            }
        };
        initHandler.post(initRunnable);
    }

    /**
     * Builds a single task page for a group stream from bundle 15, which lists the group's tasks
     * or, when a category id is in the arguments, that category's tasks. catID is not copied here,
     * so the category is whatever setClearFragments last stored in the arguments. The task filter
     * button stays visible and also passes the category name.
     */
    public void initTaskGroup() {
        initHandler.removeCallbacks(initRunnable);
        initRunnable = new Runnable() {
            @Override
            public void run() {

                getArguments().putString("groupid", mGroupId);
                getArguments().putString("state", ZStreamsPref.getInstance().getState());

                if (mGroupId == null) {
                    mGroupId = String.valueOf(getArguments().getString("groupid"));
                } else {
                    mGroupId = getArguments().getString("groupid");
                }


                Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[]{String.valueOf(getArguments().getString("groupid"))});
                try {
                    onUpdateGroup(row);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                if (getActivity() != null) {
                    tabLayout.setTabTextColors(getResources().getColor(R.color.unselected_color), getResources().getColor(android.R.color.white));

                }
                if (mGroupId != null) {
                    try {
                        getArguments().putString("groupid", mGroupId);

                        // A fresh adapter, as in initNoteGroup, so only this one page is shown.
                        mAdapter = new DashboardAdapter(getActivity(), getChildFragmentManager());
                        mAdapter.setAdapterListener(MainFragment.this);
                        mAdapter.addFragment(FeedsFragment.newInstance(getBundle(15), 0), getString(R.string.my_tasks));
                        viewPager.setAdapter(mAdapter);
                        viewPager.setOffscreenPageLimit(mAdapter.getCount());
                        tabLayout.setTabsFromPagerAdapter(mAdapter);


                        if (viewPager.getAdapter() == null) {
                            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
                        }


                        tabLayout.setTabMode(ZTabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(ZTabLayout.GRAVITY_FILL);
                        tabLayout.setVisibility(View.GONE);
                        try {
                            viewPager.getAdapter().registerDataSetObserver(dataObserve);

                        } catch (Exception e) {

                        }

                        updatePagerArguments(mGroupId, 0);
                        try {

                            mAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(0);
                            // Logs the task-groups filter event once the single page is selected.
                            SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.TASK_GROUPS);

                            mCurrentItem = viewPager.getCurrentItem();
                            tabLayout.styleTabText(mCurrentItem, true);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    } catch (Exception ex) {
                        ex.getMessage();
                    }

                }
                addTabPageChangeListener();
                // Analytics mode 3 matches no case in the switch, so no per-tab event is logged.
                tabLayout.setOnTabSelectedListener(onTabSelectedListener(viewPager,3));
                notificationCountApiCall(NOTIFICATION_COUNT);
                if (getView() != null) {
                    scaleTo(1.0f, null);

                    mainCollapseLayout.membersCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            mainCollapseLayout.showMembersDialog();

                        }
                    });

                    try{
                        getView().findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                        getView().findViewById(R.id.fab_menu_id).setOnClickListener(view -> setOnClickListenerForTNCreation( 3));

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The filter row stays visible with the task filter button; the type spinner
                    // is hidden.
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_spinner).setVisibility(View.GONE);
                    getView().findViewById(R.id.filter_for_task).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_for_task).setOnClickListener(view -> {

                        Intent intent = new Intent(getActivity(), TaskFilterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupid", mGroupId);
                        bundle.putString("state", state);
                        bundle.putInt("current_item", MainFragment.this.mCurrentItem);
                        bundle.putString("catID", catID);
                        bundle.putString("catName", catName);
                        intent.putExtra("taskFilterBundle", bundle);
                        startActivity(intent);

                    });
                }
            }
        };
        initHandler.post(initRunnable);
    }
    /**
     * Opens the composer for the given entity type (2, 3 or 4 from the init variants) with request
     * code 111 on the activity, so the result goes to the host activity's onActivityResult rather
     * than to this fragment. cat is -1, state and group id come from the arguments and the
     * category name and id from the fields.
     */
    void setOnClickListenerForTNCreation( int entityType){
        getView().findViewById(R.id.fab_menu_id);
        Intent intent = new Intent(getContext(), ComposeActivity.class);
        intent.putExtra("isPrevActivity", Constants.MAIN_ACTIVITY);
        intent.putExtra("state", getArguments().getString("state"));
        intent.putExtra("cat", -1);
        intent.putExtra("entityType", entityType);
        intent.putExtra("groupid", getArguments().getString("groupid"));
        intent.putExtra("catName", catName);
        intent.putExtra("catID", catID);
        getActivity().startActivityForResult(intent, 111);
    }

    // trackState picks which analytics events are logged for the selected tab position
    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager pager, int trackState) {

        // Besides analytics, each selection restyles the old and new tab, moves the pager, records
        // mCurrentItem and then updates the filter controls: page 1 greys out the type spinner and
        // wires mark-all-read, other pages re-enable it and cancel every other page, and the task
        // state keeps the task filter button only on positions 0 and 6.
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change brings the floating button back to full size and makes it
                // clickable.
                scaleTo(1.0f,null);
                switch(trackState){
                    case 0:
                        int viewPosition = tab.getPosition();
                        // Without the Invites tab (group streams), positions from 2 on are one lower.
                        if (viewPosition >= 2 && !getArguments().getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                            viewPosition++;
                        }
                        // Example: for a group stream tab 2 is Mentions; it is shifted to 3 and
                        // logs the Mentions event. For the user's own stream tab 2 is Invites and
                        // logs Invites unchanged.
                        switch (viewPosition) {
                            case 0:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.To_Me);
                                break;
                            case 1:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.Unread);
                                break;
                            case 2:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.Invites);
                                break;
                            case 3:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.Mentions);
                                break;
                            case 4:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.Favourites);
                                break;
                            case 5:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Views.By_Me);
                                break;

                        }
                        break;

                    // Mode 1 positions follow initTask's order, so these cases describe only the
                    // seven-tab own-stream task set.
                    case 1:
                        switch(tab.getPosition()){
                            case 0:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.CREATED_BY_ME);
                                break;
                            case 1:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.TODAYS_TASKS);
                                break;
                            case 2:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.DELAYED_TASKS);
                                break;
                            case 3:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.UPCOMING_TASKS);
                                break;
                            case 4:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.WEEKS_TASKS);
                                break;
                            case 5:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.MONTHS_TASKS);
                                break;
                            case 6:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.MY_TASKS);
                                break;

                        }
                        break;

                    // Mode 2 positions follow initNote's order: Favourites, Shared to me, My
                    // notes.
                    case 2:
                        switch(tab.getPosition()){
                            case 0:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.FAVOURITE_NOTES);
                                break;
                            case 1:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.SHARED_TO_ME);
                                break;
                            case 2:
                                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.MY_NOTES);
                                break;

                        }
                        break;
                }
                // The previous tab is unstyled using mCurrentItem before the new one is styled,
                // which is why mCurrentItem is updated only a few lines later.
                tabLayout.styleTabText(mCurrentItem, false);
                tabLayout.styleTabText(tab.getPosition(), true);
                MainFragment.this.handleOnTabSelected(tab);
                pager.setCurrentItem(tab.getPosition());
                mCurrentItem = tab.getPosition();

                // Position 1 (Unread in the feed sets) greys the spinner to half alpha and
                // installs a touch listener that consumes every event, so the type filter cannot
                // be opened there.
                if (MainFragment.this.mCurrentItem == 1) {
                    try {
                        filter.getSelectedView().setEnabled(false);
                        filter.setEnabled(false);
                        filter.setClickable(false);
                        filter.setAlpha(0.5f);
                        filter.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    } catch (Exception ex) {
                    }
                    getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);
                    getView().findViewById(R.id.mark_all_read).setOnClickListener((view) -> {
                        // Marking all read needs a connection; offline it only shows the
                        // no-internet snackbar and makes no request.
                        if (NetworkUtil.isOnline()) {

                            // On a true response the current page reloads its unread list; a false
                            // response or an API exception shows the mark-all-read failure
                            // snackbar.
                            ZStreamsAPI.getInstance().onMarkAllRead(mGroupId, new StreamsCallBack<Boolean>() {
                                @Override
                                public void onComplete(Boolean response) {
                                    if (response) {
                                        SZennonix.INSTANCE.addEvent(ZAEvents.Filters.mark_all_read);

                                        ((FeedsFragment) mAdapter.getItem(viewPager.getCurrentItem())).onUnreadList();
                                    } else {
                                        Snackbar.make(MainFragment.this.getView(), R.string.mark_all_read_failer, Snackbar.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                    // Each problem kind is checked on its own, so a server,
                                    // network or timeout problem each gets its own snackbar.
                                    if (VolleyErrorHelper.isServerProblem(getActivity())) {
                                        Snackbar.make(MainFragment.this.getView(), R.string.unableToReach, Snackbar.LENGTH_SHORT).show();
                                    }
                                    if (VolleyErrorHelper.isNetworkProblem(getActivity())) {
                                        Snackbar.make(MainFragment.this.getView(), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
                                    }
                                    if (VolleyErrorHelper.isTimeOutProblem(getActivity())) {
                                        Snackbar.make(MainFragment.this.getView(), R.string.timeout_error, Snackbar.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onException(ApiException apiException) {
                                    Snackbar.make(MainFragment.this.getView(), R.string.mark_all_read_failer, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Snackbar.make(MainFragment.this.getView(), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
                        }

                    });

                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);
                    try {
                        // Any other page restores the spinner: enabled, full alpha, and a touch
                        // listener that returns false so the spinner handles touches itself again.
                        filter.getSelectedView().setEnabled(true);
                        filter.setEnabled(true);
                        filter.setClickable(true);
                        filter.setAlpha(1.0f);
                        filter.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });
                    } catch (Exception ex) {
                    }
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                    // Every page except the selected one is told to cancel, so only the visible
                    // page keeps its work going.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        if (MainFragment.this.mCurrentItem != i) {
                            ((FeedsFragment) mAdapter.getFragment(i)).onCancel();
                        }

                    }
                }
                // In the task state positions 0 and 6 (Created by me and My tasks in initTask's
                // order) show the task filter button and wire it to TaskFilterActivity with the
                // current tab index.
                if ((mCurrentItem == 6 || mCurrentItem == 0) && state.equals(GroupsFragment.STATES[1])) {
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_for_task).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.filter_for_task).setOnClickListener(view -> {

                        Intent intent = new Intent(getActivity(), TaskFilterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupid", mGroupId);
                        bundle.putString("state", state);
                        bundle.putInt("current_item", MainFragment.this.mCurrentItem);
                        bundle.putString("catID", catID);
                        bundle.putString("view", "mytasks");
                        intent.putExtra("taskFilterBundle", bundle);
                        startActivity(intent);

                    });
                } else {
                    // Other task tabs hide the filter row, but only when there is more than one
                    // tab, so the single group task page keeps its filter button.
                    if ((tabLayout.getTabCount() > 1) && state.equals(GroupsFragment.STATES[1])) {
                        getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
                        getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);

                    }
                }


                // Note and events states always end with the filter row hidden, whatever the
                // branches above set.
                if (state.equals(GroupsFragment.STATES[2]) || state.equals(GroupsFragment.STATES[3])) {
                    getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MainFragment.this.handleOnTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MainFragment.this.handleOnTabReselected(tab);
            }
        };
    }

    /**
     * The Activity overload still runs, because onAttach(Context) above calls super, which calls
     * it. On the first attach the spinner field is still null, so buildFilter only records the
     * onLoad flag; the spinner is wired later by updatePagerArguments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        buildFilter(onLoad);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        // The notification item gets a custom action view, so taps on it go to the click listener
        // below and not to onOptionsItemSelected.
        MenuItem menuItem = menu.findItem(R.id.action_notifications);
        MenuItemCompat.setActionView(menuItem, R.layout.notification_badge_menuitem_layout);
        View view = MenuItemCompat.getActionView(menuItem);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Debounced with the shared click stamp; a tap within 1000 ms of the last accepted
                // click does nothing.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Opening is delayed 500 ms; then the analytics event is logged, the notification
                // screen slides in from the right and the count is reset through the API.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SZennonix.INSTANCE.addEvent(ZAEvents.Notification.Feed_Page);

                        startActivity(new Intent(getActivity(), NotificationActivity.class));
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        notificationCountApiCall(NOTIFICATION_RESET);

                    }
                }, 500);

            }
        });
        // Taps on the count text are forwarded to the action view, so the same debounced handler
        // runs wherever the badge is touched.
        TextView tv = view.findViewById(R.id.count);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.performClick();
            }
        });
        // Example: a count of 7 shows 7, 150 shows 99+, and 0 hides the badge and resets its text
        // to 0.
        if (mNotificationCount > 0) {
            tv.setText(mNotificationCount <= 99 ? String.valueOf(mNotificationCount) : "99+");
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText(String.valueOf(0));
            tv.setVisibility(View.GONE);
        }

        mSearch = menu.findItem(R.id.action_search);
        // Inside the groups feed activity the notification icon is hidden and search is forced
        // visible.
        if (getActivity() instanceof GroupsFeedActivity) {
            menu.findItem(R.id.action_notifications).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Renders the badge layout offscreen into a bitmap: the view is measured with unspecified
     * specs to get its natural size, laid out at that size and its drawing cache copied, so the
     * drawable has exactly the badge's wrapped size. A count of 0 hides the number and any other
     * count is written as plain digits.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.notification_badge_menuitem_layout, null);
        if (count == 0) {
            TextView counterTextPanel = view.findViewById(R.id.count);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView counterTextPanel = view.findViewById(R.id.count);
            counterTextPanel.setText("" + count);

            BadgeDrawable mBadgeDrawable = new BadgeDrawable(StreamsApplication.getInstance());
            mBadgeDrawable.setCount("99+");
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cached bitmap is copied before the cache is turned off, because disabling the cache
        // destroys the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // During the 1000 ms window the click is consumed by returning true, so no other handler
        // sees it.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // Home opens the drawer in the main activity when it has one and acts as back
                    // in any other host, matching the icon chosen in onActivityCreated.
                    if (getActivity() instanceof MainActivity) {
                        if (((MainActivity) getActivity()).drawerLayout != null) {
                            ((MainActivity) getActivity()).drawerLayout.openDrawer(GravityCompat.START);
                        }
                    } else {
                        getActivity().onBackPressed();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
            case R.id.action_notifications:
                SZennonix.INSTANCE.addEvent(ZAEvents.Notification.Notification_Icon_Choosen);

                startActivity(new Intent(getActivity(), NotificationActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                notificationCountApiCall(NOTIFICATION_RESET);
                return true;
            // Logs the tag event and opens the popular tags dialog for the current state and
            // group.
            case R.id.action_popular:
                SZennonix.INSTANCE.addEvent(ZAEvents.Tags.Tag_Choosen);

                onPopularTagShow();
                return true;
            // Search opens without an animation and carries the current page's arguments as the
            // SEARCH extra, so the search screen gets the view, group and state being browsed.
            case R.id.action_search:
                Intent searchIntent = new Intent(getActivity(), AdvancedSearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                searchIntent.setAction(SEARCH);
                searchIntent.putExtra(SEARCH, ((FeedsFragment) mAdapter.getFragment(viewPager.getCurrentItem())).getArguments());
                startActivity(searchIntent);
                return true;

            default:
                // Unhandled items let the main activity's drawer finish any scroll in progress
                // before the default handling.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).drawerLayout.computeScroll();
                }
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the current page index and the group id, entity type and favourite flag from the
     * arguments, with actiontype fixed to viewSelfData; onActivityCreated reads back only groupid
     * from this bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewPager != null && viewPager.getCurrentItem() != -1) {
            outState.putInt("current_item", viewPager.getCurrentItem());
        }

        outState.putString("actiontype", "viewSelfData");
        outState.putString("groupid", getArguments().getString("groupid"));
        outState.putInt("entityType", getArguments().getInt("entityType", -1));
        outState.putBoolean("favourite", getArguments().getBoolean("favourite", false));
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-registers the offset listener removed in onPause, refreshes the notification count and
     * rebuilds the options menu so the badge reflects the latest number.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, InputMethodManager.HIDE_IMPLICIT_ONLY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app bar is looked up again from the current view before the listener is added.
        appBarLayout = getView().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }

        notificationCountApiCall(NOTIFICATION_COUNT);
        try {
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();
        } catch (Exception ex) {

        }
    }

    /**
     * Refreshes the badge count and tells the adapter a new post is available; the title flags are
     * cleared so they start from hidden.
     */
    public void onUpdateAdaptar() {
        try {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsTheTitleVisible = false;
        mIsTheTitleContainerVisible = false;

        notificationCountApiCall("count");
        if (mAdapter != null)
            mAdapter.onNewPostAvailable();
    }

    /**
     * The offset listener is removed while paused and added back in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Maps the tapped floating item to a compose entity type: bookmark 10, event 4, mail 1, note
     * 2, status 6, task 3. It logs an analytics event named after the entity with source, module,
     * entity and group flags, then opens the composer with request code 111 on the activity.
     */
    @Override
    public void onMenuItemClick(FloatingActionsMenu fam, int index, final FloatingButton item, MotionEvent event) {
        int entityType = -1;
        String entity = "";
        switch (item.getId()) {
            case R.id.fab_bookmark:
                entityType = 10;
                entity = "Bookmark";
                break;
            case R.id.fab_event:
                entityType = 4;
                entity = "Event";
                break;
            case R.id.fab_mail:
                entityType = 1;

                entity = "Mail";
                break;
            case R.id.fab_notes:
                entityType = 2;
                entity = "Note";

                break;
            case R.id.fab_status:
                entityType = 6;
                entity = "Message";
                break;
            case R.id.fab_task:
                entityType = 3;
                entity = "Task";
                break;

        }
        // The module entry of the event is the state saved in preferences at the moment of the
        // tap.
        String state = ZStreamsPref.getInstance().getState();
        // Build the Event
        HashMap<String, String> map = new HashMap<>();
        map.put("SOURCE", isFromAPPORShortCut);
        map.put("MODULE", state);
        map.put("ENTITY", entity);
        map.put("ISFROMGROUP", isFromGroup);

        // The event constant is found by name, so each entity string above must exactly match a
        // FloatingButton constant.
        SZennonix.INSTANCE.addEvent(ZAEvents.FloatingButton.valueOf(entity), map);
        Intent intent = new Intent(getContext(), ComposeActivity.class);
        intent.putExtra("isPrevActivity", Constants.MAIN_ACTIVITY);
        intent.putExtra("cat", -1);
        intent.putExtra("entityType", entityType);
        intent.putExtra("groupid", getArguments().getString("groupid"));
        getActivity().startActivityForResult(intent, 111);
    }

    /**
     * The offset is 0 when expanded and minus the scroll range when fully collapsed. Example: a
     * range of 200 and an offset of -100 give 0.5, which shows the toolbar title. Pull-to-refresh
     * on the current page is enabled only at exactly 0, so a downward drag on a partly collapsed
     * bar expands it instead of refreshing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);

        try {
            if (mAdapter.getCount() > 0 && ((FeedsFragment) mAdapter.getFragment(viewPager.getCurrentItem())).mSwipeRefreshLayout != null)
                ((FeedsFragment) mAdapter.getFragment(viewPager.getCurrentItem())).mSwipeRefreshLayout.setEnabled(percentage == 0.f);
        } catch (Exception ex) {

        }
    }

    /**
     * Acts only on crossing the 0.4 threshold, checked through the view's current visibility:
     * showing copies the group name from the header, hiding clears the text and collapses any
     * expanded action view such as search.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            try {
                if (toolbar.findViewById(R.id.toolbar_title).getVisibility() == View.INVISIBLE) {
                    toolbar.findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
                    ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(mainCollapseLayout.groupName.getText());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            try {
                if (toolbar.findViewById(R.id.toolbar_title).getVisibility() == View.VISIBLE) {
                    toolbar.findViewById(R.id.toolbar_title).setVisibility(View.INVISIBLE);
                    ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(new String());
                    toolbar.collapseActionView();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Keeps the header's group info visible at every offset.
     */
    private void handleAlphaOnTitle(float percentage) {
        mainCollapseLayout.findViewById(R.id.groups_info).setVisibility(View.VISIBLE);

    }

    /**
     * Fades a view in from 0 to 1 for VISIBLE and out from 1 to 0 for any other value; fill-after
     * keeps the end alpha, since the view's visibility property itself is not changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        try {
            AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                    ? new AlphaAnimation(0f, 1f)
                    : new AlphaAnimation(1f, 0f);

            alphaAnimation.setDuration(duration);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Passes a new-feed notice to the pages: the page visible to the user fetches new feeds at
     * once, while each hidden page gets a new_feed flag in its arguments.
     */
    public void getNewStreamFeeds(PushNotification apnRow) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
            if (fragment.getUserVisibleHint())
                fragment.getOnNewFeeds();
            else
                fragment.getArguments().putBoolean("new_feed", true);
        }
    }

    public void onInsertNewFeeds(Intent data) {
        // Fragment that will receive the newly composed entity, chosen below.
        FeedsFragment fragment = null;
        // The page is chosen by the entity type stored from the filter spinner, not by the type in
        // the result intent. 2 goes to My notes, 3 to Created by me, anything else to the state's
        // My tasks, My notes or My post.
        // Pages are found by title, so these strings must match the titles used in addFragment.
        int entityType = getArguments().getInt("entityType", -1);
        switch (entityType) {
            case 2:
                fragment = (FeedsFragment) mAdapter.getFragment(getResources().getString(R.string.my_notes));
                break;
            case 3:
                fragment = (FeedsFragment) mAdapter.getFragment(getResources().getString(R.string.created_by_me));
                break;
            default:
                if (GroupsFragment.STATES[1].equals(state)) {
                    fragment = (FeedsFragment) mAdapter.getFragment(getResources().getString(R.string.my_tasks));
                } else if (GroupsFragment.STATES[2].equals(state)) {
                    fragment = (FeedsFragment) mAdapter.getFragment(getResources().getString(R.string.my_notes));
                } else {
                    fragment = (FeedsFragment) mAdapter.getFragment(getResources().getString(R.string.mypost));
                }
                break;
        }
        // The composer result carries the new entity as the addEntity extra and its type as the
        // entityType extra, -1 when absent.
        fragment.insertNewFeeds(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
    }

    /**
     * Every page is asked to remove the entity, since the same item can appear in several views at
     * once.
     */
    public void onDeleteFeeds(String entityID, String groupID) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
            fragment.onDeleteFeed(entityID);
        }
    }

    /**
     * Task deletes also pass the parent id, so every page can remove a subtask under its parent.
     */
    public void onDeleteTaskFeeds(String entityID, String groupID, String parentID) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
            fragment.onDeleteTaskFeed(entityID, parentID);
        }
    }

    /**
     * Every page refreshes the given entity; an exception from any page ends the loop quietly.
     */
    public void onUpdateFeed(String entityID, String groupID) {
        try {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
                fragment.onUpdateFeed(entityID);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Passes the edited note's title, description and colour to every page so each can update its
     * copy in place.
     */
    public void updateNotesFeed(String entityId, String groupId, String title, String desc, int color, String colorHex) {
        try {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
                Log.v("onUpdateFeed", "Adapter count");

                fragment.onUpdateNotesFeed(entityId, groupId, title, desc, color, colorHex);

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Called by the adapter when its page set changes; the offscreen limit follows the new count
     * so all pages stay created.
     */
    @Override
    public void onFeedsAdapterChanged() {
        try {
            mAdapter.notifyDataSetChanged();
            viewPager.setOffscreenPageLimit(mAdapter.getCount());
        } catch (Exception ex) {
        }

    }

    /**
     * Only when online, every page refreshes the entity that was marked unread.
     */
    public void onUnreadEntity(String entityID) {
        if (NetworkUtil.isOnline())
            try {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    FeedsFragment fragment = (FeedsFragment) mAdapter.getFragment(i);
                    fragment.onUpdateFeed(entityID);
                }
            } catch (Exception ex) {

            }
    }

    /**
     * Shows the floating button at full size and makes it clickable.
     */
    public void onShowFAB() {
        scaleTo(1.0f, null);
    }

    /**
     * Shrinks the floating button to nothing, which also makes it not clickable.
     */
    public void onHideFAB() {
        scaleTo(0.0f, null);
    }

    /**
     * visible is a View visibility constant such as VISIBLE or GONE, applied directly to the
     * mark-all-read button.
     */
    public void onMarkAsRead(int visible) {
        try {
            getView().findViewById(R.id.mark_all_read).setVisibility(visible);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handler and pending job for group switches, handled like initHandler: a newer switch cancels
     * one still pending.
     */
    Handler clearFragmentsHandler = new Handler();
    Runnable clearFragmentsRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Switches the dashboard to another group, category or state. The job is posted with zero
     * delay so it runs after the caller returns, replacing any switch still pending. It stores the
     * new values in the fields and arguments, clears the adapter's pages and reruns the same state
     * and ownership choice as onActivityCreated, which posts the matching init job. The host is
     * cast to MainActivity to refresh its group list.
     */
    public void setClearFragments(String _groupID, String _categoryID, String _state, String catName) {
        clearFragmentsHandler.removeCallbacks(clearFragmentsRunnable);
         clearFragmentsRunnable = new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).notifyGroupsChanged();
                mGroupId = _groupID;
                state = _state;
                catID = _categoryID;
                MainFragment.this.catName = catName;
                Debug.print("Header Test Group ID ==> " + mGroupId);
                getArguments().putString("groupid", mGroupId);
                getArguments().putString("state", _state);
                getArguments().putString("catID", _categoryID);

                // Pages are cleared before the attachment check, so stale lists are removed even
                // when the rebuild is then skipped.
                mAdapter.onClearList();
                if (!MainFragment.this.isAdded() || getActivity() == null) {
                    return;
                }
                // Example: state 1 with the user's zuid runs initTask, while state 1 with any
                // other group id runs initTaskGroup.
                if (_state.equals(GroupsFragment.STATES[1]) && _groupID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    initTask();
                } else if (_state.equals(GroupsFragment.STATES[2]) && _groupID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    initNote();
                } else if (_state.equals(GroupsFragment.STATES[1]) && !_groupID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    initTaskGroup();
                } else if (_state.equals(GroupsFragment.STATES[2]) && !_groupID.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                    initNoteGroup();
                } else if (_state.equals(GroupsFragment.STATES[3])) {
                    initEvents();
                } else {
                    init();
                }
            }
        };
        clearFragmentsHandler.postDelayed(clearFragmentsRunnable, 0);
    }


    /**
     * Returns the page at mCurrentItem, so it reflects the last recorded tab selection.
     */
    public Fragment getCurrentFragment() {

        return mAdapter.getFragment(mCurrentItem);
    }


    /**
     * Binds the pager to a group. When the arguments and the first page both already carry this
     * id, it only fills an empty header and returns early, skipping the tab setup at the end.
     * Otherwise it records the id, rebinds the header, passes the feeds bundle and the selected
     * filter type to the adapter, resets the pager adapter and relinks the tabs.
     */
    public void updatePagerArguments(String groupID, int spinnerPos) {

        // Hides mark-all-read, rebuilds the type spinner with onLoad false so its first selection
        // does not filter, and expands the app bar.
        getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);
        MainFragment.this.buildFilter(false);
        MainFragment.this.expandToolbar();
        this.mGroupId = groupID;

        if (this.mGroupId != null) {
            // Needs at least one page, which the init jobs add before calling here. Example: right
            // after init with group g1, the arguments and page 0 both hold g1 and groupID is g1,
            // so this early branch is taken.
            if ((getArguments().getString("groupid") != null &&
                    getArguments().getString("groupid").equalsIgnoreCase(groupID)) &&
                    mAdapter.getFragment(0).getArguments().getString("groupid").equalsIgnoreCase(String.valueOf(groupID))) {
                // Same group: only refresh the toolbar when it has no group yet
                if (this.mainCollapseLayout.getGroup() == null) {
                    ArrayList<Groups> groups = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());
                    // With no stored groups, one row for the user's own stream is built with zero
                    // unread count and the user's full name as owner and saved, so the header
                    // always has a group to show.
                    if (groups == null || groups.isEmpty()) {
                        groups = new ArrayList<>();
                        Groups mRow = new Groups();
                        mRow.setGroupId(ZStreamsPref.getInstance().getZuid());
                        mRow.setGroupUnreadCount(0);
                        mRow.setGroupName(getResources().getString(R.string.myStreamsText));
                        mRow.setShowList(1);
                        mRow.setGroupOwner(ZStreamsPref.getInstance().getFullName());
                        groups.add(mRow);
                        DataBaseManager.getInstance().insertGroups(groups);

                    }
                    Groups row = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId ==? ", new String[]{String.valueOf(groupID)});
                    // Fills the header from the repository's group with the current state and
                    // category name.
                    mainCollapseLayout.bindGroup(GroupRepository.getGroupById(String.valueOf(groupID)), getFragmentManager(), state, catName);
                }
                return;
            } else {
                // Switch to the new group

                this.getArguments().putString("groupid", groupID);
                this.mGroupId = groupID;

                // The loader's group is kept in the inherited field alongside the header binding.
                this.group = GroupsLoader.getGroup(this.mGroupId);
                mainCollapseLayout.bindGroup(GroupRepository.getGroupById(this.mGroupId), getFragmentManager(), state, catName);
                mainCollapseLayout.updateTitle();

                if (mAdapter != null) {
                    mAdapter.setGroupId(this.mGroupId);
                    // The adapter receives the feeds bundle from getFeedsIntent and the entity
                    // type at the spinner's selected position.
                    mAdapter.setArgs(this.getFeedsIntent(), ((FilterSpinnerAdapter) filter.getAdapter()).mItems.get(filter.getSelectedItemPosition()));
                    viewPager.setAdapter(mAdapter);

                    try {
                        // Rebuilds the tabs from the adapter's page titles; a failure is logged
                        // and the pager stays usable.
                        tabLayout.setupWithViewPager(viewPager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    mAdapter.notifyDataSetChanged();
                    // In the main activity the drawer's group list also marks the new group as
                    // selected.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectGroup(groupID);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }


        // Reached only on the group-switch path. The listener uses analytics mode 6, which has no
        // case, so tab changes after a switch log no per-tab event.
        this.mCurrentItem = this.viewPager.getCurrentItem();
        this.tabLayout.styleTabText(this.mCurrentItem, true);
        MainFragment.this.filter.setAlpha(1.0f);
        getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
        addTabPageChangeListener();
        this.tabLayout.setOnTabSelectedListener(this.onTabSelectedListener(this.viewPager,6));

    }


    public void onRefreshTestCase() {
        ((FeedsFragment) mAdapter.getFragment(viewPager.getCurrentItem())).onRefresh();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onNetWorkStatus(boolean status) {
        if (status)

            mainCollapseLayout.bindTab(state, catName);
    }

    /**
     * Builds a page's arguments from a view number 0 to 16: actiontype viewSelfData for the user's
     * own stream or viewGroupData otherwise, the state re-read from preferences, the group id, a
     * loaders value equal to the view number and a view or mode key. Numbers 5 to 15 also carry
     * catID. Needs a non-null groupid argument. A number outside 0 to 16 gets only actiontype and
     * a null labelId.
     */
    private Bundle getBundle(int _view) {
        Bundle bundle = new Bundle();
        bundle.putString("actiontype", (getArguments().getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) ? "viewSelfData" : "viewGroupData");
        bundle.putString("labelId", null);
        Debug.print("Header Test Group ID 3 ==> " + mGroupId);
        Debug.print("Header Test Group ID 4 ==> " + this.getArguments().getString("groupid"));
        // Side effect: the shared state field is refreshed from preferences here, and the tab
        // listener and task filter intents read that field later.
        state = ZStreamsPref.getInstance().getState();
        switch (_view) {
            case 0:
                bundle.putString("state", state);
                bundle.putString("view", "all");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 0);
                break;
            case 1:
            bundle.putString("state", state);
                bundle.putString("view", "unread");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 1);
                break;
            case 2:
            bundle.putString("state", state);
                bundle.putString("view", "mention");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 2);
                break;
            case 3:
            bundle.putString("state", state);
                bundle.putString("view", "label");
                // Favourites is the only view with the favourite flag true, using the label view.
                bundle.putBoolean("favourite", true);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", true);
                bundle.putInt("loaders", 3);
                break;
            case 4:
                bundle.putString("state", state);
                bundle.putString("view", "byme");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 4);
                break;
            case 5:
            bundle.putString("state", state);
                bundle.putString("view", "getTasksByMe");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 5);
                break;
            case 6:
            bundle.putString("state", state);
                // Views 6 to 10 share getTasksByDueDate and differ only in mode: today, delayed,
                // upcoming, week and month.
                bundle.putString("view", "getTasksByDueDate");
                bundle.putString("mode", "today");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 6);
                break;
            case 7:
            bundle.putString("state", state);
                bundle.putString("view", "getTasksByDueDate");
                bundle.putString("mode", "delayed");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 7);
                break;
            case 8:
            bundle.putString("state", state);
                bundle.putString("view", "getTasksByDueDate");
                bundle.putString("mode", "upcoming");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 8);
                break;
            case 9:
            bundle.putString("state", state);
                bundle.putString("view", "getTasksByDueDate");
                bundle.putString("mode", "week");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 9);
                break;
            case 10:
            bundle.putString("state", state);
                bundle.putString("view", "getTasksByDueDate");
                bundle.putString("mode", "month");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 10);
                break;
            case 11:
            bundle.putString("state", state);
                bundle.putString("view", "getMyTasks");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 11);
                break;
            case 12:
            bundle.putString("state", state);
                // Note views 12 and 13 set a mode and no view key.
                bundle.putString("mode", "getAllFavNotes");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 12);
                break;
            case 13:
            bundle.putString("state", state);
                bundle.putString("mode", "getNotesToMe");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 13);
                break;
            case 14:
            bundle.putString("state", state);
                // A category id switches the notes page from all notes to that category's notes.
                if (this.getArguments().getString("catID") == null)
                    bundle.putString("mode", "getAllNotes");
                else
                    bundle.putString("mode", "getCatNotes");

                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 14);
                break;
            case 15:
            bundle.putString("state", state);
                // A category id switches the group task page from all group tasks to that
                // category's tasks.
                if (this.getArguments().getString("catID") == null) {
                    bundle.putString("view", "getGroupTasks");
                } else {
                    bundle.putString("view", "getTasksByCategory");
                }

                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putString("catID", this.getArguments().getString("catID"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 15);
                break;
            case 16:
            bundle.putString("state", state);
                // The Invites page, added by init only for the user's own stream and by initEvents
                // always.
                bundle.putString("view", "invited");
                bundle.putBoolean("favourite", false);
                bundle.putString("groupid", this.getArguments().getString("groupid"));
                bundle.putBoolean("favourite", false);
                bundle.putInt("loaders", 16);
                break;
        }

        return bundle;
    }

    /**
     * A null or zuid group id gives viewSelfData with the zuid as group; any other id gives
     * viewGroupData with that id. Both copy entityType (default -1) and favourite (default false)
     * from the arguments, so a filter choice stored there is carried along.
     */
    public Bundle getFeedsIntent() {
        Bundle bundle = null;
        if (getArguments().getString("groupid") == null ||
                getArguments().getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            bundle = new Bundle();
            bundle.putString("actiontype", "viewSelfData");
            bundle.putString("groupid", ZStreamsPref.getInstance().getZuid());
            bundle.putInt("entityType", getArguments().getInt("entityType", -1));
            bundle.putBoolean("favourite", getArguments().getBoolean("favourite", false));
        } else {
            bundle = new Bundle();
            bundle.putString("actiontype", "viewGroupData");
            bundle.putString("groupid", String.valueOf(getArguments().getString("groupid")));
            bundle.putInt("entityType", getArguments().getInt("entityType", -1));
            bundle.putBoolean("favourite", getArguments().getBoolean("favourite", false));
        }

        return bundle;
    }

    /**
     * Requests the unread notification count. The callback sets the app badge, stores the count
     * and rebuilds the options menu so onCreateOptionsMenu draws it; the menu is also rebuilt
     * right away with the previous count. A detached fragment makes the callback's menu rebuild
     * fail quietly.
     */
    public void notificationCountApiCall(String type) {
        NotificationLoader.onNotificationCountApi(new NotificationLoader.INotificationCount() {
            @Override
            public void setBadge(int count) {
                NotificationLoader.setBadge(getContext(), count);
                MainFragment.this.mNotificationCount = count;
                try {
                    MainFragment.this.getActivity().invalidateOptionsMenu();
                } catch (Exception ex) {

                }
            }
        });

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

    }

    /**
     * Checks the app bar's parent again and caches the behavior if onActivityCreated has not, then
     * queues a plain expand and runs an animated expand at once; the queued request stays until
     * analyzeQueuedChange next runs.
     */
    public void expandToolbar() {
        if (appBarLayout != null) {
            if (!(appBarLayout.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) ||
                    !(appBarLayout.getParent() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout)) {
                throw new IllegalStateException(
                        "ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }

            mParent = new WeakReference<>((androidx.coordinatorlayout.widget.CoordinatorLayout) appBarLayout.getParent());

            if (mBehavior == null) {
                mBehavior = (com.google.android.material.appbar.AppBarLayout.Behavior) ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

            }
        }
        expandToolbar(false);
        performExpandingWithAnimation();
    }


    /**
     * Only records the request; nothing moves until analyzeQueuedChange runs.
     */
    public void expandToolbar(boolean animated) {
        mQueuedChange = animated
                ? ToolbarChange.EXPAND_WITH_ANIMATION
                : ToolbarChange.EXPAND;
    }

    /**
     * Runs the queued change and then clears it, so each request is applied once.
     */
    private synchronized void analyzeQueuedChange() {
        switch (mQueuedChange) {
            case COLLAPSE:
                performCollapsingWithoutAnimation();
                break;
            case COLLAPSE_WITH_ANIMATION:
                performCollapsingWithAnimation();
                break;
            case EXPAND:
                performExpandingWithoutAnimation();
                break;
            case EXPAND_WITH_ANIMATION:
                performExpandingWithAnimation();
                break;
        }

        mQueuedChange = ToolbarChange.NONE;
    }

    /**
     * Collapses at once by giving the behavior a pre-scroll equal to the bar's height, as if
     * content had been scrolled up by that much.
     */
    private void performCollapsingWithoutAnimation() {
        if (mParent.get() != null) {
            mBehavior.onNestedPreScroll(
                    mParent.get(),
                    appBarLayout,
                    null, 0,
                    appBarLayout.getHeight(),
                    new int[]{0, 0}
            );
        }
    }

    /**
     * A positive fling velocity equal to the bar's height lets the behavior animate it to
     * collapsed; errors are ignored.
     */
    private void performCollapsingWithAnimation() {
        if (mParent.get() != null) {
            try {
                mBehavior.onNestedFling(
                        mParent.get(),
                        appBarLayout,
                        null, 0,
                        appBarLayout.getHeight(),
                        true
                );
            } catch (Exception e) {

            }
        }

    }

    /**
     * A top offset of 0 is the fully expanded position.
     */
    private void performExpandingWithoutAnimation() {
        if (mParent.get() != null) {
            mBehavior.setTopAndBottomOffset(0);
        }
    }

    /**
     * A negative velocity of five times the bar's height, e.g. -1000 for a 200 px bar, flings it
     * up to fully expanded; errors are ignored.
     */
    private void performExpandingWithAnimation() {
        if (mParent.get() != null) {
            try {
                mBehavior.onNestedFling(
                        mParent.get(),
                        appBarLayout,
                        null, 0,
                        -appBarLayout.getHeight() * 5,
                        false
                );
            } catch (Exception e) {

            }
        }

    }


    /**
     * Rebuilds the type filter: a new adapter, a selection handler and a touch handler. load false
     * makes the next selection, normally the one the spinner reports for its new adapter, only arm
     * the handler. Nothing is done while the host activity or the spinner is missing.
     */
    private void buildFilter(boolean load) {
        onLoad = load;
        try {
            if (getActivity() != null &&
                    filter != null) {
                filter.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                filter.setAdapter(new FilterSpinnerAdapter(getActivity()));
                filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        if (onLoad) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // After a 1000 ms delay the chosen entity type is stored in
                                    // the arguments, where onInsertNewFeeds and getFeedsIntent
                                    // read it, and passed to the page adapter.
                                    MainFragment.this.getArguments().putInt("entityType", ((FilterSpinnerAdapter) filter.getAdapter()).mItems.get(position));

                                    ( mAdapter).onUpdateEntity(((FilterSpinnerAdapter) filter.getAdapter()).mItems.get(position));
                                }
                            }, 1000);
                        }

                        onLoad = true;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }


                });
                filter.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The dropdown opens only on finger up and never while page 1 is showing;
                        // returning true consumes every touch, so performClick is the only way the
                        // spinner opens.
                        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            if (viewPager.getCurrentItem() != 1) {
                                filter.performClick();
                            }
                        }
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Replaces any earlier pager listener with a new one tied to the current tab strip, keeping
     * exactly one sync listener on the pager.
     */
    private void addTabPageChangeListener() {
        if (tabPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(tabPageChangeListener);
        }
        tabPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabPageChangeListener);
    }

    /**
     * Animates the last child of the floating menu to the given scale over 100 ms. At scale 1 it
     * is clickable and at any other scale it is not, so a shrunk button ignores taps. endAction,
     * when given, runs once the animation ends.
     */
    private void scaleTo(float scale, Runnable endAction) {
        int childCount = ((FloatingActionsMenu)getView ( ).findViewById ( R.id.fab_container )).getChildCount ();
        View action = ((FloatingActionsMenu)getView ( ).findViewById ( R.id.fab_container )).getChildAt ( childCount - 1 );

        if (scale == 1.0)
            action.setClickable(true);
        else
            action.setClickable(false);

        ViewPropertyAnimatorCompat animator = ViewCompat.animate(action)
                .scaleX(scale).scaleY(scale)
                .setDuration(100)
                .setInterpolator(new FastOutLinearInInterpolator());

        if (endAction != null) {
            animator.withEndAction(endAction);
        }

        animator.start();
    }

    /**
     * Shows the tag list dialog for the current state and group; closing it either way hides the
     * keyboard opened for the list's text field, and a touch outside dismisses it.
     */
    public void onPopularTagShow() {

        listView = new PopularTagView(getActivity(), state);
        listView.passArguments(getArguments().getString("groupid"));
        BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(getActivity());
        listView.setBuilder(builder);
        builder.setTitle(getActivity().getResources().getString(R.string.allTags)).setContentView(listView, new BaseDialog.IDialogListener() {
            @Override
            public void onPositive(AlertDialog dialog) {
                View currentFocus = (View) listView.mAddItemText;
                if (currentFocus != null) {
                    ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }


            @Override
            public void onNegative(AlertDialog dialog) {
                View currentFocus = (View) listView.mAddItemText;
                if (currentFocus != null) {
                    ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }).setIsTouchOutside(true).setNegative(getResources().getString(R.string.close), false).build(new Bundle()).show(getActivity().getSupportFragmentManager(), null);


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Pager adapter keeping pages and titles in two parallel lists; addFragment appends to both,
     * so index i holds a page and its title.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Page and title are added together so both lists keep the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the size of the page list.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }


}
