/*
 * Shows a list of GroupWall subtasks in a RecyclerView, one holder_subtask_item row each, with
 * title, completion checkbox, due date and priority label. Binding reads each row's status, due
 * date and priority. When isTaskEdit is false, a tap on the checkbox flips the subtask between
 * status "3" (completed) and "2", sends the change through checkCircle and then calls the
 * listener's edit. When isTaskEdit is true, a tap on the card only calls edit. A tap on the row
 * itself calls the listener's sub with the row's current adapter position.
 */
package com.zoho.mail.streams.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.loader.TaskLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SubTasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Scratch value rewritten on every bind and every checkbox tap; it is true when the last row
     * touched was not completed, and it is not tied to any one row.
     */
    private boolean statusOpen;
    /**
     * Backing list; the constructor replaces it with the caller's own list object, so both share
     * the same data.
     */
    public ArrayList<GroupWall> tasks = new ArrayList<>();
    Groups mGroup;
    private boolean isFirstName;
    /**
     * Chooses the click wiring in onBindViewHolder: false makes the checkbox toggle completion,
     * true makes a card tap call edit.
     */
    private boolean isTaskEdit;
    /**
     * Receives row clicks; the checkbox and card paths call it without a null check, so it must be
     * set before those taps happen.
     */
    private SubTaskListener subTaskListener;

    public SubTasksAdapter() {

    }

    public SubTasksAdapter(ArrayList<GroupWall> searchGroups, boolean isTaskEdit, Groups groups) {
        this.mGroup = groups;
        tasks = searchGroups;
        this.isTaskEdit = isTaskEdit;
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
            if (tasks.get(position).getTasksStatus() != null && tasks.get(position).getTasksStatus().equals("3")) {
                subTaskHolder.subtaskcircle.setImageResource(R.drawable.checkbox_checked);

                statusOpen = false;
            } else {
                subTaskHolder.subtaskcircle.setImageResource(R.drawable.checkbox_unchecked);
                statusOpen = true;
            }

            // A null or blank due date shows the grey "No DueDate" text; any other value is shown
            // as given, unformatted, in dark text.
            if (tasks.get(position).getTasksDueDate() == null || tasks.get(position).getTasksDueDate().trim().isEmpty()) {
                subTaskHolder.timer.setText("No DueDate");
                subTaskHolder.timer.setTextColor(Color.parseColor("#8f9192"));
            } else {
                subTaskHolder.timer.setText(tasks.get(position).getTasksDueDate());
                subTaskHolder.timer.setTextColor(Color.parseColor("#212121"));
            }


            subTaskHolder.guideLine.setVisibility(View.VISIBLE);

            String priorityStatus;
            // Priority must be non-null and numeric here, since it is compared and later parsed
            // with Integer.parseInt: "2" maps to High, "3" to Medium, and every other number, such
            // as "1", to Low.
            if (tasks.get(position).getTasksPriority().equals("2")) {
                priorityStatus = "High";
            } else if (tasks.get(position).getTasksPriority().equals("3")) {
                priorityStatus = "Medium";
            } else {
                priorityStatus = "Low";
            }

            // Only one of the two click listeners is set per bind, chosen by isTaskEdit.
            if (!isTaskEdit) {

                subTaskHolder.subtaskcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads this row's current status. Status "3" gives statusOpen
                        // true, so the box is unchecked and "2" is sent and stored. Example:
                        // status "2" gives statusOpen false, so the box turns checked and "3" is
                        // sent and stored.
                        statusOpen = "3".equals(tasks.get(position).getTasksStatus());
                        subTaskHolder.subtaskcircle.setImageResource(!statusOpen ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
                        // The server call takes statusOpen directly, so it can run before the
                        // local status is changed.
                        checkCircle(tasks.get(position), statusOpen);
                        if (statusOpen) {
                            tasks.get(position).setTasksStatus("2");
                        } else {
                            tasks.get(position).setTasksStatus("3");
                        }
                        // Runs after the status is updated so the listener sees the new value;
                        // position is the one captured when the row was bound.
                        subTaskListener.edit(position);

                    }
                });
            } else {
                subTaskHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subTaskListener.edit(position);
                    }
                });
            }
            ((TextView) subTaskHolder.priority).setText(priorityStatus);

            ((TextView) subTaskHolder.priority).setTextColor(TaskLoader.setPriority(Integer.parseInt(tasks.get(position).getTasksPriority()), false));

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


        }
    }

    public class SubTaskHolder extends RecyclerView.ViewHolder {
        private View priority;
        private TextView summary;
        private TextView timer;
        public TextView assineeName;
        private ImageView subtaskcircle;
        private SubTaskAttachmentView attachmentView;
        private View guideLine;
        private RelativeLayout relativeLayout;

        public SubTaskHolder(View v) {
            super(v);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            priority = v.findViewById(R.id.priority_subtask);
            summary = v.findViewById(R.id.task_summary);
            timer = v.findViewById(R.id.timer_icon);
            guideLine = v.findViewById(R.id.guideLine);
            subtaskcircle = v.findViewById(R.id.lefticon);
            relativeLayout = v.findViewById(R.id.card_view);

            // A tap on the whole row reads its adapter position at click time, not bind time, and
            // does nothing when no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subTaskListener != null) {
                        subTaskListener.sub(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Sends "2" when statusOpen is true and "3" otherwise, with the task's group id and id.
     * Nothing is sent while offline, and success is only logged. Errors and any thrown exception
     * are dropped, so the status the caller stored locally stays even if the server keeps the old
     * one.
     */
    private void checkCircle(final GroupWall task, boolean statusOpen) {
        try {
            if (NetworkUtil.isOnline()) {
                ZStreamsAPI.getInstance().onTaskComplete(task.getGroupId(), task.getId(), statusOpen ? "2" : "3", new StreamsCallBack<Boolean>() {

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
     * sub is called for a row tap, and edit after a checkbox toggle or card tap. newSubTask is not
     * called anywhere in this adapter.
     */
    public interface SubTaskListener {
        void sub(int position);

        void edit(int position);

        void newSubTask();
    }
}
