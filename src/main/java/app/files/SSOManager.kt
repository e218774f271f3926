/*
 * Wraps the account OAuth2 SDK for the app's sign-in lifecycle: closing the account, fetching and
 * enhancing tokens, logging out through the account chooser, and checking whether the stored user
 * must be signed out. Each operation hands an anonymous callback to the SDK and does its real work
 * inside that callback, so results arrive asynchronously. Local cleanup touches push registration,
 * preferences, the stream database, cookies, notifications and the widget. Most flows end by
 * sending the user to splash or onboarding, and closeAccount falls back to checkAndLogout when the
 * SDK reports certain errors.
 */
package app.files

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback
import com.zoho.accounts.zohoaccounts.IAMConfig
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.activity.OnBoardingActivity
import com.zoho.mail.streams.settings.CloseAccountActivity
import app.feed3.NotificationUtils
import app.feed3.SessionManager
import app.login.LoginState
import app.store.StreamDatabaseHelper
import app.ui.ToastHelper
import app.widget.WidgetUpdater
import streams.preference.EncryptedPrefs
import streams.preference.PushRegistry
import streams.preference.StreamsPrefs
import kotlinx.coroutines.runBlocking
import java.util.HashMap
import java.util.Locale

object SSOManager {
    /**
     * Fetched once when the object is first used, with the application context; checkAndLogout
     * goes through this instance.
     */
    val sdk = IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext())
    /**
     * Re-queried from the SDK on every read, so it reflects the current sign-in state rather than
     * a cached user.
     */
    val currentUser: UserData? get() = sdk.getCurrentUser()

    fun closeAccount(closeAccountActivity: CloseAccountActivity) {
        val sdk = IAMOAuth2SDK.getInstance(StreamsApplication.getInstance())
        val currentUser = sdk.getCurrentUser()
        // This builder setting is applied on every call, before the SDK request is made.
        IAMConfig.Builder.getBuilder().hideCloseAccountConfirmationDialog(true)

        // With no signed-in user, nothing happens and no callback fires.
        if(currentUser != null ){
            sdk.closeAccount(closeAccountActivity, currentUser, object: IAMTokenCallback(){
                override fun onTokenFetchInitiated() {
                }

                override fun onTokenFetchComplete(token: IAMToken) {
                    // Wipes local state piece by piece and restarts to splash only after
                    // everything else has run.
                    try{
                        NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(),0)
                        SessionManager.clearAnalyticsUser()
                        PushRegistry.getInstance().clearPreferences()
                        StreamsPrefs.getInstance().logout()
                        StreamDatabaseHelper.getInstance().clearAllTables()
                        SessionManager.clearCookies(
                            StreamsApplication.getInstance()
                        )
                        NotificationUtils.clearAllNotifications()
                        WidgetUpdater.update(StreamsApplication.getInstance())
                        SessionManager.restartToSplash(StreamsApplication.getCurrentActivity())
                    }catch (e: java.lang.Exception) {
                        Logger2.logDebug("Close Account", "Exception on closing aaccount > "+e.message)
                    }

                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                    // Only these two codes trigger the logout check; any other failure code is
                    // ignored.
                    if (errorCode == IAMErrorCodes.invalid_mobile_code || errorCode == IAMErrorCodes.no_user) {
                        SSOManager.checkAndLogout(StreamsApplication.getAppContext())
                    }
                }

            })
        }
    }

    fun enhanceToken2(currentUserId: String?, currentUser1: UserData?) {
        // A null currentUser1 skips the request entirely.
        if(currentUser1!=null) {
            val sdk = IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext())
            sdk.enhanceToken(currentUserId, currentUser1, object: EnhanceTokenCallback(){
                override fun onTokenFetchInitiated() {
                }

                override fun onTokenFetchComplete(iamToken: IAMToken) {

                }

                override fun onTokenFetchFailed(iamToken: IAMToken) {

                }

            })
        }
    }


     fun fetchToken( tokenCallback: EncryptedPrefs.ResultCallback) {
       IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getToken(object: IAMTokenCallback() {
            override fun onTokenFetchInitiated() {
            }

            override fun onTokenFetchComplete(iamToken: IAMToken) {
                // Delivers the raw token string; on failure tokenCallback is never called, so
                // callers must not wait on it.
                tokenCallback.onResult(iamToken.token)
            }

            override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes) {
                SessionManager.signOutUser(StreamsApplication.getCurrentActivity())
            }

        })
    }

    /**
     * Precondition: context must be a non-null Activity, because of the cast and !! below, which
     * throw otherwise.
     */
    fun logoutAndClearData(context: Context?, callback: SessionManager.LogoutListener) {
        PushRegistry.getInstance().clearPreferences()
        try {
            // A failure here is only logged, so the rest of the logout still runs.
            SessionManager.removeInsFile()
        } catch (e: Exception) {
            Logger2.logInfo("ERROR ID", "remove insid$e", null)
        }
        NotificationUtils.clearAllNotifications()
        NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(), 0)
        PushRegistry.getInstance().clearPreferences()
        NotificationUtils.updateBadgeCount(StreamsApplication.getAppContext(), 0)
        // A new push token is requested only after the old push preferences have been cleared.
        PushRegistry.getInstance().requestToken()
        EncryptedPrefs.setNotificationStatus(true)
        val sdk = IAMOAuth2SDK.getInstance(context)
        val hiddenScopes: HashMap<String, String>
        val language: String = Locale.getDefault().toString()
        // The default locale picks the map, e.g. "zh_CN" enables CN support and uses the hidden
        // social map, while "en_US" disables it and uses the other map.
        hiddenScopes = if (language.startsWith("zh")) {
            sdk.isCNSupported(true, true)
            SessionManager.getHiddenSocialMap()
        } else {
            sdk.isCNSupported(false, false)
            SessionManager.getHideFsMap()
        }
        sdk.presentAccountChooser((context as Activity?)!!, object : IAMTokenCallback() {
            override fun onTokenFetchInitiated() {
                // The sign-in text is hidden only when the chooser is launched from the onboarding
                // screen.
                if (context is OnBoardingActivity) {
                    (context as Activity).findViewById<View>(R.id.sign_in_textview).visibility =
                        View.GONE
                }
            }

            override fun onTokenFetchComplete(iamToken: IAMToken) {
                // The logged-in flag is set before the listener runs, so the listener sees the new
                // state.
                LoginState.loggedIn = true
                callback.onLogoutSuccess2()
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                callback.onLogoutFailed2()
                // The listener is told of the failure before the error description is toasted.
                ToastHelper.makeToastFromText(context, errorCode.description, Toast.LENGTH_SHORT)
                    .show()
            }
        }, hiddenScopes)

    }
    fun checkAndLogout(context: Context) {
        // Does nothing when the SDK has no current user.
        SSOManager.sdk.currentUser?.let { currentUser ->

            SSOManager.sdk.checkAndLogout(
                currentUser,
                object : CheckAndLogoutCallBack {
                    override fun logoutUser() {
                        // runBlocking holds the calling thread until the block finishes.
                        runBlocking {
                            SessionManager.clearSessionData()
                            val intent = Intent(StreamsApplication.getInstance(), OnBoardingActivity::class.java)
                            Logger2.logError("splash screen activity", "sigin in user on boarding check and logout")
                            intent.putExtra(
                                "ONBOARD_BACK",
                                intent.getIntExtra("ONBOARD_BACK", 0)
                            )
                            // NEW_TASK lets this start from the application context passed by
                            // closeAccount, and CLEAR_TASK drops the existing back stack.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(context, intent, null)
                        }
                    }

                    override fun retainUser(iamToken: IAMToken) {
                        // Status OK keeps the session and only logs; no_user repeats the
                        // logoutUser cleanup without runBlocking; any other status does nothing.
                        if (iamToken.status == IAMErrorCodes.OK) {
                            runBlocking{
                                Logger2.logDebug("Run block case", "retain user::run block")
                            }
                        } else if (iamToken.status == IAMErrorCodes.no_user) {
                            SessionManager.clearSessionData()
                            val intent = Intent(StreamsApplication.getInstance(), OnBoardingActivity::class.java)
                            Logger2.logError("splash screen activity", "sigin in user on boarding check and logout")
                            intent.putExtra(
                                "ONBOARD_BACK",
                                intent.getIntExtra("ONBOARD_BACK", 0)
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(context, intent, null)
                        }
                    }
                }
            )
        }
    }


}
