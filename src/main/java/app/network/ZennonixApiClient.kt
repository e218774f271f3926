/*
 * Posts an ApiRequest to the analytics server and turns the outcome into an AnrResponse. The body
 * is chosen in a fixed order: a multipart file part, then a raw file, then the JSON text body. The
 * status code and the parsed answer then pick SUCCESS, FAILURE or URL_THROTTLING_ERROR. Network
 * errors become failures instead of exceptions.
 */
package app.network

import android.content.Context
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import org.json.JSONObject

/**
 * Sends ApiRequests to the analytics server. Its address comes from the sign-in SDK's
 * transformURL, like every host of the app.
 */
class ZennonixApiClient(private val context: Context) {

    /** timeoutMillis bounds connecting and reading when given (a crash is sent before the process ends). */
    fun sendRequest(request: ApiRequest, timeoutMillis: Int? = null): AnrResponse {
        // The request's path is appended to SERVER, and the full address is passed through
        // transformURL.
        val url = IAMOAuth2SDK.getInstance(context).transformURL(SERVER + request.path)
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                // With no timeout given, connecting waits 15 s and reading waits 30 s. A given
                // value, such as 5000, bounds both.
                connection.connectTimeout = timeoutMillis ?: 15000
                connection.readTimeout = timeoutMillis ?: 30000
                request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                when {
                    // A form part takes precedence over file, and file takes precedence over body,
                    // so only one of them is ever sent.
                    request.part != null -> {
                        // The boundary is built from the current time in milliseconds.
                        val boundary = "zennonix" + System.currentTimeMillis()
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                        connection.outputStream.use { out ->
                            out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"${request.part.fieldName}\"; " +
                                "filename=\"${request.part.fileName}\"\r\nContent-Type: ${request.part.mediaType}\r\n\r\n").toByteArray())
                            request.part.file.inputStream().use { it.copyTo(out) }
                            // The closing boundary ends with two dashes, which marks the end of
                            // the form.
                            out.write("\r\n--$boundary--\r\n".toByteArray())
                        }
                    }
                    request.file != null -> {
                        connection.setRequestProperty("Content-Type", "application/octet-stream")
                        connection.setRequestProperty("X-File-Name", request.file.name)
                        connection.outputStream.use { out -> request.file.inputStream().use { it.copyTo(out) } }
                    }
                    else -> {
                        connection.setRequestProperty("Content-Type", "application/json")
                        // A null body is sent as an empty body.
                        connection.outputStream.use { it.write((request.body ?: "").toByteArray()) }
                    }
                }
                val code = connection.responseCode
                // For codes of 400 and above the error stream is read. When a stream is null, the
                // text is empty.
                val text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() } ?: ""
                // When the answer is not a JSON object, json is null.
                val json = runCatching { JSONObject(text) }.getOrNull()
                when {
                    // A 429 is checked first, so throttling is reported whatever the body says.
                    code == 429 -> AnrResponse.failure(AnrResponse.Status.URL_THROTTLING_ERROR)
                    // Success needs both a 2xx code and result "success". For example, a 200
                    // answer whose result is "error" becomes FAILURE, with its json kept.
                    code in 200..299 && json?.optString("result") == "success" ->
                        AnrResponse(true, AnrResponse.Status.SUCCESS, json)
                    else -> AnrResponse(false, AnrResponse.Status.FAILURE, json)
                }
            } finally {
                // The connection is disconnected whether the exchange succeeds or throws.
                connection.disconnect()
            }
        } catch (e: UnknownHostException) {
            // This catch must come before the IOException one, because UnknownHostException is a
            // subclass of IOException.
            AnrResponse.failure(AnrResponse.Status.UNKNOWN_HOST)
        } catch (e: IOException) {
            AnrResponse.failure()
        }
    }

    private companion object {
        const val SERVER = "https://sdk.zennonix.com"
    }
}
