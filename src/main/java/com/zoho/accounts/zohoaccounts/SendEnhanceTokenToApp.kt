/*
 * Sends a token to enhanceTokenCallback; throws when that callback is null.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.sendEnhanceTokenToApp(
    token : IAMToken
){
    sendTokenToApp(token, IAMOAuth2SDKImpl.enhanceTokenCallback!!)
}
