/*
 * Keeps one shared wake lock in a static field; its flags turn the screen on when acquired and
 * keep it on briefly after release.
 */
package com.zoho.mail.streams.locker;

import android.content.Context;
import android.os.PowerManager;

/**
 * Helper class to acquire and release a single wake lock.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // Releases any earlier lock first, so repeated acquire calls leave only the newest one
        // held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");

        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
