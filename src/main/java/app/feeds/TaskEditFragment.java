/*
 * Edits one task taken from the hosting CommentsActivity's entity: its title, description,
 * assignee, priority, due date and subtasks. onCreateView finds the views and wires a description
 * sheet, a due-date-and-priority sheet and a reminder layout that is hidden while either sheet is
 * open. It then calls populateTaskViews, which fills the views from the task and seeds the fields
 * that submitTaskEdit later sends. Due-date state is kept in dueDay, dueMonth (0-based, as in
 * Calendar) and dueYear plus the dueDate string; opening the due-date sheet snapshots these so
 * that Cancel can restore them. The done menu item copies the inputs into the task and the fields,
 * then posts them; an accepted edit reaches the host through TaskUpdateListener, which onAttach
 * requires the context to implement.
 */
package app.feeds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zoho.zennonix.analytics.TaskEditEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.compose.task.AssineeAutoCompletionView;
import com.zoho.mail.streams.compose.task.AssineeView;
import com.zoho.mail.streams.compose.task.SubTaskFragment2;
import com.zoho.mail.streams.feeds.FeedAttachmentView;

import app.feed.Contact;
import app.feed.Group2;
import app.feed.Note;
import app.feed.Segment;
import app.feed.TaskItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONArray;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;

import callbacks.ActionListener;
import app.listeners.TaskEventListener;

import app.model.ItemHolder;

import app.feed3.TaskUtils;

import app.feed2.FeedCardActions;

import app.files.Logger2;
import app.files.MailUtils;

import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import app.store.StreamDatabaseHelper;

import app.subtasks.SubtaskAdapter;

/**
 * Of the interface callbacks overridden below, onTaskSaved is the only one that acts, by appending
 * a checklist item; getEntityKey returns null and the others have empty bodies.
 */
public class TaskEditFragment extends Fragment implements ActionListener, FeedCardActions {
    private ImageView titleIcon;
    private FeedAttachmentView attachmentView;
    private TextView attachHeader;
    private ImageView attachmentImage;
    private RelativeLayout attachmentLayout;
    /**
     * Behaviour of the description sheet; its two state callbacks fill the sheet's editor when it
     * expands and restore the reminder layout when it collapses.
     */
    private BottomSheetBehavior descriptionSheet;
    private LinearLayout descriptionSheetLayout;
    /**
     * Hidden whenever the description or due-date sheet expands, and made visible again when
     * either one collapses.
     */
    private LinearLayout reminderSheetLayout;

    /**
     * Works only while the fragment is attached, because getActivity() is dereferenced. When no
     * view has focus, a new View is built so that there is still a view to take a window token
     * from.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Rebuilt for every date label, in the order day name, comma, day number, month name, year;
     * for example, dueDay 5 gives "<day name>, 5 <month name> <year>".
     */
    private StringBuilder dateBuilder;
    private BottomSheetBehavior dueDateSheet;

    private LinearLayout dueDateSheetLayout;
    private RadioGroup priorityGroup;
    private TextView acceptButton;
    private TextView cancelButton;
    private CalendarView calendarView;
    /**
     * Set to true by the accept button and never set back in this class. While it stays false, a
     * cancel or a collapse clears dueDate for a task that had no due date.
     */
    private boolean dueDateSelected;


    /**
     * These fields hold the values that submitTaskEdit sends. populateTaskViews seeds them from
     * the task, the done handler refreshes title, summary and assignee, and the accept button
     * changes priority.
     */
    private String taskAction;
    private String title;
    private String summary;
    private String entityRef;
    private String groupId;
    private String priority;
    private String assignee;

    private Boolean streamsView;
    private String actionType;
    /**
     * populateTaskViews sets this to 3, and it is sent as its decimal string.
     */
    private int entityType;
    private String dueDate;



    /**
     * True when the loaded due date is earlier than the current moment. A day picked in the
     * calendar clears it, and pressing accept while it is still true moves the due date to today.
     */
    private boolean dueDateInPast;
    /**
     * Snapshot of the due-date state, taken each time the due-date sheet expands and copied back
     * by the cancel button; -1 means no snapshot has been taken yet.
     */
    private int openedDay = -1, openedMonth = -1, openedYear = -1;
    private String openedDueDate;
    private boolean openedInPast;
    /**
     * True when the activity's entity has task status 3, the same test that shows the checked
     * icon.
     */
    private boolean completed;

