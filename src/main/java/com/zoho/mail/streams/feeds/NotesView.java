/*
 * Renders a note card with a title strip and either a six-line HTML preview in a TextView or, in
 * editor mode, a rich-text WebView loaded from a bundled template. bind() takes a Note, colors the
 * card from color fields stored on its record, and either formats the preview at once or waits for
 * the hosting CommentsActivity to call an EditorReadyListener before loading the editor. The
 * preview path in bind() and JsBridge.loaded() share much the same pipeline: escape, rewrite image
 * src attributes into click-to-load placeholders, unescape, then turn iframe, svg and script tags
 * into text. showNote() pushes edited values into the views and back into the Note. ImageLoadTask
 * fetches images into a per-view LruCache of bitmaps.
 */
package com.zoho.mail.streams.feeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import notes.NotesFragment;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.comments.CommentsActivity;
import com.zoho.mail.streams.richtext.RichTextScroll;
import com.zoho.mail.streams.richtext.WebViewEnterHandler;

import app.feed.Account2;
import app.feed.Note;

import app.feed2.FeedCardActions;

import app.files.Logger2;
import app.files.SSOManager;
import app.files.TextUtils2;

import app.response.StreamsRequests;

import app.ui.AppConfig;
import app.ui.ToastHelper;

import app.views.ResourceWebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.collection.LruCache;

