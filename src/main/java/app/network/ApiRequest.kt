package app.network

import java.io.File

/**
 * One call to the analytics server: a path on its host, headers, and a text body, a file, or a
 * form with a file part.
 */
class ApiRequest(
    val path: String,
    val headers: Map<String, String>,
    val body: String? = null,
    val file: File? = null,
    val part: FilePart? = null,
) {
    /** A file sent as one part of a multipart form, under fieldName. */
    class FilePart(val fieldName: String, val fileName: String, val mediaType: String, val file: File)
}
