package app.feedback

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.core.ZennonixDB

/**
 * The log comes before the getUserDao() call, so it is written even if that call throws.
 */
internal class RemoveSyncedFeedbackEntity(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        ZennonixLogger.logDebug( "Removed FeedbackEntity. All attachments have been synced or are empty.")
        db.getUserDao().deleteEntity(feedbackEntity)
    }
}
