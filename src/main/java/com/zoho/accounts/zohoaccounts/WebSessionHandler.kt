/*
 * Opens signed-in account web pages by trading the user's OAuth headers for a short-lived temp
 * token and putting that token into an accounts-server URL. Each public entry point notifies its
 * callback that fetching has begun, builds a JSON request holding an action and a redirect_uri,
 * and passes it to a helper that fetches a token and then opens the page. When called on the main
 * thread, a helper runs the blocking POST on Dispatchers.IO through GlobalScope and switches back
 * to Dispatchers.Main to open the page; on any other thread it does both inline. Token results
 * travel as IAMToken values that carry either a token or an error status, and the openers check
 * that status before launching a Chrome tab or web view or reporting failure.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own; shared state lives in IAMOAuth2SDKImpl, IAMConfig and the token
 * database, and the usual instance comes from the companion's getInstance.
 */
class WebSessionHandler {

    /**
     * Starts from the SDK header map for userData, adds X-Client-Id, then merges
     * Util.getHeaderParam; because putAll overwrites, a key present in both maps ends up with the
     * Util value. A null context throws at the !! on the first line.
     */
    private fun getHeaderForTempToken(context: Context?, userData: UserData): Map<String, String> {
        val headerParams = IAMOAuth2SDKImpl.getInstance(context!!).getNewHeader(userData)
        val cid = IAMConfig.getInstance().cid
        headerParams["X-Client-Id"] = cid
        val headers = Util.getHeaderParam(context)
        headerParams.putAll(headers)
        return headerParams
    }

    private fun getRedirectUrl(context: Context?): String {
        var redirectUri = IAMConfig.getInstance().redirectUrl
        val state = IAMOAuth2SDK.getInstance(context).setAndGetStateForRedirection(context!!, -1)
        redirectUri = redirectUri + "?state=" + state
        return redirectUri
    }

    /**
     * Blocking network call, so the callers below keep it off the main thread. The base URL comes
     * from IAMOAuth2SDKImpl.currentUserData, while the headers and the saved zuid come from the
     * userData argument. Errors are returned as an IAMToken with a status rather than thrown.
     */
    internal fun getTempToken(context: Context?, userData: UserData, requestObject: JSONObject, shouldSaveTokeToDb: Boolean): IAMToken {
        val accountsServerUrl = URLUtils.getBaseUrl(context, IAMOAuth2SDKImpl.currentUserData)
        val requestUrl = URLUtils.getTempTokenForPresentingWebPage(accountsServerUrl)
        val tempTokenRequest = JSONObject()
        tempTokenRequest.put("token", requestObject)
        val iamOAuthSdk: IAMOAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context!!)
        val headerParam = getHeaderForTempToken(context, userData)
        var iamToken: IAMToken? = null
        // When the headers fail validation, no request is sent and the result is
        // invalid_authtoken.
        if (Util.isValidHeader(headerParam)) {
            val networkingUtil: NetworkingUtil? = NetworkingUtil.getInstance(context)
            val iamNetworkResponse: IAMNetworkResponse = networkingUtil!!.post(requestUrl, tempTokenRequest.toString(), headerParam)
            val networkResponseJson = iamNetworkResponse.response
            // Success needs all of these: a successful response, a "message" field, no "errors"
            // field, and a status_code other than "500".
            if (iamNetworkResponse.isSuccess && networkResponseJson.has("message") && !networkResponseJson.has("errors") && !("500" == networkResponseJson.optString(
                    "status_code"))) {

                val tempToken = networkResponseJson.optString("message")

                // Expiry is computed on the device as now plus 4 minutes, so a token fetched at
                // 10:00 expires at 10:04 in epoch millis; the server does not supply it.
                val webTempTokenExpiryCal: Calendar = Calendar.getInstance(Locale.ENGLISH)
                val WEB_SESSION_TEMP_TOKEN_VALIDITY_TIME = 4
                webTempTokenExpiryCal.add(Calendar.MINUTE, WEB_SESSION_TEMP_TOKEN_VALIDITY_TIME)

                // Only saved when the caller asks, keyed by the zuid of userData.
                if (shouldSaveTokeToDb) {
                    iamOAuthSdk.addWebTempToken(userData.zuid, tempToken, webTempTokenExpiryCal.timeInMillis)
                }

                iamToken = IAMToken(InternalIAMToken(tempToken, webTempTokenExpiryCal.timeInMillis, "-1"))
            } else if (networkResponseJson == null) {
                val exception = iamNetworkResponse.exception
                val tempErrorCode: IAMErrorCodes = iamNetworkResponse.iamErrorCodes ?: IAMErrorCodes.null_pointer_exception
                // set the exception which causes the error
                tempErrorCode.trace = exception
                return IAMToken(tempErrorCode)
            } else if (networkResponseJson.has("errors") &&
                    IAMErrorCodes.invalid_external_url.description == networkResponseJson.optString("message")) {
                val tempErrorCode1 = IAMErrorCodes.invalid_external_url
                tempErrorCode1.trace = Throwable("Temp Token not available")
                return IAMToken(tempErrorCode1)
            } else {
                val tempErrorCode: IAMErrorCodes = IAMErrorCodes.temp_token_not_available
                // set the exception which causes the error
                tempErrorCode.trace = Throwable("Temp Token not available")
                iamToken = IAMToken(tempErrorCode)
            }

        } else {
            val tempErrorCode: IAMErrorCodes = IAMErrorCodes.invalid_authtoken
            tempErrorCode.trace = Throwable("Invalid header")
            iamToken = IAMToken(tempErrorCode)
        }

