/*
 * Base Volley request for the IAM calls: it builds the final URL, sets a 60-second timeout with no
 * retries, merges extra headers and params, and wraps each network reply in an IAMResponse. After
 * parseNetworkResponse, Volley calls deliverResponse. That method logs the reply and passes it to
 * the subclass's deliverIAMResponse, or reports an error when the reply is null. For GET, the
 * params are placed in the URL. For other methods, the URL is left unchanged and the params are
 * served through getParams.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl;
import com.zoho.accounts.zohoaccounts.Log;

import netutil.Callback;
import netutil.Note;

import java.util.HashMap;
import java.util.Map;

abstract class IAMRequest extends Request<IAMResponse> {

  public static final int REQUEST_TIMEOUT_MS = 60000;
  public static final int MAX_RETRIES = 0;// No retries

  private final Map<String, String> params;
  private final Map<String, String> headers;
  @Nullable
  private byte[] body;
  private Note requestBody;

  IAMRequest(
      int httpMethod,
      String url,
      Map<String, String> params,
      Map<String, String> headers,
      Note requestBody,
      Response.ErrorListener response
  ) {
    // buildUrl is static because it has to run inside the super call, before this object's fields
    // are set.
    super(httpMethod, buildUrl(httpMethod, url, params), response);
    this.headers = headers;
    this.params = params;
    setPolicies();
  }

  IAMRequest(
      int httpMethod,
      String url,
      Map<String, String> params,
      Map<String, String> headers,
      @Nullable byte[] body,
      Response.ErrorListener response
  ) {
    super(httpMethod, buildUrl(httpMethod, url, params), response);
    this.headers = headers;
    this.params = params;
    this.body = body;
    setPolicies();
  }


  IAMRequest(
      int method,
      String url,
      Map<String, String> params,
      Map<String, String> headers,
      @Nullable byte[] body,
      Callback<IAMResponse> callback
  ) {
    super(method, buildUrl(method, url, params), callback);
    this.headers = headers;
    this.params = params;
    this.body = body;
    setPolicies();
  }


  private static String buildUrl(
    int httpMethod, String url, Map<String, String> params
  ) {
    Uri uri = Uri.parse(url);
    // Only a GET with at least one param gets them appended to the query string. For example, GET
    // with {a=1} gains a=1 in its URL, while POST with the same map keeps the bare URL.
    if (
      httpMethod == Method.GET && (params != null && !params.isEmpty())
    ) {
      uri = IAMOAuth2SDKImpl.Companion.appendParamMap(uri, params);
    }
    Log.networkLog(getMethodAsString(httpMethod) + " - " + uri.toString());
    return uri.toString();
  }

  private static String getMethodAsString(int method) {
    switch (method) {
      case Request.Method.GET: {
        return "GET";
      }
      case Request.Method.POST: {
        return "POST";
      }
      case Request.Method.PUT: {
        return "PUT";
      }
      case Request.Method.DELETE: {
        return "DELETE";
      }
      default: {
        // Used only for logging; any other method, such as HEAD, is shown by its numeric code.
        return "???? " + method;
      }
    }
  }

  private void setPolicies() {
    // MAX_RETRIES of 0 means a single attempt: a request that waits 60000 ms without a reply fails
    // instead of being sent again.
    RetryPolicy policy = new DefaultRetryPolicy(
        REQUEST_TIMEOUT_MS,
        MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    );
    setRetryPolicy(policy);
    // Server errors go to the error listener at once rather than being retried.
    setShouldRetryServerErrors(false);
  }

  @Override
  public void deliverError(@Nullable VolleyError error) {
    super.deliverError(error);
  }

  @Override
  protected Response<IAMResponse> parseNetworkResponse(NetworkResponse response) {
    return Response.success(
        new IAMResponse(
            response.data,
            response.headers
        ),
        getCacheEntry());
  }

  abstract void deliverIAMResponse(@Nullable IAMResponse response);

  @Override
  protected void deliverResponse(@Nullable IAMResponse response) {
    // A null response becomes an error whose message is the invalid_json_response code name, so
    // deliverIAMResponse is only reached with a non-null response.
    if (response != null) {
      Log.networkLog("RESPONSE " + response.getStringResponse());
      Log.networkLog("RESPONSE HEADER" + ":\n" + response.getHeader());
      deliverIAMResponse(response);
    } else {
      deliverError(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
    }
  }

  @Nullable
  @Override
  public byte[] getBody() {
    if (body != null) {
      // A supplied body is sent Base64-encoded with NO_WRAP, that is without line breaks; with no
      // body, Volley's default body is used.
      byte[] digest = android.util.Base64.encode(body, android.util.Base64.NO_WRAP);
      Log.networkLog(new String(digest));
      return digest;
    } else {
      return super.getBody();
    }
  }

  @Override
  public Map<String, String> getHeaders() {
    // Volley's default headers are copied first, so a caller header with the same name overrides
    // them.
    Map<String, String> entity = new HashMap<>(super.getHeaders());
    if (headers != null && !headers.isEmpty()) {
      entity.putAll(headers);
      Log.networkLog("REQUEST HEADERS" + ":\n" + entity);
    }
    return entity;
  }

  @Nullable
  @Override
  protected Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>(super.getHeaders());
    // The caller's params are logged and added only when there are some.
    if (this.params != null && !this.params.isEmpty()) {
      Log.networkLog("PARAMS" + ":\n" + this.params);
      params.putAll(this.params);
    }
    return params;
  }

  @Override
  public RetryPolicy getRetryPolicy() {
    return super.getRetryPolicy();
  }

}
