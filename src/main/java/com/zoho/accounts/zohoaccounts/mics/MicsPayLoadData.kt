/*
 * Parses a promotion payload, including its nested NotificationDetails JSON string, into
 * MicsHTMLData, and shows it. show chooses a popup dialog or an inline WebView by bannerType, and
 * both paths send feedback "2" with the promotion id and user data.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.res.Resources
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.zoho.accounts.zohoaccounts.MicsHandler
import com.zoho.accounts.zohoaccounts.UserData

import org.json.JSONException
import org.json.JSONObject

class MicsPayLoadData @Throws(JSONException::class) constructor(response: JSONObject, var userData: UserData) {

    private var zuid = ""
    var promotionId = ""
    private var timeout = ""
    private var aboutToExpireIn = ""
    var micsHTMLData: MicsHTMLData

    init {
        zuid = response.optString("ZUID")
        promotionId = response.optString("PromotionId")
        timeout = response.optString("Timeout")
        aboutToExpireIn = response.optString("AboutToExpireIn")
        // NotificationDetails is itself a JSON string; if it is absent, optString gives "" and
        // JSONObject throws the declared JSONException.
        micsHTMLData = MicsHTMLData(JSONObject(response.optString("NotificationDetails")))
    }

    private fun setWebView(view: WebView, activity: AppCompatActivity, buttonCallback: ButtonCallback?) {
        setLayoutParamsForWebView(view, activity.resources)
        view.addJavascriptInterface(WebAppInterface(this, activity,null,buttonCallback),
            "App")
        view.loadDataWithBaseURL(null, micsHTMLData.htmlContent, "text/html", "UTF-8", null)
    }


    /**
     * Percentages scale against the screen, so width "80" on 1080 px gives 864 and height "50" on
     * 2000 px gives 1000. Non-numeric values throw NumberFormatException, and the WebView must
     * already have layout params.
     */
    fun setLayoutParamsForWebView(webView: WebView, resources: Resources) {
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val percentageWidthSet = micsHTMLData.width.toFloat()
        val percentageHeightSet = micsHTMLData.height.toFloat()
        webView.layoutParams.height = (screenHeight * (percentageHeightSet / 100)).toInt()
        webView.layoutParams.width = (screenWidth * (percentageWidthSet / 100)).toInt()
        val webSettings = webView.settings
        webSettings.textSize = WebSettings.TextSize.SMALLER
        webSettings.javaScriptEnabled = true
    }

    /**
     * The view model is filled before show so the fragment's onViewCreated reads this payload.
     */
    private fun showDialog(activity: AppCompatActivity) {
        val dialogFragments = MicsDialogFragments()
        val micsViewModel = ViewModelProvider(activity).get(MicsViewModel::class.java)
        micsViewModel.micsPayLoadData = this
        dialogFragments.show(activity.supportFragmentManager, "")
        MicsHandler.getInstance(activity)
            .sendFeedbackForNotification(activity,"2",promotionId,userData)
    }

    private fun showInlineBanner(view: WebView, activity: AppCompatActivity, buttonCallback: ButtonCallback?) {
        setWebView(view, activity,buttonCallback)
        MicsHandler.getInstance(activity)
            .sendFeedbackForNotification(activity,"2",promotionId,userData)

    }


    /**
     * Inline requires a non-null view; any other banner type, or Inline with no view, shows
     * nothing and sends no feedback.
     */
    fun show(activity: AppCompatActivity, view: WebView?, buttonCallback: ButtonCallback?) {
        if (micsHTMLData.bannerType == "Popup") {
            showDialog(activity)
        } else if (micsHTMLData.bannerType == "Inline" && view != null) {
            showInlineBanner(view,activity,buttonCallback)
        }
    }
}