        return iamToken
    }

    /**
     * Always fetches a fresh token and never saves it, then hands the result to
     * openWebSessionUrlWithTempToken on the calling thread or on Main.
     */
    private fun getTempTokenAndGetUrlToOpenAuthorizedSession(context: Context?, userData: UserData, requestObject: JSONObject,
                                                             callback: IAMTokenCallback?, webView: WebView?,
                                                             additionalHttpHeaders: Map<String, String>?) {
        if (Util.isMainThread()) {
            GlobalScope.launch(
                Dispatchers.IO)
            {
                // The async is awaited straight away, so the fetch and the open still run one
                // after the other.
                val tempTokenDeferred = async { getTempToken(context,
                    userData, requestObject, false) }
                val iamToken = tempTokenDeferred.await()
                    withContext(Dispatchers.Main) {
                        openWebSessionUrlWithTempToken(context, iamToken, callback, webView, additionalHttpHeaders)
                    }
                }
        } else {
            val iamToken = getTempToken(context, userData, requestObject, false)
            openWebSessionUrlWithTempToken(context, iamToken, callback, webView, additionalHttpHeaders)
        }
    }


    /**
     * Reuses a stored valid "TT" token unless shouldForceFetchToken is true. When a new token is
     * fetched, it is saved only if the fetch was not forced. For example, addSecondaryEmail passes
     * true and always fetches without saving, while closeAccount passes false and reuses or
     * fetches and saves.
     */
    private fun getTempTokenAndOpenAuthorizedSession(context: Context?, userData: UserData,
                                                     requestObject: JSONObject, endPointForWebSession: String?, callback: IAMTokenCallback?,shouldForceFetchToken:Boolean, extraParams: HashMap<String,String>? = null) {
        var iamToken: IAMToken? = null
        if (Util.isMainThread()) {
            GlobalScope.launch(
                Dispatchers.IO
            ) {
                val webAccessToken = getWebAccessToken(userData.getZuid())
                if (Util.isValidToken(webAccessToken) && !shouldForceFetchToken) {
                    withContext(Dispatchers.Main) {
                        openAuthorizedWebSession(context, endPointForWebSession, IAMToken(webAccessToken), callback, extraParams)
                    }
                } else {
                    val iamToken2 = getTempToken(context, userData, requestObject, !shouldForceFetchToken)
                    withContext(Dispatchers.Main) {
                        openAuthorizedWebSession(context, endPointForWebSession, iamToken2, callback, extraParams)
                    }
                }
            }
        } else {
            // Off the main thread this branch reads the zuid and user from
            // IAMOAuth2SDKImpl.currentUserData instead of the userData argument, and throws if
            // that is null.
            val webAccessToken = getWebAccessToken(IAMOAuth2SDKImpl.currentUserData!!.getZuid())
            if (Util.isValidToken(webAccessToken) && !shouldForceFetchToken) {
                iamToken = IAMToken(webAccessToken)
            } else {
                iamToken = getTempToken(context, IAMOAuth2SDKImpl.currentUserData!!, requestObject, !shouldForceFetchToken)
            }
            openAuthorizedWebSession(context, endPointForWebSession, iamToken, callback, extraParams)
        }
    }

    /**
     * Reauth never reuses a stored token; it always fetches and never saves.
     */
    private fun getTempTokenAndOpenReAuthAuthorizedSession(context: Context?, userData: UserData,
                                                     requestObject: JSONObject, endPointForWebSession: String?, callback: IAMTokenCallback?,actionId:String?) {
        var iamToken:IAMToken? = null

        if (Util.isMainThread()) {
            GlobalScope.launch(
                Dispatchers.IO)
            {
                val tempTokenDeferred = async { getTempToken(context, userData, requestObject, false) }
                val iamToken2 = tempTokenDeferred.await()
                withContext(Dispatchers.Main) {
                    openAuthorizedWebSessionReAuth(context, endPointForWebSession, actionId, iamToken2, callback)
                }
            }
        } else {
             iamToken = getTempToken(context, IAMOAuth2SDKImpl.currentUserData!!,
                 requestObject , false)
             openAuthorizedWebSessionReAuth(context, endPointForWebSession,actionId, iamToken, callback)
        }
    }


    private fun getWebAccessToken(zuid: String?): InternalIAMToken? {
          // Reads the stored token of type "TT" for this zuid; getDbHelper must be non-null or
          // this throws.
          val token:InternalIAMToken? =  IAMOAuth2SDKImpl.getDbHelper()!!.getToken(zuid,"TT")
          return token
    }

    internal fun openAuthorizedWebSession( context:Context?, endPointForWebSession: String?,
                                          iamToken:IAMToken, callback:IAMTokenCallback?, extraParams: HashMap<String,String>?) {
        // Only an OK status opens the page; the callback is stored in the SDK before the tab
        // launches. Any other status is passed straight to onTokenFetchFailed.
        if (IAMErrorCodes.OK == iamToken.status) {
            IAMOAuth2SDKImpl.setTokenCallback(callback)
            val currentUser = IAMOAuth2SDKImpl.currentUserData
            val accountsServerUrl =
                URLUtils.getBaseUrl(context, currentUser)
            val url: String = URLUtils.getOpenWebPageURL(
                accountsServerUrl, iamToken.token,
                endPointForWebSession, extraParams
            )
            openChromeTab(context, url)
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    internal fun openAuthorizedWebSessionReAuth( context:Context?, endPointForWebSession: String?,
                                          actionId:String?, iamToken:IAMToken, callback:IAMTokenCallback?) {
        val extras = HashMap<String,String>()
        // The reauth page URL always carries hide_change=true; the caller cannot supply other
        // extras.
        extras["hide_change"] = "true"

        if (IAMErrorCodes.OK == iamToken.status) {
            IAMOAuth2SDKImpl.setTokenCallback(callback)
            val currentUser = IAMOAuth2SDKImpl.currentUserData
            val accountsServerUrl =
                URLUtils.getBaseUrl(context, currentUser)
            val url: String = URLUtils.getOpenReAuthPageURL(
                accountsServerUrl, iamToken.token,actionId,
                endPointForWebSession, extras
            )
            openChromeTab(context, url)
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }
    }


    /**
     * Hands the URL to ChromeTabActivity through intent extras, along with the configured tab
     * colour.
     */
    private fun openChromeTab(applicationContext: Context?, url:String) {
        val openChromeTabIntent = Intent(applicationContext, ChromeTabActivity::class.java)
        openChromeTabIntent.putExtra("com.zoho.accounts.url", url)
        openChromeTabIntent.putExtra("com.zoho.accounts.url.state.parameter", false)
        openChromeTabIntent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().chromeTabColor)
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        openChromeTabIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val chromeTab = ChromeTabUtil()
        chromeTab.startActivityOfChromeTab(openChromeTabIntent, applicationContext)

    }

    /**
     * Unlike the openers above, this one reports the token to onTokenFetchComplete before loading
     * the page.
     */
    internal fun openWebSessionUrlWithTempToken( context: Context? ,
                                                 iamToken:IAMToken, callback:IAMTokenCallback?, webView: WebView?,
                                                 additionalHttpHeaders: Map<String, String>?) {

        if (IAMErrorCodes.OK == iamToken.status) {
            if (callback != null) {
                callback.onTokenFetchComplete(iamToken)
            }

            val currentUser = IAMOAuth2SDKImpl.currentUserData
            val url = URLUtils.getWebPageUrlWithTempToken(
                URLUtils.getBaseUrl(context, currentUser), iamToken.token)

            // Sets the config builder's custom web view flag on every successful open.
            IAMConfig.Builder.getBuilder().shouldShowCustomWebView(true)

            // A supplied WebView loads the URL directly, with the extra headers when they are
            // given; without one, ChromeTabUtil launches its own web view.
            if (webView != null) {
                if (additionalHttpHeaders != null) {
                    webView.loadUrl(url, additionalHttpHeaders)
                } else {
                    webView.loadUrl(url)
                }
            } else {
                ChromeTabUtil().launchWebView(context, url, -1)
            }
        } else {
            callback?.onTokenFetchFailed(iamToken.status)
        }

    }

    @Throws(JSONException::class)
    fun addSecondaryEmail(context: Context?, userData: UserData,
                           callback: IAMTokenCallback,extraParams: HashMap<String,String>) {
        callback.onTokenFetchInitiated()
        val requestObject = JSONObject()
        requestObject.put("redirect_uri", getRedirectUrl(context))
        // If extraParams has no "action", org.json's put with a null value removes the key, so the
        // request goes out without an action.
        requestObject.put("action", extraParams["action"])
        // Forced fetch: the secondary email page never uses a stored token.
        getTempTokenAndOpenAuthorizedSession(context, userData,
            requestObject,URLUtils.getAddSecondaryMailURL(),
            callback, true,extraParams)
    }

    @Throws(JSONException::class)
    fun callReAuth(context: Context?, userData: UserData,actionId:String?,
                      iamTokenCallback: IAMTokenCallback?) {
        iamTokenCallback?.onTokenFetchInitiated()

        val requestObject = JSONObject()
        // The state-bearing redirect URL ties the reauth page back to this app.
        requestObject.put("action", "reauth")
        requestObject.put("redirect_uri", getRedirectUrl(context))

        getTempTokenAndOpenReAuthAuthorizedSession(
            context, userData, requestObject, URLUtils.getReAuthURL(), iamTokenCallback,actionId)
    }

    fun closeAccount(context: Context?, userData: UserData,
                     iamTokenCallback: IAMTokenCallback?) {
        iamTokenCallback?.onTokenFetchInitiated()
        val requestObject = JSONObject()
        requestObject.put("action", "close_account")
        requestObject.put("redirect_uri", getRedirectUrl(context))
        // Not forced, so a stored valid token is reused and any newly fetched one is saved.
        getTempTokenAndOpenAuthorizedSession(context, userData,
            requestObject,URLUtils.getCloseAccountURL(), iamTokenCallback,false)
    }

    @Throws(JSONException::class)
    fun getAuthorisedWebSession( context: Context?, userData: UserData, url : String,
                     iamTokenCallback: IAMTokenCallback?, webView: WebView?,
                     additionalHttpHeaders: MutableMap<String, String>?) {
        iamTokenCallback?.onTokenFetchInitiated()
        val requestObject = JSONObject()
        requestObject.put("action", "websession")
        // The redirect_uri here is the caller's own URL rather than the configured redirect with a
        // state value.
        requestObject.put("redirect_uri", url)
        getTempTokenAndGetUrlToOpenAuthorizedSession(context, userData,
            requestObject, iamTokenCallback, webView, additionalHttpHeaders)
    }

    companion object {

        /**
         * Public and mutable, so other code can read or replace the shared instance.
         */
        var mInstance: WebSessionHandler? = null

        /**
         * Creates the instance on the first call and returns the same one after that.
         */
        fun getInstance(): WebSessionHandler {
            if (mInstance == null) {
              mInstance = WebSessionHandler()
            }
            return mInstance!!
        }

    }

}
