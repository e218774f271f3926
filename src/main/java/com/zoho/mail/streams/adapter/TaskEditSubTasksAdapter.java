/*
 * Shows a list of Task subtasks in a RecyclerView with title, completion checkbox, due date and
 * priority label. Binding fills each row from its Task getters. When isTaskEdit is false, the
 * checkbox also toggles the subtask and passes the change to checkCircle. A tap on a row passes
 * that Task and its current position to the listener's edit. The listener can come from the
 * constructor or from setSubTaskListener, and the row click skips it when it is null.
 */
package com.zoho.mail.streams.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.compose.task.SubTaskAttachmentView;
import com.zoho.mail.streams.db.model.Task;
import com.zoho.mail.streams.loader.TaskLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists Task subtasks using the same row layout as SubTasksAdapter. Status "3" means completed.
 * Toggling the circle here sets the subtask's status and sends the change to the server; it does
 * not notify the listener.
 */
public class TaskEditSubTasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Scratch value rewritten on every bind and checkbox tap; it is not tied to any one row.
     */
    private boolean statusOpen;
    /**
     * Backing list; the constructor replaces it with the caller's own list object.
     */
    public ArrayList<Task> tasks = new ArrayList<>();
    private boolean isFirstName;
    /**
     * When true, no checkbox listener is set, so rows only respond to the row click.
     */
    private boolean isTaskEdit;
    private SubTaskListener subTaskListener;

    public TaskEditSubTasksAdapter() {

    }

    /**
     * Takes the list and listener together, so rows can report clicks as soon as they are bound.
     */
    public TaskEditSubTasksAdapter(ArrayList<Task> searchGroups, boolean isTaskEdit, SubTaskListener subTaskListener) {
        tasks = searchGroups;
        this.isTaskEdit = isTaskEdit;
        this.subTaskListener = subTaskListener;
    }

    /**
     * Returns the backing list itself as a raw ArrayList, so it reflects statuses toggled in this
     * adapter.
     */
    public ArrayList getTasks() {
        return tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_subtask_item, parent, false);
        return new SubTaskHolder(view);

    }

    public void setSubTaskListener(SubTaskListener subTaskListener) {
        this.subTaskListener = subTaskListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SubTaskHolder) {

            Log.d("TAG", "onBindViewHolder clicked: " + new Gson().toJson(tasks.get(position)));
            SubTaskHolder subTaskHolder = (SubTaskHolder) holder;
            subTaskHolder.summary.setText(tasks.get(position).getTitle());

            SimpleDateFormat month_date = new SimpleDateFormat("dd MMM yyyy");

            // Status "3" counts as completed and shows the checked box; null or any other status
            // shows it unchecked.
            if (tasks.get(position).getStatus() != null && tasks.get(position).getStatus().equals("3")) {
                subTaskHolder.subtaskcircle.setImageResource(R.drawable.checkbox_checked);

                statusOpen = false;
            } else {
                subTaskHolder.subtaskcircle.setImageResource(R.drawable.checkbox_unchecked);
                statusOpen = true;
            }
            // The due date text is shown exactly as the Task returns it, with no placeholder and
            // no color change.
            subTaskHolder.timer.setText(tasks.get(position).getDueDate());

            String priorityStatus;
            // The priority is turned into a string before comparing: 2 gives High, 3 gives Medium
            // and anything else gives Low. The same raw value goes to TaskLoader.setPriority for
            // the text color.
            if (String.valueOf(tasks.get(position).getPriority()).equals("2")) {
                priorityStatus = "High";
            } else if (String.valueOf(tasks.get(position).getPriority()).equals("3")) {
                priorityStatus = "Medium";
            } else {
                priorityStatus = "Low";
            }

            if (!isTaskEdit) {

                subTaskHolder.subtaskcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is taken from this row's own subtask: a completed one
                        // reopens, any other one completes. It is kept in the subtask, so a
                        // second tap turns it back.
                        statusOpen = "3".equals(tasks.get(position).getStatus());
                        // The icon follows the new state: statusOpen true (a completed task being
                        // reopened) shows the unchecked box.
                        subTaskHolder.subtaskcircle.setImageResource(!statusOpen ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
                        tasks.get(position).setStatus(statusOpen ? "2" : "3");
                        // Called after the status is stored on the Task, and it receives
                        // statusOpen to pick the value it sends.
                        checkCircle(tasks.get(position), statusOpen);

                    }
                });
            }

            ((TextView) subTaskHolder.priority).setText(priorityStatus);

            ((TextView) subTaskHolder.priority).setTextColor(TaskLoader.setPriority(tasks.get(position).getPriority(), false));

        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return tasks != null ? tasks.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);

            // A tap on this holder's whole row asks the listener for a new subtask, and only when
            // a listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subTaskListener != null) {
                        subTaskListener.newSubTask();
                    }
                }
            });

        }
    }

    public class SubTaskHolder extends RecyclerView.ViewHolder {
        private View priority;
        private TextView summary;
        private TextView timer;
        public TextView assineeName;
        private ImageView subtaskcircle;
        private SubTaskAttachmentView attachmentView;

        public SubTaskHolder(View v) {
            super(v);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            priority = v.findViewById(R.id.priority_subtask);
            summary = v.findViewById(R.id.task_summary);
            timer = v.findViewById(R.id.timer_icon);
            subtaskcircle = v.findViewById(R.id.lefticon);

            // Reads getAdapterPosition at click time and passes both the Task at that position and
            // the position itself.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subTaskListener != null) {
                        subTaskListener.edit(tasks.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Sends "2" when statusOpen is true and "3" otherwise, with the task's group id. It only runs
     * while online, and success is only logged. Errors and thrown exceptions are dropped, so the
     * status already stored on the Task stays as set.
     */
    private void checkCircle(final Task task, boolean statusOpen) {
        try {
            if (NetworkUtil.isOnline()) {
                ZStreamsAPI.getInstance().onTaskComplete(task.getGroupId(), "1", statusOpen ? "2" : "3", new StreamsCallBack<Boolean>() {

                    @Override
                    public void onComplete(Boolean data) {
                        Log.e("testsub", "onCompletesub: " + data);
                    }

                    @Override
                    public void onException(ApiException e) {

                    }

                    @Override
                    public void onVolleyException(VolleyError error) {

                    }
                }, "ALL TASK STATUS CHANGE", "DETAIL_PAGE_MORE_GROUP", "Task Status Changed");
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * edit receives the Task as well as its position; newSubTask is called only from the
     * ViewHolder row click.
     */
    public interface SubTaskListener {
        void edit(Task task, int position);

        void newSubTask();
    }
}
