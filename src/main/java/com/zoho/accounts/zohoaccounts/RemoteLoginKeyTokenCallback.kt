/*
 * Turns a fetched OAuth token into a remote login key request. The token becomes auth headers, the
 * key is fetched on GlobalScope's default dispatcher, and the response goes to the wrapped
 * callback on Main.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RemoteLoginKeyTokenCallback(
    private val zohoUser: UserData,
    private val impl: IAMOAuth2SDKImpl,
    private val params: HashMap<String?, String>?,
    private val callback: IAMTokenCallback
) :IAMTokenCallback() {
    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        // Request the remote login key with the fetched OAuth token
        val httpRequestHeaders: HashMap<String, String> = HashMap<String, String>()
        httpRequestHeaders.put("Authorization", "Zoho-oauthtoken " + iamToken.getToken())
        // SSO accounts also send the client id.
        if (zohoUser.isSSOAccount) {
            httpRequestHeaders.put("X-Client-Id", IAMConfig.getInstance().cid)
        }

        GlobalScope.launch() {
            val result = async { fetchRemoteLoginKeyResponse(impl,zohoUser, params, httpRequestHeaders) }.await()
            withContext(Dispatchers.Main) {
                deliverRemoteLoginKeyResponse(result,callback)
            }
        }
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        // Whatever error code arrives, the wrapped callback is told NETWORK_ERROR.
        callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR)
    }
}
