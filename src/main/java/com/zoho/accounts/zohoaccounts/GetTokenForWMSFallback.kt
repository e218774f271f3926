/*
 * Suspends to fetch the current user's token; a null current user makes !! throw.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun getTokenForWMSFallback(impl: IAMOAuth2SDKImpl): IAMToken {
  return  AccountsHandler.getInstance(impl.mContext).internalGetToken(IAMOAuth2SDKImpl.getCurrentUserData()!!,false, true, false)
}
