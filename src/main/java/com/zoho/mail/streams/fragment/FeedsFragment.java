/*
 * Shows a paged, scrolling feed of group wall posts, tasks or notes, fetched over the network with
 * a fallback to rows cached in the local GROUP_WALL table. A fetch starts in populateView,
 * onRefresh, onFeedsLoadMore or getOnNewFeeds. Each picks a task, note or post URL from the
 * arguments Bundle and hands it to getFeeds. onFeedsList then applies the parsed reply on the main
 * looper, passing rows to onFeedsUpdate and onLoadFeedFinished, which merge them into the adapter
 * by id. After each merge the shown id order is saved as a comma list under a key from getKey; on
 * a failure or an empty list that order is read back and the rows are loaded from the database in
 * the same order. Paging cursors, the new-feed flags and the current filter all live in the
 * arguments Bundle, so each step reads what the one before wrote there.
 */
package com.zoho.mail.streams.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.AnimationUtil;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.BaseProfileGroupActivity;
import com.zoho.mail.streams.adapter.BaseAdapter;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.JsonParser;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.task.TaskFragment;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.Notes;
import com.zoho.mail.streams.feeds.holder.ZFeedHolder;
import com.zoho.mail.streams.listener.IFeedListener;
import com.zoho.mail.streams.listener.IFeedPostAdapterListener;
import com.zoho.mail.streams.listener.IPopupInteractionListener;
import com.zoho.mail.streams.listener.OnLoadMoreListener;
import com.zoho.mail.streams.loader.FeedLoader;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.GroupsFragment;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.main.MainBaseActivity;
import com.zoho.mail.streams.preference.FCMPref;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.RecycleLoaderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getArguments() serves as the fragment's working state. Nearly every method reads or writes it
 * without a null check, so the fragment must be created with a non-null arguments Bundle, as
 * newInstance does.
 */
public class FeedsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IPopupInteractionListener, IFeedPostAdapterListener, TaskFragment.LoadFeedFragmentListener {

	private static final String TAG = "com.zoho.mail.streams.fragment.FeedsFragment";
	/**
	 * Replaced by onReset, updateArguments and onEntityChange. Posted runnables and callbacks read
	 * this field when they run, so they act on whichever adapter is current at that moment.
	 */
	private FeedsAdapter adapter;
	public SwipeRefreshLayout mSwipeRefreshLayout;
	public RecyclerView mRecyclerView;
	/**
	 * Direction of the last non-zero vertical scroll: true after an upward move (dy < 0), false
	 * after a downward one. A zero dy leaves it unchanged.
	 */
	private boolean mScrollUp;
	/**
	 * Carries the delayed saves of the id order in onDeleteFeed and onDeleteTaskFeed.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the most recently created instance until that fragment is destroyed. getInstance
	 * returns null before any newInstance call and after that fragment is destroyed.
	 */
	private static FeedsFragment feedsFragment;
	/**
	 * Guards onNetWorkStatus so that an empty list triggers populateView only once. Each getFeeds
	 * or getNewStories reply sets it back to false, which lets the next status change try again.
	 */
	private boolean isIntial = false;
	/**
	 * Copy of the STATE argument, refreshed in populateView. getPostList maps it to the entity
	 * type it sends.
	 */
	private String state = GroupsFragment.STATES[0];

	/**
	 * URL of the latest feed request. It is passed to the request queue's cancel calls before a
	 * new one is built and in removeRunnable, so a newer fetch cancels the one before it.
	 */
	private String mFeedUrl;

	private boolean isOnline;
	/**
	 * Page size sent as range or limit in the list URLs. The label form of getFeedsApi sends a
	 * fixed 10 instead.
	 */
	private int limit = 20;
	/**
	 * Offset counter for task paging; see getTasksApi for how it advances and resets.
	 */
	private int multiplier = 0;
	private int permission_Id = 9800;
	public static final String STATUS = "status";
	public static final String PRIORITY = "priority";
	public static final String LABEL_ID = "labelId";
	public static final String CAT_NAME = "catName";
	public static final String GROUP = "group";
	public static final String UNREAD = "unread";
	public static final String FAVOURITE = "favourite";
	public static final String MODE = "mode";
	public static final String VIEW = "view";
	public static final String FEEDS_LIST = "list";
	public static final String RECENT_ITEM_VIEWED = "lastClickedPosition";
	public static final String IS_PREV = "isPrev";
	public static final String IS_PREV_FOR_TASK_FILTER = "isPrevForTaskFilter";
	/**
	 * Argument key for the post ids, in display order, that populateResults and the cursor loader
	 * fetch from GROUP_WALL.
	 */
	public static final String RESULT = "result";
	public static final String START = "start";
	public static final String CURRENT_ITEM = "current_item";
	public static final String LISTENER = "listener";
	public static final String LOADER_ID = "loaders";
	public static final String CAT_ID = "catID";
	public static final String LABEL = "label";
	public static final String TASK_FILTER_BUNDLE = "taskFilterBundle";
	public static final String USER_ID = "userId";
	/**
	 * Argument flag set while items newer than the top row are being fetched. During a merge it
	 * lets existing rows move, and it shows the banner instead of scrolling.
	 */
	public static final String NEW_FEED = "new_feed";
	/**
	 * Argument flag that is true when newer items were found. While it is set, onLoadFeedFinished
	 * shows the banner instead of scrolling to the top.
	 */
	public static final String NEW_FEED_SHOW = "new_feed_show";
	public static final String LABEL_ID_FOR_TASK_FILTER = "labelIdForMyTasks";
	public static final String GROUP_ID = "groupid";
	public static final String ACTION_TYPE = "actiontype";
	public static final String ENTITY_TYPE = "entityType";
	/**
	 * Argument key for the page token of the last reply. onFeedsList compares it with the next
	 * token to decide whether load-more stays enabled.
	 */
	public static final String NEXT_PAGE_UID = "next_page_uid";
	public static final String LAST_MODIFIED_PREV = "LMP";
	public static final String LAST_MODIFIED_MORE = "LMM";
	public static final String ADD_ENTITY = "addEntity";
	public static final String HASH_TAG = "hashTag";
	public static final String STATE = "state";
	public static final String SEARCH = "search";
	private Date d1;
	private static final int INITIAL = 0;
	private static final int LOAD_MORE = 1;
	private static final int LOAD_RECENT = 2;

	/**
	 * Prefix of a per-view flag, completed by getKey. The flag is true once a live reply has been
	 * applied for that view, and false while the view shows only cached rows or after a failure.
	 */
	private static final String FIRST_LOAD_LIVE = "first_load_live_";
	/**
	 * Argument flag set by getOnNewFeeds after it sends a request and cleared by every reply, so
	 * getOnNewFeeds sends nothing while one is outstanding.
	 */
	private static final String NEW_FEED_CALL = "newFeedsCall";
	/**
	 * Each handler is bound to the looper of the thread that constructs the fragment. onFeedsList
	 * and the exception paths post through them, so removeRunnable and onCancel can withdraw work
	 * that has not run yet.
	 */
	public Thread mPopulateThread = new Thread();
	public Handler mListHandler = new Handler();
	public Handler mVolleyExceptionHandler = new Handler();
	public Handler mApiExceptionHandler = new Handler();
	public Handler mPopulateResultHandler = new Handler();
	private RecycleLoaderView mRecyclerStateView;
	private boolean isRefresh;

	List<GroupWall> newStoriesList = new ArrayList<GroupWall>();
	public Runnable mListRunnable;
	public Runnable mApiExceptionRunnable;
	public Runnable mVolleyExceptionRunnable;
	public Runnable mPopulateResultRunnable;
	Runnable feedsUpdateRunnable;
	Runnable populateResults;
	private String mSearch;

	/**
	 * Cursor loader callbacks that load the GROUP_WALL rows for the ids under RESULT, keep them in
	 * list order and pass them to onLoadFeedFinished.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mFeedsLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
		// Arguments of the last onCreateLoader call. They are passed on to onLoadFeedFinished,
		// which reads their IS_PREV to choose where new rows go.
		private Bundle mBundle;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			mBundle = args;
			ArrayList<String> list = args.getStringArrayList(RESULT);
			// With no ids the selection stays null and the args empty, which leaves the choice of
			// rows to FeedLoader.
			String selection = null;
			String[] selectionArgs = new String[0];
			args.getBoolean(IS_PREV, true);
			if (list != null && !list.isEmpty()) {
				// Keep the rows in the same order as the ids in the list
				selection = "postId IN ( " + MailUtils.placeholders(list.size()) + " ) ORDER BY CASE postId";
				if (list != null && list.size() > 0) {
					for (int z = 0; z < list.size(); z++)
						selection += " WHEN ? THEN " + (z + 1);
				}
				// The trailing postId breaks ties. With two ids the CASE reads 'WHEN ? THEN 1 WHEN
				// ? THEN 2 END , postId', which ranks each row by its place in the list.
				selection += " END , postId";

				try {
					selectionArgs = list.toArray(new String[list.size()]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each id binds twice, once in the IN list and once in the CASE, so [a, b] becomes
				// [a, b, a, b]. The order of both copies must match the placeholders.
				selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);
			}
			return FeedLoader.getCursor(getActivity(), selection, selectionArgs);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			ArrayList<String> ids = new ArrayList<>();
			// Rows are converted with this fragment's VIEW argument.
			List<GroupWall> data = FeedLoader.getList(cursor, getArguments().getString(VIEW));
			for (GroupWall groupWall : data) {
				ids.add(groupWall.getId());
			}
			onLoadFeedFinished(data, mBundle);
			// The loader is destroyed after one delivery, so a later data change does not replay
			// this result. The cursor is closed only after FeedLoader.getList has read it.
			getLoaderManager().destroyLoader(getArguments().getInt(LOADER_ID, 0));
			cursor.close();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	public FeedsFragment() {
		// Required empty public constructor
	}

	/**
	 * Builds the fragment with args as its arguments and records it as the instance that
	 * getInstance returns.
	 */
	public static FeedsFragment newInstance(Bundle args, int list) {
		FeedsFragment feedsFragment = new FeedsFragment();
		feedsFragment.setArguments(args);
		FeedsFragment.feedsFragment = feedsFragment;
		return feedsFragment;
	}

