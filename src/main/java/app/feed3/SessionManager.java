/*
 * Manages the signed-in session: the startup data sync, push registration, moving old preferences
 * into EncryptedPrefs, and teardown on sign-out or on an invalid ticket. initializeSession sets
 * the service URLs and subscribes to buildRequestChain, which zips six requests and hands their
 * responses to parseAccountDetails and then to AccountSyncCallback; each emission then goes to
 * loadAccountMetadata, which fetches and parses the members of each stored group. signOutUser
 * (after a successful logout) and resetSessionAndRestart clear push and encrypted preferences,
 * database tables, cookies and the analytics user, and then restart at the splash screen;
 * clearSessionData clears the same stores but restarts only if a step throws. The static
 * preferences field is replaced by the constructor and by restoreSession, and progressDialog is
 * created by signOutAll and dismissed in the logout callbacks.
 */
package app.feed3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import io.reactivex.Observable;
import retrofit2.Response;

import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.OnBoardingActivity;
import com.zoho.mail.streams.activity.SplashScreenActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.shortcut.AppShortcutUtilKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.ui.AppConfig;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.ResponseParser;
import app.response.StreamsApi2;
import app.response.StreamsException;

import zennonix.ZennonixUser;
import app.store.StreamDatabaseHelper;
import streams.preference.EncryptedPrefs;
import streams.preference.PushRegistry;
import streams.preference.StreamsPrefs;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;

public class SessionManager {

    private final Activity activity;
    private final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Static, and replaced by every constructor call and by restoreSession, so the static helpers
     * read whichever StreamsPrefs was created last; isPreferencesCleared and saveUserPreferences
     * throw NullPointerException if neither has run yet.
     */
    private static StreamsPrefs preferences;
    /**
     * Per-instance request slots filled by buildRequestChain; selectRequest fills only one of
     * zeroCountRequest and nonZeroRequest, and selectedRequest then points to that one.
     */
    Observable<Response<String>> tasksRequest;
    Observable<Response<String>> nonZeroRequest;
    Observable<Response<String>> notesRequest;
    Observable<Response<String>> contactsRequest;
    Observable<Response<String>> zeroCountRequest;
    Observable<Response<String>> accountIdRequest;
    Observable<Response<String>> orgRequest;
    Observable<Response<String>> selectedRequest;
    /**
     * Shared sign-out spinner: signOutAll creates it and the logout and unregister callbacks
     * dismiss it, each dismissal wrapped in try because the field is null when signOutUser is
     * reached by another path.
     */
    private static ProgressDialog progressDialog;

    public SessionManager(Activity context){
        activity = context;
        // The store is bound to the application context, not to the activity passed in.
        preferences = new StreamsPrefs(context.getApplicationContext());
    }

