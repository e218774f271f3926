/*
 * Runs native federated sign-in by posting the provider's identity data to the accounts server,
 * then turning the returned token into an OAuth URL that opens in a custom tab. If no public key
 * is stored, federatedSignInPreparation first runs on a GlobalScope coroutine and the tab then
 * opens on the main thread. The callback becomes IAMOAuth2SDKImpl.tokenCallback, which
 * sendConfirmedTokenToApp later reads. Request and preparation failures reach the callback with a
 * traced error code.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.constants.FSProviders
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun federatedSigninTokenLogin(
    idData: String,
    provider: FSProviders,
    iamoAuth2SDKImpl: IAMOAuth2SDKImpl,
    callback: IAMTokenCallback
) {
    val url: String = URLUtils.getNativeFederatedSignInUrl(IAMConfig.getInstance().accountsBaseUrl)
    val postParams: HashMap<String, String> = HashMap()
    postParams["id_data"] = idData
    postParams["provider"] = provider.name
    postParams["c_id"] = IAMConfig.getInstance().cid
    // The post runs in the caller's context before the switch to IO, and the !! below throws if
    // NetworkingUtil returned no instance.
    val response = NetworkingUtil.getInstance(iamoAuth2SDKImpl.mContext)?.post(url, postParams, null)
    withContext(Dispatchers.IO) {
        if (response!!.isSuccess()) {
            IAMOAuth2SDKImpl.tokenCallback = callback
            val tempResponse = response.response
            val oAuthParams: HashMap<String, String> = HashMap()
            // The server's "tok" value is sent on as the fs_token OAuth parameter.
            val federatedToken: String = tempResponse.optString("tok")
            oAuthParams["fs_token"] = federatedToken
            // With a stored public key the tab opens at once; otherwise preparation runs before
            // the URL is built.
            if (PreferenceHelper.getFromEncryptedPrefAndSharedPref(iamoAuth2SDKImpl.mContext, "publickey") != null) {
                val oauthUrl: String = URLUtils.getIAMOAuthURL(iamoAuth2SDKImpl.mContext, IAMConfig.getInstance().initScopes, oAuthParams)
                iamoAuth2SDKImpl.startChromeTabActivity(oauthUrl, -1, true)
            } else {
                GlobalScope.launch {
                    // Caught here, where they are thrown; preparation runs directly, as a failed async
                    // child would still fail this coroutine.
                    try {
                        val call = suspend { federatedSignInPreparation(iamoAuth2SDKImpl) }
                        call.invoke()
                        val oauthUrl: String = URLUtils.getIAMOAuthURL(iamoAuth2SDKImpl.mContext, IAMConfig.getInstance().initScopes, oAuthParams)
                        // The activity is launched back on the main thread after background
                        // preparation.
                        withContext(Dispatchers.Main) {
                            iamoAuth2SDKImpl.startChromeTabActivity(oauthUrl, -1, true)
                        }
                    } catch (e: Exception) {
                        LogUtil.sendLogs(e, iamoAuth2SDKImpl.mContext)
                        val errorCode: IAMErrorCodes = IAMErrorCodes.federated_sign_in_failed
                        errorCode.trace = e
                        callback.onTokenFetchFailed(errorCode)
                    }
                }
            }
        } else {
            val errorCode: IAMErrorCodes = response.getIamErrorCodes()
            errorCode.trace = response.getException()
            callback.onTokenFetchFailed(errorCode)
        }
    }
}