public class NotesView extends LinearLayout {
    private TextView titleView;
    /**
     * Wraps the editor WebView; it is visible only in editor mode, while descView is visible only
     * in preview mode.
     */
    RichTextScroll  scrollView;
    private FeedCardActions clickListener;
    private Note dataSource;
    /**
     * Latest note HTML for the editor; set by setDescriptionHtml() and onEditorReady(), and read
     * by JsBridge.loaded() when its runnable runs on the UI thread.
     */
    String content;
    private TextView continueReadingView;
    /**
     * entityId and groupId are set from the Note in onEditorReady(); until then both are null, and
     * string concatenation in rewriteAttachmentSrc() writes the text null into the URLs it
     * matches.
     */
    String entityId;
    String groupId ;
    private String currentContent;
    /**
     * Palette index for the note color, read from the record's getUnreadCount(); used for
     * NotesFragment color lookups when no color string exists.
     */
    int colorId;
    /**
     * Color string parsed with Color.parseColor; bind() replaces null with white, and
     * applyNoteStyle() and showNote() overwrite it.
     */
    String backgroundColor;
    private boolean editorMode;
    /**
     * Attachment ids found by rewriteAttachmentSrc(); the list is only appended to, so ids from
     * earlier calls are replaced again on every later call.
     */
    ArrayList imageIds = new ArrayList();
    private String imgTagPattern = "<img[^>]+src\\\\s*=\\\\s*['\\\"]([^'\\\"]+)['\\\"][^>]*>";
    private TextView descView;
    WebView editorWebView;
    private static final String TAG = ImageLoadTask.class.getCanonicalName();
    /**
     * Keyed by the final request URL that ImageLoadTask.doInBackground() builds, not the src text
     * in the note.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private View containerView;

    public NotesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come first because every findViewById below looks up children of
        // view_notes.
        inflate(getContext(), R.layout.view_notes, this);
        titleView = findViewById(R.id.notes_title);
        scrollView = findViewById(R.id.notes_desc_scroll1);
        descView = findViewById(R.id.notes_desc);
        // The cast throws ClassCastException if the layout's web_view_editor2 is not a
        // WebViewEnterHandler.
        editorWebView = (WebViewEnterHandler)findViewById(R.id.web_view_editor2);
        // Together with setMaxLines(6) in bind(), long previews end in an ellipsis.
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setMaxEms(10);
        // One sixth of the maximum heap in kilobytes; a 256 MB heap gives 262144 / 6 = 43690 KB of
        // bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 6;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            // Sizes are truncated to whole kilobytes, so a bitmap under 1024 bytes counts as zero
            // toward the limit.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
        continueReadingView = findViewById(R.id.continue_reading_option);
        // Title, description, continue-reading link and the card itself all open the detail view;
        // before bind() sets clickListener, taps do nothing.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.openDetail();
                }
            }
        });

        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.openDetail();
                }
            }
        });

        continueReadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.openDetail();
                }
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.openDetail();
                }
            }
        });
    }

    // Replaces inline attachment image sources with a placeholder that loads the image on click
    private String rewriteAttachmentSrc(String data)
    {
        // Null passes straight through; otherwise src attributes are scanned for attachment ids,
        // and each full attachment URL carrying one of the collected ids becomes a placeholder
        // image whose onClick calls imageReplace with the id, entityId and groupId.
        if(data==null)
        return data;

        // The class stops at the first character other than letters, digits and : / . ? = &, so
        // for src="/zm/FileDownload?attachId=abc123&amp;entityType=2 the match ends at the
        // semicolon, and stripping the prefix and &amp leaves abc123.
        String pattern="src=\"[a-zA-Z0-9:/.?=&]*";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(data);
        boolean isImageFound = false;
        while (m.find()) {
            isImageFound = true;
            String image = data.substring(m.start(), m.end()).replace("src=\"/zm/FileDownload?attachId=", "").replace("&amp", "");
            if(!image.contains("https://www."))
                imageIds.add(image);
        }

        // Each id is tried against two forms of the full URL, the quoted one ending in a closing
        // quote and the unquoted delStrs; both need the exact entityType, actionType, streamsView,
        // mode and attachType parameters plus the current entityId and groupId.
        for(int i=0;i<imageIds.size();i++) {
            String delStrs = "src=/zm/FileDownload?attachId="+imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline";

            data = data.replace("src=\"/zm/FileDownload?attachId=" + imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline\"", "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')\" src=\"file:///android_asset/image/place-holder1.png\"");
            data = data.replace(delStrs, "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')"+
                    " src=\"file:///android_asset/image/place-holder1.png\" /");
        }
        // Runs only when the first scan matched nothing; it reuses the quoted pattern but strips
        // the unquoted prefix from each match.
        if(!isImageFound)
        {
            pattern = "src=\"[a-zA-Z0-9:/.?=&]*";
         r = Pattern.compile(pattern);
         m = r.matcher(data);
        while (m.find()) {
            isImageFound=true;
            String image = data.substring(m.start(), m.end()).replace("src=/zm/FileDownload?attachId=", "").replace("&amp", "");

            imageIds.add(image);
        }

        for (int i = 0; i < imageIds.size(); i++) {
            String delStrs = "src=/zm/FileDownload?attachId="+imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline";

            data = data.replace("src=/zm/FileDownload?attachId=" + imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline\"", "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')\" src=\"file:///android_asset/image/place-holder1.png\"");
            data = data.replace(delStrs, "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')" +
                    " src=\"file:///android_asset/image/place-holder1.png\" /");
        }
    }
        // Last fallback for unquoted attributes such as
        // src=/zm/FileDownload?attachId=abc123&amp;..., reached only when both quoted scans found
        // nothing; every match is collected here, web URLs included.
        if(!isImageFound)
    {
        pattern = "src=[a-zA-Z0-9:/.?=&]*";
        r = Pattern.compile(pattern);
        m = r.matcher(data);

        while (m.find()) {
            String image = data.substring(m.start(), m.end()).replace("src=/zm/FileDownload?attachId=", "").replace("&amp", "");

            imageIds.add(image);
        }

        for (int i = 0; i < imageIds.size(); i++) {
            String delStrs = "src=/zm/FileDownload?attachId="+imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline";

            data = data.replace("src=/zm/FileDownload?attachId=" + imageIds.get(i).toString() + "&amp;entityType=2&amp;entityId=" + entityId + "&amp;actionType=viewGroupEntity&amp;groupId=" + groupId + "&amp;streamsView=true&amp;mode=view&amp;attachType=inline\"", "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')\" src=\"file:///android_asset/image/place-holder1.png\"");
            data = data.replace(delStrs, "id=\"" + imageIds.get(i).toString() + "\"" + " onClick=\"imageReplace('" + imageIds.get(i).toString() + "','" + entityId + "','" + groupId + "','streams.example')\"" +
                    " src=\"file:///android_asset/image/place-holder1.png\"");
        }
    }
        return data;
    }

    // Replaces external web image sources with a placeholder that loads the image on click
    private String rewriteWebImageSrc(String data)
    {
        if(data!=null) {
            Pattern r = Pattern.compile("src=\"([^\"]*)\"");
            Matcher m = r.matcher(data);
            String result = data;
            int start = 1;
            // Matching runs on the original data while replacements go into result, so match
            // offsets stay valid as result changes length.
            while (m.find()) {
                String image = data.substring(m.start(), m.end() - 1);

                if (image.contains("https://www.")) {
                    String imageName= image.replace("src=\"","").replace("\"","");

                    // String.replace swaps every copy of this src, so a URL used twice is
                    // rewritten once as wbImg1; the second match changes nothing but still moves
                    // the counter, and the next distinct URL gets wbImg3.
                    result = result.replace(image, "id='" + "wbImg" + start + "' name='" + imageName + "' src=\"file:///android_asset/image/place-holder1.png\"" + " onClick=\"imageReplaceWbURL('" + "wbImg" + start + "','" + imageName + "')\"");

                    start++;
                }
            }
            data = result;
        }
        return data;
    }

    /**
     * Refreshes the preview text; a non-null html is also stored as the editor content and pushed
     * into the editor through JsBridge.loaded(), while null falls back to the record's token for
     * the preview only.
     */
    private void setDescriptionHtml(String html) {
        String content = new String();
        try {

            if (html != null) {
                // Must be set before loaded(), whose posted runnable reads content when it runs.
                this.content = html;

                // A new bridge is enough because loaded() reads only fields of this view.
                JsBridge jsBridge = new JsBridge();

                jsBridge.loaded();
                currentContent = html;
            } else {
                html = dataSource.getNotesRecord().getToken();
            }

            // Html.fromHtml is called without an image getter, so img tags are stripped first, and
            // raw newlines, which it treats as whitespace, become <br>.
            String normalizedHtml = TextUtils2.collapseNewlines(html).toString();
            // The greedy pattern removes from the first <img on a line to the last /> or /img> on
            // that line, since . does not cross newlines; the lazy pattern then clears any tag
            // left up to its first >.
            normalizedHtml = normalizedHtml.replaceAll("<img.+/(img)*>", "");
            normalizedHtml = normalizedHtml.replace("\n", "<br>");
            normalizedHtml = normalizedHtml.replaceAll("<img.+?>", "");

            Spanned spanned = Html.fromHtml(normalizedHtml);

            descView.setText(spanned);


        } catch (Exception e) {

            // A null dataSource with null html ends here, leaving the previous preview text.
            e.printStackTrace();
        }
    }

