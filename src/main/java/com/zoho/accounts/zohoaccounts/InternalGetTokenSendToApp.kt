/*
 * Delivers an already fetched token for a user to the app through sendTokenToApp; the callback may
 * be null.
 */
package com.zoho.accounts.zohoaccounts

internal class InternalGetTokenSendToApp(private val impl: IAMOAuth2SDKImpl, private val user: UserData,
                                         private val iamToken: IAMToken, private val callback: IAMTokenCallback?) {
    operator fun invoke() {
        impl.sendTokenToApp(user, iamToken, callback)
    }
}
