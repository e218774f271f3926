/*
 * Lets the user write a status post for a group or for their own stream, with @mentions, a link
 * preview and one picked image, then uploads the attachment and posts the entry. Tapping send in
 * onOptionsItemSelected records analytics, debounces, and checks for empty text and (on the self
 * stream) missing mentions. It then uploads attachments through the attachment view, calls
 * buildAndSubmitPost to turn the compose state into an EntityRequest, and calls submitStatus to
 * send it through StreamsApi2. The fragment arguments bundle is shared state: onStateChanged
 * writes "groupid" into it, and the send path reads it back. A shared progress dialog spans the
 * upload and the request, and dismissProgress closes it on every outcome.
 */
package status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.ZComposeView;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;

import app.attachments.FilePathResolver;
import app.feed.Contact;
import app.feed.EntityRequest;
import app.feed.Group2;
import app.feed3.ContactStore;
import app.feeds.BaseNetworkFragment;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.model.Item;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.AnalyticsTracker;
import app.ui.ToastHelper;
import model.Attachment;

import streams.preference.StreamsPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@SuppressLint("ParcelCreator")
public class StatusFragment extends BaseNetworkFragment implements View.OnClickListener {

    private int entityType;
    private ZComposeView composeView;
    private ZComposeAttachmentView attachmentView;
    private ArrayList<String> attachmentList;
    ArrayList<Parcelable> tags = new ArrayList<>();

    private Group2 group;
    private View contentRoot;
    ProgressDialog progressDialog;
    ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;

    private boolean isOnline;
    private boolean isMyGroup;
    /**
     * Timestamp to help us deal with multiple repeated clicks on send
     */
    private long lastSendTime = 0;

    Menu optionsMenu;
    private String isFromGroupValue = "TRUE";
    private String source = "APP";

    public StatusFragment() {
        // The picker launcher is registered in the constructor because the Activity Result API
        // only accepts registration before the fragment is created. A null uri from the photo
        // picker means nothing was selected.
        pickMediaLauncher = registerForActivityResult(
                new PickVisualMedia(),
                uri -> StatusFragment.this.onPhotoPicked(uri)
        );
    }

