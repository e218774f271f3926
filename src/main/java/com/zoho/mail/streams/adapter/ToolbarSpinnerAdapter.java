/*
 * Feeds a Spinner with Groups, drawing the closed selection and the open list from two separate
 * layouts. Items are added or cleared through the mutators. Each view shows the group name, or the
 * myStreamsText string when the group id matches the zuid stored in ZStreamsPref. Each inflated
 * view is tagged with its layout, so one kind is never reused as the other.
 */
package com.zoho.mail.streams.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.List;

public class ToolbarSpinnerAdapter extends BaseAdapter {

    /**
     * Items in display order; the mutators change it without calling notifyDataSetChanged, so the
     * caller has to do that.
     */
    private List<Groups> mItems;

    private LayoutInflater inflater;

    /**
     * When true, getView makes the arrow_spinner view visible; nothing here hides it again.
     */
    boolean isArrow;


    public ToolbarSpinnerAdapter(Context context, boolean isArrow) {

        mItems = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isArrow = isArrow;
    }

    public void clear() {
        mItems.clear();
    }

    public void addItem(Groups value) {
        mItems.add(value);
    }

    public void addItems(List<Groups> groups) {
        mItems.addAll(groups);
    }

    public int getCount() {
        return mItems.size();
    }

    @Override
    public Groups getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {

        // Reuses convertView only if it is tagged "DROPDOWN"; a view built by getView uses the
        // other layout, so a new one is inflated.
        if (convertView == null || !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN")) {
            convertView = inflater.inflate(
                    R.layout.view_toolbar_spinner_item_dropdown, parent, false);
            convertView.setTag(R.id.TAG_CONTCT_HOLDER, "DROPDOWN");
        }

        TextView tv = convertView.findViewById(android.R.id.text1);
        // The group id is turned into a string and compared with the stored zuid, ignoring case; a
        // match shows myStreamsText instead of the group name.
        if (ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(String.valueOf(mItems.get(position).getGroupId()))) {
            tv.setText(convertView.getResources().getString(R.string.myStreamsText));
        } else {
            tv.setText(getTitle(position));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Reuses convertView only if it is tagged "NON_DROPDOWN", so drop-down rows are never
        // shown in the closed spinner.
        if (convertView == null || !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN")) {
            convertView = inflater
                    .inflate(R.layout.view_toolbar_spinner_item, parent,
                            false);
            convertView.setTag(R.id.TAG_CONTCT_HOLDER, "NON_DROPDOWN");
        }

        TextView tv = convertView.findViewById(android.R.id.text1);
        // The closed-state text uses the monospace typeface and a size in dip read from an integer
        // resource.
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertView.getResources().getInteger(R.integer.toolbar_title_size));

        // Stores the group id string on the view under TAG_CONTCT_ID, so code holding the view can
        // tell which group it shows.
        convertView.setTag(R.id.TAG_CONTCT_ID, getId(position));
        if (ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(String.valueOf(mItems.get(position).getGroupId()))) {
            tv.setText(convertView.getResources().getString(R.string.myStreamsText));
        } else {
            tv.setText(getTitle(position));
        }

        if (isArrow) {
            convertView.findViewById(R.id.arrow_spinner).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Positions outside the list, such as -1, return an empty string instead of throwing; getId
     * follows the same rule.
     */
    private String getTitle(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position).getGroupName()
                : new String();
    }

    private String getId(int position) {
        return position >= 0 && position < mItems.size() ? String.valueOf(mItems.get(position).getGroupId())
                : new String();
    }
}
