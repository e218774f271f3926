/*
 * Binds one feed post, held as a GroupWall, into a card that has child views for every entry type
 * and shows only those the post's type uses. User actions go out through an IFeedListener or, for
 * the task layout, a CommentsHost. updateHolder is the main bind for feed and detail lists and
 * updateTaskHolder binds the task layout; modifyHolder and updateSupplementView rebind parts of
 * the card after the post changes. Child views get the post as a Note read from the GROUP_WALL row
 * with the same postId, and the groupWall field is the state that every callback reads. Both
 * ZStreamsAPI calls run only while NetworkUtil reports the device online.
 */
package com.zoho.mail.streams.feeds.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.ProfileActivity;
import com.zoho.mail.streams.adapter.SubTasksAdapter;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.comments.CommentsAdapter;
import app.files.MailUtils;
import app.files.DimenUtils;
import com.zoho.mail.streams.compose.mail.MailActivity;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.db.model.MailContentTdata;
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
import com.zoho.mail.streams.listener.IFeedListener;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.loader.TaskLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.view.ExpandableRelativeView;

import app.feed.Note;
import app.feed2.FeedCardActions;
import app.feed2.FeedViewHolder;
import app.store.StreamDatabaseHelper;

import java.util.ArrayList;

/**
 * One holder serves every feed entry type: it binds a GroupWall into whichever child views the
 * entry type uses, and it hands user actions to an IFeedListener. Child views call back into it
 * through FeedCardActions, always with this holder as the callback.
 */
public class ZFeedHolder extends RecyclerView.ViewHolder implements OnUpdateFeedListener, FeedCardActions {

    private Context context;
    /**
     * True when the card sits on a detail page rather than in a list. The constructor sets it and
     * updateHolder overwrites it, and clicks open the detail page only while it is false.
     */
    protected boolean isDetailView;
    private ImageView imgView;
    private FeedHeaderView header;
    private ExpandableRelativeView fromToCCView;
    private FooterActionView supplementalActionView;
    private StatusView statusView;
    private MailView richTextView;
    private BookmarkView bookmarkView;
    public NotesView notesView;
    private EventsView eventsView;
    public TaskView taskView;
    private MailView mailView;
    private FeedAttachmentView attachmentView;
    private FeedAttachmentView detailsView;
    private TextView addAttachment;
    private RelativeLayout attachmentLayout;
    private ImageView taskAttachmentImage;
    public boolean isTaskChecked;
    /**
     * Open state of the task shown by updateTaskHolder. It is set from the task status on bind and
     * flipped by the checkbox before the server is told.
     */
    private boolean statusOpen;
    /**
     * The post currently bound. Every bind method and the footer's update listener replace it, and
     * every callback reads it, so a bind must run before any callback.
     */
    private GroupWall groupWall;
    /**
     * Only updateHolder sets this, so callbacks that use it need that bind first; updateTaskHolder
     * reports through commentListener instead.
     */
    private IFeedListener listener;
    private LinearLayout mLayout;
    private View innerview;
    private int type;
    /**
     * Set by updateTaskHolder and used by its sub-task and checkbox callbacks to report task
     * changes.
     */
    private CommentsAdapter.CommentsHost commentListener;
    private boolean isFirstName;

