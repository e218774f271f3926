package filter;

import android.widget.Filter;

import app.listing.FilterableListAdapter;

import java.util.ArrayList;

/**
 * Search filter of a FilterableListAdapter: the adapter's filterItems picks, from all its items,
 * the ones matching the typed text, and they become the adapter's data.
 */
public class ListFilter extends Filter {

    private final FilterableListAdapter adapter;

    public ListFilter(FilterableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList matches = adapter.filterItems(adapter.allItems, constraint == null ? "" : constraint.toString());
        if (matches == null) {
            matches = new ArrayList();
        }
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setData((ArrayList) results.values);
    }
}
