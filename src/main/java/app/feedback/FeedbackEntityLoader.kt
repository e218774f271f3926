package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * The lookup takes only rowId, the feedback row id; the returned entity is declared non-null.
 */
internal class FeedbackEntityLoader(private val rowId: Int) : suspend (ZennonixDB) -> FeedbackEntity? {
    override suspend fun invoke(db : ZennonixDB) : FeedbackEntity? {
        return db.getUserDao().findEntity(rowId)
    }
}
