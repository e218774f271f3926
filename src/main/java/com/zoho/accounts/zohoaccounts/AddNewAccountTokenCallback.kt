/*
 * Forwards each token event (completion, failure, initiation) to the wrapped callback, and drops
 * all three when that callback is null.
 */
package com.zoho.accounts.zohoaccounts

internal class AddNewAccountTokenCallback(private val callback: IAMTokenCallback?) : IAMTokenCallback() {
    override fun onTokenFetchComplete(token: IAMToken) {
        callback?.onTokenFetchComplete(token)
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        callback?.onTokenFetchFailed(errorCode)
    }

    override fun onTokenFetchInitiated() {
        callback?.onTokenFetchInitiated()
    }
}
