package diagnostics

/** Where a feedback report was started from, as sent with it. */
object AccountManager2 {
    /** Opened by the app (settings), not by a shake. */
    const val DEFAULT_SOURCE = "0"
}
