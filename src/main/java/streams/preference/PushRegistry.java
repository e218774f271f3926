/*
 * Keeps push-notification registration state in its own private SharedPreferences file: the
 * Firebase messaging token, a push notification id and a registered flag. init creates one shared
 * instance, and getInstance returns it, or null until init has run. requestToken fetches the token
 * asynchronously and stores it through setGoogleRegId. Every write here uses commit.
 */
package streams.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.atomic.AtomicInteger;

import app.files.Logger2;

public class PushRegistry {

    private static PushRegistry instance;
    public Context context;
    private SharedPreferences prefs;

    AtomicInteger requestCounter = new AtomicInteger();



    public PushRegistry(Context mContext) {
        context = mContext;
        prefs = context.getSharedPreferences(
                "Zoho_Streams_GCM_M_4_1", Context.MODE_PRIVATE);
    }

    //ensuring single instance
    public static PushRegistry getInstance() {
        return instance;
    }

    public static void init(Context c) {
        // Only the first context passed is kept; later calls leave the existing instance as it is.
        if (instance == null) {
            instance = new PushRegistry(c);
        }
    }

    public void clearPreferences() {
        // Removes every key in this file, so afterwards both id getters return null and
        // isDeviceRegistered returns false.
        prefs.edit().clear().commit();
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + "_" + model;

    }

    public String getGoogleRegId() {
        return prefs.getString("GoogleRegID", null);
    }

    public String getPushNotificationId() {
        return prefs.getString("PushNotificationID", null);
    }

    public boolean isDeviceRegistered() {
        Logger2.INSTANCE.logDebug("super", "getRegisteredDevice() called" + prefs.getBoolean("device_registered", false), null);
        return prefs.getBoolean("device_registered", false);
    }


    public void requestToken() {
        // The listener runs later and only on success; on failure nothing is stored and the
        // previous token stays.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {

            @Override
            public void onSuccess(String token) {
                setGoogleRegId(token);
            }
        });
    }

    public void setGoogleRegId(String registrationID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GoogleRegID", registrationID);
        // commit writes synchronously before returning, so the value is persisted by the time this
        // method ends.
        editor.commit();
    }

    public void setPushNotificationId(String id) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PushNotificationID", id);
        edit.commit();
    }

    public void setDeviceRegistered(boolean registered) {
        Logger2.INSTANCE.logDebug("super", "setRegisteredDevice() called with: registered = [" + registered + "]", null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("device_registered", registered);
        editor.commit();
    }
}
