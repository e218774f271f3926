package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Acts on one attachment record through getEventDao(); the feedback row itself is untouched.
 */
internal class DeleteAttachmentViaService(private val feedbackRecord: FeedbackRecord) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.getEventDao().delete(feedbackRecord)
    }
}
