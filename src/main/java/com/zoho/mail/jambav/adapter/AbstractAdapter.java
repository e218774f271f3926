/*
 * Generic RecyclerView adapter base that keeps its items in a public list and pairs each list edit
 * with the matching item-level notification. Subclasses only create and bind view holders. setData
 * reconciles the current items with a new list through addEntity, deleteEntity and moveEntity,
 * matching items with equals.
 */
package com.zoho.mail.jambav.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<V, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    public List<V> mData;

    public AbstractAdapter() {
        mData = new ArrayList<>();
    }

    @Override
    public abstract K onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(K holder, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The index must lie in 0..size, or the list throws before any notification is sent.
     */
    public void addEntity(int index, V entity) {
        mData.add(index, entity);
        notifyItemInserted(index);
    }

    public void deleteEntity(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void moveEntity(int fromIndex, int toIndex) {
        move(mData, fromIndex, toIndex);
        notifyItemMoved(fromIndex, toIndex);

    }

    /**
     * Removing first shifts later items down, so 'to' is read against the shortened list. For
     * example, [A,B,C] moved from 0 to 2 becomes [B,C,A], which is what notifyItemMoved(0, 2)
     * describes.
     */
    private void move(List<V> list, int from, int to) {
        list.add(to,list.remove(from)) ;
    }


    /**
     * <p>Updates the items in place with item-level notifications instead of a full data set change.</p>
     *
     * @param list the new items
     */
    public void setData(final List<V> list) {
        // Walking backwards means each deletion only shifts items that have already been checked.
        // Example: [A,B,C] against new [C,A,D] deletes B, leaving [A,C].
        for (int i = mData.size() - 1; i >= 0; i--) {
            V currentEntity = mData.get(i);
            if (getLocation(list, currentEntity) < 0) {
                deleteEntity(i);
            }
        }
        // Continuing the example, i=0 moves C from 1 to 0, giving [C,A]. A is already in place,
        // and D is inserted at 2, giving [C,A,D].
        for (int i = 0; i < list.size(); i++) {
            V changedEntity = list.get(i);
            int location = getLocation(mData, changedEntity);
            if (location < 0) {
                addEntity(i, changedEntity);
            } else if (location != i) {
                moveEntity(location, i);
            }
        }
    }

    /**
     * Linear scan that calls equals on the searched entity, so a null entity throws
     * NullPointerException. A duplicate matches its first occurrence.
     */
    public int getLocation(List<V> list, V entity) {
        for (int i = 0; i < list.size(); i++) {
            if (entity.equals(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getPosition(V entity) {
        for (int i = 0; i < getList().size(); i++) {
            if (entity.equals(getList().get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range position is only printed: nothing is set and no change is notified.
     */
    public void updateItem(final int position, final V item) {
        try {
            getList().set(position, item);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<V> getList() {
        return mData;
    }

    /**
     * Any failure to remove is silently ignored.
     */
    public void removeItem(int position) {
        try{
            mData.remove(position);
        } catch(Exception e) {

        }
    }
}
