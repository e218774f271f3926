/*
 * Turns integer API codes plus query pairs into request URLs and queues Volley requests on the
 * application's queue. sendRequest builds the URL with buildUrl and, by the same code, picks a
 * JSON-array POST, a JSON-object GET or a JSON-object POST. Each request gets a 30-second timeout
 * and one retry, and is queued under the request tag. postStatus and createMultipartRequest queue
 * MultipartRequests tagged with the current time as text. buildLinksUrl builds link URLs;
 * buildMailUrl builds them on a fixed host and passes them through transformUrl, which delegates
 * to the IAM SDK.
 */
package app.response;

import android.net.Uri;
import android.util.Pair;

import app.ui.AppConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.JsonArrayRequest;
import com.zoho.mail.streams.api.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamsRequests {

    /**
     * Locking on the class serialises callers, including the list changes buildUrl makes for codes
     * 113 to 115. The returned StreamsRequests holds no state; the effect is the queued request,
     * and name is not used in any branch.
     */
    public synchronized static <T> StreamsRequests sendRequest(int method,
                                                               StreamsApi api, ArrayList<Pair<String, String>> paramPairs, String requestTag, String sync, String name) {
        StreamsRequests request = new StreamsRequests();
        // prepare the Request
        String url = buildUrl(method, paramPairs);
        // The listed cases post a JSON array request, 130 gets a JSON object,
        // all other cases post a JSON object request.
        switch (method) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 105:
            case 106:
            case 107:
            case 109:
            case 112:
            case 113:
            case 114:
            case 115:
            case 119:
            case 120:
            case 121:
            case 129:
            case 131:
            case 132:
            case 442:
            case 678:
            case 6789:
                Request<JSONArray> apiRequestArray = new JsonArrayRequest(Request.Method.POST, url, api, "", requestTag, sync, null);
                // With Volley's DefaultRetryPolicy, each retry's timeout becomes current + current
                // × multiplier: the first attempt waits 30000 ms and the single retry 60000 ms.
                apiRequestArray.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        1,
                        1.0F));
                StreamsApplication.getInstance().addRequest(apiRequestArray, requestTag);
                break;
            case 130:
                // Code 130 is the only GET; its URL is absolute rather than built from
                // AppConfig.mailUrl.
                Request<JSONObject> apiRequestObject1 = new JsonObjectRequest(Request.Method.GET, url, api, "", requestTag, sync);
                apiRequestObject1.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        1,
                        1.0F));
                StreamsApplication.getInstance().addRequest(apiRequestObject1, requestTag);
                break;
            default:
                // Every code without a case above, such as 122 or 133, is sent as a JSON-object
                // POST.
                Request<JSONObject> apiRequestObject = new JsonObjectRequest(Request.Method.POST, url, api, "", requestTag, sync);
                apiRequestObject.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        1,
                        1.0F));
                StreamsApplication.getInstance().addRequest(apiRequestObject, requestTag);
                break;
        }

        return request;
    }

    public static <T> void postStatus(String url,
                                      int type, StreamsApi2.RequestCallback api, String sync, String name) {
        // Date.toString has one-second resolution, so two calls within the same second produce the
        // same tag.
        String requestTag = Calendar.getInstance().getTime().toString();
        Map<String, String> headersReq = new HashMap<>();
        // type is not used; the empty map is filled with auth headers by
        // MultipartRequest.getHeaders when the request is sent.
        MultipartRequest<T> multipartRequest = new MultipartRequest<>(Request.Method.POST, url, api, requestTag, sync, name, headersReq);
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0F));
        // The queue tag is the fixed "STATUS"; the time-based requestTag only reaches the request
        // itself.
        StreamsApplication.getInstance().addRequest(multipartRequest, "STATUS");
    }

    public static String buildUrl(int key,
                                  ArrayList<Pair<String, String>> paramPairs) {
        // A code with no case leaves url empty. For example, code 200 with the pair (a, 1) yields
        // "?a=1".
        String url = "";
        String mailUrl = AppConfig.mailUrl;
        switch (key) {
            case 100:
                url = mailUrl + "/zm/StreamAPI.do";
                break;
            case 101:
            case 119:
            case 121:
            case 131:
            case 132:
                url = mailUrl + "/zm/PostAPI.do";
                break;
            case 102:
            case 207:
            case 442:
                url = mailUrl + "/zm/NotesAPI.do";
                break;
            case 103:
            case 678:
            case 6789:
                url = mailUrl + "/zm/taskActionAPI.do";
                break;
            case 314:
            case 317:
                url = mailUrl + "/zm/taskGetAPI.do";
                break;
            case 105:
                url = mailUrl + "/zm/LinkAPI.do";
                break;
            case 106:
                url = mailUrl + "/zm/MailDataAPI.do";
                break;
            case 107:
                url = mailUrl + "/zm/CommentAPI.do";
                break;
            case 108:
                url = AppConfig.downloadUrl + "/file/download";
                break;
            case 109:
                url = mailUrl + "/zm/postAtt.do";
                break;
            case 110:
                url = AppConfig.jproxyUrl + "/streams/groupmembers";
                break;
            case 111:
                url = AppConfig.jproxyUrl + "/streams/listorgusr";
                break;
            case 112:
                url = mailUrl + "/zm/NotifyAPI.do";
                break;
            case 113:
                // device registration also carries the push parameters
                url = mailUrl + "/zm/RegisterDeviceAPI.do";
                // The list returned by addPushParams receives the mode pair, so it must be
                // mutable. Cases 113 and 114 give the same URL and parameters.
                paramPairs = StreamsApi2.getInstance().addPushParams(paramPairs);
                Pair<String, String> pair1 = new Pair<String, String>("mode", "register");
                paramPairs.add(pair1);
                break;
            case 114:
                url = mailUrl + "/zm/RegisterDeviceAPI.do";
                paramPairs = StreamsApi2.getInstance().addPushParams(paramPairs);
                Pair<String, String> pair0 = new Pair<String, String>("mode", "register");
                paramPairs.add(pair0);
                break;
            case 115:
                url = mailUrl + "/zm/RegisterDeviceAPI.do";
                paramPairs = StreamsApi2.getInstance().addPushParams(paramPairs);
                // This differs from 113 and 114 only in the mode value.
                paramPairs.add(new Pair<>("mode", "unregister"));
                break;
            case 120:
                url = mailUrl + "/mail/MailAPI";
                break;
            case 122:
                url = mailUrl + "/zm/cal/stream/api/private/json/addEvent";
                break;
            case 123:
                url = mailUrl + "/zm/cal/stream/api/private/json/deleteEvent";
                break;
            case 124:
                url = mailUrl + "/zm/cal/stream/api/private/json/getAllAttendeeStatus";
                break;
            case 125:
                url = mailUrl + "/zm/cal/stream/api/private/json/updateAttStatus";
                break;
            case 126:
                url = AppConfig.jproxyUrl + "/api/streams/listmodifiedusers";
                break;
            case 127:
                url = mailUrl + "/zm/cal/api/private/json/eventsWithRange";
                break;
            case 128:
                url = AppConfig.jproxyUrl + "/api/jproxy/listorgusers";
                break;
            case 129:
                url = mailUrl + "/zm/confirmShareAPI.do";
                break;
            case 130:
                // Absolute URL, independent of AppConfig.mailUrl; like every host, it goes through transformUrl.
                url = transformUrl("https://static.acme.example/jproxy/streams/android/streamsinfo.json");
                break;
            case 133:
                url = mailUrl + "/mail/MailAccountDetailsAPI";
                break;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        // first means "a parameter has already been written", so "&" goes before every parameter
        // but the first.
        boolean first = false;
        // paramPairs must not be null. An empty list leaves a trailing "?". For example, [(a, "x
        // y"), (b, null)] gives url?a=x%20y&b=; keys are not encoded.
        for (final Pair<String, String> param : paramPairs) {
            if (first) {
                sb.append("&");
            }
            first = true;
            sb.append(param.first).append("=");
            if (param.second != null) {
                sb.append(Uri.encode(String.valueOf(param.second)));
            }
        }

        return sb.toString();
    }

    public static <T> MultipartRequest<T> createMultipartRequest(String url,
                                                                 StreamsApi2.RequestCallback api, String sync, String name) {
        // Same time-string tagging as postStatus, but the queue tag here is the URL itself.
        String requestTag2 = Calendar.getInstance().getTime().toString();
        Map<String, String> headersReq = new HashMap<>();
        MultipartRequest<T> multipartRequest = new MultipartRequest<>(Request.Method.POST, url, api, requestTag2, sync, name, headersReq);

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0F));
        StreamsApplication.getInstance().addRequest(multipartRequest, url);
        // The request is already queued when returned; the caller receives it only as a handle.
        return multipartRequest;
    }

    /**
     * Type 500 builds /api/links/me and 501 builds /api/links/groups/ followed by LinkType, which
     * is inserted into the path unencoded. Any other type leaves the base URL empty.
     */
    public static String buildLinksUrl(int type, String LinkType, ArrayList<Pair<String, String>> paramPairs) {
        String mailUrl = AppConfig.mailUrl;

        String url = "";
        switch (type) {
            case 500:
                url = mailUrl + "/api/links/me";
                break;
            case 501:
                url = mailUrl + "/api/links/groups/" + LinkType;
                break;

        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // The flag is true only if mailUrl or LinkType contains "jproxy". In that case no "?" is
        // written, and every parameter, including the first, gets a leading "&".
        boolean first = (url + "&groupid=" + LinkType).contains("jproxy");
        if (!first) {
            sb.append("?");
        }
        // Example: type 501, LinkType "g1", pairs (k, v) and (k2, v2), with no "jproxy" anywhere,
        // gives mailUrl/api/links/groups/g1?k=v&k2=v2.
        for (final Pair<String, String> param : paramPairs) {
            if (first) {
                sb.append("&");
            }
            first = true;
            sb.append(param.first).append("=");
            if (param.second != null) {
                sb.append(Uri.encode(String.valueOf(param.second)));
            }
        }

        String urlString = sb.toString();

        return urlString;
    }
    public static String buildMailUrl(int type, String LinkType) {
        // The host is fixed here rather than read from AppConfig, and no query string is added.
        // Types 501 and 502 produce the same URL; any other type passes an empty string to
        // transformUrl.
        String mailUrl = "https://mail.acme.example";

        String url = "";
        switch (type) {
        case 500:
        url = mailUrl+"/api/links/me";
        break;
        case 501:
        url = mailUrl+"/api/links/groups/"+LinkType;
        break;
        case 502:
        url = mailUrl+"/api/links/groups/"+LinkType;
        break;
        }

        String urlString = "";
        urlString += url;


        urlString = transformUrl(urlString);

        return urlString;
    }
    public static String transformUrl(String url) {
        // Uses the SDK instance for the application context; buildUrl's code 130 and buildMailUrl
        // route their URLs through here.
        return IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).transformURL(url);
    }


}
