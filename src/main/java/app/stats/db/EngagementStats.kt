package app.stats.db

/** A stored session of engagements waiting for upload (table EngagementStats). */
class EngagementStats(val deviceRowId: Int, val userRowId: Int) {
    var rowId: Int = 0
    var sessionStartTime: Long = 0
    var statsJson: String? = null
    var syncFailedCounter: Int = 0
}
