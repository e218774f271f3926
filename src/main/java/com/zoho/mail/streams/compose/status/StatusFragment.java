/*
 * Composes and posts a status message either to a group or to the user's own stream. The host
 * calls onUpdateGroup to set the target, which writes "groupid" and "group" into the fragment
 * arguments that later steps read. onActivityCreated may also insert a mention from the
 * "thirdParty" argument. Choosing the send menu item checks the text and mentions, shows a
 * progress dialog and, while online, uploads attachments; sendPost then builds a StreamsEntity
 * from the text, mention spans, attachments and link preview, and addEntryApiCall submits it and
 * hands a result bundle to ComposeActivity. pDialog is shared by showLoader, dismissLoader and
 * onDestroy.
 */
package com.zoho.mail.streams.compose.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import app.files.TextUtils2;
import app.files.MailUtils;
import app.feed.Contact;
import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.model.Item;
import model.Attachment;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.ZComposeView;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.StreamsEntity;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public class StatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compose view read at send time for the text, the mention spans (getSpanStream), the link
     * preview and the emoji drop-down.
     */
    private ZComposeView statusText;

    private int entityType;

    /**
     * Saved under "list" in onSaveInstanceState and under "tags" in the arguments in onPause.
     */
    ArrayList<Parcelable> tagList = new ArrayList<>();

    /**
     * Chooses the HASEVENTS value sent on success: "MYGROUP_MESSAGE" when true, "MESSAGE_SUCCESS"
     * otherwise.
     */
    private boolean isDetailView;

    /**
     * Uses args directly as the fragment arguments; the keys read later are "groupid", "group",
     * "thirdParty" and "isAlive".
     */
    public static StatusFragment newInstance(Bundle args, int entityType) {
        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View activityRootView;

    /**
     * Created by showLoader on the UI thread, dismissed by dismissLoader, and dismissed and
     * cleared in onDestroy.
     */
    ProgressDialog pDialog;

    private ZComposeAttachmentView attachmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as mGroup, pDialog and
        // mLastClickTime survive activity recreation.
        setRetainInstance(true);
    }

    /**
     * onActivityCreated looks up the contact for this ZUID, inserts it as a mention, and then
     * clears the key.
     */
    public static StatusFragment newInstance(String thirdUserZuid) {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", thirdUserZuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts false, so the send path shows the no-internet snackbar until onNetWorkStatus reports
     * true.
     */
    private boolean isOnline;

    @Override
    public void onNetWorkStatus(boolean isConnected) {
        isOnline = isConnected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window resizes above the soft keyboard, keeping the compose area and the emoji
        // drop-down visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        activityRootView = getRootView();

        statusText = view.findViewById(R.id.status_compose_view);

        // The emoji drop-down is anchored to the emoti image and laid out inside root_layout.
        statusText.getAutoCompleteView().attachDropDown((ImageView) view.findViewById(R.id.emoti), view.findViewById(R.id.root_layout));
        attachmentView = view.findViewById(R.id.compose_attachment);
        // This in-layout button opens the attachment picker. The menu item with the same id is
        // hidden and its selection does nothing.
        view.findViewById(R.id.action_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionAttactment();
            }
        });
        statusText.setTextSize(17);


        return view;
    }

    /**
     * Target group set by onUpdateGroup. addEntryApiCall reads it to pick the analytics event
     * names.
     */
    private Groups mGroup;

    /**
     * A null group finishes the activity. Otherwise the id is stored as a string under "groupid",
     * and sendPost later reads it from there.
     */
    @Override
    public void onUpdateGroup(Groups group) {
        mGroup = group;
        if (mGroup == null) {
            getActivity().finish();
            return;
        }
        getArguments().putString("groupid", String.valueOf(group.getGroupId()));
        getArguments().putParcelable("group", group);
        try {
            if (mGroup == null) {
                getActivity().finish();
            }
            statusText.setGroup(GroupRepository.getGroupById(mGroup.getGroupId()));
            // Own stream versus group: for example, when the group id equals the stored ZUID, the
            // me_status_hint is shown; otherwise the group name is formatted into
            // group_status_hint.
            if (String.valueOf(mGroup.getGroupId()).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                statusText.setHint(getResources().getString(R.string.me_status_hint));
            } else {
                statusText.setHint(getResources().getString(R.string.group_status_hint, group.getGroupName()));
            }
            // Tags the attachment view as a status entity for later uploads. The send path sets
            // the tag again just before uploading.
            attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first child of android.R.id.content, the root of the activity layout. The
     * offline snackbar is anchored to it.
     */
    public View getRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        String name = getArguments().getString("thirdParty");
        if (name != null) {
            Contact thirdPartyMember = ContactStore.getContactByColumn("ZUID", name);
            if (thirdPartyMember != null) {
                statusText.setSpan(thirdPartyMember);
            }
        }
        // Clearing the key stops a later onActivityCreated on this retained instance from
        // inserting the same mention a second time.
        getArguments().putString("thirdParty", null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle(getString(R.string.attachment));

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;


    }

    /**
     * Opens the picker with the current attachment list. onSendFile replaces the list and shows
     * the view only when the list is non-empty; onCloseFile only updates visibility. Exceptions
     * are swallowed, for example when the view is already gone.
     */
    public void onActionAttactment() {

        AttachmentLoader.onOpenListener(getActivity(), new AttachmentLoader.FileBackListener() {
            @Override
            public void onSendFile(ArrayList<String> list) {
                try {
                    attachmentView.setList(list);
                    attachmentView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCloseFile(ArrayList<String> list) {
                try {
                    attachmentView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception ignored) {

                }
            }
        }, attachmentView.getList(), 9900000L, 10);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the menu in mMenu and hides the menu attach action, because attaching goes through
        // the layout button.
        mMenu = menu;
        inflater.inflate(R.menu.menu_status_fragment, menu);
        menu.findItem(R.id.action_attach).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    Menu mMenu;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_attach: {
                return true;
            }
            case R.id.action_send: {

                // The analytics value depends only on whether the attachment list has any entries.
                String hasEvents = "";

                if (attachmentView.getList() != null && !attachmentView.getList().isEmpty()) {
                    hasEvents = "MESSAGE_WITH_ATTCAHMENT";
                } else {
                    hasEvents = "MESSAGE_NOT_ATTACHMENT";
                }

                final String module = ZStreamsPref.getInstance().getState();

                String hasEventRelease = hasEvents;
                // The analytics map holds SOURCE, MODULE (the stored state), ENTITY, ISFROMGROUP
                // and HASEVENTS. It is recorded on every tap, before the double-tap guard below.
                HashMap<String, String> composeActivity = new HashMap<>();
                composeActivity.put("SOURCE", isFromAPPORShortCut);
                composeActivity.put("MODULE", module);
                composeActivity.put("ENTITY", "EVENTS");
                composeActivity.put("ISFROMGROUP", isFromGroup);
                composeActivity.put("HASEVENTS", hasEventRelease);

                Log.d("Event tracking", hasEventRelease);
                Log.d("Event tracking", module.toUpperCase());
                SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Message, composeActivity);


                // Double-tap guard. For example, with the last accepted tap at 5000 ms, a tap at
                // 5800 gives 800 < 1000 and is ignored, while a tap at 6100 is accepted and
                // becomes the new mark.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return true;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                try {
                    // Whitespace-only text counts as empty. break leaves the switch and falls
                    // through to super.onOptionsItemSelected without showing the loader.
                    if (TextUtils2.isEmptyText(statusText.getText().toString().trim())) {

                        hideKeyboard(getActivity());
                        android.widget.Toast.makeText(getContext(), "Message cannot be empty", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A post to the user's own stream needs at least one mention. If "groupid" is
                    // missing, getString returns null, and the resulting exception is caught, so
                    // this check is skipped.
                    if (statusText.getSpanStream().size() <= 0 &&getArguments().getString("groupid").equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                        hideKeyboard(getActivity());
                        android.widget.Toast.makeText(getContext(), "Please @mention someone to share this conversation", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The loader is shown before the upload; each outcome below dismisses it.
                showLoader();

                attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_STATUS);


                if (isOnline) {

                    // The listener acts only when isDone is true. An empty executedFile sends at
                    // once. Otherwise the attachment_upload_error dialog asks the user: Yes posts
                    // anyway, while No or cancel only dismisses the loader and keeps the draft.
                    attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                        @Override
                        public void onAttachmentsChanged(final HashSet<String> uploaded, final HashSet<String> executedFile, final boolean isDone) {
                            if (isDone) {

                                // sendPost shows the loader again itself, so dismissing the
                                // current one here avoids stacking two dialogs.
                                if (executedFile.isEmpty()) {
                                    dismissLoader();
                                    sendPost();
                                    return;
                                }

                                // The dialog is built and shown on the UI thread, whatever thread
                                // delivers the upload callback.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        //set Message
                                        builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                        //set positive button
                                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dismissLoader();
                                                sendPost();
                                            }
                                        });
                                        //set negative button
                                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dismissLoader();
                                            }
                                        });
                                        builder.setOnCancelListener(dialog -> dismissLoader());
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // When offline, nothing is uploaded or posted; only the loader is closed and
                    // the snackbar is shown.
                    dismissLoader();
                    StreamsApplication.getCurrentActivity();
                    Snackbar.make(getRootView(), getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
                }


                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private ArrayList<String> attachList;

    /**
     * Shows a non-cancelable, indeterminate dialog with the posting text. If there is no activity,
     * requireNonNull throws, the exception is printed, and no dialog appears.
     */
    private void showLoader() {
        try {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                // Each call creates a new dialog and overwrites pDialog, so a dismissLoader call
                // must come before the next showLoader.
                pDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.posting_three_dot), true);
                pDialog.setCancelable(false);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an activity, the dismiss is posted to the UI thread. Without one, pDialog is dismissed
     * directly, and only if it is non-null.
     */
    private void dismissLoader() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                }
            });
        } else {
            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // "entityType" is written twice; the second put wins, so the saved value is always
        // ENTITY_TYPE_STATUS.
        outState.putInt("entityType", entityType);
        outState.putString("groupid", getArguments().getString("groupid"));
        outState.putInt("entityType", Constants.ENTITY_TYPE_STATUS);
        outState.putParcelableArrayList("list", tagList);
        outState.putStringArrayList("attach", attachList);
        // "isAlive" is set to true in the arguments after a successful post.
        outState.putBoolean("isAlive", getArguments().getBoolean("isAlive"));
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes tagList and attachList into the arguments, so they stay with the fragment while
        // it is paused.
        getArguments().putParcelableArrayList("tags", tagList);
        getArguments().putStringArrayList("attach", attachList);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the entity with an empty title and invitees, the raw text as summary, and entity type
     * 6, then submits it through addEntryApiCall.
     */
    public void sendPost() {
        showLoader();
        StreamsEntity post = new StreamsEntity();
        post.setGroupId(getArguments().getString("groupid"));
        post.setTitle("");
        post.setSummary(statusText.getText().toString());
        post.setEntityType(6);
        post.setInvitees("");

        ArrayList<String> starts = new ArrayList<>();
        ArrayList<String> ends = new ArrayList<>();
        ArrayList<String> taged = new ArrayList<>();
        try {
            // The three lists run in parallel: index i of each holds the span id, count and title
            // of the same mention. joinWithComma turns each list into one string field.
            for (Item span : statusText.getSpanStream()) {
                starts.add(String.valueOf(span.getId()));

                ends.add(String.valueOf(span.getCount()));

                taged.add(String.valueOf(span.getTitle()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        post.setOffsetStarts(MailUtils.joinWithComma(starts));
        post.setOffsetEnds(MailUtils.joinWithComma(ends));
        post.setMentions(MailUtils.joinWithComma(taged));
        attachmentView.getAttachedFiles();
        ArrayList<String> attachname = new ArrayList<>();
        ArrayList<String> attachstore = new ArrayList<>();
        // Attachments whose feedAttachment is null are skipped. The URL goes to attachname and the
        // name goes to attachstore, in matching order.
        for (Attachment attachment : attachmentView.getAttachedFiles()) {
            if (attachment.feedAttachment != null) {
                attachname.add(attachment.feedAttachment.getUrl());
                attachstore.add(attachment.feedAttachment.getName());
            }
        }
        post.setAttachname(MailUtils.joinWithComma(attachname));
        post.setAttachstore(MailUtils.joinWithComma(attachstore));


        // Link preview fields map as they stand: detail to linktitle, link to linkdesc, color to
        // linkurl. A null value becomes an empty string, and imageurl is set only when a link
        // exists.
        if (statusText.getLink() != null) {

            post.setLinktitle(statusText.getLink().getDetail() != null ? statusText.getLink().getDetail() : new String());

            post.setLinkdesc(statusText.getLink().getLink() != null ? statusText.getLink().getLink() : new String());

            post.setLinkurl(statusText.getLink().getColor() != null ? statusText.getLink().getColor() : new String());

            post.setImageurl(statusText.getLinkImageUrl() != null ? statusText.getLinkImageUrl() : new String());
            post.setVideourl(new String());
        } else {
            post.setLinktitle(new String());
            post.setLinkdesc(new String());
            post.setLinkurl(new String());
            post.setVideourl(new String());
        }

        // For the user's own stream, the post is submitted only when it has at least one mention.
        // For any group, it is always submitted.
        if (String.valueOf(getArguments().getString("groupid")).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {

            if (!taged.isEmpty()) {
                addEntryApiCall(post);
            }

        } else {
            addEntryApiCall(post);
        }
    }

    private void addEntryApiCall(final StreamsEntity post) {

        // Hides the keyboard. If nothing has focus, getCurrentFocus returns null and the exception
        // is caught.
        try {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getActivity().getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both event names stay null when mGroup is null. successEventName travels to finishWithSuccess as
        // eventName, and responseEventName goes to addStatusEntity.
        String successEventName = null;
        String responseEventName = null;
        // For example, an own-stream post with an empty attachname gives
        // MYMESSAGECREATEDWITHOUTATTACHMENTSUCCEED and MYSTREAM_STATUS_POSTED_WITHOUT_ATTACHMENT.
        // A group post with files gives GROUPMESSAGECREATEDWITHATTACHMENTSUCCEED and
        // GROUP_STATUS_POSTED_WITH_ATTACHMENT.
        if (mGroup != null) {
            if (mGroup.getGroupId().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
                successEventName = TextUtils2.isEmptySequence(post.getAttachname()) ? "MYMESSAGECREATEDWITHOUTATTACHMENTSUCCEED" : "MYMESSAGECREATEDWITHATTACHMENTSUCCEED";
                responseEventName = TextUtils2.isEmptySequence(post.getAttachname()) ? "MYSTREAM_STATUS_POSTED_WITHOUT_ATTACHMENT" : "MYSTREAM_STATUS_POSTED_WITH_ATTACHMENT";
                TextUtils2.isEmptySequence(post.getAttachname());
            } else {
                responseEventName = TextUtils2.isEmptySequence(post.getAttachname()) ? "GROUP_STATUS_POSTED_WITHOUT_ATTACHMENT" : "GROUP_STATUS_POSTED_WITH_ATTACHMENT";
                successEventName = TextUtils2.isEmptySequence(post.getAttachname()) ? "GROUPMESSAGECREATEDWITHOUTATTACHMENTSUCCEED" : "GROUPMESSAGECREATEDWITHATTACHMENTSUCCEED";
                TextUtils2.isEmptySequence(post.getAttachname());
            }
        }

        // The anonymous callback can only capture a final local, so the chosen name is copied
        // here.
        final String trackEventSuccess = successEventName;

        // Besides the entity and callback, the call passes "POST STATUS", "CREATION_GROUP" and the
        // response event name.
        ZStreamsAPI.getInstance().addStatusEntity(post, new StreamsCallBack<String>() {

            @Override
            public void onComplete(String response) {

                dismissLoader();

                final String trackEvent = isDetailView ? "MYGROUP_MESSAGE" : "MESSAGE_SUCCESS";

                final String module = ZStreamsPref.getInstance().getState();

                HashMap<String, String> composeActivity = new HashMap<>();
                composeActivity.put("SOURCE", isFromAPPORShortCut);
                composeActivity.put("MODULE", module);
                composeActivity.put("ENTITY", "EVENTS");
                composeActivity.put("ISFROMGROUP", isFromGroup);
                composeActivity.put("HASEVENTS", trackEvent);

                Log.d("Event tracking", trackEvent);
                Log.d("Event tracking", module.toUpperCase());
                SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Message, composeActivity);


                // Marks the compose as done; onSaveInstanceState copies this flag into the saved
                // state.
                getArguments().putBoolean("isAlive", true);
                try {

                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getWindow().getCurrentFocus()
                                    .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Result bundle: for a group id equal to the stored ZUID, actiontype is
                // "viewSelfData" and view is "byme"; otherwise they are "viewGroupData" and "all".
                // addEntity carries the raw server response.
                Bundle bundle = new Bundle();
                bundle.putInt("cat", 1);
                bundle.putString("actiontype", post.getGroupId().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? "viewSelfData" : "viewGroupData");
                bundle.putString("groupid", String.valueOf(post.getGroupId()));
                bundle.putString("view", post.getGroupId().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? "byme" : "all");
                bundle.putInt("entityType", Constants.ENTITY_TYPE_STATUS);
                bundle.putBoolean("favorite", false);
                bundle.putString("addEntity", response);
                bundle.putString("eventName", trackEventSuccess);
                // The result is delivered only when the host is a ComposeActivity; any other host
                // receives nothing.
                if (getActivity() instanceof ComposeActivity) {
                    ((ComposeActivity) getActivity()).finishWithSuccess(bundle);
                }
                Debug.print("that result ==> " + response);
            }

            @Override
            public void onVolleyException(VolleyError error) {
                // A network failure closes the loader and shows the send-failed toast. A toast
                // error, such as a detached fragment, is ignored.
                dismissLoader();
                try {
                    android.widget.Toast.makeText(getContext(), getResources().getString(R.string.entity_send_failed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onException(ApiException error) {

                // An API error is handled like a network failure. Because both calls share one
                // try, a failure in dismissLoader also skips the toast.
                try {
                    dismissLoader();
                    android.widget.Toast.makeText(getContext(), getResources().getString(R.string.entity_send_failed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, "POST STATUS", "CREATION_GROUP", responseEventName);
    }

    /**
     * Reports unsent input: text with content, or a non-empty attachment list. A null list throws,
     * the exception is caught, and the method returns false.
     */
    public boolean onEdited() {

        if (statusText != null) {
            if (statusText.hasContent()) {
                return true;
            }
        }

        try {
            if (!attachmentView.getList().isEmpty()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and clearing the field keeps the retained fragment from holding a
        // dialog tied to a destroyed activity.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Time of the last accepted send tap, in elapsedRealtime milliseconds; 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    /**
     * Fixed values reported as ISFROMGROUP and SOURCE in both analytics maps.
     */
    private String isFromGroup = "TRUE", isFromAPPORShortCut = "APP";

    /**
     * When nothing has focus, a new unattached View is used instead. It has no window token, so
     * the hide request has no window to act on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        try {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
