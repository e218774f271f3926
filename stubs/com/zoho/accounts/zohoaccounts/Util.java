// Stand-in for the sign-in SDK (com.zoho.accounts.zohoaccounts), which is not rebuilt: the helpers UserData and LogUtil use.
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;

public class Util {
    private Util() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Extra request headers of the SDK: none in the stand-in (callers add Authorization). */
    public static HashMap<String, String> getHeaderParam(Context context) {
        return new HashMap<>();
    }

    /** Every exception maps to general_error, carrying the exception as its trace. */
    public static IAMErrorCodes getErrorCode(Throwable ex) {
        IAMErrorCodes code = IAMErrorCodes.general_error;
        code.setTrace(ex);
        return code;
    }

    public static String getStorageDetails(Context context) {
        File dir = context.getFilesDir();
        return "total=" + dir.getTotalSpace() + " free=" + dir.getUsableSpace();
    }

    public static long availableMemory(Context context) {
        return context.getFilesDir().getUsableSpace();
    }

    /** The stand-in keeps no database. */
    public static boolean isDbEncrypted(Context context) {
        return false;
    }
}
