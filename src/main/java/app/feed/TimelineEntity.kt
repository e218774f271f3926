/*
 * Timeline item with nullable ID and action fields and a reassignable styled message.
 */
package app.feed

import android.text.SpannableStringBuilder

data class TimelineEntity(
    val entityID: String?,
    val entityType: Int?,
    val groupID: String?,
    val actionType: String?,
    var message: SpannableStringBuilder,
)
