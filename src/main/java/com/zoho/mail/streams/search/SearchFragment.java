/*
 * Runs stream searches and shows the matching posts in a paged RecyclerView list. searchQuery
 * stores the search text in the arguments bundle. getPostList checks visibility and calls
 * getListPost, which sends a searchStreams request for 20 posts and hands array replies to
 * JsonParser along with a StreamsCallBack. In onComplete the returned post ids are saved under
 * "result", populateResults loads those posts through FeedLoader in the server's order, and
 * onLoadFeedFinished merges them into FeedsAdapter. The arguments bundle holds the request state
 * (group, offset, direction, search text) that these steps share with refresh, load-more,
 * configuration changes and saved state, while a null or empty mSearch makes onComplete drop a
 * reply.
 */
package com.zoho.mail.streams.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.adapter.BaseAdapter;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.JsonParser;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import app.files.LoadingState;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.feeds.holder.ZFeedHolder;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.listener.IFeedListener;
import com.zoho.mail.streams.listener.IFeedPostAdapterListener;
import com.zoho.mail.streams.listener.IPopupInteractionListener;
import com.zoho.mail.streams.listener.OnLoadMoreListener;
import com.zoho.mail.streams.loader.FeedLoader;
import com.zoho.mail.streams.main.GroupsFragment;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements swipe refresh (onRefresh), click (onClick), popup (onOk, onClose) and feed-post
 * adapter callbacks. The inner FeedsAdapter forwards its own IFeedListener events to these
 * methods, so row actions and fragment actions end up in the same handlers.
 */
