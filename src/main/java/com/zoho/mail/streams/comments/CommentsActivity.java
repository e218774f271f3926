/*
 * Hosts the details screen for one feed entity (a mail, note, task, event, message or bookmark)
 * together with its comments, activity timeline and, for mails, its threaded messages. The launch
 * helpers put identifiers into the Intent. onCreate installs CommentsFragment, then either
 * handleNotificationIntent or its own extra reading fills entityId, entityType and actionType.
 * populateActivity then loads the local GROUP_WALL row, picks the toolbar title and calls
 * loadInitialData. From there fetchEntity requests the post and refreshFragment starts the
 * type-specific fetch (mail body, note text or event attendees) through StreamsApi2 callbacks that
 * feed CommentsFragment and the registered listeners. Results go back through setResult with code
 * 1111, and onActivityResult reads the same extras from screens this activity starts.
 */
package com.zoho.mail.streams.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.ServerError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.ui.NonSwipeViewPager;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.common.dialog.DialogBase;
import com.zoho.mail.streams.compose.task.SubTaskFragment;
import com.zoho.mail.streams.compose.task.SubTaskFragment2;
import com.zoho.mail.streams.feeds.EventsView;
import com.zoho.mail.streams.feeds.NotesView;

import app.feed.Keyword;
import app.feed.Message2;
import app.feed.Note;
import app.feed.NotificationItem;
import app.feed.Record;
import app.feed.TimelineEntity;

import app.feed3.ResponseParser;
import app.feed3.ContactStore;
import app.feed3.FeedQueries;
import app.feed3.InviteeRepository;
import app.feed3.MailParser;
import app.feed3.SessionManager;

import app.feeds.BaseNetworkFragment;
import app.feeds.FeedsFragment;
import app.feeds.TaskEditFragment;

import app.files.DimenUtils;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.StyledTypefaceSpan;
import app.files.TextUtils2;

import com.android.volley.toolbox.HttpHeaderParser;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;

import app.store.StreamDatabaseHelper;

import app.ui.AnalyticsTracker;
import app.ui.NetworkLiveData;
import app.ui.NetworkStatus;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaskUpdateListener so the TaskEditFragment added by showCommentsFragment can report a
 * saved task back through onTaskUpdated.
 */
public class CommentsActivity extends AppCompatActivity implements TaskEditFragment.TaskUpdateListener {

    /**
     * Request code passed to startActivityForResult by both launch helpers; onActivityResult only
     * handles returns carrying it, and deletePost and finishWithResult report back with the same
     * value 1111 as their result code.
     */
    public static final int COMMENTS_REQUEST_CODE = 1111;
    /**
     * Assigned in onCreate and used there to install CommentsFragment; being static, it holds the
     * manager of the most recently created instance.
     */
    private static FragmentManager fragmentManager;
    /**
     * Shared by all instances: maps an entity's postId to its msgId-to-message map, and
     * showThreads fills it under entity.getPostId().
     */
    public static HashMap<String, HashMap<String, Message2>> threadsByEntity = new HashMap<>();
    /**
     * Messages of the current post keyed by msgId, filled by fetchThreadedMail; its size is
     * compared with maxThread to decide when the pager appears. A failed parse still stores a null
     * value under its key, and that entry counts toward the size.
     */
    public static HashMap<String, Message2> threadsById = new HashMap<>();
    /**
     * Order of message ids handed to the thread pager alongside threadsById; this class only
     * passes it through to ThreadMailPagerView.bind.
     */
    public static ArrayList<String> threadOrder = new ArrayList<>();
    /**
     * Chosen here as viewGroupEntity or viewSelfData, depending on whether groupId equals the
     * signed-in user's ZUID; launchDetails can supply any other value through the intent.
     */
    private String actionType;
    /**
     * -1 for launches from a stored entity (launchFromEntity with an entity, launchDetails), 1 for
     * notification launches; loadInitialData, fetchEntity and loadAllComments branch on it.
     */
    private int detailsPopulateType;
    private String entityId;
    private String groupId;
    private int entityType;
    /**
     * Set from the entityType extra in loadInitialData and overwritten by fetchMailContent; the
     * toolbar back handler restores the Task Details title when it is 3.
     */
    private int fetchMode;
    /**
     * Sampled once in onCreate. Later network changes only move the banner in
     * onNetworkStateChanged, so every offline snackbar in the callbacks uses this initial value.
     */
    private boolean isOnline;
    /**
     * Set by onActivityResult when a note editor returns; finishWithResult then forwards the
     * edited title, content and colors held in the four fields below.
     */
    public boolean notesEdited = false;
    private String editedTitle;
    private String editedContent;
    private int editedColor;
    private String editedColorHex;
    /**
     * Local GROUP_WALL row for this post, null until populateActivity, loadGroupEntity or
     * onTaskUpdated assigns it; several methods dereference it directly and depend on their try
     * blocks when it is missing.
     */
    public Note entity;

    /**
     * Message shown as the open post, set by setCurrentPost, postComment's success callback and
     * updateNoteView; refreshNotes reads it to decide whether the mail body still needs fetching.
     */
    public Message2 currentPost;

    /**
     * Last message produced by fetchThreadContent; loadCachedThread returns it and leaves the
     * earlier value in place when no cached content exists.
     */
    public Message2 threadedPost;
    /**
     * Pager toggled by onEventBackPressed; no code in this class assigns it, so it has to be set
     * from outside before that method runs.
     */
    public NonSwipeViewPager viewPager;
    /**
     * Full note text from the last successful fetchNoteContent reply.
     */
    public String noteDescription;
    Fragment eventFragment;


    /**
     * Optional progress view registered through setLoadingView; every call made on it in this
     * class is guarded by a null check.
     */
    protected LoadingView loadingView;
    private EventsView.CommentsReadyListener eventsListener;
    private CommentsFragment commentsFragment;
    private String pendingText = null;
    private ArrayList<BaseNetworkFragment> attachments = new ArrayList<>();
    public ArrayList<Note> entityList = new ArrayList<>();

