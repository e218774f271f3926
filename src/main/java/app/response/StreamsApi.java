package app.response;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method receives the requestTag, sync and name of the request it serves.
 */
public interface StreamsApi {
    // callback when a response is returned
    Response.Listener<JSONArray> getArrayRequest(String requestTag,
                                                      String sync, String name);

    // callback when a response is returned
    Response.Listener<JSONObject> getObjectRequest(String requestTag, String sync, String name);

    // callback when an error is returned
    Response.ErrorListener getPlainRequest(String requestTag, String sync, String name);

}
