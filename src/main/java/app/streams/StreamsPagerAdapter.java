/*
 * Holds the pager's tab fragments and titles in two index-aligned lists and feeds per-tab
 * arguments to them. Tabs are added with addFragment. setTabArguments then writes a view filter
 * for each position into one shared Bundle, hands it to each existing FeedsFragment to reset and
 * restore, and finally notifies the TabsListener. setEntityType, reset and pauseTabs act on every
 * page and cast each one to FeedsFragment.
 */
package app.streams;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.zennonix.analytics.EntityTabEvents;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

import app.feeds.FeedsFragment;
import app.files.SSOManager;
import app.pager.TabFragmentAdapter;
import app.ui.AnalyticsTracker;

/**
 * Adapter for the streams tab pager.
 * </br> Handles its own {@link TabsListener}. To get notified when the tabs are ready,
 * just call {@link #setListener(TabsListener)}
 */
public class StreamsPagerAdapter extends TabFragmentAdapter {
    /**
     * Kept parallel to fragments: addFragment appends to both, so titles.get(i) names
     * fragments.get(i).
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private TabsListener listener;
    private Activity activity;
    private String catId;


    public StreamsPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.activity=activity;
    }

    public void setListener(TabsListener listener) {
        this.listener = listener;
    }

    /**
     * Set the bundle argument of the individual tabs
     * @param args the Bundle with the required arguments
     */

    public void setTabArguments(final Bundle args, int entityType) {
        // One Bundle is edited in place across all iterations, so a key set for an earlier tab
        // stays unless a later tab overwrites it. For the user's own group, tab 2 skips its edits
        // and keeps view "unread" from tab 1. args must hold a non-null "groupid" and the listener
        // must be set, or a NullPointerException follows.
        args.putInt("entityType",entityType);
        for (int tabIndex = 0; tabIndex < getCount(); tabIndex++) {
            switch (tabIndex) {
                case 0:
                    args.putString("view", "all");
                    args.putBoolean("favourite", false);
                    // Tab 0 is retitled myStreamsText when groupid equals the current user's zuid
                    // (ignoring case), otherwise streams.
                    titles.set(0, args.getString("groupid").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? activity.getResources().getString(R.string.myStreamsText) : activity.getResources().getString(R.string.streams));
                    break;
                case 1:
                    args.putString("view", "unread");
                    args.putBoolean("favourite", false);
                    break;
                case 2:
                    if(!args.getString("groupid").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                        args.putString("view", "invited");
                        args.putBoolean("favourite", false);
                    }
                    break;
                case 3:
                    args.putString("view", "mention");
                    args.putBoolean("favourite", false);
                    break;
                case 4:
                    args.putString("view", "label");
                    args.putBoolean("favourite", true);
                    break;
                case 5:
                    args.putString("view", "byme");
                    args.putString("groupid", args.getString("groupid"));
                    args.putBoolean("favourite", false);
                    args.putInt("entityType", entityType);
                    args.putBoolean("favourite", false);
                    break;
            }
            if (findFragment(tabIndex) != null && findFragment(tabIndex) instanceof FeedsFragment) {
                ((FeedsFragment) findFragment(tabIndex)).resetFeeds();
                ((FeedsFragment) findFragment(tabIndex)).restoreArguments(args);
            }
        }

        listener.onTabsReady();
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are shown upper-cased; position must be within the titles list.
        return new SpannableString(titles.get(position).toUpperCase());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public Fragment getFragmentByTitle(String title) {
        int position = titles.indexOf(title);
        // An unknown title falls back to the first page; with no pages, get(0) throws
        // IndexOutOfBoundsException.
        position = (position == -1) ? 0 : position;
        return fragments.get(position);
    }

    public void reset() {
        // Each page's adapter is reset before the lists are dropped. The new empty lists plus
        // notifyDataSetChanged leave the pager with zero pages until addFragment is called again.
        for (int i = 0; i < getCount(); i++) {
            ((FeedsFragment) getItem(i)).resetAdapter();
        }
        if (fragmentManager.getFragments() != null) {
            fragmentManager.getFragments().clear();
        }
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void pauseTabs() {
        // Calls onFragmentShown on each page; a page that is not a FeedsFragment makes the cast
        // fail.
        for (int i = 0; i < getCount(); i++) {
            ((FeedsFragment) getItem(i)).onFragmentShown();
        }
    }

    public void setEntityType(int filterType) {
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        // Only -1, 1, 2, 3, 4, 6 and 10 record an analytics event. Any other value, for example 5,
        // is still written to every page below, just without tracking.
        switch (filterType) {

            case -1:
                tracker.trackEvent(EntityTabEvents.allViewed);
                break;
            case 1:
                tracker.trackEvent(EntityTabEvents.mailsViewed);
                break;
            case 2:
                tracker.trackEvent(EntityTabEvents.notesViewed);
                break;
            case 3:
                tracker.trackEvent(EntityTabEvents.tasksViewed);
                break;
            case 4:
                tracker.trackEvent(EntityTabEvents.eventsViewed);
                break;
            case 6:
                tracker.trackEvent(EntityTabEvents.messagesViewed);
                break;
            case 10:
                tracker.trackEvent(EntityTabEvents.bookmarksViewed);
                break;
            default:
                break;
        }
        for (int i = 0; i < getCount(); i++) {
            Fragment feedsFragment = this.getItem(i);
            // Each page's arguments must be non-null. entityType and isPrev are updated in place
            // before resetFeeds is called.
            feedsFragment.getArguments().putInt("entityType", filterType);
            feedsFragment.getArguments().putBoolean("isPrev", false);
            ((FeedsFragment) this.getItem(i)).resetFeeds();

        }
    }

    /**
     * Fired at the end of setTabArguments, after every tab has been given its arguments.
     */
    public interface TabsListener {
        void onTabsReady();
    }
}
