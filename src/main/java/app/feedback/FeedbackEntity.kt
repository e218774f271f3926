package app.feedback

/**
 * Feedback entry linked to a device and a user.
 */

class FeedbackEntity(val deviceRowId: Int,
                     val userRowId: Int) {
    /**
     * Starts at -1, so a negative value means it was never set.
     */
    var timestamp: Long = -1

    var title: String = ""

    var body: String = ""

    var status: Int = 0

    var attempts: Int = 0

}
