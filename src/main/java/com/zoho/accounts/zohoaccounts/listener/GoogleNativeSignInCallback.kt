package com.zoho.accounts.zohoaccounts.listener

import com.zoho.accounts.zohoaccounts.IAMTokenCallback

/**
 * Token callback for sign-in through the Google native SDK.
 *
 * @property isGoogleSignUpUser Set to true for Google sign-up.
 */
abstract class GoogleNativeSignInCallback : IAMTokenCallback() {
    /**
     * Starts false; set it to true only for a Google sign-up.
     */
    var isGoogleSignUpUser = false
}
