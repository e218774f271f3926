package app.feedback

import com.zoho.zennonix.core.ZennonixDB
import app.zennonix.ZennonixLogger

// ─── Feedback database actions ───────────────────────────────────────────────

/** Inserts a [FeedbackEntity] row and returns the insert result. */
internal class AddFeedbackInsertAction(private val entity: FeedbackEntity) : suspend (ZennonixDB) -> Long {
    override suspend fun invoke(database: ZennonixDB): Long {
        ZennonixLogger.logDebug("FeedbackEntity: ${entity.title}")
        ZennonixLogger.logDebug("Feedback entity has been inserted in the database.")
        // Both log lines run before the insert, so they appear even if it throws. The insert's
        // Long result is returned unchanged.
        return database.getUserDao().insertEntity(entity)
    }
}
