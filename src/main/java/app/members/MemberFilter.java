/*
 * Narrows the adapter's full contact list to entries whose email, first name or last name contains
 * the typed text, ignoring case, and gives the result back to the adapter. Android's Filter runs
 * performFiltering on a worker thread and then publishResults on the UI thread. The first reads
 * adapter.allItems and the second writes adapter.displayedItems.
 */
package app.members;

import android.widget.Filter;

import app.feed.Contact;

import java.util.ArrayList;
import java.util.List;

public class MemberFilter extends Filter {

        MemberListAdapter adapter;

        public MemberFilter(MemberListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty constraint returns allItems itself, so displayedItems ends up as the
            // same list object as the full list.
            if (constraint == null || constraint.length() == 0) {
                result.values = adapter.allItems;
                result.count = adapter.allItems.size();

            } else {
                String filterString = constraint.toString().toLowerCase();

                int count = adapter.allItems.size();
                List<Contact> items = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Contact item = (Contact)adapter.allItems.get(i);
                    if (item.getEmail().toLowerCase().contains(constraint.toString().toLowerCase())
                            || item.getFirstName().toLowerCase().contains(constraint.toString().toLowerCase())
                            ||item.getLastName().toLowerCase().contains(constraint.toString().toLowerCase())) {

                        items.add(item);
                    }
                }
                result.values = items;
                result.count = items.size();

            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.displayedItems = (List<Contact>) results.values;
            // With zero matches, observers get an invalidation instead of a change notice.
            if (results.count > 0) {
                adapter.notifyDataChanged();
            } else {
                adapter.invalidate();
            }
        }
    }
