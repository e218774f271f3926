/*
 * Generates keys through CryptoUtil with the SDK's context; nothing is returned.
 */
package com.zoho.accounts.zohoaccounts

internal class LoginWithFederatedSigninToken(private val impl: IAMOAuth2SDKImpl) {

    operator fun invoke() {
        CryptoUtil.generateKeys(impl.mContext)
    }
}
