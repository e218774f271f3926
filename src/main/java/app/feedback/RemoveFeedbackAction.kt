package app.feedback

import com.zoho.zennonix.core.ZennonixDB
import app.zennonix.ZennonixLogger

/** Deletes the [FeedbackEntity] row once all attachments have been synced. */
internal class RemoveFeedbackAction(private val entity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(database: ZennonixDB) {
        ZennonixLogger.logDebug("Removed FeedbackEntity. All attachments have been synced or are empty.")
        // Only the feedback row is deleted here; attachment rows are not touched.
        database.getUserDao().deleteEntity(entity)
    }
}
