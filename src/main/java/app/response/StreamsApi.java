package app.response;

import com.android.volley.Response;
import com.zoho.mail.streams.api.ApiCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method receives the requestTag, sync and name of the request it serves. As an ApiCallBack it
 * gives the same listeners to the JSON requests that StreamsRequests queues.
 */
public interface StreamsApi extends ApiCallBack {
    // callback when a response is returned
    Response.Listener<JSONArray> getArrayRequest(String requestTag,
                                                      String sync, String name);

    // callback when a response is returned
    Response.Listener<JSONObject> getObjectRequest(String requestTag, String sync, String name);

    // callback when an error is returned
    Response.ErrorListener getPlainRequest(String requestTag, String sync, String name);

    @Override
    default Response.Listener<JSONArray> responseJSONArraySuccessListener(String refTime, String refType, String packageTAG) {
        return getArrayRequest(refTime, refType, packageTAG);
    }

    @Override
    default Response.Listener<JSONObject> responseJSONObjectSuccessListener(String refTime, String refType, String packageTAG) {
        return getObjectRequest(refTime, refType, packageTAG);
    }

    @Override
    default Response.ErrorListener responseErrorListener(String refTime, String refType, String packageTAG) {
        return getPlainRequest(refTime, refType, packageTAG);
    }
}
