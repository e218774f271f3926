/*
 * Passes a possibly null Google native network response, together with the activity and the
 * sign-in callback, to handleIAMNetworkResponse for processing.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun AccountsHandler.handleGoogleNativeNetworkResponse(activity: Activity, callback: GoogleNativeSignInCallback, networkResponse: IAMNetworkResponse?) {
    handleIAMNetworkResponse(activity,callback,networkResponse)
}
