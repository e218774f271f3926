/*
 * Extension that asks CryptoUtil to generate keys with the SDK implementation's context.
 */
package com.zoho.accounts.zohoaccounts

fun IAMOAuth2SDKImpl.generateOAuthKeys() {
    CryptoUtil.generateKeys(mContext)
}
