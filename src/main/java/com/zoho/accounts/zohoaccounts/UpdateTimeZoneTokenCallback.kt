/*
 * Defers a time-zone update until a token is available. On success, impl updates the given user's
 * time zone with that token. On failure, impl handles the invalid token before the callback hears
 * the error.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

class UpdateTimeZoneTokenCallback internal constructor(val callback: IAMTokenCallback,val impl: IAMOAuth2SDKImpl,val context: Context,val currentUserData: UserData?, val timezone: String?) :
    IAMTokenCallback() {


    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.updateTimeZone(context,currentUserData,timezone,iamToken,callback)
    }

    /**
     * callback is non-null here, so every failure reaches it.
     */
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        val iamToken = IAMToken(errorCode)
        impl.handleInvalidToken(currentUserData, iamToken,callback)
        callback.onTokenFetchFailed(errorCode)
    }

    override fun onTokenFetchInitiated() {
        callback.onTokenFetchInitiated()
    }
}
