package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Returns whatever getEventDao().getFeedbacks gives for this entity's status, passed through unchanged.
 */
internal class LoadAttachmentsForSync(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> List<FeedbackRecord> {
    override suspend fun invoke(db : ZennonixDB) : List<FeedbackRecord> {
        return db.getEventDao().getFeedbacks(feedbackEntity.status)
    }
}
