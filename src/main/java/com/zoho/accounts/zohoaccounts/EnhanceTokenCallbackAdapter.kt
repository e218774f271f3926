/*
 * Adapts IAMTokenCallback events to an EnhanceTokenCallback.
 */
package com.zoho.accounts.zohoaccounts

/**
 * Forwards IAMTokenCallback results to an EnhanceTokenCallback.
 */
internal class EnhanceTokenCallbackAdapter(private val callback: EnhanceTokenCallback) : IAMTokenCallback() {

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        callback.onTokenFetchComplete(iamToken)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        // A failure arrives as an IAMToken built from an empty string and the error code.
        callback.onTokenFetchFailed(IAMToken("", errorCode))
    }

    /**
     * Initiation has no EnhanceTokenCallback counterpart, so it is dropped.
     */
    override fun onTokenFetchInitiated() {
    }

}
