/*
 * Shows a paged feed of posts, tasks or notes for one group in a RecyclerView, with the fragment's
 * arguments Bundle acting as shared state for mode, view, paging cursors and flags. Each load
 * builds a task, notes or posts request URL from those arguments and sends it with a response
 * handler; ResponseParser parses the reply and the result is applied on the main thread. There it
 * is merged into the adapter, and the resulting id list is saved in EncryptedPrefs under a key
 * from buildFeedKey. That saved id list is read back to fill the list from the local database, on
 * first display and after failed requests. Connectivity changes, visibility, swipe refresh,
 * reaching the list end and the new-posts banner each start loads; a separate check on resume only
 * stages pending items and reveals the banner.
 */
package app.feeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.Account2;
import app.feed.Group2;
import app.feed.Note;
import app.feed2.FeedViewHolder;
import app.feed3.FeedQueries;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.listener.FeedActionListener;
import app.listener.FeedEmptyListener;
import app.listener.FeedHost;
import app.model.ItemHolder;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.ResponseParser;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;
import app.store.StreamDatabaseHelper;
import app.streams.BaseGroupActivity;
import app.subtasks.EndlessAdapter;
import app.ui.AnalyticsTracker;
import app.ui.AnimationHelper;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.ListPageEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.compose.task.TaskFragment;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import streams.preference.EncryptedPrefs;
import streams.preference.PushRegistry;
import streams.preference.StreamsPrefs;

import ui.EntityActivity;

import static app.streams.GroupListFragment.MODULE_NAMES;

/**
 * The suppressed lint check concerns the Parcelable inherited from BaseNetworkFragment, for which
 * no CREATOR is declared here.
 */
@SuppressLint("ParcelCreator")
public class FeedsFragment extends BaseNetworkFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FeedHost,TaskFragment.TaskSendListener {

    private static final String TAG = "qb.c";
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Created in onActivityCreated and replaced by resetAdapter and restoreArguments; the response
     * handlers read it through getAdapter when a callback runs, so they act on whichever instance
     * is current then.
     */
    private FeedAdapter adapter;
    private RecycleLoaderView stateView;
    /**
     * URL of the last request built by a load method; it is handed to the cancel calls before the
     * next one is built and in resetFeeds.
     */
    private String pendingRequest;
    /**
     * Runs the 100 ms delayed rewrites of the cached id list after removals and id updates.
     */
    private Handler mainHandler = new Handler();
    /**
     * Last fragment created by newInstance and returned by getInstance; being static, it stays
     * referenced until the next newInstance call replaces it.
     */
    private static FeedsFragment instance;


    /**
     * Direction of the last nonzero scroll, true when moving toward the top; the idle-scroll check
     * reads it before reporting a scroll to the top.
     */
    private boolean scrolledUp;
    /**
     * Last value passed to onConnectionChanged; false until the first connectivity broadcast
     * arrives.
     */
    private boolean isOnline;
    /**
     * Set when onConnectionChanged starts the first load for an empty list and cleared by both
     * response handlers, so another broadcast can start a load once a response has come back.
     */
    private boolean loadStarted = false;
    /**
     * Module name that picks the entityType in loadFeeds; starts as MODULE_NAMES[0] and is
     * refreshed from the "state" argument in loadFeedsIfNeeded.
     */
    private  String state=MODULE_NAMES[0];

    /**
     * The runnables last posted on the matching handlers below, kept so cancelPendingRequests and
     * resetFeeds can remove them before they run.
     */
    public Runnable feedUpdateTask;
    public Runnable cacheLoadTask;
    public Runnable errorTask;
    public Runnable pollTask;
    private int pageSize=20;
    private int pageIndex = 0;
    private int permissionRequestCode=9800;

    List<Note> feedItems=new ArrayList<>();

    public Thread loaderThread = new Thread();
    /**
     * Each Handler binds to the looper of the thread that constructs the fragment, normally the
     * main thread, so the posted tasks may touch views.
     */
    public Handler updateHandler = new Handler();
    public Handler cacheHandler = new Handler();
    public Handler errorHandler = new Handler();
    public Handler pollHandler = new Handler();

    /**
     * Loads cached posts by id through a cursor loader; the ids and the isPrev flag come from the
     * Bundle given to onCreateLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        private Bundle lastArgs;

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {

            String where = null;
            String[] arr = new String[0];
            // Kept so onLoadFinished can pass the same Bundle to mergeFeedList, whose isPrev
            // decides whether new rows go to the top or the bottom.
            this.lastArgs = arg1;
            ArrayList results = arg1.getStringArrayList("result");
            boolean isPrev = arg1.getBoolean("isPrev", true);
            // The clause preserves the cached order: for ids [a, b] it becomes postId IN (the
            // placeholders) ORDER BY CASE postId WHEN ? THEN 1 WHEN ? THEN 2 END , postId, so a
            // sorts before b and postId breaks any remaining ties. With no ids, where stays null
            // and the argument array stays empty.
            if (results != null && !results.isEmpty()) {
                where = "postId IN ( " + MailUtils.placeholders(results.size()) + " ) ORDER BY CASE postId";
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        where = where + " WHEN ? THEN " + (i + 1);
                    }
                }
                where = where + " END , postId";
                try {
                    // toArray fails on a non-String element; the exception is printed and arr
                    // keeps its previous empty value.
                    arr = (String[]) results.toArray(new String[results.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each id is bound twice, once in the IN list and once in its CASE branch, so the
                // argument array is the id array joined with itself, e.g. [a, b, a, b].
                arr =MailUtils.concatArrays(arr, arr);
            }
            return FeedQueries.createFeedLoader(getActivity(), where, arr);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
            ArrayList<String> values= new ArrayList<>();
            // The "view" argument is passed to the row reader along with the cursor.
            List<Note> items = FeedQueries.readFeedItems(arg1, getArguments().getString("view"));
            for (Note item : items) {
                values.add((item).getTitleText());
            }
            mergeFeedList(items, lastArgs);
            // Destroys the loader under the id kept in the "loaders" argument (default 0), so a
            // later start with that id runs a new query instead of redelivering this cursor.
            getLoaderManager().destroyLoader(getArguments().getInt("loaders", 0));
            // The rows have already been copied into Note objects, so the cursor can be closed
            // here.
            arg1.close();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };


    /**
     * Runs when the new-posts banner is tapped: hides the banner, clears new_feed_show so later
     * merges stop showing it, reloads the first page and scrolls to the top.
     */
    private void onNewStreamsClicked(View view) {
        AnalyticsTracker.INSTANCE.trackEvent(ListPageEvents.newStories);
        view.setVisibility(View.GONE);
        getArguments().putBoolean("new_feed_show", false);
        onConnectionRetry();
        recyclerView.smoothScrollToPosition(0);


    }


    /**
     * The Bundle becomes the fragment's arguments and is then read and written as its live state;
     * most methods call getArguments() without a null check, so callers must supply one.
     */
    public static FeedsFragment newInstance(Bundle bundleArgs, int page) {
        FeedsFragment self = new FeedsFragment();
        self.setArguments(bundleArgs);
        instance = self;
        return self;
    }


