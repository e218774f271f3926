package com.zoho.accounts.zohoaccounts

/**
 * Passes the confirmed token to sendTokenToApp with the stored current user and callback.
 */
suspend fun sendConfirmedTokenToApp(impl: IAMOAuth2SDKImpl, response: IAMToken) {
    impl.sendTokenToApp(
        IAMOAuth2SDKImpl.currentUserData,
        response,
        IAMOAuth2SDKImpl.tokenCallback
    )
}
