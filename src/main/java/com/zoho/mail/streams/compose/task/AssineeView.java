package com.zoho.mail.streams.compose.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;

import app.feed.Contact;

/**
 * The chosen assignee of a task: the contact's name with a remove button. Removing tells the
 * listener, which shows the assignee input again.
 */
public class AssineeView extends LinearLayout {

    /** Told when an assignee is picked and when the pick is removed. */
    public interface AssineeListener {
        void onAssineeSelected(Contact contact);

        void onAssineeCleared();
    }

    private final TextView nameView;
    private final ImageView removeView;
    private AssineeListener listener;
    private Contact contact;

    public AssineeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_assinee, this);
        nameView = findViewById(R.id.assinee_name);
        removeView = findViewById(R.id.assinee_remove);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAssinee();
                if (listener != null) {
                    listener.onAssineeCleared();
                }
            }
        });
    }

    public void setAssineeDetails(Contact contact) {
        this.contact = contact;
        nameView.setText(contact != null ? contact.getName() : null);
    }

    public Contact getAssineeContact() {
        return contact;
    }

    public void clearAssinee() {
        contact = null;
        nameView.setText(null);
    }

    public void setAssineeNameColor(int color) {
        nameView.setTextColor(color);
    }

    public void setAssineeListener(AssineeListener listener) {
        this.listener = listener;
    }
}
