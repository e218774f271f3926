/*
 * Extension that returns the response of callToFetchOAuthTokenFromAuthToken, passing the accounts
 * URL, app id and auth token straight through.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

fun IAMOAuth2SDKImpl.fetchOAuthTokenFromAuthTokenResponse(zdAccountsUrl: String, appId: String, authToken: String): IAMNetworkResponse {
    return callToFetchOAuthTokenFromAuthToken(zdAccountsUrl, appId, authToken)
}
