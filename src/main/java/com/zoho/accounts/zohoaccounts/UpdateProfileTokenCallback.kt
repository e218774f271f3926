/*
 * Waits for a token, then has impl upload the given photo for the current user. On failure, it
 * hands the error to impl and to the optional callback.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context

class UpdateProfileTokenCallback internal constructor(val callback: IAMTokenCallback?,val impl: IAMOAuth2SDKImpl,val context: Context, val photo: ByteArray?) :
    IAMTokenCallback() {


    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.updateProfile(context,iamToken,photo,callback)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        val iamToken = IAMToken(errorCode)
        // This uses the shared current user rather than a passed-in one. impl receives callback
        // here, and callback is then also told of the error directly.
        impl.internalHandleInvalidToken(IAMOAuth2SDKImpl.currentUserData, iamToken,callback)
        callback?.onTokenFetchFailed(errorCode)
    }

    override fun onTokenFetchInitiated() {
       callback?.onTokenFetchInitiated()
    }
}
