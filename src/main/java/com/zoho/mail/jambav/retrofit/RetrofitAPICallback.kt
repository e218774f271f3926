/*
 * Receives either the parsed response or an ApiException for a request.
 */
package com.zoho.mail.jambav.retrofit

import com.zoho.mail.streams.api.ApiException

/**
 * callback class
 */
interface RetrofitAPICallback<in T> {
    fun onComplete(response: T)
    fun onException(exception: ApiException)
}
