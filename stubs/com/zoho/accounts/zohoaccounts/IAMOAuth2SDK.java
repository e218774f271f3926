// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: its entry class.
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Context;

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;

import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * Plain stand-in for the sign-in SDK, with only the members the app (and UserData) call.
 *
 * One user: zuid "1000001", email "ada@standin.test", display name "Ada Lovelace" (the stand-in
 * server uses the same values), token "standin-token". The user is signed in when the process
 * starts; the state is kept in statics, so it resets per process. Logout and close account sign
 * it out; the account chooser signs it back in. Every callback runs at once, on the calling
 * thread, before the call returns.
 *
 * Setting: the Java system property {@code standin.url} is the base address of the stand-in
 * server (default {@code http://127.0.0.1:8089}). transformURL answers with it, which is how the
 * app's hosts (SessionManager.initializeSession) reach this machine.
 */
public class IAMOAuth2SDK {

    private static final String ZUID = "1000001";
    private static final String EMAIL = "ada@standin.test";
    private static final String DISPLAY_NAME = "Ada Lovelace";
    private static final String TOKEN = "standin-token";
    private static final String DEFAULT_URL = "http://127.0.0.1:8089";

    private static final IAMOAuth2SDK INSTANCE = new IAMOAuth2SDK();
    private static volatile String scopes = "";
    private static volatile UserData currentUser = newUser();

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private IAMOAuth2SDK() {
    }

    public static IAMOAuth2SDK getInstance(Context context) {
        return INSTANCE;
    }

    /** Keeps the scopes for the user's currScopes; nothing else is set up. */
    public void init(String clientId, String appName, String accountsUrl, String redirectScheme,
                     String scopes, boolean flag) {
        IAMOAuth2SDK.scopes = scopes == null ? "" : scopes;
    }

    /** The signed-in user, or null after logout / close account. */
    public UserData getCurrentUser() {
        return currentUser;
    }

    public boolean isUserSignedIn() {
        return currentUser != null;
    }

    /** onTokenFetchInitiated, then onTokenFetchComplete with an OK token; no_user when signed out. */
    public void getToken(IAMTokenCallback callback) {
        if (currentUser == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(okToken());
    }

    /** Blocking form: an OK token for the signed-in user, else a token with status no_user. */
    public IAMToken getToken(UserData user) {
        return isCurrent(user) ? okToken() : new IAMToken(null, IAMErrorCodes.no_user);
    }

    /** Signs the user in (no screen is shown), then onTokenFetchInitiated and onTokenFetchComplete. */
    public void presentAccountChooser(Activity activity, IAMTokenCallback callback,
                                      HashMap<String, String> params) {
        currentUser = newUser();
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(okToken());
    }

    public void isCNSupported(boolean cnSupported, boolean cnDefault) {
    }

    /** Signs the user out, then onLogoutSuccess. */
    public void logoutAndRemoveCurrentUser(OnLogoutListener listener) {
        currentUser = null;
        listener.onLogoutSuccess();
    }

    /** Keeps a signed-in user (retainUser with an OK token); logoutUser when that user is not signed in. */
    public void checkAndLogout(UserData user, CheckAndLogoutCallBack callback) {
        if (isCurrent(user)) {
            callback.retainUser(okToken());
        } else {
            callback.logoutUser();
        }
    }

    public void closeAccount(UserData user, IAMTokenCallback callback) {
        closeAccount(null, user, callback);
    }

    /** Signs the user out, then onTokenFetchInitiated and onTokenFetchComplete; no_user if not signed in. */
    public void closeAccount(Activity activity, UserData user, IAMTokenCallback callback) {
        if (!isCurrent(user)) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        currentUser = null;
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(okToken());
    }

    public void enhanceToken(String token, UserData user, EnhanceTokenCallback callback) {
        if (!isCurrent(user)) {
            callback.onTokenFetchFailed(new IAMToken(null, IAMErrorCodes.no_user));
            return;
        }
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(okToken());
    }

    public boolean isEnhanceNeeded(UserData user) {
        return false;
    }

    /**
     * A full URL (starting with http) gets its scheme://host[:port] replaced by the base address,
     * keeping path and query; any other non-empty value (a bare domain such as "zoho.com") gives
     * the base address. Null and "" come back unchanged.
     */
    public String transformURL(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String base = baseUrl();
        if (url.regionMatches(true, 0, "http", 0, 4)) {
            return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base));
        }
        return base;
    }

    public void handleRedirection(Activity activity) {
        activity.finish();
    }

    // Called by UserData.

    public boolean isValidToken(IAMToken token) {
        return token != null && token.getStatus() == IAMErrorCodes.OK && token.getToken() != null;
    }

    public void setCurrentUser(UserData user) {
        if (user != null) {
            currentUser = user;
        }
    }

    /** Hands a fresh token when the user is signed in, else onTokenFetchFailed(no_user). */
    public void handleInvalidToken(UserData user, IAMToken token, IAMTokenCallback callback) {
        if (!isCurrent(user)) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
            return;
        }
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(okToken());
    }

    static String baseUrl() {
        String url = System.getProperty("standin.url", DEFAULT_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static boolean isCurrent(UserData user) {
        UserData current = currentUser;
        return user != null && current != null && current.getZuid().equals(user.getZuid());
    }

    private static IAMToken okToken() {
        return new IAMToken(TOKEN, IAMErrorCodes.OK);
    }

    private static UserData newUser() {
        return new UserData(ZUID, EMAIL, DISPLAY_NAME, false, "us", scopes, baseUrl(), true,
                UserData.ACCOUNT_LOCK_DISABLED, false, false);
    }
}
