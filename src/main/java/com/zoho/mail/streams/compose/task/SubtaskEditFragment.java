/*
 * Lets the user add a subtask under the task shown by the hosting screen, or edit an existing one,
 * covering its title, assignee, due date and priority. In edit mode, set by the "isEdit" and
 * "position" arguments or by setTask, updateUI loads the stored GROUP_WALL row and fills the
 * inputs. A bottom sheet with a calendar and priority radio buttons writes the selectedDate,
 * selectedMonth and selectedYear fields and priority, and updateDate turns them into display text
 * and a month/day/year string. The tick button copies these fields into request fields and posts
 * either getTaskEditDonePost (edit) or getSubTaskEditDonePost (add), then closes the screen
 * without waiting for the reply. A second flow (fab, getValidTask, uploadAttachments,
 * onSubtaskDone) reports through the same static listener and expects a ComposeActivity host.
 */
package com.zoho.mail.streams.compose.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import android.widget.Toast;
import com.zoho.mail.jambav.widget.ZTextInputLayout;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.adapter.ContactMembersAdapter;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.common.dialog.ZAlertDialog;
import app.files.MailUtils;
import app.files.DimenUtils;
import app.feed.Contact;
import app.feed.Group2;
import app.feed3.GroupRepository;
import model.Attachment;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.listener.ITaskEditListener;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.loader.TaskLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most state lives in fields, not in method parameters. The sheet handlers, updateUI and the save
 * handler all write the selected date, priority, mDueDate and the m* request fields, and the two
 * post methods read them back. Calls must therefore run in order: selection, then save.
 */
public class SubtaskEditFragment extends Fragment {
    private EditText taskTitle;
    private MenuItem menuSend;
    private MenuItem menuAttach;
    private ZTextInputLayout taskMain;
    private AssineeAutoCompletionView taskAssinee;
    private TaskMenuItemView taskDueDate;
    private TaskMenuItemView taskPriority;
    TaskAttachment taskAttachment;
    /**
     * Static, so the one listener set by the latest newInstance call is shared by every instance
     * of this fragment. The server reply handlers and onSubtaskDone report through it.
     */
    private static ITaskEditListener listener;
    private static final int MIN_DISTANCE = 300;
    public PriorityChooser priorityChooser;
    public AlertDialog.Builder builder;
    public Dialog dialog;
    private FloatingActionButton fab;
    private ITaskEditListener mListener;
    private TextView dueDateTv;
    private Date currentTime;
    AssineeView assineeView;
    private LinearLayout bottom_sheet;
    private RadioGroup priorityRadioGroup;
    private RadioButton priorityLow;
    private RadioButton priorityMedium;
    private RadioButton priorityHigh;
    private TextView bottomsheetOkBtn;
    private TextView bottomsheetCancelBtn;
    private BottomSheetBehavior sheetBehavior;
    private CalendarView calendarView;
    private ContactMembersAdapter autoCompleteAdapter;
    private ArrayList<ContactMembers> contacts;
    private StringBuilder sb, sb2;
    public View focusedTitle;
    private TextView bottomSheetDateTv;
    /**
     * Priority codes used throughout: 2 is High, 3 is Medium and 4 is Low. 3 is the default and
     * the fallback for 0 in getValidTask.
     */
    public int priority = 3;
    private Boolean mStreamsView;
    private String mPriorities;
    private String mAssignee;
    private String mDueDate, mTitle;
    private ImageView mPriority;
    /**
     * Index of the task in the host's list. It is read from the "position" argument and sent back
     * with updateTask and newSubTak; -1 means no argument was given.
     */
    public int stposition = -1;
    private boolean isEdit = false;
    private int selectPriority;
    private String mActioType, mAction, mPtaskId, mCategoryId, mGroupID;
    /**
     * The chosen due date in Calendar terms, with a 0-based month. All three at -1 mean nothing
     * has been chosen yet, and initialUpdateDate then fills in today.
     */
    private int selectedDate = -1;
    private int selectedMonth = -1;
    private int selectedYear = -1;
    /**
     * isOldduedate is true when the stored due date lies before now, and makes the sheet's OK
     * reset the date to today. isDueDateChanged is set only by that OK and decides whether an edit
     * sends dueDate. isSubTaskTickClicked blocks a second save while one is running.
     */
    private boolean isOldduedate, isDueDateChanged, isSubTaskTickClicked;
    private GroupWall mTask;
    private Groups mGroup;
    private AppBarLayout.Behavior mBehavior;
    private int mEntityType;


    /**
     * The bundle's "position" and "isEdit" keys are read later, in onCreateView and
     * onActivityCreated. Passing a listener here replaces the static listener for every existing
     * instance too.
     */
    public static SubtaskEditFragment newInstance(Bundle bundle, ITaskEditListener taskListener) {
        Log.d("TAG", "newInstance clicked: " + new Gson().toJson(bundle));
        SubtaskEditFragment subtaskEditFragment = new SubtaskEditFragment();
        subtaskEditFragment.setArguments(bundle);
        listener = taskListener;
        return subtaskEditFragment;
    }

