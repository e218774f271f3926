/*
 * Shows one mail message as a pager page: the sender avatar, name and date, an optional group
 * name, the address lines, inline attachments and the HTML body in a web view. newInstance stores
 * the id-to-message map in a static field, and onActivityCreated looks up this page's message in
 * it using the id from the arguments. bindViews fills the header and attachments, installs the web
 * view client, and then calls loadContent. loadContent puts the HTML into an asset template and
 * loads it after a 100 ms delay. Main-frame link loads open through ACTION_VIEW intents and never
 * navigate inside the web view.
 */
package com.zoho.mail.streams.comments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.feeds.FeedAttachmentView;
import com.zoho.mail.streams.view.ExpandableRelativeView;
import com.zoho.mail.streams.view.MailContentWebViewOld;
import com.zoho.mail.streams.widget.AvatarView;

import app.feed.Message2;

import com.bumptech.glide.Glide;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import app.response.StreamsApi2;
import app.response.StreamsRequests;

import app.listener.AttendeeChangeListener;

import app.feed3.ContactStore;

import app.files.MailUtils;
import app.files.StreamsFiles;
import app.files.TextUtils2;

import tls.Tls12SocketFactory;

public class MailContentFragment extends Fragment implements View.OnClickListener {

    private AvatarView avatarView;

    private Handler handler;

    private TextView fromView;
    private TextView dateView;
    private TextView groupNameView;
    private LinearLayout groupLayout;
    private View dummyView;
    private int position;

    private ExpandableRelativeView addressView;
    private String entityId,groupId;
    private boolean isGroup;
    private String groupName;
    private MailContentWebViewOld webView;
    private Message2 mailContent;
    private int stage;

    // Shared by every page of the pager; replaced on each newInstance call.
    private static HashMap<String, Message2> mailContents;

