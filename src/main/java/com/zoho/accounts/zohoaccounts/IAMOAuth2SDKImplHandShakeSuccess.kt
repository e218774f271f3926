/*
 * Passes a handshake response on to sendHandshakeId; when the response is null, nothing is sent
 * and the call returns null.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal fun IAMOAuth2SDKImpl.sendHandshakeIdIfResponse(iamNetworkResponse: IAMNetworkResponse?, callBack: HandShakeHandler?) =
    iamNetworkResponse?.let {
        this.sendHandshakeId(it, callBack)
    }
