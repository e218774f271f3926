/*
 * Reads the integer NOTIFICATION_TYPE extra of each received broadcast, defaulting to -1, and only
 * for type 52 reads a Record parcelable from the Notification_bundle extra.
 */
package com.zoho.mail.streams.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.feed.Record;

public class NotifiyActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int bundleNotificationId = intent.getIntExtra("NOTIFICATION_TYPE", -1);
        switch (bundleNotificationId) {
            case 52: {
                Record record = intent.getParcelableExtra("Notification_bundle");
                break;
            }
        }
    }
}
