/*
 * Holds one rating criterion as three maps of required counts, keyed by session key, screen name
 * and event/group pair, plus a score-based flag.
 */
package app.rateus

internal class AndCriteria(
    val sessionCriteria: HashMap<String, Int>,
    val screensCriteria: HashMap<String, Int>,
    val eventsCriteria: HashMap<EventGroupInfo, Int>,
    val isScoreBased: Boolean
) {
    val labels = HashMap<String, String>()
    val screenList= ArrayList<String>()
    /**
     * criteriaMet starts false and score starts at -1; these are mutable progress values.
     */
    var criteriaMet = false
    var score = -1

    /**
     * Only the four constructor values take part here, so changing labels, screenList, criteriaMet
     * or score never alters equality or the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndCriteria) return false
        if (sessionCriteria != other.sessionCriteria) return false
        if (screensCriteria != other.screensCriteria) return false
        if (eventsCriteria != other.eventsCriteria) return false
        if (isScoreBased != other.isScoreBased) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sessionCriteria.hashCode()
        result = 31 * result + screensCriteria.hashCode()
        result = 31 * result + eventsCriteria.hashCode()
        result = 31 * result + (if (isScoreBased) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AndCriteria(sessionCriteria=$sessionCriteria, screensCriteria=$screensCriteria, eventsCriteria=$eventsCriteria, isScoreBased=$isScoreBased)"
    }


}
