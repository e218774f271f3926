/*
 * Narrows a list of contact members and groups to the entries that match typed text, for an
 * Android adapter. setReference supplies the source list and the adapter, or setMemebrs supplies
 * the list alone, and both keep the list by reference. performFiltering builds a match list from
 * that list on a background thread, and publishResults hands the matches to the adapter on the UI
 * thread. setReference must be called with a non-null adapter before any results are published,
 * because publishResults uses the adapter without a check.
 */
package com.zoho.mail.streams.adapter.filter;

import android.widget.Filter;

import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.adapter.ContactMembersAdapter;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Groups;

import java.util.ArrayList;
import java.util.List;

public class ContactsFilter<T extends Object> extends Filter {

    private ArrayList<T> members = null;

    private boolean isTask;

    private ContactMembersAdapter adapter = null;

    public static final int EMAIL_ID = 2;
    private static final int DISPLAY_NAME = 3;

    int type = -1;

    private ContactMembersAdapter.IContactFilterListener mListener;

    public void setReference(ArrayList<T> list, ContactMembersAdapter adapter) {
        members = list;
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked suggestion becomes its id, not its name: a member gives its user id, a group
        // gives its group id, and anything else gives an empty string.
        if (resultValue instanceof ContactMembers) {
            return String.valueOf(((ContactMembers) resultValue).getUserId());
        } else if (resultValue instanceof Groups) {
            return String.valueOf(((Groups) resultValue).getGroupId());
        }
        return new String();
    }

    protected FilterResults performFiltering(CharSequence constraint) {
        // NOTE: this function is *always* called from a background thread,
        // and not the UI thread.
        Debug.print("that constraint ==> " + constraint);
        FilterResults results = new FilterResults();
        // One leading '@' is dropped, so "@ann" searches for "ann", and a lone "@" becomes empty
        // and yields the whole list.
        if (constraint != null && constraint.length() > 0 && constraint.charAt(0) == '@') {
            constraint = constraint.subSequence(1, constraint.length());
        }
        if (constraint == null || constraint.length() == 0) {
            // An empty query returns the member list object itself; if no list was set, the
            // results keep count 0.
            if (members != null) {
                results.values = members;
                results.count = members.size();
            }
        } else {
            List<T> FilterArray = new ArrayList<T>();
            if (members != null) {
                for (T invitee : members) {
                    if (invitee instanceof ContactMembers) {
                        ContactMembers c = (ContactMembers) invitee;
                        // A member matches when the query appears, ignoring case, anywhere in its
                        // email, display name or full name, so "ANN" matches the display name
                        // "Joanna". Each getter must return non-null when it is reached.
                        if (c.getEmailId().toLowerCase().contains(constraint.toString().toLowerCase()) ||

                                c.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())
                                ||
                                c.getFullName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            FilterArray.add(invitee);
                        }
                    } else if (invitee instanceof Groups) {
                        // Groups match on their name alone; items of any other type are never
                        // added.
                        if (((Groups) invitee).getGroupName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            FilterArray.add(invitee);
                        }
                    }
                }
            }

            // Now assign the values and count to the FilterResults
            // object
            results.values = FilterArray;
            results.count = FilterArray.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With matches, the adapter's listener, if set, gets collapseView and the adapter then
        // gets the new list. With no matches, the adapter is invalidated and keeps its previous
        // list.
        if (results.count > 0) {
            if (results.values != null) {
                if (constraint != null
                        && !((ArrayList) results.values).isEmpty()) {

                    if (adapter.getListener() != null) {
                        adapter.getListener().collapseView();
                    }
                }
                adapter.setList(((ArrayList<T>) results.values), false);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    public void setMemebrs(ArrayList<T> reactedList, boolean isTask) {
        // Replaces members with the given list, which later filtering passes search.
        members = reactedList;
        this.isTask = isTask;
    }

}
