package app.feedback

import com.zoho.zennonix.core.ZennonixDB

// ─── Service sync actions ────────────────────────────────────────────────────

/** Loads the [FeedbackEntity] for [rowId]. */
internal class LoadFeedbackEntityAction(private val rowId: Int) : suspend (ZennonixDB) -> FeedbackEntity? {
    /**
     * The lookup is by row id, unlike attachments, which are looked up by status.
     */
    override suspend fun invoke(database: ZennonixDB): FeedbackEntity? =
        database.getUserDao().findEntity(rowId)
}
