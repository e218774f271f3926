/*
 * Shows a month of days as a scrolling list under a CalendarView inside a collapsible app bar, and
 * lets the user start an event for today or a later day. onActivityCreated sets up the list,
 * builds day rows for the current month through EventsLoader, then asks ZStreamsAPI for that range
 * and rebuilds the rows when the request ends, whether it succeeds or fails. Picking a date in
 * another month repeats this build and fetch, while picking a date in the same month only scrolls.
 * The app bar is opened and closed through its CoordinatorLayout behavior, and a toolbar change
 * queued before the views exist is applied in onActivityCreated. The inner adapter binds each row
 * from the shared mList.
 */
package com.zoho.mail.streams.compose.events;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.TimeEvent;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.loader.EventsLoader;
import com.zoho.mail.streams.main.MainFragmentImpl;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the app bar's offset listener, so it can be registered in onResume and removed in
 * onPause.
 */
public class ZCEventsFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {


    private Groups mGroup;
    private RecyclerView mRecyclerView;

    /**
     * Read once from the app bar's CoordinatorLayout.LayoutParams and reused by every perform
     * method to move the bar in code.
     */
    private AppBarLayout.Behavior mBehavior;
    /**
     * Most perform methods check get() for null before driving the behavior with this parent.
     */
    private WeakReference<CoordinatorLayout> mParent;
    /**
     * A pending toolbar change. NONE means nothing is pending. analyzeQueuedChange carries it out
     * and resets it to NONE.
     */
    private MainFragmentImpl.ToolbarChange mQueuedChange = MainFragmentImpl.ToolbarChange.NONE;
    private CalendarView mCalendar;
    /**
     * One ZEvent per day. The adapter reads this same list object, so later rebuilds clear and
     * refill it in place rather than replacing it.
     */
    private ArrayList<ZEvent> mList;

    /**
     * The last picked year, month and day. The date listener uses them to detect a month change,
     * and onNetWorkStatus uses them to fetch that month again.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private AppBarLayout appBarLayout;
    private EventsAdapter adapter;
    private View activityRootView;


    @Override
    public void onRefresh() {

    }

    /**
     * An empty Bundle is attached so that onUpdateGroup has arguments to write the group into.
     */
    public static ZCEventsFragment newInstance() {
        ZCEventsFragment fragment = new ZCEventsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app bar is looked up again from the current view, so the listener added here is the
        // one onPause removes.
        appBarLayout = getView().findViewById(R.id.app_bar);
        if (appBarLayout != null) appBarLayout.addOnOffsetChangedListener(this);

    }
    @Override
    public void onPause() {
        super.onPause();
        appBarLayout = getView().findViewById(R.id.app_bar);
        if (appBarLayout != null) appBarLayout.removeOnOffsetChangedListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only caches the calendar, app bar and list views. All wiring waits for
        // onActivityCreated, when the activity exists.
        View rootView = inflater.inflate(R.layout.z_fragment_events, container, false);

        mCalendar = (CalendarView) rootView.findViewById(R.id.calendar_view);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.event_recyclerview);

