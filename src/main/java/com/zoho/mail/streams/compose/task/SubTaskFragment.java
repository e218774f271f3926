/*
 * Drives a subtask editor screen with a title field, an assignee picker, a bottom sheet holding a
 * calendar and priority radio buttons, a priority dialog and an image attachment strip, and
 * reports the finished TaskItem to a listener held in a static field. newInstance supplies the
 * arguments and the listener. onCreateView binds the views and wires the click handlers, and
 * onActivityCreated, which needs those views, attaches the assignee listeners and fills the form
 * from the "task" argument. The chosen date lives in the day, month and year fields (-1 until set)
 * and in dueDateSummary, and the chosen priority lives in priorityValue; the save paths read from
 * these fields. The save icon builds a fresh TaskItem and closes through the host, while the
 * floating button runs buildTask, uploads any attachments and then calls finishSubTaskEditing.
 */
package com.zoho.mail.streams.compose.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.widget.ZTextInputLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.compose.ComposeActivity;

import app.attachments.FilePathResolver;
import app.feed.Contact;
import app.feed.Group2;
import app.feed.TaskItem;
import app.feed3.SessionManager;
import app.feed3.TaskUtils;
import app.files.DimenUtils;
import app.files.Logger2;
import app.files.MailUtils;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import callbacks.ActionListener;

import model.Attachment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import streams.preference.EncryptedPrefs;

/**
 * Fragment whose view fields are bound in onCreateView, so the public methods that touch views
 * (buildTask, populateTask, hasInput, uploadAttachmentsThenSave) assume that method has already
 * run.
 */
public class SubTaskFragment extends Fragment {

