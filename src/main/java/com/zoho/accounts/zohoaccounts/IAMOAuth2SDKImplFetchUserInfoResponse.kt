/*
 * Delegates the user-info call for an access token and base URL to callToFetchUserInfo.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.fetchUserInfoResponse(
    accessToken: String,
    baseURL: String
) = callToFetchUserInfo(accessToken, baseURL)
