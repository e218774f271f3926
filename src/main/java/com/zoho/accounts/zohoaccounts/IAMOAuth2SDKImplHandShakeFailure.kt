/*
 * Maps the header_error entry to an error code for the handshake callback, and skips the call when
 * the callback is null.
 */
package com.zoho.accounts.zohoaccounts

internal fun IAMOAuth2SDKImpl.sendHandShakeFailure(callBack: HandShakeHandler?, header: MutableMap<String, String>) {
    callBack?.onFailure(Util.getErrorCode(header["header_error"]))
}