	public static FeedsFragment getInstance() {
		return FeedsFragment.feedsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers as the TaskFragment callback target. onDestroyView clears this only if it
		// still points here.
		TaskFragment.loadFeedFragmentListener = this;
		// The registered flag is set only when the call completes, so after a failure the call is
		// repeated on the next onCreateView.
		if (!FCMPref.getInstance().getRegisteredDevice()) {
			ZStreamsAPI.getInstance().onRegisterDeregister(113, new StreamsCallBack<Boolean>() {
				@Override
				public void onComplete(Boolean result) {
					FCMPref.getInstance().setRegisteredDevice(true);
				}

				@Override
				public void onException(ApiException e) {

				}

				@Override
				public void onVolleyException(VolleyError result) {
					//Do Nothing
				}
			});

		}
		// Asks for the notification permission every time the view is created while it is not
		// granted.
		if (!CheckPermission()) {
			RequestPermission();
		}
		return inflater.inflate(R.layout.fragment_feeds_wall, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the current filter and paging arguments into the saved state. The adapter's
		// selected row is also written to the arguments, so both hold the same position.
		super.onSaveInstanceState(outState);
		outState.putString(ACTION_TYPE, getArguments().getString(ACTION_TYPE));
		outState.putString(GROUP_ID, getArguments().getString(GROUP_ID));
		outState.putString(VIEW, getArguments().getString(VIEW));
		outState.putInt(ENTITY_TYPE, getArguments().getInt(ENTITY_TYPE));
		outState.putBoolean(IS_PREV, getArguments().getBoolean(IS_PREV));
		outState.putBoolean(FAVOURITE, getArguments().getBoolean(FAVOURITE));
		outState.putString(START, getArguments().getString(START));
		outState.putString(ADD_ENTITY, getArguments().getString(ADD_ENTITY));
		outState.putString(HASH_TAG, getArguments().getString(HASH_TAG));
		outState.putString(USER_ID, getArguments().getString(USER_ID));
		outState.putString(SEARCH, getArguments().getString(SEARCH));
		if(getArguments()!=null) {
			outState.putBoolean(LISTENER, getArguments().getBoolean(LISTENER));
		}
		if(adapter!=null){
			getArguments().putInt(RECENT_ITEM_VIEWED, adapter.getSelectPosition());
			outState.putInt(RECENT_ITEM_VIEWED, getArguments().getInt(RECENT_ITEM_VIEWED));
		}


		outState.putInt(LOADER_ID, getArguments().getInt(LOADER_ID));


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only while it still points at this fragment, so a newer fragment that registered
		// in the meantime keeps its callback.
		if (TaskFragment.loadFeedFragmentListener == this) {
			TaskFragment.loadFeedFragmentListener = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same rule for the static instance: a newer instance created by newInstance is not
		// cleared by this one's destruction.
		if (FeedsFragment.feedsFragment == this) {
			FeedsFragment.feedsFragment = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, so mRecyclerView and mSwipeRefreshLayout stay null until this
		// runs. onConfigurationChanged, populateView and onEntityChange check for that.
		mRecyclerView = getView().findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = getView().findViewById(R.id.swipelayout);

		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The adapter starts with a null list. Rows arrive later through populateView and the
		// fetch callbacks.
		adapter = new FeedsAdapter(getActivity(), null, mRecyclerView);
		adapter.onAttachedToRecyclerView(mRecyclerView);
		adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
		mRecyclerView.setAdapter(adapter);
		registerForContextMenu(mRecyclerView);

		try {

			// Any change to the adapter's contents re-evaluates the host's unread control through
			// onAdapterState.
			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					onAdapterState();

				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					super.onItemRangeInserted(positionStart, itemCount);
					onAdapterState();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					super.onItemRangeRemoved(positionStart, itemCount);
					onAdapterState();

				}
			});

			try {
				mRecyclerStateView = getView().findViewById(R.id.state_view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter is given the VIEW argument before any row is bound.
			adapter.setView(getArguments().getString(VIEW));
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);

					// Acts only once scrolling has stopped and the first attached child is a feed
					// row.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						if (mRecyclerView.getLayoutManager().getChildAt(0) != null) {

							final int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

							if (mRecyclerView.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER) instanceof ZFeedHolder) {
								// Near the top means the first row is fully visible and its top is
								// within 30 pixels of the list edge.
								if (position == 0 && mRecyclerView.getLayoutManager().getChildAt(0).getTop() <= 30) {
									// When the last row is also fully visible, the whole list fits
									// on screen, so the banner and the toolbar are left as they
									// are.
									if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getList().size() - 1) {
										return;
									}
									if (getActivity() instanceof MainBaseActivity) {
										try {
											getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
											// The toolbar expands only after an upward scroll that
											// ends with the first row exactly at the top.
											if (mScrollUp && mRecyclerView.getLayoutManager().getChildAt(0).getTop() == 0) {
												((MainBaseActivity) getActivity()).mFragment.expandToolbar();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else if (getActivity() instanceof BaseProfileGroupActivity) {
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
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// A zero dy keeps the previous direction.
					if (dy > 0) {
						mScrollUp = false;
					} else if (dy < 0) {
						mScrollUp = true;
					}

				}
			});
			// The adapter reports when its load-more row is reached, which starts the next page
			// fetch.
			adapter.addOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					onFeedsLoadMore();

				}

				@Override
				public void onScrollState(int state) {

				}
			});
			adapter.setFeedsAdapterListener(FeedsFragment.this);

			if (newStoriesList == null || newStoriesList.isEmpty()) {
				getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
			}
			// Tapping the new-items banner hides it, clears NEW_FEED_SHOW, reloads the first page
			// and scrolls to the top.
			getView().findViewById(R.id.new_streams_feed).setOnClickListener(v -> {
				v.setVisibility(View.GONE);

				getArguments().putBoolean(NEW_FEED_SHOW, false);
				onRefresh();
				mRecyclerView.smoothScrollToPosition(0);
			});
			// The banner starts hidden. onFeedsList, onFeedsUpdate, onLoadFeedFinished and
			// getNewStories show it when newer items exist.
			getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Discards every shown row by swapping in a new, empty adapter on the same list.
	 */
	public void onReset() {
		if (mRecyclerView != null) {
			adapter = new FeedsAdapter(getActivity(), null, mRecyclerView);
			adapter.onAttachedToRecyclerView(mRecyclerView);
			adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
			mRecyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies only in the unread view: the host's unread control is hidden while the list is empty
	 * and shown otherwise. Any exception, such as one from a null VIEW argument, is ignored.
	 */
	public void onAdapterState() {
		try {
			if (getArguments().getString(VIEW).equalsIgnoreCase(UNREAD)) {
				if (adapter.getList().isEmpty()) {
					if (getActivity() instanceof MainBaseActivity) {
						((MainBaseActivity) getActivity()).onUnreadVisibleState(View.GONE);
					} else if (getActivity() instanceof BaseProfileGroupActivity) {
						((BaseProfileGroupActivity) getActivity()).onUnreadVisibleState(View.GONE);
					}

				} else {
					if (getActivity() instanceof MainBaseActivity) {
						((MainBaseActivity) getActivity()).onUnreadVisibleState(View.VISIBLE);
					} else if (getActivity() instanceof BaseProfileGroupActivity) {
						((BaseProfileGroupActivity) getActivity()).onUnreadVisibleState(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Fetches the page after the oldest row. With an empty list it fetches the first page instead.
	 * It picks tasks when STATE matches STATES[1], notes for STATES[2] and posts otherwise; tasks
	 * and notes are used only when neither LABEL_ID nor USER_ID is set.
	 */
	private void onFeedsLoadMore() {

		Debug.print("get post list at load more ==>");
		String start = null;

		if (adapter.getList().isEmpty()) {


			if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[1])) {
				getTaskList(getArguments().getString(GROUP_ID), false, null, getArguments().getString(VIEW));
			} else if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[2])) {
				getNoteList(getArguments().getString(GROUP_ID), false, null);
			} else {
				getPostList(getArguments().getString(GROUP_ID), false, getArguments().getBoolean(FAVOURITE), null);
			}
		} else {
			try {
				// The cursor is the getOn value of the last row, or of the row before it when the
				// last slot is null. Example: rows [A, B, null] use B's value. Any exception
				// leaves the cursor null.
				if (adapter.getList().get(adapter.getList().size() - 1) != null) {
					start = adapter.getList().get(adapter.getList().size() - 1).getOn();
				} else {
					start = adapter.getList().get(adapter.getList().size() - 2).getOn();
				}
			} catch (Exception e) {

			}
			// A missing, empty or "0" cursor means there is no further page, so load-more is
			// closed without a request.
			if (start == null || start.isEmpty() || start.equals("0")) {
				adapter.updateLoadMore();

			} else {

				// The load-more row is shown before the request is sent. When offline it is closed
				// again at once.
				adapter.addLoadMore();
				if (NetworkUtil.isOnline()) {

					if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[1])) {

						getTaskList(getArguments().getString(GROUP_ID), false, start, getArguments().getString(VIEW));
					} else if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[2])) {
						getNoteList(getArguments().getString(GROUP_ID), false, start);
					} else {

						getPostList(getArguments().getString(GROUP_ID), false, getArguments().getBoolean(FAVOURITE), start);
					}
				} else {
					adapter.updateLoadMore();

				}
			}
		}
	}

	/**
	 * Switches the fragment to the filter in the given bundle. A fresh adapter replaces the old
	 * one when a list is attached, and a fixed set of keys is copied, with IS_PREV and FAVOURITE
	 * defaulting to false. Keys not copied here, such as USER_ID, HASH_TAG or CAT_ID, keep their
	 * earlier values.
	 */
	public void updateArguments(Bundle intent) {
		if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
			adapter = new FeedsAdapter(getActivity(), null, mRecyclerView);
			adapter.onAttachedToRecyclerView(mRecyclerView);
			adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
			mRecyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		try {
			getArguments().putString(ACTION_TYPE, intent.getString(ACTION_TYPE));
			getArguments().putString(GROUP_ID, intent.getString(GROUP_ID));
			getArguments().putString(VIEW, intent.getString(VIEW));
			getArguments().putInt(ENTITY_TYPE, intent.getInt(ENTITY_TYPE));
			getArguments().putBoolean(IS_PREV, intent.getBoolean(IS_PREV, false));
			getArguments().putBoolean(FAVOURITE, intent.getBoolean(FAVOURITE, false));
			getArguments().putString(START, intent.getString(START));
			getArguments().putString(ADD_ENTITY, intent.getString(ADD_ENTITY));
			getArguments().putString(SEARCH, intent.getString(SEARCH));
			getArguments().putString(STATE, intent.getString(STATE));
			getArguments().putString(LABEL_ID, intent.getString(LABEL_ID));
			// An empty FEEDS_LIST makes the next populateView take its live-reload branch even
			// when rows are shown.
			getArguments().putParcelableArrayList(FEEDS_LIST, new ArrayList<>());
			getArguments().putStringArrayList(RESULT, new ArrayList<String>());
		} catch (Exception e) {

		}
		if(getArguments()!=null) {
			getArguments().putBoolean(LISTENER, getArguments().getBoolean(LISTENER));
		}
		try {
			if (mRecyclerView != null && adapter != null) {
				// Resets the remembered selection to -1.
				getArguments().putInt(RECENT_ITEM_VIEWED, -1);
				getArguments().putInt(RECENT_ITEM_VIEWED, getArguments().getInt(RECENT_ITEM_VIEWED));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter.initList(null);
			adapter.notifyDataSetChanged();
		}


	}


	/**
	 * A task whose parent is itself, or whose parent is empty, is a top-level row and is removed.
	 * For a subtask, the parent row's subtask count is reloaded from the database and onUpdateFeed
	 * runs for the subtask id. The saved order is then rewritten 100 ms later. entityId must be
	 * non-null; parentId may be null.
	 */
	public void onDeleteTaskFeed(String entityId, String parentId) {


		if (entityId.equalsIgnoreCase(parentId) || TextUtils2.isEmptyText(parentId)) {
			onDeleteFeed(entityId);
		} else {
			for (int i = 0; i < adapter.getList().size(); i++) {
				try {
					if (adapter.getList().get(i).getId().trim().equalsIgnoreCase(parentId)) {
						int subTaskCount = DataBaseManager.getInstance().getSubTaskCount(parentId);
						adapter.getList().get(i).setSubTaskCount(subTaskCount);
						onUpdateFeed(entityId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				adapter.setLoaded();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						ArrayList<String> postIds = new ArrayList<>();
						for (Object g : adapter.getList()) {
							if (g != null && g instanceof GroupWall) {
								postIds.add(((GroupWall) g).getId());
							}
						}
						ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), MailUtils.joinWithComma(postIds));
					}
				}, 100);
			} catch (Exception e) {

			}
		}
	}