    /**
     * When an activity is attached, the dismissal is posted to the UI thread because upload and
     * network callbacks may arrive on other threads. Without an activity, the dialog is dismissed
     * directly, and any failure is only logged.
     */
    private void dismissProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard, picks analytics names, then posts the request. On success it hands a
     * result bundle to ComposeActivity; on any failure it shows a toast.
     */
    private void submitStatus(EntityRequest request) {

        try {
            // getCurrentFocus() can be null when no view has focus; the resulting exception is
            // caught so that posting still continues.
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String eventName;
        String screenName;
        // Labels come from two checks: whether the group id equals the current user's ZUID (own
        // stream or group) and whether the entity key, the comma-joined attachment URLs, is empty.
        // For example, a post to the user's own stream with one image gives
        // MYMESSAGECREATEDWITHATTACHMENTSUCCEED.
        if (this.group != null) {
            if (this.group.getGroupId().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                eventName = TextUtils2.isEmptySequence(request.getEntityKey()) ? "MYMESSAGECREATEDWITHOUTATTACHMENTSUCCEED" : "MYMESSAGECREATEDWITHATTACHMENTSUCCEED";
                screenName = TextUtils2.isEmptySequence(request.getEntityKey()) ? "MYSTREAM_STATUS_POSTED_WITHOUT_ATTACHMENT" : "MYSTREAM_STATUS_POSTED_WITH_ATTACHMENT";
            } else {
                screenName = TextUtils2.isEmptySequence(request.getEntityKey()) ? "GROUP_STATUS_POSTED_WITHOUT_ATTACHMENT" : "GROUP_STATUS_POSTED_WITH_ATTACHMENT";
                eventName = TextUtils2.isEmptySequence(request.getEntityKey()) ? "GROUPMESSAGECREATEDWITHOUTATTACHMENTSUCCEED" : "GROUPMESSAGECREATEDWITHATTACHMENTSUCCEED";
            }

            TextUtils2.isEmptySequence(request.getEntityKey());
        } else {
            // Both names are assigned exactly once on every branch, so they stay effectively final
            // and the anonymous callback below can capture them.
            eventName = null;
            screenName = null;
        }

        // The ApiCallback has three outcomes: onFailure for API errors, onError for Volley
        // transport errors, and onSuccess. Each of them dismisses the progress dialog first.
        StreamsApi2.getInstance().createPost(request, new ApiCallback<String>() {
            @Override
            public void onFailure(StreamsException error) {
                // If the fragment is already detached, getResources() throws; the exception is
                // swallowed so that a late failure does not crash the app.
                try {
                    dismissProgress();
                    Toast toast = ToastHelper.makeToastFromText(StatusFragment.this.getContext(), StatusFragment.this.getResources().getString(R.string.entity_send_failed), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    //do nothing
                }


            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissProgress();
                try {
                    Toast toast = ToastHelper.makeToastFromText(StatusFragment.this.getContext(), StatusFragment.this.getResources().getString(R.string.entity_send_failed), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    //do nothing;
                }


            }

            @Override
            public void onSuccess(String response) {

                dismissProgress();
                String hasEvents = isMyGroup ? "MYGROUP_MESSAGE" : "MESSAGE_SUCCESS";
                String module = StreamsPrefs.getInstance().getStreamsNavState();
                HashMap<String, String> properties = new HashMap<>();
                properties.put("SOURCE", source);
                properties.put("MODULE", module);
                properties.put("ENTITY", "EVENTS");
                properties.put("ISFROMGROUP", isFromGroupValue);
                properties.put("HASEVENTS", hasEvents);
                AnalyticsTracker.instance.trackEventWithProperties(com.zoho.zennonix.analytics.CreationEvents.status, properties);

                // Marks the arguments as alive; onSaveInstanceState copies this flag into the
                // saved state.
                Bundle b = StatusFragment.this.getArguments();
                b.putBoolean("isAlive", true);
                try {
                    InputMethodManager imm = (InputMethodManager) StatusFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(StatusFragment.this.getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle extras = new Bundle();
                extras.putInt("cat", 1);
                // The request's entity type holds the "groupid" argument set in
                // buildAndSubmitPost. Comparing it with the current ZUID picks self-stream values
                // ("viewSelfData", "byme") or group values ("viewGroupData", "all").
                extras.putString("actiontype", request.getEntityType().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "viewSelfData" : "viewGroupData");
                extras.putString("groupid", String.valueOf(request.getEntityType()));
                extras.putString("view", request.getEntityType().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "byme" : "all");
                extras.putInt("entityType", 6);
                extras.putBoolean("favorite", false);
                // The raw server response is passed on under "addEntity" so the receiving screen
                // can insert the new post.
                extras.putString("addEntity", response);
                extras.putString("eventName", eventName);
                // The result is delivered only when the host is a ComposeActivity; any other host
                // gets no callback.
                if (getActivity() instanceof ComposeActivity) {

                    ((ComposeActivity) StatusFragment.this.getActivity()).finishWithSuccess(extras);
                }
            }
        }, "POST STATUS", "CREATION_GROUP", screenName);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as progressDialog,
        // attachmentList and lastSendTime survive a rotation.
        setRetainInstance(true);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.attachment));
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    }


    @Override
    public void onConnectionChanged(boolean isOnline) {

        // Cached so that the send action can choose between uploading and showing the no-internet
        // snackbar. It stays false until the first callback arrives.
        this.isOnline = isOnline;
    }


    @Override
    public void onStateChanged(Group2 group) {

        // A null group closes the host activity. Otherwise the group is stored in the arguments,
        // where buildAndSubmitPost and the send checks read "groupid", and the hint is chosen for
        // the own stream or for a named group.
        this.group = group;
        try {
            if (this.group == null) {

                getActivity().finish();
                return;
            }
            getArguments().putString("groupid", String.valueOf(group.getGroupId()));

            getArguments().putParcelable("group", group);
            composeView.setGroup(this.group);
            if (String.valueOf(this.group.getGroupId()).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {

                composeView.setHint(getResources().getString(R.string.me_status_hint));

            } else {

                composeView.setHint(getResources().getString(R.string.group_status_hint, group.getTitle()));
            }
            attachmentView.setTag(R.id.TAG_ENTITY_TYPE, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the compose field
        // and the emoji dropdown visible.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.fragment_status, container, false);
        contentRoot = getRootContentView();
        composeView = view.findViewById(R.id.status_compose_view);
        // The emoji dropdown is anchored to the emoticon view and bounded by the root layout of
        // this fragment's view.
        composeView.getAutoCompleteView().attachDropDown(view.findViewById(R.id.emoti), view.findViewById(R.id.root_layout));
        attachmentView = (ZComposeAttachmentView) view.findViewById(R.id.compose_attachment);

        view.findViewById(R.id.action_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openAttachmentPicker();

            }
        });

        composeView.setTextSize(17);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // An optional ZUID from newInstance is resolved to a contact and inserted as an initial
        // mention. It is then cleared so that a recreated fragment does not insert it again.
        final String thirdPartyZuid = getArguments().getString("thirdParty");
        if (thirdPartyZuid != null) {
            Contact c = ContactStore.getContactByColumn("ZUID", thirdPartyZuid);
            if (c != null) {
                composeView.setSpan(c);
            }
        }

        getArguments().putString("thirdParty", null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_status_fragment, menu);
        // The attach menu item stays hidden; attaching goes through the in-layout button wired in
        // onCreateView.
        menu.findItem(R.id.action_attach).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Resolves the picked URI to a file path. It rejects files over 10485760 bytes (10 × 1024 ×
     * 1024, 10 MB), so an 11 MB photo gets the size toast and is not attached. A file that passes
     * replaces any earlier pick with a one-item list.
     */
    private void onPhotoPicked(Uri uri) {
        if (uri != null) {
            FilePathResolver filePathResolver = new FilePathResolver();
            String path = filePathResolver.getPath(getContext(), uri);
            if (path != null) {
                File file = new File(path);
                // 10 MB limit for a picked image
                if (file.length() > 10485760L) {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> documents = new ArrayList<>();
                documents.add(path);
                // attachmentList becomes non-null only here; the send handler uses that to report
                // whether the message has an attachment.
                attachmentList = documents;
                attachmentView.setList(documents);
                // The list was just built with one path, so in practice the attachment view
                // becomes visible.
                attachmentView.setVisibility(documents.isEmpty() ? View.GONE : View.VISIBLE);
            }
        } else {
            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }
    }


    public void openAttachmentPicker() {
        // Only images are offered to the system photo picker, and its result is delivered to
        // onPhotoPicked.
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        pickMediaLauncher.launch(request);
    }

    /**
     * The fallback View has no window token of its own, so hiding the keyboard with its token may
     * have no effect; failures are only logged.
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
     * Shows progress, fills an EntityRequest from the compose view and the uploaded attachments,
     * and submits it. For the user's own stream it submits only when there is at least one
     * mention.
     */
    public void buildAndSubmitPost() {

        showProgressOnUiThread();
        EntityRequest createRequest = new EntityRequest();
        createRequest.setEntityType(getArguments().getString("groupid"));
        createRequest.setContentTitle("");
        createRequest.setContentBody(composeView.getText().toString());
        createRequest.setEntityCount(6);
        createRequest.setFilter("");

        ArrayList<String> addressEntities = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> groupNames = new ArrayList<>();

        try {
            // The three lists are filled in step, so the same position in the host, label and
            // group-name strings refers to the same mention. For example, two mentions give
            // something like "11,22" for the hosts.
            for (Item span : composeView.getSpanStream()) {
                addressEntities.add(String.valueOf(span.getId()));
                labels.add(String.valueOf(span.getCount()));
                groupNames.add(String.valueOf(span.getTitle()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        createRequest.setHostName(MailUtils.joinWithComma(addressEntities));
        createRequest.setItemLabel(MailUtils.joinWithComma(labels));
        createRequest.setGroupName(MailUtils.joinWithComma(groupNames));
        attachmentView.getAttachedFiles();


        ArrayList<String> mAttach = new ArrayList<>();
        ArrayList<String> mName = new ArrayList<>();
        // Only attachments that have a feedAttachment contribute a URL and a name, so items that
        // failed to upload are left out of the entity and parent keys.
        for (Attachment streamAttachment : attachmentView.getAttachedFiles()) {
            if (streamAttachment.feedAttachment != null) {
                mAttach.add(streamAttachment.feedAttachment.getUrl());
                mName.add(streamAttachment.feedAttachment.getName());
            }
        }
        createRequest.setEntityKey(MailUtils.joinWithComma(mAttach));
        createRequest.setParentKey(MailUtils.joinWithComma(mName));
        // Every link field falls back to an empty string when the preview or one of its values is
        // null.
        if (composeView.getLink() != null) {
            createRequest.setMimeType(composeView.getLink().getDetail() != null ? composeView.getLink().getDetail() : new String());
            createRequest.setNodeName(composeView.getLink().getLink() != null ? composeView.getLink().getLink() : new String());
            createRequest.setOriginUrl(composeView.getLink().getColor() != null ? composeView.getLink().getColor() : new String());
            createRequest.setToken(composeView.getLinkImageUrl() != null ? composeView.getLinkImageUrl() : new String());
            createRequest.setPrefix(new String());
        } else {
            createRequest.setMimeType(new String());
            createRequest.setNodeName(new String());
            createRequest.setOriginUrl(new String());
            createRequest.setPrefix(new String());
        }
        // String.valueOf turns a missing "groupid" into "null", so that case takes the group
        // branch. A self-stream post with no mentions is never submitted.
        if ((String.valueOf(getArguments().getString("groupid")).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()))) {
            if (!groupNames.isEmpty()) {
                submitStatus(createRequest);
            }
        } else {
            submitStatus(createRequest);
        }

    }

    /**
     * requireActivity() throws once the fragment is detached; the exception is caught so that no
     * dialog is shown.
     */
    private void showProgressOnUiThread() {
        try {
            requireActivity().runOnUiThread(() -> showProgressDialog());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {

        // The dialog is indeterminate and, given the next line, cannot be cancelled, so only
        // dismissProgress or onDestroy closes it.
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.posting_three_dot), true);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_attach:
                return true;
            case R.id.action_send:
                // "With attachment" is reported whenever an image was picked at some point, even
                // if the attachment list was later emptied.
                String hasEvents = attachmentList != null ? "MESSAGE_WITH_ATTACHMENT" : "MESSAGE_NOT_ATTACHMENT";
                String moduleName = StreamsPrefs.getInstance().getStreamsNavState();
                HashMap<String, String> properties = new HashMap<>();
                properties.put("SOURCE", source);
                properties.put("MODULE", moduleName);
                properties.put("ENTITY", "MESSAGE");
                properties.put("ISFROMGROUP", isFromGroupValue);
                properties.put("HASEVENTS", hasEvents);
                AnalyticsTracker.instance.trackEventWithProperties(com.zoho.zennonix.analytics.CreationEvents.status, properties);


                //debounce code to ignore duplicate attempts to click post
                //if the difference is less than a second, we ignore the second attempt
                long last = SystemClock.elapsedRealtime(); //debounce code
                // Taps less than 1000 ms apart are ignored. For example, a tap at 5000 ms is
                // accepted and recorded, and a tap at 5600 ms gives 600 < 1000 and is dropped. The
                // time is recorded before validation, so a rejected empty message also starts the
                // window.
                if (last - lastSendTime < 1000) {
                    return true;
                }
                lastSendTime = SystemClock.elapsedRealtime();


                //prevent messages with empty body from being sent
                try {
                    if (TextUtils2.isEmptyText(composeView.getText().toString().trim())) {
                        hideKeyboard(getActivity());
                        Toast.makeText(getContext(), "Message cannot be empty", Toast.LENGTH_SHORT).show();
                        // break leaves the switch, so the item falls through to
                        // super.onOptionsItemSelected instead of returning true. Any exception in
                        // this check is logged and sending continues.
                        break;
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }

                //Disabled status creation on empty mentions in case of self stream
                try {
                    // The self stream is detected by "groupid" matching the current ZUID. Such
                    // posts need at least one mention, which mirrors the groupNames check in
                    // buildAndSubmitPost.
                    if (composeView.getSpanStream().size() <= 0 && getArguments().getString("groupid").equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                        hideKeyboard(getActivity());
                        Toast.makeText(getContext(), "Please @mention someone to share this conversation", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                showProgressOnUiThread();
                attachmentView.setTag(R.id.TAG_ENTITY_TYPE, 6);
                // When online, the upload listener may fire several times and only acts when
                // isComplete is true. The dialog is dismissed before buildAndSubmitPost, which
                // shows it again while posting.
                if (isOnline) {
                    attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                        @Override
                        public void onAttachmentsChanged(HashSet<String> files, HashSet<String> failedFiles, boolean isComplete) {
                            if (isComplete) {
                                if (failedFiles.isEmpty()) {
                                    dismissProgress();
                                    buildAndSubmitPost();

                                } else {

                                    // When some files failed, the user decides on the UI thread.
                                    // "Yes" posts with only the files that uploaded; "no" or
                                    // cancelling the dialog just closes the progress.
                                    StatusFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(StatusFragment.this.getActivity());
                                            builder.setMessage(StatusFragment.this.getResources().getString(R.string.attachment_upload_error));
                                            builder.setPositiveButton(StatusFragment.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dismissProgress();
                                                    buildAndSubmitPost();
                                                }
                                            });
                                            builder.setNegativeButton(StatusFragment.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dismissProgress();
                                                }
                                            });
                                            builder.setOnCancelListener(dialog -> dismissProgress());
                                            builder.create().show();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    return true;
                }
                // When offline, the just-shown progress is closed and a no-internet snackbar is
                // shown on the activity's content root.
                dismissProgress();
                StreamsApplication.getCurrentActivity();
                Snackbar.make(getRootContentView(), getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public View getRootContentView() {
        // Returns the first child of the activity's android.R.id.content container, which is the
        // root of the host's layout.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The tags and the picked image list are saved into the arguments on every pause, so the
        // retained fragment's arguments keep the latest values.
        getArguments().putParcelableArrayList("tags", tags);
        getArguments().putStringArrayList("attach", attachmentList);

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment; nulling the field drops
        // the reference to it.
        if (this.progressDialog != null) {

            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt("entityType", entityType);
        outState.putString("groupid", getArguments().getString("groupid"));
        // This second put under "entityType" replaces the field value written two lines above, so
        // the saved state always holds 6.
        outState.putInt("entityType", 6);

        outState.putParcelableArrayList("list", tags);
        outState.putStringArrayList("attach", attachmentList);
        outState.putBoolean("isAlive", getArguments().getBoolean("isAlive"));
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true when the compose view has content or the attachment view's list is non-empty.
     * If reading the list throws, it returns false.
     */
    public boolean hasAttachments() {
        if (composeView != null && composeView.hasContent())
            return true;

        try {
            if (!attachmentView.getList().isEmpty()) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The third-party ZUID travels in the arguments and is consumed once in onActivityCreated.
     */
    public static StatusFragment newInstance(String thirdParty) {
        StatusFragment frag = new StatusFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", thirdParty);
        frag.setArguments(args);
        return frag;
    }
}
