/*
 * Builds an edit screen from the host activity's task row in the local database and keeps the
 * edited values in fields until the done menu item sends them. onCreateView finds the views and
 * wires two bottom sheets, one for the description and one for due date and priority, along with
 * the two assignee pickers. onFetchDBFeed then loads the row into those views and fields and sets
 * up the sub-task list. The due-date sheet and its OK and Cancel buttons share selectedDate,
 * selectedMonth, selectedYear, mDueDate and isOldduedate, and a snapshot of them is taken each
 * time the sheet expands. On done, onOptionsItemSelected copies the views into the row object and
 * getTaskEditDonePost posts it. When the server reports success, the row is saved and the host is
 * told through EditFinishListener, so the host must implement that interface and be a
 * CommentsActivity.
 */
package com.zoho.mail.streams.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import android.widget.Toast;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.adapter.SubTasksAdapter;
import com.zoho.mail.streams.adapter.TaskEditSubTasksAdapter;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import com.zoho.mail.streams.comments.CommentsActivity;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.task.AssineeAutoCompletionView;
import com.zoho.mail.streams.compose.task.AssineeView;
import com.zoho.mail.streams.compose.task.SubtaskEditFragment;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.ContactMembers;
import app.feed.Contact;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.db.model.MailContentTdata;
import com.zoho.mail.streams.db.model.Remainder;
import com.zoho.mail.streams.db.model.Task;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.feeds.holder.OnUpdateFeedListener;
import com.zoho.mail.streams.listener.ITaskEditListener;
import com.zoho.mail.streams.listener.ITaskListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;

/**
 * Edits the task held in the host CommentsActivity: title, assignee, description, due date and
 * priority, plus its sub-tasks. The done menu item sends the changes to the server and saves
 * them locally once the server accepts them.
 */
public class TaskEditFragment extends Fragment implements ITaskListener, OnUpdateFeedListener {

    /**
     * Argument key under which newInstance stores the entity id. onCreate and onCreateView both
     * read it back into entityId, and onFetchDBFeed copies entityId into mEntityID, the id sent
     * with the edit.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the day-and-month label last built for the due-date sheet. Each builder starts a fresh
     * StringBuilder before writing the label into bottomSheetDateTv, so nothing carries over
     * between selections.
     */
    private StringBuilder sb;

    private StringBuilder sb2;

    public ArrayList<Task> tasks = new ArrayList<Task>();
    private TextView bottomSheetDateTv;
    private TextView taskTitle;
    private AssineeAutoCompletionView autoAssineeedit;
    private TextView editDesc;
    private ImageView imagedue;
    private TextView taskdue;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout bottom_sheet;
    private CalendarView calendarView;
    AssineeView assineeView;
    private TextView addAttachment;
    private RecyclerView mSubTaskRecyclerView;
    private SubTasksAdapter subTasksAdapter;
    private FeedAttachmentView editAttachment;
    private LinearLayout descBottomSheet;
    private BottomSheetBehavior descSheetBehaviour;
    private RadioGroup priorityRadioGroup;
    private TextView bottomsheetOkBtn;
    private TextView bottomsheetCancelBtn;
    private ArrayList<Task> subTaskList;
    private String mTitle;
    private String mSummary;
    private String mGroupID;
    private String mAction;
    private String mEntityID;
    private String mPriority;
    private String mAssignee;
    private String mActioType;
    private Boolean mStreamsView;
    private int mEntityType;
    /**
     * Formatted due date from updateDate. Just expanding the due-date sheet recomputes it, so the
     * collapse and Cancel handlers set it back to null when the stored task has no due date and OK
     * was never pressed. The done item writes a due date to the task and sends one only when this
     * is non-empty.
     */
    private String mDueDate;
    private String mDueEdit;
    private LinearLayout taskReminderBottomsheet;
    /**
     * The task row being edited, loaded by onFetchDBFeed from the database. The description sheet,
     * the Cancel and collapse handlers, the sub-task listeners and the done item all read or
     * change this same object.
     */
    private GroupWall entity;
    private RelativeLayout attachmentLayout;
    private String catID = null;
    private boolean isFirstName;
    /**
     * Zero-based calendar fields of the chosen due date; -1 in all three means nothing is chosen
     * yet, which initialUpdateDate replaces with today. onFetchDBFeed sets them from the stored
     * due date, or from today when there is none, so in practice they are set once a row loads.
     */
    private int selectedDate = -1;
    private int selectedMonth = -1;
    private int selectedYear = -1;
    /**
     * Set to true by the sheet's OK button and never cleared, so after the first OK the collapse
     * and Cancel handlers stop resetting mDueDate to null.
     */
    private boolean isDueDateSelected;
    private String entityId;
    private static ITaskListener listener;
    private GroupWall mFeed;
    private Groups mGroup;
    private CheckBox taskcheckeredit;
    public boolean isTaskChecked;
    private boolean statusOpenEdit;
    public int stposition = 0;
    EditFinishListener editFinishListener;
    /**
     * True while the chosen due date is the stored one and lies before now. Picking a day on the
     * calendar clears it; otherwise OK moves the selection to today. The stored date parses to
     * midnight, so a task due today also counts as old once the day has begun.
     */
    private boolean isOldduedate;
    /**
     * Snapshot of the selection and due-date state taken each time the due-date sheet expands.
     * Cancel copies these back, so leaving the sheet that way restores the choice that was in
     * place when it opened.
     */
    private int openedDate = -1;
    private int openedMonth = -1;
    private int openedYear = -1;
    private String openedDueDate;
    private boolean openedOldDueDate;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            editFinishListener = (EditFinishListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Called on the host with the edited row, only after the server accepts the edit and the row
     * has been written to the local database.
     */
    public interface EditFinishListener {
        void onEditFinished(GroupWall groupWall);
    }

    private ImageView taskimage;

    /**
     * Stores activity in the static commentsActivity field, which every instance shares, and puts
     * param1 in the arguments as the entity id. The host's task itself is read later through
     * getActivity(), not through this static field.
     */
    public static com.zoho.mail.streams.fragment.TaskEditFragment newInstance(String param1, CommentsActivity activity) {
        Log.d("TAG", "newInstance: "+param1);
        commentsActivity = activity;
        com.zoho.mail.streams.fragment.TaskEditFragment fragment = new com.zoho.mail.streams.fragment.TaskEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommentsActivity commentsActivity;

    public TaskEditFragment() {
        // Required empty public constructor
    }


    /**
     * The interface methods from here down to switchMainFragement return fixed values (null or 0)
     * or do nothing; of the listener methods, only updateTask further below acts on its input.
     */
    @Override
    public GroupWall getFeed() {
        return null;
    }

    @Override
    public void onUpdateGroup(String grpId) {

    }

    @Override
    public void onPerformComments() {

    }

    @Override
    public long getAttachmentSize() {
        return 0;
    }

    @Override
    public String getCdate() {
        return null;
    }

    @Override
    public void showLoader(int resourceId) {

    }

    @Override
    public void dismissLoader() {

    }

    @Override
    public void onRemoveFavorite(String msg) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void updateInvitees() {

    }

    @Override
    public void onUnreadCount(boolean isUnreadCount, boolean fromClick) {

    }

    @Override
    public void onMailOption(int content, boolean show) {

    }

    @Override
    public void onUpdateMailContent(MailContent mailContent, ArrayList<MailContentTdata> tdata) {

    }

    @Override
    public void onExpandCollabseEntityView(int expand) {

    }

    @Override
    public void onSwitchToProfileActivity(String by, String to) {

    }

    @Override
    public void newSubTak(Task task, int subTaskPosition, String type) {

    }

    @Override
    public void editTask(Task task, int subTaskPosition, String type) {

    }

    @Override
    public void sendTask() {

    }

    @Override
    public Task getSubTask(int position) {
        return null;
    }

    @Override
    public void setSubTaskAllow(boolean isAllow) {

    }

    @Override
    public void onSwitchToCommentsActivty() {

    }

    @Override
    public int getEntityType() {
        return 0;
    }

    @Override
    public void switchMainFragement() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityId = getArguments().getString(ARG_PARAM1);
        }
        // Registering for the options menu is what makes onCreateOptionsMenu and
        // onOptionsItemSelected run for this fragment, and the done item that sends the edit lives
        // there.
        setHasOptionsMenu(true);
    }

