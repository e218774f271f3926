/*
 * Reads a button's name, action and value from JSON, with absent keys becoming empty strings.
 * processData then calls "close" or, for "CTA", opens buttonValue as a deep link or URL; any other
 * name does nothing.
 */
package com.zoho.accounts.zohoaccounts.mics

import org.json.JSONObject

class CtaActionData(response: JSONObject) {

    private var buttonName = ""
    private var buttonAction = ""
    private var buttonValue = ""

    init {
        buttonName = response.optString("buttonName")
        buttonAction = response.optString("buttonAction")
        buttonValue = response.optString("buttonValue")
    }

    fun processData(callback: ButtonCallback) {
        if (buttonName == "close") {
            callback.close()
        } else if (buttonName == "CTA") {
            if (buttonAction == "deep link") {
                callback.openDeepLink(buttonValue)
            } else {
                callback.openUrl(buttonValue)
            }
        }
    }
}
