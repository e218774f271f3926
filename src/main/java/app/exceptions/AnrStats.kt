/*
 * Models one ANR record identified by device row, user row and timestamp, and carries a mutable
 * id, message, status and delivery time.
 */
package app.exceptions

internal class AnrStats(val deviceRowId: Int, val userRowId: Int, val timeStamp: Long) {
    var id = 0
    var anrMessage: String = ""
    var status = 0
        private set
    var deliveredTime: Long = 0

    /**
     * Equality ignores id, message, status and delivery time, so two records with the same device,
     * user and timestamp count as one in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnrStats) return false
        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (timeStamp != other.timeStamp) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "ANRStats(deviceRowId=$deviceRowId, userRowId=$userRowId, timeStamp=$timeStamp)"
    }
}
