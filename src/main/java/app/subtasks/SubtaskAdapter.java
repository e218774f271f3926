/*
 * Shows subtasks as rows with a checkbox, title, due date and priority, and lets the user toggle
 * each one between status "3" and "2". A toggle flips the icon, posts the new status through
 * StreamsApi2, updates the Note in place and then tells the SubtaskListener. A failed request puts
 * the old status back and redraws all rows. In read-only mode the checkbox does nothing, and a
 * click on the card only reports onStatusChanged; a click on the row reports onItemClick with the
 * holder's adapter position.
 */
package app.subtasks;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;

import app.feed.Note;
import app.feed.Group2;

import app.feed3.TaskUtils;
import app.files.Logger2;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SubtaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SubtaskListener listener;
    /**
     * The constructor stores the caller's list reference itself, so status changes made by clicks
     * land in the caller's Note objects.
     */
    public ArrayList<Note> subtasks = new ArrayList<>();
    Group2 group2;
    private boolean readOnly;

    /**
     * onItemClick comes from a row click. onStatusChanged comes after a checkbox toggle or, in
     * read-only mode, after a card click.
     */
    public interface SubtaskListener {
        void onItemClick(int position);

        void onStatusChanged(int position);
    }

    /**
     * All rows share this one field, and each bind and each click overwrites it, so it only has
     * meaning right after being set.
     */
    private boolean checked;

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public SubtaskAdapter(ArrayList<Note> subtasks, boolean readOnly, Group2 group2) {
        this.group2 = group2;
        this.subtasks = subtasks;
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        return subtasks != null ? subtasks.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default view type, which matches the single holder kind built in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }


    public void setListener(SubtaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever builds SubtaskViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder instanceof SubtaskViewHolder) {
            SubtaskViewHolder subtaskHolder = (SubtaskViewHolder) holder;
            ((SubtaskViewHolder) subtaskHolder).summaryView.setText(subtasks.get(position).getTitle());
            String pattern = "dd MMM yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

            // status "3" shows the subtask as checked
            if (subtasks.get(position).getTaskStatus() != null && subtasks.get(position).getTaskStatus().equals("3")) {
                ((SubtaskViewHolder) subtaskHolder).leftIcon.setImageResource(R.drawable.checkbox_checked);
                // checked holds the inverse of the shown state: false when the box is drawn
                // checked (status "3"), true otherwise. A click takes it again from its own row.
                checked = false;
            } else {
                ((SubtaskViewHolder) subtaskHolder).leftIcon.setImageResource(R.drawable.checkbox_unchecked);
                checked = true;
            }
            // A due date that is null, empty or only spaces shows "No DueDate" in grey; any other
            // value is shown as stored, in dark text.
            if (subtasks.get(position).getDueDate() != null && !subtasks.get(position).getDueDate().trim().isEmpty()) {

                ((SubtaskViewHolder) subtaskHolder).timerView.setText(subtasks.get(position).getDueDate());
                ((SubtaskViewHolder) subtaskHolder).timerView.setTextColor(Color.parseColor("#212121"));

            } else {
                ((SubtaskViewHolder) subtaskHolder).timerView.setText("No DueDate");
                ((SubtaskViewHolder) subtaskHolder).timerView.setTextColor(Color.parseColor("#8f9192"));

            }
            ((SubtaskViewHolder) subtaskHolder).guideline.setVisibility(View.VISIBLE);

            String sortIndex;
            // Maps "2" to High, "3" to Medium and any other value to Low. getPriority must not be
            // null here, and it must also parse as an integer for the colour lookup below.
            if(subtasks.get(position).getPriority().equals("2")) {
                sortIndex = "High";
            }else if(subtasks.get(position).getPriority().equals("3")) {
                sortIndex = "Medium";
            }else {
                sortIndex = "Low";
            }
            if (!readOnly) {
                ((SubtaskViewHolder) subtaskHolder).leftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the row's status at click time. A row at "3" gives true, so the
                        // icon turns unchecked, "2" is sent and the Note becomes "2". Any other
                        // status gives false, so the icon turns checked, "3" is sent and the Note
                        // becomes "3".
                        checked = "3".equals(subtasks.get(position).getTaskStatus());
                        ((SubtaskViewHolder) holder).leftIcon.setImageResource(!checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
                        // The request goes out before the local status is set below. If the
                        // request fails, its callback later overwrites that local value.
                        postStatusChange(subtasks.get(position), checked);
                        if (checked) {
                            subtasks.get(position).setTaskStatus("2");
                        } else {
                            subtasks.get(position).setTaskStatus("3");
                        }
                        // Called after the Note already holds the toggled status, so the listener
                        // sees the new value.
                        listener.onStatusChanged(position);
                    }
                });
            }else {
                ((SubtaskViewHolder) subtaskHolder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStatusChanged(position);
                    }
                });
            }

            ((TextView) ((SubtaskViewHolder) subtaskHolder).priorityView).setText(sortIndex);
            ((TextView) ((SubtaskViewHolder) subtaskHolder).priorityView).setTextColor(TaskUtils.getPriorityColor(Integer.parseInt(subtasks.get(position).getPriority()), false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same subtask row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_subtask_item, parent, false);
        return new SubtaskViewHolder(view);

    }

    /*
     * ViewHolder for rendering a single subtask row.
     * */
    public class SubtaskViewHolder extends RecyclerView.ViewHolder {

        private View priorityView;
        private TextView summaryView;
        private TextView timerView;
        private View guideline;
        private ImageView leftIcon;
        private RelativeLayout cardView;

        public SubtaskViewHolder(View view) {
            super(view);
            // The holder stores itself on its item view under TAG_VIEW_HOLDER, so code holding
            // only the view can get back to it.
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
            priorityView = (View) view.findViewById(R.id.priority_subtask);
            summaryView = (TextView) view.findViewById(R.id.task_summary);
            timerView = (TextView) view.findViewById(R.id.timer_icon);
            guideline = (View) view.findViewById(R.id.guideLine);
            leftIcon = (ImageView) view.findViewById(R.id.lefticon);
            cardView = (RelativeLayout) view.findViewById(R.id.card_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks made before setListener is called are ignored. The position is read
                    // at click time, so it reflects moves made after binding.
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Sends "2" for true and "3" for false, and only while the network is available. A failure or
     * a network error puts back the status the click replaced ("3" for true, "2" for false) and
     * redraws the rows.
     */
    private void postStatusChange(final Note note, boolean state) {
        // Captures the Note and the sent state and runs only from the request callbacks. It
        // redraws every row because the note's position isn't known here.
        final Runnable revert = () -> {
            note.setTaskStatus(state ? "3" : "2");
            notifyDataSetChanged();
        };
        // Any exception from the network check or the request call is caught and ignored, leaving
        // the toggled local status in place.
        try {
            // With no network nothing is sent and nothing is reverted, so the toggled status stays
            // on the local Note only.
            if (NetworkUtils.isNetworkAvailable()) {
                StreamsApi2.getInstance().changeTaskStatus(note.getGroupId(), note.getTitleText(), state ? "2" : "3",
                        new ApiCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean object) {
                                // Success only logs the returned flag, and the status set by the
                                // click is kept.
                                Logger2.INSTANCE.logDebug("testsub", "onCompletesub: " + object, null);
                            }

                            @Override
                            public void onFailure(StreamsException error) {
                                revert.run();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                revert.run();
                            }
                        }, "ALL TASK STATUS CHANGE", "DETAIL_PAGE_MORE_GROUP", "Task Status Changed");
            }
        } catch (Exception e) {
        }

    }
}
