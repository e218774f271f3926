package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// ─── Attachment sync actions ─────────────────────────────────────────────────

/** Updates a single attachment record in the DB. */
internal class SyncAttachmentsAction(private val record: FeedbackRecord) : suspend (ZennonixDB) -> Unit {
    /**
     * Overwrites the stored row matching this record with its current field values.
     */
    override suspend fun invoke(database: ZennonixDB) {
        database.getEventDao().update(record)
    }
}
