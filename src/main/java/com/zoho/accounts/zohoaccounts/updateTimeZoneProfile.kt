/*
 * Sends a time-zone profile update for the given user, then passes the response and the time zone
 * to impl on the main thread.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun updateTimeZoneProfile(
    accountsHandler: AccountsHandler,
    context: Context,
    currentUser: UserData,
    authToken: String?,
    profile: JSONObject,
    impl: IAMOAuth2SDKImpl,
    iamToken: IAMToken,
    timeZone: String?,
    callback: IAMTokenCallback
) {
    // Unlike the photo upload, this call is not wrapped in Dispatchers.IO, so it runs on the
    // caller's dispatcher. authToken must be non-null.
    val response: IAMNetworkResponse = accountsHandler.updateTimeZone(context, currentUser,authToken!!,profile)

    withContext(Dispatchers.Main){
        impl.handleProfileUpdateResponse(iamToken, currentUser, timeZone, callback, response)
    }

}
