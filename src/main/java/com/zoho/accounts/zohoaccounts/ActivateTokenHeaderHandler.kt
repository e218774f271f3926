/*
 * Once request headers are ready, posts an activation request for the handshake to the current
 * user's accounts server and passes the response, with the FCM token and handshake id, to the SDK.
 * On the main thread the post runs in an IO coroutine and the result comes back on Main; on other
 * threads it runs inline.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivateTokenHeaderHandler(val handshakeId: String, val sdk : IAMOAuth2SDKImpl, val fcmToken : String): HeaderHandler {
    override fun onHeaderFetchComplete(headers: MutableMap<String, String>) {
        val loginParams = HashMap<String, String>()
        loginParams["new_verify"] = "true"
        // Only SSO accounts add the configured client id header.
        if (IAMOAuth2SDKImpl.currentUserData != null && IAMOAuth2SDKImpl.currentUserData!!.isSSOAccount) {
            val cID = IAMConfig.getInstance().cid
            headers["X-Client-Id"] = cID
        }
        // Throws if no current user is set.
        val url = URLUtils.getActivationTokenForHandShakeUrl(IAMOAuth2SDKImpl.currentUserData!!.accountsBaseURL, handshakeId)
        if(Util.isMainThread()){
            GlobalScope.launch(Dispatchers.IO){
                val activationToken = async{
                    NetworkingUtil.getInstance(sdk.mContext)?.post(url, loginParams, headers)
                }.await()
                withContext(Dispatchers.Main){
                    sdk.sendActivatedTokenToApp(fcmToken, handshakeId, activationToken)
                }
            }
        }else{
            // A null networking instance passes a null token on.
            val activationToken = NetworkingUtil.getInstance(sdk.mContext)?.post(url, loginParams, headers)
            sdk.sendActivatedTokenToApp(fcmToken, handshakeId, activationToken)
        }
    }

    override fun onHeaderFetchFailed(errorCode: IAMErrorCodes) {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(errorCode)
    }
}
