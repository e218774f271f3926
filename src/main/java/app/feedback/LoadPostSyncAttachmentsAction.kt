package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * Loads the attachments for [entity] from the database after the sync.
 */
internal class LoadPostSyncAttachmentsAction(private val entity: FeedbackEntity) {
    /**
     * Runs the same lookup as LoadAttachmentsAction, keyed by entity.status.
     */
    suspend operator fun invoke(database: ZennonixDB): List<FeedbackRecord> =
        database.b().getAttachments(entity.status)
}
