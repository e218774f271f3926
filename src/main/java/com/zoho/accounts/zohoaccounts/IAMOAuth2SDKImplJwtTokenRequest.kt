/*
 * Posts a JWT token request to the JWT URL derived from the user's accounts base URL.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

internal fun IAMOAuth2SDKImpl.postJwtTokenRequest(zohoUser: UserData, params: HashMap<String, String?>, headers: HashMap<String, String>): IAMNetworkResponse {
    val urlToFetch: String = URLUtils.getJwtTokenUrl(zohoUser.accountsBaseURL)
    // Unlike the handshake post, a null result here throws NullPointerException instead of being
    // returned.
    return NetworkingUtil.getInstance(mContext)?.post(urlToFetch, params, headers)!!
}