    /**
     * The map goes into the static field, not into the arguments, so a page can only resolve its
     * message from the map passed most recently. The Bundle must carry the MailContentObjectMailID
     * key that onActivityCreated reads.
     */
    public static MailContentFragment newInstance(Bundle args, HashMap<String, Message2> mailContent) {
        MailContentFragment fragment = new MailContentFragment();
        fragment.setArguments(args);
        mailContents = mailContent;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mail_view_pager_child, container, false);
    }

    /**
     * Looks up the sender's ZUID in CONTACT_MEMBERS by EMAIL_ID. If a row is found, Glide loads
     * the user icon URL for that ZUID. Otherwise an empty source is requested with the same
     * user_thumbnail placeholder. A null sender leaves the image view untouched.
     */
    private void loadAvatar(ImageView avatar, Activity context, String sender) {
        if (sender == null) {
            return;
        }

        Object zuid = ContactStore.queryColumnValue("ZUID",
                "CONTACT_MEMBERS", "EMAIL_ID", sender,
                1);
        (zuid != null ?
                Glide.with(getContext())
                        .load(StreamsApi2.getInstance()
                                .getGroupOrUserIconUrl(false, String.valueOf(zuid))) :
                Glide.with(getContext()).load(""))
                .placeholder(ContextCompat.getDrawable(getContext(),
                            R.drawable.user_thumbnail)).dontAnimate().into(avatar);

    }

    /**
     * The body is rendered in a Runnable posted 100 ms later on a Handler bound to the calling
     * thread's looper. The attachContent call at the end runs at once, so it always comes before
     * the delayed load. Exceptions from either step are caught, so a failure here never stops the
     * page from showing.
     */
    private void loadContent() {
        try {
            new Handler().postDelayed(
                    new Runnable() {
                        String value;

                        @Override
                        public void run() {
                            if (mailContent != null) {


                                // value is assigned inside the condition, and the branch below
                                // reuses that same string. Missing or empty HTML takes the else
                                // branch, which hides the web view and shows the error view
                                // instead.
                                if (!TextUtils2.isEmptyText(value = mailContent.getHtmlContent())) {

                                    // Relative inline-image links are pointed at the mobile image endpoint.
                                    if (value.contains("/mail/ImageDisplay?") || value.contains("/zm/ImageDisplay?")) {
                                        // Only src attributes that start exactly with
                                        // src="/mail/ImageDisplay? or src="/zm/ImageDisplay? are
                                        // rewritten. For example, src="/zm/ImageDisplay?f=1
                                        // becomes src="<zmUrl>?f=1, where zmUrl is the endpoint
                                        // after transformUrl.
                                        String mailUrl = StreamsRequests.transformUrl("https://mail.example/mail/ImageDisplayForMobile");
                                        String zmUrl = StreamsRequests.transformUrl("https://mail.example/zm/ImageDisplayForMobile");
                                        value = value.replace("src=\"/mail/ImageDisplay?", "src=\"" + mailUrl + "?");
                                        value = value.replace("src=\"/zm/ImageDisplay?", "src=\"" + zmUrl + "?");
                                    }


                                    String htmlData = new String();
                                    try {
                                        htmlData = StreamsFiles.readAssetText("html_mail_content_old.html", getActivity());
                                        // The message HTML is inserted right after the template's
                                        // class="content"> tag and before the next tag.
                                        // String.replace changes every occurrence of that marker,
                                        // not just the first.
                                        htmlData = htmlData.replace("class=\"content\"><", "class=\"content\">" + value + "<");
                                        webView.setVisibility(View.VISIBLE);
                                        // The visibility changes run only if the asset was read
                                        // and the HTML inserted. If reading throws, htmlData keeps
                                        // its empty value and is still passed to the web view
                                        // below.
                                        getView().findViewById(R.id.mail_content_error).setVisibility(View.GONE);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        webView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
                                    } catch (Exception e) {


                                    }

                                } else {
                                    webView.setVisibility(View.GONE);

                                    try {
                                        getView().findViewById(R.id.mail_content_error).setVisibility(View.VISIBLE);
                                    }catch (Exception e){

                                    }

                                }
                            }


                        }
                    }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // Links the web view to the dummy view and this page's position. The same call is
            // repeated in onPageFinished once the page has loaded.
            webView.attachContent(dummyView, position, 0);
        }catch (Exception e){
        }
    }

    /**
     * The sender's full name from the contact store is shown when it exists; otherwise the raw
     * sender address is shown. The date comes from parsing getSubject() as a long and formatting
     * it with MailUtils.formatDateTime. A value that isn't numeric throws, and the date view stays
     * unset.
     */
    private void bindHeader(final Message2 message, final int position){


        String fullName = (String) ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "EMAIL_ID", message.getSender(), 3);

        if(TextUtils2.isEmptyText(fullName))
            fromView.setText(message.getSender());
        else
            fromView.setText(fullName);
         try {
             dateView.setText(MailUtils.formatDateTime(Long.valueOf(message.getSubject())));
              }catch (Exception e){
             }

        if(isGroup) {
            groupNameView.setText(groupName);
            // The group name row is shown only for group pages whose name is not empty.
            groupNameView.setVisibility(groupName.length() > 0 && isGroup ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The collapsed line is built by MailUtils.buildToCcBccLine from the body, summary and
     * reply-to values. The expanded text puts the sender, body, summary and reply-to on four
     * separate lines.
     */
    private void bindAddresses(final Message2 message){
        final String toAdd = MailUtils.buildToCcBccLine(getActivity(),message.getBody(),message.getSummary(), message.getReplyTo());
        final SpannableStringBuilder fullAddress = new SpannableStringBuilder();
        String full = message.getSender() + "\n" + message.getBody() + "\n" + message.getSummary()+"\n"+message.getReplyTo();
        fullAddress.append(full);

        addressView.bind(toAdd, fullAddress, true, true);

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Views are looked up here because getView() already returns the layout inflated in
     * onCreateView. The argument keys read below must match the ones ThreadMailPagerView writes
     * into each page's Bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fromView = (TextView) getView().findViewById(R.id.from_address_textView);
        dateView = (TextView) getView().findViewById(R.id.date_textView);
        avatarView = (AvatarView) getView().findViewById(R.id.mail_avatar_image_view);
        addressView = (ExpandableRelativeView) getView().findViewById(R.id.expandable_fromtocc_view);

        webView = (MailContentWebViewOld) getView().findViewById(R.id.mail_content_webview);


        groupLayout = (LinearLayout) getView().findViewById(R.id.mail_webview_layout);
        groupNameView = (TextView)  getView().findViewById(R.id.mail_group_name);


        dummyView = getView().findViewById(R.id.dummy_view);

        handler = new Handler();

        String mailId = getArguments().getString("MailContentObjectMailID");
        // mailContent is null when the static map is missing or has no entry for this id. In that
        // case bindViews skips the header and attachments, and the delayed task in loadContent
        // does nothing.
        mailContent = mailContents != null ? mailContents.get(mailId) : null;
        isGroup = getArguments().getBoolean("is_group", false);
        groupName = getArguments().getString("group_name");
        groupId = getArguments().getString("groupId");
        entityId = getArguments().getString("entityId");
        stage = 1;
        bindViews();
    }


    /**
     * Any exception from the header or attachment binding is caught and printed. This makes sure
     * setupWebViewClient and loadContent still run afterwards.
     */
    private void bindViews() {
        try{
        if (mailContent != null) {
            loadAvatar(avatarView, getActivity(), mailContent.getSender());
            bindHeader(mailContent, -1);
            bindAddresses(mailContent);

            // The attachment strip is shown only when there is at least one inline part. It is
            // given a height of 50 and bound with the entity and group ids read from the
            // arguments.
            if (mailContent != null && mailContent.getInlineParts() != null && mailContent.getInlineParts().size() > 0) {
                getView().findViewById(R.id.mail_attachment_view).setVisibility(View.VISIBLE);
                ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view)).setHeight(50);

                ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view)).bindAttachments(mailContent.getInlineParts(), entityId, groupId, 1, null);
                ((FeedAttachmentView) getView().findViewById(R.id.mail_attachment_view)).setCommentlistener(new AttendeeChangeListener() {
                    @Override
                    public void onAttendeeChanged() {



                    }



                });
            } else {
                getView().findViewById(R.id.mail_attachment_view).setVisibility(View.GONE);
            }




        }
            }catch (Exception e){
            e.printStackTrace();
        }
        setupWebViewClient();
        loadContent();
    }

    private void setupWebViewClient() {

        // The client field is built in the instance initializer. If building it throws a
        // key-management or algorithm exception, the exception is printed and client stays null.
        webView.setWebViewClient(new WebViewClient() {

            private OkHttpClient client;
            {
                try {
                    client = new OkHttpClient.Builder()
                            .sslSocketFactory(new Tls12SocketFactory(), Tls12SocketFactory.Companion.createTrustAllManager())
                            .build();

                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mailContent.getHtmlContent() == null && mailContent == null) {
                    return;
                }

                // When the page finishes loading, the content listener is set and attachContent is
                // repeated. For starred messages, showImage is called twice, once with the quoted
                // and plain text in each order. JSONObject.quote turns each argument into an
                // escaped string literal for the JavaScript call.
                if(mailContent.getHtmlContent() != null) {
                    webView.setContentListerner(new MailContentWebViewOld.ContentListener() {

                    });

                    webView.attachContent(dummyView, position, 0);
                    if (mailContent.isStarred()) {
                        webView.loadUrl("javascript:showImage(" + JSONObject.quote(mailContent.getQuotedText()) + "," + JSONObject.quote(mailContent.getPlainText()) + ")");
                        webView.loadUrl("javascript:showImage(" + JSONObject.quote(mailContent.getPlainText()) + "," + JSONObject.quote(mailContent.getQuotedText()) + ")");
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {




                return super.shouldInterceptRequest(view,url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links are opened outside the web view; sub-frame loads are blocked.
                if(!request.isForMainFrame())
                    return  true;

                // Both branches return true, so the web view itself never navigates. If no app can
                // handle the intent, the ActivityNotFoundException is caught and its stack trace
                // printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return  true;
            }

            // Older string-based form of the callback. Only https URLs launch a viewer, but every
            // URL returns true, so nothing loads inside the web view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("https://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                }
                return true;
            }
        });
    }
}
