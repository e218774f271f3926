/*
 * Builds a screen for creating a calendar event from a title with @mentions, a location, a start
 * time and a duration picked from a spinner, then posts it for the current group. onCreateView
 * finds the widgets and onActivityCreated wires the listeners, so these two must run in that
 * order; onStateChanged supplies the group that submitEvent later needs. Both the displayed range
 * and the sent range move the start forward to the next :00 or :30 minute and use a duration of
 * (index + 1) × 30 minutes. A send tap runs validateAndSend and then submitEvent, and a successful
 * send finishes the activity with a result bundle. The fragment's arguments bundle carries state
 * across lifecycle calls: "groupid", "tags" and "isAlive", which makes onResume press back.
 */
package app.events2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.CreationEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.ZComposeView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.feed.Contact;
import app.feed.Group2;
import app.feed3.ContactStore;
import app.feeds.BaseNetworkFragment;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.model.DateRange;
import app.model.Item;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.AnalyticsTracker;
import app.ui.ToastHelper;
import streams.preference.StreamsPrefs;

@SuppressLint("ParcelCreator")
public class EventComposeFragment extends BaseNetworkFragment implements View.OnClickListener {

    /**
     * Holds the first child of the activity's content frame, not the inflated fragment layout; the
     * keyboard listener measures against it.
     */
    private View rootView;
    /**
     * Set only inside showDateTimeDialog, so setTimeOnly depends on the dialog having been shown
     * at least once.
     */
    private DateTimeDialog dateTimeDialog;

    /**
     * Starts from the "entityType" argument (default 4); onResume then sets it to 6.
     */
    private int entityType;

    /**
     * spinnerPressed is true from ACTION_DOWN until a move past the touch slop; networkAvailable
     * is written only by onConnectionChanged and starts false, so sending is refused until a
     * connection report arrives.
     */
    private boolean spinnerPressed, networkAvailable;
    private float spinnerDownX, spinnerDownY;

    private TextView dateTimeText;
    private EditText locationEdit;
    private Spinner intervalSpinner;
    private ZComposeView composeView;

    /**
     * Spinner position; the duration is (intervalIndex + 1) × 30 minutes, so index 2 gives 90
     * minutes.
     */
    private int intervalIndex;
    /**
     * Base start time before rounding; it stays null until updateDateText, onDateSelected or the
     * dialog sets it.
     */
    private Date date;
    /**
     * elapsedRealtime of the last accepted send tap, used to drop taps that come within one second
     * of it.
     */
    private long lastSendTime = 0;
    private ProgressDialog progressDialog;
    private DateRange eventRequest;
    private Group2 group;
    /**
     * Written into the arguments on pause and saved under "list".
     */
    ArrayList<Parcelable> tags = new ArrayList<Parcelable>();

    /**
     * 0 rounds the start to the half hour when sending and tells the dialog to use flag 1;
     * setTimeOnly switches it to 1.
     */
    private int timeOnlyMode = 0;
    /**
     * Sent to analytics as ISFROMGROUP; onCreateView sets it to "FALSE" when there is no groupid
     * or the groupid is the user's own ZUID.
     */
    private String mentionsFlag = "TRUE";
    /**
     * Sent to analytics as SOURCE; it becomes "APPSHORTCUT" when the arguments contain
     * "from_app_shortcut".
     */
    private String source = "APP";

    /**
     * Each entry of R.array.event_interval is one duration step, so an item's position is the
     * interval index.
     */
    public class IntervalSpinnerAdapter extends BaseAdapter {
        public List<String> intervals = new ArrayList<String>();
        private LayoutInflater inflater;

        public IntervalSpinnerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Arrays.asList wraps the resource array in a fixed-size list, so the adapter's items
            // cannot be added to or removed.
            intervals = Arrays.asList(context.getResources().getStringArray(R.array.event_interval));
        }

        @Override
        public int getCount() {
            return intervals.size();
        }

        private String getItemLabel(int position) {
            // Returns an empty string instead of throwing when the position is outside the list.
            return position >= 0 && position < intervals.size() ? getItem(position) + "" : "";
        }

        private String getIntervalText(int position) {
            return intervals.get(position);
        }

