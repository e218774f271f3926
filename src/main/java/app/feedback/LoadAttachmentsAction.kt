package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/** Loads the attachment records linked to [entity]. */
internal class LoadAttachmentsAction(private val entity: FeedbackEntity) : suspend (ZennonixDB) -> List<FeedbackRecord> {
    /**
     * Attachments are looked up by the entity's status value, not by row id.
     */
    override suspend fun invoke(database: ZennonixDB): List<FeedbackRecord> =
        database.getEventDao().getFeedbacks(entity.status)
}
