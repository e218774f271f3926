/*
 * Finishes login once user details are fetched. It copies the location metadata onto the user,
 * then passes the user, the tokens and the client secret to checkAddAndLoginUser tagged "Others".
 * Fetch failures go to the optional callback.
 */
package com.zoho.accounts.zohoaccounts

class SetOAuthTokenUserFetchListener(
    private val locationMeta: String,
    private val iamoAuth2SDKImpl: IAMOAuth2SDKImpl,
    private val refreshToken: String,
    private val accessToken: InternalIAMToken,
    private val clientSec: String,
    private val callback: IAMTokenCallback?
) : UserData.UserFetchListener {

    override fun onSuccess(userData: UserData) {
        userData.locationMeta = locationMeta
        iamoAuth2SDKImpl.checkAddAndLoginUser(userData, refreshToken, accessToken, clientSec, callback, "Others")
    }

    override fun onFailed(errorCode: IAMErrorCodes) {
        callback?.onTokenFetchFailed(errorCode)
    }
}
