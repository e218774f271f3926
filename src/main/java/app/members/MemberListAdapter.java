/*
 * Supplies the rows of a filterable contact list for an autocomplete search field. A full list and
 * a displayed list are kept in static fields shared by every instance, and MemberFilter replaces
 * the displayed one. Observers registered through the ListAdapter methods are told of changes
 * through a DataSetObservable. getView binds the name, email and avatar for each row. Tapping a
 * contact row adds it as a chip to the flow layout through the compose or mail screen, then clears
 * the search field.
 */
package app.members;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.view.FlowLayout;
import com.zoho.mail.streams.view.SearchAutoComplete;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Contact;
import app.feed.Group2;

import app.subtasks.ContactMemberAdapter;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.model.GlideUrl;

import app.response.StreamsApi2;

public class MemberListAdapter<T> implements Filterable, ListAdapter {

    /**
     * Holds the observers the list view registers, and notifyDataChanged and invalidate broadcast
     * to them.
     */
    DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Static, so building a new adapter replaces the displayed rows seen by every instance and by
     * MemberFilter.
     */
    public static List<Contact> displayedItems;

    /**
     * Static source list that MemberFilter always reads from.
     */
    public static List<Contact> allItems;

    private Filter filter;
    private LayoutInflater inflater;
    public Context context;
    public FlowLayout flowLayout;
    public SearchAutoComplete searchField;
    public String query;
    public Activity activity;

    public MemberListAdapter(ArrayList<Contact> items, Activity context, FlowLayout flowLayout, SearchAutoComplete searchField, String type) {
        setup(items, context, flowLayout, searchField, type);
    }

    /**
     * Both lists start as the same list passed in, so every item shows until a filter runs.
     */
    private void setup(List<Contact> items, Activity context, FlowLayout flowLayout, SearchAutoComplete searchField, String type) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = context;
        this.flowLayout = flowLayout;
        this.searchField = searchField;
        this.query = type;
        allItems = items;
        displayedItems = items;
    }

    @Override
    public Contact getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the displayed list, not the full one.
        return (getCount() == 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    public void invalidate() {
        dataSetObservable.notifyInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        // Made lazily on first call and reused after that, so every call returns the same
        // MemberFilter.
        if (filter == null) {
            filter = new MemberFilter(this);
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, and hasStableIds reports false because positions shift
        // after filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactMemberAdapter.MemberViewHolder holder;
        // New views are inflated and their child views cached under TAG_CONTCT_HOLDER, and
        // recycled views get that holder back instead of calling findViewById again.
        if (convertView == null) {
            holder = new ContactMemberAdapter.MemberViewHolder();
            // Inflates from the application's current activity, not from the inflater field set in
            // setup.
            LayoutInflater inflater = LayoutInflater.from(StreamsApplication.getCurrentActivity());
            convertView = inflater.inflate(R.layout.view_contact_members_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.member_name);
            holder.mailView = (TextView) convertView.findViewById(R.id.mail_id);
            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_icon);

            convertView.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            holder = (ContactMemberAdapter.MemberViewHolder) convertView
                    .getTag(R.id.TAG_CONTCT_HOLDER);

        }
        Object item = getItem(position);

        GlideUrl request = null;
        // Contact rows show the last name and email. Group2 rows show the title and hide the mail
        // view.
        if (item instanceof Contact) {
            holder.nameView.setText((((Contact) item).getLastName()));
            holder.nameView.setTag(R.id.TAG_CONTCT_ID, ((Contact) item).getKey());
            holder.mailView.setText(((Contact) item).getEmail());
            // The boolean chooses the kind of icon URL: false for a user key, true for a group id.
            request = StreamsApi2.getInstance().getGroupOrUserIconUrl(false,
                    String.valueOf(((Contact) item).getKey()));
        } else if (item instanceof Group2) {
            holder.nameView.setText((((Group2) item).getTitle()));
            holder.nameView.setTag(R.id.TAG_CONTCT_ID, ((Group2) item).getGroupId());
            holder.mailView.setVisibility(View.GONE);
            request = StreamsApi2.getInstance().getGroupOrUserIconUrl(true,
                    String.valueOf(((Group2) item).getGroupId()));
        }

        // Loads the avatar from the URL built above, with the user thumbnail drawable as
        // placeholder.
        ImageLoader.with(StreamsApplication.getCurrentActivity()).load(request)
                .placeholder(androidx.core.content.ContextCompat.
                        getDrawable(StreamsApplication.getCurrentActivity(), R.drawable.user_thumbnail))
                .prepare().into(holder.avatar);
        // The click handler reads the item again by the captured position, so it sees the
        // displayed list as it is at the time of the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = getItem(position);
                if(item instanceof Contact){
                    // A ComposeActivity adds the chip through its mail fragment and prints any
                    // exception, while a MailActivity uses its compose fragment with no catch.
                    if(activity instanceof ComposeActivity){
                        try {
                            ((ComposeActivity)activity).getMailFragment().addChip(flowLayout, (Contact)item);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        }else if(activity instanceof MailActivity){
                        ((MailActivity)activity).getComposeFragment().addChip(flowLayout, (Contact)item);

                    }
                    // Runs after any contact tap, whichever activity hosts the list.
                    searchField.setText("");
                }
            }
        });
        return convertView;
    }

}
