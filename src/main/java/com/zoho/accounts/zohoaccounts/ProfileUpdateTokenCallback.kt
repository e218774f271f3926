/*
 * Wraps an app's token callback to finish a profile time-zone update. When a token arrives and the
 * stored network response holds an errors array, the first entry's message becomes an error code
 * sent to onTokenFetchFailed. Otherwise the time zone is set on the user, that user is made active
 * and the token is forwarded. Failures and initiation pass straight through.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import org.json.JSONObject

class ProfileUpdateTokenCallback(
    private val iamNetworkResponse: IAMNetworkResponse?,
    private val callback: IAMTokenCallback?,
    private val currentUser: UserData,
    private val timeZone: String?,
    private val iamOAuth2SDKImpl: IAMOAuth2SDKImpl
) : IAMTokenCallback() {

    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        if (iamNetworkResponse?.response?.has("errors") == true) {
            val errorObj = iamNetworkResponse.response.optJSONArray("errors")?.get(0) as JSONObject
            val message = errorObj.optString("message")
            // The message is also kept as the error code's trace.
            val code = Util.getErrorCode(message).apply { trace = Throwable(message) }
            callback?.onTokenFetchFailed(code)
        } else {
            currentUser.timeZone = timeZone
            iamOAuth2SDKImpl.updateActiveUser(currentUser)
            IAMOAuth2SDKImpl.currentUserData?.updateTimeZone(iamOAuth2SDKImpl.mContext)
            callback?.onTokenFetchComplete(iamToken!!)
        }
    }

    override fun onTokenFetchFailed(iamErrorCode: IAMErrorCodes?) {
        callback?.onTokenFetchFailed(iamErrorCode)
    }

    override fun onTokenFetchInitiated() {
        callback?.onTokenFetchInitiated()
    }
}
