/*
 * Shows post search results for one group in a swipe-to-refresh list, fetching pages of up to 20
 * from the server and then drawing the matching posts from the local post store. searchGroup
 * records the query state in the fragment arguments and calls fetchSearchPage, which sends the
 * request and turns the reply into a page, an error or a failure on an ApiCallback. On success the
 * returned ids are stored under "result", loadStoredResults loads those rows in server order, and
 * mergeFeedItems folds them into the adapter. The arguments bundle is shared state read and
 * written across methods and copied out in onSaveInstanceState. onActivityCreated must run first,
 * because it builds the adapter and views that most methods use.
 */
package app.feeds.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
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
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import app.subtasks.EndlessAdapter;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.ResponseParser;
import app.response.StreamsException;
import app.response.StreamsApi2;
import app.response.StreamsRequests;
import app.feeds.BaseNetworkFragment;
import app.files.LoadingState;
import app.files.MailUtils;
import app.store.StreamDatabaseHelper;
import app.feed.Group2;
import app.feed.Note;
import app.streams.GroupListFragment;
import app.feed2.FeedViewHolder;
import app.model.ItemHolder;
import app.feed3.FeedQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listener.FeedActionListener;
import app.listener.FeedEmptyListener;
import app.listener.FeedHost;

/**
 * Serves as the refresh listener for the swipe layout, as a click listener whose only effect is
 * clearing "isPrev", and as the FeedHost registered with the adapter through setErrorListener.
 */
@SuppressLint({"ParcelCreator"})
public class GroupSearchFragment extends BaseNetworkFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FeedHost {
    private Spinner filterSpinner;
    // Bound to the looper of the thread that constructs the fragment; mergeFeedItems posts its
    // delayed empty-list check through it.
    private Handler handler = new Handler();

    public SwipeRefreshLayout swipeLayout;

    public RecyclerView recyclerView;

    private SearchAdapter adapter;
    private RecycleLoaderView stateView;
    // Start value of the latest accepted search. resetViews sets it to null, and the success
    // callback drops any page that arrives while it is null or empty; onRefresh only fetches when
    // it is non-blank.
    private String searchStart;
    private String searchQuery = new String();

    // Endless-scrolling adapter over Note items. Each holder gets this adapter as its action
    // listener, so opens, tag taps and read-state changes come back here and are forwarded to the
    // fragment.
    private class SearchAdapter extends EndlessAdapter<Note> implements FeedActionListener {

