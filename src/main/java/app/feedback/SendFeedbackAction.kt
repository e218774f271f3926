/*
 * Sends the feedback text: the device meta and the entity's title, parsed as JSON, are nested into
 * one object that is compressed into a JWT, a non-empty body is RSA-encrypted, and the identity
 * fields are chosen by whether a user is present.
 */
package app.feedback

import org.json.JSONObject
import app.network.AnrResponse
import app.network.ZennonixApiClient
import app.network.AuthRequestFactory
import app.device.DeviceInfo
import app.user.UserInfo
import app.core.DeviceInfo as AppUtils

// ─── Feedback sync actions ────────────────────────────────────────────────────

/** Sends the feedback text body to the backend and returns the response. */
internal class SendFeedbackAction(
    private val feedbackEntity: FeedbackEntity,
    private val manager: FeedbackManagerImpl,
) : suspend (ZennonixApiClient, String, DeviceInfo, UserInfo?) -> AnrResponse {
    override suspend fun invoke(
        api: ZennonixApiClient,
        token: String,
        info: DeviceInfo,
        user: UserInfo?,
    ): AnrResponse {
        // Throws if info.meta is null, because of the !!.
        val meta = JSONObject().also { it.put("meta", info.meta!!) }
        // The title must be JSON object text, or the constructor throws a JSONException.
        val feedback = JSONObject(feedbackEntity.title)
        meta.put("feedinfo", feedback)

        val clientId = info.clientId
        val accessKey = info.accessKey
        val body = if (feedbackEntity.body.isNotEmpty()) {
            AppUtils.encryptRsa(manager.context, feedbackEntity.body)
        } else null
        // When user is non-null, environment, userId and a non-blank email are set and deviceId is
        // null; when user is null, only deviceId is set among these four.
        val environment = if (user != null) info.environment else null
        val email = if (user != null && user.email.isNotBlank()) user.email else null
        val deviceId = if (user == null) info.deviceId else null
        val userId = user?.userId
        val jwt = AppUtils.buildCompressedJwt(manager.context, meta.toString())

        val req = AuthRequestFactory.buildFeedbackRequest(
            authorization = "Bearer $token",
            clientId = clientId,
            accessKey = accessKey,
            body = body,
            environment = environment,
            device = deviceId,
            email = email,
            userId = userId,
            jwt = jwt,
        )
        return api.sendRequest(req)
    }
}
