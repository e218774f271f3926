/*
 * Turns one update-prompt answer into an UPDATE_ACTION analytics item; toJson writes the
 * constructor values plus the network fields, which keep their defaults unless set beforehand.
 */
package app.ids

import app.stats.db.AnalyticsItem
import app.stats.db.AnalyticsItemType
import org.json.JSONObject

/** One answer to an app-update prompt (update, remind later, ignore), kept with the session. */
class Contact(
    private val action: Int,
    private val sessionStartTime: Long,
    private val time: Long,
    private val updateId: String,
) : AnalyticsItem {
    /**
     * Sent as -1 and an empty edge when never set.
     */
    private var networkStatus = -1
    private var networkType = ""

    fun setNetworkStatus(networkStatus: Int) {
        this.networkStatus = networkStatus
    }

    fun setNetworkType(networkType: String) {
        this.networkType = networkType
    }

    override fun type() = AnalyticsItemType.UPDATE_ACTION

    override fun toJson(): JSONObject = JSONObject()
        .put("action", action)
        .put("updateid", updateId)
        .put("sessionstarttime", sessionStartTime)
        .put("happenedat", time)
        .put("networkstatus", networkStatus)
        .put("edge", networkType)

    /**
     * Counts the characters of freshly built JSON text, so it includes whatever network fields are
     * set at that moment.
     */
    override fun size() = toJson().toString().length
}
