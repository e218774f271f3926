/*
 * Handles the rooted-device dialog for Google sign-in. Continue starts GoogleSignInActivity with
 * the client id under the "google client id" extra. Cancel reports rooted_device to the static
 * Google native sign-in callback, if one is set.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Intent
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener

class GoogleAccountDialogListener(
    private val activity: Activity,
    private val googleClientId: String,
) : RootedDeviceDialogListener {
    override fun onContinueClicked() {
        activity.startActivity(
            Intent(activity, GoogleSignInActivity::class.java).putExtra(
                "google client id",
                googleClientId,
            ),
        )
    }

    override fun onCancelClicked() {
        IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(IAMErrorCodes.rooted_device)
    }
}
