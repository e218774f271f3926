/*
 * Supplies access tokens for a signed-in user from one of two sources. For SSO accounts it reads a
 * JSON token stored in the Android AccountManager, and when that token is missing, stale or
 * forced, it exchanges the SSO account's refresh token at the OAuth token URL. For other users it
 * reads the cached or database token and, when needed, exchanges the stored refresh token with the
 * server. getToken is the public entry point, internalNewGetToken picks the branch, and
 * sendTokenToApp delivers the result or passes failures to handleInvalidToken. The singleton's two
 * locks serialize refreshes, and several failure paths remove the user from the device.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.database.sqlite.SQLiteException
import com.zoho.accounts.zohoaccounts.database.TokenTable
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances keep the Context they were built with; getInstance in the companion keeps one shared
 * instance, so both locks below are shared by every caller that goes through it.
 */
class TokenHandler(private val context: Context) {

    /**
     * Monitor used for a second validity check after a first, unlocked check fails, so callers
     * racing on an expired token queue here and later ones can find the token already refreshed
     * instead of each calling the server.
     */
    private val lock = Any()
    /**
     * Held across the final re-check and the network exchange. It is locked in
     * refreshNewAccessToken and getSSOTokenFromSSOKit but unlocked inside the branch that produces
     * the result, including inside refreshAccessTokenInServer for the non-SSO path; a new return
     * path must release it exactly once or other threads block on later refreshes.
     */
    private val reentrantLock = ReentrantLock()

