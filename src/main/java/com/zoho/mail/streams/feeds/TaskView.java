/*
 * A compound Android view that shows one task note: its title, description, due date and
 * completion checkbox, plus a list of subtasks on detail pages. bind stores the note, the
 * detail-page flag and the card callback, then populate fills every child view, works out the edit
 * right and wires the click and long-click listeners. Toggling the main checkbox updates the view
 * at once and then sends the flipped status through StreamsApi2. The answer either stores the new
 * status in the local GROUP_WALL table (and, for completion, marks every subtask done) or turns
 * the box back. The inner adapter shares task, canEdit, isDetailPage and pendingUpdate with the
 * outer view and sends each subtask's own status change the same way.
 */
package com.zoho.mail.streams.feeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.ui.ExpandedListView;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.comments.CommentsActivity;

import app.feed.Note;

import java.util.ArrayList;

import app.ui.NetworkUtils;

import app.feed2.FeedCardActions;

import app.response.StreamsException;
import app.response.ApiCallback;
import app.response.StreamsApi2;

import app.feed3.GroupRepository;
import app.feed3.ContactStore;

import app.files.TextUtils2;
import app.files.SSOManager;

import app.store.StreamDatabaseHelper;

/**
 * Inflates view_task into itself. All state below belongs to the one note last passed to bind, so
 * every method after the constructor expects bind to have run.
 */
public class TaskView extends LinearLayout {

    /**
     * Set only to true, in populate. Both checkbox listeners read it to decide whether a tap may
     * send a status change.
     */
    private boolean canEdit = false;

    /**
     * Card actions passed in bind. When non-null, contact taps are handed to it instead of opening
     * a profile directly.
     */
    private FeedCardActions callback;

    private ExpandedListView subtaskList;
    private SubtaskAdapter subtaskAdapter;
    private TextView descriptionView;
    private TaskSpanTitleView titleView;
    private TextView timerView;
    private LinearLayout optionsLayout;
    private CheckBox statusCheckBox;
    private boolean isDetailPage;
    /**
     * The note being shown. Nearly every method dereferences it, so bind must come before populate
     * or any status change.
     */
    private Note task;
    /**
     * Raised when the main task is marked complete locally and cleared by any answer from the
     * server. While it is true, the adapter draws every subtask row as checked and struck through.
     */
    public boolean pendingUpdate;

    private String groupName;
    /**
     * The note's zuid value, compared ignoring case with the current user's zuid in populate to
     * grant editing.
     */
    private String ownerZuid;

    private TextView moreButton;

