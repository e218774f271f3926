/*
 * Suspending wrapper that fetches a token for the given user through the SDK's getToken.
 */
package com.zoho.accounts.zohoaccounts

internal class InternalEnhanceTokenUserToken(
    private val impl: IAMOAuth2SDKImpl,
    private val userData: UserData
) {

     suspend operator fun invoke(): IAMToken {
         return impl.getToken(userData)
     }
}
