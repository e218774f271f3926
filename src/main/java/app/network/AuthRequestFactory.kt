package app.network

import java.io.File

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
}
