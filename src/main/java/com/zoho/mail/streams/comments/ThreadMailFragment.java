/*
 * Shows one mail of a thread as a pager page: sender name and avatar, date, a to/cc/bcc line, an
 * optional group name, attachments, and the HTML body in a web view. newInstance stores the bundle
 * and a map of mail contents, and onActivityCreated uses the "MailContentObjectMailID" argument to
 * pick this page's MailContent from that map. updateThreadMailView fills the header views,
 * installs the web view client and schedules the body load. The body is spliced into an asset HTML
 * template. When the page finishes loading, a content listener fades the web view in on the
 * fragment's handler.
 */
package com.zoho.mail.streams.comments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.StreamsFiles;
import app.files.TextUtils2;
import app.files.MailUtils;
import app.listener.AttendeeChangeListener;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.view.ExpandableRelativeView;
import com.zoho.mail.streams.view.MailContentWebViewOld;
import com.zoho.mail.streams.widget.AvatarView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import tls.Tls12SocketFactory;

import org.json.JSONObject;

public class ThreadMailFragment extends Fragment implements View.OnClickListener {

    private TextView fromTextView;
    private TextView dateTextView;

    private AvatarView avatarImageView;

    private MailContentWebViewOld mailContentWebView;

    private View dummyView;
    private boolean isGroup;
    private int entityType;
    private String groupId;
    private String entityId;
    private int screenWidth;
    private String groupName;
    private Handler handlerInst;

    /**
     * Static, so every instance reads the same map, and the last newInstance call decides which
     * map later pages use. It is keyed by mail ID and read in onActivityCreated.
     */
    private static HashMap<String,MailContent> mailContentHM;

    private LinearLayout mailWebviewLayout;
    private MailContent mMailContent;
    private ExpandableRelativeView expandableRelativeView;

    private TextView mailGroupName;

    public ThreadMailFragment() {
    }

