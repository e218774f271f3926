package app.filter;

import android.widget.Filter;

import app.feed.Contact;
import app.feed.Group2;
import app.subtasks.ContactMemberAdapter;

import java.util.ArrayList;

/**
 * Suggestion filter of a ContactMemberAdapter. Typed text keeps the contacts whose email, first or
 * last name contains it and the groups whose title contains it (ignoring case); no text keeps
 * every item. filterItems shows a given list without matching. Either way the adapter's rows are
 * replaced, the adapter is notified, and its filter listener, if any, is told.
 */
public class MemberFilter<T> extends Filter {

    private ArrayList<T> items;
    private ContactMemberAdapter<T> adapter;

    public void init(ArrayList<T> items, ContactMemberAdapter<T> adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<T> kept = new ArrayList<>();
        if (items != null) {
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            for (T item : items) {
                if (text.isEmpty() || matches(item, text)) {
                    kept.add(item);
                }
            }
        }
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    private static boolean matches(Object item, String text) {
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            return contains(contact.getEmail(), text) || contains(contact.getFirstName(), text)
                    || contains(contact.getLastName(), text);
        }
        if (item instanceof Group2) {
            return contains(((Group2) item).getTitle(), text);
        }
        return false;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    /** A chosen suggestion is written as its id, a contact's zuid or a group's id, which the mention tokenizer looks up. */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof Contact) {
            return ((Contact) resultValue).getKey();
        }
        if (resultValue instanceof Group2) {
            return ((Group2) resultValue).getGroupId();
        }
        return super.convertResultToString(resultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        show((ArrayList<T>) results.values, false);
    }

    public void filterItems(ArrayList<T> list, boolean isFiltering) {
        show(list, isFiltering);
    }

    private void show(ArrayList<T> list, boolean append) {
        if (adapter == null) {
            return;
        }
        adapter.addItems(list, append);
        adapter.notifyDataSetChanged();
        if (adapter.getListener() != null) {
            adapter.getListener().onFilterApplied();
        }
    }
}
