/*
 * Builds a JSON snapshot of device details and passes it, with a throwable, to the log callback
 * registered on IAMOAuth2SDKImpl. The caller picks one of two entry points. Without a context,
 * only build and OS fields are collected. With a context, the context-aware getLogs starts from
 * the basic snapshot and adds package and storage details. A JSONException stops collection at the
 * failing key, and whatever was added before it is still sent.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.os.Build
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject

object LogUtil {

    @JvmStatic
    fun sendLogs(ex: Throwable) {
        // When no callback is registered, the safe call skips the whole call, so the logs are
        // never gathered.
        IAMOAuth2SDKImpl.getIamLogCallback()?.onLogFetched(
            IAMLog(
                getLogs(),
                ex
            )
        )
    }

    @JvmStatic
    fun sendLogs(
        ex: Throwable,
        context: Context?
    ) {
        IAMOAuth2SDKImpl.getIamLogCallback()
            ?.onLogFetched(IAMLog(getLogs(context), ex))
    }

    private fun getLogs(): JSONObject {
        val deviceAttrs = JSONObject()
        try {
            // Model and brand are joined with no separator, so the result reads as one string.
            deviceAttrs.put("deviceModel", Build.MODEL + Build.BRAND)
            deviceAttrs.put("timestamp", System.currentTimeMillis())
            deviceAttrs.put("cpuArch", System.getProperty("os.arch"))
            // Arrays.toString writes the ABI array as a bracketed, comma-separated list.
            deviceAttrs.put("supportedCpu", Arrays.toString(Build.SUPPORTED_ABIS))
        } catch (e: JSONException) {
            // ignored, the log is sent with whatever could be collected
        }
        return deviceAttrs
    }

    private fun getLogs(context: Context?): JSONObject {
        val deviceAttrs = getLogs()
        // A null context sends only the four base keys.
        if (context != null) {
            try {
                deviceAttrs.put("packageName", context.packageName)
                deviceAttrs.put("storageInfo", Util.getStorageDetails(context))
                deviceAttrs.put("availableStorage", Util.availableMemory(context))
                // Keys after the first put that fails are left out.
                val res = Util.isDbEncrypted(context)
                deviceAttrs.put("is_db_encrypted", res)
            } catch (e: JSONException) {
                // ignored, the log is sent with whatever could be collected
            }
        }
        return deviceAttrs
    }
}
