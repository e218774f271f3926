/*
 * Composes a colored note in a WebView rich-text editor and posts it, with any attachments, to a
 * group or to the user's own stream. The editor page is loaded from assets and talks back through
 * the JSIf bridge. Formatting buttons push commands into the page, and the page reports the active
 * formats to selectedViews. Sending runs postNotes, then the page script, then addStream, then
 * getCategoryId when no category is cached, then sendPost. The color is an index 0–4 kept both in
 * the color field and in the arguments bundle, which serves as the fragment's state store. onStop
 * asks the page for its text, getRestorationText saves it through restoreTheText, and
 * onActivityCreated reads it back for the same group id.
 */
package com.zoho.mail.streams.compose.notes;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.SZennonix;
import android.widget.Toast;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.attachment.ZComposeAttachmentView;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.common.dialog.DialogActionView;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.db.roomdb.entity.Restoration;
import com.zoho.mail.streams.db.roomdb.viewmodel.RestorationViewModel;
import com.zoho.mail.streams.fragment.BaseFragment;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.richtext.WebViewEnterHandler;

import app.views.ResourceWebViewClient;
import app.views.TextStyle;
import app.views.ViewTint;
import model.Attachment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Body (B_) and header (H_) color strings for each index, parsed with Color.parseColor. Each
     * H_ value currently equals its B_ partner, so the header and the body show the same color.
     */
    protected static final String B_BLUE = "#DDFCFF";
    protected static final String H_BLUE = "#DDFCFF";

    protected static final String B_GREEN = "#E4F7DA";
    protected static final String H_GREEN = "#E4F7DA";

    protected static final String B_YELLOW = "#FFF8AF";
    protected static final String H_YELLOW = "#FFF8AF";

    protected static final String B_RED = "#FFE0E0";
    protected static final String H_RED = "#FFE0E0";

    protected static final String B_WHITE = "#FFFFFF";
    protected static final String H_WHITE = "#FFFFFF";


    /**
     * Color indexes stored under the "color" argument. Every color switch in the class maps 0–4
     * through these constants; getColor and getHeaderColor return the BLUE value for anything
     * else, while the other switches simply do nothing.
     */
    private static final int BLUE = 0;
    private static final int GREEN = 1;
    private static final int YELLOW = 2;
    private static final int RED = 3;
    private static final int WHITE = 4;
    private static final boolean IS_ANIMATE = true;

    /**
     * Not read or written anywhere in this class.
     */
    private String mParam1;
    private String mParam2;
    private ProgressDialog pDialog;
    private EditText mTitle, mDesc;
    /**
     * Guard against a post while one is in flight. addStream starts a post only while this is
     * false; sendPost sets it to true just before the API call, and each of its three callbacks
     * clears it again.
     */
    private boolean sendPost = false;
    private Groups mGroup;
    private View view;
    private LinearLayout mTitleLayout;
    private RelativeLayout mDescScroll;

    private ZComposeAttachmentView attachmentView;
    /**
     * Analytics labels sent as ISFROMGROUP and SOURCE. onCreateView sets them from the arguments;
     * the initializers are the defaults for a group post from inside the app.
     */
    private String isFromGroup="TRUE";
    private String isFromAPPORShortCut="APP";
    private View activityRootView;
    private Menu menu;

    private boolean isOnline;

    /**
     * Raw lists that no method in this class reads or fills.
     */
    ArrayList list = new ArrayList();
    ArrayList newInlinelist = new ArrayList();

    /**
     * Time of the last accepted send tap. It comes from SystemClock.elapsedRealtime, so changes to
     * the wall clock cannot break the one-second debounce.
     */
    private long mLastClickTime = 0;
    private ImageView colorMenu;
    ImageView boldImg,underlineImg,inLineImg,blockQuoteImg,italicImg,leftIndent,rightIndent,centerIndent
            ,strikeImg,bulletImg,numberImg,embedFile,attachmentBtn,undoBtn,redoBtn,sendBtn,privateMemberInviteImg,highLightImg
    ,scrollBackOrFrontImg;
    WebView webViewEditor;
    RestorationViewModel restorationViewModel;
    /**
     * Formatting state mirrored from the page. editorOptionClick toggles it, selectedViews
     * overwrites it, updateRichEditorButton reads it, and sendPost records describe() in
     * analytics.
     */
    TextStyle richEditorModel = new TextStyle();
    /**
     * description holds the note body HTML. It is first filled from a restored draft and later
     * from what addStream receives; loaded() pushes it into the page.
     */
    String description,entityId;
    String groupId;
    /**
     * Current color index. updateColorBackground sets it, restoreTheText saves it and loaded()
     * turns it into the page color.
     */
    int color;
    String title;

    /**
     * The click handler reassigns this to the dialog returned by builder.show(). The chooser
     * callbacks dismiss through this field, so they close the dialog that is on screen.
     */
    public AlertDialog dialog;
    public AlertDialog.Builder builder;

    public NotesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the zuid under "thirdParty". onActivityCreated looks up the contact once and then
     * clears the key, so a recreated view does not repeat the lookup.
     */
    public static NotesFragment newInstance(String zuid) {
        final NotesFragment fragment = new NotesFragment();
        final Bundle args = new Bundle();
        args.putString("thirdParty", zuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the given bundle as the arguments. onCreateView later writes the entity type into that
     * bundle, so the caller's bundle and the fragment's state are the same object.
     */
    public static NotesFragment newInstance(Bundle bundle,int entityType) {
        NotesFragment noteFrg = new NotesFragment();
        noteFrg.setArguments(bundle);
        return noteFrg;
    }

    /**
     * Gates getCategoryId, sendPost and uploadAttachments. The field starts false, so until the first
     * status callback every post or upload takes the no-internet path.
     */
    @Override
    public void onNetWorkStatus(boolean isOnline) {
        this.isOnline =isOnline;
    }

    /**
     * The bundle is expected to carry "groupid", and may carry "color", "catId",
     * "from_app_shortcut" and "thirdParty"; every later step reads and writes its state through
     * it.
     */
    public static NotesFragment newInstance(Bundle bundle) {
        NotesFragment noteFrg = new NotesFragment();
        noteFrg.setArguments(bundle);
        return noteFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes, so fields such as description,
        // sendPost, mGroup and richEditorModel survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // With adjust-resize, the keyboard shrinks the window, so the editor and its bottom
        // toolbar stay visible above the keyboard.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        view = inflater.inflate(R.layout.fragment_notes, container, false);
        mTitle = (EditText) view.findViewById(R.id.notes_title);
        mTitle.requestFocus();
        // isFromGroup stays "TRUE" only when a group id is present and differs from the signed-in
        // user's zuid. A missing id or the user's own id means the note goes to the user's own
        // stream, so the label becomes "FALSE".
        if (getArguments().getString("groupid")==null){
            isFromGroup="FALSE";
        }else {
            if (getArguments().getString("groupid").equals(ZStreamsPref.getInstance().getZuid())){
                isFromGroup="FALSE";
            }
        }
        if (getArguments().getString("from_app_shortcut")!=null){
            isFromAPPORShortCut="APPSHORTCUT";
        }
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    if (mTitle.isFocused()) {
                        // Caps the title length. The check uses the trimmed length, but the cut
                        // keeps the first max characters of the raw text. With a max of 50 and 60
                        // characters pasted, the title becomes the first 50, the cursor moves to
                        // the end and a toast appears. setText runs this watcher again, and it
                        // stops because the length is now within the max. The cap only applies
                        // while the title has focus. Any exception, for example while the fragment
                        // is detached, is ignored.
                        if (mTitle.getText().toString().trim().length() > getActivity().getResources().getInteger(R.integer.notes_title_length_max)) {
                            mTitle.setText(editable.toString().substring(0, getActivity().getResources().getInteger(R.integer.notes_title_length_max)));
                            mTitle.setSelection(mTitle.getText().length());
                            Toast.makeText(getActivity(), getActivity().getString(R.string.notes_title_maximum_toast), android.widget.Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        colorMenu = (ImageView) view.findViewById(R.id.color_menu);
        // Forces the note entity type whatever the caller passed. sendPost sends this value to the
        // server as the entity type.
        getArguments().putInt("entityType",Constants.ENTITY_TYPE_NOTE);
        mTitle.setTypeface(Typeface.MONOSPACE);
        colorMenu.setOnClickListener(this);

        return view;
    }

    @Override
    public void onUpdateGroup(Groups group) {
        mGroup = group;
        getArguments().putString("groupid", String.valueOf(group.getGroupId()));
        getArguments().putParcelable("group", group);
    }

    /**
     * Returns the first child of the activity's content frame, which serves as the Snackbar
     * anchor; getRootView computes the same view.
     */
    public View activityRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // -1 means no color has been chosen yet. An index is then drawn with
        // MailUtils.randomInRange(0, 3), so WHITE (4) is never the drawn default.
        if (getArguments().getInt("color",-1) == -1) {
            getArguments().putInt("color", MailUtils.randomInRange(0, 3));
        }
        restorationViewModel= ViewModelProviders.of(this).get(RestorationViewModel.class);
        groupId = getArguments().getString("groupid");

        // The key ("0", groupId, "2", "ADD") must match the one restoreTheText deletes and
        // inserts, or saved drafts would never be found. The LiveData observer delivers once the
        // fragment is started, which is after this method, so restored values override the
        // defaults set below.
        restorationViewModel.getRestorationFor("0",groupId,"2","ADD").observe(this,
                new Observer<Restoration>() {
                    @Override
                    public void onChanged(final Restoration restoration) {
                        // Restore the unsent note from the saved restoration entry
                        if(restoration!=null) {
                            try {
                                // Reads the JSON that restoreTheText writes: COLOR is a quoted
                                // number string, and DESC and TITLE are strings. A parse failure
                                // is logged and leaves the current values as they are.
                                JSONObject j = new JSONObject(restoration.getRestoration_text());
                                description = j.get("DESC").toString();
                                color = new Integer(j.get("COLOR").toString());
                                title = j.get("TITLE").toString();
                                Log.v("restoration Txt :::: ",""+description);
                                // The restored color repaints the view and is copied into the
                                // arguments so that later reads of "color" (onResume, saving,
                                // sendPost) agree with it. The restored description reaches the
                                // page only when loaded() runs after this point.
                                updateColorBackground(color);
                                getArguments().putInt("color", NotesFragment.this.color);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // Takes the color from the arguments, which were defaulted above. If the restoration
        // observer fires later, it overwrites both this field and the argument.
        color = getArguments().getInt("color");

        mTitleLayout = (LinearLayout)view.findViewById(R.id.richTextLayout);
        webViewEditor = (WebViewEnterHandler)view.findViewById(R.id.web_view_editor);
        mDescScroll = (RelativeLayout)view.findViewById(R.id.notes_root_layout);

        WebSettings settings = webViewEditor.getSettings();
        // Both the editor page and the JSIf bridge depend on script, so JavaScript must be
        // enabled; scripts may also open windows without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote WebView debugging is turned on only when the app is built with the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Focus controls the rich-text toolbar, which lives in the activity layout. Focus on the
        // editor shows it; focus on the title sets it to INVISIBLE, which keeps its space in the
        // layout.
        webViewEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().findViewById(R.id.bottom_navigation_view_richtext).setVisibility(View.VISIBLE);
                }
            }
        });
        italicImg = (ImageView)view.findViewById(R.id.italic);
        // Each tag is the command name that trigger() passes to the page. For example, tapping
        // bold runs triggerRichEdit('bold').
        italicImg.setTag("italic");
        boldImg = (ImageView)view.findViewById(R.id.bold);
        boldImg.setTag("bold");
        underlineImg = (ImageView)view.findViewById(R.id.underline);
        underlineImg.setTag("underline");
        inLineImg = (ImageView)view.findViewById(R.id.inlineImg);
        inLineImg.setTag("inlineImg");
        leftIndent =(ImageView)view.findViewById(R.id.leftIntent);
        leftIndent.setTag("leftIndent");
        rightIndent = (ImageView)view.findViewById(R.id.rightIntent);
        rightIndent.setTag("rightIndent");
        centerIndent =(ImageView)view.findViewById(R.id.centerIntent);
        centerIndent.setTag("centerIndent");
        blockQuoteImg =(ImageView)view.findViewById(R.id.quote);
        blockQuoteImg.setTag("blockquote");

        strikeImg = (ImageView)view.findViewById(R.id.strikethrough);
        strikeImg.setTag("strike");
        bulletImg =(ImageView)view.findViewById(R.id.bullet);
        bulletImg.setTag("bullet");
        numberImg = (ImageView)view.findViewById(R.id.numbered);
        numberImg.setTag("number");



        // updateColorBackground uses mTitleLayout, mDescScroll and webViewEditor, so it must run
        // after the lookups above. initClick needs every button field, so it must come after the
        // tag setup.
        updateColorBackground(color);
        loadEditor();
        initClick();

        activityRootView = activityRootView();
        attachmentView = (ZComposeAttachmentView) view.findViewById(R.id.compose_attachment);
        String id = getArguments().getString("thirdParty");

        // Looks up the contact only when a zuid was passed. The key is nulled just after, so a
        // later onActivityCreated with the same arguments skips the lookup.
        if (id != null) {

            ContactLoader.getContact("ZUID", id);
        }

        getArguments().putString("thirdParty", null);
      mTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              if (hasFocus) {
                 getActivity().findViewById(R.id.bottom_navigation_view_richtext).setVisibility(View.INVISIBLE);
              }
          }
      });

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notes_fragment, menu);
        // The send action is always shown. uploadAttachments later disables it and enables it
        // again through the saved menu reference.
        menu.findItem(R.id.action_send).setVisible(true);
        // Kept for uploadAttachments, which uses this reference. That method therefore needs the
        // menu to have been created first.
        this.menu=menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_send) {
            // Ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return true;
            }
            // Only accepted taps move the mark. With taps at 5000, 5600 and 6100 ms, the first and
            // third are accepted: 5600 − 5000 = 600 is under 1000, while 6100 − 5000 = 1100 is
            // not.
            mLastClickTime = SystemClock.elapsedRealtime();
            postNotes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        // Any other view routed here must carry a String tag holding a color index; for example,
        // tag "2" selects YELLOW. A non-numeric tag makes Integer.parseInt throw, and nothing here
        // catches it.
        if (view.getId() != R.id.color_menu) {
             updateColorBackground(Integer.parseInt((String) view.getTag()));
        } else {
            builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);

            // The chooser opens on the current color, defaulting to 0. Picking the index already
            // in use leaves the dialog open. A different index is stored in the arguments, the
            // view is repainted, and the dialog closes.
            ColorChooser colorChooser = new ColorChooser(getContext(), null, new ColorChooser.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int pos) {
                    if ( getArguments().getInt("color") != pos) {
                        getArguments().putInt("color", pos);
                        updateColorBackground(pos);
                        dialog.dismiss();
                    }
                }

                public void onSelectionHex(String selectionHex) {
                    if ( getArguments().getString("colorHex") != selectionHex) {
                        getArguments().putString("colorHex",selectionHex);
                        dialog.dismiss();
                    }
                }
            }, getArguments().getInt("color", 0));

            colorChooser.setIActionListener(new DialogActionView.ActionListener() {
                @Override
                public void onPositive() {
                    dialog.dismiss();
                }

                @Override
                public void onNegative() {
                    // getCurrentFocus can be null while the dialog is up; the resulting exception
                    // is caught and logged, and the dialog is still dismissed.
                    try {
                        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        input.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(),0);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
                @Override
                public void onNeutral() {
                    dialog.dismiss();
                }
            });

            // The builder gets the chooser view and create() builds one dialog. builder.show()
            // then builds and shows another dialog from the same builder, and the field is set to
            // that one, so the listeners' dismiss calls act on the dialog on screen.
            dialog = builder.setView(colorChooser).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
            dialog.setCancelable(true);
            dialog = builder.show();
            // Hides the keyboard once the dialog is up. With no focused view the call throws, and
            // the exception is caught and logged.
            try {
                InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(),0);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedData) {
        // Saved state mirrors the arguments. String.valueOf turns a missing group id into the text
        // "null".
        savedData.putInt("entityType",Constants.ENTITY_TYPE_NOTE);
        savedData.putString("groupid",String.valueOf( getArguments().getString("groupid")));
        savedData.putString("catId",getArguments().getString("catId"));
        savedData.putString("category", getArguments().getString("category"));
        savedData.putString("groupid", String.valueOf( getArguments().getString("groupid")));
        // Stores -1 when no color has been set, which is the same sentinel that onActivityCreated
        // and onResume check for.
        savedData.putInt("color",  getArguments().getInt("color", -1));
        // isAlive marks a finished post and is saved so that onResume can close the screen after
        // recreation.
        savedData.putBoolean("isAlive",getArguments().getBoolean("isAlive"));
        super.onSaveInstanceState(savedData);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same -1 sentinel default as onActivityCreated. If no color was chosen, one is picked
        // with MailUtils.randomInRange(0, 3).
        if ( getArguments().getInt("color", -1) == -1) {
            getArguments().putInt("color", MailUtils.randomInRange(0, 3));
        }

        try {

            // The header uses getHeaderColor with a default of 0. The body uses the switch below,
            // where an index outside 0–4 matches no case and leaves the background alone. setColor
            // here receives the packed ARGB int in decimal, whereas
            // animateRevealColorFromCoordinates sends a hex string.
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(getArguments().getInt("color", 0))));

            switch (getArguments().getInt("color",BLUE)) {
                case BLUE:
                    mDescScroll.setBackgroundColor(Color.parseColor(B_BLUE));
                    webViewEditor.loadUrl("javascript:setColor('"+Color.parseColor(B_BLUE)+"')");
                    break;
                case GREEN:

                    mDescScroll.setBackgroundColor(Color.parseColor(B_GREEN));
                    webViewEditor.loadUrl("javascript:setColor('"+Color.parseColor(B_GREEN)+"')");
                    break;
                case YELLOW:
                    mDescScroll.setBackgroundColor(Color.parseColor(B_YELLOW));
                    webViewEditor.loadUrl("javascript:setColor('"+Color.parseColor(B_YELLOW)+"')");
                    break;
                case RED:
                    mDescScroll.setBackgroundColor(Color.parseColor(B_RED));
                    webViewEditor.loadUrl("javascript:setColor('"+Color.parseColor(B_RED)+"')");
                    break;
                case WHITE:
                    mDescScroll.setBackgroundColor(Color.parseColor(B_WHITE));
                    webViewEditor.loadUrl("javascript:setColor('"+Color.parseColor(B_WHITE)+"')");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a successful post, onComplete sets isAlive. When the fragment resumes with that
        // flag, for example after recreation, it leaves the screen with a back press.
        if(getArguments().getBoolean("isAlive")){
            getActivity().onBackPressed();
        }

    }

    /**
     * content is the note body, posted once the category id arrives. The group id comes from the
     * activity intent, and the result is cached per group so that later sends can skip this
     * request. On an API or network failure a Snackbar is shown and nothing is posted, so the user
     * has to send again.
     */
    private void getCategoryId(String content) {
        if(isOnline){
        ZStreamsAPI.getInstance().getNotesCatgorieId(getActivity().getIntent().getStringExtra("groupid"), new StreamsCallBack<String>() {
            @Override
            public void onComplete(String resultData) {
                try {
                    ZStreamsPref.getInstance().setNotesCategoryId(getActivity().getIntent().getStringExtra("groupid"), resultData);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    getArguments().putString("catId", resultData);
                } catch (Exception e) {
                }
                // Continues the post only after catId is in the arguments, because sendPost reads
                // it from there.
                sendPost(content, richEditorModel);
            }

            @Override
            public void onException(ApiException apiEx) {
                try {
                    Snackbar.make(activityRootView,
                            getResources().getString(R.string.entity_send_failed), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onVolleyException(VolleyError volleyError) {
                try {
                    Snackbar.make(activityRootView,
                            getResources().getString(R.string.entity_send_failed), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                } catch (Exception e) {
                }
            }
        });
    }else{
            Snackbar.make(getRootView(), getResources().getString( R.string.noInternet), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
        }
    }

    public void postNotes() {
        // A title that is empty or only whitespace blocks the send before the page is asked for
        // anything. Empty content is checked later, in addStream.
        if (mTitle.getText().toString().trim().length() == 0) {
            hideKeyboard(getActivity());
            android.widget.Toast.makeText(getContext(), "Title cannot be empty", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
            // Only asks the page script for its content; nothing is posted here. The send
            // continues in addStream when the page calls back through JSIf.
            webViewEditor.loadUrl("javascript:RichTextEditor.getText()");

    }

/**
 * Posts the note when online and shows a no-internet Snackbar when not. It builds the attachment
 * list, picks the stream type and maps the color to a hex string. It needs mGroup to be non-null
 * and expects catId in the arguments, which both of its callers ensure.
 */
private void sendPost(final String content, TextStyle richTextViewModel){
    if(isOnline) {

        JSONArray jsonArray = new JSONArray();

        // Each attached file becomes one JSON object, and an attachment whose feedAttachment is
        // null still adds an empty object. "n" is the URL with "/AttachmentTemp/" removed; for
        // example, "/AttachmentTemp/a.png" becomes "a.png".
        for (Attachment a : attachmentView.getAttachedFiles()) {

            JSONObject jsonObject = new JSONObject();
            if (a.feedAttachment != null) {
                try {
                    jsonObject.put("size", a.feedAttachment.getMimeType());
                    jsonObject.put("sN", a.feedAttachment.getName());
                    jsonObject.put("fP", a.feedAttachment.getUrl());
                    jsonObject.put("n", a.feedAttachment.getUrl().replace("/AttachmentTemp/", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }

        // Set before the asynchronous call, so a second addStream arriving during the request does
        // not start another post.
        sendPost = true;
        boolean f;
        String type = "MYSTREAM_NOTE_ADDED";
        // The user's own stream is detected by a case-insensitive match of the group id against
        // the signed-in zuid. That gives MYSTREAM_NOTE_ADDED with f false; anything else gives
        // GROUP_NOTE_ADDED with f true, and f selects the analytics labels in the callbacks.
        if (mGroup.getGroupId().equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            // posted from myNotes
            f = false;
            type = "MYSTREAM_NOTE_ADDED";
        } else {
            // posted from group
            f = true;
            type = "GROUP_NOTE_ADDED";


        }
        // The host must be a ComposeActivity. The cast happens before the request, so any other
        // host throws here and nothing is sent.
        final ComposeActivity activity = (ComposeActivity) getActivity();
        // The server receives both the index and a hex string chosen from it. An index outside 0–4
        // keeps the default hex string, which is the same as the BLUE case.
        int colorChose = getArguments().getInt("color", 0);
        String colorChs = "#c6f5f9";

        switch (colorChose) {
            case BLUE:
                colorChs = "#c6f5f9";

                break;
            case GREEN:
                colorChs = "#cfeebe";


                break;
            case YELLOW:
                colorChs = "#fff8af";

                break;
            case RED:
                colorChs = "#ffa4a4";

                break;
            case WHITE:
                colorChs = "#ffffff";

                break;
        }


        // Copies into final locals so that the anonymous callback below can read them.
        final boolean finalF = f;
        final String colorChs1 = colorChs;
        // Escapes two characters in the content before sending. For example, it's *x* becomes
        // it&#39;s &#42;x&#42;. The group id comes from the activity intent, not from arguments.
        ZStreamsAPI.getInstance().onPostNotes(jsonArray, getArguments().getInt("entityType"), getActivity().getIntent().getStringExtra("groupid"), mTitle.getText().toString(), content.replace("'", "&#39;").replace("*","&#42;"), getArguments().getString("catId"), getArguments().getInt("color", 0), "" + colorChs, new StreamsCallBack<String>() {
            @Override
            public void onComplete(final String resultData) {
                // Cleared first, so a failure later in this callback cannot block another send.
                sendPost = false;
                if (mTitle != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) StreamsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                }
                if (mDesc != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) StreamsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mDesc.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                }
                // Group posts are labelled MYNOTES_GROUP and posts to the user's own stream
                // MYSTREAMS_NOTES; the label is sent under HASNOTES.
                String isFromGroupEvt = "";
                if (finalF)
                    isFromGroupEvt = "MYNOTES_GROUP";
                else
                    isFromGroupEvt = "MYSTREAMS_NOTES";

                String logModule = ZStreamsPref.getInstance().getState();


                HashMap<String, String> evtMap = new HashMap<>();
                evtMap.put("SOURCE", isFromAPPORShortCut);
                evtMap.put("MODULE", logModule);
                evtMap.put("ENTITY", "NOTES");
                evtMap.put("ISFROMGROUP", isFromGroup);
                evtMap.put("HASNOTES", isFromGroupEvt);
                evtMap.put("HASCOLOR", colorChs1);
                // Records a snapshot of the formatting flags as they stood when the server
                // answered.
                evtMap.put("RICHEDIT", richEditorModel.describe());
                Log.d( "Event tracking", isFromGroupEvt );
                Log.d( "Event tracking", isFromGroup );
                Log.d( "Event tracking", "NOTES" );
                Log.d( "Event tracking", logModule.toUpperCase() );
                Log.d( "Event tracking", isFromAPPORShortCut );


                SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Note, evtMap);

                try {
                    // Marks the post as done for onResume. The result bundle's actiontype and view
                    // depend on whether the group id in the arguments equals the zuid
                    // (viewSelfData with byme, otherwise viewGroupData with all), and addEntity
                    // carries the server's response string.
                    getArguments().putBoolean("isAlive", true);

                    Bundle bundle = new Bundle();
                    bundle.putInt("cat", 1);
                    bundle.putString("actiontype",String.valueOf( getArguments().getString("groupid")).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? "viewSelfData" : "viewGroupData");
                    bundle.putString("groupid",String.valueOf( getArguments().getString("groupid")));
                    bundle.putString("view",String.valueOf( getArguments().getString("groupid")).equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? "byme" : "all");
                    bundle.putInt("entityType",Constants.ENTITY_TYPE_NOTE);
                    bundle.putBoolean("favorite",false);
                    bundle.putString("addEntity", resultData);
                    activity.finishWithSuccess(bundle);


                } catch (Exception e) {

                }
            }


            @Override
            public void onVolleyException(VolleyError volleyError) {

                // A network failure only clears the guard and shows a Snackbar; no analytics event
                // is sent on this path.
                sendPost = false;
                try {
                    Snackbar.make(activityRootView,
                            String.format(getResources().getString(R.string.entity_send_failed)), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onException(ApiException ex) {
                // An API failure logs a creation event with the failure label under HASNOTESCASES,
                // then shows the same Snackbar as a network failure.
                sendPost = false;
                String isFromGroupEvt = "";
                if (finalF)
                    isFromGroupEvt = "MYNOTESFAILED";
                else
                    isFromGroupEvt = "MYSTREAM_NOTES_FAILED";

                String logModule = ZStreamsPref.getInstance().getState();


                HashMap<String, String> evtMap = new HashMap<>();
                evtMap.put("SOURCE", isFromAPPORShortCut);
                evtMap.put("MODULE", logModule);
                evtMap.put("ENTITY", "NOTES");
                evtMap.put("ISFROMGROUP", isFromGroup);
                evtMap.put("HASNOTESCASES", isFromGroupEvt);
                Log.d( "Event tracking", isFromGroupEvt );
                Log.d( "Event tracking", isFromGroup );
                Log.d( "Event tracking", "NOTES" );
                Log.d( "Event tracking", logModule.toUpperCase() );
                Log.d( "Event tracking", isFromAPPORShortCut );

                SZennonix.INSTANCE.addEvent(ZAEvents.Creation.Note, evtMap);

                try {
                    Snackbar.make(activityRootView,
                            String.format(getResources().getString(R.string.entity_send_failed)), Snackbar.LENGTH_SHORT).setAction(getResources().getString(R.string.action), null).show();
                } catch (Exception e) {
                }
            }
        }, "CREATE NOTE", "CREATION_GROUP", type);
    }else{
        Snackbar.make(getRootView(), getResources().getString( R.string.noInternet), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
    }
}

    /**
     * Returns the same view as activityRootView(), used as the anchor for the no-internet
     * Snackbar.
     */
    public View getRootView() {
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns true when the title has text and otherwise checks the description field. Any
     * exception is logged and the result is false.
     */
    public boolean onEdited() {
        try {
            if (mTitle.getText().length() > 0)
                return true;
            else if (mDesc.getText().length() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void attachToNotesCursor(ArrayList<String> lis) {
        mDesc.setSelection(mDesc.getSelectionStart());

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mDesc.setCursorVisible(true);
        mDesc.setFocusable(true);
        mDesc.setFocusableInTouchMode(true);

        mDesc.setSelection(3);

                mDesc.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mDesc.setSelection(mDesc.getText().length());
        mDesc.post(new Runnable() {
            @Override
            public void run() {
                mDesc.requestFocus();
                mDesc.setSelection(4);

                mDesc.requestFocus();
            }
        });

    }

    public void onButtonPressed(Uri uri) {

    }

    /**
     * Hides the keyboard for whichever view has focus, falling back to a new View when none does.
     * Errors from the input manager are logged and ignored.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Opens the picker with the current file list and two limits passed as given. A confirmed
     * selection replaces the view's list, hides the view when the list is empty, and starts the
     * upload at once. Closing the picker only updates visibility.
     */
    public void onActionAttactment() {
        AttachmentLoader.onOpenListener(getActivity(), new AttachmentLoader.FileBackListener() {


            @Override
            public void onSendFile(ArrayList<String> files) {
                try {
                    attachmentView.setTag(R.id.TAG_ENTITY_TYPE, Constants.ENTITY_TYPE_NOTE);
                    attachmentView.setList(files);
                    attachmentView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
                    uploadAttachments();
                } catch (Exception e) {

                }

            }

            @Override
            public void onCloseFile(ArrayList<String> files) {
                try {
                    attachmentView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {

                }

            }
        }, attachmentView.getList(), 9900000l, 10);
    }

    /**
     * Greys out and disables send while uploading. The change listener turns it back on once the
     * attachment view reports its success and failure sets. The returned array is always new and
     * empty; sendPost reads the uploaded files from getAttachedFiles instead.
     */
    public JSONArray uploadAttachments() {
        menu.findItem(R.id.action_send).setIcon(R.drawable.ic_send_grey).setEnabled(false);
        android.widget.Toast.makeText(getContext(), "Uploading attachment(s)", android.widget.Toast.LENGTH_LONG).show();


        JSONArray jsonArray = new JSONArray();

        if(isOnline){
            attachmentView.uploadAttachments(new ZComposeAttachmentView.AttachmentChangeListener() {
                @Override
                public void onAttachmentsChanged(HashSet<String> success, HashSet<String> fails, boolean isTypeToast) {
                    menu.findItem(R.id.action_send).setIcon(R.drawable.ic_send_black_24dp).setEnabled(true);
                }
            });
        }else{
            StreamsApplication.getCurrentActivity();
            Snackbar.make(getRootView(), getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
        return jsonArray;
    }


    private void loadEditor() {
        try{
        try {
            webViewEditor.getSettings().setJavaScriptEnabled(true);
            webViewEditor.getSettings().setAllowFileAccess(false);

            // The bridge is registered before the page loads, so the page's scripts can call JSIf
            // methods such as loaded() as soon as they run.
            webViewEditor.addJavascriptInterface(new JavasciptIf(), "JSIf");
            webViewEditor.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            webViewEditor.setWebViewClient(new ResourceWebViewClient());

            StringBuffer stringBuffer = new StringBuffer();
            // Reads the template line by line, adding back the newlines that readLine strips, and
            // fills four $...$ placeholders with fixed text. Any I/O failure is logged, and the
            // editor stays empty.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("richtext/editor.html")));
            String line;
            String editorHolderValue = "&nbsp;&nbsp; ";

            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            String newData = stringBuffer.toString();
            newData = newData.replace("$titleHolder$", "titleHolderTextValue");
            newData = newData.replace("$editorHolder$", editorHolderValue);
            newData = newData.replace("$editorHeader$", "editorHeadevalue");
            newData = newData.replace("$styleFile$", "style");
            // The base URL is the assets' richtext folder, so relative references in the page
            // resolve to files beside editor.html.
            webViewEditor.loadDataWithBaseURL("file:///android_asset/richtext/", newData, "text/html", "UTF-8", null);
            bufferedReader.close();
            webViewEditor.requestFocus();
            webViewEditor.requestFocusFromTouch();
            WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            webViewEditor.getSettings().setDomStorageEnabled(true);
            webViewEditor.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Initial scale 1 together with the wide viewport and overview mode fits the page's
            // width to the view.
            webViewEditor.setInitialScale(1);
            webViewEditor.getSettings().setUseWideViewPort(true);
            webViewEditor.getSettings().setLoadWithOverviewMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's addLink function with title and url as single-quoted string arguments.
     */
    public void addLink(String title, String url){
        try{
            webViewEditor.loadUrl("javascript:addLink('"+title+"','"+url+"')");
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public class JavasciptIf {
        @JavascriptInterface
        public void showAddLinkPopup() {
        }

        @JavascriptInterface
        public void loaded() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String colortag = getColor(color);

                            Log.v("DESC :::: "," ::: "+description +" :::: "+colortag);
                            if(description!=null&&!description.equals("")){
                                description = description.replace("'","\\'");
                            }else{
                                description ="";
                            }

                            webViewEditor.loadUrl("javascript:setContentInEditor('" +description + "','<b>test</b>','" + colortag + "')");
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
        public String getEditorData(String str) {

            return str;
        }

        @JavascriptInterface
        public void appFocused() {
        }

        @JavascriptInterface
        public void changeLinkPopup(String s) {
        }

        @JavascriptInterface
        public void getLinkCallback(String _resultLink) {
        }

        @JavascriptInterface
        public boolean isEditorEmpty(final boolean data) {
            return data;
        }

        /**
         * Sends a formatting command by name. editorOptionClick passes the button's tag, so
         * "strike" becomes triggerRichEdit('strike').
         */
        public void trigger(String type) {
            try {
                webViewEditor.loadUrl("javascript:triggerRichEdit('" + type + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Sends an image id and type to the page's insrtImg function as single-quoted string
         * arguments.
         */
        public void triggerImg(String id, String type) {
            try {
                webViewEditor.loadUrl("javascript:insrtImg('" + id + "','" + type + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows a short toast with the id, then passes the id and type to the page's insrtSetImg.
         */
        public void triggersetImg(final String id, final String type) {
            try {
                Toast.makeText(getContext(),"triggersetImg"+id,android.widget.Toast.LENGTH_SHORT).show();
                webViewEditor.loadUrl("javascript:insrtSetImg('" + id + "','" + type + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void triggersetClickImg(final String id, final String p1, final String p2, final String p3) {
            try {
                Toast.makeText(getContext(),"triggersetImg"+id,android.widget.Toast.LENGTH_SHORT).show();
                webViewEditor.loadUrl("javascript:triggersetClickImg('" + id + "','" + p1 + "','" + p2 + "','" + p3 + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void sendTitle() {
            try {
                webViewEditor.loadUrl("javascript:sendTitle()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void hideTitle() {
            try {
                webViewEditor.loadUrl("javascript:hideTitle()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void scroll(int x) {
            final Resources res = getResources();

            final DisplayMetrics displayMetrics = res.getDisplayMetrics();
            final float dpHeight = res.getDisplayMetrics().heightPixels;
            final float webViewPX = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, x, displayMetrics);
            final float dpWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        }

        @JavascriptInterface
        public void selectedViews(String[] viewID) {
            if (viewID != null) {
                try {
                    Log.v("selectedViews"," selectedViews ::::: "+viewID);
                    String array = Arrays.toString(viewID);


                    Log.v("selectedViews"," selectedViews ::::: "+array);
                    // Each flag is a substring test on the joined text. For example,
                    // ["strong","em"] becomes "[strong, em]", which sets bold and italic and
                    // leaves the other flags false. The page's bold tag is "strong", while the
                    // bold button sends the command "bold".
                    boolean strike = array.contains("strike");
                    boolean bold = array.contains("strong");
                    boolean italic = array.contains("em");
                    boolean number = array.contains("number");
                    boolean bullet = array.contains("bullet");
                    boolean code = array.contains("code");
                    boolean underline = array.contains("underline");
                    boolean inlineImg = array.contains("inlineImg");
                    boolean rightIndent = array.contains("rightIntent");
                    boolean centerIndent = array.contains("centerIntent");
                    boolean leftIndent = array.contains("leftIntent");
                    boolean blockquote = array.contains("blockquote");
                    Log.v("selectedViews"," selectedViews ::::: "+strike+bold+italic+number+bullet+code+underline+blockquote);
                    richEditorModel.setBold(bold);
                    richEditorModel.setItalic(italic);
                    richEditorModel.setNumber(number);
                    richEditorModel.setBullet(bullet);
                    richEditorModel.setStrike(strike);
                    richEditorModel.setUnderline(underline);
                    // Uses the same setters that editorOptionClick toggles for these buttons
                    // (inlineImg to setHighlight, rightIntent to setSubscript, leftIntent to
                    // setSuperscript, centerIntent to setCode), so both paths write the same
                    // fields.
                    richEditorModel.setHighlight(inlineImg);
                    richEditorModel.setSubscript(rightIndent);
                    richEditorModel.setSuperscript(leftIndent);
                    richEditorModel.setCode(centerIndent);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                 updateRichEditorButton();
                            }catch (Exception e){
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
        public void disableTags(String p0,String[] p1) {
        }
        @JavascriptInterface
        public void getTitle(final String content) {
        }
        @JavascriptInterface
        public void getRestorationText(String content,String title){

            String titleText = mTitle.getText().toString();

            restoreTheText(content,titleText);
        }

        @JavascriptInterface
        public void addStream(String content, String title) throws UnsupportedEncodingException {
            try {
                String titleText = mTitle.getText().toString();
                NotesFragment.this.title=titleText;
                description = content;
                Log.v("Add Stream",content+" ::::::: "+titleText);


                Log.v("Add Stream ::::: ",""+content);

                if(NotesFragment.this.description.length()==0){
                    hideKeyboard(getActivity());
                    android.widget.Toast.makeText(getContext(), "Note content cannot be empty", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!sendPost) {
                    if (mGroup != null) {
                        // The category cache is keyed by mGroup's id converted to a string; null
                        // means no id has been fetched for this group yet.
                        if (ZStreamsPref.getInstance().getNotesCatgoryId(String.valueOf( mGroup.getGroupId())) == null) {

                            getCategoryId(description);

                        } else {

                            String catId = ZStreamsPref.getInstance().getNotesCatgoryId(String.valueOf( mGroup.getGroupId()));
                            getArguments().putString("catId", catId);
                            sendPost(description,richEditorModel);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Every formatting button shares editorOptionClick, which tells them apart by view id.
     */
    private void initClick() {
        try {

                italicImg.setOnClickListener(editorOptionClick);
                boldImg.setOnClickListener(editorOptionClick);
                underlineImg.setOnClickListener(editorOptionClick);
                blockQuoteImg.setOnClickListener(editorOptionClick);


                inLineImg.setOnClickListener(editorOptionClick);
                leftIndent.setOnClickListener(editorOptionClick);
                rightIndent.setOnClickListener(editorOptionClick);
                centerIndent.setOnClickListener(editorOptionClick);
                strikeImg.setOnClickListener(editorOptionClick);
                bulletImg.setOnClickListener(editorOptionClick);

                numberImg.setOnClickListener(editorOptionClick);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints the toggle buttons: accent tint and the blue drawable when a flag is set, dark grey
     * otherwise. The alignment and quote buttons are not repainted here, and exceptions are
     * ignored.
     */
    public void updateRichEditorButton(){
        try {
             if (richEditorModel != null) {
                if (richEditorModel.isBold()) {
                    Log.v("updateRichEditorButton","isBold");
                    ViewTint.setTintFromString(getActivity(), boldImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_bold_blue);
                } else {
                    Log.v("updateRichEditorButton","no Bold ");
                    ViewTint.setTintFromString(getActivity(), boldImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_bold_grey);
                }
                if (richEditorModel.isItalic()) {
                    ViewTint.setTintFromString(getActivity(), italicImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_italic_blue);
                } else {
                    ViewTint.setTintFromString(getActivity(), italicImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_italic_grey);
                }
                if (richEditorModel.isUnderline()) {
                    ViewTint.setTintFromString(getActivity(), underlineImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_underline_blue);
                } else {
                    ViewTint.setTintFromString(getActivity(), underlineImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_underline_grey);
                }
                if (richEditorModel.isInlineImage()) {
                    ViewTint.setTintFromString(getActivity(), inLineImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.compose_attachment);
                } else {
                    ViewTint.setTintFromString(getActivity(), inLineImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.compose_attachment);
                }

                if (richEditorModel.isStrike()) {
                    ViewTint.setTintFromString(getActivity(), strikeImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_strikethrough_blue);
                } else {
                    ViewTint.setTintFromString(getActivity(), strikeImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_strikethrough_grey);
                }
                if (richEditorModel.isBullet()) {
                    ViewTint.setTintFromString(getActivity(), bulletImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_list_bulleted_blue);
                } else {
                    ViewTint.setTintFromString(getActivity(), bulletImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_bulleted_grey);
                }
                if (richEditorModel.isNumber()) {
                    ViewTint.setTintFromString(getActivity(), numberImg, ViewTint.colorToHex(R.color.colorAccent), null, R.drawable.ic_format_list_numbered_blue);
                } else {
                    ViewTint.setTintFromString(getActivity(), numberImg, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_numbered_grey);
                }
            }
        }catch (Exception e){
         }
    }
    /**
     * Each case flips the model flag, retints the tapped button to match the new state, and sends
     * its tag to the page through trigger. The model therefore reflects a tap at once, before the
     * page's next selectedViews report overwrites it.
     */
    public View.OnClickListener editorOptionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();

                switch (id) {

                    case R.id.bold:
                        richEditorModel.setBold(!richEditorModel.isBold());
                        if ((!richEditorModel.isBold())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_bold_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_bold_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.italic:
                        richEditorModel.setItalic(!richEditorModel.isItalic());
                        if ((!richEditorModel.isItalic())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_italic_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_italic_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.underline:
                        richEditorModel.setUnderline(!richEditorModel.isUnderline());
                        if ((!richEditorModel.isUnderline())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_underline_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_underline_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.inlineImg:
                        // The attachment button toggles the highlight flag and opens the file
                        // picker instead of sending a page command.
                        richEditorModel.setHighlight(!richEditorModel.isInlineImage());
                        if ((!richEditorModel.isInlineImage())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.compose_attachment);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.compose_attachment);
                        }
                        onActionAttactment();
                        break;
                    case R.id.leftIntent:

                        // The three alignment buttons work as a group. The tapped one is tinted
                        // primary and the other two dark grey, whatever the new flag value. The
                        // other two are found through the activity.
                        richEditorModel.setSuperscript(!richEditorModel.isSuperscript());
                        ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_left_indent);
                        ImageView rightIntent = (ImageView) getActivity().findViewById(R.id.rightIntent);
                        ViewTint.setTintFromString(getActivity(), rightIntent, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_right_indent);
                        ImageView centerIndent = (ImageView) getActivity().findViewById(R.id.centerIntent);
                        ViewTint.setTintFromString(getActivity(), centerIndent, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.align_center);

                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.rightIntent:
                        richEditorModel.setSubscript(!richEditorModel.isSubscript());

                        ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_right_indent);

                        ImageView leftIndent = (ImageView) getActivity().findViewById(R.id.leftIntent);
                        ViewTint.setTintFromString(getActivity(), leftIndent, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_left_indent);

                        ImageView centerIndent1 = (ImageView) getActivity().findViewById(R.id.centerIntent);
                        ViewTint.setTintFromString(getActivity(), centerIndent1, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.align_center);

                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.centerIntent:
                        richEditorModel.setCode(!richEditorModel.isCode());

                        ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.align_center);

                        rightIntent = (ImageView) getActivity().findViewById(R.id.rightIntent);
                        ViewTint.setTintFromString(getActivity(), rightIntent, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_right_indent);
                        leftIndent = (ImageView) getActivity().findViewById(R.id.leftIntent);
                        ViewTint.setTintFromString(getActivity(), leftIndent, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_left_indent);


                        new JavasciptIf().trigger("" + v.getTag());

                        break;

                    case R.id.quote:
                        // The quote button is tinted grey only when the flag turns off; turning it
                        // on leaves the current tint.
                        richEditorModel.setBlockquote(!richEditorModel.isBlockquote());
                        if ((!richEditorModel.isBlockquote())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_quote_grey);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.strikethrough:
                        richEditorModel.setStrike(!richEditorModel.isStrike());
                        if ((!richEditorModel.isStrike())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_strikethrough_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_strikethrough_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;

                    case R.id.bullet:
                        richEditorModel.setBullet(!richEditorModel.isBullet());
                        if ((!richEditorModel.isBullet())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_bulleted_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_list_bulleted_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                    case R.id.numbered:

                        richEditorModel.setNumber(!richEditorModel.isNumber());
                        if ((!richEditorModel.isNumber())) {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.dark_grey), null, R.drawable.ic_format_list_numbered_grey);
                        } else {
                            ViewTint.setTintFromString(getActivity(), (ImageView) v, ViewTint.colorToHex(R.color.colorPrimary), null, R.drawable.ic_format_list_numbered_blue);
                        }
                        new JavasciptIf().trigger("" + v.getTag());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onRefresh() {

    }

    /**
     * Sets the body background to the raw int first, sets the header to BLUE's header color, and
     * sends the page getHeaderColor of the index. After 200 ms the body gets the parsed colorChs.
     * updateColorBackground sets the header again right after calling this, so the header ends on
     * the chosen color.
     */
    private void animateRevealColorFromCoordinates(final String colorChs, final int text_layout, boolean end) {
        mDescScroll.setBackgroundColor(text_layout);
        mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(BLUE)));
        webViewEditor.loadUrl("javascript:setColor('" + getHeaderColor(text_layout) + "')");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDescScroll.setBackgroundColor(Color.parseColor(colorChs));
            }
        }, 200);
    }

private void updateColorBackground(final int color){
    // Stores the index and repaints. An index outside 0–4 matches no case and changes nothing, the
    // field included. Callers that need the index in the arguments, such as the color chooser and
    // the restoration observer, store it there themselves.
    switch (color) {
        case BLUE:
            this.color =  BLUE;
            animateRevealColorFromCoordinates(B_BLUE, BLUE, IS_ANIMATE);
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(BLUE)));
            break;
        case GREEN:
            this.color =  GREEN;
            animateRevealColorFromCoordinates(B_GREEN, GREEN, IS_ANIMATE);
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(GREEN)));
            break;
        case YELLOW:
            this.color =  YELLOW;
            animateRevealColorFromCoordinates(B_YELLOW, YELLOW, IS_ANIMATE);
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(YELLOW)));
            break;
        case RED:
            this.color =  RED;
            animateRevealColorFromCoordinates(B_RED, RED, IS_ANIMATE);
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(RED)));
            break;
        case WHITE:
            this.color = WHITE;
            animateRevealColorFromCoordinates(B_WHITE, WHITE, IS_ANIMATE);
            mTitleLayout.setBackgroundColor(Color.parseColor(getHeaderColor(WHITE)));
            break;
    }
}

    @Override
    public void onStop() {
        // Asks the page for the current content so the draft can be saved. The page answers
        // through getRestorationText, possibly after onStop has returned.
        webViewEditor.loadUrl("javascript:RichTextEditor.getRestorationTextFunc()");
        System.out.println("::::: on onStop notes fragment");
        super.onStop();
    }

    public void restoreTheText(String content,String title){
        System.out.println("::::: restoreTheText restoreTheText restoreTheText");
        // Builds the JSON by hand. Double quotes in the content are escaped, so a"b becomes a\"b.
        // The title goes through JSONObject.quote, and COLOR is written as a quoted number that
        // the observer reads back with new Integer.
        content = content.replace("\"","\\\"");
        if(!content.contains("&amp;"))
            content.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
        String json = "{\"COLOR\":\""+color+"\""+","+"\"DESC\":"+"\""+content+"\""+","+"\"TITLE\":"+JSONObject.quote(title)+"}";
        // Deleting before inserting keeps a single draft per key. The key is the one the
        // onActivityCreated observer watches, so the next open for this group restores it.
        restorationViewModel.deleterestorationFor("0",groupId,"2","ADD");
        restorationViewModel.insert(new Restoration("ADD","2",groupId,"",json,"0","",""));

    }

    /**
     * Maps an index to its body color string, returning B_BLUE for any unknown index; loaded()
     * sends the result to the page.
     */
    public static String getColor(int color){
        String colortag;
        switch (color) {
            case BLUE:
                colortag = B_BLUE;
                break;
            case GREEN:

                colortag = B_GREEN;
                break;
            case YELLOW:

                colortag = B_YELLOW;
                break;
            case RED:

                colortag = B_RED;
                break;
            case WHITE:
                colortag = B_WHITE;
                break;
            default:
                colortag =  B_BLUE;
                break;

        }
        return colortag;
    }
    /**
     * Maps an index to its header color string, returning H_BLUE for any unknown index; onResume
     * and updateColorBackground parse it for the header background.
     */
    public static String getHeaderColor(int color){
        String colortag;
        switch (color) {
            case BLUE:
                colortag = H_BLUE;
                break;
            case GREEN:

                colortag = H_GREEN;
                break;
            case YELLOW:

                colortag = H_YELLOW;
                break;
            case RED:

                colortag = H_RED;
                break;
            case WHITE:
                colortag = H_WHITE;
                break;
            default:
                colortag =  H_BLUE;
                break;

        }
        return colortag;
    }

    /**
     * "error", matched case-insensitively, builds an intent back to ComposeActivity that carries
     * the note's color, title, body and group for another attempt. Any other message opens
     * CommentsActivity for the entity. The message text shown in the notification depends on the
     * same choice.
     */
    private void notificationDialog(String message){
        Intent intent = new Intent(StreamsApplication.getAppContext(), CommentsActivity.class);
        String msg = "";
        if(message.equalsIgnoreCase("error")) {
            intent = new Intent(StreamsApplication.getAppContext(), ComposeActivity.class);
            intent.putExtra("ERROR_MESSAGE","error");
            intent.putExtra("color", color);
            intent.putExtra("NotesTitle", title);
            intent.putExtra("NotesDesc", description);
            intent.putExtra("entityType", Constants.ENTITY_TYPE_NOTE);
            intent.putExtra("ENTITY_ID", entityId);
            intent.putExtra("groupid", groupId);
            msg = "Sorry, There is a problem in posting your notes!";
        }
        else {
            intent.putExtra("groupId", groupId);
            intent.putExtra("entityType",Constants.ENTITY_TYPE_NOTE);
            intent.putExtra("entityId",entityId);
            msg = "Notes Created successfully!";
        }
        // SINGLE_TOP reuses the target activity when it is already on top instead of starting
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(StreamsApplication.getAppContext());
        // Adds the target's parent chain, so Back from the opened screen goes to its declared
        // parent rather than leaving the app.
        stackBuilder.addNextIntentWithParentStack(intent);

        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationManager notificationManager =
                (NotificationManager) StreamsApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "100";// The id of the channel.
        // From Android O a notification needs a channel, so channel "100" is created before
        // anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Notifications";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Configure the notification channel.
            mChannel.setDescription("Sample Channel description");

            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);

            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

            mChannel.enableVibration(true);

            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(StreamsApplication.getAppContext(),CHANNEL_ID);
        b.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_web_hi_res_512)
                .setTicker("Streams")
                .setContentTitle("Notes creation notification")
                .setContentText(msg)
                .setContentIntent(resultPendingIntent)
                .setContentInfo("Information");

        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, b.build());
    }

    /**
     * Callback contract for a color pick, reporting either the chosen index or a hex string.
     */
    public interface IColorSelector {
        public void onSelection(int pos);
        public void onSelectionHex(String pos);

    }

}
