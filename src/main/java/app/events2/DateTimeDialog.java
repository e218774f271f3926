/*
 * Shows a dialog with a date page, a time page or both in a tabbed ViewPager, and keeps the chosen
 * moment in static fields shared with the nested DateFragment and TimeFragment. onCreateDialog
 * loads the start time from the "date_time_long" argument. onActivityCreated then binds the views,
 * wires the action buttons and calls setupTabs, which posts the page building and a resize. Every
 * change from the pickers goes through setTimeFromCalendar, which replaces a time that is not
 * after now with the current time. Callers read the result through getSelectedTimeMillis and
 * getSelectedDate, and get button presses through the listener given to setActionListener.
 */
package app.events2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.common.dialog.DialogActionView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.files.DatePickerUtils;
import app.files.TextUtils2;

public class DateTimeDialog extends DialogFragment
{

    // <------------------------------------------------------------------------------------> //
    // Declarations, Initializations and constructors

    // To get from fragments

    private static Context context;
    private View rootView;
    /**
     * Static, so it is shared by every dialog instance and both nested fragments; DateFragment
     * writes it as day/month/year with a one-based month.
     */
    public static String selectedDateText = "5/2/1";
    /**
     * Set only when the user changes the date picker; until then it holds the moment the class was
     * loaded.
     */
    public static java.util.Date selectedDate = new Date();
    /**
     * The chosen moment in epoch milliseconds; onCreateDialog overwrites it from the arguments,
     * and both pickers read and replace it.
     */
    public static long selectedTimeMillis = Calendar.getInstance().getTime().getTime();

    /**
     * Filled with the date picker's height after the picker's first layout.
     */
    private static int dialogHeight;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until the runnable posted by setupTabs runs; while it is null, resizeDialog uses the
     * 75% height.
     */
    private TabPagerAdapter pagerAdapter;

    //dialog actions
    private DialogActionView actionView;
    /**
     * Must be set before onActivityCreated, which is the only place it is handed to the action
     * view.
     */
    private DialogActionView.ActionListener actionListener;

    /**
     * Makes sure an arguments bundle exists, so the getArguments() reads in the lifecycle methods
     * get a bundle.
     */
    public DateTimeDialog()
    {
        if(getArguments() == null){
            setArguments(new Bundle());
        }
    }

    /**
     * Stores the start time under "date_time_long"; onCreateDialog copies it into
     * selectedTimeMillis, and setupTabs passes it on to the pages.
     */
    public DateTimeDialog(long dateTimeInMillis){
        if(getArguments() == null){
            setArguments(new Bundle());
        }
        getArguments().putLong("date_time_long", dateTimeInMillis);
    }

    // <------------------------------------------------------------------------------------> //

    static void setDialogHeight(int height)
    {
        dialogHeight = height;
    }

    /**
     * Used by both nested pickers to store a picked moment, so every picker change passes the
     * past-time check in updateSelectedTime.
     */
    static void setTimeFromCalendar(Calendar calendar)
    {
        updateSelectedTime(calendar);
    }

    /**
     * Adds whole minutes to reach the next :00 or :30 and leaves seconds untouched: 10:10:45
     * becomes 10:30:45, 10:30 becomes 11:00 and 10:00 becomes 10:30. It writes the field directly,
     * without the past-time check.
     */
    private void advanceToNextHalfHour(){

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(selectedTimeMillis));

