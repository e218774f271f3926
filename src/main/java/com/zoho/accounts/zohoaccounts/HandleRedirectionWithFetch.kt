package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Fetches the current user's token on the IO dispatcher, then hands it to the app on the main thread
suspend fun IAMOAuth2SDKImpl.handleRedirectionWithFetch() = coroutineScope{

    // The fetch blocks, so it runs on IO and is awaited first.
    val iamToken : IAMToken = async(Dispatchers.IO) {
        fetchCurrentUserTokenOnIo()
    }.await()

    // The callback goes out on Main, only after the token exists.
    withContext(Dispatchers.Main){
        sendTokenAfterFetch(iamToken)
    }
}
