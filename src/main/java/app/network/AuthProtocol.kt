package app.network

import android.content.Context
import app.core.DeviceInfo as Device
import app.device.DeviceInfo
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.user.UserInfo
import app.user.UserManager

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
}
