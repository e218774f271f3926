/*
 * Wraps an app callback: failures and initiation pass straight through, while success first marks
 * SSO users as signed in and resets the SDK's current user.
 */
package com.zoho.accounts.zohoaccounts

class LoginUserCallback(private val callback: IAMTokenCallback?, private val userData: UserData, private val impl: IAMOAuth2SDKImpl) : IAMTokenCallback() {

    override fun onTokenFetchComplete(token: IAMToken) {
        // The flag is written before the user is reread, so the reread record follows the update.
        if(userData.isSSOAccount) {
            DBHelper.getInstance(impl.mContext).updateIsUserSignedIn(userData.zuid, 1)
            val user = DBHelper.getInstance(impl.mContext).getUser(userData.zuid)
            impl.currentUser = user
        }
        // Runs after the SSO update, so the app sees the new current user.
        callback?.onTokenFetchComplete(token)
    }

    override fun onTokenFetchFailed(req: IAMErrorCodes) {
        callback?.onTokenFetchFailed(req)
    }

    override fun onTokenFetchInitiated() {
        callback?.onTokenFetchInitiated()
    }

}
