package com.zoho.mail.streams.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Hands a push intent to FCMIntentService while holding a wake lock, which the service releases
 * with completeWakefulIntent once the notification is built.
 */
public class FcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(intent).setClass(context, FCMIntentService.class));
    }
}
