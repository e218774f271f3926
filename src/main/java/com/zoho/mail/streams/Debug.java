package com.zoho.mail.streams;

import android.util.Log;

/**
 * Debug log line for the older screens: writes the message to the debug log under one tag.
 */
public class Debug {

    private static final String TAG = "Streams";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
