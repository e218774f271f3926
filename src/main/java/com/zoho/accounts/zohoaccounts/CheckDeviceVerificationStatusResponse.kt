/*
 * Turns a device verification API reply into a callback error or a re-authentication attempt. A
 * reply with code RA102 or error invalid_password_token fails with seamless_enhance_failed when
 * seamless scope enhancement is on. Otherwise it stops with an error if status is true, or
 * re-authenticates the user through IAMOAuth2SDK with a DeviceVerificationReAuthCallback carrying
 * the original arguments. An INVALID_OAUTHTOKEN cause is reported as that error, and any other
 * reply becomes device_verification_failed.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import org.json.JSONObject

internal fun AccountsHandler.checkDeviceVerificationStatusResponse(apiReply: JSONObject,
                                                                   callback: DeviceVerificationStatusCallback, status: Boolean,
                                                                   context: Context, user: UserData,
                                                                   authToken: String, fcmToken: String) {
    if(apiReply.optString("code") == "RA102" || apiReply.optString("error") == "invalid_password_token") {
        if (IAMConfig.getInstance().shouldSeamlessEnhanceScope()) {
            callback.onError(IAMErrorCodes.seamless_enhance_failed)
        } else {
            // When status is true, the user is not re-authenticated again, and the error
            // description records that the loop was stopped.
            if (status) {
                val errorCodes = IAMErrorCodes.device_verification_failed
                errorCodes.description = "Stopped process to prevent infinite looping"
                callback.onError(errorCodes)
            } else {
                val oAuthInstance: IAMOAuth2SDK = IAMOAuth2SDK.getInstance(context)
                oAuthInstance.reAuthenticate(user,null,
                    DeviceVerificationReAuthCallback(this, user, authToken, context, fcmToken, callback))
            }
        }
    } else if (apiReply.optString("cause") == IAMErrorCodes.INVALID_OAUTHTOKEN.name) {
        callback.onError(IAMErrorCodes.INVALID_OAUTHTOKEN)
    } else {
        val errorCodes = IAMErrorCodes.device_verification_failed
        // The description uses cause first, then error, then the whole reply as JSON text; for
        // example {"error":"x"} with no cause gives "x".
        errorCodes.description =
            if (apiReply.has("cause")) apiReply.getString("cause") else {
                if(apiReply.has("error"))
                    apiReply.getString("error")
                else
                    apiReply.toString()
            }
        callback.onError(errorCodes)
    }
}
