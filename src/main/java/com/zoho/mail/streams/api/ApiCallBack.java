package com.zoho.mail.streams.api;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies Volley listeners for a request: success listeners for array and object responses and an
 * error listener, each built from a reference time, a type and a package tag.
 */
public interface ApiCallBack {

    Response.Listener<JSONArray> responseJSONArraySuccessListener(String refTime, String refType, String packageTAG);

    Response.Listener<JSONObject> responseJSONObjectSuccessListener(String refTime, String refType, String packageTAG);

    Response.ErrorListener responseErrorListener(String refTime, String refType, String packageTAG);

}