        public SearchAdapter(Activity activity, ArrayList<Note> arrayList, RecyclerView recyclerView) {
            super(activity, arrayList, recyclerView, 1);
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // The view type comes from getItemType, that is the Note's own type number. Types 1,
            // 2, 3, 4, 6 and 10 each get a matching layout, and any other type reuses the status
            // layout.
            switch (viewType) {
                case 1:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mails_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 1);
                case 2:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_notes_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 2);
                case 3:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tasks_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 3);
                case 4:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_events_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 4);
                case 6:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 6);
                case 10:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_bookmark_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 10);
                default:
                    return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false), false, GroupSearchFragment.this.getActivity(), 73737);
            }
        }

        @Override
        public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
            // Only FeedViewHolder instances are bound here; any other holder kind passes through
            // unbound.
            if (holder instanceof FeedViewHolder) {
                ((FeedViewHolder) holder).bindItem(getItems().get(position), false, this);
            }
        }

        @Override
        public void onItemOpened(View view, String itemId) {
            // The post is opened first, then the holder's position is kept through setPageCount.
            // onSaveInstanceState reads it back with getPageCount as "lastClickedPosition".
            GroupSearchFragment.this.openWallPost(view, itemId);
            setPageCount(((FeedViewHolder) view.getTag(R.id.TAG_VIEW_HOLDER)).getPosition());
        }

        @Override
        public int getItemType(int position) {
            return getItems().get(position).getTypeInt();
        }

        @Override
        public void onCommentsUnavailable() {
        }

        @Override
        public void onTaskClicked(Note feedData) {
        }

        @Override
        public void onTagSelected(String rawString) {
            // Tag taps navigate only when the host is MainActivity, passing the raw tag along with
            // the first module name.
            if (GroupSearchFragment.this.getActivity() instanceof MainActivity) {
                ((MainActivity) GroupSearchFragment.this.getActivity()).navigateTo(String.valueOf(rawString), null, GroupListFragment.MODULE_NAMES[0], null);
            }
        }

        @Override
        public void onReadStateChanged(int position, boolean disableListener) {
            // Passes to onItemPositionChanged, which ends in onPositionSelected, an empty hook in
            // this class.
            GroupSearchFragment.this.onItemPositionChanged(position, disableListener);
        }

        @Override
        public void onItemRefreshed(Note feedDataHolder) {
        }
    }

    // Static accessors that let the anonymous callbacks and listeners below reach the fragment's
    // private adapter, search start and loading methods.
    static SearchAdapter getAdapter(GroupSearchFragment search) {
        return search.adapter;
    }

    static String getSearchString(GroupSearchFragment search) {
        return search.searchStart;
    }

    static void triggerLoadMore(GroupSearchFragment search) {
        search.loadMore();
    }

    static void applyBundleResults(GroupSearchFragment search, Bundle args) {
        search.loadStoredResults(args);
    }

    // The given bundle becomes the fragment arguments, which then hold all search state. The
    // success path calls equalsIgnoreCase on its "actiontype", so that key must be present before
    // a page with results returns.
    public static GroupSearchFragment newInstance(Bundle bun, int from) {
        GroupSearchFragment search = new GroupSearchFragment();
        search.setArguments(bun);
        return search;
    }

    // Does nothing while the list is empty. A trailing null slot is not counted in lastId: 20
    // posts plus a null give "20", and 20 posts with no null also give "20". Because searchGroup
    // stores its own start value, the "start" written here is replaced by lastId. isPrev is false,
    // so the success path updates the end-of-list flag.
    private void loadMore() {
        if (!this.adapter.getItems().isEmpty()) {
            this.adapter.showLoadingFooter();
            boolean isPrev = false;
            if (this.adapter.getItems().get(this.adapter.getItems().size() - 1) == null) {
                isPrev = true;
            }
            String lastId = String.valueOf(isPrev ? this.adapter.getItems().size() - 1 : this.adapter.getItems().size());
            // When offline, no request is made and the footer is refreshed, leaving the list as it
            // was.
            if (NetworkUtils.isNetworkAvailable()) {
                getArguments().putString("start", String.valueOf(this.adapter.getItems().size()));
                searchGroup(getArguments().getString("groupid"), false, lastId);
                return;
            }
            this.adapter.refreshLoadingFooter();
        }
    }

    // Turns the ids saved under "result" into a query on the local post store and merges the rows
    // that come back. The rows keep the order the server returned them in.
    private void loadStoredResults(Bundle result) {
        ArrayList<String> ids = result.getStringArrayList("result");
        String where = "0";
        String[] postIdArgs = new String[0];
        boolean isPrev = result.getBoolean("isPrev", true);
        // With no ids, where stays "0" and the argument array stays empty, so the loader selects
        // no row and the list shows its empty text.
        if (ids != null && !ids.isEmpty()) {
            // Keep the stored posts in the order of the returned ids
            where = "postId IN ( " + MailUtils.placeholders(ids.size()) + " ) ORDER BY CASE postId";
            if (ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    where = where + " WHEN ? THEN " + (i + 1);
                }
            }
            where = where + " END , postId";
            try {
                postIdArgs = ids.toArray(new String[ids.size()]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The SQL has two placeholders per id, one in the IN list and one in the CASE, so the
            // array is bound twice: [a, b] becomes [a, b, a, b].
            postIdArgs = MailUtils.concatArrays(postIdArgs, postIdArgs);
        }
        try {
            // The loader is run synchronously through loadInBackground on the calling thread, and
            // its cursor is read into Notes and merged at once. Afterwards the loader id stored
            // under "loaders" is destroyed and the loader is reset.
            CursorLoader loader = FeedQueries.createFeedLoader(getActivity(), where, postIdArgs);
            ArrayList<Note> streamsData = new ArrayList<>();
            mergeFeedItems(FeedQueries.readFeedItems(loader.loadInBackground(), new String()), result);
            getLoaderManager().destroyLoader(getArguments().getInt("loaders", 0));
            loader.reset();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    // Runs only while the fragment is visible to the user.
    private void restoreIfVisible() {
        if (getUserVisibleHint()) {
            // Once the views exist and the list is empty, the next reload asks for a forward page
            // rather than a refresh.
            if (!(this.swipeLayout == null || this.adapter == null || !this.adapter.getItems().isEmpty())) {
                getArguments().putBoolean("isPrev", false);
            }
            // A reload happens when the adapter is empty or a stored "list" argument is empty.
            // With no search text the list is cleared; otherwise the saved groupid, isPrev and
            // start are searched again.
            if (this.recyclerView != null && this.adapter != null
                    && (this.adapter.getItems().isEmpty() || (getArguments().getParcelableArrayList("list") != null && getArguments().getParcelableArrayList("list").isEmpty()))) {
                if (getArguments().getString("search") == null || getArguments().getString("search").isEmpty()) {
                    this.adapter.replaceAll(new ArrayList());
                } else {
                    searchGroup(getArguments().getString("groupid"), getArguments().getBoolean("isPrev"), getArguments().getString("start"));
                }
            }
        }
    }

    // Pull-to-refresh handler. If the first visible child is the load footer, there are no posts
    // to refresh above it, so the spinner is stopped right away.
    @Override
    public void onRefresh() {
        View firstChild = this.recyclerView.getLayoutManager().getChildAt(0);
        if (firstChild != null && firstChild.getTag(R.id.TAG_VIEW_HOLDER) instanceof EndlessAdapter.FooterHolder) {
            this.swipeLayout.setRefreshing(false);
        }
        // Only a non-blank searchStart starts a fetch; otherwise nothing is requested.
        if (this.searchStart != null && (this.searchStart == null || !this.searchStart.trim().isEmpty())) {
            // The spinner is forced off after 4 seconds whether or not a reply has come.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupSearchFragment.this.swipeLayout.setRefreshing(false);
                }
            }, 4000);
            boolean isPrev = false;
            String refreshId = null;
            // With items present, the first item's summary is sent as start with isPrev true. An
            // empty list leaves refreshId null, and searchGroup ignores a null start, so nothing
            // is fetched.
            if (this.adapter.getItems() != null && this.adapter.getItems().size() > 0) {
                isPrev = true;
                refreshId = this.adapter.getItems().get(0).getSummary();
            }
            searchGroup(getArguments().getString("groupid"), isPrev, refreshId);
        }
    }

    // After a connectivity change, a non-empty list shows its footer and updates the adapter's
    // network flag. If the last visible view is the footer, the list scrolls to the end, the retry
    // action is rebound and the next page is requested.
    @Override
    public void onConnectionChanged(boolean isNetworkAvailable) {
        if (this.adapter != null) {
            if (!this.adapter.getItems().isEmpty()) {
                this.adapter.showLoadingFooter();
                this.adapter.setNetworkConnectedFlag(isNetworkAvailable);
                try {
                    RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
                    // When nothing is laid out, findViewByPosition returns null; the call then
                    // throws and the empty catch drops this reconnect.
                    Object tag = layoutManager.findViewByPosition(((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition()).getTag(R.id.TAG_VIEW_HOLDER);
                    if (tag != null && (tag instanceof EndlessAdapter.FooterHolder)) {
                        this.recyclerView.smoothScrollToPosition(this.adapter.getItemCount());
                        ((EndlessAdapter.FooterHolder) tag).bindRetryListener();
                        loadMore();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onStateChanged(Group2 state) {
    }

    // Clearing searchStart makes any reply still in flight get dropped by the success callback. 8
    // is View.GONE, so the list and the state view are both hidden until searchGroup shows the
    // list again.
    public void resetViews() {
        this.searchStart = null;
        this.swipeLayout.setEnabled(false);
        this.stateView.setVisibility(8);
        this.recyclerView.setVisibility(8);
    }

    // Sends one search page request. The "range" of 20 matches the full-page test in searchGroup,
    // and "start" is the item offset to resume from. The search text is read from the "search"
    // argument.
    public void fetchSearchPage(String actiontype, String groupId, int entityType, boolean isPrev, String start, String query, final ApiCallback<ItemHolder> callback, String from, String tag, String feedType) {
        ArrayList<Pair<String, String>> params = new ArrayList();
        params.add(new Pair("mode", "searchStreams"));
        params.add(new Pair("actionType", actiontype));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("range", String.valueOf(20)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("start", start));
        params.add(new Pair("grid", String.valueOf(true)));
        params.add(new Pair("SearchStr", String.valueOf(getArguments().getString("search"))));
        try {
            StreamsRequests.sendRequest(100, new StreamsApi2.RequestCallback() {
                long startTime = Calendar.getInstance().getTimeInMillis();

                @Override
                public void onSuccess(Object result) {
                    Calendar.getInstance().getTimeInMillis();
                    JSONArray respArr = new JSONArray();
                    try {
                        // An object response carries an error instead of posts
                        if (((String) result).startsWith("{")) {
                            try {
                                JSONObject respObj = new JSONObject((String) result);
                                if (respObj.has("response")) {
                                    try {
                                        // The error is read here and passed to the callback as a
                                        // failure.
                                        JSONObject err = respObj.getJSONObject("response").getJSONObject("error");
                                        StreamsException exc = new StreamsException(null, err.getString("message"), err.getString("code"));
                                        callback.onFailure(exc);
                                        // After the failure is reported, an empty list is redrawn
                                        // so its empty state appears.
                                        if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            // Any reply that starts with "{" ends here. An object without a
                            // "response" key or without a readable error triggers no callback at
                            // all.
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (result instanceof String) {
                            // If parsing fails, the callback receives an error instead of a page.
                            respArr = new JSONArray((String) result);
                        } else {
                            // A reply that is not a String is expected to already be a JSONArray.
                            respArr = (JSONArray) result;
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        callback.onError(new VolleyError(ex));
                        return;
                    }
                    // The parser turns the array into an ItemHolder and reports it through the
                    // same callback.
                    ResponseParser.getInstance().parsePostPage(respArr, null, callback);
                }

                @Override
                public void onError(VolleyError err) {
                    // Transport errors are passed straight to the caller's onError.
                    callback.onError(err);
                }
            }, params, from, tag, feedType);
        } catch (Exception e) {
        }
    }

    // Starts a search only while visible and only for a non-blank start, so null or blank starts
    // from onRefresh and restoreIfVisible are ignored. The visible list replaces the state view
    // before the request goes out.
    public void searchGroup(String groupId, boolean isPrev, final String start) {
        if (getUserVisibleHint() && start != null && !start.trim().isEmpty()) {
            this.searchStart = start;
            this.recyclerView.setVisibility(0);
            this.stateView.setVisibility(8);
            if (this.adapter.getItems().isEmpty()) {
                this.adapter.setItems(null);
            }
            this.adapter.setEmptyText(getResources().getString(R.string.noResultsFound));
            // These arguments are the state that restoreIfVisible, loadMore and
            // onSaveInstanceState read back later.
            getArguments().putBoolean("isPrev", isPrev);
            getArguments().putString("start", start);
            getArguments().putString("groupid", groupId);
            getArguments().putString("search", getArguments().getString("search"));
            // The offset sent to the server counts real items and skips a trailing null slot: 40
            // posts plus a null send "40". The start parameter itself is stored but not sent.
            int offset = this.adapter.getItems().size();
            if (offset > 0 && this.adapter.getItems().get(offset - 1) == null) {
                offset--;
            }
            // entityType defaults to -1 when absent.
            fetchSearchPage(getArguments().getString("actiontype"), groupId, getArguments().getInt("entityType", -1), isPrev, String.valueOf(offset), getArguments().getString("search"), new ApiCallback<ItemHolder>() {
                @Override
                public void onSuccess(ItemHolder result) {
                    boolean storeCount = false;
                    try {
                        // A cleared (null) or empty searchStart returns here.
                        if (GroupSearchFragment.getSearchString(GroupSearchFragment.this) == null || GroupSearchFragment.getSearchString(GroupSearchFragment.this).isEmpty()) {
                            if (GroupSearchFragment.this.swipeLayout != null) {
                                GroupSearchFragment.this.swipeLayout.setRefreshing(false);
                            }
                            return;
                        }
                    } catch (Exception e) {
                    }
                    GroupSearchFragment.getAdapter(GroupSearchFragment.this).setNetworkConnectedFlag(NetworkUtils.isNetworkAvailable());
                    // The footer is removed whatever the result, so a fetch never leaves the
                    // loading row behind.
                    GroupSearchFragment.getAdapter(GroupSearchFragment.this).removeLoadingFooter();
                    if (result != null) {
                        GroupSearchFragment.getAdapter(GroupSearchFragment.this).resetLoadingMore();
                        // The returned ids are stored in the arguments, and loadStoredResults
                        // reads them from there.
                        GroupSearchFragment.this.getArguments().putStringArrayList("result", result.names);
                        if (result.names.size() > 0 && result.names.get(0) != null) {
                            // Looks up which group the first returned post belongs to in the
                            // GROUP_WALL table.
                            String postIdgroupId = (String) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_group_id", "GROUP_WALL", "postId", (String) result.names.get(0), 3);
                            // Ignore results of a post that belongs to another group
                            if (GroupSearchFragment.this.getArguments().getString("actiontype").equalsIgnoreCase("viewGroupData") && postIdgroupId != null && !GroupSearchFragment.this.getArguments().getString("groupid").equalsIgnoreCase(postIdgroupId)) {
                                return;
                            }
                        }
                        // The ids are only turned into list rows while the fragment is attached.
                        if (GroupSearchFragment.this.getActivity() != null) {
                            GroupSearchFragment.applyBundleResults(GroupSearchFragment.this, GroupSearchFragment.this.getArguments());
                        }
                        // Only forward pages update the end-of-list state. A full page of 20 names
                        // tells the adapter more may follow, and a page of 7 marks the end.
                        if (!(isPrev || GroupSearchFragment.getAdapter(GroupSearchFragment.this) == null)) {
                            EndlessAdapter adapter = GroupSearchFragment.getAdapter(GroupSearchFragment.this);
                            if (result.names.size() >= 20) {
                                storeCount = true;
                            }
                            adapter.setLoadingFinished(storeCount, NetworkUtils.isNetworkAvailable());
                        }
                    }
                    try {
                        // If the merge left nothing, the list shows "no results found".
                        if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).replaceAll(new ArrayList());
                            try {
                                GroupSearchFragment.getAdapter(GroupSearchFragment.this).setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.noResultsFound));
                                GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                        GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(VolleyError err) {
                    // A timeout uses the fragment's timeout string only while the fragment is
                    // attached; any other error gets its text from ErrorMessages.
                    FragmentActivity activity = GroupSearchFragment.this.getActivity();
                    String actualMessage = ErrorMessages.isTimeout(err) && activity != null && GroupSearchFragment.this.isAdded()
                            ? GroupSearchFragment.this.getString(R.string.timeout_error)
                            : ErrorMessages.getMessage(err, GroupSearchFragment.this.getActivity());
                    try {
                        // The error message is shown only on an empty list; posts already shown
                        // stay in place.
                        if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).replaceAll(new ArrayList());
                            try {
                                GroupSearchFragment.getAdapter(GroupSearchFragment.this).setNetworkState(actualMessage, false);
                                GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onFailure(StreamsException err) {
                    // A server-reported error resets the footer. An empty list is cleared and
                    // scrolled to the top.
                    GroupSearchFragment.getAdapter(GroupSearchFragment.this).setNetworkConnectedFlag(NetworkUtils.isNetworkAvailable());
                    GroupSearchFragment.getAdapter(GroupSearchFragment.this).refreshLoadingFooter();
                    try {
                        if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).refreshLoadingFooter();
                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).replaceAll(new ArrayList());
                            GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                            GroupSearchFragment.this.recyclerView.smoothScrollToPosition(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                        GroupSearchFragment.getAdapter(GroupSearchFragment.this).notifyDataSetChanged();
                    }
                }
            }, "SEARCH LIST FETCH", "SEARCH_GROUP", null);
        }
    }

    // Clears the adapter's items and lets the user pull to refresh.
    public void enableRefresh() {
        this.adapter.setItems(null);
        this.swipeLayout.setEnabled(true);
    }

    // Items are matched by getTitleText, the same post id used in the merge, trimmed and compared
    // without case; only the first match is removed. An item that throws, such as a null slot, is
    // printed and skipped.
    public void removeItemById(String itemId) {
        for (int i = 0; i < this.adapter.getItems().size(); i++) {
            try {
                if (this.adapter.getItems().get(i).getTitleText().trim().equalsIgnoreCase(itemId)) {
                    this.adapter.getItems().remove(i);
                    this.adapter.notifyItemRemoved(i);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Folds freshly loaded posts into the list. With posts already shown, each new post is matched
    // by its title-text id; otherwise the list is replaced, provided a search is active.
    public void mergeFeedItems(List<Note> streamsData, Bundle args) {
        this.swipeLayout.setRefreshing(false);
        if (!this.adapter.getItems().isEmpty()) {
            int counter;
            ArrayList<String> presentIds = new ArrayList();
            // presentIds keeps the order of the incoming posts, so each post's new position can be
            // compared with where the adapter holds it.
            for (counter = 0; counter < streamsData.size(); counter++) {
                if (streamsData.get(counter) != null) {
                    presentIds.add(streamsData.get(counter).getTitleText());
                }
            }
            for (Note feedData2 : streamsData) {
                // The adapter ids are rebuilt for every incoming post, because earlier adds and
                // moves in this loop change them.
                ArrayList<String> adapterItemIds = new ArrayList();
                int currentOffsets = this.adapter.getItems().size();
                for (counter = 0; counter < this.adapter.getItems().size(); counter++) {
                    if (this.adapter.getItems().get(counter) != null) {
                        adapterItemIds.add(this.adapter.getItems().get(counter).getTitleText());
                    }
                }
                if (adapterItemIds.contains(feedData2.getTitleText())) {
                    int index = adapterItemIds.indexOf(feedData2.getTitleText());
                    if (index <= -1) {
                        this.adapter.addItem(currentOffsets, feedData2);
                        if (currentOffsets == 0) {
                            if (getArguments().getBoolean("new_feed_show")) {
                                getView().findViewById(R.id.new_streams_feed).setVisibility(0);
                            } else {
                                this.recyclerView.scrollToPosition(0);
                            }
                        }
                    } else if (index == presentIds.indexOf(feedData2.getTitleText())) {
                        // Same position: refresh the visible holders in place
                        for (counter = 0; counter < this.recyclerView.getChildCount(); counter++) {
                            try {
                                FeedViewHolder holder = (FeedViewHolder) this.recyclerView.getLayoutManager().getChildAt(counter).getTag(R.id.TAG_VIEW_HOLDER);
                                if (holder.matchesId(feedData2.getTitleText())) {
                                    holder.bind(feedData2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        this.adapter.setItem(index, feedData2);
                    } else {
                        // Different index: the post moves only when "new_feed" is set. It is
                        // removed and then inserted at the old size minus one, which is the new
                        // end. So [a, b, c] merged with [b] becomes [a, c, b].
                        if (getArguments().getBoolean("new_feed")) {
                            this.adapter.removeItem(index);
                            SearchAdapter adapter = this.adapter;
                            int i = currentOffsets - 1;
                            adapter.addItem(i, feedData2);
                        }
                    }
                } else {
                    try {
                        // A post the adapter lacks is appended at the end.
                        this.adapter.addItem(currentOffsets, feedData2);
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (!this.searchStart.isEmpty()) {
            this.adapter.replaceAll(streamsData);
            this.adapter.notifyDataSetChanged();
            if (getArguments().getBoolean("new_feed_show")) {
                getView().findViewById(R.id.new_streams_feed).setVisibility(0);
            } else {
                this.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            // Returns before the loading state is reset and before the delayed check is posted.
            return;
        }
        this.adapter.resetLoadingMore();
        // About 100 ms after the merge, a list that is still empty while offline shows a toast
        // asking the user to pull to refresh once back online.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> streamIds = new ArrayList();
                for (Object item : GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems()) {
                    if (item != null && (item instanceof Note)) {
                        streamIds.add(((Note) item).getTitleText());
                    }
                }
                if (GroupSearchFragment.getAdapter(GroupSearchFragment.this).getItems().isEmpty()) {
                    try {
                        if (GroupSearchFragment.this.getActivity() != null && !NetworkUtils.isNetworkAvailable()) {
                            ToastHelper.makeToastFromResource(GroupSearchFragment.this.getActivity().getApplicationContext(), R.string.network_not_available_pull_to_refresh, 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    // The disconnected flag is not used; only the position reaches onPositionSelected.
    public void onItemPositionChanged(int currentPosition, boolean disconnected) {
        onPositionSelected(currentPosition);
    }

    // Reloads the first item whose title-text id matches, ignoring case, from GROUP_WALL and
    // replaces it in place.
    public void refreshItemById(String itemId) {
        for (int counter = 0; counter < this.adapter.getItems().size(); counter++) {
            try {
                if (this.adapter.getItems().get(counter) != null && this.adapter.getItems().get(counter) != null
                        && this.adapter.getItems().get(counter).getTitleText().trim().equalsIgnoreCase(itemId)) {
                    Note data = StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(this.adapter.getItems().get(counter).getTitleText())});
                    this.adapter.replaceItem(counter, data);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Wires the views. The adapter must exist before resetViews and the listeners are set, since
    // they use it. All the lookups assume onCreateView inflated the feeds wall layout.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
        this.swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        this.swipeLayout.setEnabled(false);
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        this.recyclerView.clearAnimation();
        this.stateView = (RecycleLoaderView) getView().findViewById(R.id.state_view);
        // The state view is set to an error state with no message or icon and then hidden;
        // searchGroup keeps it hidden while results are shown.
        this.stateView.setStatusMessage(new String());
        this.stateView.setStatusIcon(-1);
        this.stateView.setState(LoadingState.ERROR);
        this.stateView.setVisibility(8);
        this.recyclerView.setHasFixedSize(true);
        // A vertical list, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        this.filterSpinner = (Spinner) getView().findViewById(R.id.filter_spinner);
        this.swipeLayout.setOnRefreshListener(this);
        this.adapter = new SearchAdapter(getActivity(), null, this.recyclerView);
        this.adapter.onAttachedToRecyclerView(this.recyclerView);
        this.adapter.setEmptyText(getResources().getString(R.string.noResultsFound));
        this.recyclerView.setAdapter(this.adapter);
        resetViews();
        // Reaching the end of the list calls loadMore through the static accessor.
        this.adapter.setLoadMoreListener(new FeedEmptyListener() {
            @Override
            public void onLoadMore() {
                GroupSearchFragment.triggerLoadMore(GroupSearchFragment.this);
            }
        });
        this.adapter.setErrorListener(this);
        // Tapping the new-posts banner hides it, clears "new_feed_show" so later merges scroll
        // instead, and scrolls to the top.
        getView().findViewById(R.id.new_streams_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(8);
                GroupSearchFragment.this.getArguments().putBoolean("new_feed_show", false);
                GroupSearchFragment.this.recyclerView.smoothScrollToPosition(0);
            }
        });
        getView().findViewById(R.id.new_streams_feed).setVisibility(8);
        // Starts from an empty list, so the first search goes through the empty-adapter branch of
        // mergeFeedItems.
        this.adapter.replaceAll(new ArrayList());
    }

    @Override
    public void onClick(View v) {
        getArguments().putBoolean("isPrev", false);
    }

    // The reload after a configuration change only runs once onActivityCreated has built the
    // views.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.swipeLayout != null) {
            restoreIfVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feeds_wall, container, false);
    }

    // Stops the refresh spinner and clears its cached drawing and animation when the fragment
    // pauses.
    @Override
    public void onPause() {
        super.onPause();
        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(false);
            this.swipeLayout.destroyDrawingCache();
            this.swipeLayout.clearAnimation();
        }
    }

    // Copies the search keys out of the arguments, so a recreated fragment can be given them back.
    // The adapter's page count, the position kept by onItemOpened, is saved as
    // "lastClickedPosition" in both bundles.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actiontype", getArguments().getString("actiontype"));
        outState.putString("groupid", getArguments().getString("groupid"));
        outState.putInt("entityType", getArguments().getInt("entityType"));
        outState.putBoolean("isPrev", getArguments().getBoolean("isPrev"));
        outState.putString("start", getArguments().getString("start"));
        outState.putString("addEntity", getArguments().getString("addEntity"));
        outState.putString("hashTag", getArguments().getString("hashTag"));
        outState.putString("userId", getArguments().getString("userId"));
        outState.putString("search", getArguments().getString("search"));
        if (getArguments() != null) {
            outState.putBoolean("listener", getArguments().getBoolean("listener"));
        }
        if (this.adapter != null) {
            getArguments().putInt("lastClickedPosition", this.adapter.getPageCount());
            outState.putInt("lastClickedPosition", getArguments().getInt("lastClickedPosition"));
        }
        outState.putInt("loaders", getArguments().getInt("loaders"));
    }

    // Only records the text in the arguments; searchGroup has to be called to fetch. An empty
    // string clears the views and searchStart.
    public void setSearchQuery(String search) {
        getArguments().putString("search", search);
        this.searchQuery = search;
        if (search.isEmpty()) {
            resetViews();
        }
    }

    // Loads the post row for the given id and prepares a bundle holding category 2 and the post
    // id.
    public void openWallPost(View view, String postId) {
        Note selectedItem = StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(postId)});
        BaseBundle args = new Bundle();
        args.putInt("cat", 2);
        args.putString("groupWallId", postId);
    }

    // Receives the positions forwarded from read-state changes; it does nothing in this class.
    public void onPositionSelected(int currentPosition) {
    }
}
