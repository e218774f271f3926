/*
 * Backs the recipient dropdown of the mail compose screen with a list of ContactMembers: getView
 * draws each row with name, mail address and avatar, and a row click hands that contact to the
 * WriteMailFragment hosted by the activity. Typing goes through ComposeMailDropDownFilter, which
 * narrows the static searchList into the static filteredSearchList that getCount, getItem and
 * getView read. Observers registered by the dropdown are told of each new result through
 * mDataSetObservable. Because both lists are static, every instance shares them, and the most
 * recent init or filter result is what all instances show.
 */
package com.zoho.mail.streams.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.adapter.ContactMembersAdapter;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.compose.mail.WriteMailFragment;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class ComposeMailDropDownAdapter<T> implements Filterable, ListAdapter {


    private Filter mFilter;
    private LayoutInflater mInflater;
    public FlowLayout bindingLayout;
    public Activity composeActivity;
    public SearchAutoComplete parentLayout;
    public static List<ContactMembers> filteredSearchList;
    public static List<ContactMembers> searchList;
    public Context context;
    public String type;
    /**
     * Holds the observers the dropdown registers; notifyDataSetChanged and
     * notifyDataSetInvalidated reach them only through this object.
     */
    DataSetObservable mDataSetObservable = new DataSetObservable();

    public ComposeMailDropDownAdapter(ArrayList<ContactMembers> contactList, Activity composeActivity, FlowLayout bindingLayout, SearchAutoComplete searchlayout, String type) {
        init(contactList, composeActivity, bindingLayout, searchlayout, type);
    }

    private void init(List<ContactMembers> contactList, Activity composeActivity, FlowLayout bindingLayout, SearchAutoComplete searchlayout, String type) {
        mInflater = (LayoutInflater) composeActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = composeActivity;
        this.composeActivity = composeActivity;
        this.bindingLayout = bindingLayout;
        this.parentLayout = searchlayout;
        this.type = type;
        // Both lists start as the same list, so before any filtering the dropdown shows every
        // contact passed in.
        searchList = contactList;
        filteredSearchList = contactList;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    @Override
    public int getCount() {
        return filteredSearchList.size();
    }

    @Override
    public ContactMembers getItem(int position) {
        return filteredSearchList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which change after each filter, so hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    public class Holder {
        TextView head;
        TextView tagline;
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ContactMembersAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ContactMembersAdapter.ViewHolder();
            // Inflates through the activity StreamsApplication reports as current rather than
            // through mInflater, and stores the holder under a keyed tag so the view's plain tag
            // stays free.
            convertView = LayoutInflater.from(StreamsApplication.getCurrentActivity()).inflate(R.layout.view_contact_members_item, parent, false);

            holder.memberName = convertView.findViewById(R.id.member_name);
            holder.mailId = convertView.findViewById(R.id.mail_id);
            holder.avatar = convertView.findViewById(R.id.avatar_icon);

            convertView.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            // otherwise get the recycled view and cast the viewHolder
            holder = (ContactMembersAdapter.ViewHolder) convertView.getTag(R.id.TAG_CONTCT_HOLDER);
        }
        ContactMembers contactMembers = getItem(position);
        GlideUrl imgUrl = null;
        // Only a null item fails this check; it then matches neither branch, and imgUrl stays
        // null.
        if(contactMembers instanceof ContactMembers) {
            holder.memberName.setText(contactMembers.getFullName());
            // The contact's user id rides on the name view under TAG_CONTCT_ID, keyed separately
            // from the holder tag.
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, contactMembers.getUserId());
            holder.mailId.setText(contactMembers.getEmailId());

            // The first argument picks user or group icons: false here for a user id, true below
            // for a group id.
            imgUrl = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(contactMembers.getUserId()));
        }else if((Object) contactMembers instanceof Groups){
            holder.memberName.setText(((Groups) (Object) contactMembers).getGroupName());
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, ((Groups) (Object) contactMembers).getGroupId());
            holder.mailId.setVisibility(View.GONE);

            imgUrl = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(true, String.valueOf(((Groups) (Object) contactMembers).getGroupId()));
        }

        Glide.with(StreamsApplication.getCurrentActivity()).load( imgUrl)
                .placeholder(ContextCompat.getDrawable(StreamsApplication.getCurrentActivity(),R.drawable.user_thumbnail)).fitCenter()
                .into(holder.avatar);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again when the row is clicked, from whatever filteredSearchList
                // holds at that moment, not from the list used when the row was drawn.
                ContactMembers contactMembers = getItem(position);
                if(contactMembers instanceof ContactMembers) {
                    if (composeActivity instanceof ComposeActivity) {
                        // Only the ComposeActivity path catches exceptions from adding the
                        // contact; the MailActivity path lets them propagate.
                        try {
                            getWriteMailFragment(composeActivity).addContactElement(bindingLayout, contactMembers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (composeActivity instanceof MailActivity) {
                        getWriteMailFragment(composeActivity).addContactElement(bindingLayout, contactMembers);
                    }
                    // Clears the typed text once the contact has been added to bindingLayout.
                    parentLayout.setText("");
                }
            }
        });

        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.mDataSetObservable.registerObserver(observer);

    }

    public void notifyDataSetChanged() {
        // Observers re-read getCount and getView against the current filteredSearchList.
        this.mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        // Invalidation tells observers the data is no longer valid; publishResults uses it when a
        // search finds nothing.
        this.mDataSetObservable.notifyInvalidated();

    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on first request and the same instance is reused for every later
        // search.
        if (mFilter == null) {
            mFilter = new ComposeMailDropDownFilter(this);
        }
        return mFilter;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The mail page (WriteMailFragment) the compose or mail activity shows; it built this adapter
     * for its recipient field. Null when the activity holds none.
     */
    private static WriteMailFragment getWriteMailFragment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WriteMailFragment) {
                    return (WriteMailFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Filter of the recipient dropdown of the mail compose page: keeps the contacts of searchList
     * whose email, display name or full name holds the typed text (ignoring case), and makes them
     * filteredSearchList. No text keeps every contact.
     */
    public static class ComposeMailDropDownFilter extends Filter {

        /**
         * Kept only to send notifications; the lists it filters are the adapter's static fields.
         */
        private final ComposeMailDropDownAdapter<?> adapter;

        public ComposeMailDropDownFilter(ComposeMailDropDownAdapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs this method on a worker thread and publishResults on the UI thread, so
            // the result is handed over through FilterResults instead of being written to the list
            // here.
            FilterResults results = new FilterResults();
            List<ContactMembers> matches = new ArrayList<>();
            List<ContactMembers> contacts = searchList;
            // The query is trimmed and lowercased once; for example " Ann " becomes "ann", which
            // matches a full name "Joanne Smith" after holds lowercases it to "joanne smith".
            String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            // A null searchList yields an empty match list, so the dropdown is invalidated.
            if (contacts != null) {
                for (ContactMembers member : contacts) {
                    if (query.isEmpty() || holds(member.getEmailId(), query) || holds(member.getDisplayName(), query)
                            || holds(member.getFullName(), query)) {
                        matches.add(member);
                    }
                }
            }
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        private static boolean holds(String value, String query) {
            // A null field never matches, so a contact with no email still matches through its
            // names.
            return value != null && value.toLowerCase().contains(query);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is replaced before observers are notified, so their calls to getCount and
            // getItem already see the new matches.
            filteredSearchList = (List<ContactMembers>) results.values;
            // With no match the dropdown is invalidated, so it closes instead of showing an empty list.
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
