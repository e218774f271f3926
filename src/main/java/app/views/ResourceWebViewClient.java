/*
 * A WebViewClient that fetches each intercepted resource itself through OkHttp and sends link taps
 * to other apps as ACTION_VIEW intents. shouldInterceptRequest calls fetchResource and uses the
 * WebView's own loading when that returns null. fetchResource adds an OAuth header only to mobile
 * download or image requests aimed at the configured mail hosts. Both shouldOverrideUrlLoading
 * overloads return true, so the WebView never navigates on a link; when starting an activity
 * fails, a toast is shown instead.
 */
package app.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.files.Logger2;
import app.ui.AppConfig;
import app.ui.ToastHelper;

import streams.preference.IamTokenHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceWebViewClient extends WebViewClient {


    /**
     * Used only to start the external viewer intent; it is set by the one-argument constructor.
     */
    Activity activity;


    public ResourceWebViewClient() {


    }

    public ResourceWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the request synchronously on the calling thread. It returns null on any exception or a
     * missing body, and callers then fall back to default loading. The MIME type is the body's
     * type/subtype without parameters, or null when there is no Content-Type. A missing charset
     * falls back to "UTF-8".
     */
    public static WebResourceResponse fetchResource(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            String mailUrl = AppConfig.mailUrl + "/zm";
            String zmailUrl = AppConfig.zmailUrl + "/zm";
            String zmailMailUrl = AppConfig.zmailUrl + "/mail";

            // This is a substring test anywhere in the URL, including its query, while the host
            // check below is a prefix test.
            boolean isForMobile = url.contains("FileDownloadForMobile?") || url.contains("ImageDisplayForMobile?");

            // Only mobile download/display requests to the mail hosts carry the OAuth token
            if (isForMobile && (url.startsWith(mailUrl) || url.startsWith(zmailUrl) || url.startsWith(zmailMailUrl))) {
                // Both conditions are needed. A URL containing "ImageDisplayForMobile?" but on
                // another host goes out with no header. The token is read from IamTokenHelper on
                // every qualifying request.
                request = new Request.Builder()
                        .url(url)
                        .addHeader("Authorization", "Zoho-oauthtoken " + IamTokenHelper.getIamToken())
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .build();
            }

            OkHttpClient client = new OkHttpClient();
            // execute() blocks. The WebView calls shouldInterceptRequest off the UI thread, so
            // this runs there.
            Response response = client.newCall(request).execute();
            // Any response with a body is returned, whatever its status code.
            if (response.body() != null) {
                MediaType mediaType = response.body().contentType();
                // "text/html; charset=ISO-8859-1" gives mimeType "text/html" and charset
                // "ISO-8859-1", while "image/png" gives "image/png" and the "UTF-8" fallback.
                String mimeType = mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : null;
                String charset = mediaType != null && mediaType.charset() != null ? mediaType.charset().name() : "UTF-8";
                // The WebView reads this body stream after the method returns.
                return new WebResourceResponse(mimeType, charset, response.body().byteStream());
            }
        } catch (Exception e) {
            // The logging call is itself guarded, so a failure while logging cannot escape into
            // the WebView.
            try {
                Logger2.INSTANCE.logDebug("web resource response", "exception response" + String.valueOf(e), null);
            } catch (Exception error) {
                Logger2.INSTANCE.logDebug("Resource error", "exception error" + String.valueOf(error), null);
            }
        }

        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            WebResourceResponse response = fetchResource(url);
            if (response != null) {
                return response;
            }
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("web resource", "exception error" + String.valueOf(e), null);
        }
        // Reached when fetchResource returned null, which hands the request back to the WebView's
        // default loading.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            // Every link tap, of any scheme, goes to an external app; the page inside the WebView
            // stays where it is.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
            activity.startActivity(i);
            return true;
        } catch (Exception e) {

            // Covers failures such as no app able to handle the URL; the tap is still consumed.
            ToastHelper.makeToastFromText(view.getContext(), "Please provide a valid link", Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String request) {
        try {
            if (request.startsWith("https://")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
                activity.startActivity(i);
            }

            return true;
        } catch (Exception e) {
            ToastHelper.makeToastFromText(view.getContext(), "Please provide a valid link", Toast.LENGTH_SHORT).show();
            return true;
        }

    }
}
