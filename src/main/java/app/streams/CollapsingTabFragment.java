/*
 * Abstract base fragment holding the shared state of a tabbed group screen with a collapsing
 * toolbar. That state covers the view pager and adapter, the tab layout, the sort spinner, the
 * selected group and the app bar state. Group changes are bound into groupsView, and data changes
 * reported to dataObserver post pendingRunnable on the tab layout. Subclasses assign the views and
 * the runnable, and may override the empty tab callbacks.
 */
package app.streams;

import android.database.DataSetObserver;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.main.MainGroupsView;

import app.feed.Group2;
import app.feeds.BaseNetworkFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class CollapsingTabFragment extends BaseNetworkFragment {

    public enum AppBarState {
        COLLAPSE, COLLAPSE_WITH_ANIMATION, EXPAND, EXPAND_WITH_ANIMATION, NONE
    }

    protected ArrayList<String> itemList;
    protected ViewPager viewPager;
    protected StreamsPagerAdapter pageAdapter;
    protected Group2 selectedItem;
    protected String entityId;
    protected String viewMode;
    protected String sortKey;
    protected TextView titleView;
    protected Spinner sortSpinner;
    protected MainGroupsView groupsView;
    protected ZTabLayout tabLayout;
    protected String searchQuery;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected int tabPosition;
    protected Runnable pendingRunnable;
    /**
     * Calls refreshTabs on every data set change it is notified of.
     */
    protected DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            refreshTabs();
        }
    };
    protected AppBarLayout.Behavior appBarBehavior;
    protected int scrollOffset;
    protected AppBarState appBarState;
    protected WeakReference<CoordinatorLayout> coordinatorRef;
    protected AppBarLayout appBarLayout;

    /**
     * Starts with an empty item list, the first module name as view mode, tab 0, scroll offset 0
     * and app bar state NONE.
     */
    protected CollapsingTabFragment() {
        itemList = new ArrayList<String>();
        viewMode = GroupListFragment.MODULE_NAMES[0];
        scrollOffset = 0;
        appBarState = AppBarState.NONE;
        tabPosition = 0;
    }


    /**
     * A null group is ignored. Binding errors are printed, not thrown.
     */
    @Override
    public void onStateChanged(Group2 group) {
        if (group != null) {
            try {
                groupsView.bindGroup(group, getFragmentManager(), viewMode, searchQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing before posting merges several quick refreshes into one run of pendingRunnable on
     * the UI thread. tabLayout must already be set.
     */
    protected void refreshTabs() {
        tabLayout.removeCallbacks(pendingRunnable);
        tabLayout.post(pendingRunnable);

    }

    protected void onTabSelected(TabLayout.Tab tab) {

    }

    protected void onTabUnselected(TabLayout.Tab tab) {

    }

    protected void onTabReselected(TabLayout.Tab tab) {

    }
}
