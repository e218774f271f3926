/*
 * Suspends to fetch a token for a signed-in user, returning null when the user is signed out.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun getTokenAsync(user: UserData, impl: IAMOAuth2SDKImpl): IAMToken? = coroutineScope {
    if (!user.isSignedIn) {
        return@coroutineScope null
    }
    // Makes this user the active one before requesting its token.
    impl.updateActiveUser(user)
    async {
        AccountsHandler.getInstance(impl.mContext).internalGetToken(user, false, false,false)
    }.await()
}
