/*
 * Result contract for API calls: a list, a single nullable object, or an ApiException.
 */
package com.zoho.mail.streams.api

internal interface RetrofitCallBack<T> {
    fun onCompleteList(responseList: List<T>)
    fun onCompleteObject(response: T?)
    fun onException(exception: ApiException)
}
