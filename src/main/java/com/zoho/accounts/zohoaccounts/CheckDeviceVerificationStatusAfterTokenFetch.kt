/*
 * Runs the device verification status check for a user after a token fetch by delegating to
 * checkDeviceVerificationStatus with its final flag set to true.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback

internal suspend fun AccountsHandler.checkDeviceVerificationStatusAfterTokenFetch(user: UserData, authToken: String,
                                                                       context: Context, fcmToken: String,
                                                                       mDeviceVerificationCallback: DeviceVerificationStatusCallback) {
    checkDeviceVerificationStatus(user, authToken, context, fcmToken, mDeviceVerificationCallback, true)
}
