/*
 * Hosts a note composer whose body is a rich-text HTML editor in a WebView, with a native title
 * field, a formatting toolbar, a colour chooser and image attachments. Native code and the page
 * talk both ways: Java runs page functions through javascript: URLs, and the page calls back into
 * the inner JsBridge, registered as "JSIf", to report active formats, signal readiness and hand
 * over draft or post text. Posting starts at the send menu item, goes through submitNote into the
 * page, comes back into addStream, and then passes through an optional category fetch into
 * sendNote and the network API. Drafts are kept per group in a view model, written in response to
 * onStop and read back in onActivityCreated. The fragment arguments bundle is shared state: many
 * methods write and read the colour index, category id, group id and isAlive flag there.
 */
package notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.zennonix.analytics.CreationEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.compose.notes.ColorChooser;
import com.zoho.mail.streams.richtext.WebViewEnterHandler;

import app.feed.Group2;
import com.zoho.mail.streams.db.roomdb.entity.Restoration;
import model.Attachment;
import com.zoho.mail.streams.db.roomdb.viewmodel.RestorationViewModel;

import app.attachments.FilePathResolver;
import app.feeds.BaseNetworkFragment;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.feed3.ContactStore;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;
import app.views.TextStyle;
import app.views.ResourceWebViewClient;
import app.views.ViewTint;
import streams.preference.EncryptedPrefs;
import streams.preference.StreamsPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads groupid, catId, color, from_app_shortcut and thirdParty from getArguments() and
 * dereferences the bundle without null checks, so the fragment needs an arguments Bundle before it
 * is attached.
 */
@SuppressLint("ParcelCreator")
public class NotesFragment extends BaseNetworkFragment implements View.OnClickListener {

    public class JsBridge {

