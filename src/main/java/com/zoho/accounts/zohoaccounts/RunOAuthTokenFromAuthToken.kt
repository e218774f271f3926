/*
 * Extension that forwards the app id, auth token, accounts base URL and callback to
 * getOAuthTokenFromAuthToken.
 */
package com.zoho.accounts.zohoaccounts

fun IAMOAuth2SDKImpl.runOAuthTokenFromAuthToken(
    appId: String,
    authToken: String,
    accountsBaseUrl: String,
    callback: IAMTokenCallback
) {
    getOAuthTokenFromAuthToken(appId, authToken, accountsBaseUrl, callback)
}
