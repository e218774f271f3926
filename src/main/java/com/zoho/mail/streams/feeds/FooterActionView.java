/*
 * Draws the like, comment and invitee buttons under a feed card and turns taps on them into
 * network requests, dialogs or listener callbacks. `bind` stores the Note, the `fromDetail` flag
 * and a `FeedCardActions` listener, then redraws each button's count and checked state from that
 * Note. After a request or dialog ends, values are reread from the GROUP_WALL table into the Note,
 * keyed by the post id, and the buttons are redrawn. `bind` must run before any tap.
 * `setPostActionListener` must be called before the invitee dialog is confirmed.
 */
package com.zoho.mail.streams.feeds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.InviteeEvents;
import com.zoho.zennonix.analytics.LikeEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.common.dialog.view.InviteeListView;

import app.feed.Note;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.NetworkUtils;
import app.ui.AnalyticsTracker;

import app.feed2.FeedCardActions;
import app.feed2.FeedViewHolder;

import app.listing.InviteeView;

import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;

import app.files.DimenUtils;

import app.store.StreamDatabaseHelper;

import streams.preference.EncryptedPrefs;
import streams.preference.StreamsPrefs;

import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;

public class FooterActionView extends RelativeLayout {

    /**
     * Holds the invitee view of the most recent invitee dialog; each `showInviteDialog` call
     * replaces it.
     */
    InviteeView inviteesDialog;
    private ZActionButton likesButton;
    private ZActionButton commentButton;
    private ZActionButton inviteeButton;
    private Note mailItem;
    /**
     * True when bound on a detail page. It picks the analytics event and ISFROMGROUP value, the
     * request's source tag, and is passed to each button's `updateCount`.
     */
    private boolean fromDetail;

    /**
     * Receives the updated Note after the invitee dialog's positive action.
     */
    private FeedViewHolder.ItemUpdateListener postActionListener;
    private FeedCardActions updateListener;


