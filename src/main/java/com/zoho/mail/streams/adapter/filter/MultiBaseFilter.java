/*
 * Filters the items of a MultiBaseAdapter. The adapter's onFetchSearchList does the matching off
 * the UI thread, and publishResults then sets the adapter's list, isFilter flag and empty text
 * from the match count and the adapter's query.
 */
package com.zoho.mail.streams.adapter.filter;

import android.widget.Filter;

import com.zoho.mail.streams.adapter.MultiBaseAdapter;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.db.model.UserTags;

import java.util.ArrayList;

public class MultiBaseFilter<T> extends Filter {

    private final MultiBaseAdapter<T> adapter;

    public MultiBaseFilter(MultiBaseAdapter<T> adapter) {
        this.adapter = adapter;

    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // An invitee shows as its full name, a tag as its tag name, and anything else as an empty
        // string.
        if (resultValue instanceof Invitee) {
            return ((Invitee) resultValue).getFullName();
        } else if (resultValue instanceof UserTags) {
            return ((UserTags) resultValue).getTagName();
        }
        return new String();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // NOTE: this function is *always* called from a background thread,
        // and not the UI thread.
        FilterResults results = new FilterResults();

        // A null constraint returns adapter.mAdapterlist unchanged, with count 0 if that list is
        // null. Any other text, even an empty string, is searched.
        if (constraint == null) {
            if (adapter.mAdapterlist != null) {
                results.values = adapter.mAdapterlist;
                results.count = adapter.mAdapterlist.size();
            }
        } else {
            ArrayList list = adapter.onFetchSearchList(adapter.getList(), constraint.toString());

            // Now assign the values and count to the FilterResults
            // object
            results.values = list;
            results.count = list.size();
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero matches show an empty list with the filter's empty message, built from the query
        // text, or from an empty string when the constraint is null.
        if (results.count == 0) {
            adapter.onUpdateList(new ArrayList<T>());
            adapter.isFilter = true;
            adapter.setEmptyText(adapter.getFilterEmptyMsg(constraint == null ? "" : constraint.toString()));
            adapter.notifyDataSetChanged();
        } else {
            if (results.values != null) {
                adapter.onUpdateList((ArrayList<T>) results.values);
                // An empty adapter query shows the selected items instead of the results and
                // clears isFilter.
                if (adapter.query.isEmpty()) {
                    adapter.isFilter = false;
                    adapter.setEmptyText(adapter.getEmptyMsg());
                    adapter.onUpdateList(adapter.selectedItems);
                } else {
                    adapter.isFilter = true;
                    adapter.setEmptyText(adapter.getFilterEmptyMsg(constraint.toString()));
                }
            } else {
                adapter.onUpdateList(adapter.selectedItems);
                adapter.setEmptyText(adapter.getEmptyMsg());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
