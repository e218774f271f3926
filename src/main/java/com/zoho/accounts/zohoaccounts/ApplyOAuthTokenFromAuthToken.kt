/*
 * Extension on the SDK implementation that passes a network response, accounts URL and callback
 * unchanged to setOAuthTokenFromAuthToken.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

fun IAMOAuth2SDKImpl.applyOAuthTokenFromAuthToken(
    networkResponse: IAMNetworkResponse,
    zdAccountsUrl: String,
    callback: IAMTokenCallback
) {
    setOAuthTokenFromAuthToken(networkResponse, zdAccountsUrl, callback)
}
