package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Loads the attachments for [entity] from the database after the sync.
 */
internal class LoadPostSyncAttachmentsAction(private val entity: FeedbackEntity) : suspend (ZennonixDB) -> List<FeedbackRecord> {
    /**
     * Runs the same lookup as LoadAttachmentsAction, keyed by entity.status.
     */
    override suspend fun invoke(database: ZennonixDB): List<FeedbackRecord> =
        database.getEventDao().getFeedbacks(entity.status)
}
