/*
 * Runs a mail compose screen in which recipients are chips in a FlowLayout, the body is edited in
 * a WebView loaded from a bundled HTML page, and the subject and attachments sit in ordinary
 * views. Arguments choose the mode (reply, reply all, forward, edit as new or compose);
 * onActivityCreated prefills addresses, subject and a quoted body, and onPageFinished injects that
 * body and a signature into the page. Sending runs in stages: the menu handler checks recipients
 * and subject and uploads attachments. getComposedContent then asks the page for its HTML, and the
 * page answers through JSObject.putContent, which posts handleAction. handleAction starts
 * SendMailService, and a local broadcast receiver finishes the activity on success. The stages
 * share mSelectedAction, mailContentString, isOnline and collapsedTo, so those must keep their
 * values between the asynchronous steps.
 */
package com.zoho.mail.streams.compose.mail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.common.dialog.ZAlertDialog;
import app.files.TextUtils2;
import app.files.DimenUtils;
import app.feed.Contact;
import model.Attachment;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.AttachmentDetails;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.services.SendMailService;
import com.zoho.mail.streams.view.ChipRootView;
import com.zoho.mail.streams.view.ComposeMailDropDownAdapter;
import com.zoho.mail.streams.view.FlowLayout;
import com.zoho.mail.streams.view.MailComposeWebview;
import com.zoho.mail.streams.view.SearchAutoComplete;
import com.zoho.mail.streams.widget.AvatarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the refresh, click and focus listener for its views, and as the SearchAutoComplete
 * communicator that turns typed text into chips; onRefresh and onFocusChange do nothing.
 */
public class WriteMailFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnFocusChangeListener, SearchAutoComplete.Communicator {
    /**
     * Action codes held in mSelectedAction between the request for the body HTML and the page's
     * reply; handleAction branches on them.
     */
    private static final int ACTION_SEND_MAIL = 1;
    private static final int ACTION_SEND_MAIL_WITHOUT_SUBJECT = 2;
    private static final int ACTION_BACK_BUTTON_CLICK = 3;
    /**
     * Argument key; when true, the attachment details of the mail being answered are added to the
     * attachments sent.
     */
    public static final String IS_SENT_MAIL_WITH_ATTACHMENT = "isSentMailWithAttachment";
    /**
     * Argument key mirroring whether the progress dialog is up, written by showLoader and
     * dismissLoader and read in onResume so the dialog comes back after the fragment is resumed.
     */
    public static final String SHOW_LOADER = "loader";
    private Toolbar toolbar;
    private TextView fromMailTXT;
    private EditText subjectEditTXT;
    private LinearLayout addAttachmentLayout;
    private SearchAutoComplete toAddressComplete;
    private MailComposeWebview mailContentWebView;
    private FlowLayout composeToAddressFlow;
    private ComposeMailDropDownAdapter toAddressAdapter;
    /**
     * Set only by onNetWorkStatus and false until that first call, so sending is refused until a
     * network status has arrived.
     */
    private boolean isOnline;
    /**
     * -1 means no pending action; sendMailWithAttachment returns at once while it is negative and
     * resets it to -1 after starting the service, so a second page reply cannot send twice.
     */
    private int mSelectedAction = -1;
    private FeedAttachmentView mailAttachmentView;
    private MailContent mailContentObject;
    private GroupWall mGroupWall;
    /**
     * Read from the "entityType" argument; in sendMailWithAttachment 1 maps to reply, 2 to reply
     * all, 3 to forward, 4 to edit as new, and anything else to compose.
     */
    private int mailFeedType;
    /**
     * Cleared only for mode 4, where the original body is reused as is and no signature is
     * injected.
     */
    private boolean showSignature = true;
    /**
     * Latest body HTML reported by the page; it is sent as "contentStr" and compared with
     * initialContant on back press.
     */
    private String mailContentString = "";
    /**
     * Body HTML first reported by the page; if mailContentString still equals it, the body counts
     * as unedited when closing.
     */
    private String initialContant;
    /**
     * Keyboard height in pixels measured in onkeyboardConfig; attachmentViewHeight and touchY feed
     * the same scroll calculation.
     */
    public int keyBoardHeight;
    public int attachmentViewHeight;
    public int touchY;
    int zDx;
    ProgressDialog pDialog;
    private ComposeWebClient mComposeWebClient;
    private ZComposeAttachmentView attachmentView;
    private ArrayList<String> mAttachments;
    public ArrayList<String> attachList = new ArrayList<>();
    private ScrollView mScrollView;
    /**
     * Height of the scroll view's content at the last Enter key, or -1 before the first one;
     * onEnterKey scrolls by the growth since then.
     */
    private int scrollHeight = -1;
    private SendOrSaveMailReceiver sendOrSavemailReceiver;
    Menu mMenu;
    private Groups mGroup;
    private String groupWallAccId = null;
    private boolean isDetailView;
    private String htmlContextText;
    private boolean isSentMailWithAttachment;
    /**
     * Contacts whose chips were taken out of the flow by startCollapse; getToMailIds and
     * getAllMailIds still count them as recipients until removeCollapse puts them back.
     */
    private ArrayList<ContactMembers> collapsedTo = new ArrayList<>();
    public boolean isToCollapsed = false;
    /**
     * Fixed values sent as the ISFROMGROUP and SOURCE properties of the analytics events.
     */
    private String isFromGroup = "TRUE";
    private String isFromAPPORShortCut = "APP";
    ArrayList<ContactMembers> dropDownList = new ArrayList<>();

    /**
     * The mode comes from the "entityType" key of args, not from feed_type, so args must carry
     * that key.
     */
    public static WriteMailFragment newInstance(Bundle args, int feed_type) {
        WriteMailFragment mailFragment = new WriteMailFragment();
        mailFragment.setArguments(args);
        return mailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so state such as collapsedTo,
        // mailContentString and pending actions survives rotation.
        setRetainInstance(true);

    }

    /**
     * The "thirdParty" value is read in configureToAddress as a ZUID to prefill one recipient; the
     * key is then cleared so a recreated view does not add it again.
     */
    public static WriteMailFragment newInstance(String param1) {
        WriteMailFragment fragment = new WriteMailFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The window resizes instead of panning when the keyboard opens, which is what lets
        // onkeyboardConfig measure the keyboard from the visible display frame.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_write_mail, container, false);
    }

    @Override
    public void onUpdateGroup(Groups groups) {
        mGroup = groups;

        getArguments().putString("groupid", String.valueOf(groups.getGroupId()));
        getArguments().putParcelable("group", groups);
    }

