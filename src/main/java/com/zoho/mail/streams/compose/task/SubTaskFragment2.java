/*
 * Drives a full-screen form for adding a subtask under a parent task or editing an existing one,
 * with a title, an assignee picked from a contact source, a due date and priority chosen in a
 * bottom sheet, and photo or video attachments. onCreateView looks up the views and wires the
 * click handlers, and onActivityCreated adds the assignee listeners and, in edit mode, loads the
 * Note from the host CommentsActivity's list at the argument position. The date parts live in the
 * day, month and year fields, which the calendar, the accept button and loadTask write and
 * updateDueDateString turns into the strings that requests send. The save icon posts an add or
 * edit request through StreamsRequests and reports the Note to the static TaskEventListener set by
 * newInstance. The floating button instead builds the Note locally, uploads any attachments, then
 * closes the screen.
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;

import app.listeners.TaskEventListener;
import callbacks.ActionListener;

import app.feed3.TaskUtils;

import app.feed.Contact;
import app.feed.Group2;
import app.feed.Note;

import app.model.ItemHolder;

import app.files.DimenUtils;
import app.files.Logger2;
import app.files.MailUtils;

import app.attachments.FilePathResolver;

import streams.preference.EncryptedPrefs;

public class SubTaskFragment2 extends Fragment {
    /**
     * Static, so one listener is shared by every instance; each newInstance call replaces it, and
     * closeComposeScreen, postEditTask and the save icon all report to whichever listener was set
     * last.
     */
    private static TaskEventListener taskListener;
    /**
     * Index of the task in the host's list, read from the "position" argument in onCreateView; it
     * stays -1 when there are no arguments.
     */
    public int position = -1;
    //Dating
    private int day = -1, month = -1, year = -1;
    private EditText titleEditText;
    private TextView dateTextView;
    private TextView dueDateSummary;
    /**
     * Holds the long header form "dayName, day monthName year" shown above the calendar; it is
     * rebuilt on every date change.
     */
    private StringBuilder dateBuilder;
    /**
     * Holds the short form "day monthName year"; only updateDueDateString sets it, so it is null
     * until a date is accepted or loaded.
     */
    private StringBuilder dateBuilderPlain;
    private CalendarView calendarView;
    public Dialog priorityDialog;
    public AlertDialog.Builder priorityDialogBuilder;
    private MenuItem attachItem;
    private MenuItem sendItem;
    /**
     * Set from the "isEdit" argument; decides whether the save icon sends an edit request or an
     * add request.
     */
    private boolean isEdit = false;
    /**
     * Guards the save icon against double taps; it is set true on the first accepted tap and
     * cleared only when the title turns out to be empty.
     */
    private boolean saving;
    private TaskMenuItemView dueDateItem;
    private TaskMenuItemView priorityItem;
    TaskAttachment attachment;
    private TextView cancelButton;
    /**
     * The assignee name view, for changing the assignee on the edit task screen.
     */
    AssineeView assineeNameView;
    /**
     * The Note being edited or built; loadTask fills it from the host list, and buildTask creates
     * it when still null. The add path of the save icon uses a separate local Note instead.
     */
    private Note task;
    /**
     * Due date as month/day/year with a 1-based month, e.g. month index 0 and day 7 give "1/7/"
     * plus the year; null until updateDueDateString runs, and both requests add a due date only
     * when it is set.
     */
    private String dueDateString;
    /**
     * Set to the current time in onCreateView and loadTask, so buildTask normally takes its
     * formatting branch, where it is overwritten from the day, month and year fields.
     */
    private Date selectedDate;
    /**
     * Becomes true once the bottom sheet's accept button is pressed; postEditTask sends a due date
     * only then.
     */
    private boolean dueDateSelected;
    /**
     * In loadTask, true when the saved due date is before now. Picking a day in the calendar
     * clears it, and the accept button, when it is still true, replaces the date with today.
     */
    private boolean dateChanged;
    /**
     * Priority code as this class maps it: 2 is High, 3 is Medium and 4 is Low; it starts at
     * Medium.
     */
    public int priority = 3;
    private FloatingActionButton saveButton;
    private String priorityString;
    private String assignee;
    private AssineeAutoCompletionView assineeAutoComplete;
    private RadioButton lowRadio;
    private RadioButton mediumRadio;
    private RadioButton highRadio;
    private ActionListener loader;
    public PriorityDialogView priorityChooser;
    private TextView acceptButton;
    private BottomSheetBehavior bottomSheet;
    /**
     * Working value of the priority dialog; it is copied into priority only when the dialog's
     * positive action fires, so a dismissed dialog leaves priority unchanged.
     */
    private int selectedPriority;
    private LinearLayout bottomSheetLayout;
    private RadioGroup priorityGroup;
    /**
     * This and the following request fields are filled by the save icon's handler just before
     * postAddSubTask or postEditTask reads them.
     */
    private String groupId;
    private String taction;
    private String title;
    private String parentTaskId;
    private String categoryId;
    private String actionType;
    private Boolean streamsView;
    private int entityType;
    private ZTextInputLayout titleLayout;
    /**
     * The contact source used to get the assinees name information list
     */
    private Group2 contactSource;
    /**
     * The title or assignee field that currently has focus, or null when neither has it; kept up
     * to date by focusListener.
     */
    public View focusedView;
    /**
     * Any text change in the assignee field makes that field visible again.
     */
    private final TextWatcher assineeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            assineeAutoComplete.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Registered as a field initializer so registration happens while the fragment is created,
     * before it is started, as the Activity Result API requires; the picked URI, or null when
     * nothing is chosen, goes to onPhotoPicked.
     */
    ActivityResultLauncher<PickVisualMediaRequest> photoPicker =
            registerForActivityResult(new PickVisualMedia(), this::onPhotoPicked);

    /**
     * OnFocusChangeListener for some issues.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Gaining focus collapses the due-date sheet, and the collapsed-state callback then
            // hides the sheet layout, so typing in the title or assignee field never happens under
            // an open sheet.
            if (b) {
                focusedView = view;
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                focusedView = null;
            }
        }
    };

    /**
     * Hides the soft keyboard using the window token of whichever view in the activity has focus.
     * Any exception from the input method call is swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the date header above the calendar. When day, month and year are all -1, meaning no
     * date has been set, they are first set to today; Calendar.set then yields the weekday of the
     * stored date so the header reads "dayName, day monthName year".
     */
    private void refreshDateText() {
        Calendar calendar = Calendar.getInstance();
        if (day == -1 && month == -1 && year == -1) {
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        }
        // Month is 0-based here, as Calendar expects; the month/day/year strings built elsewhere
        // add one.
        calendar.set(year, month, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dateBuilder = new StringBuilder();
        dateBuilder.append(MailUtils.dayName(dayOfWeek));
        dateBuilder.append(", ");
        dateBuilder.append(day + " ");
        dateBuilder.append(MailUtils.monthName(month) + " ");
        dateBuilder.append(year + "");
        dateTextView.setText(dateBuilder.toString());
    }

    /**
     * Resolves the picked URI to a file path and, when the file is within the size limit, shows it
     * in the attachment view. A null URI means the picker closed without a choice and is only
     * logged; a path that cannot be resolved is ignored without a message.
     */
    private void onPhotoPicked(Uri fileUri) {
        if (fileUri != null) {
            String compressedPath =
                    new FilePathResolver().getPath(getContext(), fileUri);
            if (compressedPath != null) {
                File photoFile = new File(compressedPath);
                long size = photoFile.length();
                // 10485760 bytes is 10 × 1024 × 1024, so files up to exactly 10 MiB are accepted
                // and anything larger only shows a toast.
                if (size > 10485760) {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<String> filesCount = new ArrayList<>();
                    filesCount.add(compressedPath);
                    // The attachment view is handed a list holding only this one path.
                    attachment.getAttachmentView().setList(filesCount);
                    // The list was just given one entry, so this always makes the view visible.
                    attachment.getAttachmentView().setVisibility(filesCount.isEmpty()?View.GONE:View.VISIBLE);
                }
            }
        } else {

            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }
    }

    /**
     * Creates the fragment with the given arguments, which the class reads for "position",
     * "isEdit" and "groupid", and stores the listener in the static field shared by all instances.
     */
    public static SubTaskFragment2 newInstance(Bundle b, TaskEventListener listener) {
        SubTaskFragment2 sFragment = new SubTaskFragment2();
        sFragment.setArguments(b);
        taskListener = listener;
        return sFragment;
    }

    /**
     * Used for the priority dialog popup in the due date.
     */
    private void showPriorityDialog() {
        DimenUtils.getDisplayMetrics(getActivity());
        // Seeds the working value with the current priority, so confirming without a new pick
        // keeps it.
        selectedPriority = priority;
        /**
         * Uses the priority display view for displaying the dialog.
         */
        priorityChooser = new PriorityDialogView(getContext(), null, getResources().getString(R.string.task_priority_chooser), new PriorityDialogView.PriorityListener() {
            @Override
            public void onPrioritySelected(int selectedPriority) {
                SubTaskFragment2.this.selectedPriority = selectedPriority;
            }
        }, priority);

        // All three dialog actions dismiss the dialog; only the positive one commits
        // selectedPriority into priority and refreshes the priority item's subtitle.
        priorityChooser.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                priority = selectedPriority;
                priorityItem.setMenuSubTitle(TaskUtils.getPriorityName(priority));
                priorityDialog.dismiss();
            }

            @Override
            public void onNegative() {
                priorityDialog.dismiss();
            }

            @Override
            public void onNeutral() {
                priorityDialog.dismiss();
            }
        });

        priorityDialogBuilder = new AlertDialog.Builder(getActivity());
        priorityDialogBuilder.setCancelable(true);

        priorityDialog = priorityDialogBuilder
                .setView(priorityChooser)
                .create();

        // Taps outside do not close the dialog, while the back key still can, because the builder
        // was made cancelable.
        priorityDialog.setCanceledOnTouchOutside(false);
        priorityDialog.show();
    }

    /**
     * Closes the attachment menu, then on the UI thread reports the task to the listener and
     * leaves this screen.
     */
    private void closeComposeScreen() {
        attachment.closeMenu();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing below runs without a listener. A CommentsActivity host only pops its back
                // stack; otherwise the code assumes the host is ComposeActivity and that pager
                // page 3 may hold a TaskFragment whose menu and swiping are turned back on.
                if (taskListener != null) {
                    // The position is read again from the arguments rather than from the position
                    // field.
                    taskListener.onItemUpdated(task, getArguments().getInt("position"));
                    if (getActivity() instanceof CommentsActivity) {
                        ((CommentsActivity) getActivity()).popBackStack();
                        return;
                    }
                    ((Toolbar) getActivity().findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.close_main);
                    ((ComposeActivity) getActivity()).setSpinnerVisible(true);

                    Fragment item = ((ComposeActivity) getActivity()).pagerAdapter.getItem(3);
                    if (item instanceof TaskFragment) {
                        ((TaskFragment) item).showMenuItems();
                        ((TaskFragment) item).setChildrenEnabled(true);
                        ((ComposeActivity) getActivity()).viewPager.setSwipeAllow(true);
                    }
                    // Pops the host activity's fragment back stack to leave this screen.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Shifts the assignee name view sideways by setting its left margin to the value and its right
     * margin to the negative, e.g. 24 gives left 24 and right -24; 0 resets both. The view's
     * layout params must be FrameLayout params or the cast fails.
     */
    private void setAssineeMargin(int margin) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) assineeNameView.getLayoutParams();
        param.rightMargin = -margin;
        param.leftMargin = margin;
        assineeNameView.setLayoutParams(param);
    }

    /**
     * Turns the picked-assignee display back into an empty autocomplete field offering
     * contactSource, with a white input background and no sideways offset.
     */
    private void switchToAutoComplete() {
        assineeNameView.clearAssinee();
        assineeAutoComplete.resetAssinee(contactSource);
        assineeAutoComplete.setVisibility(View.VISIBLE);
        assineeNameView.setVisibility(View.GONE);
        assineeAutoComplete.setInputBackground(android.R.color.white);

        setAssineeMargin(0);
    }

    /**
     * Rebuilds both due-date strings from the day, month and year fields. The local month is the
     * field plus one because the fields hold a 0-based Calendar month; e.g. day 15 with month
     * index 11 gives "15 ", the month name and the year, and "12/15/" plus the year.
     */
    private void updateDueDateString() {
        dateBuilderPlain = new StringBuilder();
        dateBuilderPlain.append(day + " ");
        dateBuilderPlain.append(MailUtils.monthName(month) + " ");
        dateBuilderPlain.append(year + "");

        int month = this.month + 1;
        dueDateString = month + "/" + day + "/" + year;
    }

    /**
     * Opens the system photo picker limited to images and videos; the result arrives in
     * onPhotoPicked.
     */
    public void launchPhotoPicker() {

        photoPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageAndVideo.INSTANCE)
                .build());
    }

    /**
     * PostAddSubTask took for only adding the subtask for particular task popup screen
     */
    public void postAddSubTask(String taction, String title, String parentTaskId, String groupId, String categoryId,
                               String actionType, Boolean streamsView, int entityType, final ApiCallback<String> callback) {
        // Builds the add request from the fields the save icon's handler just set, not from the
        // parameters of the same names; callback is the only parameter read.
        final ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>("taction", this.taction));
        arrayList.add(new Pair<>("title", this.title));
        arrayList.add(new Pair<>("pTaskId", this.parentTaskId));
        arrayList.add(new Pair<>("groupId", this.groupId));
        arrayList.add(new Pair<>("categoryId", this.categoryId));
        arrayList.add(new Pair<>("actionType", this.actionType));
        arrayList.add(new Pair<>("streamsView", String.valueOf(this.streamsView)));
        arrayList.add(new Pair<>("entityType", String.valueOf(this.entityType)));
        // assignee must not be null here; the save icon sets it to an empty string when no contact
        // is picked, and the pair is then left out.
        if (!assignee.isEmpty()) {
            arrayList.add(new Pair<>("assignee", assignee));
        }
        /**
         * aArrayList Have Taskpriority here
         */
        arrayList.add(new Pair<>("priority", "" + priority));
        // A due date is sent only after updateDueDateString has run, that is after the accept
        // button or after loading a task with a due date, and it goes out with defaultformat set
        // to true.
        if (dueDateString != null) {
            month++;
            String date = month + "/" + day + "/" + year;
            arrayList.add(new Pair<>("dueDate", date));
            arrayList.add(new Pair<>("defaultformat", String.valueOf(true)));
        }
        // Any exception thrown while sending is swallowed, and the callback is then never called.
        try {
            StreamsRequests.sendRequest(6789,
                    new StreamsApi2.RequestCallback() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            callback.onError(volleyError);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // The response reaches the caller as its string form, which the save
                            // icon parses as a JSON array.
                            callback.onSuccess(data.toString());

                        }
                    }, arrayList,
                    "TASKEDIT FEED FETCH", "TASKEDIT GROUP",
                    null);
        } catch (Exception e) {
        }
    }

    /**
     * PostEdit
     */

    public void postEditTask(String taction, String title, String parentTaskId, String entityId, String groupId,
                             String priority, String assignee, String actionType, Boolean streamsView, int entityType,
                             String changedTask,
                             final ApiCallback<ItemHolder> callback) {
        // Builds the edit request. Apart from taction and callback, the values come from the
        // fields and from task, which the save icon updates just before this call.
        final ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        /**
         * Here the taction value is for editing the task's values.
         */
        arrayList.add(new Pair<>("taction", taction));
        arrayList.add(new Pair<>("title", this.title));
        arrayList.add(new Pair<>("entityId", task.getTitleText()));
        arrayList.add(new Pair<>("groupId", this.groupId));
        // The priority comes from the Note, which the caller has just set from the priority field.
        arrayList.add(new Pair<>("priority", task.getPriority()));
        arrayList.add(new Pair<>("actionType", this.actionType));
        arrayList.add(new Pair<>("streamsView", String.valueOf(this.streamsView)));
        arrayList.add(new Pair<>("entityType", String.valueOf(this.entityType)));
        // The assignee is sent only when the Note holds a non-empty zuid; otherwise the pair is
        // left out.
        String zuid = task.getZuidValue();
        if (zuid != null && !zuid.isEmpty()) {
            arrayList.add(new Pair<>("assignee", zuid));
        }
        // The due date goes out only when a date string exists and the accept button has been
        // pressed, so a date merely loaded from the task is not resent.
        if (dueDateString != null && !dueDateString.isEmpty()) {
            if (dueDateSelected) {
                month++;
                String date = month + "/" + day + "/" + year;
                arrayList.add(new Pair<>("dueDate", date));
                arrayList.add(new Pair<>("defaultformat", String.valueOf(true)));
            }
        }
        try {
            StreamsRequests.sendRequest(678,
                    new StreamsApi2.RequestCallback() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            callback.onError(volleyError);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // On success the listener is told about the updated task and its
                            // position; the callback passed in hears only about errors.
                            taskListener.onItemUpdated(task, position);
                        }
                    }, arrayList,
                    "TASKEDIT FEED FETCH", "TASKEDIT GROUP",
                    null);
        } catch (Exception e) {
            // Exceptions thrown while sending are logged and otherwise dropped.
            Logger2.INSTANCE.logDebug("ParseException exception", "ParseException time" + e, null);
        }
    }

    /**
     * Builds or updates task from the form and returns it, or returns null after showing an error
     * when the title is blank. The group id and an empty description are set before the title
     * check, so a blank title still leaves those changes on an existing task.
     */
    @SuppressLint("SimpleDateFormat")
    public Note buildTask() {
        Contact contact = assineeAutoComplete.getAssineeContact();

        if (task == null) {
            task = new Note();
        }
        task.setGroupId(getArguments().getString("groupid"));
        task.setDescription(new String());

        if (titleLayout.getEditText().getText().toString().trim().length() == 0) {
            titleLayout.setError(getResources().getString(R.string.task_title_error));
            titleLayout.setErrorEnabled(true);

            return null;
        }
        task.setTitle(titleEditText.getText().toString().trim());

        titleLayout.setError(null);
        titleLayout.setErrorEnabled(false);

        // With a picked contact, the Note takes the contact's key as zuid and the first name as
        // contact name; without one, both are cleared.
        if (contact != null) {
            task.setZuid(String.valueOf(contact.getKey()));
            task.setContactName(contact.getFirstName());
        } else {
            task.setZuid(null);
            task.setContactName(null);
        }
        // selectedDate only acts as a flag here; the date itself is rebuilt from day, month and
        // year and formatted with the date pattern stored in the user's preferences.
        if (selectedDate == null) {
            task.setDueDate("");
        } else {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, day);
            selectedDate = chosen.getTime();
            DateFormat dateFormat = new SimpleDateFormat(EncryptedPrefs.instance.getDateFormat());
            task.setDueDate(dateFormat.format(selectedDate));
        }

        // A priority of 0 falls back to 3, Medium.
        if (priority == 0) {
            priority = 3;
        }
        task.setPriority("" + priority);

        return task;
    }

    /**
     * Keeps the contact source and hands it to the autocomplete field. Before onCreateView the
     * field is still null, and the resulting exception is swallowed; onActivityCreated calls this
     * again once the views exist.
     */
    public void setContactSource(Group2 contactSource) {
        this.contactSource = contactSource;

        try {
            assineeAutoComplete.setGroup(contactSource);
        } catch (Exception e) {

        }
    }

    /**
     * Runs after onCreateView, so every view field is already set. Wires the assignee views,
     * reapplies the contact source and, in edit mode, loads the task before the focus listeners
     * are attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // While this screen is open the ComposeActivity spinner is hidden; closeComposeScreen
        // shows it again.
        if (getActivity() instanceof ComposeActivity) {
            ((ComposeActivity) getActivity()).setSpinnerVisible(false);
        }

        // The title field's background is tinted with the white_50 colour.
        ColorStateList colorStateList =
                ColorStateList.valueOf(getResources().getColor(R.color.
                        white_50));
        ViewCompat.setBackgroundTintList(titleEditText, colorStateList);

        assineeAutoComplete.addTextChangedListener(assineeWatcher);
        assineeNameView.setAssineeNameColor(getResources().getColor(android.R.color.white));
        // Listener for the picked-assignee view: selecting shows the contact in it, and clearing
        // swaps back to the empty autocomplete field and moves focus to the name view.
        assineeNameView.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                try {
                    assineeNameView.setAssineeDetails(contact);
                    assineeNameView.setVisibility(View.VISIBLE);
                    assineeNameView.setFocusable(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAssineeCleared() {
                switchToAutoComplete();
                assineeNameView.setFocusableInTouchMode(true);
                assineeNameView.requestFocus();
            }
        });

        // Listener for the autocomplete field: a picked contact is shown in the name view, while
        // clearing resets the suggestions to contactSource and empties the name view.
        assineeAutoComplete.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                assineeNameView.setAssineeDetails(contact);
                assineeNameView.setVisibility(View.VISIBLE);
                assineeNameView.setFocusable(false);
            }

            @Override
            public void onAssineeCleared() {
                assineeAutoComplete.resetAssinee(contactSource);
                assineeNameView.clearAssinee();
                assineeNameView.setFocusableInTouchMode(true);
                assineeNameView.requestFocus();
            }
        });

        // Reapplies the stored source now that the autocomplete view exists.
        setContactSource(contactSource);

        // Edit mode loads the Note at the argument position from the host CommentsActivity.
        if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
            loadTask(getArguments().getInt("position"));
        }
        // After loading, priority follows the Note's stored priority string, e.g. "2" gives 2,
        // High.
        if (task != null) {
            priority = Integer.parseInt(task.getPriority());
        }
        titleEditText.setOnFocusChangeListener(focusListener);
        assineeAutoComplete.setOnFocusChangeListener(focusListener);
    }

    /**
     * The attach and send items are inflated but hidden; this screen uses its own icons and
     * buttons instead.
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
     * Inflates the subtask layout, looks up its views and wires every handler: the close and save
     * icons, the due-date and priority sheet, the calendar, the attachment menu, the priority item
     * and the floating save button. It also sets the initial date header and today's date as the
     * due-date item's subtitle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_task_fragment, container, false);

        /**
         * Consume all touches so they do not reach the views behind this screen
         */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleLayout = view.findViewById(R.id.input_layout_task);
        titleEditText = view.findViewById(R.id.task_title);

        // Tapping the title field or the assignee field collapses the due-date sheet, which then
        // hides it.
        titleEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        assineeAutoComplete = (view.findViewById(R.id.sub_task_assinee));
        assineeAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        dueDateItem = view.findViewById(R.id.sub_due_date);
        dueDateItem.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_event));
        priorityItem = view.findViewById(R.id.sub_task_priority);
        priorityItem.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_priority));
        attachment = view.findViewById(R.id.sub_task_attachment);

        titleLayout.blockEnterKey();
        assineeAutoComplete.setTextColor(getResources().getColor(android.R.color.black));

        assineeNameView = (AssineeView) view.findViewById(R.id.assinee_name_view);

        bottomSheetLayout = (LinearLayout) view.findViewById(R.id.task_duedate_bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
        acceptButton = (TextView) bottomSheetLayout.findViewById(R.id.task_duedate_selection_accept_button);
        cancelButton = (TextView) bottomSheetLayout.findViewById(R.id.task_duedate_selection_cancel_button);
        dateTextView = (TextView) bottomSheetLayout.findViewById(R.id.taskbottomdatetv);
        priorityGroup = (RadioGroup) bottomSheetLayout.findViewById(R.id.task_priorty_radiogroup);
        lowRadio = (RadioButton) priorityGroup.findViewById(R.id.task_priority_low_radiobutton);
        mediumRadio = (RadioButton) priorityGroup.findViewById(R.id.task_priority_medium_radiobutton);
        highRadio = (RadioButton) priorityGroup.findViewById(R.id.task_priority_high_radiobutton);
        dueDateSummary = view.findViewById(R.id.sub_task_assignee_duedate_tv);
        // Edit mode and position come from the arguments; without arguments position stays -1 and
        // the screen works in add mode.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            isEdit = getArguments().getBoolean("isEdit", false);
        }

        ImageView closeIcon = (ImageView) view.findViewById(R.id.subtask_close_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon acts like the back key.
                getActivity().onBackPressed();
            }
        });
        final ImageView done = (ImageView) view.findViewById(R.id.subtask_save_iv);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast is shown and the saving flag is left unchanged.
                if (NetworkUtils.isNetworkAvailable()) {
                    // The flag blocks a second tap while the first save is in progress; it is not
                    // reset after a request is sent, since the screen then closes.
                    if (saving) {
                        return;
                    }
                    saving = true;

                    final String title = titleEditText.getText().toString().trim();
                    // A blank title ends in the toast branch below, which clears the flag so the
                    // user can retry.
                    if (!titleEditText.getText().toString().trim().isEmpty() && assineeAutoComplete.getText().toString() != null) {
                        // The parent task is the host CommentsActivity's entity; its group id, and
                        // in the add path also its category and post id, feed the request.
                        Note task1 = ((CommentsActivity) getActivity()).entity;
                        if (isEdit) {
                            Contact contact = assineeAutoComplete.getAssineeContact();
                            // Edit path: copies title, assignee and priority into the loaded Note,
                            // then sends them with postEditTask.
                            SubTaskFragment2.this.title = titleEditText.getText().toString().trim();
                            SubTaskFragment2.this.task.setTitle(SubTaskFragment2.this.title);
                            // A newly picked contact wins; otherwise the Note keeps its existing
                            // zuid.
                            if (contact != null) {
                                assignee = String.valueOf(contact.getKey());
                            } else {
                                assignee = SubTaskFragment2.this.task.getZuidValue();
                            }
                            SubTaskFragment2.this.task.setZuid(SubTaskFragment2.this.assignee);
                            priorityString = "" + priority;
                            SubTaskFragment2.this.task.setPriority(priorityString);
                            groupId = task1.getGroupId();
                            streamsView = true;
                            actionType = "changeEntity";
                            entityType = 3;
                            // The Note's contact name becomes the picked contact's last name, or
                            // empty when there is no last name; with no picked contact the call
                            // throws, and the catch also sets it empty.
                            try {
                                if (assineeAutoComplete.getAssineeContact().getLastName() == null) {
                                    task.setContactName("");
                                } else {
                                    task.setContactName(assineeAutoComplete.getAssineeContact().getLastName());
                                }
                            } catch (Exception e) {
                                task.setContactName("");
                            }
                            SubTaskFragment2.this.task.setPriority("" + priority);
                            // When a date was built, the Note stores it in the "day monthName
                            // year" form.
                            if (dateBuilderPlain != null) {
                                SubTaskFragment2.this.task.setDueDate(dateBuilderPlain.toString());
                            }
                            /**
                             * This post EditTask have for hitting the ApiCall
                             */
                            postEditTask("editTask", SubTaskFragment2.this.title, "", SubTaskFragment2.this.task.getTitleText(),
                                    SubTaskFragment2.this.groupId, priorityString, SubTaskFragment2.this.assignee, SubTaskFragment2.this.taction,
                                    SubTaskFragment2.this.streamsView, SubTaskFragment2.this.entityType, SubTaskFragment2.this.dueDateString, new ApiCallback<ItemHolder>() {
                                        @Override
                                        public void onFailure(StreamsException e) {

                                        }

                                        @Override
                                        public void onError(VolleyError error) {

                                        }

                                        @Override
                                        public void onSuccess(ItemHolder response) {
                                            Logger2.INSTANCE.logDebug("volley ", "Response first" + response.toString(), null);
                                        }
                                    });
                        } else {
                            // Add path: builds a new local Note, fills the request fields from the
                            // parent task and sends them with postAddSubTask.
                            Note task = new Note();
                            task.setTitle(title);
                            taction = "addTaskSubtask";
                            SubTaskFragment2.this.title = task.getTitle();
                            categoryId = task1.getCategoryId();
                            groupId = task1.getGroupId();
                            parentTaskId = task1.getPostId();
                            streamsView = true;
                            entityType = 3;
                            actionType = "addEntity";
                            Contact contact = assineeAutoComplete.getAssineeContact();

                            // With no picked contact the assignee becomes an empty string, which
                            // postAddSubTask leaves out of the request.
                            if (contact != null) {
                                assignee = String.valueOf(contact.getKey());
                            } else {
                                assignee = "";
                            }
                            task.setZuid(assignee);

                            // The Note first gets the month/day/year form, e.g. day 9 with month
                            // index 3 gives "4/9/" plus the year.
                            if (dueDateString != null) {
                                int month = SubTaskFragment2.this.month + 1;
                                String date = month + "/" + day + "/" + year;
                                task.setDueDate(date);
                            }
                            task.setPriority("" + priority);

                            postAddSubTask("addTaskSubtask", SubTaskFragment2.this.title, parentTaskId, groupId, categoryId, taction, streamsView,
                                    entityType, new ApiCallback<String>() {
                                        @Override
                                        public void onFailure(StreamsException e) {

                                        }

                                        @Override
                                        public void onError(VolleyError error) {

                                        }

                                        // The response is read as a JSON array whose element at
                                        // index 1 holds the new id under "TASKID"; the id is
                                        // written into the same Note already handed to the
                                        // listener. A malformed response is logged and the Note
                                        // keeps no id.
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(response);
                                                JSONObject jsonObject = jsonArray.getJSONObject(1);
                                                String subTaskId = jsonObject.getString("TASKID");
                                                task.setPostId(subTaskId);
                                            } catch (JSONException e) {
                                                Logger2.INSTANCE.logDebug("getSubTaskEditDonePost exception", " getSubTaskEditDonePost error" + e, null);

                                            }
                                        }
                                    });

                            // dateBuilderPlain and dueDateString are always built together, so
                            // when a date exists this replaces the month/day/year form with the
                            // "day monthName year" form.
                            if (dateBuilderPlain != null) {
                                task.setDueDate(dateBuilderPlain.toString());
                            }

                            // The listener receives the new Note immediately, without waiting for
                            // the request to finish.
                            taskListener.onItemAdded(task, position, "");
                        }
                    } else {
                        ToastHelper.makeToastFromResource(getActivity(), R.string.title_is_empty, Toast.LENGTH_SHORT).show();
                        saving = false;
                        return;
                    }
                    // After either request is sent, the screen closes right away, through
                    // whichever host type is present.
                    Activity activity = getActivity();
                    if (activity instanceof ComposeActivity) {
                        ((ComposeActivity) activity).closeCurrentFragment();
                    } else if (activity instanceof CommentsActivity) {
                        ((CommentsActivity) activity).popBackStack();
                    }
                } else {
                    ToastHelper.makeToastFromText(getContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Accepting the sheet commits the date and priority and writes the summary line under the
        // title.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dueDateSelected = true;
                // When a past saved date was loaded and no day has been picked since, the date
                // becomes today instead, matching the calendar's minimum date.
                if (dateChanged) {
                    Calendar c = Calendar.getInstance();
                    day = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH);
                    year = c.get(Calendar.YEAR);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    dateBuilder = new StringBuilder();
                    dateBuilder.append(MailUtils.dayName(dayOfWeek));
                    dateBuilder.append(", ");
                    dateBuilder.append(day + " ");
                    dateBuilder.append(MailUtils.monthName(month) + " ");
                    dateBuilder.append(year + "");
                    dateTextView.setText(dateBuilder.toString());
                    updateDueDateString();
                }
                updateDueDateString();
                try {
                    // With no radio button checked the id is -1, findViewById returns null and the
                    // exception is caught: the date above is already committed, but priority, the
                    // summary and the sheet stay as they were.
                    int radioButtonID = priorityGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) bottomSheetLayout.findViewById(radioButtonID);
                    String priorityLink = radioButton.getText().toString();
                    String priorityColor = "";
                    // The button's label decides the code: High gives 2 and red, Medium gives 3
                    // and grey, and any other label gives 4 and blue.
                    if (priorityLink.equalsIgnoreCase("High")) {
                        priorityColor = "red";
                        priority = 2;
                    } else if (priorityLink.equalsIgnoreCase("Medium")) {
                        priorityColor = "grey";
                        priority = 3;
                    } else {
                        priorityColor = "blue";
                        priority = 4;
                    }
                    // The summary date is built field by field from the current day, month and
                    // year.
                    Calendar dateDue = Calendar.getInstance();
                    dateDue.set(Calendar.DATE, day);
                    dateDue.set(Calendar.MONTH, month);
                    dateDue.set(Calendar.YEAR, year);
                    String dateString = MailUtils.formatDate(dateDue);
                    // The summary shows the formatted date in blue, a separator, then the priority
                    // label in its colour.
                    dueDateSummary.setText(Html.fromHtml("<font color='blue'>" + dateString + "</font>" + "\t | \t " + "<font color='" + priorityColor + "'>" + priorityLink + "</font>"));
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception ex) {
                    Logger2.INSTANCE.logDebug("TAG", "exception case for subtask" + ex, null);

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Shows today's date in the header until a date is set.
        refreshDateText();
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Collapsing hides the sheet layout and expanding refreshes the date header; the
                // due-date row makes the layout visible again before it expands.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        break;

                    }

                    case BottomSheetBehavior.STATE_EXPANDED: {

                        refreshDateText();

                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        bottomSheetLayout.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        });
        // The due-date row hides the keyboard, clears focus from both fields and, after 1000 ms,
        // toggles the sheet: an unexpanded sheet is expanded and an expanded one collapsed.
        view.findViewById(R.id.subtask_assignee_duedate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetLayout.setVisibility(View.VISIBLE);
                FragmentActivity activity = requireActivity();
                hideKeyboard(activity);
                assineeAutoComplete.clearFocus();
                titleEditText.clearFocus();
                Handler editHandler = new Handler();
                editHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            // For a loaded task the radio matching priority is checked first: 2
                            // High, 3 Medium, 4 Low; any other value checks nothing.
                            if (task != null && task.getPriority() != null) {
                                switch (priority) {
                                    case 2: {
                                        highRadio.setSelected(true);
                                        highRadio.setChecked(true);
                                        break;
                                    }
                                    case 3: {
                                        mediumRadio.setSelected(true);
                                        mediumRadio.setChecked(true);
                                        break;
                                    }
                                    case 4: {
                                        lowRadio.setSelected(true);
                                        lowRadio.setChecked(true);
                                        break;
                                    }
                                }
                            }
                            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }, 1000);
            }
        });
        // Both the menu item and its icon open the photo picker.
        attachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onItemClick() {
                launchPhotoPicker();
            }

            @Override
            public void onIconClick() {
                launchPhotoPicker();
            }
        });
        attachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onItemClick() {
                launchPhotoPicker();
            }

            @Override
            public void onIconClick() {
                launchPhotoPicker();
            }
        });
        attachment.setupMenu();

        // Ignores taps within 1000 ms of the last accepted one; lastClickTime is shared by the
        // item and its icon, so a tap on one also blocks the other.
        priorityItem.setOnMenuItemListener(new TaskMenuItemView.OnMenuItemListener() {
            public long lastClickTime = 0;

            @Override
            public void onItemClick() {
                if (SystemClock.elapsedRealtime()
                        - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showPriorityDialog();
            }

            @Override
            public void onIconClick() {
                if (SystemClock.elapsedRealtime()
                        - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showPriorityDialog();
            }
        });
        // The due-date item starts with today's date in "dd MMM yyyy" form.
        selectedDate = Calendar.getInstance().getTime();
        DateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        dueDateItem.setMenuSubTitle(sdf.format(selectedDate));

        saveButton = view.findViewById(R.id.fab);
        // The floating button saves locally: buildTask validates and fills the Note, then any
        // attachments are uploaded before closing, otherwise the screen closes right away.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buildTask() != null) {
                    boolean attachmentEmpty = attachment.getAttachmentView().getAttachedFiles().isEmpty();
                    if (!attachmentEmpty) {
                        uploadAttachmentsAndSave();
                    } else {
                        closeComposeScreen();
                    }
                }
            }
        });

        // Days before today cannot be picked.
        calendarView = bottomSheetLayout.findViewById(R.id.calender);
        calendarView.setMinDate(System.currentTimeMillis());
        // A picked day clears dateChanged and becomes the due-date parts; CalendarView passes a
        // 0-based month, as the fields expect. Only the header updates here, while the due-date
        // strings wait for the accept button.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                dateChanged = false;
                day = dayOfMonth;
                SubTaskFragment2.this.month = month;
                SubTaskFragment2.this.year = year;
                Calendar c = Calendar.getInstance();
                c.set(SubTaskFragment2.this.year, SubTaskFragment2.this.month, day);
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                dateBuilder = new StringBuilder();
                dateBuilder.append(MailUtils.dayName(dayOfWeek));
                dateBuilder.append(", ");
                dateBuilder.append(SubTaskFragment2.this.day + " ");
                dateBuilder.append(MailUtils.monthName(SubTaskFragment2.this.month) + " ");
                dateBuilder.append(SubTaskFragment2.this.year + "");

                dateTextView.setText(dateBuilder.toString());
            }
        });

        return view;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The action bar is hidden while this screen shows and shown again in onStop.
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
     * Loads the Note at position from the host CommentsActivity and fills the form from it:
     * assignee, priority, title, date parts, calendar and summary. Nearly all of it runs inside
     * one try, so a failure part way is logged and leaves the rest of the form as it was.
     */
    public void loadTask(int position) {
        try {
            task = ((CommentsActivity) getActivity()).entityList.get(position);
            if (sendItem != null) {
                sendItem.setVisible(false);
            }

            assignee = task.getZuidValue();
            assineeNameView = (AssineeView) getView().findViewById(R.id.assinee_name_view);
            attachment.getAttachmentView().clearAttachments();

            assineeAutoComplete.setEnabled(true);

            selectedDate = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

            // The contact name is refreshed only when the Note already has a contact name and a
            // non-empty zuid.
            if (task.getContactName() != null && task.getZuidValue() != null && task.getZuidValue().length() > 0) {
                task.refreshContactName();
            }
            if (task.getZuidValue() != null && task.getZuidValue().length() > 0 && task.getContactName() != null) {
                assineeAutoComplete.setVisibility(View.VISIBLE);
            }
            try {
                String priorityText = "";
                String priorityColor = "";
                // "2" is High in red and "3" is Medium in grey; anything else is blue, labelled
                // Low only for "4" and otherwise left without a label.
                if (task.getPriority().equals("2")) {
                    priorityText = "High";
                    priorityColor = "red";
                } else if (task.getPriority().equals("3")) {
                    priorityText = "Medium";
                    priorityColor = "grey";
                } else {
                    if (task.getPriority().equals("4")) {
                        priorityText = "Low";
                    }
                    priorityColor = "blue";
                }
                Calendar dateDue = Calendar.getInstance();
                // A stored due date is parsed as "dd MMM yyy" in the default locale; a date before
                // now sets dateChanged, so accepting the sheet without a new pick moves it to
                // today.
                if (task.getDueDate() != null && !task.getDueDate().isEmpty()) {
                    DateFormat df = new SimpleDateFormat("dd MMM yyy", Locale.getDefault());
                    Date dateE = df.parse(task.getDueDate());
                    Date today = new Date(Calendar.getInstance().getTimeInMillis());
                    dateChanged = dateE.before(today);
                    dateDue.setTime(dateE);
                    calendarView.setDate(dateE.getTime());
                    dueDateSummary.setText(Html.fromHtml("<font color='blue'>" + String.format("%s",task.getDueDate() + "</font>" + "\t | \t" + "<font color='" + priorityColor + "'>" + priorityText + "</font>")));
                } else {
                    dueDateSummary.setText(Html.fromHtml("<font color='grey'>No DueDate</font>" + "\t | \t" + "<font color='" + priorityColor + "'>" + priorityText + "</font>"));
                }
                // Without a stored due date these parts come out as today's.
                day = dateDue.get(Calendar.DAY_OF_MONTH);
                month = dateDue.get(Calendar.MONTH);
                year = dateDue.get(Calendar.YEAR);
                // The header shows the stored due-date text as it is, not in the "dayName, ..."
                // form.
                dateTextView.setText(task.getDueDate());
            } catch (ParseException e) {
                // A date that cannot be parsed skips the date parts and header, leaving them as
                // they were.
                Logger2.INSTANCE.logDebug("ParseException exception", "ParseException time" + e, null);
            }

            // Priority
            this.priority = Integer.parseInt(task.getPriority());
            // priority holds the value just parsed from the Note's string.
            priorityItem.setMenuSubTitle(TaskUtils.getPriorityName(priority));

            title = task.getTitle();

            titleEditText.setText(task.getTitle());
            assineeAutoComplete.setVisibility(View.VISIBLE);

            assineeAutoComplete.setText(task.getContactName());
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("exception", "excpetion issue for subtask edit" + e, null);
        }
        // The due-date strings are rebuilt only for a Note with a due date, so otherwise
        // dueDateString stays null until the sheet is accepted.
        if (task.getDueDate() != null && !task.getDueDate().isEmpty()) {
            updateDueDateString();
        }
    }

    /**
     * Uploads the attached files while the loader, when set, shows progress, then closes the
     * screen. The attachment view is tagged with the task entity type before the upload starts.
     */
    public void uploadAttachmentsAndSave() {
        if (loader != null) loader.showProgress(R.string.uploading_three_dot);
        attachment.getAttachmentView().setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_TASK);
        if (NetworkUtils.isNetworkAvailable()) {
            attachment.getAttachmentView()
                    .uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                        @Override
                        public void onAttachmentsChanged(HashSet<String> paths, HashSet<String> usedPaths, boolean uploadStatus) {
                            // Only a successful upload is handled: empty usedPaths closes the
                            // screen, otherwise a dialog asks whether to close anyway.
                            if (uploadStatus) {
                                if (usedPaths.isEmpty()) {
                                    if (loader != null) loader.hideProgress();
                                    closeComposeScreen();
                                } else {
                                    if (loader != null) loader.hideProgress();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Choosing yes closes the screen; choosing no keeps
                                            // the user on it.
                                            AlertDialog.Builder dialog
                                                    = new AlertDialog.Builder(getActivity());
                                            dialog.setMessage(getResources()
                                                    .getString(R.string.attachment_upload_error));
                                            dialog.setPositiveButton(getResources()
                                                            .getString(R.string.yes),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            closeComposeScreen();
                                                        }
                                                    });
                                            dialog.setNegativeButton(getResources()
                                                    .getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (loader != null) loader.hideProgress();
                                                }
                                            });
                                            AlertDialog alertDialog = dialog.create();
                                            alertDialog.show();
                                        }
                                    });
                                }
                            }
                        }
                    });
        } else {
            // Offline, nothing is uploaded; a loader, when set, hides its progress and shows the
            // offline message.
            if (loader != null) loader.hideProgress();
            StreamsApplication.getCurrentActivity();
            if (loader != null) loader.onNoNetwork();
        }
    }
}