    /**
     * Starts from the current instant and replaces only the day, month and year, so the time of
     * day stays as it is now. The result is formatted into dueDate, which is the string that
     * controls whether submitTaskEdit sends a due date at all.
     */
    private void updateDueDateString() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_MONTH, dueDay);
        calendar.set(Calendar.MONTH, dueMonth);
        calendar.set(Calendar.YEAR, dueYear);


        dueDate = MailUtils.formatDate(calendar);

    }

    /**
     * Static, so it is shared by every instance. newInstance stores it, and onDestroy clears it
     * only when its own activity is being finished or recreated.
     */
    public static CommentsActivity commentsActivity;

    /**
     * The host must implement TaskUpdateListener; otherwise attaching fails with a
     * ClassCastException whose message names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TaskUpdateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onSomeEventListener");
        }
    }

    private String entityId;
    private Group2 taskGroup;
    AssineeView assineeView;
    private AssineeAutoCompletionView assigneeInput;

    /**
     * The entity id comes from ARG_PARAM1. Turning on the options menu is what makes
     * onCreateOptionsMenu and onOptionsItemSelected run for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityId = getArguments().getString(ARG_PARAM1);

        }
        setHasOptionsMenu(true);

    }

    /**
     * The menu is cleared first, so that only the edit menu's items are shown while this fragment
     * is on screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_task_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private String pendingText = null;

    @Override
    public void showTaskDetail(String text) {

    }

    @Override
    public void onTagClicked(String text) {

    }

    @Override
    public void setBodyVisibility(int newPriority) {

    }

    @Override
    public void markAsRead(boolean isDark, boolean isBeforeCurrent) {

    }

    /**
     * Every value sent is read from the fragment's fields, and the priority is read from task; the
     * done handler updates both just before it calls this method. The callback given here hears of
     * refusals and errors, while success goes to the fragment's own listener.
     */
    public void submitTaskEdit(String taction, String title, String summary, String entityRef, String groupId, String priority, String assignee,
                               String actionType, Boolean streamsView, int entityType, String dueDate, ApiCallback<ItemHolder> listener) {
        // The pairs are sent as a list of name and value strings. Boolean and int fields are
        // turned into text with String.valueOf, for example entityType 3 becomes "3".
        ArrayList<Pair<String, String>> values = new ArrayList<>();
        values.add(new Pair<>("taction", taskAction));
        values.add(new Pair<>("title", this.title));
        values.add(new Pair<>("summary", this.summary));
        values.add(new Pair<>("entityId", this.entityRef));
        values.add(new Pair<>("groupId", this.groupId));
        // The priority is taken from task, which onOptionsItemSelected has just set from the
        // priority field when that field is "2", "3" or "4".
        values.add(new Pair<>("priority", task.getPriority()));
        values.add(new Pair<>("assignee", this.assignee));
        values.add(new Pair<>("actionType", this.actionType));
        values.add(new Pair<>("streamsView", String.valueOf(this.streamsView)));
        values.add(new Pair<>("entityType", String.valueOf(this.entityType)));

        // The due date is sent only while dueDate is non-empty, so a cancelled or cleared pick
        // sends neither the date nor the format flag.
        if (this.dueDate != null && !this.dueDate.isEmpty()) {
            // the server expects a 1-based month
            String timeStamp = (dueMonth + 1) + "/" + dueDay + "/" + dueYear;

            // With dueMonth 0 and dueDay 7, the value begins "1/7/" and then the four-digit year
            // follows: month, then day, then year.
            values.add(new Pair<>("dueDate", timeStamp));
            values.add(new Pair<>("defaultformat", String.valueOf(true)));
        }

        try {
            // An exception thrown while building or sending the request is caught and dropped, so
            // in that case neither callback is called.
            StreamsRequests.sendRequest(678,
                    new StreamsApi2.RequestCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            // Network errors are passed straight to the callback given by the
                            // caller.
                            listener.onError(error);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            // An accepted edit (first element 1) is saved to the local database
                            // and handed to the fragment's listener; the callback passed in hears
                            // of a refusal and of errors.
                            Logger2.INSTANCE.logDebug("values", "getTaskEditDonePostresponse: " + response.toString(), null);
                            // optInt(0) returns 0 when the first element is missing or is not a
                            // number, so any such answer is treated as a refusal and goes to
                            // onFailure.
                            if (((JSONArray) response).optInt(0) == 1) {
                                // task is the same Note object that the activity holds as its
                                // entity, so the row saved here already includes the edits made by
                                // the done handler.
                                StreamDatabaseHelper.getInstance().saveGroupWallPost(task);
                                TaskEditFragment.this.listener.onTaskUpdated(task);
                            } else {
                                listener.onFailure(new StreamsException("msg", response.toString(), ""));
                            }
                        }
                    }, values, "TASKEDIT FEED FETCH", "TASKEDIT GROUP", null);
        } catch (Exception e) {
        }
    }

    /**
     * The edited task is saved to the local database and handed to the listener once the server
     * accepts it (in submitTaskEdit). A refused or failed edit is told, and the editor stays open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item is handled here; every item, including done, still goes on to the
        // superclass and its return value is passed back.
        if (item.getItemId() == R.id.action_edit_done) {
            if (MailUtils.alwaysTrue()) {
                // The title is stored untrimmed, but the length limit is checked on the trimmed
                // text; a trimmed length of 200 or more shows the maximum-length toast and saves
                // nothing.
                this.title = titleView.getText().toString();
                if (this.title.trim().length() < 200) {
                    // A contact picked in the assignee input supplies its key; when nothing is
                    // picked, the assignee loaded from the task is kept.
                    this.assignee = assigneeInput.getAssineeContact() != null ? String.valueOf(assigneeInput.getAssineeContact().getKey()) : assignee;
                    // Text equal to "Descriptions", in any letter case, is sent as an empty
                    // summary.
                    this.summary = !descriptionView.getText().toString().equalsIgnoreCase("Descriptions") ? descriptionView.getText().toString() : "";

                    task.setTitle(title);

                    // The contact name becomes the picked contact's email; when no contact is
                    // picked, the existing name is written back unchanged.
                    if (assigneeInput.getAssineeContact()!=null) {
                        task.setContactName(String.valueOf(assigneeInput.getAssineeContact().getEmail()));
                    }
                    else {
                        task.setContactName(task.getContactName());
                    }
                    task.setQuoteSource(summary);
                    task.modifyContent();


                    // Only "2", "3" and "4" are copied to the task; any other value, including
                    // null, leaves the task's priority as it was.
                    if (Objects.equals(priority, "2")) {
                        task.setPriority("2");
                    } else if (Objects.equals(priority, "3")) {
                        task.setPriority("3");
                    } else if (Objects.equals(priority, "4")) {
                        task.setPriority("4");
                    }

                    // An empty or null dueDate leaves the task's stored due date unchanged rather
                    // than clearing it.
                    if (dueDate!=null && !dueDate.isEmpty()){
                        task.setDueDate(dueDate);
                    }
                   task.setZuid(assignee);

                    // Both the failure callback and the error callback show the same send-failed
                    // toast, and the editor stays open in both cases.
                    submitTaskEdit("editTask",
                            this.title, this.summary, this.entityRef, this.groupId,
                            this.priority, this.assignee, this.taskAction,
                            this.streamsView, this.entityType, dueDate, new ApiCallback<ItemHolder>() {
                                @Override
                                public void onSuccess(ItemHolder itemHolder) {
                                    Logger2.INSTANCE.logDebug("volley ", "Response first" + itemHolder.toString(), null);
                                }

                                @Override
                                public void onFailure(StreamsException error) {
                                    ToastHelper.makeToastFromResource(StreamsApplication.getInstance(), R.string.entity_send_failed, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    ToastHelper.makeToastFromResource(StreamsApplication.getInstance(), R.string.entity_send_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.notes_title_maximum_toast), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastHelper.makeToastFromText(getContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass result is returned for every item, so the done item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }
    public View focusedView;


@Override
public void openComments() {

}

    /**
     * The order of steps matters here. The due-date sheet layout must be found before the radio
     * group and buttons inside it, and populateTaskViews runs last because it needs the calendar,
     * the label views and the assignee input that are bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_task_edit, container, false);
        titleView = v.findViewById(R.id.task_titles);
        // All three text inputs share one focus listener, which collapses both sheets whenever any
        // of the inputs gains focus.
        titleView.setOnFocusChangeListener(focusChangeListener);
        assigneeInput = v.findViewById(R.id.task_assinees);
        assigneeDueDateView = v.findViewById(R.id.task_assignee_duedate_tv);
        dueDateIcon = v.findViewById(R.id.taskduedateiv);
        dueDateSheetLayout = (LinearLayout) v.findViewById(R.id.task_duedate_bottom_sheet);
        dueDateSheet = BottomSheetBehavior.from(dueDateSheetLayout);
        priorityGroup = (RadioGroup) dueDateSheetLayout.findViewById(R.id.task_priorty_radiogroup);
        acceptButton = (TextView) dueDateSheetLayout.findViewById(R.id.task_duedate_selection_accept_button);
        cancelButton = (TextView) dueDateSheetLayout.findViewById(R.id.task_duedate_selection_cancel_button);
        dueDateView = (TextView) dueDateSheetLayout.findViewById(R.id.taskbottomdatetv);

        descriptionView = v.findViewById(R.id.desc_task_tv);
        descriptionView.setOnFocusChangeListener(focusChangeListener);
        attachHeader = v.findViewById(R.id.attach_header_edit);
        attachmentImage = v.findViewById(R.id.task_attachment_img);
        attachmentLayout = v.findViewById(R.id.attachment_layout);

        reminderSheetLayout = (LinearLayout) v.findViewById(R.id.task_reminder_bottomsheet_layout);
        titleIcon = v.findViewById(R.id.tasktitleiv);
        // The entity id is read again here, with the same key as in onCreate.
        if (getArguments() != null) {
            entityId = getArguments().getString(ARG_PARAM1);
        }
        // Status 3 means completed and shows the checked icon. A non-numeric status, or a host
        // that is not a CommentsActivity, is caught and printed, and the icon is left as it is.
        try {
            Note note1 = ((CommentsActivity) getActivity()).entity;
            completed = Integer.parseInt(note1.getTaskStatus()) == 3;
            if (Integer.parseInt(note1.getTaskStatus()) == 3) {
                titleIcon.setImageResource(R.drawable.checkbox_checked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        assineeView = v.findViewById(R.id.assinee_name_view);
        addTaskView = v.findViewById(R.id.task_assignee_addtask_tv);
        attachmentView = v.findViewById(R.id.task_attachment);
        descriptionSheetLayout = (LinearLayout) v.findViewById(R.id.descrption_task_layout);
        descriptionSheet = BottomSheetBehavior.from(descriptionSheetLayout);
        // setBottomSheetCallback replaces any callbacks already registered, so it has to come
        // before addBottomSheetCallback below; in the other order the added callback would be
        // dropped. Both callbacks then run on every state change.
        descriptionSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {
                // On expand, the editor is focused and the keyboard is forced open, so the user
                // can start typing at once.
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    EditText desc = (EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView);
                    if (task.getRichSummary() != null) {
                        // The regex removes each tag one at a time, because it is non-greedy.
                        // Html.fromHtml then decodes entities, so "<b>a &amp; b</b>" becomes "a &
                        // b". The cursor is placed at the end of the text.
                        String text = Html.fromHtml(task.getRichSummary().replaceAll("<.*?>", "")).toString();
                        desc.setText(text);
                        desc.setSelection(text.length());
                    }
                    desc.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);


                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    // On collapse, this callback hides the layout; the second callback restores
                    // the reminder layout and hides the keyboard.
                    descriptionSheetLayout.setVisibility(View.GONE);

                }
            }
        });
        // Runs after the callback set above. When both put text into the editor, the text copied
        // from desc_task_tv here is what remains.
        descriptionSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int newState) {

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    reminderSheetLayout.setVisibility(View.GONE);

                    EditText desc = (EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView);
                    String text = ((TextView) getView().findViewById(R.id.desc_task_tv)).getText().toString();
                    // Text equal to "Descriptions" is not copied in, which leaves whatever the
                    // first callback put in the editor.
                    if (!text.equalsIgnoreCase("Descriptions")) {
                        desc.setText(text);
                        desc.setSelection(text.length());
                    }
                    desc.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open with no hide flags.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // When the sheet collapses, the keyboard is hidden and the reminder layout
                    // comes back.
                    hideSoftKeyboard();
                    reminderSheetLayout.setVisibility(View.VISIBLE);

                }
            }
        });
        RelativeLayout descriptionLayout = (RelativeLayout) v.findViewById(R.id.task_descroption_layout);
        // Opens the description editor. It tracks the event, hides the reminder layout, makes the
        // due-date layout invisible (keeping its space) and collapses that sheet, then shows and
        // expands the description sheet.
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.INSTANCE.trackEvent(TaskEditEvents.descriptionChanged);
                reminderSheetLayout.setVisibility(View.GONE);
                dueDateSheetLayout.setVisibility(View.INVISIBLE);
                dueDateSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                descriptionSheetLayout.setVisibility(View.VISIBLE);
                descriptionSheet.setState(BottomSheetBehavior.STATE_EXPANDED);


            }
        });

        // Handles the keyboard's Done and Search actions. Non-blank text closes the sheet, hides
        // the keyboard and is copied untrimmed into desc_task_tv. Blank text still consumes the
        // action but leaves the sheet open.
        EditText desc = (EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView);
        desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE) {

                    if (((EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView)).getText().toString().trim().length() > 0) {
                        // The sheet is hidden and collapsed only while it is actually shown, so a
                        // sheet that is already gone is not changed.
                        if (descriptionSheetLayout.isShown()) {
                            descriptionSheetLayout.setVisibility(View.GONE);
                            descriptionSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView)).getWindowToken(), 0);
                        ((TextView) v.findViewById(R.id.desc_task_tv)).setText(((EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView)).getText().toString());

                    }


                    // Returning true for Done or Search stops the default editor handling of these
                    // actions; any other action returns false and is handled as usual.
                    return true;
                }
                return false;
            }
        });

        ((EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        ((EditText) descriptionSheetLayout.findViewById(R.id.description_bottom_editView)).setRawInputType(InputType.TYPE_CLASS_TEXT);


        calendarView = (CalendarView) dueDateSheetLayout.findViewById(R.id.calender);
        // Days before today cannot be picked. A past due date that was loaded is instead tracked
        // with dueDateInPast.
        calendarView.setMinDate(System.currentTimeMillis());
        // The month arrives 0-based, as it is stored. Any pick clears the past flag, redraws the
        // label and recomputes dueDate, but it does not mark the date as accepted.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                dueDateInPast = false;
                dueDay = dayOfMonth;
                dueMonth = month;
                dueYear = year;


                // The calendar keeps the current time of day; only its day, month and year are
                // replaced so the day-of-week lookup is correct.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, dueDay);
                calendar.set(Calendar.MONTH, dueMonth);
                calendar.set(Calendar.YEAR, dueYear);

                // DAY_OF_WEEK is a Calendar constant from 1 (Sunday) to 7 (Saturday), and the
                // day-name helper takes it as given.
                int dName = calendar.get(Calendar.DAY_OF_WEEK);
                dateBuilder = new StringBuilder();
                dateBuilder.append(MailUtils.dayName(dName));
                dateBuilder.append(", ");
                dateBuilder.append(dueDay + " ");
                dateBuilder.append(MailUtils.monthName(dueMonth) + " ");
                dateBuilder.append(dueYear + "");
                dueDateView.setText(dateBuilder.toString());

                updateDueDateString();
            }
        });
        // Opens the subtask form in add mode. Each added or updated subtask is written to the
        // activity's entityList, that list is set as the entity's subtasks, and the adapter is
        // then refreshed.
        addTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                descriptionSheetLayout.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", false);
                SubTaskFragment2 subTaskFragment = SubTaskFragment2.newInstance(bundle, new TaskEventListener() {
                    @Override
                    public void onItemRemoved(int pos) {

                    }

                    @Override
                    public void onItemUpdated(Note note, int pos) {
                        ((CommentsActivity) getActivity()).entityList.set(pos, note);
                        ((CommentsActivity) getActivity()).entity.setSubtasks(((CommentsActivity) getActivity()).entityList);
                        // The update replaces the entry at pos in entityList, so pos must be a
                        // valid index into that list.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemAdded(Note noteItem, int position, String content) {
                        ((CommentsActivity) getActivity()).entityList.add(noteItem);
                        ((CommentsActivity) getActivity()).entity.setSubtasks(((CommentsActivity) getActivity()).entityList);
                        // New subtasks are appended to the end of entityList before the whole
                        // adapter is refreshed.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                // The subtask form gets the same group object that the assignee input uses.
                subTaskFragment.setContactSource(taskGroup);

                // While the fragment is detached the manager is null and nothing is shown.
                // Otherwise the form is added into R.id.fragment on the back stack, so Back
                // removes it.
                if (getFragmentManager() != null) {
                    FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
                    fragmentManager.add(R.id.fragment, subTaskFragment);
                    fragmentManager.addToBackStack(null);
                    fragmentManager.commit();
                }

            }
        });

        // Tracks the due-date and priority events, makes the sheet layout visible, hides the
        // keyboard and clears focus from all three inputs before the sheet is toggled.
        v.findViewById(R.id.task_assignee_duedate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.INSTANCE.trackEvent(TaskEditEvents.duedateChanged);
                AnalyticsTracker.INSTANCE.trackEvent(TaskEditEvents.priorityChanged);
                dueDateSheetLayout.setVisibility(View.VISIBLE);
                hideSoftKeyboard();
                titleView.clearFocus();
                assigneeInput.clearFocus();
                descriptionView.clearFocus();

                // The toggle runs 50 ms later through a Handler on the current thread's looper,
                // after the keyboard and focus changes above have been requested.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                descriptionSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                // This toggles the sheet. When it is not expanded, the radio
                                // button is preset from the priority ("4" low, "3" medium,
                                // anything else high) and the sheet expands; otherwise the sheet
                                // collapses.
                                if (dueDateSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                    if (Objects.equals(priority, "4")) {
                                        priorityGroup.check(R.id.task_priority_low_radiobutton);
                                    } else if (Objects.equals(priority, "3")) {
                                        priorityGroup.check(R.id.task_priority_medium_radiobutton);
                                    } else {
                                        priorityGroup.check(R.id.task_priority_high_radiobutton);
                                    }
                                    dueDateSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                } else {
                                    dueDateSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }


                            }
                        }, 50);

            }
        });

        // Confirms the sheet. It marks the date as accepted, moves a still-past date to today,
        // turns the checked radio button into a priority code, redraws the summary label, stores
        // the priority and collapses the sheet.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dueDateSelected=true;
                // Only a past date that was loaded and never replaced by a calendar pick reaches
                // this branch, because any pick clears the flag.
                if (dueDateInPast) {
                    Calendar calendar = Calendar.getInstance();

                    dueDay = calendar.get(Calendar.DAY_OF_MONTH);
                    dueMonth = calendar.get(Calendar.MONTH);
                    dueYear = calendar.get(Calendar.YEAR);
                    int dName = calendar.get(Calendar.DAY_OF_WEEK);

                    dateBuilder = new StringBuilder();
                    dateBuilder.append(MailUtils.dayName(dName));
                    dateBuilder.append(", ");
                    dateBuilder.append(dueDay + " ");
                    dateBuilder.append(MailUtils.monthName(dueMonth) + " ");
                    dateBuilder.append(dueYear + "");
                    dueDateView.setText(dateBuilder.toString());
                    updateDueDateString();
                }
                int id = priorityGroup.getCheckedRadioButtonId();
                RadioButton taskPriorityRadioButton = (RadioButton) dueDateSheetLayout.findViewById(id);


                String priority;
                // The low button gives "4" and the medium button gives "3"; the high button, or no
                // checked button at all, gives "2".
                if (priorityGroup.getCheckedRadioButtonId() == R.id.task_priority_low_radiobutton) {
                    priority = "4";
                } else if (priorityGroup.getCheckedRadioButtonId() == R.id.task_priority_medium_radiobutton) {
                    priority = "3";
                } else {
                    priority = "2";
                }

                String priorityName;
                String colour;

                // The label name and font colour follow the code: "2" is High in red, "3" is
                // Medium in grey, and anything else is Low in blue.
                if (priority.equals("2")) {
                    priorityName = "High";
                    colour = "red";
                } else if (priority.equals("3")) {
                    priorityName = "Medium";
                    colour = "grey";
                } else {
                    priorityName = "Low";
                    colour = "blue";
                }
                // Rebuilt from the due-date fields with the current time of day, so the label
                // matches what updateDueDateString would format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, dueDay);
                calendar.set(Calendar.MONTH, dueMonth);
                calendar.set(Calendar.YEAR, dueYear);

                String date = MailUtils.formatDate(calendar);

                // For Medium the label becomes the date in blue, a tab-padded bar, then "Medium"
                // in grey, rendered through Html.fromHtml.
                assigneeDueDateView.setText(Html.fromHtml("<font color='blue'>"

                        + date + "</font>\t | \t <font color='" + colour + "'>" + priorityName + "</font>"));

                // The explicit outer reference is needed because the local variable priority hides
                // the field.
                TaskEditFragment.this.priority = priority;

                dueDateSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                // A fully transparent filter removes any tint from the due-date icon.
                dueDateIcon.setColorFilter(Color.argb(0,0,0,0));
            }
        });
        // Restores the state taken when the sheet expanded. This undoes the date that
        // updateDueDateText filled in and any calendar picks, and a task that had no due date,
        // with nothing accepted, goes back to a null dueDate.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dueDay = openedDay;
                dueMonth = openedMonth;
                dueYear = openedYear;
                dueDate = openedDueDate;
                dueDateInPast = openedInPast;
                if((task.getDueDate()==null || task.getDueDate().isEmpty()) && !dueDateSelected){
                    dueDate=null;
                }

                // Collapsing also fires the sheet's collapsed callback, which runs the same null
                // check again.
                dueDateSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // This is the only callback on this sheet, so replacing callbacks here does not lose
        // another one.
        dueDateSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {

                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    reminderSheetLayout.setVisibility(View.GONE);
                    // The snapshot is taken before updateDueDateText runs, because that call can
                    // fill the day, month and year with today and overwrite dueDate.
                    openedDay = dueDay;
                    openedMonth = dueMonth;
                    openedYear = dueYear;
                    openedDueDate = dueDate;
                    openedInPast = dueDateInPast;

                    // For a task with no date, this fills in today and sets dueDate. The collapsed
                    // branch below clears it again unless accept was pressed.
                    updateDueDateText();

                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {

                    // Without this check, just opening and closing the sheet on a task with no
                    // date would leave today's date in dueDate, and submitTaskEdit would send it.
                    if((task.getDueDate()==null || task.getDueDate().isEmpty()) && !dueDateSelected){
                        dueDate=null;
                    }

                    reminderSheetLayout.setVisibility(View.VISIBLE);

                }

            }
        });
        // A contact picked here is shown in the chip with a white name, and any error is printed.
        // Clearing the chip moves focus back to the text input.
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
                assigneeInput.requestFocus();
            }
        });
        // Same flow for a contact picked in the text input, except that the name colour is left
        // unchanged.
        assigneeInput.setAssineeListener(new AssineeView.AssineeListener() {
            @Override
            public void onAssineeSelected(Contact contact) {
                assineeView.setAssineeDetails(contact);
                assineeView.setVisibility(View.VISIBLE);
                assineeView.setFocusable(true);
            }

            @Override
            public void onAssineeCleared() {
                assineeView.setFocusableInTouchMode(true);
                assigneeInput.requestFocus();
            }
        });
        // On the first creation taskGroup is still null, so this only stores null;
        // populateTaskViews sets the real group just after.
        updateTaskGroup(taskGroup);
        assigneeInput.setOnFocusChangeListener(focusChangeListener);
        // Runs last, after every view and listener it relies on has been set up.
        populateTaskViews(v);
        return v;
    }

    /**
     * Shared by the title, description and assignee inputs. Gaining focus records the view and
     * collapses both sheets so that they do not cover the keyboard; losing focus clears the
     * record.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedView = v;
                dueDateSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                descriptionSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

            } else {
                focusedView = null;
            }
        }
    };

    public ArrayList<TaskItem> pendingItems = new ArrayList<>();

    @Override
    public void openProfileLink(String type, String newValue) {

    }

    /**
     * Kept at -1 until populateTaskViews or a calendar pick sets them. The month is 0-based, as
     * Calendar.MONTH is, and updateDueDateText treats all three at -1 as unset.
     */
    private int dueDay = -1;
    private int dueMonth = -1;
    private int dueYear = -1;

    /**
     * The position argument is passed on unchanged.
     */
    @Override
    public void onTaskSaved(TaskItem taskItem, final int position) {
        addChecklistItem(taskItem, position);
    }

    @Override
    public void openMail(int position, boolean isChecked) {

    }

    /**
     * Needs taskGroup and checklistItems, which populateTaskViews sets. The group id is written as
     * the item's task id, and the insert is reported at index checklistItems.size() after the add.
     */
    public void addChecklistItem(TaskItem item, int position) {
        item.setTaskId(String.valueOf(taskGroup.getGroupId()));
        checklistItems.add(item);

        adapter.notifyItemInserted(checklistItems.size());

    }

    @Override
    public void showProgress(int position) {

    }

    @Override
    public void refreshInvitees() {

    }

    @Override
    public void openDetail() {

    }

    @Override
    public String getEntityKey() {
        return null;
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onNoNetwork() {

    }

    /**
     * Called by the adapter observer when the item count drops to zero; it has no body.
     */
    private void onChecklistEmptied() {
    }

    /**
     * Called by the adapter observer when the item count is above zero; it has no body.
     */
    private void onChecklistFilled() {
    }

    public int position = 0;
    /**
     * The same object as the activity's entity, so setters called on it change the task the
     * activity shows.
     */
    private Note task;
    /**
     * Rebuilt from the activity's entityList each time populateTaskViews runs.
     */
    private ArrayList<TaskItem> checklistItems;
    private TextView titleView, descriptionView, dueDateView, reminderView;
    private TextView assigneeDueDateView;
    private TextView addTaskView;
    private ImageView dueDateIcon;
    private boolean isEditing = false;

    /**
     * Fills the views from the activity's entity and seeds the submit fields. Everything inside
     * the try block stops at the first exception, such as a non-numeric priority, and the catch
     * then puts in an empty adapter. The list and its observer are set up in both cases.
     */
    public void populateTaskViews(View view) {
        checklistItems = new ArrayList<>();

        try {

            task = ((CommentsActivity) getActivity()).entity;

            if (task != null) {

                // A new group object built from the task's group id and mentions; the assignee
                // input and the subtask forms share it.
                taskGroup = new Group2();
                taskGroup.setGroupId(task.getGroupId());
                taskGroup.setTitle(task.getMentions());
                assigneeInput.setGroup(taskGroup);
                titleView.setText(task.getTaskTitle());
                assigneeInput.setText(task.getContactName());

                String text;

                // getRichSummary must not be null here. Tags are removed first and then entities
                // are decoded; an empty summary leaves the view blank with the hint "Description".
                if (!task.getRichSummary().isEmpty()) {

                    text = task.getRichSummary().replaceAll("<.*?>", "");
                    descriptionView.setText(Html.fromHtml(text));
                } else {
                    descriptionView.setHint("Description");
                }

                // Text "2" gives High in red, "3" gives Medium in grey, and anything else gives
                // Low in blue.
                String priority;
                String colour;
                if (task.getPriority().equals("2")) {
                    priority = "High";
                    colour = "red";
                } else if (task.getPriority().equals("3")) {
                    priority = "Medium";
                    colour = "grey";
                } else {
                    priority = "Low";
                    colour = "blue";
                }
                // This first label uses TaskUtils for the name. The block below overwrites it
                // whenever the date parses or when there is no date, so it stays only if parsing
                // fails.
                if (task.getDueDate() != null && !task.getDueDate().isEmpty()){


                    assigneeDueDateView.setText(Html.fromHtml("<font color='blue'>"

                            + task.getDueDate() + "</font>\t | \t<font color='" + colour + "'>" + TaskUtils.getPriorityName(Integer.parseInt(task.getPriority())) + "</font>"));

                } else {
                    assigneeDueDateView.setText(Html.fromHtml("<font color='grey'>"

                            + "No DueDate" + "</font>\t | \t<font color='" + colour + "'>" + TaskUtils.getPriorityName(Integer.parseInt(task.getPriority())) + "</font>"));

                }



                // Starts at the current instant and moves to the parsed due date when there is
                // one, so a task with no date seeds today's day, month and year.
                Calendar calendar = Calendar.getInstance();
                if (task.getDueDate() != null && !task.getDueDate().isEmpty()) {
                    try {
                        // Parsed with the device's default locale. A string in any other form
                        // throws, and the error is ignored, which leaves the calendar at now and
                        // dueDateInPast unchanged.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyy", Locale.getDefault());
                        Date d = sdf.parse(task.getDueDate());


                        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());

                        // The parsed date falls at midnight, so a task due today counts as past;
                        // pressing accept then resets it to today, which is the same day.
                        dueDateInPast = d.before(currentDate);

                        calendar.setTime(d);


                        calendarView.setDate(d.getTime());

                        assigneeDueDateView.setText(Html.fromHtml("<font color='blue'>"

                                + String.format("%s", task.getDueDate()


                        ) + "</font>\t | \t<font color='" + colour + "'>" + priority + "</font>"));
                    } catch (Exception ignored) {
                    }
                } else {
                    assigneeDueDateView.setText(Html.fromHtml("<font color='grey'>"

                            + "No DueDate" + "</font>\t | \t<font color='" + colour + "'>" + priority + "</font>"));
                }

                // Set from the parsed date, or from today when there is no date or parsing failed,
                // so these values are not -1 after a normal load.
                dueDay = calendar.get(Calendar.DAY_OF_MONTH);
                dueMonth = calendar.get(Calendar.MONTH);
                dueYear = calendar.get(Calendar.YEAR);


                dueDateView.setText(task.getDueDate());
                if (task.getAttachmentList() != null && task.getAttachmentList().size() > 0) {
                    attachmentView.bindFeedItem(task, this);
                    attachmentLayout.setVisibility(View.GONE);
                }

                taskAction = "editTask";
                this.title = task.getTitle();
                this.summary = task.getRichSummary();
                // The entity reference sent to the server is the id passed in the fragment's
                // arguments.
                this.entityRef = this.entityId;
                this.groupId = task.getGroupId();
                this.priority = task.getPriority();
                this.assignee = task.getZuidValue();
                streamsView = true;
                actionType = "changeEntity";
                entityType = 3;

                // Only a task that has a due date gets dueDate recomputed here; otherwise dueDate
                // keeps its earlier value, which is null on a first load.
                if (task.getDueDate()!=null && !task.getDueDate().isEmpty()){

                    updateDueDateString();}

                Segment reminder = task.getReminder();
                if (reminder != null && reminderView != null) {
                    reminderView.setText(reminder.getName());
                }

                // The checklist copy below is built from the activity's list, not from
                // task.getSubtasks(), which the adapter shows.
                ArrayList<Note> checklist = ((CommentsActivity) getActivity()).entityList;

                adapter = new SubtaskAdapter(task.getSubtasks(), true, taskGroup);
                adapter.setListener(new SubtaskAdapter.SubtaskListener() {
                    @Override
                    public void onItemClick(int position) {

                    }

                    // Opens the subtask form in edit mode for the row at this position through the
                    // activity. An update replaces that entry in entityList and refreshes the
                    // adapter; the activity is checked first because the result may arrive after
                    // the fragment is detached.
                    @Override
                    public void onStatusChanged(int position) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putBoolean("isEdit", true);
                        SubTaskFragment2 subTaskFragment = SubTaskFragment2.newInstance(bundle, new TaskEventListener() {
                            @Override
                            public void onItemRemoved(int pos) {

                            }

                            @Override
                            public void onItemUpdated(Note note, int pos) {
                                if (getActivity() != null) {
                                    ((CommentsActivity) getActivity()).entityList.set(pos, note);
                                    ((CommentsActivity) getActivity()).entity.setSubtasks(((CommentsActivity) getActivity()).entityList);
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onItemAdded(Note noteItem, int position, String content) {

                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                        subTaskFragment.setContactSource(taskGroup);
                        ((CommentsActivity) getActivity()).showTaskFragment(subTaskFragment);
                    }
                });


                // Each subtask's title, due date and priority are copied into a TaskItem; the
                // priority text is parsed to an int, so a non-numeric value ends the try block.
                for (int count = 0; count < checklist.size(); count++) {
                    Note item = checklist.get(count);
                    TaskItem taskItem = new TaskItem();
                    taskItem.setTitle(item.getTaskTitle());
                    taskItem.setDueDate(item.getDueDate());
                    taskItem.setPriority(Integer.parseInt(item.getPriority()));
                    checklistItems.add(taskItem);
                }
            }
        } catch (Exception ignored) {
            // Any failure above leaves an empty adapter, built with whatever group was set before
            // the failure, which may be null.
            adapter = new SubtaskAdapter(
                    new ArrayList<>(),
                    true,
                    taskGroup
            );
        }

        recyclerView = view.findViewById(R.id.recycler_edit);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Every scroll event hides the keyboard. atTop records whether the last scroll step moved
        // up or stayed still (dy of zero or less).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean atTop = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                atTop = dy <= 0;
            }
        });

        recyclerView.setHasFixedSize(true);

        // Shows the list only while the adapter has items. Only full changes, insertions and
        // removals are watched, so the first visibility is whatever the layout sets.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    onChecklistFilled();
                } else {
                    onChecklistEmptied();
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    onChecklistFilled();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    onChecklistEmptied();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (adapter.getItemCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    onChecklistFilled();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    onChecklistEmptied();
                }
            }

        });


    }

    private RecyclerView recyclerView;
    private SubtaskAdapter adapter;


    /**
     * When the new group's id differs from the stored one, the picked assignee is cleared and the
     * text input is shown again. The argument must not be null once a group is stored, because the
     * comparison reads its id.
     */
    public void updateTaskGroup(Group2 taskGroup) {
        if (this.taskGroup != null && this.taskGroup.getGroupId() != taskGroup.getGroupId()) {

            assigneeInput.setTextColorResource(android.R.color.black);
            assigneeInput.setVisibility(View.VISIBLE);
            assineeView.clearAssinee();
            assineeView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        this.taskGroup = taskGroup;
        // A null group is stored as is, but it is not passed to the input and no event is tracked.
        if (taskGroup != null) {
            try {
                AnalyticsTracker.INSTANCE.trackEvent(TaskEditEvents.assigneeChanged);
                assigneeInput.setGroup(taskGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three fields at -1 mean that no date is set, so today is used. The calendar keeps the
     * current time of day, and the label and dueDate are both rebuilt from the result.
     */
    private void updateDueDateText() {
        Calendar calendar = Calendar.getInstance();
        if (dueDay == -1 && dueMonth == -1 && dueYear == -1) {
            dueDay = calendar.get(Calendar.DAY_OF_MONTH);
            dueMonth = calendar.get(Calendar.MONTH);
            dueYear = calendar.get(Calendar.YEAR);
        }
        calendar.set(dueYear, dueMonth, dueDay);
        int dName = calendar.get(Calendar.DAY_OF_WEEK);

        dateBuilder = new StringBuilder();
        dateBuilder.append(MailUtils.dayName(dName));
        dateBuilder.append(", ");
        dateBuilder.append(dueDay + " ");
        dateBuilder.append(MailUtils.monthName(dueMonth) + " ");
        dateBuilder.append(dueYear + "");
        dueDateView.setText(dateBuilder.toString());
        updateDueDateString();
    }


    /**
     * Argument key under which newInstance stores the entity id that onCreate and onCreateView
     * read.
     */
    public static final String ARG_PARAM1 = "param1";

    /**
     * Stores the activity in the shared static field and passes the id in the arguments, so that
     * onCreate can read it back after the fragment is attached.
     */
    public static TaskEditFragment newInstance(String param1, CommentsActivity commentsActivity) {
        TaskEditFragment.commentsActivity = commentsActivity;
        TaskEditFragment fragment = new TaskEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is called with the locally saved task once the server has accepted the edit.
     */
    public interface TaskUpdateListener {
        void onTaskUpdated(Note task);

    }

    /**
     * Set in onAttach and called by submitTaskEdit when the server accepts the edit.
     */
    private TaskUpdateListener listener;

    @Override
    public void onDestroy() {
        // Adds a TASKEDITRETAIN extra to the activity's intent each time the fragment is
        // destroyed.
        Intent intent = getActivity().getIntent();
        intent.putExtra("TASKEDITRETAIN", " ::::::: ");
        // The shared field is cleared only when it still points at this activity and that activity
        // is finishing or being recreated, so another activity stored in it is left alone.
        if (commentsActivity == getActivity()
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            commentsActivity = null;
        }
        super.onDestroy();
    }
}