    /**
     * The activity's own action bar is hidden while this fragment is shown and shown again in
     * onStop. The host must be an AppCompatActivity with a support action bar.
     */
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

    }

    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

    }

    /**
     * Finds every view and wires the save, close, bottom-sheet, calendar, attachment and priority
     * handlers. Edit-mode data is not loaded here; onActivityCreated does that after the view
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_task_fragment, container, false);
        // Returning true consumes any touch that reaches the root, so touches on empty areas do
        // not fall through to views beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        taskMain = view.findViewById(R.id.input_layout_task);
        taskTitle = view.findViewById(R.id.task_title);
        // Tapping the title or the assignee input closes the date and priority sheet, so the sheet
        // does not cover the field being typed in.
        taskTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        taskAssinee = view.findViewById(R.id.sub_task_assinee);
        taskAssinee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        taskDueDate = view.findViewById(R.id.sub_due_date);
        taskDueDate.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_event));
        taskPriority = view.findViewById(R.id.sub_task_priority);
        taskPriority.setMenuIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_priority));
        taskAttachment = view.findViewById(R.id.sub_task_attachment);
        taskMain.blockEnterKey();
        taskAssinee.setTextColor(getResources().getColor(android.R.color.black));
        assineeView = view.findViewById(R.id.assinee_name_view);
        bottom_sheet = view.findViewById(R.id.task_duedate_bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        bottomsheetOkBtn = bottom_sheet.findViewById(R.id.task_duedate_selection_accept_button);
        bottomsheetCancelBtn = bottom_sheet.findViewById(R.id.task_duedate_selection_cancel_button);
        bottomSheetDateTv = bottom_sheet.findViewById(R.id.taskbottomdatetv);
        priorityRadioGroup = bottom_sheet.findViewById(R.id.task_priorty_radiogroup);
        priorityLow = priorityRadioGroup.findViewById(R.id.task_priority_low_radiobutton);
        priorityMedium = priorityRadioGroup.findViewById(R.id.task_priority_medium_radiobutton);
        priorityHigh = priorityRadioGroup.findViewById(R.id.task_priority_high_radiobutton);
        dueDateTv = view.findViewById(R.id.sub_task_assignee_duedate_tv);


        // Without arguments, stposition stays -1 and the fragment starts in add mode.
        if (getArguments() != null) {
            stposition = getArguments().getInt("position");
            isEdit = getArguments().getBoolean("isEdit", false);
        }
        // Closing goes through the activity's back handling, so any back-press logic in the host
        // runs as well.
        view.findViewById(R.id.subtask_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Saves the subtask. Edit mode posts a task edit built from mTask. Add mode builds a new
        // GroupWall under the current parent task. Both then close the fragment at once, and the
        // outcome arrives later through the callbacks.
        view.findViewById(R.id.subtask_save_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and nothing is changed or sent.
                if (NetworkUtil.isOnline()) {
                    // The flag stays set after a successful start because the fragment closes. It
                    // is cleared only on the empty-title return below, so the user can fix the
                    // title and tap again.
                    if (isSubTaskTickClicked) {
                        return;
                    }
                    isSubTaskTickClicked = true;
                    String title = taskTitle.getText().toString().trim();

                    // A title that is empty after trimming stops the save with a toast.
                    if (taskTitle.getText().toString().trim().isEmpty() ||
                            taskAssinee.getText().toString() == null) {
                        Toast.makeText(getActivity(), "Enter the Task Title", 0).show();
                        isSubTaskTickClicked = false;
                        return;
                    }
                    // The parent task is read from the database by the postId of the hosting
                    // CommentsActivity's entity. It supplies the group id in both modes, plus the
                    // category and parent id in add mode.
                    GroupWall mEntity = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(((CommentsActivity) getActivity()).entity.getPostId())});
                    // Edit mode needs mTask, which updateUI loaded from the stored row. Its title,
                    // assignee and priority are changed in place before the request is built from
                    // it.
                    if (isEdit) {
                        Contact assineeContact = taskAssinee.getAssineeContact();
                        mTitle = taskTitle.getText().toString().trim();
                        mTask.setTitle(mTitle);
                        // With no contact picked in the input, the task keeps its stored assignee
                        // key. Only a newly picked contact replaces it.
                        if (assineeContact != null) {
                            mAssignee = String.valueOf(assineeContact.getKey());
                        } else {
                            mAssignee = mTask.getTasksAttendees();
                        }
                        mTask.setTasksAttendees(mAssignee);
                        mPriorities = "" + priority;
                        mTask.setTasksPriority(mPriorities);
                        mGroupID = mEntity.getGroupId();
                        mStreamsView = true;
                        mActioType = "changeEntity";
                        mEntityType = 3;
                        // With no contact picked, getAssineeContact() returns null, the chained
                        // call throws, and the catch stores an empty name. The same empty name is
                        // stored when the contact has no last name.
                        try {
                            if (taskAssinee.getAssineeContact().getLastName() == null) {
                                mTask.setTasksAttendeesName("");
                            } else
                                mTask.setTasksAttendeesName(taskAssinee.getAssineeContact().
                                        getLastName());
                        } catch (Exception e) {
                            mTask.setTasksAttendeesName("");

                        }
                        mTask.setTasksPriority("" + priority);
                        // sb2 is non-null only after updateDate ran, either from the sheet's OK or
                        // from updateUI for a task that already had a due date. Only then is the
                        // display due date replaced.
                        if (sb2 != null) {
                            mTask.setTasksDueDate(sb2.toString());
                        }
                        // The editor closes further down without waiting for the server. An
                        // accepted edit reaches the shared listener from inside
                        // getTaskEditDonePost; a refused or failed one is told here.
                        getTaskEditDonePost("editTask", mTitle, "", mTask.getId(),
                                mGroupID, mPriorities, mAssignee, mAction, mStreamsView,
                                mEntityType, mDueDate, new StreamsCallBack<FeedsResponse>() {
                                    @Override
                                    public void onComplete(FeedsResponse response) {
                                        Log.e("volley ", "Response first" + response.toString());


                                    }

                                    @Override
                                    public void onVolleyException(VolleyError verror) {
                                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                                    }

                                    @Override
                                    public void onException(ApiException exception) {
                                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                                    }
                                });
                    } else {
                        // Add mode collects the request fields read by getSubTaskEditDonePost:
                        // action "addTaskSubtask", the parent's category, group and post id,
                        // actionType "addEntity" and entity type 3.
                        GroupWall subtask = new GroupWall();
                        subtask.setTitle(title);
                        mAction = "addTaskSubtask";
                        mTitle = subtask.getTitle();
                        mCategoryId = mEntity.getTaskCategoryId();
                        mGroupID = mEntity.getGroupId();
                        mPtaskId = mEntity.getPostId();
                        mStreamsView = true;
                        mEntityType = 3;
                        mActioType = "addEntity";
                        Contact assineeContact = taskAssinee.getAssineeContact();
                        // No picked contact means an empty assignee, which getSubTaskEditDonePost
                        // then leaves out of the request.
                        if (assineeContact != null) {
                            mAssignee = String.valueOf(assineeContact.getKey());
                        } else {
                            mAssignee = "";
                        }
                        subtask.setTasksAttendees(mAssignee);
                        // mDueDate is set only by updateDate, so a new subtask gets a due date
                        // only after the user confirmed one in the sheet. Stored as
                        // month/day/year, the value uses a 1-based month.
                        if (mDueDate != null) {
                            subtask.setTasksDueDate(selectedMonth + 1 + "/"
                                    + selectedDate + "/" + selectedYear);
                        }
                        subtask.setTasksPriority("" + priority);
                        Log.i("TAG", "updateTask123: " + new Gson().toJson(subtask));
                        getSubTaskEditDonePost("addTaskSubtask", mTitle, mPtaskId,
                                mGroupID, mCategoryId, mAction, mStreamsView,
                                mEntityType, new StreamsCallBack<String>() {
                                    @Override
                                    public void onComplete(String response) {
                                        Log.e("volley ", "SubResponse first" + response);
                                        try {
                                            JSONArray transResposeArray = new JSONArray(response);
                                            // The response is a JSON array whose element at index
                                            // 1 carries TASKID. A reply without it (the server
                                            // refused the subtask) is told as a failure, and the
                                            // subtask is not handed on.
                                            String itemId = transResposeArray.getJSONObject(1).getString("TASKID");
                                            Log.e("volley ", "SubResponse first" + itemId);
                                            subtask.setId(itemId);
                                            SubtaskEditFragment.listener.newSubTak(subtask, stposition, "");

                                        } catch (JSONException e) {
                                            Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                                        }

                                    }

                                    @Override
                                    public void onVolleyException(VolleyError verror) {
                                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                                    }

                                    @Override
                                    public void onException(ApiException exception) {
                                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                                    }
                                });
                        if (sb2 != null) {
                            subtask.setTasksDueDate(sb2.toString());
                        }
                        // The listener receives the subtask, with its id, only when the server's
                        // reply arrives (see onComplete above); this display text is set first.
                    }
                    // Runs right after the request is queued in either mode, so the screen closes
                    // while the server call is still pending. A ComposeActivity host closes its
                    // current fragment; a CommentsActivity host pops its back stack.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ComposeActivity) {
                        ((ComposeActivity) activity).closeCurrentFragment();
                    } else if (activity instanceof CommentsActivity) {
                        ((CommentsActivity) activity).popBackStack();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.noInternet), 0).show();
                }
            }
        });

        // Confirms the sheet. It records that the due date was changed, rebuilds the date strings,
        // maps the checked radio button to a priority code and colour, and writes the combined
        // date and priority label before collapsing the sheet.
        bottomsheetOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDueDateChanged = true;
                // A stored due date in the past is replaced by today's date when confirmed, unless
                // the user picked a day in the calendar, which clears isOldduedate.
                if (isOldduedate) {
                    Calendar calendar = Calendar.getInstance();
                    selectedDate = calendar.get(Calendar.DATE);
                    selectedMonth = calendar.get(Calendar.MONTH);
                    selectedYear = calendar.get(Calendar.YEAR);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    sb = new StringBuilder();
                    sb.append(MailUtils.dayName(day));
                    sb.append(", ");
                    sb.append(selectedDate + " ");
                    sb.append(MailUtils.monthName(selectedMonth) + " ");
                    sb.append(selectedYear);
                    bottomSheetDateTv.setText(sb.toString());
                    updateDate();
                }
                updateDate();
                try {
                    // When no radio button is checked, the id is -1, the lookup yields null and
                    // getText throws. The catch only logs it, so the label is not updated and the
                    // sheet stays open.
                    int selectId = priorityRadioGroup.getCheckedRadioButtonId();
                    RadioButton rb = bottom_sheet.findViewById(selectId);
                    String textPriority = rb.getText().toString();
                    String color;
                    // The match is by button text, case-insensitive. Any text other than High or
                    // Medium gives code 4 (Low, blue).
                    if (textPriority.equalsIgnoreCase("High")) {
                        priority = 2;
                        color = "red";
                    } else if (textPriority.equalsIgnoreCase("Medium")) {
                        priority = 3;
                        color = "grey";
                    } else {
                        priority = 4;
                        color = "blue";
                    }
                    // The label's date comes from the selected fields, not from sb2.
                    // MailUtils.formatDate decides its layout.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DATE, selectedDate);
                    calendar.set(Calendar.MONTH, selectedMonth);
                    calendar.set(Calendar.YEAR, selectedYear);
                    String dueDate = MailUtils.formatDate(calendar);
                    dueDateTv.setText(Html.fromHtml("<font color='blue'>" + dueDate + "</font>" + "\t | \t"
                            + " <font color='" + color + "'>" + textPriority + "</font>"));

                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } catch (Exception e) {
                    Log.e("TAG", Log.getStackTraceString(e));
                }


            }
        });

        // Cancel only collapses the sheet. Picks made in the calendar stay in selectedDate,
        // selectedMonth and selectedYear and are used by a later OK.
        bottomsheetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Fills the sheet's date label before the sheet is first opened; with no date chosen yet,
        // this is today.
        initialUpdateDate();
        // A collapsed sheet is made invisible; the opening click makes it visible again before
        // expanding. Each expand refreshes the date label from the selected fields.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        //bottom sheet collapsed
                        bottom_sheet.setVisibility(View.INVISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        initialUpdateDate();
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Opens or closes the date and priority sheet. The sheet is made visible and the keyboard
        // and field focus are dropped first.
        view.findViewById(R.id.subtask_assignee_duedate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom_sheet.setVisibility(View.VISIBLE);
                hideKeyboard(requireActivity());
                taskAssinee.clearFocus();
                taskTitle.clearFocus();
                // The sheet state is checked and toggled one second later, after the keyboard hide
                // and focus clears have been issued. A second tap inside that second schedules
                // another toggle.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            // The radio button is preselected from the current priority only when
                            // a task with a stored priority is loaded. In add mode the group keeps
                            // its previous check.
                            if (mTask != null && mTask.getTasksPriority() != null) {
                                switch (priority) {
                                    case 2:
                                        priorityHigh.setSelected(true);
                                        priorityHigh.setChecked(true);
                                        break;
                                    case 3:
                                        priorityMedium.setSelected(true);
                                        priorityMedium.setChecked(true);
                                        break;
                                    case 4:
                                        priorityLow.setSelected(true);
                                        priorityLow.setChecked(true);
                                        break;
                                }
                            }
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }, 1000);
            }
        });


        taskAttachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onIconClick() {
                callAttachments();
            }

            @Override
            public void onItemClick() {
                callAttachments();
            }
        });
        taskAttachment.setOnMenuItemListener(new TaskAttachment.OnMenuItemListener() {
            @Override
            public void onIconClick() {
                callAttachments();
            }

            @Override
            public void onItemClick() {
                callAttachments();
            }
        });
        taskAttachment.setupMenu();
        // Both the icon and the row open the priority dialog. Taps less than 1000 ms after the
        // last accepted one are ignored, so a double tap opens one dialog.
        taskPriority.setOnMenuItemListener(new TaskMenuItemView.OnMenuItemListener() {
            public long mLastClickTime = 0;

            @Override
            public void onIconClick() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onPriorityChooser();
            }

            @Override
            public void onItemClick() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onPriorityChooser();
            }
        });
        // Taken when the view is created, so the due-date row first shows today in "dd MMM yyyy".
        currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        taskDueDate.setMenuSubTitle(format.format(currentTime));
        fab = view.findViewById(R.id.fab);
        // The fab flow first validates through getValidTask, which returns null and shows an error
        // for an empty title. It uploads attachments first when any are attached, otherwise it
        // finishes at once.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getValidTask() != null) {
                    if (!taskAttachment.getAttachmentView().getAttachedFiles().isEmpty()) {
                        uploadAttachments();
                    } else {
                        onSubtaskDone();
                    }
                }
            }
        });
        calendarView = bottom_sheet.findViewById(R.id.calender);
        // Days before today cannot be picked in the calendar.
        calendarView.setMinDate(System.currentTimeMillis());
        // Picking a day only updates the selected fields and the sheet label. updateDate, mDueDate
        // and the main label wait for the OK button.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                isOldduedate = false;
                selectedDate = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedYear, selectedMonth, selectedDate);
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                sb = new StringBuilder();
                sb.append(MailUtils.dayName(day));
                sb.append(", ");
                sb.append(selectedDate + " ");
                sb.append(MailUtils.monthName(selectedMonth) + " ");
                sb.append("" + selectedYear);
                bottomSheetDateTv.setText(sb.toString());
            }
        });
        return view;
    }

    /**
     * Builds the sheet label as "<day name>, <day> <month name> <year>" from the selected fields,
     * first filling them with today when all three are still -1.
     */
    private void initialUpdateDate() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate == -1 && selectedMonth == -1 && selectedYear == -1) {
            selectedDate = calendar.get(Calendar.DATE);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedYear = calendar.get(Calendar.YEAR);
        }
        // The Calendar is set to the selected day only to read its day of the week for the name.
        calendar.set(selectedYear, selectedMonth, selectedDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        sb = new StringBuilder();
        sb.append(MailUtils.dayName(day));
        sb.append(", ");
        sb.append(selectedDate + " ");
        sb.append(MailUtils.monthName(selectedMonth) + " ");
        sb.append("" + selectedYear);
        bottomSheetDateTv.setText(sb.toString());
    }

    /**
     * Turns the selected fields into the two strings used on save. sb2 is "<day> <month name>
     * <year>" for display. mDueDate is month/day/year with the 0-based month raised by one, so
     * month index 0, day 9 starts "1/9/".
     */
    private void updateDate() {
        sb2 = new StringBuilder();
        sb2.append(selectedDate + " ");
        sb2.append(MailUtils.monthName(selectedMonth) + " ");
        sb2.append("" + selectedYear);
        mDueDate = (selectedMonth + 1) + "/" + selectedDate + "/" + selectedYear;
        Log.i("TAG", "work on focus: " + sb2.toString());

    }

    /**
     * Static helper. It takes the window token from the focused view, or from a new detached View
     * when nothing has focus. Exceptions from the input manager are ignored.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = new View(activity);
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Any text change in the assignee input keeps that input visible, since swipeRemove and
     * updateUI toggle its visibility.
     */
    private final TextWatcher assineeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            taskAssinee.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private int xDelta;

    /**
     * Shows the priority dialog. Selections only update selectPriority; priority and the menu
     * subtitle change when the positive action runs. Negative and neutral close the dialog without
     * changes.
     */
    private void onPriorityChooser() {
        DimenUtils.hideKeyboard(getActivity());
        priorityChooser = new PriorityChooser(getContext(), null,
                getResources().getString(R.string.task_priority_chooser),
                new PriorityChooser.IPrioritySelector() {
                    @Override
                    public void onSelection(int item) {
                        selectPriority = item;
                    }
                }, priority);
        priorityChooser.setIActionListener(new DialogActionView.ActionListener() {
            @Override
            public void onPositive() {
                priority = selectPriority;
                taskPriority.setMenuSubTitle(TaskLoader.setPriorityName(priority));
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

        // The dialog field holds the dialog that is shown, and the action handlers above dismiss
        // it through that field.
        builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        dialog = builder.setView(priorityChooser).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog = builder.show();

    }

    /**
     * Opens the file picker only when a fragment listener was set with setTaskFragmentListener,
     * which supplies the size already used. The picker gets the current file list, and the
     * attachment view is hidden again whenever the returned list is empty.
     */
    public void callAttachments() {
        if (taskAttachment != null) {
            if (mListener != null) {
                AttachmentLoader.onOpenListener(getActivity(), new AttachmentLoader.FileBackListener() {
                    @Override
                    public void onSendFile(ArrayList<String> mList) {
                        taskAttachment.getAttachmentView().setList(mList);
                        taskAttachment.getAttachmentView().setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onCloseFile(ArrayList<String> mList) {
                        taskAttachment.getAttachmentView().setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }, taskAttachment.getAttachmentView().getList(), mListener.getAttachmentSize(), 10);
            }

        }
    }

    /**
     * The menu's attach and send items are inflated but always hidden here; this screen uses its
     * own buttons instead.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notes_fragment, menu);
        menuAttach = menu.findItem(R.id.action_attach);
        menuSend = menu.findItem(R.id.action_send);
        menuAttach.setVisible(false);
        menuSend.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sums the on-disk sizes of all attached files in bytes. A path with no file adds 0, because
     * File.length returns 0 for a missing file.
     */
    public long getAttachmentSize() {
        long total = 0;
        for (Attachment zAttachment : taskAttachment.getAttachmentView().getAttachedFiles()) {
            File attachedFile = new File(zAttachment.path);
            total += attachedFile.length();
        }
        return total;
    }

    /**
     * Runs after onCreateView, so all views exist. It hooks up the assignee inputs, applies the
     * group stored by setTask through onUpdateGroup, loads the task in edit mode, and only then
     * reads the stored priority, so updateUI's values are in place first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() instanceof ComposeActivity)
            ((ComposeActivity) getActivity()).setSpinnerVisible(false);

        final ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.white_50));
        ViewCompat.setBackgroundTintList(taskTitle, colorStateList);
        taskAssinee.addTextChangedListener(assineeWatcher);
        assineeView.setAssineeNameColor(getResources().getColor(android.R.color.white));
        // Picking a contact shows it in the name view and makes that view non-focusable. Clearing
        // it goes through swipeRemove, which resets both views and returns focus to the name view.
        assineeView.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact members) {
                try {
                    assineeView.setAssineeDetails(members);
                    assineeView.setVisibility(View.VISIBLE);
                    assineeView.setFocusable(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAssineeCleared() {
                swipeRemove();
                assineeView.setFocusableInTouchMode(true);
                assineeView.requestFocus();

            }
        });
        // Clearing the input's contact resets its suggestions to the current group through
        // toGroup2 and empties the name view.
        taskAssinee.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact members) {
                assineeView.setAssineeDetails(members);
                assineeView.setVisibility(View.VISIBLE);
                assineeView.setFocusable(false);
            }

            @Override
            public void onAssineeCleared() {
                taskAssinee.resetAssinee(toGroup2(mGroup));
                assineeView.clearAssinee();
                assineeView.setFocusableInTouchMode(true);
                assineeView.requestFocus();
            }
        });
        onUpdateGroup(mGroup);
        if (getArguments() != null && getArguments().getBoolean("isEdit", false)) {
            updateUI(getArguments().getInt("position"));
        }
        // A task stored without a priority keeps the current one. Runs outside any try, so a
        // priority string that is not an integer throws NumberFormatException here.
        if (mTask != null && mTask.getTasksPriority() != null) {
            priority = Integer.parseInt(mTask.getTasksPriority());
        }
        taskTitle.setOnFocusChangeListener(focusListener);
        taskAssinee.setOnFocusChangeListener(focusListener);
    }

    /**
     * Tracks which of the title and assignee inputs has focus, in the public focusedTitle, and
     * closes the sheet whenever one of them gains focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedTitle = v;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                focusedTitle = null;
            }
        }
    };

    /**
     * Stores the group even when the conversion or the input call fails. Failures, such as a call
     * before the view exists, are ignored.
     */
    public void onUpdateGroup(Groups mGroup) {
        this.mGroup = mGroup;
        try {
            taskAssinee.setGroup(toGroup2(mGroup));

        } catch (Exception e) {

        }
    }

    /**
     * Marks the fragment as editing the task at index by rewriting its arguments. It needs
     * arguments to be set already, and has an effect only when called before onActivityCreated
     * reads them.
     */
    public void setTask(Groups group, int index) {
        this.mGroup = group;
        getArguments().putBoolean("isEdit", true);
        getArguments().putInt("position", index);
    }

    /**
     * Loads the task at position from the host's entity list and fills the title, assignee,
     * priority and due-date views. It also sets the selected date fields and mAssignee. The whole
     * body sits in one try, so a failure leaves the views partly filled and mTask possibly null.
     */
    public void updateUI(int position) {
        try {
            // The host must be a CommentsActivity. The row is looked up by the postId of
            // entityList[position].
            mTask = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(((CommentsActivity) getActivity()).entityList.get(position).getPostId())});
            if (menuSend != null) {
                menuSend.setVisible(false);
            }
            mAssignee = mTask.getTasksAttendees();
            assineeView = getView().findViewById(R.id.assinee_name_view);
            taskAttachment.getAttachmentView().clearAttachments();
            taskAssinee.setEnabled(true);
            currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
            // When an assignee key and a name are both stored, the no-argument
            // setTasksAttendeesName call runs before the name is shown below.
            if (mTask.getTasksAttendeesName() != null && mTask.getTasksAttendees() != null &&
                    mTask.getTasksAttendees().length() > 0)
                mTask.setTasksAttendeesName();
            if (mTask.getTasksAttendees() != null && mTask.getTasksAttendees().length() > 0
                    && mTask.getTasksAttendeesName() != null) {
                taskAssinee.setVisibility(View.VISIBLE);
            }
            // Maps the stored code to a label and colour: "2" is High/red, "3" is Medium/grey, "4"
            // is Low/blue. Any other code gives an empty label in blue. A null code throws outside
            // this inner catch and ends the whole fill.
            try {
                String priorityStr = "";
                String color = "blue";
                if (mTask.getTasksPriority().equals("2")) {
                    priorityStr = "High";
                    color = "red";
                } else if (mTask.getTasksPriority().equals("3")) {
                    priorityStr = "Medium";
                    color = "grey";
                } else if (mTask.getTasksPriority().equals("4")) {
                    priorityStr = "Low";
                }
                Calendar dueDateCal = Calendar.getInstance();
                // A stored due date is parsed with "dd MMM yyy" in the default locale. The parsed
                // value is midnight of that day, so a due date of today is also counted as old.
                // Without a due date, the label shows "No DueDate" and the selection defaults to
                // today.
                if (mTask.getTasksDueDate() != null && !mTask.getTasksDueDate().isEmpty()) {
                    SimpleDateFormat dueDF = new SimpleDateFormat("dd MMM yyy", Locale.getDefault());
                    Date dueDate = dueDF.parse(mTask.getTasksDueDate());
                    isOldduedate = dueDate.before(new Date(Calendar.getInstance().getTimeInMillis()));
                    dueDateCal.setTime(dueDate);
                    calendarView.setDate(dueDate.getTime());

                    dueDateTv.setText(Html.fromHtml("<font color='blue'>" + String.format("%s", mTask.getTasksDueDate()
                            + "</font>" + "\t | \t" + "<font color='" + color + "'>" + priorityStr + "</font>")));
                } else {
                    dueDateTv.setText(Html.fromHtml("<font color='grey'>No DueDate</font>" + "\t | \t"
                            + "<font color='" + color + "'>" + priorityStr + "</font>"));
                }
                // The selection starts at the stored due date, or at today when there is none, so
                // the sheet and updateDate use it.
                selectedDate = dueDateCal.get(Calendar.DATE);
                selectedMonth = dueDateCal.get(Calendar.MONTH);
                selectedYear = dueDateCal.get(Calendar.YEAR);
                bottomSheetDateTv.setText(mTask.getTasksDueDate());


            } catch (ParseException e) {
            }


            // An edit starts from the stored priority. A non-numeric code throws here and skips
            // the title and assignee fill through the outer catch.
            priority = Integer.parseInt(mTask.getTasksPriority());

            taskPriority.setMenuSubTitle(TaskLoader.setPriorityName(priority));
            mTitle = mTask.getTitle();
            taskTitle.setText(mTask.getTitle());
            taskAssinee.setVisibility(View.VISIBLE);
            taskAssinee.setText(mTask.getTasksAttendeesName());

        } catch (Exception e) {
        }
        // Runs after the try, so a stored due date fills mDueDate and sb2 even if part of the fill
        // failed. An edit still sends dueDate only after the sheet's OK.
        if (mTask != null && mTask.getTasksDueDate() != null && !mTask.getTasksDueDate().isEmpty()) {
            updateDate();
        }
    }


    /**
     * Shifts the assignee name view sideways by x pixels through equal and opposite margins. Its
     * parent must be a FrameLayout, since the layout params are cast to that type.
     */
    private void swipe(int x) {
        final View view = assineeView;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = -x;
        layoutParams.leftMargin = x;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns to the empty assignee state: the name view is cleared, hidden and moved back to
     * offset 0, and the input is reset to the group's suggestions and shown.
     */
    private void swipeRemove() {
        assineeView.clearAssinee();
        taskAssinee.resetAssinee(toGroup2(mGroup));
        taskAssinee.setVisibility(View.VISIBLE);
        assineeView.setVisibility(View.GONE);
        taskAssinee.setInputBackground(android.R.color.white);
        swipe(0);
    }


    private float downX, upX;


    /**
     * Ends the fab flow. Attachments are cleared, the task is sent to the listener with the
     * "position" argument, and the ComposeActivity UI is restored before this fragment is popped.
     * With no listener set, nothing but the attachment clear happens.
     */
    private void onSubtaskDone() {
        taskAttachment.getAttachmentView().clearAttachments();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateTask(mTask, getArguments().getInt("position"));
                    Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                    toolbar.setNavigationIcon(R.drawable.close_main);
                    ((ComposeActivity) getActivity()).setSpinnerVisible(true);
                    // The pager's item 3 is re-enabled only when it is a TaskFragment. Only then
                    // is swiping allowed again.
                    Fragment fragment = ((ComposeActivity) getActivity()).pagerAdapter.getItem(3);
                    if (fragment instanceof TaskFragment) {
                        TaskFragment taskFragment = (TaskFragment) fragment;
                        taskFragment.updateMenu();
                        taskFragment.setChildrenEnabled(true);
                        ((ComposeActivity) getActivity()).viewPager.setSwipeAllow(true);
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Shows a loader, tags the attachment view as a task entity and uploads every attached file.
     * When offline, the loader is dismissed and the network error is reported through mListener
     * instead.
     */
    public void uploadAttachments() {
        mListener.showLoader(R.string.uploading_three_dot);
        taskAttachment.getAttachmentView().setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_TASK);
        if (NetworkUtil.isOnline()) {
            taskAttachment.getAttachmentView().uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                @Override
                public void onAttachmentsChanged(HashSet<String> mSuccess, HashSet<String> mError, boolean isFinished) {
                    // The callback can fire while uploads are still running; only the final call
                    // (isFinished) acts.
                    if (isFinished) {
                        // With no failed files, the loader is dismissed and the subtask finishes.
                        // Otherwise the user is asked whether to go on without the failed ones.
                        // Yes finishes anyway; No only dismisses the loader.
                        if (mError.isEmpty()) {
                            mListener.dismissLoader();
                            onSubtaskDone();

                        } else {
                            mListener.dismissLoader();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                                    ab.setMessage(getResources().getString(R.string.attachment_upload_error));
                                    ab.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onSubtaskDone();

                                        }
                                    });
                                    ab.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mListener.dismissLoader();
                                        }
                                    });
                                    ab.create().show();

                                }
                            });
                        }
                    }

                }
            });


        } else {
            mListener.dismissLoader();
            StreamsApplication.getCurrentActivity();
            mListener.onNetworkError();
        }
    }

    /**
     * True when the title or the assignee input holds any text, untrimmed, so a lone space counts
     * as an edit.
     */
    public boolean onEdited() {
        if (!taskTitle.getEditableText().toString().isEmpty()) {
            return true;
        }
        if (!taskAssinee.getEditableText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when both inputs are empty, meaning there is nothing to discard. Otherwise it
     * shows a discard dialog and returns false right away, before the user answers.
     */
    public boolean checkValidation() {
        boolean isEmpty = true;
        if (!(taskTitle.getEditableText().toString().isEmpty())) {
            isEmpty = false;
        }
        if (!(taskAssinee.getEditableText().toString().isEmpty())) {
            isEmpty = false;
        }
        if (!isEmpty) {

            try {
                new ZAlertDialog.ZBuilder(getActivity()).setTitle(getResources().getString(R.string.discard)).setContent(getResources().getString(R.string.discard_subtask)).setPositive(getResources().getString(R.string.Ok), new ZAlertDialog.IPositiveAction() {
                    @Override
                    public void onPositive(final Dialog mDialog) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e){

                        }
                        // 600 ms after confirming, the ComposeActivity toolbar, spinner and pager
                        // are restored. The listener then switches back to the main fragment and
                        // the inputs are reset before the dialog closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                                toolbar.setNavigationIcon(R.drawable.fab_close);
                                ((ComposeActivity) getActivity()).setSpinnerVisible(true);
                                Fragment fragment = ((ComposeActivity) getActivity()).pagerAdapter.getItem(3);
                                if (fragment instanceof TaskFragment) {
                                    TaskFragment taskFragment = (TaskFragment) fragment;
                                    taskFragment.updateMenu();
                                    taskFragment.setChildrenEnabled(true);
                                    ((ComposeActivity) getActivity()).viewPager.setSwipeAllow(true);
                                }
                                listener.switchMainFragement();
                                setDefaultValue();
                                mDialog.dismiss();
                            }
                        }, 600);
                    }
                }).setNegative(getResources().getString(R.string.cancel), new ZAlertDialog.INegativeAction() {
                    @Override
                    public void onNegative(Dialog mDialog) {
                        mDialog.dismiss();
                    }
                }).setIsCancelTouchOutside(true).create().show();
            } catch (Exception ex) {
            }
        }
        return isEmpty;
    }

    /**
     * Fills mTask, creating it when absent, from the current inputs and returns it, or returns
     * null with an error on the title layout when the title is blank.
     */
    public GroupWall getValidTask() {
        Contact attendee = taskAssinee.getAssineeContact();
        if (mTask == null) {
            mTask = new GroupWall();
        }
        // The group id comes from the "groupid" argument. It is null when that key is missing.
        mTask.setGroupId(getArguments().getString("groupid"));
        mTask.setSummary(new String());
        if (taskMain.getEditText().getText().toString().trim().length() == 0) {
            taskMain.setError(getResources().getString(R.string.task_title_error));
            taskMain.setErrorEnabled(true);
            return null;
        }
        mTask.setTitle(taskTitle.getText().toString().trim());
        taskMain.setError(null);
        taskMain.setErrorEnabled(false);
        // No picked contact clears both the assignee key and the name. A picked contact stores its
        // first name, whereas the save path stores the last name.
        if (attendee != null) {
            mTask.setTasksAttendees(String.valueOf(attendee.getKey()));
            mTask.setTasksAttendeesName(attendee.getFirstName());
        } else {
            mTask.setTasksAttendees(null);
            mTask.setTasksAttendeesName(null);
        }
        // currentTime is the moment the view was created or updateUI ran, not the calendar pick.
        // It is formatted with the date pattern from ZStreamsPref.
        if (currentTime == null) {
            mTask.setTasksDueDate("");
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat(ZStreamsPref.getInstance().getOnDateFormat());
            mTask.setTasksDueDate(formatter.format(currentTime));
        }
        if (priority == 0)
            priority = 3;
        mTask.setTasksPriority("" + priority);
        return mTask;
    }

    /**
     * Puts the inputs back to a blank task: empty title and assignee, today in the due-date row,
     * Medium priority and no attachments. Each step runs even when the title clear fails.
     */
    private void setDefaultValue() {
        try {
            taskTitle.getText().clear();
        } catch (Exception e) {

        }
        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM yyyy");
        taskDueDate.setMenuSubTitle(format1.format(currentTime));
        priority = 3;
        taskPriority.setMenuSubTitle(TaskLoader.setPriorityName(priority));
        taskAttachment.getAttachmentView().clearAttachments();
        if (assineeView != null) {
            assineeView.clearAssinee();
            assineeView.setVisibility(View.GONE);
        }
        taskAssinee.getEditableText().clear();
    }

    /**
     * Sets the per-instance listener used for attachment sizes, the loader and network errors. It
     * is separate from the static listener.
     */
    public void setTaskFragmentListener(ITaskEditListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Builds the add-subtask request from the fields the save handler set just before the call,
     * plus the current priority, and posts it to GET_ADDSUBTASK. Success passes the raw response
     * text to mCallBack.onComplete; Volley errors go to onVolleyException.
     */
    public void getSubTaskEditDonePost(String taction, String title, String pTaskId, String groupId, String categoryId,
                                       String actionType, Boolean streamsView,
                                       int entityType, final StreamsCallBack<String> mCallBack) {
        ArrayList pairsList;

        pairsList = new ArrayList<>();

        pairsList.add(new Pair("taction", mAction));
        pairsList.add(new Pair("title", mTitle));
        pairsList.add(new Pair("pTaskId", mPtaskId));
        pairsList.add(new Pair("groupId", mGroupID));
        pairsList.add(new Pair("categoryId", mCategoryId));
        pairsList.add(new Pair("actionType", mActioType));
        pairsList.add(new Pair("streamsView", String.valueOf(mStreamsView)));
        pairsList.add(new Pair("entityType", String.valueOf(mEntityType)));
        // mAssignee must be non-null here; the add path sets it to "" when no contact is picked,
        // and the request then has no assignee.
        if (!mAssignee.isEmpty()) {
            pairsList.add(new Pair("assignee", mAssignee));
        }
        pairsList.add(new Pair("priority", "" + priority));
        // dueDate is sent only when mDueDate exists, that is after the sheet's OK. It uses the
        // 1-based month: selectedMonth 0 with selectedDate 9 sends a value beginning "1/9/".
        if (mDueDate != null) {
            selectedMonth = selectedMonth+1;
            String dueDate = selectedMonth + "/"+ selectedDate + "/"+ selectedYear;
            pairsList.add(new Pair("dueDate", dueDate));
        }
        Log.e("values", "Subtaskdonepost: " + pairsList.toString());
        try {
            // Any exception thrown while creating the call is swallowed, and then no callback
            // method runs at all.
            ApiCall.createApiCall(Constants.GET_ADDSUBTASK, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(final Object response) {
                    Log.e("values", "Subtaskdonepost: " + response.toString());
                    mCallBack.onComplete(response.toString());
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    mCallBack.onVolleyException(error);
                }
            }, pairsList, "TASKEDIT FEED FETCH", "TASKEDIT GROUP", null);
        } catch (Exception E) {
        }

    }

    /**
     * Builds the edit request from mTask and the fields the save handler set, and posts it to
     * GET_TASKEDIT. The listener is told only when the reply's first element is 1. Any other reply
     * goes to mCallBack as an ApiException, and Volley errors go to onVolleyException.
     */
    public void getTaskEditDonePost(String taction, String title, final String summary, final String entityId,
                                    String groupId, String priority,
                                    String assignee, String actionType, Boolean streamsView,
                                    int entityType, String dueDate,
                                    final StreamsCallBack<FeedsResponse> mCallBack) {
        ArrayList pairsList;

        pairsList = new ArrayList<>();

        pairsList.add(new Pair("taction", taction));
        pairsList.add(new Pair("title", mTitle));
        pairsList.add(new Pair("entityId", mTask.getId()));
        pairsList.add(new Pair("groupId", mGroupID));
        pairsList.add(new Pair("priority", mTask.getTasksPriority()));
        pairsList.add(new Pair("actionType", mActioType));
        pairsList.add(new Pair("streamsView", String.valueOf(mStreamsView)));
        pairsList.add(new Pair("entityType", String.valueOf(mEntityType)));
        // The assignee is sent only when mTask holds a non-empty key; otherwise the parameter is
        // left out.
        String assigneeStr = mTask.getTasksAttendees();
        if (assigneeStr != null && !assigneeStr.isEmpty()) {
            pairsList.add(new Pair("assignee", assigneeStr));
        }
        // The due date is sent only when the sheet's OK was pressed during this edit and a due
        // date string exists. It is built like the add request, with a 1-based month.
        if (mDueDate != null && !mDueDate.isEmpty() && isDueDateChanged) {
            selectedMonth = selectedMonth+1;
            String dueDates = selectedMonth + "/"+ selectedDate + "/"+ selectedYear;
            pairsList.add(new Pair("dueDate", dueDates));
        }
        Log.e("values", "getTaskEditDonePostone: " + pairsList.toString());
        try {
            // The success handler casts the response to JSONArray, so a reply of any other type
            // throws there instead of reaching mCallBack.
            ApiCall.createApiCall(Constants.GET_TASKEDIT, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(final Object response) {
                    Log.e("values", "getTaskEditDonePostresponse: " + response.toString());
                    // On success (first element 1), the shared listener receives the edited mTask
                    // for position stposition; any other reply is the server refusing the edit.
                    if (((JSONArray) response).optInt(0) == 1) {
                        listener.updateTask(mTask, stposition);
                    } else {
                        mCallBack.onException(new ApiException("msg", response.toString(), ""));
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    mCallBack.onVolleyException(error);
                }
            }, pairsList, "TASKEDIT FEED FETCH", "TASKEDIT GROUP", null);
        } catch (Exception E) {
        }

    }

    /**
     * The current group (Group2) the assignee input suggests members of, for the given group of
     * the older data layer; null stays null (every contact is suggested).
     */
    public static Group2 toGroup2(Groups group) {
        return group != null ? GroupRepository.getGroupById(group.getGroupId()) : null;
    }
}
