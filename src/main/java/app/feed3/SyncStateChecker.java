package app.feed3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.ui.NetworkUtils;

/**
 * What each call tells the server about the app (the User-Agent header), and whether a sync can
 * run now.
 */
public class SyncStateChecker {

    /**
     * "<app name>/<version> (Android <release>; <model>)".
     */
    public static String getUserAgent(Context context) {
        return context.getString(R.string.app_name) + "/" + getAppVersion(context)
                + " (Android " + getOsVersion() + "; " + Build.MODEL + ")";
    }

    public static String getAppVersion() {
        return getAppVersion(StreamsApplication.getInstance());
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True when the device is online, so a sync or a post can go out.
     */
    public static boolean check(Context context) {
        return NetworkUtils.isNetworkAvailable();
    }

    /**
     * Whether the module switched by key can sync now: it needs the network.
     */
    public static boolean isSyncAvailable(String key) {
        return NetworkUtils.isNetworkAvailable();
    }
}
