/*
 * Turns an API-type code and ordered name/value pairs into backend request URLs, and hands Volley
 * requests for them to the application's addRequest. createApiCall gets its URL from getApiFullurl
 * and picks the request class and HTTP method by type, with results delivered through the
 * ApiCallBack. deleteFeed and getFeeds take ready URLs and a StreamsApiCallBack instead. The
 * bookmark helpers build link URLs, one of them passed through the account SDK's transformURL, and
 * setJsonParams parses response text.
 */
package com.zoho.mail.streams.api;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {

    private static final String TAG = ApiCall.class.getName();
    public static final String ACTION_TYPE_WATCH = "watch";
    public static final String ACTION_TYPE_UNWATCH = "unwatch";
    public static final String ACTION_TYPE_LIKE = "like";

    /**
     * Host prefixes; postBookmarkViaExtension appends the domain body from ZStreamsPref to them to
     * form full hosts.
     */
    public static final String ZMAIL = "https://mail.";

    public static final String JPROXY = "https://jproxy.";
    public static final String ACTION_TYPE_UNLIKE = "unlike";
    public static final String ACTION_TYPE_COMMENT_LIKE = "likecomment";
    public static final String ACTION_TYPE_COMMENT_UNLIKE = "unlikecomment";
    protected static final String ACTION_TYPE_INVITEE = "invite";
    public static final String ACTION_TYPE_ADD_ENTITY = "addEntity";
    public static final String ACTION_TYPE_DELETE_ENTITY = "delEntity";
    public static final String ACTION_TYPE_ADD_LABEL = "addLabel";
    public static final String ACTION_TYPE_DELETE_LABEL = "deleteLabel";
    public static final String ACTION_TYPE_ADD_INVITEE = "addInvitee";
    public static final String ACTION_TYPE_UN_INVITEE = "unInvite";
    public static final String ACTION_TYPE_MARK_AS_READ = "markAsRead";
    /**
     * Per-attempt timeout in milliseconds for every retry policy built here, combined with
     * Volley's default retry count and backoff multiplier.
     */
    public static final int REQUEST_TIMEOUT_MS = 30000;

    /**
     * Synchronized on the class, so concurrent calls build and queue their requests one at a time.
     * The returned ApiCall holds no fields of its own, and responses arrive only through callBack.
     */
    public synchronized static <T> ApiCall createApiCall(int baseurltype,
                                                         ApiCallBack callBack,
                                                         ArrayList<Pair<String, String>> mParamsArrayList,
                                                         String tag, String trackEvent, String trackGroup) throws
            UnsupportedEncodingException {
        ApiCall r = new ApiCall();
        String finalUrl;
        finalUrl = getApiFullurl(baseurltype, mParamsArrayList);
        Debug.print("API ==> " + finalUrl);

        // All parameters travel in finalUrl's query string. The listed types use a
        // JsonArrayRequest sent as POST, DEEP_LINK uses a JsonObjectRequest sent as GET, and any
        // other type uses a JsonObjectRequest sent as POST.
        switch (baseurltype) {
            case Constants.STREAM:
            case Constants.STATUS:
            case Constants.NOTES:
            case Constants.TASK:
            case Constants.LINK:
            case Constants.MAIL:
            case Constants.COMMENT:
            case Constants.POST_ATTACHMENT:
            case Constants.NOTIFICATION:
            case Constants.REGISTER_DEVICE:
            case Constants.REGISTER_DEVICE_EXIST:
            case Constants.DEREGISTER_DEVICE:
            case Constants.POST_AS_NEW:
            case Constants.USER_TAG:
            case Constants.USER_TAG_ADD_DELETE:
            case Constants.ACCEPT_SHARE_FOLDER:
            case Constants.TIMELINE:
            case Constants.N_REQUESTED_ACCESS:
            case Constants.NOTES_ATTACHMENT:
            case Constants.GET_TASKEDIT:
            case Constants.GET_ADDSUBTASK:
                JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                        finalUrl, callBack, "", tag, trackEvent, null);

                request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                StreamsApplication.getInstance().addRequest(request, tag);
                break;
            case Constants.DEEP_LINK:
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                        finalUrl, callBack, "", tag, trackEvent);

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                StreamsApplication.getInstance().addRequest(jsonObjectRequest, tag);
                break;
            default:
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        finalUrl, callBack, "", tag, trackEvent);

                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                StreamsApplication.getInstance().addRequest(jsonObjReq, tag);
                break;
        }


        return r;
    }

    /**
     * Posts to a ready URL with an empty parameter map, so all data must already be in finalUrl.
     * refTime is the current time as Date.toString text, and the request is queued under the fixed
     * tag "STATUS".
     */
    public static <T> void deleteFeed(String finalUrl, int tag, ZStreamsAPI.StreamsApiCallBack
            callBack, String trackEvent, String trackGroup) {
        String refTime = Calendar.getInstance().getTime().toString();
        Map<String, String> mParams = new HashMap<>();
        ApiCallRequest ApicallRequest = new ApiCallRequest(Request.Method.POST, finalUrl, callBack,
                refTime, trackEvent, trackGroup, mParams);
        ApicallRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        StreamsApplication.getInstance().addRequest(ApicallRequest, "STATUS");
    }

    /**
     * Works like deleteFeed, but the request is queued with its own URL as the tag and is returned
     * to the caller.
     */
    public static <T> ApiCallRequest<T> getFeeds(String finalUrl, ZStreamsAPI.StreamsApiCallBack
            callBack, String trackEvent, String trackGroup) {
        String refTime = Calendar.getInstance().getTime().toString();
        Map<String, String> mParams = new HashMap<>();
        ApiCallRequest<T> ApicallRequest = new ApiCallRequest<T>(Request.Method.POST, finalUrl, callBack,
                refTime, trackEvent, trackGroup, mParams);
        ApicallRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        StreamsApplication.getInstance().addRequest(ApicallRequest, finalUrl);
        return ApicallRequest;
    }

    /**
     * Type 500 targets the links under "me" and type 501 a group's links; any other type leaves
     * the base empty. Pairs are appended as key=encoded value, and a null value leaves just
     * "key=".
     */
    public static String postBookmarkAPIUrl(int type, String groupId, ArrayList<Pair<String, String>> bookmarkAPIParams) {

        String api = "";
        switch (type) {
            case 500: {
                api = Constants.mail_url + "/api/links/me";
                break;
            }
            case 501: {
                api = Constants.mail_url + "/api/links/groups/" + groupId;
                break;
            }
        }
        StringBuilder sb = new StringBuilder(api);
        api = api + "&groupid=" + groupId;
        // A base that contains "jproxy" is treated as already holding a query, so no '?' is added
        // and each pair starts with '&'. Otherwise pairs (a,1) and (b,"x y") give base +
        // "?a=1&b=x%20y".
        boolean firstQueryParam = api.contains("jproxy");
        if (!firstQueryParam)
            sb.append("?");
        for (Pair<String, String> kv : bookmarkAPIParams) {
            if (firstQueryParam) {
                sb.append("&");
            } else {
                firstQueryParam = true;
            }
            sb.append(kv.first).append("=");
            if (kv.second != null)
                sb.append(Uri.encode(String.valueOf(kv.second)));

        }
        if (sb.toString().contains("https://contacts." + ZStreamsPref.getInstance().getDclBody())) {
            sb.toString();
        }
        return sb.toString();
    }

    /**
     * Maps the type to an endpoint under the mail, contacts or jproxy base URL, then appends the
     * pairs as a query string. Unknown types get an empty base, which gives just "?k=v...". Type
     * 314 selects the task view endpoint.
     */
    public static String getApiFullurl(int apiType, ArrayList<Pair<String, String>> mParamsArrayList) {
        String base_url;
        switch (apiType) {
            case Constants.NOTES:
            case Constants.BOOKS_FOR_NOTES:
            case Constants.NOTES_ATTACHMENT:
                base_url = Constants.mail_url + "/zm/NotesAPI.do";
                break;
            case Constants.STREAM:
                base_url = Constants.mail_url + "/zm/StreamAPI.do";
                break;
            case Constants.STATUS:
            case Constants.POST_AS_NEW:
            case Constants.USER_TAG_ADD_DELETE:
            case Constants.TIMELINE:
            case Constants.N_REQUESTED_ACCESS:
                base_url = Constants.mail_url + "/zm/PostAPI.do";
                break;
            case Constants.TASK:
            case Constants.GET_TASKEDIT:
            case Constants.GET_ADDSUBTASK:
                base_url = Constants.mail_url + "/zm/taskActionAPI.do";
                break;
            case 314:
                base_url = Constants.mail_url + "/zm/taskViewAPI.do";
                break;
            case Constants.LINK:
                base_url = Constants.mail_url + "/zm/LinkAPI.do";
                break;
            case Constants.MAIL:
                base_url = Constants.mail_url + "/zm/MailDataAPI.do";
                break;
            case Constants.COMMENT:
                base_url = Constants.mail_url + "/zm/CommentAPI.do";
                break;
            case Constants.GET_USER_IMAGE:
                base_url = Constants.contacts_url + "/file/download";
                break;
            case Constants.POST_ATTACHMENT:
                base_url = Constants.mail_url + "/zm/postAtt.do";
                break;
            case Constants.GET_GROUP_MEMBER:
                base_url = Constants.jproxy_url + "/streams/groupmembers";
                break;
            case Constants.ORG_CONTACT:
                base_url = Constants.jproxy_url + "/streams/listorgusr";
                break;
            case Constants.NOTIFICATION:
                base_url = Constants.mail_url + "/zm/NotifyAPI.do";
                break;
            case Constants.REGISTER_DEVICE:
            case Constants.REGISTER_DEVICE_EXIST:
                // device registration carries the device parameters plus the mode
                base_url = Constants.mail_url + "/zm/RegisterDeviceAPI.do";
                // Device registration and deregistration replace the pair list with what
                // onRegisterDeviceNameValuePair returns and then add the mode, so that returned
                // list must accept additions.
                mParamsArrayList = ZStreamsAPI.getInstance().onRegisterDeviceNameValuePair(mParamsArrayList);
                mParamsArrayList.add(new Pair<>("mode", "register"));
                break;
            case Constants.DEREGISTER_DEVICE:
                base_url = Constants.mail_url + "/zm/RegisterDeviceAPI.do";
                mParamsArrayList = ZStreamsAPI.getInstance().onRegisterDeviceNameValuePair(mParamsArrayList);
                mParamsArrayList.add(new Pair<>("mode", "unregister"));
                break;
            case Constants.USER_TAG:
                base_url = Constants.mail_url + "/mail/MailAPI";
                break;
            case Constants.EVENT_ADD:
                base_url = Constants.mail_url + "/zm/cal/stream/api/private/json/addEvent";
                break;
            case Constants.EVENT_DELETE:
                base_url = Constants.mail_url + "/zm/cal/stream/api/private/json/deleteEvent";
                break;
            case Constants.EVENT_GET_ALL_ATTENDEES:
                base_url = Constants.mail_url + "/zm/cal/stream/api/private/json/getAllAttendeeStatus";
                break;
            case Constants.EVENT_UPDATE_ATTENDESS_STATUS:
                base_url = Constants.mail_url + "/zm/cal/stream/api/private/json/updateAttStatus";
                break;
            case Constants.LIST_MODIFIED_USERS:
                base_url = Constants.jproxy_url + "/api/streams/listmodifiedusers";
                break;
            case Constants.EVENT_RANGE:
                base_url = Constants.mail_url + "/zm/cal/api/private/json/eventsWithRange";
                break;
            case Constants.ORG_CONTACT_JPROXY:
                base_url = Constants.jproxy_url + "/api/jproxy/listorgusers";
                break;
            case Constants.ACCEPT_SHARE_FOLDER:
                base_url = Constants.mail_url + "/zm/confirmShareAPI.do";
                break;
            case Constants.DEEP_LINK:
                // A fixed absolute URL, independent of the configured mail and jproxy domains.
                base_url = "https://cdn.example/jproxy/streams/android/streamsinfo.json";
                break;
            case Constants.USER_ACCOUNTSAPI:
                base_url = Constants.mail_url + "/mail/MailAccountDetailsAPI";
                Log.i("androlog", "acc url :............. " + base_url);
                break;
            default:
                base_url = "";
                break;
        }
        StringBuilder sb = new StringBuilder(base_url);
        // '?' is always added, even with no pairs. Pairs (mode,view) and (q,"a&b") become
        // "?mode=view&q=a%26b", since Uri.encode escapes reserved characters in values while keys
        // are appended raw.
        sb.append("?");
        // Turns true after the first pair, so '&' goes only between pairs.
        boolean firstQueryParam = false;
        for (Pair<String, String> kv : mParamsArrayList) {
            if (firstQueryParam) {
                sb.append("&");
            } else {
                firstQueryParam = true;
            }
            sb.append(kv.first).append("=");
            if (kv.second != null)
                sb.append(Uri.encode(String.valueOf(kv.second)));
        }
        // Logs the full URL, including every parameter value, under the "accesslevel" tag.
        Log.d("accesslevel", sb.toString());
        return sb.toString();
    }

    /**
     * Type 500 uses the jproxy write endpoint with urlkey=linksme, and types 501 and 502 both give
     * the group links path. Any other type yields an empty URL, and the result always goes through
     * transformUrl.
     */
    public static String postBookmarkViaExtension(int type, String groupId) {

        String apiDomain = ZMAIL + ZStreamsPref.getInstance().getDclBody();
        String api = "";
        switch (type) {
            case 500: {
                api = JPROXY + ZStreamsPref.getInstance().getDclBody() + "/api/streams/write?urlkey=linksme";
                break;
            }
            case 501: {
                api = apiDomain + "/api/links/groups/" + groupId;
                break;
            }
            case 502: {
                api = apiDomain + "/api/links/groups/" + groupId;
                break;
            }
        }
        StringBuilder sb = new StringBuilder(api);
        Log.v("API URL", sb.toString());
        return transformUrl(sb.toString());
    }

    public static String transformUrl(String url) {
        // Hands the URL to the account SDK's transformURL with the application context and returns
        // the URL it gives back.
        url = IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).transformURL(url);
        Log.d("accessleveloauthurl", url);
        return url;
    }

    /**
     * Every "\/" is turned into "/" before parsing, so "a\/b" inside the text becomes "a/b".
     * Malformed JSON prints its stack trace and returns null, and response must be non-null.
     */
    public static JSONObject setJsonParams(String response) {
        try {

            response = response.replace("\\/", "/");
            return new JSONObject(response);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
