/*
 * Helpers for tasks. addTask sends request 103 with the task fields as string parameters and hands
 * the JSON reply to ResponseParser.parseTaskAdd, which reports to the result callback, while a
 * network error goes straight to result.onError. getPriorityColor and getPriorityName map the
 * priority codes 2, 3 and 4 to a display color and a name, and any other code falls to a default.
 */
package app.feed3;

import android.graphics.Color;
import android.util.Pair;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;

import app.response.ApiCallback;
import app.response.ResponseParser;
import app.response.StreamsApi2;
import app.response.StreamsRequests;

/**
 * Provides helpers for task-related operations such as adding tasks and
 * resolving priority aesthetics.
 */
public class TaskUtils {

    /**
     * Every parameter value goes through String.valueOf, so a null entityId or title is sent as
     * the text "null". statusOld, statusNew and loggerMessage are passed through as the trailing
     * arguments of sendRequest. Any exception while sending is swallowed, and result is never
     * called.
     */
    public static void addTask(String entityId,
                               boolean setStatus,
                               int priority,
                               boolean setSubTask,
                               boolean setAssignee,
                               String targetGroupId,
                               String title,
                               boolean setAttachment,
                               String groupId,
                               boolean setSummary,
                               final ApiCallback<String> result,
                               String statusOld,
                               String statusNew,
                               String loggerMessage) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("taction", "addTaskasNew"));
        params.add(new Pair<>("entityId", String.valueOf(entityId)));
        params.add(new Pair<>("setStatus", String.valueOf(setStatus)));
        params.add(new Pair<>("setSubTask", String.valueOf(setSubTask)));
        params.add(new Pair<>("setAssignee", String.valueOf(setAssignee)));
        params.add(new Pair<>("frmGroupId", String.valueOf(targetGroupId)));
        params.add(new Pair<>("title", String.valueOf(title)));
        params.add(new Pair<>("setAttachment", String.valueOf(setAttachment)));
        params.add(new Pair<>("groupId", String.valueOf(groupId)));
        params.add(new Pair<>("setSummary", String.valueOf(setSummary)));

        try {
            StreamsRequests.sendRequest(103, new StreamsApi2.RequestCallback() {
                @Override
                public void onError(VolleyError volleyError) {
                    result.onError(volleyError);
                }

                @Override
                public void onSuccess(Object data) {
                    ResponseParser.getInstance().parseTaskAdd((JSONArray) data, result);
                }
                }, params, statusOld, statusNew, loggerMessage);
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Code 2 gives #f00404, 3 gives #8C000000, which is parsed as ARGB and so has an alpha byte,
     * and 4 gives #2470f0. Any other code, such as 1 or 0, gives #cecece.
     */
    public static int getPriorityColor(int taskPriority, boolean isColored) {
        Color.parseColor("#AE6118");
        Color.parseColor("#cecece");

        switch (taskPriority) {
            case 2:
                return Color.parseColor("#f00404");
            case 3:
                return Color.parseColor("#8C000000");
            case 4:
                return Color.parseColor("#2470f0");
            default:
                return Color.parseColor("#cecece");
        }
    }

    /**
     * Code 3 and every unknown code both give "Medium", so the name alone cannot tell them apart.
     */
    public static String getPriorityName(int taskPriority) {
        switch (taskPriority) {
            case 2:
                return "High";
            case 3:
                return "Medium";
            case 4:
                return "Low";
            default:
                return "Medium";
        }
    }
}
