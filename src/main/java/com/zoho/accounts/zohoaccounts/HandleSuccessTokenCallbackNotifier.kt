/*
 * Hands a token to the given callback; a null callback means nothing happens.
 */
package com.zoho.accounts.zohoaccounts

internal class HandleSuccessTokenCallbackNotifier(private val callback: IAMTokenCallback?, private val iamToken: IAMToken) {

    operator fun invoke() {
        callback?.onTokenFetchComplete(iamToken)
    }
}
