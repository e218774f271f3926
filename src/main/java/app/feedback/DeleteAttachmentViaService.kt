package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Acts on one attachment record through b(); the feedback row itself is untouched.
 */
internal class DeleteAttachmentViaService(private val feedbackRecord: FeedbackRecord) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.b().d(feedbackRecord)
    }
}
