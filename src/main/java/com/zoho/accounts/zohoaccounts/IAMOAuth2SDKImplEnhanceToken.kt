/*
 * Gets the enhanced token for a user by delegating to getToken.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun IAMOAuth2SDKImpl.fetchEnhancedToken(userData: UserData):IAMToken? {
    return getToken(userData)
}
