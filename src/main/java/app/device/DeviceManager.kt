/*
 * Caches the device record in a volatile field, builds it on the first getDeviceInfo call, and
 * rebuilds it after invalidateDeviceInfo.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import app.core.DeviceInfo as Device
import app.core.getAppKey
import app.core.getClientId
import app.core.getEnvironment
import app.core.getLocaleTag
import app.core.getOsVersion
import app.core.getTimeZoneId
import app.core.getVersionCode
import java.util.UUID
import org.json.JSONObject

/**
 * Builds the device record sent with uploads; the device id is made once per install and kept in
 * the core's preferences.
 */
internal class DeviceManager(private val context: Context, private val preferences: SharedPreferences) {
    /**
     * Volatile, so callers that read the cache outside the lock see a record written by
     * fetchDeviceInfo.
     */
    @Volatile
    private var deviceInfo: DeviceInfo? = null

    /** -1 until the device record was built in this process. */
    fun getDeviceRowId(): Int = deviceInfo?.deviceRowId ?: -1

    fun getDeviceInfo(): DeviceInfo? = deviceInfo ?: fetchDeviceInfo()

    @Synchronized
    fun fetchDeviceInfo(): DeviceInfo? {
        // A UUID is made only when preferences hold no id. Later builds, even after invalidation,
        // reuse the stored id.
        val id = preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit { putString("device_id", it) } }
        val meta = JSONObject()
            .put("deviceid", id)
            .put("platform", "Android")
            .put("model", Build.MODEL)
            .put("brand", Build.BRAND)
            .put("osversion", getOsVersion())
            .put("appversionname", Device.getVersionName(context))
            .put("appversioncode", context.getVersionCode())
            .put("timezone", context.getTimeZoneId())
            .put("language", context.getLocaleTag())
        // The row id is always 1, so getDeviceRowId returns 1 once a record is built and -1 before
        // that.
        return DeviceInfo(1, id, context.getAppKey(), context.getClientId(), Device.getAccessKey(context),
            context.getEnvironment(), meta).also { deviceInfo = it }
    }

    /**
     * Only the cache is cleared; the next getDeviceInfo rebuilds the meta with the same stored
     * device id.
     */
    fun invalidateDeviceInfo() {
        deviceInfo = null
    }
}