    /**
     * Inflates the action layout, gives each button its selection colour and attaches the three
     * click handlers; no Note is bound yet.
     */
    public FooterActionView(Context context, AttributeSet set) {
        super(context, set);
        inflate(getContext(), R.layout.supplemental_action_layout, this);
        likesButton = findViewById(R.id.likes_action);
        likesButton.setSelectionColor(R.color.like_red);
        commentButton = findViewById(R.id.comment_action);
        commentButton.setSelectionColor(R.color.comment_selection_grey);
        inviteeButton = findViewById(R.id.invitee_action);
        inviteeButton.setSelectionColor(R.color.invitee_orange);

        // Without network only a snackbar is shown. In selection state 0 a like request is sent at
        // once. In state 1 the likes column for this post is first reloaded into the Note; then
        // the likers dialog opens if the button's count is not zero, and otherwise the request is
        // sent. Any other state does nothing.
        likesButton.setOnClickListener(new ZActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view, int selectionState) {

                AnalyticsTracker.instance.trackEvent(LikeEvents.likedFromDetailPage);
                if (NetworkUtils.isNetworkAvailable()) {
                    switch (selectionState) {
                        case 0:
                            sendLikeRequest();
                            break;
                        case 1:
                            // The post is found by `getTitleText()` used as its postId in
                            // GROUP_WALL; every database read in this class uses the same key.
                            int unread = (int) StreamDatabaseHelper.getInstance().queryColumnValue("likes",
                                    "GROUP_WALL",
                                    "postId", mailItem.getTitleText(), 1);

                            mailItem.setLikeCount(unread);

                            if (likesButton.getCount() != 0) {
                                showLikeDialog();
                            } else {
                                sendLikeRequest();
                            }
                            break;
                    }
                } else {
                    Snackbar.make(getRootView(), R.string.noInternet, Snackbar.LENGTH_SHORT).setAction(R.string.action, null).show();
                }
            }
        });

        // Reloads `allowInvites` for the post before deciding. When the Note says invites are not
        // shown and its count is 0, a snackbar appears in place of the dialog.
        inviteeButton.setOnClickListener(new ZActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view, int selectionState) {
                AnalyticsTracker.instance.trackEvent(InviteeEvents.inviteesFromDetailPage);
                // The flag is stored either as text or as an integer
                try {
                    String frmDept = (String) StreamDatabaseHelper.getInstance()
                            .queryColumnValue("allowInvites",
                                    "GROUP_WALL",
                                    "postId"
                                    , mailItem.getTitleText(), 3);
                    mailItem.setAllowInvites(Boolean.valueOf(frmDept));
                } catch (Exception e) {
                    // Reached when the text read throws, for example when the stored value is not
                    // a String and the cast fails; any positive integer counts as true.
                    int canComment = (int) StreamDatabaseHelper.getInstance().queryColumnValue("allowInvites",
                            "GROUP_WALL",
                            "postId", mailItem.getTitleText(), 1);

                    mailItem.setAllowInvites(canComment > 0 ? true : false);
                }
                if (!mailItem.isShowInvite() && mailItem.getCount() == 0) {
                    // The snackbar is anchored to the activity's content view, so the context
                    // given to the constructor must be an Activity.
                    Snackbar.make(((Activity) context).findViewById(android.R.id.content), R.string.msg_no_invitees_toast, Snackbar.LENGTH_SHORT).show();
                } else
                    showInviteDialog();
            }
        });

        // Opening comments is left to the listener; the tap does nothing if `bind` gave no
        // listener.
        commentButton.setOnClickListener(new ZActionButton.OnActionClickListener() {
            @Override
            public void onActionClick(View view, int selectionState) {
                if (updateListener != null) {
                    updateListener.openComments();
                }
            }
        });

    }

    /**
     * Uses the focused view's window token to hide the soft keyboard. With no focused view, a new
     * View is created so there is still a token to pass, and any exception from the input manager
     * is printed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm =  (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View w = activity.getCurrentFocus();

        if ( w == null ) {
            w = new View( activity );
        }
        try{
            imm.hideSoftInputFromWindow(w.getWindowToken(),0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a likers list from arguments: ObjectType 2, the group and entity ids, the entity
     * type, show_invitee false and an empty invitee list. It logs an analytics event with the
     * navigation module, ISFROMGROUP and the event matching `fromDetail`, then shows the list in a
     * dialog.
     */
    private void showLikeDialog() {
        InviteeListView inviteeList = new InviteeListView(getContext());

        ((AppCompatActivity) getContext()).getSupportFragmentManager();


        Bundle args = new Bundle();
        args.putInt("ObjectType", 2);
        args.putString("groupId", String.valueOf(mailItem.getGroupId()));
        args.putString("entityId", mailItem.getTitleText());
        args.putInt("entityType", mailItem.getTypeInt());
        args.putBoolean("show_invitee", false);
        args.putParcelableArrayList("invitees", new ArrayList<>());

        inviteeList.readArguments(args);

        String hasEvents;
        String fromGroup;

        if (fromDetail) {
            hasEvents = String.valueOf(LikeEvents.likedFromDetailPage);

            fromGroup = "FALSE";
        } else {
            hasEvents = String.valueOf(LikeEvents.likedFromListPage);

            fromGroup = "TRUE";
        }

        String module = EncryptedPrefs.INSTANCE.getStreamsNavState();


        HashMap<String, String> map = new HashMap<>();
        map.put("MODULE", module.toUpperCase());
        map.put("ISFROMGROUP", fromGroup);
        map.put("HASEVENTS", hasEvents);


        AnalyticsTracker.instance.trackEventWithProperties(LikeEvents.likedFromDetailPage, map);

        // Keyboard errors are swallowed so the dialog still opens.
        try {
            DimenUtils.hideKeyboard((Activity) getContext());
        } catch (Exception e) {

        }

        // Both dialog callbacks are empty, so the dialog only shows the list and is closed by
        // touching outside or by Cancel.
        new BaseDialogFragment.Builder(getContext())

                .setTitle(getResources().getString(R.string.like_dialog_title)).setContentView(inviteeList, new BaseDialog.IDialogListener() {
                    @Override
                    public void onPositive(androidx.appcompat.app.AlertDialog dialog) {

                    }

                    @Override
                    public void onNegative(androidx.appcompat.app.AlertDialog dialog) {

                    }
                }).setIsTouchOutside(true).setNegative(getResources().getString(R.string.cancel), false)
                .build(new Bundle())
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
    }

    /**
     * Prepares the invitee view with the post owner, a hint and arguments, and logs analytics the
     * same way as the likers dialog. It then reloads `allowInvites` so show_invitee is current
     * before showing the dialog. Touching outside closes the dialog only when invites are not
     * shown.
     */
    private void showInviteDialog() {
        hideKeyboard(DimenUtils.getActivity(getContext()));
        inviteesDialog = new InviteeView(getContext());
        inviteesDialog.setPostOwner(mailItem.getOwnerZuid());
        Bundle args = new Bundle();
        args.putInt("ObjectType", 1);
        args.putString("groupId", String.valueOf(mailItem.getGroupId()));
        args.putString("entityId", mailItem.getTitleText());
        args.putInt("entityType", mailItem.getTypeInt());
        inviteesDialog.setHint(getResources().getString(R.string.add_invitees_hint));
        inviteesDialog.setClearVisibility(View.GONE);
        String feedOwner;
        // feed_owner is the owner's zuid for a shared post and the group id otherwise.
        if (mailItem.isShared()) {
            feedOwner = String.valueOf(mailItem.getOwnerZuid());
        } else {
            feedOwner = String.valueOf(mailItem.getGroupId());
        }
        args.putString("feed_owner", feedOwner);

        String hasEvents;
        String fromGroup;

        if (fromDetail) {
            hasEvents = String.valueOf(InviteeEvents.inviteesFromDetailPage);

            fromGroup = "FALSE";
        } else {
            hasEvents = String.valueOf(InviteeEvents.inviteesFromListPage);

            fromGroup = "TRUE";
        }

        String module = StreamsPrefs.getInstance().getStreamsNavState();

        HashMap<String, String> map = new HashMap<>();

        // The module property is added only when a navigation state is saved.
        if(null != module){

            map.put("MODULE", module.toUpperCase());
        }
        map.put("ISFROMGROUP", fromGroup);
        map.put("HASEVENTS", hasEvents);

        AnalyticsTracker.instance.trackEventWithProperties(InviteeEvents.inviteesFromDetailPage, map);

        // The flag is stored either as text or as an integer
        try {
            String frmDept = (String) StreamDatabaseHelper.getInstance()
                    .queryColumnValue("allowInvites",
                            "GROUP_WALL",
                            "postId"
                            , mailItem.getTitleText(), 3);
            mailItem.setAllowInvites(Boolean.valueOf(frmDept));
        } catch (Exception e) {
            int canComment = (int) StreamDatabaseHelper.getInstance().queryColumnValue("allowInvites",
                    "GROUP_WALL",
                    "postId", mailItem.getTitleText(), 1);

            mailItem.setAllowInvites(canComment > 0 ? true : false);
        }
        args.putBoolean("show_invitee", mailItem.isShowInvite());
        args.putString("cdate", mailItem.getSummary());
        args.putParcelableArrayList("invitees", new ArrayList<>());
        inviteesDialog.readArguments(args);

        // The same builder that later creates the dialog is also handed to the invitee view,
        // together with the update listener.
        BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(getContext());
        inviteesDialog.setUpdateListener(updateListener);
        inviteesDialog.setBuilder(builder);
        inviteesDialog.setShowInvitee(mailItem.isShowInvite());

        builder.setTitle(getResources().getString(R.string.invitees).toUpperCase())
                .setContentView(inviteesDialog, new BaseDialog.IDialogListener() {
                    @Override
                    public void onPositive(final androidx.appcompat.app.AlertDialog dialog) {
                        try {
                            ((InputMethodManager) getContext().getSystemService
                                    (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int inviteCount = (int) StreamDatabaseHelper.getInstance().queryColumnValue("invitees",
                                "GROUP_WALL", "postId",
                                mailItem.getTitleText(), 1);
                        mailItem.setInviteeCount(inviteCount);

                        postActionListener.onItemUpdated(mailItem);
                        updateInviteeButton();
                        updateListener.refreshInvitees();
                    }

                    @Override
                    public void onNegative(androidx.appcompat.app.AlertDialog dialog) {

                    }
                })
                .setIsTouchOutside(!mailItem.isShowInvite())
                .setNegative(getResources().getString(R.string.cancel), !mailItem.isShowInvite())
                .build(new Bundle())
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
    }

    /**
     * Sends "unlike" when the button is checked and "like" otherwise, with the negated checked
     * state, the current count and a source tag chosen by `fromDetail`. Every outcome redraws the
     * button through `post` on the view's thread; on failure or error it is redrawn from the
     * unchanged Note, restoring the previous look.
     */
    private void sendLikeRequest() {
        hideKeyboard(DimenUtils.getActivity(getContext()));
        if (NetworkUtils.isNetworkAvailable()) {
            StreamsApi2.getInstance().likeEntity(likesButton.getChecked() ? "unlike" : "like",
                    mailItem.getGroupId(),
                    mailItem.getTypeInt(),
                    mailItem.getTitleText(),
                    !likesButton.getChecked(),
                    mailItem.isUnread(),
                    mailItem.getOwnerZuid(),
                    mailItem.getSummary(),
                    likesButton.getCount(),
                    null, new ApiCallback<Boolean>() {
                        @Override
                        public void onFailure(StreamsException exception) {
                            likesButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLikesButton();
                                }
                            });
                        }

                        @Override
                        public void onError(VolleyError error) {
                            likesButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLikesButton();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Boolean response) {
                            // On success, the like flag and the like count are reread into the
                            // Note. Each read is guarded on its own, so a failed flag read still
                            // lets the count update.
                            try {
                                int flag = (int) StreamDatabaseHelper.getInstance().queryColumnValue("like",
                                        "GROUP_WALL", "postId",
                                        mailItem.getTitleText(), 1);

                                mailItem.setLiked(flag > 0 ? true : false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                int unread = (int) StreamDatabaseHelper.getInstance().queryColumnValue("likes",
                                        "GROUP_WALL",
                                        "postId", mailItem.getTitleText(), 1);

                                mailItem.setLikeCount(unread);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            likesButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLikesButton();
                                }
                            });

                            // For an unread post, `updateListener.markAsRead` is called, so that
                            // listener must be set when the post is unread.
                            if (mailItem.isUnread()) {
                                updateListener.markAsRead(mailItem.isUnread(), false);
                            }
                        }
                    }, "POST LIKE OR UNLIKE", "LIKE_GROUP", fromDetail ? "LIKED_FROM_DETAIL" : "LIKED_FROM_TIMELINE");
        } else {
            // Offline, the snackbar is placed on the application's current activity rather than on
            // this view's context.
            Snackbar.make(StreamsApplication.getCurrentActivity()
                            .findViewById(android.R.id.content),
                    getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The comment count comes from `getWidth()` and the checked state from whether comments are
     * allowed; any exception leaves the button as it was.
     */
    private void updateCommentButton() {
        try {
            commentButton.updateCount(mailItem.getWidth(), fromDetail);
            commentButton.applyChecked(mailItem.isCommentsAllowed());
            commentButton.refreshIcon();
        } catch (Exception e) {

        }
    }

    /**
     * The checked state set here from `isFavorite` is what the like request later reads to choose
     * between like and unlike; exceptions are ignored.
     */
    private void updateLikesButton() {
        try {
            likesButton.updateCount(mailItem.getLikeCount(), fromDetail);
            likesButton.setChecked(mailItem.isFavorite());
        } catch (Exception e) {

        }
    }

    public void setPostActionListener(FeedViewHolder.ItemUpdateListener postActionListener) {
        this.postActionListener = postActionListener;
    }

    /**
     * Stores the Note, the page flag and the listener, then redraws all three buttons from that
     * Note.
     */
    public void bind(Note mailItem, boolean fromDetail, FeedCardActions listener) {
        this.mailItem = mailItem;
        this.fromDetail = fromDetail;
        this.updateListener = listener;

        updateCommentButton();
        updateInviteeButton();
        updateLikesButton();
    }

    /**
     * Public so the invitee flow can redraw it after its dialog is confirmed. The count comes from
     * `getCount` and the checked state from `isShowInvite`, and exceptions are ignored.
     */
    public void updateInviteeButton() {
        try {
            inviteeButton.updateCount(mailItem.getCount(), fromDetail);
            inviteeButton.applyChecked(mailItem.isShowInvite());
            inviteeButton.refreshIcon();
        } catch (Exception e) {
        }
    }
}
