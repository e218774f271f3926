/*
 * Collects a task from the form and sends it, with all its subtasks, in one addTask call. Form
 * actions fill shared state (group, dueDate, priority and the subtasks list), and buildTask and
 * buildSubtasks read that state at send time. Subtasks come back from the subtask form through
 * onTaskSaved, which stores them by position and redraws their rows; while that form is open the
 * page is disabled and its send button hidden. Sending runs sendTask, which uploads the
 * attachments, then postTask once all are processed. Success notifies sendListener and finishes
 * the compose activity with extras naming the new task; failure hides the progress dialog and
 * shows a toast.
 */
package com.zoho.mail.streams.compose.task;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.compose.ComposeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import app.attachments.FilePathResolver;
import app.feed.Contact;
import app.feed.Group2;
import app.feed.TaskItem;
import app.feed3.ContactStore;
import app.feeds.BaseNetworkFragment;
import app.files.MailUtils;
import app.files.SSOManager;
import callbacks.ActionListener;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.ToastHelper;
import model.Attachment;

/**
 * The Task page of the compose screen: title, description, assignee, due date, priority,
 * attachments and subtasks. Subtasks are written in {@link SubTaskFragment}, shown above the page
 * by {@link ComposeActivity#openTaskFragment}; the task and its subtasks are sent in one call.
 */
public class TaskFragment extends BaseNetworkFragment implements ActionListener {

    /** The old feed list reloads when a task has been sent. */
    public interface LoadFeedFragmentListener {
        void loadFeeds();
    }

    /** The feed list fetches new items when a task has been sent. */
    public interface TaskSendListener {
        void loadNewFeeds();
    }

    public static LoadFeedFragmentListener loadFeedFragmentListener;
    /**
     * Both listeners are static, so one listener of each kind is shared by all instances and is
     * set from outside this class; sendListener is called after a successful send.
     */
    public static TaskSendListener sendListener;

    /** Priority codes as the server stores them. */
    private static final int[] PRIORITIES = {2, 3, 4};
    /**
     * Medium, the middle code of PRIORITIES; showPriority maps 2 to high, 4 to low and any other
     * value to medium.
     */
    private static final int DEFAULT_PRIORITY = 3;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private AssineeView assineeView;
    private AssineeAutoCompletionView assineeInput;
    private TaskMenuItemView dueDateItem;
    private TaskMenuItemView priorityItem;
    private TaskAttachment attachment;
    private LinearLayout subtaskList;
    private View sendButton;
    private View contentView;
    private ProgressDialog progressDialog;

    private Group2 group;
    private Calendar dueDate;
    private int priority = DEFAULT_PRIORITY;
    /**
     * Kept in display order. A position from openSubtask indexes this list, and a position equal
     * to its size means a new subtask to append.
     */
    private final ArrayList<TaskItem> subtasks = new ArrayList<>();
    private boolean subtaskMode;
    /**
     * Value of SystemClock.elapsedRealtime, in milliseconds, at the last accepted send tap; it
     * starts at 0.
     */
    private long lastSendTime;

    /** Registered at construction, as AndroidX requires; null when nothing was picked. */
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPicker =
            registerForActivityResult(new PickVisualMedia(), this::onAttachmentPicked);

