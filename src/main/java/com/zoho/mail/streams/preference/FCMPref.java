/*
 * Keeps push-notification registration state in its own SharedPreferences file, reached through a
 * process-wide instance that init must create before getInstance returns anything but null.
 * registerWithGoogle fetches the Firebase messaging token asynchronously and stores it through
 * saveGoogleReferenceID. The push ID, that token and a device-registered flag are read back by
 * their getters and wiped by removeGCM or deletePref. A separate registration ID is stored
 * together with the app version code, and getRegistrationId returns it only while that version
 * still matches. Every write uses commit, so the value is on disk before the call returns.
 */
package com.zoho.mail.streams.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the preference values for push notification registration.
 */
public class FCMPref {

    /**
     * Key under which storeRegistrationId saves the registration ID and from which
     * getRegistrationId reads it.
     */
    public static final String PROPERTY_REG_ID = "grand-ward-847";
    public static final String PROJECT_NUMBER = "YOUR_FCM_SENDER_ID";
    public static final String SENDER_ID = PROJECT_NUMBER;
    public static final String EXTRA_MESSAGE = "message";
    public static final String ZOHO_STREAMS_GCM_PREF_NAME = "Zoho_Streams_GCM_M_4_1";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static String googleRegistrationID;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static FCMPref instance = null;
    private SharedPreferences prefs;
    private static final String LOG_TAG = FCMPref.class.getName();
    private static final String DEVICE_REGISTERED = "device_registered";
    private CookieManager cookieManager;
    AtomicInteger msgId = new AtomicInteger();
    String regid;
    public Context mContext;

    /**
     * Mode 0 opens the file private to this app; the context is kept for the package-manager
     * lookup in getAppVersion.
     */
    public FCMPref(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences(ZOHO_STREAMS_GCM_PREF_NAME, 0);
    }

    /**
     * Only the first call creates the instance; later calls ignore the context they pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new FCMPref(context);
        }
    }

    public static FCMPref getInstance() {
        return instance;
    }

    public String getDeviceDetails() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public void savePushNotificationINSID(String pushNotificationID) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("PushNotificationID", pushNotificationID);
        sharedPreferenceEditor.commit();
    }

    public void saveGoogleReferenceID(String googleID) {
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putString("GoogleRegID", googleID);
        sharedPreferenceEditor.commit();
    }

    public String getPushNotificationINSID() {
        return prefs.getString("PushNotificationID", null);
    }

    public String getGoogleRegistrationID() {
        return prefs.getString("GoogleRegID", null);
    }

    /**
     * The token arrives later on the listener; if the fetch fails nothing is stored and any
     * earlier token stays.
     */
    public void registerWithGoogle() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                saveGoogleReferenceID(token);
            }
        });
    }

    /**
     * Returns an empty string when no ID is stored or when it was saved under another versionCode,
     * e.g. stored with 41 while the app now reports 42.
     */
    public String getRegistrationId() {
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(LOG_TAG, "Registration not found.");
            return "";
        }
        // An ID saved under a different app version is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            Log.i(LOG_TAG, "App version changed.");
            return new String();
        }
        return registrationId;
    }

    /**
     * A NameNotFoundException is rethrown unchecked, so callers get a RuntimeException rather than
     * a fallback value.
     */
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void sendRegistrationIdToBackend() {
    }

    /**
     * Writes the ID and the current versionCode in one commit, so getRegistrationId never sees one
     * without the other.
     */
    private void storeRegistrationId(String regId) {
        int appVersion = getAppVersion();
        Log.i(LOG_TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    public void deletePref() {
        prefs.edit().clear().commit();
    }

    /**
     * Removes both IDs and sets the registered flag to false in one commit, then writes null for
     * both IDs again through the shared instance, each with its own commit.
     */
    public void removeGCM(){
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();

        sharedPreferenceEditor.remove("PushNotificationID");
        sharedPreferenceEditor.remove("GoogleRegID");
        sharedPreferenceEditor.putBoolean(DEVICE_REGISTERED, false);
        sharedPreferenceEditor.commit();

        getInstance().savePushNotificationINSID(null);
        getInstance().saveGoogleReferenceID(null);
    }

    /**
     * Defaults to false when the flag was never written or after deletePref cleared the file.
     */
    public boolean getRegisteredDevice() {
        Log.d("super", "getRegisteredDevice() called" + prefs.getBoolean(DEVICE_REGISTERED, false));
        return prefs.getBoolean(DEVICE_REGISTERED, false);
    }

    public void setRegisteredDevice(boolean registered) {
        Log.d("super", "setRegisteredDevice() called with: registered = [" + registered + "]");
        SharedPreferences.Editor sharedPreferenceEditor = prefs.edit();
        sharedPreferenceEditor.putBoolean(DEVICE_REGISTERED, registered);
        sharedPreferenceEditor.commit();
    }
}