        return rootView;
    }

    /**
     * Returns the first child of the activity's content frame, the root of the activity's own
     * layout.
     */
    public View getRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activityRootView = getRootView();
        if (getActivity() instanceof ComposeActivity) {
            ((ComposeActivity) getActivity()).setSpinnerVisible(true);
        }
        mRecyclerView.setHasFixedSize(true);

        // A toolbar change queued through expandToolbar(boolean) before the views existed is
        // applied here, once the app bar is found.
        if (mQueuedChange != MainFragmentImpl.ToolbarChange.NONE) {
            analyzeQueuedChange();
        }
        // expandToolbar() itself caches mParent and mBehavior, so the block below finds mBehavior
        // already set.
        expandToolbar();

        // Check if the AppBarLayout exists and take actions on it.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
            // Check if AppBarLayout layout params and parent are the correct classes
            if (!(appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams &&
                    appBarLayout.getParent() instanceof CoordinatorLayout)) {
                // The behavior is read from CoordinatorLayout.LayoutParams, so any other parent
                // makes the casts below fail.
                throw new IllegalStateException("ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }

            // We maintain references to this and to the parent so we can perform actions on demand
            mParent = new WeakReference<>((CoordinatorLayout) appBarLayout.getParent());

            if (mBehavior == null) {
                mBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            }
        }
        // Must come before updateEventAdapter. The EventsAdapter constructor attaches its scroll
        // listener only when it finds a LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        Calendar cal = Calendar.getInstance();
        // Moves to day 1 of the current month but keeps the current time of day. For example, now
        // being the 15th at 10:30 gives the 1st at 10:30.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        long firstDate = cal.getTime().getTime();

        long lastDate = EventsLoader.getLastMonth(cal.getTime().getTime());

        // The rows are built first so the list shows at once. The fetch below rebuilds them when
        // the request ends.
        updateEventAdapter(firstDate, lastDate, firstDate);
        getEventsApi(firstDate, lastDate, firstDate);

        // Seeds the last-picked date with today, so picking another day in this month only
        // scrolls.
        mMonth = Calendar.getInstance().get(Calendar.MONTH);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        mDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        mCalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month,
                                            int dayOfMonth) {
                // The list is rebuilt only when the month or year changes. Other picks just scroll.
                if (mMonth != month || mYear != year) {

                    // Arguments are evaluated left to right, and getFirstDateOfCurrentMonth moves
                    // cal to day 1 in place. So the third argument is also the first of the month,
                    // not the picked day.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateEventAdapter(getFirstDateOfCurrentMonth(cal), EventsLoader.getLastMonth(getFirstDateOfCurrentMonth(cal)), cal.getTime().getTime());
                    getEventsApi(getFirstDateOfCurrentMonth(cal), EventsLoader.getLastMonth(getFirstDateOfCurrentMonth(cal)), cal.getTime().getTime());
                    // mMonth changes only here, on a month or year change, while the year and day
                    // below change on every pick.
                    mMonth = month;
                }
                mYear = year;
                mDayOfMonth = dayOfMonth;
                // Row 0 is day 1 of the month, so for example picking the 10th scrolls to position
                // 9.
                mRecyclerView.smoothScrollToPosition(dayOfMonth - 1);
            }
        });
        // When scrolling stops with the first row fully visible and its top within 30 px, the
        // toolbar is expanded again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mRecyclerView.getLayoutManager().getChildAt(0) != null) {
                        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
                        // The tag set in EventHolder's constructor is how a child view is
                        // recognized as a day row.
                        if (mRecyclerView.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER) instanceof EventsAdapter.EventHolder && firstVisibleItemPosition == 0) {
                            if (mRecyclerView.getLayoutManager().getChildAt(0).getTop() <= 30) {
                                int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                                // When the last row is also fully visible the whole list fits on
                                // screen, so the toolbar is left as it is.
                                if (lastVisibleItemPosition == (mList.size() - 1)) {
                                    return;
                                }
                                expandToolbar();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Changes the given calendar itself to its first day, and callers rely on or inherit that
     * change.
     */
    private long getFirstDateOfCurrentMonth(Calendar cal) {
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime().getTime();
    }

    /**
     * Each date is split into day, month and year through EventsLoader. Every callback path
     * rebuilds the rows with the same arguments, so a failed request still refreshes the list. The
     * response itself is not read here.
     */
    private void getEventsApi(final long sDate, final long eDate, final long selectedDate) {
        ZStreamsAPI.getInstance().getEvents(EventsLoader.getDay(sDate), EventsLoader.getMonth(sDate), EventsLoader.getYear(sDate), EventsLoader.getDay(eDate), EventsLoader.getMonth(eDate), EventsLoader.getYear(eDate), new String(), new StreamsCallBack<ArrayList<TimeEvent>>() {
            @Override
            public void onComplete(ArrayList<TimeEvent> response) {
                updateEventAdapter(sDate, eDate, selectedDate);
            }

            @Override
            public void onVolleyException(VolleyError error) {
                updateEventAdapter(sDate, eDate, selectedDate);

            }

            @Override
            public void onException(ApiException exception) {
                updateEventAdapter(sDate, eDate, selectedDate);

            }
        }, "EVENTS FETCH", null, null);
    }

    /**
     * The first call creates the adapter and fills mList from sDate to eDate. Later calls rebuild
     * from selectDate alone through updateAdapter.
     */
    private void updateEventAdapter(long sDate, long eDate, long selectDate) {
        if (adapter == null) {
            mList = EventsLoader.getDaysBetweenDates(sDate, eDate);
            adapter = new EventsAdapter();
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            updateAdapter(selectDate, false);
        }
    }

    /**
     * Refills the shared mList in place and notifies the adapter. With isEvent set it also returns
     * to the top.
     */
    private void updateAdapter(long time, boolean isEvent) {
        mList.clear();
        ArrayList<ZEvent> upcomingEvents;
        if (time == -1) {
            ZEvent event = mList.get(mList.size());
            upcomingEvents = EventsLoader.getDaysBetweenDates(event.getDate(), EventsLoader.getLastMonth(event.getDate()));

        } else {
            // The rows run from time to EventsLoader.getLastMonth(time).
            upcomingEvents = EventsLoader.getDaysBetweenDates(time, EventsLoader.getLastMonth(time));

        }
        mList.addAll(upcomingEvents);
        adapter.notifyDataSetChanged();
        if (isEvent) {
            // Smooth scrolling is used only when the list is at most 50 rows down. Farther than
            // that it jumps straight to the top.
            if (adapter.getFirstVisibleItem() <= 50)
                mRecyclerView.smoothScrollToPosition(0);
            else mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onUpdateGroup(Groups group) {
        mGroup = group;
        // Any exception, such as the one a null group raises at getGroupId, is printed and
        // ignored, leaving mGroup set.
        try {
            getArguments().putString("groupid", String.valueOf(group.getGroupId()));
            getArguments().putParcelable("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isConnected is not read. Every status change rebuilds and fetches the month of the last
     * picked date.
     */
    @Override
    public void onNetWorkStatus(boolean isConnected) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mYear);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
        // As in the date listener, cal is already at day 1 when the third argument is evaluated.
        updateEventAdapter(getFirstDateOfCurrentMonth(cal), EventsLoader.getLastMonth(getFirstDateOfCurrentMonth(cal)), cal.getTime().getTime());
        getEventsApi(getFirstDateOfCurrentMonth(cal), EventsLoader.getLastMonth(getFirstDateOfCurrentMonth(cal)), cal.getTime().getTime());

    }

    /**
     * Maps a one-based month to the zero-based Calendar month. For example, 3 gives 2
     * (Calendar.MARCH), and anything outside 1 to 12 gives -1.
     */
    private int getMonth(int month) {
        switch (month) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            case 12:
                return 11;
            default:
                return -1;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully open and falls to minus the total scroll range
        // when it is collapsed. Its absolute value is how far the bar has collapsed.
        int totalScroll = appBarLayout.getTotalScrollRange();
        int currentScroll = Math.abs(verticalOffset);
    }

    /**
     * Queues an expanding of the AppBarLayout, with or without animation.
     */
    public void expandToolbar(boolean b) {
        // Only records the request. analyzeQueuedChange carries it out later.
        mQueuedChange = b ? MainFragmentImpl.ToolbarChange.EXPAND_WITH_ANIMATION : MainFragmentImpl.ToolbarChange.EXPAND;
    }

    /**
     * Analyze our queued change for the AppBarLayout and perform it.
     */
    private synchronized void analyzeQueuedChange() {
        // NONE matches no case, so nothing is performed and the reset below still runs.
        switch (mQueuedChange) {
            case COLLAPSE:
                performCollapsingWithoutAnimation();
                break;

            case COLLAPSE_WITH_ANIMATION:
                performCollapsingWithAnimation();
                break;

            case EXPAND:
                performExpandingWithoutAnimation();
                break;

            case EXPAND_WITH_ANIMATION:
                performExpandingWithAnimation();
                break;
        }

        mQueuedChange = MainFragmentImpl.ToolbarChange.NONE;
    }

    /**
     * Caches the parent and behavior if the app bar exists. It then queues a plain expand for the
     * next analyzeQueuedChange and also flings the bar open right away.
     */
    public void expandToolbar() {
        // Check if the AppBarLayout exists and take actions on it.
        if (appBarLayout != null) {
            // Check if AppBarLayout layout params and parent are the correct classes
            if (!(appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams &&
                    appBarLayout.getParent() instanceof CoordinatorLayout)) {
                throw new IllegalStateException("ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }

            // We maintain references to this and to the parent so we can perform actions on demand
            mParent = new WeakReference<>((CoordinatorLayout) appBarLayout.getParent());

            if (mBehavior == null) {
                mBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            }
        }
        expandToolbar(false);
        performExpandingWithAnimation();

    }

    private void performCollapsingWithoutAnimation() {
        if (mParent.get() != null) {
            // A nested pre-scroll of dy equal to the bar's height pushes it fully up. The behavior
            // writes into the consumed array, which must therefore be non-null.
            mBehavior.onNestedPreScroll(mParent.get(), appBarLayout, null, 0, appBarLayout.getHeight(), new int[]{0, 0});
        }
    }

    private void performCollapsingWithAnimation() {
        if (mParent.get() != null) {
            try {
                // A positive fling velocity collapses the bar. Any exception from the behavior is
                // ignored.
                mBehavior.onNestedFling(mParent.get(), appBarLayout, null, 0f, appBarLayout.getHeight(), true);
            } catch (Exception e) {

            }
        }
    }


    private void performExpandingWithoutAnimation() {
        if (mParent.get() != null) {
            // Offset 0 is the fully open position, reached with no animation.
            mBehavior.setTopAndBottomOffset(0);
        }

    }

    private void performExpandingWithAnimation() {
        try {

            // A negative velocity five times the bar's height flings it open. For example, a
            // height of 600 px gives -3000. An exception, such as a null mBehavior when no app bar
            // was found, is printed.
            mBehavior.onNestedFling((CoordinatorLayout) mParent.get(), appBarLayout, null, 0, -appBarLayout.getHeight() * 5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onEdited() {
        // Always reports that nothing was edited.
        return false;
    }

    /**
     * Binds one EventHolder per ZEvent in the fragment's mList.
     */
    public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int previousTotal = 0;
        private boolean loading = true;
        private int visibleItemCount;
        private int totalItemCount;
        private int firstVisibleItem;
        /**
         * The number of rows from the end within which loading is set true again.
         */
        private int visibleThreshold = 5;

        public EventsAdapter() {

            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                // Updates the counts on every scroll. updateAdapter reads firstVisibleItem through
                // getFirstVisibleItem.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        visibleItemCount = linearLayoutManager.getChildCount();
                        firstVisibleItem = linearLayoutManager
                                .findFirstVisibleItemPosition();
                        // loading is cleared once the item count grows past previousTotal. It is
                        // set again when the first visible row is within visibleThreshold of the
                        // end. For example, with 30 items, 7 visible and the first at 20, 30 - 7 =
                        // 23 <= 25.
                        if (loading) {
                            if (totalItemCount > previousTotal) {
                                loading = false;
                                previousTotal = totalItemCount;
                            }
                        }
                        if (!loading
                                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_item_layout, parent, false);
            return new EventHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            if (holder instanceof EventHolder) {
                EventHolder genericHolder = (EventHolder) holder;
                ZEvent event = mList.get(position);
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    SimpleDateFormat sdf = new SimpleDateFormat("dd");

                    // The "dd" pattern gives the two-digit day number, for example "07".
                    genericHolder.dateOfMonth.setText(sdf.format(event.getDate()));
                    SimpleDateFormat sdfEvent = new SimpleDateFormat("yyyyMMdd");
                    // Comparing yyyyMMdd strings matches today regardless of the time of day
                    // stored in either value.
                    String currentFormatted = sdfEvent.format(Calendar.getInstance().getTime().getTime());
                    String eventFormatted = sdfEvent.format(event.getDate());
                    if (currentFormatted.equals(eventFormatted)) {
                        genericHolder.dateOfMonth.setTextColor(Color.parseColor("#8c9cf5"));
                        genericHolder.month.setTextColor(Color.parseColor("#3e4ba3"));
                        // Today's row gets its own colors and opens the composer.
                        genericHolder.setClickListener(true);
                    } else {
                        Date currentDate = Calendar.getInstance().getTime();
                        Date eventDate = new Date(event.getDate());
                        // A day strictly after now can be clicked. Its colors depend on whether it
                        // holds any events.
                        if (currentDate.before(eventDate)) {
                            genericHolder.setClickListener(true);
                            if (event.getTimeLineEvents().isEmpty()) {
                                genericHolder.dateOfMonth.setTextColor(Color.parseColor("#d6d6d6"));
                                genericHolder.month.setTextColor(Color.parseColor("#c4c4c4"));
                            } else {
                                genericHolder.dateOfMonth.setTextColor(Color.parseColor("#fd9a6c"));
                                genericHolder.month.setTextColor(Color.parseColor("#f37841"));
                                genericHolder.dateOfMonth.setTextColor(Color.parseColor("#a9a9a9"));
                                genericHolder.month.setTextColor(Color.parseColor("#7f7f7f"));

                            }
                        } else {
                            // Days before today are greyed out and their click handlers are
                            // removed.
                            genericHolder.dateOfMonth.setTextColor(Color.parseColor("#d6d6d6"));
                            genericHolder.month.setTextColor(Color.parseColor("#c4c4c4"));
                            genericHolder.setClickListener(false);
                        }
                    }


                    // The month is shown as its abbreviation in the default locale.
                    sdf = new SimpleDateFormat("MMM");
                    genericHolder.month.setText(sdf.format(event.getDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The events container is 48dp tall per event and is converted to pixels by screen
                // density. For example, 3 events give 144dp, which is 288 px at density 2. With no
                // events the height is 0.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) genericHolder.eventsView.getLayoutParams();
                // Recycled holders keep earlier children, so they are removed before adding this
                // day's events.
                genericHolder.eventsView.removeAllViews();
                if (!event.getTimeLineEvents().isEmpty()) {
                    float dp = 48f;

                    float fpixels = dp * event.getTimeLineEvents().size();
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fpixels, holder.itemView.getContext().getResources().getDisplayMetrics());
                    layoutParams.height = pixels;

                    // A failure on one event is printed, and the remaining events are still added.
                    for (TimeEvent e : event.getTimeLineEvents()) {
                        try {
                            EventItem item = new EventItem(holder.itemView.getContext(), null);
                            item.setEntity(e);
                            genericHolder.eventsView.addView(item);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    // With events, the new-event control shows and the no-event text hides. The
                    // else branch does the reverse.
                    genericHolder.noEvent.setVisibility(View.GONE);
                    genericHolder.newEvent.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = 0;
                    genericHolder.noEvent.setVisibility(View.VISIBLE);
                    genericHolder.newEvent.setVisibility(View.GONE);
                }
                genericHolder.eventsView.setLayoutParams(layoutParams);
            }
        }


        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until updateEventAdapter first builds mList.
            return mList != null ? mList.size() : 0;
        }

        public class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dateOfMonth, month, noEvent;
            private LinearLayout eventsView;
            private NewEvent newEvent;

            public EventHolder(View v) {
                super(v);
                // The tag lets the fragment's scroll listener recognize a row from its child view.
                itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
                dateOfMonth = (TextView) v.findViewById(R.id.day_of_month);
                month = (TextView) v.findViewById(R.id.event_month);
                eventsView = (LinearLayout) v.findViewById(R.id.event_items);
                noEvent = (TextView) v.findViewById(R.id.no_event);
                newEvent = (NewEvent) v.findViewById(R.id.new_event);
                itemView.setOnClickListener(this);
            }

            /**
             * True wires the new-event and no-event views to open the composer for this row's
             * ZEvent, and false clears all three listeners. The getActivity() cast assumes a
             * ComposeActivity host.
             */
            public void setClickListener(boolean b) {
                if (b) {
                    newEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ComposeActivity) getActivity()).openComposeFragment(mList.get(getPosition()));
                        }
                    });

                    noEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((ComposeActivity) getActivity()).openComposeFragment(mList.get(getPosition()));
                        }
                    });
                    itemView.setOnClickListener(this);
                } else {

                    itemView.setOnClickListener(null);
                    noEvent.setOnClickListener(null);
                    newEvent.setOnClickListener(null);
                }
            }

            @Override
            public void onClick(View v) {

            }
        }

        /**
         * The first visible row as last recorded by the scroll listener. It is 0 before any
         * scroll.
         */
        public int getFirstVisibleItem() {
            return firstVisibleItem;
        }
    }


}
