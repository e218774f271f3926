/*
 * Sends a bodiless JSON request and parses the reply as a single JSON object. ApiCallBack supplies
 * the success and error listeners, tagged by start time, event name and track group. Each
 * getHeaders call builds a new map holding the User-Agent and the current IAM token.
 */
package com.zoho.mail.streams.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zoho.mail.streams.StreamsApplication;
import app.feed3.SyncStateChecker;
import streams.preference.IamTokenHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, final ApiCallBack listener, String startTime, String eventName, String trackgrp)
    {
        // The null body means no payload is written, even for POST or PUT methods.
        super(method, url, null,listener.responseJSONObjectSuccessListener(startTime,eventName,trackgrp),
                listener.responseErrorListener(startTime,eventName,trackgrp));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> contentTypeMap = new HashMap<String,String>();

        // Any failure while building the headers is reported as an AuthFailureError carrying the
        // original cause, and the request is not sent.
        try {
            contentTypeMap.put("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()));
            contentTypeMap.put("Authorization","Zoho-oauthtoken " + IamTokenHelper.getIamToken());
        }
        catch (Exception e)
        {
            throw new AuthFailureError("Unable to build request headers", e);
        }
        return contentTypeMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {

            // The charset comes from the Content-Type header, and Volley's parser defaults to
            // ISO-8859-1.
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));

            // A reply that is a JSON array such as "[]", or an empty body, fails JSONObject
            // parsing and is returned as a ParseError for the error listener.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser
                    .parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
