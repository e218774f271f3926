/*
 * Drives the app's sign-in and sign-out lifecycle and the first data load after sign-in. Static
 * helpers handle push registration: they save the Firebase token, fetch an installation ID from
 * the API and register or deregister the device, with progress in FCM preferences. Logout runs
 * deregister, then the IAM SDK logout, then wipes preferences, database tables, cookies,
 * notifications, shortcuts and the analytics user before returning to the splash screen. After
 * sign-in, an instance zips several API observables, parses their bodies into local storage, and
 * also starts one group-member request per stored group. It then routes to the main, onboarding or
 * help screen.
 */
package com.zoho.mail.streams.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.accounts.zohoaccounts.UserData;
import zennonix.ZennonixUser;
import com.zoho.mail.jambav.tour.HelpScreen;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.jambav.util.NetworkUtil;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.JsonParser;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.fcm.FCMIntentService;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.preference.FCMPref;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.shortcut.AppShortcutUtilKt;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Instance members serve the post-login data load and navigation. Static members are shared by
 * login, logout and push registration and can be called from anywhere.
 */
public class LoginLoader {

    /**
     * Shared between calls: onUnRegisterDevice creates and shows it, and the logout callbacks
     * dismiss it. It is null until onUnRegisterDevice has run, so every dismiss is null-checked or
     * wrapped in a try.
     */
    private static ProgressDialog barProgressDialog;
    private final int activeApiVersion = Build.VERSION.SDK_INT;
    private AnimationDrawable myAnimationDrawable;
    /**
     * Activity used by onSwitchToMainActivity to start the next screen and then finish itself.
     */
    private final Activity fromActivity;

    public LoginLoader(Activity activity) {
        fromActivity = activity;
    }

    /**
     * Sets the analytics flag first, then starts the device-registration chain in
     * initRegisterDevice.
     */
    public static void onValidatePushNotification() {
        registerZAnalytics();
        initRegisterDevice();
    }

    /**
     * Only writes the preference when it is not already set, so repeated calls cost at most one
     * read.
     */
    private static void registerZAnalytics() {
        if (!ZStreamsPref.getInstance().getZAnalytics()) {
            ZStreamsPref.getInstance().setZAnalytics(true);
        }
    }

    /**
     * Any exception from removing the analytics user is swallowed, and the flag is still cleared
     * afterward. A failed removal therefore never blocks logout.
     */
    public static void unRegisterZAnalytics() {
        if (ZStreamsPref.getInstance().getZAnalytics()) {
            try {
                ZennonixUser.INSTANCE.removeUser(ZStreamsPref.getInstance().getUserEmailId());
            } catch (Exception ignore) {

            }
            ZStreamsPref.getInstance().setZAnalytics(false);
        }
    }

