package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.zoho.mail.streams.R;

import java.util.ArrayList;

import app.feed.Contact;
import app.feed.Group2;
import app.feed3.ContactStore;
import app.files.MailUtils;
import app.subtasks.ContactMemberAdapter;

/**
 * Input that suggests the members of the task's group as assignee. Picking a suggestion makes it
 * the assignee and tells the listener.
 */
public class AssineeAutoCompletionView extends AppCompatAutoCompleteTextView {

    private final ContactMemberAdapter<Contact> adapter;
    private AssineeView.AssineeListener listener;
    private Contact assineeContact;

    public AssineeAutoCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ContactMemberAdapter<>(context, R.layout.view_contact_members_item);
        setAdapter(adapter);
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Contact) {
                    assineeContact = (Contact) item;
                    setText(null);
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onAssineeSelected(assineeContact);
                    }
                }
            }
        });
    }

    /** The picked assignee, or null. */
    public Contact getAssineeContact() {
        return assineeContact;
    }

    public void setAssineeListener(AssineeView.AssineeListener listener) {
        this.listener = listener;
    }

    /**
     * Suggests the group's members; the user's own stream has none, so it suggests every
     * contact.
     */
    public void setGroup(Group2 group) {
        ArrayList<Contact> contacts = null;
        String memberIds = group != null ? group.getMemberIds() : "";
        if (memberIds != null && !memberIds.isEmpty()) {
            contacts = ContactStore.getContactsByZuids(MailUtils.splitCsv(memberIds));
        } else {
            contacts = ContactStore.queryContactsByZuids(null, true);
        }
        adapter.setItems(contacts != null ? contacts : new ArrayList<Contact>());
        setAdapter(adapter); // the text view takes a new filter, over these members
    }

    /** Drops the picked assignee and the typed text, and suggests the group's members again. */
    public void resetAssinee(Group2 group) {
        assineeContact = null;
        setText(null);
        setGroup(group);
    }

    public void setInputBackground(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTextColorResource(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }
}