    static {
        // Lets AppCompat inflate vector drawables from resources on older platforms; it runs once
        // when the class loads, before any instance builds views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The default timeline carries the no-internet text, and onCreate only calls buildTimeline
     * when online, so offline launches keep this value. Building it reads resources through
     * StreamsApplication.getInstance(), so the application object must exist when an instance is
     * constructed.
     */
    protected TimelineEntity timelineContent = new TimelineEntity(
            "",
            -1,
            "",
            "",
            new SpannableStringBuilder(StreamsApplication.getInstance().getResources().getString(R.string.noInternet))
    );
    /**
     * -1 until setPendingStatus stores a value; read back through getPendingStatus.
     */
    private int pendingStatus = -1;
    private NotesView.EditorReadyListener notesListener;

    /**
     * Parses one thread's JSON through MailParser with a callback that writes threadedPost. The
     * method returns whatever threadedPost holds once parseMailResponse returns, so a parsed
     * message only shows up here if the callback ran before that return. On success the message
     * also becomes currentPost when it differs from the one held.
     */
    private Message2 fetchThreadContent(JSONArray resultSet, String threadMsgId) {

        MailParser.parseMailResponse(resultSet, threadMsgId, new ApiCallback<Message2>() {
            @Override
            public void onFailure(StreamsException exception) {
                setLoading(false);
                threadedPost = null;
            }

            @Override
            public void onError(VolleyError error) {
                setLoading(false);
                threadedPost = null;
            }

            @Override
            public void onSuccess(Message2 result) {
                threadedPost = result;
                setCurrentPost(result);
            }
        });

        return threadedPost;

    }

    /**
     * Attached in onCreate to a NetworkLiveData with this activity as lifecycle owner, so updates
     * stop once the activity is destroyed.
     */
    Observer<NetworkStatus> networkObserver = (NetworkStatus t) -> {
        onNetworkStateChanged(t);
    };

    /**
     * Only POOR shows the banner and only LOST or CONNECTED hide it; any other status leaves the
     * banner as it was.
     */
    private void onNetworkStateChanged(NetworkStatus t) {
        if (t == NetworkStatus.POOR) {
            findViewById(R.id.poor_network_banner).setVisibility(View.VISIBLE);
        } else if (t == NetworkStatus.LOST || t == NetworkStatus.CONNECTED) {
            findViewById(R.id.poor_network_banner).setVisibility(View.GONE);
        }
    }

    private void refreshTimeline(SpannableStringBuilder content) {
        commentsFragment.showTimeline();
    }

    /**
     * Runs on the background thread started at the end of populateActivity's group-name branch and
     * reassigns entity from GROUP_WALL by the entityId extra, so entity can change after
     * populateActivity has already used it for the title.
     */
    private void loadGroupEntity() {
        this.entity = (Note) StreamDatabaseHelper.getInstance()
                .queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(getIntent().getStringExtra("entityId"))});
    }

    /**
     * Builds the details intent from either a stored entity or a notification payload and starts
     * it for a result. The entity branch wins when both are given; with neither, the intent
     * carries no ids at all.
     */
    public static void launchFromEntity(final Activity activity, View v,
                                        String groupId, String entityId,
                                        Parcelable item, Note entity, Boolean launchComment) {
        Intent detailsIntent = new Intent(activity, CommentsActivity.class);

        // Entity launches use populate type -1 and copy type, group name, title and, under key 22,
        // the task status; the group_name extra later sends populateActivity into its second
        // branch.
        if (entity != null) {
            detailsIntent.putExtra("detailspopulateType", -1);
            detailsIntent.putExtra("entityId", entityId);
            detailsIntent.putExtra("notification", item);
            detailsIntent.putExtra("fire_comment", launchComment);
            detailsIntent.putExtra("groupId", groupId);
            detailsIntent.putExtra("entityType", entity.getTypeInt());
            detailsIntent.putExtra("group_name", entity.getGroupName());
            detailsIntent.putExtra("task_title", entity.getTitle());
            detailsIntent.putExtra("22", entity.getTaskStatus());
        } else if (item != null) {

            // Notification launches use populate type 1. Each payload class keeps its ids in
            // differently named getters, and handleNotificationIntent and loadInitialData read the
            // same getters back, so this mapping has to match in all three places.
            detailsIntent.putExtra("detailspopulateType", 1);
            if (item instanceof Record) {
                detailsIntent.putExtra("notification", item);
                detailsIntent.putExtra("entityId", ((Record) item).getLocation());
                detailsIntent.putExtra("entityType", ((Record) item).getCount());
                detailsIntent.putExtra("groupId", ((Record) item).getSource());
                detailsIntent.putExtra("commentId", ((Record) item).getTitle());
            } else if (item instanceof NotificationItem) {
                detailsIntent.putExtra("notification", item);
                detailsIntent.putExtra("entityId", ((NotificationItem) item).getDedupKey());
                detailsIntent.putExtra("entityType", ((NotificationItem) item).getType());
                detailsIntent.putExtra("groupId", ((NotificationItem) item).getOwnerZuid());
                detailsIntent.putExtra("commentId", ((NotificationItem) item).getTimestamp());
            }
        }
        // The result reaches the caller's onActivityResult under request code 1111.
        activity.startActivityForResult(detailsIntent, COMMENTS_REQUEST_CODE);


    }

    /**
     * Entry point for callers that already know the ids; it uses populate type -1 and passes
     * actionType explicitly but no group_name, so populateActivity takes its first branch.
     */
    public static void launchDetails(final Activity activity, String groupId, String entityId, int entityType, String actionType) {
        Intent detailsIntent = new Intent(activity, CommentsActivity.class);
        detailsIntent.putExtra("detailspopulateType", -1);
        detailsIntent.putExtra("entityId", entityId);
        detailsIntent.putExtra("groupId", groupId);
        detailsIntent.putExtra("entityType", entityType);
        detailsIntent.putExtra("actionType", actionType);
        activity.startActivityForResult(detailsIntent, COMMENTS_REQUEST_CODE);


    }

    /**
     * Resolves the local entity and toolbar title, writes the ids into CommentsFragment's
     * arguments, then starts loading through loadInitialData. It runs from onCreate, from
     * handleNotificationIntent and from fetchEntity's success when no entity was loaded yet, so it
     * can run more than once per screen.
     */
    private void populateActivity() {
        try {

            // Without a group_name extra the entity is looked up locally by the entityId extra;
            // String.valueOf turns a missing extra into the text null, which becomes the query
            // argument.
            if (getIntent().getStringExtra("group_name") == null) {

                entity = (Note) StreamDatabaseHelper.getInstance()
                        .queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(getIntent().getStringExtra("entityId"))});

                // True when the GROUP_WALL row was found; the group-name title below needs the
                // row, its shared flag and a non-empty group name.
                boolean isGroupEntityDeleted = this.entity != null;

                // Shared posts show the group name, except tasks (type 3), which show Task
                // Details.
                if (isGroupEntityDeleted && entity.isShared() && entity.getGroupName().length() > 0) {

                    if (entity.getTypeInt() != 3) {
                        setTitleText(entity.getGroupName());
                    } else {
                        setTitleText("Task Details");
                    }

                } else {
                    // Unshared posts take their title from the type number (3 task, 6 message, 4
                    // event, 10 bookmark, 2 note, 1 mail), and each of these also records its
                    // detail-page analytics event; any other type leaves the title unchanged.
                    if (this.entity != null) {

                        ContactStore.getContactByColumn("ZUID", this.entity.getOwnerZuid());

                        if (entity.getTypeInt() == 3) {
                            setTitleText("Task Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.task);

                        } else if (entity.getTypeInt() == 6) {
                            setTitleText("Message Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.message);

                        } else if (entity.getTypeInt() == 4) {
                            setTitleText("Event Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.event);

                        } else if (entity.getTypeInt() == 10) {
                            setTitleText("Bookmark Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.bookmark);

                        } else if (entity.getTypeInt() == 2) {
                            setTitleText("Note Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.notes);

                        } else if (entity.getTypeInt() == 1) {
                            setTitleText("Mail Details");
                            AnalyticsTracker.instance
                                    .trackEvent(com.zoho.zennonix.analytics.DetailPageViewedEvents.mail);
                        }

                    }

                }

            } else {

                // A non-empty group name for a group other than the signed-in user's ZUID uses the
                // intent's group name; on the first call from onCreate entity is still null here,
                // so no title is set in that case.
                if ((getIntent().getStringExtra("group_name") != null && getIntent().getStringExtra("group_name").length() > 0)
                        && !getIntent().getStringExtra("groupId").equals(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    if (entity != null) {
                        if (entity.getTypeInt() == 3) {
                            setTitleText("Task Details");

                        } else {

                            setTitleText(getIntent().getStringExtra("group_name"));
                        }
                    }
                } else {

                    // Self-data or an empty group name falls back to the same local lookup and
                    // shared-title rule as the first branch, without per-type titles or analytics.
                    entity = (Note) StreamDatabaseHelper.getInstance()
                            .queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(getIntent().getStringExtra("entityId"))});

                    boolean isGroupEntityDeleted = this.entity != null;

                    if (isGroupEntityDeleted && entity.isShared() && entity.getGroupName().length() > 0) {

                        if (entity.getTypeInt() != 3) {
                            setTitleText(entity.getGroupName());
                        } else {
                            setTitleText("Task Details");
                        }

                    } else {
                        if (this.entity != null) {
                            ContactStore.getContactByColumn("ZUID", this.entity.getOwnerZuid());
                        }

                    }

                }

                // Reloads the entity off the main thread after the title is chosen; the title
                // picked above is not recomputed when the row arrives.
                new Thread(() -> {
                    loadGroupEntity();

                }).start();


            }
        } catch (Exception exception) {
            Logger2.INSTANCE.logDebug("Exception", "populateActivity: Exception : " + exception.getMessage(), null);
        }


        // Looked up here instead of using the field, because onCreate only assigns
        // commentsFragment after this method returns; onCreate's executePendingTransactions makes
        // the fragment findable by this point.
        commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        try {
            // Arguments are created when absent and then mutated in place. The fragment reads ids,
            // type, actionType, populate type and task title from them; a null fragment lands in
            // the catch, which skips argument setup but not the loading below.
            if (commentsFragment.getArguments() == null) {
                commentsFragment.setArguments(new Bundle());
            }
            commentsFragment.getArguments().putString("entityId", entityId);
            commentsFragment.getArguments().putString("groupId", groupId);
            commentsFragment.getArguments().putInt("entityType", entityType);
            commentsFragment.getArguments().putString("actionType", actionType);
            commentsFragment.getArguments().putInt("detailspopulateType", detailsPopulateType);
            commentsFragment.getArguments().putString("task_title", getIntent().getStringExtra("task_title"));

        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("exception", "comments arg exception" + e, null);
        }

        // With neither an entity id nor a group id there is nothing to load, so the screen closes;
        // otherwise loading continues. On a plain launch the groupId field is only filled later in
        // loadInitialData, so it can still be unset at this check.
        if (TextUtils2.isEmptyText(entityId) && TextUtils2.isEmptyText(groupId)) {
            finish();
        } else {
            loadInitialData();
        }
    }

    /**
     * Fetches attendees for an event entity and stores them on entity before signalling
     * eventsListener. Failure and error both fall back to the rows cached in EVENT_ATTENTEES for
     * this entityId, so the listener hears back on all three callback paths. An entity without an
     * event throws before the request, the exception is printed, and no callback runs.
     */
    private void fetchEventAttendees() {

        try {

            StreamsApi2.getInstance()
                    .fetchEventAttendees(entity.getEvent().getCalendarId(),
                            entity.getEvent().getEventUid(), entityId, entity.getRawText(), new ApiCallback<ArrayList<Keyword>>() {
                                @Override
                                public void onFailure(StreamsException exception) {
                                    ArrayList<Keyword> eventAttendees = StreamDatabaseHelper.getInstance()
                                            .queryList("EVENT_ATTENTEES", "id ==?", new String[]{entityId});

                                    entity.setEventAttendees(eventAttendees);

                                    if (eventsListener != null) {
                                        eventsListener.onReady();
                                    }

                                }

                                @Override
                                public void onError(VolleyError error) {
                                    ArrayList<Keyword> eventAttendees = StreamDatabaseHelper.getInstance()
                                            .queryList("EVENT_ATTENTEES", "id ==?", new String[]{entityId});

                                    entity.setEventAttendees(eventAttendees);

                                    if (eventsListener != null) {
                                        eventsListener.onReady();
                                    }
                                }

                                @Override
                                public void onSuccess(ArrayList<Keyword> result) {
                                    // The server list replaces the stored one; getAttendeeList
                                    // returns whatever was stored last.
                                    entity.setEventAttendees(result);
                                    if (eventsListener != null) {
                                        eventsListener.onReady();
                                    }

                                }
                            }, "EVENT ATTENDEES FETCH", null);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Loads the full note and passes it to NotesView through onEditorReady; the description is
     * stored on the notes record with setToken and the color hex with setSessionId.
     */
    private void fetchNoteContent() {
        try {

            StreamsApi2.getInstance()
                    .fetchNoteDetails(this.entityId, this.groupId, new ApiCallback<JSONObject>() {
                        @Override
                        public void onFailure(StreamsException exception) {
                            if (notesListener != null) {
                                // A failure reply hands the editor the values last stored on the
                                // notes record, so an earlier success's description and color are
                                // reused.
                                notesListener.onEditorReady(entity.getNotesRecord().getToken(), entity.getNotesRecord().getSessionId());
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (notesListener != null) {
                                // A transport error hands the editor nulls instead of the stored
                                // values.
                                notesListener.onEditorReady(null, null);
                            }
                            if (!isOnline) {
                                Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response != null) {
                                try {
                                    // Both keys are required; a missing one makes getString throw,
                                    // the empty catch swallows it, and the editor listener is not
                                    // called.
                                    String summary = response.getString("desc");
                                    String bgColor = response.getString("colorHex");
                                    entity.getNotesRecord().setToken(summary);
                                    entity.getNotesRecord().setSessionId(bgColor);
                                    noteDescription = summary;
                                    if (notesListener != null) {
                                        notesListener.onEditorReady(summary, bgColor);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, "GET NOTE FULL CONTENT", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the comment text through fetchGroupMailEntity using the entity's mail identifiers. A
     * null or empty comment does nothing, only entities with an account id send anything, and a
     * null entity falls into the catch and is printed.
     */
    public void postComment(String comment) {

        if (comment != null) {
            try {
                if (comment.length() <= 0) {
                    return;
                }
            } catch (Exception exception) {
            }
            setLoading(true);


            try {
                if (entity.getAccountId() != null) {
                    StreamsApi2.getInstance()
                            .fetchGroupMailEntity(entity.getAccountId(),
                                    entity.getPostId(),
                                    String.valueOf(entity.getTypeInt()),
                                    entity.getGroupId(),
                                    String.valueOf(entity.isUnread()),
                                    comment,
                                    entity.getThreadCount(),
                                    entity.hasAttachments(),

                                    new ApiCallback<Message2>() {
                                        @Override
                                        public void onFailure(StreamsException exception) {
                                            if (loadingView != null) {
                                                loadingView.hideLoading();
                                            }
                                            setLoading(false);


                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            if (loadingView != null) {
                                                loadingView.hideLoading();
                                            }
                                            setLoading(false);
                                            if (!isOnline) {
                                                Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                                            }

                                        }

                                        @Override
                                        public void onSuccess(Message2 result) {
                                            // The reply becomes currentPost directly, without
                                            // setCurrentPost's equality check.
                                            currentPost = result;
                                            try {
                                                if (loadingView != null) {
                                                    loadingView.hideLoading();
                                                    loadingView.showLoading();
                                                }
                                            } catch (Exception exc) {
                                            }
                                            setLoading(false);

                                        }
                                    }, "FETCH SINGLE POST MAIL", null, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one message of a mail thread, caches its JSON and parses it into threadsById. The
     * pager is shown once threadsById holds at least maxThread entries, so with one call per
     * message the reply that reaches the count shows it; with maxThread 3 the first two replies
     * only store and the third calls showThreads.
     */
    protected void fetchThreadedMail(String msgId, int threadViewLevel, int maxThread) {

        StreamsApi2.getInstance()
                .fetchGroupMailEntityJson(entity.getAccountId(),
                        entity.getPostId(),
                        String.valueOf(entity.getTypeInt()),
                        entity.getGroupId(),
                        String.valueOf(entity.isUnread()),
                        msgId,
                        entity.getThreadCount(),
                        entity.hasAttachments(),

                        new ApiCallback<JSONArray>() {
                            @Override
                            public void onFailure(StreamsException exception) {

                                setLoading(false);
                            }

                            @Override
                            public void onSuccess(JSONArray result) {


                                if (result != null) {
                                    // The cached row is keyed by msgID for insertOrUpdate, so
                                    // refetching the same message overwrites it; threadViewLevel
                                    // is stored as mail_thread_id.
                                    ContentValues attachmentContent = new ContentValues();
                                    attachmentContent.put("entityId", entity.getPostId());
                                    attachmentContent.put("mail_thread_id", threadViewLevel);
                                    attachmentContent.put("msgID", msgId);
                                    attachmentContent.put("mailContent", result.toString());

                                    StreamDatabaseHelper.getInstance().insertOrUpdate("ZMAIL_THREADED_CONTENT", "msgID", attachmentContent);

                                    Message2 res = fetchThreadContent(result, msgId);
                                    threadsById.put(msgId, res);
                                    // The check is at-least rather than equal, so replies beyond
                                    // maxThread show the pager again with the larger map.
                                    if (maxThread <= threadsById.size()) {
                                        showThreads(threadsById, threadOrder);
                                    }
                                }

                                setLoading(false);


                            }

                            @Override
                            public void onError(VolleyError error) {

                                setLoading(false);
                                // On a transport error the message's cached JSON from
                                // MailParser.loadMailContent is parsed instead; content that is
                                // not a JSON array throws JSONException, which is ignored, and no
                                // entry is added.
                                String content = MailParser.loadMailContent(entity.getPostId(), msgId, true);

                                try {
                                    JSONArray result = new JSONArray(content);
                                    Message2 res = fetchThreadContent(result, msgId);
                                    threadsById.put(msgId, res);

                                    if (maxThread <= threadsById.size()) {
                                        showThreads(threadsById, threadOrder);
                                    }
                                } catch (JSONException e) {

                                }
                                if (!isOnline) {
                                    Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                                }

                            }
                        }, "FETCH SINGLE POST MAIL", null);
    }

    public ArrayList<Keyword> getAttendeeList() {
        return entity.getEventAttendees();
    }

    /**
     * Rebuilds the comment list from the entity's stored comment order: the ids from
     * MailUtils.splitCsv go to the fragment with the last one as the anchor, or null when there
     * are none. loadAllComments uses this as its fallback when the request fails.
     */
    public void refreshCommentIds() {

        try {
            ArrayList<String> commentIds = MailUtils.splitCsv(entity.getCommentOrder());
            String lastcomment = null;

            if (!commentIds.isEmpty()) {
                lastcomment = commentIds.get(commentIds.size() - 1);
            }

            commentsFragment.loadNewComments(commentIds, lastcomment);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Note getEntity() {
        return entity;
    }

    public Message2 getCurrentPost() {
        return currentPost;
    }

    /**
     * Reads the cached JSON for a thread message from ZMAIL_THREADED_CONTENT and parses it. With
     * no cached row it returns threadedPost unchanged, that is the earlier message, and a JSON
     * error resets threadedPost to null.
     */
    protected Message2 loadCachedThread(String threadMsgId) {

        String content = (String) StreamDatabaseHelper.getInstance().queryColumnValue("mailContent", "ZMAIL_THREADED_CONTENT", "msgID", threadMsgId, 3);

        if (content != null) {
            JSONArray result = null;
            try {
                result = new JSONArray(content);
                threadedPost = fetchThreadContent(result, threadMsgId);
            } catch (JSONException e) {
                setLoading(false);
                threadedPost = null;

            }

        }
        return threadedPost;
    }

    public int getPendingStatus() {
        return pendingStatus;
    }

    /**
     * Requests the entity's activity log and turns it into styled text, one entry per item, then
     * hands it to callback. The callback only runs on success; failure paths only update
     * timelineContent's message, and an exception while building is logged and skips the callback.
     */
    protected void buildTimeline(BuilderCallback callback) {
        // Reset first so the request carries the current ids and the error paths see an empty
        // message.
        timelineContent = new TimelineEntity(
                entityId,
                entityType,
                groupId,
                actionType,
                new SpannableStringBuilder()
        );
        // Collects every entry; each entry is its title, a newline, the formatted time and a blank
        // line.
        SpannableStringBuilder timelineBuilder = new SpannableStringBuilder();
        StreamsApi2.getInstance().fetchActivity(
                timelineContent,
                new ApiCallback<String>() {
                    @Override
                    public void onFailure(StreamsException exception) {
                        // Offline failures show noInternet; online failures show errorTryLater
                        // only when the message is still empty, which it is after the reset above.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            timelineContent.setMessage(
                                    new SpannableStringBuilder(getResources().getString(R.string.noInternet))
                            );
                        } else if (timelineContent.getMessage().length() == 0) {
                            timelineContent.setMessage(
                                    new SpannableStringBuilder(getResources().getString(R.string.errorTryLater))
                            );
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            timelineContent.setMessage(
                                    new SpannableStringBuilder(getResources().getString(R.string.noInternet))
                            );
                        } else if (timelineContent.getMessage().length() == 0) {
                            timelineContent.setMessage(
                                    new SpannableStringBuilder(getResources().getString(R.string.errorTryLater)));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Expected shape: an order array of ids and a list object keyed by
                            // those ids; a missing key, or an id absent from list, throws and
                            // stops the whole build.
                            JSONObject responseJson = new JSONObject(response);
                            JSONArray orderjson = responseJson.getJSONArray("order");
                            JSONObject listjson = responseJson.getJSONObject("list");
                            for (int i = 0; i < orderjson.length(); i++) {
                                JSONObject item = listjson.getJSONObject(orderjson.getString(i));
                                String name = item.optString("name");
                                StringBuilder buffer = new StringBuilder();

                                String assigneeName = "";
                                int activityType = item.optInt("activityType");
                                String titleValue;
                                int priority;
                                SpannableStringBuilder timelineTempBuilder;

                                // The time has to be a numeric string; an empty or non-numeric
                                // value throws NumberFormatException and ends the build through
                                // the outer catch.
                                long nanos = Long.parseLong(item.optString("time"));
                                String dateTime = MailUtils.formatDateTime(nanos);

                                // unknown activity types are skipped
                                switch (activityType) {
                                    // Every case bolds the actor's name with a span over [0,
                                    // name.length()); cases that name a target also bold the
                                    // trailing target text, measured back from the end of the
                                    // title.
                                    case 1000:
                                        buffer.delete(0, buffer.length());
                                        buffer.append(name)
                                                .append(" ")
                                                .append(getResources().getString(R.string.added_link));

                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 400:

                                        buffer.delete(0, buffer.length());
                                        buffer.append(name)
                                                .append(" ")
                                                .append(getResources().getString(R.string.created_event));

                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                        break;
                                    case 1:

                                        // The first key of invitees gives the invitee shown; an
                                        // item without an invitees object throws and aborts the
                                        // build. With name Ann (3), invited text of length 7 and
                                        // invitee Bo (2), the title is 14 characters with bold
                                        // spans [0,3) and [12,14).
                                        JSONObject jsonObject = item.optJSONObject("invitees");
                                        String keyOfInvitee = jsonObject.keys().next();
                                        String inviteeName = jsonObject.optString(keyOfInvitee, "");

                                        buffer.delete(0, buffer.length());
                                        buffer.append(name)
                                                .append(" ")
                                                .append(getResources().getString(R.string.invited))
                                                .append(" ")
                                                .append(inviteeName);

                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - inviteeName.length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 2:

                                        JSONObject jsonObjectTwo = item.optJSONObject("invitees");
                                        String keyOfInviteeTwo = jsonObjectTwo.keys().next();
                                        String inviteeNameTwo = jsonObjectTwo.optString(keyOfInviteeTwo, "");

                                        buffer.delete(0, buffer.length());
                                        buffer.append(name)
                                                .append(" ")
                                                .append(getResources().getString(R.string.removed))
                                                .append(" ")
                                                .append(inviteeNameTwo);
                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - inviteeNameTwo.length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 200:
                                        buffer.delete(0, buffer.length());
                                        buffer.append(name)
                                                .append(" ")
                                                .append(getResources().getString(R.string.note_created));

                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 100:
                                        // Cases 100 and 600 build the title by concatenation
                                        // instead of the buffer, with the same result shape.
                                        titleValue = name + " " + getResources().getString(R.string.mail_sent);


                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 600:
                                        titleValue = name + " " + getResources().getString(R.string.posted_status);


                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    // Two codes share each attachment message: 205 and 312 for
                                    // removal, 204 and 311 for addition.
                                    case 205:
                                    case 312:

                                        titleValue = name + " " + getResources().getString(R.string.removed_attachment);


                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 204:
                                    case 311:
                                        titleValue = name + " " + getResources().getString(R.string.added_attachment);


                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 202:

                                        // The title ends with a space so the new title follows it,
                                        // and the second span covers exactly activityMessage; with
                                        // name Ann and message Plan, Ann and the last four
                                        // characters are bold.
                                        titleValue = name + " " + getResources().getString(R.string.changed_title) + " ";

                                        String updatetitle = item.optString("activityMessage");

                                        String title = titleValue + updatetitle;

                                        timelineTempBuilder = new SpannableStringBuilder(title);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), title.length() - updatetitle.length(), title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                        break;
                                    case 301:

                                        // activityMessage needs a comma: the text after the first
                                        // comma (index 1) is the new title, so Old,New yields New,
                                        // and a message without a comma throws and ends the build.
                                        String updatedTaskTitle = item.optString("activityMessage").split(",")[1];

                                        String taskTitle = name + " " + getResources().getString(R.string.changed_title) + " " + updatedTaskTitle;

                                        timelineTempBuilder = new SpannableStringBuilder(taskTitle);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), taskTitle.length() - updatedTaskTitle.length(), taskTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                        break;
                                    case 203:
                                    case 302:

                                        buffer.delete(0, buffer.length());
                                        // 302 reports a changed description and 203 modified
                                        // content; both share one layout with only the name bold.
                                        if (activityType == 302) {
                                            buffer.append(name).append(" ").append(getResources().getString(R.string.changed_description));
                                        } else {
                                            buffer.append(name).append(" ").append(getResources().getString(R.string.modified_content));
                                        }

                                        titleValue = buffer.toString();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 206:


                                        String updatebgcolor = item.optString("activityMessage");


                                        String bgcolorValue;

                                        String colorName;

                                        // activityMessage is parsed as an integer color index (0
                                        // blue, 1 green, 2 yellow, 3 red), and each bolds the
                                        // color name at the end; non-numeric text throws and ends
                                        // the build.
                                        int colorValue = Integer.parseInt(updatebgcolor);

                                        switch (colorValue) {

                                            case 0:
                                                colorName = getResources().getString(R.string.blue);
                                                bgcolorValue = name + " " + getResources().getString(R.string.changed_bgcolor) + " " + colorName;

                                                int length = colorName.length();

                                                timelineTempBuilder = new SpannableStringBuilder(bgcolorValue);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), bgcolorValue.length() - length, bgcolorValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                                break;

                                            case 1:
                                                colorName = getResources().getString(R.string.green);
                                                bgcolorValue = name + " " + getResources().getString(R.string.changed_bgcolor) + " " + colorName;

                                                int length2 = colorName.length();

                                                timelineTempBuilder = new SpannableStringBuilder(bgcolorValue);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), bgcolorValue.length() - length2, bgcolorValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                                break;


                                            case 2:
                                                colorName = getResources().getString(R.string.yellow);
                                                bgcolorValue = name + " " + getResources().getString(R.string.changed_bgcolor) + " " + colorName;

                                                int length3 = colorName.length();

                                                timelineTempBuilder = new SpannableStringBuilder(bgcolorValue);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), bgcolorValue.length() - length3, bgcolorValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                                break;


                                            case 3:
                                                colorName = getResources().getString(R.string.red);


                                                bgcolorValue = name + " " + getResources().getString(R.string.changed_bgcolor) + " " + colorName;


                                                int length4 = colorName.length();

                                                timelineTempBuilder = new SpannableStringBuilder(bgcolorValue);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), bgcolorValue.length() - length4, bgcolorValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                                break;


                                            default:
                                                bgcolorValue = name + " " + getResources().getString(R.string.changed_bgcolor_incomplete);

                                                // Unknown indexes use the incomplete text and a zero
                                                // length, so the second span is empty and sits at
                                                // the end of the title.
                                                int length5 = 0;

                                                timelineTempBuilder = new SpannableStringBuilder(bgcolorValue);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), bgcolorValue.length() - length5, bgcolorValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                                break;
                                        }
                                        break;

                                    case 304:

                                        // The second comma field is the status: 2 reopened, 3
                                        // completed, anything else a fixed English sentence; x,3
                                        // uses task_complete.
                                        String taskstatusvalue = item.optString("activityMessage").split(",")[1];


                                        String statusTitleValue;

                                        int statusValue = Integer.parseInt(taskstatusvalue);

                                        switch (statusValue) {

                                            case 2:
                                                statusTitleValue = name + " " + getResources().getString(R.string.task_reopen);
                                                break;
                                            case 3:
                                                statusTitleValue = name + " " + getResources().getString(R.string.task_complete);
                                                break;

                                            default:
                                                statusTitleValue = name + " updated the task status";


                                        }

                                        timelineTempBuilder = new SpannableStringBuilder(statusTitleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                        break;

                                    case 303:
                                        String priorityMessage = item.optString("activityMessage");
                                        // The second comma field is the priority: 2 high, 3
                                        // medium, 4 low; any other value uses the incomplete text
                                        // with an empty messageValue, so the second span has zero
                                        // length.
                                        String[] priority1 = priorityMessage.split(",");
                                        priority = Integer.parseInt(priority1[1]);

                                        String messageValue;

                                        switch (priority) {

                                            case 2:
                                                messageValue = getResources().getString(R.string.high_priority);
                                                titleValue = name + " " + getResources().getString(R.string.changed_priority) + " " + messageValue;
                                                break;
                                            case 3:
                                                messageValue = getResources().getString(R.string.medium_priority);
                                                titleValue = name + " " + getResources().getString(R.string.changed_priority) + " " + messageValue;
                                                break;
                                            case 4:
                                                messageValue = getResources().getString(R.string.low_priority);
                                                titleValue = name + " " + getResources().getString(R.string.changed_priority) + " " + messageValue;
                                                break;

                                            default:
                                                messageValue = "";
                                                titleValue = name + " " + getResources().getString(R.string.changed_priority_incomplete);

                                        }

                                        int length6 = messageValue.length();

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - length6, titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));

                                        break;

                                    case 300:
                                        titleValue = name + " " + getResources().getString(R.string.added_task);


                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 305:
                                        // Each comma-separated ZUID is looked up in turn and the
                                        // last successful lookup wins: a,b shows b's name, or a's
                                        // if b's lookup throws. A failed lookup is printed and
                                        // keeps the previous name.
                                        for (String assigneeZuid : item.optString("activityMessage").split(",")) {
                                            try {
                                                assigneeName = ContactStore.getContactByColumn("ZUID", assigneeZuid).getName();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        titleValue = name + " " + getResources().getString(R.string.assign_task) + " " + assigneeName;

                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - assigneeName.length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                    case 307:
                                        String endDateValue = item.optString("activityMessage");
                                        // Java's split drops trailing empty strings: ,D gives ["",
                                        // D] and sets the due date to D, while D, gives [D] and
                                        // takes the cleared branch, as does D,E.
                                        String[] endDateMessage = endDateValue.split(",");
                                        if (endDateMessage[0].equals("")) {
                                            titleValue = name + " " + getResources().getString(R.string.set_due_date) + " " + endDateMessage[1];
                                        } else {
                                            titleValue = name + " " + getResources().getString(R.string.cleared_due_date);
                                        }
                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        if (endDateMessage[0].equals("")) {
                                            timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - endDateMessage[1].length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        }
                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 308:
                                        String startDateValue = item.optString("activityMessage");
                                        // Same split rule as 307, but both branches show a start
                                        // date: the second field when the first is empty,
                                        // otherwise the first; ,D and D,E both show D.
                                        String[] startDateMessage = startDateValue.split(",");
                                        if (startDateMessage[0].equals("")) {
                                            titleValue = name + " " + getResources().getString(R.string.changed_start_date) + " " + startDateMessage[1];
                                        } else {
                                            titleValue = name + " " + getResources().getString(R.string.changed_start_date) + " " + startDateMessage[0];
                                        }
                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        if (startDateMessage[0].equals("")) {
                                            timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - startDateMessage[1].length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        } else {
                                            timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), titleValue.length() - startDateMessage[0].length(), titleValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        }
                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;
                                    case 309:
                                        titleValue = name + " " + getResources().getString(R.string.changed_reminder);
                                        timelineTempBuilder = new SpannableStringBuilder(titleValue);
                                        timelineTempBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        timelineBuilder.append(timelineTempBuilder.append("\n" + dateTime + "\n\n"));
                                        break;

                                }
                            }

                            // Reached only when every item parsed; the stored message and the
                            // callback argument are the same builder.
                            timelineContent.setMessage(timelineBuilder);

                            callback.onBuilt(
                                    timelineContent.getMessage()
                            );
                        } catch (Exception e) {
                            Logger2.INSTANCE.logDebug("timeline content exception ", "timeline error" + e, null);
                        }
                    }
                },
                "TIMELINE_OPENED",
                "TIMELINE_GROUP",
                ""
        );
    }

    /** Shows the post's thread mails, from the caches or fetched. */
    public void openThreadList() {
        commentsFragment.syncCommentCache();
    }

    /**
     * Without a current post the mail body is fetched as a threaded load with mode 1; otherwise
     * the fragment resyncs its comment cache.
     */
    public void refreshNotes() {
        if (this.currentPost == null) {
            fetchMailContent(true, 1);
        } else {
            commentsFragment.syncCommentCache();
        }
    }

    /**
     * Shows the thread pager: records threadData under the post id, resets the pager and binds it
     * with threadsById, the order list and the current post's sent date, or an empty string
     * without one. While the pager is visible pull-to-refresh is off and the options menu is
     * rebuilt; onBackPressed reverses both.
     */
    protected void showThreads(HashMap<String, Message2> threadData, ArrayList<String> threadOrder) {
        setLoading(false);
        threadsByEntity.put(entity.getPostId(), threadData);
        ThreadMailPagerView threadMailPager = commentsFragment.getThreadMailPager();
        entity.getAttachments();
        threadMailPager.reset();

        // threadsById is kept when it already has entries, so threadData only seeds an empty map;
        // fetchThreadedMail passes threadsById itself.
        if (threadsById.isEmpty()) {
            threadsById = threadData;
        }
        threadMailPager.bind(getSupportFragmentManager(),
                entity,
                threadsById,
                threadOrder,
                getCurrentPost() != null ? getCurrentPost().getSentDate() : new String());

        threadMailPager.setVisibility(View.VISIBLE);
        commentsFragment.swipeRefresh.setEnabled(false);
        invalidateOptionsMenu();

    }


    /**
     * Stacks TaskEditFragment over the comments in the same container with a back-stack entry,
     * passing this activity as its update listener; onTaskUpdated pops it once an edit is saved.
     */
    public void showCommentsFragment() {
        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, TaskEditFragment.newInstance(this.entity.getPostId(), this), TaskEditFragment.class
                            .getSimpleName())
                    .addToBackStack(null)
                    .commit();
        }
    }


    /**
     * Adds the given sub-task editor with a back-stack entry so Back removes it; onBackPressed
     * detects it as the top fragment and restores the toolbar title afterwards.
     */
    public void showTaskFragment(SubTaskFragment2 taskFragment) {
        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment,
                            taskFragment, SubTaskFragment2.class.getSimpleName()).addToBackStack(null).commit();
        }
    }

    public void handleNotification(Record item) {

        item.getSource();
        item.getLocation();
        item.getCount();
        item.getLocation();

    }

    /**
     * Deletes the entity through the server. The request sends the field this.entityId, while the
     * callback compares and reports the parameter entityId, which shadows the field; rawText is
     * the value reported back under delete_entity.
     */
    protected void deletePost(String entityId, String rawText) {

        StreamsApi2.getInstance()
                .deleteEntity(groupId, entityType, this.entityId, new ApiCallback<Boolean>() {
                    @Override
                    public void onFailure(StreamsException exception) {
                        Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.post_delete_failed), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isOnline) {
                            Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();

                        } else {
                            Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.post_delete_failed), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();

                        }

                    }

                    @Override
                    public void onSuccess(Boolean deleted) {
                        // A false reply counts as a failed delete and only shows the snackbar.
                        if (deleted) {
                            Intent result = new Intent();
                            if (entity != null && entity.getAttachmentInfo() != null) {
                                try {
                                    if (CommentsActivity.this.entityType == 3) {
                                        // For tasks, when rawText differs from the parameter
                                        // entityId, the local rows for rawText are deleted and
                                        // entityId's subtaskcount column is recomputed from the
                                        // database.
                                        if (!entityId.equalsIgnoreCase(rawText)) {
                                            FeedQueries.deletePostData(rawText);
                                            int count = StreamDatabaseHelper.getInstance().countSubtasks(entityId);
                                            StreamDatabaseHelper.getInstance().updateIntColumn("GROUP_WALL", "subtaskcount", count, "postId", entityId);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                result.putExtra("parent_id", entityId);
                                result.putExtra("entity_type", CommentsActivity.this.entityType);
                                result.putExtra("delete_entity", String.valueOf(entity.getPostId()));
                                result.putExtra("groupId", String.valueOf(entity.getGroupId()));
                            }
                            // This replaces the delete_entity value set from entity.getPostId()
                            // above, so the caller always receives rawText under that key.
                            result.putExtra("delete_entity", rawText);
                            // Result code 1111 with parent_id, entity_type and delete_entity
                            // matches what onActivityResult in this class reads when it is the
                            // caller.
                            CommentsActivity.this.setResult(1111, result);
                            CommentsActivity.this.finish();
                        } else {
                            Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.post_delete_failed), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                        }
                    }
                }, "DELETE POST", "DETAIL_PAGE_MORE_GROUP");


    }

    /**
     * Requests the single post; the flag sent with it is detailsPopulateType != -1, true for
     * notification launches.
     */
    public void fetchEntity(boolean isSubTask) {
        try {
            StreamsApi2.getInstance()
                    .fetchSinglePost(actionType, groupId,
                            entityId, entityType,
                            detailsPopulateType != -1,
                            new ApiCallback<String>() {
                                @Override
                                public void onFailure(StreamsException exception) {
                                    // Records the failed load in the intent's initial_load extra
                                    // before the error text is examined.
                                    getIntent().putExtra("initial_load", false);
                                    String errorDetail = exception.getDetail();
                                    errorDetail = errorDetail.trim();
                                    boolean refreshActivity = false;

                                    // The error text decides the outcome: a missing entity also
                                    // removes local post data and closes, not permitted closes, an
                                    // empty detail is replaced by the missing-entity text and
                                    // closes, and anything else shows the toast and reloads from
                                    // local data through refreshFragment(false).
                                    if (errorDetail.equalsIgnoreCase("Requested entity does not exist")) {
                                        FeedQueries.deletePostData(entityId);
                                        refreshActivity = true;
                                    } else if (errorDetail.equalsIgnoreCase("Operation not permitted")) {
                                        refreshActivity = true;
                                    } else if (errorDetail.equalsIgnoreCase("")) {
                                        errorDetail = "Requested entity does not exist";
                                        refreshActivity = true;
                                    } else {
                                        refreshActivity = false;
                                    }

                                    ToastHelper.makeToastFromText(getApplicationContext(), errorDetail, Toast.LENGTH_SHORT).show();

                                    if (refreshActivity) {
                                        finish();
                                    } else {
                                        refreshFragment(false);
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    // Only HTTP 400 replies are inspected. The body is decoded
                                    // with the header charset (UTF-8 by default) and dispatched on
                                    // its first character: an array whose first element is 2
                                    // carries a msg shown as a toast, so
                                    // [2,{"status":"s","msg":"Requested entity does not exist"}]
                                    // removes local data and closes; an object with Result is
                                    // checked for ErrorCode INVALID_TICKET, which resets the
                                    // session.
                                    if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 400) {
                                        ResponseParser.parseVolleyResponse(volleyError, null);

                                        NetworkResponse response = volleyError.networkResponse;

                                        if (volleyError instanceof ServerError && response != null) {


                                            try {
                                                String json = new String(
                                                        response.data,
                                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                                if (json.startsWith("[")) {
                                                    try {
                                                        JSONArray jsonArray = new JSONArray(json);
                                                        try {
                                                            if (jsonArray.getInt(0) == 2) {
                                                                JSONObject json2 = jsonArray.getJSONObject(1);
                                                                String status = json2.getString("status");
                                                                String msg = json2.getString("msg");
                                                                ToastHelper.makeToastFromText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                                                                if (msg.equalsIgnoreCase("Requested entity does not exist")) {
                                                                    FeedQueries.deletePostData(entityId);
                                                                    finish();
                                                                } else if (msg.equalsIgnoreCase("Sorry, we are unable to process your request.")) {
                                                                    finish();
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            Logger2.INSTANCE.logDebug("JSONException exception", "JSONException" + e, null);
                                                        }
                                                    } catch (Exception e) {
                                                        Logger2.INSTANCE.logDebug("JSONException exception", "JSONException error from comments" + e, null);
                                                    }

                                                } else if (json.startsWith("{")) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(json);
                                                        if (jsonObject.has("Result")) {
                                                            try {
                                                                String Result = (String) jsonObject.get("Result");
                                                                String ErrorMsg = (String) jsonObject.get("ErrorMsg");
                                                                String errorCode = (String) jsonObject.get("ErrorCode");
                                                                if (errorCode.equalsIgnoreCase("INVALID_TICKET")) {
                                                                    SessionManager.resetSessionAndRestart(StreamsApplication.getCurrentActivity());
                                                                }
                                                            } catch (JSONException e1) {
                                                                Logger2.INSTANCE.logDebug("result exception", "resuly erro" + e1, null);
                                                            }
                                                        }
                                                    } catch (Exception exc) {
                                                        Logger2.INSTANCE.logDebug("result", "exception from result" + exc, null);
                                                    }

                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                Logger2.INSTANCE.logDebug("UnsupportedEncodingException", "UnsupportedEncodingException error" + e, null);
                                            }

                                        }
                                    }
                                    // Runs after every error, including those that just called
                                    // finish, so the fragment still reloads from the database.
                                    refreshFragment(false);
                                    getIntent().putExtra("initial_load", false);
                                    if (!isOnline) {
                                        Snackbar.make(findViewById(R.id.coordinator_layout), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                                    }
                                }

                                @Override
                                public void onSuccess(String newEntityPresent) {
                                    // Marks the load as successful. A first success with no local
                                    // entity reruns populateActivity, which ends in
                                    // loadInitialData and issues another fetchEntity request;
                                    // refreshFragment below still runs right away.
                                    getIntent().putExtra("initial_load", true);
                                    if (entity == null) {
                                        populateActivity();
                                    }

                                    refreshFragment(true);

                                }
                            }, "SINGLE POST FETCH", null, null);
        } catch (Exception e) {
        }

    }

    /**
     * Reloads the entity through the fragment, then starts the type-specific fetch: 1 mail body, 2
     * note text, 4 event attendees; other types fetch nothing more. Any exception ends the method
     * silently and skips the scroll.
     */
    public void refreshFragment(boolean scroll) {
        try {
            commentsFragment.loadEntityFromDb();
            switch (entityType) {
                case 1:
                    fetchMailContent(false, 1);
                    break;
                case 2:
                    fetchNoteContent();
                    break;
                case 4:
                    fetchEventAttendees();
                    break;
            }

            // Mail entities scroll to the comment after a one-second delay posted on a Handler for
            // the current thread's looper; other types scroll at once.
            if (scroll && entity != null) {

                if (entity.getTypeInt() == 1) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentsFragment.scrollToComment();
                        }
                    }, 1000);

                } else commentsFragment.scrollToComment();
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Sends the invitee-list request for this entity; all five callbacks have empty bodies, so the
     * reply changes nothing in this activity.
     */
    public void subscribeUpdates() {
        try {
            InviteeRepository.fetchInviteeList(groupId, entityType, entityId, new InviteeRepository.InviteeCallback() {
                @Override
                public void onSuccess(StreamsException result) {

                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onNames(ArrayList<String> response) {

                }

                @Override
                public void onResult(Boolean response) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Called by TaskEditFragment once an edit is saved: pops the editor, restores the task title
     * and makes the edited entity current in both the fragment and this activity.
     */
    @Override
    public void onTaskUpdated(Note entity) {
        popBackStack();
        setTitleText("Task Details");
        commentsFragment.setEntity(entity);
        this.entity = entity;
        ToastHelper.makeToastFromText(CommentsActivity.this, "Task Edited", Toast.LENGTH_LONG).show();

    }

    /**
     * Returns this activity's own intent as the result, carrying groupId, the note-edit flag and
     * values captured in onActivityResult, and the post id under args_update_entity, then
     * finishes. A null entity throws at the first line and falls back to super.onBackPressed; a
     * keyboard-hiding failure such as no focused view is printed and the result is still set.
     */
    public void finishWithResult() {


        try {
            getIntent().putExtra("groupId", String.valueOf(entity.getGroupId()));
            getIntent().putExtra("isNotesEdited", notesEdited);
            if (notesEdited) {
                getIntent().putExtra("COLOR", editedColor);
                getIntent().putExtra("COLORHEX", editedColorHex);
                getIntent().putExtra("TITLE", editedTitle);
                getIntent().putExtra("CONTENT", editedContent);
            }
            if (entity != null && entity.getPostId() != null) {
                getIntent().putExtra("args_update_entity", String.valueOf(entity.getPostId()));
                getIntent().putExtra("args_update_entity", String.valueOf(entity.getPostId()));
            }
            try {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                DimenUtils.hideKeyboard(CommentsActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }


            setResult(1111, getIntent());
            finish();
        } catch (Exception e) {
            super.onBackPressed();
        }

    }

    /**
     * Loads one page of up to 20 comment ids after the anchor id after; on failure or error the
     * list is rebuilt from the locally stored comment order through refreshCommentIds.
     * footerPending tells the fragment whether another page may follow.
     */
    protected void loadAllComments(String after) {
        try {
            commentsFragment.setLoadingView(true);

            StreamsApi2.getInstance()
                    .fetchComments(
                            actionType,
                            groupId,
                            entityId,
                            entityType,
                            20,
                            after,
                            new ApiCallback<ArrayList<String>>() {
                                @Override
                                public void onFailure(StreamsException exception) {

                                    commentsFragment.setLoadingView(false);
                                    commentsFragment.footerPending = false;
                                    refreshCommentIds();
                                }

                                @Override
                                public void onError(VolleyError error) {

                                    commentsFragment.setLoadingView(false);
                                    commentsFragment.footerPending = false;
                                    refreshCommentIds();
                                }

                                @Override
                                public void onSuccess(ArrayList<String> resultSet) {

                                    if (detailsPopulateType == -1) {
                                        // For the -1 path a page of fewer than 20 ids, or one
                                        // matching the entity's comment count, is the last page.
                                        // The footer is cleared, and only a full page of 20
                                        // keeps it pending.
                                        if (resultSet.size() < 20 || entity.getCommentCount() == resultSet.size()) {
                                            // A page holding only the anchor itself (after c9
                                            // returning [c9]) brings nothing new, so
                                            // loadNewComments is skipped.
                                            if (after != null && resultSet.size() == 1 && after.equals(
                                                    resultSet.get(0))) {
                                                commentsFragment.footerPending = false;
                                            } else {
                                                commentsFragment.footerPending = false;
                                                commentsFragment.loadNewComments(resultSet, after);
                                            }
                                        } else {
                                            commentsFragment.footerPending = true;
                                            commentsFragment.loadNewComments(resultSet, after);

                                        }

                                    } else {
                                        // Notification launches pass each page straight through
                                        // without touching footerPending.
                                        commentsFragment.loadNewComments(resultSet, after);
                                    }
                                    commentsFragment.setLoadingView(false);


                                }
                            }, "GET ALLCOMMENTS", null, null);
        } catch (Exception e) {

        }
    }

    /**
     * Copies ids from a notification payload into the intent and fields, then reruns
     * populateActivity. It runs from onCreate, from onNewIntent for Record payloads, and from
     * onResumeFragments whenever the notification extra is still set; loadInitialData's
     * notification branch clears that extra, which stops the repeat on the next resume.
     */
    public void handleNotificationIntent() {
        if (getIntent().getParcelableExtra("notification") != null) {

            Parcelable item = getIntent().getParcelableExtra("notification");

            if (item instanceof NotificationItem) {
                NotificationItem item1 = getIntent().getParcelableExtra("notification");

                // The intent is rewritten first and the fields read back from it, so later
                // getIntent readers see the same values; actionType depends on whether the owner
                // ZUID is the signed-in user's.
                detailsPopulateType = getIntent().getIntExtra("detailspopulateType", 1);
                getIntent().putExtra("entityId", item1.getDedupKey());
                getIntent().putExtra("entityType", item1.getType());
                getIntent().putExtra("groupId", item1.getOwnerZuid());

                if (!getIntent().getStringExtra("groupId").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                    actionType = "viewGroupEntity";
                } else {
                    actionType = "viewSelfData";
                }

                getIntent().putExtra("actionType", actionType);
                entityId = getIntent().getStringExtra("entityId");
                groupId = getIntent().getStringExtra("groupId");
                entityType = getIntent().getIntExtra("entityType", -1);
                actionType = getIntent().getStringExtra("actionType");
                // The comment to focus is passed only when the fragment already has arguments.
                if (commentsFragment != null && commentsFragment.getArguments() != null) {

                    commentsFragment.getArguments().putString("commentId", item1.getTimestamp());

                }
            } else if (getIntent().getParcelableExtra("notification") instanceof Record) {
                Record item1 = getIntent().getParcelableExtra("notification");

                detailsPopulateType = getIntent().getIntExtra("detailspopulateType", 1);
                getIntent().putExtra("entityId", (item1).getLocation());
                getIntent().putExtra("entityType", (item1).getCount());
                getIntent().putExtra("groupId", (item1).getSource());
                try {

                    // A Record without a category signs the user out, but the remaining ids are
                    // still copied and populateActivity still runs.
                    if (item1.getCategory() == null) {
                        SessionManager.signOutUser(this);
                    }

                    if (!getIntent().getStringExtra("groupId").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                        actionType = "viewGroupEntity";
                    } else {
                        actionType = "viewSelfData";
                    }

                    getIntent().putExtra("actionType", actionType);
                    entityId = getIntent().getStringExtra("entityId");
                    groupId = getIntent().getStringExtra("groupId");
                    entityType = getIntent().getIntExtra("entityType", -1);
                    actionType = getIntent().getStringExtra("actionType");
                    if (commentsFragment != null && commentsFragment.getArguments() != null) {

                        commentsFragment.getArguments().putString("commentId", (item1).getTitle());

                    }
                } catch (Exception exc) {

                }

            } else {
                // Other payload types leave the fields unchanged but still reach populateActivity.
                Logger2.INSTANCE.logDebug("yes", "onNotificationApiCall() called", null);
            }
            populateActivity();
        }

    }

    /**
     * Applies the medium Roboto typeface span across the whole title before setting it on the
     * action bar.
     */
    public void setTitleText(String title) {
        SpannableString actionBarTitle = new SpannableString(title);
        actionBarTitle.setSpan(
                new StyledTypefaceSpan(
                        getString(R.string.font_regular),
                        TextUtils2.getRobotoMedium(getApplicationContext())
                ),
                0,
                actionBarTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        getSupportActionBar().setTitle(actionBarTitle);
    }

    public void clearCommentInput() {
        commentsFragment.clearComposer();
    }

    /**
     * Settles groupId and actionType for the launch type, lets the fragment load its group, then
     * fetches the post. Other populate types only rebuild the options menu, and any exception is
     * swallowed.
     */
    protected void loadInitialData() {
        try {
            if (detailsPopulateType == -1) {
                // finish only schedules closing, so a missing groupId still reaches loadGroup and
                // fetchEntity below.
                if (getIntent().getStringExtra("groupId") == null) {
                    finish();
                } else {
                    groupId = getIntent().getStringExtra("groupId");
                    if (!groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                        actionType = "viewGroupEntity";
                    } else {
                        actionType = "viewSelfData";
                    }
                }

                commentsFragment.loadGroup();

                // fetchMode keeps the launch's entity type; the toolbar back handler restores the
                // Task Details title when it is 3.
                fetchMode = getIntent().getIntExtra("entityType", -1);

                fetchEntity(false);
            } else if (detailsPopulateType == 1) {

                // Notification payloads supply group, entity and type through the same getters
                // used in launchFromEntity; without a payload only groupId comes from the intent
                // and actionType keeps its earlier value.
                if (getIntent().getParcelableExtra("notification") != null) {

                    if (getIntent().getParcelableExtra("notification") instanceof NotificationItem) {
                        NotificationItem item = getIntent().getParcelableExtra("notification");
                        groupId = item.getOwnerZuid();
                        entityId = item.getDedupKey();
                        entityType = item.getType();
                    } else if (getIntent().getParcelableExtra("notification") instanceof Record) {
                        Record record = getIntent().getParcelableExtra("notification");
                        groupId = (record).getSource();
                        entityId = (record).getLocation();
                        entityType = (record).getCount();

                    }
                    if (!groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                        actionType = "viewGroupEntity";
                    } else {
                        actionType = "viewSelfData";
                    }
                } else {
                    groupId = getIntent().getStringExtra("groupId");
                }
                commentsFragment.loadGroup();
                fetchEntity(true);
                // Clearing the payload after use keeps onResumeFragments from handling the same
                // notification again.
                getIntent().putExtra("notification", (Parcelable) null);
            }

            invalidateOptionsMenu();

        } catch (Exception e) {

        }

    }

    /**
     * Picks the post to display: a description id loads the cached thread message and shows the
     * loading view; otherwise the entity's attachment info is used and the view is hidden. With no
     * cached row, currentPost gets the earlier threadedPost.
     */
    protected void updateNoteView() {
        if (entity.getDescription() != null) {
            currentPost = loadCachedThread(entity.getDescription());
            if (loadingView != null) {
                loadingView.setVisibility2(View.VISIBLE);
            }
        } else {
            currentPost = entity.getAttachmentInfo();
            if (loadingView != null) {
                loadingView.setVisibility2(View.GONE);
            }
        }
    }

    public void setEventsListener(EventsView.CommentsReadyListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Assigns only when the value differs by equals, so an equal message keeps the existing
     * object; a null argument replaces a non-null post.
     */
    public void setCurrentPost(Message2 currentPost) {
        if (this.currentPost == null || !this.currentPost.equals(currentPost)) {
            this.currentPost = currentPost;
        }

    }

    public void setPendingStatus(int pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    /**
     * Note editing turns off pull-to-refresh before the listener is stored; fetchNoteContent calls
     * that listener once content arrives.
     */
    public void setNotesListener(NotesView.EditorReadyListener listener) {
        commentsFragment.swipeRefresh.setEnabled(false);
        this.notesListener = listener;
    }

    public void setLoading(boolean isLoading) {

    }

    /**
     * App-update results are routed first; the rest only handles returns from screens started with
     * COMMENTS_REQUEST_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        com.zoho.zennonix.appupdates.ZennonixAppUpdates.onActivityResult(requestCode, resultCode);

        if (requestCode == COMMENTS_REQUEST_CODE) {
            if (data != null) {
                if (data.getStringExtra("args_update_entity") != null) {
                    commentsFragment.refreshHeaderFor(data.getStringExtra("args_update_entity"));
                }

                // Deleted task items arrive as entity_type 3 with delete_entity and parent_id, the
                // same extras deletePost sends.
                if (data.getIntExtra("entity_type", -1) == 3) {
                    if (data.getStringExtra("delete_entity") != null) {
                        commentsFragment.removeCommentItem(data.getStringExtra("delete_entity"), data.getStringExtra("parent_id"));
                    }
                }

                // Note edits are applied to the fragment and also kept so finishWithResult can
                // forward them to this activity's own caller.
                if (data.getIntExtra("entity_type", -1) == 2) {

                    notesEdited = true;
                    editedTitle = data.getStringExtra("TITLE");
                    editedContent = data.getStringExtra("CONTENT");
                    editedColor = data.getIntExtra("COLOR", 0);
                    editedColorHex = data.getStringExtra("COLORHEX");

                    commentsFragment.updateEntityDetails(data.getStringExtra("TITLE"), data.getStringExtra("CONTENT"), data.getIntExtra("COLOR", 0), data.getStringExtra("COLORHEX"));
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        String eventEdit = null;
        // Decisions use the top fragment; eventEdit records that a sub-task editor is being closed
        // so the title can be restored after the pop.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.get(fragments.size() - 1) instanceof SubTaskFragment2) {
            eventEdit = "Edit Task";
        }

        // finish() only schedules closing, and only when no pager or draft needs handling. The
        // rest of this method still runs, including the super.onBackPressed branch and the feed
        // reload.
        if (fragments.get(fragments.size() - 1) instanceof CommentsFragment
                && commentsFragment.getThreadMailPager().getVisibility() != View.VISIBLE
                && !commentsFragment.hasDraftContent()) {
            finish();
        }
        // The keyboard is hidden both through DimenUtils and directly from the composer's window
        // token before any navigation happens.
        DimenUtils.hideKeyboard(CommentsActivity.this);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentsFragment.composer.getAutoCompleteView().getWindowToken(), 0);


        // Back closes the thread pager first, then asks before discarding a draft comment, and
        // otherwise passes to the default handling, which pops a stacked fragment or leaves.
        if (commentsFragment.getThreadMailPager().getVisibility() == View.VISIBLE) {
            commentsFragment.getThreadMailPager().setVisibility(View.GONE);
            commentsFragment.swipeRefresh.setEnabled(true);
            invalidateOptionsMenu();
        } else if (commentsFragment.hasDraftContent()) {
            new DialogBase.Builder(CommentsActivity.this)
                    .setTitle(getResources().getString(R.string.discard))
                    .setMessage(getResources().getString(R.string.do_you_want_to_discard_comment))
                    .setPositiveButton(getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            DimenUtils.hideKeyboard(CommentsActivity.this);
                            // Confirming the discard hides the keyboard and waits 500 ms before
                            // finishWithResult.
                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithResult();
                                }
                            }, 500);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogBase.NegativeListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(true)
                    .create().show();
        } else {
            // The fragment gets the current entity before default back handling, including one set
            // by onTaskUpdated.
            commentsFragment.setEntity(entity);
            super.onBackPressed();
        }

        // After closing a sub-task editor, a task entity shows Edit Task and any other type shows
        // Task Details.
        if (eventEdit != null) {
            if (entity.getTypeInt() == 3) {
                setTitleText(eventEdit);
            } else {
                setTitleText("Task Details");

            }

        }
        // Asks the feed to reload if needed on every back press, whichever branch ran.
        FeedsFragment.getInstance().loadFeedsIfNeeded();
    }


    /**
     * Sets up the toolbar and the comments fragment, starts observing network quality, reads the
     * launch intent through handleNotificationIntent or directly, and builds the timeline when
     * online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.zoho.zennonix.appupdates.ZennonixAppUpdates.checkAndShowVersionAlert(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // ActivityTracker, registered in StreamsApplication.onCreate, records this activity.
        // The shared thread state is reset per launch. threadsByEntity is kept.
        threadsById = new HashMap<>();
        threadOrder = new ArrayList<>();

        getIntent().getData();
        getIntent().putExtra("initial_load", true);
        setContentView(R.layout.activity_details_comments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        try {
            // The up arrow behaves like Back, then restores Task Details when the launch type
            // stored in fetchMode is 3.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    CommentsActivity.this.onBackPressed();
                    if (commentsFragment != null
                            && commentsFragment instanceof CommentsFragment
                            && fetchMode == 3) {
                        CommentsActivity.this.setTitleText("Task Details");
                    }
                }
            });

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        } catch (Exception e) {
        }


        fragmentManager = getSupportFragmentManager();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        isOnline = NetworkUtils.isNetworkAvailable();


        // The fragment is committed and executed synchronously so populateActivity can find it
        // with findFragmentById during this same onCreate.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment, new CommentsFragment())
                .commit();
        fragmentManager.executePendingTransactions();

        NetworkLiveData networkLiveData = new NetworkLiveData(getApplicationContext());
        networkLiveData.observe(this, networkObserver);

        // Notification launches go through handleNotificationIntent; others read entity id, type
        // and actionType from the extras and leave groupId for loadInitialData to fill.
        if (getIntent().getParcelableExtra("notification") != null) {
            handleNotificationIntent();
        } else {

            detailsPopulateType = getIntent().getIntExtra("detailspopulateType", -1);
            entityId = getIntent().getStringExtra("entityId");
            entityType = getIntent().getIntExtra("entityType", -1);
            actionType = getIntent().getStringExtra("actionType");
            populateActivity();
        }


        // Stored only after populateActivity, which looked the fragment up itself.
        commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        // Offline launches keep the default no-internet timeline.
        if (isOnline) {

            buildTimeline(timelineBuilder -> {
                refreshTimeline(timelineBuilder);
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent makes later getIntent calls see the new extras; only Record payloads are handled
     * right away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null && b.containsKey("notification")) {

            if (b.get("notification") != null) {
                if (b.get("notification") instanceof Record) {
                    handleNotificationIntent();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        DimenUtils.hideKeyboard(CommentsActivity.this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles a notification still present in the intent each time fragments resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (getIntent().getParcelableExtra("notification") != null) {
            handleNotificationIntent();
        }
    }

    @Override
    protected void onStop() {
        DimenUtils.hideKeyboard(CommentsActivity.this);
        super.onStop();
    }

    /**
     * Handles Back from the fragment tagged event_fragment: hides the keyboard and, for a
     * SubTaskFragment, restores the close icon and lets the view pager swipe again before the
     * default back handling.
     */
    public void onEventBackPressed() {
        eventFragment = getSupportFragmentManager().findFragmentByTag("event_fragment");
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("TAG", "exception for window mode" + e, null);
        }
        if (eventFragment instanceof SubTaskFragment) {
            Toolbar toolBar = findViewById(R.id.toolbar);
            toolBar.setNavigationIcon(R.drawable.close_main);
            viewPager.setSwipeAllow(true);
            viewPager.getCurrentItem();
        }
        eventFragment = null;
        super.onBackPressed();
    }

    public void resetFragmentState() {
        commentsFragment.resetComposer();
    }

    /**
     * Pops the top back-stack entry, such as the TaskEditFragment added by showCommentsFragment.
     */
    public void popBackStack() {
        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fetches the mail body for mail entities (type 1) and hands it to the fragment; failures pass
     * a null result set so loadMailContent still runs, while a null success result skips it. It
     * also stores fetchMode, which the toolbar back handler checks.
     */
    public void fetchMailContent(boolean isThreadedLoader, int fetchMode) {
        this.fetchMode = fetchMode;

        if (entity != null && entity.getTypeInt() == 1) {
            StreamsApi2.getInstance()
                    .fetchMailEntity(
                            entity,
                            entity.getAccountId(),
                            entity.getDescription(),
                            new ApiCallback<JSONArray>() {
                                @Override
                                public void onFailure(StreamsException exception) {
                                    try {
                                        commentsFragment.loadMailContent(null, loadingView, isThreadedLoader);
                                    } catch (Exception exc) {
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    try {
                                        commentsFragment.loadMailContent(null, loadingView, isThreadedLoader);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onSuccess(JSONArray resultSet) {
                                    if (resultSet != null) {
                                        try {
                                            commentsFragment.loadMailContent(resultSet, loadingView, isThreadedLoader);
                                        } catch (Exception exc) {
                                        }
                                    }
                                }
                            }, "FETCH MAIL", "DETAIL_PAGE_MORE_GROUP", null);
        }
    }

    /**
     * Receives the finished timeline text from buildTimeline's success path.
     */
    public interface BuilderCallback {
        void onBuilt(SpannableStringBuilder timelineBuilder);
    }

    /**
     * Implemented by the view that shows mail-load progress; registered through setLoadingView and
     * driven by postComment and updateNoteView.
     */
    public interface LoadingView {

        void setProgress(int progress);

        void setVisibility2(int visibility);

        void setPost(Message2 post);

        void showLoading();

        void hideLoading();

    }

    /** Shows an older sub-task editor over the details, as showTaskFragment does for SubTaskFragment2. */
    public void moveTOSubTaskFragment(Fragment taskFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, taskFragment, taskFragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }
}
