package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Only the feedback row goes to getUserDao(); attachment rows are not touched here.
 */
internal class DeleteFeedbackEntityAction(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.getUserDao().updateEntity(feedbackEntity)
    }
}
