/*
 * Passes an enhanced-scope token and its callback to the SDK's notifyEnhanceTokenToApp, with no
 * other work.
 */
package com.zoho.accounts.zohoaccounts

internal class InternalEnhanceTokenNotifier(private val impl: IAMOAuth2SDKImpl, private val scopeEnhanceResponse: IAMToken, private val callback: EnhanceTokenCallback) {

    operator fun invoke() {
        impl.notifyEnhanceTokenToApp(scopeEnhanceResponse, callback)
    }
}
