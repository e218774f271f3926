/*
 * Gets the current user's token through AccountsHandler, passing currentUserData without a null
 * assertion.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.fetchTokenFromHandler() : IAMToken = AccountsHandler.getInstance(mContext).internalGetToken(
    IAMOAuth2SDKImpl.currentUserData, true, false, false
)
