/*
 * Opens the given URL through startChromeTabActivity on the SDK implementation instance for the
 * activity.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity

internal fun startGoogleNativeChromeTab(activity: Activity, url: String) {
    (IAMOAuth2SDKImpl.getInstance(activity)).startChromeTabActivity(url,
        2, true)
}
