/*
 * Backs a contact picker that lists contacts and groups together. The full source list comes in
 * through setItems, but only a separate display list is counted, indexed and drawn. Filtering goes
 * through a MemberFilter built around allItems and this adapter. Results reach the display list
 * through addItems, which either replaces it or appends to it. Each row shows a name, an email for
 * contacts only, and an avatar that Glide loads from a URL StreamsApi2 builds from the user or
 * group id.
 */
package app.subtasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Contact;
import app.feed.Group2;

import java.util.ArrayList;

import app.filter.MemberFilter;
import app.response.StreamsApi2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

public class ContactMemberAdapter<T> extends ArrayAdapter<T> implements Filterable {

    /**
     * Rows actually shown. getCount and getItem read this list instead of the ArrayAdapter's own
     * storage, so rows must arrive through addItems.
     */
    private ArrayList<T> displayItems = new ArrayList<>();
    /**
     * Unfiltered source list. applyFilter hands it to the filter when not filtering, and getFilter
     * passes it to every new MemberFilter.
     */
    public ArrayList<T> allItems;
    private ArrayList extraItems;
    private Context context;
    private MemberFilter activeFilter;
    private OnFilterListener listener;
    public ContactMemberAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;

    }

    public OnFilterListener getListener() {
        return listener;
    }

    /**
     * Stores the source by reference and empties the display list, so the adapter reports zero
     * rows until addItems is called.
     */
    public void setItems(ArrayList<T> items) {
        this.allItems = items;
        this.displayItems = new ArrayList<>();
    }

    public void setExtraItems(ArrayList items) {
        this.extraItems = items;
    }

    /**
     * When isFiltering is false the new results replace what is shown; when true they are
     * appended, so batches pile up. A null batch changes nothing, not even the clearing step.
     */
    public void addItems(ArrayList newItems,boolean isFiltering) {
        if (newItems != null) {
            if (!isFiltering) {
                displayItems.clear();
            }
            displayItems.addAll(newItems);
        }
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh filter through getFilter first. When not filtering it restarts from allItems
     * and ignores itemsToProcess; when filtering it narrows the given list instead.
     */
    public void applyFilter(ArrayList<Contact> itemsToProcess,boolean isFiltering) {
        activeFilter = (MemberFilter)  getFilter();
        if (!isFiltering) {
            activeFilter.filterItems(allItems, isFiltering);
        }else {
            activeFilter.filterItems(itemsToProcess, isFiltering);
        }
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ContactMemberAdapter.MemberViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ContactMemberAdapter.MemberViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.member_name);
            holder.mailView = (TextView) view.findViewById(R.id.mail_id);
            holder.avatar = (AvatarView) view.findViewById(R.id.avatar_icon);
            // The holder is kept under a view tag, so a recycled row finds its child views again
            // without findViewById.
            view.setTag(R.id.TAG_CONTCT_HOLDER,holder);
        }else {
            holder = (ContactMemberAdapter.MemberViewHolder) convertView.getTag(R.id.TAG_CONTCT_HOLDER);
            view = convertView;
        }

        T item = getItem(position);
        if(item instanceof Contact){
            holder.nameView.setText(((Contact)item).getLastName());
            // The name view carries the contact key, or the group id below, so click handling can
            // tell which entry was picked without using the position.
            holder.nameView.setTag(R.id.TAG_CONTCT_ID,((Contact)item).getKey());
            holder.mailView.setText(((Contact)item).getEmail());
            holder.mailView.setVisibility(View.VISIBLE);
        }else if (item instanceof Group2){
            holder.nameView.setText(((Group2)item).getTitle());
            holder.nameView.setTag(R.id.TAG_CONTCT_ID,((Group2)item).getGroupId());
            // Groups have no address, so the email line is hidden. A recycled row that showed a
            // group gets the line back through the VISIBLE call in the contact branch.
            holder.mailView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // A new MemberFilter is made on each call, so nothing from an earlier filter carries over.
        // applyFilter relies on this to start again from the current allItems.
        activeFilter = new MemberFilter<>();
        activeFilter.init(allItems,this);
        return activeFilter;
    }

    @Override
    public T getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new MemberViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.member_name);
            holder.mailView = (TextView) view.findViewById(R.id.mail_id);
            holder.avatar = (AvatarView) view.findViewById(R.id.avatar_icon);
            view.setTag(R.id.TAG_CONTCT_HOLDER,holder);
        }else {
            holder = (MemberViewHolder) convertView.getTag(R.id.TAG_CONTCT_HOLDER);
            view = convertView;
        }

        GlideUrl imageLoadListener = null;
        T item = getItem(position);
        if(item instanceof Contact){
            holder.nameView.setText(((Contact)item).getLastName());
            holder.nameView.setTag(R.id.TAG_CONTCT_ID,((Contact)item).getKey());
            holder.mailView.setText(((Contact)item).getEmail());
            holder.mailView.setVisibility(View.VISIBLE);
            // The boolean selects a user icon URL (false) or a group icon URL (true), built from
            // the id as text.
            imageLoadListener = StreamsApi2.getInstance().getGroupOrUserIconUrl(false,String.valueOf(((Contact)item).getKey()));
        }else if (item instanceof Group2){
            holder.nameView.setText(((Group2)item).getTitle());
            holder.nameView.setTag(R.id.TAG_CONTCT_ID,((Group2)item).getGroupId());
            holder.mailView.setVisibility(View.GONE);
            imageLoadListener = StreamsApi2.getInstance().getGroupOrUserIconUrl(true,String.valueOf(((Group2)item).getGroupId()));
        }
        // The user thumbnail shows while the image loads, and dontAnimate drops Glide's fade so a
        // recycled avatar changes without a transition.
        Glide.with(getContext()).load(imageLoadListener).
                placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail)).dontAnimate().into(holder.avatar);

        return view;
    }

    /**
     * Caches the three child views of a row; getView and getDropDownView store it as a view tag.
     */
    public static final class MemberViewHolder  {
        public TextView nameView;
        public AvatarView avatar;
        public TextView mailView;
    }

    /**
     * Stored by setListener and returned by getListener; this adapter does not call it itself.
     */
    public interface OnFilterListener {
        void onFilterApplied();
    }
}
