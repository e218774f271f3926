/*
 * Runs a mail compose screen: a row of recipient chips with contact autocomplete, a subject field,
 * an image attachment row and an HTML body edited inside a WebView page loaded from the app's
 * assets. Opening arguments choose a new mail or a reply, reply-all, forward or edit-as-new of a
 * passed message, which pre-fills the subject, quoted body and recipient chips. The body reaches
 * Java only through the JavaScript bridge: both send and back ask the page for its content, and
 * the bridge's putContent then runs confirmDiscard, which either starts SendMailService or decides
 * whether the screen may close. A local broadcast receiver registered at send time handles the
 * outcome, and a "loader" flag kept in the fragment arguments lets the progress dialog be restored
 * on resume.
 */
package compose;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.common.dialog.DialogBase;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.services.SendMailService;
import com.zoho.mail.streams.view.ChipRootView;
import com.zoho.mail.streams.view.FlowLayout;
import com.zoho.mail.streams.view.MailComposeWebview;
import com.zoho.mail.streams.view.SearchAutoComplete;
import com.zoho.mail.streams.widget.AvatarView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.feed.Attachment;
import app.feed.Contact;
import app.feed.Group2;
import app.feed.Message2;
import app.feed.Note;
import app.feed.Profile;
import app.feeds.BaseNetworkFragment;
import app.members.MemberListAdapter;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;
import app.feed3.ContactStore;
import app.store.StreamDatabaseHelper;
import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;
import app.files.DimenUtils;
import app.files.Logger2;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.attachments.FilePathResolver;
import streams.preference.StreamsPrefs;

import java.io.File;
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
 * Acts as its own click listener for recipient chips and as the chip input listener of the address
 * field, so chip creation, selection, collapse and removal all go through this class.
 */
@SuppressLint("ParcelCreator")
public class ComposeMailFragment extends BaseNetworkFragment implements View.OnClickListener, View.OnFocusChangeListener, SwipeRefreshLayout.OnRefreshListener, SearchAutoComplete.ChipInputListener {

    /**
     * True while every chip after the first has been moved into extraRecipients and replaced by a
     * "+N" view; the next focus gain on the address field puts them back.
     */
    public boolean chipFocusPending;
    ProgressDialog progressDialog;
    /**
     * Height in pixels of the soft keyboard as last measured by the global layout listener, or 0
     * when the measured gap is 100 pixels or less.
     */
    public int keyboardHeight;
    /**
     * Raw screen Y of the last touch on the mail body; the keyboard listener scrolls so this point
     * ends up above the keyboard.
     */
    public int touchY;
    /**
     * Layout height of the attachment row, refreshed on each layout pass and added to the keyboard
     * scroll distance.
     */
    public int attachmentHeight;
    /**
     * Last scroll distance applied by the keyboard listener, so repeated layout passes with the
     * same numbers do not scroll again.
     */
    int lastScrollTarget;
    Menu menu;
    /**
     * Action waiting for the page's content callback: 1 sends after uploads, 2 sends after the
     * no-subject prompt, 3 checks whether leaving discards changes, and -1 means nothing is
     * pending.
     */
    private int pendingAction = -1;
    /**
     * Cleared only for edit-as-new (entityType 4), which stops onPageFinished from adding a
     * signature.
     */
    private boolean showSignature = true;
    private ComposeMailFragment.MailWebClient webClient;
    /**
     * Compose mode read from the "entityType" argument: 1 reply, 2 reply-all, 3 forward, 4
     * edit-as-new, anything else a new mail.
     */
    private int entityType;
    private FlowLayout toChipLayout;
    private boolean fromDetailPage;
    private Note group;
    private Group2 groupInfo;
    /**
     * Updated only by onConnectionChanged and false until the first callback, so a send before
     * that callback is treated as offline.
     */
    private boolean networkAvailable;
    private FeedAttachmentView feedAttachmentView;
    private ScrollView scrollView;
    private MailComposeWebview messageWebView;
    private SendMailReceiver sendReceiver;
    private SearchAutoComplete toAddressView;
    private EditText subjectField;
    /**
     * Taken from the "GroupWallAccID" argument; fetchMail runs only when this and the group are
     * both set and no message object was passed.
     */
    private String groupWallAccId = null;
    private Message2 mailContent;
    /**
     * Height of the scroll view's content at the previous Enter key, or -1 before the first Enter.
     */
    private int savedContentHeight = -1;
    /**
     * Chips hidden behind the "+N" view; recipient lists are built from the visible chips plus
     * this list, so collapsing never drops an address.
     */
    private ArrayList<Contact> extraRecipients = new ArrayList<>();
    private TextView fromMailTextView;
    private ZComposeAttachmentView attachmentView;
    /**
     * HTML placed before the signature when the page finishes loading; set by the reply, forward
     * and edit-as-new paths of populateFromMail.
     */
    private String quotedText;
    private String fromGroupFlag = "TRUE";
    private String source = "APP";
    /**
     * Body as first reported by the page; confirmDiscard compares content against it to tell
     * whether the body was edited.
     */
    private String initialContent;
    private String content = "";
    /**
     * From the "isSentMailWithAttachment" argument; when set, sendMail appends extra Attachment
     * entries built from the message's recipient profiles.
     */
    private boolean sentWithAttachment;
    private MemberListAdapter toAdapter;
    public ArrayList<String> attachmentNames = new ArrayList<>();
    ActivityResultLauncher<PickVisualMediaRequest> attachmentPicker;
    ArrayList<Contact> recipients;

