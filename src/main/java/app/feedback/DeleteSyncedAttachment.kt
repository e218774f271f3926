package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Acts on one attachment record through b(); the parent feedback row is left alone.
 */
internal class DeleteSyncedAttachment(private val feedbackRecord: FeedbackRecord) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.b().d(feedbackRecord)
    }
}
