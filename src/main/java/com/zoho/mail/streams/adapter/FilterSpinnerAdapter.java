/*
 * Backs a spinner whose items are integer filter codes, each shown as a localized label. The
 * constructor seeds seven codes. getView and getDropDownView each inflate their own layout and map
 * position to code to label through getTitle, and getView also tags its view with the code as a
 * string.
 */
package com.zoho.mail.streams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link android.widget.Adapter} interface to hold the values for the
 * filter spinner option.
 */

public class FilterSpinnerAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Initializes the {@link android.widget.BaseAdapter} and populate the default filter list.
     *
     * @param context The context used to inflate views and read resources.
     */

    public FilterSpinnerAdapter(Context context){
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Field initializers run before the constructor body, so mItems already exists here even
        // though it is declared below; clearing it makes the seven codes the whole list.
        mItems.clear();
        mItems.add(-1);
        mItems.add(6);
        mItems.add(1);
        mItems.add(2);
        mItems.add(4);
        mItems.add(3);
        mItems.add(10);
    }

    /**
     * Holds the codes in display order; spinner position i shows the label for mItems.get(i).
     */
    public List<Integer> mItems = new ArrayList<>();

    public void clear() {
        mItems.clear();
    }

    public void addItem(Integer yourObject){
        mItems.add(yourObject);
    }

    public void addItems(List<Integer> yourObjectList){
        mItems.addAll(yourObjectList);
    }

    @Override
    public Integer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Dropdown and closed views use different layouts, so a recycled view is reused only when
        // its tag says this same method built it; otherwise a fresh one is inflated and tagged.
        if (view == null || !view.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN")) {
            view = inflater.inflate(R.layout.view_toolbar_spinner_item_dropdown, parent, false);
            view.setTag(R.id.TAG_CONTCT_HOLDER, "DROPDOWN");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN")) {
            view = inflater.inflate(R.layout.view_toolbar_spinner_item, parent, false);
            view.setTag(R.id.TAG_CONTCT_HOLDER, "NON_DROPDOWN");
        }
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setTextColor(view.getResources().getColor(android.R.color.white));
        // Stores the filter code as a string, e.g. "1" for position 2, so whoever holds the view
        // can read which filter it shows.
        view.setTag(R.id.TAG_CONTCT_ID, getId(position));
        textView.setText(getTitle(position));
        return view;
    }

    @Override
    public int getCount() {
        // The count is fixed at seven, the number of codes the constructor adds, and does not
        // follow later changes to mItems.
        return 7;
    }


    private String getTitle(int position) {
        // Maps a code to its label: position 2 holds 1, which yields the mails string, and any
        // code not listed falls back to the all label.
        int val = getItem(position);
        switch (val) {
            case -1:
                return mContext.getResources().getString(R.string.all);
            case 6:
                return mContext.getResources().getString(R.string.messages);
            case 1:
                return mContext.getResources().getString(R.string.mails);
            case 2:
                return mContext.getResources().getString(R.string.notes);
            case 4:
                return mContext.getResources().getString(R.string.events);
            case 3:
                return mContext.getResources().getString(R.string.tasks);
            case 10:
                return mContext.getResources().getString(R.string.bookmark);
            default:
                return mContext.getResources().getString(R.string.all);
        }
    }

    private String getId(int position) {
        // Out-of-range positions give an empty string instead of throwing.
        return position >= 0 && position < mItems.size() ? String.valueOf(getItem(position)) : "";
    }
}
