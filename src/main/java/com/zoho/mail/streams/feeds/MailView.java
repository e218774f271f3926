/*
 * Renders one mail item either as a collapsed plain-text summary with a title, or as its full HTML
 * body in a WebView. bind chooses the mode. In full mode it configures the WebView, ties the
 * view's height to the hosting CommentsActivity, and registers a LoadingView whose callbacks
 * reload the body and the sender header as the activity's current post changes. HTML bodies are
 * wrapped in an asset template, relative image and download links are rewritten to absolute mobile
 * endpoints, and matching requests are refetched with an authorization header. Page scripts run
 * through pendingImageScript, which a load sets and onPageFinished consumes, and through resize,
 * which page script calls to size the view.
 */
package com.zoho.mail.streams.feeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zoho.zennonix.analytics.MailEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.view.MailContentWebView;
import com.zoho.mail.streams.widget.ContinueReadingTextView;

import app.feed.Message2;
import app.feed.Note;

import app.feed2.FeedCardActions;

import app.feed3.ContactStore;
import app.feed3.SyncStateChecker;

import app.files.Logger2;
import app.files.SSOManager;
import app.files.StreamsFiles;

import app.response.StreamsApi2;
import app.response.StreamsRequests;

import app.ui.AnalyticsTracker;
import app.ui.AppConfig;
import app.ui.attrs.StyleableAttrs;