    /**
     * Gets all tokens in the IAMToken model from the list of tokens in user object with the provided type.
     */
    private fun getAllTokens(zohoUser: ZohoUser, type: String): List<InternalIAMToken> {
        // Matching is an exact string compare on the entry type, such as "CS" for client secrets
        // in handleDuplicateRefreshToken; no match gives an empty list.
        val tokenTables = getTokenTablesFromUserWithToken(zohoUser, type)
        val list = ArrayList<InternalIAMToken>()
        for (tokenTable in tokenTables) {
            // Copies every field of each matching entry, keeping the stored order.
            list.add(InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type, tokenTable.ZUID))
        }
        return list
    }

    /**
     * Synchronously fetches a new token from the server with the SSO account's credentials from the account manager
     */
    private fun getSSOTokenFromSSOKit(zohoUser: ZohoUser, forWMS: Boolean, scopes: String, forceFetch: Boolean, packageName: String, forPhotoFetch: Boolean): IAMToken {
        val userData = zohoUser.user
        // Checked before taking reentrantLock, so a signature mismatch returns
        // app_signature_failed with a trace without blocking or touching the account.
        if (!TokenUtil.isSameAppSignatures(context)) {
            IAMErrorCodes.app_signature_failed.let {
                it.trace = Throwable(it.description)
                return IAMToken(it)
            }
        }
        // Taken before re-checking, so a thread that waited here sees a token another thread just
        // stored and returns it without a second network call; with forceFetch true the check is
        // always false and a request is always made.
        reentrantLock.lock()
        return if (isValidSSOToken(userData, forceFetch, forWMS)) {
            val tokenFromAccountManager = getTokenFromAccountManager(userData, forWMS)
            reentrantLock.unlock()
            tokenFromAccountManager
        } else {
            val iamOauth2SDkImpl = IAMOAuth2SDKImpl.getInstance(context)
            val params = Util.getHeaderParam(context)
            if (!forPhotoFetch) {
                // Photo fetches send no X-Client-Id header, while every request from here carries
                // the x_mobileapp_migrated_s2 flag.
                params["X-Client-Id"] = IAMConfig.getInstance().cid
            }
            params["x_mobileapp_migrated_s2"] = "true"

            val accountManager = AccountManager.get(context)
            val ssoAccount = TokenUtil.getAccountFromAccountManager(context,
                    IAMConfig.getInstance().ssoPackageName, userData.email)

            // A missing SSO account removes the local user and returns the no-user error,
            // releasing the lock first.
            if (ssoAccount == null) {
                TokenUtil.deleteAndRemoveUser(context, zohoUser)
                reentrantLock.unlock()
                return IAMToken(Util.getNoUserErrorCode("No ssoAccount available in account manager - getSSOTokenFromSSOKit"))
            } else {
                val refreshToken = accountManager.peekAuthToken(ssoAccount, "refresh_token")
                var client_id = accountManager.peekAuthToken(ssoAccount, "client_id")
                // A null or empty client_id stored on the SSO account is replaced by a fixed
                // fallback value before the request.
                if (client_id == null || client_id == "") {
                    client_id = "YOUR_SSO_CLIENT_ID"
                }
                val paramsMap = HashMap<String?, String?>()
                paramsMap["client_id"] = client_id
                paramsMap["grant_type"] = "refresh_token"
                paramsMap["client_secret"] = accountManager.peekAuthToken(ssoAccount, "client_secret")
                paramsMap["refresh_token"] = refreshToken
                paramsMap["scope"] = scopes
                val ssoZuid = userData.ZUID
                // mzuid is sent only when the user has a non-empty ZUID.
                if (ssoZuid.isNotEmpty()) {
                    paramsMap["mzuid"] = ssoZuid
                }
                return try {
                    val accountResponse = NetworkingUtil.getInstance(context)?.post(URLUtils.getIAMOAuthTokenURL(iamOauth2SDkImpl.getAccountsBaseURL(zohoUser.userData)), paramsMap, params)
                    // A null networking instance or null response throws here and lands in the
                    // catch below, which maps the exception to an error code.
                    accountResponse!!
                    if (accountResponse.isSuccess) {
                        val responseObject = accountResponse.response
                        if (responseObject.has("access_token")) {
                            val token = responseObject.optString("access_token")
                            // Expiry is the current epoch millis plus expires_in as returned, e.g.
                            // now 1000000 and expires_in 3600000 gives 4600000, kept as a string.
                            val expiry = (System.currentTimeMillis() + responseObject.optLong("expires_in")).toString()
                            val tokenData = JSONObject()
                            tokenData.put("token", token)
                            tokenData.put("scope", scopes)
                            // Stores a JSON object with "token" and "scope" under the requesting
                            // package name; hasSSOTokenExpired and
                            // getTokenFromAccountManagerString read those two keys back, and the
                            // scope saved here is what the later scope comparison checks.
                            accountManager.setAuthToken(ssoAccount, packageName, tokenData.toString())
                            // The expiry is saved as account user data keyed by the token string
                            // itself, on the same account that getMilliSecondsRemaining is later
                            // given together with that token.
                            accountManager.setUserData(ssoAccount, token, expiry)
                            // A device id in the response is saved only when none is stored yet,
                            // so an existing id is kept.
                            if (responseObject.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                                DeviceIDHelper.setDeviceId(context, responseObject.optString("deviceId"))
                            }
                            reentrantLock.unlock()
                            val accessToken = responseObject.optString("access_token")
                            // Passes the same now-plus-expires_in sum through offSetIfNeeded with
                            // the WMS flag; the scopes come from the stored user for ssoZuid, or
                            // are null if no such user is found.
                            val millisRemaining = TokenUtil.offSetIfNeeded(System.currentTimeMillis() + responseObject.optLong("expires_in"), forWMS).toLong()
                            val user = iamOauth2SDkImpl.getUser(ssoZuid)
                            val internalIAMToken = InternalIAMToken(accessToken, millisRemaining, user?.currScopes, "AT", userData.ZUID)
                            IAMToken(internalIAMToken)
                        } else {
                            // A response without an "error" field is treated as NETWORK_ERROR.
                            val token: String = if (responseObject.has("error")) {
                                responseObject.optString("error")
                            } else {
                                IAMErrorCodes.NETWORK_ERROR.name
                            }
                            // invalid_mobile_code removes the user and then still falls through to
                            // the generic error result below.
                            if (token == IAMErrorCodes.invalid_mobile_code.name) {
                                TokenUtil.deleteAndRemoveUser(context, zohoUser)
                            }
                            // unconfirmed_user and inactive_refreshtoken return the server's extra
                            // token (unc_token or inc_token) together with the error code; each
                            // branch unlocks before returning.
                            if (token == IAMErrorCodes.unconfirmed_user.name) {
                                val unconfirmedToken = responseObject.optString("unc_token")
                                reentrantLock.unlock()
                                val code = Util.getErrorCode(token)
                                return IAMToken(unconfirmedToken, code)
                            } else if (token == IAMErrorCodes.inactive_refreshtoken.name) {
                                val inactiveRefreshToken = responseObject.optString("inc_token")
                                reentrantLock.unlock()
                                val code = Util.getErrorCode(token)
                                return IAMToken(inactiveRefreshToken, code)
                            }
                            val code = Util.getErrorCode(token)
                            code.trace = Throwable(token)
                            reentrantLock.unlock()
                            IAMToken(code)
                        }
                    } else {
                        // A failed request keeps the response's own error code, which may be null
                        // here, with its exception as trace.
                        val code = accountResponse.iamErrorCodes
                        code?.trace = accountResponse.exception
                        reentrantLock.unlock()
                        IAMToken(code)
                    }
                } catch (e: java.lang.Exception) {
                    // Logs and maps any exception to an error code, unlocking reentrantLock on
                    // this path.
                    LogUtil.sendLogs(e, context)
                    reentrantLock.unlock()
                    IAMToken(Util.getErrorCode(e))
                }

            }
        }
    }

    /**
     * Gives token in the IAMToken model from account manager
     */
    private fun getTokenFromAccountManager(userData: UserTable, forWMS: Boolean): IAMToken {
        // The SSO account is looked up by the SSO package name and the user's email; it must
        // exist, since the !! below throws otherwise.
        val ssoAccount = TokenUtil.getAccountFromAccountManager(context,
                IAMConfig.getInstance().ssoPackageName, userData.email)
        val accountManager = AccountManager.get(context)
        // Reads the token JSON stored under this app's package name, the key getSSOTokenFromSSOKit
        // writes when called from getTokenFromSSOAccount.
        val str = accountManager.peekAuthToken(ssoAccount, context.packageName)
        return getTokenFromAccountManagerString(userData, str, ssoAccount!!, accountManager, forWMS)
    }

    /**
     * Gives token in IAMToken model from the authToken string from account manager
     */
    private fun getTokenFromAccountManagerString(userData: UserTable, authTokenString: String, ssoAccount: Account, accountManager: AccountManager, forWMS: Boolean): IAMToken {
        return try {
            // The string must be the JSON written by getSSOTokenFromSSOKit; a JSONException yields
            // an error token instead of propagating.
            val authToken = JSONObject(authTokenString)
            val access_token = authToken.optString("token")
            // Remaining time comes from the account manager data for this token, and
            // offSetIfNeeded then adjusts it for WMS requests.
            val millisRemaining = TokenUtil.offSetIfNeeded(TokenUtil.getMilliSecondsRemaining(context, ssoAccount, accountManager, access_token), forWMS).toLong()
            IAMToken(access_token, millisRemaining, userData.ZUID)
        } catch (e: JSONException) {
            LogUtil.sendLogs(e, context)
            IAMToken(Util.getErrorCode(e))
        }
    }

    /**
     * Gives token in IAMToken model from the authToken stored in DB
     */
    private fun getTokenFromDB(zohoUser: ZohoUser, forWMS: Boolean): IAMToken {
        // Precondition: a cached or stored token exists; in internalNewGetToken, isValidToken has
        // already dereferenced the same lookup before this runs.
        val cachedAuthToken = zohoUser.getCachedTokenIfPresentOrGetFromDB(context, forWMS)!!
        val token = cachedAuthToken.token
        val millisRemaining = TokenUtil.offSetIfNeeded(cachedAuthToken.millisRemaining, forWMS).toLong()
        return IAMToken(token, millisRemaining, zohoUser.user.ZUID)
    }

    /**
     * Gives token in IAMToken model from account manager
     */
    private fun getTokenFromSSOAccount(userData: ZohoUser, forceRefresh: Boolean, forWMS: Boolean, forPhotoFetch: Boolean): IAMToken {
        val ssoAccount = TokenUtil.getAccountFromAccountManager(context,
                IAMConfig.getInstance().ssoPackageName, userData.user.email)
        // An account whose name differs from the user's email counts as missing, and both cases
        // remove the local user.
        return if (ssoAccount == null || ssoAccount.name != userData.user.email) {
            TokenUtil.deleteAndRemoveUser(context, userData)
            IAMToken(Util.getNoUserErrorCode("No ssoAccount available in account manager or email mismatch - internalGetToken"))
        } else {
            val accountManager = AccountManager.get(context)
            val authTokenJson = accountManager.peekAuthToken(ssoAccount, context.packageName)
            // Fast path without locking: a present, unexpired token whose scope matches is
            // returned directly; with forceRefresh this path is never taken.
            if (isValidSSoToken(userData.user, authTokenJson, forceRefresh, ssoAccount, accountManager, forWMS)) {
                getTokenFromAccountManagerString(userData.user, authTokenJson!!, ssoAccount, accountManager, forWMS)
            } else {
                // The second check under the monitor re-reads the account manager, since another
                // thread may have stored a fresh token while this one waited.
                synchronized(lock) {
                    val authTokenJson2 = accountManager.peekAuthToken(ssoAccount, context.packageName)
                    if (isValidSSoToken(userData.user, authTokenJson2, forceRefresh, ssoAccount, accountManager, forWMS)) {
                        getTokenFromAccountManagerString(userData.user, authTokenJson2, ssoAccount, accountManager, forWMS)
                    } else {
                        // Requests the user's current scopes for this app's package;
                        // getSSOTokenFromSSOKit checks once more under reentrantLock.
                        getSSOTokenFromSSOKit(userData, forWMS, userData.user.currentScopes, forceRefresh, context.packageName, forPhotoFetch)
                    }
                }
            }
        }
    }

    /**
     * Gives the TokenTable object from the tokenTable in user object with the provided type.
     */
    private fun getTokenTableFromUserWithToken(zohoUser: ZohoUser, type: String): TokenTable? {
        // Returns the first entry of the given type; later entries of that type are ignored, and
        // an empty or unmatched list gives null.
        for (tokenTable in zohoUser.tokenTable) {
            if (tokenTable.type == type) {
                return tokenTable
            }
        }
        return null
    }

    /**
     * Gives the List of TokenTable objects from the tokenTable in user object with the provided type.
     */
    private fun getTokenTablesFromUserWithToken(zohoUser: ZohoUser, type: String): ArrayList<TokenTable> {
        val tokenTables = ArrayList<TokenTable>()
        // Keeps every entry of the given type in list order; an empty result means none is stored.
        for (i in 0 until zohoUser.tokenTable.size) {
            if (zohoUser.tokenTable[i].type == type) {
                tokenTables.add(zohoUser.tokenTable[i])
            }
        }
        return tokenTables
    }

    /**
     * Retries the token request with each stored client secret; removes the user if none of them works.
     */
    private fun handleDuplicateRefreshToken(user: ZohoUser, paramsMap: HashMap<String?, String?>, header: HashMap<String?, String?>, forWMS: Boolean): IAMToken {
        val iamOauth2SDkImpl = IAMOAuth2SDKImpl.getInstance(context)
        // The refresh token is read before any DB change, because a successful retry deletes the
        // stored tokens and writes this value back.
        val refreshToken = getIamTokenFromUserWithToken(user, "RT")
        val allCs = getAllTokens(user, "CS")
        // Retries only when more than one client secret is stored; with zero or one, the user is
        // removed straight away.
        if (allCs.size > 1) {
            for (cs in allCs) {
                val csFromTable = cs.token
                // Overwrites client_secret in the caller's map in place, so after the loop the map
                // holds the last secret tried.
                paramsMap["client_secret"] = csFromTable
                val accountResponse = NetworkingUtil.getInstance(context)?.post(URLUtils.getIAMOAuthTokenURL(iamOauth2SDkImpl.getAccountsBaseURL(iamOauth2SDkImpl.getUser(user.user.ZUID))), paramsMap, header)
                accountResponse!!
                // An unsuccessful response, or one without access_token, moves on to the next
                // secret.
                if (accountResponse.isSuccess) {
                    val responseObject = accountResponse.response
                    if (responseObject.has("access_token")) {
                        // Clears the stored tokens for the ZUID, skipped when dbHelper is null,
                        // then re-adds the new access token, the refresh token read above and the
                        // secret that worked.
                        dbHelper?.deleteAllToken(user.user.ZUID)
                        iamOauth2SDkImpl.addAccessToken(user.user.ZUID, user.user.currentScopes, responseObject.optString("access_token"), System.currentTimeMillis() + responseObject.optLong("expires_in"))
                        iamOauth2SDkImpl.setRefreshToken(user.user.ZUID, refreshToken.token, user.user.currentScopes)
                        iamOauth2SDkImpl.setClientSecret(user.user.ZUID, cs.token)
                        val accessToken = responseObject.optString("access_token")
                        val millisRemaining = TokenUtil.offSetIfNeeded(System.currentTimeMillis() + responseObject.optLong("expires_in"), forWMS).toLong()
                        val userData = iamOauth2SDkImpl.getUser(
                                user.user.ZUID
                        )
                        val internalIAMToken = InternalIAMToken(accessToken, millisRemaining, userData?.currScopes, "AT", user.user.ZUID)
                        return IAMToken(internalIAMToken)
                    }
                }
            }
        }
        // Reached when no stored secret produced an access token, including a success response
        // without "access_token". It removes the user whose refresh failed.
        TokenUtil.deleteAndRemoveUser(context, user)
        return IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - invalid_client_secret"))
    }

    /**
     * Validates whether sso token provided from account manager has expired.
     */
    private fun hasSSOTokenExpired(context: Context, userData: UserTable, account: Account?, accountManager: AccountManager, authTokenString: String?, wms: Boolean): Boolean {
        return try {
            // A null string means no token is stored and counts as expired.
            val authToken = authTokenString?.let { JSONObject(it) }
            if (authToken != null) {
                val scope = authToken.optString("scope")
                // A scope change makes the token count as expired regardless of time, so a fetch
                // with the current scopes follows.
                if (userData.currentScopes != scope) {
                    true
                } else {
                    val token = authToken.optString("token")
                    val millisRemaining = TokenUtil.getMilliSecondsRemaining(context, account, accountManager, token).toLong()
                    // WMS callers need at least 420000 ms (7 minutes) left, others 60000 ms (1
                    // minute); e.g. 300000 ms left is expired for WMS but still valid otherwise.
                    if (wms) millisRemaining < 420000L else millisRemaining < 60000L
                }
            } else {
                true
            }
        } catch (e: NullPointerException) {
            LogUtil.sendLogs(e, context)
            true
        } catch (e: JSONException) {
            LogUtil.sendLogs(e, context)
            true
        }
    }

    /**
     * This method gives you the access token and expiry time of it in InternalIAMToken model, if you request for the token which does not exist in the database,
     * then you will get expiry of -1 and a null token.
     */
    fun getIamTokenFromUserWithToken(zohoUser: ZohoUser, type: String): InternalIAMToken {
        // Uses the first stored entry of that type.
        val tokenTable = getTokenTableFromUserWithToken(zohoUser, type)
        return if (tokenTable != null) {
            InternalIAMToken(tokenTable.token, tokenTable.expiry, tokenTable.scopes, tokenTable.type, tokenTable.ZUID)
        } else {
            // The missing case still carries the requested type alongside the null token and -1
            // expiry.
            InternalIAMToken(null, -1, null, type)
        }
    }

    /**
     * Fetches the token and hands it to the callback; on the main thread the fetch runs on the IO dispatcher
     * and the result is delivered on the main dispatcher.
     */
    fun getToken(callback: IAMTokenCallback, zohoUser: ZohoUser, forceRefresh: Boolean, forWMS: Boolean, forPhotoFetch: Boolean) {
        try {
            // On the main thread the work is moved off it; on any other thread the network call
            // runs synchronously and the callback fires on that thread.
            if (Util.isMainThread()) {
                // The coroutine is not tied to any caller scope.
                GlobalScope.launch {
                    try {
                        val iamToken = withContext(Dispatchers.IO) {
                            internalNewGetToken(zohoUser, forceRefresh, forWMS, forPhotoFetch)
                        }
                        withContext(Dispatchers.Main) {
                            sendTokenToApp(zohoUser, iamToken, callback)
                        }
                    } catch (e: Exception) {
                        LogUtil.sendLogs(e, context)
                        withContext(Dispatchers.Main) {
                            callback.onTokenFetchFailed(Util.getErrorCode(e))
                        }
                    }
                }
            } else {
                sendTokenToApp(zohoUser, internalNewGetToken(zohoUser, forceRefresh, forWMS, forPhotoFetch), callback)
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            callback.onTokenFetchFailed(Util.getErrorCode(e))
        }
    }

    /**
     * Method to get token freshly and also validates if sso token is valid.
     */
    internal fun internalNewGetToken(zohoUser: ZohoUser, forceRefresh: Boolean, forWMS: Boolean, forPhotoFetch: Boolean?): IAMToken {
        // Restricted users get UNAUTHORISED_USER before any token lookup or refresh.
        if (zohoUser.isRestrictedUser(context)) {
            return IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
        }
        return if (zohoUser.user.isSsoAccount) {
            // forPhotoFetch must be non-null for SSO users; the !! throws otherwise and getToken's
            // catch maps the exception.
            getTokenFromSSOAccount(zohoUser, forceRefresh, forWMS, forPhotoFetch!!)
        } else {
            // Unlocked check first; only callers whose token is expired or forced contend for the
            // monitor.
            if (isValidToken(zohoUser, forceRefresh, forWMS)) {
                getTokenFromDB(zohoUser, forWMS)
            } else {
                synchronized(lock) {
                    // Re-checked inside the monitor; with forceRefresh true the check never
                    // passes, so each forced caller refreshes in turn.
                    if (isValidToken(zohoUser, forceRefresh, forWMS)) getTokenFromDB(zohoUser, forWMS) else refreshNewAccessToken(zohoUser, forWMS, forceRefresh)
                }
            }
        }
    }

    /**
     * Returns true if forceRefresh is set or the token has expired
     */
    private fun isTokenExpired(forceRefresh: Boolean, forWMS: Boolean, authTokenFromDB: InternalIAMToken): Boolean {
        // When forceRefresh is false, only the token's own hasExpired decides.
        return forceRefresh || authTokenFromDB.hasExpired(forWMS)
    }

    /**
     * Gives you the boolean of whether sso token is valid or not.
     */
    private fun isValidSSOToken(userData: UserTable, forceRefresh: Boolean, forWMS: Boolean): Boolean {
        // Looks the account up again rather than taking one from the caller, so it reflects the
        // account manager state while reentrantLock is held.
        val ssoAccount = TokenUtil.getAccountFromAccountManager(context,
                IAMConfig.getInstance().ssoPackageName, userData.email)
        val accountManager = AccountManager.get(context)
        return try {
            val authToken = accountManager.peekAuthToken(ssoAccount, context.packageName)
            // A missing account throws at !! and, like any other exception here, counts as
            // invalid.
            isValidSSoToken(userData, authToken, forceRefresh, ssoAccount!!, accountManager, forWMS)
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            false
        }
    }

    /**
     * Checks if the provided sso token string is valid
     */
    private fun isValidSSoToken(userData: UserTable, authTokenString: String?, forceRefresh: Boolean, ssoAccount: Account?, accountManager: AccountManager, forWMS: Boolean): Boolean {
        // Short-circuits in order: a null string or a forced refresh returns false without parsing
        // the JSON.
        return authTokenString != null && !forceRefresh && !hasSSOTokenExpired(context, userData, ssoAccount, accountManager, authTokenString, forWMS)
    }

    /**
     * Gives boolean whether the access token is valid or not based on forceRefresh
     */
    private fun isValidToken(zohoUser: ZohoUser, fr: Boolean, forWMS: Boolean): Boolean {
        // The global isFR setting forces a refresh the same way as the fr argument.
        val forceRefresh = IAMConfig.getInstance().isFR || fr
        val cachedAuthToken: InternalIAMToken? = zohoUser.getCachedTokenIfPresentOrGetFromDB(context, forWMS)
        // The cached token must be present; a null lookup throws here.
        return !isTokenExpired(forceRefresh, forWMS, cachedAuthToken!!)
    }

    /**
     * Fetches the accessToken from IAM server.
     */
    private fun refreshAccessTokenInServer(userData: ZohoUser, forWMS: Boolean, refreshToken: String): IAMToken {
        val iamOauth2SDkImpl = IAMOAuth2SDKImpl.getInstance(context)
        val paramsMap = HashMap<String?, String?>()
        // Uses the app's client id and the client secret stored for this ZUID; the same map is
        // later reused by handleDuplicateRefreshToken, which swaps in other secrets.
        paramsMap["client_id"] = IAMConfig.getInstance().cid
        paramsMap["client_secret"] = iamOauth2SDkImpl.internalGetClientSecret(userData.user.ZUID)
        paramsMap["refresh_token"] = refreshToken
        paramsMap["grant_type"] = "refresh_token"
        paramsMap["mzuid"] = userData.user.ZUID
        paramsMap["x_mobileapp_migrated"] = "YES"
        val params = Util.getHeaderParam(context)
        // Adds the unconfirmed-token header only when forceOpenUnconfirmedUser is set.
        if (IAMOAuth2SDKImpl.getInstance(context).forceOpenUnconfirmedUser()) {
            params.put("X-MOBILE-UNCONFIRMED-TOKEN", "true")
        }
        return try {
            // Runs with reentrantLock held from refreshNewAccessToken; each result branch below
            // releases it, and the catch blocks release it only if it is still held.
            val accountResponse = NetworkingUtil.getInstance(context)?.post(URLUtils.getIAMOAuthTokenURL(iamOauth2SDkImpl.getAccountsBaseURL(userData.userData)), paramsMap, params)
            if (accountResponse!!.isSuccess) {
                val responseObject = accountResponse.response
                if (responseObject.has("access_token")) {
                    // Updates the AT entry with an expiry of now plus expires_in, then invalidates
                    // the user's token cache.
                    dbHelper?.updateToken(userData.user.ZUID, "AT", responseObject.optString("access_token"), System.currentTimeMillis() + responseObject.optLong("expires_in"))
                    userData.invalidateCache()
                    if (responseObject.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                        DeviceIDHelper.setDeviceId(context, responseObject.optString("deviceId"))
                    }
                    reentrantLock.unlock()
                    val accessToken = responseObject.optString("access_token")
                    val millisRemaining = TokenUtil.offSetIfNeeded(System.currentTimeMillis() + responseObject.optLong("expires_in"), forWMS).toLong()
                    val internalIAMToken = InternalIAMToken(accessToken, millisRemaining, userData.user.currentScopes, "AT", userData.user.ZUID)
                    IAMToken(internalIAMToken)
                } else {
                    val token: String = if (responseObject.has("error")) {
                        responseObject.optString("error")
                    } else {
                        IAMErrorCodes.NETWORK_ERROR.name
                    }
                    // invalid_mobile_code removes the user, then still returns the generic error
                    // below.
                    if (token == IAMErrorCodes.invalid_mobile_code.name) {
                        TokenUtil.deleteAndRemoveUser(context, userData)
                    }
                    if (token == IAMErrorCodes.unconfirmed_user.name) {
                        reentrantLock.unlock()
                        val unconfirmedToken = responseObject.optString("unc_token")
                        return IAMToken(unconfirmedToken, Util.getErrorCode(token))
                    } else if (token == IAMErrorCodes.invalid_client_secret.name) {
                        reentrantLock.unlock()
                        return handleDuplicateRefreshToken(userData, paramsMap, params, forWMS)
                    }
                    val iamErrorCodes = Util.getErrorCode(token)
                    iamErrorCodes.trace = Throwable(token)
                    reentrantLock.unlock()
                    IAMToken(iamErrorCodes)
                }
            } else {
                // A failed request keeps the response's error code and records its exception as
                // trace.
                val iamErrorCodes = accountResponse.iamErrorCodes
                iamErrorCodes.trace = accountResponse.exception
                reentrantLock.unlock()
                IAMToken(iamErrorCodes)
            }
        } catch (e: SQLiteException) {
            LogUtil.sendLogs(e, context)
            if (reentrantLock.isHeldByCurrentThread) {
                reentrantLock.unlock()
            }
            return handleDuplicateRefreshToken(userData, paramsMap, params, forWMS)
        } catch (e: java.lang.Exception) {
            LogUtil.sendLogs(e, context)
            // Any other exception becomes NETWORK_ERROR with the exception as trace.
            val iamErrorCodes = IAMErrorCodes.NETWORK_ERROR
            iamErrorCodes.trace = e
            if (reentrantLock.isHeldByCurrentThread) {
                reentrantLock.unlock()
            }
            IAMToken(iamErrorCodes)
        }
    }

    /**
     * Gets refresh token from the DB and hits server to fetch new access token
     */
    private fun refreshNewAccessToken(userData: ZohoUser, forWMS: Boolean, forceRefresh: Boolean): IAMToken {
        // Without a stored refresh token the session cannot be renewed, so the user is removed and
        // a no-user error is returned.
        val refreshToken = userData.getRefreshToken(context)
        return if (refreshToken != null) {
            // Locks before a third check; if a thread ahead already refreshed, the cached token is
            // returned and the lock released here, otherwise refreshAccessTokenInServer releases
            // it.
            reentrantLock.lock()
            if (isValidToken(userData, forceRefresh, forWMS)) {
                val cachedAuthToken = userData.getCachedTokenIfPresentOrGetFromDB(context, forWMS)!!
                val token = cachedAuthToken.token
                val millisRemaining = TokenUtil.offSetIfNeeded(cachedAuthToken.millisRemaining, forWMS).toLong()
                val iamToken = IAMToken(token, millisRemaining, userData.user.ZUID)
                reentrantLock.unlock()
                iamToken
            } else {
                refreshAccessTokenInServer(userData, forWMS, refreshToken)
            }
        } else {
            TokenUtil.deleteAndRemoveUser(context, userData)
            IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"))
        }
    }

    internal fun sendTokenToApp(user: ZohoUser, token: IAMToken, callback: IAMTokenCallback) {
        // Only an OK status counts as success; any other status, including error results that
        // carry a token, goes to handleInvalidToken together with the callback.
        if (token.status == IAMErrorCodes.OK) {
            callback.setCalledAndTokenComplete(token)
        } else {
            IAMOAuth2SDK.getInstance(context).handleInvalidToken(user.userData, token, callback)
        }
    }

    companion object {
        /**
         * Replaced on every getInstance call; the refresh paths use it, and a null value makes
         * their DB writes skip.
         */
        var dbHelper: DBHelper? = null
        var tokenHandler: TokenHandler? = null

        /**
         * Returns the shared TokenHandler, creating it on first use, and refreshes the DB helper.
         */
        @JvmStatic
        fun getInstance(context: Context): TokenHandler {
            // Created only on the first call, so later calls keep the first Context even when
            // passed another.
            if (tokenHandler == null) {
                tokenHandler = TokenHandler(context)
            }
            dbHelper = DBHelper.getInstance(context)
            return tokenHandler!!
        }
    }
}
