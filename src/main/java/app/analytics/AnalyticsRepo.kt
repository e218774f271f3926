package app.analytics

import app.stats.db.AnalyticsItem
import app.stats.db.EngagementManager

/** Where the analytics listeners keep what they record: the current session of the engagement manager. */
internal class AnalyticsRepo(private val engagementManager: EngagementManager) {
    fun record(item: AnalyticsItem) = engagementManager.insert(item)
}
