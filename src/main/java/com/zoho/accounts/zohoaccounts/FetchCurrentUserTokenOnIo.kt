/*
 * Same fetch as a suspend function, run on the IO dispatcher by handleRedirectionWithFetch.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.fetchCurrentUserTokenOnIo() : IAMToken = AccountsHandler.getInstance(mContext).internalGetToken(
    IAMOAuth2SDKImpl.currentUserData!!, true, false, false
)
