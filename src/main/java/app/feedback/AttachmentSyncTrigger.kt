/*
 * When invoked with a database, calls getEventDao().deleteFeedback keyed by the held entity's
 * status.
 */
package app.feedback

import com.zoho.zennonix.core.ZennonixDB

internal class AttachmentSyncTrigger(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.getEventDao().deleteFeedback(feedbackEntity.status)
    }
}