    /**
     * First child of the activity's content view, used as the anchor for every Snackbar here.
     */
    public View getRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: the WebView starts loading its page before setSubject sets
        // htmlContextText, but the load finishes asynchronously on this same thread, so
        // onPageFinished runs after this method and still sees the prefilled body.
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        mailAttachmentView = (FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view);
        mailAttachmentView.setVisibility(View.GONE);
        if (getArguments() != null) {
            if (getArguments().containsKey("entityId")) {
                // Looks up the group wall row whose postId equals the "entityId" argument; that
                // row later supplies attachment ids, the group id for sending and the input for
                // the mail fetch.
                mGroupWall = (GroupWall) DataBaseManager.getInstance().getRow("GROUP_WALL", "postId =? ", new String[]{String.valueOf(getArguments().getString("entityId"))});
            }

            try {
                if (getArguments().containsKey("MailContentObject")) {
                    mailContentObject = getArguments().getParcelable("MailContentObject");
                    if (mailContentObject != null && mailContentObject.getMailAttachment() != null) {
                        // The read-only attachment strip for the original mail is shown only when
                        // that mail has at least one attachment.
                        mailAttachmentView.setVisibility(!mailContentObject.getMailAttachment().isEmpty() ? View.VISIBLE : View.GONE);
                        mailAttachmentView.setMailContentAttachments(mailContentObject.getMailAttachment(), mGroupWall.getId(), mGroupWall.getGroupId(), mGroupWall.getType(), mailContentObject.getMsgID());
                    }
                }
            } catch (ServiceConfigurationError e) {
                e.printStackTrace();
            }
            if (getArguments().containsKey("GroupWallAccID")) {
                groupWallAccId = getArguments().getString("GroupWallAccID");
            }
            if (getArguments().containsKey(IS_SENT_MAIL_WITH_ATTACHMENT))
                isSentMailWithAttachment = getArguments().getBoolean(IS_SENT_MAIL_WITH_ATTACHMENT);

            // getInt yields 0 when the key is absent, which matches no case in setMailAddresses or
            // setSubject and sends in compose mode.
            mailFeedType = getArguments().getInt("entityType");
        }
        fromMailTXT = (TextView) getView().findViewById(R.id.from_mail_textview);
        subjectEditTXT = (EditText) getView().findViewById(R.id.subject);
        attachmentView = (ZComposeAttachmentView) getView().findViewById(R.id.mail_compose_attachment);
        // Records the attachment view's layout height on every layout pass; onkeyboardConfig adds
        // it to the scroll offset.
        attachmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                attachmentViewHeight = attachmentView.getLayoutParams().height;
            }
        });
        configureComposeWebview();
        mScrollView = (ScrollView) getView().findViewById(R.id.web_scroll_view);
        configureToAddress();
        setMailAddresses();
        try {
            // Either a passed mail prefills subject and body, or, with only a group wall and
            // account id, the mail is fetched; any exception here is swallowed so the screen still
            // opens.
            if (mailContentObject != null) {
                setSubject(mailContentObject);
            } else if (mGroupWall != null && groupWallAccId != null) {
                doMailAPICall();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.attachment));
        AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu reference is kept on the fragment; the inflated menu supplies the home, attach
        // and send items handled in onOptionsItemSelected.
        mMenu = menu;
        inflater.inflate(R.menu.menu_status_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    private void configureComposeWebview() {
        // JavaScript must be on because every exchange with the compose page goes through
        // javascript: URLs and the JSObject bridge, exposed to the page as "JSObjectInterface".
        mailContentWebView = (MailComposeWebview) getView().findViewById(R.id.message_body);
        mailContentWebView.setVisibility(View.VISIBLE);
        mailContentWebView.getSettings().setJavaScriptEnabled(true);
        mailContentWebView.getSettings().setLightTouchEnabled(true);
        mailContentWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mailContentWebView.addJavascriptInterface(new JSObject(), "JSObjectInterface");
        mailContentWebView.loadUrl("file:///android_asset/compose_mail.html");
        // The client is attached after loadUrl, but before the page can finish loading, so its
        // onPageFinished still runs for the compose page.
        mComposeWebClient = new ComposeWebClient();
        mailContentWebView.setWebViewClient(mComposeWebClient);
        mailContentWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the raw screen Y of the last touch and returns false so the WebView still
                // handles the touch; onkeyboardConfig uses the value to scroll the caret above the
                // keyboard.
                touchY = (int) event.getRawY();
                return false;
            }
        });

        onkeyboardConfig();
    }

    private void configureToAddress() {
        // The flow holds recipient chips with the input as its last child: chips are inserted at
        // childCount - 1 and the address readers skip the last child.
        composeToAddressFlow = (FlowLayout) getView().findViewById(R.id.compose_to_address);
        toAddressComplete = (SearchAutoComplete) getView().findViewById(R.id.to_address_complete);
        toAddressComplete.setCommunicationFragment(this, composeToAddressFlow);
        // Suggestions appear after one typed character, filtered from the contact list the API
        // singleton already holds.
        toAddressComplete.setThreshold(1);
        dropDownList = ZStreamsAPI.getInstance().getContacts();
        toAddressAdapter = new ComposeMailDropDownAdapter(dropDownList, getActivity(), composeToAddressFlow, toAddressComplete, "to");
        toAddressComplete.setAdapter(toAddressAdapter);
        toAddressComplete.setHint(getResources().getString(R.string.toLabel));
        // The "To" hint shows only while the flow has fewer than two children, meaning no chip
        // besides the input.
        composeToAddressFlow.setOnViewChangedListener(new FlowLayout.OnViewChangedListener() {
            @Override
            public void onChildInserted() {
                if (composeToAddressFlow.getChildCount() < 2) {
                    toAddressComplete.setHint(getResources().getString(R.string.toLabel));
                } else {
                    toAddressComplete.setHint("");
                }
            }

            @Override
            public void onChildrenChanged() {
                if (composeToAddressFlow.getChildCount() < 2) {
                    toAddressComplete.setHint(getResources().getString(R.string.toLabel));
                } else {
                    toAddressComplete.setHint("");
                }
            }
        });
        setCollapse();
        // A blank email on the looked-up contact adds no chip; otherwise a chip is made whose
        // names are all the email address, keeping the contact's user id for its avatar.
        String thirdPartyid = getArguments().getString("thirdParty");
        if (thirdPartyid != null) {
            ContactMembers member = ContactLoader.getContact("ZUID", thirdPartyid);
            if (member != null) {
                if (member.getEmailId().trim() == null || member.getEmailId().trim().isEmpty()) {
                    return;
                }
                ContactMembers newContact = new ContactMembers(member.getEmailId().trim(), member.getEmailId().trim(), member.getEmailId().trim(), "", member.getUserId());
                addContactElement(composeToAddressFlow, newContact);
            }
        }
        getArguments().putString("thirdParty", null);
    }


    /**
     * Tapping the flow focuses the input and forces the keyboard open. Losing focus commits typed
     * text and, with at least two chips, collapses all chips after the first into one "+N" view.
     * Regaining focus expands them again; isToCollapsed keeps the two steps paired so neither runs
     * twice.
     */
    public void setCollapse() {
        composeToAddressFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAddressComplete.requestFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {}
            }
        });
        toAddressComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !isToCollapsed) {
                    onToAddressFocusLost();
                    // Three or more children means at least two chips plus the input, so there is
                    // something to fold behind the first chip.
                    if (composeToAddressFlow.getChildCount() >= 3) {
                        collapsedTo = getCollapsableData(composeToAddressFlow);
                        if (collapsedTo.size() > 0) {
                            startCollapse(composeToAddressFlow);
                            isToCollapsed = true;
                        }
                    }

                } else if (hasFocus && isToCollapsed) {
                    removeCollapse(composeToAddressFlow, collapsedTo);
                    isToCollapsed = false;
                }
            }
        });
    }

    /**
     * Commits the text left in the input as a chip if it is a full email address per
     * Patterns.EMAIL_ADDRESS; the input is cleared either way, so invalid leftovers are dropped.
     */
    private void onToAddressFocusLost() {
        try {
            String last = toAddressComplete.getEditableText().toString();
            if (Patterns.EMAIL_ADDRESS.matcher((last.substring(0, last.length()))).matches()) {
                ContactMembers newContact = new ContactMembers(last.substring(0, last.length()), last.substring(0, last.length()), last.substring(0, last.length()), "");
                addContactElement(composeToAddressFlow, newContact);
                toAddressComplete.setText("");
            } else {
                toAddressComplete.setText("");
            }
        } catch (Exception e) {}
    }

    /**
     * Reads every chip from index 1 on, skipping index 0, which stays visible, and any non-chip
     * such as the input. For chips A, B, C plus the input, the result is [B, C].
     */
    public ArrayList<ContactMembers> getCollapsableData(FlowLayout flowLayout) {
        int chipCount = flowLayout.getChildCount();
        ArrayList<ContactMembers> removedItem = new ArrayList<>();
        for (int i = 1; i < chipCount; i++) {
            if (flowLayout.getChildAt(i) instanceof ChipRootView) {
                Contact chip = ((ChipRootView) flowLayout.getChildAt(i)).getDataForView();
                removedItem.add(new ContactMembers(chip.getFirstName(), chip.getLastName(), chip.getEmail(), "", chip.getKey()));
            }
        }
        return removedItem;
    }

    /**
     * The second argument of removeViews is a count: with chips A, B, C plus the input, childCount
     * is 4, so end is 2 and B and C are removed, leaving [A, "+2", input]. getCollapsableData must
     * have been called first, because the removed views are gone afterwards.
     */
    public void startCollapse(FlowLayout flowLayout) {
        int childCount = flowLayout.getChildCount();
        int start = 1;
        int end = childCount - 2;
        flowLayout.removeViews(start, end);

        LinearLayout collapsedChip = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.include_collapsed_chip_count, flowLayout, false);
        ((TextView) collapsedChip.findViewById(R.id.name)).setText("+" + end);
        flowLayout.addView(collapsedChip, 1);

    }

    /**
     * Removes the "+N" view at index 1 and re-adds each saved contact before the input, so the
     * original order returns after A. The list is then cleared so the same contacts are not
     * counted twice.
     */
    public void removeCollapse(FlowLayout flowLayout, ArrayList<ContactMembers> collapsedItems) {
        try {
            flowLayout.removeViewAt(1);
            for (ContactMembers item : collapsedItems) {
                addContactElement(flowLayout, item);
            }
            collapsedItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards any text typed in the input; unlike onToAddressFocusLost it never turns a valid
     * address into a chip.
     */
    public void checkEmailAddressFields() {
        if (toAddressComplete.getEditableText().toString().trim().length() > 0) {
            if (Patterns.EMAIL_ADDRESS.matcher(toAddressComplete.getEditableText().toString().trim()).matches()) {
                Debug.print(new String());
            }
            toAddressComplete.getEditableText().clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is in the arguments, which outlive the view, so a send that was in progress
        // shows its dialog again after the fragment comes back.
        if (getArguments().getBoolean(SHOW_LOADER)) {
            showLoader();
        } else {
            dismissLoader();
        }
    }

    private void setMailAddresses() {
        // The sender is always the signed-in user; only reply (1) and reply all (2) prefill
        // recipients, and all of them go into the single To flow.
        fromMailTXT.setText(ZStreamsPref.getInstance().getUserEmailId());
        switch (mailFeedType) {
            case 1:
                loadToAddress();
                break;
            case 2:
                loadFromAddress();
                loadToAddress();
                loadCcAndBccAddress();
                break;
            case 3:
                break;
        }

    }


    private void loadFromAddress() {
        if (mailContentObject != null && mailContentObject.getReplyFrom() != null) {
            if (mailContentObject.getReplyFrom().length() > 0) {
                String[] addresses = mailContentObject.getReplyFrom().toString().split(",");
                for (String address : addresses) {
                    Pattern pattern
                            = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+");
                    Matcher matcher = pattern.matcher(address);
                    while (matcher.find()) {
                        boolean alreadyPresent = false;
                        ArrayList<String> mailIds = getToMailIds();
                        for (String tempMailId : mailIds) {
                            if (matcher.group().trim().equalsIgnoreCase(tempMailId.trim())) {
                                alreadyPresent = true;
                                break;
                            }
                        }
                        if (!alreadyPresent) {
                            ContactMembers existingMember = ContactLoader.getContact("EMAIL_ID", matcher.group());
                            if(existingMember== null){
                                existingMember = new ContactMembers(matcher.group(), matcher.group(), matcher.group(), "");
                            }
                            addContactElement(composeToAddressFlow, existingMember);
                        }
                    }
                }
            }
        }
    }


    /**
     * Same extraction and duplicate rule as loadFromAddress, applied to the original reply-to
     * field.
     */
    private void loadToAddress() {
        if (mailContentObject != null && mailContentObject.getReplyTo() != null) {
            if (mailContentObject.getReplyTo().length() > 0) {
                String[] addresses = mailContentObject.getReplyTo().toString().split(",");
                for (String address : addresses) {
                    Pattern pattern
                            = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+");
                    Matcher matcher = pattern.matcher(address);
                    while (matcher.find()) {
                        boolean alreadyPresent = false;
                        ArrayList<String> mailIds = getToMailIds();
                        for (String tempMailId : mailIds) {
                            if (matcher.group().trim().equalsIgnoreCase(tempMailId.trim())) {
                                alreadyPresent = true;
                                break;
                            }
                        }
                        if (!alreadyPresent) {
                            ContactMembers existingMember = ContactLoader.getContact("EMAIL_ID", matcher.group());
                            if(existingMember== null){
                                existingMember = new ContactMembers(matcher.group(), matcher.group(), matcher.group(), "");
                            }
                            addContactElement(composeToAddressFlow, existingMember);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the original CC addresses the same way as loadFromAddress, so addresses already added
     * from the sender or reply-to fields are skipped.
     */
    private void loadCcAndBccAddress() {
        if (mailContentObject != null && mailContentObject.getReplyCC() != null) {
            if (mailContentObject.getReplyCC().length() > 0) {
                String[] addresses = mailContentObject.getReplyCC().toString().split(",");
                for (String address : addresses) {
                    Pattern pattern
                            = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+");
                    Matcher matcher = pattern.matcher(address);
                    while (matcher.find()) {
                        boolean alreadyPresent = false;
                        ArrayList<String> mailIds = getToMailIds();
                        for (String tempMailId : mailIds) {
                            if (matcher.group().trim().equalsIgnoreCase(tempMailId.trim())) {
                                alreadyPresent = true;
                                break;
                            }
                        }
                        if (!alreadyPresent) {
                            ContactMembers existingMember = ContactLoader.getContact("EMAIL_ID", matcher.group());
                            if(existingMember== null){
                                existingMember = new ContactMembers(matcher.group(), matcher.group(), matcher.group(), "");
                            }
                            addContactElement(composeToAddressFlow, existingMember);
                        }
                    }
                }
            }
        }
        // BCC pieces are not passed through the regex: the trimmed piece is compared for
        // duplicates, but the untrimmed piece is used for the contact lookup and the new chip.
        if (mailContentObject != null && mailContentObject.getBcc() != null) {
            if (mailContentObject.getBcc().length() > 0) {
                String[] addresses = mailContentObject.getBcc().toString().split(",");
                for (String address : addresses) {
                    boolean alreadyPresent = false;
                    ArrayList<String> mailIds = getToMailIds();
                    for (String tempMailId : mailIds) {
                        if (address.trim().equalsIgnoreCase(tempMailId.trim())) {
                            alreadyPresent = true;
                            break;
                        }
                    }
                    if (!alreadyPresent) {
                        ContactMembers existingMember = ContactLoader.getContact("EMAIL_ID", address);
                        if(existingMember== null){
                            existingMember = new ContactMembers(address, address, address, "");
                        }
                        addContactElement(composeToAddressFlow, existingMember);
                    }
                }
            }
        }
    }

    /**
     * Fetches the group wall's mail by its last message id. On success it only records an
     * analytics event whose action depends on isDetailView; the returned array is not read, and
     * failures are ignored.
     */
    private void doMailAPICall() {

        ZStreamsAPI.getInstance().onMailAPI(mGroupWall, groupWallAccId, mGroupWall.getLastMsgID(),
                new StreamsCallBack<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray result) {
                        String action;
                        if (isDetailView)
                            action = "Detailpage_Mail_Viewed";
                        else {
                            action = "Streams_Via_Mail";
                        }
                        String state  = ZStreamsPref.getInstance().getState();
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("MODULE", state.toUpperCase());
                        properties.put("SOURCE", isFromAPPORShortCut);
                        properties.put("ENTITY", "MAIL");
                        properties.put("ISFROMGROUP", isFromGroup);
                        properties.put("HASNOTESCASES", action);
                        Log.d("Event tracking",action);
                        Log.d("Event tracking",state.toUpperCase());
                        SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Mail,properties);

                    }

                    @Override
                    public void onException(ApiException ex) {

                    }

                    @Override
                    public void onVolleyException(VolleyError error) {

                    }
                }, "FETCH MAIL", null, null);
    }

    /**
     * Sets the subject and fills htmlContextText by mode, with the body injected later by
     * onPageFinished. Mode 2 first formats the reply prefix, then replaces it with a literal "Re:
     * " subject. Mode 3 uses the forward prefix, and mode 4 keeps the subject and body unchanged
     * and turns the signature off.
     */
    private void setSubject(MailContent MailContent) {
        if (MailContent == null) return;
        switch (mailFeedType) {
            case 1:
                subjectEditTXT.setText(String.format(getResources().getString(R.string.replyShort), mailContentObject.getSubject()));
                setContentWithSignature(htmlText(MailContent.getSentTime()), htmlText(MailContent.getFROM()), MailContent);
                break;
            case 2:
                subjectEditTXT.setText(String.format(getResources().getString(R.string.replyShort), mailContentObject.getSubject()));
                subjectEditTXT.setText("Re: " + MailContent.getSubject());
                setContentWithSignature(htmlText(MailContent.getSentTime()), htmlText(MailContent.getFROM()), MailContent);

                break;
            case 3:
                subjectEditTXT.setText(String.format(getResources().getString(R.string.forwardShort), mailContentObject.getSubject()));
                setForwardMailContent(mailContentObject);
                break;
            case 4:
                subjectEditTXT.setText(MailContent.getSubject());
                htmlContextText = "<br>" + MailContent.getMailContent() + "<br>";
                if (MailContent.getHasInlineImage()) {
                    // JSONObject.quote turns the URL into a quoted, escaped JavaScript string
                    // literal, so the page function receives it as one argument.
                    mailContentWebView.loadUrl("javascript:showImage(" + JSONObject.quote(MailContent.getInlineImgExtUrl())
                            + "," + JSONObject.quote(MailContent.getInlineImgExtUrl()) + ")");
                }
                showSignature = false;
                break;
        }


    }

    private void setContentWithSignature(String lastModifiedTime, String userName, MailContent mail) {
        // Quoted-reply header above the original HTML; the date and sender arrive already
        // HTML-escaped from htmlText, and the angle brackets are written as character references
        // so they show as text.
        htmlContextText = "<br><br> ---- On " + lastModifiedTime + " &#60;" + userName + "&#62; wrote ----<br><br>" + mail.getMailContent();
        if (mail.getHasInlineImage()) {
            mailContentWebView.loadUrl("javascript:showImage(" + JSONObject.quote(mail.getInlineImgExtUrl())
                    + "," + JSONObject.quote(mail.getInlineImgExtUrl()) + ")");
        }
    }

    private void setForwardMailContent(MailContent mailContentObj) {

        // Builds a forward header block whose four fields are HTML-escaped before the original
        // mail's HTML is appended unchanged.
        htmlContextText = "<br><br>============ Forwarded message ============<br>From : " + htmlText(mailContentObj.getFROM())
                + "<br>To : " + htmlText(mailContentObj.getTo()) +
                "<br>Date : " + htmlText(mailContentObj.getSentTime()) + "<br>Subject : " + htmlText(mailContentObj.getSubject()) + "<br>============ Forwarded message ============<br><br>" + mailContentObj.getMailContent();
        if (mailContentObj.getHasInlineImage()) {
            mailContentWebView.loadUrl("javascript:showImage(" + JSONObject.quote(mailContentObj.getInlineImgExtUrl())
                    + "," + JSONObject.quote(mailContentObj.getInlineImgExtUrl()) + ")");
        }
    }

    private static String htmlText(Object value) {
        return value == null ? "null" : TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        id = item.getItemId();

        // Back in the toolbar first asks the page for its HTML; the discard decision happens later
        // in handleAction once the page replies.
        if (id == android.R.id.home) {
            getComposedContent(ACTION_BACK_BUTTON_CLICK);
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_attach) {
            // Opens the picker with the files already attached, and shows the attachment view only
            // while its list is non-empty.
            AttachmentLoader.onOpenListener(getActivity(), new AttachmentLoader.FileBackListener() {
                @Override
                public void onSendFile(ArrayList<String> attachmentArrayList) {

                    // HASMAIL is chosen from attachList, not from the attachment view's list.
                    String state ="";
                    if(attachList != null && !attachList.isEmpty()){

                        state = "MAIL_WITH_ATTCAHMENT";
                    }else {
                        state = "MAIL_NOT_ATTACHMENT";

                    }
                    String states = ZStreamsPref.getInstance().getState();
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("SOURCE", isFromAPPORShortCut);
                    properties.put("MODULE", states);
                    properties.put("ENTITY", "EVENTS");
                    properties.put("ISFROMGROUP", isFromGroup);
                    properties.put("HASMAIL", state);
                    Log.d("Event tracking",state);
                    Log.d("Event tracking",states.toUpperCase());

                    SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Mail,properties);
                    attachmentView.setList(attachmentArrayList);
                    attachmentView.setVisibility(attachmentArrayList.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onCloseFile(ArrayList<String> attachmentArrayList) {
                    attachmentView.setVisibility(attachmentArrayList.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }, attachmentView.getList());
            return true;

        } else if (id == R.id.action_send) {
            String state ="";
            if(attachList != null && !attachList.isEmpty()){

                state = "MAIL_WITH_ATTCAHMENT";
            }else {
                state = "MAIL_NOT_ATTACHMENT";

            }
            String states = ZStreamsPref.getInstance().getState();
            HashMap<String, String> properties = new HashMap<>();
            properties.put("SOURCE", isFromAPPORShortCut);
            properties.put("MODULE", states);
            properties.put("ENTITY", "EVENTS");
            properties.put("ISFROMGROUP", isFromGroup);
            properties.put("HASMAIL", state);
            Log.d("Event tracking",state);
            Log.d("Event tracking",states.toUpperCase());

            SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Mail,properties);
            // Commits any address still typed in the input before checking recipients, so an
            // address typed without a trailing comma still counts.
            hideKeyboard(getActivity());
            onToAddressFocusLost();
            if (getAllMailIds(composeToAddressFlow, collapsedTo).isEmpty()) {
                Toast.makeText(getContext(), "Please specify atleast one recipient", Toast.LENGTH_SHORT).show();

            } else if (subjectEditTXT.getText().toString().length() > 0) {
                showLoader();
                attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_MAIL);
                if (isOnline) {
                    // The upload listener may report several times; only the call with completed
                    // set acts. All uploads succeeding sends at once, while any failure asks
                    // whether to send anyway.
                    attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                        @Override
                        public void onAttachmentsChanged(HashSet<String> successFiles, HashSet<String> failedFiles, boolean completed) {
                            if (completed) {
                                if (failedFiles.isEmpty()) {
                                    dismissLoader();
                                    getComposedContent(ACTION_SEND_MAIL);
                                } else {
                                    // The dialog is built inside runOnUiThread so it is shown on
                                    // the main thread whatever thread the upload callback arrives
                                    // on.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getComposedContent(ACTION_SEND_MAIL);
                                                }
                                            });
                                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dismissLoader();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    // Offline, nothing is uploaded or sent; the loader is closed and a Snackbar
                    // reports it.
                    dismissLoader();
                    Snackbar NoInternetSnackbar = Snackbar
                            .make(getRootView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.action), null);

                    NoInternetSnackbar.show();
                }
            } else {
                dismissLoader();
                new ZAlertDialog.ZBuilder(getActivity())
                        .config()
                        .setTitle(getResources().getString(R.string.action_send))
                        .setContent(getResources().getString(R.string.send_without_subject))
                        .setIsCancelTouchOutside(false)
                        .setPositive(getResources().getString(R.string.Ok), new ZAlertDialog.IPositiveAction() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                dialog.dismiss();
                                showLoader();
                                attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_MAIL);
                                if (isOnline) {
                                    attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                                        @Override
                                        public void onAttachmentsChanged(HashSet<String> successFiles, HashSet<String> failedFiles, boolean completed) {
                                            if (completed) {
                                                if (failedFiles.isEmpty()) {
                                                    dismissLoader();
                                                    sendMailWithoutSubject();
                                                } else {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                            builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    sendMailWithoutSubject();
                                                                }
                                                            });
                                                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dismissLoader();
                                                                }
                                                            });
                                                            builder.create().show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    dismissLoader();
                                    Snackbar NoInternetSnackbar = Snackbar
                                            .make(getRootView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                                            .setAction(getResources().getString(R.string.action), null);

                                    NoInternetSnackbar.show();
                                }
                            }
                        })
                        .create()
                        .show();

            }


        }
        // Home and send also end here, so the superclass still sees those items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Email ids of every chip, skipping the last child (the input) and non-chips such as the "+N"
     * view, plus the collapsed contacts; the address loaders use it to avoid duplicates.
     */
    private ArrayList<String> getToMailIds() {
        ArrayList<String> toAdd = new ArrayList<>();
        if (composeToAddressFlow.getChildCount() > 1) {
            for (int i = 0; i < composeToAddressFlow.getChildCount() - 1; i++) {
                if (composeToAddressFlow.getChildAt(i) instanceof ChipRootView) {
                    Contact mData = ((ChipRootView) composeToAddressFlow.getChildAt(i)).getDataForView();
                    toAdd.add(mData.getEmailId());
                }
            }
        }
        if (!collapsedTo.isEmpty()) {
            for (ContactMembers items : collapsedTo) {
                toAdd.add(items.getEmailId());
            }
        }
        return toAdd;
    }

    /**
     * Comma-joins the same addresses and drops the trailing comma, so chips a and b plus collapsed
     * c give "a,b,c"; with no recipients it returns the empty string that the send check tests
     * for.
     */
    private String getAllMailIds(FlowLayout flowLayout, ArrayList<ContactMembers> collapsedToAdd) {
        String toAdd = "";
        if (flowLayout.getChildCount() > 1) {
            for (int i = 0; i < flowLayout.getChildCount() - 1; i++) {
                if (flowLayout.getChildAt(i) instanceof ChipRootView) {
                    Contact mData = ((ChipRootView) flowLayout.getChildAt(i)).getDataForView();
                    toAdd = toAdd + mData.getEmailId() + ",";
                }
            }
        }
        if (!collapsedToAdd.isEmpty()) {
            for (ContactMembers items : collapsedToAdd) {
                toAdd = toAdd + items.getEmailId() + ",";
            }
        }
        if (!toAdd.isEmpty())
            toAdd = toAdd.substring(0, toAdd.length() - 1);
        return toAdd;
    }

    public static void hideKeyboard(Activity activity) {
        // Any failure to hide the keyboard is only printed.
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
     * Runs on the UI thread, replaces a dialog that is already showing, records the flag in the
     * arguments and makes the dialog non-cancelable. If there is no activity the exception is
     * swallowed and nothing is shown.
     */
    private void showLoader() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pDialog != null && pDialog.isShowing()) {
                        dismissLoader();
                    }
                    getArguments().putBoolean(SHOW_LOADER, true);
                    pDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.send_three_dot), true);
                    pDialog.setCancelable(false);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * When the fragment is detached it posts to the application's current activity instead; the
     * arguments flag is cleared even if that fails.
     */
    private void dismissLoader() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    getArguments().putBoolean(SHOW_LOADER, false);
                    if (pDialog != null) pDialog.dismiss();
                });
            } else {
                StreamsApplication.getCurrentActivity().runOnUiThread(() -> {
                    getArguments().putBoolean(SHOW_LOADER, false);
                    if (pDialog != null) pDialog.dismiss();
                });
            }
        } catch (Exception e) {
            getArguments().putBoolean(SHOW_LOADER, false);
        }
    }

    @Override
    public void onNetWorkStatus(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void sendMailWithoutSubject() {
        getComposedContent(ACTION_SEND_MAIL_WITHOUT_SUBJECT);
    }

    /**
     * Runs after the page has reported its HTML, with the loader shown. Both send actions take the
     * same path because the subject was already confirmed. Back closes silently only when the body
     * is unchanged or unknown, there are no recipients, the subject is empty, nothing is attached
     * and the original mail has no attachment details. Otherwise it asks before discarding.
     */
    private void handleAction() {
        showLoader();
        if (mSelectedAction == ACTION_SEND_MAIL) {
            sendMailWithAttachment();
        } else if (mSelectedAction == ACTION_SEND_MAIL_WITHOUT_SUBJECT) {
            sendMailWithAttachment();

        } else if (mSelectedAction == ACTION_BACK_BUTTON_CLICK) {
            if ((mailContentString == null || initialContant == null || initialContant.equals(mailContentString))
                    && getAllMailIds(composeToAddressFlow, collapsedTo).isEmpty()
                    && subjectEditTXT.getText().toString().length() <= 0 && attachmentView.getAttachedFiles().size() <= 0
                    && (mailContentObject == null || mailContentObject.getMailAttachmentDetails().size() <= 0)) {
                dismissLoader();
                hideKeyboard(getActivity());
                getActivity().finish();
            } else {
                dismissLoader();
                new ZAlertDialog.ZBuilder(getActivity())
                        .config()
                        .setContent(getResources().getString(R.string.skip_mail))
                        .setPositive(getString(R.string.Ok), new ZAlertDialog.IPositiveAction() {
                            @Override
                            public void onPositive(Dialog dialog) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getActivity().finish();
                            }
                        })
                        .setNegative(getString(R.string.cancel), new ZAlertDialog.INegativeAction() {
                            @Override
                            public void onNegative(Dialog dialog) {
                                dialog.dismiss();

                            }
                        })
                        .create()
                        .show();
            }

        }
    }

    private String setSignature() {
        // getResources needs an attached fragment, so a detached fragment gets a shorter signature
        // with only the user's name.
        if (!isAdded() || getActivity() == null) {
            return "<html><body><signature><br><br>--<br>" + ZStreamsPref.getInstance().getFullName() + "<br>";
        }
        return "<html><body><signature><br><br>--<br>" + ZStreamsPref.getInstance().getFullName() + "<br>"
                + "<font color=\"#000000\"> Sent from <a href=\"https://www.mailapp.example/mail/streams-app.html\" " +
                "style=\"color:#1684FB; text-decoration:none\">" + getResources().getString(R.string.app_name) + "</a></font></signature></body></html>";
    }

    /**
     * The send action shows the loader and every other action dismisses it. The page's answer
     * reaches handleAction through putContent, which posts to the UI thread, so it always arrives
     * after mSelectedAction is set below. Offline, the request still goes ahead and a Snackbar is
     * shown as well.
     */
    private void getComposedContent(int action) {
        if (action == ACTION_SEND_MAIL) {
            showLoader();
        } else {
            dismissLoader();
        }

        mailContentWebView.loadUrl("javascript:getContent(" + true + ")");
        mSelectedAction = action;

        if (!isOnline) {
            Snackbar NoInternetSnackbar = Snackbar
                    .make(getRootView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.action), null);

            NoInternetSnackbar.show();
        }

    }

    /**
     * Only attachments with a feedAttachment are sent, so files without one are dropped here.
     */
    private void sendMailWithAttachment() {
        if (mSelectedAction < 0) return;
        List<String> fileName = new ArrayList<>();
        List<String> sN = new ArrayList<>();
        List<String> size = new ArrayList<>();
        List<String> uploadedPath = new ArrayList<>();
        List<Attachment> zAttachments = attachmentView.getAttachedFiles();
        List<app.feed.Attachment> attachments = new ArrayList<>();
        for (Attachment attachment : zAttachments) {
            if (attachment.feedAttachment != null) {

                fileName.add(attachment.feedAttachment.getUrl());
                sN.add(attachment.feedAttachment.getName());
                size.add(attachment.feedAttachment.getMimeType());
                uploadedPath.add(attachment.feedAttachment.getPath());
                attachments.add(attachment.feedAttachment);
            }
        }
        Debug.print("Attachments list ==> " + attachments);

        // Each original attachment detail is copied with its store into the name, its name into
        // the url, its size into the mime type and its path into the path.
        if (isSentMailWithAttachment) {
            if (mailContentObject.getMailAttachmentDetails() != null) {
                for (AttachmentDetails attachmentDetails : mailContentObject.getMailAttachmentDetails()) {
                    app.feed.Attachment uploadAttachment = new app.feed.Attachment();
                    uploadAttachment.setName(attachmentDetails.getAttachmentStore());
                    uploadAttachment.setUrl(attachmentDetails.getAttachmentName());
                    uploadAttachment.setMimeType(attachmentDetails.getAttachmentSize());
                    uploadAttachment.setPath(attachmentDetails.getAttachmentPath());
                    attachments.add(uploadAttachment);
                }
            }
        }
        Debug.print("Attachments list after ==> " + attachments);
        IntentFilter intentFilter = new IntentFilter(SendOrSaveMailReceiver.SEND_OR_SAVE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // Any earlier receiver is unregistered before a new one is registered, so only one
        // receiver is live and at most one result handler runs per send.
        if (sendOrSavemailReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendOrSavemailReceiver);
        }
        sendOrSavemailReceiver = new SendOrSaveMailReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sendOrSavemailReceiver, intentFilter);

        Activity baseActivity = DimenUtils.getActivity(getActivity());
        //Create intent
        Intent intent = new Intent(baseActivity, SendMailService.class);
        intent.putExtra("userEmailId", ZStreamsPref.getInstance().getUserEmailId());
        if (composeToAddressFlow != null)
            intent.putExtra("toMailId", getAllMailIds(composeToAddressFlow, collapsedTo));
        intent.putExtra("ccMailId", "");
        intent.putExtra("bccMailId", "");
        intent.putExtra("subject", subjectEditTXT.getText().toString());
        intent.putExtra("contentStr", "");
        if (mailContentString != null)
            intent.putExtra("contentStr", mailContentString);
        // Passes the list as Serializable; the ArrayList built above satisfies the cast.
        intent.putExtra("AttachmentArrayList", (Serializable) attachments);


        // The request host is built from the data-center domain stored in preferences and passed
        // through ApiCall.transformUrl before being handed to the service.
        intent.putExtra("apiURL", ApiCall.transformUrl("https://mail." + ZStreamsPref.getInstance().getDclBody() + "/mail/MailAPI?action=sendMailWithAttachment&mailFormat=2"));

        intent.putExtra("mMAILID", "");
        String msgID = "";
        if (mailContentObject != null)
            msgID = mailContentObject.getMsgID();
        intent.putExtra("mMessageID", msgID);
        intent.putExtra("isDraftedMail", false);
        intent.putExtra("refHeader", "");
        intent.putExtra("inReplyTo", "");
        intent.putExtra("groupId", mGroupWall == null ? null : mGroupWall.getGroupId());
        switch (mailFeedType) {
            case 1:
                intent.putExtra("mode", "reply");
                break;
            case 2:
                intent.putExtra("mode", "replyall");

                break;
            case 3:
                intent.putExtra("mode", "fwdi");

                break;
            case 4:
                intent.putExtra("mode", "editAsNew");

                break;
            case 5:
                intent.putExtra("mode", "compose");

                break;
            default:
                intent.putExtra("mode", "compose");

        }
        getActivity().startService(intent);
        // Cleared so that another reply from the page without a new send action does nothing.
        mSelectedAction = -1;
    }

    @Override
    public void onDestroy() {
        // Without this the LocalBroadcastManager would keep a reference to the receiver after the
        // fragment is gone.
        if (sendOrSavemailReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendOrSavemailReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }


    private class JSObject {
        @JavascriptInterface
        public void putContent(String content) {
            Debug.print("Mail Content html ==>  " + content);
            mailContentString = content;
            // Posting moves handleAction onto the UI thread, where its dialogs and views can be
            // touched.
            mailContentWebView.post(() -> handleAction());
        }

        @JavascriptInterface
        public void putContentInitial(String content) {
            // Sets both fields to the same HTML so the body starts as unedited.
            mailContentString = content;
            initialContant = content;

        }

        @JavascriptInterface
        public void onEnterKey() {
            // The first Enter only records the content height; later ones scroll by the growth
            // since the previous Enter. For example, 800 then 860 scrolls down 60 pixels and
            // stores 860.
            Runnable run = new Runnable() {
                public void run() {
                    if (scrollHeight == -1) {
                        scrollHeight = mScrollView.getChildAt(0).getHeight();
                    } else {
                        mScrollView.smoothScrollTo(0,
                                mScrollView.getScrollY()
                                        + (mScrollView.getChildAt(0).getHeight()
                                        - scrollHeight));
                        scrollHeight = mScrollView.getChildAt(0).getHeight();
                    }
                }
            };

            getActivity().runOnUiThread(run);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the loader flag into the saved state alongside the arguments.
        outState.putBoolean(SHOW_LOADER, getArguments().getBoolean(SHOW_LOADER));
    }

    public class SendOrSaveMailReceiver extends BroadcastReceiver {
        public static final String SEND_OR_SAVE = "SendOrSaveMailReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra("SendMailResponse");
            // A reply counts as success only if it is non-empty, not "failure" and contains no
            // "error".
            if (response != null && response.length() > 0 && !response.equals("failure") && !response.contains("error")) {

                // Hiding the keyboard throws when no view has focus; the catch covers that, and
                // the activity is still finished below.
                try {
                    android.widget.Toast.makeText(getActivity(), R.string.mailSuccess, Toast.LENGTH_SHORT).show();
                    Snackbar.make(getRootView(), getResources().getString(R.string.mailSuccess), Snackbar.LENGTH_SHORT)
                            .setAction(getResources().getString(R.string.action), null).show();
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAdded() && getActivity() != null) {
                    getActivity().finish();
                }

            } else {
                // On failure the loader closes; the "not sent" toast appears only when the device
                // reports a network connection.
                dismissLoader();
                if (NetworkUtil.isOnline()) {
                    android.widget.Toast.makeText(getActivity(), R.string.mail_not_send, Toast.LENGTH_SHORT).show();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });

                }
            }
        }
    }

    private void onkeyboardConfig() {
        // The listener sits on the activity content view for the life of the window, so it returns
        // early once this fragment's view is gone.
        final View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (getView() == null) return;
                ScrollView mScrollView = (ScrollView) getView().findViewById(R.id.web_scroll_view);

                keyBoardHeight = 0;
                if (keyBoardHeight > 100) {
                    return;
                }

                Rect r = new Rect();
                mScrollView.getWindowVisibleDisplayFrame(r);

                // Keyboard height is the root height minus the visible frame height, less the
                // status bar. For example, 2000 - 1100 - 60 = 840; a difference above 100 pixels
                // counts as a keyboard.
                int heightDiff = mScrollView.getRootView().getHeight() - (r.bottom - r.top);


                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                if (resourceId > 0) {
                    heightDiff -= getResources().getDimensionPixelSize(resourceId);
                }

                if (heightDiff > 100) {
                    keyBoardHeight = heightDiff;
                }

                // Scrolls only while the body has focus and the last touch was lower than the
                // keyboard height. With touchY 1500, a keyboard of 840 and an attachment height of
                // 0, it scrolls by 660.
                if (keyBoardHeight > 300 && touchY != -1) {
                    if (mailContentWebView.hasFocus() && keyBoardHeight < touchY && mailContentWebView.hasFocus()) {
                        int scrollBy = touchY - keyBoardHeight + attachmentViewHeight;
                        if (zDx != scrollBy)
                            mScrollView.smoothScrollBy(0, scrollBy);
                    }
                }
            }
        });
    }


    public class ComposeWebClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            // Injected only after the page has loaded, because the page's functions do not exist
            // before then; body first, then signature.
            if (htmlContextText != null) {
                mailContentWebView.loadUrl("javascript:setMailContent(" + JSONObject.quote(htmlContextText) + ")");
            }
            if (showSignature) {
                mailContentWebView.loadUrl("javascript:setMailSignature(" + JSONObject.quote(setSignature()) + ")");
            }
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Sub-frame loads are blocked. A main-frame navigation, such as a tapped link, opens
            // in an external app and the compose page stays loaded; a missing handler app is only
            // logged.
            if (!request.isForMainFrame()) {
                return true;
            }

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
            try {
                getContext().startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older overload opens only https URLs externally and blocks every other URL,
            // leaving the page in place.
            if (url.startsWith("https://")) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(webIntent);
            }
            return true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        if (v instanceof ChipRootView) {
            FlowLayout parent = null;
            ChipRootView child = (ChipRootView) v;
            if (((ChipRootView) v).getDataForView() != null) {
                if (isToCollapsed) {
                    toAddressComplete.requestFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } catch (Exception e) {

                    }
                }
                parent = composeToAddressFlow;
            }

            if (child.isSelected()) {
                // parent stays null when the chip has no contact data, so such a chip is never
                // removed.
                if (parent != null) {
                    parent.removeView(v);
                }

            } else {
                if (isAnyChipSelected()) {
                    unSelectAllChipsExcept(v);
                }
                ((AvatarView) v.findViewById(R.id.chip_image)).setImageResource(R.drawable.close_main);
                child.setSelected(true);
            }


        }
    }

    /**
     * True if any chip in the To flow is selected; the input and the "+N" view are not chips and
     * are ignored.
     */
    public boolean isAnyChipSelected() {
        if (composeToAddressFlow.getChildCount() > 0) {
            for (int i = 0; i < composeToAddressFlow.getChildCount(); i++) {
                if ((composeToAddressFlow.getChildAt(i) instanceof ChipRootView)) {
                    if (composeToAddressFlow.getChildAt(i).isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Restores the avatar from the URL stored on the chip and deselects it. It stops after the
     * first match, since onClick lets only one chip be selected at a time. If loading the URL
     * throws, the close icon is shown as the placeholder.
     */
    public void unSelectAllChipsExcept(View v) {
        if (composeToAddressFlow.getChildCount() > 0) {
            for (int i = 0; i < composeToAddressFlow.getChildCount(); i++) {
                if ((composeToAddressFlow.getChildAt(i) instanceof ChipRootView)) {
                    if (composeToAddressFlow.getChildAt(i).isSelected()) {
                        if (v != composeToAddressFlow.getChildAt(i)) {
                            AvatarView avatarView = ((AvatarView) composeToAddressFlow.getChildAt(i).findViewById(R.id.chip_image));
                            try {
                                String imageURL = (String) composeToAddressFlow.getChildAt(i).getTag(R.id.TAG_VIEW_URL);
                                Glide.with(getContext())
                                        .load(imageURL)
                                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                                        .fitCenter()
                                        .into(avatarView);
                                composeToAddressFlow.getChildAt(i).invalidate();
                            } catch (Exception e) {
                                Glide.with(getContext())
                                        .load("close")
                                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.close_main))
                                        .fitCenter()
                                        .into(avatarView);
                            }
                            composeToAddressFlow.getChildAt(i).setSelected(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every branch returns true, so callers always treat the draft as edited.
     */
    public boolean onEdited() {
        try {
            if (!getAllMailIds(composeToAddressFlow, collapsedTo).isEmpty()) {
                return true;
            } else if (subjectEditTXT.getText().toString().length() > 0) {
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }


    }


    /**
     * Removes the child just before the last one, the newest chip, and does nothing when the flow
     * holds only the input.
     */
    public void signalToClearPreviousChip(FlowLayout flowLayout) {
        if (flowLayout.getChildCount() > 1)
            flowLayout.removeViewAt(flowLayout.getChildCount() - 2);
    }

    @Override
    public void onTextChanged(FlowLayout bindingLayout, SearchAutoComplete view, CharSequence s, int start, int before, int count) {
        if (count == 1 && before == 0 && (s.charAt(start) == ' ' || s.charAt(start) == ',')) {
            String last = view.getEditableText().toString();
            if (Patterns.EMAIL_ADDRESS.matcher((last.substring(0, last.length() - 1))).matches()) {
                ContactMembers newContact = new ContactMembers(last.substring(0, last.length() - 1), last.substring(0, last.length() - 1), last.substring(0, last.length() - 1), "");
                addContactElement(bindingLayout, newContact);
                view.setText("");
            }
        }
    }

    public void afterTextChanged() {
    }




    /**
     * An avatar URL is built only when the contact has a user id; otherwise Glide gets null and
     * shows the placeholder. The URL is stored as a view tag so the avatar can be reloaded after
     * deselection.
     */
    private ChipRootView inflateContactElement(FlowLayout layout, ContactMembers data) {
        ChipRootView chipRootView = (ChipRootView) LayoutInflater.from(getContext()).inflate(R.layout.include_chip_view_layout, layout, false);
        ((TextView) chipRootView.findViewById(R.id.name)).setText(data.getFullName());
        AvatarView avatarView = chipRootView.findViewById(R.id.chip_image);
        GlideUrl url = null;
        if (!TextUtils2.isEmptySequence(data.getUserId())) {
            url = ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false, String.valueOf(data.getUserId()));
        }
        chipRootView.setTag(R.id.TAG_VIEW_URL, url);
        Glide.with(getContext())
                .load(url)
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                .fitCenter()
                .into(avatarView);
        return chipRootView;
    }

    /**
     * Inserts at childCount - 1 so the new chip goes before the input and the input stays last;
     * taps go to this fragment's onClick.
     */
    public void addContactElement(FlowLayout layout, ContactMembers data){
        ChipRootView view = inflateContactElement(layout, data);
        view.setDataForView(new Contact(data.getDisplayName(), data.getFullName(), data.getEmailId(), "", data.getUserId()));
        view.setOnClickListener(this);
        layout.addView(view, layout.getChildCount() - 1);
    }
}
