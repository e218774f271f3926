package app.network

import java.io.File

/** One call to the analytics server: a path on its host, headers, and a text body or a file. */
class ApiRequest(
    val path: String,
    val headers: Map<String, String>,
    val body: String? = null,
    val file: File? = null,
)
