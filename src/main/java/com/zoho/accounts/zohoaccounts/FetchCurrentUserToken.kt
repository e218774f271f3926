/*
 * Gets the current user's token through AccountsHandler; throws when currentUserData is null.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.fetchCurrentUserToken() : IAMToken = AccountsHandler.getInstance(mContext).internalGetToken(
    IAMOAuth2SDKImpl.currentUserData!!, true, false, false
)
