package expandable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one list of items. The list set here is the one the adapter shows
 * (not a copy), so changes made through getItems() show after the caller notifies the adapter.
 * Nothing here notifies; callers do.
 */
public abstract class BaseAdapter2<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setItem(int position, T item) {
        items.set(position, item);
    }

    public void removeItemAt(int position) {
        releaseItem(items.get(position));
        items.remove(position);
    }

    /**
     * Called for an item about to leave the list, before it is removed; a subclass that holds
     * something for the item (a running load, a listener) lets go of it here.
     */
    public void releaseItem(T item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