    public ComposeMailFragment() {
        // Result launchers must be registered before the fragment is started, so the photo picker
        // is registered here; the picked Uri goes to onMediaPicked, which also receives null when
        // nothing is picked.
        attachmentPicker = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onMediaPicked(uri));
        // Replaced in initToField by the contact members that feed the autocomplete adapter.
        recipients = new ArrayList<>();
    }

    private void initWebView() {
        messageWebView = (MailComposeWebview) getView().findViewById(R.id.message_body);
        messageWebView.setVisibility(View.VISIBLE);
        // JavaScript is needed both for the bridge calls from the page and for the javascript:
        // URLs this class loads to push quoted text, signature and images into the page.
        messageWebView.getSettings().setJavaScriptEnabled(true);
        messageWebView.getSettings().setLightTouchEnabled(true);
        messageWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The page reaches JsBridge under this name; its methods are the only route by which the
        // body text reaches Java.
        messageWebView.addJavascriptInterface(new JsBridge(), "JSObjectInterface");
        // Loading is asynchronous, so the quoted text and signature are injected later in
        // MailWebClient.onPageFinished rather than here.
        messageWebView.loadUrl("file:///android_asset/compose_mail.html");
        webClient = new MailWebClient();
        messageWebView.setWebViewClient(webClient);
        // Returning false records the touch position without consuming the event, so the WebView
        // still handles taps and caret placement.
        messageWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchY = (int) event.getRawY();
                return false;
            }
        });

        setupKeyboardListener();
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, not the UI thread,
     * which is why each one that touches views or dialogs posts its work with runOnUiThread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void onEnterKey() {

            Runnable onEnterRunnable = new Runnable() {
                @Override
                public void run() {

                    // Scrolls by however much the content grew since the last Enter, keeping the
                    // new line in view: saved height 1000 and current height 1040 scroll down by
                    // 40 pixels. The first Enter only records the height.
                    if (savedContentHeight != -1) {
                        scrollView.smoothScrollTo(0, scrollView.getScrollY() + (scrollView.getChildAt(0).getHeight() - savedContentHeight));
                    }
                    savedContentHeight = scrollView.getChildAt(0).getHeight();
                }
            };

            // View sizes and scrolling must be handled on the UI thread, while this method is
            // called on a bridge thread.
            getActivity().runOnUiThread(onEnterRunnable);

        }

        @JavascriptInterface
        public void putContentInitial(String text) {
            // Sets both fields to the same text, which becomes the baseline that confirmDiscard
            // uses to decide whether the body has changed.
            content = text;
            initialContent = text;
        }

        @JavascriptInterface
        public void putContent(String text) {
            content = text;
            // Every body report triggers confirmDiscard, which acts according to pendingAction;
            // the call is posted because confirmDiscard shows dialogs and reads views.
            getActivity().runOnUiThread(ComposeMailFragment.this::confirmDiscard);
        }
    }

    /**
     * Accepts a picked image only when a file path can be resolved for the Uri and the file is at
     * most 10485760 bytes (10 MiB); a null path is ignored without a message.
     */
    private void onMediaPicked(Uri uri) {
        if (uri != null) {
            String path = new FilePathResolver().getPath(getContext(), uri);
            if (path != null) {
                long length = new File(path).length();
                // attachments larger than 10 MB are rejected
                if (length > 10485760L) {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
                } else {
                    // The attachment view receives a one-element list holding only the newly
                    // picked path, and is shown because that list is never empty.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    attachmentView.setList(paths);
                    attachmentView.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }
    }

    /**
     * Binds the address field to the chip row, attaches contact autocomplete and may pre-add one
     * chip for the "thirdParty" argument; it must run before setupFromAndRecipients, which adds
     * chips to toChipLayout.
     */
    private void initToField() {

        toChipLayout = (FlowLayout) getView().findViewById(R.id.compose_to_address);
        toAddressView = (SearchAutoComplete) getView().findViewById(R.id.to_address_complete);

        toAddressView.setChipInputListener(this, toChipLayout);

        // Suggestions appear after the first typed character.
        toAddressView.setThreshold(1);
        recipients = StreamsApi2.getInstance().getContactMembers();

        // The adapter receives the chip row and address field so that a picked suggestion can
        // become a chip in this row.
        toAdapter = new MemberListAdapter(recipients, getActivity(), toChipLayout, toAddressView, "to");
        toAddressView.setAdapter(toAdapter);

        toAddressView.setHint(getResources().getString(R.string.toLabel));
        toChipLayout.setOnViewChangedListener(new FlowLayout.OnViewChangedListener() {
            @Override
            public void onChildrenChanged() {

                // The hint is shown only while the row has fewer than two children, that is, while
                // no chip sits beside the address field; both callbacks apply the same rule.
                if (toChipLayout.getChildCount() < 2) {
                    toAddressView.setHint(getResources().getString(R.string.toLabel));
                } else {
                    toAddressView.setHint("");
                }
            }

            @Override
            public void onChildInserted() {

                if (toChipLayout.getChildCount() < 2) {
                    toAddressView.setHint(getResources().getString(R.string.toLabel));
                } else {
                    toAddressView.setHint("");
                }
            }
        });

        setupRecipientListeners();

        // Set by newInstanceWithThirdParty; the value is matched against the ZUID column of the
        // contact store, and a contact without an email adds no chip.
        String emailId = getArguments().getString("thirdParty");

        if (emailId != null) {
            Contact toperson = ContactStore.getContactByColumn("ZUID", emailId);

            if (toperson != null) {

                if (toperson.getEmail().trim() == null || toperson.getEmail().trim().isEmpty()) {
                    return;
                }
                // The trimmed email fills the first three Contact fields and the stored key is
                // kept, so createChipView can load that contact's avatar.
                addChip(toChipLayout, new Contact(toperson.getEmail().trim(), toperson.getEmail().trim(), toperson.getEmail().trim(), "", toperson.getKey()));
            }
        }

        // Clearing the argument keeps a later run of initToField, such as after the view is
        // rebuilt, from adding the same chip again.
        getArguments().putString("thirdParty", null);
    }

    /**
     * Requests the mail entity for the group wall post; on success it only records an analytics
     * event, and failure and error callbacks are ignored.
     */
    private void fetchMail() {

        StreamsApi2.getInstance().fetchMailEntity(group, groupWallAccId, group.getDescription(), new ApiCallback<JSONArray>() {
            @Override
            public void onFailure(StreamsException e) {

            }

            @Override
            public void onError(VolleyError e) {

            }

            @Override
            public void onSuccess(JSONArray result) {
                // Records whether the screen was opened from a detail page, which also decides the
                // HASNOTESCASES analytics value.
                String hasNotesCase = fromDetailPage ? "Detailpage_Mail_Viewed" : "Streams_Via_Mail";
                String module = StreamsPrefs.getInstance().getStreamsNavState();

                HashMap<String, String> customProperties = new HashMap<>();
                customProperties.put("MODULE", module.toUpperCase());
                customProperties.put("SOURCE", source);
                customProperties.put("ENTITY", "MAIL");
                customProperties.put("ISFROMGROUP", fromGroupFlag);
                customProperties.put("HASNOTESCASES", hasNotesCase);
                AnalyticsTracker.INSTANCE.trackEventWithProperties(com.zoho.zennonix.analytics.CreationEvents.mail, customProperties);
            }
        }, "FETCH MAIL", null, null);
    }

    /**
     * Tapping anywhere on the chip row moves focus to the address field and forces the keyboard
     * open; focus changes on that field collapse and restore the chips.
     */
    public void setupRecipientListeners() {

        toChipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toAddressView.requestFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Any exception from the input method service is caught and ignored, so a
                    // failed keyboard request leaves the focus change in place.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                } catch (Exception e) {

                }
            }
        });

        toAddressView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus loss the typed text is committed as a chip first, so it takes part in
                // the collapse below.
                if (!hasFocus && !chipFocusPending) {

                    addTypedRecipient();

                    // Needs at least three children, meaning two or more chips plus the address
                    // field. With chips A, B, C and the field, B and C move to extraRecipients and
                    // the row becomes A, "+2", field.
                    if (toChipLayout.getChildCount() >= 3) {

                        extraRecipients = collectChips(toChipLayout);

                        if (extraRecipients.size() > 0) {

                            collapseChips(toChipLayout);
                            chipFocusPending = true;
                        } else
                            return;
                    } else
                        return;
                } else if (hasFocus && chipFocusPending) {

                    // Regaining focus while collapsed removes the "+N" view, re-adds the hidden
                    // chips and clears chipFocusPending so the next focus loss can collapse again.
                    flushChipsToLayout(toChipLayout, extraRecipients);
                    chipFocusPending = false;
                } else return;
            }
        });
    }

    /**
     * Joins the emails of visible chips and then of hidden ones with commas. Visible chips a and b
     * plus hidden c give "a,b,c"; no chips and no hidden recipients give an empty string.
     */
    private String buildRecipientString(FlowLayout layout, ArrayList<Contact> extra) {

        String recipients = "";
        if (layout.getChildCount() > 1) {
            // Stops before the last child, which is where addChip keeps the address field, and
            // skips non-chip views such as the "+N" marker.
            for (int i = 0; i < layout.getChildCount() - 1; i++) {
                if (layout.getChildAt(i) instanceof ChipRootView)
                    recipients = recipients + ((ChipRootView) layout.getChildAt(i)).getDataForView().getEmail() + ",";
            }
        }
        if (!extra.isEmpty()) {
            for (Contact recipient : extra) {
                recipients = recipients + recipient.getEmail() + ",";
            }
        }

        // Removes the trailing comma added after the final address.
        if (!recipients.isEmpty()) {
            recipients = recipients.substring(0, recipients.length() - 1);
        }
        return recipients;
    }

    /**
     * Shows the progress dialog only for code 1 and stops it otherwise, asks the page for its
     * content and stores the action; the work continues in confirmDiscard once the bridge's
     * putContent is called.
     */
    private void startSendMode(int actionCode) {

        if (actionCode == 1) {
            showLoader();
        } else {
            stopLoader();
        }

        // The true argument is passed through to the page's getContent function.
        messageWebView.loadUrl("javascript:getContent(true)");
        pendingAction = actionCode;
        // Only informs the user; the request to the page and the pending action are not cancelled
        // when offline.
        if (!networkAvailable) {
            Snackbar.make(getContentView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
        }
    }

    /**
     * Same collection as buildRecipientString but returned as a list, used to skip addresses that
     * already have a chip.
     */
    private ArrayList<String> collectRecipientEmails() {

        ArrayList<String> recipients = new ArrayList<>();
        if (toChipLayout.getChildCount() > 1) {
            for (int i = 0; i < toChipLayout.getChildCount() - 1; i++) {
                if (toChipLayout.getChildAt(i) instanceof ChipRootView)
                    recipients.add(((ChipRootView) toChipLayout.getChildAt(i)).getDataForView().getEmail());
            }
        }
        if (!extraRecipients.isEmpty()) {
            for (Contact recipient : extraRecipients) {
                recipients.add(recipient.getEmail());
            }
        }
        return recipients;
    }

    /**
     * Runs after the page has reported the body. Codes 1 and 2 send; code 3 closes the screen at
     * once when nothing was entered, and otherwise asks before discarding.
     */
    private void confirmDiscard() {

        // The dialog is shown first, so each branch below must stop it or close the activity.
        showLoader();
        if (pendingAction == 1 || pendingAction == 2) {
            sendMail();
        } else if (pendingAction == 3) {
            // Counts as untouched only when the body equals its initial text (or either is null),
            // there are no recipients, the subject is empty, no files are attached and the source
            // message has no recipients.
            if ((content == null || initialContent == null || initialContent.equals(content)) && buildRecipientString(toChipLayout, extraRecipients).isEmpty() && subjectField.getText().toString().length() <= 0

                    && attachmentView.getAttachedFiles().size() <= 0 && (mailContent == null || mailContent.getRecipients().size() <= 0)) {

                stopLoader();
                hideKeyboard(getActivity());
                getActivity().finish();
            } else {

                stopLoader();
                // OK hides the keyboard and closes the activity, dropping the draft; Cancel only
                // dismisses the dialog and leaves the compose screen open.
                new DialogBase.Builder(getActivity())
                        .asBuilder()
                        .setMessage(getResources().getString(R.string.skip_mail))
                        .setPositiveButton(getString(R.string.Ok), new DialogBase.PositiveListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus()
                                            .getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getActivity().finish();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogBase.NegativeListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    /**
     * Hides the keyboard of the given activity; usable without a fragment instance.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // With no focused view a new unattached View is used, whose window token is null; the call
        // and any exception from it are handled below.
        if (v == null) v = new View(activity);
        try {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a chip showing the contact's last name and loads its avatar with Glide, falling
     * back to the default thumbnail when the contact has no key.
     */
    private ChipRootView createChipView(FlowLayout parent, Contact data) {

        ChipRootView chipView = (ChipRootView) LayoutInflater.from(getContext()).inflate(R.layout.include_chip_view_layout, parent, false);
        ((TextView) chipView.findViewById(R.id.name)).setText(data.getLastName());
        AvatarView chipImage = (AvatarView) chipView.findViewById(R.id.chip_image);
        // An empty key gives a null URL, so Glide shows only the placeholder.
        com.bumptech.glide.load.model.GlideUrl imageUrl = TextUtils2.isEmptySequence(data.getKey()) ? null :

                StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(data.getKey()));
        // The avatar URL is kept on the view so deselectOtherChip can reload the avatar after the
        // close icon has replaced it.
        chipView.setTag(R.id.TAG_VIEW_URL, imageUrl);

        com.bumptech.glide.Glide.with(getContext())
                .load(imageUrl)
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                .dontAnimate()
                .into(chipImage);

        return chipView;
    }

    /**
     * Every chip goes through here, so each chip carries its contact and uses this fragment as
     * click listener.
     */
    public void addChip(FlowLayout parent, Contact data) {

        ChipRootView chipView = createChipView(parent, data);
        chipView.setDataForView(data);
        chipView.setOnClickListener(this);
        // Inserts just before the last child so the address field stays last: with three children
        // the chip goes to index 2.
        parent.addView(chipView, parent.getChildCount() - 1);
    }

    /**
     * Chip taps follow a two-step delete: the first tap selects the chip and shows a close icon, a
     * second tap on the selected chip removes it.
     */
    @Override
    public void onClick(View v) {

        if (v instanceof ChipRootView) {
            FlowLayout parent = null;
            if (((ChipRootView) v).getDataForView() != null) {
                parent = toChipLayout;
                // While chips are collapsed, a tap first focuses the address field, whose focus
                // listener restores the hidden chips.
                if (chipFocusPending) {
                    toAddressView.requestFocus();
                    try {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    } catch (
                            Exception e) {
                    }
                }

            }

            // Removal happens only when the chip carries a contact, because parent stays null
            // otherwise.
            if (v.isSelected()) {
                if (parent != null) {
                    parent.removeView(v);
                }
            } else {

                // At most one chip is selected at a time; selecting this chip clears any other.
                if (hasSelectedChip())
                    deselectOtherChip(v);
                ((AvatarView) v.findViewById(R.id.chip_image)).setImageResource(R.drawable.close_main);
                v.setSelected(true);
            }
        }
    }

    /**
     * Collects the contacts of chip views from index 1 to the end, leaving the first child
     * visible; other view types are skipped.
     */
    public ArrayList<Contact> collectChips(FlowLayout parent) {

        // Starting at 1 matches collapseChips, which also keeps index 0.
        int ownerChildPosiion = 1;
        int childCount = parent.getChildCount();
        ArrayList<Contact> chipContacts = new ArrayList<>();

        for (int childPosition = ownerChildPosiion;
             childPosition < childCount;
             childPosition++)

        {
            View current = parent.getChildAt(childPosition);
            ChipRootView chipView = null;
            if (current instanceof ChipRootView) {
                chipView = ((ChipRootView) current);
                chipContacts.add(chipView.getDataForView());
            }
        }
        return chipContacts;
    }

    /**
     * Any exception, such as a missing child at index 1, is caught and printed, and the hidden
     * chips stay in the list.
     */
    public void flushChipsToLayout(FlowLayout parent, ArrayList<Contact> chipForry) {
        try {
            parent.removeViewAt(1);  // remove the +x view

            for (Contact chip : chipForry) {
                addChip(parent, chip);
            }
            chipForry.clear();   //  clear the chip container

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every child between the first and the last and puts a "+N" view in their place. With
     * five children, chipCount is 3, indices 1 to 3 go and "+3" is inserted at index 1.
     */
    public void collapseChips(FlowLayout parent) {

        int chipCount = parent.getChildCount() - 2;
        parent.removeViews(1, chipCount);

        LinearLayout collapseChipView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.include_collapsed_chip_count, parent, false);

        ((TextView) collapseChipView.findViewById(R.id.name)).setText("+" + chipCount);
        parent.addView(collapseChipView, 1);
    }

    /**
     * Finds the first selected chip other than the given one, reloads its avatar from the URL
     * stored in its tag, clears its selection and stops, so at most one chip changes.
     */
    public void deselectOtherChip(View ingnore) {

        int ownerChildPosiion = 0;
        int childCount = toChipLayout.getChildCount();
        if (childCount > ownerChildPosiion) {
            for (int childPosition = ownerChildPosiion;
                 childPosition < childCount;
                 childPosition++)

            {
                View current = toChipLayout.getChildAt(childPosition);
                if (current instanceof ChipRootView && current.isSelected()) {

                    if (ingnore == current)
                        continue;

                    AvatarView chipImage = (AvatarView) current.findViewById(R.id.chip_image);

                    try {
                        // If the cast or the load throws, the catch below loads the close drawable
                        // as placeholder instead.
                        String clickedChipKey = (String) current.getTag(R.id.TAG_VIEW_URL);
                        com.bumptech.glide.Glide.with(getContext()).load(clickedChipKey).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail)).dontAnimate().into(chipImage);
                        current.invalidate();

                    } catch (Exception e) {
                        com.bumptech.glide.Glide.with(getContext()).load(new String("close")).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.close_main)).dontAnimate().into(chipImage);
                    }

                    current.setSelected(false);

                    break;
                }
            }
        }
    }

    /**
     * Reports whether any child of the chip row is a selected chip; an empty row gives false.
     */
    public boolean hasSelectedChip() {

        boolean result = false;
        int ownerChildPosiion = 0;
        int childCount = toChipLayout.getChildCount();
        if (childCount > ownerChildPosiion) {
            for (int childPosition = ownerChildPosiion;
                 childPosition < childCount;
                 childPosition++)

            {
                View current = toChipLayout.getChildAt(childPosition);
                if (current instanceof ChipRootView && current.isSelected()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean hasContent() {

        try {
            FlowLayout parent = toChipLayout;

            if (!buildRecipientString(parent, extraRecipients).isEmpty() || subjectField.getText().toString().length() > 0) {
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
     * Starts send mode with code 2, which confirmDiscard also sends but without showing the
     * progress dialog first in startSendMode.
     */
    public void startReplySend() {
        startSendMode(2);
    }

    /**
     * Stores the new group in the arguments, so its id and object are there when the fragment is
     * later recreated from those arguments.
     */
    @Override
    public void onStateChanged(Group2 group) {

        groupInfo = group;
        getArguments().putString("groupid", String.valueOf(groupInfo.getGroupId()));
        getArguments().putParcelable("group", groupInfo);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Removes the view just before the last child, which is the most recent chip when the address
     * field is last; a row with one child is left alone.
     */
    public void onRemoveLastChip(FlowLayout parent) {

        if (parent.getChildCount() > 1) {
            parent.removeViewAt(parent.getChildCount() - 2);
        }
    }

    /**
     * Turns typed text into a chip when a single space or comma is added and the text before it is
     * a valid email: typing a trailing comma after a complete address adds a chip and clears the
     * field.
     */
    @Override
    public void onChipTextChanged(FlowLayout layout, SearchAutoComplete actView, CharSequence text, int start, int before, int count) {

        // count 1 with before 0 means exactly one character was inserted and none replaced, which
        // excludes pastes and deletions.
        if (count == 1 && before == 0) {
            if (text.charAt(start) == ' ' || text.charAt(start) == ',') {
                String s = actView.getEditableText().toString();
                // The last character of the whole text is dropped, so this works when the
                // separator is typed at the end of the field.
                if (Patterns.EMAIL_ADDRESS.matcher(s.substring(0, s.length() - 1)).matches()) {
                    addChip(layout, new Contact(s.substring(0, s.length() - 1), s.substring(0, s.length() - 1), s.substring(0, s.length() - 1), ""));
                    actView.setText("");
                }
            }
        }
    }

    /**
     * Called with the connection state; the send path reads this flag to decide between uploading
     * and showing the offline snackbar.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        networkAvailable = connected;
    }

    public void N() {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    /**
     * Fills the loaded compose page and keeps every link from loading inside the WebView.
     */
    public class MailWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // populateFromMail runs after initWebView on the same thread, so by the time the page
            // finishes quotedText and showSignature hold their final values.
            if (quotedText != null)
                messageWebView.loadUrl("javascript:setMailContent(" + JSONObject.quote(quotedText) + ")");

            // JSONObject.quote turns the HTML into a quoted and escaped JavaScript string literal,
            // so quotes and line breaks in it cannot break the injected call.
            if (showSignature) {

                String signature = buildSignature();
                messageWebView.loadUrl("javascript:setMailSignature(" + JSONObject.quote(signature) + ")");
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Sub-frame requests are blocked; a main-frame link is handed to an external viewer,
            // and the page itself never navigates away.
            if (!request.isForMainFrame()) {
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        /**
         * The string form opens only https links externally and blocks every URL from loading in
         * the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            }
            return true;
        }
    }

    /**
     * Builds the quoted reply header and body; the angle brackets are written as &#60; and &#62;
     * so they show as text in the HTML.
     */
    private void setReplyQuote(String from, String to, Message2 body) {

        quotedText = "<br><br> ---- On " + from + " &#60;" + to + "&#62; wrote ----" +

                "<br><br>" + body.getHtmlContent();

        // When body.isStarred() is true, the message's quoted text is passed to the page's
        // showImage function as both arguments.
        if (body.isStarred()) {

            messageWebView.loadUrl("javascript:showImage(" + JSONObject.quote(body.getQuotedText()) + "," + JSONObject.quote(body.getQuotedText()) + ")");
        }
    }

    /**
     * Builds a forwarded-message block of labelled From, To, Date and Subject lines between two
     * separator lines, followed by the original HTML body.
     */
    private void setForwardQuote(Message2 body) {

        quotedText =

                "<br><br>============ Forwarded message ============" + "<br>From : " +

                body.getSender()
                        + "<br>To : " +
                body.getBody()
                        + "<br>Date : " +
                body.getTo()
                        + "<br>Subject : " +
                body.getFrom()
                        + "<br>============ Forwarded message ============" +
                "<br><br>" + body.getHtmlContent();

        if (body.isStarred()) {

            messageWebView.loadUrl("javascript:showImage(" +

                    JSONObject.quote(body.getQuotedText()) + "," + JSONObject.quote(body.getQuotedText()) + ")");
        }
    }

    /**
     * The full signature reads string resources, and getResources throws once the fragment is
     * detached, so a detached fragment gets a shorter signature with only the display name.
     */
    private String buildSignature() {
        String signature;

        if (isAdded() && getActivity() != null) {
            signature = "<html><body><signature><br><br>--<br>" +
                    SSOManager.INSTANCE.getCurrentUser().getDisplayName()
                    + "<br>" + "<font color=\"#000000\"> Sent from <a href=\"https://www.mail.example/mail/streams-app.html\" " + "style=\"color:#1684FB; text-decoration:none\">"
                    + getResources().getString(R.string.app_name) + "</a></font></signature></body></html>";
        } else {
            signature = "<html><body><signature><br><br>--<br>" +
                    SSOManager.INSTANCE.getCurrentUser().getDisplayName()
                    + "<br>";
        }
        return signature;
    }

    /**
     * Shows a non-cancellable progress dialog and records "loader" as true in the arguments, so
     * onResume can show it again; any exception, such as a missing activity, is ignored.
     */
    private void showLoader() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Dismisses a dialog that is already showing so that a second call does not
                    // stack dialogs.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        stopLoader();
                    }

                    getArguments().putBoolean("loader", true);
                    progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.send_three_dot), true);

                    progressDialog.setCancelable(false);
                }
            });

        } catch (Exception olde) {

        }
    }

    /**
     * Dismisses the dialog on the UI thread; when the fragment has no activity it falls back to
     * the activity held by the application.
     */
    private void stopLoader() {

        if (getActivity() == null) {

            try {
                // the fragment may be detached, so fall back to the current activity
                StreamsApplication.getCurrentActivity().runOnUiThread(this::dismissLoaderFallback);

            } catch (Exception er) {
                // If no activity is available at all, only the flag is cleared so onResume will
                // not show the dialog again.
                getArguments().putBoolean("loader", false);
            }
        } else {

            try {
                getActivity().runOnUiThread(this::dismissLoader);
            } catch (Exception ole) {
                getArguments().putBoolean("loader", false);
            }
        }
    }

    /**
     * Both dismiss methods clear the flag before dismissing, so the dialog stays gone after a
     * resume.
     */
    private void dismissLoader() {
        getArguments().putBoolean("loader", false);
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dismissLoaderFallback() {
        getArguments().putBoolean("loader", false);
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Collects the attachments and recipients, registers the result receiver and starts
     * SendMailService; it returns at once when no action is pending.
     */
    private void sendMail() {

        if (pendingAction < 0) return;

        List<String> attachmentUris = new ArrayList<>();
        List<String> attachmentFileNames = new ArrayList<>();
        List<String> attachmentContentTypes = new ArrayList<>();
        List<String> attachmentPaths = new ArrayList<>();

        List<model.Attachment> toBeSentAttachments1 = attachmentView.getAttachedFiles();

        ArrayList<Attachment> toBeSentAttachments = new ArrayList<>();

        // Only entries with a non-null feedAttachment are sent; the rest are left out.
        for (model.Attachment toBeSentAttachment : toBeSentAttachments1) {

            Attachment finalAttachment = toBeSentAttachment.feedAttachment;
            if (finalAttachment != null) {
                attachmentUris.add(finalAttachment.getUrl());
                attachmentFileNames.add(finalAttachment.getName());
                attachmentContentTypes.add(finalAttachment.getMimeType());
                attachmentPaths.add(finalAttachment.getPath());
                toBeSentAttachments.add(finalAttachment);

            }
        }


        // Adds one Attachment per recipient profile of the source message, copying four profile
        // fields into name, URL, MIME type and path.
        if (sentWithAttachment && mailContent.getRecipients() != null) {

            for (Profile profile : mailContent.getRecipients()) {

                Attachment attachment = new Attachment();
                attachment.setName(profile.getCountry());
                attachment.setUrl(profile.getGender());
                attachment.setMimeType(profile.getTimezone());
                attachment.setPath(profile.getLanguage());
                toBeSentAttachments.add(attachment);
            }
        }

        final IntentFilter intentFilter = new IntentFilter("SendOrSaveMailReceiver");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver is created and registered once per fragment and unregistered in onDestroy.
        if (sendReceiver == null) {
            sendReceiver = new SendMailReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sendReceiver, intentFilter);
        }

        // The service is started with the application context, so it does not hold on to this
        // activity.
        Intent intent = new Intent(DimenUtils.getAppContext(getActivity()), SendMailService.class);

        intent.putExtra("userEmailId", SSOManager.INSTANCE.getCurrentUser().getEmail());

        if (toChipLayout != null) {

            // Sends visible and hidden chips together as one comma-separated string.
            intent.putExtra("toMailId", buildRecipientString(toChipLayout, extraRecipients));
        }

        intent.putExtra("ccMailId", "");

        intent.putExtra("bccMailId", "");
        intent.putExtra("subject", subjectField.getText().toString());
        intent.putExtra("contentStr", content == null ? "" : content);
        intent.putExtra("AttachmentArrayList", toBeSentAttachments);
        intent.putExtra("apiURL", StreamsRequests.transformUrl("https://mail.example/mail/MailAPI?action=sendMailWithAttachment&mailFormat=2"));
        intent.putExtra("mMAILID", "");
        intent.putExtra("mMessageID", mailContent == null ? "" : mailContent.getSentDate());
        intent.putExtra("isDraftedMail", false);
        intent.putExtra("refHeader", "");
        intent.putExtra("inReplyTo", "");
        intent.putExtra("groupId", group == null ? null : group.getGroupId());

        // Maps entityType to the service's mode string; entityType 0 or any value outside 1 to 4
        // sends as a new mail.
        switch (entityType) {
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

            default:
                intent.putExtra("mode", "compose");
        }

        getActivity().startService(intent);
        // Resetting makes a later putContent call do nothing here until a new send is started.
        pendingAction = -1;
    }

    /**
     * Shows the current user's address as sender and pre-adds chips for replies: entityType 1 runs
     * only addBccRecipients, 2 runs addCcRecipients, addBccRecipients and addToRecipients in that
     * order, and other values add nothing.
     */
    private void setupFromAndRecipients() {

        fromMailTextView.setText(SSOManager.INSTANCE.getCurrentUser().getEmail());

        switch (entityType) {

            case 1:
                addBccRecipients();
                break;

            case 2:
                addCcRecipients();
                addBccRecipients();
                addToRecipients();
                break;
        }
    }

    /**
     * Adds a chip for each address found in the message's preview text and reply-to list that is
     * not already in the chip row.
     */
    private void addToRecipients() {

        if (mailContent != null && mailContent.getPreview() != null && mailContent.getPreview().length() > 0) {

            // Each comma-separated piece may hold a display name around the address; the pattern
            // below pulls out only the address part.
            String[] originalRecipients = mailContent.getPreview().toString().split(",");
            for (String recipient : originalRecipients) {

                String EMAIL_REGEX = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+";
                final Pattern myRegExpression = Pattern.compile(EMAIL_REGEX);
                Matcher matcher = myRegExpression.matcher(recipient);
                while (matcher.find()) {

                    boolean isExisting = false;
                    // The existing list is rebuilt for every match, so an address added earlier in
                    // the same loop is also seen and not added twice; comparison ignores case and
                    // surrounding spaces.
                    for (String existingRecipient : collectRecipientEmails()) {
                        if (matcher.group().trim().equalsIgnoreCase(existingRecipient.trim())) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (!isExisting) {
                        // A known contact supplies name and avatar; otherwise the raw address
                        // fills the first three Contact fields.
                        Contact c = ContactStore.getContactByColumn("EMAIL_ID", matcher.group());
                        if (c == null) {
                            c = new Contact(matcher.group(), matcher.group(), matcher.group(), "");
                        }
                        addChip(toChipLayout, c);
                    }
                }
            }
        }

        if (mailContent != null && mailContent.getReplyTo() != null && mailContent.getReplyTo().length() > 0) {

            // Reply-to pieces are compared after trimming but are not filtered by the email
            // pattern.
            String[] originalRecipients = mailContent.getReplyTo().toString().split(",");

            for (String recipient : originalRecipients) {

                boolean isExisting = false;
                for (String existingRecipient : collectRecipientEmails()) {
                    if (recipient.trim().equalsIgnoreCase(existingRecipient.trim())) {
                        isExisting = true;
                        break;
                    }
                }
                if (!isExisting) {

                    Contact c = ContactStore.getContactByColumn("EMAIL_ID", recipient);
                    if (c == null) {
                        c = new Contact(recipient, recipient, recipient, "");
                    }

                    addChip(toChipLayout, c);
                }
            }
        }
    }

    /**
     * Same rule as addToRecipients, applied to the comma-separated text from getSignature.
     */
    private void addCcRecipients() {

        if (mailContent != null && mailContent.getSignature() != null && mailContent.getSignature().length() > 0) {

            String[] originalRecipients = mailContent.getSignature().toString().split(",");

            for (String recipient : originalRecipients) {

                String EMAIL_REGEX = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+";
                final Pattern myRegExpression = Pattern.compile(EMAIL_REGEX);
                Matcher matcher = myRegExpression.matcher(recipient);
                while (matcher.find()) {

                    boolean isExisting = false;
                    for (String existingRecipient : collectRecipientEmails()) {
                        if (matcher.group().trim().equalsIgnoreCase(existingRecipient.trim())) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (!isExisting) {
                        Contact c = ContactStore.getContactByColumn("EMAIL_ID", matcher.group());
                        if (c == null) {
                            c = new Contact(matcher.group(), matcher.group(), matcher.group(), "");
                        }
                        addChip(toChipLayout, c);
                    }
                }
            }
        }
    }

    /**
     * Same rule as addCcRecipients, applied to the comma-separated text from getCategory.
     */
    private void addBccRecipients() {

        if (mailContent != null && mailContent.getCategory() != null && mailContent.getCategory().length() > 0) {

            String[] originalRecipients = mailContent.getCategory().toString().split(",");
            for (String recipient : originalRecipients) {

                String EMAIL_REGEX = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+";
                final Pattern myRegExpression = Pattern.compile(EMAIL_REGEX);
                Matcher matcher = myRegExpression.matcher(recipient);
                while (matcher.find()) {

                    boolean isExisting = false;
                    for (String existingRecipient : collectRecipientEmails()) {
                        if (matcher.group().trim().equalsIgnoreCase(existingRecipient.trim())) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (!isExisting) {
                        Contact c = ContactStore.getContactByColumn("EMAIL_ID", matcher.group());
                        if (c == null) {
                            c = new Contact(matcher.group(), matcher.group(), matcher.group(), "");
                        }

                        addChip(toChipLayout, c);
                    }
                }
            }
        }
    }

    /**
     * The bundle becomes the arguments read in onActivityCreated and initToField.
     */
    public static ComposeMailFragment newInstance(Bundle bundle, int position) {
        ComposeMailFragment streamsFragment = new ComposeMailFragment();
        streamsFragment.setArguments(bundle);
        return streamsFragment;
    }

    /**
     * Opens a new mail with one recipient looked up by this id in initToField.
     */
    public static ComposeMailFragment newInstanceWithThirdParty(String mailId) {
        ComposeMailFragment fragment = new ComposeMailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("thirdParty", mailId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Commits whatever is typed in the address field as a chip when the whole text is a valid
     * email; any exception is ignored.
     */
    private void addTypedRecipient() {

        try {
            String s = toAddressView.getEditableText().toString();
            if (Patterns.EMAIL_ADDRESS.matcher(s.substring(0, s.length())).matches()) {
                Contact c = new Contact(s.substring(0, s.length()), s.substring(0, s.length()), s.substring(0, s.length()), "");
                addChip(toChipLayout, c);
            }
            // The field is cleared even when the text was not a valid email, so invalid text is
            // dropped.
            toAddressView.setText("");
        } catch (Exception e) {

        }

    }

    /**
     * Reads the arguments, binds the views and fills the form; the order of the calls below is
     * required.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        feedAttachmentView = (FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view);
        feedAttachmentView.setVisibility(View.GONE);

        if (getArguments() != null) {
            // The group is loaded from the GROUP_WALL table by post id; it stays null when the key
            // is absent or nothing matches.
            if (getArguments().containsKey("entityId")) {
                String groupID = String.valueOf(getArguments().getString("entityId"));
                group = (Note) StreamDatabaseHelper.getInstance().queryOne("GROUP_WALL",
                        "postId =? ", new String[]{groupID});
            }
            try {

                // The inline parts are bound with the group's title, id and type, so this path
                // expects the group to have been found.
                if (getArguments().containsKey("MailContentObject")) {
                    mailContent = getArguments().getParcelable("MailContentObject");
                    if (mailContent != null && mailContent.getInlineParts() != null) {
                        feedAttachmentView.setVisibility(mailContent.getInlineParts().isEmpty() ? View.GONE : View.VISIBLE);
                        feedAttachmentView.bindAttachments(mailContent.getInlineParts(), group.getTitleText(), group.getGroupId(), group.getTypeInt(), mailContent.getSentDate());
                    }
                }
            } catch (ServiceConfigurationError e) {
                e.printStackTrace();
            }
            if (getArguments().containsKey("GroupWallAccID")) {
                groupWallAccId = getArguments().getString("GroupWallAccID");
            }
            if (getArguments().containsKey("isSentMailWithAttachment")) {
                sentWithAttachment = getArguments().getBoolean("isSentMailWithAttachment");
            }
            // getInt returns 0 when the key is missing, which selects a new mail.
            entityType = getArguments().getInt("entityType");
        }

        fromMailTextView = (TextView) getView().findViewById(R.id.from_mail_textview);
        subjectField = (EditText) getView().findViewById(R.id.subject);
        attachmentView = (ZComposeAttachmentView) getView().findViewById(R.id.mail_compose_attachment);
        // Keeps attachmentHeight current for the keyboard scroll calculation.
        attachmentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> attachmentHeight = attachmentView.getLayoutParams().height);

        // initWebView must come first because populateFromMail may load javascript: URLs into the
        // WebView; initToField must come before setupFromAndRecipients, which adds chips to the
        // row it creates.
        initWebView();
        scrollView = (ScrollView) getView().findViewById(R.id.web_scroll_view);
        initToField();
        setupFromAndRecipients();

        // A passed message fills the form directly; otherwise, with a group and account id, the
        // mail entity is fetched. Exceptions from either are ignored.
        try {
            if (mailContent != null) {
                populateFromMail(mailContent);
            } else if (group != null && groupWallAccId != null) {
                fetchMail();
            }
        } catch (Exception donotCareThisException) {
        }
    }

    /**
     * Sets the subject and quoted text for the compose mode; a new mail (entityType outside 1 to
     * 4) leaves both untouched.
     */
    @SuppressLint("StringFormatInvalid")
    private void populateFromMail(Message2 body) {

        if (body == null) {
            return;
        }
        switch (entityType) {
            case 1:
                // Reply and reply-all share the same subject format and quote; only the recipients
                // set up earlier differ.
                subjectField.setText(String.format(getResources().getString(R.string.replyShort), mailContent.getFrom()));
                setReplyQuote(body.getTo(), body.getSender(), body);
                break;

            case 2:
                subjectField.setText(String.format(getResources().getString(R.string.replyShort), mailContent.getFrom()));
                setReplyQuote(body.getTo(), body.getSender(), body);
                break;

            case 3:
                subjectField.setText(String.format(getResources().getString(R.string.forwardShort), mailContent.getFrom()));
                setForwardQuote((mailContent));
                break;
            case 4:
                subjectField.setText(body.getFrom());
                // Edit-as-new keeps the original subject and body as they are, wrapped in line
                // breaks, instead of quoting them.
                quotedText = "<br>" + body.getHtmlContent() + "<br>";
                if (body.isStarred()) {
                    messageWebView.loadUrl("javascript:showImage(" + JSONObject.quote(body.getQuotedText()) +

                            "," + JSONObject.quote(body.getQuotedText()) + ")");
                }
                // The original body is reused as is, so no second signature is appended.
                showSignature = false;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive configuration changes, while the "loader" flag in
        // the arguments decides whether the progress dialog is shown again.
        setRetainInstance(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle(getString(R.string.attachment));
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resize mode shrinks the visible window frame when the keyboard opens, which is the
        // change the keyboard listener measures.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_write_mail, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is kept for later access.
        this.menu = menu;
        inflater.inflate(R.menu.menu_status_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        // Matches the one registration made in sendMail.
        if (sendReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        item.getItemId();

        // The home button does not close at once; it asks the page for the body and lets
        // confirmDiscard decide.
        if (id == android.R.id.home) {

            startSendMode(3);

        } else if (id == R.id.action_attach) {

            // Only images can be picked, and onMediaPicked checks the size limit.
            attachmentPicker.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build()
            );

            return true;
        } else if (id == R.id.action_send) {

            // Analytics tags the send by whether any file is attached.
            String hasAttachment = !attachmentView.getAttachedFiles().isEmpty() ? "MAIL_WITH_ATTCAHMENT" : "MAIL_NOT_ATTACHMENT";
            String module = StreamsPrefs.getInstance().getStreamsNavState();
            HashMap<String, String> customproperty = new HashMap<>();
            customproperty.put("SOURCE", source);
            customproperty.put("MODULE", module);
            customproperty.put("ENTITY", "EVENTS");
            customproperty.put("ISFROMGROUP", fromGroupFlag);
            customproperty.put("HASMAIL", hasAttachment);
            AnalyticsTracker.INSTANCE.trackEventWithProperties(com.zoho.zennonix.analytics.CreationEvents.mail, customproperty);

            hideKeyboard(getActivity());
            // Typed but uncommitted text becomes a chip before recipients are counted, so an
            // address typed without a separator still counts.
            addTypedRecipient();

            // Sending needs at least one recipient, visible or hidden; otherwise only a toast is
            // shown.
            if (!buildRecipientString(toChipLayout, extraRecipients).isEmpty()) {

                // A non-empty subject sends right away; an empty one first asks for confirmation.
                if (subjectField.getText().toString().length() > 0) {

                    showLoader();

                    attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Integer.valueOf(1));

                    // Attachments are uploaded first; the body is requested only after the upload
                    // callback reports completion.
                    if (networkAvailable) {
                        attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                            @Override
                            public void onAttachmentsChanged(HashSet<String> added, HashSet<String> failedHashSet, boolean state) {
                                // A state of false does nothing, so the dialog stays up until a
                                // later callback passes true.
                                if (state) {
                                    if (failedHashSet.isEmpty()) {
                                        stopLoader();
                                        startSendMode(1);
                                    } else {
                                        // When some uploads failed, the user chooses between
                                        // sending anyway and stopping.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                                builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startSendMode(1);
                                                    }
                                                });
                                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        stopLoader();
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
                        stopLoader();
                        Snackbar.make(getContentView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
                    }
                } else {
                    // The confirmation dialog is not cancellable, so the user must press OK, which
                    // runs the same upload flow but sends with code 2.
                    stopLoader();
                    new DialogBase.Builder(getActivity())
                            .asBuilder()
                            .setTitle(getResources().getString(R.string.action_send))
                            .setMessage(getResources().getString(R.string.send_without_subject))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.Ok), new DialogBase.PositiveListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();

                                    showLoader();

                                    attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Integer.valueOf(1));

                                    if (networkAvailable) {

                                        attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                                            @Override
                                            public void onAttachmentsChanged(HashSet<String> added, HashSet<String> failedHashSet, boolean state) {
                                                if (state) {
                                                    if (failedHashSet.isEmpty()) {
                                                        stopLoader();
                                                        startReplySend();
                                                    } else {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                                                builder.setMessage(getResources().getString(R.string.attachment_upload_error));
                                                                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        startReplySend();
                                                                    }
                                                                });
                                                                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        stopLoader();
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
                                        stopLoader();
                                        Snackbar.make(getContentView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
                                    }
                                }
                            }).create().show();
                }
            } else {
                // Every path here falls through to the superclass call below.
                Toast.makeText(getContext(), "Please specify atleast one recipient", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the dialog from the flag kept in the arguments, which live as long as the
        // retained instance.
        if (getArguments().getBoolean("loader")) {
            showLoader();
        } else {
            stopLoader();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the flag into the saved state as well.
        outState.putBoolean("loader", getArguments().getBoolean("loader"));
    }

    /**
     * First child of the activity's content root, used as the anchor for snackbars.
     */
    public View getContentView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    // scrolls the mail body so the touched point stays above the soft keyboard
    private void setupKeyboardListener() {
        // Runs on every global layout of the activity content, which includes each time the
        // keyboard opens, closes or changes size.
        getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().

                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (getView() != null) {
                            final ScrollView webScrollView =

                                    (ScrollView) getView().findViewById(R.id.web_scroll_view);

                            // Reset on each pass so a closed keyboard reads as 0.
                            keyboardHeight = 0;
                            Rect r = new Rect();
                            webScrollView.getWindowVisibleDisplayFrame(r);

                            int screenHeight = webScrollView.getRootView().getHeight();

                            // The gap between the root height and the visible frame is the
                            // keyboard plus the status bar. Root 2000, frame 60 to 1200 and status
                            // bar 60 give 2000 minus 1140 minus 60, so 800.
                            int heightDifference = screenHeight - (r.bottom - r.top);
                            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                heightDifference -= getResources().getDimensionPixelSize(resourceId);
                            }

                            // Gaps of 100 pixels or less are treated as no keyboard.
                            if (heightDifference > 100) {
                                keyboardHeight = heightDifference;
                            }

                            // Scrolls only for a keyboard taller than 300 pixels, while the body
                            // has focus and the touch lies below the keyboard height: touchY 1500,
                            // keyboard 800 and attachments 0 scroll by 700.
                            if ((keyboardHeight > 300) && (touchY != -1)) {

                                if (messageWebView.hasFocus() && (keyboardHeight < touchY)) {
                                    if (messageWebView.hasFocus()) {
                                        int scrollY = touchY - keyboardHeight + attachmentHeight;

                                        // The same distance recurs on each layout pass while the
                                        // keyboard stays open, so this check keeps it from being
                                        // applied again.
                                        if (lastScrollTarget != scrollY) {

                                            webScrollView.smoothScrollBy(0, scrollY);
                                            lastScrollTarget = scrollY;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Listens for the "SendOrSaveMailReceiver" local broadcast and reads the result from its
     * "SendMailResponse" extra.
     */
    public class SendMailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseStr = intent.getStringExtra("SendMailResponse");

            // Success means a non-empty response that is not "failure" and does not contain
            // "error"; anything else, including a missing extra, is treated as a failure.
            if (responseStr != null && responseStr.length() > 0 && !responseStr.equals("failure") && !responseStr.contains("error")) {

                try {
                    ToastHelper.makeToastFromResource(getActivity(), R.string.mailSuccess, Toast.LENGTH_SHORT).show();
                    Snackbar.make(getContentView(), getResources().getString(R.string.mailSuccess), Snackbar.LENGTH_SHORT)
                            .setAction(getResources().getString(R.string.action), null).show();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus()

                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes after a successful send even when showing the messages failed.
                if (isAdded() && getActivity() != null)
                    getActivity().finish();
            } else {

                // On failure the dialog is stopped and the screen stays open; the failure toast
                // appears only when the network is reported available.
                stopLoader();
                if (NetworkUtils.isNetworkAvailable())

                {
                    ToastHelper.makeToastFromResource(getActivity(), R.string.mail_not_send, Toast.LENGTH_SHORT).show();
                    // Also dismisses the progress dialog directly on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }
    }
}
