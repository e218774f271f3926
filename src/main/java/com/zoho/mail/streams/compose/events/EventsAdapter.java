/*
 * Supplies ViewPager pages from two parallel lists, fragments and titles, which stay
 * index-aligned. Each page add and remove touches both lists, and setArgs only swaps the title at
 * position 0 in place. DateTimeDialog fills the adapter with addFragment and uses getTabView for
 * each tab's custom view. setArgs writes a view mode for each position into one Bundle and passes
 * it to each FeedsFragment page. It then trims trailing pages to four and, when "groupid" matches
 * the stored user id, appends a fifth "My Posts" page.
 */
package com.zoho.mail.streams.compose.events;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.fragment.FeedsFragment;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private final List<String> mFragmentTitles = new ArrayList<>();

    private final Context mContext;

    public EventsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;

    }

    public void addFragment(Fragment f, String title) {

        mFragments.add(f);

        mFragmentTitles.add(title);

    }

    /**
     * The index is one-based: removeFragment(5) drops the entry at list position 4. An index of 0,
     * or one above the count, throws IndexOutOfBoundsException.
     */
    public void removeFragment(int index) {

        mFragments.remove(index - 1);

        mFragmentTitles.remove(index - 1);

        notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are shown upper-cased using toUpperCase() with the default locale.
        SpannableString spannableString= new SpannableString(mFragmentTitles.get(position).toUpperCase());

        return spannableString;
    }

    /**
     * Expects feedsIntent to hold a non-null "groupid", because equalsIgnoreCase is called on it
     * directly.
     */
    public void setArgs(Bundle feedsIntent) {

        for (int i = 0; i < getCount(); i++) {


            // Position 0 is the all view, and its title depends on whether groupid equals the
            // user's zuid. Position 1 is unread, 2 is mention and 3 is label with favorite true.
            // Position 4 gets byme only for the user's own group.
            switch (i) {

                case 0:
                    feedsIntent.putString("view","all");
                    feedsIntent.putBoolean("favorite",false);
                    mFragmentTitles.remove(0);
                    mFragmentTitles.add(0, feedsIntent.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())?mContext.getString(R.string.myStreamsText):mContext.getString(R.string.streams));
                    break;
                case 1:
                    feedsIntent.putString("view","unread");
                    feedsIntent.putBoolean("favorite",false);
                    break;
                case 2:
                    feedsIntent.putString("view","mention");
                    feedsIntent.putBoolean("favorite",false);
                    break;
                case 3:
                    feedsIntent.putString("view","label");
                    feedsIntent.putBoolean("favorite",true);
                    break;
                case 4:
                    if(feedsIntent.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                        feedsIntent.putString("view", "byme");
                        feedsIntent.putBoolean("favorite", false);
                    }
                    break;

            }
            if(getItem(i)!=null && getItem(i) instanceof  FeedsFragment){

               ((FeedsFragment) getItem(i)).updateArguments(feedsIntent);
            }


        }
        if(feedsIntent.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())){

            // Counting down from the page count to 5 removes the last page each time. With six
            // pages it removes positions 5 and then 4, leaving four before My Posts is added as
            // the fifth.
            if(getCount() > 4){
                try {
                    for (int i = getCount(); i > 4; i--) {
                        removeFragment(i);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            feedsIntent.putString("view", "byme");
            addFragment(FeedsFragment.newInstance(feedsIntent,1), "My Posts");
        }
        else if(getCount() > 4 && !feedsIntent.getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())){
            try {
                for (int i = getCount(); i > 4; i--) {
                    removeFragment(i);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    public View getTabView(int i) {
        // Inflated without a parent, so the caller attaches it as a tab's custom view. The first
        // tab starts marked selected.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);

        TextView tabTextview = (TextView) v.findViewById(R.id.tabText);
        ImageView imageView = (ImageView) v.findViewById(R.id.tabImage);

        tabTextview.setText(mFragmentTitles.get(i));

        if (i == 0) {
            v.setSelected(true);
        }

        return v;
    }

    public interface IEventsAdapterListener {
        void onEventsAdapterChanged();
    }


}
