/*
 * Fetches a user's token without forcing a refresh, then delivers it to the app's callback. The
 * fetch runs on the IO dispatcher and the delivery on the Main dispatcher.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class InternalGetToken(private val accountsHandler: AccountsHandler, private val user: UserData, private val impl: IAMOAuth2SDKImpl, private val callback: IAMTokenCallback?){

    suspend operator fun invoke() {
        val iamToken = coroutineScope {
            async(Dispatchers.IO) {
                accountsHandler.internalGetToken(
                    user,
                    forcefetch = false,
                    sendThreadName = false,
                    checkAnonymous = false
                )
            }.await()
        }
        // Starts only after await returns, so sendTokenToApp always gets the finished token.
        withContext(Dispatchers.Main) {
            impl.sendTokenToApp(user, iamToken, callback)
        }

    }
}
