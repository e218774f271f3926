/*
 * Receives the result of a user fetch and hands it to the SDK, either as a token failure for
 * urlFor or as a user to add and log in.
 */
package com.zoho.accounts.zohoaccounts

class FetchOauthUserListener(
        private val locationMeta: String?,
        private val impl: IAMOAuth2SDKImpl,
        private val refreshToken: String,
        private val accessToken: InternalIAMToken,
        private val clientSecret: String,
        private val urlFor: String
) : UserData.UserFetchListener{
    override fun onFailed(errorCode: IAMErrorCodes) {
        impl.handleFailureTokenCallback(urlFor,errorCode)
    }

    override fun onSuccess(userData: UserData) {
        // This overwrites the fetched user's value with the one captured at construction, even
        // when that one is null.
        userData.locationMeta = locationMeta
        impl.checkAddAndLoginUser(userData, refreshToken, accessToken, clientSecret, IAMOAuth2SDKImpl.tokenCallback, urlFor)
    }
}
