/*
 * Turns a device-check JSON reply into a callback, where an error carrying an inc_token means the
 * device is unverified.
 */
package com.zoho.accounts.zohoaccounts

import org.json.JSONObject

internal fun verifyDeviceResponse(response: JSONObject?, callback: DeviceVerifyCallback) {
    // Both keys are required, so an error alone counts as verified. A null response throws.
    if (response!!.has("error") && response.has("inc_token")) {
        callback.unVerifiedDevice(response.optString("inc_token"))
    } else {
        callback.verifiedDevice()
    }
}
