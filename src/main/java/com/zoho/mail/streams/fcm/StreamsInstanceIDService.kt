/*
 * On a Firebase token refresh, the service saves the new instance ID token through FCMPref and
 * then calls LoginLoader to register the device.
 */
package com.zoho.mail.streams.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.zoho.mail.streams.loader.LoginLoader
import com.zoho.mail.streams.preference.FCMPref

class StreamsInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        // Any exception from reading the token or registering is printed and swallowed, so a
        // refresh never fails.
        try {
            val refreshedToken = FirebaseInstanceId.getInstance().token
            sendRegistrationToServer(refreshedToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun sendRegistrationToServer(token:String?) {
        // A null token is still saved before registerDevice runs.
        FCMPref.getInstance().saveGoogleReferenceID(token)
        LoginLoader.registerDevice()
    }
}
