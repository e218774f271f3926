/*
 * Abstract dashboard fragment base that holds the shared views (tabs, view pager, app bar,
 * collapsing toolbar, group header) and the current group, category and feed state for subclasses
 * to fill in. A DataSetObserver reacts to adapter changes by reposting
 * mSetTabsFromPagerAdapterRunnable on the tab layout, so tab sync runs later on the UI thread.
 * onUpdateGroup(String) loads the group row from the database and binds it into the header view.
 * release detaches the observer from the pager adapter. Subclasses must assign tabLayout,
 * viewPager and the runnable before the observer fires or release runs.
 */
package com.zoho.mail.streams.main;

import android.database.DataSetObserver;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.jambav.widget.ZTabLayout;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.fragment.BaseFragment;

import app.feed3.GroupRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class MainFragmentImpl extends BaseFragment {

    /**
     * Kinds of toolbar collapse/expand requests; mQueuedChange starts at NONE.
     */
    public enum ToolbarChange {
        COLLAPSE, COLLAPSE_WITH_ANIMATION, EXPAND, EXPAND_WITH_ANIMATION, NONE
    }

    public enum State {
        COLLAPSED, EXPANDED, IDLE;
    }

    /**
     * release unregisters this observer and sets it to null, so a second release call does
     * nothing.
     */
    protected DataSetObserver dataObserve = new DataSetObserver() {
        @Override
        public void onChanged() {
            handleOnDataSetChanged();
        }
    };
    protected Spinner                                              filter;
    protected ZTabLayout                                           tabLayout;
    protected AppBarLayout                                         appBarLayout;
    protected CollapsingToolbarLayout                              collapsingToolbar;
    protected DashboardAdapter                                     mAdapter;
    protected AppBarLayout.Behavior                                mBehavior;
    /**
     * Held weakly so this fragment does not keep the parent layout reachable.
     */
    protected WeakReference<CoordinatorLayout>                     mParent;
    protected Runnable                                             mSetTabsFromPagerAdapterRunnable;
    protected TabLayout.ViewPagerOnTabSelectedListener             internelTabselectionListener;
    protected ViewPager                                            viewPager                       ;
    protected MainGroupsView                                       mainCollapseLayout              ;
    protected Groups                                             group                           ;
    protected String                                               mGroupId          ;
    protected MenuItem                                             mNotification;
    /**
     * Starts at the first feed state until a subclass changes it.
     */
    protected String                                               state = GroupsFragment.STATES[0];
    protected LayerDrawable                                        countIcon;
    protected String                                               catID;
    protected String                                               catName;
    protected int mVerticalOffset = 0;
    protected ToolbarChange mQueuedChange = ToolbarChange.NONE;
    protected int collapseHeight = 0;
    protected ArrayList<String>  groupMembers = new ArrayList<String>();
    protected TextView toolbarTitle;

    protected MainFragmentImpl() {
    }
    
    @Override
    public void onUpdateGroup(Groups group) {
        // Looks the group up again by id through GroupRepository and binds the header with the
        // current state and catName. A null group is ignored and binding errors are printed.
        if(group != null) { 
        try {
            mainCollapseLayout.bindGroup(GroupRepository.getGroupById(String.valueOf(group.getGroupId())), getFragmentManager(),state,catName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }  
    /**
     * The query uses the fragment's "groupid" argument, not this parameter, which only gates on
     * null. A missing row gives a null group, which the overload ignores.
     */
    protected void onUpdateGroup(String groupId){
            if (groupId != null) {
                group = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId =? ", new String[] { String.valueOf(getArguments().getString("groupid")) });
                onUpdateGroup(group);
            }
    }
     /* Each time, the Adapter is changed, this Observer makes a request to
     * synchronize the tab indicators */
    protected void handleOnDataSetChanged() {
        // Removing any pending run before posting keeps at most one queued, so several onChanged
        // calls before it runs rebuild the tabs once.
        tabLayout.removeCallbacks(mSetTabsFromPagerAdapterRunnable);
        tabLayout.post(mSetTabsFromPagerAdapterRunnable);

    }

    /**
     * Empty hooks that subclasses override to react to tab selection changes.
     */
    protected void handleOnTabSelected(TabLayout.Tab tab) {

    }

    protected void handleOnTabUnselected(TabLayout.Tab tab) {

    }

    protected void handleOnTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Needs viewPager to have an adapter, the one this observer was registered on.
     */
    public void release() {
        if (dataObserve != null) {
            viewPager.getAdapter().unregisterDataSetObserver(dataObserve);
            dataObserve = null;
        }
    }

}
