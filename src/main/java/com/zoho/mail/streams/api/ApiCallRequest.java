/*
 * Wraps a Volley request whose response body is decoded to a String and handed to a ZStreamsAPI
 * callback. The constructor takes the caller's header map. getHeaders adds the OAuth token and
 * User-Agent to that same map just before sending. The deliver methods route success or failure to
 * the callback, and on errors the start time is also passed to ExceptionLoader.
 */
package com.zoho.mail.streams.api;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.mail.streams.StreamsApplication;
import app.feed3.SyncStateChecker;
import com.zoho.mail.streams.loader.ExceptionLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ApiCallRequest<T> extends Request<T> {
    protected Map<String, String> headers;
    private ZStreamsAPI.StreamsApiCallBack mListener;
    private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    private HttpEntity mHttpEntity;
    HttpEntity httpentity;

    private String eventName,trackGroup,startTime;

    /**
     * params becomes the header map and must be non-null, because getHeaders writes into it. The
     * start time, event and track group are kept for error reporting and logging.
     */
    public ApiCallRequest(int method, String mUrl, ZStreamsAPI.StreamsApiCallBack listener,String starttime,String event,String trackg, Map<String, String> params) {
        super(method, mUrl, listener.responseErrorListener(starttime,event,trackg));
        this.mListener = listener;

            startTime = starttime;
            eventName = event;
            trackGroup = trackg;
        mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        this.headers=params;
    }
    @Override
    public Map<String, String> getHeaders() {
        // The token is read from preferences each time headers are requested, so a token saved
        // after construction is still sent.
        headers.put("Authorization", "Zoho-oauthtoken "+ ZStreamsPref.getInstance().getOAuthToken());
        headers.put("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()));
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Decodes using the charset named in Content-Type, and Volley's parser falls back to
            // ISO-8859-1 when none is given. The result is always this String, or null below, cast
            // unchecked to T.
            String json = new String(networkResponse.data,HttpHeaderParser.parseCharset(networkResponse.headers));

            return (Response<T>) Response.success(json,HttpHeaderParser.parseCacheHeaders(networkResponse));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return (Response<T>) Response.success(null,HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    public void deliverError(VolleyError error) {
        HashMap<String, Object> viewmap = new HashMap<String, Object>();
        viewmap.put("Dummy", "Dummy");
        ExceptionLoader.onVolleyException(error, startTime);
        mListener.onResponseErrorHandler(error);
    }

    @Override
    protected void deliverResponse(T response) {
        HashMap<String, Object> viewmap = new HashMap<String, Object>();
        viewmap.put("Dummy", "Dummy");
        Log.d("event name ==",""+eventName);
        Log.d("track group ==",""+trackGroup);
        mListener.onResponseSuccessHandler(response);
    }


}
