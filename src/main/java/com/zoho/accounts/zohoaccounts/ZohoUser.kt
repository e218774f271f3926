/*
 * Wraps one stored user row and its token rows, and fetches, caches and checks that user's OAuth
 * tokens. Token requests go to TokenHandler; the access token is then kept in memory until it
 * expires or invalidateCache clears it. For checkAndLogout, the flow is a forced refresh, then
 * handleToken, then handleInvalidToken for non-OK statuses, and finally checkAndLogoutUser. That
 * last step calls logoutUser or retainUser on the caller's CheckAndLogoutCallBack. The class also
 * reads the refresh token from AccountManager for SSO users, maps the row to UserData, and revokes
 * users barred by the configured login restriction.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

import com.zoho.accounts.zohoaccounts.database.TokenTable
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack

class ZohoUser internal constructor(
    val user: UserTable,
    val tokenTable: List<TokenTable>
) {

    /**
     * Access token shared by getCachedTokenIfPresentOrGetFromDB and invalidateCache; null means
     * the next read reloads "AT" from TokenHandler.
     */
    private var oauthAccessTokenCache: InternalIAMToken? = null

    /**
     * An OK status goes straight to checkAndLogoutUser, while any other status first passes
     * through handleInvalidToken, whose success or failure both still end in checkAndLogoutUser.
     */
    private fun handleToken(context: Context, token: IAMToken, callback: CheckAndLogoutCallBack) {

        if (token.status == IAMErrorCodes.OK) {
            checkAndLogoutUser(context, token, callback)
        } else {
            handleInvalidToken(context, token, object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {}
                override fun onTokenFetchComplete(token: IAMToken?) {
                    checkAndLogoutUser(context, token, callback)
                }

                override fun onTokenFetchFailed(codes: IAMErrorCodes?) {
                    // A null failure code becomes general_error, so checkAndLogoutUser gets a
                    // token and takes the retainUser branch.
                    val iamToken = IAMToken(codes ?: IAMErrorCodes.general_error)
                    checkAndLogoutUser(context, iamToken, callback)
                }

            })

        }

    }

    /**
     * Looks the user up again by ZUID. For inactive_refreshtoken and unconfirmed_user it hands the
     * callback to an AccountsHandler page and returns without reporting failure here; for every
     * other status it calls onTokenFetchFailed.
     */
    private fun handleInvalidToken(context: Context, token: IAMToken, callback: IAMTokenCallback) {
        val currentUser = IAMOAuth2SDK.getInstance(context).getUser(user.ZUID)
        when (token.status) {
            IAMErrorCodes.inactive_refreshtoken -> {
                // The user must still be registered under this ZUID; otherwise the !! throws a
                // NullPointerException.
                AccountsHandler.getInstance(context)
                    .internalPresentInactiveRefreshTokenPage(currentUser!!, token, callback)
                return
            }
            IAMErrorCodes.unconfirmed_user -> {
                AccountsHandler.getInstance(context)
                    .internalPresentUnconfirmedUserPage(context, currentUser!!, token, callback)
                return
            }
            // There is no return here, so after removal control falls through to
            // onTokenFetchFailed. From handleToken this becomes IAMToken(invalid_mobile_code),
            // which leads checkAndLogoutUser to log the user out.
            IAMErrorCodes.invalid_mobile_code -> {
                AccountsHandler.getInstance(context)
                    .deleteAndRemoveUserFromAccountManager(currentUser)
            }
        }
        callback.onTokenFetchFailed(token.status)
    }

    /**
     * Delegates to TokenHandler with this user; by default there is no forced refresh, no WMS
     * token and a non-silent fetch.
     */
    fun getToken(
        context: Context,
        callback: IAMTokenCallback,
        forceRefresh: Boolean = false,
        forWMS: Boolean = false,
        silent: Boolean = false
    ) {
        TokenHandler.getInstance(context).getToken(
            callback,
            this,
            forceRefresh,
            forWMS,
            silent
        )
    }

    /**
     * Only invalid_mobile_code ends in logoutUser; every other status, including OK, ends in
     * retainUser with the token, or with general_error when the token is null.
     */
    private fun checkAndLogoutUser(
        context: Context,
        iamToken: IAMToken?,
        callback: CheckAndLogoutCallBack
    ) {
        val currentUser = IAMOAuth2SDK.getInstance(context).getUser(user.ZUID)
        if (iamToken?.status == IAMErrorCodes.invalid_mobile_code) {
            // When the user is still found it is deleted before logoutUser; when the lookup
            // returns null, logoutUser is still called.
            currentUser?.let {
                AccountsHandler.getInstance(context)
                    .deleteAndRemoveUser(currentUser)
                callback.logoutUser()
            } ?: callback.logoutUser()
        } else {
            callback.retainUser(
                iamToken ?: IAMToken(
                    IAMErrorCodes.general_error
                )
            )
        }
    }

    private fun updateNewCache(token: InternalIAMToken?) {
        oauthAccessTokenCache = token
    }

    /**
     * Reloads "AT" through TokenHandler when the cache is empty or hasExpired(forWMS) is true, and
     * otherwise returns the cached object. forWMS must be non-null whenever a cached token exists,
     * and the result may be null if the store gives none.
     */
    fun getCachedTokenIfPresentOrGetFromDB(
        context: Context,
        forWMS: Boolean?
    ): InternalIAMToken? {
        if (oauthAccessTokenCache != null) {
            if (oauthAccessTokenCache!!.hasExpired(forWMS!!)) {
                updateNewCache(
                    TokenHandler.getInstance(context).getIamTokenFromUserWithToken(
                        this,
                        "AT"
                    )
                )
            }
        } else {
            updateNewCache(
                TokenHandler.getInstance(context).getIamTokenFromUserWithToken(
                    this,
                    "AT"
                )
            )
        }



        return oauthAccessTokenCache
    }

    /**
     * Forces a refresh (forceRefresh true, non-WMS, non-silent) so the stored refresh token is
     * actually tested, then routes the outcome through handleToken.
     */
    fun checkAndLogout(context: Context, callback: CheckAndLogoutCallBack) {

        val iamTokenCallBack = object : IAMTokenCallback() {
            override fun onTokenFetchInitiated() {}

            override fun onTokenFetchComplete(token: IAMToken?) {
                token?.let {
                    handleToken(context, it, callback)
                } ?: callback.retainUser(
                    IAMToken(
                        IAMErrorCodes.general_error
                    )
                )


            }

            override fun onTokenFetchFailed(codes: IAMErrorCodes?) {

                val iamToken = IAMToken(codes ?: IAMErrorCodes.general_error)
                // Failures also go through handleToken, so a code such as inactive_refreshtoken
                // can still open its page before the keep-or-logout decision.
                handleToken(context, iamToken, callback)

            }

        }

        getToken(context, iamTokenCallBack, true, false, false)
    }

    /**
     * In OneAuth mode, SSO accounts read "refresh_token" from the AccountManager account matched
     * by SSO package name and email, returning null if no account exists. Everyone else reads "RT"
     * from TokenHandler.
     */
    internal fun getRefreshToken(context: Context): String? {
        if (Util.isOneAuth(context)) {
            //Only when one auth enable and if the user is sso account
            if (user.isSsoAccount) {
                val packageName = IAMConfig.getInstance().ssoPackageName
                val am = AccountManager.get(context)
                val existingAccount: Account? =
                    AccountsHandler.getInstance(context)
                        .getAccountFromAccountManager(packageName, user.email)
                return existingAccount?.let { am.peekAuthToken(it, "refresh_token") }
            }
        }
        return TokenHandler.getInstance(context).getIamTokenFromUserWithToken(
            this,
            "RT"
        ).token
    }

    /**
     * The integer flags isOneAuth and signedIn map to true only when they equal 1; any other value
     * gives false.
     */
    fun getUserData(): UserData {

        return UserData(
            ZUID = user.ZUID,
            MailId = user.email,
            DisplayName = user.displayName,
            isOneAuth = user.isOneAuth == 1,
            Location = user.location,
            CurrentScopes = user.currentScopes,
            BaseUrl = user.baseUrl,
            SignedIn = user.signedIn == 1,
            Locale = user.locale,
            gender = user.gender,
            firstName = user.firstName,
            lastName = user.lastName,
            timeZone = user.timeZone,
            profilePicUpdatedTime = user.profilePicUpdatedTime,
            profileUpdatedTime = user.profileUpdatedTime,
            appLockStatus = user.appLockStatus,
            isMFAWithBiometricConfigured = user.mfaWithBioMetricConfigured,
            isMFASetupCompleted = user.mfaSetupCompleted,
            locationMeta = user.locationMeta
        )

    }

    /**
     * After clearing, the next getCachedTokenIfPresentOrGetFromDB call reloads from the token
     * store.
     */
    fun invalidateCache() {
        if (oauthAccessTokenCache != null) {
            oauthAccessTokenCache = null
        }
    }

    /**
     * Restricted means login restriction is on and a configured restricted email differs from this
     * user's email. Such a user is revoked and true is returned. With no configured email, the
     * user is never restricted.
     */
    fun isRestrictedUser(context: Context): Boolean {
        val restrictedEmail = IAMConfig.getInstance().restrictedEmail
        if (IAMConfig.getInstance().isLoginRestricted && (restrictedEmail != null && restrictedEmail != user.email)) {
            AccountsHandler.getInstance(context).revoke(false, getUserData(), null)
            return true
        }

        return false
    }

}
