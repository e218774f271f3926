/*
 * Callback contract reporting a typed result, an ApiException, or a Volley network error.
 */
package com.zoho.mail.streams.api;

import com.android.volley.VolleyError;

public interface StreamsCallBack<T> {

    public void onComplete(T result);

    public void onException(ApiException exception);

    public void onVolleyException(VolleyError error);
}