	/**
	 * Removes the first row whose trimmed id matches entityId, ignoring case. 100 ms later, on the
	 * fragment handler, it rewrites the saved order from the remaining GroupWall ids, so a later
	 * cache load does not bring the row back.
	 */
	public void onDeleteFeed(String entityId) {


		for (int i = 0; i < adapter.getList().size(); i++) {
			try {

				if (adapter.getList().get(i).getId().trim().equalsIgnoreCase(entityId)) {
					adapter.getList().remove(i);
					adapter.notifyItemRemoved(i);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			adapter.setLoaded();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					ArrayList<String> postIds = new ArrayList<>();
					for (Object g : adapter.getList()) {
						if (g != null && g instanceof GroupWall) {
							postIds.add(((GroupWall) g).getId());
						}
					}
					ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), MailUtils.joinWithComma(postIds));
				}
			}, 100);
		} catch (Exception e) {

		}

	}


	/**
	 * Refreshes the row with the given id from GROUP_WALL; only the first match is handled. In the
	 * unread view the row is removed instead and the method returns.
	 */
	public void onUpdateFeed(String entityId) {

		GroupWall taskDetail;
		for (int i = 0; i < adapter.getList().size(); i++) {

			try {
				if (adapter.getList().get(i) != null && adapter.getList().get(i) != null && adapter.getList().get(i).getId().trim().equalsIgnoreCase(entityId)) {

					if (getArguments().getString(VIEW).equals(UNREAD)) {

						adapter.getList().remove(i);
						adapter.notifyItemRemoved(i);
						return;
					}
					taskDetail = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(adapter.getList().get(i).getId())});
					adapter.updateItem(i, taskDetail);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches on entityId alone. It reloads the note row and sets the title, colour and hex colour
	 * from the given values, and both content and description from desc, before the adapter
	 * replaces the row.
	 */
	public void onUpdateNotesFeed(String entityId, String groupId, String title, String desc, int color, String colorHex) {


		GroupWall taskDetail;
		for (int i = 0; i < adapter.getList().size(); i++) {

			try {
				if (adapter.getList().get(i) != null && adapter.getList().get(i) != null && adapter.getList().get(i).getId().trim().equalsIgnoreCase(entityId)) {
					Log.v("onUpdateFeed", "ENTITY MATCHES THE FEED");
					taskDetail = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(adapter.getList().get(i).getId())});
					Log.v("onUpdateFeed", "ENTITY MATCHES THE FEED" + taskDetail);
					Notes notes = taskDetail.getNotesItem();
					notes.setTitle(title);
					notes.setContent(desc);
					notes.setDesc(desc);
					notes.setColor(color);
					notes.setColorHex(colorHex);
					taskDetail.setNotesItem(notes);
					adapter.updateItem(i, taskDetail);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onPauseFragment() {

	}

	/**
	 * In the streams state the pause time is stored, and onResume asks for stories newer than that
	 * time. The refresh spinner is stopped so it is not left running when the fragment returns.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (ZStreamsPref.getInstance().getState().equalsIgnoreCase("streams")) {
			ZStreamsPref.getInstance().setResumeTime("" + System.currentTimeMillis());
		}

		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.destroyDrawingCache();
			mSwipeRefreshLayout.clearAnimation();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			hideSoftKeyboard();
		} catch (Exception e) {
			Log.e(TAG, "onResume: ", e);

		}
		List<GroupWall> data = adapter.getList();
		if (data == null) {
			data = new ArrayList<>();
		}
			// Only in the streams state: it asks for new stories since the stored pause time
			// through getNewStories, which shows the banner but does not merge the rows.
			if(ZStreamsPref.getInstance().getState().equalsIgnoreCase("streams"))
			{
				String time=ZStreamsPref.getInstance().getResumeTime();
				String loadNewStories=
						getNewFeedsApi(getArguments().getString(ACTION_TYPE),getArguments().getString(GROUP_ID),getArguments().getString(VIEW),time);
				Debug.print("New Stories Feed URL ==> " + loadNewStories);
				getNewStories(loadNewStories,false, "0", getArguments().getString(MODE), "View Group Wall");
			}

	}

	/**
	 * Runs when the network status changes while rows are shown. It populates the view if the list
	 * is empty and asks for newer items when NEW_FEED is set and no such request is outstanding.
	 * It resumes a page load if the last visible row is the load-more row, and otherwise drops
	 * that row.
	 */
	private void onCallBack() {

		if (adapter.getList().isEmpty()) {
			populateView();
			adapter.setNetworkState(isOnline);
		}

		if(getArguments().getBoolean(NEW_FEED)&&!getArguments().getBoolean(NEW_FEED_CALL))
		{
			getOnNewFeeds();
		}
		try {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
			View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
			if (view != null) {
				Object tag = view.getTag(R.id.TAG_VIEW_HOLDER);
				if (tag != null) {
					if (tag instanceof BaseAdapter.LoadMoreViewHolder) {

						// The load-more row is on screen, so the page it stands for is fetched
						// now.
						mRecyclerView.smoothScrollToPosition(adapter.getItemCount());
						((BaseAdapter.LoadMoreViewHolder) tag).updateUI();
						onFeedsLoadMore();

					} else {
						adapter.removeLoadMore();
					}
				}
			} else {
				adapter.removeLoadMore();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Repopulates only once onActivityCreated has set up the views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mSwipeRefreshLayout != null) {
			populateView();
		}
	}

	/**
	 * Fetches a page of notes, but only while the fragment is visible to the user. The paging
	 * inputs go into the arguments first, because onFeedsList reads IS_PREV and START from there
	 * when the reply arrives.
	 */
	public void getNoteList( final String groupId, final boolean isPrev,  final String start) {


        if (getUserVisibleHint()) {

            getArguments().putBoolean(IS_PREV, isPrev);
            getArguments().putString(START, start);
            getArguments().putString(GROUP_ID, groupId);

            // The previous URL is used to cancel its own request before the new one replaces it.
            StreamsApplication.cancelPendingRequests(mFeedUrl);
            mFeedUrl = getNotesApi(groupId, isPrev, getArguments().getString(MODE), start,getArguments().getString(CAT_ID));

            Debug.print("Feed Note URL ==> " + mFeedUrl);
            getFeeds(mFeedUrl, isPrev, start, getArguments().getString(MODE), "View Group Wall Notes");
        }
    }

	/**
	 * Same flow as getNoteList, for tasks. The task URL also carries CAT_ID, STATUS, PRIORITY and
	 * LABEL_ID_FOR_TASK_FILTER from the arguments.
	 */
	private void getTaskList( final String groupId, final boolean isPrev,  final String start,  String view) {

        if (getUserVisibleHint()) {

            getArguments().putBoolean(IS_PREV, isPrev);
            getArguments().putString(START, start);
            getArguments().putString(GROUP_ID, groupId);

            StreamsApplication.cancelPendingRequests(mFeedUrl);
            mFeedUrl = getTasksApi(groupId, view, isPrev, getArguments().getString(MODE), start,getArguments().getString(CAT_ID),getArguments().getString(STATUS),getArguments().getString(PRIORITY),getArguments().getString(LABEL_ID_FOR_TASK_FILTER));

            Debug.print("Feed Task URL ==> " + mFeedUrl);
            getFeeds(mFeedUrl, isPrev, start, getArguments().getString(MODE), "View Group Wall Tasks");
        }
    }

    /**
     * Fetches a page of posts while the fragment is visible. isPrev true with a start is the
     * getOnNewFeeds form, using the top row's cursor. isPrev false with a start is the load-more
     * form, using the last row's cursor. A null start fetches the first page.
     */
    public void getPostList( final String groupId, final boolean isPrev,final boolean isFav,  final String start) {

		Log.v("favsvalues",""+isFav);

        if (getUserVisibleHint()) {

            getArguments().putBoolean(IS_PREV, isPrev);
            getArguments().putBoolean(FAVOURITE, isFav);
            getArguments().putString(START, start);
            getArguments().putString(GROUP_ID, groupId);
            getArguments().putString(SEARCH, getArguments().getString(SEARCH));
            int entityType = -1;

            // The entity type follows the state copied in populateView: STATES[1] gives 3,
            // STATES[2] gives 2 and STATES[3] gives 4. Any other state uses ENTITY_TYPE, default
            // -1.
            if (state.equalsIgnoreCase(GroupsFragment.STATES[1])) {
                entityType = 3;
            } else if (state.equalsIgnoreCase(GroupsFragment.STATES[2])) {
                entityType = 2;
            } else if (state.equalsIgnoreCase(GroupsFragment.STATES[3])) {
                entityType = 4;
            } else {
                entityType = getArguments().getInt(ENTITY_TYPE, -1);
            }

            StreamsApplication.cancelPendingRequests(mFeedUrl);
            mFeedUrl = getFeedsApi(getArguments().getString(ACTION_TYPE), groupId, getArguments().getString(VIEW), entityType, isPrev, isFav, getArguments().getString(LABEL_ID), start, getArguments().getString(HASH_TAG), getArguments().getString(USER_ID),getArguments().getString(SEARCH));


            Debug.print("Feed URL ==> " + mFeedUrl);
            getFeeds(mFeedUrl, isPrev, start, getArguments().getString(MODE), "View Group Wall");
        }
    }

    /**
     * Requests one entity through getFeeds with isPrev false and an empty, not null, start. Unlike
     * the list methods, it leaves IS_PREV and START in the arguments unchanged.
     */
    public void getSingleEntity( int baseUrlType,  String groupId,  String mode,  String actionType,  String streamsView,  String entityId, int entityType, String trackEvent) {
        if (getUserVisibleHint()) {
            StreamsApplication.cancelPendingRequests(mFeedUrl);
            mFeedUrl = getSingleEntityAPi(baseUrlType, groupId, mode, actionType, streamsView, entityId, entityType);


            Debug.print("Feed URL ==> " + mFeedUrl);
            getFeeds(mFeedUrl, false, "", mode, trackEvent);
        }

    }
	/**
	 * Sends the request and routes the outcome. A transport error goes to onFeedVolleyException. A
	 * JSON object reply is read as an error envelope for onFeedsApiException. A JSON array is
	 * parsed by the parser that trackEvent selects and then applied by onFeedsList. Both handlers
	 * clear isIntial and NEW_FEED_CALL first.
	 */
	public void getFeeds(final String feedUrl, final boolean isPrev, final String start, String mode, final String trackEvent) {
		ApiCall.getFeeds(feedUrl, new ZStreamsAPI.StreamsApiCallBack() {
			@Override
			public void onResponseErrorHandler(VolleyError exception) {
				isIntial = false;

				try {
					int status = exception.networkResponse.statusCode;
				} catch (Exception e) {

				}
				// Clearing NEW_FEED_CALL lets getOnNewFeeds send again.
				getArguments().putBoolean(NEW_FEED_CALL, false);

				try {
					// The message uses the fragment's context, or the application's once the
					// fragment is detached.
					String exceptionNotice = VolleyErrorHelper.getMessageInfo(exception, getContext() == null ? StreamsApplication.getInstance() : getContext());
					adapter.setNetWorkError(exceptionNotice, false);
				} catch (Exception e) {

				}
				// With rows on screen, the error is shown only while the fragment is visible: as a
				// Snackbar, or as a Toast when the view is gone.
				if (!adapter.getList().isEmpty()) {

					if (getUserVisibleHint()) {
						try {
							if(getView()!=null) {
								Snackbar.make(getView(), VolleyErrorHelper.getMessage(exception, getContext() == null ? StreamsApplication.getInstance() : getContext()), Snackbar.LENGTH_SHORT).show();
							}else{
								Toast.makeText(StreamsApplication.getInstance(), VolleyErrorHelper.getMessage(exception, getContext() == null ? StreamsApplication.getInstance() : getContext()), android.widget.Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {

						}

					}
					adapter.notifyDataSetChanged();
				}

				onFeedVolleyException(isPrev);

			}

			@Override
			public void onResponseSuccessHandler(final Object response) {
				JSONArray json = new JSONArray();
				isIntial = false;
				Debug.print("response for feed posts ==> " + response);
				getArguments().putBoolean(NEW_FEED_CALL, false);
				try {
					// A reply starting with "{" is never parsed as a list. Its response.error
					// message and code become an ApiException, and the method returns even when
					// the reply has no response key.
					if (((String) response).startsWith("{")) {
						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject((String) response);
							if (jsonObject.has("response")) {
								try {
									JSONObject errorObject = jsonObject.getJSONObject("response").getJSONObject("error");
									ApiException apiException = new ApiException(null, errorObject.getString("message"), errorObject.getString("code"));
									adapter.setNetworkState(isOnline);
									onFeedsApiException(apiException);
									if (adapter.getList().isEmpty()) {
										adapter.notifyDataSetChanged();
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				// A non-String reply gets here through the catch above, after its String cast
				// throws, and is used as a JSONArray directly. A parse failure leaves json as the
				// empty array.
				try {

					if (response instanceof String) json = new JSONArray((String) response);
					else json = (JSONArray) response;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final StreamsCallBack<FeedsResponse> listener = new StreamsCallBack<FeedsResponse>() {
					@Override
					public void onComplete(FeedsResponse result) {

						Debug.print("Feed response ==> ");
						adapter.setNetworkState(isOnline);
						onFeedsList(result, start, isPrev);
						if (adapter.getList().isEmpty()) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onVolleyException(VolleyError result) {

						try {
							String exceptionNotice = VolleyErrorHelper.getMessageInfo(result, getContext() == null ? StreamsApplication.getInstance() : getContext());
							adapter.setNetWorkError(exceptionNotice, false);
						} catch (Exception e) {

						}
						onFeedVolleyException(isPrev);
						if (!adapter.getList().isEmpty()) {

							if (getUserVisibleHint()) {
								try {
									Snackbar.make(getView(), VolleyErrorHelper.getMessage(result, getContext() == null ? StreamsApplication.getInstance() : getContext()), Snackbar.LENGTH_SHORT).show();
								} catch (Exception e) {

								}
							}
						}
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onException(ApiException apiException) {
						Debug.print("Feed response error==> ");
						adapter.setNetworkState(isOnline);
						onFeedsApiException(apiException);
						if (adapter.getList().isEmpty()) {
							adapter.notifyDataSetChanged();
						}
					}
				};
				// The parser is chosen by the trackEvent text that the list methods pass. Tasks
				// and notes have their own parsers; everything else is read as posts using VIEW.
				if (trackEvent.equals("View Group Wall Tasks")) {
					JsonParser.getInstance().parseTaskList(json, listener);
				} else if (trackEvent.equals("View Group Wall Notes")) {
					JsonParser.getInstance().parseNoteList(json, listener);
				} else {
					JsonParser.getInstance().parseListPosts(json, getArguments().getString(VIEW), listener);
				}

			}
		},trackEvent,null);


	}

	/**
	 * Stops pending feed work: the request, every posted runnable and mPopulateThread. It then
	 * clears the list and starts a fresh post fetch through onEntityChange.
	 */
	public void removeRunnable() {

		if (mFeedUrl != null)
			StreamsApplication.getInstance().getRequestQueue().cancelAll(mFeedUrl);
		mListHandler.removeCallbacks(mListRunnable);
		mVolleyExceptionHandler.removeCallbacks(mVolleyExceptionRunnable);
		mApiExceptionHandler.removeCallbacks(mApiExceptionRunnable);
		mPopulateResultHandler.removeCallbacks(mPopulateResultRunnable);
		mPopulateThread.interrupt();
		onEntityChange();
	}

	/**
	 * Applies a parsed page on the main looper. Any previous runnable that has not run yet is
	 * removed first, so of several quick replies only the last one posted is applied.
	 */
	private void onFeedsList(final FeedsResponse<GroupWall> result, final String start, final boolean isPrev) {

		Debug.print("Read posts ==>");

		mListHandler.removeCallbacks(mListRunnable);
		mListRunnable = (new Runnable() {

			@Override
			public void run() {
				// Marks this view's key as loaded live; populateView reads this flag.
				getArguments().putBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)), true);
				adapter.removeLoadMore();
				if (result != null) {
					adapter.setLoaded();
					getArguments().putStringArrayList(RESULT, result.order);
					// With no ids, only a first page (not isPrev, start null) is passed on, so
					// onFeedsUpdate can handle an empty result. Any other empty page changes
					// nothing more.
					if (result.order.size() <= 0 || result.order.get(0) == null) {
						if (!isPrev && start == null) {
							try {
								onFeedsUpdate(result.feeds, getArguments());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						return;
					}
					// p keeps the previous page token so it can be compared with the new one.
					String p = getArguments().getString(NEXT_PAGE_UID);
					getArguments().putString(NEXT_PAGE_UID, result.nextPageUUID);
					if (start == null || !getArguments().getBoolean(IS_PREV)) {

						// A first page with results wipes the saved order and the list, so the
						// page replaces any cached rows instead of merging with them.
						if (!getArguments().getBoolean(IS_PREV) && getArguments().getString(START) == null&&result.order.size()>0) {

							ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), new String());
							adapter.onUpdateList(new ArrayList<GroupWall>());
							adapter.notifyDataSetChanged();

						}
						getArguments().putString(NEXT_PAGE_UID, result.nextPageUUID);
						// Load-more stays enabled when there was no earlier token or the token
						// changed. Example: p "u1" and a new "u2" keep it on; "u1" again turns it
						// off.
						adapter.setLoadMore((p != null && !result.nextPageUUID.equalsIgnoreCase(p)) || p == null, NetworkUtil.isOnline());
						getArguments().putBoolean(NEW_FEED_SHOW, false);

					}else if(start!=null&&getArguments().getBoolean(IS_PREV)){
						if(adapter.getList().isEmpty()) {
							getArguments().putString(NEXT_PAGE_UID, result.nextPageUUID);
							adapter.setLoadMore((p != null && !result.nextPageUUID.equalsIgnoreCase(p)) || p == null, NetworkUtil.isOnline());
						}
						if(result.order.size()>0){
							Debug.print(new String());

						}

					}

					if (getActivity() != null) {
						// When the first item of a next page is the current last row, that item is
						// dropped so the boundary row is not shown twice.
						if(!isPrev && adapter.getList().size()>0) {
							try {
								if (adapter.getList().get(adapter.getList().size() - 1).getId().equalsIgnoreCase(result.order.get(0))) {
									result.feeds.remove(0);
									result.order.remove(0);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						// For a newer-items reply the first returned item is always dropped. If
						// items remain, NEW_FEED_SHOW is set and the banner appears, unless the
						// top row is already fully visible.
						if(isPrev && start != null) {
							Debug.print("Entered new feed mod ==+");
							result.feeds.remove(0);
							result.order.remove(0);
							if (!result.order.isEmpty()) {
								getArguments().putBoolean(NEW_FEED_SHOW, true);
								try {
									getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
									if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {

										if (getView() != null)
											getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								getArguments().putBoolean(NEW_FEED_SHOW, false);
								try {
									getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if(result.feeds.size()>0) {

							onFeedsUpdate(result.feeds,getArguments());
						}



					}
					// NEW_FEED is cleared once the reply has been applied.
					if(getArguments().getBoolean(NEW_FEED )){
						getArguments().putBoolean(NEW_FEED,false);
					}
				}
				try {
					// If the list is still empty after all this, the empty text is shown.
					if (adapter.getList().isEmpty()) {
						adapter.onUpdateList(new ArrayList<GroupWall>());

						try {
							adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mListHandler.postDelayed(mListRunnable, 0);
	}


	/**
	 * On a server error the load-more row is closed. When nothing is shown, the live flag for this
	 * key is cleared so a later populateView fetches again, and the empty text is shown.
	 */
	private void onFeedsApiException(final ApiException exception) {
		mApiExceptionRunnable = new Runnable() {
			public void run() {
				adapter.updateLoadMore();



				try {
					if (adapter.getList().isEmpty()) {

						getArguments().putBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)), false);
						adapter.onUpdateList(new ArrayList<GroupWall>());
						adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.removeLoadMore();
			}
		};
		mApiExceptionHandler.postDelayed(mApiExceptionRunnable, 0);

	}

	/**
	 * On a transport failure for a first or next page, the saved id order for this key is loaded
	 * back from the database through populateResults. IS_PREV is set to true, so
	 * onLoadFeedFinished adds those rows at the top and refreshes rows already in place.
	 */
	private void onFeedVolleyException(final boolean isPrev) {
		mVolleyExceptionRunnable = new Runnable() {
			public void run() {

				adapter.updateLoadMore();
				if (!isPrev) {
					String defaultOrder = ZStreamsPref.getInstance().getListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)));

					if (TextUtils2.isEmptyText(defaultOrder)) defaultOrder = new String();
					getArguments().putBoolean(IS_PREV, true);
					getArguments().putStringArrayList(RESULT, MailUtils.splitCsv(defaultOrder));
					populateResults(getArguments());
				}


				// populateResults runs on its own thread, so this check still sees the list as it
				// was before the cached rows arrive.
				if (adapter.getList().isEmpty()) {
					getArguments().putBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)), false);
					adapter.onUpdateList(new ArrayList<GroupWall>());
					try {
						adapter.setEmptyText(StreamsApplication.getInstance().getResources().getString(R.string.no_feed_in_this_view));
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				adapter.removeLoadMore();

			}
		};
		mVolleyExceptionHandler.postDelayed(mVolleyExceptionRunnable, 0);

	}

	/**
	 * Reads the GROUP_WALL rows for the ids under RESULT on a new background thread, in list order
	 * (see the loader above). It hands them, with args, to onLoadFeedFinished on the UI thread.
	 * Nothing is delivered if the fragment has left its activity by then.
	 */
	private void populateResults(final Bundle args) {
		new Thread() {
			public void run() {
				List<GroupWall> results = new ArrayList<GroupWall>();
				ArrayList<String> list = args.getStringArrayList(RESULT);
				String selection = null;
				String[] selectionArgs = new String[0];
				if (list != null && !list.isEmpty()) {
					// Keep the rows in the same order as the ids in the list
					selection = "postId IN ( " + MailUtils.placeholders(list.size()) + " ) ORDER BY CASE postId";
					if (list != null && list.size() > 0) {
						for (int z = 0; z < list.size(); z++)
							selection += " WHEN ? THEN " + (z + 1);
					}
					selection += " END , postId";

					try {
						selectionArgs = list.toArray(new String[list.size()]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					selectionArgs = MailUtils.concatArrays(selectionArgs, selectionArgs);

				}
				try {
					results = DataBaseManager.getInstance().getTableRows("GROUP_WALL", selection, selectionArgs);
					if (results.size() > 0)
						Debug.print("listExistingMembers ==> " + results.get(0).getTitle());

					final List<GroupWall> data = results;


					if (getActivity() != null) {
						getActivity().runOnUiThread(() -> onLoadFeedFinished(data, args));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Puts a fetched page into the list. An empty list is simply replaced. Otherwise a newer-items
	 * page with a start goes on top through loadOnTopOrder, any other page is appended through
	 * insertLoadmoreList, and onLoadFeedFinished then merges by id. NEW_FEED is cleared, and the
	 * order of all GroupWall rows is saved under getKey.
	 */
	public void onFeedsUpdate(List<GroupWall> data, Bundle args) {


		try {
			mSwipeRefreshLayout.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

			if (adapter.getList().isEmpty()) {
				adapter.onUpdateList(data);
				adapter.notifyDataSetChanged();
				adapter.setLoaded();

					// After a paged load into an empty list the view scrolls to the top. While
					// NEW_FEED is set the banner is shown instead, unless the top row is fully
					// visible.
					if (!getArguments().getBoolean(NEW_FEED)) {
						if(args.getString(START)!=null) {
							mRecyclerView.smoothScrollToPosition(0);
						}
					} else {
						try {
							Debug.print("feed update on post 1 ==> ");
							getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
							if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
								getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}else{
				if (getArguments().getBoolean(NEW_FEED) && args.getString(START)!=null) {
					adapter.loadOnTopOrder(data);

				} else {
					adapter.insertLoadmoreList(data);
				}

				onLoadFeedFinished(adapter.getList(), args);
			}

			getArguments().putBoolean(NEW_FEED, false);


		adapter.setLoaded();
		ArrayList<String> postIds = new ArrayList<>();
		for (Object g : adapter.getList()) {
			if (g != null && g instanceof GroupWall) {
				postIds.add(((GroupWall) g).getId());
			}
		}
		// The saved string is the comma-joined id list that populateView and onFeedVolleyException
		// read back.
		ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), MailUtils.joinWithComma(postIds));


	}


	/**
	 * Merges data into the list by id. IS_PREV in args, default true, picks the end where new rows
	 * go: index 0 when true, the end when false. An empty list is replaced outright.
	 */
	public void onLoadFeedFinished(List<GroupWall> data, Bundle args) {

		mSwipeRefreshLayout.setRefreshing(false);
		boolean isPrev = args.getBoolean(IS_PREV, true);
		if (!adapter.getList().isEmpty()) {

			ArrayList<String> ids = new ArrayList<>();
			// ids holds the incoming order. A row already shown at the same index it has in data
			// is refreshed in place; otherwise it moves only while NEW_FEED is set.
			for (int k = 0; k < data.size(); k++) {
				if (data.get(k) != null)
					ids.add(data.get(k).getId());
			}

			for (GroupWall feed : data) {

				// The current ids are rebuilt for each feed, because earlier iterations may have
				// added or moved rows.
				ArrayList<String> positions = new ArrayList<>();
				int p = isPrev ? 0 : adapter.getList().size();
				for (int i = 0; i < adapter.getList().size(); i++) {


					if (adapter.getList().get(i) != null)
						positions.add(adapter.getList().get(i).getId());

				}


				try {

					if (positions.contains(feed.getId())) {

						int index = positions.indexOf(feed.getId());
						if (index > -1) {
							// Example with isPrev: list [A, B] and data [C, A]. C is absent, so it
							// goes in at 0, giving [C, A, B]. A is then at 1, its index in data,
							// so it is refreshed in place.
							if (isPrev) {
								if (index == ids.indexOf(feed.getId())) {

									// Visible holders that show this id are updated directly, and
									// then the adapter item is replaced.
									for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
										try {
											ZFeedHolder holder = (ZFeedHolder) mRecyclerView.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

											if (holder.checkFeedId(feed.getId())) {
												holder.modifyHolder(feed);
											}
										} catch (Exception e) {

										}
									}
									adapter.updateHolderItem(index, feed);
								} else {
									if (getArguments().getBoolean(NEW_FEED)) {
										adapter.removeItem(index);
										adapter.addItem(p, feed);
									}
								}
							} else {
								if (index == ids.indexOf(feed.getId())) {

									for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
										try {
											if (mRecyclerView.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER) instanceof ZFeedHolder) {
												ZFeedHolder holder = (ZFeedHolder) mRecyclerView.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

												if (holder.checkFeedId(feed.getId())) {

													holder.modifyHolder(feed);
												}
											} else if (mRecyclerView.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER) instanceof BaseAdapter.StateHolder) {

												BaseAdapter.StateHolder holder = (BaseAdapter.StateHolder) mRecyclerView.getLayoutManager().getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER);

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									adapter.updateHolderItem(index, feed);
								} else {
									if (getArguments().getBoolean(NEW_FEED)) {
										adapter.removeItem(index);
										// The row is removed before the insert, which shrinks the
										// list by one, so p - 1 is the new end. Example: [A, B, C]
										// with C moving gives index 2 and p 3, so it is inserted
										// at 2.
										adapter.addItem(p - 1, feed);
									}
								}
							}
						} else {
							adapter.addItem(p, feed);
							if (p == 0) {
								if (!getArguments().getBoolean(NEW_FEED)) {
									mRecyclerView.scrollToPosition(0);
								} else {
									try {

										Debug.print("feed update on post 2 ==> ");
										getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
										if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
											getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}
					} else {

						// A row not shown yet is inserted at p. An out-of-range index is logged
						// and the row skipped.
						try {
							adapter.addItem(p, feed);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {

			// With an empty list the data becomes the list. A scroll to the top follows or, with
			// NEW_FEED_SHOW set, the banner is shown.
			adapter.onUpdateList(data);
			adapter.notifyDataSetChanged();

			if (!getArguments().getBoolean(NEW_FEED_SHOW)) {
				if(!adapter.getList().isEmpty()) {
					mRecyclerView.smoothScrollToPosition(0);
				}
			} else {
				try {
					getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
					if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
						getView().findViewById(R.id.new_streams_feed).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		}

		// Every merge ends by saving the shown id order under this view's key.
		adapter.setLoaded();
		ArrayList<String> postIds = new ArrayList<>();
		for (Object g : adapter.getList()) {
			if (g != null && g instanceof GroupWall) {
				postIds.add(((GroupWall) g).getId());
			}
		}
		ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), MailUtils.joinWithComma(postIds));
	}

	/**
	 * Builds the preference key under which the shown id order is saved. It combines group, mode
	 * and view, entity type, user, state and category, plus the label, status and priority when
	 * set. A null actionType gives null.
	 */
	protected String getKey(String actionType) {
		String key = null;
		if (actionType != null) {

			final String ACTION_MODE = getArguments().getString(MODE) != null ? getArguments().getString(MODE) : "";
			// The view part is MODE_VIEW when both are set and MODE is not empty, and VIEW alone
			// otherwise. When VIEW is null it is MODE, or an empty string.
			final String ACTION_VIEW = getArguments().getString(VIEW) != null ? (getArguments().getString(MODE) != null ? ACTION_MODE.equalsIgnoreCase("") ? getArguments().getString(VIEW) : ACTION_MODE + "_" + getArguments().getString(VIEW) : getArguments().getString(VIEW)) : ACTION_MODE;
			// CAT_ID falls back to GROUP_ID.
			final String ACTION_CAT = getArguments().getString(CAT_ID) != null ? getArguments().getString(CAT_ID) : getArguments().getString(GROUP_ID);

			Debug.print("State ==> " + getArguments().getString(STATE));
			Debug.print("Label ID ==> " + getArguments().getString(LABEL_ID));

			Debug.print("The key ==> " + getArguments().getString(GROUP_ID) + "_" + ACTION_VIEW + "_" + getArguments().getInt(ENTITY_TYPE) + "_" + (!TextUtils2.isEmptyText(getArguments().getString(USER_ID)) ? getArguments().getString(USER_ID) : new String()) + "_" + (!TextUtils2.isEmptyText(getArguments().getString(STATE)) ? getArguments().getString(STATE) : GroupsFragment.STATES[0]) + "_" + ACTION_CAT + (!TextUtils2.isEmptyText(getArguments().getString(LABEL_ID)) ? "_" + getArguments().getString(LABEL_ID) : new String()));

			// Example: GROUP_ID "g1", VIEW "all", no MODE, ENTITY_TYPE unset (read as 0), and no
			// USER_ID, STATE, CAT_ID, label, status or priority gives "g1_all_0__" + STATES[0] +
			// "_g1".
			key = getArguments().getString(GROUP_ID) + "_" + ACTION_VIEW + "_" + getArguments().getInt(ENTITY_TYPE) + "_" + (!TextUtils2.isEmptyText(getArguments().getString(USER_ID)) ? getArguments().getString(USER_ID) : new String()) + "_" + (!TextUtils2.isEmptyText(getArguments().getString(STATE)) ? getArguments().getString(STATE) : GroupsFragment.STATES[0]) + "_" + ACTION_CAT + (!TextUtils2.isEmptyText(getArguments().getString(LABEL_ID)) ? "_" + getArguments().getString(LABEL_ID) : new String()) + (!TextUtils2.isEmptyText(getArguments().getString(STATUS)) ? "_" + getArguments().getString(STATUS) : new String()) + (!TextUtils2.isEmptyText(getArguments().getString(PRIORITY)) ? "_" + getArguments().getString(PRIORITY) : new String());
		}
		return key;
	}

	public void onResumeFragment() {

		Debug.print("isInitial ==> " + isIntial);

		populateView();
	}

	/**
	 * Fills the list while the fragment is visible. An empty list first gets the cached order for
	 * this key, loaded in the background. Then a live first page is requested if the list or
	 * FEEDS_LIST is empty and no live reply has been applied for the key. A non-empty list that
	 * already has live data is refreshed.
	 */
	public void populateView() {

		if (getUserVisibleHint() && adapter != null) {


			if (getArguments().getString(STATE) != null) {
				state = getArguments().getString(STATE);
			}
			adapter.setBaseType(1);
			try {
				adapter.setEmptyText(getResources().getString(R.string.no_feed_in_this_view));
			} catch (Exception e) {

			}
			try {
				if (mSwipeRefreshLayout != null && adapter != null && adapter.getList().isEmpty()) {
					// IS_PREV is forced to false and then checked, so this block runs whenever the
					// list is empty.
					getArguments().putBoolean(IS_PREV, false);
					if (!getArguments().getBoolean(IS_PREV)) {
						String defaultOrder = ZStreamsPref.getInstance().getListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)));
						if (TextUtils2.isEmptyText(defaultOrder)) defaultOrder = new String();
						// With a saved order, the cached rows are loaded with IS_PREV true and
						// load-more is enabled. The live flag is cleared so the check below still
						// asks the server.
						if(!TextUtils2.isEmptyText(defaultOrder)) {
							getArguments().putBoolean(IS_PREV, true);
							getArguments().putStringArrayList(RESULT, MailUtils.splitCsv(defaultOrder));
							populateResults(getArguments());
							adapter.setLoadMore(true, NetworkUtil.isOnline());
							getArguments().putBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)), false);
						}

					}

				}


				// The cached load above posts its rows back to this same UI thread, so they cannot
				// have been applied yet. The live request therefore goes out alongside it.
				if (mRecyclerView != null && adapter != null && (adapter.getList().isEmpty() || ((ArrayList) getArguments().getParcelableArrayList(FEEDS_LIST) != null && getArguments().getParcelableArrayList(FEEDS_LIST).isEmpty() ))) {

					if (!getArguments().getBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)))) {

						Debug.print("State ==> " + getArguments().getString(STATE));
						onReloadFeeds(false);

					}

				} else if (mRecyclerView!=null&& adapter != null && adapter.getList().isEmpty() && ((ArrayList) getArguments().getParcelableArrayList(FEEDS_LIST) != null && !getArguments().getParcelableArrayList(FEEDS_LIST).isEmpty())) {
					Debug.print(new String());
				}

				if (mRecyclerView != null && adapter != null && !adapter.getList().isEmpty()) {

					if (getArguments().getBoolean(FIRST_LOAD_LIVE + getKey(getArguments().getString(ACTION_TYPE)))) {
						Debug.print("State ==> " + getArguments().getString(STATE));
						onReloadFeeds(true);

					}

				}


			} catch (Exception e) {

			}

		}
	}

	/**
	 * Reloads the first page. When offline a Snackbar is shown, but the reload is still attempted.
	 */
	@Override
	public void onRefresh() {


		if (!isOnline) {

			Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();


		}

		onReloadFeeds(true);
	}

	/**
	 * Requests the first page of the current type after clearing NEW_FEED; the type is chosen as
	 * in onFeedsLoadMore. Nothing is fetched when the plain tag of the first attached child is the
	 * load-more holder; the spinner is just stopped.
	 */
	private void onReloadFeeds(boolean flag) {

		try {
			RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
			if (layoutManager != null && layoutManager.getChildCount() > 0) {
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) layoutManager.getChildAt(0).getTag();

				if (holder != null)
					Debug.print(holder.getClass().getCanonicalName());

				if (holder instanceof BaseAdapter.LoadMoreViewHolder) {
					mSwipeRefreshLayout.setRefreshing(false);
					return;
				} else {
					if (adapter.getList() != null && !adapter.getList().isEmpty() && flag) {
						adapter.getList().get(0).getOn();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSwipeRefreshLayout.setRefreshing(false);
		getArguments().putBoolean(NEW_FEED, false);

		Debug.print("Label Id " + getArguments().getString(LABEL_ID));
		Debug.print("User Id " + getArguments().getString(USER_ID));
		Debug.print("State " + getArguments().getString(STATE));
		Debug.print("State " + GroupsFragment.STATES[1]);
		if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[1])) {
			getTaskList(getArguments().getString(GROUP_ID), false, null, getArguments().getString(VIEW));
		} else if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[2])) {
			getNoteList(getArguments().getString(GROUP_ID), false, null);
		} else {

			getPostList(getArguments().getString(GROUP_ID), false, getArguments().getBoolean(FAVOURITE), null);
		}


	}

	/**
	 * Drops the item at position from the list and from the saved order. The group's unread count
	 * is then set to the number of items left in GROUPS, and on the host when it is MainActivity.
	 */
	@Override
	public void updatePrference(final int position) {
		try {
			String id = ((FeedsAdapter) mRecyclerView.getAdapter()).getList().get(position).getPostId();


			final String KEY = getKey(getArguments().getString(ACTION_TYPE));
			String order = new String();
			ArrayList<String> entries = MailUtils.splitCsv(ZStreamsPref.getInstance().getListOfPostOrder(KEY));
			entries.remove(id);

			// The removed id is dropped from the saved order and the rest are de-duplicated, so a
			// later cache load does not bring the row back.
			order = MailUtils.dedupeCommaList(MailUtils.joinWithComma(entries));

			ZStreamsPref.getInstance().setListOfPostOrder(KEY, order);
			((FeedsAdapter) mRecyclerView.getAdapter()).removeItem(position);
			// Rows from position onward are rebound so their positions match after the removal.
			if (((FeedsAdapter) mRecyclerView.getAdapter()).getList().size() >= position) {
				mRecyclerView.getAdapter().notifyItemRangeChanged(position, ((FeedsAdapter) mRecyclerView.getAdapter()).getList().size());
			}
			if (getActivity() instanceof MainBaseActivity)
				((MainBaseActivity) getActivity()).onUnreadCheck(id);
			else if (getActivity() instanceof BaseProfileGroupActivity) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when the steps above threw.
		DataBaseManager.getInstance().updateQuery("GROUPS", "groupId", getArguments().getString(GROUP_ID), "groupUnreadCount", "" + ((FeedsAdapter) mRecyclerView.getAdapter()).getList().size());
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).updateGroupUnreadCount(getArguments().getString(GROUP_ID), ((FeedsAdapter) mRecyclerView.getAdapter()).getList().size());

	}

	/**
	 * In the unread view, a row that has become read is removed through updatePrference.
	 */
	@Override
	public void onUnreadPreference(final int position, boolean isUnread) {

		if (getArguments().getString(VIEW).equalsIgnoreCase(UNREAD) && !isUnread) {
			updatePrference(position);
		}
	}

	@Override
	public void onUpdateGroup(Groups object) {

	}


	@Override
	public void switchToCommentsView(final View v, final String postId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GroupWall groupWall = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(postId)});
			}
		}).start();

		Bundle args = new Bundle();
		args.putInt("cat", 2);
		args.putString("groupWallId", postId);

	}

	/**
	 * Moves the host to the group's wall when the group exists locally. MainBaseActivity gets the
	 * id with STATES[0]; BaseProfileGroupActivity gets the id with index 0.
	 */
	@Override
	public void switch2Group(String groupId) {

		Groups group = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{String.valueOf(groupId)});

		if (group != null)
			try {

				if (String.valueOf(group.getGroupId()).equalsIgnoreCase(groupId)) {
					if (getActivity() instanceof MainBaseActivity)
						((MainBaseActivity) getActivity()).updatePagerArguments(String.valueOf(groupId), null, GroupsFragment.STATES[0], null);
					else if (getActivity() instanceof BaseProfileGroupActivity) {
						((BaseProfileGroupActivity) getActivity()).updatePagerArguments(String.valueOf(groupId), 0);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onOk() {

	}

	@Override
	public void onClose() {

	}

	/**
	 * Stores the status that onRefresh and the adapter read. With an empty list, the first such
	 * call triggers populateView, guarded by isIntial until a reply resets it. With rows shown,
	 * onCallBack runs.
	 */
	@Override
	public void onNetWorkStatus(final boolean status) {
		isOnline = status;

		if (adapter != null) {
			if (adapter.getList().isEmpty()) {
				if (!isIntial) {
					isIntial = true;
					populateView();
				}
				adapter.setNetworkState(status);
			} else {
				onCallBack();
			}
		}

	}

	/**
	 * Any click on a view using this listener switches the next load to non-isPrev mode.
	 */
	@Override
	public void onClick(View v) {

		getArguments().putBoolean(IS_PREV, false);
	}

	public void onRegisterRunnables() {

	}

	/**
	 * Visibility drives loading: becoming visible runs populateView, and the fetch methods do
	 * nothing while the hint is false.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);


		if (isVisibleToUser) {

			onResumeFragment();


		} else {

			onPauseFragment();


		}
	}

	/**
	 * Empties the list and fetches the first page of posts, creating the list view and adapter if
	 * they are missing. Unlike onReloadFeeds it always asks for posts, and only when the swipe
	 * layout exists and the fragment is visible.
	 */
	public void onEntityChange() {

		Debug.print("Get post list on entity change ==> ");
		try {
			if (mRecyclerView == null) {
				mRecyclerView = getView().findViewById(R.id.recycler_view);
				mRecyclerView.setHasFixedSize(true);


			}

			if (adapter == null) {

				adapter = new FeedsAdapter(getActivity(), null, mRecyclerView);
				adapter.onAttachedToRecyclerView(mRecyclerView);
				adapter.setEmptyText(getResources().getString(R.string.no_feed_in_this_view));


				mRecyclerView.setAdapter(adapter);


			}
			adapter.onUpdateList(new ArrayList<GroupWall>());
			adapter.initList(null);
			adapter.setLoadMore(false, NetworkUtil.isOnline());
			adapter.notifyDataSetChanged();


			if (mSwipeRefreshLayout != null && getUserVisibleHint()) {
				getPostList(getArguments().getString(GROUP_ID), false, getArguments().getBoolean(FAVOURITE), null);


			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

    /**
     * Asks for items newer than the top row, with start set to the first row's getOn and isPrev
     * true. With an empty list it becomes a plain first-page load with NEW_FEED false.
     * NEW_FEED_CALL is set after dispatch and cleared only by a getFeeds or getNewStories reply,
     * so repeated calls send nothing until then.
     */
    public void getOnNewFeeds() {

		if (!getArguments().getBoolean(NEW_FEED_CALL)) {

			getArguments().putBoolean(NEW_FEED, true);
			String start = null;
			boolean isPrev = false;
			if (adapter.getList() != null && adapter.getList().size() > 0) {
				try {
					start = adapter.getList().get(0).getOn();
					try {
						getArguments().putBoolean(NEW_FEED, true);
					} catch (Exception e) {

					}
					isPrev = true;
				} catch (Exception e) {

				}
			} else {
				getArguments().putBoolean(NEW_FEED, false);
			}
			Debug.print("get post list on new feeds ==>; " + isPrev + " " + start);

			if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[1])) {

				getTaskList(getArguments().getString(GROUP_ID), isPrev, start, getArguments().getString(VIEW));
			} else if (getArguments().getString(LABEL_ID) == null && getArguments().getString(USER_ID) == null && getArguments().getString(STATE) != null && getArguments().getString(STATE).equalsIgnoreCase(GroupsFragment.STATES[2])) {

				getNoteList(getArguments().getString(GROUP_ID), isPrev, start);
			} else {

				getPostList(getArguments().getString(GROUP_ID), isPrev, getArguments().getBoolean(FAVOURITE), start);
			}


			getArguments().putBoolean(NEW_FEED_CALL, true);
		}

	}

	/**
	 * Parses a single added entity and puts it at the top of the list. Entity types 4, 10 and 2
	 * are not inserted. A parse error is logged and the list is left unchanged.
	 */
	public void insertNewFeeds(String addedEntity, int entityType) {

		if (entityType == 4 || (entityType == 10 || entityType == 2)) {

			return;
		}
		try {

			JSONObject jsonObject = new JSONObject(addedEntity);
			GroupWall groupWall = JsonParser.getInstance().parseSinglePost(jsonObject, "", "", -1, null);
			adapter.getList().add(0, groupWall);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Debug.print(e.getMessage());
		}
	}

	/**
	 * Removes the two runnables from the view's message queue. It needs the view to exist.
	 */
	public void onUnregisterRunnables() {
		getView().removeCallbacks(populateResults);

		getView().removeCallbacks(feedsUpdateRunnable);

	}

	/**
	 * Marks each listed post as read (unread 0) in GROUP_WALL. It then clears the list and its
	 * saved order, confirms with a Snackbar and fetches a fresh first page of posts.
	 */
	public void onUnreadList() {

		Debug.print("get post list on unread list ==> ");

		for (int i = 0; i < adapter.getList().size(); i++) {

			try {
				DataBaseManager.getInstance().updateQuery("GROUP_WALL", "unread", String.valueOf(0), "postId", adapter.getList().get(i).getId());


				int unread = (Integer) DataBaseManager.getInstance().getColumnValue("unread", "GROUP_WALL", "postId", adapter.getList().get(i).getId(), DataBaseManager.FIELD_TYPE_INTEGER);


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		adapter.getList().clear();
		adapter.notifyDataSetChanged();
		ZStreamsPref.getInstance().setListOfPostOrder(getKey(getArguments().getString(ACTION_TYPE)), new String());
		Snackbar.make(getView(), R.string.done, Snackbar.LENGTH_SHORT).show();
		adapter.removeLoadMore();
		getArguments().putBoolean(NEW_FEED, false);
		getPostList(getArguments().getString(GROUP_ID), false, getArguments().getBoolean(FAVOURITE), null);
	}

	/**
	 * Cancels the same pending work as removeRunnable, but leaves the list as it is and starts no
	 * reload. Errors are ignored.
	 */
	public void onCancel() {
		try {
			StreamsApplication.cancelPendingRequests(mFeedUrl);
			mPopulateResultHandler.removeCallbacks(mPopulateResultRunnable);
			mListHandler.removeCallbacks(mListRunnable);
			mPopulateThread.interrupt();
			mVolleyExceptionHandler.removeCallbacks(mVolleyExceptionRunnable);
			mApiExceptionHandler.removeCallbacks(mApiExceptionRunnable);
		} catch (Exception e) {

		}
	}

	public void onCheckNewPost() {
		if (getUserVisibleHint()) {
			Debug.print("Find LoadMore");
		}
	}

	/**
	 * TaskFragment callback; reloads the first page.
	 */
	@Override
	public void loadFeeds() {
		onReloadFeeds(true);
		Log.d("FeedsLoad", "...loaded true");
	}

	public void removeItem(String id) {
		adapter.onRemoveItem(id);
	}

	/**
	 * Adapter of GroupWall rows with base type 1. It picks a holder layout from each row's type
	 * and forwards row actions (remove, unread, comments, group switch, unstar) to the fragment.
	 */
	private class FeedsAdapter extends BaseAdapter<GroupWall> implements IFeedListener {
		private int lastPosition;



		private static final float DEFAULT_SCALE_FROM = 0.5f;
		private float mFrom = 0.0f;

		public FeedsAdapter(Activity activity, ArrayList<GroupWall> list, RecyclerView list1) {
			super(activity, list, list1, 1);
			// Resets AnimationUtil's last position to -1 for each new adapter.
			AnimationUtil.setLastPosition(-1);
		}

		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			mRecyclerView.clearAnimation();
		}

		protected Animator[] getAnimators(View view) {
			// Rows scale in on both axes from mFrom, 0, to full size.
			return new ObjectAnimator[] { ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f), ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f) };
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);
		}

		@Override
		public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			View view;


			// The view type is the row's getType. Types 4, 10, 1, 6, 2 and 3 each inflate their
			// own layout; any other type falls back to the status layout.
			switch (viewType) {

				case 4: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_events_feed, parent, false);
					holder = new ZFeedHolder(view, false, getActivity(), 4);

					break;
				}


				case 10: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_bookmark_feed, parent, false);
					holder = new ZFeedHolder(view, false, getActivity(), 10);

					break;
				}

				case 1: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mails_feed, parent, false);

					holder = new ZFeedHolder(view, false, getActivity(), 1);

					break;
				}

				case 6: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false);
					holder = new ZFeedHolder(view, false, getActivity(), 6);

					break;
				}

				case 2: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_notes_feed, parent, false);

					holder = new ZFeedHolder(view, false, getActivity(), 2);

					break;
				}

				case 3: {
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tasks_feed, parent, false);

					holder = new ZFeedHolder(view, false, getActivity(), 12345);

					break;
				}
				default: {


					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_status_feed, parent, false);

					holder = new ZFeedHolder(view, false, getActivity(), 99883);

				}

			}

			return holder;
		}

		@Override
		public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
			Log.v("successbind", String.valueOf(position));
			if (holder instanceof ZFeedHolder)
				((ZFeedHolder) holder).updateHolder(getList().get(position), false, this);

		}

		@Override
		public int getViewTypeItem(int position) {
			// The row's own type drives the switch in onCreateHolder.
			return getList().get(position).getType();
		}

		@Override
		public void onReloadList() {

			onRefresh();
		}

		@Override
		public void onRemove(String entityId, int position) {

			// With position -1 the row is found by trimmed id, ignoring case, and the first match
			// wins.
			if(position==-1) {
				// Find the position of the entity when it is not given
				for (int i = 0; i < adapter.getList().size(); i++) {
					if (adapter.getList().get(i).getId().trim().equalsIgnoreCase(entityId.trim())) {
						position=i;
						break;
					}
				}
			}

			updatePrference(position);

		}

		/**
		 * Removes the first row whose id equals id exactly, case included, unlike onDeleteFeed.
		 */
		public void onRemoveItem(String id) {

			for (int i = 0; i < getList().size(); i++) {

				if (getList().get(i).getId().equals(id)) {
					getList().remove(i);
					adapter.notifyItemRemoved(i);
					break;

				}
			}


		}


		@Override
		public void onUnreadRemove(int position, boolean isUnread) {

			onUnreadPreference(position, isUnread);
		}

		@Override
		public void onMoveCommentsFragment(View view, String id) {

			FeedsFragment.this.switchToCommentsView(view, id);
			if (view.getTag(R.id.TAG_VIEW_HOLDER) instanceof ZFeedHolder) {
				// The tapped row becomes the selected position, which onSaveInstanceState keeps.
				setSelectPosition(((ZFeedHolder) view.getTag(R.id.TAG_VIEW_HOLDER)).getPosition());
			}

		}

		@Override
		public void onMoveInviteesFragment(View view, String id) {
			setSelectPosition(((RecyclerView.ViewHolder) view.getTag()).getPosition());

		}

		@Override
		public void switch2Group(String groupId) {

			if (getActivity() instanceof MainBaseActivity) {
				Groups group = (Groups) DataBaseManager.getInstance().getRow("GROUPS", "groupId == ?", new String[]{groupId});
				if (group != null)
					try {
						// Opens the group's own feed only from a MainBaseActivity, and only when
						// it is not the group already shown.
						if (!getArguments().getString(GROUP_ID).equalsIgnoreCase(groupId) && String.valueOf(group.getGroupId()).equalsIgnoreCase(groupId)) {
							Intent intent = new Intent(getActivity(), GroupsFeedActivity.class);
							intent.putExtra(GROUP_ID, String.valueOf(group.getGroupId()));
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

		@Override
		public void onRemoveFavoriteFeed(GroupWall groupWall) {

			// A row that is no longer starred is removed from the list.
			if (!groupWall.isStarred()) {

				onDeleteFeed(groupWall.getId());
			}
		}

		@Override
		public void onCommentsEnable() {

		}

		@Override
		public void onUpdateFeed(GroupWall groupWall) {

		}
	}

	/**
	 * Builds the new-stories URL: posts mode, range limit, entityType -1 and isPrev false, with
	 * actionType, groupId, view and labelId taken from the parameters.
	 */
	public String getNewFeedsApi( String actionType,  String groupId, final String view,String labelId) {
		ArrayList<Pair<String, String>> n = new ArrayList<Pair<String, String>>();

		n.add(new Pair<String, String>("mode", "posts"));
		n.add(new Pair<String, String>("actionType", actionType));
		n.add(new Pair<String, String>("streamsView", "true"));
		n.add(new Pair<String, String>("groupId", groupId));

		n.add(new Pair<String, String>("range", "" + limit));

		n.add(new Pair<String, String>("entityType", "" + -1));

		n.add(new Pair<String, String>("view", view));

		n.add(new Pair<String, String>("isPrev", String.valueOf(false)));

		n.add(new Pair<String, String>("labelId", labelId));

		return ApiCall.getApiFullurl(Constants.STREAM, n);

	}

	/**
	 * Builds the post list URL in one of three forms. Search uses searchStreams mode, start 0,
	 * grid and the SEARCH argument. Label uses a range fixed at 10 and no favourite flag. Plain
	 * uses range limit with the favourite flag.
	 */
	public String getFeedsApi( String actionType,  String groupId, final String view, int entityType, boolean isPrev, boolean isFav, String labelId,String start, String hashtag, String userId,String search) {
		ArrayList<Pair<String, String>> n = new ArrayList<Pair<String, String>>();
		if(search!=null){
			n.add(new Pair<String, String>("mode", "searchStreams"));
			n.add(new Pair<String, String>("actionType", actionType));
			n.add(new Pair<String, String>("streamsView", "true"));
			n.add(new Pair<String, String>("groupId", groupId));
			n.add(new Pair<String, String>("range", "" + limit));
			n.add(new Pair<String, String>("entityType", "" + entityType));
			n.add(new Pair<String, String>("start", "" + 0));
			n.add(new Pair<String, String>("grid", "" + true));
			n.add(new Pair<String, String>("SearchStr", "" + getArguments().getString(SEARCH)));

		}else  	if (labelId != null) {

			n.add(new Pair<String, String>("mode", "posts"));
			n.add(new Pair<String, String>("actionType", actionType));
			n.add(new Pair<String, String>("streamsView", "true"));
			n.add(new Pair<String, String>("groupId", groupId));

			n.add(new Pair<String, String>("range", "" + 10));

			n.add(new Pair<String, String>("entityType", "" + entityType));

			n.add(new Pair<String, String>("view", view));

			n.add(new Pair<String, String>("isPrev", String.valueOf(isPrev)));



		} else {
			n.add(new Pair<String, String>("mode", "posts"));
			n.add(new Pair<String, String>("actionType", actionType));
			n.add(new Pair<String, String>("streamsView", "true"));
			n.add(new Pair<String, String>("groupId", groupId));
			n.add(new Pair<String, String>("range", "" + limit));
			n.add(new Pair<String, String>("entityType", "" + entityType));
			n.add(new Pair<String, String>("view", view));
			n.add(new Pair<String, String>("isPrev", String.valueOf(isPrev)));
			n.add(new Pair<String, String>("favourite", String.valueOf(isFav)));



		}

		// These parameters are added after the branch, so they apply to all three forms when
		// non-null.
		if (start != null) {

			n.add(new Pair<String, String>("start", start));
		}
		if (userId != null) {
			n.add(new Pair<String, String>("userId", userId));
		}
		if (labelId != null)
			n.add(new Pair<String, String>("labelId", labelId));

		return ApiCall.getApiFullurl(Constants.STREAM, n);

	}

	/**
	 * Builds the task list URL; the server offset comes from multiplier. A call without start
	 * resets it to 1 and sends no offset. Each call with start sends next = multiplier * limit and
	 * then increments it. Example with limit 20: first page, then next 20, then next 40.
	 */
	public String getTasksApi( String groupId,  final String view, boolean isPrev,  String mode,  String start, String catID,String status,String priority, String labelId) {
		ArrayList<Pair<String, String>> n = new ArrayList<Pair<String, String>>();
		n.add(new Pair<String, String>("actionType", "appView"));
		n.add(new Pair<String, String>("streamsView", "true"));
		n.add(new Pair<String, String>("groupId", groupId));
		n.add(new Pair<String, String>("limit", "" + limit));
		n.add(new Pair<String, String>("entityType", "" + 3));
		n.add(new Pair<String, String>("taction", view));
		if (start != null && !start.isEmpty()) {
			n.add(new Pair<String, String>("start", start));
			n.add(new Pair<String, String>("next", "" + multiplier * limit));
			multiplier++;

		} else {
			multiplier = 1;

		}
		if (mode != null) n.add(new Pair<String, String>("mode", mode));
		if (catID != null) n.add(new Pair<String, String>("categoryId", catID));
		if (status != null) n.add(new Pair<String, String>("status", status));
		if (priority != null) n.add(new Pair<String, String>("priority", priority));
		// A string IS_PREV_FOR_TASK_FILTER argument overrides isPrev.
		if(getArguments().getString(IS_PREV_FOR_TASK_FILTER)!=null){
			n.add(new Pair<String, String>("isPrev", getArguments().getString(IS_PREV_FOR_TASK_FILTER)));
		}else{
			n.add(new Pair<String, String>("isPrev", String.valueOf(isPrev)));
		}
		return ApiCall.getApiFullurl(314, n);

	}

	/**
	 * Builds the notes URL. start is sent only when non-empty, and catId only when set.
	 */
	public String getNotesApi( String groupId, boolean isPrev, String mode,  String start,String catID) {
		ArrayList<Pair<String, String>> n = new ArrayList<Pair<String, String>>();
		n.add(new Pair<String, String>("mode", mode));
		n.add(new Pair<String, String>("actionType", "appView"));
		n.add(new Pair<String, String>("streamsView", "Notes"));
		n.add(new Pair<String, String>("groupId", groupId));
		n.add(new Pair<String, String>("limit", "" + limit));
		n.add(new Pair<String, String>("entityType", "" + 2));
		n.add(new Pair<String, String>("isPrev", String.valueOf(isPrev)));
		if (start != null && !start.equals("")) {
			n.add(new Pair<String, String>("start", start));
		}
		if (catID != null)
			n.add(new Pair<String, String>("catId", catID));


		return ApiCall.getApiFullurl(Constants.NOTES, n);

	}

	public String getSingleEntityAPi(int baseUrlType,  String groupId,  String mode,  String actionType,  String streamsView,  String entityId, int entityType) {
		ArrayList<Pair<String, String>> n = new ArrayList<Pair<String, String>>();
		// In getTask mode the mode value is sent under the taction key instead of mode.
		n.add(new Pair<String, String>("getTask".equals(mode) ? "taction" : "mode", mode));
		n.add(new Pair<String, String>("actionType", actionType));
		n.add(new Pair<String, String>("streamsView", streamsView));
		n.add(new Pair<String, String>("groupId", groupId));
		n.add(new Pair<String, String>("entityType", "" + entityType));
		n.add(new Pair<String, String>("entityId", entityId));


		return ApiCall.getApiFullurl(baseUrlType, n);

	}
	/**
	 * Sends the new-stories request; errors take the same path as in getFeeds. A parsed list is
	 * handed to the adapter as new stories, and the banner is shown when it holds any. The rows
	 * are not merged into the list.
	 */
	public ArrayList getNewStories(final String feedUrl, final boolean isPrev, final String start, String mode, final String trackEvent) {
		final ArrayList[] posts = {new ArrayList()};

		ApiCall.getFeeds(feedUrl, new ZStreamsAPI.StreamsApiCallBack() {
			@Override
			public void onResponseErrorHandler(VolleyError exception) {
				isIntial = false;

				try {
					int status = exception.networkResponse.statusCode;
				} catch (Exception e) {

				}
				getArguments().putBoolean(NEW_FEED_CALL, false);

				try {
					String exceptionNotice = VolleyErrorHelper.getMessageInfo(exception, getContext() == null ? StreamsApplication.getInstance() : getContext());
					adapter.setNetWorkError(exceptionNotice, false);
				} catch (Exception e) {

				}
				if (!adapter.getList().isEmpty()) {

					if (getUserVisibleHint()) {
						try {
							if(getView()!=null) {
								Snackbar.make(getView(), VolleyErrorHelper.getMessage(exception, getContext() == null ? StreamsApplication.getInstance() : getContext()), Snackbar.LENGTH_SHORT).show();
							}else{
								Toast.makeText(StreamsApplication.getInstance(), VolleyErrorHelper.getMessage(exception, getContext() == null ? StreamsApplication.getInstance() : getContext()), android.widget.Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {

						}

					}
					adapter.notifyDataSetChanged();
				}

				onFeedVolleyException(isPrev);

			}

			@Override
			public void onResponseSuccessHandler(final Object response) {
				JSONArray json = new JSONArray();
				isIntial = false;
				Debug.print("response for new stories posts ==> " + response);
				// Each successful reply records an analytics event before parsing.
				SZennonix.INSTANCE.addEvent(ZAEvents.ListPage.New_stories);
				getArguments().putBoolean(NEW_FEED_CALL, false);
				try {
					if (((String) response).startsWith("{")) {
						JSONObject jsonObject;

						try {
							jsonObject = new JSONObject((String) response);
							if (jsonObject.has("response")) {
								try {
									JSONObject errorObject = jsonObject.getJSONObject("response").getJSONObject("error");
									ApiException apiException = new ApiException(null, errorObject.getString("message"), errorObject.getString("code"));
									adapter.setNetworkState(isOnline);
									onFeedsApiException(apiException);
									if (adapter.getList().isEmpty()) {
										adapter.notifyDataSetChanged();
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					if (response instanceof String) json = new JSONArray((String) response);
					else json = (JSONArray) response;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final StreamsCallBack<FeedsResponse> listener = new StreamsCallBack<FeedsResponse>() {
					@Override
					public void onComplete(FeedsResponse result) {
						Debug.print("New Stories response ==> " + result);
						adapter.setNetworkState(isOnline);
						final List<GroupWall> newStoryFeeds = result.feeds;
						adapter.setNewStories((ArrayList<GroupWall>) newStoryFeeds);

						// The banner is shown only while the fragment still has a view.
						if(newStoryFeeds!=null&&newStoryFeeds.size()>0){
							if(FeedsFragment.this.getView()!=null){
								getView().findViewById(R.id.new_streams_feed).setVisibility(View.VISIBLE);
							}

						}

						if (adapter.getList().isEmpty()) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onVolleyException(VolleyError result) {

						try {
							String exceptionNotice = VolleyErrorHelper.getMessageInfo(result, getContext() == null ? StreamsApplication.getInstance() : getContext());
							adapter.setNetWorkError(exceptionNotice, false);
						} catch (Exception e) {

						}
						onFeedVolleyException(isPrev);
						if (!adapter.getList().isEmpty()) {

							if (getUserVisibleHint()) {
								try {
									Snackbar.make(getView(), VolleyErrorHelper.getMessage(result, getContext() == null ? StreamsApplication.getInstance() : getContext()), Snackbar.LENGTH_SHORT).show();
								} catch (Exception e) {

								}
							}
						}
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onException(ApiException apiException) {
						Debug.print("Feed response error==> ");
						adapter.setNetworkState(isOnline);
						onFeedsApiException(apiException);
						if (adapter.getList().isEmpty()) {
							adapter.notifyDataSetChanged();
						}
					}
				};
				if (trackEvent.equals("View Group Wall Tasks")) {
					JsonParser.getInstance().parseTaskList(json, listener);
				} else if (trackEvent.equals("View Group Wall Notes")) {
					JsonParser.getInstance().parseNoteList(json, listener);
				} else {
					JsonParser.getInstance().parseListPosts(json, getArguments().getString(VIEW), listener);
				}

			}
		},trackEvent,null);
		return posts[0];
	}
	/**
	 * Granted when the check returns 0, PackageManager.PERMISSION_GRANTED.
	 */
	public boolean CheckPermission() {
		return ActivityCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS") == 0;
	}
	/**
	 * Asks for the notification permission, with permission_Id as the request code.
	 */
	public void RequestPermission() {
		ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.POST_NOTIFICATIONS"}, permission_Id);
	}





}
