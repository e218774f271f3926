package app.network

import org.json.JSONObject

/**
 * Result of one upload to the analytics server: whether it succeeded, why not, and the JSON that
 * came back (json is the whole answer, data its "data" object).
 */
class AnrResponse(
    val isSuccessful: Boolean,
    val status: Status,
    val json: JSONObject? = null,
) {
    val data: JSONObject?
        get() = json?.optJSONObject("data")

    enum class Status {
        SUCCESS, FAILURE, UNKNOWN_HOST, URL_THROTTLING_ERROR, INVALID_DATA, REFRESH_TOKEN_EXPIRED, EMPTY
    }

    companion object {
        fun failure(status: Status = Status.FAILURE) = AnrResponse(false, status)

        /** Nothing was sent. */
        fun empty() = AnrResponse(false, Status.EMPTY)
    }
}
