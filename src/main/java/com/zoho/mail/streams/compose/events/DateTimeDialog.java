/*
 * Shows a dialog with a date page and a time page in a tabbed ViewPager, and both pages edit one
 * start instant kept in the static timeZone field. onCreateDialog loads the instant from the DATE
 * argument. When FLAG is 1 it is rounded up to a half-hour mark. After that, the DateFragment and
 * TimeFragment listeners change it, and each routes the value through setTimeZone, which replaces
 * any past value with the current time. The pages are built in a posted runnable after
 * onActivityCreated, and that runnable calls onResume again so the window size uses the final page
 * count. Callers read the result through getDateAndTime and getSelectedDate.
 */
package com.zoho.mail.streams.compose.events;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import app.files.DatePickerUtils;
import app.files.TextUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends DialogFragment {

    public static final long THIRTY_MINUTES_MILLIS = 30 * 60 * 1000l;
    public static final String DATE = "date_time_long";
    public static final String DURATION = "date_time_duration";
    public static final String DATE_OR_TIME_ONLY = "date_or_time";
    /**
     * Read as an int. The value 1 makes onActivityCreated round the start time up and notify the
     * parent EventsFragment.
     */
    public static final String FLAG = "flag";
    /**
     * Static height in pixels, recorded by the date page after its first layout.
     */
    private static int datePickerHeight;
    /**
     * Despite its name, this holds an epoch-millisecond instant, not a zone. It is static, so
     * every DateTimeDialog and both nested page fragments read and write the same value, and each
     * dialog resets it in onCreateDialog.
     */
    public static long timeZone = Calendar.getInstance().getTime().getTime();
    /**
     * Set only when the date page's day changes. Until then it holds the Date created when the
     * class was loaded.
     */
    public static Date selectedDAte = new Date();
    public static String selectedYearMonthDate = "5/2/1";
    private Context mContext;
    private EventsAdapter adapter;
    private DialogActionView mActionView;
    private DialogActionView.ActionListener mActionListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View view ;

    /**
     * A new fragment may have no arguments yet, so a Bundle is created before DATE is stored.
     * onCreateDialog later copies DATE into timeZone.
     */
    public DateTimeDialog(long date) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putLong(DATE, date);
    }

    public DateTimeDialog() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }


    /**
     * Rounds timeZone up to the next half-hour mark, always adding between 1 and 30 minutes and
     * keeping seconds and milliseconds. For 10:17:42, min is 17, so 13 minutes are added, giving
     * 10:30:42. For 10:45 it adds 15, giving 11:00. An exact 10:30 moves on to 11:00.
     */
    private void getCorrectTimeZone() {

        Calendar calendar = Calendar.getInstance();
        Debug.print("Thy timezone ==> " + timeZone);
        calendar.setTime(new Date(timeZone));
        int min = calendar.get(Calendar.MINUTE);
        long time;
        if (min < 30) {
            time = (30 - min) * (60 * 1000);
        } else {
            time = (60 - min) * (60 * 1000);
        }
        timeZone = timeZone + time;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Resets the shared instant for this dialog. Without a DATE argument, Bundle.getLong
        // returns 0, the epoch.
        timeZone = getArguments().getLong(DATE);
        mContext = getContext();
        // The no-title feature has to be requested before the dialog's content is set, and the
        // content is set later in the fragment lifecycle.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window with status false. On the first resume adapter is still null, so the
        // 75% height applies until the posted setupViewPager runnable calls onResume again.
        onKeyBoardStatus(false);
    }


    /**
     * Sizes the dialog to 90% of screen width and a share of screen height. The height is 50% when
     * status is true, otherwise 75%, or 85% when the adapter holds exactly two pages. On a 1080 by
     * 1920 screen with both pages, that gives 972 by 1632 pixels. The size is applied through
     * setLayout and again through copied LayoutParams after show(), so getDialog() must be
     * non-null here.
     */
    public void onKeyBoardStatus(boolean status){
        Window dialogWindow = getDialog().getWindow();

        // Size the dialog relative to the screen size
        Point broadcastMsgPopupSize = new Point();
        dialogWindow
                .getWindowManager()
                .getDefaultDisplay().getSize(broadcastMsgPopupSize);
        int smallerSize = broadcastMsgPopupSize.x;
        int largerSize = broadcastMsgPopupSize.y;

        float val = 0.75f;
        if(adapter !=  null && adapter.getCount() == 2){
            val = 0.85f;
        }

        dialogWindow.setLayout((int) (smallerSize*0.90f), status ? (int)(largerSize*0.5f) :  (int) (largerSize*val));
        dialogWindow.setGravity(Gravity.CENTER);

         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                   params.copyFrom(getDialog().getWindow().getAttributes());
                   params.width = (int) (smallerSize*0.90);
                   params.height =  status ? (int)(largerSize*0.5f) :  (int) (largerSize*val);
        getDialog().show();
        getDialog().getWindow().setAttributes(params);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                  view = inflater.inflate(R.layout.dialog_date_time, container);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager = (ViewPager) getView().findViewById(R.id.events_pager);

        tabLayout = (TabLayout) getView().findViewById(R.id.event_tabs);

        mActionView = (DialogActionView) getView().findViewById(R.id.action_view);
        mActionView.setPositive(getResources().getString(R.string.Ok), true);
        mActionView.setNegative(getResources().getString(R.string.cancel), true);
        mActionView.setNeutral(new String(), false);
        mActionView.setIActionListener(mActionListener);
       // setupViewPager only posts its work. The rounding below therefore runs before any page
       // fragment exists, and the time page starts from the rounded value.
       setupViewPager();


        // FLAG 1 requires this dialog to be a child of an EventsFragment, because the parent is
        // cast without a check.
        if (getArguments().getInt(FLAG) == 1) {
            getCorrectTimeZone();
            ((EventsFragment) getParentFragment()).setFlagAfterFirstCall();
        }
    }

    /**
     * Reaches the buttons only if called before onActivityCreated, which hands mActionListener to
     * the action view. A later call changes only the field.
     */
    public void setIActionListener(DialogActionView.ActionListener listener) {
        mActionListener = listener;
    }


    @Override
    public void onDestroy() {
        // For a retained instance, the dismiss message is cleared, so destroying its dialog does
        // not deliver a dismiss for a fragment that is kept.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroy();
    }


    private void setHeight(){

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        int heightDp = 500;

// Convert the dps to pixels, based on density scale
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());

        layoutParams.height = heightPx;
        getDialog().getWindow().setAttributes(layoutParams);

    }

    protected void setupViewPager()
    {
        // Posted with zero delay, so the pages are built on a later pass of the main looper, after
        // onActivityCreated has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                adapter = new EventsAdapter(getActivity(), getChildFragmentManager());

                // Every page gets the same argument values: DATE, DURATION as an int (0 when
                // absent) and DATE_OR_TIME_ONLY (-1 when absent).
                Bundle args = new Bundle();
                args.putLong(DateTimeDialog.DATE, getArguments().getLong(DATE));
                args.putInt(DURATION, getArguments().getInt(DURATION));
                args.putInt(DATE_OR_TIME_ONLY, getArguments().getInt(DATE_OR_TIME_ONLY, -1));

                // 1 shows only the date page and 2 only the time page, and each hides the tab bar.
                // Any other value, including the -1 default, shows the date page then the time
                // page with tabs.
                switch (getArguments().getInt(DATE_OR_TIME_ONLY, -1)){
                    case 1:
                        adapter.addFragment(DateFragment.newInstance(args), getResources().getString(R.string.date));
                        tabLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        adapter.addFragment(TimeFragment.newInstance(args), getResources().getString(R.string.time));
                        tabLayout.setVisibility(View.GONE);
                        break;
                    default:
                        adapter.addFragment(DateFragment.newInstance(args), getResources().getString(R.string.date));
                        adapter.addFragment(TimeFragment.newInstance(args), getResources().getString(R.string.time));
                        break;
                }

                        viewPager.setAdapter(adapter);

                // A failure while wiring tabs to the pager is printed and ignored, so the rest of
                // the setup still runs.
                try {
                    tabLayout.setupWithViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);

                // Replaces each tab with the adapter's custom view. The current page's label is
                // set bold at full opacity and the others regular at 0.8 alpha.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(adapter.getTabView(i));

                    try {
                        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                        if (viewPager.getCurrentItem() == i) {


                            tv.setTypeface(TextUtils2.getRobotoMedium(getActivity()), Typeface.BOLD);
                            tv.setAlpha(1f);
                        } else {

                            tv.setTypeface(TextUtils2.getRobotoRegular(getActivity()), Typeface.NORMAL);
                            tv.setAlpha(0.8f);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
                // The superclass listener switches pages, and these overrides apply the same bold
                // and regular label styles as the selected tab changes.
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        super.onTabSelected(tab);
                        viewPager.setCurrentItem(tab.getPosition());
                        try {
                            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                            tv.setTypeface(TextUtils2.getRobotoMedium(getActivity()), Typeface.BOLD);
                            tv.setAlpha(1f);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        super.onTabUnselected(tab);

                        try {
                            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                            tv.setTypeface(TextUtils2.getRobotoRegular(getActivity()), Typeface.NORMAL);
                            tv.setAlpha(0.8f);


                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });
                // Runs the sizing again now that adapter exists, so a two-page dialog gets the 85%
                // height.
                onResume();
            }
        },0);





    }


    /**
     * Keeps the calendar's instant only when it is later than now, and replaces any earlier or
     * equal pick with the current time. With now at 09:10, picking 08:00 today stores 09:10, while
     * 10:00 is stored as is.
     */
    private static void setTimeZone(Calendar calendar) {
        long l;
        if (hasExpired(calendar.getTime())) {
            l = calendar.getTime().getTime();
        } else {
            l = Calendar.getInstance().getTimeInMillis();
        }
        timeZone = l;
    }

    /**
     * Returns true only when date is strictly after the current time. An equal or earlier date
     * gives false.
     */
    public static boolean hasExpired(Date date) {
        if (date.after(Calendar.getInstance().getTime())) {
            return true;
        } else {
            if (date.equals(Calendar.getInstance().getTime())) {

            }
            return false;
        }
    }

    /**
     * The combined result of both pages, in epoch milliseconds.
     */
    public long getDateAndTime() {
        return timeZone;
    }

    public Date getSelectedDate() {
        return selectedDAte;
    }

    /**
     * Time page: shows the hour and minute of the shared instant and writes picked times back into
     * it.
     */
    public static class TimeFragment extends Fragment {


        public static TimeFragment newInstance(Bundle bundle) {
            TimeFragment f = new TimeFragment();
            f.setArguments(bundle);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.v("TimeFragment", "onCreate()");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Log.v("TimeFragment", "onActivityCreated()");


            // The picker starts from timeZone as it is when this page is created, so a day already
            // picked on the date page is reflected here.
            TimePicker timePicker = (TimePicker) getView().findViewById(R.id.timePicker);
            Calendar calendar = Calendar.getInstance();
            Debug.print("Thy timezone is it modified ?  ==> " + timeZone);
            calendar.setTime(new Date(timeZone));
            calendar.setTime(new Date(timeZone));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            // Keeps the shared instant's day and seconds and swaps in the picked hour and minute.
            // setTimeZone then replaces a past result with the current time.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(timeZone));
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hourOfDay, minute);
                    setTimeZone(calendar);

                }
            });


        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Log.v("TimeFragment", "onCreateView()");
            return inflater.inflate(R.layout.dialog_fragment_time_to, container, false);
        }
    }

    /**
     * Date page: shows a day and writes picked days back into the shared instant, keeping the time
     * page's hour and minute.
     */
    public static class DateFragment extends Fragment {

        DatePicker datePicker;

        public static DateFragment newInstance(Bundle bundle) {
            DateFragment f = new DateFragment();
            f.setArguments(bundle);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.v("DetailFragment", "onCreate()");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Log.v("DetailFragment", "onActivityCreated()");

            datePicker = (DatePicker) getView().findViewById(R.id.datePicker);
            Calendar cal = Calendar.getInstance();
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            // Starts from the DATE argument only when it lies in the future. A missing, zero or
            // past value shows today.
            if (getArguments() != null) {
                long l = getArguments().getLong(DATE, 0);
                if (l > currentDate.getTime()) {
                    currentDate = new Date(l);
                }
            }


            cal.setTime(currentDate);
            // Calendar months are zero-based, so one is added for the d/M/yyyy text. Day 5 of
            // Calendar month 2 becomes "5/3/" followed by the year.
            int monthView = cal.get(Calendar.MONTH);
            monthView = monthView + 1;
            selectedYearMonthDate = cal.get(Calendar.DATE) + "/" + monthView + "/" + cal.get(Calendar.YEAR);
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                    // Date(int, int, int) counts years from 1900
                    selectedDAte = new Date(year - 1900, month, day);
                    int monthView = month + 1;
                    selectedYearMonthDate = day + "/" + monthView + "/" + year;

                    Debug.print("Selecteddate Day ==> " + day + "/" + monthView + "/" + year);
                    Debug.print("Selecteddate year ==> " + year);
                    cal.get(Calendar.DATE);
                    // Hour and minute come from the shared timeZone, which the time page updates.
                    Calendar current = Calendar.getInstance();
                    current.setTime(new Date(timeZone));
                    int hour = current.get(Calendar.HOUR_OF_DAY);
                    int min = current.get(Calendar.MINUTE);

                    Debug.print("Selecteddate Day ==> " + sdf.format(selectedDAte));
                    timeZone = selectedDAte.getTime();

                    // Joins the picked day with that hour and minute, while seconds stay as cal
                    // had them from its initial setup. setTimeZone then replaces a past result
                    // with the current time and overwrites the midnight value stored just above.
                    cal.set(year, month, day, hour, min);
                    setTimeZone(cal);
                }
            });
            final ViewTreeObserver observer = datePicker.getViewTreeObserver();
            // Records the picker's height once, on its first global layout, then removes the
            // listener so later layouts do not change it.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    datePickerHeight = datePicker.getHeight();
                    datePicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });
            DatePickerUtils.disableEditing(datePicker, getView());

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_fragment_calendar, container, false);
        }
    }
}
