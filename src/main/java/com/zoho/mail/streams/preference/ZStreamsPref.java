/*
 * Wraps the app's main SharedPreferences file behind a process-wide instance created by the first
 * init call, with a getter and setter per stored setting: login state, user identity, group
 * ordering, date format, emoji recents and similar flags. It also brokers OAuth through
 * IAMOAuth2SDK. getOAuthToken hands a token to a TokenCallback or relaunches login on failure.
 * closeAccount closes the current user's account, then clears preferences, database, cookies,
 * notifications and shortcuts. clearData and removeLoginUserPrefernce wipe this file with commit,
 * while most setters use apply, which updates memory at once and writes to disk in the background.
 */
package com.zoho.mail.streams.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zoho.accounts.zohoaccounts.EnhanceTokenCallback;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.emoji.keyboard.smiley.Emoji;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.loader.LoginLoader;
import com.zoho.mail.streams.loader.NotificationLoader;
import com.zoho.mail.streams.shortcut.AppShortcutUtilKt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the app's preference values.
 */
public class ZStreamsPref {

    private static ZStreamsPref instance = null;
    public static final String ZOHO_STREAMS_PREF_NAME = "Zoho_Streams";
    private CookieManager cookieManager;
    private SharedPreferences prefs;
    private Context mContext;
    private static final String LOG_TAG = ZStreamsPref.class.getName();
    private static final String IS_LOGGEDIN = "isLoggedIn";
    private static final String ISPREFIXNEEDED = "isPrefixNeeded";
    private static final String DCL_BODY = "dclBody";
    private static final String NOTES_CAT_ID = "isLoggedIn";
    /**
     * Comma-separated OAuth scope names held in a single string.
     */
    public static final String SCOPES = "aaaserver.profile.READ,zohocontacts.userphoto.READ,zohocontacts.contactapi.READ,JProxy.jmobileapi.READ," +
            "JProxy.jmobileapi.WRITE,JProxy.jmobileapi.ALL,VirtualOffice.posts.READ,VirtualOffice.streams.READ,VirtualOffice.notify.CREATE," +
            "VirtualOffice.notify.READ,VirtualOffice.notify.UPDATE,VirtualOffice.posts.UPDATE,VirtualOffice.posts.CREATE,ZohoCalendar.freebusy.READ," +
            "ZohoCalendar.event.ALL,VirtualOffice.streams.CREATE,VirtualOffice.streams.UPDATE,VirtualOffice.streams.DELETE,VirtualOffice.notes.READ," +
            "VirtualOffice.notes.CREATE,VirtualOffice.notes.UPDATE,VirtualOffice.notes.DELETE,VirtualOffice.settings.READ,VirtualOffice.attachments.READ," +
            "VirtualOffice.links.ALL,VirtualOffice.comments.CREATE,VirtualOffice.comments.READ,VirtualOffice.comments.DELETE,VirtualOffice.comments.UPDATE," +
            "VirtualOffice.posts.DELETE,VirtualOffice.posts.ALL,VirtualOffice.messages.READ,VirtualOffice.messages.UPDATE,VirtualOffice.messages.CREATE," +
            "VirtualOffice.messages.DELETE,VirtualOffice.mobile.CREATE,VirtualOffice.tags.ALL,VirtualOffice.tasks.READ,VirtualOffice.tasks.CREATE,VirtualOffice.tasks.UPDATE," +
            "VirtualOffice.tasks.DELETE,VirtualOffice.tasks.ALL,ZohoPeople.AllPeopleAPIs.ALL,VirtualOffice.accounts.ALL";
    private static int retryCount = 0;

    private String appVersion;

    /**
     * Mode 0 opens the file private to this app; the stored context is also used to resolve
     * string-resource keys.
     */
    public ZStreamsPref(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences(ZOHO_STREAMS_PREF_NAME, 0);
    }

