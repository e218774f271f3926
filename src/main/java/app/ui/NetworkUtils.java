package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zoho.mail.streams.StreamsApplication;

import java.util.ArrayList;

/**
 * Answers whether the device has a usable network, asking the ConnectivityManager on every call.
 * isConnected and connected hold the answer of the latest call, for code that reads the last known
 * state without asking again.
 */
public class NetworkUtils {

    public static volatile boolean isConnected = false;
    public static volatile boolean connected = false;

    /** True when the active network has internet capability. Without a context this is false. */
    private static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            result = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isConnected = result;
        connected = result;
        return result;
    }

    /** The same check against the application context. */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(StreamsApplication.getInstance());
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /** Whether a list showing an error should offer a retry (true) or the offline message. */
    public static boolean getNetworkState() {
        return isNetworkAvailable();
    }

    /** The items an invitee list shows before anything is typed: none. */
    public static <T> ArrayList<T> getDefaultItems() {
        return new ArrayList<>();
    }
}
