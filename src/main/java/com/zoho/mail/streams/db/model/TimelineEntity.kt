/*
 * Holds one timeline item: nullable entity, group and action fields, plus a styled message that
 * cannot be null.
 */
package com.zoho.mail.streams.db.model

import android.text.SpannableStringBuilder

data class TimelineEntity(
        var entityID: String?,
        var entityType: Int?,
        var groupID: String?,
        var actionType: String?,
        var message: SpannableStringBuilder
)
