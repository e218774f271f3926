/*
 * Reports a logout check to the shared tokenCallback: logout completes with a close_account token,
 * and retaining the user fails with the token's status.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

class RedirectionLogoutCallback: CheckAndLogoutCallBack {

    override fun logoutUser() {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchComplete(IAMToken(IAMErrorCodes.close_account))
    }

    override fun retainUser(error: IAMToken) {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(error.status)
    }
}
