/*
 * Gets the network response for a Google native token through getAuthTokenForGoogleNative, and may
 * return null.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun AccountsHandler.fetchGoogleNativeNetworkResponse(token: String): IAMNetworkResponse? {
    return getAuthTokenForGoogleNative(token)
}