    /**
     * Looks up all child views right after inflating, so they exist before bind. The adapter is
     * attached to the subtask list with no rows yet.
     */
    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_task, this);
        subtaskList = this.findViewById(R.id.task_listview);
        statusCheckBox = this.findViewById(R.id.subtask_checkable);
        titleView = this.findViewById(R.id.task_title);
        titleView.setContentDescription("main Task Title");
        timerView = this.findViewById(R.id.task_timer);
        optionsLayout = this.findViewById(R.id.task_options);
        subtaskAdapter = new SubtaskAdapter(getContext(),R.layout.view_feed_task_item);
        subtaskList.setAdapter(subtaskAdapter);
        subtaskList.setItemsCanFocus(false);

        moreButton = this.findViewById(R.id.task_more);

        descriptionView = this.findViewById(R.id.task_description);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.openDetail();
            }
        });
        // A tap anywhere else on the card also opens the detail, but only when a callback has been
        // bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.openDetail();
                }
            }
        });
    }

    /**
     * The three fields must be set before populate reads them. Any exception thrown while
     * populating is printed and swallowed, which can leave the views only partly filled.
     */
    public void bind(Note task, boolean isDetailPage, FeedCardActions callback) {
        this.task = task;
        this.isDetailPage = isDetailPage;
        this.callback = callback;
        try {
            populate();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /** Shows the given due date in the due-date line, as CommentsFragment passes it. */
    public void setTaskTitle(String dueDate) {
        timerView.setText(dueDate);
    }

    public void setTaskText(String description) {
        descriptionView.setText(description);
    }

    /**
     * Removes the matching row from the adapter's own copy of the list only; task.getSubtasks() is
     * not changed.
     */
    public void removeSubtask(String id){
        subtaskAdapter.removeItem(id);
    }


    /**
     * Can be called again to redraw, since each listener set here replaces the previous one
     * instead of adding another.
     */
    public void populate(){
        String createdBy = null;
        // For shared tasks, getGroupId() is used as the groupId to look up the group owner. That
        // owner later grants edit rights.
        if (task.isShared())
            createdBy = (String) StreamDatabaseHelper.getInstance().queryColumnValue("groupOwner",
                    "GROUPS", "groupId",
                    task.getGroupId(), 3);

        groupName = task.getOwnerZuid();


        ownerZuid = task.getZuidValue();


        try {
            // Counts stored subtasks using the note's title text as its post id. A count of 0
            // leaves the more button's earlier text in place and hides the button.
            int subtaskCount = StreamDatabaseHelper.getInstance().countSubtasks(task.getTitleText());
            if(subtaskCount > 0) {
                // Picks the plural string for more than one subtask: a count of 4 formats
                // view_more_subtasks with 4, while a count of 1 uses view_more_subtask.
                String subtasks = subtaskCount > 1 ? getResources().getString(R.string.view_more_subtasks) : getResources().getString(R.string.view_more_subtask);

                moreButton.setText(String.format(subtasks, subtaskCount));
                moreButton.setTypeface(Typeface.MONOSPACE);
            }

            try {
                // The more button appears only on the feed, never on the detail page, and only
                // when there are subtasks.
                moreButton.setVisibility(!isDetailPage && subtaskCount > 0 ? View.VISIBLE : View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Editing is granted if any of three things holds: the current user owns the group of a
        // shared task, the task is pinned, or the current user's zuid equals the note's zuid,
        // ignoring case.
        if ((createdBy != null && createdBy.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) || task.isPinned() || ownerZuid.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            canEdit = true;
        }
        try{
            // The description shows only on the detail page and only when it is non-empty. On the
            // feed it is always hidden.
            if(task.getDescription().length() > 0 && isDetailPage){
                descriptionView.setLongClickable(true);
                descriptionView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Copies the title and description, joined by one space, to the clipboard.
                        // The view's context must be an Activity for this cast.
                        String content = task.getTaskTitle()+" "+task.getDescription();
                        StreamsApplication.copyToClipboard((Activity)getContext(), content);
                        return true;
                    }
                });
                // Turns the escaped apostrophe entity, plain or double-escaped, back into an
                // apostrophe before display.
                descriptionView.setText(task.getDescription().replace("&#39;", "'").replace("&amp;#39;","'"));
                descriptionView.setVisibility(View.VISIBLE);
            }else{
                descriptionView.setVisibility(View.GONE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        // The adapter always receives the subtasks when the list is non-null. The list itself is
        // visible only on the detail page and only when it has rows.
        if (task.getSubtasks() != null){
            boolean detailPage = isDetailPage;
            subtaskAdapter.setItems(task.getSubtasks());
            subtaskList.setVisibility(isDetailPage && !task.getSubtasks().isEmpty() ? View.VISIBLE: View.GONE);
        }

        timerView.setText(task.getDueDate());

        // The due date and the options row share one visibility: both show only for a non-empty
        // due date.
        if(!TextUtils2.isEmptyText(task.getDueDate())){
            timerView.setVisibility(VISIBLE);
            optionsLayout.setVisibility(VISIBLE);
        }else{
            timerView.setVisibility(GONE);
            optionsLayout.setVisibility(GONE);
        }

        titleView.setLongClickable(true);
        // A long press on the title both opens its context menu and copies the title and
        // description to the clipboard.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                titleView.showContextMenu();
                String content = task.getTaskTitle()+" "+task.getDescription();
                StreamsApplication.copyToClipboard((Activity)getContext(), content);
                return true;
            }
        });

        titleView.setOnTaskTitleListener(new TaskSpanTitleView.OnTaskTitleListener() {
            @Override
            public void onContactClick(String zuid) {
                // With a callback, a contact tap reaches openProfileLink only when invites are
                // shown. Without one, the detail page opens the user's profile feed itself, but
                // not for the current user's own zuid.
                if(callback != null){
                    if(task.isShowInvite())
                        callback.openProfileLink(zuid,task.getGroupId());
                }else if(isDetailPage && task.isShowInvite() && !String.valueOf(zuid).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())){
                    final Bundle args = new Bundle();

                    ContactStore.getContactByColumn("ZUID", String.valueOf(zuid));
                    args.putString("view", "userPost");
                    args.putString("hashTag", null);
                    args.putString("userId", zuid);
                    args.putBoolean("favourite", false);
                    args.putString("actiontype", "viewGroupData");
                    args.putString("groupid", task.getGroupId());

                    ProfileActivity.launchFeed((Activity)getContext(), args);
                }
            }

            @Override
            public void onTitleClick(String tag) {
                if(isDetailPage){
                    if(tag != null){
                        Bundle b = new Bundle();
                        b.putString("view", "userPost");
                        b.putString("hashTag", null);
                        b.putString("userId", tag);
                        b.putBoolean("favourite", false);
                        b.putString("actiontype", "viewGroupData");
                        b.putString("groupid", task.getGroupId());
                    }
                }else {
                    // Outside the detail page, a title tap opens the comments screen for this
                    // task, identified by its group id and title text.
                    CommentsActivity.launchFromEntity((Activity)getContext(), null, task.getGroupId(), task.getTitleText(), null, task, false);
                }
            }
        });
        titleView.setTitle(task.getPriority(), task.getZuidValue(), task.getContactName(), task.getTaskTitle(), task.getTitle());
        // Flags are cleared first so a reused view does not keep a strike from an earlier note.
        titleView.setPaintFlags(0);

        // Status "3" marks a completed task
        if (task.getTaskStatus().equalsIgnoreCase("3")) {
            titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }else{
            titleView.setPaintFlags(0);
        }
        // The box starts checked only for status 3.
        statusCheckBox.setChecked(task.getTaskStatus().equalsIgnoreCase("3"));


        // Android has already flipped the box when this runs, so checkBox.isChecked() is the state
        // the user asked for.
        statusCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox)v;
                if (NetworkUtils.isNetworkAvailable()) {

                    if ( canEdit) {
                        applyCompletedState(checkBox.isChecked());

                        // Any status other than 2 maps to 2. A task at 2 goes to 3, and one at 3
                        // goes back to 2.
                        String newStatus = task.getTaskStatus().equalsIgnoreCase("2") ?  "3" : "2";

                        timerView.setText(task.getDueDate());

                        if (newStatus.equalsIgnoreCase("3")) {
                            applyCompletedState(true);
                            // Until the server answers, pendingUpdate makes every subtask row draw
                            // as done. refreshList then redraws the rows.
                            pendingUpdate = true;
                            refreshList();
                        }else{
                            applyCompletedState(false);
                        }
                        // The request derives its status again from the task's stored status, not
                        // from the box state passed in.
                        updateStatusRemote(checkBox.isChecked());
                        applyCompletedState(checkBox.isChecked());
                        // After sending, the due line follows the box: hidden when checked,
                        // otherwise shown only for a non-empty due date.
                        if(!checkBox.isChecked()) {
                            if (!TextUtils2.isEmptyText(task.getDueDate())) {
                                timerView.setVisibility(VISIBLE);
                                optionsLayout.setVisibility(VISIBLE);
                            } else {
                                timerView.setVisibility(GONE);
                                optionsLayout.setVisibility(GONE);
                            }
                        }else{
                            timerView.setVisibility(GONE);
                            optionsLayout.setVisibility(GONE);
                        }
                    }else{
                        // Without edit rights the box is disabled and flipped back, so the tap
                        // leaves no lasting change.
                        statusCheckBox.setEnabled(false);
                        checkBox.setChecked(!checkBox.isChecked());
                        applyCompletedState(checkBox.isChecked());
                    }



                }else if (canEdit){
                    // Offline, an editor's tap is undone by inverting the box, and a snackbar
                    // reports that there is no connection. For a non-editor nothing is done here.
                    boolean checked = !checkBox.isChecked();
                    statusCheckBox.setChecked(checked);
                    applyCompletedState(checked);
                    Snackbar.make(((Activity)getContext()).findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // The box is enabled only for a pinned task or when the current user's zuid matches the
        // note's. Group ownership, which also grants canEdit, does not enable it here.
        if(task.isPinned() || task.getZuidValue().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())){
            statusCheckBox.setEnabled(true);
        }else{
            statusCheckBox.setEnabled(false);
        }

        // Posted through the subtask list, so this final state is applied after the synchronous
        // settings above.
        applyCompletedState(task.getTaskStatus().equalsIgnoreCase("3"));


    }

    /**
     * Posts the flag change to the subtask list's message queue, so it runs after the current
     * click handling finishes.
     */
    public void setTitleStrike(TextView textView, boolean isChecked){
        subtaskList.post(() -> {
            textView.setPaintFlags( isChecked ? Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : 0);
        });
    }

    /**
     * Queued on the view's message queue rather than run at once. Calls from the click handler and
     * from network callbacks therefore apply in the order they were made. Any exception inside is
     * dropped.
     */
    public void applyCompletedState(boolean isChecked){
        subtaskList.post(() -> {
            try {
                if (isChecked) {
                    titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    timerView.setVisibility(GONE);
                    optionsLayout.setVisibility(GONE);
                } else {
                    // When the task is not completed, the due line and options return only if the
                    // due date is non-empty.
                    timerView.setVisibility(TextUtils2.isEmptyText(task.getDueDate()) ? GONE : VISIBLE);
                    optionsLayout.setVisibility(TextUtils2.isEmptyText(task.getDueDate()) ? GONE : VISIBLE);
                    titleView.setPaintFlags(0);
                }
                // Setting the box here keeps title strike, box and due line in step with each
                // other.
                statusCheckBox.setChecked(isChecked);
                timerView.setText(TextUtils2.isEmptyText(task.getDueDate()) ? new String() : task.getDueDate());
            }catch (Exception e){

            }
        });
    }

    /**
     * Sends the flipped status (2 becomes 3, anything else becomes 2) for the task's group id and
     * title text. Every answer clears pendingUpdate.
     */
    private void updateStatusRemote(boolean checked){
        try {
            if (NetworkUtils.isNetworkAvailable()) {


                String newStatus = task.getTaskStatus().equalsIgnoreCase("2") ?  "3" : "2";

                StreamsApi2.getInstance().changeTaskStatus(task.getGroupId(), task.getTitleText(), newStatus, new ApiCallback<Boolean>() {
                    @Override
                    public void onFailure(StreamsException e) {

                        // On failure the box is inverted back and the strike and due line are
                        // redrawn to match it.
                        pendingUpdate = false;
                        statusCheckBox.setChecked(!statusCheckBox.isChecked());
                        applyCompletedState(statusCheckBox.isChecked());
                        refreshList();
                    }

                    @Override
                    public void onError(VolleyError error) {

                        pendingUpdate = false;
                        statusCheckBox.setChecked(!statusCheckBox.isChecked());
                        applyCompletedState(statusCheckBox.isChecked());
                        refreshList();
                    }

                    @Override
                    public void onSuccess(Boolean object) {

                        pendingUpdate = false;
                        if(object) {

                            // The task's status has not been updated yet at this point, so this
                            // yields the same value that was sent in the request. setTaskStatus below
                            // then stores it.
                            String newStatus = task.getTaskStatus().equalsIgnoreCase("2") ? "3" : "2";

                            // The local row is keyed by postId, which is the task's title text.
                            // For example, a task at 2 is sent as 3, and 3 is written here and
                            // then into the note.
                            StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "status", newStatus, "postId", task.getTitleText());
                            task.setTaskStatus(newStatus);
                            // Completing the parent also completes every subtask, both in memory
                            // and in the database. Reopening the parent leaves the subtasks as
                            // they are.
                            if (newStatus.equalsIgnoreCase("3")) {
                                completeSubtasks();
                                applyCompletedState(true);
                            }else{
                                applyCompletedState(false);
                            }
                        }else{
                            // When the server answers false, the status is left unchanged, the box
                            // is turned back and the rows are rebuilt from the task's own subtask
                            // list.
                            statusCheckBox.setChecked(!statusCheckBox.isChecked());
                            applyCompletedState(statusCheckBox.isChecked());
                            subtaskAdapter.setItems(task.getSubtasks());
                        }
                        // Runs after both a true and a false answer, so the rows always redraw
                        // from the current data.
                        refreshList();
                    }
                }, "ALL TASK STATUS CHANGE", isDetailPage ? "DETAIL_PAGE_MORE_GROUP" : "TIMELINE_GROUP", "Task Status Changed");

            }
        }catch (Exception e){

        }
    }

    /**
     * Posts a redraw of the subtask rows on the calling thread's looper. Nothing is posted for an
     * empty subtask list, and the redraw does nothing outside the detail page.
     */
    private void refreshList(){
        try {
            if (!task.getSubtasks().isEmpty()) {
                Handler handler = new Handler(Looper.myLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isDetailPage)
                            subtaskAdapter.notifyDataSetChanged();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Marks each subtask 3 in memory and in GROUP_WALL by its title text, then reloads the adapter
     * from the task's list. A failure partway stops the loop but the reload still runs.
     */
    private void completeSubtasks(){
        try{
            for(Note subtask: task.getSubtasks()){
                subtask.setTaskStatus("3");
                StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "status", "3", "postId", subtask.getTitleText());
            }
        }catch (Exception e){

        }
        subtaskAdapter.setItems(task.getSubtasks());
        refreshList();
    }

    /**
     * Reloads one row from the database by its id; see refreshItem.
     */
    public void updateSubtask(String id){
        subtaskAdapter.refreshItem(id);
    }

    /**
     * Keeps its own list of subtask notes, filled by setItems. It reads the enclosing view's task,
     * canEdit, isDetailPage and pendingUpdate when drawing rows.
     */
    public class SubtaskAdapter extends ArrayAdapter<Note> {

        int resourceId;
        Context context;
        ArrayList<Note> items = new ArrayList<>();

        /**
         * Only the first match is removed, and the loop stops right away because iterating further
         * after a removal would throw.
         */
        public void removeItem(String id){
            try {

                for (Note note : items) {
                    if (note.getTitleText().equalsIgnoreCase(id)) {
                        items.remove(note);
                        break;
                    }
                }
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Copies the given list, so later removals here do not touch the caller's list. A null
         * list throws after the clear, which leaves the adapter empty.
         */
        public void setItems(ArrayList<Note> items){
            try {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Finds the row whose title text matches, ignoring case, and replaces it with the
         * GROUP_WALL row read by postId. With no match, index ends at items.size() and set throws;
         * the exception is printed and the list is unchanged.
         */
        public void refreshItem(String id){
            try {
                int index = 0;
                for (Note note : items) {
                    if (note.getTitleText().equalsIgnoreCase(id)) {
                        break;
                    }
                    index++;
                }
                Note item = (Note) StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL",
                        "postId==?", new String[]{id});
                items.set(index, item);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * The base ArrayAdapter receives no data; getCount and getView read items instead.
         */
        public SubtaskAdapter(Context context, int resource) {
            super(context, resource);
            resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public class SubtaskViewHolder {
            public TextView attachmentView;
            public TextView commentView;
            public LinearLayout attachmentLayout, commentLayout;
            public View dividerView;
            CheckBox checkBox;
            public LinearLayout optionsLayout;

            TaskSpanTitleView titleView;
            TextView timerView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SubtaskViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout params of the XML root are not applied.
                convertView = inflater.inflate(R.layout.view_feed_subtask_item, null);
                holder = new SubtaskViewHolder();
                holder.titleView = convertView.findViewById(R.id.subtask_title);
                holder.checkBox = convertView.findViewById(R.id.subtask_checkable);
                holder.timerView = convertView.findViewById(R.id.task_timer);
                holder.attachmentView = convertView.findViewById(R.id.subtask_attachment_view);
                holder.attachmentLayout = convertView.findViewById(R.id.attachment_layout_view);
                holder.commentLayout = convertView.findViewById(R.id.comment_layout_view);
                holder.commentView = convertView.findViewById(R.id.subtask_comment);
                holder.dividerView = convertView.findViewById(R.id.subtask_divider);
                holder.optionsLayout = convertView.findViewById(R.id.task_options);

                // The holder and position are stored on the checkbox so the shared listener can
                // find its row when clicked; a reused row gets its new position below.
                holder.checkBox.setTag(R.id.TAG_TASK_HOLDER, holder);
                // Without this position tag, the shared listener could not find which subtask was
                // tapped.
                holder.checkBox.setTag(R.id.TAG_SUBTASK_POSITION, position);
                convertView.setTag(holder);
                // Created once per inflated row and kept when the row is reused. It reads the
                // row's current position from the checkbox tag on each click.
                holder.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox)v;
                        int selectedPosition = (Integer)checkBox.getTag(R.id.TAG_SUBTASK_POSITION);

                        SubtaskViewHolder holder = (SubtaskViewHolder) checkBox.getTag(R.id.TAG_TASK_HOLDER);
                        boolean isChecked = checkBox.isChecked();

                        checkBox.setChecked(isChecked);


                        setTitleStrike(holder.titleView, isChecked);


                        // With no due date the due line stays hidden. Checking the box does not
                        // hide an existing one here; unchecking shows it.
                        if(TextUtils2.isEmptyText(items.get(selectedPosition).getDueDate())){
                            holder.timerView.setVisibility(GONE);
                            holder.optionsLayout.setVisibility(GONE);
                        }else if(!isChecked){
                            holder.timerView.setVisibility(VISIBLE);
                            holder.optionsLayout.setVisibility(VISIBLE);
                        }


                        if (NetworkUtils.isNetworkAvailable()) {

                            // A non-editor may still change a subtask they own or one that is
                            // pinned. Otherwise the box, strike and due line are turned back and
                            // nothing is sent.
                            if (!canEdit && !items.get(selectedPosition).getZuidValue().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) && !items.get(selectedPosition).isPinned()){
                                checkBox.setChecked(!isChecked);
                                setTitleStrike(holder.titleView, !isChecked);
                                if(TextUtils2.isEmptyText(items.get(selectedPosition).getDueDate())){
                                    holder.timerView.setVisibility(GONE);
                                    holder.optionsLayout.setVisibility(GONE);
                                }else if(!isChecked){
                                    holder.timerView.setVisibility(VISIBLE);
                                    holder.optionsLayout.setVisibility(VISIBLE);
                                }
                                return;
                            }

                            String newStatus = items.get(selectedPosition).getTaskStatus().equalsIgnoreCase("2") ? "3" : "2";


                            // Failure and error only redraw the rows, and getView draws each box
                            // from the subtask's unchanged status, turning the box back.
                            ApiCallback task = new ApiCallback<Boolean>() {
                                @Override
                                public void onFailure(StreamsException e) {

                                    refreshList();

                                }

                                @Override
                                public void onError(VolleyError error) {

                                    refreshList();

                                }

                                @Override
                                public void onSuccess(Boolean object) {
                                    // Only a true answer updates the database row and the
                                    // in-memory subtask. A false answer, like a failure, only
                                    // triggers a refresh, which turns the box back.
                                    if (object) {
                                        // The stored status has not changed since the request, so
                                        // this flip matches what was sent. For example, a subtask
                                        // at 2 was sent as 3, and 3 is stored here.
                                        String oldStatus = items.get(selectedPosition).getTaskStatus();
                                        String newStatus = oldStatus.equalsIgnoreCase("2") ? "3" : "2";

                                        StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL",
                                                "status", newStatus, "postId", items.get(selectedPosition).getTitleText());

                                        items.get(selectedPosition).setTaskStatus(newStatus);

                                    } else {
                                        refreshList();
                                    }

                                }
                            };
                            // Sends the flipped status for this subtask's own group id and title
                            // text.
                            StreamsApi2.getInstance().changeTaskStatus(items.get(selectedPosition).getGroupId(), items.get(selectedPosition).getTitleText(), items.get(selectedPosition).getTaskStatus().equalsIgnoreCase("2") ? "3" : "2", task, "TASK STATUS CHANGE", isDetailPage ? "DETAIL_PAGE_MORE_GROUP" : "TIMELINE_GROUP", "Task Status Changed");

                        }else{
                            // Offline, the box and strike are inverted back and a snackbar is
                            // shown. The due line keeps what was set above.
                            boolean checked = !checkBox.isChecked();
                            holder.checkBox.setChecked(checked);
                            setTitleStrike(holder.titleView, checked);
                            Snackbar.make(((Activity)getContext()).findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                holder = (SubtaskViewHolder) convertView.getTag();
                // A reused row keeps its listener and holder; only the position tag is brought up
                // to date.
                holder.checkBox.setTag(R.id.TAG_SUBTASK_POSITION, position);
            }

            final Note subtask = items.get(position);

            if (subtask != null) {
                // The first row's divider uses the dark primary colour and zero margins. Every
                // other row uses the gray divider colour.
                holder.dividerView.setBackgroundColor(context.getResources().getColor(position == 0 ? R.color.colorPrimaryDark : R.color.divider_gray));

                if(position == 0){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
                    params.setMargins(0,0,0,0);
                    holder.dividerView.setLayoutParams(params);
                    holder.dividerView.setVisibility(VISIBLE);
                }

                // The attachment badge shows the attachment count. The comment badge shows
                // subtask.getWidth() and is hidden when that is 0 or less.
                holder.attachmentLayout.setVisibility(!subtask.getAttachmentList().isEmpty() ? VISIBLE : GONE);
                holder.commentLayout.setVisibility(subtask.getWidth() > 0 ? VISIBLE : GONE);
                holder.attachmentView.setText(String.valueOf(subtask.getAttachmentList().size()));
                holder.commentView.setText(String.valueOf(subtask.getWidth()));
                // The due line, a row tap and a title tap all open the comments screen: for the
                // subtask on the detail page, for the parent task on the feed.
                holder.timerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentsActivity.launchFromEntity(isDetailPage ? (Activity) getContext() : (Activity) getContext(), null, isDetailPage ? subtask.getGroupId() : task.getGroupId(), isDetailPage ? subtask.getTitleText() : task.getTitleText(), null, isDetailPage ? subtask : task, false);
                    }
                });


                holder.titleView.setOnTaskTitleListener(new TaskSpanTitleView.OnTaskTitleListener() {
                    @Override
                    public void onContactClick(String zuid) {
                        // A contact tap goes to the callback when there is one. Otherwise, on the
                        // detail page, a profile opens for a zuid containing # or when the task's
                        // group is in the group list.
                        if(callback != null){
                            if(task.isShowInvite())
                                callback.openProfileLink(zuid,task.getGroupId());
                        }else if(isDetailPage && task.isShowInvite() && (String.valueOf(zuid).contains("#") || GroupRepository.isInGroupList(task.getGroupId()))){
                            ProfileActivity.openProfile(String.valueOf(zuid), task.getGroupId());
                        }
                    }

                    @Override
                    public void onTitleClick(String tag) {
                        if(isDetailPage && tag != null){
                            if (tag.contains("#") || GroupRepository.isInGroupList(task.getGroupId()) )
                                ProfileActivity.openProfile(tag, task.getGroupId());
                        }else {
                            CommentsActivity.launchFromEntity(isDetailPage ? (Activity) getContext() : (Activity) getContext(), null, isDetailPage ? subtask.getGroupId() : task.getGroupId(), isDetailPage ? subtask.getTitleText() : task.getTitleText(), null, isDetailPage ? subtask : task, false);
                        }
                    }
                });
                // The row takes the parent task's priority together with the subtask's own zuid,
                // contact name and titles.
                holder.titleView.setTitle(task.getPriority(), subtask.getZuidValue(), subtask.getContactName(), subtask.getTaskTitle(), subtask.getTitle());
                holder.checkBox.setTag(R.id.TAG_SUBTASK, subtask);
                holder.titleView.setPaintFlags(0);

                // Status 3 draws the box checked and the title struck through; any other status
                // clears both, so a reused row drops its old state.
                if (subtask.getTaskStatus().equalsIgnoreCase("3")) {
                    holder.checkBox.setChecked(true);
                    holder.titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.titleView.setPaintFlags(0);
                }
                // A subtask box is enabled for a pinned parent, for the parent's owner, or for the
                // subtask's owner.
                if ((task.isPinned()) || task.getZuidValue().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) || subtask.getZuidValue().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                }
                holder.timerView.setText(subtask.getDueDate());
                try{
                    // Checks for null before length, so a missing due date hides the due line
                    // instead of throwing.
                    if(subtask.getDueDate()!= null && subtask.getDueDate().length() > 0){
                        holder.timerView.setVisibility(VISIBLE);
                        holder.optionsLayout.setVisibility(VISIBLE);
                    }else{
                        holder.timerView.setVisibility(GONE);
                        holder.optionsLayout.setVisibility(GONE);
                    }
                }catch (Exception e){

                }





            }

            // Replaced on every bind, so the tap always uses this row's current subtask.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentsActivity.launchFromEntity(isDetailPage ? (Activity) getContext() : (Activity) getContext(), null, isDetailPage ? subtask.getGroupId() : task.getGroupId(), isDetailPage ? subtask.getTitleText() : task.getTitleText(), null, isDetailPage ? subtask : task, false);
                }
            });

            // While a parent completion is pending, every row is forced to look done, overriding
            // the status drawn above.
            if(pendingUpdate){
                holder.checkBox.setChecked(true);
                holder.titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }


            return convertView;
        }

    }
}
