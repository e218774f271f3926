/*
 * When invoked with a database, reads the FeedbackRecord list that getEventDao() returns for the
 * captured entity's status; nothing else is queried.
 */
package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Same getEventDao().getFeedbacks lookup by status as LoadAttachmentsForSync.
 */
internal class LoadAttachmentsAfterSync(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> List<FeedbackRecord> {
    override suspend fun invoke(db : ZennonixDB) : List<FeedbackRecord> {
        return db.getEventDao().getFeedbacks(feedbackEntity.status)
    }
}