    /**
     * The first call wins; getInstance returns null until then.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ZStreamsPref(context);
        }
    }

    public static ZStreamsPref getInstance() {
        return instance;
    }

    /**
     * Receives the access token from getOAuthToken(TokenCallback); it is not called when the fetch
     * fails.
     */
    public interface TokenCallback {
        public void getToken(String token);
    }

    /**
     * @param stringToEncrypt
     * @return Base64-encoded value
     */
    public static String encrypt(String stringToEncrypt) {
        String encrypted = null;
        try {
            // This is only Base64 of the UTF-8 bytes, and Base64.DEFAULT adds a trailing newline,
            // so "hi" becomes "aGk=" plus a newline. A null argument throws NullPointerException
            // here.
            encrypted = Base64.encodeToString(stringToEncrypt.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * @param encryptedString
     * @return Base64-decoded value
     */
    public static String decrypt(String encryptedString) {
        String decrypted = null;
        try {
            // A null input returns null instead of throwing, unlike encrypt.
            if (encryptedString != null) {
                byte[] decryptArr = Base64.decode(encryptedString, Base64.DEFAULT);
                decrypted = new String(decryptArr, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * @param acceptCookie boolean value
     */
    public void setAcceptCookie(boolean acceptCookie) {
        // The cookie manager is looked up on the first call and reused after that.
        if (cookieManager == null) {
            CookieSyncManager.createInstance(mContext);
            cookieManager = CookieManager.getInstance();
        }
        this.cookieManager.setAcceptCookie(acceptCookie);
    }

    /**
     * @param isFirstTime boolean value
     */
    public void isFirstTime(boolean isFirstTime) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // Pairs with isFirstTime(), which reads true when this was never written.
        sharedPreferenceEditor.putBoolean("isFirstTime", isFirstTime);
        sharedPreferenceEditor.apply();
    }

    public void setAccountId(String accountId) {
        // apply updates the in-memory map at once, so getAccountId sees the new value even before
        // the disk write finishes.
        prefs.edit().putString("accountId", accountId).apply();
        Log.d("accountTrace", "1" + accountId);
        prefs.edit().apply();

    }

    public int getThreshold() {
        // Defaults to 0 when never set.
        int cnt = prefs.getInt("threshold", 0);
        Log.d("getThreshold", "" + cnt);
        return cnt;
    }

    public void setThreshold(int cnt) {
        prefs.edit().putInt("threshold", cnt).apply();
        prefs.edit().apply();
    }

    public String getAccountId() {
        String accountId = prefs.getString("accountId", null);
        Log.d("accountTrace", "2" + accountId);

        return accountId;
    }

    public boolean isFirstTime() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // Defaults to true, so a fresh install or a cleared file reads as first time; the editor
        // carries no edits, so only the read decides the result.
        boolean isFirstTime = prefs.getBoolean("isFirstTime", true);
        sharedPreferenceEditor.apply();
        return isFirstTime;
    }

    /**
     * @param isLoggedin boolean value
     */
    public void setLogin(boolean isLoggedin) {
        prefs.edit().putBoolean(IS_LOGGEDIN, isLoggedin).apply();
        prefs.edit().apply();
    }

    /**
     * @return loginin status
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean(IS_LOGGEDIN, false);
    }


    public String getUserEmailId() {
        return prefs.getString("emailId", null);
    }


    public String getFullName() {
        return prefs.getString("fullName", null);
    }


    /**
     * @param zuid,       unique id of the user
     * @param emailValue, user's emailID
     * @param fullName,   name of the user
     */
    public void savePreferences(String zuid, String emailValue, String fullName) {
        // All three values go in one apply, so they land together; clearData reuses this to
        // restore identity after a wipe.
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("zuid", zuid);
        sharedPreferenceEditor.putString("emailId", emailValue);
        sharedPreferenceEditor.putString("fullName", fullName);
        sharedPreferenceEditor.apply();
    }

    public boolean getEU() {
        return prefs.getBoolean("EU", false);
    }

    public void setEU(boolean isEU) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("EU", isEU);
        sharedPreferenceEditor.apply();
    }

    /**
     * @return unique id of the user
     */
    public String getZuid() {
        return prefs.getString("zuid", null);
    }

    public void enhanceToken(String token, UserData userData) {
        // Passes the token and user data to the SDK; all three callbacks are empty, so the result
        // is neither stored nor reported.
        IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).enhanceToken(token, userData, new EnhanceTokenCallback() {
            @Override
            protected void onTokenFetchComplete(IAMToken iamToken) {

            }

            @Override
            protected void onTokenFetchFailed(IAMToken iamToken) {

            }

            @Override
            protected void onTokenFetchInitiated() {

            }
        });
    }

    public void getOAuthToken(final TokenCallback tokenCallback) {
        // The SDK reports through the callback; only onTokenFetchComplete reaches tokenCallback.
        IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getToken(new IAMTokenCallback() {
            /**
             * Gets invoked if the token has to be fetched from the server
             */
            @Override
            public void onTokenFetchInitiated() {

            }

            /**
             * Gets the IAMToken after fetching it from the server which contains the OAuth token and the Zuid
             * @param iamToken<IAMToken>
             */
            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                tokenCallback.getToken(iamToken.getToken());
            }

            /**
             * Gets invoked when the OAuth call fails
             * @param iamErrorCodes<IAMErrorCodes>
             */
            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                // On failure the user goes through the login relaunch flow on whichever activity
                // is current.
                LoginLoader.onLogoutRelunch(StreamsApplication.getCurrentActivity());
            }
        });
    }

    public String getOAuthToken() {
        String accessToken = "";
        try {
            // Blocking variant: the current-user lookup result is discarded, and any exception
            // from either call yields an empty string.
            IAMOAuth2SDK.getInstance(StreamsApplication.getInstance()).getCurrentUser();
            accessToken = KotlinCoroutineHelper.returnIAMToken();
        } catch (Exception e) {
            Debug.print("::::::::::: Exception " + e.getMessage());
            accessToken = "";
        }
        return accessToken;
    }

    /**
    @param retainData which specifies whether to retain the data during the clear. Set retainData to true if recovery for the account is needed.
     */
    public void clearData(boolean retainData) {
        // Identity is read before the wipe because clearPreferences removes every key. With
        // retainData true, zuid, emailId and fullName come back and everything else, such as
        // isLoggedIn, stays cleared.
        String zuid = getZuid();
        String userEmail = getUserEmailId();
        String fullName = getFullName();
        ZStreamsPref.this.clearPreferences();
        if(retainData) {
            savePreferences(zuid, userEmail, fullName);
        }
    }

    public void setListOfPostOrder(String groupId, String postOrder) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // The raw group ID is the key, the same key setGroupMembers and getGroupMembers use for
        // that group.
        sharedPreferenceEditor.putString(groupId, postOrder);
        sharedPreferenceEditor.apply();
    }

