package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// f() works on FeedbackEntity rows, b() on the attachment rows stored under a feedback's key
internal class FeedbackInsertAndSyncAction(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    /**
     * The feedback row goes to f() first; attachments keyed by its status follow.
     */
    override suspend fun invoke(db : ZennonixDB) {
        db.f().c(feedbackEntity)
        db.b().f(feedbackEntity.status)
    }
}
