/*
 * Turns a remote-login-key network response into exactly one callback outcome: a token when the
 * server reports success, otherwise an error code.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import kotlin.jvm.internal.Ref

internal fun handleRemoteLoginKeyResponse(
    response: Ref.ObjectRef<IAMNetworkResponse>,
    callback: IAMTokenCallback
) {
    if (response.element.isSuccess) {
        val errorCode = IAMErrorCodes.remote_token_error
        val remoteLoginKeyResponse = response.element.response
        // Only a status of exactly "success" counts; any other or missing status reports
        // remote_token_error.
        var isSuccess =
            remoteLoginKeyResponse.optString("status") == "success"

        if (isSuccess)
            callback.onTokenFetchComplete(
                IAMToken(
                    remoteLoginKeyResponse.optString(
                        "login_token"
                    ), -1L
                )
            )
        else
            callback.onTokenFetchFailed(errorCode)
    } else {
        // For a failed request, the error code carried by the response is reused, with the
        // response's exception attached as its trace before reporting.
        val errorCode = response.element.iamErrorCodes
        errorCode.trace = response.element.exception
        callback.onTokenFetchFailed(errorCode)
    }
}
