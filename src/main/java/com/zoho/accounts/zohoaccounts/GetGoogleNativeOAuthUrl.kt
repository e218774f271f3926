/*
 * Returns the OAuth URL for a Google native token through getOAuthTokenForGoogleNative.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity

internal fun AccountsHandler.getGoogleNativeOAuthUrl(activity: Activity, token: String): String {
    return getOAuthTokenForGoogleNative(activity, token)
}