    /**
     * Shared by the title, description and assignee fields. Focusing any of them collapses both
     * bottom sheets and records the view in focusedTitle; losing focus clears it. It reads
     * sheetBehavior and descSheetBehaviour, which onCreateView sets before the listener is
     * attached to any field.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedTitle = v;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                descSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                focusedTitle = null;
            }
        }
    };
    public View focusedTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_edit, container, false);

        taskTitle = view.findViewById(R.id.task_titles);
        taskTitle.setOnFocusChangeListener(focusListener);
        autoAssineeedit = view.findViewById(R.id.task_assinees);
        taskdue = view.findViewById(R.id.task_assignee_duedate_tv);
        imagedue = view.findViewById(R.id.taskduedateiv);
        bottom_sheet = view.findViewById(R.id.task_duedate_bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        priorityRadioGroup = bottom_sheet.findViewById(R.id.task_priorty_radiogroup);
        bottomsheetOkBtn = bottom_sheet.findViewById(R.id.task_duedate_selection_accept_button);
        bottomsheetCancelBtn = bottom_sheet.findViewById(R.id.task_duedate_selection_cancel_button);
        bottomSheetDateTv = bottom_sheet.findViewById(R.id.taskbottomdatetv);
        editDesc = view.findViewById(R.id.desc_task_tv);
        editDesc.setOnFocusChangeListener(focusListener);
        addAttachment = view.findViewById(R.id.attach_header_edit);
        taskAttachmentImage = view.findViewById(R.id.task_attachment_img);
        attachmentLayout = view.findViewById(R.id.attachment_layout);
        taskReminderBottomsheet = view.findViewById(R.id.task_reminder_bottomsheet_layout);
        taskimage = view.findViewById(R.id.tasktitleiv);
        if (getArguments() != null) {
            entityId = getArguments().getString(ARG_PARAM1);
        }


        // Reads the row from the database only to mark a completed task: status 3 sets
        // statusOpenEdit and shows the checked image. A missing row or a status that is not a
        // number is printed, and the screen opens unmarked.
        try {
            GroupWall taskObj = hostTask();
            statusOpenEdit = Integer.parseInt(taskObj.getTasksStatus()) == 3;
            if(Integer.parseInt(taskObj.getTasksStatus()) == 3){
                taskimage.setImageResource(R.drawable.checkbox_checked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        assineeView = view.findViewById(R.id.assinee_name_view);
        taskAdd = view.findViewById(R.id.task_assignee_addtask_tv);
        editAttachment = view.findViewById(R.id.task_attachment);
        descBottomSheet = view.findViewById(R.id.descrption_task_layout);
        descSheetBehaviour = BottomSheetBehavior.from(descBottomSheet);
        // setBottomSheetCallback replaces any earlier callbacks on this sheet, and the
        // addBottomSheetCallback below then adds a second, so both run on each state change, this
        // one first. Here, EXPANDED loads the stored summary, tags stripped, into the sheet's
        // field and raises the keyboard; COLLAPSED hides the sheet.
        descSheetBehaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    EditText bottom_editView = descBottomSheet.findViewById(R.id.description_bottom_editView);
                    if(entity.getSummary()!=null){
                        // The non-greedy pattern removes each tag separately, then Html.fromHtml
                        // decodes entities. For example, "<p>a &amp; b</p>" becomes "a & b".
                        String editText=entity.getSummary().replaceAll("<.*?>", "");
                        String s= Html.fromHtml(editText).toString();
                        bottom_editView.setText(s);
                        bottom_editView.setSelection(s.length());
                    }
                    bottom_editView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    descBottomSheet.setVisibility(View.GONE);

                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Runs after the first callback, so on EXPANDED the field ends up with the description
        // shown on the page. The exception is when that text reads Descriptions in any letter
        // case; then the stored summary loaded above stays. Collapsing hides the keyboard and
        // shows the reminder sheet again.
        descSheetBehaviour.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    taskReminderBottomsheet.setVisibility(View.GONE);
                    EditText bottom_editView = descBottomSheet.findViewById(R.id.description_bottom_editView);
                    TextView textView = getView().findViewById(R.id.desc_task_tv);
                    String s = textView.getText().toString();
                    if (!s.equalsIgnoreCase("Descriptions")) {
                        bottom_editView.setText(s);
                        bottom_editView.setSelection(s.length());
                    }

                    bottom_editView.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard();
                    taskReminderBottomsheet.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Tapping the description row logs an event, hides the reminder and due-date sheets, and
        // then shows and expands the description sheet. The expand fires the two callbacks above,
        // which fill the field and raise the keyboard.
        view.findViewById(R.id.task_descroption_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SZennonix.INSTANCE.addEvent(ZAEvents.Task_Edit.Description_Changed);
                taskReminderBottomsheet.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.INVISIBLE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                descBottomSheet.setVisibility(View.VISIBLE);
                descSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        EditText editText = descBottomSheet.findViewById(R.id.description_bottom_editView);
        // Only the Done and Search actions apply the text, and only when it holds something
        // besides whitespace. Whitespace-only text is ignored, yet the action still counts as
        // handled. The page's description gets the untrimmed text, and it reaches the task only
        // when the done menu item is pressed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditText editText = descBottomSheet.findViewById(R.id.description_bottom_editView);
                    String descName = editText.getText().toString().trim();
                    if (descName.length() > 0) {

                        if (descBottomSheet.isShown()) {
                            descBottomSheet.setVisibility(View.GONE);
                            descSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        TextView textView = view.findViewById(R.id.desc_task_tv);
                        textView.setText(((EditText) descBottomSheet.findViewById(R.id.description_bottom_editView)).getText().toString());

                    }
                    return true;
                }
                return false;
            }
        });
        ((EditText) descBottomSheet.findViewById(R.id.description_bottom_editView)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        ((EditText) descBottomSheet.findViewById(R.id.description_bottom_editView)).setRawInputType(InputType.TYPE_CLASS_TEXT);
        // setMinDate with the current time keeps days before today from being picked, so a past
        // stored due date survives only if the calendar is left untouched.
        calendarView = bottom_sheet.findViewById(R.id.calender);
        calendarView.setMinDate(System.currentTimeMillis());
        // Each picked day clears isOldduedate and shows the day and month names from MailUtils
        // with the day number and year. updateDate then turns the same three fields into mDueDate,
        // so label and due date stay in step.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                isOldduedate = false;
                selectedDate = dayOfMonth;
                selectedMonth = month;
                selectedYear = year;
                Calendar cal = Calendar.getInstance();
                cal.set(selectedYear, selectedMonth, selectedDate);
                int dayRes = cal.get(Calendar.DAY_OF_WEEK);
                sb = new StringBuilder();
                sb.append(MailUtils.dayName(dayRes)).append(", ").append(selectedDate + " ").append(MailUtils.monthName(selectedMonth) + " ").append(selectedYear);
                bottomSheetDateTv.setText(sb.toString());
                updateDate();


            }
        });
        // Adding a sub-task opens SubtaskEditFragment with isEdit false on top of R.id.fragment,
        // on the back stack so Back returns here. Its listener appends a new task to the entity's
        // task list, or replaces the one at the given position, and redraws the adapter that shows
        // that list. Nothing opens when the fragment manager is null.
        taskAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                descBottomSheet.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", false);
                // A new sub-task is added to the entity's task list, the list the adapter shows.
                com.zoho.mail.streams.compose.task.SubtaskEditFragment subtaskEditFragment = SubtaskEditFragment.newInstance(bundle, new com.zoho.mail.streams.listener.ITaskEditListener() {
                    @Override
                    public void newSubTak(GroupWall task, int position, String type) {
                        entity.getTasksList().add(task);
                        entity.setTasksList(entity.getTasksList());
                        subTasksAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void editTask(GroupWall task, int subTaskPosition, String type) {

                    }

                    @Override
                    public void sendTask() {

                    }

                    @Override
                    public Task getSubTask(int position) {
                        return null;
                    }

                    @Override
                    public void setSubTaskAllow(boolean isAllow) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void updateTask(GroupWall groupWall, int updatedPosition) {
                        entity.getTasksList().set(updatedPosition, groupWall);
                        entity.setTasksList(entity.getTasksList());
                        subTasksAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public long getAttachmentSize() {
                        return 0;
                    }

                    @Override
                    public void showLoader(int resourceId) {

                    }

                    @Override
                    public void dismissLoader() {

                    }

                    @Override
                    public void switchMainFragement() {

                    }
                });
                // Hands the sub-task editor the current group, which onFetchDBFeed builds from the
                // stored row's group id and name.
                subtaskEditFragment.onUpdateGroup(mGroup);
                if (getFragmentManager() != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment, subtaskEditFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }


            }
        });
        // The due-date row logs both a due-date and a priority event, shows the sheet, drops the
        // keyboard and clears focus from the three text fields. The decision to open or close the
        // sheet runs 50 ms later through a Handler on the current thread.
        view.findViewById(R.id.task_assignee_duedate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SZennonix.INSTANCE.addEvent(ZAEvents.Task_Edit.Duedate_Changed);
                SZennonix.INSTANCE.addEvent(ZAEvents.Task_Edit.Priority_Changed);
                bottom_sheet.setVisibility(View.VISIBLE);
                hideKeyboard();
                taskTitle.clearFocus();
                autoAssineeedit.clearFocus();
                editDesc.clearFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        descSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            // Before opening, the radio group is set from mPriority: 4 checks low,
                            // 3 checks medium, and any other value, null included, checks high. A
                            // second tap while the sheet is already expanded collapses it instead.
                            if (Objects.equals(mPriority, "4")) {
                                priorityRadioGroup.check(R.id.task_priority_low_radiobutton);
                            } else if (Objects.equals(mPriority, "3")) {
                                priorityRadioGroup.check(R.id.task_priority_medium_radiobutton);
                            } else priorityRadioGroup.check(R.id.task_priority_high_radiobutton);
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }, 50);

            }
        });
        bottomsheetOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK records that a due date was accepted. While isOldduedate is still set,
                // meaning the past stored date was never replaced, the selection moves to today,
                // and mDueDate and the sheet label follow.
                isDueDateSelected = true;
                if(isOldduedate) {
                    Calendar cal = Calendar.getInstance();
                    selectedDate = cal.get(Calendar.DATE);
                    selectedMonth = cal.get(Calendar.MONTH);
                    selectedYear = cal.get(Calendar.YEAR);
                    int dayRes = cal.get(Calendar.DAY_OF_WEEK);
                    sb = new StringBuilder();
                    sb.append(MailUtils.dayName(dayRes)).append(", ").append(selectedDate + " ").append(MailUtils.monthName(selectedMonth) + " ").append(selectedYear);
                    bottomSheetDateTv.setText(sb.toString());
                    updateDate();
                }
                int priorty = priorityRadioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = bottom_sheet.findViewById(priorty);
                String priorityVal = "";
                String priority_str = "Low";
                String color_val = "blue";
                // The checked button maps back to the codes used by mPriority and by the done
                // request: low is 4, medium is 3, and anything else is 2, so no checked button
                // counts as high. Each code then picks its label and font colour; for example, 3
                // gives Medium in grey.
                int checkedId = priorityRadioGroup.getCheckedRadioButtonId();
                if (checkedId == R.id.task_priority_low_radiobutton) {
                    priorityVal = "4";
                } else if (checkedId == R.id.task_priority_medium_radiobutton) {
                    priorityVal = "3";
                } else
                    priorityVal = "2";


                if (priorityVal.equals("2")) {
                    priority_str = "High";
                    color_val = "red";
                } else if (priorityVal.equals("3")) {
                    priority_str = "Medium";
                    color_val = "grey";
                } else {
                    priority_str = "Low";
                    color_val = "blue";
                }


                // The row shows the date formatted by MailUtils in blue, a bar, and the priority
                // label in its colour. The new priority is kept only in mPriority until the done
                // item copies it to the task.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, selectedDate);
                cal.set(Calendar.MONTH, selectedMonth);
                cal.set(Calendar.YEAR, selectedYear);
                String due = MailUtils.formatDate(cal);
                String date = due;
                taskdue.setText(Html.fromHtml("<font color='blue'>" + date + "</font>" + "\t | \t " + "<font color='" + color_val + "'>" + priority_str + "</font>"));

                mPriority = priorityVal;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // A fully transparent colour filter leaves the due-date icon in its own colours.
                imagedue.setColorFilter(Color.argb(0, 0, 0, 0));

            }
        });
        bottomsheetCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the snapshot taken when the sheet expanded. If the stored task
                // has no due date and OK was never pressed, mDueDate goes back to null, so the
                // done item sends no date.
                selectedDate = openedDate;
                selectedMonth = openedMonth;
                selectedYear = openedYear;
                mDueDate = openedDueDate;
                isOldduedate = openedOldDueDate;
                if ((entity.getTasksDueDate() == null || entity.getTasksDueDate().isEmpty()) && !isDueDateSelected)
                    mDueDate = null;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        // Expanding hides the reminder sheet, snapshots the state for Cancel and runs
        // initialUpdateDate, which refreshes the label and sets mDueDate even when nothing has
        // been chosen. Collapsing shows the reminder sheet and undoes that mDueDate for a task
        // with no stored due date and no accepted OK.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    taskReminderBottomsheet.setVisibility(View.GONE);
                    openedDate = selectedDate;
                    openedMonth = selectedMonth;
                    openedYear = selectedYear;
                    openedDueDate = mDueDate;
                    openedOldDueDate = isOldduedate;
                    initialUpdateDate();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    taskReminderBottomsheet.setVisibility(View.VISIBLE);
                    if ((entity.getTasksDueDate() == null || entity.getTasksDueDate().isEmpty()) && !isDueDateSelected)
                        mDueDate = null;
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Picking from the assignee view shows the contact with the name in white; exceptions
        // while showing it are printed and ignored. Clearing the assignee sends focus back to the
        // autocomplete field.
        assineeView.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                try {
                    assineeView.setAssineeDetails(contact);
                    assineeView.setVisibility(View.VISIBLE);
                    assineeView.setAssineeNameColor(getResources().getColor(android.R.color.white));
                    assineeView.setFocusable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onAssineeCleared() {
                assineeView.setFocusableInTouchMode(true);
                autoAssineeedit.requestFocus();
            }
        });


        // Picks from the autocomplete field show the contact the same way but keep the name
        // colour. The done item reads the choice from autoAssineeedit.getAssineeContact(), not
        // from the assignee view.
        autoAssineeedit.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                assineeView.setAssineeDetails(contact);
                assineeView.setVisibility(View.VISIBLE);
                assineeView.setFocusable(true);

            }

            @Override
            public void onAssineeCleared() {
                assineeView.setFocusableInTouchMode(true);
                autoAssineeedit.requestFocus();
            }
        });


        // Unless onUpdateGroup was called earlier, mGroup is still null here and this call does
        // nothing. onFetchDBFeed below builds the group from the stored row and sets it on the
        // autocomplete field itself.
        onUpdateGroup(mGroup);

        autoAssineeedit.setOnFocusChangeListener(focusListener);

        // Runs last, once every view it fills has been found and every sheet and picker listener
        // is attached.
        onFetchDBFeed(view);

        return view;
    }



    private Bundle bundle;

    /**
     * Hides the keyboard for the view that has focus. When nothing has focus, it passes the window
     * token of a newly made View that is not attached to any window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private TextView taskAdd;
    private ImageView taskAttachmentImage;


    /**
     * When a group was already set and the new one has a different id, the chosen assignee is
     * cleared and hidden, the autocomplete field comes back in black, and the sub-task rows are
     * redrawn. Every non-null group then logs an assignee-change event and is converted for the
     * autocomplete field; conversion errors are printed.
     */
    public void onUpdateGroup(Groups group) {

        if (mGroup != null && mGroup.getGroupId() != group.getGroupId()) {
            autoAssineeedit.setTextColorResource(android.R.color.black);
            autoAssineeedit.setVisibility(View.VISIBLE);
            assineeView.clearAssinee();
            assineeView.setVisibility(View.GONE);
            if (subTasksAdapter != null) {
                subTasksAdapter.notifyDataSetChanged();
            }

        }
        mGroup = group;
        if (group != null) {
            try {
                SZennonix.INSTANCE.addEvent(ZAEvents.Task_Edit.Assignee_Changed);
                autoAssineeedit.setGroup(SubtaskEditFragment.toGroup2(group));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the host's task row and fills the page and the request fields from it. Any exception
     * while doing so is logged, and the sub-task list is replaced by an empty one so the screen
     * still opens.
     */
    public void onFetchDBFeed(View view) {
        // Starts empty on each call and gets one Task copy per stored sub-task.
        subTaskList = new ArrayList<>();
        Log.e("Testing", "On Fetch DB Called");
        try {

            entity = hostTask();

            if (entity != null) {
                mGroup = new Groups();
                mGroup.setGroupId(entity.getGroupId());
                mGroup.setGroupName(entity.getGroupName());
                autoAssineeedit.setGroup(SubtaskEditFragment.toGroup2(mGroup));
                taskTitle.setText(entity.getTasksTitle());
                autoAssineeedit.setText(entity.getTasksAttendeesName());

                // A non-empty summary has its tags stripped and its entities decoded for display.
                // An empty summary leaves the field empty, with Description as its hint.
                if (!entity.getSummary().isEmpty()) {
                    String editText = entity.getSummary().replaceAll("<.*?>", "");
                    Spanned spanned = Html.fromHtml(editText);
                    editDesc.setText(spanned);
                } else {
                    editDesc.setHint("Description");

                }

                // Stored due dates are parsed as day, short month name and year in the device
                // locale. Text that does not match throws ParseException and lands in the catch
                // below, which empties the sub-task list.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyy", Locale.getDefault());

                String priority_str = "Low";
                String color_val = "blue";
                // Priority 2 is High in red, 3 is Medium in grey, and anything else is Low in
                // blue, the same mapping the due-date sheet's OK button uses.
                if (entity.getTasksPriority().equals("2")) {
                    priority_str = "High";
                    color_val = "red";
                } else if (entity.getTasksPriority().equals("3")) {
                    priority_str = "Medium";
                    color_val = "grey";
                } else {
                    priority_str = "Low";
                    color_val = "blue";
                }
                Calendar calendar = Calendar.getInstance();

                if(entity.getTasksDueDate() == null || entity.getTasksDueDate().isEmpty()){
                    taskdue.setText(Html.fromHtml("<font color='"+ "grey" + "'>" + "No DueDate" + "</font>" + "\t | \t" + "<font color='" + color_val + "'>" + priority_str + "</font>"));

                }else {
                    Date taskDate = simpleDateFormat.parse(entity.getTasksDueDate());
                    Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
                    // The parsed date is midnight of its day, so any stored date up to and
                    // including today counts as old.
                    isOldduedate = taskDate.before(currentDate);
                    calendar.setTime(taskDate);
                    calendarView.setDate(taskDate.getTime());
                    taskdue.setText(Html.fromHtml("<font color='blue'>" + String.format("%s", (entity.getTasksDueDate() + "</font>" + "\t | \t" + "<font color='" + color_val + "'>" + priority_str + "</font>"))));
                }


                // With no stored due date, calendar still holds today, so the sheet later opens on
                // today's date.
                selectedDate = calendar.get(Calendar.DATE);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedYear = calendar.get(Calendar.YEAR);

                // Shows the raw stored due date until the sheet builds its own label on expand.
                bottomSheetDateTv.setText(entity.getTasksDueDate());

                if (entity.getmAttachments() != null && entity.getmAttachments().size() > 0) {
                    // The strip shows the host's Note of this task; this page opens no card on a
                    // tap in the strip (its onSwitchToCommentsActivty is empty).
                    editAttachment.bindFeedItem(((CommentsActivity) getActivity()).entity, null);
                    attachmentLayout.setVisibility(View.GONE);
                }
                // These fields carry the request values. mAction and mActioType fix the request to
                // an edit, and mStreamsView and mEntityType go out as true and 3. mTitle comes
                // from getTitle here, and the done item replaces it with the title field's text
                // before sending.
                mAction = "editTask";
                mTitle = entity.getTitle();
                mSummary = entity.getSummary();
                mEntityID = entityId;
                mGroupID = entity.getGroupId();
                mPriority = entity.getTasksPriority();
                mAssignee = entity.getTasksAttendees();
                mStreamsView = true;
                mActioType = "changeEntity";
                mEntityType = 3;
                // With a stored due date, mDueDate is filled now, so pressing done without
                // touching the sheet still sends the stored date.
                if (entity.getTasksDueDate() != null && !entity.getTasksDueDate().isEmpty())
                    updateDate();

                // The reminder text is set only when the row has a reminder and taskReminder
                // refers to a view.
                Remainder remainder = entity.getTasksRemainder();
                if (remainder != null && taskReminder != null)
                    taskReminder.setText(remainder.getReminderDate());


                ArrayList<GroupWall> mainTaskList = entity.getTasksList();
                // The adapter shows the entity's own task list. New and edited sub-tasks are
                // written into it before notifying.
                subTasksAdapter = new SubTasksAdapter(entity.getTasksList(), true, mGroup);
                // Editing a sub-task opens SubtaskEditFragment with isEdit true and the row's
                // position, through the host's moveTOSubTaskFragment. updateTask writes the result
                // back into the entity's task list only while the fragment still has an activity,
                // then redraws the adapter.
                subTasksAdapter.setSubTaskListener(new SubTasksAdapter.SubTaskListener() {
                    @Override
                    public void sub(int position) {

                    }

                    @Override
                    public void edit(int position) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("isEdit", true);
                        com.zoho.mail.streams.compose.task.SubtaskEditFragment subtaskEditFragment = SubtaskEditFragment.newInstance(bundle, new ITaskEditListener() {
                            @Override
                            public void newSubTak(GroupWall task, int subTaskPosition, String type) {

                            }

                            @Override
                            public void editTask(GroupWall task, int subTaskPosition, String type) {

                            }

                            @Override
                            public void sendTask() {

                            }

                            @Override
                            public Task getSubTask(int position) {
                                return null;
                            }

                            @Override
                            public void setSubTaskAllow(boolean isAllow) {

                            }

                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void updateTask(GroupWall groupWall, int updatedPosition) {
                                if (getActivity() != null) {
                                    entity.getTasksList().set(updatedPosition, groupWall);
                                    entity.setTasksList(entity.getTasksList());
                                    subTasksAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public long getAttachmentSize() {
                                return 0;
                            }

                            @Override
                            public void showLoader(int resourceId) {

                            }

                            @Override
                            public void dismissLoader() {

                            }

                            @Override
                            public void switchMainFragement() {

                            }
                        });
                        subtaskEditFragment.onUpdateGroup(mGroup);
                        ((CommentsActivity) getActivity()).moveTOSubTaskFragment(subtaskEditFragment);
                    }

                    @Override
                    public void newSubTask() {

                    }
                });

                Log.e("Testing", "group wall size: " + mainTaskList.size());
                // Builds a Task copy per stored sub-task with its title, due date and priority. A
                // priority that is not a number throws NumberFormatException and sends control to
                // the catch below. The adapter does not read these copies; it shows the entity's
                // list.
                for (int i = 0; i < mainTaskList.size(); i++) {
                    GroupWall gw = mainTaskList.get(i);
                    Task task = new Task();
                    task.setTitle(gw.getTasksTitle());
                    task.setDueDate(gw.getTasksDueDate());
                    task.setPriority(Integer.parseInt(gw.getTasksPriority()));
                    subTaskList.add(task);
                }

            }

        } catch (Exception e) {
            Log.e("TAG", Log.getStackTraceString(e));
            // Any exception, including one raised after the real adapter was built, replaces the
            // adapter with an empty one, so the recycler shows no sub-tasks.
            subTasksAdapter = new SubTasksAdapter(new ArrayList<GroupWall>(), true, mGroup);
        }
        Log.e("Testing", "Sub Task Size: " + subTaskList.size());
        mSubTaskRecyclerView = view.findViewById(R.id.recycler_edit);
        mSubTaskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mSubTaskRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSubTaskRecyclerView.setAdapter(subTasksAdapter);
        // Every scroll event on the sub-task list hides the keyboard.
        mSubTaskRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrollDown = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                scrollDown = dy <= 0;
            }
        });
        mSubTaskRecyclerView.setHasFixedSize(true);
        // Shows the list while it has rows and hides it when a change leaves it empty. The
        // observer fires only on later changes, so the first visibility comes from the layout.
        // enableScroll and disableScroll have empty bodies.
        subTasksAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (subTasksAdapter.getItemCount() > 0) {
                    mSubTaskRecyclerView.setVisibility(View.VISIBLE);
                    enableScroll();
                } else {
                    disableScroll();
                    mSubTaskRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (subTasksAdapter.getItemCount() > 0) {
                    mSubTaskRecyclerView.setVisibility(View.VISIBLE);
                    enableScroll();
                } else {
                    mSubTaskRecyclerView.setVisibility(View.GONE);
                    disableScroll();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (subTasksAdapter.getItemCount() > 0) {
                    mSubTaskRecyclerView.setVisibility(View.VISIBLE);
                    enableScroll();
                } else {
                    mSubTaskRecyclerView.setVisibility(View.GONE);
                    disableScroll();
                }
            }
        });
    }


