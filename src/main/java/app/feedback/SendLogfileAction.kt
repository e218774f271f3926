package app.feedback

import java.io.File
import app.network.AnrResponse
import app.network.ApiRequest
import app.network.ZennonixApiClient
import app.network.AuthRequestFactory
import app.device.DeviceInfo
import app.user.UserInfo

/** Sends a logfile or dynamicinfo attachment. */
internal class SendLogfileAction(
    private val record: FeedbackRecord,
    private val entity: FeedbackEntity,
) : suspend (ZennonixApiClient, String, DeviceInfo, UserInfo?) -> AnrResponse {
    override suspend fun invoke(
        api: ZennonixApiClient,
        token: String,
        info: DeviceInfo,
        user: UserInfo?,
    ): AnrResponse {
        // A pending record is sent as the log file; any other record is sent as dynamic info. Both
        // take the file path from message.
        val part = if (record.pending) {
            ApiRequest.FilePart(
                fieldName = "logfile_compressed",
                fileName = "logfile.txt",
                mediaType = "text/*",
                file = File(record.message),
            )
        } else {
            ApiRequest.FilePart(
                fieldName = "dyninfo_compressed",
                fileName = "dyninfo.txt",
                mediaType = "text/*",
                file = File(record.message),
            )
        }
        // Built the same way as a screenshot upload; only the file part differs.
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
