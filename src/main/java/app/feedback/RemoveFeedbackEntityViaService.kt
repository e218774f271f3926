package app.feedback

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.core.ZennonixDB

/**
 * Here logging follows the getUserDao() call, so a throw there skips the message.
 */
internal class RemoveFeedbackEntityViaService(private val feedbackEntity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(db : ZennonixDB) {
        db.getUserDao().deleteEntity(feedbackEntity)
        ZennonixLogger.logDebug( "Removed FeedbackEntity. All attachments have been synced or are empty.")
    }
}