    private TextView taskReminder;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so only the task-edit menu shows while
        // this fragment supplies the options menu.
        menu.clear();
        inflater.inflate(R.menu.menu_task_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item is handled here. Every item, this one included, still goes on to the
        // superclass, whose result is returned.
        if (item.getItemId() == R.id.action_edit_done) {
            if (NetworkUtil.isOnline()) {
                mTitle = taskTitle.getText().toString().trim();
                // An assignee chosen in the autocomplete field replaces mAssignee with the
                // contact's key; with none chosen, the stored assignee is kept. The name shown on
                // the row takes the contact's last name.
                mAssignee = autoAssineeedit.getAssineeContact() != null ?
                        String.valueOf(autoAssineeedit.getAssineeContact().getKey()) :
                        mAssignee;
                // Description text equal to Descriptions, in any letter case, counts as no
                // description and is sent as an empty summary.
                if (!editDesc.getText().toString().equalsIgnoreCase("Descriptions")) {
                    mSummary = editDesc.getText().toString();
                } else mSummary = "";
                // The row object is changed before the request is sent, so these values stay on it
                // in memory even when the server refuses the edit.
                entity.setTasksTitle(mTitle);
                entity.setTasksAttendeesName(autoAssineeedit.getAssineeContact()!=null? String.valueOf(autoAssineeedit.getAssineeContact().getLastName()):entity.getTasksAttendeesName());
                entity.setSummary(mSummary);
                entity.modifyContent();

                // Only the codes 2, 3 and 4 are written to the row. Any other mPriority leaves the
                // stored priority in place, and that stored value is what the request sends.
                if (Objects.equals(mPriority, "2"))
                    entity.setTasksPriority("2");
                else if (Objects.equals(mPriority, "3"))
                    entity.setTasksPriority("3");
                else if (Objects.equals(mPriority, "4"))
                    entity.setTasksPriority("4");
                // An empty or null mDueDate leaves the row's stored due date unchanged.
                if (mDueDate != null && !mDueDate.isEmpty())
                    entity.setTasksDueDate(mDueDate);
                entity.setTasksAttendees(mAssignee);
                // The local database and the host activity are updated in getTaskEditDonePost
                // once the server accepts the edit; a refused or failed edit is told here and the
                // editor stays open.
                getTaskEditDonePost("editTask", mTitle, mSummary, mEntityID, mGroupID, mPriority, mAssignee, mAction, mStreamsView, mEntityType, mDueDate, new StreamsCallBack<FeedsResponse>() {
                    @Override
                    public void onComplete(FeedsResponse response) {
                        Log.e("volley ", "Response first" + response.toString());


                    }

                    @Override
                    public void onVolleyException(VolleyError error) {
                        // Toast duration 0 is Toast.LENGTH_SHORT. Both failure paths show the same
                        // message and leave the editor open, with the row's in-memory values
                        // already changed.
                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                    }

                    @Override
                    public void onException(ApiException ex) {
                        Toast.makeText(StreamsApplication.getInstance(), R.string.entity_send_failed, 0).show();
                    }
                });

            } else {
                // Offline, nothing on the row is changed and only a message is shown.
                Toast.makeText(getContext(), getString(R.string.noInternet), 0).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The request pairs come from the fields and from entity, not from this method's arguments, so
     * the caller must set those fields first, as onOptionsItemSelected does. Only the callback
     * parameter is used.
     */
    public void getTaskEditDonePost(String taction, String title, String summary, String entityId, String groupID, String priority, String assignee, String actionType, Boolean streamsView, int entityType, String dueDate, StreamsCallBack<FeedsResponse> callback) {
        ArrayList params = new ArrayList();
        params.add(new Pair("taction", mAction));
        params.add(new Pair("title", mTitle));
        params.add(new Pair("summary", mSummary));
        params.add(new Pair("entityId", mEntityID));
        params.add(new Pair("groupId", mGroupID));
        // Priority is read from the row, which onOptionsItemSelected has just updated from
        // mPriority when that holds 2, 3 or 4.
        params.add(new Pair("priority", entity.getTasksPriority()));
        params.add(new Pair("assignee", mAssignee));
        params.add(new Pair("actionType", mActioType));
        // mStreamsView and mEntityType go out as text, true and 3 as set by onFetchDBFeed.
        params.add(new Pair("streamsView", String.valueOf(mStreamsView)));
        params.add(new Pair("entityType", String.valueOf(mEntityType)));
        // The date is sent only when mDueDate is set, but its value is built from the selection
        // fields, not from the formatted mDueDate string.
        if (mDueDate != null && !mDueDate.isEmpty()) {
            // Calendar months are zero-based; the server expects month/day/year with a one-based month
            String dueDateVal = (selectedMonth + 1) + "/" + selectedDate + "/" + selectedYear;
            params.add(new Pair("dueDate", dueDateVal));
        }
        Log.e("values" , "getTaskEditDonePostone: "+params.toString());
        try {
            // An accepted edit (first element 1) is saved to the local database and handed to the
            // host; the callback hears of a refusal and of Volley errors, and exceptions thrown
            // while building the call are dropped.
            ApiCall.createApiCall(Constants.GET_TASKEDIT, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object object) {
                    Log.e("values", "getTaskEditDonePostresponse: " + object.toString());
                    // The response is cast to a JSONArray. optInt gives 0 when the first element
                    // is missing or not a number, which counts as a refusal.
                    if (((JSONArray) object).optInt(0) == 1) {
                        DataBaseManager.getInstance().insertGroupWall(entity);
                        editFinishListener.onEditFinished(entity);
                    } else {
                        // A refusal reaches the caller as an ApiException carrying the whole
                        // response text. The callback's onComplete is not called on either path.
                        callback.onException(new ApiException("msg", object.toString(), ""));
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    callback.onVolleyException(error);
                }
            }, params, "TASKEDIT FEED FETCH", "TASKEDIT GROUP", null);
        } catch (Exception e) {

        }

    }

    private TaskEditSubTasksAdapter taskEditSubTasksAdapter;

    @Override
    public void updateTask(Task task, int position) {
        Log.e("testings", "updateTaskedit: " + new Gson().toJson(task));
        updateSubTask(task, position);
    }

    /**
     * Tags the task with the current group's id and appends it to subTaskList. The adapter is then
     * told of an insert at index subTaskList.size(), while its rows come from the entity's task
     * list. mGroup must be set, so this works only after onFetchDBFeed has read a row.
     */
    public void updateSubTask(Task task, int position) {
        task.setGroupId(String.valueOf(mGroup.getGroupId()));
        subTaskList.add(task);
        subTasksAdapter.notifyItemInserted(subTaskList.size());
    }

    public void onEditTask() {

    }

    /**
     * Fills the sheet's label and mDueDate from the selection, using today when all three fields
     * are still -1. calendar.set changes only the date parts and keeps the current time of day.
     */
    private void initialUpdateDate() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate == -1 && selectedMonth == -1 && selectedYear == -1) {
            selectedDate = calendar.get(Calendar.DATE);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedYear = calendar.get(Calendar.YEAR);
        }
        calendar.set(selectedYear, selectedMonth, selectedDate);
        int dayRes = calendar.get(Calendar.DAY_OF_WEEK);
        sb = new StringBuilder();
        sb.append(MailUtils.dayName(dayRes)).append(", ").append(selectedDate + " ").append(MailUtils.monthName(selectedMonth) + " ").append(selectedYear + "");
        bottomSheetDateTv.setText(sb.toString());
        updateDate();
    }

