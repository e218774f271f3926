package app.filter;

import android.widget.Filter;

import app.subtasks.PaginatedAdapter;

import java.util.ArrayList;

/**
 * Search filter of a PaginatedAdapter: the adapter's filterData picks, from its base items, the
 * ones matching the typed text; the rows are then replaced with them (an empty result leaves the
 * adapter to show its placeholder).
 */
public class ListFilter2<T> extends Filter {

    private final PaginatedAdapter<T> adapter;

    public ListFilter2(PaginatedAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList matches = adapter.filterData(adapter.baseItems, constraint == null ? "" : constraint.toString());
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
        adapter.replaceItems((ArrayList<T>) results.values);
    }
}
