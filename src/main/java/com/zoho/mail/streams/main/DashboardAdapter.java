/*
 * Backs a tabbed pager of feed pages with two parallel lists, fragments and titles. The lists stay
 * index-aligned because addFragment appends to both and they are only ever emptied together.
 * setArgs and onUpdateEntity push new filter arguments into every page, and the other page-wide
 * actions cast each page to FeedsFragment to refresh or reset it. setArgs reports completion
 * through the FeedsAdapterListener, which must be registered with setAdapterListener beforehand.
 */
package com.zoho.mail.streams.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.fragment.FeedsFragment;
import com.zoho.mail.streams.preference.ZStreamsPref;

import app.pager.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends BaseFragmentPagerAdapter {

    private Activity mContext;
    private FeedsAdapterListener listener;
    private List<String> mFragmentTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private String mGroupId;
    private static final int ME_COUNT_INIT = 4;

    public DashboardAdapter(Activity context, FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
    }

    @Override
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    /**
     * Looks up a page by exact title and falls back to the first page when the title is unknown.
     * With no pages added, the lookup throws IndexOutOfBoundsException.
     */
    public Fragment getFragment(String title) {
        int indexOf = mFragmentTitles.indexOf(title);
        if (indexOf == -1)
            indexOf = 0;
        return mFragments.get(indexOf);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are upper-cased with the default locale before display.
        return new SpannableString(mFragmentTitles.get(position).toUpperCase());
    }

    /**
     * Does nothing instead of calling the base implementation, so no page teardown happens here.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    /**
     * Writes per-tab filter keys into one shared Bundle and hands it to each FeedsFragment page in
     * turn. Because the same Bundle is updated on every pass, keys from an earlier tab stay unless
     * overwritten. For example, for the user's own group tab 2 sets nothing, so it receives the
     * view "unread" left by tab 1. args must hold a non-null groupid.
     */
    public void setArgs(Bundle args, int entitytype) {
        args.putInt("entityType", entitytype);
        for (int i = 0; i < getCount(); i++) {
            switch (i) {
                case 0:
                    args.putString("view", "all");
                    args.putBoolean("favourite", false);
                    // Renames the first tab to the my-streams text when groupid matches the
                    // signed-in user's zuid, ignoring case, and to the generic streams text
                    // otherwise.
                    mFragmentTitles.set(0, args.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? mContext.getResources().getString(R.string.myStreamsText) : mContext.getResources().getString(R.string.streams));
                    break;
                case 1:
                    args.putString("view", "unread");
                    args.putBoolean("favourite", false);
                    break;
                case 2:
                    if (!args.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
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
                    args.putInt("entityType", entitytype);
                    break;
            }
            // Pages that are not a FeedsFragment are skipped. removeRunnable runs before the new
            // arguments are applied.
            if (getItem(i) != null && getItem(i) instanceof FeedsFragment) {
                ((FeedsFragment) getItem(i)).removeRunnable();
                ((FeedsFragment) getItem(i)).updateArguments(args);
            }
        }
        listener.onFeedsAdapterChanged();
    }


    public void setAdapterListener(FeedsAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Empties both lists in place without notifying the pager, unlike onClearList.
     */
    public void destroy() {
        mFragmentTitles.clear();
        mFragments.clear();
    }

    public interface FeedsAdapterListener {
        void onFeedsAdapterChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Logs an analytics event for the filter codes -1, 1, 2, 3, 4, 6 and 10, and logs nothing for
     * any other value. Every page then gets the new entityType and isPrev false in its own
     * arguments. Each page must be a FeedsFragment with non-null arguments, or the loop throws.
     */
    public void onUpdateEntity(int filter) {
        switch (filter) {
            case -1:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.ALL_FILTER_USED);
                break;
            case 1:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.MAIL_FILTER_USED);
                break;
            case 2:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.NOTES_FILTER_USED);
                break;
            case 3:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.TASKS_FILTER_USED);
                break;
            case 4:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.EVENTS_FILTER_USED);
                break;
            case 6:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.STATUS_FILTER_USED);
                break;
            case 10:
                SZennonix.INSTANCE.addEvent(ZAEvents.Filter_Groups.LINK_FILTER_USED);
                break;
        }
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getFragment(i);
            fragment.getArguments().putInt("entityType", filter);
            fragment.getArguments().putBoolean("isPrev", false);
            ((FeedsFragment) getFragment(i)).removeRunnable();
        }
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    /**
     * Inflates a tab view showing the title at position; only position 0 starts selected.
     */
    public View getTabView(int position) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView tabText = view.findViewById(R.id.tabText);
        ImageView tabImage = view.findViewById(R.id.tabImage);
        tabText.setText(mFragmentTitles.get(position));
        if (position == 0) {
            view.setSelected(true);
        }
        return view;
    }


    /**
     * Asks every page to check for new posts; each page must be a FeedsFragment.
     */
    public void onNewPostAvailable() {
        for (int i = 0; i < getCount(); i++) {
            ((FeedsFragment) getFragment(i)).onCheckNewPost();
        }
    }


    /**
     * Resets each page first, then swaps in fresh empty lists and notifies the pager, so getCount
     * reports 0 afterwards.
     */
    public void onClearList() {
        for (int i = 0; i < getCount(); i++) {
            ((FeedsFragment) getFragment(i)).onReset();
        }
        if (mFragmentManager.getFragments() != null)
            mFragmentManager.getFragments().clear();
        mFragmentTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        notifyDataSetChanged();
    }
}
