package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// getUserDao() works on FeedbackEntity rows, getEventDao() on the attachment rows stored under a feedback's key
internal class FeedbackInsertAndSyncAction(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    /**
     * The feedback row goes to getUserDao() first; attachments keyed by its status follow.
     */
    override suspend fun invoke(db : ZennonixDB) {
        db.getUserDao().deleteEntity(feedbackEntity)
        db.getEventDao().deleteFeedback(feedbackEntity.status)
    }
}
