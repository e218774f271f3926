/*
 * Binds one feed post (a Note) into a RecyclerView card and implements FeedCardActions, the
 * callbacks its sub-views call for opening detail, comments, mail, profiles and tags. The Note's
 * type number picks which content view is bound, and the detailMode flag switches between list and
 * detail layout and behaviour. One of the bind methods must set item before any action runs, and
 * feedListener is set only by bindItem. bindTaskView sets up the task editor variant, where
 * onCheckboxClick builds an undo closure in pendingRevert that updateTaskStatus runs if the server
 * call fails. Server calls go through StreamsApi2, and post fields are reread from
 * StreamDatabaseHelper using the title text as the post id.
 */
package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.DetailPageViewedEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.comments.CommentsAdapter;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.feeds.BookmarkView;
import com.zoho.mail.streams.feeds.EventsView;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.feeds.FeedHeaderView;
import com.zoho.mail.streams.feeds.FeedMailHeaderView;
import com.zoho.mail.streams.feeds.FooterActionView;
import com.zoho.mail.streams.feeds.MailView;
import com.zoho.mail.streams.feeds.NotesView;
import com.zoho.mail.streams.feeds.StatusView;
import com.zoho.mail.streams.feeds.TaskView;
import com.zoho.mail.streams.view.ExpandableRelativeView;

import app.feed.Note;

import app.files.DimenUtils;
import app.files.MailUtils;
import app.files.SSOManager;

import app.feed3.GroupRepository;
import app.feed3.TaskUtils;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;

import app.store.StreamDatabaseHelper;

import app.subtasks.SubtaskAdapter;

import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;

import streams.preference.EncryptedPrefs;

import app.listener.FeedActionListener;

import java.util.ArrayList;

public class FeedViewHolder extends RecyclerView.ViewHolder implements FeedCardActions {
    private FeedHeaderView headerView;
    private ExpandableRelativeView fromToCcView;
    private FooterActionView footerView;
    private StatusView statusView;
    private MailView richTextView;
    private BookmarkView bookmarkView;
    public NotesView notesView;
    private EventsView eventsView;
    public TaskView taskView;
    /**
     * Set only in bindItem; most actions call it without a null check, so they need bindItem to
     * have run first.
     */
    private FeedActionListener feedListener;

    private Context context;
    private MailView mailView;
    /**
     * True when the card is on its detail page. The constructor sets it, and each bindItem call
     * sets it again. It stops clicks from opening detail and turns on automatic mark-as-read.
     */
    protected boolean detailMode;
    /**
     * Host told of task and subtask changes; set only by bindTaskView, so the checkbox flow needs
     * that method first.
     */
    private CommentsAdapter.CommentsHost commentsCallback;
    private FeedAttachmentView attachmentView, taskAttachmentView;
    private View innerLayout;
    private LinearLayout taskLayout;
    private TextView attachHeader;
    private RelativeLayout attachmentLayout;
    private ImageView taskAttachmentImage, taskCheckIcon;

    private TextView assigneeDueDateText;
    /**
     * Inverted task state: true means the task is open (status other than "3") and false means
     * done, and the checkbox icon shows checked when this is false.
     */
    private boolean checked;
    /**
     * The Note currently bound; every action reads it, and getTitleText() serves as the post id in
     * database lookups and API calls.
     */
    private Note item;
    /**
     * Undo closure built by the latest onCheckboxClick; updateTaskStatus copies it at call time so
     * a later click cannot swap the undo a running request will use.
     */
    private Runnable pendingRevert;

