package app.network

import java.io.File
import org.json.JSONObject

/** Builds the calls to the analytics server; headers given as null are left out. */
object AuthRequestFactory {
    fun buildRequest(
        path: String,
        authHeader: String,
        headers: Map<String, String?>,
        body: String? = null,
        file: File? = null,
    ): ApiRequest {
        val all = LinkedHashMap<String, String>()
        all["Authorization"] = authHeader
        headers.forEach { (name, value) -> if (value != null) all[name] = value }
        return ApiRequest(path, all, body, file)
    }

    /** The feedback text: the meta and feedback info travel signed in jwt, the body encrypted. */
    fun buildFeedbackRequest(
        authorization: String,
        clientId: String,
        accessKey: String,
        body: String?,
        environment: String?,
        device: String?,
        email: String?,
        userId: String?,
        jwt: String,
    ): ApiRequest = buildRequest("/api/v1/feedback", authorization,
        mapOf("clientid" to clientId, "accesskey" to accessKey, "environment" to environment,
            "deviceid" to device, "emailid" to email, "userid" to userId),
        JSONObject().put("jwt", jwt).put("guestmam", body ?: JSONObject.NULL).toString())

    /** One file of a feedback, after the feedback itself got its id (appTimestamp). */
    fun buildAttachmentRequest(
        authorization: String,
        clientId: String,
        accessKey: String,
        appTimestamp: Long,
        part: ApiRequest.FilePart,
    ): ApiRequest = ApiRequest("/api/v1/feedback/$appTimestamp/attachments",
        mapOf("Authorization" to authorization, "clientid" to clientId, "accesskey" to accessKey), part = part)

    /** A crash or ANR report (feature names the kind); a user's details or the anonymous id. */
    fun buildRequest(
        feature: String,
        authHeader: String,
        appId: String,
        deviceId: String,
        projectId: String,
        customerId: String?,
        identifier: String?,
        fallbackId: String?,
        userId: String?,
        body: String,
    ): ApiRequest = buildRequest("/api/v1/exceptions/$feature", authHeader,
        mapOf("appid" to appId, "deviceid" to deviceId, "projectid" to projectId, "customerid" to customerId,
            "emailid" to identifier, "anonymousid" to fallbackId, "userid" to userId),
        JSONObject().put("jwt", body).toString())

    /** A file of the remote logs of one device and user row; the logs travel signed in body. */
    fun buildRequest(
        authHeader: String,
        appId: String,
        deviceId: String,
        customerId: String?,
        fallbackId: String?,
        identifier: String?,
        userId: String?,
        body: String,
    ): ApiRequest = buildRequest("/api/v1/logs", authHeader,
        mapOf("appid" to appId, "deviceid" to deviceId, "customerid" to customerId, "anonymousid" to fallbackId,
            "emailid" to identifier, "userid" to userId),
        JSONObject().put("jwt", body).toString())
}
