/*
 * Shows the notification feed in a paged RecyclerView with pull-to-refresh and load-more.
 * fetchNotifications asks StreamsApi2 for a page and keeps the request flags (isPrev, start,
 * new_intent_show and the "result" id list) as extras on the activity's own Intent, which the
 * callbacks and addNotifications read back as shared state. Successful pages are added through
 * addNotifications. On a network error, the ids last saved under the "Notification" preference are
 * reloaded from the local database through loader 12, and mergeNotifications folds those rows into
 * the list. After each update the shown ids are saved again as one comma-joined string, which
 * feeds the next offline fallback.
 */
package com.zoho.mail.streams.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.widget.AvatarView;

import app.subtasks.EndlessAdapter;
import app.feed3.ContactStore;
import app.feed3.NotificationUtils;
import app.feed.NotificationItem;
import app.image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;
import app.listener.FeedEmptyListener;
import app.model.ItemHolder;
import streams.preference.EncryptedPrefs;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;
import app.ui.AnimationHelper;
import app.ui.NetworkLiveData;
import app.ui.NetworkStatus;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;
import app.files.MailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementing OnRefreshListener makes a swipe-down call onRefresh, which reloads from start 0.
 */
public class NotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Registered in onStart and unregistered in onStop. It passes the connected flag from the
     * broadcast's networkInfo extra to onConnectivityChanged.
     */
    BroadcastReceiver networkReceiver;
    /**
     * Drives the poor-network banner. onCreate observes it for this activity's lifecycle.
     */
    Observer<NetworkStatus> networkStateObserver;
    /**
     * Builds a local-database query for the ids in the "result" extra and passes the rows to
     * mergeNotifications. It runs only through restartLoader(12) in the error path of
     * fetchNotifications.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    @SuppressLint("HandlerLeak")
    Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private Toolbar toolbar;

    public NotificationActivity() {
        super();
        this.networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                // The connected flag decides whether onConnectivityChanged only updates the
                // adapter or also tries to load the next page.
                NotificationActivity.this.onConnectivityChanged(networkInfo.isConnected());
            }
        };
        this.networkStateObserver = status -> NotificationActivity.this.updateNetworkBanner(status);

        this.loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            String selection;
            private Bundle args;
            String[] selectionArgs;

            {
                this.selection = null;

            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                this.args = args;
                ArrayList<String> notificationIds = args.getStringArrayList("result");
                // With a null or empty id list the query is not rebuilt, so selection and
                // selectionArgs keep what the previous call left (null on the first call).
                if (!(notificationIds == null || notificationIds.isEmpty())) {


                    // The IN list takes one bound id per entry, and the CASE gives each id its
                    // 1-based rank. Example: ids [a, b] add "WHEN ? THEN 1 WHEN ? THEN 2", so rows
                    // come back in the saved order rather than the table's order.
                    this.selection = "notifyId IN ( " + MailUtils.placeholders(notificationIds.size()) + " ) ORDER BY CASE notifyId";

                    if (notificationIds.size() > 0) {

                        for (int i = 0; i < notificationIds.size(); i++) {

                            selection = selection + " WHEN ? THEN " + (i + 1);

                        }
                    }

                    selection = selection + " END , notifyId";


                    selectionArgs = new String[0];

                    try {

                        selectionArgs = notificationIds.toArray(new String[notificationIds.size()]);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // The ids are bound twice in the same order, first for the IN list and then
                    // for the WHEN clauses. For ids [a, b] the arguments are [a, b, a, b], one per
                    // question mark.
                    selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);




                }

                return NotificationUtils.createNotificationLoader(NotificationActivity.this.getApplicationContext(), this.selection, this.selectionArgs);



            }


            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // Rows are read in the CASE order and merged into the adapter. Loader 12 is then
                // destroyed so the next offline fallback builds a fresh query, and the cursor is
                // closed once its rows have been copied.
                List<NotificationItem> notifications = NotificationUtils.readNotifications(cursor);
                NotificationActivity.this.mergeNotifications(notifications, args);
                NotificationActivity.this.getSupportLoaderManager()
                        .destroyLoader(12);
                cursor.close();
            }
        };
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Message 0 starts a contacts fetch whose callbacks do nothing with the result.
                // Message 1 checks for modified users. Other codes are ignored.
                switch (msg.what){
                    case 0:

                        StreamsApi2.getInstance().fetchContacts(new ApiCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean param) {

                            }

                            @Override
                            public void onFailure(StreamsException exception) {

                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });

                        break;

                    case 1:

                        ContactStore.checkModifiedUsers(null);

                        break;
                }


            }
        };
    }

    /**
     * Stores the request flags on the Intent before the call, because the callback branches read
     * them back from there. The offset sent is start - 1 for a normal page (20 shown rows request
     * from offset 19, start 0 sends -1), and a new-intent refresh sends -1.
     */
    private void fetchNotifications(final boolean isPrev, int start, boolean newIntentRefresh) {
        getIntent().putExtra("isPrev", isPrev);
        getIntent().putExtra("start", start);
        // entityType is fixed at -1 here and read straight back as the feed argument.
        getIntent().putExtra("entityType", -1);
        this.getIntent().putExtra("new_intent_show", newIntentRefresh);


        StreamsApi2.getInstance().fetchNotificationFeed(getIntent().getIntExtra("entityType", -1), isPrev, !newIntentRefresh?start-1:-1, newIntentRefresh, new ApiCallback<ItemHolder>() {

            @Override
            public void onSuccess(ItemHolder result) {


                // Every success reply first records the connection state and drops the loading
                // footer. Paging is reset only when a result object arrived.
                adapter.setNetworkConnectedFlag(NetworkUtils.isConnected());
                adapter.removeLoadingFooter();
                if (result != null) {
                    adapter.resetLoadingMore();

                    // The untrimmed ids are stored first. They are overwritten at the end of this
                    // branch with the trimmed list, which is what addNotifications and any later
                    // loader run see.
                    NotificationActivity.this.getIntent().putStringArrayListExtra("result", result.names);

                    // A page counts as non-empty only when it has a first id that is not null.
                    if (result.names.size() > 0 && result.names.get(0) != null) {

                        // A positive start together with new_intent_show marks a refresh for newer
                        // items, as loadNewNotifications requests. Shown rows that match an
                        // incoming item by id, or by dedup key plus action id, are removed, so the
                        // incoming copy takes their place.
                        if ((start > 0) && (getIntent().getBooleanExtra("new_intent_show", false))) {

                            // setLoadingFinished gets true for a full page of 20 or more names and
                            // false for a shorter one. In this branch it is set only when the list
                            // is empty.
                            if (adapter.getItems().isEmpty())
                                adapter.setLoadingFinished(result.names.size() < 20 ? false : true, NetworkUtils.isConnected());

                            if (result.names.size() > 0) {

                                getIntent().putExtra("new_intent_show", true);

                                for (Object notification: result.items) {

                                    if(notification instanceof NotificationItem) {
                                        // The inner loop stops at the first match, so each
                                        // incoming item removes at most one shown row.
                                        for (NotificationItem item : adapter.getItems()) {

                                            if (item.getNotificationId().equalsIgnoreCase(((NotificationItem) notification).getNotificationId()) || ((item.getDedupKey().equalsIgnoreCase(((NotificationItem) notification).getDedupKey()) && item.getActionId() == ((NotificationItem) notification).getActionId()))) {
                                                adapter.removeItem(adapter.getItems().indexOf(item));
                                                break;
                                            }
                                        }
                                    }


                                }
                            }
                        } else {
                            // Only a plain first-page load (isPrev false, start 0, no new-intent
                            // refresh), as made by onCreate and onRefresh, clears the saved ids
                            // and empties the adapter when data came back. The new page then
                            // replaces the list instead of extending it.
                            if (!getIntent().getBooleanExtra("isPrev", false) && getIntent().getIntExtra("start", 0) == 0 && !getIntent().getBooleanExtra("new_intent_show", false)) {

                                if (result.names.size() > 0) {

                                    EncryptedPrefs.INSTANCE
                                            .putString("Notification",new String());
                                    adapter.replaceAll(new ArrayList());
                                }

                            }

                            adapter.setLoadingFinished(result.names.size() < 20 ? false : true, NetworkUtils.isConnected());
                            // Clearing the flag makes addNotifications append this page instead of
                            // prepending it.
                            getIntent().putExtra("new_intent_show", false);

                        }
                    }

                    // Because the offset sent was start - 1, a load-more page can begin with the
                    // last shown item. If the ids match, that first entry is dropped from both
                    // lists. An empty page makes get(0) throw, which the catch absorbs.
                    if (!isPrev && adapter.getItems().size() > 0) {
                        try {
                            if (adapter.getItems().get(adapter.getItems().size() - 1).getNotificationId().equalsIgnoreCase((String) result.names.get(0))) {
                                result.items.remove(0);
                                result.names.remove(0);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }





                    // Newer items arrive newest-first; prependItems puts each in front in turn, so
                    // they are reversed while rows remain to go in front of (an emptied list takes
                    // them as they are). The first is dropped if it matches the top shown item.
                    if (isPrev) {
                        if ((getIntent().getBooleanExtra("new_intent_show", false)) && start > 0 && !adapter.getItems().isEmpty()) {
                            Collections.reverse(result.items);
                            Collections.reverse(result.names);


                            // The first reversed item is compared with the top shown row. An empty
                            // page throws here and is caught, leaving the lists unchanged.
                            try {
                                if (adapter.getItems().get(0).getNotificationId().equalsIgnoreCase((String) result.names.get(0))) {
                                    result.items.remove(0);
                                    result.names.remove(0);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }



                    // Publishes the trimmed ids. addNotifications receives these extras but reads
                    // only "start" from them.
                    getIntent().putStringArrayListExtra("result", result.names);

                    // An empty page after trimming adds nothing. The check below then decides
                    // whether the empty-state text shows.
                    if (result.items.size() > 0)
                        addNotifications((List<NotificationItem>)(List<?>)result.items, getIntent().getExtras());
                }

                try {
                    // With no rows left, replacing with an empty list and setting the empty text
                    // shows the empty-state message instead of a blank screen.
                    if (adapter.getItems().isEmpty()) {
                        adapter.replaceAll(new ArrayList<NotificationItem>());
                        try {
                            adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.notifications_not_in_this_view));
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(StreamsException exception) {
                // A failure reported by the API keeps the current rows. The footer is refreshed
                // with the current connection state, and only an empty list gets the empty-state
                // text.
                adapter.setNetworkConnectedFlag(NetworkUtils.isConnected());
                adapter.refreshLoadingFooter();

                if (adapter.getItems().isEmpty()) {
                    adapter.replaceAll(new ArrayList<NotificationItem>());
                    adapter.setEmptyText(NotificationActivity.this.getResources().getString(R.string.notifications_not_in_this_view));

                    adapter.notifyDataSetChanged();
                }

                if (adapter.getItems().isEmpty()) {

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError e2) {
                // On a transport error the list falls back to the local database. The comma-joined
                // ids saved under "Notification" are split into the "result" extra, and loader 12
                // is restarted; its onLoadFinished then merges the stored rows.
                String error = ErrorMessages.getErrorMessage(e2, NotificationActivity.this);

                // The adapter receives the readable error text and a false flag before the
                // fallback runs.
                adapter.setNetworkState(error, false);

                String ids = EncryptedPrefs.INSTANCE
                        .readString("Notification");

                getIntent().putExtra("isPrev", true);

                getIntent().putStringArrayListExtra("result", MailUtils.splitCsv(ids));


                // restartLoader runs a fresh query with these extras even if loader 12 exists, so
                // each error reloads the current saved ids.
                NotificationActivity.this.getSupportLoaderManager()
                        .restartLoader(12, getIntent().getExtras(), loaderCallbacks);


                if (adapter.getItems().isEmpty()) {
                    adapter.replaceAll(new ArrayList<NotificationItem>());
                    adapter.setEmptyText(NotificationActivity.this.getResources().getString(R.string.notifications_not_in_this_view));

                    adapter.notifyDataSetChanged();
                }

                // When rows are on screen, the error text appears as a snackbar. An empty list
                // relies on the empty-state text instead.
                if(!adapter.getItems().isEmpty()){
                    try {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), ErrorMessages.getMessage(e2, NotificationActivity.this), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * POOR shows the banner, CONNECTED and LOST hide it, and any other status leaves it as it is.
     */
    private void updateNetworkBanner(NetworkStatus status) {
        if (status == NetworkStatus.POOR) {
            findViewById(R.id.poor_network_banner).setVisibility(View.VISIBLE);
        } else if (status == NetworkStatus.CONNECTED || status == NetworkStatus.LOST) {
            findViewById(R.id.poor_network_banner).setVisibility(View.GONE);

        }
    }

    /**
     * Folds database rows into the current list. An empty list simply takes the rows. Otherwise
     * the direction is chosen first: loaded rows that begin with the last shown id continue the
     * list at the end, and in every other case they go in at the front, at the index each holds in
     * the loaded list. A row whose id is already shown is moved or replaced rather than added
     * twice.
     */
    private void mergeNotifications(List<NotificationItem> items, Bundle arguments) {
        swipeRefresh.setRefreshing(false);


        if (adapter != null && !adapter.getItems().isEmpty()) {

            ArrayList<String> ids = new ArrayList<>();
            for (NotificationItem item : adapter.getItems()) {
                if (item != null) ids.add(item.getNotificationId());
            }

            // True when the loaded page continues after the last shown item.
            boolean prependOlderItems = false;

            try {


                // Example: shown [a, b, c] and loaded [c, d] start with the last shown id, so the
                // flag is true and d is appended, giving [a, b, c, d]. Loaded [x, a] gives false,
                // so x goes in at index 0 and a is replaced in place, giving [x, a, b, c].
                if (adapter.getItems() != null && adapter.getItems().size() > 0 && items.size() > 0) {
                    if (adapter.getItems().get(adapter.getItems().size() - 1).getNotificationId().equalsIgnoreCase(items.get(0).getNotificationId())) {
                        prependOlderItems = true;
                    } else {
                        if (adapter.getItems().get(0).getNotificationId().equalsIgnoreCase(items.get(0).getNotificationId())) {
                            prependOlderItems = false;

                        } else {
                            prependOlderItems = false;
                        }
                    }
                } else {
                    prependOlderItems = false;
                }

            } catch (Exception e) {
                prependOlderItems = false;
                e.printStackTrace();
            }


            for (NotificationItem item : items) {

                int addPosition;
                if (prependOlderItems) {
                    addPosition = adapter.getItems().size();
                } else {
                    addPosition = 0;
                }

                // The id list is rebuilt for each loaded item, because the adds and removes below
                // shift positions.
                ArrayList<String> itemIds = new ArrayList<>();
                for(int i = 0;i< adapter.getItems().size(); i++){
                    if (adapter.getItems().get(i) != null) {
                        itemIds.add(adapter.getItems().get(i).getNotificationId());
                    }
                }

                if (itemIds.contains(item.getNotificationId())) {


                    int pos = itemIds.indexOf(item.getNotificationId());

                    if (pos > -1) {

                        if (!prependOlderItems) {

                            // Front insertion keeps the loaded list's order: a shown row at a
                            // different index is moved to its index in the loaded list, and one at
                            // the same index is replaced in place.
                            if (pos != items.indexOf(item)) {
                                adapter.removeItem(pos);
                                adapter.addItem(items.indexOf(item), item);
                            } else {
                                adapter.replaceItem(items.indexOf(item), item);
                            }

                        } else {

                            if (pos != items.indexOf(item)) {

                                adapter.removeItem(pos);
                                // addPosition was measured before the removal, so addPosition - 1
                                // equals the shortened list's size and the row ends up last.
                                // Example: 3 rows, remove one, insert at 2, the new end.
                                adapter.addItem(addPosition - 1, item);

                                continue;

                            } else {
                                adapter.replaceItem(pos, item);
                                continue;
                            }


                        }
                    } else {
                        adapter.addItem(addPosition, item);
                        if (addPosition == 0) {

                            recyclerView.scrollToPosition(0);
                        }
                    }
                }else{

                    if (!prependOlderItems) {

                        // A new row goes in at its index in the loaded list, and the whole list is
                        // redrawn after each insert.
                        adapter.addItem(items.indexOf(item), item);
                        adapter.notifyDataSetChanged();
                        continue;

                    }
                    adapter.addItem(addPosition, item);

                }


            }

        } else {
            adapter.replaceAll(items);
        }


        adapter.resetLoadingMore();
        adapter.notifyDataSetChanged();
        // Two seconds later the shown ids are saved as one comma-joined string for the offline
        // fallback in onError. An empty list while offline gets a no-internet snackbar. The save
        // runs even for an empty list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> ids = new ArrayList<>();
                for (NotificationItem item : adapter.getItems()) {
                    if (item != null) ids.add(item.getNotificationId());
                }

                EncryptedPrefs.INSTANCE
                        .putString("Notification", MailUtils.joinWithComma(ids));


                if (adapter.getItems()
                        .isEmpty()) {
                    if (!NetworkUtils.isConnected()) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.noInternet, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }

            }
        }, 2000);


    }

    /**
     * Load-more handler. It shows the footer and, when connected, fetches the next page with the
     * shown row count as start. Offline it only refreshes the footer. It does nothing when the
     * list is empty.
     */
    private void loadOlderNotifications() {


        if (!adapter.getItems()
                .isEmpty()) {
            adapter.showLoadingFooter();
            String token = (adapter.getItems()
                    .get(adapter.getItems()
                            .size() - 1) != null ?
                    adapter.getItems()
                            .get(adapter.getItems()
                                    .size() - 1) :
                    adapter.getItems()
                            .get(adapter.getItems()
                                    .size() - 2)).getNotificationId();


            if (NetworkUtils.isConnected()) {
                try {
                    // Passing the row count as start makes fetchNotifications request from size -
                    // 1: 20 rows ask from offset 19, and the success path drops the overlapping
                    // first item.
                    fetchNotifications(false, this.adapter.getItems().size(), false);
                } catch (Exception e) {
                }
            } else {
                adapter.refreshLoadingFooter();
            }
        }


    }

    /**
     * Pull-to-refresh. It fetches the first page again, as the first load does.
     */
    @Override
    public void onRefresh() {


        try {

            // If the first child on screen is the loading footer, the refresh is cancelled at
            // once. With no child, getChildAt returns null, the call throws, and the catch lets
            // the refresh go ahead.
            Object temp = recyclerView.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER);


            if (temp instanceof EndlessAdapter.FooterHolder) {
                swipeRefresh.setRefreshing(false);
                return;
            }
            if (adapter.getItems() != null) {
                adapter.getItems()
                        .isEmpty();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        Handler handler = new Handler();
        // The spinner is stopped after 4 seconds even if no reply has come. addNotifications and
        // mergeNotifications stop it sooner when they run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                swipeRefresh.setRefreshing(false);
            }
        }, 4000);


        try {
            // start 0 with isPrev false takes the first-page branch, which replaces the list when
            // data comes back.
            fetchNotifications(false, 0,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The back arrow drawable is tinted white and used as the up indicator.
        Drawable arrow = this.getResources()
                .getDrawable(R.drawable.ic_arrow_back_black_24dp);
        arrow.setColorFilter(this.getResources()
                .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(arrow);

        // The observer is tied to this activity's lifecycle, so banner updates stop when it is
        // destroyed.
        new NetworkLiveData(this.getApplicationContext())
                .observe(this, this.networkStateObserver);

        this.swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        this.recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefresh.setOnRefreshListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(
                getResources().getString(R.string.notification_title));


        // The adapter starts with an empty list and the empty-state text.
        this.adapter = new NotificationAdapter(this, new ArrayList(), this.recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setEmptyText(getResources().getString(R.string.notifications_not_in_this_view));
        adapter.setItems(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setThreshold(2);
        // Besides a connectivity change with the footer in view, this listener is the only route
        // to loadOlderNotifications.
        adapter.setLoadMoreListener(new FeedEmptyListener() {
            @Override
            public void onLoadMore() {

                loadOlderNotifications();
            }
        });

        this.fetchNotifications(false, 0,false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Destroys loader 12 so an offline reload cannot deliver rows after the activity is gone.
        this.getSupportLoaderManager()
                .destroyLoader(12);
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(null, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) { }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels every notification this app has posted whenever the screen returns to the
        // foreground.
        NotificationManager notificationManager = (NotificationManager) StreamsApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (this.networkReceiver != null) {
                // Paired with unregisterReceiver in onStop, so the receiver is active only while
                // the activity is started.
                registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }
    }

    /**
     * Adds a fetched page. An empty list takes the page whole and scrolls to the top unless this
     * is a new-intent refresh. Otherwise a new-intent refresh with a positive start puts the items
     * in front through prependItems, and every other page is appended. 100 ms later the ids are
     * saved and new_intent_show is cleared.
     */
    public void addNotifications(List<NotificationItem> items, Bundle arguments) {
        this.swipeRefresh.setRefreshing(false);



        if (adapter.getItems().isEmpty()) {
                adapter.replaceAll(items);
                adapter.notifyDataSetChanged();
                adapter.resetLoadingMore();
            if(!getIntent().getBooleanExtra("new_intent_show", false))
                recyclerView.smoothScrollToPosition(0);
            } else {
                if (getIntent().getBooleanExtra("new_intent_show", false)) {
                    if (arguments.getInt("start", 0) > 0)
                    {
                        adapter.prependItems(items);

                    }
                    else
                        adapter.addAllItems(items);
                } else
                    adapter.addAllItems(items);
        }


        adapter.resetLoadingMore();

        // The save is skipped for an empty list, so the last non-empty id list stays available for
        // the offline fallback in onError.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                    ArrayList<String> ids = new ArrayList<>();
                    for (NotificationItem item: adapter.getItems()) {
                        if (item != null) ids.add(item.getNotificationId());
                    }
                    if (!adapter.getItems().isEmpty()) {
                        EncryptedPrefs.INSTANCE
                                .putString("Notification", MailUtils.joinWithComma(ids));
                    }

                if(adapter.getItems()
                        .isEmpty()){
                    try{
                        if(!NetworkUtils.isConnected())
                        {Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout), R.string.noInternet, Snackbar.LENGTH_SHORT);
                            snackbar.show();}
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Clearing the flag after the delay ends refresh mode, so later pages append.
                getIntent().putExtra("new_intent_show",false);

            }

        }, 100);

    }


    /**
     * With an empty list only the adapter's connected flag changes. Otherwise the footer is shown,
     * and if the last fully visible row is the footer, the list scrolls to the end, binds retry
     * and loads the next page. A missing view, such as position -1, throws and is ignored.
     */
    public void onConnectivityChanged(boolean isConnected) {
        if (this.adapter != null) {
            if (this.adapter.getItems()
                    .isEmpty()) {
                this.adapter.setNetworkConnectedFlag(isConnected);
                return;
            }

            this.adapter.showLoadingFooter();
            try {
                Object holder = this.recyclerView.getLayoutManager()
                        .findViewByPosition(((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition())
                        .getTag(R.id.TAG_VIEW_HOLDER);
                if (holder != null && (holder instanceof EndlessAdapter.FooterHolder)) {
                    this.recyclerView.smoothScrollToPosition(this.adapter.getItemCount());
                    ((EndlessAdapter.FooterHolder) holder).bindRetryListener();
                    loadOlderNotifications();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Requests newer items with isPrev and new_intent_show set and the shown row count as start.
     * fetchNotifications then sends offset -1, and its success path removes duplicates and
     * prepends the items.
     */
    public void loadNewNotifications() {
        String token = null;

        if (this.adapter.getItems() != null && !this.adapter.getItems()
                .isEmpty()) {
            token = this.adapter.getItems()
                    .get(0)
                    .getNotificationId();
        }

        try {
            fetchNotifications(true, this.adapter.getItems().size(),true);
        } catch (Exception e) {
        }
    }

    /**
     * Binds NotificationItems into rows of one view type on top of EndlessAdapter, which provides
     * paging, the footer and the empty text. Each row plays its entry animation once, the first
     * time it scrolls into view.
     */
    class NotificationAdapter extends EndlessAdapter<NotificationItem> {


        /**
         * Highest position that has played its entry animation. Rows at or below it are reset
         * instead, so scrolling back does not replay the animation.
         */
        private int lastPosition = -1;

        private boolean animateItems = true;

        private Interpolator interpolator = new LinearInterpolator();

        private int pendingPosition = -1;

        private float fadeOffset = 0.0f;


        public NotificationAdapter(Activity context, ArrayList<NotificationItem> items, RecyclerView recyclerView) {
            super(context, items, recyclerView, 2);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

            recyclerView.clearAnimation();
        }


        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

        }

        @Override
        public int getItemType(int position) {
            // Every data row reports type 1, so createItemHolder always builds a
            // NotificationViewHolder.
            return 1;
        }

        @Override
        public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {


            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            // The avatar is cleared first, so a recycled row does not show the previous item's
            // picture while the new one loads.
            NotificationViewHolder.getAvatar(viewHolder).setImageDrawable(null);
            holder.itemView.setTag(R.id.NOTIFICATION_ITEM_POSITION, position);

            if (holder instanceof NotificationViewHolder) {
                // adapter is the activity's field, which is this same adapter instance.
                NotificationItem item = adapter.getItems()
                        .get(position);

                NotificationViewHolder.getTimeline(viewHolder).setText(item.getDisplayName2());


                int drawable = -1;

                try {
                    // The avatar uses the first id in the comma-separated recipient list, loaded
                    // as a GlideUrl with the user thumbnail as placeholder and error image. No
                    // recipients shows the thumbnail directly. Any exception leaves the cleared
                    // avatar.
                    ArrayList<String> recipientsList = MailUtils.splitCsv(item.getRecipientZuids());
                    String recipient = "";

                    if(!recipientsList.isEmpty()){
                        recipient = recipientsList.get(0);

                        GlideUrl iconReq = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(recipient));
                        ImageLoader.with(StreamsApplication.getInstance()).load(iconReq).placeholder(androidx.core.content.ContextCompat.getDrawable(StreamsApplication.getInstance(), R.drawable.user_thumbnail)).error(androidx.core.content.ContextCompat.getDrawable(StreamsApplication.getInstance(), R.drawable.user_thumbnail)).into( NotificationViewHolder.getAvatar(viewHolder));

                    }else{
                        NotificationViewHolder.getAvatar(viewHolder).setImageDrawable(NotificationActivity.this.getResources()
                                .getDrawable(R.drawable.user_thumbnail));
                    }
                } catch (Exception e) { }

                // The entity type picks the type icon. Types without a case, such as 5, keep
                // drawable at -1, which skips the icon load and hides the icon view below.
                switch (item.getType()) {

                    case 1:

                        drawable = R.drawable.fab_mail;
                        break;

                    case 2:

                        drawable = R.drawable.notes;
                        break;

                    case 3:

                        drawable = R.drawable.task;
                        break;

                    case 4:

                        drawable = R.drawable.event;
                        break;

                    case 6:

                        drawable = R.drawable.status;
                        break;

                }


                if (drawable > 0) {

                    try {
                        // The icon is tinted notification_entity_grey. A failure only logs and
                        // leaves the view as it was.
                        com.zoho.mail.jambav.widget.ImageLoader.with( NotificationActivity.this.getApplicationContext() )
                                .tint( NotificationActivity.this.getResources().getColor(R.color.notification_entity_grey) )
                                .icon( drawable )
                                .build()
                                .into(NotificationViewHolder.getEntityIcon(viewHolder));
                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

                // Only action ids 52 and 117 leave the action button visible, with the accept
                // label. NotificationClickListener acts on the same ids.
                switch (item.getActionId()) {
                    case 52:
                    case 117:
                        viewHolder.actionButton.setText(NotificationActivity.this.getString(R.string.accept));
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        break;
                    case 42:
                    case 59:
                        viewHolder.actionButton.setText(NotificationActivity.this.getString(R.string.snooze));
                        // the button stays hidden for these actions
                    default:
                        viewHolder.actionButton.setVisibility(View.GONE);

                }

                NotificationViewHolder.getEntityIcon(viewHolder).setVisibility(drawable == -1 ? View.GONE : View.VISIBLE);

                try {
                    // The summary is rendered as HTML. Any exception while parsing it leaves the
                    // message empty.
                    NotificationViewHolder.getMessage(viewHolder).setText(Html.fromHtml(item.getSummary()));
                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationViewHolder.getMessage(viewHolder).setText(Html.fromHtml(""));
                }

            }




            // Example: binding 0, 1 and 2 animates each and raises lastPosition to 2. Rebinding 1
            // after scrolling back resets its view state instead.
            if (position > this.lastPosition) {
                AnimationHelper.playAnimations(holder.itemView, position, 2);
                this.lastPosition = position;
            } else {
                AnimationHelper.resetViewState(holder.itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_notification, parent, false));
        }

        /**
         * Lets the listener and callbacks reach the host activity for strings and context.
         */
        final NotificationActivity getHostActivity() {
            return NotificationActivity.this;
        }


        /**
         * Holds one row's views. The action button gets a NotificationClickListener, and a tap on
         * the row itself opens comments or shows a toast.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView actionButton;
            private TextView timeline;
            private ImageView entityIcon;
            private AvatarView avatar;
            private TextView message;

            public NotificationViewHolder(View itemView) {
                super(itemView);

                this.avatar = itemView.findViewById(R.id.avatar_photo);
                this.message = itemView.findViewById(R.id.notification_msg);
                this.timeline = itemView.findViewById(R.id.timeline);
                this.entityIcon = itemView.findViewById(R.id.entity_type);
                this.actionButton = itemView.findViewById(R.id.action_btn);
                // Holds the row position, set again on every binding; ConfirmActionCallback reads
                // this tag back as an Integer.
                itemView.setTag(R.id.NOTIFICATION_ITEM_POSITION, getPosition());

                // One listener is made per holder and kept across rebindings. It reads the
                // holder's current position at click time.
                actionButton.setOnClickListener(new NotificationClickListener(this, NotificationAdapter.this, itemView));

                itemView.setOnClickListener(this);

            }

            static TextView getMessage(NotificationViewHolder holder) {
                return holder.message;
            }

            static ImageView getEntityIcon(NotificationViewHolder holder) {
                return holder.entityIcon;
            }

            static TextView getTimeline(NotificationViewHolder holder) {
                return holder.timeline;
            }

            static AvatarView getAvatar(NotificationViewHolder holder){
                return holder.avatar;
            }

            /**
             * Deletes by item: the row index comes from indexOf(item), so a shifted list still
             * loses the right row.
             */
            static void deleteItem(NotificationViewHolder holder, NotificationItem item, int position) {
                holder.deleteNotification(item, position);
            }

            /**
             * Removes the NOTIFICATION table row whose notifyId matches, then the list entry. Each
             * step has its own try, so a database failure still removes the row from the screen.
             */
            private void deleteNotification(NotificationItem item, int position) {

                try {
                    String[] fieldValues = new String[0];
                    fieldValues = new String[]{"notifyId"};

                    String[] values = new String[0];
                    values = new String[]{item.getNotificationId()};
                    StreamDatabaseHelper.getInstance()
                            .deleteWhereAll("NOTIFICATION", fieldValues, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // If the item is no longer in the list, indexOf gives -1, remove throws, and
                    // the catch skips notifyItemRemoved.
                    int index = adapter.getItems()
                            .indexOf(item);
                    adapter.getItems().remove(index);

                    adapter.notifyItemRemoved(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onClick(View view) {
                // The tap is handled 200 ms later, and the position is read inside the delayed
                // task. Action ids 27, 50, 51, 52, 54, 60, 75, 77 and 78 show a not-permitted
                // toast. All others open CommentsActivity for the item, passing the owner id, the
                // dedup key and the item itself as a Parcelable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (NotificationAdapter.this.getItems().get(getPosition()).getActionId()) {

                            case 27:
                            case 50:
                            case 51:
                            case 60:
                            case 75:
                            case 77:
                            case 78:
                            case 54:
                            case 52:

                                ToastHelper.makeToastFromResource(StreamsApplication.getInstance(), R.string.operation_not_permitted, 0)
                                        .show();
                                break;

                            default:

                                CommentsActivity.launchFromEntity(NotificationActivity.this, NotificationViewHolder.this.itemView, adapter.getItems().get(NotificationViewHolder.this.getPosition()).getOwnerZuid(), adapter.getItems().get(NotificationViewHolder.this.getPosition()).getDedupKey(), (Parcelable) adapter.getItems().get(NotificationViewHolder.this.getPosition()), null, false);
                                break;


                        }


                    }
                }, 200L);
            }


        }

    }
}