    /**
     * Called from onConnectionChanged when the list already has items: catches up on new posts and
     * resumes paging if the footer is on screen.
     */
    private void updateFeedState() {
        if (adapter.getItems().isEmpty()) {
            loadFeedsIfNeeded();
            adapter.setNetworkConnectedFlag(isOnline);
        }
        // Starts a newer-posts request only when new_feed is set and no such request is already in
        // flight (newFeedsCall).
        if (getArguments().getBoolean("new_feed") && !getArguments().getBoolean("newFeedsCall")) {
            loadNewFeeds();
        }
        try {
            // Looks up the view of the last visible position; this needs a LinearLayoutManager,
            // and any failure here is swallowed.
            View lastView = recyclerView.getLayoutManager().findViewByPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            if (lastView != null) {
                Object holderTag = lastView.getTag(R.id.TAG_VIEW_HOLDER);
                // A visible row without a holder tag leaves the footer as it is.
                if (holderTag == null)
                    return;
                // The footer is visible, so the user reached the end: the list scrolls to the end,
                // the footer gets its retry listener and the next page is requested.
                if (holderTag instanceof EndlessAdapter.FooterHolder) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                    ((EndlessAdapter.FooterHolder) holderTag).bindRetryListener();
                    loadMoreFeeds();
                    return;
                }
            }
            // The last visible row is a normal item, so no loading footer should remain.
            adapter.removeLoadingFooter();
        } catch (Exception e) {
        }
    }


    /**
     * Fallback after a failed request: fills the list from the saved id list and the local
     * database, or shows the empty text. The work is posted to cacheHandler so it runs on the main
     * thread after the current message.
     */
    private void loadFromCache(boolean isFromStart) {
        this.cacheLoadTask = new Runnable() {
            public void run() {
                adapter.refreshLoadingFooter();
                // isFromStart is the failed request's isPrev flag, so only first-page and
                // older-page requests fall back to the cache; a failed newer-posts request only
                // updates the empty state.
                if (!isFromStart) {
                    String result = EncryptedPrefs.INSTANCE.readString(buildFeedKey(getArguments().getString("actiontype")));
                    if (TextUtils2.isEmptyText(result))
                        result = new String();
                    // isPrev true makes mergeFeedList place cached rows it does not already hold
                    // at the top.
                    getArguments().putBoolean("isPrev", true);
                    getArguments().putStringArrayList("result", MailUtils.splitCsv(result));

                     // loadCachedPosts returns before its database query finishes, so the
                     // emptiness check below sees the list as it was before the cached rows
                     // arrive.
                     loadCachedPosts(getArguments());
                }
                if (adapter.getItems().isEmpty()) {
                    // Clearing first_load_live for this feed key lets loadFeedsIfNeeded try a live
                    // load again later.
                    getArguments().putBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")), false);
                    adapter.replaceAll(new ArrayList<>());
                    try {
                        adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
                        adapter.notifyDataSetChanged();
                    } catch (Exception e5) {
                        Logger2.INSTANCE.logDebug(" onFeedVolleyException catch", " onFeedVolleyException error" + e5, null);

                    }
                }
                adapter.removeLoadingFooter();
            }
        };
        cacheHandler.postDelayed(this.cacheLoadTask, 0);
    }


    /**
     * Updates only the empty state: if nothing is listed, the empty-list text is shown and
     * first_load_live is cleared for this feed key; rows already listed stay as they are.
     */
    private void handleFeedsError( StreamsException e) {
        this.errorTask = new Runnable() {
            public void run() {
                adapter.refreshLoadingFooter();
                try {
                    if (adapter.getItems().isEmpty()) {
                        getArguments().putBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")), false);
                        adapter.replaceAll(new ArrayList<>());
                        adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e5) {
                    Logger2.INSTANCE.logDebug(" onFeedsApiException catch", " onFeedsApiException error" + e5, null);
                }
                adapter.removeLoadingFooter();
            }
        };
        this.errorHandler.postDelayed(this.errorTask, 0);
    }


    /**
     * Applies one parsed page on the main thread. The handler passes the request's start cursor as
     * prevPageUid and the request's isPrev flag as newFeedCall, so prevPageUid null means a first
     * page, and newFeedCall true with a cursor means a newer-posts request.
     */
    private void applyFeedsResult(ItemHolder<Note> response, String prevPageUid, boolean newFeedCall) {
        // Only the newest response is applied: an update still queued from an earlier one is
        // dropped.
        this.updateHandler.removeCallbacks(this.feedUpdateTask);
        this.feedUpdateTask = new Runnable() {
            public void run() {
                // Records that a live result has been applied for this feed key; loadFeedsIfNeeded
                // reads this to decide whether to reload.
                getArguments().putBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")), true);
                adapter.removeLoadingFooter();
                if (response != null) {
                    adapter.resetLoadingMore();
                    // response.names holds the post ids of the page in order and becomes the
                    // "result" argument, the same key the cache path uses.
                    getArguments().putStringArrayList("result", response.names);
                    // An empty page, or one whose first id is null, is shown only when it is a
                    // plain first page; the return also skips the empty-text step at the end.
                    if (response.names.size() <= 0 || response.names.get(0) == null) {
                        if (prevPageUid == null && !newFeedCall) {
                            try {
                                showFeedList(response.items, getArguments());

                            } catch (Exception e4) {
                                Logger2.INSTANCE.logDebug(" onFeedsUpdate", "onFeedsUpdate error" + e4, null);
                            }
                        }
                        return;
                    } else {
                        // The previous next-page cursor is kept for the comparison below before
                        // response.title replaces it as the new cursor.
                        String nextPageUid = getArguments().getString("next_page_uid");
                        getArguments().putString("next_page_uid", response.title);
                        if (prevPageUid == null || !getArguments().getBoolean("isPrev")) {
                            // A fresh first page (not isPrev, no start, at least one id) replaces
                            // the list: the saved id list is blanked and the adapter emptied
                            // before the new items are shown.
                            if (!getArguments().getBoolean("isPrev") && getArguments().getString("start") == null && response.names.size() > 0) {
                                EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), new String());
                                adapter.replaceAll(new ArrayList<>());
                                adapter.notifyDataSetChanged();
                            }
                            getArguments().putString("next_page_uid", response.title);
                            // The first flag is true when there was no previous cursor or the new
                            // cursor differs from it, ignoring case: previous null or "A" with new
                            // "B" gives true, previous "a" with new "A" gives false.
                            adapter.setLoadingFinished((nextPageUid != null && !response.title.equalsIgnoreCase(nextPageUid)) || nextPageUid == null, NetworkUtils.isNetworkAvailable());
                            getArguments().putBoolean("new_feed_show", false);
                        } else {
                            // A newer-posts page with a cursor only resets paging when the list is
                            // empty; otherwise the existing cursor handling is left alone.
                            if (adapter.getItems().isEmpty()) {
                                getArguments().putString("next_page_uid", response.title);
                                adapter.setLoadingFinished((nextPageUid != null && !response.title.equalsIgnoreCase(nextPageUid)) || nextPageUid == null, NetworkUtils.isNetworkAvailable());
                            }
                            response.names.size();
                        }
                        if (getActivity() != null) {
                            // For a forward page, the first returned id can be the one already at
                            // the end of the list; it is dropped so that item does not appear
                            // twice.
                            if (!newFeedCall && adapter.getItems().size() > 0) {
                                try {
                                    if (((Note) adapter.getItems().get(adapter.getItems().size() - 1)).getTitleText().equalsIgnoreCase(response.names.get(0))) {
                                        response.items.remove(0);
                                        response.names.remove(0);
                                    }
                                } catch (Exception e2) {
                                    Logger2.INSTANCE.logDebug(" result order", "result order error" + e2, null);
                                }
                            }
                            // A newer-posts request anchored on a cursor always drops its first
                            // returned item; any items left drive the new-posts banner.
                            if (newFeedCall && prevPageUid != null) {
                                response.items.remove(0);
                                response.names.remove(0);
                                if (response.names.isEmpty()) {
                                    getArguments().putBoolean("new_feed_show", false);

                                    try {
                                        getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);

                                    } catch (Exception e7) {
                                        Logger2.INSTANCE.logDebug(" visibility catch", "visibility error" + e7, null);
                                    }
                                } else {
                                    getArguments().putBoolean("new_feed_show", true);
                                    try {
                                        getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
                                        // When the first row is already on screen the new items
                                        // are in view, so the banner is hidden again.
                                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                            if (getView() != null) {
                                                getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e62) {


                                        Logger2.INSTANCE.logDebug(" result order", "result order exception" + e62, null);

                                    }
                                }
                            }
                            // Items left after the trimming above are appended, prepended or
                            // merged by showFeedList.
                            if (response.items.size() > 0) {
                                showFeedList(response.items, getArguments());
                            }
                        }
                        if (getArguments().getBoolean("new_feed")) {
                            getArguments().putBoolean("new_feed", false);
                        }
                    }
                }


                // Whatever path ran, an empty list ends with the empty-list text shown.
                try {
                    if (adapter.getItems().isEmpty()) {
                        adapter.replaceAll(new ArrayList<>());
                        try {
                            adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
                            adapter.notifyDataSetChanged();
                        } catch (Exception e5) {
                            Logger2.INSTANCE.logDebug("adapter catch", "adapter error" + e5, null);

                        }
                    }
                } catch (Exception e3) {
                    Logger2.INSTANCE.logDebug(" adapter catch", "adapter handler error" + e3, null);

                }
            }
        };
        this.updateHandler.postDelayed(this.feedUpdateTask, 0);
    }


    /**
     * Requests the next older page. The cursor is the summary value of the last item, and the
     * request type follows the same rule as reloadFeeds: tasks for MODULE_NAMES[1], notes for
     * MODULE_NAMES[2], posts otherwise.
     */
    private void loadMoreFeeds() {


        if (!adapter.getItems().isEmpty()) {
            String currentSummary=null;


            Note entity = null;
            try {
                // If the last slot holds null, the item before it supplies the cursor; any
                // exception leaves the cursor null.
                entity = adapter.getItems().get(adapter.getItems().size() - 1) != null ? adapter.getItems().get(adapter.getItems().size() - 1) : adapter.getItems().get(adapter.getItems().size() - 2);
                if (entity != null)
                currentSummary=entity.getSummary();
            } catch (Exception e) {
            }

            // A null, empty or "0" cursor means no older page exists, so only the footer is
            // refreshed.
            if (currentSummary == null || currentSummary.isEmpty() || currentSummary.equals("0")) {
                adapter.refreshLoadingFooter();
            } else {
                adapter.showLoadingFooter();
                if (NetworkUtils.isNetworkAvailable()) {
                    // Tasks and notes requests are used only when neither labelId nor userId is
                    // set and the "state" argument matches the module name; every other case loads
                    // posts with the favourite flag.
                    if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[1])){
                        loadTasksFeed(getArguments().getString("groupid"),false,currentSummary,getArguments().getString("view"));

                    }
                    else if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[2])){
                        loadNotes(getArguments().getString("groupid"), false, currentSummary);
                    }

                    else
                    loadFeeds(getArguments().getString("groupid"), false, getArguments().getBoolean("favourite"), currentSummary);
                } else {
                    // Offline: no request is made and the footer is refreshed in place.
                    adapter.refreshLoadingFooter();
                }
            }
        } else  {
            // With an empty list there is no cursor, so the first page is requested with a null
            // start.
            if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[1])){
                loadTasksFeed(getArguments().getString("groupid"),false,null,getArguments().getString("view"));

            }
          else   if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[2])){
                loadNotes(getArguments().getString("groupid"), false, null);
            }
          else
            loadFeeds(getArguments().getString("groupid"), false, getArguments().getBoolean("favourite"), null);
        }
    }

    /**
     * Reloads the first page for pull-to-refresh, retry and visibility changes; whatever isPrev
     * is, the request goes out with isPrev false and a null start.
     */
    private void reloadFeeds(boolean isPrev) {

        try {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                // If the first child is the footer, only the footer is showing, so the spinner is
                // stopped and nothing is requested.
                if (layoutManager.getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER) instanceof EndlessAdapter.FooterHolder) {
                    this.refreshLayout.setRefreshing(false);
                    return;
                }
                if (!(this.adapter.getItems() == null || this.adapter.getItems().isEmpty() || !isPrev)) {
                    String msgId = this.adapter.getItems().get(0).getSummary();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        this.refreshLayout.setRefreshing(false);
        // Clearing new_feed makes the results that follow be shown as a normal load rather than as
        // new posts.
        this.getArguments().putBoolean("new_feed", false);
        if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[1])){
            loadTasksFeed(getArguments().getString("groupid"),false,null,getArguments().getString("view"));

        }
        else   if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[2])){
            loadNotes(getArguments().getString("groupid"), false, null);
        }
      else
        this.loadFeeds(this.getArguments().getString("groupid"), false, this.getArguments().getBoolean("favourite"), null);
    }


    /**
     * Queries the GROUP_WALL table on a background thread for the ids in args' "result", ordered
     * by their position in that list, and hands the rows to mergeFeedList on the UI thread.
     */
    private void loadCachedPosts( Bundle args) {
        Thread searchThread = new Thread() {

            String where = null;
            String[] arr = new String[0];

            private void mergeResults(List data,  Bundle args) {
                mergeFeedList(data, args);

            }

            public void run() {
                ArrayList results = args.getStringArrayList("result");
                if (results != null && !results.isEmpty()) {
                    where = "postId IN ( " + MailUtils.placeholders(results.size()) + " ) ORDER BY CASE postId";
                    if (results.size() > 0) {
                        for(int i = 0; i < results.size(); ++i) {
                            where = where + " WHEN ? THEN " + (i + 1);
                        }
                    }

                    where = where + " END , postId";
                    try {
                        arr = (String[])results.toArray(new String[results.size()]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    arr = MailUtils.concatArrays(arr, arr);
                }

                try {
                    List data= StreamDatabaseHelper.getInstance().queryList("GROUP_WALL",where,arr);
                    data.size();

                    // A detached fragment has no activity, so the rows are dropped rather than
                    // merged.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> mergeResults(data, args));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        searchThread.start();
    }

    public static FeedsFragment getInstance() {
        return instance;
    }


    /**
     * Requests a page of tasks, only while the fragment is visible to the user; isPrev, start and
     * groupid are stored in the arguments first so the response handling can read them back.
     */
    private void loadTasksFeed(String entityId,  boolean isPrev, String start, String filter)
    {
        if(getUserVisibleHint()) {
            getArguments().putBoolean("isPrev", isPrev);
            getArguments().putString("start", start);

            getArguments().putString("groupid", entityId);


            // Label id picked from the "mode" argument: "today" gives "agendaview", "getTasksByMe"
            // or "getGroupTasks" gives null, any other mode gives an empty string.
            String labelId = Objects.equals(getArguments().getString("mode"), "today") ? "agendaview" : (Objects.equals(getArguments().getString("mode"), "getTasksByMe") || Objects.equals(getArguments().getString("mode"), "getGroupTasks")) ? null : "";


            StreamsApplication.cancelPendingRequests(pendingRequest);
            pendingRequest = buildTasksRequest(entityId, filter, isPrev, getArguments().getString("mode"), start, getArguments().getString("catID"),getArguments().getString("status"),getArguments().getString("priority"), labelId);

          StreamsApplication.cancelPendingRequests(pendingRequest);
            // pendingRequest ends up holding this request, built with the labelIdForMyTasks
            // argument, and it is the one fetched below.
            pendingRequest = buildTasksRequest(entityId, filter, isPrev, getArguments().getString("mode"), start, getArguments().getString("catID"),getArguments().getString("status"),getArguments().getString("priority"), getArguments().getString("labelIdForMyTasks"));

            // The type string makes the response handler parse the reply as a task page.
            fetchFeeds(pendingRequest, isPrev, start, getArguments().getString("mode"), "View Group Wall Tasks");
        }
    }
    /**
     * In the unread view, tells the host activity to hide its indicator when the list is empty and
     * show it otherwise; the adapter observer registered in onActivityCreated calls this on every
     * change, insert and remove.
     */
    public void updateUnreadBadge() {
        try {
            if (getArguments().getString("view").equalsIgnoreCase("unread")) {

                if (adapter.getItems().isEmpty()) {
                    if (getActivity() instanceof BaseGroupActivity) {
                        ((BaseGroupActivity) getActivity()).updateSelection(View.GONE);
                    } else if (getActivity() instanceof EntityActivity) {
                        ((EntityActivity) getActivity()).setCurrentEntityType(View.GONE);

                    }
                } else {
                    if (getActivity() instanceof BaseGroupActivity) {
                        ((BaseGroupActivity) getActivity()).updateSelection(View.VISIBLE);
                    } else if (getActivity() instanceof EntityActivity) {
                        ((EntityActivity) getActivity()).setCurrentEntityType(View.VISIBLE);

                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Stops all in-flight work: the network request, the queued update, cache, error and poll
     * tasks, and the loader thread; exceptions are ignored.
     */
    public void cancelPendingRequests() {
        try {
            StreamsApplication.cancelPendingRequests(pendingRequest);
            pollHandler.removeCallbacks(pollTask);
            updateHandler.removeCallbacks(feedUpdateTask);
            loaderThread.interrupt();
            cacheHandler.removeCallbacks(cacheLoadTask);
            errorHandler.removeCallbacks(errorTask);
        }
        catch (Exception e)
        {

        }
    }

    public void onFragmentShown() {
        getUserVisibleHint();
    }

    /**
     * Removes the first item whose title text, trimmed and ignoring case, equals postId; in this
     * class the title text serves as the post id, matched against postId and saved as the cached
     * id list.
     */
    public void removeFeedItem(String postId) {
        for ( int pos = 0; pos < adapter.getItems().size(); pos++) {

            try {
                if (( adapter.getItems().get(pos)).getTitleText().trim().equalsIgnoreCase(postId)) {
                    adapter.getItems().remove(pos);
                    adapter.notifyItemRemoved(pos);
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try {
            adapter.resetLoadingMore();
            // After 100 ms the remaining ids are joined with commas and saved under the feed key,
            // so the cache no longer restores the removed item.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> summaryList = new ArrayList<>();
                    for (Note item : adapter.getItems()) {
                        if (item != null && item instanceof Note)
                            summaryList.add(item.getTitleText());
                    }
                    EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), MailUtils.joinWithComma(summaryList));

                }
            }, 100);

        }
        catch (Exception e)
        {

        }
    }

    /**
     * An unchanged or empty new id removes the old item. Otherwise each item already carrying
     * newId gets its subtask count from the database and the item for oldId is refreshed. The
     * saved id list is then rewritten after 100 ms.
     */
    public void updateFeedItemId(String oldId, String newId) {

        if (oldId.equalsIgnoreCase(newId)||TextUtils2.isEmptyText(newId)) {
            removeFeedItem(oldId);
        } else {
            for ( int pos = 0; pos < adapter.getItems().size(); pos++) {

                try {
                    if (( adapter.getItems().get(pos)).getTitleText().trim().equalsIgnoreCase(newId)) {
                        int position = StreamDatabaseHelper.getInstance().countSubtasks(newId);
                        ( adapter.getItems().get(pos)).setSubtaskCount(position);
                        refreshFeedItem(oldId);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            try {
                adapter.resetLoadingMore();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> summaryList = new ArrayList<>();
                        for (Note item : adapter.getItems()) {
                            if (item != null && item instanceof Note)
                                summaryList.add(item.getTitleText());
                        }
                        EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), MailUtils.joinWithComma(summaryList));

                    }
                }, 100);

            }
            catch (Exception e)
            {

            }
        }

    }


    /**
     * Finds the list view and builds the adapter if needed, empties the list and, when the refresh
     * layout exists and the fragment is visible, requests the first page of posts.
     */
    public void setupFeedList() {
        try {
            if (this.recyclerView == null) {
                this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
                this.recyclerView.setHasFixedSize(true);
            }
            if (this.adapter == null) {
                this.adapter = new FeedAdapter(getActivity(), null, this.recyclerView);
                this.adapter.onAttachedToRecyclerView(this.recyclerView);
                adapter.setEmptyText(getResources().getString(R.string.no_feed_in_this_view));
                this.recyclerView.setAdapter(this.adapter);
            }
            this.adapter.replaceAll(new ArrayList<>());
            this.adapter.setItems(null);
            this.adapter.setLoadingFinished(false, NetworkUtils.isNetworkAvailable());
            this.adapter.notifyDataSetChanged();
            if (this.refreshLayout != null && getUserVisibleHint()) {
                {
                    loadFeeds(getArguments().getString("groupid"), false, getArguments().getBoolean("favourite"), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snackbar duration -1 is Snackbar.LENGTH_SHORT; the reload is attempted even while offline.
     */
    public void onConnectionRetry() {
        if (!this.isOnline) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.noInternet, -1).show();
        }
        reloadFeeds(true);



    }

    /**
     * Puts a loaded page on screen and saves the resulting id list. Into an empty list the items
     * replace everything; otherwise they are prepended for a newer-posts page with a cursor and
     * appended in every other case.
     */
    public void showFeedList(List<Note> newItems, Bundle args) {
        try {
            this.refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.adapter.getItems().isEmpty()) {
            this.adapter.replaceAll(newItems);
            this.adapter.notifyDataSetChanged();
            this.adapter.resetLoadingMore();
            if (!this.getArguments().getBoolean("new_feed")) {
                {
                    // A paged load into an empty list scrolls back to the top.
                    if (args.getString("start") != null) {
                        this.recyclerView.smoothScrollToPosition(0);
                    }

                }
            } else {
                // In new-posts mode the banner is shown unless the first row is already visible.
                try {
                    getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
                    if (((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            if (this.getArguments().getBoolean("new_feed") && args.getString("start") != null) {
                this.adapter.prependItems(newItems);
            } else {
                this.adapter.addAllItems(newItems);
            }
            // Passes the adapter's own items, so every id sits at the same index in both lists and
            // each item takes mergeFeedList's rebind path instead of being inserted again.
            this.mergeFeedList(this.adapter.getItems(), args);
        }
        this.getArguments().putBoolean("new_feed", false);
        this.adapter.resetLoadingMore();
        ArrayList<String> summaryList = new ArrayList<>();
        for (Note item : this.adapter.getItems()) {
            if (item != null && item instanceof Note) {
                summaryList.add(( item).getTitleText());
            }
        }
        // The cached id list always mirrors the adapter after a change, so a later cache load
        // restores the same items in the same order.
        EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), MailUtils.joinWithComma(summaryList));
    }


    /**
     * Merges items into the list by title-text id, using args' isPrev (default true) to choose the
     * top or the bottom. Ids already present are rebound in place, or moved when new_feed is set
     * and their order differs; unknown ids are inserted. An empty list is replaced outright.
     */
    public void mergeFeedList(List<Note> items, Bundle args) {
        int currentIndex;
        this.refreshLayout.setRefreshing(false);
        boolean pre = args.getBoolean("isPrev", true);
        if (!this.adapter.getItems().isEmpty()) {
            List<String> newsuggestionmergeLocal = new ArrayList<>();
            for (int x = 0; x < items.size(); x++) {
                if (items.get(x) != null) {
                    newsuggestionmergeLocal.add(items.get((x)).getTitleText());
                }
            }
            // With pre true, each unknown item is inserted at index 0 in turn, so the last item of
            // the input ends up first; with pre false each goes to the current end.
            for (Note suggestion : items) {
                List<String> suggestionList = new ArrayList<>();
                if (pre) {
                    currentIndex = 0;
                } else {
                    currentIndex = this.adapter.getItems().size();
                }
                // The adapter's id list is rebuilt for every incoming item because earlier inserts
                // and moves shift positions.
                for (int x = 0; x < this.adapter.getItems().size(); x++) {
                    if (this.adapter.getItems().get(x) != null) {
                        suggestionList.add(this.adapter.getItems().get((x)).getTitleText());
                    }
                }
                try {
                    if (suggestionList.contains(suggestion.getTitleText())) {
                        int pos = suggestionList.indexOf(suggestion.getTitleText());
                        if (pos > -1) {
                            if (pre) {
                                // The item sits at a different index than in the incoming list; it
                                // is moved to the top only in new-posts mode and otherwise left
                                // where it is.
                                if (pos != newsuggestionmergeLocal.indexOf(suggestion.getTitleText())) {
                                    if (this.getArguments().getBoolean("new_feed")) {
                                        this.adapter.removeItem(pos);
                                        this.adapter.addItem(currentIndex, suggestion);
                                    }
                                } else {
                                    // Same position in both lists: any on-screen holder for this
                                    // id is rebound with the new data directly, then the adapter
                                    // slot is replaced.
                                    for (int x2 = 0; x2 < this.recyclerView.getChildCount(); x2++) {
                                        try {
                                            FeedViewHolder holder = (FeedViewHolder) recyclerView.getLayoutManager().getChildAt(x2).getTag(R.id.TAG_VIEW_HOLDER);
                                            if (holder.matchesId(suggestion.getTitleText()))
                                                holder.bind(suggestion);

                                        } catch (Exception e) {

                                        }


                                    }
                                    this.adapter.setItem(pos, suggestion);
                                }
                            } else if (pos != newsuggestionmergeLocal.indexOf(suggestion.getTitleText())) {
                                if (this.getArguments().getBoolean("new_feed")) {
                                    this.adapter.removeItem(pos);
                                    // currentIndex was the size before the removal, so
                                    // currentIndex - 1 is the new end: with 5 items and the match
                                    // at 2, the item is removed and re-added at 4.
                                    this.adapter.addItem(currentIndex - 1, suggestion);
                                }
                            } else {
                                for (int x3 = 0; x3 < this.recyclerView.getChildCount(); x3++) {
                                    try {
                                        if (recyclerView.getLayoutManager().getChildAt(x3).getTag(R.id.TAG_VIEW_HOLDER) instanceof FeedViewHolder) {
                                            FeedViewHolder holder = (FeedViewHolder) recyclerView.getLayoutManager().getChildAt(x3).getTag(R.id.TAG_VIEW_HOLDER);
                                            if (holder.matchesId(suggestion.getTitleText()))
                                                holder.bind(suggestion);
                                        } else if (recyclerView.getLayoutManager().getChildAt(x3).getTag(R.id.TAG_VIEW_HOLDER) instanceof EndlessAdapter.ErrorHolder) {
                                            EndlessAdapter.ErrorHolder holder3 = (EndlessAdapter.ErrorHolder) recyclerView.getLayoutManager().getChildAt(x3).getTag(R.id.TAG_VIEW_HOLDER);
                                        }
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                                this.adapter.setItem(pos, suggestion);
                            }
                        } else if (pre) {
                            this.adapter.addItem(currentIndex, suggestion);
                            if (currentIndex != 0) {
                                continue;
                            } else if (!this.getArguments().getBoolean("new_feed")) {
                                this.recyclerView.scrollToPosition(0);
                            } else {
                                try {
                                    getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
                                    if (((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                        getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                            }
                        } else {
                            this.adapter.addItem(currentIndex, suggestion);
                        }
                    } else if (pre) {
                        this.adapter.addItem(currentIndex, suggestion);
                    } else {
                        this.adapter.addItem(currentIndex, suggestion);
                    }
                } catch (IndexOutOfBoundsException e6) {
                    e6.printStackTrace();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        } else {
            this.adapter.replaceAll(items);
            this.adapter.notifyDataSetChanged();
            // Unless the new-posts banner is wanted, a filled list scrolls to the top; otherwise
            // the banner is shown unless the first row is already visible.
            if (!this.getArguments().getBoolean("new_feed_show")) {
                if (!this.adapter.getItems().isEmpty()) {
                    this.recyclerView.smoothScrollToPosition(0);
                }
            } else {
                try {
                    getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
                    if (((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
                    }
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
        }
        this.adapter.resetLoadingMore();
        ArrayList<String> summaryList = new ArrayList<>();
        for (Note item : this.adapter.getItems()) {
            if (item != null && item instanceof Note) {
                summaryList.add(( item).getTitleText());
            }
        }
        // Saves the merged order as the cached id list under the current feed key.
        EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), MailUtils.joinWithComma(summaryList));
    }


    public void onBecameHidden() {
    }

    /**
     * Swaps in a fresh, empty adapter on the existing list view; the observer, footer text and
     * listeners set in onActivityCreated are not attached to it here.
     */
    public void resetAdapter() {
        if (this.recyclerView != null) {
            {
                this.adapter = new FeedAdapter(getActivity(), null, this.recyclerView);
                this.adapter.onAttachedToRecyclerView(this.recyclerView);
                this.adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void onBecameVisible() {
        this.loadFeedsIfNeeded();
    }

    /**
     * Sets unread to 0 for every listed post in GROUP_WALL, empties the list and the saved id
     * list, confirms with a snackbar, then requests the first page of posts again.
     */
    public void markAllRead() {


        for (int pos = 0; pos < adapter.getItems().size(); pos++) {
            try {
                StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL","unread", String.valueOf(0), "postId", adapter.getItems().get(pos).getTitleText());
                int unreadCount =(Integer)StreamDatabaseHelper.getInstance().queryColumnValue("unread", "GROUP_WALL", "postId", adapter.getItems().get(pos).getTitleText()
                                                                ,1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), new String());

        Snackbar.make(getView(), R.string.done, -1).show();
        adapter.removeLoadingFooter();
        getArguments().putBoolean("new_feed", false);

        loadFeeds(getArguments().getString("groupid"), false, getArguments().getBoolean("favourite"), null);
    }

    /**
     * Only the unread view marks items as read, and only for views that were not recycled; the
     * adapter calls this through onReadStateChanged.
     */
    public void onItemShown(int position, boolean recycled) {
        if (getArguments().getString("view").equalsIgnoreCase("unread")) {
            if (!recycled) {
                markItemRead(position);
            }
        }
    }

    /**
     * In the unread view the matching item is removed; in other views it is replaced with its
     * current GROUP_WALL row. Only the first match is handled.
     */
    public void refreshFeedItem(String postId) {
        for ( int pos = 0; pos < adapter.getItems().size(); pos++) {

            try {
                if (adapter.getItems().get(pos) != null) {
                    if (adapter.getItems().get(pos) != null) {
                        if ((adapter.getItems().get(pos)).getTitleText().trim().equalsIgnoreCase(postId)) {
                            if (getArguments().getString("view").equals("unread")) {
                                adapter.getItems().remove(pos);
                                adapter.notifyItemRemoved(pos);
                                break;
                            }
                            Note data = StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(adapter.getItems().get(pos).getTitleText())});

                            adapter.replaceItem(pos, data);
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The matching item is replaced with its GROUP_WALL row after its record has been edited in
     * memory; nothing is written back to the database here. The category value goes into both
     * display name and token, and the posted-by value into the session id.
     */
    public void updateFeedItemFields(String postId, String updatedBody, String updatedSubject, String updatedCategory, int unreadCount, String updatedPostById) {
        for ( int pos = 0; pos < adapter.getItems().size(); pos++) {

            try {
                if (adapter.getItems().get(pos) != null) {
                    if (adapter.getItems().get(pos) != null) {
                        if ((adapter.getItems().get(pos)).getTitleText().trim().equalsIgnoreCase(postId)) {

                            Note data = StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(adapter.getItems().get(pos).getTitleText())});
                            Account2 profileDetails=data.getNotesRecord();
                            profileDetails.setName(updatedSubject);
                            profileDetails.setDisplayName(updatedCategory);
                            profileDetails.setToken(updatedCategory);
                            profileDetails.setUnreadCount(unreadCount);
                            profileDetails.setSessionId(updatedPostById);
                            data.setNoteRecord(profileDetails);

                            adapter.replaceItem(pos, data);
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionChanged(boolean isOnline) {
        this.isOnline = isOnline;
        if (this.adapter != null) {
            if (this.adapter.getItems().isEmpty()) {
                if (!this.loadStarted) {
                    this.loadStarted = true;
                    loadFeedsIfNeeded();
                }
                this.adapter.setNetworkConnectedFlag(isOnline);
            }
            else {
                updateFeedState();
            }
        }
    }

    @Override
    public void onStateChanged(Group2 groupdata) {
    }

    /**
     * Runs only while visible and after the adapter exists. For an empty list, the saved id list
     * is loaded from the database first. A live reload then follows unless a live result was
     * already applied, and a non-empty list that has had a live result reloads to pick up newer
     * posts.
     */
    public void loadFeedsIfNeeded() {
        if (getUserVisibleHint() && this.adapter != null) {
            if (getArguments().getString("state") != null) {
                state = getArguments().getString("state");
            }
            this.adapter.setEmptyState(1);
            try {
                this.adapter.setEmptyText(getResources().getString(R.string.no_feed_in_this_view));
            } catch (Exception e) {
            }
            try {

                    if (this.refreshLayout != null) {
                        if (this.adapter != null && this.adapter.getItems().isEmpty()) {
                            // isPrev is reset to false and turned back to true only when cached
                            // ids exist, so the cached rows are merged at the top.
                            getArguments().putBoolean("isPrev",  false);
                            if (!getArguments().getBoolean("isPrev")) {
                                String cacheString = EncryptedPrefs.INSTANCE.readString(buildFeedKey(getArguments().getString("actiontype")));
                                if (TextUtils2.isEmptyText(cacheString))
                                    cacheString = new String();
                                if (!TextUtils2.isEmptyText(cacheString)) {
                                    getArguments().putBoolean("isPrev", true);
                                    getArguments().putStringArrayList("result", MailUtils.splitCsv(cacheString));

                                     loadCachedPosts(getArguments());

                                    // Paging is marked finished while cached rows are shown, and
                                    // first_load_live false lets the live reload below go ahead.
                                    this.adapter.setLoadingFinished(true, NetworkUtils.isNetworkAvailable());
                                    getArguments().putBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")), false);

                                }
                            }
                        }
                    }
                // The empty check still sees the list before the cached rows arrive, since
                // loadCachedPosts is asynchronous; an empty "list" argument, set by
                // restoreArguments, also counts as empty here.
                if (this.recyclerView != null && this.adapter != null && ((this.adapter.getItems().isEmpty() || ((ArrayList) getArguments().getParcelableArrayList("list") != null && getArguments().getParcelableArrayList("list").isEmpty())) ) ) {
                    if (!getArguments().getBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")))) {

                        reloadFeeds(false);
                    }
                } else if (this.recyclerView != null && this.adapter != null && this.adapter.getItems().isEmpty() && (ArrayList) getArguments().getParcelableArrayList("list") != null) {
                    getArguments().getParcelableArrayList("list").isEmpty();
                }
                // A live result was applied earlier and items are shown, so a newer-posts style
                // reload follows.
                if (this.recyclerView != null && this.adapter != null && !this.adapter.getItems().isEmpty() && getArguments().getBoolean("first_load_live_" + buildFeedKey(getArguments().getString("actiontype")))) {
                    reloadFeeds(true);
                }
            } catch (Exception e5) {

            }
        }
    }

    /**
     * Unlike removeFeedItem, the id must match the title text exactly, with case and surrounding
     * spaces counting.
     */
    public void removeAdapterItem(String postId) {
        this.adapter.removeItemById(postId);
    }

    public void resetFeeds() {
        if (this.pendingRequest != null) {
            // Cancels the queued request whose tag equals the stored request URL.
            StreamsApplication.getInstance().getRequestQueue().cancelAll(this.pendingRequest);
        }
        this.updateHandler.removeCallbacks(this.feedUpdateTask);
        this.cacheHandler.removeCallbacks(this.cacheLoadTask);
        this.errorHandler.removeCallbacks(this.errorTask);
        this.pollHandler.removeCallbacks(this.pollTask);
        this.loaderThread.interrupt();
        // setupFeedList empties the list and starts a fresh first-page load when the fragment is
        // visible.
        this.setupFeedList();
    }

    public void openGroupPost(final View view, final String postId) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Note data = StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(postId)});
            }
        });
        t.start();

        Bundle params = new Bundle();

        params.putInt("cat", 2);
        params.putString("groupWallId", postId);

    }

    /**
     * Rebuilds the adapter if one was attached, copies saved keys back into the arguments and
     * resets "list" and "result" to empty lists; an exception such as a null savedInstanceState
     * skips the copy silently.
     */
    public void restoreArguments(Bundle savedInstanceState) {
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            {
                this.adapter = new FeedAdapter(getActivity(), null, this.recyclerView);
                this.adapter.onAttachedToRecyclerView(this.recyclerView);
                this.adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        }
        try {
            getArguments().putString("actiontype", savedInstanceState.getString("actiontype"));
            getArguments().putString("groupid", savedInstanceState.getString("groupid"));
            getArguments().putString("view", savedInstanceState.getString("view"));
            getArguments().putInt("entityType", savedInstanceState.getInt("entityType"));
            getArguments().putBoolean("isPrev", savedInstanceState.getBoolean("isPrev", false));
            getArguments().putBoolean("favourite", savedInstanceState.getBoolean("favourite", false));
            getArguments().putString("start", savedInstanceState.getString("start"));
            getArguments().putString("addEntity", savedInstanceState.getString("addEntity"));

            getArguments().putString("search", savedInstanceState.getString("search"));

            getArguments().putString("state", savedInstanceState.getString("state"));
            getArguments().putString("labelId", savedInstanceState.getString("labelId"));
           // An empty "list" makes loadFeedsIfNeeded treat the feed as empty and reload it.
           getArguments().putParcelableArrayList("list",new ArrayList<>());

            getArguments().putStringArrayList("result", new ArrayList<String>());


        } catch (Exception e) {

        }
        if (getArguments() != null) {
            getArguments().putBoolean("listener", getArguments().getBoolean("listener"));
        }
        try {
            if (this.recyclerView != null && this.adapter != null) {
                getArguments().putInt("lastClickedPosition", -1);
                getArguments().putInt("lastClickedPosition", getArguments().getInt("lastClickedPosition"));
            }
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        if (this.adapter != null) {
            this.adapter.setItems(null);
            adapter.notifyDataSetChanged();


        }
    }

    /**
     * Removes the item at position from the unread list and from the saved id list. It then stores
     * the remaining list length as the group's unread count in the GROUPS table and tells a
     * MainActivity host about the new count.
     */
    public void markItemRead(int position) {


        try {

            String itemId = ((FeedAdapter) recyclerView.getAdapter()).getItems().get(position).getPostId();
            String itemIds = new String();
            ArrayList<String> ids = MailUtils.splitCsv(EncryptedPrefs.INSTANCE.readString(buildFeedKey(getArguments().getString("actiontype"))));
            ids.remove(itemId);
            // The remaining ids are joined with commas and passed through dedupeCommaList before
            // being saved.
            itemIds = MailUtils.dedupeCommaList(MailUtils.joinWithComma(ids));
            EncryptedPrefs.INSTANCE.putString(buildFeedKey(getArguments().getString("actiontype")), itemIds);
            ((FeedAdapter) recyclerView.getAdapter()).removeItem(position);
            if (((FeedAdapter) recyclerView.getAdapter()).getItems().size() >= position) {
                // Rebinds every row from position up to the new item count so the shifted rows
                // show their new positions.
                recyclerView.getAdapter().notifyItemRangeChanged(position, (((FeedAdapter) recyclerView.getAdapter()).getItems().size()));
            }

            if (getActivity() instanceof BaseGroupActivity) {
                ((BaseGroupActivity) getActivity()).notifyFragment(itemId);
            }

        } catch (Exception e6) {
            e6.printStackTrace();
        }
        // Runs even if the removal above failed; in the unread view the remaining list length
        // stands for the unread count.
        StreamDatabaseHelper.getInstance().updateStringColumn("GROUPS","groupUnreadCount", String.valueOf((((FeedAdapter) recyclerView.getAdapter()).getItems().size())), "groupId", getArguments().getString("groupid"));

        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateGroupUnreadCount(getArguments().getString("groupid"), ((FeedAdapter) recyclerView.getAdapter()).getItems().size());


    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads the first page through reloadFeeds.
        reloadFeeds(true);

    }
    public boolean hasNotificationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return androidx.core.content.ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.POST_NOTIFICATIONS") == 0;
    }

    public void requestNotificationPermission() {
        // The result arrives in onRequestPermissionsResult with request code 9800.
        ActivityCompat.requestPermissions(this.getActivity(), new String[]{"android.permission.POST_NOTIFICATIONS"}, this.permissionRequestCode);
    }
    /**
     * Sends a list request. The handler receives the start cursor as its source and the isPrev
     * flag as fromCache, and TAG both tags the request and selects the task, notes or posts
     * parser; str is not read.
     */
    public void fetchFeeds(String requestBody, final boolean b, final String prevPageUid, final String str, final String TAG) {
        String tag2 = TAG;
        StreamsRequests.createMultipartRequest(requestBody, new StreamListResponseHandler(this, prevPageUid, b, tag2), tag2, null);


    }
    /**
     * Builds the posts URL in one of three shapes. A non-null search gives a search request of 20
     * items from start 0, with the text taken from the "search" argument. A label id gives a
     * 10-item page without favourite or hashTag. Every other case gives a 20-item page with
     * favourite and an optional hashTag.
     */
    public String buildFeedRequest(String actionType, String groupId, String view, int entityType, boolean isPrev, boolean favourite, String labelId, String start, String hashTag, String userId, String search) {
        ArrayList params = new ArrayList();
        if(search!=null) {
            params.add(new Pair("mode", "searchStreams"));
            params.add(new Pair("actionType", actionType));
            params.add(new Pair("streamsView", "true"));
            params.add(new Pair("groupId", groupId));
            params.add(new Pair("range", String.valueOf(20)));

            params.add(new Pair("entityType", String.valueOf(entityType)));
            params.add(new Pair("start",String.valueOf(0)));
            params.add(new Pair("grid", String.valueOf(true)));
            params.add(new Pair("SearchStr",String.valueOf(getArguments().getString("search"))));


        }
        else {
            if (labelId != null) {
                params.add(new Pair("mode", "posts"));
                params.add(new Pair("actionType", actionType));
                params.add(new Pair("streamsView", "true"));
                params.add(new Pair("groupId", groupId));
                params.add(new Pair("range", String.valueOf(10)));

                params.add(new Pair("entityType", String.valueOf(entityType)));
                params.add(new Pair("view", view));
                params.add(new Pair("isPrev", String.valueOf(isPrev)));

            } else {
                params.add(new Pair("mode", "posts"));
                params.add(new Pair("actionType", actionType));
                params.add(new Pair("streamsView", "true"));
                params.add(new Pair("groupId", groupId));
                params.add(new Pair("range", String.valueOf(20)));

                params.add(new Pair("entityType", String.valueOf(entityType)));
                params.add(new Pair("view", view));
                params.add(new Pair("isPrev", String.valueOf(isPrev)));

                params.add(new Pair("favourite", String.valueOf(favourite)));
                if (hashTag != null) {
                    params.add(new Pair("hashTag", hashTag));
                }

            }
        }
            // start, userId and labelId are appended after any of the three shapes; with a search
            // and a cursor, both start=0 and the cursor are sent.
            if (start != null) {
                params.add(new Pair("start", start));
            }
            if (userId != null) {
                params.add(new Pair("userId", userId));
            }

            if (labelId != null) {
                params.add(new Pair("labelId", labelId));
            }
            return StreamsRequests.buildUrl(100, params);
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        this.refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
        this.refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.refreshLayout.setOnRefreshListener(this);
            this.adapter = new FeedAdapter(getActivity(), null, this.recyclerView);
            this.adapter.onAttachedToRecyclerView(this.recyclerView);
            this.adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
            this.recyclerView.setAdapter(this.adapter);
        registerForContextMenu(this.recyclerView);

        try {
            // Every full change, insert or removal re-evaluates the unread indicator.
            this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateUnreadBadge();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateUnreadBadge();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateUnreadBadge();
                }
            });
            try {
                this.stateView = (RecycleLoaderView) getView().findViewById(R.id.state_view);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The footer text follows the current "view" argument.
            this.adapter.setFooterText(this.getArguments().getString("view"));
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    // 0 is RecyclerView.SCROLL_STATE_IDLE, so the checks run once scrolling stops
                    // and at least one row is laid out.
                    if (newState == 0 && recyclerView.getLayoutManager().getChildAt(0) != null) {

                        int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if ((recyclerView.getLayoutManager()).getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER) instanceof FeedViewHolder) {
                            // The first row counts as at the top when it is a feed item at
                            // position 0 whose top edge is within 30 pixels of the list's top.
                            if (pos == 0 && recyclerView.getLayoutManager().getChildAt(0).getTop() <= 30) {
                                // Skips the case where the last item is fully visible too, i.e.
                                // the whole list fits on screen.
                                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() != adapter.getItems().size() - 1) {
                                    if (getActivity() instanceof BaseGroupActivity) {
                                        try {
                                            getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
                                            // Only an upward scroll that ends with the first row
                                            // exactly at 0 is reported to the host's content
                                            // fragment.
                                            if (scrolledUp) {
                                                if (recyclerView.getLayoutManager().getChildAt(0).getTop() == 0) {
                                                     ((BaseGroupActivity) getActivity()).contentFragment.onScrolledToTop();
                                                }
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    } else if (getActivity() instanceof EntityActivity) {
                                        try {
                                            getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // dy 0 leaves the previous direction in place.
                    if (dy > 0) {
                        scrolledUp = false;
                    } else if (dy < 0) {
                        scrolledUp = true;
                    }
                }
            });
            this.adapter.setLoadMoreListener(new FeedEmptyListener() {
                @Override
                public void onLoadMore() {
                    // Runs when the adapter needs the next page.
                    loadMoreFeeds();
                }
            });
            this.adapter.setErrorListener(this);
            if (feedItems == null || feedItems.isEmpty()) {
                getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
            }
            // The banner starts hidden and only appears once a merge, result or resume check shows
            // it.
            getView().findViewById(R.id.new_streams_feed).setOnClickListener(view -> onNewStreamsClicked(view));
            getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);

        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {

        // Clicks handled here only reset isPrev, so the next merge appends instead of prepending.
        getArguments().putBoolean("isPrev", false);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.refreshLayout != null) {
            // refreshLayout is set only after onActivityCreated, so nothing loads before the view
            // is ready.
            loadFeedsIfNeeded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Becomes the single static send listener of TaskFragment until onDestroyView clears it.
        TaskFragment.sendListener=this;

        if (!PushRegistry.getInstance().isDeviceRegistered()) {
            // Registers the device for push messages when not yet registered; only success marks
            // it registered, so failures retry on the next view creation.
            StreamsApi2.getInstance().registerDevice( 113, new ApiCallback<Boolean>() {
                @Override
                public void onFailure(StreamsException e) {

                }

                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public void onSuccess(Boolean value) {
                    PushRegistry.getInstance().setDeviceRegistered(true);
                }
            });

        }

        if (!hasNotificationPermission()) {
            requestNotificationPermission();
        }
        return inflater.inflate(R.layout.fragment_feeds_wall, container, false);

    }

    @Override
    public void onDestroyView() {
        // Clears the static listener only if it still points here, so a newer fragment's
        // registration survives this view's teardown.
        if (TaskFragment.sendListener == this) {
            TaskFragment.sendListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EncryptedPrefs.INSTANCE.getStreamsNavState() != null && EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase("streams")) {
            // With the streams screen active, the current time is stored as the resume time;
            // onResume sends it to fetch posts newer than that moment.
            StreamsPrefs.getInstance().saveResumeTime("" + System.currentTimeMillis());
            if (EncryptedPrefs.INSTANCE.getStreamsNavState() != null && EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase("streams")) {
                EncryptedPrefs.INSTANCE.setResumeTime("" + System.currentTimeMillis());
            }
            // Stops the refresh spinner so it is not left running while paused.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                refreshLayout.destroyDrawingCache();
                refreshLayout.clearAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        ArrayList data;
        super.onResume();
        try {
            // Hides the keyboard on resume; failures are only logged.
            hideKeyboard();
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug(TAG, "onResume: ", e);
        }
        if (adapter.getItems() == null) {
            data = new ArrayList();
        }
        if (EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase("streams")) {
            Logger2.INSTANCE.logDebug("FeedsFrag ", "state >> " + EncryptedPrefs.INSTANCE.getStreamsNavState(), null);
            String resumeTime =EncryptedPrefs.INSTANCE.getResumeTime();
            // Builds a first-page posts request that carries the stored resume time in the labelId
            // parameter.
            String resumeFeedUrl = buildPostsRequest(getArguments().getString("actiontype") , getArguments().getString("groupid"), getArguments().getString("view"), resumeTime);

            // Uses the resume handler, which only stages the returned items as pending and shows
            // the new-posts banner instead of merging them.
            fetchPosts(resumeFeedUrl, false, "0", getArguments().getString("mode"), "View Group Wall");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actiontype", getArguments().getString("actiontype"));
        outState.putString("groupid", getArguments().getString("groupid"));
        outState.putString("view", getArguments().getString("view"));
        outState.putInt("entityType", getArguments().getInt("entityType"));
        outState.putBoolean("isPrev", getArguments().getBoolean("isPrev"));
        outState.putBoolean("favourite", getArguments().getBoolean("favourite"));
        outState.putString("start", getArguments().getString("start"));
        outState.putString("addEntity", getArguments().getString("addEntity"));
        outState.putString("hashTag", getArguments().getString("hashTag"));
        outState.putString("userId", getArguments().getString("userId"));

        outState.putString("search", getArguments().getString("search"));

        if (getArguments() != null) {
            outState.putBoolean("listener", getArguments().getBoolean("listener"));
        }
        if (this.adapter != null) {
            // The adapter's page count is set by onItemOpened to the opened item's position and is
            // saved as lastClickedPosition.
            getArguments().putInt("lastClickedPosition", adapter.getPageCount());
            outState.putInt("lastClickedPosition", getArguments().getInt("lastClickedPosition"));
        }
        outState.putInt("loaders", getArguments().getInt("loaders"));


    }

    // Key under which the cached post ids of the current view are stored.
    protected String buildFeedKey(String isTeams) {

        // Only the nullness of the parameter matters: null is returned as is, and any other value
        // builds the key from the arguments.
        if (isTeams != null) {
            String key = getArguments().getString("mode")!=null?getArguments().getString("mode"):"";
            // Mode and view are joined with "_" when both are set: mode "m" and view "all" give
            // "m_all", no mode gives "all".
            key=getArguments().getString("view")!=null? key+(!key.equalsIgnoreCase("")?"_"+getArguments().getString("view"):getArguments().getString("view")):key;

            String category = getArguments().getString("catID")!=null?getArguments().getString("catID"):getArguments().getString("groupid");

            // For groupid "g1", view "all", no mode, entityType 0, no userId, state, catID, label,
            // status or priority, the key is "g1_all_0__" then MODULE_NAMES[0] then "_g1"; an
            // empty userId leaves the double underscore.
            return getArguments().getString("groupid")
                    + "_" + key
                    + "_" + getArguments().getInt("entityType")
                    + "_" + (TextUtils2.isEmptyText(getArguments().getString("userId")) ? new String() : getArguments().getString("userId"))
                    + "_" + (TextUtils2.isEmptyText(getArguments().getString("state")) ? MODULE_NAMES[0] : getArguments().getString("state"))
                    + "_" + category
                    + (TextUtils2.isEmptyText(getArguments().getString("labelId")) ? new String() : ("_"+getArguments().getString("labelId")))
                    + (TextUtils2.isEmptyText(getArguments().getString("status")) ? new String() : ("_"+getArguments().getString("status")))
                    + (TextUtils2.isEmptyText(getArguments().getString("priority")) ? new String() : ("_"+getArguments().getString("priority")));
            }
        return isTeams;
    }
    /**
     * Builds a first-page posts request with entityType -1 in which the labelId parameter carries
     * the resume time.
     */
    public String buildPostsRequest(String actionType, String groupId, String view, String resumeTime)
    {
        ArrayList params = new ArrayList();
        params.add(new Pair("mode", "posts"));
        params.add(new Pair("actionType", actionType));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("range", String.valueOf(20)));
        params.add(new Pair("entityType", "-1"));
        params.add(new Pair("view", view));
        params.add(new Pair("isPrev", String.valueOf(false)));
        params.add(new Pair("labelId", resumeTime));
        return StreamsRequests.buildUrl(100, params);

    }
    /**
     * Sends the request with the resume handler; the returned list is the empty one created here,
     * since results arrive only through the handler's callbacks.
     */
    public ArrayList fetchPosts(String requestBody, final boolean b, final String prevPageUid, final String str, final String TAG) {
        ArrayList feedItems[] = {new ArrayList()};
        String tag2 = TAG;
      StreamsRequests.createMultipartRequest(requestBody, new StreamFeedResponseHandler(this,b,tag2), tag2, null);
        return feedItems[0];

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Turning visible runs loadFeedsIfNeeded; turning hidden calls onBecameHidden.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onBecameVisible();

        } else {
            onBecameHidden();
        }
    }
    /**
     * Requests a page of notes while visible, storing isPrev, start and groupid first; the type
     * string makes the handler parse a notes page.
     */
    public void loadNotes(String entityId, boolean isPrev, String start) {
        if (getUserVisibleHint()) {
            getArguments().putBoolean("isPrev", isPrev);
            getArguments().putString("start", start);

            getArguments().putString("groupid", entityId);
            StreamsApplication.cancelPendingRequests(pendingRequest);
            pendingRequest = buildNotesRequest(entityId, isPrev, getArguments().getString("mode"), start,getArguments().getString("catID"));
            fetchFeeds(pendingRequest, isPrev, start, getArguments().getString("mode"), "View Group Wall Notes");
        }
    }

    /**
     * Builds a notes URL with a limit of 20 and entityType 2, taking mode from postsAction; start
     * is sent only when non-empty and catId only when given.
     */
    public String buildNotesRequest(String entityId, boolean isPrev, String postsAction, String  start, String categoryId) {
        ArrayList params = new ArrayList();
        params.add(new Pair("mode", postsAction));
        params.add(new Pair("actionType", "appView"));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("groupId", entityId));

        params.add(new Pair("limit", String.valueOf(20)));
        params.add(new Pair("entityType", String.valueOf(2)));
        params.add(new Pair("isPrev", String.valueOf(isPrev)));
        if (start != null&&!start.equals(""))
           params.add(new Pair("start", start));
        if (categoryId != null)
            params.add(new Pair("catId", categoryId));
        return StreamsRequests.buildUrl(102, params);
    }
    /**
     * Fetches posts newer than the first listed item. The newFeedsCall flag allows one such
     * request at a time; it is set after dispatch and cleared by the handlers on success or error.
     */
    public void loadNewFeeds() {
        if (!getArguments().getBoolean("newFeedsCall")) {
            String prevPageUid;
            getArguments().putBoolean("new_feed", true);
            boolean isPrev;
            // With an empty list there is nothing to anchor on, so the first page is requested and
            // new_feed stays off.
            if (this.adapter.getItems() == null || this.adapter.getItems().size() <= 0) {
                 prevPageUid = null;
                isPrev =  false;
                getArguments().putBoolean("new_feed", false);
            } else {
                try {
                    // The first item's summary is the cursor, and isPrev true asks for the page
                    // before it.
                    prevPageUid = this.adapter.getItems().get(0).getSummary();
                    isPrev = true;
                    getArguments().putBoolean("new_feed", true);
                } catch (Exception e) {
                    prevPageUid = null;
                    isPrev = false;
                }
            }
            if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[1])){
                loadTasksFeed( getArguments().getString("groupid"), isPrev, prevPageUid, getArguments().getString("view"));
            }
          else   if(getArguments().getString("labelId")==null&&getArguments().getString("userId")==null&&getArguments().getString("state")!=null&&getArguments().getString("state").equalsIgnoreCase(MODULE_NAMES[2]))
            {
                loadNotes(getArguments().getString("groupid"), isPrev, prevPageUid);
            }
            else
                loadFeeds(getArguments().getString("groupid"), isPrev, getArguments().getBoolean("favourite"), prevPageUid);
            getArguments().putBoolean("newFeedsCall", true);
        }
    }

    /**
     * Requests a posts page while visible. The request shape and entityType depend on the stored
     * arguments and the module name in state.
     */
    public void loadFeeds(String entityId, boolean isPrev, boolean isFavorite, String start) {

        if (getUserVisibleHint()) {
            getArguments().putBoolean("isPrev", isPrev);
            getArguments().putBoolean("favourite", isFavorite);
            getArguments().putString("start", start);
            getArguments().putString("groupid", entityId);
            getArguments().putString("search", getArguments().getString("search"));

            // entityType is 3 for MODULE_NAMES[1], 2 for MODULE_NAMES[2] and 4 for
            // MODULE_NAMES[3], compared ignoring case; other modules use the "entityType"
            // argument, default -1.
            int entityType = (state.equalsIgnoreCase(MODULE_NAMES[1])) ? 3 : state.equalsIgnoreCase(MODULE_NAMES[2]) ? 2 : state.equalsIgnoreCase(MODULE_NAMES[3]) ? 4 : getArguments().getInt("entityType", -1);
            StreamsApplication.cancelPendingRequests(pendingRequest);
            pendingRequest = buildFeedRequest(getArguments().getString("actiontype"), entityId, getArguments().getString("view"), entityType, isPrev, isFavorite, getArguments().getString("labelId"), start, getArguments().getString("hashTag"), getArguments().getString("userId"),getArguments().getString("search"));
            fetchFeeds(pendingRequest, isPrev, start, getArguments().getString("mode"), "View Group Wall");
        }
    }
    /**
     * Builds a tasks URL. Parameters are added only when non-null, isPrev can be overridden by the
     * "isPrevForTaskFilter" argument, and the request kind passed to buildUrl depends on whether a
     * label id is given.
     */
    public String buildTasksRequest(String entityId, String view, boolean isPreviosPage, String postsAction, String start, String catID,String status,String priority,String labelId)
    {
        ArrayList params = new ArrayList();
        params.add(new Pair("groupId", entityId));
        params.add(new Pair("limit", String.valueOf(20)));
        if(start!=null&&!start.isEmpty())

        params.add(new Pair("start", start));
        if(postsAction!=null)
        params.add(new Pair("mode", postsAction));
        if(catID!=null)

        params.add(new Pair("categoryId", catID));
        if(status!=null)
        params.add(new Pair("status",status));
        if(priority!=null)
        params.add(new Pair("priority",priority));

                // The label id is sent only when the group id equals the current user's zuid.
                if(Objects.equals(entityId, SSOManager.INSTANCE.getCurrentUser().getZuid())&&labelId!=null){
            params.add(new Pair("labelId", labelId));
        }

        if(getArguments().getString("isPrevForTaskFilter")!=null)
            params.add(new Pair("isPrev",getArguments().getString("isPrevForTaskFilter")));
        else
            params.add(new Pair("isPrev",String.valueOf( isPreviosPage)));




       int type=0;
            if(labelId!=null&& labelId!="") {
                params.add(new Pair("actionType", "appView"));
                params.add(new Pair("streamsView", "true"));
                params.add(new Pair("entityType", String.valueOf(3)));
                params.add(new Pair("action", view));
                type=314;

            }
            else
            {

                params.add(new Pair("action", view));
                // Without a label the request always has a start, "0" when no cursor is given.
                if(start==null||start.isEmpty())
                params.add(new Pair("start", "0"));
                if(view.equals("getArchivedTasks"))

                params.add(new Pair("categoryId", "-1"));
                type=317;

            }



            return StreamsRequests.buildUrl(type, params);


    }
    /**
     * Adds a parsed wall post at the top of the list; entity types 4, 10 and 2 are ignored, and
     * parse failures leave the list unchanged.
     */
    public void addFeedItem(String bookmarkJson, int entityType) {
     switch (entityType) {
            case 4:
                return;
          case 10:
                return;
            case 2:
                return;


            default:
                try {
                    adapter.getItems().add(0, ResponseParser.getInstance().parseWallPost(new JSONObject(bookmarkJson),"","",-1,null));
                    adapter.notifyDataSetChanged();

                } catch (Exception exp) {

                }
        }
    }
    /**
     * Adapter for feed rows with an endless-scroll footer; it forwards item actions back to the
     * fragment and picks the row layout from each item's type.
     */
    class FeedAdapter extends EndlessAdapter<Note> implements FeedActionListener {
        private float itemOffset = 0.0f;

        public FeedAdapter(Activity activity, ArrayList<Note> arrayList, RecyclerView recyclerView) {
            super(activity, arrayList, recyclerView, 1);
            AnimationHelper.setCurrentIndex(-1);
        }

        /**
         * Removes only the first exact match; notifyItemRemoved keeps the row animation in step
         * with the removal.
         */
        public void removeItemById(String id) {
            for (int i = 0; i < getItems().size(); i++) {
                if (getItems().get(i).getTitleText().equals(id)) {
                    getItems().remove(i);
                    FeedsFragment.this.adapter.notifyItemRemoved(i);
                    return;
                }
            }
        }

        @Override
        public void onTaskClicked(Note item) {
            if (!item.isStarred()) {
                removeFeedItem(item.getTitleText());
            }
        }
        @Override
        public void onReadStateChanged(int position, boolean recycled) {
            onItemShown(position, recycled);
        }
        @Override
        public void onTagSelected(String groupId) {
            if (FeedsFragment.this.getActivity() instanceof BaseGroupActivity) {
                Group2 groupDataNew = StreamDatabaseHelper.getInstance().queryOne("GROUPS", "groupId == ?", new String[]{groupId});

                if (groupDataNew != null) {
                    try {
                    if (!FeedsFragment.this.getArguments().getString("groupid").equalsIgnoreCase(groupId)) {

                        if (String.valueOf(groupDataNew.getGroupId()).equalsIgnoreCase(groupId)) {
                            Intent mIntent = new Intent(FeedsFragment.this.getActivity(), GroupsFeedActivity.class);
                            mIntent.putExtra("groupid", String.valueOf(groupDataNew.getGroupId()));

                                FeedsFragment.this.startActivity(mIntent);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

                }
            }


        @Override
        public void onItemOpened(View itemShown, String selectedGroup) {
            openGroupPost(itemShown, selectedGroup);
            // Records the opened row's position as the page count, which onSaveInstanceState saves
            // as lastClickedPosition.
            if(itemShown.getTag(R.id.TAG_VIEW_HOLDER) instanceof FeedViewHolder)
                setPageCount(((FeedViewHolder)itemShown.getTag(R.id.TAG_VIEW_HOLDER)).getPosition());

        }


        @Override
        public void onItemRefreshed(Note item) {
        }

        @Override
        public void bindItemHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder instanceof FeedViewHolder) {
                ((FeedViewHolder) viewHolder).bindItem( getItems().get(position), false, this);
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {

            switch ( viewType) {
                case 1:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mails_feed, parent, false) , false,FeedsFragment.this.getActivity(), 1);


                case 2:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_notes_feed, parent, false) , false,FeedsFragment.this.getActivity(),  2);

                case 4:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_events_feed, parent, false) , false,FeedsFragment.this.getActivity(), 4);

                case 10:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate( R.layout.holder_bookmark_feed, parent, false) , false,FeedsFragment.this.getActivity(),  10);

                case 3:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tasks_feed, parent, false),false,FeedsFragment.this.getActivity(),12345);

                case  6:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false),false ,FeedsFragment.this.getActivity(),  6);

                default:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate( R.layout.holder_status_feed, parent, false),false,FeedsFragment.this.getActivity(), 99883);



            }
        }

        @Override
        public int getItemType(int position) {
            // The view type comes from each item's type value, which createItemHolder maps to a
            // layout.
            return getItems().get(position).getTypeInt();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);



        }





        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            // Stops any running animation on the list when a row leaves the window.
            FeedsFragment.this.recyclerView.clearAnimation();
        }




        @Override
        public void onCommentsUnavailable() {

        }
    }


	/**
	 * Response handler for the resume check sent by fetchPosts. Errors behave as in the list
	 * handler, but a successful page is only staged as pending items with the new-posts banner
	 * shown, never merged into the list.
	 */
	private class StreamFeedResponseHandler extends StreamsApi2.RequestCallback {

		/**
		 * Receives parsed pages and failures from ResponseParser.
		 */
		private class StreamFeedCallback implements ApiCallback<ItemHolder>{

			final StreamFeedResponseHandler handler;

			StreamFeedCallback(StreamFeedResponseHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onFailure(StreamsException streamsException) {
				getAdapter(handler.fragment).setNetworkConnectedFlag(isOnline(handler.fragment));
				handleFeedsErrorFor(handler.fragment, streamsException);

				if (getAdapter( handler.fragment).getItems().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {

				try {
					String error = ErrorMessages.getErrorMessage(
							volleyError,
							(handler.fragment.getContext() == null
									? StreamsApplication.getInstance()
									: handler.fragment.getContext())
					);
					getAdapter( handler.fragment).setNetworkState(error, false);
				} catch (Exception ignored) {
					Logger2.INSTANCE.logDebug("onVolleyException exception", "onVolleyException" + ignored, null);
				}

				// fromCache is the isPrev value given to the handler, so cache loading follows the
				// rule in loadFromCache.
				loadFromCacheFor(handler.fragment, handler.fromCache);

				if (!getAdapter( handler.fragment).getItems().isEmpty() && handler.fragment.getUserVisibleHint()) {
					try {
						Snackbar.make(
										handler.fragment.getView(),
										ErrorMessages.getMessage(
												volleyError,
												(handler.fragment.getContext() == null)
														? StreamsApplication.getInstance()
														: handler.fragment.getContext()
										),
										Snackbar.LENGTH_SHORT
								)
										.show();
					} catch (Exception e) {
						Logger2.INSTANCE.logDebug("getview exception", "getview error" + e, null);
					}
				}
				getAdapter( handler.fragment).notifyDataSetChanged();
			}

			@Override
			public void onSuccess(ItemHolder itemHolder) {
				getAdapter( handler.fragment).setNetworkConnectedFlag(isOnline(handler.fragment));
				ArrayList items = itemHolder.items;
				// The items are handed to the adapter as pending; the banner becomes visible
				// whenever any arrived.
				getAdapter( handler.fragment).setPendingItems( items);
				if (items != null && items.size() > 0) {
					if (handler.fragment.getView() != null) {
						handler.fragment.getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
					}
				}


				// Notifies only when the list is empty, so the empty view can update without
				// redrawing loaded rows.
				if (getAdapter( handler.fragment).getItems().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}
		}

		final FeedsFragment fragment;
		final String type;
		final boolean fromCache;

		StreamFeedResponseHandler(FeedsFragment fragment, boolean fromCache, String type) {
			this.fragment = fragment;
			this.fromCache = fromCache;
			this.type = type;
		}

		@Override
		public void onError(VolleyError error) {
			setLoadStarted( fragment, false);

			try {
				// networkResponse is null for errors with no response, which throws here and is
				// only logged.
				if (error.networkResponse.statusCode == 400) {
					ToastHelper.makeToastFromText(fragment.getContext(), fragment.getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT).show();

				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("onResponseErrorHandler exception", "onResponseErrorHandler" + ex, null);
			}

			fragment.getArguments().putBoolean("newFeedsCall", false);
			try {
				String errMsg = ErrorMessages.getErrorMessage(error, (fragment.getContext() == null) ? StreamsApplication.getInstance() : fragment.getContext());
				getAdapter( fragment).setNetworkState(errMsg, false);
			} catch (Exception ignored) {
				Logger2.INSTANCE.logDebug("onResponseErrorHandler exception", "onResponseErrorHandler" + ignored, null);
			}

			// With items already shown, the error appears as a snackbar (or a toast without a
			// view) only while visible, and the list keeps its rows.
			if (!getAdapter( fragment).getItems().isEmpty()) {
				if (fragment.getUserVisibleHint()) {

					try {
						if (fragment.getView() != null) {
							try {
								Snackbar.make(fragment.getView(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Snackbar.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger2.INSTANCE.logDebug("getMessage exception", "getMessage" + e, null);
							}
						} else {
							try {
								ToastHelper.makeToastFromText(StreamsApplication.getInstance(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								Logger2.INSTANCE.logDebug("getMessage", "ERROR" + ex, null);
							}
						}
					}catch(Exception ex){
						Logger2.INSTANCE.logDebug("get message error", "error for get message" + ex, null);
					}
				}
				getAdapter( fragment).notifyDataSetChanged();
			}
			loadFromCacheFor( fragment, fromCache);
		}

		@Override
		public void onSuccess(Object object) {
			setLoadStarted( fragment, false);
			fragment.getArguments().putBoolean("newFeedsCall", false);
			JSONArray response = new JSONArray();
			try {
				// A JSON object instead of an array carries a server error
				boolean isNotArray = false;
				try {
					// A reply that is not a String throws here, which is caught and leaves
					// isNotArray false, so it is treated as a JSONArray below.
					if (((String) object).startsWith("{")) {
						isNotArray = true;
					}
				} catch (Exception ex) {
					Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
				}
				if (isNotArray) {
					try {
						JSONObject obj = new JSONObject((String) object);
						if (obj.has("response")) {
							try {
								// The error object must have response.error.message and code;
								// without them only a log line is written.
								JSONObject msgObject = obj.getJSONObject("response").getJSONObject("error");
								StreamsException exception = new StreamsException(null, msgObject.getString("message"), msgObject.getString("code"));
								getAdapter( fragment).setNetworkConnectedFlag(isOnline(fragment));
								handleFeedsErrorFor(fragment, exception);

								if (getAdapter( fragment).getItems().isEmpty()) {
									getAdapter( fragment).notifyDataSetChanged();
								}
							} catch (JSONException ex) {
								Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler issue" + ex, null);
							}
						}
					} catch (JSONException ex) {
						Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler case issue" + ex, null);
					}
					return;
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
			}
			try {
				// If parsing fails, response stays an empty JSONArray and the parser is called
				// with that.
				if (object instanceof String) {
					response = new JSONArray((String) object);
				} else {
					response = (JSONArray) object;
				}
			} catch (JSONException ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHand issue" + ex, null);
			}

			StreamFeedCallback callback = new StreamFeedCallback(this);
			ResponseParser parser = ResponseParser.getInstance();

			// The request type picks the task, notes or posts parser; posts use the current "view"
			// argument.
			if (type.equals("View Group Wall Tasks")) {
				parser.parseTaskPage(response, callback);
			} else if (type.equals("View Group Wall Notes")) {
				parser.parseNotePage(response, callback);
			} else
				parser.parsePostPage(response, fragment.getArguments().getString("view"), callback);
		}
	}

	/**
	 * Response handler for feed requests sent by fetchFeeds. It parses the reply and passes each
	 * page to applyFeedsResult. On errors it updates the footer, reports the failure and falls
	 * back to the cache.
	 */
	private class StreamListResponseHandler extends StreamsApi2.RequestCallback {
		final FeedsFragment fragment;
		final String type;
		final String source;

		final boolean fromCache;

		/**
		 * source is the request's start cursor and fromCache its isPrev flag; applyFeedsResult
		 * receives them as prevPageUid and newFeedCall.
		 */
		StreamListResponseHandler(FeedsFragment fragment, String source, boolean fromCache,
				String type) {
			this.fragment = fragment;
			this.source = source;
			this.fromCache = fromCache;
			this.type = type;
		}

		@Override
		public void onError(VolleyError error) {
			// Clears the load guards so later connectivity changes and newer-posts requests are
			// not blocked by this failure.
			setLoadStarted( fragment, false);
			try {
				if (error.networkResponse.statusCode == 400) {
					ToastHelper.makeToastFromText(fragment.getContext(), fragment.getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug(" handler", "response handler error" + ex, null);
			}

			fragment.getArguments().putBoolean("newFeedsCall", false);
			try {
				String errMsg = ErrorMessages.getErrorMessage(error, (fragment.getContext() == null) ? StreamsApplication.getInstance() : fragment.getContext());
				getAdapter( fragment).setNetworkState(errMsg, false);
			} catch (Exception ignored) {
				Logger2.INSTANCE.logDebug(" handler", "response handler error" + ignored, null);
			}
			if (!getAdapter( fragment).getItems().isEmpty()) {
				if (fragment.getUserVisibleHint()) {
					try {
						if (fragment.getView() != null) {
							try {
								Snackbar.make(fragment.getView(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Snackbar.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger2.INSTANCE.logDebug(" handler", "response error" + e, null);
							}
						} else {
							try {
								ToastHelper.makeToastFromText(StreamsApplication.getInstance(), ErrorMessages.getMessage(error, fragment.getContext() == null ? StreamsApplication.getInstance() : fragment.getContext()), Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								Logger2.INSTANCE.logDebug(" handler", "response issue for handler" + ex, null);
							}
						}
					} catch (Exception ex) {
						Logger2.INSTANCE.logDebug(" exception handler", "response handler error" + ex, null);
					}
				}
				getAdapter( fragment).notifyDataSetChanged();
			}

			// A failed first-page or older-page request falls back to the saved ids; a failed
			// newer-posts request only updates the empty state.
			loadFromCacheFor( fragment, fromCache);
		}

		private class StreamListCallback implements ApiCallback<ItemHolder>{

			final StreamListResponseHandler handler;

			StreamListCallback(StreamListResponseHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onFailure(StreamsException streamsException) {
				getAdapter( handler.fragment).setNetworkConnectedFlag(isOnline(handler.fragment));
				handleFeedsErrorFor(handler.fragment, streamsException);

				if (getAdapter( handler.fragment).getItems().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				try {
					String errMsg = ErrorMessages.getErrorMessage(volleyError, (handler.fragment.getContext() == null) ? StreamsApplication.getInstance() : handler.fragment.getContext());
					getAdapter( handler.fragment).setNetworkState(errMsg, false);
				} catch (Exception ignored) {
					Logger2.INSTANCE.logDebug("onVolleyException handler", "onVolleyException error" + ignored, null);
				}
				loadFromCacheFor( handler.fragment, handler.fromCache);
				if (!getAdapter( handler.fragment).getItems().isEmpty() && handler.fragment.getUserVisibleHint()) {
					try {
						Snackbar.make(handler.fragment.getView(), ErrorMessages.getMessage(volleyError, handler.fragment.getContext() == null ? StreamsApplication.getInstance() : handler.fragment.getContext()), Snackbar.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger2.INSTANCE.logDebug("adapter getlist handler", "adapter getlist error" + e, null);
					}
				}
				getAdapter( handler.fragment).notifyDataSetChanged();
			}

			@Override
			public void onSuccess(ItemHolder itemHolder) {
				getAdapter( handler.fragment).setNetworkConnectedFlag(isOnline(handler.fragment));
				// The page is applied on the main thread through the fragment's update handler,
				// replacing any update still queued.
				applyFeedsResultFor(
						handler.fragment, itemHolder, handler.source, handler.fromCache
				);

				if (getAdapter( handler.fragment).getItems().isEmpty()) {
					getAdapter( handler.fragment).notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onSuccess(Object object) {

			// Clears the same guards as onError before the reply is examined.
			setLoadStarted( fragment, false);
			fragment.getArguments().putBoolean("newFeedsCall", false);
			JSONArray response = new JSONArray();
			try {
				// A JSON object instead of an array carries a server error
				boolean isNotArray = false;
				try {
					if (((String) object).startsWith("{")) {
						isNotArray = true;
					}
				} catch (Exception ex) {
					Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler" + ex, null);
				}
				if (isNotArray) {
					try {
						JSONObject obj = new JSONObject((String) object);
						if (obj.has("response")) {
							try {
								JSONObject msgObject = obj.getJSONObject("response").getJSONObject("error");
								StreamsException exception = new StreamsException(null, msgObject.getString("message"), msgObject.getString("code"));
								getAdapter( fragment).setNetworkConnectedFlag(isOnline(fragment));
								handleFeedsErrorFor(fragment, exception);

								if (getAdapter( fragment).getItems().isEmpty()) {
									getAdapter( fragment).notifyDataSetChanged();
								}
							} catch (JSONException ex) {
								Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler issue" + ex, null);
							}
						}
					} catch (JSONException ex) {
						Logger2.INSTANCE.logDebug("response handler", "JSONException handler issue" + ex, null);
					}
					return;
				}
			} catch (Exception ex) {
				Logger2.INSTANCE.logDebug("response handler", "onResponseSuccessHandler" + ex, null);
			}
			try {
				if (object instanceof String) {
					response = new JSONArray((String) object);
				} else {
					response = (JSONArray) object;
				}
			} catch (JSONException ex) {
				Logger2.INSTANCE.logDebug("onResponseSuccessHandler exception", "onResponseSuccessHandler" + ex, null);
			}

			StreamListCallback callback = new StreamListCallback(this);
            ResponseParser parser = ResponseParser.getInstance();

            if (type.equals("View Group Wall Tasks")) {
                parser.parseTaskPage(response, callback);
            } else if (type.equals("View Group Wall Notes")) {
                parser.parseNotePage(response, callback);
            } else {
                parser.parsePostPage(response, fragment.getArguments().getString("view"), callback);
            }
		}
	}

	/**
	 * These helpers let the response handlers read state and call private methods on the fragment
	 * they were constructed with.
	 */
	static FeedAdapter getAdapter(FeedsFragment fragment) {
		return fragment.adapter;
	}

	static boolean isOnline(FeedsFragment fragment) {
		return fragment.isOnline;
	}

	static void setLoadStarted(FeedsFragment fragment, boolean started) {
		fragment.loadStarted = started;
	}

	static void handleFeedsErrorFor(FeedsFragment fragment, StreamsException e) {
		fragment.handleFeedsError(e);
	}

	static void loadFromCacheFor(FeedsFragment fragment, boolean isFromStart) {
		fragment.loadFromCache(isFromStart);
	}

	static void applyFeedsResultFor(FeedsFragment fragment, ItemHolder response, String prevPageUid, boolean newFeedCall) {
		fragment.applyFeedsResult(response, prevPageUid, newFeedCall);
	}
}
