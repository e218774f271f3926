package app.response;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;

import app.ui.NetworkUtils;

/**
 * Turns a failed call (a Volley error or a StreamsException) into the text shown to the user:
 * getMessage for a toast or snackbar, getErrorMessage for the empty list that stands in its place.
 */
public class ErrorMessages {

    public static String getMessage(Object error, Context context) {
        if (isNoInternetError(error)) {
            return context.getString(R.string.noInternet);
        }
        if (isTimeout(error)) {
            return context.getString(R.string.timeout_error);
        }
        if (isSessionExpired(error)) {
            return context.getString(R.string.zstreams_session_expired);
        }
        if (isUnableToReach(error)) {
            return context.getString(R.string.unableToReach);
        }
        String detail = getDetail(error);
        return detail != null ? detail : context.getString(R.string.errorTryLater);
    }

    public static String getErrorMessage(Object error, Context context) {
        if (isNoInternetError(error)) {
            return context.getString(R.string.no_network_connection_info);
        }
        if (isTimeout(error)) {
            return context.getString(R.string.timeout_error);
        }
        if (isSessionExpired(error)) {
            return context.getString(R.string.zstreams_session_expired);
        }
        String detail = getDetail(error);
        return detail != null ? detail : context.getString(R.string.generic_server_down_info);
    }

    public static boolean isTimeout(Object error) {
        return error instanceof TimeoutError;
    }

    /**
     * No connection to make the call on: Volley could not connect, or the device is offline.
     */
    public static boolean isNoInternetError(Object error) {
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return true;
        }
        return error instanceof VolleyError && !NetworkUtils.isNetworkAvailable();
    }

    public static boolean isSessionExpired(Object error) {
        return error instanceof AuthFailureError || statusCode(error) == 401;
    }

    public static boolean isUnableToReach(Object error) {
        int status = statusCode(error);
        return status == 404 || status == 422;
    }

    private static int statusCode(Object error) {
        if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null) {
            return ((VolleyError) error).networkResponse.statusCode;
        }
        return 0;
    }

    /**
     * The server's own message, when the error carries one.
     */
    private static String getDetail(Object error) {
        if (error instanceof StreamsException) {
            String detail = ((StreamsException) error).getDetail();
            if (detail != null && !detail.isEmpty()) {
                return detail;
            }
        }
        return null;
    }
}
