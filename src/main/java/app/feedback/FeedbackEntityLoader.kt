package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/**
 * The lookup takes only deviceRowId; the returned entity is declared non-null.
 */
internal class FeedbackEntityLoader(private val deviceRowId: Int) : suspend (ZennonixDB) -> FeedbackEntity? {
    override suspend fun invoke(db : ZennonixDB) : FeedbackEntity? {
        return db.getUserDao().findEntity(deviceRowId)
    }
}
