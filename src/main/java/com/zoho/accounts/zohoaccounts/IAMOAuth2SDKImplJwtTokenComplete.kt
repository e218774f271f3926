/*
 * Turns a JWT token response into exactly one callback call: a successful request with status
 * success completes with jwt_token, any other status fails as remote_token_error, and a failed
 * request fails with the response's own code.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import org.json.JSONObject

internal fun IAMOAuth2SDKImpl.handleJwtTokenResponse(response: IAMNetworkResponse, callback: IAMTokenCallback) {
    if (response.isSuccess) {
        var errCode = IAMErrorCodes.remote_token_error;
        val resObj: JSONObject = response.response
        if (resObj.optString("status") == "success") {
            iamTokenCallbackComplete(callback, resObj)
            return
        }
        callback.onTokenFetchFailed(errCode)
    } else {
        val errorCode: IAMErrorCodes = response.iamErrorCodes
        // Attaches the request's exception as the trace before the code is reported.
        errorCode.setTrace(response.exception)
        callback.onTokenFetchFailed(errorCode)
    }
}

// The JWT is handed over without a known expiry (-1).
private fun iamTokenCallbackComplete(callback: IAMTokenCallback, resObj: JSONObject) {
    callback.onTokenFetchComplete(IAMToken(resObj.optString("jwt_token"), -1L))
}
