/*
 * Gives every DeviceInfo.kt helper a member of one object; each member forwards its arguments
 * unchanged to the Context extension or top-level function of the same name in app.core.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import app.device.Orientation
import com.zoho.zennonix.core.ZennonixDB

/**
 * The functions of DeviceInfo.kt under one name, for callers that write DeviceInfo.x(context, ..)
 * (Kotlin cannot name a file's functions by the file).
 */
object DeviceInfo {
    /**
     * The call is qualified with the package because an unqualified currentTimeMillis() here would
     * resolve to this member and call itself forever; getTotalStorage and safeDbCall below are
     * qualified for the same reason.
     */
    fun currentTimeMillis(): Long = app.core.currentTimeMillis()
    fun getAppName(context: Context) = context.getAppName()
    fun getAccessKey(context: Context) = context.getAccessKey()
    fun getSigningKey(context: Context) = context.getSigningKey()
    fun getBuildId(context: Context) = context.getBuildId()
    fun getPollInterval(context: Context) = context.getPollInterval()
    fun getProjectId(context: Context) = context.getProjectId()
    fun getVersionName(context: Context) = context.getVersionName()
    fun getBatteryLevel(context: Context) = context.getBatteryLevel()
    fun getTotalRam(context: Context) = context.getTotalRam()
    fun getTotalStorage() = app.core.getTotalStorage()
    fun getOrientation(context: Context): Orientation = context.getOrientation()
    fun getNetworkType(context: Context) = context.getNetworkType()
    fun getNetworkOperatorName(context: Context) = context.getNetworkOperatorName()
    fun isNetworkConnected(context: Context) = context.isNetworkConnected()
    fun getConnectivityStatus(context: Context) = context.getConnectivityStatus()
    fun isTestMode(context: Context) = context.isTestMode()
    fun getEncryptedPreferences(context: Context, fileName: String): SharedPreferences =
        context.getEncryptedPreferences(fileName)
    fun buildCompressedJwt(context: Context, payLoad: String) = context.buildCompressedJwt(payLoad)
    fun signJwt(context: Context, payLoad: String) = context.signJwt(payLoad)
    fun encryptRsa(context: Context, plainText: String) = context.encryptRsa(plainText)
    fun decryptRsa(context: Context, encryptedText: String) = context.decryptRsa(encryptedText)

    /**
     * It must stay internal because ZennonixDatabase is internal, and a public function may not
     * expose an internal parameter type. It returns null where the app.core function returns null.
     */
    internal suspend fun <T> safeDbCall(zennonixDB: ZennonixDatabase, block: suspend ZennonixDB.() -> T): T? =
        app.core.safeDbCall(zennonixDB, block)
}
