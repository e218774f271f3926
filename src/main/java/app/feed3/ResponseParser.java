/*
 * Maps a failed Volley request to the StreamsException the caller receives and closes the
 * network-call record with a status code. The body is decoded with the response charset. It is
 * then read either as a JSON array led by a numeric code or as a JSON object carrying Result,
 * ErrorMsg and ErrorCode. An INVALID_TICKET code also triggers a session reset.
 */
package app.feed3;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.ServerError;
import com.zoho.zennonix.analytics.NetworkCallLogger;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.files.Logger2;
import com.android.volley.toolbox.HttpHeaderParser;
import app.response.StreamsException;
import app.ui.NetworkUtils;

/**
 * Turns a Volley error into a StreamsException and reports parse and status outcomes to NetworkCallLogger.
 */
public class ResponseParser {
    /**
     * The no-internet exception is the default result. It is returned when the device is offline,
     * when the error is not an ServerError or has no response, and when the body is neither a JSON array
     * nor a JSON object.
     */
    public static StreamsException parseVolleyResponse(VolleyError error, String networkEventId) {
        // Built with empty first and third fields and the no-internet message; it is replaced only
        // when a recognised error body is found.
        StreamsException responseErrorObj = new StreamsException(new String(),StreamsApplication.getInstance().getString(R.string.noInternet),new String());
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline requests return before any network-call end is logged.
            return responseErrorObj;
        }
        NetworkResponse networkResponse = error.networkResponse;
        if (error instanceof ServerError && networkResponse != null) {

            try {
                // The charset comes from the Content-Type header, with utf-8 when none is given.
                String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                int code = 0;
                if (jsonString.startsWith("[")) {
                    try {
                        JSONArray mainJsonArray = new JSONArray(jsonString);
                        if (networkEventId != null) {
                            // An empty networkEventId is logged under id 0.
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(!networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, networkResponse.statusCode);
                        }
                        try {
                            // The array form is [code, {status, msg}]; only code 2 yields a server
                            // exception, and any other code falls back to the no-internet default.
                            code = mainJsonArray.getInt(0);
                            if (code == 2) {
                                JSONObject responseObject = mainJsonArray.getJSONObject(1);
                                String status = responseObject.getString("status");
                                String errorMessage = responseObject.getString("msg");
                                return new StreamsException("",errorMessage,status);
                            }
                        } catch (JSONException e) {
                            Logger2.INSTANCE.logDebug("JSONException exception", "error" + e, null);
                        }
                    } catch (Exception e) {
                        // A body that starts with [ but is not a valid array is logged as HTTP 400
                        // rather than with the response's own status.
                        if (networkEventId != null) {
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(!networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, HttpURLConnection.HTTP_BAD_REQUEST);
                        }
                        Logger2.INSTANCE.logDebug("JSONException exception", "exception issue" + e, null);
                    }
                }   else if (jsonString.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // An object without Result falls through to the default, with no
                        // network-call end logged.
                        if (jsonObject.has("Result")) {
                            try {
                                String result = (String) jsonObject.get("Result");
                                String errorMsg = (String) jsonObject.get("ErrorMsg");
                                String statusCode = (String) jsonObject.get("ErrorCode");
                                int intStatusCode = 0;
                                // resetSessionAndRestart is called on the current activity, and
                                // the matching exception is still built and returned below.
                                if (statusCode.equalsIgnoreCase("INVALID_TICKET")) {
                                    SessionManager.resetSessionAndRestart(StreamsApplication.getCurrentActivity());
                                }

                                responseErrorObj = new StreamsException(result, errorMsg, statusCode);
                                if (networkEventId != null) {
                                    // ErrorCode is parsed as an int only for logging. A
                                    // non-numeric code such as INVALID_TICKET throws here, and the
                                    // outer catch then logs the HTTP status instead.
                                    // responseErrorObj was already replaced, so it is still
                                    // returned.
                                    intStatusCode = !statusCode.isEmpty() ? Integer.parseInt(statusCode) : 0;
                                    NetworkCallLogger.INSTANCE.logNetworkCallEnded(!networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, intStatusCode);
                                }
                            } catch (JSONException sec) {
                                //Network Call finished
                                NetworkCallLogger.INSTANCE.logNetworkCallEnded(networkEventId != null && !networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, HttpURLConnection.HTTP_BAD_REQUEST);
                                Logger2.INSTANCE.logDebug("start time exception", "exception issue" + sec, null);
                            }
                        }
                    } catch (Exception e) {
                        if (networkEventId != null) {
                            NetworkCallLogger.INSTANCE.logNetworkCallEnded(!networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, networkResponse.statusCode);
                        }
                        Logger2.INSTANCE.logDebug("JSONException exception", "parse start time" + e, null);
                    }
                }

            } catch (UnsupportedEncodingException e) {
                // An unknown charset is logged as 400, and the default exception is returned.
                if (networkEventId != null) {
                    NetworkCallLogger.INSTANCE.logNetworkCallEnded(!networkEventId.isEmpty() ? Integer.parseInt(networkEventId) : 0, HttpURLConnection.HTTP_BAD_REQUEST);
                }
                Logger2.INSTANCE.logDebug("UnsupportedEncodingException exception", "UnsupportedEncodingException issue" + e, null);
            }
        }
        return responseErrorObj;
    }
}
