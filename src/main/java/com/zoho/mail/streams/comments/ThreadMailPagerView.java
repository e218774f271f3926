/*
 * Shows a thread's mails in a ViewPager, one MailContentFragment page per mail id, with a label
 * such as 2/5 for the current page. bind builds one argument Bundle per id from the Note, creates
 * a new adapter and selects the page for current. Each page then fetches its own message from the
 * contents map passed through newInstance. The constructor calls reset, so until bind runs,
 * getMailContent returns an empty Message2.
 */
package com.zoho.mail.streams.comments;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zoho.mail.streams.R;

import app.feed.Message2;
import app.feed.Note;

import app.files.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.fragment.app.FragmentStatePagerAdapter;

public class ThreadMailPagerView extends RelativeLayout {

    private ViewPager pager;
    private Note params;
    private FragmentManager fragmentManager;
    private HashMap<String, Message2> contents;
    private ArrayList<String> mailIds = new ArrayList<>();
    private MailPagerAdapter adapter;
    private ArrayList<Bundle> bundles = new ArrayList<>();

    private TextView positionView;

    /**
     * Pages are built from the outer bundles list, so bundles must be filled before the adapter is
     * attached. When there are several pages, each takes 0.9 of the width so the next page shows
     * at the edge; a single page fills the width.
     */
    public class MailPagerAdapter extends FragmentStatePagerAdapter {


        public MailPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return bundles.size();
        }

        @Override
        public float getPageWidth(int position) {
            if (bundles.size() == 1)
                return (float) 1;
            else
                return (float) 0.9;
        }

        @Override
        public Fragment getItem(int position) {

            return MailContentFragment.newInstance(bundles.get(position), contents);
        }
    }


    public void bind(FragmentManager fragmentManager, Note params, HashMap<String, Message2> contents, ArrayList<String> mailIds, String current) {


        this.params = params;
        this.fragmentManager = fragmentManager;
        this.contents = contents;
        this.mailIds = mailIds;

        adapter = new MailPagerAdapter(fragmentManager);

        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }

            @Override
            public void onPageSelected(int position) {

                // The label is 1-based: selecting index 2 with 5 ids shows 3/5.
                positionView.setText((position + 1) + "/" + mailIds.size());

            }
        });



        // Each Bundle uses the keys that MailContentFragment.onActivityCreated reads, and every
        // page gets the same group and entity values from params.
        bundles = new ArrayList<>();

        for (String id : mailIds) {
            Bundle bundle = new Bundle();
            bundle.putString("MailContentObjectMailID", id);
            bundle.putBoolean("is_group", params.isShared());

            bundle.putString("group_name",params.getMentions());
            bundle.putString("groupId",params.getGroupId());
            bundle.putString("entityId",String.valueOf(params.getTitleText()));
            bundle.putInt("entityType", params. getTypeInt());
            bundles.add(bundle);

        }

        adapter.notifyDataSetChanged();

        pager.setAdapter(adapter);
        // indexOf returns -1 for an id that is not in the list, and that case falls back to page
        // 0.
        pager.setCurrentItem(mailIds.indexOf(current) != -1 ? mailIds.indexOf(current) : 0);
        int position = pager.getCurrentItem() + 1;
        positionView.setText(position + "/" + mailIds.size());




    }

    /**
     * Replaces the map and list with empty ones instead of null, so getMailContent returns a new
     * Message2 instead of failing when nothing is bound.
     */
    public void reset() {
        this.params = null;
        this.fragmentManager = null;
        this.contents = new HashMap<>();
        this.mailIds = new ArrayList<>();
        this.adapter = null;

        pager.setAdapter(null);
    }

    public ThreadMailPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mail_view_pager, this);

        pager = (ViewPager) findViewById(R.id.mail_pager_fragment);
        positionView = (TextView) findViewById(R.id.mail_item_position);

        // Turning off clipToPadding together with the 10 dp page margin lets the neighbouring
        // pages show beside the current one.
        pager.setClipToPadding(false);

        pager.setPageMargin(DimenUtils.dpToPx(10));


        reset();
    }

    /**
     * Looks up the current page's id in contents. If there are no ids, a fresh empty Message2 is
     * returned.
     */
    public Message2 getMailContent(){
        if(mailIds.size() > 0)
            return contents.get(mailIds.get(pager.getCurrentItem()));
        else
            return new Message2();
    }

    /**
     * Returns the 1-based number of the current page, the same number shown in the position label.
     */
    protected int getMailContentKey(){
        return pager.getCurrentItem() + 1;
    }
}
