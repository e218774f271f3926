package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Same b().c lookup by status as LoadAttachmentsForSync.
 */
internal class LoadAttachmentsAfterSync(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> List<FeedbackRecord> {
    override suspend fun invoke(db : ZennonixDB) : List<FeedbackRecord> {
        return db.b().c(feedbackEntity.status)
    }
}
