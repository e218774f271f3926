/*
 * Fills an event card with its title, time range, location, reply toggle and, on the comments
 * screen, the attendee list. bind stores the note, the inComments flag and the listener, then
 * bindEventDetails wires the toggle and formats the details. When inComments is true, the hosting
 * context is treated as a CommentsActivity, which is asked to call back once its attendee list is
 * ready. A reply chosen on the toggle is sent through StreamsApi2; afterwards the stored status is
 * written into the event and pushed to both the toggle highlight and the current user's attendee
 * row. Most sections sit in their own try blocks, so a failure in one leaves the others drawn.
 */
package com.zoho.mail.streams.feeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.comments.CommentsActivity;

import app.feed.Config;
import app.feed.Note;
import app.feed2.FeedCardActions;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventsView extends LinearLayout {
    private AttendeesView attendeesView;
    private EventToggleView toggleView;
    private TextView titleView, timeView;
    private TextView locationText;
    /**
     * The bound note. The toggle callbacks read and update its event, so it must be set before any
     * toggle click.
     */
    private Note feedItem;
    private boolean inComments;
    private FeedCardActions listener;

    public EventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_events, this);
        this.locationText = findViewById(R.id.event_location);
        this.toggleView = findViewById(R.id.event_toggle_status);
        this.attendeesView = findViewById(R.id.attendees_scrollview);
        this.titleView = findViewById(R.id.event_title);
        this.timeView = findViewById(R.id.event_time_stamp);
        ((TextView) findViewById(R.id.are_you_attend)).setTypeface(Typeface.MONOSPACE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EventsView.this.listener != null) {
                    EventsView.this.listener.openDetail();
                }
            }
        });
    }


    /**
     * Shows the attendee list only on the comments screen, and only when CommentsActivity holds a
     * non-empty list. Any exception, such as a context that is not a CommentsActivity, is caught
     * and leaves the list's visibility unchanged.
     */
    private void refreshComments() {
        if (inComments) {

            try {
                if (!((CommentsActivity) getContext()).getAttendeeList().isEmpty()) {
                    attendeesView.setAttendees(((CommentsActivity) getContext()).getAttendeeList());
                    attendeesView.setVisibility(View.VISIBLE);
                } else {
                    attendeesView.setVisibility(View.GONE);

                }
            } catch (Exception e) {
            }
        } else {
            attendeesView.setVisibility(View.GONE);

        }

    }

    /**
     * The value from getTimeoutSeconds is the reply code read by both views. For example, 3
     * highlights the option tagged "3" and sets the user's attendee text to "Maybe".
     */
    private void refreshAttendance() {
        toggleView.setEventToggle(feedItem.getEvent().getTimeoutSeconds());
        attendeesView.updateCurrentUserStatus(feedItem.getEvent().getTimeoutSeconds());

    }

    /**
     * Fields are set before bindEventDetails because its toggle callback and refreshAttendance
     * read feedItem.
     */
    public void bind(Note feedItem, boolean inComments, FeedCardActions listener) {
        try {
            this.feedItem = feedItem;
            this.inComments = inComments;
            this.listener = listener;
            Config event = feedItem.getEvent();
            bindEventDetails(feedItem.getTitle().trim(), event);
            feedItem.getRawText();


            // The registered listener re-runs refreshComments once the activity's attendees are
            // ready. The immediate call covers a list that is already loaded.
            if (inComments) {
                ((CommentsActivity) getContext()).setEventsListener(new CommentsReadyListener() {
                    @Override
                    public void onReady() {
                        refreshComments();
                    }
                });
                refreshComments();
            }

            // The attendee count is hidden on every bind.
            findViewById(R.id.attendees_count).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the toggle's listener on every call, so toggle clicks act on the event passed here
     * and the note currently in feedItem.
     */
    public void bindEventDetails(final String title, final Config event) {
        toggleView.setToggleListener(new EventToggleView.ToggleListener() {
            @Override
            public void onToggle(int id) {

                // Ids of zero or below are ignored. On success, the status is re-read from the
                // EVENTS table rather than taken from id. Network and API errors restore the
                // highlight to the current stored status.
                if (id > 0) {
                    if(NetworkUtils.isNetworkAvailable()) {
                        try {
                            // feedItem.getTitleText() is sent with the request and is also the id
                            // value used to read the stored status back from EVENTS.
                            StreamsApi2.getInstance().updateEventStatus(event.getApiKey(), event.getVersion(), id, feedItem.getTitleText(), new ApiCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The result is cast straight to Integer, so the stored status
                                    // must come back as an Integer.
                                    int status = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("status", "EVENTS", "id", feedItem.getTitleText(), 1);
                                    feedItem.getEvent().setTimeoutSeconds(status);
                                    event.setTimeoutSeconds(status);
                                    refreshAttendance();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    refreshAttendance();
                                }

                                @Override
                                public void onFailure(final StreamsException error) {
                                    refreshAttendance();

                                }
                            }, "UPDATE ATTENDEE STATUS", null, "Event Status Changed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Offline, the highlight and attendee text are reset to the stored status
                        // before the no-internet snackbar appears.
                        int status = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("status", "EVENTS", "id", feedItem.getTitleText(), 1);
                        feedItem.getEvent().setTimeoutSeconds(status);
                        event.setTimeoutSeconds(status);
                        refreshAttendance();
                        Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content),
                                R.string.noInternet,
                                Snackbar.LENGTH_SHORT).show();
                    }
                }

            }
        });
        try {
            titleView.setText(title);
            titleView.setLongClickable(true);
            titleView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the trimmed title passed in from bind, and returns true so the long
                    // press is consumed.
                    StreamsApplication.copyToClipboard((Activity) getContext(), title);
                    ToastHelper.makeToastFromText(getContext(), "Event title copied", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            // Uses the default locale's symbols with the am/pm markers forced to lower case. These
            // symbols are applied to the first format and to the same-day time format.
            DateFormatSymbols s = new DateFormatSymbols(java.util.Locale.getDefault());
            s.setAmPmStrings(new String[]{"am", "pm"});
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
            sdf.setDateFormatSymbols(s);
            try {
                // Adds the year only when the start's year differs from the current year.
                if (Calendar.getInstance().get(Calendar.YEAR) != Integer.valueOf(new SimpleDateFormat("yyyy").format(event.getRegion()))) {
                    sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                }
                String startDate = sdf.format(event.getRegion());
                String endDate;
                // Start and end are compared as "dd MMM yyyy" strings. A same-day event shows only
                // the end time, e.g. "05 Mar, 09:00 am - 11:30 am". Otherwise the end uses the
                // start's format, e.g. "05 Mar, 09:00 am - 06 Mar, 10:00 am".
                if (new SimpleDateFormat("dd MMM yyyy").format(event.getRegion()).equalsIgnoreCase(new SimpleDateFormat("dd MMM yyyy").format(event.getLocale()))) {
                    sdf = new SimpleDateFormat("hh:mm a");
                    sdf.setDateFormatSymbols(s);
                    endDate = sdf.format(event.getLocale());
                } else {
                    endDate = sdf.format(event.getLocale());
                }
                timeView.setText(startDate + " - " + endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            locationText.setText(" " + event.getCachePath());
            // An empty location hides its row; any other shows it again on a reused card.
            findViewById(R.id.event_location_view).setVisibility(event.getCachePath().isEmpty() ? GONE : VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            // Runs on each bind, so the toggle and the attendee row show the event's current reply
            // code.
            refreshAttendance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface CommentsReadyListener {
        public void onReady();
    }

}
