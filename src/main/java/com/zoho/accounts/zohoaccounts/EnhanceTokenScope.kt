package com.zoho.accounts.zohoaccounts

/**
 * This will get the token enhanced with the given scopes
 *
 */
suspend fun IAMOAuth2SDKImpl.enhanceTokenScope(userData: UserData, token: IAMToken, allScopes: String)= AccountsHandler.getInstance(mContext).internalEnhanceScope(mContext!!,userData,token.token,allScopes)