    /**
     * Rebuilt on each showPriorityDialog call, so it only describes the latest priority dialog.
     */
    public   AlertDialog.Builder    dialogBuilder;
    /**
     * Chip that shows the selected contact; it is looked up again from the fragment view in
     * populateTask.
     */
    AssineeView                               assineeView;
    /**
     * Set by focusListener to the title or assignee field while it has focus, and reset to null
     * when that field loses focus.
     */
    public View                               focusedView;
    /**
     * Wraps the attachment view; attachment paths are added to it by onAttachmentPicked and copied
     * from it into the task by finishSubTaskEditing.
     */
    TaskAttachment                            attachment;
    private FloatingActionButton              saveButton;
    private EditText                          titleEdit;
    /**
     * Loaded from the "task" argument in populateTask; buildTask creates it when still null, so an
     * edit keeps the loaded item's other fields.
     */
    private TaskItem task;
    private ZTextInputLayout titleInputLayout;
    private AssineeAutoCompletionView assineeInput;
    /**
     * Static, so the newest newInstance call replaces the listener for every instance of this
     * fragment; both save paths report through it.
     */
    private static ActionListener    callback;
    /**
     * Controls the due-date sheet; taps or focus in the title and assignee fields collapse it.
     */
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout dueDateSheet;
    private CalendarView calendar;
    private TextView cancelButton;
    private TextView acceptButton;
    private TextView dueDateText;
    private TextView                          dueDateLabel;
    private TaskMenuItemView                  dueDateItem;
    private TaskMenuItemView priorityItem;
    /**
     * Long form "dayName, d monthName yyyy" shown inside the sheet; rebuilt on every date change.
     */
    private StringBuilder dueDateBuilder;
    /**
     * Short form "d monthName yyyy"; it stays null until a date is picked, accepted or loaded, and
     * the save icon treats a non-null value as meaning a due date was set.
     */
    private StringBuilder                     dueDateSummary;
    /**
     * Priority code: the accept handler maps High to 2, Medium to 3 and anything else to 4; the
     * default is 3, and buildTask turns 0 into 3.
     */
    public int priorityValue = 3;
    /**
     * Set to the current time in onCreateView and populateTask and moved by the calendar listener;
     * buildTask formats it with the user's date format preference.
     */
    private Date dueDate;
    private RadioGroup priorityGroup;
    /**
     * day, month and year are set together, so they are either all -1 (unset) or all hold a date;
     * month is zero-based as in Calendar.
     */
    private int day = -1;
    private int month = -1;
    private int year = -1;
    /**
     * Hides the soft keyboard using the window token of the focused view, falling back to a new
     * View when nothing has focus; any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the sheet's date text, first defaulting day, month and year to today when all three
     * are still -1. For example, day 5 and month 2 produce dayName(weekday) + ", 5 " +
     * monthName(2) + " " + year.
     */
    private void showDueDate(){
        Calendar c = Calendar.getInstance();
        if(day==-1&&month==-1&&year==-1){
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);
        }
        // Calendar.set takes the zero-based month kept in the field, and DAY_OF_WEEK is then read
        // from the adjusted date.
        c.set(year,month,day);
        int dayInt = c.get(Calendar.DAY_OF_WEEK);
        String dayStr = MailUtils.dayName(dayInt);
        dueDateBuilder = new StringBuilder();
        dueDateBuilder.append(dayStr).append(", ");
        dueDateBuilder.append(day+" ");
        dueDateBuilder.append(MailUtils.monthName(month)+" ");
        dueDateBuilder.append(year+"");
        dueDateText.setText(dueDateBuilder.toString());
    }

    /**
     * Handles the photo picker result by resolving the Uri to a file path; when the path cannot be
     * resolved, the pick is dropped without a message.
     */
    private void onAttachmentPicked(Uri attachmentUri) {
        if (attachmentUri != null) {
            FilePathResolver pathResolver    = new FilePathResolver();
            String           attachmentPath = pathResolver.getPath(getContext(), attachmentUri);
            String           fileUrl        = attachmentUri.getPath();

            if (attachmentPath != null) {
                File   file        = new File(attachmentPath);
                // File.length returns 0 for a file that does not exist, so such a path passes the
                // size check.
                long   fileSize    = file.length();

                // attachments larger than 10 MB are rejected
                if (fileSize > 10485760) {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<String> list      = new ArrayList<>();
                    String       imagePath = attachmentPath;
                    list.add(imagePath);
                    attachment.getAttachmentView().setList(list);
                    // The list always holds the one picked path here, so this branch makes the
                    // view VISIBLE.
                    attachment.getAttachmentView().setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // PickVisualMedia delivers a null Uri when the picker is closed without a choice.
            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }
    }

    /**
     * Registered as a field initializer so the registration happens while the fragment is being
     * constructed, before it is created, which the Activity Result API requires; openPhotoPicker
     * launches it.
     */
    ActivityResultLauncher<PickVisualMediaRequest> photoPicker = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onAttachmentPicked);

    /**
     * Stores args on the new instance but puts the listener in the static callback field, which
     * every instance shares.
     */
    public static SubTaskFragment newInstance(Bundle args, ActionListener actionListener) {
        SubTaskFragment taskFragment = new SubTaskFragment();
        taskFragment.setArguments(args);
        callback = actionListener;
        return taskFragment;
    }
    /**
     * Current priority dialog; each of its three buttons dismisses it.
     */
    public Dialog dialog      = null;
    public PriorityDialogView priorityChooser;
    /**
     * Shows the priority chooser. A selection only updates pendingPriority, and priorityValue
     * changes only when the positive button is pressed.
     */
    private void showPriorityDialog() {
        DimenUtils.hideKeyboard(getActivity());
        // Seeds the pending value with the current one, so pressing the positive button without a
        // selection keeps the current priority.
        pendingPriority = priorityValue;

        priorityChooser = new PriorityDialogView(getContext(), null, getResources().getString(R.string.task_priority_chooser), new PriorityDialogView.PriorityListener() {
            @Override
            public void onPrioritySelected(int priority) {
                pendingPriority = priority;
            }
        }, priorityValue);

        priorityChooser.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                // Commits the staged priority and shows its name through
                // TaskUtils.getPriorityName.
                priorityValue = pendingPriority;
                priorityItem.setMenuSubTitle(TaskUtils.getPriorityName(priorityValue));
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {
                dialog.dismiss();
            }
        });

        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Back press can dismiss the dialog, but taps outside it cannot, because of the next two
        // lines.
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.setView(priorityChooser).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Copies the attached files into task on the UI thread, reports the task with the "position"
     * argument to the static callback, and then unwinds the host screen. When callback is null,
     * only the attachment copy happens.
     */
    private void finishSubTaskEditing() {
        attachment.closeMenu();
        // When a listener is set, a CommentsActivity host only pops its back stack; any other host
        // must be a ComposeActivity, since the body casts it without a check.
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // clone makes a shallow copy, so later changes to the view's list do not
                        // change the list stored in the task.
                        task.setAttachments((ArrayList<Attachment>) ((ArrayList<Attachment>) attachment.getAttachmentView().getAttachedFiles()).clone());
                        if (callback != null) {
                            // Reads position from the arguments, where setTaskArguments also
                            // writes it, rather than from the position field.
                            callback.onTaskSaved(task, getArguments().getInt("position"));
                            if (getActivity() instanceof CommentsActivity) {
                                ((CommentsActivity) getActivity()).popBackStack();
                                return;
                            }
                            // Restores the compose toolbar close icon and the spinner that
                            // onActivityCreated hid.
                            Toolbar composeToolbar = getActivity().findViewById(R.id.toolbar);
                            composeToolbar.setNavigationIcon(R.drawable.close_main);
                            ((ComposeActivity) getActivity()).setSpinnerVisible(true);

                            // Page 3 of the compose pager is expected to be a TaskFragment; its
                            // menu items, its children and pager swiping are re-enabled before
                            // this fragment is popped.
                            Fragment taskFragment = ((ComposeActivity)getActivity()).pagerAdapter.getItem(3);
                            if(taskFragment instanceof TaskFragment){
                                ((TaskFragment) taskFragment).showMenuItems();
                                ((TaskFragment) taskFragment).setChildrenEnabled(true);
                                ((ComposeActivity)getActivity()).viewPager.setSwipeAllow(true);
                            }

                            // Pops this fragment off the host's back stack.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
        );

    }

    /**
     * Shifts assineeView sideways by giving it a left margin and the opposite right margin, so its
     * width is unchanged; the cast needs a FrameLayout parent.
     */
    private void setSheetMargin(int leftMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) assineeView.getLayoutParams();
        layoutParams.rightMargin = -leftMargin;
        layoutParams.leftMargin = leftMargin;
        assineeView.setLayoutParams(layoutParams);
    }
    /**
     * Swaps the chip back for the text input: it clears the chip, resets the input against status,
     * and restores a white background and zero offset.
     */
    private void showAssineeInput() {
        assineeView.clearAssinee();
        assineeInput.resetAssinee(status);
        assineeInput.setVisibility(View.VISIBLE);
        assineeView.setVisibility(View.GONE);
        assineeInput.setInputBackground(android.R.color.white);
        setSheetMargin(0);
    }
    /**
     * Builds "d monthName yyyy" from the fields; for example, day 7 and month 0 give "7 " +
     * monthName(0) + " " + year. Its non-null result marks a date as chosen.
     */
    private void updateDueDateSummary(){
        dueDateSummary = new StringBuilder();
        dueDateSummary.append(day + " ");
        dueDateSummary.append(MailUtils.monthName(month) + " ");
        dueDateSummary.append(year + "");
    }
    /**
     * Builds the task for the floating-button path, or returns null after showing an error on the
     * title field when the trimmed title is empty.
     */
    @SuppressLint("SimpleDateFormat")
    public TaskItem buildTask() {
        Contact assinee = assineeInput.getAssineeContact();

        if (task == null) {
            task = new TaskItem();
        }

        // Needs non-null arguments; groupId and the empty description are written before the title
        // check, so a rejected call still changes them.
        task.setGroupId(getArguments().getString("groupid"));
        task.setDescription(new String());
        if (titleInputLayout.getEditText().getText().toString().trim().length() == 0) {
            titleInputLayout.setError(getResources().getString(R.string.task_title_error));
            titleInputLayout.setErrorEnabled(true);
            return null;
        }
        task.setTitle(titleEdit.getText().toString().trim());
        titleInputLayout.setError(null);
        titleInputLayout.setErrorEnabled(false);
        // A null contact clears both assignee fields, so an edited task can lose its assignee
        // here.
        if (assinee != null) {
            task.setAssigneeZuid(String.valueOf(assinee.getId()));
            task.setAssignee(assinee.getEmailId());
        } else {
            task.setAssigneeZuid(null);
            task.setAssignee(null);
        }
        // A non-null date is formatted with the pattern from EncryptedPrefs, so the saved string
        // follows the user's date format setting.
        if (dueDate == null) {
            task.setDueDate("");
        } else {
            DateFormat sdf = new SimpleDateFormat(EncryptedPrefs.instance.getDateFormat());
            task.setDueDate(sdf.format(dueDate));
        }
        // A priority of 0 is stored as 3 (medium).
        if(priorityValue==0){
            priorityValue = 3;
        }
        task.setPriority(priorityValue);
        // Creator id and name are always reset to empty strings, even on an existing task.
        task.setCreatorId(new String());
        task.setCreatorName(new String());
        return task;
    }

    /**
     * True when either the title or the assignee text is non-empty; unlike buildTask, text made
     * only of whitespace counts as input.
     */
    public boolean hasInput() {
        if (!titleEdit.getEditableText().toString().isEmpty())
            return true;
        else return !assineeInput.getEditableText().toString().isEmpty();
    }

    /**
     * Priority selected in the open dialog but not yet confirmed.
     */
    private int pendingPriority;
    /**
     * Must be set before uploadAttachmentsThenSave runs, because that method calls it without a
     * null check.
     */
    private ActionListener progressListener;
    /**
     * Group passed to the assignee input for its contact suggestions and its resets.
     */
    private Group2 status;


    /**
     * Stores the group and passes it to the assignee input. Before onCreateView the input is null
     * and the exception is swallowed, and onActivityCreated calls this again once the views exist.
     */
    public void setStatus(Group2 status) {
        this.status = status;
        try{
            assineeInput.setGroup(status);
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Writes into the existing arguments bundle, so newInstance must have supplied one; call it
     * before the view is created for the values to be read.
     */
    public void setTaskArguments(Group2 status,TaskItem task,int position){
        this.status = status;
        getArguments().putParcelable("task", task);
        getArguments().putInt("position", position);
    }
    public void setProgressListener(ActionListener progressListener) {
        this.progressListener = progressListener;
    }
    private MenuItem attachItem;
    private MenuItem sendItem;
    /**
     * Attached to the assignee input despite its name; every text change makes that input visible.
     */
    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            assineeInput.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Fills the form from the "task" argument rather than from item. Any exception, including one
     * from a null item or a missing task, is discarded, which can leave the form partly filled.
     */
    public void populateTask(TaskItem item, int position) {

        try {
            if (sendItem != null)
                sendItem.setVisible(false);

            item.getAttachments();

            assineeView = (AssineeView) getView().findViewById(R.id.assinee_name_view);

            attachment.getAttachmentView().clearAttachments();

            this.task = getArguments().getParcelable("task");
            assineeInput.setEnabled(true);
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat viewFormat = new SimpleDateFormat("dd MMM yyyy");

            // Resets the working due date to now, whatever the task holds.
            dueDate = currentDate;

            // resolveAssignee runs only when both assignee fields are present and the zuid is
            // non-empty.
            if ((task.getAssignee() != null && task.getAssigneeZuid() != null) && task.getAssigneeZuid().length() > 0) {
                task.resolveAssignee();

            }
            if(task.getAssigneeZuid() != null && task.getAssigneeZuid().length() > 0&&task.getAssignee()!=null){
                assineeInput.setVisibility(View.VISIBLE);
            }
            String priorityLabel ="";
            String color ="";
            // Maps 2 to High/red, 3 to Medium/grey and 4 to Low/blue; any other code gets an empty
            // label in blue.
            if(task.getPriority()== 2){
                priorityLabel = "High";
                color = "red";
            }
            else if(task.getPriority() == 3){
                priorityLabel = "Medium";
                color = "grey";
            }
            else {
                if(task.getPriority()== 4){
                    priorityLabel = "Low";
                }
                color = "blue";
            }
            if (task.getDueDate() != null) {

                // Parses the "M/d/yyyy" layout that the save icon writes; for example, parts 3, 9
                // and the year give month index 2 and day 9. A non-numeric part throws and is
                // caught by the outer handler.
                if(task.getDueDate().length()>0){
                    String string = task.getDueDate();
                    String[] parts = string.split("/");
                    day = Integer.parseInt(parts[1]);
                    month = Integer.parseInt(parts[0])-1;
                    year = Integer.parseInt(parts[2]);
                    Calendar c = Calendar.getInstance();
                    c.set(year,month,day);
                    // Moves the calendar view to the stored date; the short summary and the blue
                    // label are then rebuilt from the parsed fields.
                    calendar.setDate(c.getTimeInMillis());
                    updateDueDateSummary();
                    dueDateLabel.setText(Html.fromHtml("<font color='"+"blue"+"'>" + dueDateSummary + "</font>" +
                            "\t | \t<font color='"+color+"'>"+ priorityLabel + "</font>"));
                    priorityItem.setMenuSubTitle(String.valueOf(task.getPriority()));
                }

                else{
                    dueDateLabel.setText(Html.fromHtml("<font color='"+"grey"+"'>" + "No DueDate" + "</font>" +
                            "\t | \t<font color='"+color+"'>"+ priorityLabel + "</font>"));
                }


            } else {

                // A null due date shows one combined placeholder with no priority text.
                dueDateLabel.setText(Html.fromHtml("<font color='"+"grey"+"'>" + "DueDate and Priority" + "</font>"));
            }
            priorityItem.setMenuSubTitle(String.valueOf(task.getPriority()));



            // A null or empty attachment list is replaced with an empty list.
            attachment.getAttachmentView().setZAttachments(task != null && task.getAttachments() != null && !task.getAttachments().isEmpty() ? task.getAttachments() : new ArrayList<>());
            // Replaces the numeric subtitle set above with the priority's name and, through the
            // embedded assignment, copies the task priority into priorityValue.
            priorityItem.setMenuSubTitle(TaskUtils.getPriorityName(priorityValue = task.getPriority()));
            titleEdit.setText(task.getTitle());
            assineeInput.setVisibility(View.VISIBLE);
            assineeInput.setText(task.getAssignee());
        }
        catch (Exception e){

        }
    }

    /**
     * Uploads the attached files with a progress indicator, then finishes editing. When some files
     * fail, it asks the user whether to continue with the save.
     */
    public void uploadAttachmentsThenSave() {
        progressListener.showProgress(R.string.uploading_three_dot);
        // The attachment view is tagged with the task entity type under TAG_ENTITY_TYPE before the
        // upload begins.
        attachment.getAttachmentView().setTag(R.id.TAG_ENTITY_TYPE,Constants.ENTITY_TYPE_TASK);
        if (NetworkUtils.isConnected()) {
            attachment.getAttachmentView().uploadAttachments(
                    new ZComposeAttachmentView.AttachmentChangeListener() {
                        @Override
                        public void onAttachmentsChanged(HashSet<String> successList, HashSet<String> failureList, boolean success) {
                            if (success) {
                                // An empty failure set saves straight away; otherwise the yes/no
                                // dialog decides.
                                if (failureList.isEmpty()) {
                                    progressListener.hideProgress();
                                    finishSubTaskEditing();
                                } else {
                                    progressListener.hideProgress();
                                    // The dialog is built on the UI thread because the upload
                                    // callback's thread is not fixed here.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                            alert.setMessage(getResources().getString(R.string.attachment_upload_error));
                                            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finishSubTaskEditing();
                                                }
                                            }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Choosing no leaves the user on the form with the
                                                    // files still attached.
                                                    progressListener.hideProgress();
                                                }
                                            }).create().show();
                                        }
                                    });
                                }
                            }
                        }
                    }
            );
        } else {
            // Offline: the progress is hidden, the shared no-internet notice is shown, and the
            // listener is told.
            progressListener.hideProgress();
            SessionManager.showNoInternet();
            progressListener.onNoNetwork();
        }
    }

    /**
     * Runs after onCreateView and uses its views. It hides the compose spinner
     * (finishSubTaskEditing restores it), wires the assignee listeners, reapplies status and loads
     * the task from the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);


        if(getActivity() instanceof ComposeActivity) {
            ((ComposeActivity) getActivity()).setSpinnerVisible(false);
        }
        ColorStateList colorStateList   = ColorStateList.valueOf(getResources().getColor(R.color.white_50));
        ViewCompat.setBackgroundTintList(titleEdit, colorStateList);

        assineeInput.addTextChangedListener(titleWatcher);
        assineeView.setAssineeNameColor(getResources().getColor(android.R.color.white));
        // Chip listener: a selection shows the contact on the chip, and clearing it switches back
        // to the text input.
        assineeView.setAssineeListener(
                new AssineeView.AssineeListener() {
                    @Override
                    public void onAssineeSelected(Contact contact) {
                        try {
                            assineeView.setAssineeDetails(contact);
                            assineeView.setVisibility(View.VISIBLE);
                            assineeView.setFocusable(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAssineeCleared() {
                        showAssineeInput();
                        assineeView.setFocusableInTouchMode(true);
                        assineeView.requestFocus();
                    }
                }
        );
        // Input listener: a chosen suggestion moves into the chip, and clearing resets both the
        // input and the chip.
        assineeInput.setAssineeListener(
                new AssineeView.AssineeListener() {
                    @Override
                    public void onAssineeSelected(Contact contact) {
                            assineeView.setAssineeDetails(contact);
                            assineeView.setVisibility(View.VISIBLE);
                            assineeView.setFocusable(false);
                    }

                    @Override
                    public void onAssineeCleared() {
                        assineeInput.resetAssinee(status);
                        assineeView.clearAssinee();
                        assineeView.setFocusableInTouchMode(true);
                        assineeView.requestFocus();
                    }
                }
        );
        // Now that assineeInput exists, this pushes the stored status into it.
        setStatus(status);




        if (getArguments() != null) {
            TaskItem cTask = getArguments().getParcelable("task");
            int position  = getArguments().getInt("position");

            populateTask(cTask, position);
        }
        // task is non-null only when populateTask loaded it, so a new subtask keeps the default
        // priority of 3.
        if(task!=null){
            priorityValue = task.getPriority();
        }
        titleEdit.setOnFocusChangeListener(focusListener);
        assineeInput.setOnFocusChangeListener(focusListener);
    }

    /**
     * Reuses the notes menu but hides its attach and send actions; this screen uses its own icons
     * and button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notes_fragment, menu);
        attachItem = menu.findItem(R.id.action_attach);
        sendItem = menu.findItem(R.id.action_send);
        attachItem.setVisible(false);
        sendItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout, binds the views and wires the title, assignee, sheet, calendar,
     * attachment, priority and both save controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_task_fragment, container, false);
        titleInputLayout = view.findViewById(R.id.input_layout_task);
        titleEdit = view.findViewById(R.id.task_title);
        // Focuses the title and asks for the keyboard with SHOW_IMPLICIT.
        titleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(titleEdit,InputMethodManager.SHOW_IMPLICIT);
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title or the assignee input collapses the due-date sheet.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        assineeInput = view.findViewById(R.id.sub_task_assinee);
        assineeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        dueDateItem = view.findViewById(R.id.sub_due_date);
        dueDateItem.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_event));

        priorityItem = view.findViewById(R.id.sub_task_priority);
        priorityItem.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_priority));

        attachment = view.findViewById(R.id.sub_task_attachment);
        titleInputLayout.blockEnterKey();
        assineeInput.setTextColor(getResources().getColor(android.R.color.black));
        assineeView = (AssineeView) view.findViewById(R.id.assinee_name_view);

        dueDateSheet = view.findViewById(R.id.task_duedate_bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(dueDateSheet);
        acceptButton = dueDateSheet.findViewById(R.id.task_duedate_selection_accept_button);
        cancelButton = dueDateSheet.findViewById(R.id.task_duedate_selection_cancel_button);
        dueDateText = dueDateSheet.findViewById(R.id.taskbottomdatetv);
        priorityGroup = dueDateSheet.findViewById(R.id.task_priorty_radiogroup);
        dueDateLabel = view.findViewById(R.id.sub_task_assignee_duedate_tv);
        // position and isEdit come from the arguments; isEdit defaults to false when absent.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            isEdit = getArguments().getBoolean("isEdit",false);
        }
        ImageView closeIv = (ImageView) view.findViewById(R.id.subtask_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon uses the host's normal back handling.
                getActivity().onBackPressed();
            }
        });
        ImageView saveIv = (ImageView) view.findViewById(R.id.subtask_save_iv);
        saveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save-icon path: it works only when online and otherwise shows a toast.
                if (NetworkUtils.isConnected()) {


                    String title  = titleEdit.getText().toString().trim();

                    // A blank or whitespace-only title stops the save with a toast.
                    if (titleEdit.getText().toString().trim().isEmpty() || assineeInput.getText().toString() == null) {
                        ToastHelper.makeToastFromResource(getActivity(), R.string.title_is_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A fresh TaskItem carries only the title, assignee, due date and priority,
                    // not the group id or attachments that buildTask and finishSubTaskEditing set.
                    TaskItem task = new TaskItem();
                    Contact   assignee;
                    task.setTitle(title);

                    try {
                        // A null contact throws on getName and, like any other failure here, ends
                        // with an empty assignee.
                        assignee = assineeInput.getAssineeContact();
                        if(assignee.getName() == null){
                            task.setAssignee("");
                        }else{
                            task.setAssigneeZuid(assineeInput.getAssineeContact().getId());
                            task.setAssignee(assineeInput.getAssineeContact().getName());
                        }

                    } catch (Exception e) {
                        task.setAssignee("");
                    }
                    if (task.getDueDate() == null) {
                        task.setDueDate("");
                    }

                    // A non-null summary means a date was set; the date is written as
                    // month+1/day/year, so month index 0 and day 9 give "1/9/" plus the year, the
                    // layout populateTask parses.
                    if (dueDateSummary != null) {
                        task.setDueDate((month+1) + "/" + day + "/" + year);
                    }


                    task.setPriority(priorityValue);
                    // Uses the position field from the arguments and the shared static callback.
                    callback.onTaskSaved(task, position);

                    Activity activity = getActivity();

                    // Closes through ComposeActivity or CommentsActivity; any other host stays on
                    // this screen.
                    if(activity instanceof ComposeActivity) {
                        ((ComposeActivity) activity).closeCurrentFragment();
                    }
                    else if(activity instanceof CommentsActivity) {
                        ((CommentsActivity) activity).popBackStack();
                    }
                } else {
                    ToastHelper.makeToastFromText(getContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Accepts the sheet. With no date chosen it uses today, then maps the checked radio's text
        // to a priority code and colour for the label.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dueDateSummary == null) {
                    Calendar calendar = Calendar.getInstance();
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                    updateDueDateSummary();
                }
                try{
                    // With no button checked, findViewById gets -1 and returns null, so the
                    // exception is logged and the label and sheet stay unchanged.
                    RadioButton radioButton = dueDateSheet.findViewById(priorityGroup.getCheckedRadioButtonId());
                    String priorityText = radioButton.getText().toString();
                    String priorityColor="";
                    // Matching is on the button text; any text other than High or Medium maps to
                    // 4.
                    if(priorityText.equalsIgnoreCase("High")){
                        priorityValue = 2;
                        priorityColor = "red";
                    }
                    else if(priorityText.equalsIgnoreCase("Medium")){
                        priorityValue = 3;
                        priorityColor = "grey";
                    }
                    else {
                        priorityValue = 4;
                        priorityColor = "blue";
                    }

                    dueDateLabel.setText(Html.fromHtml("<font color='" + "blue" + "'>" + dueDateSummary.toString() + "</font>" +
                            "\t | \t <font color='" + priorityColor + "'>" + priorityText + "</font>"));
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                }
                catch (Exception e){

                    Logger2.INSTANCE.logDebug("TAG","exception subtask"+e,null);
                }

            }
        });
        // Collapses the sheet only; date fields already changed by the calendar listener keep
        // their new values.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Fills the sheet's date text once at creation, defaulting it to today.
        showDueDate();
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {


                    // Expanding refreshes the date text; collapsing hides the sheet, and the row's
                    // click handler shows it again.
                    switch (i) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            showDueDate();
                   break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    dueDateSheet.setVisibility(View.INVISIBLE);
                   break;
                       }



            }
        });
        // Shows the sheet, hides the keyboard and clears field focus, then toggles the sheet 1000
        // ms later on a Handler bound to this thread's looper.
        view.findViewById(R.id.subtask_assignee_duedate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dueDateSheet.setVisibility(View.VISIBLE);
                hideKeyboard(getActivity());
                assineeInput.clearFocus();
                titleEdit.clearFocus();
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = sheetBehavior.getState();
                        if(state != BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }, 1000);

            }
        });

        // Item and icon taps both open the image picker.
        attachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onItemClick() {
                openPhotoPicker();
            }

            @Override
            public void onIconClick() {
                openPhotoPicker();
            }
        });
        attachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onItemClick() {
                openPhotoPicker();
            }

            @Override
            public void onIconClick() {
                openPhotoPicker();
            }
        });
        // Set up after the listener is attached.
        attachment.setupMenu();
        // lastClickTime belongs to this listener object, so item and icon taps share one window;
        // for example, a tap at 5000 ms followed by one at 5600 ms is ignored, since 600 < 1000.
        priorityItem.setOnMenuItemListener(new TaskMenuItemView.OnMenuItemListener() {

            public long lastClickTime = 0;

            // taps within a second of the previous one are ignored
            @Override
            public void onItemClick() {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                showPriorityDialog();
            }

            @Override
            public void onIconClick() {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                showPriorityDialog();
            }
        });
        // Seeds the working due date with now and shows it as "dd MMM yyyy" on the due-date item.
        Date currentDate = Calendar.getInstance().getTime();
        dueDate = currentDate;
        SimpleDateFormat viewFormat = new SimpleDateFormat("dd MMM yyyy");
        dueDateItem.setMenuSubTitle(viewFormat.format(dueDate));

        saveButton = view.findViewById(R.id.fab);
        // buildTask returning null shows the title error and stops; otherwise attachments are
        // uploaded first when there are any.
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buildTask() != null) {
                            if (!attachment.getAttachmentView().getAttachedFiles().isEmpty()) {
                                uploadAttachmentsThenSave();
                            } else {
                                finishSubTaskEditing();
                            }
                        }
                    }
                }
        );

        calendar = (CalendarView) dueDateSheet.findViewById(R.id.calender);
        // The minimum date is the current moment, so earlier days cannot be selected.
        calendar.setMinDate(System.currentTimeMillis());
        // Each date pick updates the fields, dueDate, the long text and the short summary
        // together.
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                day=dayOfMonth;
                SubTaskFragment.this.month=month;
                SubTaskFragment.this.year=year;
                Calendar c = Calendar.getInstance();
                // Calendar.set(year, month, day) leaves the time of day from getInstance, so
                // dueDate carries the current time.
                c.set(SubTaskFragment.this.year,SubTaskFragment.this.month,day);
                dueDate = c.getTime();
                int dayInt = c.get(Calendar.DAY_OF_WEEK);
                String dayStr = MailUtils.dayName(dayInt);
                dueDateBuilder = new StringBuilder();
                dueDateBuilder.append(dayStr).append(", ");
                dueDateBuilder.append(day+" ");
                dueDateBuilder.append(MailUtils.monthName(SubTaskFragment.this.month)+" ");
                dueDateBuilder.append(SubTaskFragment.this.year+"");
                dueDateText.setText(dueDateBuilder.toString());
                updateDueDateSummary();


            }
        });

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the host action bar while this screen is showing; onStop shows it again. Both need an
     * AppCompatActivity with a support action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Tracks which field has focus and collapses the due-date sheet when a field gains focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                focusedView = view;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                focusedView = null;
            }
        }
    };

    /**
     * Requests images only; the result goes to onAttachmentPicked.
     */
    public void openPhotoPicker() {

        photoPicker.launch(
                new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build()
        );
    }
    /**
     * Sums the on-disk sizes of the attached files; a path with no file adds 0 because File.length
     * returns 0.
     */
    public long totalAttachmentSize() {
        long total = 0;
        for (Attachment a : attachment.getAttachmentView().getAttachedFiles()) {
            total += (new File(a.path)).length();
        }
        return total;
    }
    private boolean isEdit = false;
    /**
     * Taken from the "position" argument in onCreateView and passed to the callback by the save
     * icon.
     */
    public int position = 0;
}
