/*
 * Sends a JSON request with an optional string body and parses the reply as a JSON array. Success
 * and error listeners come from ApiCallBack, tagged with the start time, event name and track
 * group. Headers are rebuilt on every getHeaders call with the User-Agent and the current IAM
 * token.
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

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {


    private String mUrl;
    public JsonArrayRequest(int method, String url, final ApiCallBack listener, String startTime, String eventName, String trackgrp, String requestBody)
    {
        // requestBody is passed unchanged to JsonRequest, which sends it as UTF-8 with a JSON
        // content type; null sends no body.
        super(method, url, requestBody,listener.responseJSONArraySuccessListener(startTime,eventName,trackgrp),
                listener.responseErrorListener(startTime,eventName,trackgrp));
        this.mUrl = url;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String,String> contentTypeMap = new HashMap<String,String>();

        contentTypeMap.put("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getInstance()));
        contentTypeMap.put("Authorization","Zoho-oauthtoken " + IamTokenHelper.getIamToken());

        return contentTypeMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        try {

            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));

            // A body that is valid JSON but not an array, such as "{}", throws JSONException and
            // becomes a ParseError sent to the error listener.
            return Response.success(new JSONArray(jsonString), HttpHeaderParser
                    .parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }

    }

}
