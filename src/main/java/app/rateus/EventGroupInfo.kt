/*
 * Key pairing a group and event name, with equals and hashCode over both, so it can key the
 * event-count map in AndCriteria.
 */
package app.rateus

internal class EventGroupInfo(val groupName:String, val eventName:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventGroupInfo) return false
        if (groupName != other.groupName) return false
        if (eventName != other.eventName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = groupName.hashCode()
        result = 31 * result + eventName.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventGroupInfo(groupName=$groupName, eventName=$eventName)"
    }
}
