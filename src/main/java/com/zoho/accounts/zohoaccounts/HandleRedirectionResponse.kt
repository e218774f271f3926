/*
 * Forces a fresh token fetch for the current user and returns it.
 */
package com.zoho.accounts.zohoaccounts

internal class HandleRedirectionResponse(private val impl: IAMOAuth2SDKImpl) {

    operator fun invoke(): IAMToken {
        // The !! throws if currentUserData is null.
        return AccountsHandler.getInstance(impl.mContext).internalGetToken(
            IAMOAuth2SDKImpl.currentUserData!!,
            forcefetch = true,
            sendThreadName = false,
            checkAnonymous = false
        )
    }
}
