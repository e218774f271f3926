/*
 * Models one crash record for a device and user pair, with a mutable sync status, message, retry
 * count and delivery time.
 */
package app.exceptions

internal class CrashStats(val deviceRowId: Int, val userRowId: Int) {
    var syncStatus = 0
    var crashMessage: String = ""
    var retryCount: Int = 0
    var deliveredTime: Long = 0

    /**
     * Only the device and user rows decide equality, so any two crash records for the same pair
     * are equal whatever their message or counters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }
}
