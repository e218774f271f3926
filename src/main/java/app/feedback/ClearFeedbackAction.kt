/*
 * Calls markSynced on the event DAO for the given row id, then deleteFeedback on the user DAO for
 * the same id, and logs only after both calls return.
 */
package app.feedback

import com.zoho.zennonix.core.ZennonixDB
import app.zennonix.ZennonixLogger

/** Deletes all attachments and the feedback row for [rowId]. */
internal class ClearFeedbackAction(private val rowId: Int) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(database: ZennonixDB) {
        database.getEventDao().markSynced(rowId)
        database.getUserDao().deleteFeedback(rowId)
        ZennonixLogger.logDebug("Feedback and Attachment tables have been cleared from the foreground service.")
    }
}
