/*
 * Delivers a fetched token to tokenCallback; handleRedirectionWithFetch calls it on the main
 * thread.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.sendTokenAfterFetch(
    token : IAMToken
){
    sendTokenToApp(IAMOAuth2SDKImpl.currentUserData, token, IAMOAuth2SDKImpl.tokenCallback)
}
