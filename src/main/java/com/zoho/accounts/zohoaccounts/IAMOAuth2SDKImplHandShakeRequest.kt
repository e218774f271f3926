/*
 * Posts the handshake parameters and headers to url.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

internal fun IAMOAuth2SDKImpl.postHandShakeRequest(
    url: String,
    loginParams: HashMap<String, String?>,
    header: MutableMap<String, String>
): IAMNetworkResponse? {
    // Yields null when NetworkingUtil gives no instance for mContext.
    return NetworkingUtil.getInstance(mContext)?.post(url, loginParams, header)
}
