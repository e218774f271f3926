/*
 * Wraps a user-fetch listener so that newly fetched user data keeps the old user's location
 * metadata and is stored through impl before the wrapped listener sees it.
 */
package com.zoho.accounts.zohoaccounts

class UpdateUserInfoFetchListener internal constructor(
        private val user: UserData,
        private val impl: IAMOAuth2SDKImpl,
        private val userFetchListener: UserData.UserFetchListener
) : UserData.UserFetchListener {
    override fun onFailed(errorCode: IAMErrorCodes) {
        userFetchListener.onFailed(errorCode)
    }

    override fun onSuccess(userData: UserData) {
        // This is copied before addUser so the stored record carries the location metadata.
        userData.setLocationMeta(user.locationMetaString)
        impl.addUser(userData)
        userFetchListener.onSuccess(userData)
    }
}
