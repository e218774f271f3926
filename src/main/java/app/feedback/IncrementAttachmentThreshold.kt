package app.feedback

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.core.ZennonixDB

/**
 * The logged count is read from the record before getEventDao().update runs.
 */
internal class IncrementAttachmentThreshold(private val feedbackRecord: FeedbackRecord) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        ZennonixLogger.logDebug( "Threshold counter increase in Attachment. Count: ${feedbackRecord.remoteRowId}")
        db.getEventDao().update(feedbackRecord)
    }
}
