/*
 * Request that hands each parsed IAMResponse to a SuccessListener, while failures go to the Volley
 * error listener passed on to IAMRequest.
 */
package com.zoho.accounts.zohoaccounts.networking;

import androidx.annotation.Nullable;

import com.android.volley.Response;

import java.util.Map;

public class IAMAsyncRequest extends IAMRequest {

  private SuccessListener successListener;

  IAMAsyncRequest(
    int httpMethod,
    String url,
    Map<String, String> params,
    Map<String, String> headers,
    Response.ErrorListener response,
    SuccessListener successListener
  ) {
    // Passes a null body, so IAMRequest.getBody falls back to Volley's default body.
    this(httpMethod, url, params, headers, null, response, successListener);
  }

  IAMAsyncRequest(
    int httpMethod,
    String url,
    Map<String, String> params,
    Map<String, String> headers,
    byte[] body,
    Response.ErrorListener response,
    SuccessListener successListener
  ) {
    super(httpMethod, url, params, headers, body, response);
    this.successListener = successListener;
  }

  @Override
  void deliverIAMResponse(@Nullable IAMResponse response) {
    // With no listener, the response is dropped silently.
    if (this.successListener != null) {
      this.successListener.onSuccess(response);
    }
  }
}