        //Round to the next half hour
        int minutes = c.get(Calendar.MINUTE);
        long millisToAdd;
        if(minutes < 30){
            millisToAdd = (30 - minutes) * 60000;
        }
        else{
            millisToAdd = (60 - minutes) * 60000;
        }
        selectedTimeMillis = selectedTimeMillis + millisToAdd;

    }

    /**
     * True only when date is strictly after the current time; an equal or earlier time gives
     * false.
     */
    public static boolean isFuture(java.util.Date date)
    {
        boolean x = false;
        if (date.after(Calendar.getInstance().getTime()))
        {
            x = true;

        }
        else if (date.equals(Calendar.getInstance().getTime()))
        {
            // an equal time does not count as future
        }
        return x;
    }

    /**
     * Example: with the clock at 10:00, a calendar set to 09:00 stores the current time instead,
     * while 11:00 is stored as given.
     */
    private static void updateSelectedTime(Calendar calendar)
    {
        selectedTimeMillis = (isFuture(calendar.getTime())) ? calendar.getTime().getTime() : (Calendar.getInstance()).getTimeInMillis();
    }

    // <------------------------------------------------------------------------------------> //

    public long getSelectedTimeMillis()
    {
        return selectedTimeMillis;
    }

    /**
     * Holds local midnight of the last picked day, not the time of day; selectedTimeMillis carries
     * the full moment.
     */
    public Date getSelectedDate()
    {
        return selectedDate;
    }

    // Dialog methods
    // <------------------------------------------------------------------------------------> //

    public void resizeDialog(boolean limit24DaysView)
    {
        // Needs a created dialog, because getDialog() is null before onCreateDialog. The width is
        // 90% of the screen. The height is 50% with limit24DaysView, 85% when pagerAdapter.getCount()
        // returns 2, and 75% otherwise. For example, a 1080×1920 screen gives a width of 972 and a
        // height of 960, 1632 or 1440.
        Window window = getDialog().getWindow();
        Point p = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(p);
        int Width = p.x;
        int Height = p.y;

        float _85HeightFactor = 0.85F;
        float _75HeightFactor = 0.75F;
        window.setLayout((int) (Width * 0.9F),
                (int) ((limit24DaysView ? Height * 0.5F : (pagerAdapter != null && pagerAdapter.getCount() == 2 ?
                        Height * _85HeightFactor : Height * _75HeightFactor))));

        // 17 is the value of Gravity.CENTER.
        window.setGravity(17);

        // The params copy the window's current attributes, so applying them changes only width and
        // height, which get the same values passed to setLayout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = (int) (Width * 0.9);
        params.height = (int) (limit24DaysView ? Height * 0.5F : (pagerAdapter != null && pagerAdapter.getCount() == 2 ?
                Height * _85HeightFactor : Height * _75HeightFactor));

        getDialog().show();
        getDialog().getWindow().setAttributes(params);
    }

    public void setActionListener(DialogActionView.ActionListener actionListener){
        this.actionListener = actionListener;
    }

    /**
     * The work is posted to this thread's Handler with no delay, so it runs after the calling
     * lifecycle method returns; viewPager and tabLayout must already be bound.
     */
    protected void setupTabs()
    {

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
                Bundle bundle = new Bundle();
                // Each page gets its own bundle with the three values; a missing "date_or_time" is
                // stored as -1.
                bundle.putLong("date_time_long", getArguments().getLong("date_time_long"));
                bundle.putInt("date_time_duration", getArguments().getInt("date_time_duration"));
                bundle.putInt("date_or_time", getArguments().getInt("date_or_time", -1));

                // 1 builds only the date page and 2 only the time page, with the tab strip hidden;
                // -1 or any other value builds both pages.
                switch (getArguments().getInt("date_or_time", -1)){
                    case 1:
                        pagerAdapter.addFragment(DateFragment.newInstance(bundle),
                                getResources().getString(R.string.date));
                        tabLayout.setVisibility(View.GONE);
                        break;

                    case 2:
                        pagerAdapter.addFragment(TimeFragment.newInstance(bundle),
                                getResources().getString(R.string.time));
                        tabLayout.setVisibility(View.GONE);
                        break;

                    default:
                        pagerAdapter.addFragment(DateFragment.newInstance(bundle),
                                getResources().getString(R.string.date));
                        pagerAdapter.addFragment(TimeFragment.newInstance(bundle),
                                getResources().getString(R.string.time));
                        break;
                }


                viewPager.setAdapter(pagerAdapter);
                // A failure here is printed, and the tab styling below still runs.
                try {
                    tabLayout.setupWithViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                // The tab of the current page gets the bold medium font at full alpha, and the
                // others the regular font at 0.8 alpha; a failure on one tab, such as one without
                // the tabText view, is caught so the rest are still styled.
                for (int i = 0; i < tabLayout.getTabCount(); i++)
                {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);

                    tab.setText(pagerAdapter.getPageTitle(i));
                    try
                    {
                        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                        //Modifying the font style for selected title
                        if (viewPager.getCurrentItem() == i)
                        {

                            textView.setTypeface(TextUtils2.getRobotoMedium(getActivity()), Typeface.BOLD);
                            textView.setAlpha(1.0F);
                        }
                        else
                        {

                            textView.setTypeface(TextUtils2.getRobotoRegular(getActivity()), Typeface.NORMAL);
                            textView.setAlpha(0.8F);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                // Keeps the pager-sync behaviour through super. onTabSelected also applies the bold style and
                // moves the pager to tab.getPosition(), and onTabUnselected applies the regular style.
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
                {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab)
                    {
                        super.onTabSelected(tab);
                        viewPager.setCurrentItem(tab.getPosition());
                        try
                        {
                            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                            //Modifying the font style for selected title
                            textView.setTypeface(TextUtils2.getRobotoMedium(getActivity()), Typeface.BOLD);
                            textView.setAlpha(1.0F);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab)
                    {
                        super.onTabUnselected(tab);
                        try
                        {
                            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                            //Modifying the font style for unselected title
                            textView.setTypeface(TextUtils2.getRobotoRegular(getActivity()), Typeface.NORMAL);
                            textView.setAlpha(0.8F);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                // Calling onResume again reruns resizeDialog now that pagerAdapter exists, so two
                // pages get 85% of the screen height and one page gets 75%.
                onResume();
            }
        }, 0);
    }

    // <------------------------------------------------------------------------------------> //


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // This overwrites the static value left by any earlier dialog; a missing key gives 0.
        selectedTimeMillis = getArguments().getLong("date_time_long");
        context = getContext().getApplicationContext();
        // requestFeature has to come before the dialog's content is set, which happens after this
        // method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.events_pager);
        tabLayout = (TabLayout) getView().findViewById(R.id.event_tabs);
        actionView = getView().findViewById(R.id.action_view);
        actionView.setPositive(getResources().getString(R.string.Ok), true);
        actionView.setNegative(getResources().getString(R.string.cancel), true);
        actionView.setNeutral(new String(), false);
        // A listener passed to setActionListener after this point is not handed to the action
        // view.
        actionView.setIActionListener(actionListener);

        // setupTabs only posts its work, so the half-hour rounding below runs before the pages are
        // built, and the time page starts from the rounded value.
        setupTabs();
        // With flag 1 the parent fragment must be an EventComposeFragment, because it is cast
        // without a check.
        if(getArguments().getInt("flag")==1) {
            advanceToNextHalfHour();
            ((EventComposeFragment)getParentFragment()).setTimeOnly();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_date_time, container);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // For a retained dialog, clearing the dismiss message keeps destroying the dialog from
        // sending that message.
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume; before the posted tab setup has run, the adapter is null and the
        // height is 75%.
        resizeDialog(false);
    }

    /**
     * Date page: starts the picker at the later of now and the "date_time_long" argument, and on
     * each change merges the picked day with the stored hour and minute.
     */
    public static class DateFragment extends Fragment
    {
        DatePicker datePicker;


        public static DateFragment newInstance(Bundle bundle)
        {
            DateFragment fragment = new DateFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View dateLayout = inflater.inflate(R.layout.dialog_fragment_calendar, container, false);

            return dateLayout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            datePicker = getView().findViewById(R.id.datePicker);

            Bundle argument = getArguments();
            final Calendar calendar = Calendar.getInstance();
            Date dateToCheck = Calendar.getInstance().getTime();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("DD/MM/YYYY");

            if (argument != null)
            {
                // A missing key gives 0, which is never after now, so the picker then opens on the
                // current day.
                long dateLongFromArg = argument.getLong("date_time_long", 0);
                if (dateLongFromArg>dateToCheck.getTime()){
                    dateToCheck = new Date(dateLongFromArg);
                }
            }

            calendar.setTime(dateToCheck);
            // Calendar.MONTH is zero-based, so 1 is added for the displayed text.
            int month = calendar.get(Calendar.MONTH);
            selectedDateText = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + calendar.get(Calendar.YEAR);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener()
                    {
                        @Override
                        public void onDateChanged(DatePicker view, int dateYear, int MonthOfYear, int dayOfMonth)
                        {
                            // Date's year argument counts from 1900, and the result is local
                            // midnight of the picked day.
                            selectedDate = new Date(dateYear - 1900, MonthOfYear, dayOfMonth);
                            selectedDateText = dayOfMonth + "/" + (MonthOfYear + 1) + "/" + dateYear;
                            // The hour and minute are read from the old selectedTimeMillis before
                            // it is replaced with midnight below; this keeps the time of day
                            // chosen earlier.
                            calendar.setTimeInMillis(selectedTimeMillis);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);
                            String date = dateFormat.format(selectedDate);
                            selectedTimeMillis = selectedDate.getTime();
                            // The picked date is combined with the hour and minute of the
                            // latest stored time.
                            // setTimeFromCalendar then overwrites selectedTimeMillis, so a past
                            // result becomes now.
                            calendar.set(dateYear, MonthOfYear, dayOfMonth, hour, min);
                            DateTimeDialog.setTimeFromCalendar(calendar);
                        }
                    });


            // Records the picker's height once after its first layout, then removes itself so
            // later layouts do not fire it again.
            datePicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    DateTimeDialog.setDialogHeight(datePicker.getHeight());
                    datePicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            DatePickerUtils.disableEditing(datePicker, getView());
        }

    }

    //---------------------------------------------------------------------

    public static class TimeFragment extends Fragment
    {

        public static TimeFragment newInstance(Bundle bundle)
        {
            TimeFragment fragment = new TimeFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View dateLayout = inflater.inflate(R.layout.dialog_fragment_time_to, container, false);

            return dateLayout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // The picker starts at the hour (0–23) and minute of the shared selectedTimeMillis,
            // which the rounding or the date page may already have changed.
            TimePicker timePicker = (TimePicker) getView().findViewById(R.id.timePicker);

            final Calendar calendar = Calendar.getInstance();
            final int selectedHour;
            final int selectedMinutes;
            calendar.setTime(new Date(selectedTimeMillis));
            calendar.setTime(new Date(selectedTimeMillis));
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinutes = calendar.get(Calendar.MINUTE);
            timePicker.setCurrentHour(selectedHour);
            timePicker.setCurrentMinute(selectedMinutes);

            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
            {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute)
                {

                    // Keeps the year, month, day and seconds of the stored time and replaces only
                    // hour and minute. For example, with the clock at 10:00, picking 09:00 for the
                    // current day stores the current time, because setTimeFromCalendar rejects the
                    // past.
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(new Date(selectedTimeMillis));

                    calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH), hour, minute);
                    DateTimeDialog.setTimeFromCalendar(calendar1);

                }

            });
        }
    }
}