    /**
     * Looks up every sub-view once, and viewType decides which parts of the layout are hidden.
     * Example: viewType 3 outside detail mode hides the inner task layout; in detail mode it hides
     * the header and task view instead. 12345 hides the inner task layout in either mode.
     */
    public FeedViewHolder(View itemView, boolean detailMode, Activity activity, int viewType) {
        super(itemView);
        context = itemView.getContext();
        // Lets the holder be recovered from its root View through getTag(R.id.TAG_VIEW_HOLDER).
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        itemView.setTag(R.id.TAG_HOLDER_TYPE, 200);
        this.detailMode = detailMode;
        headerView = itemView.findViewById(R.id.optional_header);
        fromToCcView = itemView.findViewById(R.id.expandable_fromtocc_view);
        footerView = itemView.findViewById(R.id.footer_item);
        statusView = itemView.findViewById(R.id.feed_status_view);
        richTextView = itemView.findViewById(R.id.feed_rich_text_view);
        bookmarkView = itemView.findViewById(R.id.feed_bookmark_view);
        notesView = itemView.findViewById(R.id.feed_notes_view);
        eventsView = itemView.findViewById(R.id.feed_events_view);
        taskView = itemView.findViewById(R.id.feed_tasks_view);
        mailView = itemView.findViewById(R.id.feed_mail_view);
        attachmentView = itemView.findViewById(R.id.atttachment_layout);
        taskAttachmentView = itemView.findViewById(R.id.task_attachment);
        attachHeader = itemView.findViewById(R.id.attach_header);
        attachmentLayout = itemView.findViewById(R.id.attachment_layout);
        taskAttachmentImage = itemView.findViewById(R.id.task_attachment_img);
        taskCheckIcon = itemView.findViewById(R.id.tasktitleiv);
        assigneeDueDateText = itemView.findViewById(R.id.task_assignee_duedate_tv);
        if (viewType == 12345) {
            innerLayout = itemView.findViewById(R.id.inner_layout);
            taskLayout = innerLayout.findViewById(R.id.task_layout);
            taskLayout.setVisibility(View.GONE);
        }

        if (this.detailMode) {
            if (viewType == 3) {
                headerView.setVisibility(View.GONE);
                taskView.setVisibility(View.GONE);
            }

        } else {
            if (viewType == 3) {
                innerLayout = itemView.findViewById(R.id.inner_layout);
                taskLayout = innerLayout.findViewById(R.id.task_layout);
                taskLayout.setVisibility(View.GONE);
            }

        }

        // The top area and the whole card both log the list-to-detail event, but opening detail is
        // skipped in detail mode; the event is logged either way.
        itemView.findViewById(R.id.feeds_top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.instance.trackEvent(DetailPageViewedEvents.listToDetail);
                if (!FeedViewHolder.this.detailMode) {
                    openDetail();
                }
            }
        });

        itemView.setOnClickListener(v -> onRootClick(v));
    }

    /**
     * Sends the new task status; markDone true sends "2" and false sends "3". onCheckboxClick
     * passes checked, so a task just ticked done has checked false and sends "3".
     */
    private void updateTaskStatus(boolean markDone) {
        // Copied into a local so the callbacks run the undo that belonged to this click, even if
        // pendingRevert has been replaced by then.
        final Runnable revert = pendingRevert;
        try {
            // Offline, nothing is sent and the local state set by onCheckboxClick stays. Every
            // failure, including one thrown while building the request, restores the previous
            // local state.
            if (NetworkUtils.isConnected()) {
                String status, activityName, componentName, activityInfo;
                status = markDone ? "2" : "3";
                activityName = "ALL TASK STATUS CHANGE";
                componentName = "DETAIL_PAGE_MORE_GROUP";
                activityInfo = "Task Status Changed";
                // The three trailing strings are analytics labels sent with the request; success
                // needs no work because the local state was already changed.
                StreamsApi2.getInstance().changeTaskStatus(item.getGroupId(), item.getTitleText(), status, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        revert.run();
                    }

                    @Override
                    public void onFailure(StreamsException exception) {
                        revert.run();
                    }
                }, activityName, componentName, activityInfo);

            }
        } catch (Exception e) {
            revert.run();
        }
    }

    /**
     * Same behaviour as the top-layout listener set in the constructor.
     */
    private void onRootClick(View v) {
        AnalyticsTracker.instance.trackEvent(DetailPageViewedEvents.listToDetail);
        if (!detailMode) {
            openDetail();
        }
    }

    /**
     * Optimistically toggles the task: flips checked, updates the icon and statuses locally,
     * records how to undo it, tells the host, then sends the change. Marking done also sets every
     * subtask to "3" and saves their previous statuses in order. Reopening leaves subtasks as they
     * are, so the saved list stays empty and the revert loop does nothing. Example: an open task
     * with subtasks at "2" and "3" becomes "3"/"3", and a failed request restores "2"/"3".
     */
    private void onCheckboxClick(ArrayList subtasks, SubtaskAdapter subtaskAdapter, View v) {
        // Snapshots taken before any change, so the revert closure restores exactly this state.
        final Note task = item;
        final boolean previousChecked = checked;
        final String previousState = task.getTaskStatus();
        final ArrayList<String> previousSubtaskStates = new ArrayList<>();
        checked = !checked;
        taskCheckIcon.setImageResource(!checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        if (checked == false) {    // done
            item.setTaskStatus("3");
            for (Note s : (ArrayList<Note>) subtasks) {
                previousSubtaskStates.add(s.getTaskStatus());
                s.setTaskStatus("3");
            }
            subtaskAdapter.notifyDataSetChanged();

        } else {
            item.setTaskStatus("2");   // reopened
        }
        pendingRevert = () -> {
            task.setTaskStatus(previousState);
            // Bounded by both sizes so a list that shrank since the click is not indexed past its
            // end.
            for (int i = 0; i < previousSubtaskStates.size() && i < subtasks.size(); i++) {
                ((Note) subtasks.get(i)).setTaskStatus(previousSubtaskStates.get(i));
            }
            subtaskAdapter.notifyDataSetChanged();
            // The holder may have been rebound to another Note meanwhile, so the checkbox is
            // restored only if it still shows this task.
            if (item == task) {
                checked = previousChecked;
                taskCheckIcon.setImageResource(!checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            }
            commentsCallback.onPostChanged(task, subtasks);
        };
        // The host hears of the change before the request is sent, and again from the revert if it
        // fails.
        commentsCallback.onPostChanged(item, subtasks);
        updateTaskStatus(checked);
    }

    /**
     * Sends the read-state change for the bound post, then rereads the unread count from the local
     * database to update the header indicator and the listener; offline it only shows a snackbar.
     * The component name and info are analytics labels. With fromUI true they depend on
     * detailMode; with fromUI false both are null, as in the automatic calls from openDetail and
     * bindItem.
     */
    @Override
    public void markAsRead(boolean u, boolean fromUI) {
        if (NetworkUtils.isConnected()) {
            String apiTag = "markAsRead";
            String s = item.getGroupId();
            int i = item.getTypeInt();
            String s1 = item.getTitleText();
            // u is passed through unchanged; both callers in this holder pass item.isUnread().
            boolean b = u;
            String b1 = item.getSummary();
            String activityName = "MARK AS READ", componentName, activityInfo;
            componentName = fromUI ? detailMode ? "DETAIL_PAGE_MORE_GROUP" : "TIMELINE_GROUP" : null;
            activityInfo = fromUI ? "MARK AS READ USED" : null;
            StreamsApi2.getInstance().markAsRead(apiTag, s, i, s1, b, b1, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    try {
                        // The stored unread column, not the value sent, decides the new state: a
                        // count above 0 keeps the post unread.
                        int unreadCount = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("unread", "GROUP_WALL", "postId", item.getTitleText(), 1);
                        item.setUnread(unreadCount > 0);
                        headerView.updateReadIndicator();
                        if (feedListener != null)
                            feedListener.onReadStateChanged(getPosition(), unreadCount > 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On error the indicator is redrawn from the unchanged item.
                    headerView.updateReadIndicator();
                }

                @Override
                public void onFailure(StreamsException exception) {
                    headerView.updateReadIndicator();
                }
            }, activityName, componentName, activityInfo);
        } else {
            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content),
                    itemView.getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * In list mode, reads a per-type preference flag and opens CommentsActivity only when that
     * flag is false; the listener always hears of the open first. In detail mode, checks whether
     * the post allows comments. If it does, the comment input of the hosting CommentsActivity is
     * cleared; if not, the listener is told comments are unavailable.
     */
    @Override
    public void openComments() {
        if (!detailMode) {
            boolean isAppInstalled = false;
            // Types 1 to 4 each read their own flag; any other type keeps false and always
            // launches.
            switch (item.getTypeInt()) {
                case 1: {
                    isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.inbox.insight.local");
                    break;
                }
                case 2: {
                    isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.notes");
                    break;
                }
                case 3: {
                    isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.task");
                    break;
                }
                case 4: {
                    isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.event");
                    break;
                }
                default:
                    break;
            }

            feedListener.onItemOpened(itemView, item.getTitleText());
            if (!isAppInstalled)
                CommentsActivity.launchFromEntity((Activity) itemView.getContext(), null, item.getGroupId(), item.getTitleText(), null, item, true);

        } else {

            boolean commentingEnabled = false;
            try {
                // The column is first read as text and parsed, and if that throws it is read as a
                // number where any value above 0 enables comments. Example: "true" enables through
                // the first read, and an integer 1 enables through the fallback.
                commentingEnabled = Boolean.valueOf((String) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", item.getTitleText(), 3));
            } catch (Exception ex) {
                commentingEnabled = ((Integer) StreamDatabaseHelper.getInstance().queryColumnValue("allowComments", "GROUP_WALL", "postId", item.getTitleText(), 1)) > 0;
            }

            if (commentingEnabled) {
                Activity activity = DimenUtils.getActivity(itemView.getContext());
                if (activity instanceof CommentsActivity)
                    ((CommentsActivity) activity).clearCommentInput();
            } else {
                feedListener.onCommentsUnavailable();
            }

        }
    }

    /**
     * Forwards the bound item to the listener's task handler.
     */
    @Override
    public void showTaskDetail(String mPostID) {
        feedListener.onTaskClicked(item);
    }

    /**
     * Rereads the invitee count stored for this post and rebinds the footer with it. If the
     * foreground activity is CommentsActivity, its fragment state is reset. Any failure, such as a
     * missing row, is only printed.
     */
    @Override
    public void refreshInvitees() {
        try {
            int inviteeCount = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("invitees", "GROUP_WALL", "postId", item.getTitleText(), 1);
            item.setInviteeCount(inviteeCount);
            footerView.bind(item, detailMode, this);
            Activity activity = StreamsApplication.getCurrentActivity();
            if (activity instanceof CommentsActivity)
                ((CommentsActivity) activity).resetFragmentState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visible takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    @Override
    public void setBodyVisibility(int visible) {
        itemView.findViewById(R.id.feed_body_view).setVisibility(visible);
    }

    /**
     * Acts only in list mode. Marks an unread post read first, with fromUI false and so no
     * analytics labels, then reads the per-type flag. For type 1 with the flag set, it also hands
     * the message id to another app by intent. The listener is told the item opened in every case,
     * and CommentsActivity opens only when the flag is false. Any exception, including a host
     * context that is not an AppCompatActivity, is caught and printed.
     */
    @Override
    public void openDetail() {
        try {
            if (!detailMode) {
                boolean isAppInstalled = false;

                if (item.isUnread()) {
                    markAsRead(item.isUnread(), false);
                }

                switch (item.getTypeInt()) {
                    case 1: {
                        isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.inbox.insight.local");
                        if (isAppInstalled) {
                            try {
                                Intent intent = new Intent("com.zoho.inbox.insight.mailcontent");
                                intent.setPackage("com.zoho.inbox.insight.test");
                                intent.putExtra("fromStreams", true);
                                intent.putExtra("messageId", item.getTitleText());
                                // If starting the other app fails, the error is swallowed and the
                                // flag stays true, so no comments screen opens either.
                                StreamsApplication.getCurrentActivity().startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                        break;
                    }
                    case 2: {
                        isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.notes");
                        break;
                    }
                    case 3: {
                        isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.task");
                        break;
                    }
                    case 4: {
                        isAppInstalled = EncryptedPrefs.INSTANCE.getBooleanValue("com.zoho.mail.event");
                        break;
                    }
                    default:
                        break;
                }

                feedListener.onItemOpened(itemView, item.getTitleText());
                if (!isAppInstalled) {

                    CommentsActivity.launchFromEntity((AppCompatActivity) itemView.getContext(), null, item.getGroupId(), item.getTitleText(), null, item, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTagClicked(String tag) {
        feedListener.onTagSelected(tag);
    }

    public interface ItemUpdateListener {
        void onItemUpdated(Note item);
    }

    /**
     * Case-insensitive match against the post id held in the title text; item must already be
     * bound.
     */
    public boolean matchesId(String id) {
        return item.getTitleText().equalsIgnoreCase(id);
    }

    public void clearHeader() {
        headerView.clickReadMore();
    }

    /**
     * Lighter rebind of an existing card: refreshes the footer and the content view for types 1, 3
     * and 4 only, leaving the header, attachments and card styling that bindItem set. Type 1 is
     * rebound only in detail mode.
     */
    public void bind(Note note) {
        item = note;
        footerView.bind(item, detailMode, this);
        switch (item.getTypeInt()) {
            case 1:
                if (detailMode) {
                    DimenUtils.dpToPx(12);
                    // 12dp converted to pixels for the screen density (36px at density 3.0),
                    // applied as the body's left and right margins.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, itemView.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.feed_body_view).getLayoutParams();
                    params.setMargins(margin, 0, margin, 0);
                    itemView.findViewById(R.id.feed_body_view).setLayoutParams(params);
                    FeedMailHeaderView header = (FeedMailHeaderView) itemView.findViewById(R.id.mail_header);
                    // The mail header shows when the mail has a thread or attachments, and the
                    // from/to/cc block shows otherwise, so in detail mode exactly one of the two
                    // is visible.
                    header.setVisibility(detailMode && (item.getThreadCount() > 0 || item.hasAttachments()) ? View.VISIBLE : View.GONE);
                    fromToCcView.setVisibility(!detailMode || item.getThreadCount() <= 0 && !item.hasAttachments() ? View.VISIBLE : View.GONE);
                    // The first argument is a built recipients line; the second joins sender,
                    // body, summary and reply-to, one per line.
                    fromToCcView.bind(MailUtils.buildToCcBccLine(itemView.getContext(), item.getAttachmentInfo().getBody(),
                                    item.getAttachmentInfo().getSummary(), item.getAttachmentInfo().getReplyTo()),
                            new SpannableStringBuilder(item.getAttachmentInfo().getSender() + "\n" + item.getAttachmentInfo().getBody() + "\n"
                                    + item.getAttachmentInfo().getSummary() + "\n" + item.getAttachmentInfo().getReplyTo() + "\n"), true, false);
                    mailView.bind(item, detailMode, this, headerView, header);
                    header.bind(item, detailMode, this);
                }
                break;
            case 3: {
                taskView.bind(item, detailMode, this);
                break;
            }
            case 4:
                eventsView.bind(item, detailMode, this);
                break;
            default:
                break;
        }
    }

    /**
     * Updates only the mail header: same visibility rule as bind, then shows childEntityCount as
     * the thread count.
     */
    public void bindMailHeader(int childEntityCount) {
        FeedMailHeaderView header = (FeedMailHeaderView) itemView.findViewById(R.id.mail_header);
        header.setVisibility(detailMode && (item.getThreadCount() > 0 || item.hasAttachments()) ? View.VISIBLE : View.GONE);
        header.refreshThreadCount(childEntityCount);
    }


    /**
     * Opens MailActivity for the bound post with the loaded mail content as a Parcelable; until
     * the mail view has content, only a snackbar is shown. entityType and the sent-folder flag are
     * passed through unchanged.
     */
    @Override
    public void openMail(int entityType, boolean isFromSentFolderWithAttachment) {

        if (mailView.getMailContent() == null) {
            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content),
                    R.string.mailcontent_not_avilable, Snackbar.LENGTH_SHORT)
                    .show();
            return;
        }
        String entityId = item.getTitleText();
        Intent mail = new Intent(itemView.getContext(), MailActivity.class);
        mail.putExtra("entityId", entityId);
        mail.putExtra("GroupWallAccID", item.getAccountId());
        mail.putExtra("MailContentObject", (Parcelable) mailView.getMailContent());
        mail.putExtra("isSentMailWithAttachment", isFromSentFolderWithAttachment);
        mail.putExtra("entityType", entityType);

        itemView.getContext().startActivity(mail);
    }

    /**
     * Forward the host's pause and resume to the mail view's WebView; both do nothing when the
     * holder has no mail view.
     */
    public void pauseMailView() {
        if (mailView != null)
            mailView.webView.onPause();
    }

    public void resumeMailView() {
        if (mailView != null)
            mailView.webView.onResume();
    }

    /**
     * Opens the profile only when the link contains "#" or the zuid is in the group list;
     * otherwise the click does nothing.
     */
    @Override
    public void openProfileLink(String link, String zuid) {
        Bundle bundle = new Bundle();
        if (link.contains("#") || GroupRepository.isInGroupList(zuid)) {
            ProfileActivity.openProfile(link, zuid);

        }

    }

    /**
     * Full bind of a card: stores mode and listener, styles the card, shows attachments, then
     * binds the header, the type's content view and the footer. A post opened unread in detail
     * mode is marked read. Each type's binding runs in its own try, so a failing content view
     * still leaves the footer bound.
     */
    public void bindItem(Object dataBean, boolean detailMode, FeedActionListener feedActionListener) {

        this.detailMode = detailMode;
        this.feedListener = feedActionListener;

        item = (Note) dataBean;
        // Stores the post id on the root view so the View can be mapped back to its post.
        itemView.setTag(R.id.TAG_ID, item.getTitleText());
        CardView v = itemView.findViewById(R.id.card_view);
        if (detailMode) {
            try {
                // Detail cards get a transparent foreground.
                v.setForeground(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The card may sit directly in the RecyclerView or inside a LinearLayout, and the
            // params class must match that parent. In both cases the first card of a detail page
            // is drawn flat, with no margins, corners or elevation, and height is reset to wrap
            // content.
            if (v.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
                if (getPosition() == 0 && detailMode) {
                    params.setMargins(0, 0, 0, 0);
                    v.setRadius(0);
                    v.setCardElevation(0);
                }
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(params);

            } else if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                if (getPosition() == 0 && detailMode) {
                    params.setMargins(0, 0, 0, 0);
                    v.setRadius(0);
                    v.setCardElevation(0);
                }
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null or empty attachment list hides the attachment strip.
        if (item.getAttachmentList() != null && item.getAttachmentList().size() > 0) {
            attachmentView.bindFeedItem(item, this);
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
        }
        headerView.bind(item, detailMode, this);
        switch (item.getTypeInt()) {
            case 1: {
                try {

                    // Shown only in detail mode when the mail has attachments or a thread.
                    itemView.findViewById(R.id.mail_header).setVisibility(detailMode && (item.hasAttachments() || item.getThreadCount() > 0) ? View.VISIBLE : View.GONE);
                    FeedMailHeaderView header = null;
                    // In detail mode without attachment info, the mail header is handed to
                    // mailView and the card header and mail body are hidden; otherwise header
                    // stays null.
                    if (detailMode && item.getAttachmentInfo() == null) {
                        header = (FeedMailHeaderView) itemView.findViewById(R.id.mail_header);
                        header.setVisibility(detailMode && (item.hasAttachments() || item.getThreadCount() > 0) ? View.VISIBLE : View.GONE);
                        headerView.setVisibility(View.GONE);
                        mailView.setVisibility(View.GONE);
                    }
                    fromToCcView.setVisibility(View.GONE);
                    mailView.bind(item, detailMode, this, headerView, header);
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                try {
                    notesView.bind(item, detailMode, this, itemView.findViewById(R.id.feed_body_view));
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                try {
                    if (detailMode) {
                        // Task bodies get 20dp left and 12dp right margins in detail mode, e.g.
                        // 60px and 36px at density 3.0.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.feed_body_view).getLayoutParams();
                        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, itemView.getResources().getDisplayMetrics());
                        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, itemView.getResources().getDisplayMetrics());

                        params.setMargins(left, 0, right, 0);
                        itemView.findViewById(R.id.feed_body_view).setLayoutParams(params);
                    }
                    taskView.bind(item, detailMode, this);
                } catch (Exception e) {
                }

                break;
            }
            case 4: {
                try {
                    eventsView.bind(item, detailMode, this);
                } catch (Exception e) {
                }
                break;
            }
            case 6: {
                try {
                    // Type 6 shows the status view in place of the rich text view.
                    statusView.bind(item, detailMode, this);
                    richTextView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                break;
            }
            case 10: {
                try {
                    // findViewById returns null when the layout has no bookmark view, and the bind
                    // is then skipped.
                    if (bookmarkView != null)
                        bookmarkView.bind(item, detailMode, this);
                } catch (Exception e) {
                }
                break;
            }
            default:
                break;
        }

        // The footer is bound after the content view. Its listener replaces item with the updated
        // Note and forwards it, so later actions use the new state.
        footerView.bind(item, detailMode, this);
        footerView.setPostActionListener(new ItemUpdateListener() {
            @Override
            public void onItemUpdated(Note updatedItem) {
                item = updatedItem;
                if (feedListener != null) {
                    feedListener.onItemRefreshed(item);
                }
            }
        });
        // Opening in detail mode marks the post read automatically, with no analytics labels.
        if (detailMode && item.isUnread()) {
            markAsRead(item.isUnread(), false);
        }
    }

    /**
     * Swaps in a new Note and refreshes only the footer; header and content views keep the
     * previous data until a full bind.
     */
    public void bindItemState(Note item2) {
        this.item = item2;
        footerView.bind(item, detailMode, this);
    }

    /**
     * Binds the task editor layout: checkbox from the status, then title, assignee, description,
     * subtasks, attachments, and a due date and priority line. It sets commentsCallback, which the
     * checkbox and subtask listeners need. checked is reset from the status on every bind.
     */
    public void bindTaskView(Object dataBean, CommentsAdapter.CommentsHost callback) {
        item = (Note) dataBean;
        this.commentsCallback = callback;

        checked = false;

        // Status "3" means done: icon checked and checked false. Any other status shows unchecked
        // with checked true.
        if (item.getTaskStatus().equals("3")) {

            taskCheckIcon.setImageResource(R.drawable.checkbox_checked);
            checked = false;
        } else {
            taskCheckIcon.setImageResource(R.drawable.checkbox_unchecked);
            checked = true;

        }
        ((EditText) itemView.findViewById(R.id.task_titles)).setText(item.getTaskTitle());
        ((EditText) itemView.findViewById(R.id.task_assinees)).setText(item.getContactName());
        if (item.getRichSummary() != null && !item.getRichSummary().isEmpty()) {
            // Tags are stripped before Html.fromHtml, so only entities are decoded: "<b>a &amp;
            // b</b>" shows as "a & b".
            String richContent = item.getRichSummary().replaceAll("<.*?>", "");
            ((TextView) itemView.findViewById(R.id.desc_task_tv)).setText(Html.fromHtml(richContent));
        } else
            ((TextView) itemView.findViewById(R.id.desc_task_tv)).setHint("Description");


        // The checkbox is clickable only on a pinned task or one whose zuid matches the signed-in
        // user.
        if (item.isPinned() || item.getZuidValue().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            taskCheckIcon.setEnabled(true);
        } else {
            taskCheckIcon.setEnabled(false);

        }

        // One list shared by the adapter, the listeners and the revert closure, so a status change
        // made through one is seen by the others.
        ArrayList subtasks = item.getSubtasks();


        SubtaskAdapter subtaskAdapter = new SubtaskAdapter(subtasks, false, null);
        // Subtask status changes push the whole list to the host; a click passes its position to
        // setCount.
        subtaskAdapter.setListener(new SubtaskAdapter.SubtaskListener() {
            @Override
            public void onStatusChanged(int pos) {
                commentsCallback.onPostChanged(item, subtasks);

            }

            @Override
            public void onItemClick(int position) {

                commentsCallback.setCount(position);
            }
        });


        // Each bind sets a new listener that captures this bind's subtasks and adapter.
        taskCheckIcon.setOnClickListener(v -> {
            onCheckboxClick(subtasks, subtaskAdapter, v);
        });


        if (item.getAttachmentList() != null && item.getAttachmentList().size() > 0) {
            taskAttachmentView.bindFeedItem(item, this);
            taskAttachmentView.setVisibility(View.VISIBLE);
            taskAttachmentImage.setVisibility(View.VISIBLE);
            attachHeader.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.VISIBLE);
        } else {
            attachHeader.setVisibility(View.GONE);
            taskAttachmentView.setVisibility(View.GONE);
            taskAttachmentImage.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
        }
        // Priority 2 shows red, 3 grey and anything else blue. getPriority must parse as an int,
        // or the bind throws NumberFormatException. Example: priority "2" with a due date shows
        // the date in blue, a separator, then the priority name in red.
        String priority = "blue";

        if (Integer.parseInt(item.getPriority()) == 2)
            priority = "red";
        else if (Integer.parseInt(item.getPriority()) == 3)
            priority = "grey";
        // An empty due date shows "No DueDate" in grey in place of the date.
        if (!item.getDueDate().isEmpty()) {
            ((TextView) itemView.findViewById(R.id.task_assignee_duedate_tv)).setText(Html.fromHtml("<font color='blue'>" + item.getDueDate() + "</font>\t | \t<font color='" + priority + "'>" + TaskUtils.getPriorityName(Integer.parseInt(item.getPriority())) + "</font>"));
        } else
            ((TextView) itemView.findViewById(R.id.task_assignee_duedate_tv)).setText(Html.fromHtml("<font color='grey'>" + "No DueDate" + "</font>\t | \t<font color='" + priority + "'>" + TaskUtils.getPriorityName(Integer.parseInt(item.getPriority())) + "</font>"));


        itemView.findViewById(R.id.task_assignee_addtask_tv).setVisibility(View.GONE);
        // A new adapter and LinearLayoutManager are set on each bind, so the list shows only this
        // task's subtasks.
        RecyclerView recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
        recycler.setAdapter(subtaskAdapter);

        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext(), RecyclerView.VERTICAL, false));
        // The footer is bound in detail mode here, whatever detailMode holds.
        footerView.bind(item, true, this);
    }


    /**
     * Key taken from the post's summary field.
     */
    @Override
    public String getEntityKey() {
        return item.getSummary();

    }
}