    /**
     * Looks up every child view once. Views that the inflated layout lacks come back null, so the
     * type branches below touch only views that the given type has.
     */
    public ZFeedHolder(View view, boolean isDetailView, Activity activity, int type) {
        super(view);
        context = view.getContext();
        // These tags let code that holds only the View get back this holder and its kind.
        view.setTag(R.id.TAG_VIEW_HOLDER, this);
        view.setTag(R.id.TAG_HOLDER_TYPE, 200);
        this.isDetailView = isDetailView;
        header = view.findViewById(R.id.optional_header);
        fromToCCView = view.findViewById(R.id.expandable_fromtocc_view);
        supplementalActionView = view.findViewById(R.id.footer_item);
        statusView = view.findViewById(R.id.feed_status_view);
        richTextView = view.findViewById(R.id.feed_rich_text_view);
        bookmarkView = view.findViewById(R.id.feed_bookmark_view);
        notesView = view.findViewById(R.id.feed_notes_view);
        eventsView = view.findViewById(R.id.feed_events_view);
        taskView = view.findViewById(R.id.feed_tasks_view);
        mailView = view.findViewById(R.id.feed_mail_view);
        attachmentView = view.findViewById(R.id.atttachment_layout);
        detailsView = view.findViewById(R.id.task_attachment);
        addAttachment = view.findViewById(R.id.attach_header);
        attachmentLayout = view.findViewById(R.id.attachment_layout);
        taskAttachmentImage = view.findViewById(R.id.task_attachment_img);
        imgView = view.findViewById(R.id.tasktitleiv);
        // Type 12345 and list-mode type 3 both hide the inner task layout, while detail-mode type
        // 3 hides the header and taskView instead.
        if (type == 12345){
            innerview = view.findViewById(R.id.inner_layout);
            mLayout = innerview.findViewById(R.id.task_layout);
            mLayout.setVisibility(View.GONE);
        }
        if (isDetailView ) {
            if (type == 3) {
                header.setVisibility(View.GONE);
                taskView.setVisibility(View.GONE);
            }
        }
        else {
            if (type == 3) {
                innerview = view.findViewById(R.id.inner_layout);
                mLayout = innerview.findViewById(R.id.task_layout);
                mLayout.setVisibility(View.GONE);
            }
        }
        View bgView = view.findViewById(R.id.feeds_top_layout);
        // Each click is logged as a list-to-detail view even in detail mode, where nothing else
        // follows.
        bgView.setOnClickListener(v -> {
            SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_Viewed.list_To_Detail);
            if (!this.isDetailView) {
                onSwitchToCommentsActivty();
            }
        });
        // The root view does the same as the background, so a tap anywhere on the card opens the
        // detail page from a list.
        view.setOnClickListener((v ->{
            SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_Viewed.list_To_Detail);
            if (!this.isDetailView) {
                onSwitchToCommentsActivty();
            }
        }));
    }

    /**
     * Binds the task layout: the checkbox from the status, the title, assignees and summary,
     * attachments, the due date with priority, and the sub-task list. Changes are reported through
     * the given CommentsHost as the parent Note plus its sub-task Notes, each carrying the status
     * held in memory.
     */
    public void updateTaskHolder(Object object, CommentsAdapter.CommentsHost listener) {
        groupWall = (GroupWall) object;
        commentListener=listener;

        // status "3" marks the task as closed
        if(groupWall.getTasksStatus().equals("3")) {
            imgView.setImageResource(R.drawable.checkbox_checked);
            statusOpen = false;
        } else {
            imgView.setImageResource(R.drawable.checkbox_unchecked);
            statusOpen = true;
        }
        // The editable fields are looked up on each bind rather than cached in the constructor.
        EditText titletv = itemView.findViewById(R.id.task_titles);
        EditText assigneetv = itemView.findViewById(R.id.task_assinees);
        TextView descriptiontv = itemView.findViewById(R.id.desc_task_tv);
        titletv.setText(groupWall.getTasksTitle());
        assigneetv.setText(groupWall.getTasksAttendeesName());
        if(groupWall.getSummary()!=null && !groupWall.getSummary().isEmpty()) {
            String summary = groupWall.getSummary();
            // The non-greedy pattern removes each tag separately before fromHtml runs, so only
            // entities are decoded. For example, "<b>a &amp; b</b>" becomes "a & b".
            String textWithoutTags = summary.replaceAll("<.*?>", "");
            Spanned newSpan = Html.fromHtml(textWithoutTags);
            descriptiontv.setText(newSpan);
        } else{
            // With no summary the field gets a hint; its text is not set here.
            descriptiontv.setHint("Description");
        }

        // Only the owner, or the user whose zuid matches the attendee string ignoring case, may
        // toggle the checkbox.
        if(!groupWall.isOwner() && !groupWall.getTasksAttendees().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            imgView.setEnabled(false);
        } else {
            imgView.setEnabled(true);
        }

        // The adapter and the click handler share these sub-task GroupWalls, so status changes
        // made below show in the list after notifyDataSetChanged.
        ArrayList<GroupWall> subGroupWallList = groupWall.getTasksList();
        SubTasksAdapter adapter=new SubTasksAdapter(subGroupWallList,false,null);
        adapter.setSubTaskListener(new SubTasksAdapter.SubTaskListener() {
            @Override
            public void edit(int position) {
                // An edit in any row reports the whole parent and sub-task set, not just that
                // position.
                commentListener.onPostChanged(task(groupWall), tasks(subGroupWallList));
            }

            @Override
            public void newSubTask() {

            }

            @Override
            public void sub(int position) {
                // The row position is passed on to setCount unchanged.
                commentListener.setCount(position);
            }
        });

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tapping an open task (status 2) shows the checked icon, gives the
                // parent and every sub task status 3, sends the new Notes to the host and then
                // calls the server.
                statusOpen = !statusOpen;
                imgView.setImageResource(statusOpen ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
                if(!statusOpen){
                    groupWall.setTasksStatus("3");
                    // closing the parent task closes all of its sub tasks
                    for (GroupWall subGroup:subGroupWallList)
                    { subGroup.setTasksStatus("3");
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Reopening sets only the parent back to 2; sub tasks keep status 3.
                    groupWall.setTasksStatus("2");
                }
              // The host is told before the server call and whatever the network state, because
              // checkCircle sends only while online.
              commentListener.onPostChanged(task(groupWall), tasks(subGroupWallList));
                checkCircle(statusOpen);
            }
        });

        // The attachment list and task image show only when the post has attachments; the
        // add-attachment label stays hidden in both cases.
        if(groupWall.getmAttachments() != null && groupWall.getmAttachments().size() > 0){
            detailsView.bindFeedItem(note(), ZFeedHolder.this);
            detailsView.setVisibility(View.VISIBLE);
            taskAttachmentImage.setVisibility(View.VISIBLE);
            addAttachment.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.VISIBLE);
        }
        else{
            addAttachment.setVisibility(View.GONE);
            detailsView.setVisibility(View.GONE);
            taskAttachmentImage.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
        }


        String priority,colorCode;
        // Priority 2 shows red, 3 grey and any other number blue, and the same word is used as the
        // font color in the due-date line. A non-numeric priority throws NumberFormatException and
        // ends the bind here.
        if(Integer.parseInt(groupWall.getTasksPriority()) == 2){
            colorCode = "red";
            priority = colorCode;
        } else if(Integer.parseInt(groupWall.getTasksPriority()) == 3){
            colorCode = "grey";
            priority = colorCode;
        } else {
            colorCode = "blue";
            priority = colorCode;
        }

        // Example: a due date with priority 2 renders the date in blue, a bar, then TaskLoader's
        // name for priority 2 in red. An empty date shows the words No DueDate in grey in its
        // place.
        if (!groupWall.getTasksDueDate().isEmpty()) {
            ((TextView)itemView.findViewById(R.id.task_assignee_duedate_tv)).setText(Html.fromHtml("<font color='blue'>"+groupWall.getTasksDueDate()+"</font>\t | \t<font color='" + priority + "'>"+TaskLoader.setPriorityName(Integer.parseInt(groupWall.getTasksPriority()))+"</font>"));
        } else {
            ((TextView)itemView.findViewById(R.id.task_assignee_duedate_tv)).setText(Html.fromHtml("<font color='grey'>No DueDate</font>\t | \t<font color='" + priority + "'>"+TaskLoader.setPriorityName(Integer.parseInt(groupWall.getTasksPriority()))+"</font>"));
        }

        // The add-task line stays hidden until updateEditTask shows it.
        itemView.findViewById(R.id.task_assignee_addtask_tv).setVisibility(View.GONE);

        RecyclerView subRecyclerView=itemView.findViewById(R.id.recycler);
        Log.e("Testing", "group wall size: " +subGroupWallList.size());
        // Each bind sets a fresh adapter and a vertical, non-reversed layout manager on the
        // sub-task list.
        subRecyclerView.setAdapter(adapter);
        subRecyclerView.setLayoutManager(new LinearLayoutManager(subRecyclerView.getContext(),RecyclerView.VERTICAL,false));

        // The footer is bound in detail mode here, whatever isDetailView holds.
        supplementalActionView.bind(note(), true, this);
    }
    /**
     * Sends the new status to the server: 2 when open, 3 when closed. The callbacks are empty and
     * exceptions are caught, so nothing in the holder reacts to the result.
     */
    private void checkCircle(boolean statusOpen){
        try{
            if(NetworkUtil.isOnline()) {
                ZStreamsAPI.getInstance().onTaskComplete(groupWall.getGroupId(),  groupWall.getId(), statusOpen ? "2" : "3", new StreamsCallBack<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {

                    }

                    @Override
                    public void onException(ApiException error) {

                    }

                    @Override
                    public void onVolleyException(VolleyError result) {

                    }
                },"ALL TASK STATUS CHANGE", "DETAIL_PAGE_MORE_GROUP","Task Status Changed");
            }
        }catch (Exception e){

        }

    }
    /**
     * Shows the add-task line that updateTaskHolder hides.
     */
    public void updateEditTask(){
        itemView.findViewById(R.id.task_assignee_addtask_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Main bind. It stores the mode and listener, flattens the card in detail mode, shows
     * attachments, binds the header and then only the body view for the post's type, and then
     * binds the footer. Exceptions from the type switch are caught, so the header and footer are
     * still bound if a body bind fails. In detail mode an unread post is then marked read on the
     * server.
     */
    public void updateHolder(Object object, boolean isDetailView, IFeedListener listener) {

        Debug.print("Update holder called ==> ");
        this.isDetailView = isDetailView;
        this.listener = listener;
        groupWall = (GroupWall) object;
        // Tagging the item with the post id lets other code find the view for a given post.
        itemView.setTag(R.id.TAG_ID, groupWall.getId());
        CardView view=itemView.findViewById(R.id.card_view);

        if(isDetailView) {
            try {
                // Replaces the card's foreground drawable with a transparent one on detail pages.
                view.setForeground(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The params class depends on the card's parent, so RecyclerView and LinearLayout
            // parents are both handled. The first card of a detail page loses its margins, corner
            // radius and elevation so it sits flush at the top.
            if(view.getLayoutParams() instanceof RecyclerView.LayoutParams){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if(getPosition() == 0 && isDetailView){
                    params.setMargins(0,0,0,0);
                    view.setRadius(0);
                    view.setCardElevation(0);
                }
                // Height is set back to wrap content so a recycled card resizes to the new post.
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
            }
            else if(view.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) view.getLayoutParams();
                if(getPosition() == 0 && isDetailView){
                    params.setMargins(0,0,0,0);
                    view.setRadius(0);
                    view.setCardElevation(0);
                }
                params.height=FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height=FrameLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Attachments show only when the post has at least one.
        if(groupWall.getmAttachments() != null && groupWall.getmAttachments().size() > 0){
            attachmentView.bindFeedItem(note(), ZFeedHolder.this);
            attachmentView.setVisibility(View.VISIBLE);
        }
        else{
            attachmentView.setVisibility(View.GONE);
        }

        // The header is bound before the switch because the type 1 branch may hide it and hands it
        // to mailView.
        header.bind(note(), isDetailView, ZFeedHolder.this);
        try{
            // Only the body view for the post's type is bound here; the other body views keep the
            // visibility they already have.
            switch (groupWall.getType()) {
                case 6:
                    Debug.print("groupWall.getRichSummary() ==> " + groupWall.getRichSummary());
                    Debug.print("Rich summary length ==> " + groupWall.getRichSummary().length());
                    // Type 6 uses richTextView when the rich summary is non-empty and statusView
                    // otherwise. A null rich summary throws, the catch below takes it, and both
                    // views stay as they were.
                    if (groupWall.getRichSummary().length() > 0){
                        richTextView.bind(note(), isDetailView, ZFeedHolder.this, null, null);
                        richTextView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                    }else{
                        statusView.bind(note(), isDetailView, ZFeedHolder.this);
                        richTextView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    // bookmarkView is null-checked because a card layout may not contain it.
                    if (bookmarkView != null) {
                        bookmarkView.bind(note(), isDetailView, ZFeedHolder.this);
                    }
                    break;
                case 2:
                    // notesView also gets the body container, which it may change itself.
                    notesView.bind(note(), isDetailView, ZFeedHolder.this, itemView.findViewById(R.id.feed_body_view));
                    break;
                case 4:
                    eventsView.bind(note(), isDetailView, ZFeedHolder.this);
                    break;
                case 3:
                    if (isDetailView){
                        // On detail pages the body gets a 20dp start margin and a 12dp end margin,
                        // converted with the screen density; at density 2.0 these are 40 and 24
                        // pixels.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.feed_body_view).getLayoutParams();
                        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, itemView.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, itemView.getResources().getDisplayMetrics()), 0);
                        itemView.findViewById(R.id.feed_body_view).setLayoutParams(params);
                    }
                    taskView.bind(note(), isDetailView, ZFeedHolder.this);
                    break;
                case 1:
                    FeedMailHeaderView threadHeaderView = null;
                    // The thread header shows only in detail mode, and only when the post has a
                    // conversation or a thread count above zero; threadCount 0 with no
                    // conversation hides it.
                    itemView.findViewById(R.id.mail_header).setVisibility(isDetailView?(groupWall.getHasConversation() || groupWall.getThreadCount() > 0?View.VISIBLE:View.GONE):View.GONE);
                    // While the mail content is still unloaded in detail mode, the header and the
                    // mail view are hidden. In every other case threadHeaderView stays null when
                    // it is passed to bind.
                    if (isDetailView && groupWall.getMailContent() == null){
                        threadHeaderView = itemView.findViewById(R.id.mail_header);
                        threadHeaderView.setVisibility(isDetailView?(groupWall.getHasConversation() || groupWall.getThreadCount() > 0?View.VISIBLE:View.GONE):View.GONE);
                        header.setVisibility(View.GONE);
                        mailView.setVisibility(View.GONE);
                    }
                    // The recipient block stays hidden on this bind; modifyHolder shows it once
                    // mail content is present.
                    fromToCCView.setVisibility(View.GONE);
                    // mailView gets the header and thread header so it can update them itself;
                    // threadHeaderView is null except in the unloaded-content case above.
                    mailView.bind(note(), isDetailView, ZFeedHolder.this, header, threadHeaderView);
                    break;
            }
        }catch (Exception e){
        }

        // The footer is bound after the body so that it sees the same Note.
        supplementalActionView.bind(note(), isDetailView, this);

        // Lets the footer replace the current feed. Each replacement is forwarded to the listener
        // when one is set.
        supplementalActionView.setPostActionListener(updateListener(new IFeedHolder() {
            @Override
            public GroupWall getGroupWall() {
                return groupWall;
            }

            @Override
            public void setGroupWall(GroupWall feed) {
                // Replacing the post here does not rebind any view; only the listener hears of the
                // change.
                groupWall = feed;
                if (ZFeedHolder.this.listener!=null)
                    ZFeedHolder.this.listener.onUpdateFeed(groupWall);
            }
        }));

        // Opening an unread post in detail mode marks it read with isAllow false, so the call
        // carries no analytics tags.
        if (isDetailView && groupWall.isUnread()){
            onUnreadCount(groupWall.isUnread(), false);
        }
    }

    /**
     * The int is a View visibility constant applied to the body container.
     */
    @Override
    public void onExpandCollabseEntityView(int type) {
        itemView.findViewById(R.id.feed_body_view).setVisibility(type);
    }

    /**
     * Needs the mail content that mailView has loaded; without it a short snackbar appears on the
     * current activity and nothing opens. Otherwise MailActivity gets the post id, account id, the
     * content cast to Parcelable, the sent-with-attachment flag and the entity type.
     */
    @Override
    public void onMailOption(int type, boolean isAttachment) {
        if (mailView.getMailContent()==null){
            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), R.string.mailcontent_not_avilable,  Snackbar.LENGTH_SHORT).show();
            return;
        }
        String profileId=groupWall.getId();
        Intent intent=new Intent(itemView.getContext(), MailActivity.class);
        intent.putExtra("entityId", profileId);
        intent.putExtra("GroupWallAccID", groupWall.getAccid());
        intent.putExtra("MailContentObject", (Parcelable) mailView.getMailContent());
        intent.putExtra("isSentMailWithAttachment", isAttachment);
        intent.putExtra("entityType", type);
        itemView.getContext().startActivity(intent);
    }

    /**
     * In a list, it tells the listener to move to the comments fragment and opens CommentsActivity
     * unless an app switch is on for the post's type. On a detail page, it reads whether the post
     * allows comments and either clears the comment input or asks the listener to enable comments.
     */
    @Override
    public void onPerformComments() {
        if (!isDetailView) {
            boolean isStreamSwitchEnabled = false;
            // Each mapped type reads its own default-state preference; any other type keeps false,
            // so CommentsActivity opens for it.
            switch (groupWall.getType()) {
                case 3:
                    isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.task");
                    break;
                case 4:
                    isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.event");
                    break;
                case 2:
                    isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.notes");
                    break;
                case 1:
                    isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.inbox.insight.local");
                    break;
                default:
                    break;
            }
            // listener must be set by updateHolder before this runs.
            listener.onMoveCommentsFragment(itemView, groupWall.getId());
            if (!isStreamSwitchEnabled)
                CommentsActivity.launchFromEntity((Activity) itemView.getContext(), null, groupWall.getGroupId(), groupWall.getId(), null,note(),true);
        } else {
            Activity activity = DimenUtils.getActivity(itemView.getContext());
            boolean canComment = false;
            try {
                 // Read as a string first, only "true" in any case counts as allowed, following
                 // Boolean.valueOf.
                 canComment = Boolean.valueOf((String) DataBaseManager.getInstance().getColumnValue("allowComments", "GROUP_WALL", "postId", groupWall.getId(), DataBaseManager.FIELD_TYPE_STRING));
            } catch (Exception e){
                // the column may be stored as an integer instead of a string
                int allowComments = (int) DataBaseManager.getInstance().getColumnValue("allowComments", "GROUP_WALL", "postId", groupWall.getId(), DataBaseManager.FIELD_TYPE_INTEGER);
                // In the integer form any value above zero allows comments.
                if (allowComments > 0){
                    canComment = true;
                }
            }

            // When comments are allowed and the current activity is a CommentsActivity, its input
            // is cleared; otherwise listener.onCommentsEnable is called.
            if (canComment){
                if (activity instanceof CommentsActivity)
                    ((CommentsActivity) activity).clearCommentInput();
            }else{
                listener.onCommentsEnable();
            }
        }
    }

    /**
     * Stores the mail content and thread data that mailView loaded on the post and passes the post
     * to the listener, which must be set.
     */
    @Override
    public void onUpdateMailContent(MailContent content, ArrayList<MailContentTdata> tData) {
        groupWall.setMailContent(content);
        groupWall.setTDataList(tData);
        listener.onUpdateFeed(groupWall);
        groupWall = groupWall;
    }

    @Override
    public void onUpdateGroup(String groupId) {
        listener.switch2Group(groupId);
    }

    /**
     * The groupId argument is not used; the bound post is passed to the listener.
     */
    @Override
    public void onRemoveFavorite(String groupId) {
        listener.onRemoveFavoriteFeed(groupWall);
    }

    /**
     * Returns -1 when the type cannot be read, as before any bind when groupWall is null.
     */
    @Override
    public int getEntityType() {
        try{
            return groupWall.getType();
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public String getCdate(){
        return groupWall.getOn();
    }

    @Override
    public GroupWall getFeed() {
        return groupWall;
    }

    /**
     * When online, sends the read state to the server; when offline, shows a no-internet snackbar
     * on the current activity. On success the unread flag is read back from the GROUP_WALL row
     * rather than taken from the response, and then the header is rebound and the listener gets
     * the position and state. On either error the header is rebound with the old state.
     */
    @Override
    public void onUnreadCount(boolean isUnread, boolean isAllow) {
        if (NetworkUtil.isOnline()){

            ZStreamsAPI.getInstance().onMarkPostEntity("markAsRead", groupWall.getGroupId(), groupWall.getType(), groupWall.getId(), isUnread, groupWall.getOn(), new StreamsCallBack<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    try {
                        // A stored value above zero means unread; 0 clears the flag.
                        int status = (int) DataBaseManager.getInstance().getColumnValue("unread", "GROUP_WALL", "postId", groupWall.getId(), DataBaseManager.FIELD_TYPE_INTEGER);
                        groupWall.setUnread(status > 0);
                        header.bind(note(), isDetailView, ZFeedHolder.this);
                        if (listener != null)
                            listener.onUnreadRemove(getPosition(), status > 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(ApiException error) {
                    header.bind(note(), isDetailView, ZFeedHolder.this);
                }

                @Override
                public void onVolleyException(VolleyError result) {
                    header.bind(note(), isDetailView, ZFeedHolder.this);
                }
            },"MARK AS READ", isAllow?(isDetailView? "DETAIL_PAGE_MORE_GROUP": "TIMELINE_GROUP"):null,isAllow?"MARK AS READ USED":null);
        } else {
            Snackbar.make(StreamsApplication.getCurrentActivity().findViewById(android.R.id.content), itemView.getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the invitee count again from the GROUP_WALL row, rebinds the footer and resets the
     * fragment state of an open CommentsActivity. Errors are printed and the previous count stays.
     */
    @Override
    public void updateInvitees() {
        try{
            int invitee = (int) DataBaseManager.getInstance().getColumnValue("invitees", "GROUP_WALL", "postId", groupWall.getId(), DataBaseManager.FIELD_TYPE_INTEGER);
            Debug.print("invitee count in updateInvitees() ==> " + invitee);
            groupWall.setInvitees(invitee);
            supplementalActionView.bind(note(), isDetailView, this);

            Activity activity = StreamsApplication.getCurrentActivity();
            if (activity instanceof CommentsActivity)
                ((CommentsActivity) activity).resetFragmentState();

        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only outside detail mode. It marks an unread post read, then either hands the post to
     * the external app switched on for its type or opens CommentsActivity with false as the last
     * argument.
     */
    @Override
    public void onSwitchToCommentsActivty() {
        try{
            if (!isDetailView){
                if (groupWall.isUnread())
                    onUnreadCount(groupWall.isUnread(), false);
                boolean isStreamSwitchEnabled = false;
                // For types 2, 3 and 4 an enabled switch only logs a message, and this method then
                // launches nothing for them.
                switch (groupWall.getType()) {
                    case 3:
                        isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.task");
                        if (isStreamSwitchEnabled) Debug.print("Switch to Task app");
                        break;
                    case 4:
                        isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.event");
                        if (isStreamSwitchEnabled) Debug.print("Switch to event app");
                        break;
                    case 2:
                        isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.mail.notes");
                        if (isStreamSwitchEnabled) Debug.print("Switch to Note app");
                        break;
                    // For type 1 with the switch on, an implicit intent limited to one package is
                    // started. Launch errors are ignored, and CommentsActivity still stays closed
                    // because the switch flag is true.
                    case 1:
                        isStreamSwitchEnabled = ZStreamsPref.getInstance().getAppDefaultState("com.zoho.inbox.insight.local");
                        if (isStreamSwitchEnabled) {
                            try {
                                Intent intent = new Intent("com.zoho.inbox.insight.mailcontent");
                                intent.setPackage("com.zoho.inbox.insight.test");
                                intent.putExtra("fromStreams", true);
                                intent.putExtra("messageId", groupWall.getId());
                                StreamsApplication.getCurrentActivity().startActivity(intent);
                            }catch (Exception e){

                            }
                        }
                        break;
                    default:
                        break;
                }
                listener.onMoveCommentsFragment(itemView, groupWall.getId());

                // The cast requires the item view's context to be an AppCompatActivity.
                if (!isStreamSwitchEnabled)
                    CommentsActivity.launchFromEntity((AppCompatActivity) itemView.getContext(), null, groupWall.getGroupId(), groupWall.getId(), null, note(), false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a profile only when the address contains '#' or GroupsLoader reports profileUrl as a
     * group; in any other case nothing happens.
     */
    @Override
    public void onSwitchToProfileActivity(String emailAddress, String profileUrl) {
        Bundle bundle = new Bundle();
        if (emailAddress.contains("#")){
            ProfileActivity.openProfile(emailAddress, profileUrl);

        }else if (GroupsLoader.isGroup(profileUrl)){
            ProfileActivity.openProfile(emailAddress, profileUrl);

        }
    }

    /**
     * Rebinds after the post changes without rebuilding the card. The footer is always rebound,
     * taskView or eventsView for those types, and for type 1 on a detail page the mail body,
     * recipient block and thread header. The type 1 path requires the post's mail content to be
     * loaded.
     */
    public void modifyHolder(GroupWall finalGroupWall) {
        Debug.print("Modify holder called ==> ");
        groupWall = finalGroupWall;
        supplementalActionView.bind(note(), isDetailView, ZFeedHolder.this);
        switch (groupWall.getType()) {
            case 3:
                taskView.bind(note(), isDetailView, this);
                break;
            case 4:
                eventsView.bind(note(), isDetailView, this);
                break;
            case 1:
                if (isDetailView){
                    int padding  = DimenUtils.dpToPx(12);
                    // 12dp in pixels, for example 24 at density 2.0.
                    padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, itemView.getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.feed_body_view).getLayoutParams();
                    params.setMargins(padding, 0, padding, 0);
                    itemView.findViewById(R.id.feed_body_view).setLayoutParams(params);
                    FeedMailHeaderView threadHeaderView = itemView.findViewById(R.id.mail_header);
                    threadHeaderView.setVisibility(isDetailView?((groupWall.getThreadCount()>0 || groupWall.getHasConversation())?View.VISIBLE:View.GONE):View.GONE);
                    // On detail pages the recipient block and the thread header exclude each
                    // other: a thread or conversation shows only the header.
                    fromToCCView.setVisibility((isDetailView?(((groupWall.getThreadCount() > 0 || groupWall.getHasConversation()))?View.GONE:View.VISIBLE):View.VISIBLE));
                    // The first argument is the formatted to/cc/bcc line; the second lists from,
                    // to, cc and bcc, each followed by a newline.
                    fromToCCView.bind(MailUtils.buildToCcBccLine(itemView.getContext(), groupWall.getMailContent().getTo(), groupWall.getMailContent().getCC(), groupWall.getMailContent().getBcc()), new SpannableStringBuilder(groupWall.getMailContent().getFROM() + "\n" + groupWall.getMailContent().getTo() + "\n" + groupWall.getMailContent().getCC() + "\n" + groupWall.getMailContent().getBcc() + "\n"), true, false);
                    mailView.bind(note(), isDetailView, ZFeedHolder.this, header, threadHeaderView);
                    threadHeaderView.bind(note(), isDetailView, ZFeedHolder.this);
                }
                break;
        }
    }

    /**
     * Rebinds only the footer for a changed post.
     */
    public void updateSupplementView(GroupWall feed) {
        groupWall = feed;
        supplementalActionView.bind(note(), isDetailView, this);
    }

    /**
     * Passes the collapse request to the header's read-more toggle.
     */
    public void collapseView() {
        header.clickReadMore();
    }

    /**
     * Matches the bound post id against the given id, ignoring case.
     */
    public boolean checkFeedId(String id){
        return groupWall.getId().equalsIgnoreCase(id);
    }

    /**
     * Visibility follows the bound post's counts, while the number shown is the count argument.
     */
    public void onUpdateMailThreadCount(int count){
        Debug.print("size of thread in onUpdate " + count);
        FeedMailHeaderView threadCountView = itemView.findViewById(R.id.mail_header);
        threadCountView.setVisibility(isDetailView?((groupWall.getThreadCount()>0 || groupWall.getHasConversation())?View.VISIBLE:View.GONE):View.GONE);
        threadCountView.refreshThreadCount(count);
    }

    /**
     * Passes the host's pause on to mailView's web view; that web view must exist whenever
     * mailView does.
     */
    public void setWebViewPause(){
        if (mailView != null){
            mailView.webView.onPause();
        }
    }

    /**
     * The resume counterpart of setWebViewPause, with the same precondition.
     */
    public void setWebViewResume(){
        if (mailView != null){
            mailView.webView.onResume();
        }
    }

    /**
     * Get and set access to the bound post, so that the footer's update listener can replace it.
     */
    public interface IFeedHolder {
        GroupWall getGroupWall();
        void setGroupWall(GroupWall feed);
    }

    // The feed views and CommentsActivity take the post as the Note the current store reads from
    // the same GROUP_WALL row as this GroupWall, and call back through FeedCardActions, the
    // current name of each OnUpdateFeedListener action.

    private Note note() {
        // Each call runs a new store query, so a single bind reads the row several times.
        return note(groupWall);
    }

    /**
     * Looks up the row whose postId equals the feed id and casts the result to Note.
     */
    private static Note note(GroupWall feed) {
        return (Note) StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL", "postId =? ", new String[]{String.valueOf(feed.getId())});
    }

    /** The task as its Note, carrying the status set here before the server is told. */
    private static Note task(GroupWall feed) {
        Note task = note(feed);
        // The in-memory status replaces whatever status the stored row holds.
        task.setTaskStatus(feed.getTasksStatus());
        return task;
    }

    /**
     * Keeps the sub-task order; an empty list gives an empty result.
     */
    private static ArrayList<Note> tasks(ArrayList<GroupWall> feeds) {
        ArrayList<Note> tasks = new ArrayList<>();
        for (GroupWall feed : feeds) {
            tasks.add(task(feed));
        }
        return tasks;
    }

    /** The footer hands back the post it changed; the GroupWall of the same row goes on to feedHolder. */
    private FeedViewHolder.ItemUpdateListener updateListener(IFeedHolder feedHolder) {
        // The changed item's title text is used as the postId to look up, and the row from
        // DataBaseManager is cast to GroupWall.
        return item -> feedHolder.setGroupWall((GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(item.getTitleText())}));
    }

    @Override
    public void markAsRead(boolean u, boolean fromUI) {
        onUnreadCount(u, fromUI);
    }

    @Override
    public void openComments() {
        // Routes to onPerformComments, which behaves differently in list and detail mode.
        onPerformComments();
    }

    @Override
    public void showTaskDetail(String mPostID) {
        // The post id argument is ignored; the bound post is the one opened.
        onSwitchToCommentsActivty();
    }

    @Override
    public void refreshInvitees() {
        // Routes to updateInvitees, which reads the count again from the database.
        updateInvitees();
    }

    @Override
    public void setBodyVisibility(int visible) {
        // The int is passed on as a View visibility constant.
        onExpandCollabseEntityView(visible);
    }

    @Override
    public void openDetail() {
        // Same path as a card click in a list; on a detail page it does nothing.
        onSwitchToCommentsActivty();
    }

    @Override
    public void onTagClicked(String tag) {
        // The tag is passed on as a group id, and the listener switches to that group.
        onUpdateGroup(tag);
    }

    @Override
    public void openMail(int entityType, boolean isFromSentFolderWithAttachment) {
        // Entity type and flag pass unchanged to onMailOption, which needs loaded mail content.
        onMailOption(entityType, isFromSentFolderWithAttachment);
    }

    @Override
    public void openProfileLink(String link, String zuid) {
        // link goes in as the address and zuid as the profile URL that GroupsLoader checks.
        onSwitchToProfileActivity(link, zuid);
    }

    @Override
    public String getEntityKey() {
        // The post's on value serves as its key.
        return getCdate();
    }
}
