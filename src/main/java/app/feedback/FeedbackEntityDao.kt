package app.feedback

/**
 * DAO for CRUD operations on [FeedbackEntity].
 */
interface FeedbackEntityDao {

    // ════════════════════════════════════════════════════════════════════════════
    // // INSERT

    /** Inserts a new feedback and returns its row ID. */
    fun insertEntity(feedbackEntity: FeedbackEntity): Long

    // ════════════════════════════════════════════════════════════════════════════
    // // QUERY

    /** Finds a single feedback by row ID. */
    fun findEntity(rowId: Int): FeedbackEntity?

    // ════════════════════════════════════════════════════════════════════════════
    // // UPDATE


    fun updateEntity(feedback: FeedbackEntity)

    // ════════════════════════════════════════════════════════════════════════════
    // // DELETE

    fun deleteEntity(feedback: FeedbackEntity)

    /**
     * Deletes by id, so no entity needs loading first; ids are Int here while insertEntity returns
     * a Long row id.
     */
    fun deleteFeedback(id: Int)
}
