/*
 * Reacts to tab changes in a tab layout bound to a UserTag fragment and keeps its pager and filter
 * controls in step. On selection it records an analytics event chosen by tabGroup and tab
 * position, restyles the old and new tab text, moves the pager and stores the new position in
 * fragment.currentItem. It then enables or locks the sort spinner and sets the visibility of the
 * filter, task-filter and mark-all-read views from the position and fragment.state. The click
 * handlers it installs open TaskFilterActivity or send a mark-all-read request answered by
 * MarkAllReadCallback.
 */
package app.streams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zennonix.analytics.StreamViewEvents;
import com.zoho.zennonix.analytics.EntityTabEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.TaskFilterActivity;

import app.feeds.FeedsFragment;
import app.response.StreamsApi2;
import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;

class StreamsTabListener implements TabLayout.OnTabSelectedListener {
    /**
     * Shared with the click handlers and MarkAllReadCallback, which read groupId, state, views and
     * pages through it.
     */
    final UserTag fragment;
    /**
     * Selects the event set: 0 uses StreamViewEvents, 1 the taskTab events, 2 the notesTab events.
     * Any other value records nothing, but the rest of onTabSelected still runs.
     */
    final int tabGroup;
    final ViewPager pager;

    StreamsTabListener(UserTag fragment, int tabGroup, ViewPager pager) {
        this.fragment = fragment;
        this.tabGroup = tabGroup;
        this.pager = pager;
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        fragment.handleTabUnselected(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        UserTag.updateTabState(fragment, 1.0f, null);
        // A position outside a group's cases, for example position 3 in group 2, simply tracks
        // nothing.
        switch (tabGroup) {
            case 0:
                switch (tab.getPosition()) {
                    case 0:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.unread);
                        break;
                    case 1:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.mentions);
                        break;
                    case 2:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.invites);
                        break;
                    case 3:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.byMe);
                        break;
                    case 4:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.favourites);
                        break;
                    case 5:
                        AnalyticsTracker.INSTANCE.trackEvent(StreamViewEvents.toMe);
                }
                break;
            case 1:
                switch (tab.getPosition()) {
                    case 0:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab1);
                        break;
                    case 1:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab2);
                        break;
                    case 2:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab3);
                        break;
                    case 3:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab4);
                        break;
                    case 4:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab5);
                        break;
                    case 5:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab6);
                        break;
                    case 6:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.taskTab7);
                        break;
                }
                break;
            case 2:
                switch (tab.getPosition()) {
                    case 0:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.notesTab1);
                        break;
                    case 1:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.notesTab2);
                        break;
                    case 2:
                        AnalyticsTracker.INSTANCE.trackEvent(EntityTabEvents.notesTab3);
                        break;
                }

                break;
        }

        // This must run before currentItem is overwritten below. Here currentItem still holds the
        // previous tab, so that tab is styled unselected before the new one is styled selected.
        fragment.tabLayout.styleTabText(fragment.currentItem, false);
        fragment.tabLayout.styleTabText(tab.getPosition(), true);
        fragment.handleTabSelected(tab);
        pager.setCurrentItem(tab.getPosition());
        fragment.currentItem = tab.getPosition();
        // Position 1 locks the sort spinner: it is disabled, dimmed to half opacity and given a
        // listener that consumes every touch. mark_all_read stays hidden, though its click handler
        // is attached.
        if (fragment.currentItem == 1) {
            // If getSelectedView() returns null, only its own change is skipped; the remaining
            // spinner changes still apply.
            try {
                View selectedView = fragment.sortSpinner.getSelectedView();
                if (selectedView != null) {
                    selectedView.setEnabled(false);
                }
                fragment.sortSpinner.setEnabled(false);
                fragment.sortSpinner.setClickable(false);
                fragment.sortSpinner.setAlpha(0.5f);
                fragment.sortSpinner.setOnTouchListener(new ConsumingTouchListener(this));
            } catch (Exception e) {

            }
            fragment.getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.mark_all_read).setOnClickListener(this::onMarkAllReadClick);
            fragment.getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
        } else {
            // Any other position restores the spinner at full opacity with a pass-through touch
            // listener.
            fragment.getView().findViewById(R.id.mark_all_read).setVisibility(View.GONE);
            try {
                View selectedView = fragment.sortSpinner.getSelectedView();
                if (selectedView != null) {
                    selectedView.setEnabled(true);
                }
                fragment.sortSpinner.setEnabled(true);
                fragment.sortSpinner.setClickable(true);
                fragment.sortSpinner.setAlpha(1.0f);
                fragment.sortSpinner.setOnTouchListener(new PassThroughTouchListener(this));
            } catch (Exception e) {

            }
            fragment.getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);

            // Cancels pending requests on every page except the one just selected; each page must
            // be a FeedsFragment for the cast.
            for (int i = 0; i < fragment.pageAdapter.getCount(); i++) {
                if (fragment.currentItem != i) {
                    ((FeedsFragment) fragment.pageAdapter.getItem(i)).cancelPendingRequests();

                }
            }

        }
        // When state equals MODULE_NAMES[1], positions 0 and 4 show both the spinner layout and
        // the task filter button. Other positions hide both if there is more than one tab. With a
        // single tab neither branch runs, and the visibility set above stays.
        if ((fragment.currentItem == 4||fragment.currentItem==0) && fragment.state.equals(GroupListFragment.MODULE_NAMES[1])) {
            fragment.getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.filter_for_task).setVisibility(View.VISIBLE);
            fragment.getView().findViewById(R.id.filter_for_task).setOnClickListener(this::onFilterForTaskClick);

        } else if (fragment.tabLayout.getTabCount() > 1 && fragment.state.equals(GroupListFragment.MODULE_NAMES[1])) {
            fragment.getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.filter_for_task).setVisibility(View.GONE);
        }
        // Runs last, so for these two states the spinner layout ends hidden whatever the earlier
        // steps set.
        if (fragment.state.equals(GroupListFragment.MODULE_NAMES[2]) || fragment.state.equals(GroupListFragment.MODULE_NAMES[3])) {
            fragment.getView().findViewById(R.id.filter_spinner_layout).setVisibility(View.GONE);
        }


    }

    private void onFilterForTaskClick(View view) {
        // The task filter screen receives group, state, current position and category in one
        // Bundle under "taskFilterBundle", with view fixed to "mytasks".
        Intent in = new Intent(fragment.getActivity(), TaskFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupid", fragment.groupId);
        bundle.putString("state", fragment.state);
        bundle.putInt("current_item", fragment.currentItem);
        bundle.putString("catID", fragment.catId);
        bundle.putString("view", "mytasks");
        in.putExtra("taskFilterBundle", bundle);
        fragment.startActivity(in);
    }

    private void onMarkAllReadClick(View view) {

        // The request is sent only when online; otherwise a noInternet snackbar is shown and
        // nothing is sent.
        if (NetworkUtils.isOnline()) {
            StreamsApi2.getInstance().markAllRead(fragment.groupId, new MarkAllReadCallback(this));
        } else {
            Snackbar.make(fragment.getView(), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        fragment.handleTabReselected(tab);
    }

}
