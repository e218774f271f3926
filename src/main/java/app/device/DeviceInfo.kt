package app.device

import org.json.JSONObject

/** This install as the analytics server knows it; meta is sent with every upload. */
class DeviceInfo(
    val deviceRowId: Int,
    val deviceId: String,
    val appKey: String,
    val clientId: String,
    val accessKey: String,
    val environment: String,
    val meta: JSONObject,
) {
    val deviceKey: String get() = deviceId
    val deviceUuid: String get() = deviceId
    val anonymousId: String get() = deviceId

    fun toJson(): JSONObject = meta
}