import tls.Tls12SocketFactory;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MailView extends LinearLayout {

    private Context context;
    private TextView titleView;
    private  ContinueReadingTextView summaryView;
    public MailContentWebView webView;
    private Note mailItem;
    private boolean showMailContent;
    private int screenWidth, screenHeight;
    /**
     * Index passed to the mail header's thread counter by bindTitle and bind; nothing in this
     * class changes it from -1.
     */
    private int threadIndex = -1;
    private int defaultHeight = 250;
    private long lastClickTime = 0;
    private long delayMillis = 1500; // 1.5 seconds delay
    /**
     * Read from the first styleable attribute in applyBackground, which the constructor calls
     * before anything else uses it.
     */
    private Boolean backgroundEnabled;

    /**
     * Kept only when the bound note has threads or attachments; otherwise bind keeps any earlier
     * reference and hides that view.
     */
    private FeedMailHeaderView mailHeaderView;
    private FeedHeaderView headerView;
    private FeedCardActions actionListener;
    /**
     * Last non-null mail given to setAvatarImage, returned by getmMailContent.
     */
    Message2 currentMail;
    /**
     * Sent with the asset template load in setupWebView; setAuthorization fills the Authorization
     * entry.
     */
    Map<String, String> requestHeaders = new HashMap<>(); // Headers for authentication
    /**
     * Script queued by setContentImmediately. onPageFinished runs it once after the page loads,
     * then clears it.
     */
    private String pendingImageScript;

    /**
     * Turns relative ImageDisplay image sources into absolute ImageDisplayForMobile URLs on the
     * fixed mail host, because the page's base URL is the asset folder. For example,
     * src="/zm/ImageDisplay?id=5" becomes the host followed by /zm/ImageDisplayForMobile?id=5.
     * Only double-quoted src attributes are changed, and null or non-matching HTML is returned
     * unchanged.
     */
    private String rewriteImageUrls(String html) {
        if (html != null && (html.contains("/mail/ImageDisplay") || html.contains("/zm/ImageDisplay"))) {
            String html1 = html.replace("src=\"/mail/ImageDisplay?", "src=\"https://webmail.example/mail/ImageDisplayForMobile?");
            return html1.replace("src=\"/zm/ImageDisplay?", "src=\"https://webmail.example/zm/ImageDisplayForMobile?");
        }
        return html;
    }

    /**
     * Inflates the layout into this view, applies the optional background and records the display
     * size. The context must be an Activity, or the cast throws. A tap anywhere on the card opens
     * the detail through the listener set by bind, and does nothing before bind.
     */
    public MailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.view_mail, this);
        applyBackground(view, context, attrs);
        this.context = context;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        webView = findViewById(R.id.webView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.openDetail();
                }
            }
        });
    }

    /**
     * Configures the WebView for mail HTML. Wide viewport with overview mode fits the page to the
     * screen, and JavaScript is enabled for the template's functions. The client injects the base
     * URL and the pending script, fetches protected images with a token, and hands every link to
     * an external app. Afterwards the asset template is loaded with requestHeaders.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Built once per client with the TLS 1.2 socket factory; it stays null if building
            // throws, because both failures are only logged.
            private OkHttpClient httpClient;
            {
                try {
                    httpClient = new OkHttpClient.Builder()
                            .sslSocketFactory(new Tls12SocketFactory(), Tls12SocketFactory.Companion.createTrustAllManager())
                            .build();
                } catch (KeyManagementException exception) {
                    Logger2.INSTANCE.logDebug(" content exception","exception issue" + exception,null);
                } catch (NoSuchAlgorithmException exception) {
                    Logger2.INSTANCE.logDebug(" NoSuchAlgorithmException exception","NoSuchAlgorithmException issue" + exception,null);
                }
            }

            // Adds the Authorization header in the same token form that setAuthorization uses.
            private void addAuthHeader(Request.Builder requestBuilder,String token) {
                requestBuilder.addHeader("Authorization", "Zoho-oauthtoken " + token);
            }

            // For the asset template, passes the quoted, transformed mail host to the page's
            // setBaseURL. It then runs any queued script once and clears it, so a later page
            // finish does not repeat it. The height is reset to WRAP_CONTENT afterwards, even if
            // those script steps threw.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (url.contains("file:///android_asset/"))
                        view.evaluateJavascript("setBaseURL(" + JSONObject.quote(StreamsRequests.transformUrl("https://webmail.example")) + ")", null);
                    if (pendingImageScript != null) {
                        view.evaluateJavascript(pendingImageScript, null);
                        pendingImageScript = null;
                    }
                }
                catch(Exception exception) {
                    Logger2.INSTANCE.logDebug(" page exception","page finished issue" + exception,null);
                }
                webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // WebView calls this off the UI thread, so the blocking execute below runs on that
            // thread. Only mobile download or image URLs under the accepted prefixes are fetched
            // here, with the token and the user agent. Any other URL, or a fetch that throws
            // IOException, falls back to default loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {// Intercept the request and handle it if needed.
                    String productURL = AppConfig.mailUrl + "/zm";
                    String encProductURL = AppConfig.encMailUrl + "/zm";
                    String encMailURL = AppConfig.encMailUrl + "/mail";
                    // For example, mailUrl plus /zm/ImageDisplayForMobile?id=5 matches. The same
                    // path under mailUrl plus /mail does not match, because /mail is accepted only
                    // under encMailUrl.
                    if ((url.contains("FileDownloadForMobile?") || url.contains("ImageDisplayForMobile?"))
                            && (url.startsWith(productURL) || url.startsWith(encProductURL)|| url.startsWith(encMailURL))) {

                        OkHttpClient httpClient = new OkHttpClient();
                        Request.Builder requestBuilder = new Request.Builder().url(url);
                        SSOManager.INSTANCE.fetchToken(token -> addAuthHeader(requestBuilder, token));

                        requestBuilder.addHeader("User-Agent", SyncStateChecker.getUserAgent(MailView.this.context));
                        Request fileImageRequest = requestBuilder.build();
                        Response currentResponse = httpClient.newCall(fileImageRequest).execute();

                        Headers headers = currentResponse.headers();
                        MediaType mediaType = currentResponse.body().contentType();
                        // Splits the body's media type into the MIME string and charset that
                        // WebResourceResponse takes. For example, text/html; charset=utf-8 gives
                        // "text/html" and "UTF-8", and a missing type leaves both null.
                        String contentType = mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : null;
                        String encoding = mediaType != null && mediaType.charset() != null ? mediaType.charset().name() : null;
                        InputStream responseInputStream = currentResponse.body().byteStream();

                        return new WebResourceResponse(contentType, encoding, responseInputStream);
                    }
                }
                 catch (IOException exception) {
                        return super.shouldInterceptRequest(view, url);
                     }
                     return super.shouldInterceptRequest(view, url);
            }

            // Every navigation, including taps on links inside the mail, goes to whatever app
            // handles ACTION_VIEW. Returning true keeps the WebView on the current page even when
            // no such app exists and only a log entry is written.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Logger2.INSTANCE.logDebug(" url loading exception", "no activity for url" + exception, null);
                }
                return true;
            }

        });

        // Loads the template that defines the page functions; onPageFinished recognises this page
        // by its asset URL.
        webView.loadUrl("file:///android_asset/html_mail_content.html", requestHeaders);

        webView.getSettings().setDomStorageEnabled(true);

        enableWebCache();
    }

    /**
     * Creates the app's streams directory if it is missing, then sets default caching with file
     * access turned off. Any exception thrown along the way is only logged.
     */
    private void enableWebCache() {
        webView.getSettings().setDomStorageEnabled(true);

        try {
            File dir = new File(StreamsFiles.getStreamsDirectory(getContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        } catch (Exception exception) {
            Logger2.INSTANCE.logDebug(" enable web cache exception", "enable web cache issue" + exception, null);

        }
    }

        /**
         * Stores the token in requestHeaders. Within this class those headers reach the WebView
         * only through the loadUrl call in setupWebView.
         */
        private void setAuthorization(String token) {
            requestHeaders.put("Authorization", "Zoho-oauthtoken " + token);
        }

    /**
     * Header for collapsed mode. An empty title hides the title view, and the WebView is hidden
     * because only the summary shows. The thread counter shows the attachment list size when the
     * note has a list, otherwise its thread count.
     */
    private void bindTitle() {
        if (mailHeaderView != null) {
            mailHeaderView.setVisibility(VISIBLE);
        }
        if (mailItem.getTitle().equals("")) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(mailItem.getTitle());
        }
        webView.setVisibility(View.GONE);

        if (mailHeaderView != null) {
            int threadCount = mailItem.getAttachments() != null ? mailItem.getAttachments().size() : mailItem.getThreadCount();
            mailHeaderView.updateThreadCount(threadIndex, threadCount);
        }

    }

    /**
     * Reads the activity's current post on every call, so the context must be a CommentsActivity.
     * getmMailContent instead returns the mail saved by setAvatarImage.
     */
    public Message2 getMailContent() {
        return ((CommentsActivity) getContext()).getCurrentPost();
    }
    public Message2 getmMailContent() {
        return  currentMail;
    }

    /**
     * With a current post, fills the sender header from it and shows its HTML body. Without one,
     * the note's group name is shown as the content. The note's description, or its title text
     * when the description is null, is then passed to the activity's postComment.
     */
    private void loadContent() {
        if (((CommentsActivity) getContext()).getCurrentPost() != null) {
            setAvatarImage(((CommentsActivity) getContext()).getCurrentPost());
            setContentImmediately(rewriteImageUrls(((CommentsActivity) getContext()).getCurrentPost().getHtmlContent()));
        } else {
            setContentImmediately(rewriteImageUrls(mailItem.getGroupName()));
            ((CommentsActivity) context).postComment(mailItem.getDescription() != null ? mailItem.getDescription() : mailItem.getTitleText());
        }
    }

    /**
     * Binds a note either as full content (WebView, thread header and activity callbacks) or as a
     * collapsed summary. This must run before the other content methods, because they read
     * mailItem, headerView and mailHeaderView, which are set here.
     */
    public void bind(Note mailItem, boolean showMailContent, FeedCardActions listener, FeedHeaderView feedHeaderView, FeedMailHeaderView mailHeaderView) {
        this.mailItem = mailItem;
        this.showMailContent = showMailContent;
        this.actionListener = listener;
        this.headerView = feedHeaderView;
        // The passed header is stored and shown only for threads or attachments; otherwise a
        // header kept from an earlier bind is hidden.
        if (mailItem.getThreadCount() > 0 || mailItem.hasAttachments()) {
            this.mailHeaderView = mailHeaderView;
            if (mailHeaderView != null) {
                mailHeaderView.setVisibility(VISIBLE);
            }
        } else {
            if (this.mailHeaderView != null) {
                this.mailHeaderView.setVisibility(GONE);
            }
        }
        if (showMailContent) {
            webView.setVisibility( VISIBLE);
            summaryView.setVisibility(GONE);
            try {
                setupWebView();
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // An initial scale of 50 starts the page at 50 percent zoom.
                webView.setInitialScale(50);
                String productURL = AppConfig.mailUrl + "/zm";
                String encProductURL = AppConfig.encMailUrl + "/zm";
                String encMailURL = AppConfig.encMailUrl + "/mail";
                // When the note's group name is itself a protected mobile download or image URL on
                // the mail host, a token is requested so that requestHeaders carries
                // Authorization.
                if ((mailItem.getGroupName().contains("FileDownloadForMobile?") || mailItem.getGroupName().contains("ImageDisplayForMobile?"))
                        && (mailItem.getGroupName().startsWith(productURL) || mailItem.getGroupName().startsWith(encProductURL)|| mailItem.getGroupName().startsWith(encMailURL))) {
                    SSOManager.INSTANCE.fetchToken(this::setAuthorization);
                }

                // Waits for the first pass in which the WebView has a nonzero measured height. It
                // stores that height in the activity, removes itself and fixes the view to the
                // stored value. Returning false cancels the current draw, so the check runs again
                // on the next pass while the height is still 0.
                webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int webViewHeight = webView.getMeasuredHeight();
                        if (webViewHeight != 0) {
                            webView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ((CommentsActivity) context).setPendingStatus(webViewHeight);

                            webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ((CommentsActivity) context).getPendingStatus()));

                        }
                        return false;
                    }
                });

                // Applies the height stored by an earlier bind right away, so the view keeps its
                // last size until the listener above records a new one.
                if (context instanceof CommentsActivity) {
                    webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ((CommentsActivity)context).getPendingStatus()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tapping the thread count logs an analytics event and asks the activity to refresh
            // its notes.
            if (this.mailHeaderView != null) {
                View count = this.mailHeaderView.findViewById(R.id.mail_thread_count);
                count.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.INSTANCE.trackEvent(MailEvents.threadMailItemSelected);
                        ((CommentsActivity) getContext()).refreshNotes();
                    }
                });
                this.mailHeaderView.bind(mailItem, showMailContent, actionListener);
            }

            if (this.mailItem != null && this.mailItem.getAttachments() != null) {
                this.mailItem.getAttachments().size();
            }

            // Callbacks the activity calls while it loads a post. Progress moves the thread
            // counter, setPost and showLoading reload the body, and hideLoading refreshes the
            // sender header from the current post.
            if (getContext() instanceof CommentsActivity) {
                ((CommentsActivity) getContext()).setLoadingView(new CommentsActivity.LoadingView() {
                    @Override
                    public void setProgress(int progress) {
                        if (MailView.this.mailHeaderView != null) {
                        MailView.this.mailHeaderView.updateThreadCount(progress, MailView.this.mailItem.getThreadCount());
                        }
                    }

                    @Override
                    public void setVisibility2(int visibility) {
                        feedHeaderView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void setPost(Message2 post) {
                        // Reloads only when the activity already holds a post; the card and its
                        // header are made visible either way.
                        if (((CommentsActivity) getContext()).getCurrentPost() != null)
                            loadContent();
                        feedHeaderView.setVisibility(VISIBLE);
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void showLoading() {
                        // While loading, shows the post's HTML if there is a post, otherwise the
                        // note's group name, with image links rewritten in both cases.
                        String content = ((CommentsActivity) getContext()).getCurrentPost() != null ?
                                ((CommentsActivity) getContext()).getCurrentPost().getHtmlContent() :
                                MailView.this.mailItem.getGroupName();
                        setContentImmediately(rewriteImageUrls(content));
                        feedHeaderView.setVisibility(VISIBLE);
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void hideLoading() {
                        setAvatarImage(((CommentsActivity) getContext()).getCurrentPost());
                    }
                });
                if (this.mailHeaderView != null) {
                    this.mailItem.getDescription();
                    this.mailHeaderView.setVisibility(View.VISIBLE);
                }
            }

            // The visibility set here is then overridden. Because showMailContent is true in this
            // branch, the title is hidden exactly when the note has threads or attachments, which
            // is when the mail header is shown.
            if (mailItem.getTitle().equals("")) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText( mailItem.getTitle());
            }
            titleView.setVisibility((showMailContent && (mailItem.getThreadCount() > 0 || mailItem.hasAttachments())) ? GONE : VISIBLE);

            // This branch passes the thread count, unlike bindTitle, which prefers the attachment
            // list size.
            if (this.mailHeaderView != null) {
                int threadCount = mailItem.getThreadCount();
                this.mailHeaderView.updateThreadCount(threadIndex, threadCount);
            }

            // Loads the body now instead of waiting for the activity's setPost callback.
            loadContent();
        } else {
            if (this.mailHeaderView != null) {
                this.mailHeaderView.setVisibility(VISIBLE);
            }
            // Collapsed mode. bindTitle at the end of this branch hides the WebView shown here
            // again, and the summary hidden here is shown once its text is set.
            titleView.setVisibility(VISIBLE);
            webView.setVisibility(View.VISIBLE);
            summaryView.setVisibility(GONE);

            if (summaryView != null) {
                String html = mailItem.getTextHtml();

                // Removes lines that hold only spaces or tabs. For example, "<p>a</p>\n
                // \n<p>b</p>" becomes "<p>a</p>\n<p>b</p>".
                String htmlContent = html.replaceAll("(?m)^[ \t]*" + "\r?\n", "");

                // The summary is not expandable and its span taps do nothing; a tap elsewhere
                // opens the detail, like a tap on the card.
                summaryView.setExpandable(false, showMailContent, mailItem.isQuoteFlag(), new ContinueReadingTextView.SpanClickListener() {
                    @Override
                    public void onSpanClick(String id) {

                    }

                    @Override
                    public void onBackgroundClick() {
                        if (actionListener != null) {
                            actionListener.openDetail();
                        }
                    }
                });
                // Html.fromHtml followed by toString keeps only the text, dropping tags and
                // styling.
                summaryView.setSpannedText(Html.fromHtml(htmlContent).toString(), null);
                summaryView.setVisibility(VISIBLE);
            }
            bindTitle();
        }
    }


    /**
     * Reads index 0 of the mail view styleable as a boolean, defaulting to false, and sets the
     * card background drawable when it is true. Any exception is swallowed, which leaves the
     * background unchanged.
     */
    void applyBackground(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.mailViewAttrs, 0, 0);

        try {
            this.backgroundEnabled = a.getBoolean(0, false);

            if (backgroundEnabled) {
                view.setBackground(getResources().getDrawable(R.drawable.mail_view_bg));
            }
            a.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * Fills the shared feed header for a mail and needs the headerView and mailItem set by bind.
     * For threaded notes, the sender's ZUID is looked up in the contacts table by email address. A
     * found ZUID loads the user icon. Otherwise, notes with threads or attachments load an empty
     * source, so only the placeholder drawable is shown.
     */
    private void setAvatarImage(Message2 mail) {
        if (mail == null) return;
        currentMail = mail; // Set the currentMail field
        Object zuidObj = null;

        if (mailItem.getThreadCount() > 0) {
            zuidObj = app.feed3.ContactStore.queryColumnValue("ZUID", "CONTACT_MEMBERS", "EMAIL_ID", mail.getSender(), 1);
        }

        if (zuidObj != null) {
            GlideUrl imageRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, String.valueOf(zuidObj));
            try {
                Glide.with(getContext())
                        .load(imageRequest)
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                        .dontAnimate()
                        .into(headerView.avatar);
            } catch (Exception exception) {
                Logger2.INSTANCE.logDebug("feed header avatar exception", "exception issues" + exception, null);

            }
        } else if (mailItem.hasAttachments() || mailItem.getThreadCount() > 0) {
            try {
                Glide.with(getContext())
                        .load("")
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.user_thumbnail))
                        .dontAnimate()
                        .into(headerView.avatar);
            } catch (Exception exception) {
                Logger2.INSTANCE.logDebug("feed header exception", "exception issue" + exception, null);
            }
        }

        headerView.forwardBy.setText(mail.getSender());

        // Threaded notes show the contact's full name, falling back to the sender address when the
        // lookup returns null, and the recipients. Other notes show their own label and text.
        if (mailItem.getThreadCount() > 0) {
            Object fullNameObj = app.feed3.ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "EMAIL_ID", mail.getSender(), 1);
            headerView.postedBy.setText(fullNameObj == null ? mail.getSender() : String.valueOf(fullNameObj));
            headerView.forwardByTimeline.setText(mail.getTo());
        } else {
            headerView.postedBy.setText(mailItem.getLabel());
            headerView.forwardByTimeline.setText(mailItem.getTextHtml());
        }
    }

    /**
     * Inserts rich text into the rich_content.html template right after the content element's
     * opening tag. That tag must be followed by a newline and '<', or nothing is inserted. The
     * result is loaded with the asset folder as base URL. Null input does nothing.
     */
    private void setRichTextContent(String richText) {
        if (richText != null) {
            try {
                String template = StreamsFiles.readAssetText("rich_content.html", getContext());
                String textContent = template.replace("class=\"content\">\n<", "class=\"content\">" + richText + "<");
                webView.setVisibility(View.VISIBLE);
                int from = 0;
                // Point relative download links at the absolute mobile download endpoint
                while ((from = textContent.indexOf("/zm/FileDownload?", ++from)) != -1) {
                    // Cuts the link up to its closing quote and rewrites every copy of it. For
                    // example, "/zm/FileDownload?f=1" becomes the host followed by
                    // /zm/FileDownloadForMobile?f=1. The loop ends because rewritten links no
                    // longer contain FileDownload followed by '?'. A match with no closing quote
                    // makes substring throw, and the catch logs it.
                    String url = textContent.substring(from, textContent.indexOf("\"", from));
                    textContent = textContent.replace(url, "https://webmail.example" + url.replace("/zm/FileDownload?", "/zm/FileDownloadForMobile?"));
                }
                webView.loadDataWithBaseURL("file:///android_asset/", textContent, "text/html", "UTF-8", null);
            } catch (Exception exception) {
                Logger2.INSTANCE.logDebug("rich text content exception", "exception rich content issue" + exception, null);

            }
        }
    }

    /**
     * Loads HTML into the html_mail_content_old.html template, right after the content element's
     * opening tag. pendingImageScript is cleared before the load and set after it, so the
     * page-finish handler only runs the script queued for this load. Null content does nothing,
     * and failures, including a context that is not a CommentsActivity, are logged.
     */
    private void setContentImmediately(String staticTextContent) {
        if (staticTextContent != null) {
            try {
                // Same rewrite as rewriteImageUrls, so content that is already rewritten has
                // nothing left to match here.
                if (staticTextContent.contains("/mail/ImageDisplay?") || staticTextContent.contains("/zm/ImageDisplay?")) {
                    String modifiedHtml = staticTextContent.replace("src=\"/mail/ImageDisplay?", "src=\"https://webmail.example/mail/ImageDisplayForMobile?");
                    modifiedHtml = modifiedHtml.replace("src=\"/zm/ImageDisplay?", "src=\"https://webmail.example/zm/ImageDisplayForMobile?");
                    staticTextContent = modifiedHtml;
                }

                String template = StreamsFiles.readAssetText("html_mail_content_old.html", getContext());
                String textContent = template.replace("class=\"content\"><", "class=\"content\">" + staticTextContent + "<");
                webView.setVisibility(View.VISIBLE);
                pendingImageScript = null;
                webView.loadDataWithBaseURL("file:///android_asset/", textContent, "text/html", "UTF-8", null);

                // For a starred current post, queues two showImage calls that pass the post's
                // quoted and plain text in both orders. JSONObject.quote turns each value into a
                // valid JavaScript string literal.
                if (((CommentsActivity) getContext()).getCurrentPost() != null) {
                    if (((CommentsActivity) getContext()).getCurrentPost().isStarred()) {
                        pendingImageScript = "showImage(" + JSONObject.quote(((CommentsActivity) getContext()).getCurrentPost().getQuotedText()) + ","
                                + JSONObject.quote(((CommentsActivity) getContext()).getCurrentPost().getPlainText()) + ");"
                                + "showImage(" + JSONObject.quote(((CommentsActivity) getContext()).getCurrentPost().getPlainText()) + ","
                                + JSONObject.quote(((CommentsActivity) getContext()).getCurrentPost().getQuotedText()) + ")";
                    }
                }
            } catch (Exception exception) {
                Logger2.INSTANCE.logDebug("feed header content exception", "exception content issue" + exception, null);
            }
        }
    }
    /**
     * Called from page script with a height in CSS pixels. JavaScript bridge calls arrive off the
     * UI thread, so the layout change is posted to it. The height is scaled by screen density, so
     * 300 at density 2.0 gives 600 pixels, and the width is set to the full display width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        try {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    webView.setLayoutParams(new LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
                }
            });
        }
        catch(Exception exception) {
            Logger2.INSTANCE.logDebug("resize issue","exception error" + exception,null);
        }
    }
    }