    /**
     * Callers are expected to put "MailContentObjectMailID", "is_group", "group_name", "groupId"
     * and "entityId" into the bundle.
     */
    public static ThreadMailFragment newInstance(Bundle args, HashMap<String,MailContent> mailContentHashMap) {
        ThreadMailFragment fragment = new ThreadMailFragment();
        fragment.setArguments(args);
        mailContentHM = mailContentHashMap;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mail_view_pager_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout by this point.
        fromTextView         = (TextView) getView().findViewById(R.id.from_address_textView);
        dateTextView         = (TextView) getView().findViewById(R.id.date_textView);
        avatarImageView      = (AvatarView) getView().findViewById(R.id.mail_avatar_image_view);
        expandableRelativeView = (ExpandableRelativeView) getView().findViewById(R.id.expandable_fromtocc_view);
        mailContentWebView   = (MailContentWebViewOld) getView().findViewById(R.id.mail_content_webview);
        mailWebviewLayout   = (LinearLayout) getView().findViewById(R.id.mail_webview_layout);
        mailGroupName        = (TextView) getView().findViewById(R.id.mail_group_name);
        dummyView = getView().findViewById(R.id.dummy_view);

        handlerInst = new Handler();
        // A null map or an unknown ID leaves mMailContent null. The header and body steps then do
        // nothing, but the web view client is still installed.
        mMailContent = mailContentHM != null ? mailContentHM.get(getArguments().getString("MailContentObjectMailID")) : null;
        Debug.print("mMailContent ==> "+ mMailContent);
        isGroup = getArguments().getBoolean("is_group", false);
        groupName = getArguments().getString("group_name");
        groupId = getArguments().getString("groupId");
        entityId = getArguments().getString("entityId");
        // Fixed at 1, the same type value passed to the attachment view below.
        entityType = 1;

        // Must run after all fields above are set, since it reads mMailContent, entityId and
        // groupId.
        updateThreadMailView();
    }
    /**
     * Header filling sits in a try block so that a failure there still lets setupWebView and
     * setContentImmediately run. The client is installed before the body is loaded so that
     * onPageFinished and link handling apply to it.
     */
    private void updateThreadMailView() {

        try {
            Debug.print("mMailContent ==> "+ mMailContent);
            if(mMailContent != null){
                setAvatarImage(avatarImageView,getActivity(), mMailContent.getFROM());
                setTextValues(mMailContent,-1);
                setToCC(mMailContent);
                // The attachment view is shown only for a non-empty attachment list. It gets a
                // height of 50, this mail's attachments, entityId, groupId and type 1, and a
                // listener that does nothing.
                if(mMailContent!=null&&mMailContent.getMailAttachment()!=null&&mMailContent.getMailAttachment().size()>0) {
                    getView().findViewById(R.id.mail_attachment_view).setVisibility(View.VISIBLE);
                    ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view))
                            .setHeight(50);
                    ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view))
                            .setMailContentAttachments(mMailContent.getMailAttachment(), entityId, groupId, 1, null);
                    ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view)).setCommentlistener(new AttendeeChangeListener() {
                        @Override
                        public void onAttendeeChanged() {

                        }
                    });
                }else{
                    getView().findViewById(R.id.mail_attachment_view).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupWebView();
        setContentImmediately();
    }


    private void setTextValues(MailContent mailContent, int position) {

        // Looks up the contact's full name in CONTACT_MEMBERS by the sender's email. If none is
        // found, the raw address is shown instead.
        String from = (String) ContactLoader.getColumnValue("fullName", "CONTACT_MEMBERS", "EMAIL_ID", mailContent.getFROM(), Cursor.FIELD_TYPE_STRING);
        if(TextUtils2.isEmptyText(from)){
            fromTextView.setText(mailContent.getFROM());
        } else{
            fromTextView.setText(from);
        }

        try{
            // The sent time is parsed as a long before formatting. A parse or format failure is
            // swallowed and leaves the date text as laid out.
            dateTextView.setText(MailUtils.formatDateTime(Long.valueOf(mailContent.getSentTimeInMins())));
        }catch (Exception ex) {}

        if(isGroup){
            mailGroupName.setText(groupName);
            // Shown only when the group name is non-empty; otherwise the label is GONE.
            mailGroupName.setVisibility(groupName.length() > 0 && isGroup ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Despite the name, the body is loaded 100 ms later on a new Handler, while attachContent
     * below runs at once, before that body load.
     */
    private void setContentImmediately() {
        try {
            new Handler().postDelayed(new Runnable() {
                String content;
                @Override
                public void run() {
                    if(mMailContent != null) {
                        if (!TextUtils2.isEmptyText(content = mMailContent.getMailContent())) {
                            // Point relative image URLs at the mobile image endpoint
                            if (content.contains("/mail/ImageDisplay?") || content.contains("/zm/ImageDisplay?")) {
                                // Both absolute endpoints use the DCL body from preferences,
                                // passed through ApiCall.transformUrl. For example,
                                // src="/mail/ImageDisplay?x=1" becomes src="<mobile mail
                                // endpoint>?x=1". Only src attributes written with double quotes
                                // and that exact path are rewritten.
                                String mailImageDisplayV2 = ApiCall.transformUrl("https://zmail."+ZStreamsPref.getInstance().getDclBody()+"/mail/ImageDisplayForMobile");
                                String publicLoginImageDisplayV2 = ApiCall.transformUrl("https://zmail."+ZStreamsPref.getInstance().getDclBody()+"/zm/ImageDisplayForMobile");
                                content = content.replace("src=\"/mail/ImageDisplay?", "src=\"" + mailImageDisplayV2 + "?");
                                content = content.replace("src=\"/zm/ImageDisplay?", "src=\"" + publicLoginImageDisplayV2 + "?");
                            }

                            String data = new String();
                            try {
                                data = StreamsFiles.readAssetText("html_mail_content_old.html", getActivity());
                                // String.replace inserts the body after every occurrence of
                                // class="content">< in the template. If reading the asset fails,
                                // data keeps its initial value and the error view's visibility is
                                // left unchanged.
                                data = data.replace("class=\"content\"><", "class=\"content\">" + content + "<");

                                mailContentWebView.setVisibility(View.VISIBLE);
                                getView().findViewById(R.id.mail_content_error).setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // The asset base URL lets the template refer to bundled files by
                                // relative path.
                                mailContentWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
                            } catch (Exception ex) { }

                            if (mMailContent.getHasInlineImage()) {
                                // JSONObject.quote turns each value into an escaped JavaScript
                                // string literal before it goes into the javascript: URL.
                                // showImage is called twice, with the URL and link arguments in
                                // swapped order.
                                mailContentWebView.loadUrl("javascript:showImage(" + JSONObject.quote(mMailContent.getInlineImgExtUrl()) + "," + JSONObject.quote(mMailContent.getInlineImgExtLink()) + ")");
                                mailContentWebView.loadUrl("javascript:showImage(" + JSONObject.quote(mMailContent.getInlineImgExtLink()) + "," + JSONObject.quote(mMailContent.getInlineImgExtUrl()) + ")");
                            }
                        } else {
                            // An empty body hides the web view and shows the mail_content_error
                            // view instead.
                            mailContentWebView.setVisibility(View.GONE);
                            try {
                                getView().findViewById(R.id.mail_content_error).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }

                    }
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            mailContentWebView.attachContent(dummyView, screenWidth, 0);
        } catch (Exception ex) {
        }
    }

    private void setAvatarImage(ImageView avatarImage,Activity activity,String sender) {

        if(sender==null){
            return;
        }
        // The ZUID is looked up by the sender's email. When it is found, the user icon URL is
        // loaded; otherwise an empty model is passed, with the same user_thumbnail placeholder.
        Object zuid = ContactLoader.getColumnValue("ZUID", "CONTACT_MEMBERS", "EMAIL_ID", sender, Cursor.FIELD_TYPE_INTEGER);
        if(zuid!=null) {
            Glide.with(getContext())
                    .load(ZStreamsAPI.getInstance().getGroupOrUserIconUrl(false,String.valueOf(zuid)))
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                    .fitCenter()
                    .into(avatarImage);
        }else{
            Glide.with(getContext())
                    .load("")
                    .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                    .fitCenter()
                    .into(avatarImage);
        }
    }

    private void setToCC(MailContent mailContent) {
        // bind receives a short line built by buildToCcBccLine and the full text with From, To, CC
        // and Bcc each on their own line.
        expandableRelativeView.bind(MailUtils.buildToCcBccLine(getActivity(),
                mailContent.getTo(), mailContent.getCC(),
                mailContent.getBcc()),  new SpannableStringBuilder(mailContent.getFROM()+"\n"+mailContent.getTo()+"\n"+mailContent.getCC()+"\n"+mailContent.getBcc()),true,true);
    }

    private void setupWebView() {
        // The client handles three events: page load finishing, which wires up the fade-in, and
        // navigation requests, which open links outside the web view.
        mailContentWebView.setWebViewClient(new WebViewClient(){
            private OkHttpClient okHttp;

            {
                try {
                    // Built once per client in this instance initializer, using a TLS 1.2 socket
                    // factory. If the factory throws, okHttp stays null.
                    okHttp = new OkHttpClient.Builder()
                            .sslSocketFactory(new Tls12SocketFactory(), Tls12SocketFactory.Companion.createTrustAllManager())
                            .build();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view,  url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(mMailContent.getMailContent() != null || mMailContent != null) {
                    if(mMailContent.getMailContent() != null){
                        // The listener is registered after the page loads, so a later
                        // contentUpdate from the web view triggers handleContentUpdate.
                        // attachContent is then called again with the same arguments as in
                        // setContentImmediately.
                        mailContentWebView.setContentListerner(new MailContentWebViewOld.ContentListener() {
                            public void contentUpdate() {
                                handleContentUpdate();
                            }
                        });

                        mailContentWebView.attachContent(dummyView, screenWidth, 0);
                    }
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation. Sub-frame requests are dropped, and
                // main-frame links are opened with ACTION_VIEW in another app, so the web view
                // never navigates away from the mail.
                if (!request.isForMainFrame()) {
                    return true;
                }
                Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                getActivity().startActivity(callBrowser);
                return true;
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The older string callback forwards only https links. Every other URL is
                // cancelled without opening anything.
                if (url.startsWith("https://")) {
                    Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(callBrowser);
                }
                return true;
            }

        });

    }

    private void handleContentUpdate() {
        // Posting to the Handler created in onActivityCreated moves this UI work onto that
        // thread's looper, even when contentUpdate fires elsewhere.
        handlerInst.post(new Runnable() {
            public void run() {
                View showView;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // If the whole page is invisible, the entire view fades in; otherwise only the
                    // web view does. Each fade starts at alpha 0, rises to 1 over 250 ms, and
                    // updates the top margin when it ends.
                    if(getView().getVisibility() == View.INVISIBLE){
                        showView = getView();
                    } else {
                        showView = mailContentWebView;
                    }
                    showView.setVisibility(View.VISIBLE);
                    showView.setAlpha(0f);
                    mailContentWebView.setVisibility(View.VISIBLE);

                    showView.animate()
                            .alpha(1f)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mailContentWebView.updateTopMargin();
                                }
                            });
                } else {
                    // Below Ice Cream Sandwich there is no fade: the view is shown and the margin
                    // updated at once.
                    mailContentWebView.setVisibility(View.VISIBLE);
                    mailContentWebView.updateTopMargin();
                }
                mailContentWebView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }
        });
    }
}
