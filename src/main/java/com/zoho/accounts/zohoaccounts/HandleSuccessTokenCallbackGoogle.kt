/*
 * Hands a token to the Google native sign-in callback; nothing happens when it is null.
 */
package com.zoho.accounts.zohoaccounts

internal class HandleSuccessTokenCallbackGoogle(private val iamToken: IAMToken) {

    operator fun invoke()  {
        IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchComplete(iamToken)
    }
}
