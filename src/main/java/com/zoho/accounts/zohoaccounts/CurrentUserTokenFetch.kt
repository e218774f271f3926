/*
 * Fetches the current user's token through AccountsHandler, throwing if none is set.
 */
package com.zoho.accounts.zohoaccounts

suspend fun fetchCurrentUserToken(impl: IAMOAuth2SDKImpl): IAMToken {
    return AccountsHandler.getInstance(impl.mContext)
        .internalGetToken(IAMOAuth2SDKImpl.currentUserData!!, true, false, false)
}
