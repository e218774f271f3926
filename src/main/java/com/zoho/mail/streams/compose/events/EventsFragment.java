/*
 * Drives a compose screen for creating a calendar event: a summary field that also holds
 * @mentions, a location box, a start-time label and a duration spinner. The fields currentTime,
 * interval and flag are shared by the label code (setEventTime) and the send code (sendPost), and
 * both apply the same half-hour rounding and duration formula, so the label matches the times that
 * are sent. Views are looked up in onCreateView and wired in onActivityCreated. A group must reach
 * onUpdateGroup before sending, because addEntryApiCall reads mGroup. A successful send records an
 * analytics event and returns a result bundle through ComposeActivity.finishWithSuccess.
 */
package com.zoho.mail.streams.compose.events;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.SZennonix;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.EventEntity;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import app.files.TextUtils2;
import app.files.MailUtils;
import app.feed.Contact;
import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.model.Item;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key set to true by both factory methods; onActivityCreated reads it to decide
     * whether to reapply the selected group.
     */
    private static final String TYPE = "type";
    private EventEntity entity;
    private ZComposeView eventsSummary;
    /**
     * Written into the arguments under "tags" in onPause and saved as "list" in
     * onSaveInstanceState.
     */
    ArrayList<Parcelable> tagList = new ArrayList<Parcelable>();
    private EditText location;
    private Spinner eventInterval;
    /**
     * Selected spinner position; position i means a duration of (i + 1) * 30 minutes, so 0 is 30
     * minutes and 3 is 2 hours.
     */
    private int interval;
    private TextView dateTime;
    /**
     * Start moment before any rounding; when null it is filled lazily with the current time by
     * setEventTime or onDateTimePicker.
     */
    private Date currentTime;
    private boolean isOnline;
    private Groups mGroup;
    private int entityType;
    private int duration;
    /**
     * Elapsed-realtime stamp of the last accepted send tap, used to drop repeat taps within one
     * second.
     */
    private long mLastClickTime = 0;
    private ProgressDialog pDialog;
    private View activityRootView;
    /**
     * While 0, start times are pushed forward to the next half hour; setFlagAfterFirstCall sets it
     * to 1, which stops the rounding in sendPost.
     */
    private int flag = 0;
    private DateTimeDialog dialog;
    /**
     * Analytics values sent in onComplete; onCreateView changes them when there is no group or the
     * "from_app_shortcut" argument is present.
     */
    private String isFromGroup = "TRUE";
    private String isFromAPPORShortCut = "APP";

    /**
     * Reuses the caller's bundle as the arguments, so the TYPE flag is written into that
     * caller-owned bundle.
     */
    public static EventsFragment newInstance(Bundle b, int type) {
        EventsFragment fragment = new EventsFragment();
        b.putBoolean(TYPE, true);
        fragment.setArguments(b);
        return fragment;
    }

    private boolean shouldClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps currentTime, interval and flag across configuration
        // changes.
        setRetainInstance(true);
    }

    /**
     * Builds a fragment whose summary starts with a mention of the contact with this ZUID; the id
     * is consumed and cleared in onActivityCreated.
     */
    public static EventsFragment newInstance(String zuid) {
        EventsFragment fragment = new EventsFragment();
        Bundle b = new Bundle();
        b.putString("thirdParty", zuid);
        b.putBoolean(TYPE, true);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onNetWorkStatus(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing group id, or one equal to the user's own ZUID, counts as a personal post for
        // analytics.
        if(getArguments().getString("groupid") == null||getArguments().getString("groupid").equals(ZStreamsPref.getInstance().getZuid())){
            isFromGroup = "FALSE";
        }
        if(getArguments().getString("from_app_shortcut") != null){
            isFromAPPORShortCut = "APPSHORTCUT";
        }
        // Adjust-resize lets the window shrink for the keyboard, which is what the height check in
        // onkeyboardVisibility measures.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        activityRootView = getRootView();
        eventsSummary = (ZComposeView) view.findViewById(R.id.event_compose);
        // Passes ZComposeView a limit of 208 and the toast text for the summary.
        eventsSummary.setMaxCount(208, getResources().getString(R.string.notes_title_maximum_toast));
        eventsSummary.setTextSize(17);
        eventInterval = (Spinner) view.findViewById(R.id.event_interval_spinner);
        dateTime = (TextView) view.findViewById(R.id.event_date_time_text);
        dateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        location = (EditText) view.findViewById(R.id.event_location);
        location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Root view is fetched again here because the activity's content view is attached by
            // now; it must be set before onkeyboardVisibility registers its listener on it.
            activityRootView = getRootView();
            eventsSummary.setHint(getResources().getString(R.string.event_compose_hint));
            eventsSummary.setIsHyperLink(false);
            onkeyboardVisibility();
            // Installing the adapter and listener makes the spinner report its initial selection,
            // and that callback is what first fills the date label.
            buildFilter();
            if (getArguments() != null) {
                entityType = getArguments().getInt("entityType", Constants.ENTITY_TYPE_EVENT);
            }
            getView().findViewById(R.id.event_date_time_root).setOnClickListener(this);
            dateTime.setOnClickListener(this);
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When TYPE is false and a group is already known, the group the activity has selected
            // is applied again.
            if (!getArguments().getBoolean(TYPE) && mGroup != null) {
                onUpdateGroup(GroupsLoader.getGroup(((ComposeActivity) getActivity()).selectedGroupId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A contact id passed by newInstance(String) is turned into a mention span when
        // ContactStore finds a contact with that ZUID.
        String zuid = getArguments().getString("thirdParty");
        if (zuid != null) {
            Contact member = ContactStore.getContactByColumn("ZUID", zuid);
            if (member != null) {
                eventsSummary.setSpan(member);
            }
        }
        // The id is cleared so that rebuilding the view from the same arguments does not add the
        // mention again.
        getArguments().putString("thirdParty", null);
    }

    @Override
    public void onUpdateGroup(Groups group) {
        mGroup = group;
        try {
            getArguments().putString("groupid", "" + group.getGroupId());
            getArguments().putParcelable("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mGroup == null) {
                getActivity().finish();
            }
            eventsSummary.setGroup(GroupRepository.getGroupById(mGroup.getGroupId()));
            eventsSummary.setHint(getResources().getString(R.string.event_compose_hint));
            eventsSummary.setIsHyperLink(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first child of the activity's content frame, used as the keyboard-measurement
     * root and the Snackbar anchor.
     */
    public View getRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Sets up the duration spinner. Choosing an item stores its position and redraws the label
     * with the current flag, so rounding still applies until the user picks an explicit time.
     */
    private void buildFilter() {
        eventInterval.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        eventInterval.setAdapter(new IntervalSpinnerAdapter(getActivity()));
        eventInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                interval = i;
                setEventTime(flag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // Every touch event is consumed, so the spinner opens only through the explicit
        // performClick on ACTION_UP.
        eventInterval.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        shouldClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        shouldClick = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        eventInterval.performClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Opens DateTimeDialog seeded one minute after currentTime and passes it the current duration
     * position. While the field flag is 0, it also tells the dialog this is the first call through
     * its "flag" argument.
     */
    private void onDateTimePicker() {
        ((InputMethodManager) (getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(eventsSummary, InputMethodManager.SHOW_IMPLICIT);
        Calendar calendar = Calendar.getInstance();
        if(currentTime == null){
            currentTime = Calendar.getInstance().getTime();
        }
        calendar.setTime(new Date(currentTime.getTime() + DateUtils.MINUTE_IN_MILLIS));
        dialog = new DateTimeDialog(currentTime.getTime() + DateUtils.MINUTE_IN_MILLIS);
        dialog.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                SimpleDateFormat sf = new SimpleDateFormat("E, dd MMM yyyy hh:mm:ss a");
                String formattedDate = sf.format(dialog.getDateAndTime());
                // The chosen moment is accepted only when DateTimeDialog.hasExpired returns true.
                // Otherwise a toast about past days is shown and the dialog stays open.
                if (DateTimeDialog.hasExpired(new Date(dialog.getDateAndTime()))) {
                    dialog.dismiss();
                    Debug.print("Date and time after ok ==> " + new Date(dialog.getDateAndTime()));
                    currentTime = new Date(dialog.getDateAndTime());
                    // The duration is read back from the spinner, and the label is redrawn with
                    // flag 1 so the picked time is shown without rounding.
                    interval = getIntervalPosition();
                    dialog.dismiss();
                    setEventTime(1);
                }else {
                    Toast.makeText(getContext(), R.string.cant_select_past_days, 0).show();
                }
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {

            }
        });
        // The dialog gets the same one-minute-ahead value it was constructed with; currentTime
        // itself is not advanced.
        dialog.getArguments().putLong("date_time_long", currentTime.getTime() + DateUtils.MINUTE_IN_MILLIS);
        if(flag == 0)
            dialog.getArguments().putInt("flag",1);
        dialog.getArguments().putInt("date_time_duration", interval);
        dialog.getArguments().putInt("date_or_time", -1);
        dialog.show(getChildFragmentManager(), "DateTimeDialog");

    }

    /**
     * Needs a dialog from onDateTimePicker to exist, otherwise dialog is null. Sets the dialog's
     * "flag" argument back to 0 and switches the fragment's flag to 1, so sendPost stops rounding
     * the start time.
     */
    public void setFlagAfterFirstCall(){
        dialog.getArguments().putInt("flag",0);
        flag = 1;
    }

    public int getIntervalPosition() {
        return eventInterval.getSelectedItemPosition();
    }

    /**
     * Fills the date label with "start To end". The start is currentTime, plus the rounding when
     * flag is 0. The end is the start plus the duration. The end shows only its time when both
     * fall on the same day, otherwise its full day and month.
     */
    public void setEventTime(int flag) {
        // Example: interval 2 gives (2 + 1) * 30 = 90 minutes; the long multiplier keeps the
        // product in long arithmetic.
        long endTime = (interval + 1) * 30 * DateUtils.MINUTE_IN_MILLIS;

        DateFormatSymbols dfSymbols = new DateFormatSymbols(Locale.getDefault());
        // Lower-case am/pm markers replace the locale's own for both formatters that use these
        // symbols.
        String amPm[] = {"am", "pm"};
        dfSymbols.setAmPmStrings(amPm);
        SimpleDateFormat sf = new SimpleDateFormat("dd MMM, hh:mm a");
        sf.setDateFormatSymbols(dfSymbols);
        String startTime = "";
        String endSdfTime = "";
        long minFwd = 0;
        if(currentTime == null){
            currentTime = Calendar.getInstance().getTime();
        }
        // Rounding to the next half hour always moves forward 1 to 30 minutes: at 10:10 it adds 20
        // minutes for 10:30, at 10:45 it adds 15 for 11:00, and at exactly 10:00 or 10:30 it adds
        // a full 30. Seconds are left as they are.
        if (flag==0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);
            int minute = calendar.get(Calendar.MINUTE);
            if (minute < 30) {
                minFwd = (30 - minute) * 60 * 1000;
            } else {
                minFwd = (60 - minute) * 60 * 1000;
            }
        }
        startTime = sf.format(currentTime.getTime()+minFwd);
        String startDateofEvent = null, endDateofEvent = null;
        SimpleDateFormat startDateFormat = new SimpleDateFormat("dd MMM");
        SimpleDateFormat endDateFormat = new SimpleDateFormat("dd MMM");
        startDateofEvent = startDateFormat.format(currentTime.getTime()+minFwd);
        endDateofEvent = endDateFormat.format(currentTime.getTime() + endTime + minFwd);

        // Days are compared as "dd MMM" text. Example: a 23:30 start with 60 minutes ends on the
        // next day, so the end shows as a full "dd MMM, hh:mm a".
        if (startDateofEvent.equalsIgnoreCase(endDateofEvent)) {

            SimpleDateFormat sim = new SimpleDateFormat("hh:mm a");
            sim.setDateFormatSymbols(dfSymbols);
            endSdfTime = sim.format(currentTime.getTime() + endTime + minFwd);


        } else {
            endSdfTime = sf.format(currentTime.getTime() + endTime + minFwd);
        }
        try {
            // Failures while setting the text are ignored, for example if the label is not set up
            // yet.
            dateTime.setText(startTime + " To " + endSdfTime);
        } catch (Exception e) {
        }
    }

    /**
     * Watches global layouts of the root view and treats the keyboard as open when the window's
     * visible frame is shorter than the root by at least the threshold. onVisibilityChanged is
     * called only when that state flips.
     */
    protected void onkeyboardVisibility() {
        Log.d("Keyboard state", "onkeyboardVisibility");
        final ViewTreeObserver observer = activityRootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int defaultKeyboardDP = 100;
            // On API 21 and above 48dp is added to the threshold
            private final int EstimatedKeyboardDP = defaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect visibleDisplayFrame = new Rect();
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // The dp threshold becomes pixels for the current density; 148 dp at density 3.0
                // gives 444 px.
                int estimatedKeyboardHeight = (int)
                        TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                                EstimatedKeyboardDP ,
                                activityRootView.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
                // The hidden height is the full root height minus the visible frame's height; a
                // keyboard hides the lower part of the frame.
                int heightDiff = activityRootView.getRootView().getHeight() - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);

                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                if (isShown == wasOpened) {
                    return;
                }

                wasOpened = isShown;
                onVisibilityChanged(isShown);
            }
        });
    }

    private void onVisibilityChanged(boolean keyboardVisible) {

    }

    /**
     * Reuses the status compose menu and hides its attach action, leaving send as the working
     * action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_status_fragment, menu);
        MenuItem item = menu.findItem(R.id.action_attach);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_send:
                // Taps within 1000 ms of the last accepted send are swallowed. For example, taps
                // at 5000 ms and 5600 ms send once, and the stamp is updated only on accepted
                // taps.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                sendPost();


                return true;
            case R.id.action_attach:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("entityType", entityType);
            outState.putString("groupid", getArguments().getString("groupid"));
            // This second put with 6 replaces the entityType value written just above.
            outState.putInt("entityType", 6);
            outState.putParcelableArrayList("list", tagList);
            // Keeps the success marker set in onComplete, so a recreated screen still closes
            // itself in onResume.
            outState.putBoolean("isAlive", getArguments().getBoolean("isAlive"));
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getArguments().putParcelableArrayList("tags", tagList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getArguments() != null) {
                if ((ArrayList<Parcelable>) getArguments().getParcelableArrayList("tags") != null) {

                    Debug.print(new String());
                }
                entityType = 6;
                // "isAlive" is set only after a successful send, so a screen resumed after posting
                // backs out instead of showing a finished form.
                if (getArguments().getBoolean("isAlive")) {
                    getActivity().onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an EventEntity from the form and sends it. Timing uses the same rounding and duration
     * formula as setEventTime, driven by the field flag. Mentions become a comma-joined attendee
     * list, and a blank title stops the send with a toast.
     */
    public void sendPost() {
        entity = new EventEntity();
        try {

            ArrayList<Item> spanList = eventsSummary.getSpanStream();

            String summary = eventsSummary.getText().toString();
            String attendees = "";
            if (spanList.size() > 0)
                summary = summary.substring(0, spanList.get(0).getId());
            long endTime = (interval + 1) * 30 * DateUtils.MINUTE_IN_MILLIS;
            long miliSecbyMin = 0;
            if (flag == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTime);
                int minute = calendar.get(Calendar.MINUTE);
                if (minute < 30) {
                    miliSecbyMin = (30 - minute) * 60 * 1000;
                } else {
                    miliSecbyMin = (60 - minute) * 60 * 1000;
                }
            }
            // Start and end are sent as epoch milliseconds. Example: currentTime 10:10 with flag 0
            // and interval 1 gives 10:30 to 11:30.
            entity.setTimeZone(currentTime.getTime()+miliSecbyMin, currentTime.getTime() + endTime+miliSecbyMin);
            entity.setZgid("" + getArguments().getString("groupid"));
            entity.setSum(String.valueOf(summary));

            ArrayList<String> emailId = new ArrayList<String>();
            for (Item span : spanList) {
                // Each mention span's summary becomes one attendee entry; the empty-string prefix
                // turns it into text.
                emailId.add("" + span.getSummary());
            }
            attendees = MailUtils.joinWithComma(emailId);
                entity.setAtt(attendees);
            // When mentions exist but no title precedes them, a more specific message is shown and
            // the cursor moves to the start so the title can be typed before the mentions.
            if(!eventsSummary.getText().toString().isEmpty() && !emailId.isEmpty()){
                if(TextUtils2.isEmptyText(summary.trim())){
                    android.widget.Toast.makeText(getContext(), "Please enter the title before @mentioning the attendees", android.widget.Toast.LENGTH_SHORT).show();
                    eventsSummary.getAutoCompleteView().setSelection(0);
                    return;
                }
            }

            if (TextUtils2.isEmptyText(summary.trim())) {
                hideKeyboard(getActivity());
                android.widget.Toast.makeText(getContext(), "Title cannot be empty", android.widget.Toast.LENGTH_SHORT).show();
                eventsSummary.getAutoCompleteView().setSelection(0);
                return;
            }
            // Location is attached only after validation passes, just before the network call.
            entity.setLoc(location.getText().toString());
            addEntryApiCall(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, shows a Snackbar and sends nothing. Online, it shows a non-cancellable progress
     * dialog and calls ZStreamsAPI.sendEvent. The action type is chosen by whether the group id
     * equals the user's own ZUID.
     */
    private void addEntryApiCall(final EventEntity entity) {
        if (isOnline) {
            pDialog = ProgressDialog.show(getActivity(), null,
                    getResources().getString(R.string.creating_three_dot), true);
            pDialog.setCancelable(false);
            String TYPE = "MYSTREAM_EVENT_ADDED";
            boolean isFromGroupChose = false;
            if (!mGroup.getGroupId().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                TYPE = "GROUP_EVENT_ADDED";
                isFromGroupChose = true;
            }
            final boolean finalIsFromGroupChose = isFromGroupChose;
            ZStreamsAPI.getInstance().sendEvent(entity, new StreamsCallBack<String>() {

                @Override
                public void onVolleyException(final VolleyError result) {
                    // Dismissal and the failure Snackbar are posted through the summary view so
                    // they run on the UI thread's queue; exceptions while building the Snackbar
                    // are ignored.
                    eventsSummary.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            try {
                                Snackbar.make(getRootView(), String.format(getResources().getString(R.string.entity_send_failed)),
                                        Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onException(final ApiException error) {
                    // Unlike the Volley path, this failure handler touches the dialog and Snackbar
                    // directly, without posting to the view.
                    pDialog.dismiss();
                    try {
                        Snackbar.make(getRootView(), String.format(getResources().getString(R.string.entity_send_failed)),
                                Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete(final String object) {
                    pDialog.dismiss();
                    // "GROUP_EVENTS" marks a post to a group other than the user's own; it is part
                    // of the analytics map with the source, module and group flag.
                    String hasEvents = "EVENTS_SUCCESS";
                    if(finalIsFromGroupChose)
                        hasEvents = "GROUP_EVENTS";
                    String moduleName = ZStreamsPref.getInstance().getState();
                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap.put("SOURCE",isFromAPPORShortCut);
                    hmap.put("MODULE",moduleName);
                    hmap.put("ENTITY","EVENTS");
                    hmap.put("ISFROMGROUP",isFromGroup);
                    hmap.put("HASEVENTS",hasEvents);
                    Log.d( "Event tracking",hasEvents);
                    Log.d( "Event tracking",isFromGroup);
                    Log.d( "Event tracking","EVENTS");
                    Log.d( "Event tracking",moduleName.toUpperCase());
                    Log.d( "Event tracking",isFromAPPORShortCut);
                    SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Event, hmap);
                    Log.i("ContextMenu", "com. zoho API Call Complete");
                    // Marks the screen as finished so onResume backs out if it is shown again.
                    getArguments().putBoolean("isAlive", true);
                    if (eventsSummary!=null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(eventsSummary.getWindowToken(), 0);
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("cat",1);
                        // A group id equal to the user's ZUID means a personal post, which asks
                        // the caller to show self data in the "byme" view; any other group asks
                        // for group data in "all". The server response goes along as "addEntity".
                        bundle.putString("actiontype",entity.getZgid().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())?"viewSelfData":"viewGroupData");
                        bundle.putString("groupid",entity.getZgid());
                        bundle.putString("view",entity.getZgid().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())?"byme":"all");
                        bundle.putInt("entityType",Constants.ENTITY_TYPE_EVENT);
                        bundle.putBoolean("favorite",false);
                        bundle.putString("addEntity", object);
                        ((ComposeActivity) getActivity()).finishWithSuccess(bundle);
                    }catch(Exception e)
                    {

                    }
                }
            }, "ADD_EVENT", "CREATION_GROUP", TYPE);
        } else {
            Snackbar.make(getRootView(), getResources().getString(R.string.noInternet)
                    , Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.action), null).show();
        }

    }

    /**
     * Both the date row and its label open the date-time picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_date_time_root:
                onDateTimePicker();
                break;
            case R.id.event_date_time_text:
                onDateTimePicker();
                break;
        }
    }

    /**
     * Reports unsaved input only when the summary view exists and holds content; location and time
     * changes do not count.
     */
    public boolean onEdited() {
        if (eventsSummary != null && eventsSummary.hasContent())
            return true;
        else
            return false;
    }

    /**
     * Takes the start from the event's date and redraws the label with flag 0, so that start is
     * rounded up to the next half hour.
     */
    public void setEventEntity(ZEvent zEvent) {
        currentTime = new Date(zEvent.getDate());
        setEventTime(0);
    }

    /**
     * Spinner adapter over the event_interval string array; the fragment reads only the selected
     * position and maps it to (position + 1) * 30 minutes.
     */
    public class IntervalSpinnerAdapter extends BaseAdapter {

        /**
         * Starts as an empty list and is replaced in the constructor with a resizable copy of the
         * resource array, so clear and add work on it.
         */
        public List<String> mItems = new ArrayList<String>();

        private LayoutInflater inflater;

        public IntervalSpinnerAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = new ArrayList<String>(Arrays.asList(c.getResources().getStringArray(R.array.event_interval)));
        }

        public void clear() {
            mItems.clear();
        }

        public void addItem(String item) {
            mItems.add(item);
        }

        public void addItems(List<String> items) {
            mItems.addAll(items);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled views are tagged "DROPDOWN" or "NON_DROPDOWN" so a row from the
            // closed-spinner layout is never reused as a dropdown row, and the reverse.
            if (convertView != null && convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN")) {
                view = convertView;
            } else {
                view = inflater.inflate(R.layout.view_toolbar_spinner_item_dropdown, parent, false);
                view.setTag(R.id.TAG_CONTCT_HOLDER, "DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));


            return view;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null && convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN")) {
                view = convertView;

            } else {
                view = inflater.inflate(R.layout.view_toolbar_spinner_item, parent, false);
                view.setTag(R.id.TAG_CONTCT_HOLDER, "NON_DROPDOWN");
            }


            final TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(view.getResources().getColor(android.R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Each collapsed view is tagged with the item's own text as its id.
            view.setTag(R.id.TAG_CONTCT_ID, getId(position));
            textView.setText(getTitle(position));
            ((ImageView) view.findViewById(R.id.arrow_spinner)).setColorFilter(getResources().getColor(R.color.events_spinner_gray), PorterDuff.Mode.MULTIPLY);


            return view;
        }

        private String getTitle(int position) {
            return mItems.get(position);
        }

        /**
         * Returns the item text, or an empty string for a position outside the list.
         */
        private String getId(int position) {
            String id = "";
            if (position >= 0 && position < mItems.size()) {
                id = String.valueOf(getItem(position));
            }
            return id;
        }

    }

    /**
     * Hides the keyboard using the focused view's window token. When nothing has focus, a fresh
     * View is used so the call still has a view to take a token from; failures are printed and
     * ignored.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        try {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
