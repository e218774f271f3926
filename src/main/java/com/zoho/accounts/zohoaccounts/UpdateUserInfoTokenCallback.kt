/*
 * Chains a token fetch into a user-info fetch. Once a token arrives, its string goes to
 * impl.fetchUserInfo with the location, base URL and SSO flag. Results pass through
 * UpdateUserInfoFetchListener to the caller.
 */
package com.zoho.accounts.zohoaccounts

class UpdateUserInfoTokenCallback internal constructor(
    private val impl: IAMOAuth2SDKImpl,
    private val location: String?,
    private val baseURL: String?,
    private val isSSOAccount: Boolean,
    private val user: UserData,
    private val userFetchListener: UserData.UserFetchListener
) : IAMTokenCallback() {

    /**
     * Initiation is not forwarded, so the listener only hears success or failure.
     */
    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        impl.fetchUserInfo(
                iamToken.token,
                location,
                baseURL,
                isSSOAccount,
                UpdateUserInfoFetchListener(user, impl, userFetchListener)
        )
    }

    /**
     * A token failure is reported as a fetch failure, and no invalid-token handling happens here.
     */
    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        userFetchListener.onFailed(errorCode)
    }

}
