package app.network

import android.content.Context
import app.core.DeviceInfo as Device
import app.device.DeviceInfo
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.user.UserInfo
import app.user.UserManager
import app.exceptions.ExceptionManagerImpl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Makes an authorised call for a device and user row: hands the call the client, a token signed
 * with the app's secret, the device record and the user (null when there is none, or when the
 * tracking choice sends no user id).
 */
internal class AuthProtocol(
    private val context: Context,
    private val client: ZennonixApiClient,
    private val deviceManager: DeviceManager,
    private val userManager: UserManager,
    private val trackingState: DeviceTrackingState,
) {
    suspend fun sendWithAuth(
        deviceRowId: Int,
        userRowId: Int,
        call: suspend (ZennonixApiClient, String, DeviceInfo, UserInfo?) -> AnrResponse,
    ): AnrResponse {
        val device = deviceManager.getDeviceInfo() ?: return AnrResponse.failure()
        val user = userManager.getCurrentUser()
            ?.takeIf { userRowId != -1 && it.userRowId == userRowId && trackingState.getTrackingState() !in intArrayOf(4, 5, 6) }
        val token = Device.signJwt(context, device.deviceId)
        return call(client, token, device, user)
    }

    /** Sends crash or non-fatal reports of one device and user row, as the ANRs are sent. */
    suspend fun sendExceptionStats(
        type: ExceptionManagerImpl.ExceptionType,
        deviceRowId: Int,
        userRowId: Int,
        stats: JSONArray,
        withTimeOut: Boolean,
    ): AnrResponse = sendWithAuth(deviceRowId, userRowId) { client, token, device, user ->
        val payload = JSONObject().put("meta", device.meta).put("exceptiondetails", stats).toString()
        client.sendRequest(AuthRequestFactory.buildRequest(
            feature = type.value,
            authHeader = "Bearer $token",
            appId = device.appKey,
            deviceId = device.deviceKey,
            projectId = context.packageName,
            customerId = if (user != null) device.deviceUuid else null,
            identifier = if (user != null && user.email.isNotBlank()) user.email else null,
            fallbackId = if (user == null) device.anonymousId else null,
            userId = user?.userId,
            body = Device.buildCompressedJwt(context, payload),
        ), if (withTimeOut) 5000 else null)
    }
}
