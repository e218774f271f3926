/*
 * Builds the task actions used by the compose screens: a server call that copies an entity as a
 * new task, a priority popup, a due-date picker, and lookups that turn a priority code into a
 * colour or a label. Priority travels as an int where 2 is high, 3 is medium and 4 is low. The
 * popup produces these codes, and setPriority and setPriorityName read them back. Except for the
 * two lookups, results reach callers only through the callback interfaces they pass in.
 */
package com.zoho.mail.streams.loader;

import com.zoho.mail.jambav.util.Constants;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import android.widget.Toast;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.JsonParser;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.events.DateTimeDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class TaskLoader {

    /**
     * Not set by onDueDatePicker, whose listener callbacks reach the dialog that is showing
     * through a local variable.
     */
    static DateTimeDialog dialog;

    /**
     * Sends every argument as a string form field, with taction set to addTaskasNew.
     * String.valueOf turns the boolean flags into "true" or "false", and turns a null id or title
     * into the text "null". On success the response is cast to a JSONArray and passed to
     * parseTaskPAN, which reports to streamsCallBack. A network error goes to
     * streamsCallBack.onVolleyException.
     */
    public static void sendTaskAsNew(String entityId, boolean status, int entityType, boolean subTask, boolean assignee, String fromGrouId, String title, boolean attachment, String groupId, boolean summary, final StreamsCallBack<String> streamsCallBack, String trackApi, String trackGroup, String trackEvent) {
        ArrayList<Pair<String, String>> dataList = new ArrayList<>();
        dataList.add(new Pair("taction", "addTaskasNew"));
        dataList.add(new Pair("entityId", String.valueOf(entityId)));
        dataList.add(new Pair("setStatus", String.valueOf(status)));
        dataList.add(new Pair("setSubTask", String.valueOf(subTask)));
        dataList.add(new Pair("setAssignee", String.valueOf(assignee)));
        dataList.add(new Pair("frmGroupId", String.valueOf(fromGrouId)));
        dataList.add(new Pair("title", String.valueOf(title)));
        dataList.add(new Pair("setAttachment", String.valueOf(attachment)));
        dataList.add(new Pair("groupId", String.valueOf(groupId)));
        dataList.add(new Pair("setSummary", String.valueOf(summary)));
        try {
            ApiCall.createApiCall(Constants.TASK, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(final Object response) {
                    JsonParser.getInstance().parseTaskPAN((JSONArray) response, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    streamsCallBack.onVolleyException(error);
                }
            }, dataList, trackApi, trackGroup, trackEvent);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a popup inflated from task_priority_menu, anchored to view, and reports the chosen
     * priority code to iTaskPriority.
     */
    public static void onTaskPriority(View view, ComposeActivity.ITaskPriority iTaskPriority) {
        PopupMenu popup = new PopupMenu(StreamsApplication.getInstance(), view);
        popup.getMenuInflater().inflate(R.menu.task_priority_menu, popup.getMenu());
        try {
            // Force the popup menu to show item icons via its hidden helper
            Field[] fields = popup.getClass().getDeclaredFields();
            // If no declared field is named mPopup, the loop ends and the menu keeps its default
            // icon handling. Any reflection failure, such as a missing setForceShowIcon method, is
            // printed, and the menu is still shown.
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Starts at 3, so any item other than high or low reports medium. High reports 2
                // and low reports 4.
                int priority = 3;
                switch (item.getItemId()) {
                    case R.id.high:
                        priority = 2;
                        break;
                    case R.id.low:
                        priority = 4;
                        break;
                }
                iTaskPriority.onPriority(priority);
                return false;
            }
        });
    }

    /**
     * Maps a priority code to a colour int: 3 gives translucent black, 2 red, 4 blue, and any
     * other value light grey.
     */
    public static int setPriority(int priority, boolean isTextView) {
        switch (priority) {
            case 3:
                return Color.parseColor("#8C000000");
            case 2:
                return Color.parseColor("#f00404");
            case 4:
                return Color.parseColor("#2470f0");
            default:
                return Color.parseColor("#cecece");
        }
    }

    /**
     * Opens a DateTimeDialog seeded with date, or with the current time when date is null. The
     * picked date reaches iDueDate only when it is not in the past.
     */
    public static void onDueDatePicker(Date date, FragmentActivity context, ComposeActivity.IDueDate iDueDate) {
        if (date == null)
            date = Calendar.getInstance().getTime();
        final Calendar startSet = Calendar.getInstance();
        date = date == null ? Calendar.getInstance().getTime() : date;
        startSet.setTime(new Date(date.getTime()));
        final DateTimeDialog dialog = new DateTimeDialog();
        dialog.getArguments().putLong("date_time_long", date.getTime());
        dialog.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                // Accepts a pick that falls on today, even at an earlier hour, or any moment after
                // now. For example, at 15:00 a pick of 09:00 today is accepted. A pick of 23:00
                // yesterday shows the cant_select_past_days toast and leaves the dialog open.
                if (DateUtils.isToday(new Date(dialog.getDateAndTime()).getTime()) || new Date(dialog.getDateAndTime()).after(Calendar.getInstance().getTime())) {
                    iDueDate.onChangeDueDate(new Date(dialog.getDateAndTime()));
                    dialog.dismiss();
                } else
                    Toast.makeText(StreamsApplication.getInstance(), R.string.cant_select_past_days, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {

            }
        });
        dialog.getArguments().putInt("date_or_time", 1);
        dialog.show(context.getSupportFragmentManager(), "DateTimeDialog");
    }

    /**
     * Uses the same 2, 3 and 4 codes as setPriority, and falls back to Medium for any other value.
     */
    public static String setPriorityName(int priority) {
        switch (priority) {
            case 3:
                return "Medium";
            case 2:
                return "High";
            case 4:
                return "Low";
        }
        return "Medium";
    }

}
