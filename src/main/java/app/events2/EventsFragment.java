/*
 * Shows a month as a scrolling list of day rows beneath a CalendarView, inside a collapsing app
 * bar. On creation it builds the current month's day list and adapter, then sends a fetch whose
 * every callback rebuilds the list. Picking a date in another month or year rebuilds and
 * refetches; picking a day in the same month only scrolls to its row. App bar moves go through the
 * AppBarLayout behavior, either directly or queued in pendingScroll for runPendingScroll to apply
 * once. The inner adapter colours each day by past, today or future and lists that day's posts.
 */
package app.events2;

import android.annotation.SuppressLint;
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
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.events.NewEvent;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.feed.Group2;
import app.feed3.EventTimes;
import app.feeds.BaseNetworkFragment;
import app.model.Post;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.streams.CollapsingTabFragment;

/**
 * Acts as its own app bar offset listener; it is registered in onActivityCreated and onResume and
 * removed in onPause.
 */
@SuppressLint("ParcelCreator")
public class EventsFragment extends BaseNetworkFragment implements
        AppBarLayout.OnOffsetChangedListener {
    /**
     * Day items for the month on screen, index 0 being the first day, so the 15th sits at position
     * 14; the adapter reads this list directly and reports zero rows while it is null.
     */
    private ArrayList<DayEvents> events;
    private RecyclerView eventsList;
    /**
     * Filled by the adapter's scroll listener on every scroll; reloadEvents reads the visible
     * count to choose between smooth and instant scrolling.
     */
    private int visibleItemCount;
    private int firstvisibleItem;
    /**
     * previousTotal and loading form a paging latch: loading clears once the item count grows past
     * previousTotal, and is set again when the list nears its end.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private EventsAdapter adapter;
    private int itemCount;
    /**
     * An app bar move waiting for runPendingScroll, which applies it once and resets it to NONE.
     */
    private CollapsingTabFragment.AppBarState pendingScroll = CollapsingTabFragment.AppBarState.NONE;
    private AppBarLayout.Behavior appBarBehavior;
    private CalendarView calendarView;
    /**
     * Month of the last selection, zero-based as in Calendar.MONTH; compared with a newly picked
     * month to decide whether the day list must be rebuilt.
     */
    private int month;
    private AppBarLayout appBar;
    /**
     * Held weakly so the fragment does not keep the CoordinatorLayout alive; callers check get()
     * before handing it to the behavior, or catch the failure.
     */
    private WeakReference<CoordinatorLayout> coordinatorRef;
    private int year;
    private int day;
    private Group2 group;
    private View contentView;

    /**
     * Applies the queued app bar state through the matching helper and then clears it, so a
     * request made with requestExpand takes effect once; synchronized covers the read and the
     * reset of pendingScroll together.
     */
    private synchronized void runPendingScroll() {
        switch (pendingScroll) {
            case NONE:
                break;
            case COLLAPSE:
                collapseAppBar();
                break;
            case EXPAND:
                expandAppBar();
                break;
            case COLLAPSE_WITH_ANIMATION:
                collapseAppBarAnimated();
                break;
            case EXPAND_WITH_ANIMATION:
                expandAppBarAnimated();
                break;
        }
        pendingScroll = CollapsingTabFragment.AppBarState.NONE;
    }

    /**
     * Asks the server for events from start to end, each split into day, month and year by
     * EventTimes; the final locals let the anonymous callback capture the arguments.
     */
    private void fetchEvents(long _start, long _end, long _selectedDate) {
        final long start = _start;
        final long end = _end;
        final long selectedDate = _selectedDate;
        // The list is rebuilt whatever the outcome of the request
        StreamsApi2.getInstance().fetchCalendarEvents(EventTimes.getDayOfMonth(start), EventTimes.getMonth(start), EventTimes.getYear(start),
                EventTimes.getDayOfMonth(end), EventTimes.getMonth(end), EventTimes.getYear(end), new String(), new ApiCallback<ArrayList<Post>>() {

                    @Override
                    public void onFailure(StreamsException e) {
                        loadEvents(start, end, selectedDate);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadEvents(start, end, selectedDate);
                    }

                    @Override
                    public void onSuccess(ArrayList<Post> ms2) {
                        loadEvents(start, end, selectedDate);
                    }

                }, "EVENTS FETCH", null, null);
    }

    /**
     * Moves cal itself to the first day of its month and returns that instant in epoch millis,
     * keeping the time of day; for example, 15 March 14:05 becomes 1 March 14:05. Callers that
     * read cal afterwards see the changed day.
     */
    private long firstDayOfMonthMillis(Calendar cal) {
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime().getTime();

    }

    /**
     * Collapses with animation by simulating a nested fling whose positive velocity equals the app
     * bar height; any exception from the behavior is ignored.
     */
    private void collapseAppBarAnimated() {
        if (coordinatorRef.get() != null) {
            try {
                appBarBehavior.onNestedFling(coordinatorRef.get(), appBar, null, 0, appBar.getHeight(), true);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Collapses at once by feeding the behavior a pre-scroll of the full app bar height; the
     * two-element array receives the consumed distances and is then discarded.
     */
    private void collapseAppBar() {
        if (coordinatorRef.get() != null) {
            appBarBehavior.onNestedPreScroll(coordinatorRef.get(), appBar, null, 0, appBar.getHeight(), new int[]{0, 0});

        }
    }

    /**
     * Expands with animation through a fling whose negative velocity is five times the app bar
     * height, for example -1500 for a 300 px bar; exceptions are printed instead of thrown.
     */
    private void expandAppBarAnimated() {

        try {
            appBarBehavior.onNestedFling(coordinatorRef.get(), appBar, null, 0, -appBar.getHeight() * 5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands at once by resetting the behavior's offset to zero, the fully open position.
     */
    private void expandAppBar() {
        if (coordinatorRef.get() != null) {
            appBarBehavior.setTopAndBottomOffset(0);

        }
    }

    /**
     * Replaces the day list with the days from firstDayOfMonth to the end of that month and
     * redraws; -1 selects building from the last held day's timestamp instead. With scrollToStart
     * it returns to position 0, animating only when the last measured visible count is 50 or
     * fewer.
     */
    private void reloadEvents(long firstDayOfMonth, boolean scrollToStart) {
        events.clear();
        ArrayList<DayEvents> newDayItems;
        if (firstDayOfMonth == -1) {
            DayEvents lastDayItem = events.get(events.size());
            newDayItems = EventTimes.buildDayRange(lastDayItem.getTimestamp(), EventTimes.getEndOfMonth(lastDayItem.getTimestamp()));
        } else {
            newDayItems = EventTimes.buildDayRange(firstDayOfMonth, EventTimes.getEndOfMonth(firstDayOfMonth));
        }
        events.addAll(newDayItems);
        adapter.notifyDataSetChanged();
        if (scrollToStart) {
            if (adapter.getVisibleCount() <= 50) {
                eventsList.smoothScrollToPosition(0);
            } else {
                eventsList.scrollToPosition(0);
            }

        }

    }




    /**
     * Builds the list and adapter on first use; later calls go to reloadEvents with selectedDate,
     * which rebuilds from that timestamp to its month's end rather than from start, and skip
     * scrolling. eventsList must already have its layout manager, since the adapter constructor
     * checks it.
     */
    private void loadEvents(long start, long last, long selectedDate) {
        if (adapter == null) {
            events = EventTimes.buildDayRange(start, last);
            adapter = new EventsAdapter();
            eventsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            reloadEvents(selectedDate, false);

        }

    }

    /**
     * Records the group and stores its id and the group itself in the fragment arguments; any
     * exception, such as from absent arguments, is printed, and the group field stays set.
     */
    @Override
    public void onStateChanged(Group2 group) {
        this.group = group;
        try {
            getArguments().putString("groupid", String.valueOf(group.getGroupId()));
            getArguments().putParcelable("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds and refetches the month of the stored selection whenever connectivity changes, in
     * either direction.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        Calendar resetDate = Calendar.getInstance();
        resetDate.set(Calendar.YEAR, year);

        resetDate.set(Calendar.MONTH, month);
        resetDate.set(Calendar.DAY_OF_MONTH, day);

        // Arguments are evaluated left to right, and firstDayOfMonthMillis has already moved
        // resetDate to day one, so the selected-date argument is also the month's first day.
        loadEvents(firstDayOfMonthMillis(resetDate), EventTimes.getEndOfMonth(firstDayOfMonthMillis(resetDate)), resetDate.getTime().getTime());
        fetchEvents(firstDayOfMonthMillis(resetDate), EventTimes.getEndOfMonth(firstDayOfMonthMillis(resetDate)), resetDate.getTime().getTime());
    }

    /**
     * Binds the app bar to its CoordinatorLayout parent and caches the behavior once, throwing if
     * the bar is not a direct child. It then queues a plain expand and also runs an animated one
     * right away. With no app bar it skips binding but still expands, relying on fields set
     * earlier.
     */
    public void attachAppBar() {
        if (appBar != null) {
            if (appBar.getLayoutParams() instanceof CoordinatorLayout.LayoutParams && appBar.getParent() instanceof CoordinatorLayout) {
                coordinatorRef = new WeakReference<CoordinatorLayout>(
                        (CoordinatorLayout) appBar.getParent());
                if (appBarBehavior == null) {
                    appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
                }
            } else {
                throw new IllegalStateException(
                        "ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }
        }
        requestExpand(false);
        expandAppBarAnimated();
    }

    /**
     * Only queues the state; nothing moves until runPendingScroll runs, which happens in
     * onActivityCreated before attachAppBar.
     */
    public void requestExpand(boolean smooth) {
        pendingScroll =
                smooth ? CollapsingTabFragment.AppBarState.EXPAND_WITH_ANIMATION : CollapsingTabFragment.AppBarState.EXPAND;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBar2, int verticleOffSet) {
        appBar2.getTotalScrollRange();
        Math.abs(verticleOffSet);
    }

    /**
     * Returns the first child of the activity's content frame, which is the root view the activity
     * set.
     */
    public View getContentView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Wires the fragment once the views and the activity exist: app bar binding, layout manager,
     * initial month load and fetch, then the date and scroll listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        contentView = getContentView();
        // Switches ComposeActivity into its events mode when it hosts this fragment.
        if (getActivity() instanceof ComposeActivity) {
            ((ComposeActivity) getActivity()).setEventsMode(true);
        }
        eventsList.setHasFixedSize(true);
        if (pendingScroll != CollapsingTabFragment.AppBarState.NONE) {
            runPendingScroll();
        }
        attachAppBar();
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
            // Repeats the binding done in attachAppBar; the behavior is already cached by then, so
            // only the weak reference is renewed.
            if (appBar.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && appBar.getParent() instanceof CoordinatorLayout) {
                coordinatorRef =
                        new WeakReference<CoordinatorLayout>(
                                (CoordinatorLayout) appBar.getParent());
                if (appBarBehavior == null) {
                    appBarBehavior =
                            (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar
                                    .getLayoutParams()).getBehavior();
                }
            } else {
                throw new IllegalStateException(
                        "ControllableAppBarLayout must be a direct child of CoordinatorLayout.");
            }
        }
        // The layout manager must be set before loadEvents creates the adapter, whose constructor
        // adds its scroll listener only for a LinearLayoutManager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        eventsList.setLayoutManager(layoutManager);
        // Only the day is reset, so firstDayOfMonth keeps the current time of day, for example the
        // 1st at the current clock time.
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.DAY_OF_MONTH, 1);
        long firstDayOfMonth = startOfDay.getTime().getTime();
        long lastDayOfMonth = EventTimes.getEndOfMonth(startOfDay.getTime().getTime());
        // This first call builds the list and adapter because adapter is still null; fetchEvents
        // then rebuilds the list after the server answers, passing firstDayOfMonth as the
        // selection so the rebuild starts at day one.
        loadEvents(firstDayOfMonth, lastDayOfMonth, Calendar.getInstance().getTime().getTime());
        fetchEvents(firstDayOfMonth, lastDayOfMonth, firstDayOfMonth);
        // Remembers the selection; the date listener reloads only when the chosen month or year
        // differs from this one.
        month = Calendar.getInstance().get(Calendar.MONTH);
        this.year = Calendar.getInstance().get(Calendar.YEAR);
        this.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int newMonth, int dayOfMonth) {
                // A new month needs its day list rebuilt and refetched
                if (month != newMonth || EventsFragment.this.year != year) {
                    // firstDayOfMonthMillis moves cal to day one before cal.getTime() is read for
                    // the third argument, so both calls pass the month's first day as the
                    // selection.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, newMonth);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    loadEvents(firstDayOfMonthMillis(cal), EventTimes.getEndOfMonth(firstDayOfMonthMillis(cal)), cal.getTime().getTime());
                    fetchEvents(firstDayOfMonthMillis(cal), EventTimes.getEndOfMonth(firstDayOfMonthMillis(cal)), cal.getTime().getTime());
                    month = newMonth;
                }
                // Year and day are stored on every pick, but month only in the branch above; the
                // scroll target treats position 0 as day one, so the 10th scrolls to position 9.
                EventsFragment.this.year = year;
                EventsFragment.this.day = dayOfMonth;
                eventsList.smoothScrollToPosition(dayOfMonth - 1);
            }
        });
        eventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Expand the app bar again once the list rests at its top
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no laid-out child there is nothing to test, and the getChildAt calls
                    // below would return null.
                    if (eventsList.getLayoutManager().getChildAt(0) == null) {
                        return;
                    }
                    int completelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The tag set in DayViewHolder identifies day rows; the 30 pixel allowance
                    // treats a row sitting almost at the top as being at the top.
                    if (eventsList.getLayoutManager().getChildAt(0).getTag(R.id.TAG_VIEW_HOLDER) instanceof EventsAdapter.DayViewHolder) {
                        if (completelyVisibleItemPosition == 0 && eventsList.getLayoutManager().getChildAt(0).getTop() <= 30) {
                            // When the last day is also visible, the whole month fits on screen,
                            // and the app bar is left as it is.
                            if (layoutManager.findLastVisibleItemPosition() == events.size() - 1) {
                                return;
                            }
                            EventsFragment.this.attachAppBar();
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout and keeps the calendar, app bar and list views; everything else is wired
     * in onActivityCreated, which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_fragment_events, container,
                false);
        calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        eventsList = (RecyclerView) view.findViewById(R.id.event_recyclerview);
        return view;
    }

    /**
     * Looks the app bar up again and stops its offset callbacks while paused; onResume registers
     * them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        appBar = (AppBarLayout) getView().findViewById(R.id.app_bar);
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        appBar = (AppBarLayout) getView().findViewById(R.id.app_bar);
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Always reports that no empty state is shown.
     */
    public boolean isEmptyStateShown() {
        return false;
    }

    /**
     * Binds one row per DayEvents item; every row uses the same DayViewHolder layout.
     */
    public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Tracks the scroll position for paging: loading clears once the item count rises above
         * previousTotal, and is set again when the rows left beyond the first visible one are no
         * more than the visible count plus five. For example, 31 items with the 20th first and 7
         * visible gives 11 <= 12.
         */
        public EventsAdapter() {
            if (eventsList.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) eventsList.getLayoutManager();

                eventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        itemCount = mLinearLayoutManager.getItemCount();
                        firstvisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        visibleItemCount = mLinearLayoutManager.getChildCount();


                        if (loading)
                            if (itemCount > previousTotal) {
                                loading = false;
                                previousTotal = itemCount;
                            }


                        if (!loading && (itemCount - firstvisibleItem) <= (visibleItemCount + 5)) {
                            loading = true;
                        }


                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return events != null ? events.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Child count from the last onScrolled call, zero until the list has scrolled.
         */
        public int getVisibleCount() {
            return visibleItemCount;
        }

        /**
         * Draws the date, colours it by today, future or past, enables event creation only for
         * today and later, and fills the events container with one view per post.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            if (holder instanceof DayViewHolder) {
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                DayEvents dayItem = events.get(position);

                try {
                    DateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
                    dayViewHolder.dayOfMonthView.setText(new SimpleDateFormat("dd").format(dayItem.getTimestamp()));

                    // Comparing yyyyMMdd strings matches today whatever time of day the timestamp
                    // holds.
                    SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyyMMdd");
                    String today = mdyFormat.format(Calendar.getInstance().getTime().getTime());
                    String scheduledDate = mdyFormat.format(dayItem.getTimestamp());
                    if (today.equals(scheduledDate)) {
                        dayViewHolder.dayOfMonthView.setTextColor(Color.parseColor("#8c9cf5"));
                        dayViewHolder.monthView.setTextColor(Color.parseColor("#3e4ba3"));
                        dayViewHolder.setEventClickEnabled(true);
                    } else if (Calendar.getInstance().getTime().before(new Date(dayItem.getTimestamp()))) {
                        dayViewHolder.setEventClickEnabled(true);

                        if (dayItem.getEntities().isEmpty()) {

                            dayViewHolder.dayOfMonthView.setTextColor(Color.parseColor("#d6d6d6"));
                            dayViewHolder.monthView.setTextColor(Color.parseColor("#c4c4c4"));
                        } else {
                            dayViewHolder.dayOfMonthView.setTextColor(Color.parseColor("#a9a9a9"));
                            dayViewHolder.monthView.setTextColor(Color.parseColor("#7f7f7f"));
                            // This pair replaces the colours set just above, so days with posts
                            // show these last two.
                            dayViewHolder.dayOfMonthView.setTextColor(Color.parseColor("#fd9a6c"));
                            dayViewHolder.monthView.setTextColor(Color.parseColor("#f37841"));
                        }

                    } else {
                        // Past days are greyed out and lose their create-event clicks.
                        dayViewHolder.dayOfMonthView.setTextColor(Color.parseColor("#d6d6d6"));
                        dayViewHolder.monthView.setTextColor(Color.parseColor("#c4c4c4"));
                        dayViewHolder.setEventClickEnabled(false);
                    }


                    dayViewHolder.monthView.setText(new SimpleDateFormat("MMM").format(dayItem.getTimestamp()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        dayViewHolder.eventsContainer.getLayoutParams();
                // Holders are recycled, so old post views are cleared before new ones are added.
                dayViewHolder.eventsContainer.removeAllViews();
                if (!dayItem.getEntities().isEmpty()) {
                    // Sizes the container at 48 dp per post, converted to pixels; three posts give
                    // 144 dp, which is 432 px at a density of 3.
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            dayItem.getEntities().size() * 48,
                            dayViewHolder.itemView.getContext()
                                    .getResources()
                                    .getDisplayMetrics());
                    for (Post post : dayItem.getEntities()) {
                        try {
                            EventBusyItemView eventBusyItemView = new EventBusyItemView(
                                    dayViewHolder.itemView.getContext(), null);
                            eventBusyItemView.setEntity(post);
                            dayViewHolder.eventsContainer.addView(eventBusyItemView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dayViewHolder.noEventView.setVisibility(View.GONE);
                    dayViewHolder.newEventView.setVisibility(View.VISIBLE);
                } else {
                    // A zero height hides the container, and the no-event text takes its place.
                    layoutParams.height = 0;
                    dayViewHolder.noEventView.setVisibility(View.VISIBLE);
                    dayViewHolder.newEventView.setVisibility(View.GONE);
                }
                dayViewHolder.eventsContainer.setLayoutParams(layoutParams);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // viewType is ignored because every row uses this one layout.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_item_layout, parent, false);
            return new DayViewHolder(v);
        }

        /**
         * Holds one day row's views; it tags its item view with itself so the fragment's scroll
         * listener can recognise day rows.
         */
        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dayOfMonthView;
            private TextView monthView;
            private LinearLayout eventsContainer;
            private NewEvent newEventView;
            private TextView noEventView;


            public DayViewHolder(View v) {
                super(v);
                itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
                dayOfMonthView = (TextView) v.findViewById(R.id.day_of_month);
                monthView = (TextView) v.findViewById(R.id.event_month);
                eventsContainer = (LinearLayout) v.findViewById(R.id.event_items);
                noEventView = (TextView) v.findViewById(R.id.no_event);
                newEventView = (NewEvent) v.findViewById(R.id.new_event);
                itemView.setOnClickListener(this);

            }

            /**
             * Turns the create-event clicks on or off; it is called on every bind because holders
             * are reused for days that differ in being past or not. Each click opens compose for
             * the DayEvents at the holder's current position, casting the host activity to
             * ComposeActivity.
             */
            public void setEventClickEnabled(boolean show) {
                if (show) {
                    newEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ComposeActivity) getActivity()).openComposeFragment(
                                    events.get(getPosition()));
                        }
                    });
                    noEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ComposeActivity) getActivity()).openComposeFragment(
                                    events.get(getPosition()));
                        }
                    });
                    itemView.setOnClickListener(this);
                }else{
                    itemView.setOnClickListener(null);
                    noEventView.setOnClickListener(null);
                    newEventView.setOnClickListener(null);
                }
            }


            @Override
            public void onClick(View v) {


            }
        }

    }

}
