/*
 * Maps a Volley failure to an ApiException. It falls back to one carrying the localized
 * no-internet message with an empty result and code. Offline devices, non-server errors and
 * responses without a body get that default. A server body is read either as an array whose first
 * element is 2 or as an object with Result, ErrorMsg and ErrorCode, and INVALID_TICKET removes
 * stored credentials. When a request id is given, most failure paths report the request's end to
 * NetworkCallLogger.
 */
package com.zoho.mail.streams.loader;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zoho.zennonix.analytics.NetworkCallLogger;
import com.zoho.mail.jambav.util.NetworkUtil;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Volley failures into ApiException and reports failed tracked requests to Zennonix.
 */
public class ExceptionLoader {
    /**
     * A non-empty requestId is parsed with Integer.parseInt, so it must be numeric. A null
     * requestId skips logging except after a field error in an object body, where 0 is reported.
     * Array bodies that parse are not logged.
     */
    public static ApiException onVolleyException(VolleyError volleyError, String requestId) {

        String errorMsg = StreamsApplication.getInstance().getString(R.string.noInternet);

        ApiException apiException = new ApiException("",
                errorMsg
        , "");


        // Offline status wins over any response content.
        if(!NetworkUtil.isOnline()) {
            return apiException;
        }
        NetworkResponse networkResponse = volleyError.networkResponse;


        // Other error types, or a ServerError without a response, skip parsing and logging and get
        // the default.
        if((volleyError instanceof ServerError) && (networkResponse!=null)) {
            try {
                // The charset comes from the response's Content-Type header, defaulting to utf-8.
                String result = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                // A body starting with neither bracket nor brace returns the default unlogged.
                if(result.startsWith("[")) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        try {
                            // For example [2, {"status": ..., "msg": ...}] yields an exception
                            // with that message and code; any other signal or missing field
                            // returns the default.
                            int signal = jsonArray.getInt(0);


                            if(signal==2) {
                                JSONObject jsonObject = jsonArray.getJSONObject(1);
                                String errorCode = jsonObject.getString("status");
                                String errorMessage = jsonObject.getString("msg");
                                return new ApiException("", errorMessage, errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return apiException;
                    } catch (Exception e) {
                        if (requestId != null) {
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(requestId != null && !requestId.isEmpty() ? Integer.parseInt(requestId) : 0, 400);
                        }
                        e.printStackTrace();
                        return apiException;
                    }
                } else if(result.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An object body without Result returns the default without logging.
                        if(!jsonObject.has("Result")) {
                            return apiException;
                        }
                        String resultString;
                        String errorMessage;
                        String errorCode;
                        ApiException apiException1;
                        try {
                            resultString = jsonObject.getString("Result");
                            errorMessage = jsonObject.getString("ErrorMsg");
                            errorCode = jsonObject.getString("ErrorCode");
                            // The code is compared ignoring case, and credentials are removed
                            // before the exception is built.
                            if (errorCode.equalsIgnoreCase("INVALID_TICKET")) {
                                LoginLoader.onRemoveCredentails(StreamsApplication.getCurrentActivity());
                            }

                            apiException1 = new ApiException(resultString, errorMessage, errorCode);
                        } catch (JSONException e) {
                            // A missing ErrorMsg or ErrorCode is reported as 400.
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(requestId != null && !requestId.isEmpty() ? Integer.parseInt(requestId) : 0, 400);
                            return apiException;
                        }
                        if (requestId == null) {
                            return apiException1;
                        }
                        try {
                            // A numeric code such as "404" is logged as 404, and an empty code as
                            // 0.
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(requestId != null && !requestId.isEmpty() ? Integer.parseInt(requestId) : 0, errorCode != null && !errorCode.isEmpty() ? Integer.parseInt(errorCode) : 0);
                            return apiException1;
                        } catch (Exception e) {
                            // error code is not numeric: tracked with the HTTP status below
                            apiException = apiException1;
                        }
                    } catch (Exception e) {
                        // unparsable body: tracked with the HTTP status below
                    }
                    // Reached after a non-numeric code, which leaves the parsed exception in
                    // apiException, or an unparsable body, which leaves the default.
                    if (requestId != null) {
                        NetworkCallLogger.INSTANCE.logNetworkCallEnded(requestId != null && !requestId.isEmpty() ? Integer.parseInt(requestId) : 0, networkResponse.statusCode);
                    }
                }
                return apiException;
            } catch (UnsupportedEncodingException e) {
                // tracked as a bad request below
            }
            // An unsupported charset is reported as 400, and the default is returned.
            if (requestId != null) {
                NetworkCallLogger.INSTANCE.logNetworkCallEnded(requestId != null && !requestId.isEmpty() ? Integer.parseInt(requestId) : 0, 400);
            }
        }
        return apiException;

    }


}
