/*
 * Lists contact members from StreamsApi2 in a RecyclerView and narrows them as the user types into
 * a search field. Each edit goes through searchWatcher to filterContacts, which hands the text to
 * the adapter's cached Filter. performFiltering keeps a case-insensitive first-name substring
 * match, and publishResults refills the adapter's list or shows the empty-state layout. The
 * activity's list fields are shared with the filter through package-private getters and setters,
 * and an empty query reloads the members and resets the list that later searches read. Tapping a
 * contact name opens a dialog offering two apps, each falling back to a store page when the app is
 * absent.
 */
package com.zoho.mail.streams.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.ZEditText;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Contact;

import java.util.ArrayList;

import app.response.StreamsApi2;

import app.files.MailUtils;
import app.files.Logger2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

public class ContactListingActivity extends AppCompatActivity {

    /**
     * Clearing its text, as the clear button does, fires afterTextChanged with an empty string,
     * which reloads the full list.
     */
    public ZEditText searchField;
    private ContactAdapter adapter;
    private LinearLayout noContactsLayout;
    /**
     * Result of the latest performFiltering run: either the reloaded member list for an empty
     * query or a new list of matches.
     */
    private ArrayList<Contact> displayedContacts = new ArrayList<>();
    /**
     * After onCreate this is the same object as originalContacts; publishResults replaces it with
     * each filter result.
     */
    private ArrayList<Contact> filteredContacts = new ArrayList<>();
    private ArrayList<Contact> originalContacts = new ArrayList<>();
    /**
     * The list that non-empty queries search. onCreate fills it with a copy of the members, and an
     * empty query replaces it with the reloaded member list.
     */
    private ArrayList<Contact> sourceContacts = new ArrayList<>();
    private ImageButton clearButton;
    /**
     * Checked before launching the chat intent, and appended to the store link when that package
     * is missing.
     */
    final String chatPackageName = "com.zoho.chat";


    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Only afterTextChanged acts, so filtering runs once per edit on the whole current text, not
     * on the changed range.
     */
    protected TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            filterContacts(s.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_listing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_listing));

        RecyclerView recycleView = findViewById(R.id.contactsList);
        clearButton = findViewById(R.id.clear);
        noContactsLayout = findViewById(R.id.noContactsList);
        // The adapter is built on this same list object, so this is the list the filter later
        // clears and refills in place.
        originalContacts = StreamsApi2.getInstance().getContactMembers();
        filteredContacts = originalContacts;
        // A separate copy, so non-empty searches read a list that the adapter's clear in
        // publishResults does not empty.
        sourceContacts = new ArrayList<>(originalContacts);

        adapter = new ContactListingActivity.ContactAdapter(originalContacts, this);

        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        searchField = findViewById(R.id.multiAutoCompleteTextView);
        searchField.setHint(getResources().getString(R.string.contact_listing_search));
        searchField.addTextChangedListener(searchWatcher);

        // Hides the empty-state layout first; setting empty text then triggers the watcher, which
        // reloads all contacts.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noContactsLayout.setVisibility(View.INVISIBLE);
                searchField.setText("");
            }
        });

    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread; only
     * exceptions thrown synchronously here are caught, and they are just printed.
     */
    public void filterContacts(String searchString) {
        try {
            adapter.getFilter().filter(searchString);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Adapter over contactList, which it clears and refills in place on each published filter
     * result. It also builds the app-choice dialog for a tapped contact.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {
        private ArrayList<Contact> contactList;
        private Context context;

        public ContactAdapter(ArrayList<Contact> contactList, Context context) {
            this.contactList = contactList;
            this.context = context;
        }

        @NonNull
        @Override
        public ContactAdapter.ContactViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_listing, viewGroup, false);
            return new ContactAdapter.ContactViewHolder(view);
        }

        /**
         * Receives the contact key as receiverZuid and passes it in the "zuid" extra. When the
         * package is missing it opens the store page through the activity instead. Any exception,
         * such as no activity handling the URI, is printed and swallowed.
         */
        private void openCliqChat(String receiverZuid, View v) {
            try {
                boolean isCliqInstalled = MailUtils.isPackageInstalled(chatPackageName, getPackageManager());
                if (isCliqInstalled) {
                    Intent cliqChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("zohocliq://"));
                    Bundle b = new Bundle();
                    cliqChatIntent.putExtra("zuid", receiverZuid);
                    v.getContext().startActivity(cliqChatIntent);
                } else {
                    // Chat app is missing, so open its store page instead
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + chatPackageName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the package with flags 0; NameNotFoundException leaves info null, which selects
         * the market link. getLaunchIntentForPackage may return null for an installed package with
         * no launcher activity, and the null check then starts nothing.
         */
        private void openZiaApp(View zia) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;

            try {
                info = pm.getPackageInfo("com.zoho.ask.zia.search", 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            Intent ziaIntent = null;
            if (info == null)
                ziaIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.zoho.ask.zia.search"));
            else
                ziaIntent = pm.getLaunchIntentForPackage("com.zoho.ask.zia.search");
            if (ziaIntent != null)
                context.startActivity(ziaIntent);

        }

        /**
         * Inflates group_alert with no parent and sets it as the dialog view; both options are
         * TextViews inside over_view, and the contact key is captured for the first one.
         */
        private void showAppChooser(String groupOrUserPhoto, View item) {
            AlertDialog.Builder options = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogLayout = inflater.inflate(R.layout.group_alert, null);
            options.setView(dialogLayout);

            LinearLayout overView = dialogLayout.findViewById(R.id.over_view);
            TextView cliq = overView.findViewById(R.id.cliq);
            TextView zia = overView.findViewById(R.id.zia);

            cliq.setOnClickListener(v -> openCliqChat(groupOrUserPhoto,v));
            zia.setOnClickListener(v -> openZiaApp(v));
            Dialog dialog = options.create();
            dialog.show();
            // Called after show so the size applies to the displayed window; the values are
            // pixels, so the dialog's physical size varies with screen density.
            dialog.getWindow().setLayout(1000, 600);
        }

        /**
         * Created once by getFilter and reused, so every query goes through the same Filter
         * instance.
         */
        private Filter filter;

        @Override
        public Filter getFilter() {
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // An empty string arrives when the field is cleared. Otherwise both sides are
                    // lower-cased before the substring test, so "an" matches "Anna" and "Dan".
                    String charStr = charSequence.toString();
                    if (charStr.isEmpty()) {
                        // An empty query reloads the full contact list
                        setDisplayedContacts(StreamsApi2.getInstance().getContactMembers());
                        setSourceContacts(getDisplayedContacts());
                    } else {
                        ArrayList<Contact> oldList = new ArrayList<>();
                        for (Contact user : getSourceContacts()) {
                            if (user.getFirstName().toLowerCase().contains(charStr.toLowerCase())) {
                                oldList.add(user);
                            }
                        }
                        setDisplayedContacts(oldList);
                    }
                    // values holds the same list object stored in displayedContacts;
                    // publishResults reads it back from there.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = getDisplayedContacts();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Clears and notifies first so the old rows disappear, then copies each match
                    // into contactList and notifies again. A null or empty result leaves the list
                    // empty and shows the empty-state layout.
                    setFilteredContacts((ArrayList<Contact>) filterResults.values);
                    contactList.clear();
                    getAdapter().notifyDataSetChanged();
                    if (getFilteredContacts() != null && getFilteredContacts().size() != 0) {
                        noContactsLayout.setVisibility(View.INVISIBLE);
                        for (Contact contact : getFilteredContacts()) {
                            contactList.add(contact);
                        }
                        getAdapter().notifyDataSetChanged();
                    } else {
                        getAdapter().showEmptyState();
                    }
                }
            };
            return filter;
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder contactViewHolder, int i) {
            // i indexes contactList, which publishResults refills, so positions follow the current
            // filtered order.
            Contact contact = contactList.get(i);
            try {
                contactViewHolder.nameView.setText(contact.getFirstName());
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("ContactListingAdapter", "Exception on dispaly name " + e.getMessage(), e);
            }
            // The contact key serves both as the icon lookup id and as the id later passed to the
            // chat intent.
            String groupOrUserPhoto = contact.getKey();
            GlideUrl request = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(groupOrUserPhoto));
            // Glide shows the user_thumbnail drawable until the image loads, then center-crops the
            // image into the avatar view.
            Glide.with(context)
                    .load(request)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.user_thumbnail))
                    .centerCrop()
                    .into(contactViewHolder.avatarView);
            // The listener is set on the name view, not on the avatar.
            contactViewHolder.nameView.setOnClickListener(v -> showAppChooser(groupOrUserPhoto, v));

        }

        @Override
        public int getItemCount() {
            return contactList.size();
        }

        /**
         * Only makes the layout visible; it is hidden again in publishResults on a non-empty
         * result and by the clear button's listener.
         */
        public void showEmptyState() {
            noContactsLayout.setVisibility(LinearLayout.VISIBLE);
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public AvatarView avatarView;

            public ContactViewHolder(@NonNull View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.contact_name);
                avatarView = itemView.findViewById(R.id.contact_dp);
            }
        }
    }

    /**
     * These package-private accessors let the adapter's filter read and replace the activity's
     * list fields.
     */
    ContactAdapter getAdapter() {
        return adapter;
    }

    ArrayList<Contact> getFilteredContacts() {
        return filteredContacts;
    }

    ArrayList<Contact> getDisplayedContacts() {
        return displayedContacts;
    }

    ArrayList<Contact> getSourceContacts() {
        return sourceContacts;
    }

    void setFilteredContacts(ArrayList<Contact> filteredContacts) {
        this.filteredContacts = filteredContacts;
    }

    void setDisplayedContacts(ArrayList<Contact> displayedContacts) {
        this.displayedContacts = displayedContacts;
    }

    void setSourceContacts(ArrayList<Contact> sourceContacts) {
        this.sourceContacts = sourceContacts;
    }
}
