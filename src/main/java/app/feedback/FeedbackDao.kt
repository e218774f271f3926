/*
 * Declares storage operations on FeedbackRecord objects, addressed either as whole records or by
 * an integer id.
 */
package app.feedback

/**
 * Data access interface for feedback records.
 */
interface FeedbackDao {

    fun getFeedbacks(
        feedbackRowid: Int
    ): List<FeedbackRecord>

    fun insertAll(feedbacks: List<FeedbackRecord>)

    fun delete(feedback: FeedbackRecord)

    fun markSynced(id: Int)

    fun deleteFeedback(id: Int)

    fun update(feedback: FeedbackRecord)
}
