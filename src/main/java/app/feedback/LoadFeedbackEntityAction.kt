package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// ─── Service sync actions ────────────────────────────────────────────────────

/** Loads the [FeedbackEntity] for [rowId]. */
internal class LoadFeedbackEntityAction(private val rowId: Int) {
    /**
     * The lookup is by row id, unlike attachments, which are looked up by status.
     */
    suspend operator fun invoke(database: ZennonixDB): FeedbackEntity =
        database.f().findById(rowId)
}
