package app.feedback

/** How a feedback upload attempt ended, as the worker or service that ran it reports it. */
enum class WorkResult {
    SUCCESS,
    FAILURE,
    RETRY,
}
