package app.feedback

import com.zoho.zennonix.core.ZennonixDB
import app.zennonix.ZennonixLogger

/** Inserts a list of [FeedbackRecord] rows. Logs only when the list is not empty. */
internal class AddAttachmentsInsertAction(private val records: List<FeedbackRecord>) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(database: ZennonixDB) {
        if (records.isNotEmpty()) {
            ZennonixLogger.logDebug("Attachment entities have been inserted in the database.")
        }
        // insertAll still runs for an empty list; only the log line is skipped.
        database.getEventDao().insertAll(records)
    }
}
