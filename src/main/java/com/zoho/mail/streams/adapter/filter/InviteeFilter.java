/*
 * Filters the items of a BaseInviteeAdapter and leaves the matching rule to the adapter's
 * onFetchSearchList. performFiltering reads the adapter's lists on a background thread.
 * publishResults then writes the adapter's displayed list, its isFilter flag and its empty-view
 * text on the UI thread. It chooses between search results, the adapter's selected items and an
 * empty state by the match count and the adapter's query.
 */
package com.zoho.mail.streams.adapter.filter;

import android.widget.Filter;

import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.db.model.UserTags;
import com.zoho.mail.streams.feeds.invitee.BaseInviteeAdapter;

import java.util.ArrayList;

public class InviteeFilter<T> extends Filter {

    private final BaseInviteeAdapter<T> adapter;

    public InviteeFilter(BaseInviteeAdapter<T> adapter) {
        this.adapter = adapter;

    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked item becomes display text: an invitee gives its full name, a tag gives its
        // name, and anything else gives an empty string.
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

        // Only null skips the search and returns adapter.mAdapterlist as it is. An empty string
        // still goes through onFetchSearchList, whose list must be non-null because its size is
        // read.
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
        // With no matches, an empty list and the filter-specific empty message are shown. This
        // branch calls toString on constraint when it is not null.
        if (results.count == 0) {
            adapter.onUpdateList(new ArrayList<T>());
            adapter.isFilter = true;
            adapter.setEmptyText(adapter.getFilterEmptyMsg(constraint == null ? "" : constraint.toString()));
            adapter.notifyDataSetChanged();
        } else {
            if (results.values != null) {
                adapter.onUpdateList((ArrayList<T>) results.values);
                // When the adapter's query is empty, the search results just set are replaced by
                // the selected items, with the normal empty message. Otherwise constraint must be
                // non-null for its toString call.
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
