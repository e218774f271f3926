package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * coroutineScope returns only after both the IO fetch and the main-thread delivery to callback
 * have finished.
 */
internal suspend fun getTokenForWMS(accountsHandler: AccountsHandler, user: UserData, impl: IAMOAuth2SDKImpl, callback: IAMTokenCallback) = coroutineScope {  // This waits for internalGetToken to finish

        val iamToken = async(Dispatchers.IO) { // Run on IO thread
            accountsHandler.internalGetToken(user,false,true,false)
        }
         val resultToken = iamToken.await()
        // After token retrieval, switch to Main thread
        withContext(Dispatchers.Main) {
            impl.sendTokenToApp(user, resultToken, callback)
        }
}