    public String getListOfPostOrder(String groupIdKey) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String listOfMembers = prefs.getString(groupIdKey, null);
        sharedPreferenceEditor.apply();
        return listOfMembers;
    }

    /**
     * The orderings for notes, tasks, bookmarks and the general view each sit under their own key;
     * null means none has been saved.
     */
    public String getGroupsOrderNote() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String groupsOrder = prefs.getString("groups_order_note", null);
        sharedPreferenceEditor.apply();
        return groupsOrder;
    }

    public void setGroupsOrderNote(String list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("groups_order_note", list);
        sharedPreferenceEditor.apply();
    }

    public String getGroupsOrderTask() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String groupsOrder = prefs.getString("groups_order_task", null);
        sharedPreferenceEditor.apply();
        return groupsOrder;
    }

    public void setGroupsOrderTask(String list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("groups_order_task", list);
        sharedPreferenceEditor.apply();
    }

    public String getGroupsOrderBookMark() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String groupsOrder = prefs.getString("groups_order_bookmark", null);
        sharedPreferenceEditor.apply();
        return groupsOrder;
    }

    public void setGroupsOrderBookMark(String list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("groups_order_bookmark", list);
        sharedPreferenceEditor.apply();
    }

    public String getGroupsOrder() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String groupsOrder = prefs.getString("groups_order", null);
        sharedPreferenceEditor.apply();
        return groupsOrder;
    }

    public void setGroupsOrder(String list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("groups_order", list);
        sharedPreferenceEditor.apply();
    }

    /**
     * Navigation state is kept under streams_nav_state; getState returns null when absent.
     */
    public void setState(String list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("streams_nav_state", list);
        sharedPreferenceEditor.apply();
    }

    public String getState() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        String groupsOrder = prefs.getString("streams_nav_state", null);
        sharedPreferenceEditor.apply();
        return groupsOrder;
    }
    /**
     * notification_status reads false until this stores true.
     */
    public void setNotificationUpdateStatus(Boolean flag) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("notification_status", flag);
        sharedPreferenceEditor.apply();
    }

    public Boolean getNotificationUpdateStatus() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        Boolean status = prefs.getBoolean("notification_status", false);
        sharedPreferenceEditor.apply();
        return status;
    }


    /**
     * Removes all the ZStreamsPref values
     */
    public void clearPreferences() {
        // commit writes synchronously, so the file is empty on disk before clearData restores
        // anything.
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.clear();
        sharedPreferenceEditor.commit();
    }

    /**
     * Removes only the Notification key; all other settings stay.
     */
    public void clearNotificationPreferences() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.remove("Notification");
        sharedPreferenceEditor.commit();
    }

    /**
     * Removes the zoho account stored in device
     */
    public void removeLoginUserPrefernce() {
        // clearData(false) clears every key without restoring identity.
        clearData(false);
        prefs.edit().clear().commit();
    }

    /**
     * Signout the current user
     * @param tokenFetchCallback - TokenCallback
     */
    public void closeAccount(final TokenCallback tokenFetchCallback) {
        // Gets the instance of the IAMOAuth2SDK
        IAMOAuth2SDK iamOAuth2SDK = IAMOAuth2SDK.getInstance(StreamsApplication.getInstance());

        // Gets the UserData of the current user
        UserData currentUser = iamOAuth2SDK.getCurrentUser();

        // Without a current user there is no SDK call and no cleanup.
        if (currentUser != null) {
            /*
                Closes the existing IAMToken associated with the user's OAuth authentication and clears the related data
                @param currentUser<UserData> that has to be closed
                 */
            iamOAuth2SDK.closeAccount(currentUser, new IAMTokenCallback() {

                /**
                 * Gets invoked if the API fetches the token from the server to close the account
                 */
                @Override
                public void onTokenFetchInitiated() {

                }

                /**
                 * Gets the IAMToken from the server after closing it
                 * @param iamToken<IAMToken>
                 */
                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    // Cleanup runs once the server confirms the close, whether or not the
                    // device is online now.
                    try {
                        // Steps run in order and the sign-in switch comes last, so the screen
                        // changes only after badge, analytics, both preference files, database,
                        // cookies, notifications and shortcut are cleared. An exception in any
                        // step skips every later one, including the switch, and is only logged.
                        NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
                        LoginLoader.unRegisterZAnalytics();
                        // Deleting all the Shared Preference
                        FCMPref.getInstance().deletePref();
                        ZStreamsPref.getInstance().removeLoginUserPrefernce();
                        DataBaseManager.getInstance().deleteAllTable();
                        LoginLoader.onRemoveCookies(StreamsApplication.getInstance());
                        NotificationLoader.removeNotification();
                        AppShortcutUtilKt.removeShortcut(StreamsApplication.getInstance());
                        LoginLoader.onSwitchToSignInActivity(StreamsApplication.getCurrentActivity());
                    } catch (Exception e) {
                        Log.e("Close Account", "Exception on closing aaccount > " + e.getMessage());
                    }
                }

                /**
                 * Gets invoked when the API fails in the server
                 * @param iamErrorCodes<IAMErrorCodes>
                 */
                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {

                }
            });
        }
    }

    /**
     * Written with commit, so the flag is on disk before the method returns.
     */
    public void setOtherLogin(boolean isPush){
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("other", isPush);
        sharedPreferenceEditor.commit();
    }

    public boolean getOtherLogin(){
        return prefs.getBoolean("other" , false);
    }

    /**
     * Defaults to true until setIsFresh stores false.
     */
    public boolean getIsFresh() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        return prefs.getBoolean("isFresh", true);
    }

    public void setIsFresh(Context context, Boolean isFresh) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("isFresh", isFresh);
        sharedPreferenceEditor.apply();
    }

    /**
     * isFirst is a separate key from isFirstTime and defaults to false.
     */
    public boolean getIsFirstTime() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        return prefs.getBoolean("isFirst", false);
    }

    public void setIsFirstTime(Boolean isFresh) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("isFirst", isFresh);
        sharedPreferenceEditor.apply();
    }

    public void setDclPrefix(String dclPrefix) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("dclPrefix", dclPrefix);
        sharedPreferenceEditor.apply();
    }


    public void setDclBody(String dclBody) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString(DCL_BODY, dclBody);
        sharedPreferenceEditor.apply();
    }

    public void setIsPrefixNeeded(boolean isPrefixNeeded) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean(ISPREFIXNEEDED, isPrefixNeeded);
        sharedPreferenceEditor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean IsPrefixNeeded() {
        return prefs.getBoolean(ISPREFIXNEEDED, false);
    }

    public String getDclPrefix() {
        return prefs.getString("dclPrefix", null);
    }

    /**
     * Returns a constant; the DCL_BODY entry written by setDclBody is not read here.
     */
    public String getDclBody() {
        return "zoho.com";
    }

    /**
     * SharedPreferences keeps only a weak reference to registered listeners, so the caller must
     * hold its own reference for callbacks to keep arriving.
     */
    public void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setGroupMembers(String groupId, JSONObject list) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // The JSON is stored as its string form under the raw group ID; getGroupMembers returns
        // that string, or null.
        sharedPreferenceEditor.putString(groupId, list.toString());
        sharedPreferenceEditor.apply();
    }

    public String getGroupMembers(String groupId) {
        return prefs.getString(groupId, null);
    }

    public void setNotesCategoryId(String groupId, String categId) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // The key is the notes_cat_with_group resource formatted with the group ID, so each group
        // gets its own entry; getNotesCatgoryId builds the same key to read it.
        String key = String.format(mContext.getString(R.string.notes_cat_with_group), groupId);
        sharedPreferenceEditor.putString(key, categId);
        sharedPreferenceEditor.apply();
    }

    public String getNotesCatgoryId(String groupId) {
        String key = String.format(mContext.getString(R.string.notes_cat_with_group), groupId);
        return prefs.getString(key, null);
    }

    public void setIsFirstAccessPermission(boolean isFirstAccessPermission) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // The key comes from a string resource, so changing that resource changes which stored
        // value is read.
        sharedPreferenceEditor.putBoolean(mContext.getString(R.string.is_first_access_permission), isFirstAccessPermission);
        sharedPreferenceEditor.apply();
    }

    public Boolean getFirstAccessPermission() {
        return prefs.getBoolean(mContext.getString(R.string.is_first_access_permission), false);
    }

    public boolean getZAnalytics() {
        return prefs.getBoolean("zanyatics", false);

    }

    public void setZAnalytics(boolean isRegitered) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("zanyatics", isRegitered);
        sharedPreferenceEditor.apply();
    }

    /**
     * The package name itself is the key; unknown packages read as false.
     */
    public boolean getAppDefaultState(String packageName) {
        return prefs.getBoolean(packageName, false);
    }

    public void setAppDefaultState(String packageName, boolean isChecked) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean(packageName, isChecked);
        sharedPreferenceEditor.apply();
    }

    public void setOnBoarding(boolean isOnboard) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("on_boarding", isOnboard);
        sharedPreferenceEditor.apply();
    }

    public boolean getOnBoarding() {
        return prefs.getBoolean("on_boarding", false);
    }

    public void setDateFormat(String dateFormat) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        // The format passes through customDateFormat before storing, so only dd/MM/yyyy or
        // MM/dd/yyyy is ever saved.
        sharedPreferenceEditor.putString("DATE_FORMAT", customDateFormat(dateFormat));
        sharedPreferenceEditor.apply();
    }

    /**
     * Defaults to MM/dd/yyyy when nothing is stored.
     */
    public String getOnDateFormat() {
        return prefs.getString("DATE_FORMAT", "MM/dd/yyyy");
    }

    public String customDateFormat(String dateFormat) {
        // dd/MM/yyyy and dd/MM/yy both yield dd/MM/yyyy, and any other input, such as yyyy-MM-dd,
        // yields MM/dd/yyyy. A null argument throws NullPointerException.
        if (dateFormat.equals("dd/MM/yyyy"))
            dateFormat = "dd/MM/yyyy";
        else if (dateFormat.equals("dd/MM/yy"))
            dateFormat = "dd/MM/yyyy";
        else
            dateFormat = "MM/dd/yyyy";
        return dateFormat;
    }

    /**
     * Defaults to false until setPermission stores true.
     */
    public boolean isPermission() {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        return prefs.getBoolean("device_permission", false);

    }

    public void setPermission(boolean isAccpeted) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("device_permission", isAccpeted);
        sharedPreferenceEditor.apply();
    }

    public void setDeepLinking(Boolean isDeeplink) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean("deeplink_active", isDeeplink);
        sharedPreferenceEditor.apply();
    }

    /**
     * Unlike most flags here, this one defaults to true.
     */
    public boolean getDeepLinking() {
        return prefs.getBoolean("deeplink_active", true);
    }



    public void onEmotiRecents(Emoji emotiIcon) {
        List<String> emotiList = null;
        SharedPreferences.Editor editor = prefs.edit();
        // Recents are one comma-joined string with the newest entry first.
        if (prefs.getString("recentList", null) != null) {
            emotiList = new ArrayList<>(Arrays.asList(prefs.getString("recentList", null).trim().split(",")));
        } else {
            emotiList = new ArrayList<>();
        }
        emotiList.removeAll(Collections.singleton(null));
        // Removing an existing entry before inserting keeps the list free of duplicates: stored
        // "b,a" plus emoji a gives "a,b". The list has no length cap.
        if (emotiList.contains(emotiIcon.key)) {
            emotiList.remove(emotiIcon.key);
        }

        emotiList.add(0, emotiIcon.key);

        // The drawable int is stored under the emoji key itself, so getEmotiDrawable looks it up
        // by that same key.
        editor.putInt(emotiIcon.key, emotiIcon.iconDrawable);
        editor.apply();

        // The same editor is applied again; this second apply carries the joined list.
        editor.putString("recentList", TextUtils.join(",", emotiList).trim());
        editor.apply();
    }

    public List<String> getEmotiRecentList() {
        String list = prefs.getString("recentList", null);
        if (list == null) {
            return new ArrayList<>();
        }
        // Arrays.asList returns a fixed-size list, so callers can't add or remove entries; an
        // absent value gives a new empty ArrayList instead.
        return Arrays.asList(list.split(","));
    }

    public int getEmotiDrawable(String key) {
        // Returns -1 when no drawable was recorded for the key.
        return prefs.getInt(key, -1);
    }

    public void setResumeTime(String time) {
        // The time is stored as the given string; getResumeTime returns null when it was never
        // set.
        prefs.edit().putString("resumeTime", time).apply();
        Log.d("ResumedTime", "ResumeTime" + time);
        prefs.edit().apply();

    }

    public String getResumeTime() {
        return prefs.getString("resumeTime", null);

    }

}
