/*
 * Lets a signed-in user save a link shared into the app as a bookmark. onCreate reads the shared
 * text, subject and stream extras into the URL, title and description fields. It loads group
 * summaries in the order kept in encrypted preferences, appends a personal entry keyed by the
 * user's zuid, and indexes each group's entries by position for the pickers. Tapping the group
 * name or the arrow opens a Collections dialog whose search view is given this activity, whose
 * getters and setters hold the chosen group, child id, zuid and names. The send menu item passes
 * the three fields, with the zuid and group id, to saveBookmark.
 */
package com.zoho.mail.streams.compose.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.zennonix.analytics.CreationEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.view.BookMarkSearchView;

import app.files.SSOManager;
import app.bookmark.StreamsBookmarks;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import app.feed.Group2;
import streams.preference.EncryptedPrefs;
import app.feed3.GroupRepository;
import app.ui.AnalyticsTracker;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BookMarkExtension extends AppCompatActivity {
    String sharedStream;
    String subject;
    String sharedText;
    String groupId;
    String groupName;
    String zuid;
    String collectionName;
    String childId;
    /**
     * Group summaries shown in the pickers; after onCreate the personal entry is the last element,
     * and list positions match the keys of collectionItems.
     */
    private ArrayList<Group2> collections;
    TextView groupNameView;
    TextView collectionNameView;
    ImageView groupChildArrow;
    /**
     * Maps each position in collections to that group's entries, with keys inserted in list order.
     * With two stored groups, keys 0 and 1 hold their entries and key 2 holds the personal entry's
     * empty list.
     */
    LinkedHashMap<Integer, List<?>> collectionItems = new LinkedHashMap<>();

    /**
     * Builds a fresh search view over the same collections on each tap and shows it in a dialog
     * that closes on an outside touch and has a Cancel negative button; CollectionSheetListener
     * handles that dialog's buttons.
     */
    private void showGroupPicker(final View view) {
        BookMarkSearchView bookMarkSearchView = new BookMarkSearchView(this, collectionItems, this.collections, null);

        final BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(this);
        bookMarkSearchView.setBuilder(builder);

        builder.setTitle("Collections")
                .setContentView(bookMarkSearchView, new CollectionSheetListener(this, bookMarkSearchView))
                .setIsTouchOutside(true)
                .setNegative(getResources().getString(R.string.cancel), false).build(new Bundle()).show(getSupportFragmentManager(), null);

    }
    /**
     * Same dialog as showGroupPicker, differing only in using CollectionSheetDismissListener for
     * the buttons.
     */
    private void showCollectionPicker(final View view) {
        BookMarkSearchView bookMarkSearchView = new BookMarkSearchView(this, collectionItems, this.collections, null);

        final BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(this);
        bookMarkSearchView.setBuilder(builder);

        builder.setTitle("Collections")
                .setContentView(bookMarkSearchView, new CollectionSheetDismissListener(this, bookMarkSearchView))
                .setIsTouchOutside(true)
                .setNegative(getResources().getString(R.string.cancel), false).build(new Bundle()).show(getSupportFragmentManager(), null);

    }

    public String getGroupId(){
        return groupId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Falls back to the signed-in user's zuid while the field is unset.
     */
    public String getZuid(){
        return zuid == null ? SSOManager.INSTANCE.getCurrentUser().getZuid() : zuid;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the activity closes before any layout is set, so none of the
        // view fields are assigned.
        if (!IAMOAuth2SDK.getInstance(this).isUserSignedIn()) {
            ToastHelper.makeToastFromText(this, "Please login Streams & continue Bookmarking !", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_book_mark_extension);
        Toolbar toolbar = (Toolbar) findViewById(R.id.bookmark_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0.0f);
        // Any of these extras may be null. They fill the fields below, whose text is what
        // saveBookmark sends.
        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        sharedStream = getIntent().getStringExtra(Intent.EXTRA_STREAM);
         subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
        // Group summaries come back in the order stored for the bookmark screen.
        collections = GroupRepository.loadGroupSummaries(EncryptedPrefs.instance.getGroupsOrderBookmark());
        // Personal bookmark entry owned by the signed-in user
        Group2 myBookmarks =new Group2();
        myBookmarks.setGroupId(SSOManager.INSTANCE.getCurrentUser().getZuid());
        myBookmarks.setUnreadCount(0);
        myBookmarks.setTitle(getResources().getString(R.string.bookmark_extension_my_bookmark));
        myBookmarks.setCount(1);
        myBookmarks.setCount(1);
        myBookmarks.setSubtitle(SSOManager.INSTANCE.getCurrentUser().getDisplayName());
        myBookmarks.setEntries(new ArrayList<>());
        // Either branch leaves the personal entry last: it is appended after the loaded groups, or
        // it becomes the only element of an empty list.
        if(!collections.isEmpty()) {
            collections.add(myBookmarks);
        }else{
            collections.add(0, myBookmarks);
        }
        // Each group's entries are keyed by its position, so the picker can look them up with the
        // same index it uses for collections.
        int i=0;
        for(Group2 group: collections) {
            collectionItems.put(i, group.getEntries());
            i++;
        }
        groupNameView = findViewById(R.id.select_group_name);
        collectionNameView = findViewById(R.id.select_collectionName);
        groupChildArrow = findViewById(R.id.group_child_arrow);
        EditText descriptionView = findViewById(R.id.bmExtnDescription);
        EditText titleView = findViewById(R.id.bmExtnTitle);
        EditText urlView = findViewById(R.id.bmExtnWeburl);
        urlView.setText(sharedText);
        titleView.setText(subject);
        // The shared stream extra is shown as text in the description field.
        descriptionView.setText(sharedStream);
        // Defaults to the personal bookmark: its label, the current zuid and no collection.
        // setGroupName and setCollectionName write into their TextViews, so these calls must stay
        // after the findViewById lookups above.
        groupName= getResources().getString(R.string.bookmark_extension_my_bookmark);
        setZuid(SSOManager.INSTANCE.getCurrentUser().getZuid());
        setGroupName(groupName);
        setCollectionName("");
        // The group name opens the picker with CollectionSheetListener, and the arrow opens the
        // one with CollectionSheetDismissListener.
        groupNameView.setOnClickListener(v -> showGroupPicker(v));
        groupChildArrow.setOnClickListener(v -> showCollectionPicker(v));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_status_fragment, menu);
        // The shared menu resource also has an attach item, which this screen hides; only send is
        // handled in onOptionsItemSelected.
        MenuItem item = menu.findItem(R.id.action_attach);
        item.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // groupId stays null until a picker sets it; saveBookmark then files the link in the
        // user's own bookmarks.
        if(id == R.id.action_send){
            ToastHelper.makeToastFromText(this, "Bookmark created", Toast.LENGTH_SHORT).show();
            // Field text is read at tap time, so any edits made after the prefill are what gets
            // saved.
            saveBookmark(((EditText) findViewById(R.id.bmExtnWeburl)).getText().toString(), ((EditText) findViewById(R.id.bmExtnTitle)).getText().toString(), ((EditText) findViewById(R.id.bmExtnDescription)).getText().toString(), getZuid(), getGroupId());
            return true;
        }


        return false;
    }

        /**
         * A null subject or description becomes "", a null id the user's zuid. On success the
         * event is tracked and the activity closes. If an exception is thrown, only the stack trace
         * is printed and the activity stays open.
         */
        public void saveBookmark(final String url, final String subject, final String description, final String zuid ,String id) {
        try {
            // Argument order is url, subject, description, child id (empty when none was chosen),
            // then the group id or the zuid argument.
            StreamsBookmarks.addBookmark(url, subject!=null? subject:"", description!=null? description:"", getChildId()!=null? getChildId():"", id!=null? id:zuid);
            AnalyticsTracker.instance.trackEvent(CreationEvents.bookmark);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId=groupId;
    }

    /**
     * Updates the field and its label together; the view must already be looked up, which onCreate
     * does before its first call.
     */
    public void setCollectionName(String collectionName){
        this.collectionName=collectionName;
        collectionNameView.setText(collectionName);
    }
    /**
     * A null argument stores the signed-in user's zuid instead, the same fallback getZuid applies.
     */
    public void setZuid(String zuid){
        if(zuid == null){
            this.zuid=SSOManager.INSTANCE.getCurrentUser().getZuid();
        }else {
            this.zuid = zuid;
        }
    }

    public void setGroupName(String groupName) {
        this.groupName=groupName;
        groupNameView.setText(groupName);
    }
}
