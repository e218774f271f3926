package app.feedback

import com.zoho.zennonix.core.ZennonixDB

/** Updates a [FeedbackEntity] row in the database. */
internal class SendFeedbackViaServiceAction(private val entity: FeedbackEntity) : suspend (ZennonixDB) -> Unit {
    override suspend fun invoke(database: ZennonixDB) {
        // Only the stored row is updated; no network request is made here.
        database.getUserDao().updateEntity(entity)
    }
}