    /**
     * validateNFID and validateINSID return true when their stored ID is empty, so each branch
     * runs only for a missing value. A missing Google ID fetches the Firebase token
     * asynchronously. A missing installation ID goes through getPushNotification, which registers
     * once the ID arrives. With both IDs present, registerDevice runs only when the device is not
     * yet marked registered.
     */
    private static void initRegisterDevice() {
        if (validateNFID()) {
            // The token arrives later on a success listener, so registerDevice below can still see
            // an empty Google ID and return early. Registration then waits for a later call.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String deviceToken) {
                    FCMPref.getInstance().saveGoogleReferenceID(deviceToken);
                }
            });
        }
        if (validateINSID()) {
            getPushNotification();
        } else {
            // Prevents a second register request once a previous onComplete has stored the
            // registered flag.
            if (!onValidateRegistered()) {
                registerDevice();
            }
        }
    }

    private static boolean onValidateRegistered() {
        return FCMPref.getInstance().getRegisteredDevice();
    }

    private static boolean validateINSID() {
        return TextUtils2.isEmptyText(FCMPref.getInstance().getPushNotificationINSID());
    }

    private static boolean validateNFID() {
        return TextUtils2.isEmptyText(FCMPref.getInstance().getGoogleRegistrationID());
    }


    /**
     * Errors from the ID request are ignored. The INSID stays empty, so the next
     * initRegisterDevice call tries again.
     */
    protected static void getPushNotification() {
        ZStreamsAPI.getInstance().getPushNotificationID(new StreamsCallBack<String>() {
            @Override
            public void onVolleyException(VolleyError volleyError) {

            }

            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(String result) {
                FCMPref.getInstance().savePushNotificationINSID(result);
                // Registration is chained here so the register request is made only after the
                // installation ID has been saved.
                registerDevice();
            }
        });
    }

    /**
     * Sends nothing unless the IAM user is signed in and a Google registration ID is stored. The
     * registered flag is set only on onComplete, so a failed request leaves it false and lets
     * initRegisterDevice retry.
     */
    public static void registerDevice() {
        if (!IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).isUserSignedIn()) {
            Log.d("wows", "registerDevice() called user not registered");
            return;
        }
        if (TextUtils.isEmpty(FCMPref.getInstance().getGoogleRegistrationID())) {
            Log.d("wows", "registerDevice() google registrationid empty");
            return;
        }
        // 113: register request
        ZStreamsAPI.getInstance().onRegisterDeregister(113, new StreamsCallBack<Boolean>() {
            @Override
            public void onVolleyException(VolleyError volleyError) {

            }

            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(Boolean result) {
                FCMPref.getInstance().setRegisteredDevice(true);
            }
        });
    }

    /**
     * Offline it only shows the network toast and changes nothing. Online it clears FCM
     * preferences and the ins file first, then asks the IAM SDK to log out, and runs the full
     * local wipe only after the SDK reports success.
     */
    public static void onLogoutRelunch(final Activity activity) {
        if (NetworkUtil.isOnline()) {
            FCMPref.getInstance().deletePref();
            try {
                removeInisId();
            } catch (Exception ignore) {

            }
            getLogoutOAuth(activity, new LoginResultCallback() {
                @Override
                public void onSuccess() {
                    // The cleanup order here matches removeDetailsOnSessionCleared, with one
                    // difference: the sign-in screen is opened only after all stores are cleared.
                    NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
                    unRegisterZAnalytics();
                    FCMPref.getInstance().deletePref();
                    ZStreamsPref.getInstance().removeLoginUserPrefernce();
                    DataBaseManager.getInstance().deleteAllTable();
                    onRemoveCookies(StreamsApplication.getInstance());
                    NotificationLoader.removeNotification();
                    AppShortcutUtilKt.removeShortcut(StreamsApplication.getInstance());
                    if (Constants.isForceLogoutRequired) {
                        Constants.isForceLogoutRequired = false;
                    }
                    // Overwrites the stored user ID, email and display name with empty strings. An
                    // absent ID still routes to sign-in on the next launch.
                    ZStreamsPref.getInstance().savePreferences("", "", "");
                    // The dialog is null when logout did not come through onUnRegisterDevice; the
                    // try absorbs that case.
                    try {
                        barProgressDialog.dismiss();
                    } catch (Exception ignore) {

                    }
                    onSwitchToSignInActivity(activity);
                }

                @Override
                public void onFailure() {
                    if (barProgressDialog != null) barProgressDialog.dismiss();
                    // A failure while still online leaves the user on the current screen with no
                    // message. Only the offline case shows the snackbar.
                    if (!NetworkUtil.isOnline()) {
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.logout_failed, Snackbar.LENGTH_SHORT).setAction(activity.getString(R.string.action), null).show();
                    }
                }
            });
        } else {
            onNetworkError();
        }
    }

    /**
     * Any exception thrown while starting the IAM logout is swallowed, and then neither onSuccess
     * nor onFailure is called.
     */
    public static void getLogoutOAuth(Context context, final LoginResultCallback loginResultCallback) {
        try {
            IAMOAuth2SDK.getInstance(context).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    loginResultCallback.onSuccess();
                }

                @Override
                public void onLogoutFailed() {
                    loginResultCallback.onFailure();
                }
            });
        } catch (Exception ignore) {

        }
    }

    /**
     * Runs the same local wipe as a successful logout but makes no IAM logout or network call. The
     * sign-in screen opens only when one of the cleanup steps throws, which also skips every later
     * step.
     */
    public static void removeDetailsOnSessionCleared() {
        try {
            FCMPref.getInstance().deletePref();
            try {
                removeInisId();
            } catch (Exception ignore) {

            }
            NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
            LoginLoader.unRegisterZAnalytics();
            FCMPref.getInstance().deletePref();
            ZStreamsPref.getInstance().removeLoginUserPrefernce();
            DataBaseManager.getInstance().deleteAllTable();
            onRemoveCookies(StreamsApplication.getInstance());
            NotificationLoader.removeNotification();
            AppShortcutUtilKt.removeShortcut(StreamsApplication.getInstance());
            if (Constants.isForceLogoutRequired) {
                Constants.isForceLogoutRequired = false;
            }
            ZStreamsPref.getInstance().savePreferences("", "", "");
        } catch (Exception ignore) {
            LoginLoader.onSwitchToSignInActivity(StreamsApplication.getCurrentActivity());
        }
    }

    /**
     * The "other" flag in the DontDelete preferences chooses the scope. When it is true, all
     * cookies are removed and the flag is reset to false. When it is false, only session cookies
     * are removed, plus expired ones on the older API path.
     */
    public static void onRemoveCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        SharedPreferences localSharedPreferences = context.getSharedPreferences("DontDelete", 0);
        boolean isCookiesCreated;
        if (Build.VERSION.SDK_INT >= 21) {
            isCookiesCreated = localSharedPreferences.getBoolean("other", false);
            if (isCookiesCreated) {
                cookieManager.removeAllCookies(null);
                SharedPreferences.Editor editor = localSharedPreferences.edit();
                editor.putBoolean("other", false);
                // commit writes synchronously, so the reset flag is stored before the method
                // returns.
                editor.commit();
            } else {
                cookieManager.removeSessionCookies(null);
            }
        } else {
            // The legacy sync manager is created before the pre-API-21 cookie calls that follow.
            CookieSyncManager.createInstance(context);
            isCookiesCreated = localSharedPreferences.getBoolean("other", false);
            if (isCookiesCreated) {
                cookieManager.removeAllCookie();
                SharedPreferences.Editor editor = localSharedPreferences.edit();
                editor.putBoolean("other", false);
                editor.commit();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeExpiredCookie();
            }
        }
    }

    /**
     * Starts the splash screen with the given flags and finishes the caller. A null or finished
     * activity makes the calls throw, which is silently ignored.
     */
    public static void onSwitchToSignInActivity(Activity activity) {
        try {
            Intent localIntent = new Intent(activity, SplashScreenActivity.class);
            localIntent.setFlags(268468224);
            activity.startActivity(localIntent);
            activity.finish();
        } catch (Exception ignore) {
        }
    }

    /**
     * The first line of the file is read but not used. The delete runs in finally, so the file is
     * removed even when opening or reading it fails.
     */
    public static void removeInisId() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Streams/ins.txt";
        File pushId = new File(filePath);
        if (pushId.exists()) {
            BufferedReader bufferedMailReader = null;
            try {
                bufferedMailReader = new BufferedReader(new FileReader(pushId));
                bufferedMailReader.readLine();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    pushId.delete();
                    if (bufferedMailReader != null) {
                        bufferedMailReader.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The progress dialog is created before the branch, so every path below either dismisses it or
     * leaves it for onLogoutRelunch to dismiss.
     */
    public static void onUnRegisterDevice() {
        try {
            barProgressDialog = new ProgressDialog(StreamsApplication.getCurrentActivity());
            barProgressDialog.setMessage(StreamsApplication.getCurrentActivity().getString(R.string.logout_three_dot));
            barProgressDialog.setCancelable(false);
            barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            barProgressDialog.setIndeterminate(true);
            barProgressDialog.show();
        } catch (Exception ignore) {

        }

        // Without both IDs there is nothing registered server-side, so logout proceeds directly
        // without a deregister request.
        if (TextUtils2.isEmptyText(FCMPref.getInstance().getGoogleRegistrationID()) || TextUtils2.isEmptyText(FCMPref.getInstance().getPushNotificationINSID())) {
            onLogoutRelunch(StreamsApplication.getCurrentActivity());
        } else {
            // 115: deregister request
            ZStreamsAPI.getInstance().onRegisterDeregister(115, new StreamsCallBack<Boolean>() {

                @Override
                public void onVolleyException(VolleyError volleyError) {
                    try {
                        barProgressDialog.dismiss();
                    } catch (Exception ignore) {

                    }
                    // A timeout or a server problem still completes logout locally. A network
                    // problem only shows the offline toast. Any other error shows the
                    // logout-failed toast and keeps the session.
                    if (volleyError instanceof TimeoutError) {
                        LoginLoader.onLogoutRelunch(StreamsApplication.getCurrentActivity());
                    } else if (VolleyErrorHelper.isServerProblem(volleyError)) {
                        LoginLoader.onLogoutRelunch(StreamsApplication.getCurrentActivity());
                    } else if (VolleyErrorHelper.isNetworkProblem(volleyError)) {
                        LoginLoader.onNetworkError();
                    } else {
                        LoginLoader.onLogoutFailed();
                    }
                }

                @Override
                public void onException(ApiException exception) {
                    try {
                        barProgressDialog.dismiss();
                    } catch (Exception ignore) {

                    }
                    // An API exception while online still logs out, but one raised offline only
                    // shows the network toast.
                    if (!NetworkUtil.isOnline()) {
                        LoginLoader.onNetworkError();
                    } else {
                        LoginLoader.onLogoutRelunch(StreamsApplication.getCurrentActivity());
                    }
                }

                @Override
                public void onComplete(Boolean result) {
                    // Clearing the flag before logout means a later sign-in runs registerDevice
                    // again.
                    FCMPref.getInstance().setRegisteredDevice(false);
                    onLogoutRelunch(StreamsApplication.getCurrentActivity());
                }
            });
        }
    }

    public static void onNetworkError() {
        Toast.makeText(StreamsApplication.getInstance(), R.string.noInternet, 1).show();
    }

    private static void onLogoutFailed() {
        Toast.makeText(StreamsApplication.getInstance(), R.string.logout_failed, 1).show();
    }

    /**
     * Wipes local credentials and data, then opens the splash screen. Unlike logout, it neither
     * removes shortcuts nor blanks the stored user details, and it can run offline. It is used
     * when a group-member parse reports INVALID_TICKET.
     */
    public static void onRemoveCredentails(Activity activity) {
        FCMPref.getInstance().deletePref();
        try {
            removeInisId();
        } catch (Exception ignore) {

        }
        NotificationLoader.removeNotification();
        NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
        LoginLoader.unRegisterZAnalytics();
        FCMPref.getInstance().deletePref();
        ZStreamsPref.getInstance().removeLoginUserPrefernce();
        DataBaseManager.getInstance().deleteAllTable();
        onRemoveCookies(StreamsApplication.getInstance());
        onSwitchToSignInActivity(activity);
    }

    /**
     * context must be an Activity, because presentAccountChooser below casts it. Any other Context
     * throws ClassCastException after the push state has already been cleared.
     */
    public static void onLoginLaunch(final Context context, final LoginResultCallback loginResultCallback) {
        // Stale push IDs, the ins file and notifications are cleared before sign-in, so the new
        // account starts registration from scratch.
        FCMPref.getInstance().deletePref();
        try {
            removeInisId();
        } catch (Exception ignore) {

        }
        NotificationLoader.removeNotification();
        NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
        FCMPref.getInstance().deletePref();
        NotificationLoader.setBadge(StreamsApplication.getAppContext(), 0);
        // Only the FCM helper is asked to start Google registration here; the device itself is
        // registered later through onValidatePushNotification.
        FCMPref.getInstance().registerWithGoogle();
        ZStreamsPref.getInstance().setNotificationUpdateStatus(true);
        IAMOAuth2SDK iamoauth2SDK = IAMOAuth2SDK.getInstance(context);
        HashMap<String, String> extraParams;
        // The match is on the whole locale string, so a locale such as "zh_CN" or "zh_TW" selects
        // the China flags and parameters.
        if (Locale.getDefault().toString().contains("zh")) {
            iamoauth2SDK.isCNSupported(true, true);
            extraParams = getChinaParams();
        } else {
            iamoauth2SDK.isCNSupported(false, false);
            extraParams = getParams();
        }

        // onTokenFetchInitiated hides the sign-in label only when the caller is
        // OnBoardingActivity. Success sets the FCM push flag before calling back. Failure calls
        // back first and then toasts the SDK's error description.
        IAMTokenCallback iamTokenCallback = new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                if (context instanceof OnBoardingActivity)
                    ((OnBoardingActivity) context).findViewById(R.id.sign_in_textview).setVisibility(View.GONE);
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                FCMIntentService.isPush = true;
                loginResultCallback.onSuccess();
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                loginResultCallback.onFailure();
                Toast.makeText(context, iamErrorCodes.getDescription(), 0).show();
            }
        };

        iamoauth2SDK.presentAccountChooser(((Activity) (context)), iamTokenCallback, extraParams);
    }


    // get all data from server
    public void getApplicationData(Activity activity) {
        if (NetworkUtil.isOnline()) {
            // String.replace substitutes every "zoho" in the transformed URL. For a returned value
            // of "zoho.com", the three results are "jproxy.zoho.com", "mail.zoho.com" and
            // "contacts.zoho.com".
            String tempURL = IAMOAuth2SDK.getInstance(activity).transformURL("zoho.com");
            Constants.jproxy_url = tempURL.replace("zoho", "jproxy.zoho");
            Constants.mail_url = tempURL.replace("zoho", "mail.zoho");
            Constants.contacts_url = tempURL.replace("zoho", "contacts.zoho");
            Log.d("accesss", Constants.jproxy_url + "  " + Constants.mail_url + "   " + Constants.contacts_url);
            // The group-member load is subscribed only after the home-data zip emits. It reads the
            // groups order from preferences at that moment, so it sees groups parsed during the
            // zip.
            Disposable disp = getHomeDataZip().subscribe(s -> {
                        Disposable memberDisp = getGroupMembersZip(ZStreamsPref.getInstance().getGroupsOrder()).subscribe(
                                s1 -> {
                                    Debug.print(s1);
                                }, e -> {
                                    Debug.print(e.getMessage());
                                });
                        // Both subscriptions are held only by local Disposable variables, which
                        // are just printed, so nothing here cancels the requests when the screen
                        // changes.
                        Debug.print(memberDisp.toString());
                    }
                    , e -> {
                        Debug.print(e.getMessage());
                    });
            // Launch
            onSwitchToMainActivity(activity);
            // Navigation is not delayed until the zip finishes, so the next screen can open while
            // data is still loading.
            Debug.print(disp.toString());
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * These fields are reassigned on each getHomeDataZip call. Only one of the two user-sync
     * fields is set per call, because setOtherObservables chooses between them.
     */
    Observable<Response<String>> getProjectsObservable;
    Observable<Response<String>> getBooksObservable;
    Observable<Response<String>> getCollectionObservable;
    Observable<Response<String>> syncContactsObservable;
    Observable<Response<String>> getUsersObservable;
    Observable<Response<String>> syncLastModifiedUsersObservable;
    Observable<Response<String>> syncGroupsObservable;
    Observable<Response<String>> getAccountId;

    /**
     * Builds the request observables, then zips them. The zipper runs once each source has
     * emitted, and any source error goes to the subscriber's error handler instead. The returned
     * string is always empty; results reach callers only through the parsers' side effects on
     * local storage.
     */
    public Observable<String> getHomeDataZip() {

        getProjectsObservable = ZStreamsAPI.getInstance().getProjectsForTasks();
        getBooksObservable = ZStreamsAPI.getInstance().getBooksForNotes();
        getAccountId = ZStreamsAPI.getInstance().getAccountId();
        Log.v("getAccountIDObservable", "accountId xxx........" + getAccountId);
        getCollectionObservable = ZStreamsAPI.getInstance().getBookMarkCollections();
        Log.v("getCollectionObservable", "getCollectionObservable" + getCollectionObservable);

        // setOtherObservables must run before this choice, since it assigns both
        // syncGroupsObservable and whichever user-sync field is picked here.
        if (setOtherObservables() == 0) {
            getUsersObservable = syncContactsObservable;
        } else {
            getUsersObservable = syncLastModifiedUsersObservable;
        }
        // The lambda parameters follow the source order: books, projects, users, groups, account,
        // collections.
        return Observable.zip(getBooksObservable, getProjectsObservable, getUsersObservable, syncGroupsObservable, getAccountId, getCollectionObservable, (books, projects, contactUsers, groupsResponse, account, collections) -> {
            // With any status other than 200 for groups, none of the six bodies is parsed, and the
            // zip still emits its empty string.
            if (groupsResponse.code() == 200) {
                // A non-array groups body throws here, inside the zip function, and surfaces as an
                // error to the subscriber.
                JSONArray jsonArrayGroups = new JSONArray(groupsResponse.body());
                // The other parsers run only from the groups onComplete callback, so groups are
                // parsed before books, projects, contacts, collections and account data.
                JsonParser.getInstance().parseListGroups(jsonArrayGroups, new StreamsCallBack<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> result) {
                        Log.d("Parsing", "total response" + account.body());
                        try {
                            // All five parsers share one try block, so one unparsable body stops
                            // the parsers after it and the failure is silently dropped.
                            JsonParser.getInstance().parseNoteBooks(new JSONArray(books.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "notes is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                }

                                @Override
                                public void onException(ApiException exception) {

                                }
                            });
                            JsonParser.getInstance().parseTaskProjects(new JSONArray(projects.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "task is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    Log.v("Error on parsing", "API Exception");
                                }
                            });
                            ContactLoader.parseOrgContacts(new JSONObject(contactUsers.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "ContactUsers is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {

                                }

                                @Override
                                public void onException(ApiException exception) {
                                    Log.v("Error on parsing", "API Exception");
                                }
                            });
                            JsonParser.getInstance().parseBookMarkCollections(new JSONObject(collections.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "task is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                    Log.v("Error on parsing", "VolleyError");
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    Log.v("Error on parsing", "API Exception");
                                }
                            });
                            JsonParser.getInstance().parseAccountId(new JSONArray(account.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "parseAccountId is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                    Log.v("Parsing", "parseAccountId is error");
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    Log.v("Parsing", "parseAccountId is exception");
                                }
                            });
                            JsonParser.getInstance().parseBookMarkCollections(new JSONObject(collections.body()), new StreamsCallBack<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> result) {
                                    Log.v("Parsing", "task is completed");
                                }

                                @Override
                                public void onVolleyException(VolleyError volleyError) {
                                    Log.v("Error on parsing", "VolleyError");
                                }

                                @Override
                                public void onException(ApiException exception) {
                                    Log.v("Error on parsing", "API Exception");
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onVolleyException(VolleyError volleyError) {
                        Log.v("Parsing", "parseAccountId is completed :::::: " + volleyError.getMessage());
                    }

                    @Override
                    public void onException(ApiException exception) {
                        Log.v("Parsing", "parseAccountId is completed :::::: " + exception);
                    }
                });
            }
            return "";
        });
    }

    /**
     * Requests are built in the same order as the split CSV, so responses[i] always belongs to
     * groupsList.get(i). With "a,b", responses[0] is parsed for group "a" and responses[1] for
     * group "b".
     */
    public Observable<String> getGroupMembersZip(String groupsOrder) {
        List<Observable<String>> getGroupMembersList = new ArrayList<>();
        ArrayList<String> groupsList = MailUtils.splitCsv(groupsOrder);
        Debug.print("list size ==> " + groupsList);
        for (String groupId : groupsList)
            getGroupMembersList.add(GroupsLoader.getGroupMembersAPINew(groupId));
        // RxJava's zip over an empty list completes without emitting, so with no stored groups the
        // success value is never produced.
        return Observable.zip(getGroupMembersList, responses -> {
            for (int i = 0; i < responses.length; i++) {
                // Each response is turned into text with toString and re-parsed as a JSON object.
                // A body that is not an object throws and ends the zip with an error.
                JSONObject jsonObject = new JSONObject(responses[i].toString());
                JsonParser.getInstance().parseGroupMembers(groupsList.get(i), jsonObject, new StreamsCallBack<ArrayList<String>>() {
                    @Override
                    public void onVolleyException(VolleyError volleyError) {
                    }

                    @Override
                    public void onException(ApiException exception) {
                        // An INVALID_TICKET error code wipes local credentials and returns to the
                        // splash screen from inside the parse loop. Any other error code is
                        // ignored.
                        if (exception.getErrorCode().equalsIgnoreCase("INVALID_TICKET")) {
                            LoginLoader.onRemoveCredentails(StreamsApplication.getCurrentActivity());
                        }
                    }

                    @Override
                    public void onComplete(ArrayList<String> result) {
                        Debug.print("SUCCESS ==> " + result);
                    }
                });
            }
            return "success";
        });
    }

    /**
     * Copies the IAM user's ZUID, email and display name into preferences. The ZUID saved here is
     * what onSwitchToMainActivity later checks.
     */
    public void setUserDetails(UserData user) {
        String zUser = user.getZuid();
        String mailId = user.getEmail();
        String zDisplayName = user.getDisplayName();
        ZStreamsPref.getInstance().savePreferences(zUser, mailId, zDisplayName);
    }

    // Returns 0 when a full contact sync was set up, 1 when only modified users are synced
    private int setOtherObservables() {
        int syncType = 1;
        // A count of zero or less, as on the first sign-in, means no contacts are cached locally,
        // so a full contact sync is set up. Otherwise only users modified since the last sync are
        // fetched.
        if (ContactLoader.getCount() <= 0) {
            // The timings measure only the creation of the observable, not the network request,
            // which starts when the zip subscribes.
            long startTime = Calendar.getInstance().getTimeInMillis();
            syncContactsObservable = ContactLoader.syncContactsNew(true);
            long endTime = Calendar.getInstance().getTimeInMillis();
            Log.v("getHomeDataZip", "syncContactsNew Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + startTime + ") = " + (endTime - startTime) + "mins");
            syncType = 0;
        } else {
            long startTime = Calendar.getInstance().getTimeInMillis();
            syncLastModifiedUsersObservable = ContactLoader.syncLastModifiedUsersNew();
            long endTime = Calendar.getInstance().getTimeInMillis();
            Log.v("getHomeDataZip", "syncLastModifiedUsersObservable Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + startTime + ") = " + (endTime - startTime) + "mins");
        }
        // The groups observable is assigned on both paths, so the zip in getHomeDataZip always has
        // a groups source.
        syncGroupsObservable = GroupsLoader.syncGroupsNew();
        return syncType;
    }

    /**
     * The deep-link setting is requested asynchronously and saved whenever it answers. Navigation
     * below does not wait for it.
     */
    protected void onSwitchToMainActivity(Activity activity) {
        ZStreamsAPI.getInstance().onDeepLinkEnable(new StreamsCallBack<Boolean>() {
            @Override
            public void onVolleyException(VolleyError volleyError) {

            }

            @Override
            public void onException(ApiException exception) {

            }

            @Override
            public void onComplete(Boolean result) {
                ZStreamsPref.getInstance().setDeepLinking(result);
            }
        });
        Intent nextScreenIntent=null;
        // A stored ZUID counts as signed in: onboarding is marked done, isFirstRun is cleared in
        // the PREFERENCE file, and the main screen opens.
        if ((ZStreamsPref.getInstance().getZuid() != null)) {
            ZStreamsPref.getInstance().setOnBoarding(true);
            fromActivity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isFirstRun", false)
                    .apply();
            nextScreenIntent = new Intent(fromActivity, MainActivity.class);
        } else if (!ZStreamsPref.getInstance().getOnBoarding()) {
            // With no ZUID and onboarding not yet done, KitKat and newer devices get
            // OnBoardingActivity, and older ones get HelpScreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                nextScreenIntent = new Intent(fromActivity, OnBoardingActivity.class);
            else
                nextScreenIntent = new Intent(fromActivity, HelpScreen.class);
        } else {
            // With no ZUID after onboarding, logout runs instead. No intent is built, so this
            // method neither starts nor finishes a screen in that case.
            LoginLoader.onLogoutRelunch(activity);
        }
        if(nextScreenIntent!=null) {
            fromActivity.startActivity(nextScreenIntent);
            fromActivity.finish();
        }
    }

    /**
     * Extra parameters for presentAccountChooser outside Chinese locales. Every listed flag is set
     * to "true".
     */
    private static HashMap<String, String> getParams() {
        HashMap<String, String> iamParams = new HashMap<>();
        iamParams.put("hideyahoosignin", "true");
        iamParams.put("hidefbconnect", "true");
        iamParams.put("hidelinkedin", "true");
        iamParams.put("hidetwitter", "true");
        iamParams.put("hideazure", "true");
        iamParams.put("hideapple", "true");
        iamParams.put("hide_gsignup", "true");
        iamParams.put("hidegooglesignin", "true");
        return iamParams;
    }

    /**
     * Extra parameters for Chinese locales, paired with isCNSupported(true, true). Every listed
     * flag is set to "false".
     */
    private static HashMap<String, String> getChinaParams() {
        HashMap<String, String> iamParams = new HashMap<>();
        iamParams.put("hideweibo", "false");
        iamParams.put("hidebaidu", "false");
        iamParams.put("hidedouban", "false");
        iamParams.put("hideqq", "false");
        iamParams.put("hidewechat", "false");
        return iamParams;
    }


    /**
     * Outcome callback used by getLogoutOAuth and onLoginLaunch. Exactly one method is called per
     * completed attempt, and neither is called when starting the IAM logout throws.
     */
    public interface LoginResultCallback {
        void onSuccess();

        void onFailure();
    }

}
