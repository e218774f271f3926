/*
 * Forwards a user-info network response, with its SSO flag, location, listener and base URL, to
 * setUserInfoFetched and returns its result.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun IAMOAuth2SDKImpl.setUserInfoFetchedCall(
    response: IAMNetworkResponse,
    isSSOAccount: Boolean,
    location: String?,
    userFetchListener: UserData.UserFetchListener,
    baseURL: String
) = setUserInfoFetched(response,isSSOAccount, location, userFetchListener, baseURL)