    private void pickAttachment() {
        // Only images and videos are offered by the system photo picker; the result arrives in
        // onAttachmentPicked.
        photoPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageAndVideo.INSTANCE)
                .build());
    }

    /** Adds the picked file to the strip; files over 10 MB are refused. */
    private void onAttachmentPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        // The resolver can return null for a URI it cannot map to a file path; the pick is then
        // dropped without a message.
        String path = new FilePathResolver().getPath(getContext(), uri);
        if (path == null) {
            return;
        }
        // 10485760 bytes is 10 × 1024 × 1024. File.length returns 0 for a file that does not
        // exist, so such a path passes this check.
        if (new File(path).length() > 10485760) {
            ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
            return;
        }
        // Appends to the strip's current list of paths and hands the list back, so files picked
        // earlier stay and the new path is added.
        ZComposeAttachmentView view = attachment.getAttachmentView();
        ArrayList<String> paths = view.getList();
        paths.add(path);
        view.setList(paths);
    }

    /**
     * thirdParty is a contact ZUID that onCreateView preselects as the assignee; onStateChanged
     * later adds "groupid" to this same arguments bundle.
     */
    public static TaskFragment newInstance(String thirdParty, String categoryId) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", thirdParty);
        args.putString("catID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        contentView = view.findViewById(R.id.task_content);
        titleEdit = view.findViewById(R.id.task_compose_title);
        descriptionEdit = view.findViewById(R.id.task_compose_description);
        assineeView = view.findViewById(R.id.task_assinee_view);
        assineeInput = view.findViewById(R.id.task_assinee_input);
        dueDateItem = view.findViewById(R.id.task_due_date);
        priorityItem = view.findViewById(R.id.task_priority);
        attachment = view.findViewById(R.id.task_attachment);
        subtaskList = view.findViewById(R.id.task_subtask_list);
        sendButton = view.findViewById(R.id.action_send);

        // The assignee starts as the input only. The name view and the input then swap visibility
        // through the listener below.
        assineeView.setVisibility(View.GONE);
        // One listener serves both views. Picking in the input shows the name and hides the input;
        // removing from the name view resets the input to the group's members and shows it again.
        AssineeView.AssineeListener assineeListener = new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                assineeView.setAssineeDetails(contact);
                assineeView.setVisibility(View.VISIBLE);
                assineeInput.setVisibility(View.GONE);
            }

            @Override
            public void onAssineeCleared() {
                assineeInput.resetAssinee(group);
                assineeInput.setVisibility(View.VISIBLE);
                assineeView.setVisibility(View.GONE);
            }
        };
        assineeView.setAssineeListener(assineeListener);
        assineeInput.setAssineeListener(assineeListener);

        dueDateItem.setMenuTitle(getString(R.string.due_date));
        dueDateItem.setOnMenuItemListener(new TaskMenuItemView.OnMenuItemListener() {
            @Override
            public void onIconClick() {
                showDueDatePicker();
            }

            @Override
            public void onItemClick() {
                showDueDatePicker();
            }
        });
        priorityItem.setMenuTitle(getString(R.string.priority));
        priorityItem.setOnMenuItemListener(new TaskMenuItemView.OnMenuItemListener() {
            @Override
            public void onIconClick() {
                showPriorityChooser();
            }

            @Override
            public void onItemClick() {
                showPriorityChooser();
            }
        });
        showPriority();

        attachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onIconClick() {
                pickAttachment();
            }

            @Override
            public void onItemClick() {
                pickAttachment();
            }
        });
        attachment.setupMenu();

        view.findViewById(R.id.task_add_subtask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubtask(null, subtasks.size());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTask();
            }
        });

        // A thirdParty ZUID not found in the ContactStore "ZUID" column is ignored, and the
        // assignee stays empty.
        String thirdParty = getArguments().getString("thirdParty");
        if (thirdParty != null) {
            Contact contact = ContactStore.getContactByColumn("ZUID", thirdParty);
            if (contact != null) {
                assineeListener.onAssineeSelected(contact);
            }
        }
        // The group can arrive through onStateChanged before the views exist, when assineeInput is
        // still null, so the input is given it here.
        if (group != null) {
            assineeInput.setGroup(group);
        }
        return view;
    }

    @Override
    public void onStateChanged(Group2 group) {
        // The group is stored even when null, but only a non-null group updates the arguments and
        // views. Its id is kept as a string under "groupid", where openSubtask and buildTask read
        // it.
        this.group = group;
        if (group == null) {
            return;
        }
        getArguments().putString("groupid", String.valueOf(group.getGroupId()));
        if (assineeInput != null) {
            assineeInput.setGroup(group);
        }
        if (attachment != null) {
            attachment.getAttachmentView().setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_TASK);
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    private void showDueDatePicker() {
        // Opens on the chosen due date, or on today when none is set. Calendar and
        // DatePickerDialog both count months from 0, so the month passes through unchanged.
        Calendar shown = dueDate != null ? dueDate : Calendar.getInstance();
        new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day and only its date is replaced;
                // only the date is ever formatted.
                dueDate = Calendar.getInstance();
                dueDate.set(year, month, dayOfMonth);
                // The subtitle uses the device locale for display, while buildTask formats the
                // same date with Locale.US for sending.
                dueDateItem.setMenuSubTitle(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(dueDate.getTime()));
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showPriorityChooser() {
        String[] names = {getString(R.string.high), getString(R.string.medium), getString(R.string.low)};
        // If priority matches no entry, index 0 (high) is checked. For example, priority 3 matches
        // i = 1, so medium is checked.
        int checked = 0;
        for (int i = 0; i < PRIORITIES.length; i++) {
            if (PRIORITIES[i] == priority) checked = i;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.priority)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // which indexes names, whose order matches PRIORITIES: 0 → 2 (high), 1 → 3
                    // (medium), 2 → 4 (low).
                    priority = PRIORITIES[which];
                    showPriority();
                    dialog.dismiss();
                })
                .show();
    }

    private void showPriority() {
        int name = priority == 2 ? R.string.high : priority == 4 ? R.string.low : R.string.medium;
        priorityItem.setMenuSubTitle(getString(name));
    }

    /** Shows the subtask form above the page, for a new subtask or the one at position. */
    private void openSubtask(TaskItem subtask, int position) {
        Bundle bundle = new Bundle();
        // The subtask form receives the group id and whether it edits an existing subtask
        // (non-null) or adds one.
        bundle.putString("groupid", getArguments().getString("groupid"));
        bundle.putBoolean("isEdit", subtask != null);
        // The send button is hidden and the page disabled before the subtask form opens, so the
        // page cannot be sent or edited underneath it.
        setSubtaskMode(true);
        setChildrenEnabled(false);
        ((ComposeActivity) getActivity()).openTaskFragment(bundle, subtask, this, position, getString(R.string.sub_task));
    }

    @Override
    public void onTaskSaved(TaskItem task, int position) {
        // A null task leaves the list and the rows unchanged.
        if (task == null) {
            return;
        }
        // A lower position replaces that subtask in place. For example, with three subtasks, the
        // add button passes 3, so the new one is appended as the fourth.
        if (position < subtasks.size()) {
            subtasks.set(position, task);
        } else {
            subtasks.add(task);
        }
        showSubtasks();
    }

    @Override
    public void showProgress(int message) {
        // The dialog is created on first use and reused afterwards. It cannot be cancelled, so
        // back does not dismiss it during an upload or send.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(message));
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNoNetwork() {
        ToastHelper.makeToastFromText(getContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
    }

    private void showSubtasks() {
        // Every row is rebuilt. Each click handler captures its own position, so tapping a row
        // reopens that subtask for editing at the same index.
        subtaskList.removeAllViews();
        for (int i = 0; i < subtasks.size(); i++) {
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_task_subtask_row, subtaskList, false);
            row.setText(subtasks.get(i).getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSubtask(subtasks.get(position), position);
                }
            });
            subtaskList.addView(row);
        }
    }

    /** Builds the task from the form, or returns null (with the title marked) when it has none. */
    TaskItem buildTask() {
        // The title is trimmed, so a title of only spaces counts as empty.
        String title = titleEdit.getText().toString().trim();
        if (title.isEmpty()) {
            titleEdit.setError(getString(R.string.task_title_error));
            return null;
        }
        TaskItem task = new TaskItem();
        // The group id goes into the task-id field; postTask reads it back as groupId.
        task.setTaskId(getArguments().getString("groupid"));
        task.setTitle(title);
        task.setDescription(descriptionEdit.getText().toString().trim());
        task.setPriority(priority);
        Contact assinee = assineeView.getAssineeContact();
        if (assinee != null) {
            task.setAssigneeZuid(String.valueOf(assinee.getKey()));
        }
        if (dueDate != null) {
            // Locale.US keeps the month abbreviation in English whatever the device locale is.
            task.setDueDate(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(dueDate.getTime()));
        }
        ArrayList<String> stores = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only files with a feedAttachment contribute. Their URLs and names are joined with commas
        // in the same order, so the nth URL matches the nth name.
        for (Attachment file : attachment.getAttachmentView().getAttachedFiles()) {
            if (file.feedAttachment != null) {
                stores.add(file.feedAttachment.getUrl());
                names.add(file.feedAttachment.getName());
            }
        }
        task.setFolderName(MailUtils.joinWithComma(stores));
        task.setLabel(MailUtils.joinWithComma(names));
        return task;
    }

    /** The subtasks as the server takes them: title, assignee, priority and due date each. */
    JSONArray buildSubtasks() throws JSONException {
        JSONArray array = new JSONArray();
        for (TaskItem subtask : subtasks) {
            JSONObject json = new JSONObject();
            json.put("title", subtask.getTitle());
            // A missing assignee or due date is sent as an empty string, and priority is sent as a
            // string.
            json.put("assignee", subtask.getAssigneeZuid() != null ? subtask.getAssigneeZuid() : "");
            json.put("priority", String.valueOf(subtask.getPriority()));
            json.put("dueDate", subtask.getDueDate() != null ? subtask.getDueDate() : "");
            array.put(json);
        }
        return array;
    }

    /**
     * Uploads the attached files first, then sends the task with its subtasks. Taps within a
     * second of the last accepted one are ignored.
     */
    private void sendTask() {
        // Example: a tap at 5000 ms is accepted, a tap at 5600 ms is ignored (600 < 1000), and a
        // tap at 6100 ms is accepted. The time is stored before the title check, so a tap rejected
        // for an empty title also starts the one-second window.
        if (SystemClock.elapsedRealtime() - lastSendTime < 1000) {
            return;
        }
        lastSendTime = SystemClock.elapsedRealtime();
        if (titleEdit.getText().toString().trim().isEmpty()) {
            titleEdit.setError(getString(R.string.task_title_error));
            return;
        }
        // The progress dialog stays up through upload and send; postTask and onSendFailed hide it.
        showProgress(R.string.uploading_three_dot);
        attachment.getAttachmentView().uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
            @Override
            public void onAttachmentsChanged(HashSet<String> completedPaths, HashSet<String> pendingPaths, boolean allProcessed) {
                // postTask runs only on a call that reports allProcessed.
                if (allProcessed) {
                    postTask();
                }
            }
        });
    }

    private void postTask() {
        // The task is built after the upload, so the uploaded files' URLs and names are included.
        // With no subtasks, or if building the JSON fails, null is sent in place of the subtask
        // array.
        TaskItem task = buildTask();
        JSONArray subtaskArray;
        try {
            subtaskArray = subtasks.isEmpty() ? null : buildSubtasks();
        } catch (JSONException e) {
            subtaskArray = null;
        }
        // buildTask checks the title again; if it returns null, the progress is hidden and nothing
        // is sent.
        if (task == null) {
            hideProgress();
            return;
        }
        final String groupId = task.getTaskId();
        StreamsApi2.getInstance().addTask(task, subtaskArray, new ApiCallback<String>() {
            @Override
            public void onSuccess(String taskId) {
                hideProgress();
                if (sendListener != null) {
                    sendListener.loadNewFeeds();
                }
                // A group id equal to the current user's ZUID, ignoring case, means the user's own
                // stream, which opens the "byme" view; any other group opens "all".
                boolean own = groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid());
                Bundle extras = new Bundle();
                extras.putString("groupid", groupId);
                extras.putString("view", own ? "byme" : "all");
                extras.putInt("entityType", Constants.ENTITY_TYPE_TASK);
                // The id returned by the server marks the newly added task for the screen that
                // opens next.
                extras.putString("addEntity", taskId);
                if (getActivity() instanceof ComposeActivity) {
                    ((ComposeActivity) getActivity()).finishWithSuccess(extras);
                }
            }

            @Override
            public void onFailure(StreamsException exception) {
                onSendFailed();
            }

            @Override
            public void onError(VolleyError error) {
                onSendFailed();
            }
        }, "ADD TASK", null, null);
    }

    private void onSendFailed() {
        hideProgress();
        // After the fragment detaches, getContext is null: the progress is still hidden, but no
        // toast is shown.
        if (getContext() != null) {
            ToastHelper.makeToastFromText(getContext(), getString(R.string.entity_send_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /** True when anything was typed, picked or attached. */
    public boolean hasUnsavedContent() {
        // Before onCreateView there are no views, so nothing counts as unsaved.
        if (titleEdit == null) {
            return false;
        }
        return !titleEdit.getText().toString().trim().isEmpty()
                || !descriptionEdit.getText().toString().trim().isEmpty()
                || assineeView.getAssineeContact() != null
                || !attachment.getAttachmentView().getAttachedFiles().isEmpty()
                || !subtasks.isEmpty();
    }

    /** In subtask mode the page's own send button is hidden while the subtask form is open. */
    public void setSubtaskMode(boolean subtaskMode) {
        this.subtaskMode = subtaskMode;
        updateMenu();
    }

    public void setChildrenEnabled(boolean enabled) {
        // contentView is null until onCreateView runs, and instanceof is false for null, so an
        // early call does nothing.
        if (contentView instanceof ViewGroup) {
            ComposeActivity.setViewGroupEnabled((ViewGroup) contentView, enabled);
        }
    }

    /** Shows the page's send button again once the subtask form has closed. */
    public void showMenuItems() {
        // Has the same effect as setSubtaskMode(false).
        subtaskMode = false;
        updateMenu();
    }

    public void updateMenu() {
        if (sendButton != null) {
            sendButton.setVisibility(subtaskMode ? View.GONE : View.VISIBLE);
        }
    }
}
