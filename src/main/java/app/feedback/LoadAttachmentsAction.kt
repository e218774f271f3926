package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/** Loads the attachment records linked to [entity]. */
internal class LoadAttachmentsAction(private val entity: FeedbackEntity) {
    /**
     * Attachments are looked up by the entity's status value, not by row id.
     */
    suspend operator fun invoke(database: ZennonixDB): List<FeedbackRecord> =
        database.b().getAttachments(entity.status)
}
