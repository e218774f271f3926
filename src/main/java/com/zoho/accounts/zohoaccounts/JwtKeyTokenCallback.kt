/*
 * Callback that, once an OAuth token arrives, uses it to request a JWT key for the user and hands
 * the outcome to the wrapped callback. The token goes into an Authorization header, and SSO
 * accounts also send the configured client id. The request runs in a background coroutine, and
 * notifyJwtKeyResponse is called on the main dispatcher so the wrapped callback is reached from
 * the main thread.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class JwtKeyTokenCallback(
    private val zohoUser: UserData,
    private val impl: IAMOAuth2SDKImpl,
    private val params: HashMap<String, String>,
    private val callback: IAMTokenCallback
) : IAMTokenCallback() {

    override fun onTokenFetchInitiated() {
    }

    override fun onTokenFetchComplete(iamToken: IAMToken) {
        // Get token from oauth token object
        val tokenStr: String = iamToken.token
        val mHeaders = HashMap<String, String>()
        mHeaders["Authorization"] = "Zoho-oauthtoken " + tokenStr

        // For SSO accounts, add X-Client-Id to the header
        if (zohoUser.isSSOAccount())
            mHeaders["X-Client-Id"] = IAMConfig.getInstance().cid

        // Launched in GlobalScope, so the work is not bound to any lifecycle; async followed at
        // once by await simply waits for the fetch inside this coroutine.
        GlobalScope.launch {
            val jwtKeyResponse = async { impl.fetchJwtKeyResponse(zohoUser, params, mHeaders) }.await()
            withContext(Dispatchers.Main) {
                notifyJwtKeyResponse(jwtKeyResponse, callback)
            }
        }
    }

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
        // Whatever error the token fetch reported, the wrapped callback always receives
        // NETWORK_ERROR.
        callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR)
    }

}
