/*
 * Uploads a profile photo for the shared current user off the main thread. It then hands the
 * network response, token and callback to impl on the main thread.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateProfilePhoto(
    accountsHandler: AccountsHandler,
    context: Context,
    authToken: String?,
    photo: ByteArray?,
    impl: IAMOAuth2SDKImpl,
    iamToken: IAMToken,
    callback: IAMTokenCallback?
) {
    val response: IAMNetworkResponse = withContext(Dispatchers.IO) {
        // authToken must be non-null, because the !! throws otherwise.
        accountsHandler.putImage(context, IAMOAuth2SDKImpl.currentUserData,authToken!!, photo)
    }
    // Response handling and any callback invocation therefore run on the main thread.
    withContext(Dispatchers.Main) {
        impl.handleIAMNetworkResponse(iamToken, callback, response)
    }

}
