/*
 * Uploads one media file as a multipart attachment: the file becomes a part named attachment with
 * an image media type, then an authenticated request is built from the token, the device's client
 * id and access key, and the entity's timestamp, and the client's response is returned as is.
 */
package app.feedback

import java.io.File
import app.network.AnrResponse
import app.network.ApiRequest
import app.network.ZennonixApiClient
import app.network.AuthRequestFactory
import app.device.DeviceInfo
import app.user.UserInfo

// ─── Attachment upload actions ───────────────────────────────────────────────

/** Sends a screenshot attachment to the feedback endpoint. */
internal class SendAttachmentAction(
    private val mediaFile: File,
    private val entity: FeedbackEntity,
) : suspend (ZennonixApiClient, String, DeviceInfo, UserInfo?) -> AnrResponse {
    override suspend fun invoke(
        api: ZennonixApiClient,
        token: String,
        info: DeviceInfo,
        user: UserInfo?,
    ): AnrResponse {
        val part = ApiRequest.FilePart(
            fieldName = "attachment",
            fileName = mediaFile.name,
            mediaType = "image/*",
            file = mediaFile,
        )
        // The raw token gets its "Bearer " prefix here, so callers pass it without one.
        val req = AuthRequestFactory.buildAttachmentRequest(
            authorization = "Bearer $token",
            clientId = info.clientId,
            accessKey = info.accessKey,
            appTimestamp = entity.timestamp,
            part = part,
        )
        return api.sendRequest(req)
    }
}