    /**
     *  @Functionality Initiates the SignOut operation of the User
     */
    public static void signOutUser(final Activity activity) {

        // Without a network no SDK logout is attempted and only a toast is shown. With a network,
        // push preferences and the install file are cleared before logout, so they are gone even
        // if the logout then fails.
        if (NetworkUtils.isNetworkAvailable()) {
            PushRegistry.getInstance().clearPreferences();
            try {
                // Errors from the install file are swallowed so that they never stop the logout.
                removeInsFile();
            } catch (Exception e) {
            }
            logoutAndRemoveUser(activity, new LogoutListener() {
                @Override
                public void onLogoutSuccess2() {
                    NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(),0);
                    // clearAnalyticsUser reads the analytics flag from EncryptedPrefs, so it must
                    // run before EncryptedPrefs is cleared two lines below.
                    clearAnalyticsUser();
                    PushRegistry.getInstance().clearPreferences();
                    EncryptedPrefs.instance.clear();
                    StreamDatabaseHelper.getInstance().clearAllTables();
                    clearCookies(StreamsApplication.getInstance());
                    NotificationUtils.clearAllNotifications();
                    AppShortcutUtilKt.removeShortcut(StreamsApplication.getInstance());
                    if (AppConfig.featureEnabled) {
                        AppConfig.featureEnabled = false;
                    }
                    try {
                        // Only signOutAll sets the dialog; on other paths it is null and the
                        // caught exception skips the dismiss.
                        getProgressDialog().dismiss();
                    } catch (Exception e) {

                    }
                    restartToSplash(activity);
                }

                @Override
                public void onLogoutFailed2() {
                    try {
                        getProgressDialog().dismiss();
                    } catch (Exception e) {
                    }
                    // A message appears only when the network has dropped; a logout that fails
                    // while the network is up shows nothing.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.logout_failed, Snackbar.LENGTH_SHORT)
                                .setAction(activity.getString(R.string.action), null).show();
                    }

                }
            });
        } else {
            showNoInternet();
        }
    }


    public static void showNoInternet() {
        ToastHelper.makeToastFromResource(StreamsApplication.getInstance(), R.string.noInternet, Toast.LENGTH_LONG).show();

    }


    /**
     * Bridges the SDK's logout callbacks to callers: logoutAndRemoveUser forwards each SDK result
     * to the matching method here.
     */
    public interface LogoutListener {
        void onLogoutSuccess2();

        void onLogoutFailed2();
    }

    /**
     * If the other flag in the DontDelete preferences is true, all cookies are removed once and
     * the flag is reset; otherwise only session cookies are removed, so persistent cookies
     * survive.
     */
    public static void clearCookies(Context applicationContext) {
        CookieManager cookieManager = CookieManager.getInstance();
        SharedPreferences prefs = applicationContext.getSharedPreferences("DontDelete",
                Context.MODE_PRIVATE);
        if (prefs.getBoolean("other", false)) {
            cookieManager.removeAllCookies(null);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("other", false);
            // commit writes synchronously, so the reset flag is stored before this method returns.
            editor.commit();
        } else {
            cookieManager.removeSessionCookies(null);
        }
    }

    /**
     * Called by InvalidTicketCallback. It does the same cleanup as a successful logout without
     * calling the SDK logout, removing the shortcut or resetting featureEnabled, then restarts at
     * the splash screen; clearAnalyticsUser again runs before EncryptedPrefs is cleared.
     */
    public static void resetSessionAndRestart(Activity activity) {
        PushRegistry.getInstance().clearPreferences();
        try {
            removeInsFile();
        } catch (Exception e) {
        }
        NotificationUtils.clearAllNotifications();
        NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(),0);
        clearAnalyticsUser();
        PushRegistry.getInstance().clearPreferences();
        EncryptedPrefs.instance.clear();
        StreamDatabaseHelper.getInstance().clearAllTables();
        clearCookies(StreamsApplication.getInstance());
        restartToSplash(activity);
    }


    public static void restartToSplash(Activity activity) {

        try{
            // A null activity throws while the Intent is built inside this try, so the failure is
            // only logged.
            Intent intent = new Intent(activity, SplashScreenActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so back navigation
            // cannot return to screens of the ended session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }catch(Exception e) {
            Logger2.INSTANCE.logDebug("flag set", "flag set exception" + e,null);
        }

    }

    /**
     * Registers the device for push only when a user is signed in and a push token is stored,
     * passing 113 where signOutAll passes 115. Success marks the device as registered; a failure
     * leaves the flag false, so registerPushToken tries again the next time it runs.
     */
    public static void refreshSignInStatus() {
        if (!IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).isUserSignedIn())
            return;

        if (TextUtils.isEmpty(PushRegistry.getInstance().getGoogleRegId())) return;

        StreamsApi2.getInstance().registerDevice(113, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(StreamsException exception) {
            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onSuccess(Boolean response) {
                PushRegistry.getInstance().setDeviceRegistered(true);
            }
        });
    }

    public static void initialize() {
        // The analytics flag is set first, then push setup starts; the token and id fetches finish
        // later in their callbacks.
        ensureFirstRunFlag();
        registerPushToken();
    }

    /**
     * The token fetch and the id fetch run independently. If the id is missing, fetchAccountData
     * gets it and then calls refreshSignInStatus, which returns at once if the token has not
     * arrived yet.
     */
    private static void registerPushToken() {
        boolean isPushTokenAvailable = !isTokenMissing();
        boolean isAccountIdAvailable = !isAccountIdMissing();

        if (!isPushTokenAvailable) {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            PushRegistry.getInstance().setGoogleRegId(token);
                        }
                    });
        }

        if (!isAccountIdAvailable) {
            fetchAccountData();
        } else {
            // With an id already present, registration is retried only while the device is not yet
            // marked as registered.
            if (!isAccountSetUp()) {
                refreshSignInStatus();
            }
        }
    }

    /**
     * Turns the zanyatics flag on if it is off; clearAnalyticsUser acts only while this flag is
     * set.
     */
    private static void ensureFirstRunFlag() {
        EncryptedPrefs preferences = EncryptedPrefs.instance;
        if (!preferences.isZanyatics()) {
            preferences.setZanyatics(true);
        }
    }

    /**
     * Moves settings from the old StreamsPrefs store into EncryptedPrefs for a signed-in user,
     * with the revamp config recording whether the move is done; a signed-out user is sent to the
     * splash screen instead.
     */
    public static void restoreSession() {
        preferences = new StreamsPrefs(StreamsApplication.getAppContext());
        IAMOAuth2SDK iamoAuth2SDK = SSOManager.INSTANCE.getSdk();
        UserData currentUser = iamoAuth2SDK.getCurrentUser();
        boolean isUserSignedIn = iamoAuth2SDK.isUserSignedIn();
        EncryptedPrefs newPreferences = EncryptedPrefs.instance;
        String oldRevamp = newPreferences.getRevampConfig();

        if (isUserSignedIn) {
            // Runs only while the revamp config is empty or "false", and is skipped when there is
            // no current user. For example, with config "false", every old key is copied and the
            // store is cleared, so isPreferencesCleared returns true and the config becomes
            // "true"; if any key remains, it stays "false" and the next call tries again.
            if (currentUser != null && ("".equals(oldRevamp) || "false".equals(oldRevamp))) {
                saveUserPreferences();
                if (isPreferencesCleared()) {
                    newPreferences.setRevampConfig("true");
                } else {
                    newPreferences.setRevampConfig("false");
                }
            }
        }else{
            restartToSplash(StreamsApplication.getCurrentActivity());
        }
    }

    /**
     * True only when none of the eighteen listed keys is left in the old store; a single remaining
     * key makes it false.
     */
    public static boolean isPreferencesCleared() {
        return !preferences.hasKey("threshold") &&
                !preferences.hasKey("accountId") &&
                !preferences.hasKey("groups_order_note") &&
                !preferences.hasKey("groups_order_task") &&
                !preferences.hasKey("groups_order_bookmark") &&
                !preferences.hasKey("groups_order") &&
                !preferences.hasKey("streams_nav_state") &&
                !preferences.hasKey("notification_status") &&
                !preferences.hasKey("is_first_access_permission") &&
                !preferences.hasKey("zanyatics") &&
                !preferences.hasKey("on_boarding") &&
                !preferences.hasKey("DATE_FORMAT") &&
                !preferences.hasKey("device_permission") &&
                !preferences.hasKey("deeplink_active") &&
                !preferences.hasKey("resumeTime") &&
                !preferences.hasKey("fullName") &&
                !preferences.hasKey("emailId") &&
                !preferences.hasKey("zuid");
    }

    /**
     * Copies fifteen settings from the old store into EncryptedPrefs. fullName, emailId and zuid
     * are not copied, so the clearAll at the end drops them.
     */
    public static void saveUserPreferences() {

        int old = preferences.getThreshold();
        EncryptedPrefs pref = EncryptedPrefs.instance;
        pref.setThreshold(old);

        pref.saveAccountId(preferences.getAccountId());

        pref.setGroupsOrderNote(preferences.getGroupsOrderNote());

        pref.setGroupsOrderTask(preferences.getGroupsOrderTask());

        pref.setGroupsOrderBookmark(preferences.getGroupsOrderBookmark());

        pref.setGroupsOrder(preferences.getGroupsOrder());

        pref.setStreamsNavState(preferences.getStreamsNavState());

        pref.setNotificationStatus(preferences.getNotificationStatus());

        pref.setFirstAccessPermission(preferences.getFirstAccessPermission());

        pref.setZanyatics(preferences.isZanyatics());

        pref.setOnBoarding(preferences.isOnBoarding());

        pref.setDateFormat(preferences.getDateFormat());

        pref.setDevicePermission(preferences.isDevicePermission());

        pref.setDeeplinkActive(preferences.isDeeplinkActive());

        pref.setResumeTime(preferences.getResumeTime());

        // Clearing comes last, so an exception while copying leaves the old values in place for a
        // later attempt.
        preferences.clearAll();
    }

    /**
     * Clears the same stores as a successful logout but does not log out of the SDK and does not
     * restart on success. Only when a step throws does it log and restart at the splash screen,
     * and the steps after the failing one are then skipped.
     */
    public static void clearSessionData() {
        try {
            PushRegistry.getInstance().clearPreferences();
            try {
                removeInsFile();
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("removeid", "remove it" + e,null);
            }
            NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(),0);
            clearAnalyticsUser();
            PushRegistry.getInstance().clearPreferences();
            EncryptedPrefs.instance.clear();

            StreamDatabaseHelper.getInstance().clearAllTables();

            clearCookies(StreamsApplication.getInstance());
            NotificationUtils.clearAllNotifications();
            AppShortcutUtilKt.removeShortcut(StreamsApplication.getInstance());

            if (AppConfig.featureEnabled) {
                AppConfig.featureEnabled = false;
            }
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("remove id", "remove it" + e,null);
            restartToSplash(StreamsApplication.getCurrentActivity());
        }
    }

    /**
     * Deletes Streams/ins.txt under external storage if it exists. The line it reads is discarded,
     * and the delete sits in finally, so it runs even when opening or reading the file fails.
     */
    public static void removeInsFile() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Streams/ins.txt";
        File file = new File(path);
        if (file.exists()) {
            BufferedReader buf = null;
            try {
                buf = new BufferedReader(new FileReader(file));
                buf.readLine();
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("removeinsid exception", "exception" + e,null);
            } finally {
                file.delete();
                try {
                    if (buf != null)
                        buf.close();
                } catch (IOException ioe) {
                    Logger2.INSTANCE.logDebug("remove id exception", "removeinsid exception" + ioe,null);

                }
            }
        }

    }

    /**
     * Acts only while the zanyatics flag is set: it removes the current user's email from the
     * analytics user store, ignores any failure, and then clears the flag so a second call does
     * nothing.
     */
    public static void clearAnalyticsUser() {
        if (EncryptedPrefs.instance.isZanyatics()) {
            try {

                ZennonixUser instance = ZennonixUser.INSTANCE;
                String email1 = SSOManager.INSTANCE.getCurrentUser().getEmail();
                instance.removeUser(email1);
            } catch (Exception e){}
            EncryptedPrefs.instance.setZanyatics(false);
        }
    }

    /**
     * Returns 0 and builds a full contacts request in zeroCountRequest when ContactStore reports
     * no contacts (count at most zero); otherwise it returns 1 and builds a modified-users request
     * in nonZeroRequest. orgRequest is built on both paths.
     */
    private int selectRequest() {

        int count = ContactStore.getContactCount();

        int mode = 1;

        if (count <= 0) {
            Calendar cal = Calendar.getInstance();
            long timeInMillis = cal.getTimeInMillis();
            zeroCountRequest = ContactStore.getContactsRequest(true);
            cal = Calendar.getInstance();
            long timeInMillis1 = cal.getTimeInMillis();
            mode = 0;
        } else {
            Calendar cal = Calendar.getInstance();
            long timeInMillis = cal.getTimeInMillis();
            nonZeroRequest = ContactStore.getModifiedUsersRequest();
            cal = Calendar.getInstance();
            long timeInMillis1 = cal.getTimeInMillis();
        }

        orgRequest = GroupRepository.fetchGroupsRequest();

        return mode;
    }

    private void loadAccountMetadata(String accountJson) {
        // The stored groups order serves as the comma-separated list of group ids; the results and
        // errors of the subscription are discarded, so only the parsing done in requestEachAccount
        // has an effect.
        String completionMarker = EncryptedPrefs.instance.getGroupsOrder();
        Observable<String> request = buildAccountRequest(completionMarker);
        request.subscribe(
                response -> onLoadedNoop(response),
                error -> onErrorNoop(error)
        );
    }

    private static void onErrorNoop(Throwable e) {
    }

    private static void onLoadedNoop(String s) {
    }

    /**
     * Zips one group request per id, so the combined value is emitted only after every group has
     * responded, and an error in any of them errors the whole zip. For example, if splitCsv yields
     * two ids, requestEachAccount gets both responses in the same order as those ids.
     */
    public Observable<String> buildAccountRequest(String groupIds) {
        List<Observable<String>> requests = new ArrayList<>();
        ArrayList<String> ids = MailUtils.splitCsv(groupIds);

        for (String id : ids) {
            Observable<String> orgGroupRequest = GroupRepository.getGroupRequest(id);
            requests.add(orgGroupRequest);
        }

        Observable<String> zipped = Observable.zip(requests, objects -> requestEachAccount(ids, objects));


        return zipped;
    }

    /**
     * Pairs each zipped result with the id at the same index, which relies on zip keeping request
     * order. Each body is parsed as a JSON object; a malformed one throws JSONException, which
     * errors the stream before the later groups are parsed.
     */
    private String requestEachAccount(ArrayList<String> groupIds, Object[] objects) throws JSONException {
        int idx = 0;

        for (Object result : objects) {
            ResponseParser.getInstance().parseGroupMembers(groupIds.get(idx), new JSONObject(result.toString()), new InvalidTicketCallback(this));
            idx++;
        }
        return "success";
    }

    private static void onFailureNoop(Throwable e) {
    }

    /**
     * The argument order of Observable.zip sets the parameter positions in parseAccountDetails: notes,
     * tasks, selected contacts, org groups, account details, group collections.
     */
    public Observable<String> buildRequestChain() {

        // Slots and endpoints: tasksRequest fetches preferred categories, notesRequest fetches
        // group categories, contactsRequest fetches account details and accountIdRequest fetches
        // group collections.
        tasksRequest = StreamsApi2.getInstance().fetchPreferredCategories();
        notesRequest = StreamsApi2.getInstance().fetchGroupCategories();
        contactsRequest = StreamsApi2.getInstance().getAccountDetails();
        accountIdRequest = StreamsApi2.getInstance().fetchGroupCollections();

        // selectedRequest takes whichever contacts request selectRequest built for the current
        // contact count.
        int selection = selectRequest();
        if (selection == 0) {
            selectedRequest = zeroCountRequest;
        } else {
            selectedRequest = nonZeroRequest;
        }

        // The six sources map in order to t1 through t6. parseAccountDetails therefore receives
        // the account details as accountIdResponse and the group collections as bookmarkResponse,
        // and AccountSyncCallback keeps those names.
        Observable<String> result = Observable.zip(
                notesRequest,
                tasksRequest,
                selectedRequest,
                orgRequest,
                contactsRequest,
                accountIdRequest,
                (t1, t2, t3, t4, t5, t6) -> parseAccountDetails(t1, t2, t3, t4, t5, t6)
        );
        return result;
    }

    /**
     * Only a 200 from the org group request starts the parsing; any other code skips every parse,
     * and both cases return an empty string, so subscribers cannot tell them apart. A body that is
     * not a JSON array throws JSONException and errors the zipped stream.
     */
    private String parseAccountDetails(Response<String> noteResponse, Response<String> taskResponse, Response<String> contactResponse, Response<String> orgGroupResponse, Response<String> accountIdResponse, Response<String> bookmarkResponse) throws JSONException {

        int responseCode = orgGroupResponse.code();
        if (responseCode == 200) {
            ResponseParser.getInstance().parseGroupList(new JSONArray(orgGroupResponse.body()), new AccountSyncCallback(this, noteResponse, taskResponse, contactResponse, bookmarkResponse, accountIdResponse));
        }

        return "";
    }

    public void initializeSession(final Activity activity) {

        // Check for network connection
        if (NetworkUtils.isNetworkAvailable()) {

            // Fetch and set the transformed URL
            String transformedURL = IAMOAuth2SDK.getInstance(activity).transformURL("zoho.com");
            // Each service URL is built by string replacement on the transformed base URL, which
            // replaces every occurrence of the matched text; the download URL reuses the contacts
            // URL.
            AppConfig.jproxyUrl = transformedURL.replace("zoho", "jproxy.zoho");
            AppConfig.mailUrl = transformedURL.replace("zoho", "mail.zoho");
            AppConfig.contactsUrl = transformedURL.replace("zoho", "contacts.zoho");
            AppConfig.downloadUrl = AppConfig.contactsUrl;

            // Set user for analytics
            ZennonixUser.INSTANCE.setUser(SSOManager.INSTANCE.getCurrentUser().getEmail());
            AppShortcutUtilKt.createShortcut(StreamsApplication.getInstance());

            // openHomeScreen is called as soon as subscribe returns, without waiting for an
            // emission; each emitted value goes to loadAccountMetadata, and errors are dropped.
            buildRequestChain()
                    .subscribe(
                            response -> {
                                loadAccountMetadata(response);
                            },
                            error -> {
                                onFailureNoop(error);
                            }
                    );

            // Navigate to the home screen
            openHomeScreen(activity);

        } else {
            // Show Snackbar for no internet connection
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
    }

    private static boolean isTokenMissing() {
        return TextUtils2.isEmptyText(PushRegistry.getInstance().getGoogleRegId());
    }

    /**
     * The id checked here is the push notification id that fetchAccountData stores.
     */
    private static boolean isAccountIdMissing() {
        return TextUtils2.isEmptyText(PushRegistry.getInstance().getPushNotificationId());
    }

    /**
     * Fetches the install id, stores it as the push notification id and then tries device
     * registration; failures are only logged, so the next initialize fetches it again.
     */
    protected static void fetchAccountData() {
        StreamsApi2.getInstance().fetchInsId(new ApiCallback<String>() {
            @Override
            public void onFailure(StreamsException exception) {
                Logger2.INSTANCE.logDebug("volley exception", "api exception error" + exception,null);
            }

            @Override
            public void onError(VolleyError e) {
                Logger2.INSTANCE.logDebug("volley error", "exception error" + e,null);
            }

            @Override
            public void onSuccess(String accountId) {
                PushRegistry.getInstance().setPushNotificationId(accountId);
                refreshSignInStatus();
            }
        });
    }

    private static boolean isAccountSetUp() {
        return PushRegistry.getInstance().isDeviceRegistered();
    }

    /**
     * Starts the deep-link access check without waiting for its result, then picks a screen from
     * the current user. With a zuid, onboarding is marked done and MainActivity opens; without
     * one, OnBoardingActivity opens unless onboarding was already done, in which case the user is
     * signed out.
     */
    protected void openHomeScreen(Activity activity) {

        Intent i = null;

        StreamsApi2.getInstance().checkDeepLinkingAccess(new ApiCallback<Boolean>() {
            @Override
            public void onFailure(StreamsException exception) {

            }

            @Override
            public void onError(VolleyError e) {

            }

            @Override
            public void onSuccess(Boolean response) {
                EncryptedPrefs.instance.setDeeplinkActive(response);
            }
        });
        UserData zohoUser = SSOManager.INSTANCE.getCurrentUser();
        if (zohoUser.getZuid() != null) {

            EncryptedPrefs.instance.setOnBoarding(true);
            // isFirstRun goes into a plain SharedPreferences file named PREFERENCE, separate from
            // EncryptedPrefs.
            this.activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isFirstRun", false)
                    .apply();
            i = new Intent(this.activity, MainActivity.class);
        } else {
            if (!EncryptedPrefs.instance.isOnBoarding()) {
                i = new Intent(this.activity, OnBoardingActivity.class);
            } else {
                SessionManager.signOutUser(activity);
            }
        }
        // No intent is built on the sign-out path, so restarting is left to signOutUser; screens
        // start from this instance's activity, and the parameter is passed only to signOutUser.
        if(i!=null) {
            this.activity.startActivity(i);
            this.activity.finish();
        }

    }

    private static void showLogoutFailedToast() {
        ToastHelper.makeToastFromResource(StreamsApplication.getInstance(), R.string.logout_failed, Toast.LENGTH_LONG).show();
    }

    static void notifyLogoutFailure() {
       showLogoutFailedToast();
    }

    /**
     * Returns null until signOutAll has created the dialog.
     */
    static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Forwards the SDK's logout result to the listener; if the SDK call throws, the exception is
     * swallowed and neither listener method runs.
     */
    public static void logoutAndRemoveUser(Context context, final LogoutListener logoutListener) {
        try{
            IAMOAuth2SDK.getInstance(context).logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    logoutListener.onLogoutSuccess2();
                }

                @Override
                public void onLogoutFailed() {
                    logoutListener.onLogoutFailed2();
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Shows a spinner that cannot be cancelled; failing to show it is only logged and does not
     * stop the sign-out.
     */
    public static void signOutAll() {

        try {
            progressDialog = new ProgressDialog(StreamsApplication.getCurrentActivity());
            progressDialog.setMessage(StreamsApplication.getCurrentActivity().getString(R.string.logout_three_dot));
            progressDialog.setCancelable(false);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } catch(Exception e) {
            Logger2.INSTANCE.logDebug("signout", "Unregister device" + e,null);
        }

        // With both the push token and the id present, the device is unregistered with 115 before
        // signing out; with either one missing, it signs out directly.
        if (TextUtils2.isEmptyText(PushRegistry.getInstance().getGoogleRegId()) || TextUtils2.isEmptyText(PushRegistry.getInstance().getPushNotificationId())) {
            signOutUser(StreamsApplication.getCurrentActivity());
        } else {
            StreamsApi2.getInstance().registerDevice(115, new ApiCallback<Boolean>() {
                @Override
                public void onFailure(StreamsException exception) {
                    try {
                        getProgressDialog().dismiss();
                    } catch (Exception e) {
                    }
                    // An API failure while the network is up still signs out; without a network it
                    // stops and shows the no-internet toast.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNoInternet();
                    } else {
                        signOutUser(StreamsApplication.getCurrentActivity());
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    try {
                        getProgressDialog().dismiss();
                    } catch (Exception exc) {
                    }
                    // Errors of type TimeoutError sign out at once.
                    if (e instanceof TimeoutError) {
                        signOutUser(StreamsApplication.getCurrentActivity());
                        return;
                    }
                    // Trace: an expired session signs out and then still reaches the logout-failed
                    // toast; a no-internet error returns after its own toast; any other error
                    // shows only the logout-failed toast.
                    if (ErrorMessages.isSessionExpired(e)) {
                        signOutUser(StreamsApplication.getCurrentActivity());
                    } else if (ErrorMessages.isNoInternetError(e)) {
                        showNoInternet();
                        return;
                    }
                    notifyLogoutFailure();
                }

                @Override
                public void onSuccess(Boolean response) {
                    // Clearing the registered flag means registerPushToken will call
                    // refreshSignInStatus again after a later sign-in.
                    PushRegistry.getInstance().setDeviceRegistered(false);
                    signOutUser(StreamsApplication.getCurrentActivity());
                }
            });
        }
    }

    /**
     * Builds a new map on each call, so callers can change it without affecting others; all five
     * values are "false".
     */
    public static HashMap<String, String> getHiddenSocialMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("hideweibo", "false");
        params.put("hidebaidu", "false");
        params.put("hidedouban", "false");
        params.put("hideqq", "false");
        params.put("hidewechat", "false");
        return params;
    }

    /**
     * New single-entry map on each call, with hide_fs set to "true".
     */
    public static HashMap<String, String> getHideFsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("hide_fs", "true");
        return params;
    }
}