    /**
     * Writes the selection into mDueDate through MailUtils.formatDate. The month is zero-based, as
     * the calendar view reports it, and the other fields keep today's time of day.
     */
    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, selectedDate);
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.YEAR, selectedYear);
        mDueDate = MailUtils.formatDate(calendar);
    }

    private void disableScroll() {
    }

    private void enableScroll() {
    }


    /**
     * Sends a completion change for the given task: status true sends 2 and false sends 3. The
     * callbacks only log, nothing is sent while offline, and any exception is dropped.
     */
    private void checksCircle(final GroupWall gw, boolean status) {
        try {
            if (NetworkUtil.isOnline()) {
                String taskStatus = "";
                if (status) {
                    taskStatus = "2";
                } else {
                    taskStatus = "3";
                }

                ZStreamsAPI.getInstance().onTaskComplete(gw.getGroupId(), gw.getId(), taskStatus, new StreamsCallBack<Boolean>() {
                            @Override
                            public void onComplete(Boolean response) {
                                Log.e("msg", "onCompleteedit: " + response);

                            }

                            @Override
                            public void onVolleyException(VolleyError error) {
                                Log.e("msg", "onComplete error: " + error.getMessage());

                            }

                            @Override
                            public void onException(ApiException exception) {
                                Log.e("msgone", "onCompleteeditexception: " + exception);

                            }
                        }, "ALL TASK STATUS CHANGE", "DETAIL_PAGE_MORE_GROUP",
                        "Task Status Changed");


            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        Log.v("TaskEditfragment", ":::: on destroy called :::: ");
        // Marks the host's intent with a TASKEDITRETAIN extra before the fragment goes away.
        getActivity().getIntent().putExtra("TASKEDITRETAIN", " ::::::: ");
        // Clears the static field only when it points at this fragment's own activity, so a
        // reference set by another host is left in place.
        if (commentsActivity == getActivity()) commentsActivity = null;
        super.onDestroy();
    }

    /**
     * The host's task as the GroupWall of its GROUP_WALL row: CommentsActivity holds it as a Note,
     * and this page keeps its sub tasks in that GroupWall's task list.
     */
    private GroupWall hostTask() {
        // Looks up the GROUP_WALL row whose postId matches the host entity's post id, bound as
        // text to the single placeholder, and casts the result to GroupWall.
        return (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(((CommentsActivity) getActivity()).entity.getPostId())});
    }
}