        /**
         * Not annotated, so on API 17 and later the page cannot call it. Java uses it to forward a
         * toolbar button's tag to the page's triggerRichEdit; for example, tag "bold" becomes
         * javascript:triggerRichEdit('bold').
         */
        public void runEditorJs(String buttonTag) {
            try {
                editorWebView.loadUrl("javascript:triggerRichEdit('" + buttonTag + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void selectedViews(String[] list) {
            if (list != null) {
                try {
                    // Joins the array into one string and tests substrings. For example,
                    // ["strong","bullet"] becomes "[strong, bullet]", which sets bold and bullet
                    // and leaves the other flags false.
                    String activeTags = Arrays.toString(list);

                    boolean strikethrough = activeTags.contains("strike");
                    boolean bold = activeTags.contains("strong");
                    boolean italic = activeTags.contains("em");
                    final boolean number = activeTags.contains("number");
                    final boolean bullet = activeTags.contains("bullet");
                    final boolean code = activeTags.contains("code");
                    final boolean underLine = activeTags.contains("underline");
                    final boolean inlineImage = activeTags.contains("inlineImg");
                    final boolean rightIndent = activeTags.contains("rightIntent");
                    final boolean centreIndent = activeTags.contains("centerIntent");
                    final boolean leftIndent = activeTags.contains("leftIntent");
                    final boolean blockQuote = activeTags.contains("blockquote");

                    // Alignment and image tags are stored in the style's highlight, subscript,
                    // superscript and code slots: inlineImg goes to highlight, rightIntent to
                    // subscript, leftIntent to superscript and centerIntent to code.
                    // formatClickListener toggles the same slots, so both places must keep this
                    // mapping.
                    formatState.setBold(bold);
                    formatState.setItalic(italic);
                    formatState.setNumber(number);
                    formatState.setBullet(bullet);
                    formatState.setStrike(strikethrough);
                    formatState.setUnderline(underLine);
                    formatState.setHighlight(inlineImage);
                    formatState.setSubscript(rightIndent);
                    formatState.setSuperscript(leftIndent);
                    formatState.setCode(centreIndent);
                    // Bridge calls run off the UI thread, so the button retint is posted to it.
                    // getActivity() throws if the fragment has already detached, and the outer
                    // catch logs that.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateFormatButtons();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @JavascriptInterface
        public String getEditorData(String color) {

            // Echoes its argument back to the page unchanged.
            return color;
        }

        @JavascriptInterface
        public void loaded() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String editorColor = getEditorColor(colorIndex);
                            // Null or empty content becomes "". Single quotes get a backslash so
                            // the body can sit inside the single-quoted JS argument; for example,
                            // it's becomes it\'s.
                            restoredContent = restoredContent == null || restoredContent.equals("") ? "" : restoredContent.replace("'", "\\'");
                            editorWebView.loadUrl("javascript:setContentInEditor('" + restoredContent + "','<b>test</b>','" + editorColor + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public boolean isEditorEmpty(boolean isEmpty) {

            return isEmpty;
        }




        @JavascriptInterface
        public void getLinkCallback(String link) {


        }


        @JavascriptInterface
        public void openKeyboard() {

        }

        @JavascriptInterface
        public void disableTags(String list, String[] array) {


        }

        @JavascriptInterface
        public void showAddLinkPopup() {

        }


        @JavascriptInterface
        public void changeLinkPopup(String type) {

        }

        @JavascriptInterface
        public void appFocused() {

        }


        @JavascriptInterface
        public void getTitle(String title) {

        }

        @JavascriptInterface
        public void scroll(final int y) {
            Resources r = NotesFragment.this.getResources();
            final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, r.getDisplayMetrics());
            final float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            final int ht = r.getDisplayMetrics().heightPixels;

        }

        @JavascriptInterface
        public void getRestorationText(String s1, String s2) {

            // Stores body s1 with the current title as this group's draft through saveDraft. s2 is
            // not read.
            String notesTitle = titleEdit.getText().toString();


            saveDraft(s1, notesTitle);


        }

        /**
         * Receives the editor body for posting. It keeps the title and body in restoredTitle and
         * restoredContent, rejects an empty body, and drops the call while a send is pending or
         * before onStateChanged has supplied a group.
         */
        @JavascriptInterface
        public void addStream(String notesContent, String s2) {
            boolean isSending;

            try {
                String notesTitle = titleEdit.getText().toString();
                restoredTitle = notesTitle;
                restoredContent = notesContent;

                // An empty body ("") stops here with a toast. The title is checked earlier, in
                // submitNote, not in this method.
                if (notesContent.length() == 0) {
                    hideKeyboard(getActivity());
                    Toast.makeText(getContext(), "Note content cannot be empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isSending is copied here and tested in the second block. While sendNote's
                // request is pending, this call does nothing.
                isSending = NotesFragment.this.isSending;

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (isSending || group == null) {
                    return;
                }

                // If a category id is cached for this group, the fetch is skipped. With none
                // cached, fetchCategoryAndPost fetches it, caches it and then posts.
                String token = EncryptedPrefs.instance.getNoteCategoryForGroup(String.valueOf(group.getGroupId()));
                if (token == null) {
                    fetchCategoryAndPost(restoredContent);
                } else {
                    String catId = EncryptedPrefs.instance.getNoteCategoryForGroup(String.valueOf(group.getGroupId()));
                    // sendNote reads the category from the arguments, so it is stored there before
                    // the call.
                    getArguments().putString("catId", catId);
                    sendNote(restoredContent, formatState);
                }
            } catch (Exception e) {

            }

        }
    }

    ArrayList unusedList = new ArrayList<String>();
    /**
     * Draft store: onActivityCreated observes the draft and saveDraft replaces it.
     */
    RestorationViewModel viewModel;
    /**
     * Draft values. They are filled from the stored draft, pushed into the page by loaded(), and
     * overwritten with the last submitted title and body by addStream.
     */
    String restoredTitle, restoredContent;
    /**
     * Palette index 0 to 4, used by applyColorIndex, getEditorColor, loaded() and saveDraft. The
     * fragment arguments keep their own copy under "color", and the two are synced at several
     * points.
     */
    int colorIndex;
    /**
     * Held so the chooser callbacks created in onClick can dismiss the showing dialog.
     */
    public AlertDialog colorDialog;
    public AlertDialog.Builder colorDialogBuilder;
    private View contentView;
    private View rootView;
    private RelativeLayout richTextRoot;
    private Group2 group;
    /**
     * Guards against a second post while one is pending. Only sendNote sets it, and only its three
     * callbacks clear it.
     */
    private boolean isSending = false;
    /**
     * Last value from onConnectionChanged, false until the first call. sendNote,
     * fetchCategoryAndPost and uploadAttachments make no network call while it is false.
     */
    private boolean isOnline;
    /**
     * Analytics values. isFromGroup becomes "FALSE" for the user's own stream or when there is no
     * group id, and source becomes "APPSHORTCUT" for shortcut launches; both are set in
     * onCreateView.
     */
    private String isFromGroup = "TRUE";
    private String source = "APP";
    private EditText titleEdit;
    private EditText bodyEdit;
    private LinearLayout richTextLayout;
    private ImageView colorMenuButton;

    /**
     * The value comes from the activity intent in onActivityCreated and keys both the draft lookup
     * there and the writes in saveDraft.
     */
    String noteId = ""; // the new note's draft key (its group_id): the group the note is posted to, so each group keeps its own draft

    WebView editorWebView;
    ImageView italicButton, boldButton, underlineButton, quoteButton;
    ImageView strikeButton, attachButton, leftIndentButton, rightIndentButton, centerIndentButton, bulletButton, numberedButton;
    private ZComposeAttachmentView attachmentView;

    /**
     * Shared formatting flags. The page's reports in selectedViews overwrite them, the toolbar
     * listener flips them, and sendNote's success analytics read them through describe().
     */
    TextStyle formatState = new TextStyle();

    /**
     * Each known button flips its flag in formatState, retints itself blue when on and grey when
     * off, and forwards its tag to the page through runEditorJs. The tag is set in
     * onActivityCreated and names the command. An unknown id returns before jsBridge is used.
     */
    public View.OnClickListener formatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                JsBridge jsBridge;
                String buttonTag;
                switch (view.getId()) {
                    case R.id.bold:
                        formatState.setBold(!formatState.isBold());
                        if (!formatState.isBold()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_bold_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_bold_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.bullet:
                        formatState.setBullet(!formatState.isBullet());
                        if (!formatState.isBullet()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_bulleted_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_list_bulleted_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    // The three alignment buttons act as a group: the pressed one turns blue and
                    // the other two grey, whatever its flag's new value.
                    case R.id.centerIntent:
                        formatState.setCode(!formatState.isCode());
                        ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.align_center);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.leftIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_left_indent);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.rightIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_right_indent);
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    // The image button only retints, opens the photo picker and returns, so no
                    // command reaches the page.
                    case R.id.inlineImg:
                        formatState.setHighlight(!formatState.isInlineImage());
                        if (!formatState.isInlineImage()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.compose_attachment);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.compose_attachment);
                        }
                        launchAttachmentPicker();
                        return;
                    case R.id.italic:
                        formatState.setItalic(!formatState.isItalic());
                        if (!formatState.isItalic()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_italic_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_italic_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.leftIntent:
                        formatState.setSuperscript(!formatState.isSuperscript());
                        ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_left_indent);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.rightIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_right_indent);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.centerIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.align_center);
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.numbered:
                        formatState.setNumber(!formatState.isNumber());
                        if (!formatState.isNumber()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_numbered_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_list_numbered_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.quote:
                        formatState.setBlockquote(!formatState.isBlockquote());
                        if (!formatState.isBlockquote()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_quote_grey);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.rightIntent:
                        formatState.setSubscript(!formatState.isSubscript());
                        ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_right_indent);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.leftIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_left_indent);
                        ViewTint.setTintFromString(getActivity(), (ImageView) getActivity().findViewById(R.id.centerIntent), ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.align_center);
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.strikethrough:
                        formatState.setStrike(!formatState.isStrike());
                        if (!formatState.isStrike()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_strikethrough_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_strikethrough_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    case R.id.underline:
                        formatState.setUnderline(!formatState.isUnderline());
                        if (!formatState.isUnderline()) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_underline_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) view, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_underline_blue);
                        }
                        jsBridge = new JsBridge();
                        buttonTag = "" + view.getTag();
                        break;
                    default:
                        return;
                }
                jsBridge.runEditorJs(buttonTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the photo picker result and resolves a file path from the URI. A file of up to 10
     * MiB (1024 × 1024 × 10 = 10,485,760 bytes) becomes the attachment view's only entry and
     * starts uploading at once; a larger file gets a size toast. A null path is ignored, and a
     * null URI, meaning nothing was picked, is only logged.
     */
    private void onAttachmentPicked(android.net.Uri uri) {
        if (uri != null) {

            String mPath = new FilePathResolver().getPath(getContext(), uri);
            if (mPath != null) {
                File file = new File(mPath);
                long length = file.length();
                if (length <= 1024 * 1024 * 10) {
                    ArrayList<String> fileList = new ArrayList<>();
                    fileList.add(mPath);

                    // Entity type 2 is the note type, the same value onCreateView stores under
                    // "entityType".
                    attachmentView.setTag(R.id.TAG_ENTITY_TYPE, 2);
                    attachmentView.setList(fileList);
                    attachmentView.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
                    uploadAttachments();
                } else {
                    ToastHelper.makeToastFromText(requireContext(), getString(R.string.attachmentSize), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Logger2.INSTANCE.logDebug("PhotoPicker", "No media selected", null);
        }

    }
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. Launching happens later, in launchAttachmentPicker.
     */
    ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), this::onAttachmentPicked);

    /**
     * Elapsed-realtime time of the last accepted send tap, used by the 1000 ms debounce in
     * onOptionsItemSelected.
     */
    private long lastClickTime = 0;


    /**
     * Attaches the single formatClickListener to all eleven toolbar buttons, which it tells apart
     * by view id. The buttons must be looked up first, so onActivityCreated calls this after its
     * findViewById calls.
     */
    private void bindFormatButtons() {
        try {
            italicButton.setOnClickListener(formatClickListener);
            boldButton.setOnClickListener(formatClickListener);
            underlineButton.setOnClickListener(formatClickListener);
            quoteButton.setOnClickListener(formatClickListener);
            attachButton.setOnClickListener(formatClickListener);
            leftIndentButton.setOnClickListener(formatClickListener);
            rightIndentButton.setOnClickListener(formatClickListener);
            centerIndentButton.setOnClickListener(formatClickListener);
            strikeButton.setOnClickListener(formatClickListener);
            bulletButton.setOnClickListener(formatClickListener);
            numberedButton.setOnClickListener(formatClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static NotesFragment newInstance(String thirdParty) {
        // Puts the single "thirdParty" argument into a new bundle; onActivityCreated consumes it
        // once and then clears it.
        NotesFragment mComposeFragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putString("thirdParty", thirdParty);
        mComposeFragment.setArguments(args);

        return mComposeFragment;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Options menu kept from onCreateOptionsMenu so uploadAttachments can disable and re-enable
     * the send item.
     */
    private Menu menu;

    /**
     * Loads the editor page from assets/richtext/editor.html with its $...$ placeholders filled
     * in. The bridge is registered before the load so the page's scripts can reach "JSIf" on this
     * load. Any failure, such as a missing asset, is logged and leaves the editor blank.
     */
    private void setupWebView() {
        try {
            editorWebView.getSettings().setJavaScriptEnabled(true);
            editorWebView.getSettings().setAllowFileAccess(false);
            editorWebView.addJavascriptInterface(new JsBridge(), "JSIf");


            editorWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                                         JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            editorWebView.setWebViewClient(new ResourceWebViewClient());

            // Reads the asset line by line, appending the newline that readLine strips.
            StringBuffer buf = new StringBuffer();
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(getActivity().getAssets().open("richtext/editor.html")));
            String str;


            while ((str = in.readLine()) != null) {
                buf.append(str + "\n");

            }


            String htmlContent = buf.toString();
            String titleTxt = "titleHolderTextValue";
            String editorHolder = "&nbsp;&nbsp; ";
            String editorHeaderVal = "editorHeadevalue";

            // String.replace swaps every occurrence of each placeholder, not just the first.
            htmlContent = htmlContent.replace("$titleHolder$", titleTxt);
            htmlContent = htmlContent.replace("$editorHolder$", editorHolder);
            htmlContent = htmlContent.replace("$editorHeader$", editorHeaderVal);
            htmlContent = htmlContent.replace("$styleFile$", "style");

            // The base URL makes relative references in the page resolve inside the assets
            // richtext folder.
            editorWebView.loadDataWithBaseURL("file:///android_asset/richtext/", htmlContent, "text/html", "UTF-8", null);
            in.close();
            editorWebView.requestFocus();
            editorWebView.requestFocusFromTouch();

            editorWebView.getSettings().setDomStorageEnabled(true);
            editorWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Scale 1 together with wide viewport and overview mode lets the page be laid out wide
            // and then zoomed out to fit the view's width.
            editorWebView.setInitialScale(1);
            editorWebView.getSettings().setUseWideViewPort(true);
            editorWebView.getSettings().setLoadWithOverviewMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NotesFragment() {
    }

    /**
     * First child of the activity's content frame, used as the Snackbar anchor for send and
     * category failures.
     */
    public View getActivityRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Does most of the setup. It picks a colour when none is stored, starts watching the
        // stored draft, finds and tags the toolbar views, applies the colour, loads the editor and
        // wires the buttons.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // -1 marks that no colour has been chosen. A random index from MailUtils.randomInRange(0,
        // 3) is then stored so that later reads see one fixed value.
        if (bundle.getInt("color", -1) == -1) {
            bundle.putInt("color", MailUtils.randomInRange(0, 3));
        }


        viewModel = ViewModelProviders.of(this).get(RestorationViewModel.class);
        // String.valueOf turns a missing extra into the text "null", which then serves as the
        // draft key like any other group id.
        noteId = String.valueOf(getActivity().getIntent().getStringExtra("groupid"));

        // Uses the same key that saveDraft deletes and inserts under: "0", the group id, entity
        // type "2" and action "ADD". So a saved draft is exactly what this observer reads back.
        viewModel.getRestorationFor("0", noteId, "2", "ADD").observe(this, new Observer<Restoration>() {

            @Override
            public void onChanged(Restoration note_draft) {
                // The observer fires asynchronously, possibly after the rest of this method has
                // run. A restored colour therefore overwrites the one applied further down and is
                // written back into the arguments.
                if (note_draft != null) {
                    try {

                        // The stored text is the JSON built by saveDraft. COLOR is stored as a
                        // string, hence the Integer parse; for example, "2" becomes 2.
                        JSONObject notesObject = new JSONObject(note_draft.getRestoration_text());

                        restoredContent = notesObject.get("DESC").toString();
                        colorIndex = new Integer(notesObject.get("COLOR").toString());
                        restoredTitle = notesObject.get("TITLE").toString();

                        Logger2.INSTANCE.logDebug("restoration Txt :::: ", "" + restoredContent, null);
                        applyColorIndex(colorIndex);
                        getArguments().putInt("color", colorIndex);
                    } catch (JSONException jsonException) {
                        Logger2.INSTANCE.logDebug("Json Exception", "error json exception" + jsonException, null);
                    }
                }
            }
        });
        // Read before the draft callback may have run, so this is the argument colour; the
        // observer may replace it later.
        colorIndex = getArguments().getInt("color");
        richTextLayout = (LinearLayout) contentView.findViewById(R.id.richTextLayout);
        editorWebView = (WebViewEnterHandler) contentView.findViewById(R.id.web_view_editor);
        richTextRoot = (RelativeLayout) contentView.findViewById(R.id.notes_root_layout);
        WebSettings webSettings = editorWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Focusing the editor shows the formatting bar; focusing the title hides it again with
        // INVISIBLE, so the layout keeps its space.
        editorWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getActivity().findViewById(R.id.bottom_navigation_view_richtext).setVisibility(View.VISIBLE);
                }
            }
        });
        // Each tag is the command name that runEditorJs sends to the page's triggerRichEdit.
        italicButton = (ImageView) contentView.findViewById(R.id.italic);
        italicButton.setTag("italic");

        boldButton = (ImageView) contentView.findViewById(R.id.bold);
        boldButton.setTag("bold");

        underlineButton = (ImageView) contentView.findViewById(R.id.underline);
        underlineButton.setTag("underline");

        attachButton = (ImageView) contentView.findViewById(R.id.inlineImg);
        attachButton.setTag("inlineImg");

        leftIndentButton = (ImageView) contentView.findViewById(R.id.leftIntent);
        leftIndentButton.setTag("leftIndent");

        rightIndentButton = (ImageView) contentView.findViewById(R.id.rightIntent);
        rightIndentButton.setTag("rightIndent");

        centerIndentButton = (ImageView) contentView.findViewById(R.id.centerIntent);
        centerIndentButton.setTag("centerIndent");

        quoteButton = (ImageView) contentView.findViewById(R.id.quote);
        quoteButton.setTag("blockquote");
        strikeButton = (ImageView) contentView.findViewById(R.id.strikethrough);
        strikeButton.setTag("strike");

        bulletButton = (ImageView) contentView.findViewById(R.id.bullet);
        bulletButton.setTag("bullet");

        numberedButton = (ImageView) contentView.findViewById(R.id.numbered);
        numberedButton.setTag("number");

        // applyColorIndex uses richTextLayout, richTextRoot and editorWebView, so it must come
        // after they are found. setupWebView then loads the page, whose loaded() callback reads
        // colorIndex.
        applyColorIndex(colorIndex);
        setupWebView();
        bindFormatButtons();
        rootView = getActivityRootView();
        attachmentView = (ZComposeAttachmentView) contentView.findViewById(R.id.compose_attachment);


        String thirdparty = getArguments().getString("thirdParty");
        if (thirdparty != null) {
            ContactStore.getContactByColumn("ZUID", thirdparty);
        }
        // Cleared so the contact lookup runs only once for this argument, even if
        // onActivityCreated runs again on the retained instance.
        getArguments().putString("thirdParty", null);


        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getActivity().findViewById(R.id.bottom_navigation_view_richtext).setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {


        // Handles the colour menu button. Any other view routed here must carry its palette index
        // as a String tag; for example, tag "3" applies #FFE0E0.
        if (view.getId() == R.id.color_menu) {

            colorDialogBuilder = new AlertDialog.Builder(getActivity());
            colorDialogBuilder.setCancelable(true);
            final AlertDialog.Builder builder = colorDialogBuilder;
            ColorChooser colorPicker = new ColorChooser(getContext(), null, new ColorChooser.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Picking the current colour does nothing and leaves the dialog open. A new
                    // colour is saved in the arguments, where onResume, sendNote and
                    // onSaveInstanceState read it.
                    if (getArguments().getInt("color") != color) {
                        getArguments().putInt("color", color);
                        applyColorIndex(color);
                        colorDialog.dismiss();
                    }
                }
            }, getArguments().getInt("color", 0));


            colorPicker.setIActionListener(new DialogActionView.ActionListener() {
                @Override
                public void onPositive() {
                    colorDialog.dismiss();
                }

                @Override
                public void onNegative() {
                    try {
                        // Hides the soft keyboard for the focused window. When nothing has focus,
                        // the dereference throws and the catch logs it.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    colorDialog.dismiss();
                }

                @Override
                public void onNeutral() {
                    colorDialog.dismiss();
                }
            });

            // The listeners above all call colorDialog.dismiss(), so colorDialog must hold the
            // showing dialog before any of them fires; the assignment from builder.show() below
            // does that.
            AlertDialog alertDialog = builder.setView(colorPicker).create();
            colorDialog = alertDialog;
            alertDialog.setCanceledOnTouchOutside(true);
            colorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface paramDialogInterface) {
                }
            });
            colorDialog.setCancelable(true);
            colorDialog = builder.show();
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A tag that is not a number string makes parseInt throw here, and nothing catches it.
            applyColorIndex(Integer.parseInt((String) view.getTag()));
        }

    }


    /**
     * Sets colorIndex and the on-screen colours for palette index 0 to 4. Any other value is
     * ignored and leaves colorIndex unchanged. The root colour for each index matches
     * getBackgroundColor; for example, 2 gives #FFF8AF.
     */
    private void applyColorIndex(int index) {
        switch (index) {
            case 0:
                colorIndex = 0;
                setBackgroundColors("#DDFCFF", 0, true);
                richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(0)));
                break;
            case 1:
                colorIndex = 1;
                setBackgroundColors("#E4F7DA", 1, true);
                richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(1)));
                break;
            case 2:
                colorIndex = 2;
                setBackgroundColors("#FFF8AF", 2, true);
                richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(2)));
                break;
            case 3:
                colorIndex = 3;
                setBackgroundColors("#FFE0E0", 3, true);
                richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(3)));
                break;
            case 4:
                colorIndex = 4;
                setBackgroundColors("#FFFFFF", 4, true);
                richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(4)));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the palette colour to the page's setColor, then sets the root to colorHex 200 ms
     * later. The no-argument Handler binds to the calling thread's looper, so this must be called
     * from the UI thread.
     */
    private void setBackgroundColors(final String colorHex, final int index, boolean anim) {

        richTextRoot.setBackgroundColor(index);
        richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(0)));

        editorWebView.loadUrl("javascript:setColor('" + getBackgroundColor(index) + "')");
        // the root gets its final colour after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                richTextRoot.setBackgroundColor(Color.parseColor(colorHex));
            }
        }, 200);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as the draft values, group and isSending,
        // across configuration changes. The view callbacks still run again on recreation.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Always shows the send item. The menu is stored for uploadAttachments, which greys out
        // send and restores it.
        menuInflater.inflate(R.menu.menu_notes_fragment, menu);
        menu.findItem(R.id.action_send).setVisible(true);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_send:
                // Preventing multiple clicks, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return true;
                }
                // Only accepted taps move the window. For example, taps at 5000 ms and 5600 ms
                // post once, and a third at 6100 ms posts again because 6100 − 5000 = 1100 ≥ 1000.
                lastClickTime = SystemClock.elapsedRealtime();
                submitNote();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Resize mode shrinks the layout above the keyboard so the editor and toolbar stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView = inflater.inflate(R.layout.fragment_notes, container, false);
        titleEdit = (EditText) contentView.findViewById(R.id.notes_title);
        titleEdit.requestFocus();
        Logger2.INSTANCE.logDebug("TAG", "sendPost: >> " + IAMOAuth2SDK.getInstance(requireContext()).getCurrentUser().getZuid(), null);

        // The own stream is the group whose id equals the signed-in user's id. Posting there, or
        // with no group id at all, counts as not from a group in analytics.
        if (getArguments().getString("groupid") == null)
            isFromGroup = "FALSE";
        else if (getArguments().getString("groupid").equals(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            isFromGroup = "FALSE";
        }
        if (getArguments().getString("from_app_shortcut") != null) {
            source = "APPSHORTCUT";
        }

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // While the title has focus, cuts it to the integer resource
                    // notes_title_length_max. The setText call re-enters this watcher, but the
                    // second pass is within the limit and stops. For example, with a limit of 100,
                    // typing a 101st character cuts the title back to its first 100 and moves the
                    // cursor to the end.
                    if (titleEdit.isFocused() && titleEdit.getText().toString().trim().length() > getActivity().getResources().getInteger(R.integer.notes_title_length_max)) {
                        titleEdit.setText(s.toString().substring(0, getActivity().getResources().getInteger(R.integer.notes_title_length_max)));
                        titleEdit.setSelection(titleEdit.getText().length());
                        ToastHelper.makeToastFromText(getActivity(), getActivity().getString(R.string.notes_title_maximum_toast), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                }


            }
        });
        colorMenuButton = (ImageView) contentView.findViewById(R.id.color_menu);

        // Entity type 2 marks a note; sendNote passes it to the API, and onSaveInstanceState
        // writes 2 under the same key.
        getArguments().putInt("entityType", 2);
        titleEdit.setTypeface(Typeface.MONOSPACE);
        colorMenuButton.setOnClickListener(this);
        return contentView;
    }


    private void sendNote(final String text, TextStyle textStatus) {
        final String currentColor;
        // Posts the note when online. Offline, only a no-internet Snackbar appears, and isSending
        // is left unchanged.
        if (isOnline) {

            final JSONArray mAttachmentsArray = new JSONArray();

            // Each attachment becomes one JSON object, left empty when it has no feedAttachment.
            // Key n is the URL with "/AttachmentTemp/" removed; for example,
            // "/AttachmentTemp/a1.png" becomes "a1.png".
            for (Attachment attachment : attachmentView.getAttachedFiles()) {

                JSONObject file = new JSONObject();
                if (attachment.feedAttachment != null) {
                    try {
                        file.put("size", attachment.feedAttachment.getMimeType());
                        file.put("sN", attachment.feedAttachment.getName());
                        file.put("fP", attachment.feedAttachment.getUrl());
                        file.put("n", attachment.feedAttachment.getUrl().replace("/AttachmentTemp/", ""));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mAttachmentsArray.put(file);
            }
            // Set before the request so addStream ignores further submissions until a callback
            // clears it.
            isSending = true;


            Logger2.INSTANCE.logDebug("TAG", "sendPost: >> " + SSOManager.INSTANCE.getCurrentUser().getZuid(), null);
            String entityId;
            final boolean isFromGroupb;
            // A group id equal to the user's id means the own stream. This picks the event name
            // passed to addNote and the status labels used in the callbacks.
            if (group.getGroupId().equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {

                entityId = "MYSTREAM_NOTE_ADDED";
                isFromGroupb = false;

            } else {

                entityId = "GROUP_NOTE_ADDED";
                isFromGroupb = true;
            }

            // The host activity must be ComposeActivity; the cast throws otherwise. onSuccess
            // needs it to finish with a result.
            final ComposeActivity composeActivity = (ComposeActivity) getActivity();

            // Maps the colour argument to the hex sent with the note. These values differ from the
            // on-screen palette; for example, index 3 sends #ffa4a4 while the editor shows
            // #FFE0E0. Any unknown index falls back to index 0's value.
            if (getArguments().getInt("color", 0) == 0)
                currentColor = "#c6f5f9";
            else if (getArguments().getInt("color", 0) == 1)
                currentColor = "#cfeebe";
            else if (getArguments().getInt("color", 0) == 2)
                currentColor = "#fff8af";
            else if (getArguments().getInt("color", 0) == 3)
                currentColor = "#ffa4a4";
            else if (getArguments().getInt("color", 0) == 4)
                currentColor = "#ffffff";
            else
                currentColor = "#c6f5f9";


            // Single quotes and asterisks in the body are sent as the HTML entities &#39; and
            // &#42;. The group id comes from the activity intent, not from the arguments that
            // onStateChanged updates.
            StreamsApi2.getInstance().addNote(mAttachmentsArray, getArguments().getInt("entityType"), getActivity().getIntent().getStringExtra("groupid"), titleEdit.getText().toString(), text.replace("'","&#39;").replace("*","&#42;"), getArguments().getString("catId"), getArguments().getInt("color", 0), "" + currentColor, new ApiCallback<String>() {

                @Override
                public void onFailure(StreamsException errorResponse) {
                    // Clearing isSending lets the user submit again after a failure.
                    isSending = false;

                    String status = isFromGroupb ? "MYNOTESFAILED" : "MYSTREAM_NOTES_FAILED";
                    String entry_source = StreamsPrefs.getInstance().getStreamsNavState();
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("SOURCE", source);
                    properties.put("MODULE", entry_source);
                    properties.put("ENTITY", "NOTES");
                    properties.put("ISFROMGROUP", isFromGroup);
                    properties.put("HASNOTESCASES", status);
                    AnalyticsTracker.INSTANCE.trackEventWithProperties(CreationEvents.note, properties);

                    try {
                        // Snackbar errors, such as getResources throwing once the fragment is
                        // detached, are swallowed.
                        Snackbar.make(rootView, String.format(getResources().getString(R.string.entity_send_failed)), Snackbar.LENGTH_SHORT).
                                setAction(getResources().getString(R.string.action),
                                        null).show();
                    } catch (Exception e) {

                    }
                    return;


                }

                @Override
                public void onError(VolleyError volleyError) {
                    isSending = false;
                    try {
                        Snackbar.make(rootView, String.format(getResources().getString(R.string.entity_send_failed)),
                                Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onSuccess(String value) {
                    isSending = false;
                    if(titleEdit!=null){
                        try{
                            InputMethodManager imm = (InputMethodManager) StreamsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }
                    if(bodyEdit!=null){
                        try{
                            InputMethodManager imm = (InputMethodManager) StreamsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }
                    String status = isFromGroupb ? "MYNOTES_GROUP" : "MYSTREAMS_NOTES";
                    String entry_source = StreamsPrefs.getInstance().getStreamsNavState();
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("SOURCE", source);
                    properties.put("MODULE", entry_source);
                    properties.put("ENTITY", "NOTES");
                    properties.put("ISFROMGROUP", isFromGroup);
                    properties.put("HASNOTES", status);
                    properties.put("HASCOLOR", currentColor);
                    // describe() summarises formatState, which holds the latest page report or
                    // toolbar toggle.
                    properties.put("RICHEDIT", formatState.describe());
                    AnalyticsTracker.INSTANCE.trackEventWithProperties(CreationEvents.note, properties);
                    try {
                        // isAlive makes onResume run the back action if this fragment resumes
                        // again after a successful post.
                        getArguments().putBoolean("isAlive", true);
                        Bundle result = new Bundle();
                        result.putInt("cat", 1);

                        // The result tells the caller which view to open. Own-stream posts get
                        // "viewSelfData" and "byme"; group posts get "viewGroupData" and "all".
                        // addEntity carries the response string passed to onSuccess.
                        result.putString("actiontype", String.valueOf(getArguments().getString("groupid")).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "viewSelfData" : "viewGroupData");
                        result.putString("groupid", String.valueOf(getArguments().getString("groupid")));
                        result.putString("view", String.valueOf(getArguments().getString("groupid")).equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "byme" : "all");
                        result.putInt("entityType", 2);
                        result.putBoolean("favorite", false);
                        result.putString("addEntity", value);
                        composeActivity.finishWithSuccess(result);

                    } catch (Exception e) {

                    }
                }
            }, "CREATE NOTE", "CREATION_GROUP", entityId);

        } else {
            Snackbar.make(getContentRootView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG).
                    setAction(getResources().getString(R.string.action),
                            null).show();

        }

    }


    private void saveDraft(String editorData, String notesTitle) {
        // Builds the draft JSON by hand, escaping double quotes in the body so it stays one JSON
        // string; for example, <p class="x"> becomes <p class=\"x\">. The title is quoted by
        // JSONObject.quote.
        String value = editorData.replace("\"", "\\\"");


        if (!value.contains("&amp;")) {
            value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
        // COLOR is written as a quoted string; onActivityCreated parses it back with Integer.
        String json = "{\"COLOR\":\"" + colorIndex + "\",\"DESC\":\"" + value + "\",\"TITLE\":" + JSONObject.quote(notesTitle) + "}";


        // Deletes and then inserts under the key that onActivityCreated observes, so the new draft
        // replaces any older one for this group.
        viewModel.deleterestorationFor("0", noteId, "2", "ADD");
        viewModel.insert(new Restoration("ADD", "2", noteId,
                "", json, "0",
                "", ""));


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Copies the working arguments into the saved state. Colour is -1 when unset, and groupid
        // becomes "null" when absent, because of String.valueOf.
        outState.putInt("entityType", 2);
        outState.putString("groupid", String.valueOf(getArguments().getString("groupid")));
        outState.putString("catId", getArguments().getString("catId"));
        outState.putString("category", getArguments().getString("category"));
        outState.putString("groupid", String.valueOf(getArguments().getString("groupid")));
        outState.putInt("color", getArguments().getInt("color", -1));
        outState.putBoolean("isAlive", getArguments().getBoolean("isAlive"));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same -1 rule as in onActivityCreated: a random index is stored when no colour is set.
        if (getArguments().getInt("color", -1) == -1) {
            Bundle bundle = getArguments();
            bundle.putInt("color", MailUtils.randomInRange(0, 3));
        }
        try {
            // Only indexes 0 to 4 reach a case; a parse or load failure is logged and the
            // remaining colour steps are skipped.
            richTextLayout.setBackgroundColor(Color.parseColor(getBackgroundColor(getArguments().getInt("color", 0))));
            switch (getArguments().getInt("color", 0)) {
                case 0:
                    richTextRoot.setBackgroundColor(Color.parseColor("#DDFCFF"));
                    // setColor receives the colour as the signed ARGB int from Color.parseColor;
                    // for example, "#FFFFFF" becomes -1.
                    editorWebView.loadUrl("javascript:setColor('" + Color.parseColor("#DDFCFF") + "')");
                    break;
                case 1:
                    richTextRoot.setBackgroundColor(Color.parseColor("#E4F7DA"));
                    editorWebView.loadUrl("javascript:setColor('" + Color.parseColor("#E4F7DA") + "')");
                    break;
                case 2:
                    richTextRoot.setBackgroundColor(Color.parseColor("#FFF8AF"));
                    editorWebView.loadUrl("javascript:setColor('" + Color.parseColor("#FFF8AF") + "')");
                    break;
                case 3:
                    richTextRoot.setBackgroundColor(Color.parseColor("#FFE0E0"));
                    editorWebView.loadUrl("javascript:setColor('" + Color.parseColor("#FFE0E0") + "')");
                    break;
                case 4:
                    richTextRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    editorWebView.loadUrl("javascript:setColor('" + Color.parseColor("#FFFFFF") + "')");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set by a successful post. Resuming after that leaves the screen through the back action.
        if (getArguments().getBoolean("isAlive") == true) {
            getActivity().onBackPressed();
        }
    }

    public void updateFormatButtons() {
        try {
            // Retints seven buttons from formatState: bold, italic, underline, image, strike,
            // bullet and numbered. Each is accent-coloured when on and grey when off; the
            // alignment and quote buttons are left as they are. It runs on the UI thread after
            // selectedViews updates the flags.
            final TextStyle style = formatState;
            if (style != null) {

                if (style.isBold()) {

                    Logger2.INSTANCE.logDebug("updateRichEditorButton", "isBold", null);
                    ViewTint.setTintFromString(getActivity(), boldButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_bold_blue);

                } else {

                    Logger2.INSTANCE.logDebug("updateRichEditorButton", "no Bold ", null);
                    ViewTint.setTintFromString(getActivity(), boldButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_bold_grey);

                }
                if (style.isItalic()) {


                    ViewTint.setTintFromString(getActivity(), italicButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_italic_blue);

                } else {

                    ViewTint.setTintFromString(getActivity(), italicButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_italic_grey);
                }
                if (style.isUnderline()) {


                    ViewTint.setTintFromString(getActivity(), underlineButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_underline_blue);

                } else {

                    ViewTint.setTintFromString(getActivity(), underlineButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_underline_grey);
                }


                if (style.isInlineImage()) {


                    ViewTint.setTintFromString(getActivity(), attachButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.compose_attachment);

                } else {

                    ViewTint.setTintFromString(getActivity(), attachButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.compose_attachment);
                }
                if (style.isStrike()) {


                    ViewTint.setTintFromString(getActivity(), strikeButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_strikethrough_blue);

                } else {

                    ViewTint.setTintFromString(getActivity(), strikeButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_strikethrough_grey);
                }

                if (style.isBullet()) {


                    ViewTint.setTintFromString(getActivity(), bulletButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_list_bulleted_blue);

                } else {

                    ViewTint.setTintFromString(getActivity(), bulletButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_bulleted_grey);
                }
                if (style.isNumber()) {


                    ViewTint.setTintFromString(getActivity(), numberedButton, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_list_numbered_blue);

                } else {

                    ViewTint.setTintFromString(getActivity(), numberedButton, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_numbered_grey);
                }


            }
        } catch (Exception e) {

        }
    }


    public boolean hasContent() {
        try {
            // Returns true when the title or body field holds any text, spaces included. An
            // exception while reading either field is logged and the method returns false.
            if (titleEdit.getText().length() > 0) {
                return true;
            }
            if (bodyEdit.getText().length() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void submitNote() {
        // Requires a non-blank title. After that it only runs the page's RichTextEditor.getText();
        // nothing is posted here, and any further step depends on the page calling back through
        // the bridge.
        if (titleEdit.getText().toString().trim().length() == 0) {
            hideKeyboard(getActivity());
            Toast.makeText(getContext(), "Title cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }


        editorWebView.loadUrl("javascript:RichTextEditor.getText()");

    }

    private void fetchCategoryAndPost(String text) {
        // Fetches the note category for the intent's group, caches it in EncryptedPrefs under that
        // group id, stores it as the catId argument and then posts with sendNote. On failure or
        // error only a Snackbar appears and nothing is posted. Offline, the no-internet Snackbar
        // appears instead.
        if (isOnline) {
            StreamsApi2.getInstance().fetchNoteCategory(getActivity().getIntent().getStringExtra("groupid"),new ApiCallback<String>() {
                @Override
                public void onFailure(StreamsException error) {
                    Logger2.INSTANCE.logDebug("volley", "exception case" + error, null);
                    try {
                        Snackbar.make(rootView, String.format(getResources().getString(R.string.entity_send_failed)),
                                Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    Logger2.INSTANCE.logDebug("volley", "exception case" + volleyError, null);
                    try {
                        Snackbar.make(rootView, String.format(getResources().getString(R.string.entity_send_failed)),
                                Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess(String str) {
                    try{
                        // A failed cache write is logged, but the post still goes ahead with the
                        // fetched id.
                        EncryptedPrefs.instance.saveNoteCategory(getActivity().getIntent().getStringExtra("groupid"),str);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        getArguments().putString("catId", str);
                    } catch (Exception e) {

                    }
                    sendNote(text, formatState);
                }
            });
            return;
        }
        Snackbar.make(getContentRootView(), getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG).
                setAction(getResources().getString(R.string.action),
                        null).show();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Runs the page's getRestorationTextFunc every time the fragment stops, before
        // super.onStop, while the page is still loaded.
        editorWebView.loadUrl("javascript:RichTextEditor.getRestorationTextFunc()");
        super.onStop();
    }

    public View getContentRootView() {
        // Same view as getActivityRootView, used as the anchor for no-internet Snackbars.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onConnectionChanged(boolean isOnline) {
        // Gates every network path in this fragment: posting, fetching the category and uploading
        // attachments.
        this.isOnline = isOnline;

    }

    @Override
    public void onStateChanged(Group2 group) {
        // The group also goes into the arguments, where onSaveInstanceState and sendNote's success
        // result read the group id. addStream refuses to post until this has been called.
        this.group = group;
        getArguments().putString("groupid", String.valueOf(group.getGroupId()));
        getArguments().putParcelable("group", group);
    }

    ArrayList unusedList2 = new ArrayList<String>();


    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A fresh View stands in when nothing has focus, so the call below never receives a null
        // view.
        View view = activity.getCurrentFocus();
        if (view == null) {
            // no view has focus, create a new one to get the window token
            view = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchAttachmentPicker() {
        // Opens the system photo picker for images only; the result arrives in onAttachmentPicked.
        photoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    // Keeps the send action disabled until the picked files are uploaded.
    public JSONArray uploadAttachments() {
        // Uses the stored menu, so the options menu must exist by now. The send item is greyed and
        // disabled at once.
        menu.findItem(R.id.action_send).setIcon(R.drawable.ic_send_grey).setEnabled(false);
        Toast.makeText(getContext(), "Uploading attachment(s)", Toast.LENGTH_LONG).show();
        JSONArray attachments = new JSONArray();
        if (isOnline) {
            attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                @Override
                public void onAttachmentsChanged(HashSet<String> uploaded, HashSet<String> failed, boolean completed) {
                    // Any progress report, not only completion, re-enables the send item.
                    menu.findItem(R.id.action_send).setIcon(R.drawable.ic_send_black_24dp).setEnabled(true);
                    if (completed) {
                        failed.isEmpty();
                    }
                }
            });
        } else {
            NetworkUtils.isNetworkAvailable();
            Snackbar.make(getContentRootView(), getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
        return attachments;
    }

    public static String getEditorColor(int selectedColorIndex) {
        // Returns the hex colour the page is given for palette index 1 to 4. Index 0 and any other
        // value give the first colour; for example, 7 gives #DDFCFF. loaded() passes the result to
        // setContentInEditor.
        switch (selectedColorIndex) {
            case 1:
                return "#E4F7DA";
            case 2:
                return "#FFF8AF";
            case 3:
                return "#FFE0E0";
            case 4:
                return "#FFFFFF";

        }
        return "#DDFCFF";

    }

    public static String getBackgroundColor(int selectedColorIndex) {
        // Same table as getEditorColor. It is used for the layout background and for the setColor
        // call in setBackgroundColors.
        switch (selectedColorIndex) {
            case 1:
                return "#E4F7DA";
            case 2:
                return "#FFF8AF";
            case 3:
                return "#FFE0E0";
            case 4:
                return "#FFFFFF";

        }
        return "#DDFCFF";

    }
}
