/*
 * Banner display fields parsed from JSON; width and height are percentage strings, converted to
 * pixels in MicsPayLoadData.
 */
package com.zoho.accounts.zohoaccounts.mics

import org.json.JSONObject

class MicsHTMLData(response: JSONObject) {
    var bannerType = ""
    var position = ""
    var htmlContent = ""
    var height = ""
    var width = ""

    init {
        bannerType = response.optString("bannertype")
        position = response.optString("position")
        htmlContent = response.optString("htmlcontent")
        height = response.optString("height")
        width = response.optString("width")
    }
}