public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IPopupInteractionListener, IFeedPostAdapterListener {

    private static final String TAG = SearchFragment.class.getName();
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private Spinner filter;
    /**
     * Holds the last start value given to getPostList and is cleared to null by clearList.
     * onComplete drops any reply while it is null or empty, so clearing it discards the result of
     * a request already in flight.
     */
    private String mSearch;
    private RecycleLoaderView mRecyclerStateView;
    /**
     * Created in onActivityCreated, so methods that run earlier see it as null.
     */
    private FeedsAdapter adapter;
    /**
     * Bound to the looper of the thread that builds the fragment, and used by onLoadFeedFinished
     * to post a delayed offline check. onRefresh builds its own local handler instead.
     */
    private Handler handler = new Handler();
    private String mQuery = new String();

    /**
     * Keys into the arguments bundle and the saved state. The bundle doubles as mutable request
     * state that getPostList writes and that populateView, onSearchFeedsLoadMore and
     * onSaveInstanceState read back.
     */
    public static final String SEARCH = "search";
    public static final String GROUP_ID = "groupid";
    public static final String START = "start";
    public static final String ENTITY_TYPE = "entityType";
    public static final String ACTION_TYPE = "actiontype";
    public static final String HASH_TAG = "hashTag";
    public static final String ADD_ENTITY = "addEntity";
    public static final String UNREAD = "unread";
    public static final String IS_PREV = "isPrev";
    public static final String FEEDS_LIST = "list";
    public static final String USER_ID = "userId";
    public static final String LOADER_ID = "loaders";
    public static final String LISTENER = "listener";
    public static final String RECENT_ITEM_VIEWED = "lastClickedPosition";

    public SearchFragment() {

    }


    /**
     * Wraps the given bundle as the fragment's arguments. Many methods call getArguments() without
     * a null check, so callers must pass a non-null bundle.
     */
    public static SearchFragment newInstance(Bundle arguments, int id) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the shared feed-wall layout. All view lookups wait for onActivityCreated,
        // when getView() returns this view.
        View v = inflater.inflate(R.layout.fragment_feeds_wall, container, false);

        return v;
    }

    /**
     * Binds the views and wires the adapter, refresh and banner listeners. Every later method
     * depends on the fields set here, so none of them may run before this.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through getView(), which only returns the layout after onCreateView has
        // finished.
        mSwipeRefreshLayout = getView().findViewById(R.id.swipelayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // Pull-to-refresh stays off until initList turns it on, and clearList turns it off again.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.clearAnimation();
        mRecyclerStateView = getView().findViewById(R.id.state_view);
        // The state view starts blank, with no icon, in the error state and hidden.
        // onAdapterChanged is the only code here that makes it visible.
        mRecyclerStateView.setStatusMessage(new String());
        mRecyclerStateView.setStatusIcon(-1);
        mRecyclerStateView.setState(LoadingState.ERROR);
        mRecyclerStateView.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        filter = getView().findViewById(R.id.filter_spinner);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts with a null list. The empty list handed over at the end of this
        // method is what the later isEmpty checks read.
        adapter = new FeedsAdapter(getActivity(), null, mRecyclerView);
        adapter.onAttachedToRecyclerView(mRecyclerView);
        adapter.setEmptyText(getResources().getString(R.string.noResultsFound));
        mRecyclerView.setAdapter(adapter);
        // Clears mSearch and hides both views until a search shows the list.
        clearList();
        // The adapter's load-more callback fetches the next page through onSearchFeedsLoadMore.
        // Scroll-state changes are ignored.
        adapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onSearchFeedsLoadMore();
            }

            @Override
            public void onScrollState(int what) {

            }
        });
        adapter.setFeedsAdapterListener(this);
        // The new-posts banner is shown by onLoadFeedFinished while "new_feed_show" is set.
        // Tapping it hides it, clears that flag so later results scroll to the top again, and
        // jumps to the first row.
        getView().findViewById(R.id.new_streams_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                getArguments().putBoolean("new_feed_show", false);
                mRecyclerView.smoothScrollToPosition(0);

            }
        });
        getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
        // Gives the adapter an empty list, so the empty-list checks in later calls start from a
        // known state.
        adapter.onUpdateList(new ArrayList<GroupWall>());

    }

    /**
     * Chooses which of the two views to show from the list and mSearch. With no search yet
     * (mSearch null), both are hidden. An empty list with an empty search shows the list. Any
     * other case, such as an empty list for a non-empty search, shows the state view and hides the
     * list.
     */
    private void onAdapterChanged() {
        if (adapter != null) {
            if (adapter.getList() == null || mSearch == null) {
                mRecyclerStateView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            } else if (adapter.getList().isEmpty() && mSearch.isEmpty()) {
                mRecyclerStateView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {
                mRecyclerStateView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Fetches the next page for the load-more callback and for onNetWorkStatus. An empty list does
     * nothing. When offline, the load-more row is only updated and no request is sent.
     */
    private void onSearchFeedsLoadMore() {
        if (adapter.getList().isEmpty())
            return;
        adapter.addLoadMore();
        // Counts the rows before a trailing null entry. With 20 posts plus a null tail the size is
        // 21 and start is "20"; with no null tail, start is the full size.
        String start = adapter.getList().get(adapter.getList().size() - 1) == null ? String.valueOf(adapter.getList().size() - 1) : String.valueOf(adapter.getList().size());
        if (NetworkUtil.isOnline()) {
            // START gets the raw size, which includes a trailing null entry. When getPostList goes
            // ahead, it overwrites START with start and also keeps start in mSearch.
            getArguments().putString(START, String.valueOf(adapter.getList().size()));
            getPostList(getArguments().getString(GROUP_ID), false, start);
        } else {
            adapter.updateLoadMore();
        }
    }


    /**
     * Copies the request state from the arguments into outState, so a restored fragment has the
     * same group, offset, direction, search text and loader id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACTION_TYPE, getArguments().getString(ACTION_TYPE));
        outState.putString(GROUP_ID, getArguments().getString(GROUP_ID));
        outState.putInt(ENTITY_TYPE, getArguments().getInt(ENTITY_TYPE));
        outState.putBoolean(IS_PREV, getArguments().getBoolean(IS_PREV));
        outState.putString(START, getArguments().getString(START));
        outState.putString(ADD_ENTITY, getArguments().getString(ADD_ENTITY));
        outState.putString(HASH_TAG, getArguments().getString(HASH_TAG));
        outState.putString(USER_ID, getArguments().getString(USER_ID));
        outState.putString(SEARCH, getArguments().getString(SEARCH));
        if (getArguments() != null) {
            outState.putBoolean(LISTENER, getArguments().getBoolean(LISTENER));
        }
        // The adapter's selected row is set by onMoveCommentsFragment and onMoveInviteesFragment.
        // It is written to both the arguments and outState under RECENT_ITEM_VIEWED.
        if (adapter != null) {
            getArguments().putInt(RECENT_ITEM_VIEWED, adapter.getSelectPosition());
            outState.putInt(RECENT_ITEM_VIEWED, getArguments().getInt(RECENT_ITEM_VIEWED));
        }
        outState.putInt(LOADER_ID, getArguments().getInt(LOADER_ID));
    }

    /**
     * Reloads results after a configuration change. The null check skips this until
     * onActivityCreated has bound the views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSwipeRefreshLayout != null) {
            populateView();
        }
    }

    /**
     * Starts a search request only while the fragment is visible to the user. A null or blank
     * start returns before anything changes. Otherwise start is kept in mSearch and START, while
     * the offset sent to the server is the number of rows in the adapter list, not counting the
     * trailing load-more entry.
     */
    public void getPostList(final String group, final boolean isPrev, final String start) {

        if (this.getUserVisibleHint()) {
            if (start == null || start.trim().isEmpty())
                return;
            mSearch = start;
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerStateView.setVisibility(View.GONE);

            if (adapter.getList().isEmpty()) {
                adapter.initList(null);
            }
            adapter.setEmptyText(getResources().getString(R.string.noResultsFound));
            getArguments().putBoolean(IS_PREV, isPrev);
            getArguments().putString(START, start);
            getArguments().putString(GROUP_ID, group);
            getArguments().putString(SEARCH, getArguments().getString(SEARCH));
            // ENTITY_TYPE defaults to -1 when it is absent and is sent as entityType. The three
            // trailing strings are the tracking labels passed on to ApiCall.
            getListPost(getArguments().getString(ACTION_TYPE),
                    group, getArguments().getInt(ENTITY_TYPE, -1),
                    isPrev, String.valueOf(adapter.getList().contains(null) ? adapter.getList().size() - 1 : adapter.getList().size()),
                    getArguments().getString(SEARCH),
                    new StreamsCallBack<FeedsResponse>() {
                        // On success, either the reply is dropped because the search was cleared,
                        // or the returned post ids are merged into the list.
                        @Override
                        public void onComplete(FeedsResponse feedsResponse) {

                            try {
                                // A search cleared by clearList drops this reply and only stops
                                // the refresh spinner.
                                if (mSearch == null || mSearch.isEmpty()) {
                                    if (mSwipeRefreshLayout != null) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                    return;
                                }
                            } catch (Exception e) {

                            }
                            // Network state is refreshed and the load-more row removed before any
                            // rows are merged.
                            adapter.setNetworkState(NetworkUtil.isOnline());
                            adapter.removeLoadMore();
                            if (feedsResponse != null) {
                                adapter.setLoaded();
                                // The server's ordered post ids are stored under "result", where
                                // populateResults reads them back.
                                getArguments().putStringArrayList("result", feedsResponse.order);
                                if (feedsResponse.order.size() > 0 && feedsResponse.order.get(0) != null) {
                                    // Looks up the stored group of the first returned post. For a
                                    // viewGroupData action, a reply whose first post is stored
                                    // under a group other than the current GROUP_ID is ignored.
                                    // For example, with GROUP_ID "A" and a first post stored under
                                    // "B", nothing is shown.
                                    String groupId = (String) DataBaseManager.getInstance().getColumnValue("gnrl_group_id", "GROUP_WALL", "postId", (String) feedsResponse.order.get(0), DataBaseManager.FIELD_TYPE_STRING);
                                    if (getArguments().getString(ACTION_TYPE).equalsIgnoreCase("viewGroupData") && groupId != null && !getArguments().getString(GROUP_ID).equalsIgnoreCase(groupId)) {
                                        return;
                                    }
                                }
                                // populateResults builds a cursor loader from the activity, so it
                                // runs only while the fragment is attached.
                                if (getActivity() != null) {
                                    populateResults(getArguments());
                                }

                                if (!isPrev) {
                                    // Only forward paging updates load more. A full page of 20,
                                    // matching the range sent by getListPost, may have more behind
                                    // it. So 20 ids turn load more on and 7 ids turn it off.
                                    // Refreshes with isPrev true leave it as it was.
                                    if (adapter != null)
                                        adapter.setLoadMore(feedsResponse.order.size() >= (20), NetworkUtil.isOnline());
                                }
                            }
                            // If nothing ended up in the list, the adapter gets an empty list and
                            // the no-results text.
                            try {
                                if (adapter.getList().isEmpty()) {
                                    adapter.onUpdateList(new ArrayList<GroupWall>());
                                    try {
                                        adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.noResultsFound));
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (adapter.getList().isEmpty()) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onVolleyException(VolleyError error) {
                            // The timeout text is used only while the fragment is attached,
                            // because Fragment.getString throws when it is detached. Otherwise
                            // VolleyErrorHelper builds the message from the error.
                            FragmentActivity activity = getActivity();
                            String errorMessage = (VolleyErrorHelper.isTimeOutProblem(error) && activity != null && isAdded() ? getString(R.string.timeout_error) : VolleyErrorHelper.getMessageInfo(error, getActivity()));

                            try {
                                // The error is shown only over an empty list; rows already on
                                // screen stay as they are.
                                if (adapter.getList().isEmpty()) {
                                    adapter.onUpdateList(new ArrayList<GroupWall>());
                                    try {
                                        adapter.setNetWorkError(errorMessage,false);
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
                        public void onException(ApiException exception) {
                            // API errors reset the load-more row. An empty list also gets a fresh
                            // empty data set and scrolls to the top.
                            adapter.setNetworkState(NetworkUtil.isOnline());
                            adapter.updateLoadMore();

                            try {
                                if (adapter.getList().isEmpty()) {
                                    adapter.updateLoadMore();
                                    adapter.onUpdateList(new ArrayList<GroupWall>());
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.smoothScrollToPosition(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (adapter.getList().isEmpty()) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, "SEARCH LIST FETCH", "SEARCH_GROUP", null);

        }
    }

    /**
     * Loads the posts named by the "result" ids and passes them to onLoadFeedFinished in the
     * server's order. For ids [a, b], the CASE part reads WHEN ? THEN 1 WHEN ? THEN 2 END , postId
     * and the arguments are [a, b, a, b]. With no ids, the selection stays null and the arguments
     * stay empty.
     */
    private void populateResults(Bundle bundle) {
        ArrayList<String> results = bundle.getStringArrayList("result");
        String selection = null;
        String[] selectionArgs = new String[]{};
        boolean isPrev = bundle.getBoolean(IS_PREV, true);
        if (results != null && !results.isEmpty()) {
            // keeps the rows in the order the server returned them
            selection = "postId IN ( " + MailUtils.placeholders(results.size()) + " ) ORDER BY CASE postId";
            if (results != null && results.size() > 0) {
                // The counter is incremented inside the string, so ranks start at 1 and each id
                // gets exactly one WHEN clause.
                for (int i = 0; i < results.size(); ) {
                    selection += " WHEN ? THEN " + (++i) + "";
                }
            }
            selection = selection + " END , postId";
            try {
                selectionArgs = results.toArray(new String[results.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The id array appears twice, first for the IN placeholders and then for the WHEN
            // placeholders, because each ? binds the next argument in order.
            selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);
        }

        try {
            // Calls loadInBackground directly, so the query runs on the calling thread. Afterwards
            // the loader id stored under LOADER_ID is destroyed and the background load cancelled.
            // Any failure is logged and the results are skipped.
            CursorLoader cursorLoader = FeedLoader.getCursor(getActivity(), selection, selectionArgs);
            List<GroupWall> groupWalls = FeedLoader.getList(cursorLoader.loadInBackground(), new String());
            onLoadFeedFinished(groupWalls, bundle);
            getLoaderManager().destroyLoader(getArguments().getInt(LOADER_ID, 0));
            cursorLoader.cancelLoadInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Merges loaded posts into the adapter. An empty adapter takes the whole list at once.
     * Otherwise each post is matched by id against the current rows and is refreshed in place,
     * moved to the end, or appended.
     */
    public void onLoadFeedFinished(List<GroupWall> personList, Bundle args) {

        // Stops the pull-to-refresh spinner whatever the outcome.
        mSwipeRefreshLayout.setRefreshing(false);
        if (adapter.getList().isEmpty()) {
            // An empty mSearch leaves the list untouched.
            if (mSearch.isEmpty()) {
                return;
            }
            adapter.onUpdateList(personList);
            adapter.notifyDataSetChanged();
            // With "new_feed_show" set, the banner is shown instead of scrolling to the top, so
            // the current scroll position is kept until the banner is tapped.
            if (!getArguments().getBoolean("new_feed_show")) {
                mRecyclerView.smoothScrollToPosition(0);
            } else {
                getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);

            }
        } else {
            // Ids of the incoming posts in their new order, skipping null entries. Each post's
            // index here is compared with its index in the adapter.
            ArrayList<String> streamFeedIds = new ArrayList<>();
            for (int feeds = 0; feeds < personList.size(); feeds++) {
                if (personList.get(feeds) != null)
                    streamFeedIds.add(personList.get(feeds).getId());
            }
            for (GroupWall notes : personList) {
                // The adapter ids and the end position are rebuilt for every post, because earlier
                // inserts and moves change the list. endInsertionPoint is the full list size, null
                // entries included.
                ArrayList<String> adapterListFeedIds = new ArrayList<>();
                int endInsertionPoint = adapter.getList().size();
                for (int feeds = 0; feeds < adapter.getList().size(); feeds++) {
                    if (adapter.getList().get(feeds) != null)
                        adapterListFeedIds.add(adapter.getList().get(feeds).getId());
                }

                if (adapterListFeedIds.contains(notes.getId())) {
                    int indexOfInList = adapterListFeedIds.indexOf(notes.getId());

                    if (indexOfInList > -1) {
                        // When the index is the same in both lists, the row stays where it is and
                        // its content is refreshed. Example: with adapter [A, B] and incoming [A,
                        // C], A is at 0 in both and is refreshed, while C is not shown yet and is
                        // appended, giving [A, B, C].
                        if (indexOfInList == streamFeedIds.indexOf(notes.getId())) {
                            // Updates any attached child view whose holder shows this id, then
                            // updates the adapter's copy. A child without a ZFeedHolder under
                            // TAG_VIEW_HOLDER throws and is skipped by the catch.
                            for (int feeds = 0; feeds < mRecyclerView.getChildCount(); feeds++) {
                                try {
                                    ZFeedHolder holder = (ZFeedHolder) mRecyclerView.getLayoutManager().getChildAt(feeds).getTag(R.id.TAG_VIEW_HOLDER);
                                    if (holder.checkFeedId(notes.getId())) {
                                        holder.modifyHolder(notes);
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                            adapter.updateHolderItem(indexOfInList, notes);
                        } else {
                            // A post whose position changed is moved only when "new_feed" is set.
                            // With [A, B, C] shown and incoming [B], B is removed and reinserted
                            // at index 2, giving [A, C, B]. endInsertionPoint is decremented
                            // because the removal made the list one shorter.
                            if (getArguments().getBoolean("new_feed")) {
                                //remove the old entry which notifies items added
                                adapter.removeItem(indexOfInList);
                                // add the item again at the end
                                adapter.addItem(--endInsertionPoint, notes);
                            }

                        }

                    } else {

                        try {
                            adapter.addItem(endInsertionPoint, notes);
                            if (endInsertionPoint == 0) {
                                if (!getArguments().getBoolean("new_feed_show")) {
                                    mRecyclerView.scrollToPosition(0);

                                } else {
                                    getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
                                }

                            }


                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // Posts not yet in the list are appended at the end. An index error from the
                    // adapter is logged and that post is left out.
                    try {
                        adapter.addItem(endInsertionPoint, notes);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            }
        }


        adapter.setLoaded();

        // After 100 ms, an empty list while offline shows a short toast asking for a pull to
        // refresh (0 is Toast.LENGTH_SHORT). The getActivity check skips this once the fragment is
        // detached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> adapterListFeedIds = new ArrayList<>();
                for (GroupWall groupWall : adapter.getList()) {
                    if (groupWall != null && groupWall instanceof GroupWall) {
                        adapterListFeedIds.add(groupWall.getId());
                    }
                }
                if (adapter.getList().isEmpty()) {
                    try {
                        if (getActivity() != null) {
                            if (!NetworkUtil.isOnline()) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.network_not_available_pull_to_refresh, 0).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running refresh spinner when the fragment leaves the foreground. It is skipped
        // if the views were never bound.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }


    /**
     * Re-runs the stored search when the fragment is visible and has nothing to show. That means
     * the adapter is empty, or a FEEDS_LIST is stored and empty. An empty adapter forces IS_PREV
     * to false so the reload pages forward from the stored START. With no search text, the adapter
     * just gets an empty list.
     */
    private void populateView() {
        if (this.getUserVisibleHint()) {
            if (mSwipeRefreshLayout != null) {
                if (adapter != null && adapter.getList().isEmpty()) {
                    getArguments().putBoolean(IS_PREV, false);
                }
            }
            if (mRecyclerView != null) {
                if (adapter != null && (adapter.getList().isEmpty() || (getArguments().getParcelableArrayList(FEEDS_LIST) != null && getArguments().getParcelableArrayList(FEEDS_LIST).isEmpty()))) {
                    if (getArguments().getString(SEARCH) != null && !getArguments().getString(SEARCH).isEmpty()) {
                        getPostList(getArguments().getString(GROUP_ID), getArguments().getBoolean(IS_PREV), getArguments().getString(START));
                    } else {
                        adapter.onUpdateList(new ArrayList<GroupWall>());
                    }
                }
            }
        }
    }


    /**
     * Pull-to-refresh asks for posts newer than the first row. With rows shown, endId is the first
     * row's getOn() value and isPrev is true, and getPostList keeps endId in mSearch. With no
     * rows, endId stays null and getPostList returns at once.
     */
    @Override
    public void onRefresh() {

        // Reads the holder from the first child's plain tag. If it is the load-more row, the
        // spinner is stopped at once.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) mRecyclerView.getLayoutManager().getChildAt(0).getTag();
        if (holder != null) {
            Debug.print(holder.getClass().getCanonicalName());
        }
        if ((holder instanceof BaseAdapter.LoadMoreViewHolder)) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        boolean isPrev = false;
        if (mSearch != null && !mSearch.trim().isEmpty()) {
            String endId = null;

            Handler handler = new Handler();
            // A local handler stops the spinner after 4000 ms, so it cannot keep spinning when no
            // result arrives to stop it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 4000);

            if (adapter.getList() != null && adapter.getList().size() > 0) {

                endId = adapter.getList().get(0).getOn();
                isPrev = true;
            }
            getPostList(getArguments().getString(GROUP_ID), isPrev, endId);
        }
    }

    @Override
    public void onUnreadPreference(int position, boolean unRead) {
        //updating the preference.
        updatePrference(position);
    }

    @Override
    public void switchToCommentsView(View view, String id) {
        GroupWall groupWall = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(id)});

        Bundle params = new Bundle();
        params.putInt("cat", 2);
        params.putString("groupWallId", id);
    }

    /**
     * Opens the group in the first GroupsFragment state, but only when hosted by MainActivity;
     * other hosts ignore the request.
     */
    @Override
    public void switch2Group(String groupId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigateTo(String.valueOf(groupId), null, GroupsFragment.STATES[0], null);
        }
    }

    /**
     * Reacts to connectivity changes only while results are shown. It adds the load-more row,
     * passes the new state to the adapter and, if that row is the last fully visible one, scrolls
     * to the end, refreshes the row and requests the next page. When no row is fully visible,
     * findViewByPosition receives NO_POSITION and returns null, and the catch ignores the
     * resulting failure.
     */
    @Override
    public void onNetWorkStatus(boolean status) {
        if (adapter != null) {
            if (adapter.getList().isEmpty()) {
                Debug.print(new String());
            } else {
                adapter.addLoadMore();
                adapter.setNetworkState(status);
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    RecyclerView.ViewHolder holder = ((RecyclerView.ViewHolder) mRecyclerView.getLayoutManager().findViewByPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition()).getTag(R.id.TAG_VIEW_HOLDER));
                    if (holder != null && (holder instanceof BaseAdapter.LoadMoreViewHolder)) {
                        mRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                        ((BaseAdapter.LoadMoreViewHolder) holder).updateUI();
                        onSearchFeedsLoadMore();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only resets IS_PREV, so the next reload from populateView pages forward.
     */
    @Override
    public void onClick(View v) {

        getArguments().putBoolean(IS_PREV, false);
    }

    @Override
    public void onOk() {
        Debug.print(new String());
    }

    @Override
    public void onClose() {
        Debug.print(new String());
    }

    @Override
    public void updatePrference(final int position) {
    }

    /**
     * Resets to the no-search state. With mSearch null, onComplete drops pending replies and
     * onRefresh does nothing. Both views stay hidden until getPostList shows the list. It must run
     * after onActivityCreated, since it uses the bound views.
     */
    public void clearList() {
        mSearch = null;
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerStateView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

    }

    /**
     * Gives the adapter a fresh list and turns pull-to-refresh on. It also needs onActivityCreated
     * to have run first.
     */
    public void initList() {
        adapter.initList(null);
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * Builds the searchStreams request and sends it through ApiCall with the three tracking
     * labels. range is fixed at 20, the page size onComplete compares against. Replies reach
     * streamsCallBack: error objects go to onException, parse failures and network errors to
     * onVolleyException, and arrays go to JsonParser.
     */
    public void getListPost(String actionType, String groupId, int feedTypes, boolean prev, String startFrom, String searchTerm, final StreamsCallBack<FeedsResponse> streamsCallBack, String trackApi, String trackGroup, String trackEvent) {
        ArrayList<Pair<String, String>> paramsList = new ArrayList<>();
        paramsList.add(new Pair<String, String>("mode", "searchStreams"));
        paramsList.add(new Pair<String, String>("actionType", actionType));
        paramsList.add(new Pair<String, String>("streamsView", String.valueOf(true)));
        paramsList.add(new Pair<String, String>("groupId", groupId));
        paramsList.add(new Pair<String, String>("range", String.valueOf(20)));
        paramsList.add(new Pair<String, String>("entityType", String.valueOf(feedTypes)));
        paramsList.add(new Pair<String, String>("start", startFrom));
        paramsList.add(new Pair<String, String>("grid", String.valueOf(true)));
        // The search text is read from the SEARCH argument. String.valueOf turns a missing value
        // into the text "null".
        paramsList.add(new Pair<String, String>("SearchStr", String.valueOf(getArguments().getString(SEARCH))));
        try {
            ApiCall.createApiCall(Constants.STREAM, new ZStreamsAPI.StreamsApiCallBack() {
                // Taken when the callback object is built, just before the request is sent, so the
                // log shows the round trip in elapsed milliseconds.
                long startTime = Calendar.getInstance().getTimeInMillis();

                @Override
                public void onResponseSuccessHandler(final Object response) {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    Log.v("getHomeDataZip", "STREAMS Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + startTime + ") = " + (endTime - startTime) + "mins");
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // A reply that starts with an object is read as an error envelope, and its
                        // error is passed to streamsCallBack.onException. Array replies go on to the
                        // parser.
                        if (((String) response).startsWith("{")) {
                            try {
                                JSONObject errorObj = new JSONObject((String) response);
                                if (errorObj.has("response")) {
                                    try {
                                        JSONObject error = errorObj.getJSONObject("response").getJSONObject("error");
                                        ApiException userAction = new ApiException(null, error.getString("message"), error.getString("code"));
                                        streamsCallBack.onException(userAction);
                                        if (adapter.getList().isEmpty()) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-String response makes the startsWith cast throw inside the try above.
                    // That catch lets it fall through to here, where a JSONArray is used as it is.
                    try {
                        if (response instanceof String) {
                            // If parsing fails, the error goes to onVolleyException instead.
                            jsonArray = new JSONArray((String) response);
                        } else {
                            jsonArray = (JSONArray) response;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        streamsCallBack.onVolleyException(new VolleyError(e));
                        return;
                    }
                    // Parsed posts and the callback go to JsonParser, which reports the outcome
                    // through streamsCallBack.
                    JsonParser.getInstance().parseListPosts(jsonArray, null, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    // Transport failures go straight to the caller's onVolleyException.
                    streamsCallBack.onVolleyException(error);
                }
            }, paramsList, trackApi, trackGroup, trackEvent);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the query in the arguments, where getListPost sends it as SearchStr; this method
     * sends no request itself. An empty query calls clearList, which hides the results and makes
     * pending replies be ignored. query must be non-null because isEmpty is called on it.
     */
    public void searchQuery(String query) {
        getArguments().putString(SEARCH, query);
        mQuery = query;
        if (query.isEmpty()) {

            clearList();
        }
    }


    /**
     * Removes the first row whose trimmed id matches whichFeed, ignoring case, and notifies only
     * that position. whichFeed itself is not trimmed. A null row throws inside the try, is logged,
     * and the scan continues.
     */
    public void onDeleteFeed(String whichFeed) {
        String pos = whichFeed;
        for (int feeds = 0; feeds < adapter.getList().size(); feeds++) {
            try {
                if (adapter.getList().get(feeds).getId().trim().equalsIgnoreCase(pos)) {
                    adapter.getList().remove(feeds);
                    adapter.notifyItemRemoved(feeds);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the matching post from GROUP_WALL by its id and swaps it in at the same position.
     * Only the first match is updated, and null rows are skipped.
     */
    public void onUpdateFeed(String whichFeed) {
        String pos = whichFeed;
        for (int feeds = 0; feeds < adapter.getList().size(); feeds++) {
            try {
                if (adapter.getList().get(feeds) != null && adapter.getList().get(feeds) != null &&
                        adapter.getList().get(feeds).getId().trim().equalsIgnoreCase(pos)) {
                    GroupWall groupWall = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(adapter.getList().get(feeds).getId())});
                    adapter.updateItem(feeds, groupWall);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateGroup(Groups data) {
    }

    /**
     * Adapter over GroupWall rows. It picks a holder layout for each post type and forwards holder
     * events to the enclosing fragment.
     */
    private class FeedsAdapter extends BaseAdapter<GroupWall> implements IFeedListener {

        public FeedsAdapter(Activity context, ArrayList<GroupWall> streams,
                            RecyclerView recyclerView) {
            super(context, streams, recyclerView, 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Maps post types to layouts: 1 mails, 2 notes, 3 tasks, 4 events, 6 status, 10
            // bookmark. Any other type falls back to the status layout. Each holder is built with
            // the fragment's activity.
            switch (viewType) {
                case 1:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_mails_feed, parent, false), false, SearchFragment.this.getActivity(), 1);

                case 2:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_notes_feed, parent, false), false, SearchFragment.this.getActivity(), 2);


                case 3:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_tasks_feed, parent, false), false, SearchFragment.this.getActivity(), 3);


                case 4:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_events_feed, parent, false), false, SearchFragment.this.getActivity(), 4);


                case 6:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_status_feed, parent, false), false, SearchFragment.this.getActivity(), 6);

                case 10:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_bookmark_feed, parent, false), false, SearchFragment.this.getActivity(), 10);
                default:
                    return new ZFeedHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_status_feed, parent, false), false, SearchFragment.this.getActivity(), 73737);


            }
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, int position) {

            // Only ZFeedHolder instances are bound here; other holder types are left alone.
            if (holder instanceof ZFeedHolder) {
                GroupWall data = getList().get(position);
                ((ZFeedHolder) holder).updateHolder(data, false, this);
            }

        }

        @Override
        public int getViewTypeItem(int position) {

            // The view type is the post's getType() value, which onCreateHolder turns into a
            // layout.
            return getList().get(position).getType();
        }


        /**
         * A reload request from a holder takes the same path as pull-to-refresh.
         */
        @Override
        public void onReloadList() {
            SearchFragment.this.onRefresh();
        }

        @Override
        public void onRemove(String whichFeed, int lastVisibleItemPosition) {

            // When lastVisibleItemPosition is -1 and a row matches whichFeed, updatePrference runs
            // inside the loop and again after it. In every case it receives
            // lastVisibleItemPosition.
            if (lastVisibleItemPosition == -1) {
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (adapter.getList().get(i).getId().trim().equalsIgnoreCase(whichFeed.trim())) {
                        SearchFragment.this.updatePrference(lastVisibleItemPosition);
                        break;
                    }
                }
            }
            SearchFragment.this.updatePrference(lastVisibleItemPosition);
        }

        /**
         * Forwards to onUnreadPreference, which passes the position on to updatePrference.
         */
        @Override
        public void onUnreadRemove(int lastVisibleItemPosition, boolean unRead) {

            SearchFragment.this.onUnreadPreference(lastVisibleItemPosition, unRead);
        }

        @Override
        public void onMoveCommentsFragment(View row, String feedId) {
            SearchFragment.this.switchToCommentsView(row, feedId);
            // Records the tapped row as the selected position, which onSaveInstanceState saves
            // under RECENT_ITEM_VIEWED. The holder is read from the TAG_VIEW_HOLDER tag.
            setSelectPosition(((ZFeedHolder) row.getTag(R.id.TAG_VIEW_HOLDER)).getPosition());
        }

        @Override
        public void onMoveInviteesFragment(View row, String eventId) {

            // Unlike onMoveCommentsFragment, this reads the holder from the view's plain tag.
            setSelectPosition(((RecyclerView.ViewHolder) row.getTag()).getPosition());

        }

        @Override
        public void onCommentsEnable() {
        }

        @Override
        public void onRemoveFavoriteFeed(GroupWall whichFeed) {

        }

        @Override
        public void onUpdateFeed(GroupWall whichFeed) {

        }

        /**
         * Same navigation as the fragment's own switch2Group, started from inside a row.
         */
        @Override
        public void switch2Group(String whichFeed) {
            // update the pager arguments so the selected group is shown
            if (SearchFragment.this.getActivity() instanceof MainActivity) {
                ((MainActivity) SearchFragment.this.getActivity()).navigateTo(String.valueOf(whichFeed), null, GroupsFragment.STATES[0], null);
            }
        }

    }
}
