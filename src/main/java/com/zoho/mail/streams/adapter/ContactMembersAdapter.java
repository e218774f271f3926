/*
 * An ArrayAdapter for contact suggestions that shows two kinds of item, contact members and
 * groups, from its own shown list mList instead of ArrayAdapter's internal storage. mContacts
 * holds the full source set; getFilter hands it, with this adapter, to a new ContactsFilter, and
 * setList refills mList by replacing or appending. Both row views share one layout and a
 * ViewHolder cached as a view tag, and only getView loads an avatar through Glide. None of the
 * setters notify the adapter, so callers must call notifyDataSetChanged after changing the lists.
 */
package com.zoho.mail.streams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.filter.ContactsFilter;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.widget.AvatarView;

import java.util.ArrayList;

public class ContactMembersAdapter<T> extends ArrayAdapter<T> implements Filterable {
    /**
     * The full set that the filter searches; init sets it and each new ContactsFilter receives it.
     */
    public ArrayList<T> mContacts;
    /**
     * The rows actually shown; getCount and getItem read this list.
     */
    private ArrayList<T> mList = new ArrayList<>();
    private IContactFilterListener mListener;
    private ContactsFilter mFilter;
    private Context mContext;
    private ArrayList groupMembers;


    public ContactMembersAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.mContext = context;
    }

    public void init(ArrayList<T> list) {
        // Swaps the source set and empties the shown list, so nothing shows until setList fills
        // it.
        mContacts = list;
        mList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // Overridden so the count comes from mList; the ArrayAdapter storage stays empty because
        // the constructor passes no objects.
        return mList.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row reuses the holder stored under TAG_CONTCT_HOLDER.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item, parent, false);
            holder.memberName = (TextView) view.findViewById(R.id.member_name);
            holder.mailId = (TextView) view.findViewById(R.id.mail_id);
            holder.avatar = (AvatarView) view.findViewById(R.id.avatar_icon);
            view.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag(R.id.TAG_CONTCT_HOLDER);
        }

        T object = getItem(position);
        if (object instanceof ContactMembers) {
            holder.memberName.setText(((ContactMembers) object).getFullName());
            // The user or group id is stored as a tag on the name view so it can be read back from
            // the row.
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, ((ContactMembers) object).getUserId());
            holder.mailId.setText(((ContactMembers) object).getEmailId());
            holder.mailId.setVisibility(View.VISIBLE);
        } else if (object instanceof Groups) {
            holder.memberName.setText(((Groups) object).getGroupName());
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, ((Groups) object).getGroupId());
            holder.mailId.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item, parent, false);
            holder.memberName = (TextView) view.findViewById(R.id.member_name);
            holder.mailId = (TextView) view.findViewById(R.id.mail_id);
            holder.avatar = (AvatarView) view.findViewById(R.id.avatar_icon);
            view.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag(R.id.TAG_CONTCT_HOLDER);
        }

        T object = getItem(position);
        GlideUrl iconUrl = null;
        if (object instanceof ContactMembers) {
            holder.memberName.setText(((ContactMembers) object).getFullName());
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, ((ContactMembers) object).getUserId());
            holder.mailId.setText(((ContactMembers) object).getEmailId());
            holder.mailId.setVisibility(View.VISIBLE);
            // false asks for a user icon URL, and true, in the group branch below, asks for a
            // group icon.
            iconUrl = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(((ContactMembers) object).getUserId()));
        } else if (object instanceof Groups) {
            holder.memberName.setText(((Groups) object).getGroupName());
            holder.memberName.setTag(R.id.TAG_CONTCT_ID, ((Groups) object).getGroupId());
            holder.mailId.setVisibility(View.GONE);
            iconUrl = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(true, String.valueOf(((Groups) object).getGroupId()));
        }
        // The user thumbnail shows until the icon has loaded.
        Glide.with(getContext()).load(iconUrl)
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                .fitCenter()
                .into(holder.avatar);


        return view;
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on every call, so it always receives the current mContacts.
        mFilter = new ContactsFilter<T>();
        mFilter.setReference(mContacts, this);
        return mFilter;
    }

    public void setGroupMembers(ArrayList members) {
        this.groupMembers = members;
    }

    public ArrayList getGroupMembers() {
        return this.groupMembers;
    }

    public void setReference(ArrayList<ContactMembers> filterContacts, boolean isInitial) {
        // Calling getFilter replaces mFilter with a fresh instance before members are set. When
        // isInitial is false the full mContacts is passed and filterContacts is ignored; when it
        // is true, filterContacts is passed.
        mFilter = (ContactsFilter) getFilter();

        if (!isInitial) {
            mFilter.setMemebrs(mContacts, isInitial);

        } else {
            mFilter.setMemebrs(filterContacts, isInitial);
        }
    }

    public void setList(ArrayList passedList, boolean append) {
        if (passedList == null) {
            return;
        }
        // With append false the list is cleared first, and a null list leaves mList untouched; no
        // change notice is sent either way.
        if (!append) {
            mList.clear();
        }
        mList.addAll(passedList);
    }

    public IContactFilterListener getListener() {
        return mListener;
    }

    public void setOnFilterListener(IContactFilterListener listener) {
        mListener = listener;
    }

    public interface IContactFilterListener {
        void collapseView();
    }

    /**
     * Caches the row views so getView and getDropDownView skip findViewById on recycled rows.
     */
    public static final class ViewHolder {
        public AvatarView avatar;
        public TextView memberName;
        public TextView mailId;


    }

}
