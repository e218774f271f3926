package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Same single getUserDao() call as DeleteFeedbackEntityAction; attachment rows stay untouched.
 */
internal class DeleteFeedbackEntityOnFailure(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.getUserDao().updateEntity(feedbackEntity)
    }
}
