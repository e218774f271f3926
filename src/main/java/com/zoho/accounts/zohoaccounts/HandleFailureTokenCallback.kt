/*
 * Sends a token failure to the Google sign-in callback for GSignIn or GSignUp, and to the general
 * token callback otherwise; if that callback is null, nothing is reported.
 */
package com.zoho.accounts.zohoaccounts

internal fun handleFailureTokenCallback(urlFor: String?, errorCode: IAMErrorCodes) {
    val callback: IAMTokenCallback?
    if(urlFor == "GSignIn" || urlFor == "GSignUp"){
         callback = IAMOAuth2SDKImpl.googleNativeSIgnInCallback
        callback?.onTokenFetchFailed(errorCode)
    }
    else{
        callback = IAMOAuth2SDKImpl.tokenCallback
        callback?.onTokenFetchFailed(errorCode)
    }
}
