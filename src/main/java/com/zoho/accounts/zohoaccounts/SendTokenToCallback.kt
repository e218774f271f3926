/*
 * Passes a token with the current user's data to the shared tokenCallback.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.sendTokenToCallback(
    token : IAMToken
){
    sendTokenToApp(IAMOAuth2SDKImpl.currentUserData, token, IAMOAuth2SDKImpl.tokenCallback)
}
