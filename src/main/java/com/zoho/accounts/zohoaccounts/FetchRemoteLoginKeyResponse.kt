/*
 * Posts the given params and headers to the remote-login-key URL built from the user's accounts
 * base URL, using the NetworkingUtil instance obtained for this SDK's context.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

internal fun IAMOAuth2SDKImpl.fetchRemoteLoginKeyResponse(
    zohoUser: UserData,
    params: java.util.HashMap<String, String>,
    mHeaders: java.util.HashMap<String, String>
): IAMNetworkResponse {
    var response: IAMNetworkResponse? = null
    val networkingUtil = NetworkingUtil.getInstance(mContext)
    if (networkingUtil != null) {
        response =
            networkingUtil.post(URLUtils.getRemoteLoginKey(zohoUser.accountsBaseURL), params, mHeaders)
    }
    // If getInstance returned null, response stays null and this assertion throws a
    // NullPointerException rather than returning.
    return response!!
}
