package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// ─── Attachment sync actions ─────────────────────────────────────────────────

/** Updates a single attachment record in the DB. */
internal class SyncAttachmentsAction(private val record: FeedbackRecord) {
    /**
     * Overwrites the stored row matching this record with its current field values.
     */
    suspend operator fun invoke(database: ZennonixDB) {
        database.b().update(record)
    }
}
