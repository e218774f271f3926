/*
 * Holds one feedback message with mutable sync flags and a remote id, keyed by a fixed
 * feedbackRowId.
 */
package app.feedback

/**
 * Represents a single feedback record.
 */
class FeedbackRecord(val feedbackRowId: Int) {
    var syncState : Int = 0

    var pending: Boolean = false

    var synced: Boolean = false

    var deleted: Boolean = false

    var remoteRowId: Int = 0

    var message: String = ""
}