    /**
     * Stores only when the URL is not cached yet, so an earlier bitmap for that URL is kept; a
     * null bitmap from a failed decode makes LruCache.put throw, which is logged and leaves the
     * cache unchanged.
     */
    public void cacheBitmap(String url, Bitmap value) {
        final Bitmap bitmap = value;
        if (getCachedBitmap(url) == null) {
            try {
                bitmapCache.put(url, bitmap);
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("addBitmapToMemoryCache exception ", "IOExceaddBitmapToMemoryCacheption error" + e, null);
            }
        }
    }

    /**
     * Must run before showNote() and before clicks do anything, since it sets dataSource,
     * containerView and clickListener; editorMode chooses between the WebView editor and the
     * TextView preview.
     */
    public void bind(final Note note, boolean editorMode, FeedCardActions clickListener,final View container) {
        this.editorMode = editorMode;
        this.clickListener = clickListener;
        dataSource = note;
        containerView = container;
        container.setBackgroundColor(StreamsApplication.getInstance().getResources().getColor(android.R.color.transparent));
        note.getTitle();
        final Account2 notesRecord = note.getNotesRecord();
        // The note color travels in the record's unread-count and session-id fields as a palette
        // index and a color string; showNote() writes them back the same way.
        colorId = notesRecord.getUnreadCount();
        backgroundColor = notesRecord.getSessionId();

        // Both halves reduce to a null color string, so any note without one gets index 4 and
        // white; a record with index 2 and no string is shown white.
        if ((backgroundColor==null && colorId ==-1) || (backgroundColor==null && colorId != -1)) {
            colorId = 4;
            backgroundColor = "#ffffff";

        }
        // Radii run in x,y pairs clockwise from top-left, so the title strip is rounded 10px on
        // its top corners and square below, while the container drawable rounds all four.
        RoundRectShape rr = new RoundRectShape(new float[]{10, 10, 10, 10, 0,   0,  0,  0}, null, null);
        ShapeDrawable drawable2 = new ShapeDrawable(rr);
        if(backgroundColor ==null) {
            drawable2.getPaint().setColor(Color.parseColor(NotesFragment.getBackgroundColor(notesRecord.getUnreadCount())));
        }
        else
        {
            // Color.parseColor throws IllegalArgumentException on a malformed stored color, and
            // bind() does not catch it here.
            drawable2.getPaint().setColor(Color.parseColor(backgroundColor));
        }

        titleView.setBackgroundDrawable(drawable2);

        RoundRectShape rr1 = new RoundRectShape(new float[]{10, 10, 10, 10, 10,   10,  10,  10}, null, null);
        ShapeDrawable drawable1 = new ShapeDrawable(rr1);
        if(backgroundColor ==null) {
            drawable1.getPaint().setColor(Color.parseColor(NotesFragment.getEditorColor(notesRecord.getUnreadCount())));
        }
        else
        {
            drawable1.getPaint().setColor(Color.parseColor(backgroundColor));
        }

        container.setBackgroundDrawable(drawable1);

        // A title matching the un_title string, ignoring case, shows the R.string.title text
        // instead.
        if (notesRecord.getName().equalsIgnoreCase(getResources().getString(R.string.un_title))){
            titleView.setText(getResources().getString(R.string.title));
        }
        else
            titleView.setText(notesRecord.getName());
        titleView.setLongClickable(true);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast needs the view to live in an Activity context.
                StreamsApplication.copyToClipboard((Activity) getContext(), notesRecord.getName());
                ToastHelper.makeToastFromText(getContext(), "Notes title copied", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        if(editorMode) {
            try {
                // Editor mode swaps the preview for the WebView; nothing is loaded until the
                // activity calls the listener registered below.
                scrollView.setVisibility(VISIBLE);
                descView.setVisibility(GONE);

                ((CommentsActivity)getContext()).setNotesListener(new EditorReadyListener() {
                    @Override
                    public void onEditorReady(String content, String backgroundColor) {
                        NotesView.this.content = content;
                        // These ids must be set before content reaches rewriteAttachmentSrc(),
                        // which builds them into the URLs it matches.
                        groupId = note.getLastModified();
                        entityId = note.getPostId();
                        applyNoteStyle(notesRecord,container, backgroundColor);
                        WebSettings settings = editorWebView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);
                        try {

                            editorWebView.getSettings().setJavaScriptEnabled(true);
                            editorWebView.getSettings().setAllowFileAccess(false);

                            // Page script reaches JsBridge under the name JSIf; its loaded() fills
                            // the editor from content and backgroundColor.
                            editorWebView.addJavascriptInterface(new JsBridge(), "JSIf");
                            editorWebView.setWebViewClient(new ResourceWebViewClient(StreamsApplication.getCurrentActivity()));
                            BufferedReader reader = null;

                            StringBuffer buf = new StringBuffer();
                            // The template is read line by line, re-adding the newline readLine()
                            // strips, and its placeholders are filled before loading.
                            reader = new BufferedReader(new InputStreamReader(StreamsApplication.getCurrentActivity().getAssets().open("richtext/richtext.html")));
                            // read the editor template until end of file

                            String mLine;
                            while ((mLine = reader.readLine()) != null) {
                                buf.append(mLine + "\n");
                            }

                            // The asset base URL makes relative references in the template resolve
                            // against the richtext asset folder.
                            editorWebView.loadDataWithBaseURL("file:///android_asset/richtext/"
                                    , buf.toString().replace("$titleHolder$", "Title....").replace("$editorHolder$", "").replace("$editorHeader$", "Title....").replace("$styleFile$", "style"), "text/html", "UTF-8", null);
                            reader.close();
                            editorWebView.requestFocus();
                            editorWebView.requestFocusFromTouch();
                            editorWebView.getSettings().setDomStorageEnabled(true);
                            editorWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                            editorWebView.setInitialScale(1);
                            editorWebView.getSettings().setUseWideViewPort(true);
                            editorWebView.getSettings().setLoadWithOverviewMode(true);

                        } catch (Exception e) {
                            Logger2.INSTANCE.logDebug("webview editor exception", "editor exception" + e, null);
                        }
                    }
                });
            } catch (Exception e) {
                // Reached when the context is not a CommentsActivity, leaving the editor visible
                // but empty.
                Logger2.INSTANCE.logDebug("editor exception " ,"exception error"+e,null);
            }
        }
        else
        {
            // Preview mode formats the description now from the record's token.
            scrollView.setVisibility(GONE);
            descView.setVisibility(VISIBLE);
            descView.setMaxLines(6);
            try {
                String normalizedHtml = notesRecord.getToken();
                normalizedHtml = TextUtils2.collapseNewlines(normalizedHtml).toString();
                normalizedHtml = normalizedHtml.replaceAll("<img.+/(img)*>", "");
                normalizedHtml = normalizedHtml.replace("\n", "<br>");
                normalizedHtml = normalizedHtml.replaceAll("<img.+?>", "");
                // Rewriting streamsView=Notes to streamsView=true makes attachment URLs match the
                // form rewriteAttachmentSrc() looks for.
                if(normalizedHtml.contains("streamsView=Notes"))
                {
                    normalizedHtml = normalizedHtml.replace("streamsView=Notes","streamsView=true");
                }
                // Escaped iframe text whose src follows a run of spaces, &, the letters of nbsp, ;
                // or ? is renamed to src1 so the rewriters, which look for src=, skip it; it is
                // turned back into escaped text after unescaping.
                if (normalizedHtml.contains("&lt;iframe")) {
                    Pattern iframeSrc = Pattern.compile("&lt;iframe[ &nbsp;?]+src",Pattern.CASE_INSENSITIVE);
                    Matcher iframeSrcmatch = iframeSrc.matcher(normalizedHtml);
                    if (iframeSrcmatch.find()) {
                        normalizedHtml = normalizedHtml.replaceAll("&lt;iframe[ &nbsp;?]+src", "&lt;iframe src1");
                        normalizedHtml = normalizedHtml.replaceAll("&lt;/iframe&gt;", "&lt;/iframe&gt;");
                    }
                    else {
                        // Without that form, raw iframe tags are escaped so they show as text.
                        normalizedHtml = normalizedHtml.replaceAll("<iframe", "&lt;iframe");
                        normalizedHtml = normalizedHtml.replaceAll("</iframe>", "&lt;/iframe&gt;");
                    }
                }

                // Content with no &amp; is escaped, which also turns bare & separators in
                // attachment URLs into the &amp; form the rewriters match; content already holding
                // &amp; is left as is.
                if(normalizedHtml != null && !normalizedHtml.contains("&amp;")) {
                    normalizedHtml = normalizedHtml.replace("&", "&amp;");
                    normalizedHtml = normalizedHtml.replace("<", "&lt;");
                    normalizedHtml = normalizedHtml.replace(">", "&gt;");
                }
                String updatedDesc = rewriteAttachmentSrc(rewriteWebImageSrc(normalizedHtml));
                updatedDesc = updatedDesc.replace("&amp;", "&");
                updatedDesc = updatedDesc.replace("&lt;", "<");
                updatedDesc = updatedDesc.replace("&gt;", ">");
                updatedDesc = updatedDesc.replace("'","\\'");
                updatedDesc = updatedDesc.replace("\"","\\\"");

                // After unescaping, src1 iframes become escaped text with a plain src again, any
                // other opening iframe is escaped, and every closing iframe tag is escaped.
                if (updatedDesc.contains("iframe")) {

                    Pattern iframeSrc = Pattern.compile("<iframe src",Pattern.CASE_INSENSITIVE);
                    Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                    if (iframeSrcmatch.find()) {
                        updatedDesc = updatedDesc.replaceAll("<iframe src1", "&lt;iframe src");
                    }
                    else {
                        updatedDesc = updatedDesc.replaceAll("<iframe", "&lt;iframe");
                    }
                    updatedDesc = updatedDesc.replaceAll("</iframe>", "&lt;/iframe&gt;");
                }

                // Opening and closing svg and script tags are escaped so Html.fromHtml shows them
                // as text; the replacements are case-sensitive.
                if (updatedDesc.contains("svg")) {

                    Pattern iframeSrc = Pattern.compile("<svg",Pattern.CASE_INSENSITIVE);
                    Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                    if (iframeSrcmatch.find()) {
                        updatedDesc = updatedDesc.replaceAll("<svg", "&lt;svg");
                    }
                    else {
                        updatedDesc = updatedDesc.replaceAll("<svg", "&lt;svg");
                    }
                    updatedDesc = updatedDesc.replaceAll("</svg>", "&lt;/svg&gt;");
                }
                if (updatedDesc.contains("script")) {

                    Pattern iframeSrc = Pattern.compile("<script",Pattern.CASE_INSENSITIVE);
                    Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                    if (iframeSrcmatch.find()) {
                        updatedDesc = updatedDesc.replaceAll("<script", "&lt;script");
                    }
                    else {
                        updatedDesc = updatedDesc.replaceAll("<script", "&lt;script");
                    }
                    updatedDesc = updatedDesc.replaceAll("</script>", "&lt;/script&gt;");
                }

                final Spanned spanned = Html.fromHtml(updatedDesc.toString());
                descView.setText(spanned);
                descView.setLongClickable(true);
                descView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        StreamsApplication.copyToClipboard((Activity) getContext(), spanned.toString());
                        ToastHelper.makeToastFromText(getContext(), "Notes description copied", Toast.LENGTH_LONG).show();
                        return true;
                    }
                });
            } catch (Exception e) {


            }
        }
    }


    /**
     * Returns null for a URL not cached yet.
     */
    public Bitmap getCachedBitmap(
            String url) {
        return bitmapCache.get(url);
    }


    /**
     * Implemented in bind() and handed to CommentsActivity, which calls it with the note HTML and
     * color string.
     */
    public interface EditorReadyListener {
        void onEditorReady(String content, String backgroundColor);
    }

    /**
     * Recolors the title strip and, when container is non-null, the card, then resets the title; a
     * null noteColor uses the palette colors for the record's index, and a null record changes
     * only backgroundColor.
     */
    public void applyNoteStyle(Account2 notesRecord, View container, String noteColor) {

        backgroundColor = noteColor;
        if(notesRecord!=null){
            RoundRectShape rr2 = new RoundRectShape(new float[]{10, 10, 10, 10, 0,   0,  0,  0}, null, null);
            ShapeDrawable drawable2 = new ShapeDrawable(rr2);
            if(noteColor ==null) {
                drawable2.getPaint().setColor(Color.parseColor(NotesFragment.getBackgroundColor(notesRecord.getUnreadCount())));
            }
            else
            {
                drawable2.getPaint().setColor(Color.parseColor(noteColor));
            }
            titleView.setBackgroundDrawable(drawable2);
            if(container!=null){
                RoundRectShape rr3 = new RoundRectShape(new float[]{10, 10, 10, 10, 10,   10,  10,  10}, null, null);
                ShapeDrawable drawable3 = new ShapeDrawable(rr3);
                if(noteColor ==null) {
                    drawable3.getPaint().setColor(Color.parseColor(NotesFragment.getEditorColor(notesRecord.getUnreadCount())));
                }
                else
                {
                    drawable3.getPaint().setColor(Color.parseColor(noteColor));
                }
                container.setBackgroundDrawable(drawable3);
            }
            if (notesRecord.getName().equalsIgnoreCase(getResources().getString(R.string.un_title))) {
                titleView.setText(getResources().getString(R.string.title));
            } else
                titleView.setText(notesRecord.getName());
        }
    }

    /**
     * Methods marked JavascriptInterface are callable from page script through the JSIf name
     * registered in bind(); scroll, getTitle and appFocused have empty bodies.
     */
    public class JsBridge {
        @JavascriptInterface
        public void scroll(final int yPos) {
        }

        /**
         * Called by page script or directly by setDescriptionHtml(); WebView runs
         * JavascriptInterface methods off the UI thread, so the work is posted to the current
         * activity's UI thread.
         */
        @JavascriptInterface
        public void loaded() {
            try {
                StreamsApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            String colorCode =NotesFragment.getEditorColor(colorId);

                            String color = backgroundColor;
                            // A null content throws at contains(), which the catch below logs,
                            // leaving the editor unchanged.
                            String updatedDesc = content;

                            // Same steps as the preview path in bind(), except img tags are kept,
                            // so the rewriters turn them into click-to-load placeholders.
                            if(updatedDesc.contains("streamsView=Notes"))
                            {
                                updatedDesc = updatedDesc.replace("streamsView=Notes","streamsView=true");
                            }
                            if (updatedDesc.contains("&lt;iframe")) {
                                Pattern iframeSrc = Pattern.compile("&lt;iframe[ &nbsp;?]+src",Pattern.CASE_INSENSITIVE);
                                Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                                if (iframeSrcmatch.find()) {
                                    updatedDesc = updatedDesc.replaceAll("&lt;iframe[ &nbsp;?]+src", "&lt;iframe src1");
                                    updatedDesc = updatedDesc.replaceAll("&lt;/iframe&gt;", "&lt;/iframe&gt;");
                                }
                                else {
                                    updatedDesc = updatedDesc.replaceAll("<iframe", "&lt;iframe");
                                    updatedDesc = updatedDesc.replaceAll("</iframe>", "&lt;/iframe&gt;");
                                }
                            }

                            if(updatedDesc != null && !updatedDesc.contains("&amp;")) {
                                updatedDesc = updatedDesc.replace("&", "&amp;");
                                updatedDesc = updatedDesc.replace("<", "&lt;");
                                updatedDesc = updatedDesc.replace(">", "&gt;");
                            }

                            String webImageURLUpdatedDesc =rewriteWebImageSrc(updatedDesc);
                            updatedDesc =rewriteAttachmentSrc(webImageURLUpdatedDesc);
                            updatedDesc = updatedDesc.replace("&amp;", "&");
                            updatedDesc = updatedDesc.replace("&lt;", "<");
                            updatedDesc = updatedDesc.replace("&gt;", ">");
                            // backslashes are escaped first so the content cannot break out of the JS string literal
                            updatedDesc = updatedDesc.replace("\\", "\\\\");
                            // Quotes are escaped so the content fits inside the single-quoted
                            // argument of the javascript: call; it's becomes it\'s.
                            updatedDesc = updatedDesc.replace("'","\\'");
                            updatedDesc = updatedDesc.replace("\"","\\\"");

                            if (updatedDesc.contains("iframe")) {

                                Pattern iframeSrc = Pattern.compile("<iframe src",Pattern.CASE_INSENSITIVE);
                                Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                                if (iframeSrcmatch.find()) {
                                    updatedDesc = updatedDesc.replaceAll("<iframe src1", "&lt;iframe src");
                                }
                                else {
                                    updatedDesc = updatedDesc.replaceAll("<iframe", "&lt;iframe");
                                }
                                updatedDesc = updatedDesc.replaceAll("</iframe>", "&lt;/iframe&gt;");
                            }


                            if (updatedDesc.contains("svg")) {

                                Pattern iframeSrc = Pattern.compile("<svg",Pattern.CASE_INSENSITIVE);
                                Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                                if (iframeSrcmatch.find()) {
                                    updatedDesc = updatedDesc.replaceAll("<svg", "&lt;svg");
                                }
                                else {
                                    updatedDesc = updatedDesc.replaceAll("<svg", "&lt;svg");
                                }
                                updatedDesc = updatedDesc.replaceAll("</svg>", "&lt;/svg&gt;");
                            }
                            if (updatedDesc.contains("script")) {

                                Pattern iframeSrc = Pattern.compile("<script",Pattern.CASE_INSENSITIVE);
                                Matcher iframeSrcmatch = iframeSrc.matcher(updatedDesc);
                                if (iframeSrcmatch.find()) {
                                    updatedDesc = updatedDesc.replaceAll("<script", "&lt;script");
                                }
                                else {
                                    updatedDesc = updatedDesc.replaceAll("<script", "&lt;script");
                                }
                                updatedDesc = updatedDesc.replaceAll("</script>", "&lt;/script&gt;");

                            }
                            // Passes the content, a fixed bold header and the color string to the
                            // page's setContentInREditor; color is inserted unescaped, and a null
                            // color arrives as the text null.
                            editorWebView.loadUrl("javascript:setContentInREditor('" + updatedDesc + "','<b>" + "test" + "</b>','" + color + "')");
                        } catch (Exception e) {

                            Logger2.INSTANCE.logDebug("loaded exception " ,"loaded error"+e,null);
                        }

                    }
                });
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("desc content exception " ,"desc content error"+e,null);
            }

        }

        @JavascriptInterface
        public void getTitle(String title) {
        }

        @JavascriptInterface
        public void appFocused() {
        }

    }

    /**
     * Applies edited values: sets the title unless null, refreshes preview and editor through
     * setDescriptionHtml(), recolors title, description and card, then stores color index, color
     * string, description, raw content and a non-empty title on the Note.
     */
    public void showNote(String title, String description, int noteColorId, String noteColor) {

        try {

            final String descrip = description;
            colorId = noteColorId;
            backgroundColor = noteColor;

            if(title!=null) {
                if (title.equalsIgnoreCase(getResources().getString(R.string.un_title))) {
                    titleView.setText(getResources().getString(R.string.title));
                } else
                    titleView.setText(title);
            }
            // A non-null description also reaches the editor WebView through JsBridge.loaded().
            setDescriptionHtml(descrip);

            // Null until bind() has run, in which case only title and description are recolored.
            final View containerView = this.containerView;

            RoundRectShape rr2 = new RoundRectShape(new float[]{10, 10, 10, 10, 0,   0,  0,  0}, null, null);
            ShapeDrawable drawable2 = new ShapeDrawable(rr2);
            if(noteColor ==null) {
                drawable2.getPaint().setColor(Color.parseColor(NotesFragment.getBackgroundColor(noteColorId)));
            }
            else
            {
                drawable2.getPaint().setColor(Color.parseColor(noteColor));
            }
            titleView.setBackgroundDrawable(drawable2);
            // Title and description share one drawable instance, so both paint the same color and
            // shape.
            descView.setBackgroundDrawable(drawable2);
            if(containerView!=null){
                RoundRectShape rr3 = new RoundRectShape(new float[]{10, 10, 10, 10, 10,   10,  10,  10}, null, null);
                ShapeDrawable drawable3 = new ShapeDrawable(rr3);
                if(noteColor ==null) {
                    drawable3.getPaint().setColor(Color.parseColor(NotesFragment.getEditorColor(noteColorId)));
                }
                else
                {
                    drawable3.getPaint().setColor(Color.parseColor(noteColor));
                }
                containerView.setBackgroundDrawable(drawable3);
            }
            // Written to the same record fields bind() reads, so bind() on this Note shows the new
            // color.
            Account2 notes = dataSource.getNotesRecord();
            notes.setUnreadCount(noteColorId);
            notes.setSessionId(noteColor);
            notes.setDisplayName(description);
            dataSource.setNotesRecord(notes);

            // A null or empty title keeps the stored name.
            if(title!=null && !title.equalsIgnoreCase(""))
                notes.setName(title);
            dataSource.setRawContent(description);
        } catch (Exception e) {

            // A null dataSource, when bind() never ran, ends here after the views were already
            // updated.
            e.printStackTrace();
        }
    }

    /**
     * Downloads one image off the UI thread and on success swaps it into the placeholder; owner
     * must be set before execute(), which takes the URL string and then a LevelListDrawable.
     */
    class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable placeholderDrawable;
        NotesView owner;

        /**
         * Sets the Authorization header from the token behind a fixed scheme prefix.
         */
        private static void addAuthHeader(HttpURLConnection conn, String authToken) {

            String authHeader = "Zoho-oauthtoken " + authToken;
            conn.setRequestProperty("Authorization", authHeader);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            String urlString = (String) params[0];
            placeholderDrawable = (LevelListDrawable) params[1];
            // Relative paths get the mail host prepended and FileDownload or ImageDisplay switched
            // to its ForMobile endpoint before transformUrl, so /zm/FileDownload?attachId=abc123
            // becomes .../zm/FileDownloadForMobile?attachId=abc123.
            if(!urlString.contains("https://www."))
                urlString = StreamsRequests.transformUrl("https://mail.streams.example" + urlString.replaceAll("/FileDownload\\?", "/FileDownloadForMobile?").replaceAll("/ImageDisplay\\?", "/ImageDisplayForMobile?"));
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                Logger2.INSTANCE.logDebug("MalformedURLException exception ", "MalformedURLException error" + e, null);
            }

            // The cache is checked with the final URL, so repeated loads of one image skip the
            // network.
            if (owner.getCachedBitmap(urlString) != null) {
                return owner.getCachedBitmap(urlString);
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                String mailURL = AppConfig.mailUrl+"/zm";
                String zmailURL = AppConfig.zmailUrl + "/zm";
                String zmuURL = AppConfig.zmailUrl + "/mail";

                // Only ForMobile endpoints on the configured mail hosts get the token header;
                // other URLs are fetched without it.
                if((urlString.contains("FileDownloadForMobile?") || urlString.contains("ImageDisplayForMobile?")) && (urlString.startsWith(mailURL)|| urlString.startsWith(zmailURL)||urlString.startsWith(zmuURL))) {
                    SSOManager.INSTANCE.fetchToken((tokenStr -> {
                        addAuthHeader(connection, tokenStr);
                    }));
                }
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // decodeStream returns null for undecodable data; cacheBitmap() then logs and
                // skips caching, and null is returned.
                owner.cacheBitmap(urlString, bitmap);
                return bitmap;
            } catch (IOException e) {

                Logger2.INSTANCE.logDebug("IOException exception ", "IOException error" + e, null);

            }

            return null;
        }

        /**
         * Runs on the UI thread; a bitmap becomes level 1 of the placeholder at 600x400, and
         * resetting the description text makes the TextView lay out and draw it, while null leaves
         * the placeholder.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                BitmapDrawable drawable = new BitmapDrawable(result);
                placeholderDrawable.addLevel(1, 1, drawable);
                placeholderDrawable.setBounds(0, 0, 600, 400);
                placeholderDrawable.setLevel(1);
                CharSequence text = owner.descView.getText();
                owner.descView.setText(text);
                owner.descView.invalidate();
            }
        }
    }
}