        @Override
        public String getItem(int position) {
            return intervals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String labelTxt;
            // The closed and dropdown rows use different layouts, so a recycled view is reused
            // only if its holder tag marks it as a closed row; any other view is replaced by a
            // fresh inflate.
            if (convertView == null || !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN")) {
                convertView = inflater.inflate(R.layout.view_toolbar_spinner_item, parent, false);
                convertView.setTag(R.id.TAG_CONTCT_HOLDER, "NON_DROPDOWN");
            }
            TextView txt = (TextView) convertView.findViewById(android.R.id.text1);
            txt.setTextColor(convertView.getResources().getColor(android.R.color.black));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            labelTxt = getItemLabel(position);
            // Keeps the row's label on the view under a second tag key.
            convertView.setTag(R.id.TAG_CONTCT_ID, labelTxt);
            txt.setText(getIntervalText(position));
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow_spinner);
            // The MULTIPLY tint darkens the arrow drawable toward the gray colour resource.
            arrow.setColorFilter(getResources().getColor(R.color.events_spinner_gray), PorterDuff.Mode.MULTIPLY);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Works like getView: a dropdown row is reused only when its holder tag says
            // "DROPDOWN".
            if (convertView == null || !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN")) {
                convertView = inflater.inflate(R.layout.view_toolbar_spinner_item_dropdown, parent, false);
                convertView.setTag(R.id.TAG_CONTCT_HOLDER, "DROPDOWN");
            }
            TextView tv2 = (TextView) convertView.findViewById(android.R.id.text1);
            tv2.setText(getIntervalText(position));
            return convertView;
        }

    }

    /**
     * When offline, a snackbar is shown and the method returns before any request or progress
     * dialog. Otherwise the non-cancelable progress dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void submitEvent(final DateRange rawData) {
        boolean isGroupEvent = false;
        String actionCode = "";
        if (networkAvailable) {
            progressDialog = ProgressDialog
                    .show(getActivity(), null, getResources().getString(R.string.creating_three_dot), true);
            progressDialog.setCancelable(false);
        } else {
            Snackbar.make(getContentView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.action), null).show();
            return;
        }
        // check whether to group event or my event
        if (group.getGroupId().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            actionCode = "MYSTREAM_EVENT_ADDED";
        } else {
            actionCode = "GROUP_EVENT_ADDED";
            isGroupEvent = true;
        }
        // The callbacks below can only capture a final copy of this flag.
        final boolean groupEvent = isGroupEvent;

        StreamsApi2.getInstance().addCalendarEvent(rawData,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        // Own-stream events are tracked as EVENTS_SUCCESS and group events as
                        // GROUP_EVENTS.
                        String hasEvents = "EVENTS_SUCCESS";
                        if (groupEvent) {
                            hasEvents = "GROUP_EVENTS";
                        }
                        String module = StreamsPrefs.getInstance().getStreamsNavState();
                        HashMap<String, String> tracePropertyMap = new HashMap<String, String>();
                        tracePropertyMap.put("SOURCE", source);
                        tracePropertyMap.put("MODULE", module);
                        tracePropertyMap.put("ENTITY", "EVENTS");
                        tracePropertyMap.put("ISFROMGROUP", mentionsFlag);
                        tracePropertyMap.put("HASEVENTS", hasEvents);
                        AnalyticsTracker.instance.trackEventWithProperties(CreationEvents.event, tracePropertyMap);

                        // Marks the compose as done, so the next onResume of this fragment leaves
                        // the screen.
                        getArguments().putBoolean("isAlive", true);

                        // Hides the keyboard before the activity finishes, using the compose
                        // view's window token.
                        if (composeView != null) {
                            final InputMethodManager inputManager =
                                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(composeView.getWindowToken(), 0);
                        }

                        try {
                            // rawText holds the group id, as set by validateAndSend. The
                            // own-stream case gives viewSelfData/byme and a group gives
                            // viewGroupData/all. The server response is passed on as addEntity,
                            // and any exception here, such as a host activity that is not a
                            // ComposeActivity, is swallowed.
                            final Bundle arguments = new Bundle();
                            arguments.putInt("cat", 1);
                            arguments.putString("actiontype", (rawData.getRawText()
                                    .equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())
                                    ? "viewSelfData" : "viewGroupData"));
                            arguments.putString("groupid", rawData.getRawText());
                            arguments.putString("view", (rawData.getRawText().
                                    equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) ? "byme" : "all");
                            arguments.putInt("entityType", 4);
                            arguments.putBoolean("favorite", false);
                            arguments.putString("addEntity", response);
                            ((ComposeActivity) getActivity()).finishWithSuccess(arguments);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(StreamsException streamsException) {
                        // Same outcome as onError, but the views are used directly instead of
                        // through a post.
                        progressDialog.dismiss();
                        try {
                            Snackbar.make(getContentView(),
                                            String.format(getResources().getString(R.string.entity_send_failed)), Snackbar.LENGTH_SHORT)
                                    .setAction(getResources().getString(R.string.action), null).show();
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // Posting to composeView runs the dismissal and snackbar on that view's UI
                        // thread.
                        composeView.post(new Runnable() {
                            public void run() {

                                progressDialog.dismiss();
                                try {
                                    Snackbar.make(getContentView(),
                                                    String.format(getResources().getString(R.string.entity_send_failed)),
                                                    Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null)
                                            .show();
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                }, "ADD_EVENT", "CREATION_GROUP", actionCode);

    }

    private void setupSpinner() {
        // The spinner's background is made transparent before the adapter is attached.
        intervalSpinner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        intervalSpinner.setAdapter(new IntervalSpinnerAdapter(getActivity()));
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an item stores its position and redraws the range with rounding (mode
                // 0).
                intervalIndex = position;
                updateDateText(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Returning true consumes every touch, so the spinner opens only through performClick on
        // ACTION_UP. A move beyond the touch slop after the press clears spinnerPressed.
        intervalSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer-index bits, so multi-touch events still match
                // these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        spinnerPressed = true;
                        spinnerDownX = event.getX();
                        spinnerDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // An UP that follows a drag, or that comes without a DOWN, leaves the
                        // spinner closed.
                        if (spinnerPressed) {
                            intervalSpinner.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The touch slop is in pixels scaled to the device, so the drag distance
                        // is judged the same on every screen density.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - spinnerDownX) > slop || Math.abs(event.getY() - spinnerDownY) > slop) {
                            spinnerPressed = false;
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * When nothing has focus, a new unattached View stands in, so the call still runs; any
     * exception from the input manager is printed and ignored.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * thirdParty is a ZUID that onActivityCreated pre-inserts as a mention once; type true stops
     * onActivityCreated from pulling the session group.
     */
    public static EventComposeFragment newInstance(String threeParty) {
        EventComposeFragment fragment = new EventComposeFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", threeParty);
        args.putBoolean("type", true);
        fragment.setArguments(args);
        return fragment;
    }

    private void showDateTimeDialog() {
        final InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested before the dialog opens.
        imm.showSoftInput(composeView, InputMethodManager.SHOW_IMPLICIT);

        Calendar c = Calendar.getInstance();
        // With no date yet, the current time is used. The dialog opens one minute after the base
        // time, so a base of 10:05:00 opens at 10:06:00.
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }
        c.setTime(new Date(date.getTime() + 60 * 1000));
        dateTimeDialog = new DateTimeDialog(date.getTime() + 60 * 1000);


        dateTimeDialog.setActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy hh:mm:ss a");
                sdf.format(new Date(dateTimeDialog.getSelectedTimeMillis()));

                // Only future times are accepted; a past time keeps the dialog open and shows a
                // toast.
                if (DateTimeDialog.isFuture(new Date(dateTimeDialog.getSelectedTimeMillis()))) {
                    dateTimeDialog.dismiss();
                    // Stores the picked time, reads the spinner's current position again, and
                    // redraws with mode 1, which shows the picked time without half-hour rounding.
                    date = new Date(dateTimeDialog.getSelectedTimeMillis());
                    intervalIndex = getSelectedIntervalIndex();
                    dateTimeDialog.dismiss();
                    updateDateText(1);
                } else {
                    ToastHelper
                            .makeToastFromResource(getContext(), R.string.cant_select_past_days, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onNeutral() {

            }

            @Override
            public void onNegative() {
                dateTimeDialog.dismiss();
            }
        });
        // Seeds the dialog's arguments with the start millis, the duration index and date_or_time
        // -1; flag 1 is added only while timeOnlyMode is 0.
        dateTimeDialog.getArguments().putLong("date_time_long", date.getTime() + 60 * 1000);
        if (timeOnlyMode == 0) {
            dateTimeDialog.getArguments().putInt("flag", 1);
        }
        dateTimeDialog.getArguments().putInt("date_time_duration", intervalIndex);
        dateTimeDialog.getArguments().putInt("date_or_time", -1);
        dateTimeDialog.show(getChildFragmentManager(), "DateTimeDialog");
    }


    /**
     * KeyboardLayoutListener calls this only when the detected keyboard state flips, not on every
     * layout pass.
     */
    private void onKeyboardVisibilityChanged(boolean keyboardVisible) {

    }


    // Tracks whether the soft keyboard is shown by comparing the visible frame with the root height
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * One Rect is reused on every layout pass rather than allocated each time.
         */
        private final Rect visibleFrame;
        private final int minThresholdDp;
        private final int thresholdDp;
        private boolean keyboardVisible;

        KeyboardLayoutListener() {
            this.minThresholdDp = 100;
            // The threshold is 148 dp in total: 100 dp plus 48 dp.
            this.thresholdDp = this.minThresholdDp + 48;
            this.visibleFrame = new Rect();
        }


        @Override
        public void onGlobalLayout() {


            // The dp threshold is converted to pixels on each pass. At density 3, 148 dp is 444
            // px, so a 2400 px root with a 1500 px visible frame (a 900 px gap) counts as keyboard
            // shown.
            int thresholdPx = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.thresholdDp,
                            rootView.getResources().getDisplayMetrics());
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            boolean keyboardVisible = rootView.getRootView().getHeight()
                    - (visibleFrame.bottom - visibleFrame.top) >= thresholdPx;
            // The field starts false, so a first pass with no keyboard does not notify.
            if (keyboardVisible != this.keyboardVisible) {
                this.keyboardVisible = keyboardVisible;
                EventComposeFragment.this.onKeyboardVisibilityChanged(keyboardVisible);
            }
        }
    }

    private void setupLayoutListener() {
        // A new listener is added on every call; this fragment calls it from onActivityCreated.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // This is the only place networkAvailable changes.
        networkAvailable = connected;

    }

    @Override
    public void onStateChanged(Group2 state) {
        // The group id and the parcel are mirrored into the arguments. A null state makes
        // getGroupId throw, which is caught, and the second block then finishes the activity.
        group = state;
        try {
            getArguments().putString("groupid", String.valueOf(state.getGroupId()));
            getArguments().putParcelable("group", state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (group == null) {
                getActivity().finish();
            }

            // The compose view needs the group to be set on it and its hint and hyperlink setting
            // applied again.
            composeView.setGroup(group);
            composeView.setHint(getResources().getString(R.string.event_compose_hint));
            composeView.setIsHyperLink(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedIntervalIndex() {
        return intervalSpinner.getSelectedItemPosition();
    }

    public View getContentView() {
        // The first child of the content frame, which is also the view used for snackbars and for
        // rootView.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // This runs after onCreateView, so composeView, the spinner and dateTimeText already
            // exist. Any failure in this setup block is printed and the remaining steps of the
            // block are skipped.
            rootView = getContentView();
            composeView.setHint(getResources().getString(R.string.event_compose_hint));
            composeView.setIsHyperLink(false);
            setupLayoutListener();
            setupSpinner();
            if (getArguments() != null) {
                entityType = getArguments().getInt("entityType", 4);
            }
            getView().findViewById(R.id.event_date_time_root).setOnClickListener(this);
            dateTimeText.setOnClickListener(this);
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The session group is pulled only when the fragment was not built by newInstance
            // (type false) and a group is already set.
            if (!getArguments().getBoolean("type") && group != null) {
                onStateChanged(((ComposeActivity) getActivity()).session);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        // The thirdParty ZUID is looked up in the contact store and added as a mention span. The
        // argument is then cleared so a recreated view does not add it a second time.
        String threeDph = getArguments().getString("thirdParty");
        if (threeDph != null) {
            Contact contact = ContactStore.getContactByColumn("ZUID", threeDph);
            if (contact != null) {
                composeView.setSpan(contact);
            }
        }
        getArguments().putString("thirdParty", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the whole row or its text opens the picker.
            case R.id.event_date_time_root:
            case R.id.event_date_time_text:
                showDateTimeDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as date, group and intervalIndex across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_status_fragment, menu);
        MenuItem attachItem = menu.findItem(R.id.action_attach);
        // The shared menu's attach action is hidden for events.
        attachItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A missing groupid, or one equal to the user's ZUID, is treated as the user's own stream
        // for analytics.
        if (getArguments().getString("groupid") == null || getArguments().getString("groupid")
                .equals(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            mentionsFlag = "FALSE";
        }

        if (getArguments().getString("from_app_shortcut") != null) {
            source = "APPSHORTCUT";
        }

        // The window resizes for the keyboard, which is what the visible-frame check in
        // KeyboardLayoutListener measures.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);
        // The local rootView (the inflated layout) hides the field here; the field gets the
        // activity's content child, which is set again in onActivityCreated.
        this.rootView = getContentView();
        composeView = (ZComposeView) rootView.findViewById(R.id.event_compose);
        // The compose text is limited to 208 characters, and the given message is shown when the
        // limit is hit.
        composeView.setMaxCount(208, getResources().getString(R.string.notes_title_maximum_toast));
        composeView.setTextSize(17);
        intervalSpinner = (Spinner) rootView.findViewById(R.id.event_interval_spinner);
        dateTimeText = (TextView) rootView.findViewById(R.id.event_date_time_text);
        dateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        locationEdit = (EditText) rootView.findViewById(R.id.event_location);
        locationEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                // Taps within 1000 ms of the last accepted one are consumed silently. With an
                // accepted tap at 5000 ms, a tap at 5600 is dropped and a tap at 6100 goes
                // through; dropped taps do not move the window.
                if (SystemClock.elapsedRealtime() - lastSendTime < 1000) {
                    return true;
                }
                lastSendTime = SystemClock.elapsedRealtime();
                validateAndSend();
                return true;
            case R.id.action_attach:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // tags is copied into the arguments so it is kept while the fragment is paused.
            getArguments().putParcelableArrayList("tags", tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getArguments() != null) {
                // The tags list is read back but the result is not used. entityType is set to 6,
                // and after a successful send ("isAlive") the activity is backed out.
                getArguments().getParcelableArrayList("tags");
                entityType = 6;
                if (getArguments().getBoolean("isAlive")) {
                    getActivity().onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // The second put under "entityType" replaces the first, so saved state always carries
            // 6.
            outState.putInt("entityType", entityType);
            outState.putString("groupid", getArguments().getString("groupid"));
            outState.putInt("entityType", 6);
            outState.putParcelableArrayList("list", tags);
            outState.putBoolean("isAlive", getArguments().getBoolean("isAlive"));
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasComposeContent() {
        // False when the view has not been created yet.
        if (composeView != null && composeView.hasContent()) {
            return true;
        }
        return false;
    }

    public void validateAndSend() {
        eventRequest = new DateRange();
        try {
            // The title is the text before the first mention span, with the span's id used as a
            // character offset: "Standup @Ann" with a span at 8 gives "Standup ".
            ArrayList<Item> spans = composeView.getSpanStream();
            String text = composeView.getText().toString();
            if (spans.size() > 0) {
                text = text.substring(0, spans.get(0).getId());
            }
            // The product is computed in int before widening to long, which is exact while the
            // index stays below about 1193.
            long intervalTime = (intervalIndex + 1) * 30 * 60 * 1000;
            long nearestTon30MinTime = 0;
            // Same rounding as updateDateText mode 0, so 10:12 gets +18 minutes to 10:30, and
            // 10:45 gets +15 minutes to 11:00; seconds are left as they are. With index 1 the
            // range is 10:30 to 11:30.
            if (timeOnlyMode == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int min = calendar.get(Calendar.MINUTE);
                if (min < 30) {
                    nearestTon30MinTime = (30 - min) * 60 * 1000;
                } else {
                    nearestTon30MinTime = (60 - min) * 60 * 1000;
                }
            }
            eventRequest
                    .setRange(date.getTime() + nearestTon30MinTime, date.getTime() + intervalTime + nearestTon30MinTime);
            // String.valueOf turns a missing groupid into the text "null".
            eventRequest.setRawText(String.valueOf(getArguments().getString("groupid")));
            eventRequest.setText(text);
            ArrayList<String> tagArray = new ArrayList<String>();

            for (Item item : spans) {
                tagArray.add(item.getSummary() + "");
            }
            // Each mention contributes its summary, and the summaries are joined by commas into
            // the tag field.
            eventRequest.setTag(MailUtils.joinWithComma(tagArray));
            // Mentions with a blank title before them get a specific prompt. A blank title alone
            // hides the keyboard instead. Both cases move the cursor to the start and return
            // without sending.
            if (!composeView.getText().toString().isEmpty() && !tagArray.isEmpty() && TextUtils2
                    .isEmptyText(text.trim())) {
                Toast.makeText(getContext(), "Please enter the title before @mentioning the attendees",
                               Toast.LENGTH_SHORT).show();
                composeView.getAutoCompleteView().setSelection(0);
                return;
            }
            if (TextUtils2.isEmptyText(text.trim())) {
                hideKeyboard(getActivity());
                Toast.makeText(getContext(), "Title cannot be empty", Toast.LENGTH_SHORT).show();
                composeView.getAutoCompleteView().setSelection(0);

                return;

            }

            eventRequest.setLabel(locationEdit.getText().toString());

            submitEvent(eventRequest);

        } catch (Exception e) {
            // Failures, such as date still being null, are printed and nothing is sent.
            e.printStackTrace();
        }


    }

    public void onDateSelected(DayEvents date) {
        // The selected day's timestamp becomes the new base and is shown with half-hour rounding.
        this.date = new Date(date.getTimestamp());
        updateDateText(0);
    }

    /**
     * Mode 0 moves the start to the next :00 or :30 minute; any other value shows date exactly.
     * The am/pm markers are forced to lowercase.
     */
    public void updateDateText(int myTime) {
        long intervalTime = (intervalIndex + 1) * 30 * 60 * 1000;
        long nearestTon30MinTime = 0;
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        symbols.setAmPmStrings(new String[]{"am", "pm"});

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM, hh:mm a");
        sdf1.setDateFormatSymbols(symbols);
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }
        if (myTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int min = calendar.get(Calendar.MINUTE);
            if (min < 30) {
                nearestTon30MinTime = (30 - min) * 60 * 1000;
            } else {
                nearestTon30MinTime = (60 - min) * 60 * 1000;
            }
        }
        String startTime = (sdf1.format(new Date(date.getTime() + nearestTon30MinTime)));
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM");
        String date1 = dayFormat.format((new Date(date.getTime() + nearestTon30MinTime)));
        String date2 = dayFormat.format((new Date(date.getTime() + intervalTime + nearestTon30MinTime)));
        // The end shows only the time when it falls on the same day as the start. For example,
        // 23:10 rounds to 11:30 pm and a 30-minute end at midnight crosses the day, so the end
        // also shows its day and month.
        if (date1.equalsIgnoreCase(date2)) {
            sdf1 = new SimpleDateFormat("hh:mm a");
            sdf1.setDateFormatSymbols(symbols);
        }
        String endTime = (sdf1.format(new Date(date.getTime() + intervalTime + nearestTon30MinTime)));
        try {
            // Any failure while setting the text is ignored.
            dateTimeText.setText(startTime + " To " + endTime);
        } catch (Exception e) {
        }
    }

    public void setTimeOnly() {
        // Needs a dialog already created by showDateTimeDialog. From then on, sends skip the
        // half-hour rounding.
        dateTimeDialog.getArguments().putInt("flag", 0);
        timeOnlyMode = 1;
    }
}
