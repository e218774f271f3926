package com.zoho.mail.streams.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;

import app.response.ErrorMessages;

/**
 * The older screens' name for turning a failed call into the text shown to the user (the current
 * screens call app.response.ErrorMessages, which this forwards to).
 */
public class VolleyErrorHelper {

    /** The text for a toast or snackbar. */
    public static String getMessage(Object error, Context context) {
        return ErrorMessages.getMessage(error, context);
    }

    /** The text shown in place of a list that could not be loaded. */
    public static String getMessageInfo(Object error, Context context) {
        return ErrorMessages.getErrorMessage(error, context);
    }

    public static boolean isTimeOutProblem(Object error) {
        return ErrorMessages.isTimeout(error);
    }

    public static boolean isNetworkProblem(Object error) {
        return ErrorMessages.isNoInternetError(error);
    }

    /** The server answered with an error status, or refused the credentials. */
    public static boolean isServerProblem(Object error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }
}
